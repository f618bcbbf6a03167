/*
 * Builds the pop-up in code on the popup panel. It has a line with the base and discountable
 * amounts, one number field, and buttons that each pass a tag to answer(). The rate button sends
 * the field's text as the rate and the price button sends it as the total. Clear and free send
 * neither. The caller's callback decides whether the pop-up closes; cancel closes it without
 * calling back.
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

import app.config.CurrencyConfig;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import kotlin.jvm.functions.Function4;

/**
 * The checkout's whole-order discount pop-up: the amount it applies to, a discount rate (tag 0) or a new total
 * (tag 1) typed, the discount cleared (tag 3) or the order made free (tag 4). The callback gets (mode, tag, typed rate or null, typed total or
 * null) and answers whether the pop-up may close.
 */
public class PopCheckoutDiscountInput extends BaseFragment {

    /**
     * Passed back unchanged as the callback's first argument, so the caller can tell which
     * discount flow opened the pop-up.
     */
    private final int mode;
    private final BigDecimal baseAmount;
    private final BigDecimal discount;
    private final BigDecimal discountPrice;
    private final BigDecimal cannotDiscountAmount;
    /**
     * When this is null, the discountable amount shown falls back to the base amount.
     */
    private final BigDecimal canDiscountAmount;
    private final BigDecimal canModifyAmount;
    private final BigDecimal cannotModifyAmount;
    private Function4<Integer, Integer, String, String, Boolean> callback;

    public PopCheckoutDiscountInput(int mode, BigDecimal baseAmount, BigDecimal discount, BigDecimal discountPrice,
                                    BigDecimal cannotDiscountAmount, BigDecimal canDiscountAmount,
                                    BigDecimal canModifyAmount, BigDecimal cannotModifyAmount) {
        this.mode = mode;
        this.baseAmount = baseAmount;
        this.discount = discount;
        this.discountPrice = discountPrice;
        this.cannotDiscountAmount = cannotDiscountAmount;
        this.canDiscountAmount = canDiscountAmount;
        this.canModifyAmount = canModifyAmount;
        this.cannotModifyAmount = cannotModifyAmount;
    }

    public void setCallback(Function4<Integer, Integer, String, String, Boolean> callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout panel = buildPopupPanel();

        TextView amountTv = new TextView(getContext());
        // Example: with a base of 100 and a null discountable amount, both figures show the
        // currency symbol followed by the formatted 100.
        amountTv.setText(getString(R.string.discount_input_amount, CurrencyConfig.symbol + DecimalUtil.format(baseAmount),
                CurrencyConfig.symbol + DecimalUtil.format(canDiscountAmount == null ? baseAmount : canDiscountAmount)));
        amountTv.setTextSize(18);
        panel.addView(amountTv);

        EditText valueEt = new EditText(getContext());
        // No signed flag is set, so the number keyboard offers no minus sign.
        valueEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        valueEt.setHint(R.string.discount_input_hint);
        // A preset total wins over a rate. A rate of zero or below leaves the field empty so the
        // hint shows.
        if (discountPrice != null) {
            valueEt.setText(DecimalUtil.format(discountPrice));
        } else if (discount != null && discount.signum() > 0) {
            valueEt.setText(DecimalUtil.format(discount));
        }
        panel.addView(valueEt);

        Button rateBtn = new Button(getContext());
        rateBtn.setText(R.string.discount_input_rate);
        // The raw text is passed on, an empty string included; parsing and range checks are left
        // to the callback.
        rateBtn.setOnClickListener(v -> answer(0, valueEt.getText().toString(), null));
        panel.addView(rateBtn);

        Button priceBtn = new Button(getContext());
        priceBtn.setText(R.string.discount_input_price);
        priceBtn.setOnClickListener(v -> answer(1, null, valueEt.getText().toString()));
        panel.addView(priceBtn);

        Button clearBtn = new Button(getContext());
        clearBtn.setText(R.string.discount_input_clear);
        clearBtn.setOnClickListener(v -> answer(3, null, null));
        panel.addView(clearBtn);

        Button freeBtn = new Button(getContext());
        freeBtn.setText(R.string.discount_input_free);
        freeBtn.setOnClickListener(v -> answer(4, null, null));
        panel.addView(freeBtn);

        Button cancelBtn = new Button(getContext());
        cancelBtn.setText(R.string.cancel);
        cancelBtn.setOnClickListener(v -> closePopup());
        panel.addView(cancelBtn);
        return rootView;
    }

    private void answer(int tag, String rate, String total) {
        // Closes when no callback is set or the callback returns TRUE. False or null keeps the
        // pop-up open for a correction. Comparing against Boolean.TRUE avoids unboxing a null
        // result.
        if (callback == null || Boolean.TRUE.equals(callback.invoke(mode, tag, rate, total))) {
            closePopup();
        }
    }
}
