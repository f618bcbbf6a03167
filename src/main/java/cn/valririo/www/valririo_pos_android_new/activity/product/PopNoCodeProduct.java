package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;

import java.math.BigDecimal;

import app.config.AppState;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkProduct;

/**
 * Sells an item that has no barcode and is not in the catalogue (无码商品): its price and quantity
 * are typed in and it becomes a line of the sale under a new uid.
 */
public class PopNoCodeProduct extends BaseFragment {

    protected EditText priceEt;
    protected EditText qtyEt;

    public static PopNoCodeProduct newInstance() {
        return new PopNoCodeProduct();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_no_code_product, container, false);
        priceEt = view.findViewById(R.id.price_et);
        qtyEt = view.findViewById(R.id.qty_et);
        view.findViewById(R.id.cancel_btn).setOnClickListener(v -> getBaseActivity().closeFragment());
        view.findViewById(R.id.ok_btn).setOnClickListener(v -> confirm());
        return view;
    }

    /** The quantity of the line: the one typed in, 1 when none. */
    protected BigDecimal getQty() {
        return DecimalUtil.parseDecimal(qtyEt.getText().toString().trim(), BigDecimal.ONE);
    }

    private void confirm() {
        BigDecimal price = DecimalUtil.parseDecimal(priceEt.getText().toString().trim(), null);
        BigDecimal qty = getQty();
        if (price == null || price.signum() <= 0) {
            showToast(R.string.input_price_hint);
            return;
        }
        if (qty == null || qty.signum() <= 0) {
            showToast(R.string.no_scale_data);
            return;
        }
        // As the hung-order and ticket readers build a product not in the catalogue.
        SdkProduct sdkProduct = new SdkProduct(DecimalUtil.generateUid());
        sdkProduct.setName(getString(R.string.no_code_product));
        sdkProduct.setSellPrice(price);
        sdkProduct.setBuyPrice(price);
        sdkProduct.setBarcode("");
        sdkProduct.setIsPoint(0);
        sdkProduct.setStock(BigDecimal.ONE);
        Product line = new Product(sdkProduct, qty);
        getBaseActivity().closeFragment();
        AppState.sellingManager.addProduct(line);
    }
}
