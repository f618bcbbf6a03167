/*
 * Shows the amount due, a card number field and OK/Cancel buttons in a popup panel. OK queries the
 * card. A found card with a positive balance becomes a PrepaidCardCost that replaces any earlier
 * cost for the same card number. The popup then closes and the whole cost list, including costs
 * passed in at creation, goes to the callback. Cancel closes and reports the list as it stands.
 */
package cn.valririo.www.valririo_pos_android_new.activity.prepaidCard;

import android.os.Bundle;
import android.text.TextUtils;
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
import java.util.ArrayList;
import java.util.List;

import app.config.CurrencyConfig;
import app.takeout.CustomerApi;
import cn.valririo.www.mo.PrepaidCard;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.PrepaidCardCost;

/**
 * Pays part or all of the sale with a prepaid card: the cashier types (or swipes) the card number, the cloud
 * answers the card's balance, and the card pays the smaller of its balance and the amount due. The chosen card
 * costs go back to the checkout; closing without a card hands back an empty list.
 */
public class PrepaidCardPayFragment extends BaseFragment {

    public interface PrepaidCardCallback {
        void onSelected(List<PrepaidCardCost> costs);
    }

    private PrepaidCardCallback callback;
    /**
     * Amount still due; a null passed at creation becomes zero, and then any card's cost amount is
     * min(balance, 0) = 0.
     */
    private BigDecimal payAmount = BigDecimal.ZERO;
    private boolean prepayMode;
    /**
     * Costs already chosen plus any added here; this same list object is what the callback
     * receives.
     */
    private final List<PrepaidCardCost> costs = new ArrayList<>();

    public static PrepaidCardPayFragment newInstance(PrepaidCardCallback callback, BigDecimal payAmount,
                                                     List<PrepaidCardCost> selected, boolean prepayMode) {
        PrepaidCardPayFragment fragment = new PrepaidCardPayFragment();
        fragment.callback = callback;
        fragment.payAmount = payAmount == null ? BigDecimal.ZERO : payAmount;
        if (selected != null) {
            fragment.costs.addAll(selected);
        }
        fragment.prepayMode = prepayMode;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout panel = buildPopupPanel();

        TextView amountTv = new TextView(getContext());
        amountTv.setTextSize(18);
        // The due amount is shown with the configured currency symbol in front.
        amountTv.setText(CurrencyConfig.symbol + DecimalUtil.format(payAmount));
        panel.addView(amountTv);
        EditText cardEt = new EditText(getContext());
        cardEt.setSingleLine(true);
        panel.addView(cardEt);
        Button okBtn = new Button(getContext());
        okBtn.setText(android.R.string.ok);
        okBtn.setOnClickListener(v -> queryCard(cardEt.getText().toString().trim()));
        panel.addView(okBtn);
        Button cancelBtn = new Button(getContext());
        cancelBtn.setText(R.string.cancel);
        cancelBtn.setOnClickListener(v -> finish());
        panel.addView(cancelBtn);
        return rootView;
    }

    private void queryCard(String cardNumber) {
        // An empty number, after trimming, is ignored without a toast or a request.
        if (cardNumber.isEmpty()) {
            return;
        }
        showLoading();
        CustomerApi.queryPrepaidCard(cardNumber).onSuccess(response -> {
            dismissLoading();
            PrepaidCard card = response.isSuccess() ? response.getResult() : null;
            // A failed response, a missing card, a missing balance, or a balance of zero or less
            // all show the same not-found toast.
            if (card == null || card.getBalance() == null || card.getBalance().signum() <= 0) {
                showToast(R.string.prepaid_card_can_not_find);
                return;
            }
            PrepaidCardCost cost = new PrepaidCardCost();
            cost.setCardNumber(card.getCardNumber());
            cost.setBalance(card.getBalance());
            // Example: balance 80 with 50 due gives amount 50; balance 30 with 50 due gives 30,
            // leaving 20 to be paid another way.
            cost.setAmount(card.getBalance().min(payAmount));
            // Walks backward so that a removal does not shift indexes still to be checked. Every
            // existing cost with this card number is dropped, so entering the same card again
            // replaces its cost instead of adding a second one.
            for (int i = costs.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(costs.get(i).getCardNumber(), cost.getCardNumber())) {
                    costs.remove(i);
                }
            }
            costs.add(cost);
            finish();
        }).onError(error -> {
            // Loading is dismissed on both paths, so the indicator does not stay up after the
            // request ends.
            dismissLoading();
            showToast(R.string.prepaid_card_can_not_find);
        });
    }

    private void finish() {
        // The popup is closed before the callback runs; with no callback, only the close happens.
        closePopup();
        if (callback != null) {
            callback.onSelected(costs);
        }
    }
}
