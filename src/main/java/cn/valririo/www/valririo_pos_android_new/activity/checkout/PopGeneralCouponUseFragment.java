/*
 * Shows a confirm pop-up naming one coupon code. On confirm, the code goes to
 * PromotionHelper.useCouponCodes as a one-item list. closePopup then runs as soon as that call
 * returns, whether or not the result callback has run. When the callback runs, it shows any
 * non-empty message as a toast and always posts sale event type 2, whatever the outcome.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import kotlin.Unit;
import selling.PromotionHelper;

/**
 * The checkout's pop-up for a coupon code the member confirms: its code is used at the cloud, then the sale is
 * worked out again (sale event 2) or the refusal shown.
 */
public class PopGeneralCouponUseFragment extends BaseFragment {

    /**
     * Only set through newInstance; onCreateView reads it without a null check, so the fragment
     * must be created that way.
     */
    private CustomerPromotionCoupon coupon;

    public static PopGeneralCouponUseFragment newInstance(CustomerPromotionCoupon coupon) {
        PopGeneralCouponUseFragment fragment = new PopGeneralCouponUseFragment();
        fragment.coupon = coupon;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout panel = buildPopupPanel();

        TextView titleTv = new TextView(getContext());
        titleTv.setText(getString(R.string.coupon_use_confirm, coupon.getPromotionCoupon()));
        titleTv.setTextSize(18);
        panel.addView(titleTv);

        Button okBtn = new Button(getContext());
        okBtn.setText(R.string.confirm);
        okBtn.setOnClickListener(v -> {
            List<String> codes = new ArrayList<>();
            codes.add(coupon.getPromotionCoupon());
            PromotionHelper.useCouponCodes(codes, message -> {
                // The pop-up may already be closed when the result arrives, so the toast is
                // skipped without a context.
                if (!TextUtils.isEmpty(message) && getContext() != null) {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
                // Posted even when a message was shown, so the sale is recalculated after both
                // success and refusal.
                SaleEvent event = new SaleEvent();
                event.setType(2);
                BusProvider.getInstance().post(event);
                return Unit.INSTANCE;
            });
            closePopup();
        });
        panel.addView(okBtn);

        Button cancelBtn = new Button(getContext());
        cancelBtn.setText(R.string.cancel);
        cancelBtn.setOnClickListener(v -> closePopup());
        panel.addView(cancelBtn);
        return rootView;
    }
}
