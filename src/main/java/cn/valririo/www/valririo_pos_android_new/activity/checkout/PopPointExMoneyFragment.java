/*
 * Builds the points-for-money pop-up in code. The title shows either the card rule's discount or
 * the points' real money value, and a decimal field is prefilled with the current rate. OK reads
 * the field, closes the pop-up and reports onPointExchanged with isRate true. Cancel closes the
 * pop-up and reports onPointCleared. The values from newInstance and the setters are read only
 * once, when onCreateView builds the views, so they must be set before the fragment is shown.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;

import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import app.config.CurrencyConfig;

/**
 * The checkout's points-for-money pop-up: shows what the customer's points are worth against this sale and lets
 * the cashier take a share of it (the rate, prefilled with the one in use) or clear the exchange.
 */
public class PopPointExMoneyFragment extends BaseFragment {

    public interface PointExMoneyCallback {
        void onPointCleared();

        /**
         * The rate comes from the field as a float; this fragment only ever passes true for
         * isRate.
         */
        void onPointExchanged(boolean isRate, float rate);
    }

    /**
     * The rate in use, which prefills the field; zero or less prefills "1" instead.
     */
    private float pointExMoney;
    /**
     * Starts at zero, so the title still has an amount when no setter is called.
     */
    private BigDecimal pointExRealMoney = BigDecimal.ZERO;
    private BigDecimal cardRuleDiscount = BigDecimal.ZERO;
    private BigDecimal customRuleDiscount = BigDecimal.ZERO;
    /**
     * Chooses which amount the title shows: cardRuleDiscount when true, otherwise
     * pointExRealMoney.
     */
    private boolean hasCardRule;
    private PointExMoneyCallback callback;

    public static PopPointExMoneyFragment newInstance(float pointExMoney) {
        PopPointExMoneyFragment fragment = new PopPointExMoneyFragment();
        // Stored on the instance directly, before any view exists, for onCreateView to read.
        fragment.pointExMoney = pointExMoney;
        return fragment;
    }

    public void setPointExRealMoney(BigDecimal pointExRealMoney) {
        this.pointExRealMoney = pointExRealMoney;
    }

    public void setCardRuleDiscount(BigDecimal cardRuleDiscount) {
        this.cardRuleDiscount = cardRuleDiscount;
    }

    public void setCustomRuleDiscount(BigDecimal customRuleDiscount) {
        this.customRuleDiscount = customRuleDiscount;
    }

    public void setHasCardRule(boolean hasCardRule) {
        this.hasCardRule = hasCardRule;
    }

    /**
     * May stay null; both buttons check it before calling.
     */
    public void setCallback(PointExMoneyCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout panel = buildPopupPanel();

        TextView titleTv = new TextView(getContext());
        // For example, with hasCardRule true the card rule discount is formatted after the
        // currency symbol, whatever pointExRealMoney holds.
        titleTv.setText(getString(R.string.use_point) + " " + CurrencyConfig.symbol
                + DecimalUtil.format(hasCardRule ? cardRuleDiscount : pointExRealMoney));
        titleTv.setTextSize(18);
        panel.addView(titleTv);

        EditText rateEt = new EditText(getContext());
        rateEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // For example, a rate of 0.5 shows "0.5", while a rate of 0 shows "1".
        rateEt.setText(pointExMoney > 0 ? String.valueOf(pointExMoney) : "1");
        panel.addView(rateEt);

        Button okBtn = new Button(getContext());
        okBtn.setText(R.string.use_point);
        okBtn.setOnClickListener(v -> {
            // The field is read only when OK is pressed; the text is turned into a BigDecimal and
            // then narrowed to float.
            float rate = DecimalUtil.toBigDecimal(rateEt.getText().toString()).floatValue();
            // The pop-up closes before the callback runs, so the caller sees it already gone.
            closePopup();
            if (callback != null) {
                callback.onPointExchanged(true, rate);
            }
        });
        panel.addView(okBtn);

        Button clearBtn = new Button(getContext());
        clearBtn.setText(R.string.cancel);
        clearBtn.setOnClickListener(v -> {
            closePopup();
            if (callback != null) {
                callback.onPointCleared();
            }
        });
        panel.addView(clearBtn);
        return rootView;
    }
}
