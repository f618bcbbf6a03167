/*
 * Builds the picker at view creation from the sale's coupon list in AppState. It adds one Button
 * per coupon plus a Cancel key to the popup panel from buildPopupPanel. select is the only path
 * that changes the sale: it writes the new list, informs the callback, closes the popup and then
 * posts the SaleEvent.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.coupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.config.AppState;
import app.db.TablePromotionCoupon;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkPromotionCoupon;

/**
 * The sale's member's coupons (SellingData.customerCoupons), one key each (the store's coupon name, else the code);
 * the one tapped becomes the sale's coupon (SellingData.promotionCoupons), goes to the callback, and the checkout
 * prices the sale again (sale event 2).
 */
public class CouponSelectFragment extends BaseCouponSelectFragment {

    /**
     * Set only through newInstance and may be null; it is not kept in the fragment's arguments.
     */
    private CouponSelectCallback callback;

    public static CouponSelectFragment newInstance(CouponSelectCallback callback) {
        CouponSelectFragment fragment = new CouponSelectFragment();
        fragment.callback = callback;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout panel = buildPopupPanel();
        for (CustomerPromotionCoupon coupon : AppState.sellingManager.sellingData.customerCoupons) {
            // Looked up once per coupon while building, so a later change to the store table does
            // not relabel an open picker.
            SdkPromotionCoupon promotionCoupon = TablePromotionCoupon.getInstance().getByUid(coupon.getPromotionCouponUid());
            Button couponBtn = new Button(getContext());
            couponBtn.setText(promotionCoupon != null ? promotionCoupon.getName() : coupon.getPromotionCoupon());
            // Each lambda captures its own loop coupon.
            couponBtn.setOnClickListener(v -> select(coupon));
            panel.addView(couponBtn);
        }
        Button cancelBtn = new Button(getContext());
        cancelBtn.setText(R.string.cancel);
        cancelBtn.setOnClickListener(v -> closePopup());
        // With no member coupons the panel holds only Cancel.
        panel.addView(cancelBtn);
        return rootView;
    }

    private void select(CustomerPromotionCoupon coupon) {
        List<CustomerPromotionCoupon> coupons = new ArrayList<>();
        coupons.add(coupon);
        // A fresh one-item list replaces the sale's coupons, so picking coupon B after A leaves
        // only B.
        AppState.sellingManager.sellingData.promotionCoupons = coupons;
        if (callback != null) {
            callback.onCouponsSelected(coupons);
        }
        closePopup();
        // Posted last, after the sale holds the new coupon and the popup is closed.
        SaleEvent event = new SaleEvent();
        event.setType(2);
        BusProvider.getInstance().post(event);
    }
}
