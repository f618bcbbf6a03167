/*
 * Collects a price for the product passed in and applies it. newInstance packs the product and a
 * type into the fragment's arguments, and onCreateView reads them back and wires the two keys. The
 * OK key runs confirm, which parses the typed text, refuses an empty or negative price, and
 * applies the price through ProductPriceUpdater. The fragment then closes, and when the type is 1
 * the product is added to the sale through ProductEditDispatcher.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.math.BigDecimal;

import app.dialog.ProductEditDispatcher;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkProduct;
import pricing.ProductPriceUpdater;

/**
 * Asks the price of an open-price (时价) product. The price is kept for the sale
 * (sellingManager.currentPrices) and as the product's last open price (CurrentPriceDao); type 1
 * then puts the product into the sale.
 */
public class CurrentPriceFragment extends BaseFragment {

    private SdkProduct product;
    private int type;
    private EditText priceEt;
    private OnAddProductListener listener;

    /**
     * The product and type go into the arguments Bundle, not straight into fields, so Android can
     * hand them back when it recreates the fragment.
     */
    public static CurrentPriceFragment newInstance(SdkProduct product, int type) {
        CurrentPriceFragment fragment = new CurrentPriceFragment();
        Bundle args = new Bundle();
        args.putSerializable("product", product);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /** Hears of the line once type 1 has put the product into the sale. */
    public void setOnAddProductListener(OnAddProductListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        product = (SdkProduct) requireArguments().getSerializable("product");
        type = requireArguments().getInt("type");
        View view = inflater.inflate(R.layout.fragment_current_price, container, false);
        ((TextView) view.findViewById(R.id.name_tv)).setText(product.getName());
        priceEt = view.findViewById(R.id.price_et);
        view.findViewById(R.id.cancel_btn).setOnClickListener(v -> close());
        view.findViewById(R.id.ok_btn).setOnClickListener(v -> confirm());
        return view;
    }

    private void confirm() {
        // Null is the fallback, so text that doesn't parse is refused by the null check. Zero
        // passes: "0" gives signum 0 and is kept, while "-1" is refused with the hint toast.
        BigDecimal price = DecimalUtil.parseDecimal(priceEt.getText().toString().trim(), null);
        if (price == null || price.signum() < 0) {
            showToast(R.string.input_price_hint);
            return;
        }
        ProductPriceUpdater.updatePrice(product, price);
        // The dispatcher takes the activity before close() removes this fragment. The add runs
        // after the close.
        ProductEditDispatcher dispatcher = new ProductEditDispatcher(getBaseActivity());
        close();
        if (type == 1) {
            // The line starts at the product's minimum sell quantity. The listener is null unless
            // setOnAddProductListener was called.
            dispatcher.addProduct(new Product(product, product.getSellMiniQty()), 0, null, 0, 0, 0, null, listener);
        }
    }

    private void close() {
        getBaseActivity().closeFragment();
    }
}
