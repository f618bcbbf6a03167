package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.TableInputConfigVo;

/**
 * What a table order is committed with: the people count (typed in input mode 1, kept in mode 0), a
 * name, a remark and whether the kitchen slip prints. Confirm hands them to the callback.
 */
public class TableCommitInputFragment extends BaseFragment {

    public interface TableCommitCallback {
        void onConfirm(TableInputConfigVo selectedConfig);
    }

    private TableCommitCallback callback;
    private boolean nameVisible = true;
    private boolean remarkVisible = true;
    private boolean printVisible = true;
    private EditText peopleEt;
    private EditText nameEt;
    private EditText remarkEt;
    private CheckBox printCb;

    public static TableCommitInputFragment newInstance(int cnt, String title, int inputMode) {
        TableCommitInputFragment fragment = new TableCommitInputFragment();
        Bundle args = new Bundle();
        args.putInt("cnt", cnt);
        args.putString("title", title);
        args.putInt("inputMode", inputMode);
        fragment.setArguments(args);
        return fragment;
    }

    public void setNameVisible(boolean visible) {
        nameVisible = visible;
    }

    public void setRemarkVisible(boolean visible) {
        remarkVisible = visible;
    }

    public void setPrintVisible(boolean visible) {
        printVisible = visible;
    }

    /** This form has no guider choice: the order keeps the guiders it has. */
    public void setGuiderVisible(boolean visible) {
    }

    public void setCallback(TableCommitCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_table_commit_input, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.title_tv)).setText(args.getString("title"));
        peopleEt = view.findViewById(R.id.people_et);
        peopleEt.setText(String.valueOf(args.getInt("cnt")));
        peopleEt.setVisibility(args.getInt("inputMode") == 1 ? View.VISIBLE : View.GONE);
        nameEt = view.findViewById(R.id.name_et);
        nameEt.setVisibility(nameVisible ? View.VISIBLE : View.GONE);
        remarkEt = view.findViewById(R.id.remark_et);
        remarkEt.setVisibility(remarkVisible ? View.VISIBLE : View.GONE);
        printCb = view.findViewById(R.id.print_cb);
        printCb.setVisibility(printVisible ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.cancel_btn).setOnClickListener(v -> getActivity().onBackPressed());
        view.findViewById(R.id.ok_btn).setOnClickListener(v -> confirm());
        return view;
    }

    private void confirm() {
        String people = peopleEt.getText().toString().trim();
        int cnt = TextUtils.isEmpty(people) ? getArguments().getInt("cnt") : Integer.parseInt(people);
        TableInputConfigVo config = new TableInputConfigVo.Builder().peopleCnt(cnt)
                .name(nameEt.getText().toString().trim()).remark(remarkEt.getText().toString().trim())
                .print(!printVisible || printCb.isChecked()).build();
        getActivity().onBackPressed();
        if (callback != null) {
            callback.onConfirm(config);
        }
    }
}
