/*
 * Lets the cashier set a discount on the whole held order, either as a percentage or as a target
 * amount, typed on an embedded number keyboard. newInstance packs four amounts into the fragment
 * arguments, and onCreateView reads them back, shows the starting discount and attaches an
 * AppendNumberKeyboard. The keyboard's input listener checks the entry against the logged-in
 * cashier's lowest discount and, in amount mode, lowest price. Tapping discount_rl or amount_rl
 * switches mode by changing which row is selected, and the listener branches on that selection. A
 * valid entry goes to applyDiscount, which closes the screen through the activity's back handling
 * and then passes the discount to the callback given to setResultListener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.AmountUtil;
import cn.valririo.www.util.StringUtil;

import java.math.BigDecimal;

import app.config.AppState;
import app.config.GlobalConfig;

public class PopHangEntireDiscount extends BaseFragment {

    @BindView(R.id.root_ll)
    LinearLayout rootLl;
    @BindView(R.id.discount_rl)
    RelativeLayout discount_rl;
    @BindView(R.id.amount_rl)
    RelativeLayout amount_rl;
    @BindView(R.id.discount_tv)
    AppCompatTextView discount_tv;
    @BindView(R.id.percent_symbol_tv)
    AppCompatTextView percent_symbol_tv;
    @BindView(R.id.keyboard_ll)
    FrameLayout keyboardLl;
    private AppendNumberKeyboard keyboard;

    /**
     * Filled only from the arguments in onCreateView; originalDiscount is redisplayed whenever
     * percentage mode is chosen again.
     */
    private BigDecimal originalDiscount;
    private BigDecimal originalAmount;
    /**
     * These two split the order for amount mode, where the entered total minus
     * cannotDiscountAmount is the part the discount applies to, measured against
     * canDiscountAmount.
     */
    private BigDecimal cannotDiscountAmount;
    private BigDecimal canDiscountAmount;

    /**
     * Stays null unless setResultListener is called, and then a confirmed discount is not
     * delivered anywhere.
     */
    private BaseDialogFragment.DialogCallback resultListener;

    public PopHangEntireDiscount() {
        fragmentSizeType = 1;
    }

    public static PopHangEntireDiscount newInstance(BigDecimal originalDiscount, BigDecimal originalAmount, BigDecimal cannotDiscountAmount, BigDecimal canDiscountAmount) {
        PopHangEntireDiscount popHangEntireDiscount = new PopHangEntireDiscount();
        Bundle args = new Bundle();
        // The four values are stored only when originalDiscount is non-null; otherwise the bundle
        // is empty and every field reads back as null.
        if (originalDiscount != null) {
            args.putSerializable("originalDiscount", originalDiscount);
            args.putSerializable("originalAmount", originalAmount);
            args.putSerializable("cannotDiscountAmount", cannotDiscountAmount);
            args.putSerializable("canDiscountAmount", canDiscountAmount);
        }
        popHangEntireDiscount.setArguments(args);
        return popHangEntireDiscount;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_hang_entire_discount, container, false);

        ButterKnife.bind(this, rootView);

        if (getArguments() != null) {
            originalDiscount = (BigDecimal) getArguments().getSerializable("originalDiscount");
            originalAmount = (BigDecimal) getArguments().getSerializable("originalAmount");
            cannotDiscountAmount = (BigDecimal) getArguments().getSerializable("cannotDiscountAmount");
            canDiscountAmount = (BigDecimal) getArguments().getSerializable("canDiscountAmount");

            discount_tv.setText(AmountUtil.formatAmount(ClickUtil.convertDiscount(originalDiscount)));
        }
        // The dialog opens in percentage mode, and the input listener uses this selected state to
        // choose between its two branches.
        discount_rl.setSelected(true);

        keyboard = AppendNumberKeyboard.newInstance();
        keyboard.setInputType(0);
        // Both modes type into the same discount_tv, so switching rows replaces whatever was typed
        // before.
        keyboard.setInputView(discount_tv);
        keyboard.setInputListener(new AppendNumberKeyboard.InputListener() {
            @Override
            public boolean onInput(Intent data) {
                // A null Intent means a typed entry to check; any non-null Intent skips every
                // check and applies ONE_HUNDRED directly.
                if (data == null) {
                    String input = discount_tv.getText().toString();
                    if (!StringUtil.isNullOrEmpty(input)) {
                        if (discount_rl.isSelected()) {
                            // Percentage mode converts the typed text and, unlike amount mode,
                            // applies no lowest-price check.
                            BigDecimal newDiscount = ClickUtil.convertDiscount(AmountUtil.parseDecimal(input));
                            try {
                                //最低执行折扣校验
                                Integer lowestDiscount = AppState.cashierData.getLoginCashier().getLowestDiscount();
                                // Rejects when the cashier's floor is above the new value, e.g.
                                // floor 80 and newDiscount 75 gives compareTo 1, so a toast shows
                                // and false is returned.
                                if (lowestDiscount != null && (new BigDecimal(lowestDiscount)).compareTo(newDiscount) > 0) {
                                    showToast(getString(R.string.lowest_discount_warning, lowestDiscount + "", input));
                                    return false;
                                }
                                applyDiscount(newDiscount);
                                return true;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                showToast("折扣出错");
                                return false;
                            }
                        } else {
                            // 计算总折扣
                            BigDecimal input_dec = AmountUtil.parseDecimal(input);
                            // In amount mode the typed text is the wanted order total, and the
                            // part above cannotDiscountAmount is what the discountable goods may
                            // cost.
                            BigDecimal promUsedAmount = input_dec.subtract(cannotDiscountAmount);
                            // A total below the non-discountable part, or nothing discountable,
                            // would give a negative discount or a division by zero.
                            if (promUsedAmount.signum() < 0 || canDiscountAmount.signum() == 0) {
                                showToast("折扣出错");
                                return false;
                            }
                            // Percentage of the discountable part kept, to nine places with
                            // half-even rounding, e.g. input 90, cannotDiscountAmount 20,
                            // canDiscountAmount 80 gives 70 × 100 / 80 = 87.500000000.
                            BigDecimal newDiscount = promUsedAmount.multiply(AmountUtil.ONE_HUNDRED).divide(canDiscountAmount, 9, BigDecimal.ROUND_HALF_EVEN);

                            //最低执行折扣校验
                            Integer lowestDiscount = AppState.cashierData.getLoginCashier().getLowestDiscount();
                            if (lowestDiscount != null && (new BigDecimal(lowestDiscount)).compareTo(newDiscount) > 0) {
                                showToast(getString(R.string.lowest_discount_warning, lowestDiscount + "", AmountUtil.formatDiscount(newDiscount)));
                                return false;
                            }

                            //低于最低售价，不允许报折拍
                            BigDecimal lowestPrice = AppState.cashierData.getLoginCashier().getLowestPrice();
                            if (lowestPrice != null) {
                                // The reduction is originalAmount minus the typed total; e.g. 100
                                // − 90 = 10 with lowestPrice 5 gives compareTo −1, so the entry is
                                // rejected.
                                BigDecimal subtract = originalAmount.subtract(input_dec);
                                if (lowestPrice.compareTo(subtract) < 0) {
                                    showToast(getString(R.string.lowest_price_warning, lowestPrice + "", AmountUtil.formatAmount(subtract)));
                                    return false;
                                }
                            }

                            applyDiscount(newDiscount);
                            return true;
                        }

                    } else {
                        showToast(R.string.input_first);
                        return false;
                    }
                } else {
                    // Returns true straight away, so this path never shows the lowest-discount or
                    // lowest-price toasts.
                    applyDiscount(AmountUtil.ONE_HUNDRED);
                    return true;
                }
            }
        });

        // The keyboard is a child fragment placed in keyboard_ll, so it belongs to this fragment's
        // own fragment manager.
        getChildFragmentManager().beginTransaction().add(R.id.keyboard_ll, keyboard).commit();

        return rootView;
    }

    private void applyDiscount(BigDecimal discount) {
        // With price increases turned off, a value above ONE_HUNDRED is refused and the dialog
        // stays open for another try.
        if (GlobalConfig.priceIncreaseForbidden && discount.compareTo(AmountUtil.ONE_HUNDRED) > 0) {
            showToast(R.string.modify_price_limit);
            return;
        }

        // The screen is closed before the callback runs, so the listener receives the result after
        // the back action has been requested.
        getActivity().onBackPressed();

        if (resultListener != null) {
            Intent data = new Intent();
            data.putExtra("discount", discount);
            resultListener.onConfirm(data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The keyboard gets each key first while it is shown, so digits and Enter reach it before
        // the back handling below.
        if (keyboard != null && keyboard.isVisible() && keyboard.dispatchKey(keyCode)) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        }
        // Keys the keyboard does not take, other than back, fall through to the base fragment.
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.root_ll, R.id.amount_rl, R.id.discount_rl, R.id.close_ib})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root_ll:
                // A tap on the background acts as an Enter key on the keyboard, sending the
                // current entry through the same input listener.
                if (keyboard != null && keyboard.isVisible()) {
                    keyboard.dispatchKey(KeyEvent.KEYCODE_ENTER);
                }
                break;
            case R.id.discount_rl:
                amount_rl.setSelected(false);
                discount_rl.setSelected(true);
                // Returning to percentage mode drops any typed text and shows the original
                // discount again.
                discount_tv.setText(AmountUtil.formatAmount(ClickUtil.convertDiscount(originalDiscount)));
                percent_symbol_tv.setVisibility(View.VISIBLE);
                keyboard.setInputView(discount_tv);
                break;
            case R.id.amount_rl:
                discount_rl.setSelected(false);
                amount_rl.setSelected(true);
                // Amount mode is prefilled with the current selling total from AppState, not with
                // originalAmount.
                discount_tv.setText(AmountUtil.formatAmount(AppState.sellingManager.sellingData.totalAmount));
                percent_symbol_tv.setVisibility(View.GONE);
                keyboard.setInputView(discount_tv);
                break;
            case R.id.close_ib:
                getActivity().onBackPressed();
                break;
            default:
        }
    }

    public void setResultListener(BaseDialogFragment.DialogCallback resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onDestroyView() {
        // No extra cleanup is done here beyond the base class.
        super.onDestroyView();
    }
}
