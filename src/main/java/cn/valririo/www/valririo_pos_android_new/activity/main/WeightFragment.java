/*
 * Shows one weighed product with its price and current weight, and adds a copy of it to the sale
 * at the chosen weight. onCreateView shows the last reading kept in the shared selling state.
 * onScaleEvent writes each new bus reading into that same state and refreshes the label once the
 * view exists. confirm prefers a typed weight over the shown reading, rejects a missing or
 * non-positive value, closes the screen, adds the line through CartManager and only then tells the
 * listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;

import app.config.AppState;
import app.dialog.CartManager;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import data.DataSource;

/**
 * Weighs a weighed product: the scale's readings (ScaleEvent on the bus) show as they come; a
 * weight typed in wins over them. Confirm puts the product into the sale at that weight.
 */
public class WeightFragment extends BaseFragment {

    /**
     * Set from the arguments in onCreateView. confirm adds a deep copy, so this object itself
     * never goes into the cart.
     */
    private Product product;
    private TextView weightTv;
    private EditText weightEt;
    /**
     * Optional: confirm calls it only when it is set.
     */
    private OnAddProductListener listener;

    public static WeightFragment newInstance(Product product) {
        WeightFragment fragment = new WeightFragment();
        Bundle args = new Bundle();
        args.putSerializable("product", product);
        fragment.setArguments(args);
        return fragment;
    }

    /** Hears of the line once the weighed product is in the sale. */
    public void setOnAddProductListener(OnAddProductListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        product = (Product) requireArguments().getSerializable("product");
        View view = inflater.inflate(R.layout.fragment_weight, container, false);
        ((TextView) view.findViewById(R.id.name_tv)).setText(product.getSdkProduct().getName());
        ((TextView) view.findViewById(R.id.price_tv)).setText(DecimalUtil.formatAmount(product.getSdkProduct().getSellPrice()));
        weightTv = view.findViewById(R.id.weight_tv);
        weightEt = view.findViewById(R.id.weight_et);
        // Shows the reading cached before this screen opened, so the label is filled without
        // waiting for the next scale event.
        showWeight(AppState.sellingManager.sellingData.scaleState.scaleData);
        view.findViewById(R.id.cancel_btn).setOnClickListener(v -> getBaseActivity().closeFragment());
        view.findViewById(R.id.ok_btn).setOnClickListener(v -> confirm());
        return view;
    }

    /** Whether a weight is being typed in (the till's keys then go to this screen). */
    public boolean isInputting() {
        return weightEt != null && weightEt.hasFocus();
    }

    @Subscribe
    public void onScaleEvent(ScaleEvent event) {
        // Stored even before the view is built, so a later onCreateView starts from the newest
        // reading.
        AppState.sellingManager.sellingData.scaleState.scaleData = event;
        // weightTv is null until onCreateView has run; in that case only the cache is updated.
        if (weightTv != null) {
            showWeight(event);
        }
    }

    private void showWeight(ScaleEvent reading) {
        // Blank when there is no reading or the reading carries no weight. Otherwise the net
        // weight is shown, formatted as a quantity.
        weightTv.setText(reading == null || reading.getWeight() == null ? "" : DecimalUtil.formatQty(reading.getNetWeight()));
    }

    private void confirm() {
        // A typed weight comes first. A null from parseDecimal, the default passed here, falls
        // back to the number shown in the label; for example, an empty field with the label at
        // 1.25 gives 1.25.
        BigDecimal weight = DecimalUtil.parseDecimal(weightEt.getText().toString().trim(), null);
        if (weight == null) {
            weight = DecimalUtil.parseDecimal(weightTv.getText().toString(), null);
        }
        // No weight, zero or a negative value: a toast is shown and the screen stays open for
        // another try.
        if (weight == null || weight.signum() <= 0) {
            showToast(R.string.no_scale_data);
            return;
        }
        // Copied so the product this screen holds keeps its own quantity, and the cart line does
        // not share it.
        Product line = product.deepCopy();
        line.setQty(weight);
        CartManager cartManager = new CartManager(DataSource.from(getActivity()));
        // The screen closes before the line is added and before the listener hears of it.
        getBaseActivity().closeFragment();
        cartManager.addDirect(line);
        if (listener != null) {
            listener.onProductAdded(line);
        }
    }
}
