package cn.valririo.www.valririo_pos_android_new.activity.main.weight;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import adapter.ScaleListAdapter;
import app.config.AppState;
import app.db.ProductDao;
import app.dialog.LongIdListener;
import app.sell.KeyScaleHelper;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductCursorAdapter;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;

/**
 * The key scale's sell screen: the weighed products as keys, the scale's net weight (ScaleEvent on the
 * bus, less the tare its tare key put on the scale) and the price of the product picked; add puts it into the sale at that weight and
 * price, discount at the typed price as a manual discount.
 */
public class MainKeyScaleFragment extends BaseFragment {

    /** The weighed products the keys show. */
    public List<Product> products = new ArrayList<>();
    /** The sale's lines the list shows. */
    public List<Product> selectedItems = new ArrayList<>();
    public ScaleListAdapter listAdapter;

    private ProductCursorAdapter productAdapter;
    private Product selectedProduct;
    private BigDecimal weight = BigDecimal.ZERO;
    private TextView nameTv;
    private TextView netWeightTv;
    private TextView priceTv;
    private TextView customerTv;

    public static MainKeyScaleFragment newInstance() {
        return new MainKeyScaleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_key_scale, container, false);
        nameTv = view.findViewById(R.id.name_tv);
        netWeightTv = view.findViewById(R.id.net_weight_tv);
        priceTv = view.findViewById(R.id.price_tv);
        customerTv = view.findViewById(R.id.customer_tv);
        view.findViewById(R.id.tare_btn).setOnClickListener(v -> tare());
        view.findViewById(R.id.zero_btn).setOnClickListener(v -> zero());
        view.findViewById(R.id.add_btn).setOnClickListener(v -> {
            if (selectedProduct != null) {
                selectedProduct = newLine(selectedProduct);
                selectedProduct.setQty(netWeight());
                KeyScaleHelper.applyManualPrice(this, selectedProduct);
            }
        });
        view.findViewById(R.id.discount_btn).setOnClickListener(v -> {
            if (selectedProduct != null) {
                KeyScaleHelper.applyManualDiscount(this, selectedProduct = newLine(selectedProduct));
            }
        });
        view.findViewById(R.id.check_out_btn).setOnClickListener(v -> ((MainActivity) requireActivity()).goToPay());
        RecyclerView productRv = view.findViewById(R.id.product_rv);
        productRv.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        android.database.Cursor cursor = ProductDao.getInstance().searchCursor("", false, true, 0);
        for (SdkProduct sdkProduct : ProductDao.getInstance().readProducts(ProductDao.getInstance().searchCursor("", false, true, 0), true)) {
            products.add(new Product(sdkProduct, BigDecimal.ONE));
        }
        productAdapter = new ProductCursorAdapter(requireActivity(), cursor, 0, new LongIdListener() {
            @Override
            public void onItemAdded(long id) {
            }

            @Override
            public void onItemChanged(long id) {
                pick(id);
            }

            @Override
            public void onItemRemoved(long id) {
                pick(id);
            }

            @Override
            public void onReset() {
            }
        }, false);
        productRv.setAdapter(productAdapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppState.sellingManager.sellMode = 1; // the key scale sells (sale mode 1), as the sell screen starts in
        refresh();
    }

    private void pick(long uid) {
        for (Product product : products) {
            if (product.getSdkProduct().getUid() == uid) {
                selectedProduct = product;
                nameTv.setText(product.getSdkProduct().getName());
                priceTv.setText(DecimalUtil.formatAmount(product.getSdkProduct().getSellPrice()));
                productAdapter.setSelectedProduct(product.getSdkProduct());
            }
        }
    }

    @Subscribe
    public void onScaleEvent(ScaleEvent event) {
        AppState.sellingManager.sellingData.scaleState.scaleData = event;
        if (event.getWeight() != null) {
            weight = event.getNetWeight();
            showWeight();
        }
    }

    @Subscribe
    public void onSaleEvent(SaleEvent event) {
        if (event.getType() == 4 && isActive()) {
            getActivity().runOnUiThread(this::refresh);
        }
    }

    /** A new line of the key's product in the key's place (the one handed on before kept its manual discount). */
    private Product newLine(Product key) {
        Product line = new Product(key.getSdkProduct(), BigDecimal.ONE);
        products.set(products.indexOf(key), line);
        return line;
    }

    private BigDecimal netWeight() {
        return weight;
    }

    private void showWeight() {
        if (netWeightTv != null) {
            netWeightTv.setText(DecimalUtil.formatQty(netWeight()));
        }
    }

    private void refresh() {
        selectedItems = new ArrayList<>(AppState.sellingManager.sellingData.products);
        KeyScaleHelper.refreshSellingData(this, false);
    }

    public RecyclerView.Adapter<?> getRecyclerAdapter() {
        return productAdapter;
    }

    /** The customer line above the sale. */
    public void updateSummaryState() {
        updateCustomer(AppState.sellingManager.sellingData.customer);
    }

    public void updateCustomer(SdkCustomer customer) {
        customerTv.setText(customer == null ? getString(R.string.sell_no_customer)
                : getString(R.string.sell_customer_info, customer.getName(), customer.getNumber()));
    }

    public void layoutListHeader() {
        requireView().findViewById(R.id.header_ll).requestLayout();
    }

    public void scrollListToEnd() {
        ListView saleLs = requireView().findViewById(R.id.sale_ls);
        if (listAdapter != null && listAdapter.getCount() > 0) {
            saleLs.setSelection(listAdapter.getCount() - 1);
        }
    }

    /** The weight now on the scale becomes its tare (the scale's next reading is the weight less it, as the line editor's peel). */
    public void tare() {
        AppState.scale.peel();
    }

    /** The scale is zeroed (its tare cleared). */
    public void zero() {
        AppState.scale.clear();
    }

    /** The product picked is cleared. */
    public void reset() {
        selectedProduct = null;
        nameTv.setText("");
        priceTv.setText("");
        showWeight();
    }

    public void resetSell(String reason) {
        reset();
        refresh();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void selectScaleItem(int position) {
        selectedPosition = position;
    }

    /** The focus moves from the sale line at position by target rows (within the sale). */
    public void moveProductFocus(int position, int target) {
        int next = position + target;
        if (next >= 0 && next < selectedItems.size()) {
            selectedPosition = next;
        }
    }

    /** The keys this screen takes itself: the digits and the dot of a typed price. */
    public boolean handlesKey(int keyCode) {
        return (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
                || (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9)
                || keyCode == KeyEvent.KEYCODE_PERIOD || keyCode == KeyEvent.KEYCODE_NUMPAD_DOT || keyCode == KeyEvent.KEYCODE_DEL;
    }

    /** A typed price: digits and the dot are appended to the price shown, delete takes the last off (on the key's press;
     *  the till hands this screen its releases too). */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!handlesKey(keyCode) || priceTv == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        CharSequence text = priceTv.getText();
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            priceTv.setText(text.length() > 0 ? text.subSequence(0, text.length() - 1) : "");
        } else {
            priceTv.setText(text.toString() + (char) event.getUnicodeChar());
        }
        return true;
    }
}
