/*
 * Opens prefilled from its arguments. On OK it trims both fields, settles the mark number by the
 * input mode, and passes the number and note to each listener that is set, always with a null
 * guider. OK does not close the fragment itself, while cancel goes through the activity's back
 * handling. generateMarkNo can also be called on its own; it reads AppState.hangReceipts afresh on
 * each call.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;

import app.config.AppState;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkGuider;

/**
 * Asks for the mark number (and a note) a sale is hung under. In input mode 1 the number must be typed;
 * in mode 0 an empty number takes the next serial number. Cancel closes it.
 */
public class HangMarkNoInputFragment extends BaseFragment {

    public interface OnMarkNoInputListener {
        void onInput(String no, String name, SdkGuider guider);
    }

    public interface HangMarkCallback {
        void onConfirm(String hangMarkNo, String remark, SdkGuider guider);
    }

    private OnMarkNoInputListener onMarkNoInputListener;
    private HangMarkCallback callback;
    private EditText markNoEt;
    private EditText nameEt;

    public static HangMarkNoInputFragment newInstance(String markNo, String name, int inputMode) {
        return newInstance(markNo, name, inputMode, false);
    }

    /**
     * Everything is kept in the fragment arguments, which onCreateView and confirm read back.
     */
    public static HangMarkNoInputFragment newInstance(String markNo, String name, int inputMode, boolean hang) {
        HangMarkNoInputFragment fragment = new HangMarkNoInputFragment();
        Bundle args = new Bundle();
        args.putString("markNo", markNo);
        args.putString("name", name);
        args.putInt("inputMode", inputMode);
        args.putBoolean("hang", hang);
        fragment.setArguments(args);
        return fragment;
    }

    /** For hanging: the note first, then the preset mark number. */
    public static HangMarkNoInputFragment newHangInstance(String name, String markNo, int inputMode, boolean hang) {
        // Only the parameter order differs from newInstance; the values stored are the same.
        return newInstance(markNo, name, inputMode, hang);
    }

    /** The next serial number: one above the largest numeric mark of the hung orders, three digits. */
    public static String generateMarkNo() {
        int max = 0;
        for (HangReceipt receipt : AppState.hangReceipts) {
            String markNo = receipt.getMarkNO();
            // Only marks of one to nine digits count, so parseInt cannot overflow int, and marks
            // such as "A3" or "T12" are skipped.
            if (markNo != null && markNo.matches("\\d{1,9}")) {
                max = Math.max(max, Integer.parseInt(markNo));
            }
        }
        // With marks "007", "12" and "A3" the largest is 12, giving "013". With no numeric mark it
        // gives "001". %03d pads to three digits but does not cut, so 999 is followed by "1000".
        return String.format("%03d", max + 1);
    }

    /** The mark of a sale hung without one. */
    public static String getDefaultMark() {
        return generateMarkNo();
    }

    public void setOnMarkNoInputListener(OnMarkNoInputListener listener) {
        this.onMarkNoInputListener = listener;
    }

    public void setCallback(HangMarkCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hang_mark_no_input, container, false);
        markNoEt = view.findViewById(R.id.markno_et);
        nameEt = view.findViewById(R.id.name_et);
        markNoEt.setText(getArguments().getString("markNo"));
        nameEt.setText(getArguments().getString("name"));
        // Cancel leaves through the activity's back handling, so what that activity does on back
        // is what closes the input.
        view.findViewById(R.id.cancel_btn).setOnClickListener(v -> getActivity().onBackPressed());
        view.findViewById(R.id.ok_btn).setOnClickListener(v -> confirm());
        return view;
    }

    private void confirm() {
        String no = markNoEt.getText().toString().trim();
        String name = nameEt.getText().toString().trim();
        if (TextUtils.isEmpty(no)) {
            // In mode 1 an empty number keeps the input open with a toast. Any other mode fills in
            // the next serial number.
            if (getArguments().getInt("inputMode") == 1) {
                showToast(R.string.hang_mark_no_required);
                return;
            }
            no = generateMarkNo();
        }
        // When both listeners are set, both are called, OnMarkNoInputListener first.
        if (onMarkNoInputListener != null) {
            onMarkNoInputListener.onInput(no, name, null);
        }
        if (callback != null) {
            callback.onConfirm(no, name, null);
        }
    }
}
