/*
 * Builds its layout in code: a title, a multiple-choice list of serial numbers, and Cancel/OK
 * buttons. The list holds the product's already-chosen SNs first, followed by the in-stock SNs for
 * the product's uid that are not already present, so the first chosen.size() rows are the
 * pre-ticked ones. OK collects the ticked rows as new SyncProductSN objects and refuses more than
 * the product quantity. It then stores them on the product, closes, and notifies the listener;
 * Cancel just closes.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.leapad.valririo.sync.entity.SyncProductSN;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import repository.ProductSnManager;

/**
 * Picks the serial numbers of an appointment's product line (one per unit) from those in stock
 * (table productSn); those already chosen start picked. OK puts them on the product and tells the
 * listener.
 */
public class AppointmentProductSnSelectFragment extends BaseFragment {

    public interface OnProductSelectListener {
        void onProductSelected(Product product);
    }

    private Product product;
    private OnProductSelectListener listener;
    /**
     * Row texts in display order; index i here is row i of the list, which OK relies on.
     */
    private final List<String> sns = new ArrayList<>();

    public static AppointmentProductSnSelectFragment newInstance(Product product) {
        AppointmentProductSnSelectFragment fragment = new AppointmentProductSnSelectFragment();
        fragment.product = product;
        return fragment;
    }

    public void setCallback(OnProductSelectListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        // A clickable root consumes touches on empty parts of the panel instead of letting them
        // reach views underneath.
        root.setClickable(true);
        TextView titleTv = new TextView(requireContext());
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setTextSize(18);
        titleTv.setPadding(0, 24, 0, 24);
        titleTv.setText("选择SN：" + product.getSdkProduct().getName());
        root.addView(titleTv);

        // Chosen SNs are gathered separately because their count tells how many leading rows to
        // tick.
        List<String> chosen = new ArrayList<>();
        if (product.getProductSnList() != null) {
            for (SyncProductSN productSn : product.getProductSnList()) {
                chosen.add(productSn.getSn());
            }
        }
        // Chosen SNs go in first without a duplicate check among themselves. Stock SNs follow,
        // skipping any already listed; contains is a linear scan over sns.
        sns.addAll(chosen);
        for (String sn : ProductSnManager.getInstance().queryInStockSns(product.getSdkProduct().getUid())) {
            if (!sns.contains(sn)) {
                sns.add(sn);
            }
        }
        ListView snLv = new ListView(requireContext());
        snLv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        snLv.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, sns));
        // Ticks exactly the leading rows, which hold the chosen SNs.
        for (int i = 0; i < chosen.size(); i++) {
            snLv.setItemChecked(i, true);
        }
        // Height 0 with weight 1 makes the list take the space left between the title and the
        // buttons.
        root.addView(snLv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(requireContext());
        Button cancelBtn = new Button(requireContext());
        cancelBtn.setText(android.R.string.cancel);
        cancelBtn.setOnClickListener(v -> closePopup());
        Button okBtn = new Button(requireContext());
        okBtn.setText(android.R.string.ok);
        okBtn.setOnClickListener(v -> {
            List<SyncProductSN> picked = new ArrayList<>();
            for (int i = 0; i < sns.size(); i++) {
                if (snLv.isItemChecked(i)) {
                    picked.add(new SyncProductSN(sns.get(i)));
                }
            }
            // The count is compared as a BigDecimal because qty may be fractional. Example: qty
            // 2.5 lets 2 picks through and refuses 3. stripTrailingZeros shows 2.00 as 2 in the
            // toast.
            if (BigDecimal.valueOf(picked.size()).compareTo(product.getQty()) > 0) {
                showToast("最多选择" + product.getQty().stripTrailingZeros().toPlainString() + "个SN");
                return;
            }
            // Replaces the product's SN list with objects built from the row texts; fewer picks
            // than qty, including none, are accepted.
            product.setProductSnList(picked);
            closePopup();
            if (listener != null) {
                listener.onProductSelected(product);
            }
        });
        buttons.addView(cancelBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(okBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        return root;
    }
}
