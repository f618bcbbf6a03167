/*
 * Lists every guide in AppState.guiders and keeps the picks in selected, matched by uid rather
 * than by object. A tap either replaces the pick and confirms at once, or flips the tapped guide
 * and redraws. confirm closes the fragment through the host activity and then gives the listener a
 * copy of the picks. The host must be a BaseActivity, since both cancel and confirm cast to it.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.config.AppState;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.view.CommonAdapter.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.ViewHolder;
import cn.valririo.www.vo.SdkGuider;

/**
 * Picks sales guides from the store's guides (AppState.guiders), starting from the given ones. Single mode
 * takes one (a tap picks it and closes); otherwise taps toggle and OK hands the picked list over.
 */
public class PopupGuiderSelector extends BaseFragment {

    public interface OnGuiderSelectListener {
        void onSelect(List<SdkGuider> guiders);
    }

    /**
     * Seeded from newInstance and edited in place by taps. The listener gets a copy, so a list
     * already handed out does not change afterwards.
     */
    private final List<SdkGuider> selected = new ArrayList<>();
    private boolean single;
    private boolean showSecondStep;
    private OnGuiderSelectListener listener;

    public static PopupGuiderSelector newInstance(List<SdkGuider> selected, boolean single) {
        PopupGuiderSelector popup = new PopupGuiderSelector();
        if (selected != null) {
            popup.selected.addAll(selected);
        }
        popup.single = single;
        return popup;
    }

    public void setOnSelectListener(OnGuiderSelectListener listener) {
        this.listener = listener;
    }

    /** Whether the caller follows the pick with a second step. */
    public void setShowSecondStep(boolean showSecondStep) {
        this.showSecondStep = showSecondStep;
    }

    /**
     * Matches by uid, so a preselected guide from the caller lights up even when it is a different
     * object from the one in AppState.guiders.
     */
    private boolean isSelected(SdkGuider guider) {
        for (SdkGuider g : selected) {
            if (g.getUid() == guider.getUid()) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.popup_guider_selector, container, false);
        ListView guiderLv = root.findViewById(R.id.guider_lv);
        CommonAdapter<SdkGuider> adapter = new CommonAdapter<SdkGuider>(requireActivity(), AppState.guiders, R.layout.item_guider) {
            @Override
            public void convert(ViewHolder holder, SdkGuider guider, int position) {
                holder.setText(R.id.name_tv, guider.getName() + " " + guider.getJobNumber());
                // The activated state carries the picked look. It is set again on every bind
                // because rows are recycled.
                holder.getConvertView().setActivated(isSelected(guider));
            }
        };
        guiderLv.setAdapter(adapter);
        guiderLv.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes AppState.guiders directly, which is the same list the adapter
            // shows.
            SdkGuider guider = AppState.guiders.get(position);
            if (single) {
                selected.clear();
                selected.add(guider);
                confirm();
                return;
            }
            // removeIf returns true when the guide was already picked and has now been dropped.
            // Otherwise the guide is added, so each tap flips it.
            if (!selected.removeIf(g -> g.getUid() == guider.getUid())) {
                selected.add(guider);
            }
            adapter.notifyDataSetChanged();
        });
        root.findViewById(R.id.ok_btn).setOnClickListener(v -> confirm());
        root.findViewById(R.id.cancel_btn).setOnClickListener(v -> ((BaseActivity) requireActivity()).closeFragment());
        return root;
    }

    private void confirm() {
        ((BaseActivity) requireActivity()).closeFragment();
        if (listener != null) {
            listener.onSelect(new ArrayList<>(selected));
        }
    }
}
