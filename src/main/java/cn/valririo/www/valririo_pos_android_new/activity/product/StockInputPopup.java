package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.math.BigDecimal;

import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * The till's small stock pop-ups (count, discard, labels, supplier, store ...): a title, a line
 * about the product, a number, and OK / cancel. Each pop-up fills what it shows in bind and acts
 * in onConfirm.
 */
public abstract class StockInputPopup extends BaseFragment {

    protected Product product;
    /** The line of the list the product stands on (-1: a new line). */
    protected int position = -1;
    protected TextView titleTv;
    protected TextView infoTv;
    protected EditText qtyEt;
    protected EditText textEt;
    protected CheckBox firstCb;
    protected CheckBox secondCb;
    protected ListView listLv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pop_stock_input, container, false);
        titleTv = root.findViewById(R.id.title_tv);
        infoTv = root.findViewById(R.id.info_tv);
        qtyEt = root.findViewById(R.id.qty_et);
        textEt = root.findViewById(R.id.text_et);
        firstCb = root.findViewById(R.id.first_cb);
        secondCb = root.findViewById(R.id.second_cb);
        listLv = root.findViewById(R.id.list_lv);
        root.findViewById(R.id.cancel_btn).setOnClickListener(v -> close());
        root.findViewById(R.id.ok_btn).setOnClickListener(v -> {
            if (onConfirm()) {
                close();
            }
        });
        if (product != null) {
            infoTv.setText(product.getSdkProduct().getName() + "  " + product.getSdkProduct().getBarcode()
                    + "\n" + getString(R.string.stock_current, DecimalUtil.format(product.getSdkProduct().getStock() == null ? BigDecimal.ZERO : product.getSdkProduct().getStock())));
        }
        bind();
        return root;
    }

    /** Fills the title and shows what the pop-up needs. */
    protected abstract void bind();

    /** Acts on OK; true closes the pop-up. */
    protected abstract boolean onConfirm();

    /** The number typed, or null when it is not a number. */
    @Nullable
    protected BigDecimal qty() {
        try {
            return new BigDecimal(qtyEt.getText().toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Hands the product with its new quantity to the list it stands on (ProductSelectedEvent). */
    protected void postProduct(int type) {
        ProductSelectedEvent e = new ProductSelectedEvent();
        e.setType(type);
        e.setProduct(product);
        e.setPosition(position);
        BusProvider.getInstance().post(e);
    }

    protected void close() {
        // taken before the removal: a removed fragment has no activity any more
        android.app.Activity activity = getActivity();
        FragmentManager fm = getParentFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count > 0 && getClass().getName().equals(fm.getBackStackEntryAt(count - 1).getName())) {
            fm.popBackStackImmediate();
        } else {
            fm.beginTransaction().remove(this).commitNowAllowingStateLoss();
        }
        if (activity instanceof BaseActivity && ((BaseActivity) activity).currentFragment == this) {
            Fragment top = fm.findFragmentById(android.R.id.content);
            ((BaseActivity) activity).currentFragment = top instanceof BaseFragment ? (BaseFragment) top : null;
        }
    }
}
