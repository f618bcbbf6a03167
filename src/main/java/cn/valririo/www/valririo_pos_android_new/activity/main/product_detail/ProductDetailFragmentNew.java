package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.math.BigDecimal;

import app.config.AppState;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * A sale line's detail: its quantity, unit price and discount rate (100 = none) are typed over
 * and written back to the line at its row of the sell screen (position); delete takes it off.
 */
public class ProductDetailFragmentNew extends BaseFragment {

    private Product product;
    private int position;
    private EditText qtyEt;
    private EditText priceEt;
    private EditText discountEt;

    public static ProductDetailFragmentNew newInstance(Product product, int position) {
        return newInstance(product, position, -1);
    }

    /** subPosition: the line's place in the combo row at position (-1: the row's own line). */
    public static ProductDetailFragmentNew newInstance(Product product, int position, int subPosition) {
        ProductDetailFragmentNew fragment = new ProductDetailFragmentNew();
        Bundle args = new Bundle();
        args.putSerializable("product", product);
        args.putInt("position", position);
        args.putInt("subPosition", subPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        product = (Product) requireArguments().getSerializable("product");
        position = requireArguments().getInt("position");
        View view = inflater.inflate(R.layout.fragment_product_detail_new, container, false);
        ((TextView) view.findViewById(R.id.name_tv)).setText(product.getSdkProduct().getName());
        qtyEt = view.findViewById(R.id.qty_et);
        priceEt = view.findViewById(R.id.price_et);
        discountEt = view.findViewById(R.id.discount_et);
        qtyEt.setText(DecimalUtil.formatQty(product.getQty()));
        priceEt.setText(DecimalUtil.formatAmount(product.getSdkProduct().getSellPrice()));
        discountEt.setText(DecimalUtil.format(product.getManualDiscount() == null ? DecimalUtil.hundred : product.getManualDiscount()));
        view.findViewById(R.id.ok_btn).setOnClickListener(v -> confirm());
        view.findViewById(R.id.delete_btn).setOnClickListener(v -> {
            getBaseActivity().closeFragment();
            AppState.sellingManager.removeAt(position);
        });
        view.findViewById(R.id.cancel_btn).setOnClickListener(v -> getBaseActivity().closeFragment());
        return view;
    }

    private void confirm() {
        BigDecimal qty = DecimalUtil.parseDecimal(qtyEt.getText().toString().trim(), null);
        BigDecimal price = DecimalUtil.parseDecimal(priceEt.getText().toString().trim(), null);
        BigDecimal discount = DecimalUtil.parseDecimal(discountEt.getText().toString().trim(), null);
        if (qty == null || qty.signum() <= 0 || price == null || price.signum() < 0
                || discount == null || discount.signum() < 0 || discount.compareTo(DecimalUtil.hundred) > 0) {
            showToast(R.string.sell_value_error);
            return;
        }
        product.setQty(qty);
        product.getSdkProduct().setSellPrice(price);
        if (discount.compareTo(DecimalUtil.hundred) < 0) {
            product.setManualDiacountType(1);
            product.setManualDiscount(discount);
        } else {
            product.setManualDiscount(null);
        }
        getBaseActivity().closeFragment();
        int subPosition = requireArguments().getInt("subPosition", -1);
        if (subPosition >= 0) {
            AppState.sellingManager.updateGroupProduct(product, position, subPosition);
        } else {
            AppState.sellingManager.replaceGroupProduct(product, position);
        }
    }
}
