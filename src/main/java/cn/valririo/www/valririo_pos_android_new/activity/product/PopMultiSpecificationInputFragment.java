/*
 * Loads the variants by searching with the product's first barcode part and keeps a quantity list
 * parallel to them, starting at one zero per variant. Every tap adds one to the tapped row's
 * quantity and rebuilds all rows from the two lists. Confirm closes the screen and dispatches one
 * new Product for each variant whose quantity is positive.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.checkout.surcharge.SellingManager;
import app.config.AppState;
import app.dialog.ProductEditDispatcher;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkProduct;

/**
 * The specifications (colour/size variants sharing the first barcode part) of a multi-specification
 * product: each tap on a variant adds one to its quantity; confirm puts the variants with a
 * quantity into the sale.
 */
public class PopMultiSpecificationInputFragment extends BaseFragment {

    /**
     * variants and quantities are parallel: index i of one matches index i of the other and also
     * row i of the adapter.
     */
    private final List<SdkProduct> variants = new ArrayList<>();
    private final List<BigDecimal> quantities = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static PopMultiSpecificationInputFragment newInstance(Product product) {
        PopMultiSpecificationInputFragment fragment = new PopMultiSpecificationInputFragment();
        Bundle args = new Bundle();
        args.putSerializable("product", product);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Product product = (Product) requireArguments().getSerializable("product");
        SdkProduct sdkProduct = product.getSdkProduct();
        String firstPart = sdkProduct.getFirstPartBarcode();
        // A null or empty first barcode part makes the product's full barcode the search key, and
        // the results are appended to variants in the order returned.
        variants.addAll(AppState.sellingManager.searchProducts(firstPart == null || firstPart.isEmpty() ? sdkProduct.getBarcode() : firstPart, 4));
        // With no match there is still one row, the product itself, so neither list is ever empty.
        if (variants.isEmpty()) {
            variants.add(sdkProduct);
        }
        for (int i = 0; i < variants.size(); i++) {
            quantities.add(BigDecimal.ZERO);
        }
        View view = inflater.inflate(R.layout.pop_multi_specification_input, container, false);
        ((TextView) view.findViewById(R.id.title_tv)).setText(sdkProduct.getName());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView listView = view.findViewById(R.id.spec_ls);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, v, position, id) -> {
            // Quantities only grow: tapping row 2 three times makes quantities[2] equal 3, and
            // nothing here can lower it.
            quantities.set(position, quantities.get(position).add(BigDecimal.ONE));
            showRows();
        });
        showRows();
        view.findViewById(R.id.cancel_btn).setOnClickListener(v -> getBaseActivity().closeFragment());
        view.findViewById(R.id.ok_btn).setOnClickListener(v -> confirm());
        return view;
    }

    private void showRows() {
        // Rows are rebuilt from scratch on each change, so the row order always follows variants.
        adapter.clear();
        for (int i = 0; i < variants.size(); i++) {
            SdkProduct variant = variants.get(i);
            adapter.add(SellingManager.getDisplayLabel(variant) + "  " + variant.getBarcode() + "  ×" + DecimalUtil.formatQty(quantities.get(i)));
        }
        adapter.notifyDataSetChanged();
    }

    private void confirm() {
        // The dispatcher is built from the activity before closeFragment runs, and the loop below
        // uses only this reference.
        ProductEditDispatcher dispatcher = new ProductEditDispatcher(getBaseActivity());
        getBaseActivity().closeFragment();
        for (int i = 0; i < variants.size(); i++) {
            // Untouched variants keep quantity zero and are skipped. Each touched one is
            // dispatched once with its total, so three taps give one Product of quantity 3.
            if (quantities.get(i).signum() > 0) {
                dispatcher.dispatch(new Product(variants.get(i), quantities.get(i)), -1, 0);
            }
        }
    }
}
