/*
 * A fragment that lets the user search products and pick one, reports the pick through
 * OnProductSelectedListener, and then goes back. Each edit of inputEt normalises the text, reruns
 * the query and rebuilds the list adapter. searchType 1 uses searchProducts; any other value uses
 * searchProductsPaged within the selling manager's search scope. Tapping a row builds a one-unit
 * Product at its sell price and routes it through SelectProductTagFragment first when tags must be
 * chosen. Taps are ignored while the selling manager is busy.
 */
package cn.valririo.www.valririo_pos_android_new.activity.pet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.SelectProductTagFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;

import app.dialog.ProductSelectAdapter;
import app.config.AppState;
import app.db.ProductDao;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

public class AppointProductSearchFragment extends BaseFragment {

    @BindView(R.id.barcode_and_name)
    TextView barcodeAndName;
    @BindView(R.id.close_ib)
    ImageView closeIb;
    @BindView(R.id.input_et)
    EditText inputEt;
    @BindView(R.id.clear_ib)
    ImageButton clearIb;
    @BindView(R.id.product_list)
    ListView productList;
    @BindView(R.id.root_rl)
    LinearLayout rootRl;

    private ProductSelectAdapter productAdapter;
    /**
     * The list currently shown in productList. onItemClick indexes it by row position, so it is
     * always replaced together with the adapter.
     */
    private List<SdkProduct> products;
    private int searchType = 1;

    /**
     * Keeps searchType in the fragment arguments, which the framework restores when the fragment
     * is recreated.
     */
    public static AppointProductSearchFragment newInstance(int searchType) {
        AppointProductSearchFragment fragment = new AppointProductSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("searchType", searchType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @OnClick({R.id.close_ib, R.id.clear_ib})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
                // Posts an event with type 0 and a null product on the bus, then pops back without
                // calling productSelectedListener.
                ProductSelectedEvent productSelectedEvent = new ProductSelectedEvent();
                productSelectedEvent.setType(0);
                productSelectedEvent.setProduct(null);
                BusProvider.getInstance().post(productSelectedEvent);
                getActivity().onBackPressed();
                break;
            case R.id.clear_ib:
                // setText fires the TextWatcher, so the list is queried again with an empty key.
                inputEt.setText("");
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_appointment_product_selector, container, false);
        ButterKnife.bind(this, rootView);
        initRootLayout();
        // With no arguments the default searchType of 1 stays.
        if (getArguments() != null) {
            searchType = getArguments().getInt("searchType");
        }
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the row position in products; the lookup happens before the busy check.
                SdkProduct sdkProduct = products.get(i);

                // While selling is busy, the tap is dropped with no feedback.
                if (AppState.sellingManager.isBusy()) {
                    return;
                }

                // The quantity is one, so the amount equals the product's sell price.
                Product product = new Product(sdkProduct, BigDecimal.ONE);
                product.setAmount(sdkProduct.getSellPrice());

                // When tagHas2Select is true, the selection waits for SelectProductTagFragment.
                // The listener then receives the product that fragment returns, not the one built
                // here.
                if (product.tagHas2Select()) {
                    SelectProductTagFragment selectProductTagFragment = SelectProductTagFragment.newInstance(product);
                    selectProductTagFragment.setOnTagSelectedListener(new SelectProductTagFragment.OnTagSelectedListener() {

                        @Override
                        public void onTagSelected(Product product) {
                            // A null result from the tag picker leaves this fragment open.
                            if (product != null) {
                                if (productSelectedListener != null) {
                                    productSelectedListener.onProductSelected(product);
                                }
                                getActivity().onBackPressed();
                            }
                        }
                    });
                    showFragment(selectProductTagFragment);
                } else {
                    if (productSelectedListener != null) {
                        productSelectedListener.onProductSelected(product);
                    }

                    getActivity().onBackPressed();
                }
            }
        });

        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lower-cases with Locale.ROOT so the key does not depend on the device locale,
                // then strips quotes and line breaks before sanitizeKeyword. Example:
                // "Dog's\nFood" becomes "dogsfood" before sanitizing.
                String newSearchKey = s.toString().toLowerCase(Locale.ROOT).replace("'", "")
                        .replace("\"", "").replace("\n", "").replace("\r", "");
                newSearchKey = StringUtil.sanitizeKeyword(newSearchKey);
                if (searchType == 1) {
                    products = ProductDao.getInstance().searchProducts(
                            newSearchKey, false);
                } else {
                    // Passes 0 and 100 to the paged query on every keystroke.
                    products = ProductDao.getInstance().searchProductsPaged(newSearchKey, 0, 100, AppState.sellingManager.searchScope);
                }
                // A new adapter is built on every change so that it and products always refer to
                // the same list.
                productAdapter = new ProductSelectAdapter(products);
                productList.setAdapter(productAdapter);
            }
        });

        // Focus is requested so the user can type right away.
        inputEt.setFocusable(true);
        inputEt.setFocusableInTouchMode(true);
        inputEt.requestFocus();

        if (DeviceUtil.useGoodsNumber()) {
            barcodeAndName.setText(getString(R.string.barcode_goodsnumber_and_name));
        } else {
            barcodeAndName.setText(getString(R.string.barcode_and_name));
        }

        // Only searchType 1 fills the list at start, using the key " " and the flag true. For
        // other types, products is still null on first creation until the user types.
        if (searchType == 1) {
            products = ProductDao.getInstance().searchProducts(" ", true);
        }
        productAdapter = new ProductSelectAdapter(products);
        productList.setAdapter(productAdapter);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard while inputEt is still bound, before the view is torn down.
        ClickUtil.hideSoftInput(inputEt);
        super.onDestroyView();
    }

    public interface OnProductSelectedListener {
        void onProductSelected(Product productSample);
    }

    private OnProductSelectedListener productSelectedListener;

    public void setProductSelectedListener(OnProductSelectedListener productSelectedListener) {
        this.productSelectedListener = productSelectedListener;
    }

}
