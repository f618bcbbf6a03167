package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.fresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Product;

/** The AI scale's detection view on the sell screen: the products it recognised and put into the sale. */
public class AiFreshDetectView extends FrameLayout {

    private final List<Long> recognizedUids = new ArrayList<>();

    public AiFreshDetectView(Context context) {
        super(context);
    }

    public AiFreshDetectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The cashier deleted the product from the sale: it is no longer one the view recognised. */
    public void onProductDeleted(Product product) {
        if (product != null && product.getSdkProduct() != null) {
            recognizedUids.remove(Long.valueOf(product.getSdkProduct().getUid()));
        }
    }
}
