/*
 * Shows the products that share one code and passes the one tapped to the product-edit dispatcher.
 * newInstance packs the type, title and a copy of the product list into the arguments.
 * onCreateView reads them back, fills the list and wires the taps and the cancel button. select
 * closes this screen and then dispatches the chosen product.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.dialog.ProductEditDispatcher;
import app.dialog.ProductSelectAdapter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkProduct;

/**
 * Several products for one code (a scanned barcode, type 1; a bound barcode, 5): the cashier picks
 * the one meant, which then goes into the sale.
 */
public class ProductSelectFragment extends BaseFragment {

    /**
     * Set in onCreateView from the arguments. The adapter and the tap handler both use this one
     * list, so a position from the list view indexes it directly.
     */
    private List<SdkProduct> products;

    public static ProductSelectFragment newInstance(int selectType, String title, List<SdkProduct> products) {
        ProductSelectFragment fragment = new ProductSelectFragment();
        Bundle args = new Bundle();
        args.putInt("selectType", selectType);
        args.putString("title", title);
        // Copied into an ArrayList because putSerializable needs a Serializable value and the
        // caller's List type may not be one. The copy also keeps later changes to the caller's
        // list out of the arguments.
        args.putSerializable("products", new ArrayList<>(products));
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The unchecked cast relies on newInstance having stored an ArrayList under this key.
        // Without arguments, requireArguments throws, so the fragment has to be made through
        // newInstance.
        products = (List<SdkProduct>) requireArguments().getSerializable("products");
        View view = inflater.inflate(R.layout.fragment_product_select, container, false);
        ((TextView) view.findViewById(R.id.title_tv)).setText(requireArguments().getString("title"));
        ListView listView = view.findViewById(R.id.product_ls);
        listView.setAdapter(new ProductSelectAdapter(products));
        // Taps are not range-checked: position comes from the adapter built over this same list.
        listView.setOnItemClickListener((parent, v, position, id) -> select(products.get(position)));
        view.findViewById(R.id.cancel_btn).setOnClickListener(v -> getBaseActivity().closeFragment());
        return view;
    }

    private void select(SdkProduct sdkProduct) {
        ProductEditDispatcher dispatcher = new ProductEditDispatcher(getBaseActivity());
        // The dispatcher is made before the fragment closes, while getBaseActivity is still read
        // from the attached fragment. The close comes before dispatch, so anything the dispatcher
        // shows appears with this list already gone.
        getBaseActivity().closeFragment();
        // The product enters the sale starting at its minimum sell quantity.
        dispatcher.dispatch(new Product(sdkProduct, sdkProduct.getSellMiniQty()), -1, 0);
    }
}
