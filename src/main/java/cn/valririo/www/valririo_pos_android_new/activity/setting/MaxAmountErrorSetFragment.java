/*
 * Edits two device limits, a maximum amount and a minimum discount, loaded from and saved to
 * DeviceSettings. In discount mode the field shows and accepts 100 minus the stored discount. The
 * conversion is applied both on load and on save, so a value survives a round trip unchanged.
 * validateAndSubmit rejects an amount above 10000 or a discount above 100 with a warning, before
 * deferring to SettingFragment.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.AmountUtil;
import cn.valririo.www.util.ClickUtil;

import java.math.BigDecimal;

import app.config.CurrencyConfig;

import app.hang.DeviceSettings;

public class MaxAmountErrorSetFragment extends SettingFragment {

    @BindView(R.id.max_amount_et)
    EditText maxAmountEt;
    @BindView(R.id.min_discount_et)
    EditText minDiscountEt;
    @BindView(R.id.unit_tv)
    TextView unitTv;

    /**
     * These two fields are used only to fill the inputs on creation. validateAndSubmit and
     * saveSettings parse fresh local values instead.
     */
    private BigDecimal maxAmount;
    private BigDecimal minDiscount;

    @Override
    public boolean validateAndSubmit() {
        String maxAmountStr = maxAmountEt.getText().toString();
        // An empty field counts as zero, both here and in saveSettings.
        if (TextUtils.isEmpty(maxAmountStr)) {
            maxAmountStr = "0";
        }
        BigDecimal maxAmount = AmountUtil.parseAmount(maxAmountStr);
        // The comparison is strict, so exactly 10000 passes and anything larger shows the warning.
        if (maxAmount.compareTo(new BigDecimal(10000)) > 0) {
            showWarning(R.string.max_amount_set_warn);
            return true;
        }

        String minDiscountStr = minDiscountEt.getText().toString();
        if (TextUtils.isEmpty(minDiscountStr)) {
            minDiscountStr = "0";
        }
        BigDecimal minDiscount = AmountUtil.parseAmount(minDiscountStr);
        // The limit is checked on the typed figure, before any discount-mode inversion done in
        // saveSettings.
        if (minDiscount.compareTo(new BigDecimal(100)) > 0) {
            showWarning(R.string.min_discount_set_warn);
            return true;
        }

        // Once both limits pass, the result comes from the parent's validateAndSubmit.
        return super.validateAndSubmit();
    }

    @Override
    public void saveSettings() {

        String maxAmountStr = maxAmountEt.getText().toString();
        if (TextUtils.isEmpty(maxAmountStr)) {
            maxAmountStr = "0";
        }
        BigDecimal maxAmount = AmountUtil.parseAmount(maxAmountStr);
        DeviceSettings.setMaxAmountError(maxAmount);

        String minDiscountStr = minDiscountEt.getText().toString();
        if (TextUtils.isEmpty(minDiscountStr)) {
            minDiscountStr = "0";
        }
        BigDecimal minDiscount = AmountUtil.parseAmount(minDiscountStr);
        if (ClickUtil.isDiscountMode()) {
            // Example: typing 30 in discount mode stores 70.
            minDiscount = new BigDecimal(100).subtract(minDiscount);
        }
        DeviceSettings.setMinDiscountError(minDiscount);
    }

    /**
     * Called from onCreateView before the inputs are filled, so both amounts are loaded by then.
     */
    protected void loadAmounts() {
        maxAmount = DeviceSettings.getMaxAmountError();
        minDiscount = DeviceSettings.getMinDiscountError();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_max_amount_error, container, false);
        ButterKnife.bind(this, rootView);

        ((SettingActivity) getActivity()).setupToolbar();

        loadAmounts();

        maxAmountEt.setText(AmountUtil.formatAmount(maxAmount));
        if (ClickUtil.isDiscountMode()) {
            // Mirrors saveSettings: a stored 70 is shown as 30 in discount mode.
            minDiscountEt.setText(AmountUtil.formatAmount(new BigDecimal(100).subtract(minDiscount)));
        } else {
            minDiscountEt.setText(AmountUtil.formatAmount(minDiscount));
        }
        unitTv.setText(CurrencyConfig.unit);

        ClickUtil.showSoftInput(maxAmountEt);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
