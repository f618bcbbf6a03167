/*
 * Small input screen for a start number of at most two characters, taken from a resource string of
 * accepted characters. newInstance stores the starting text in the arguments, and onCreateView
 * configures the field and opens the keyboard. On OK, a type 1 SettingEvent carrying the text is
 * posted and the activity's back handling closes the screen. After that, resultListener, if set,
 * gets RESULT_OK with the same text under start_num_value. Cancel only goes back.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.ClickUtil;

public class MarkStartNumFragment extends BaseFragment {

    @BindView(R.id.title_tv)
    TextView markNoDescTv;
    @BindView(R.id.markno_et)
    EditText markNoEt;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;

    /**
     * A null value is stored as an empty string, so onCreateView never puts null into the field.
     */
    public static MarkStartNumFragment newInstance(String startNumValue) {
        MarkStartNumFragment instance = new MarkStartNumFragment();

        Bundle bundle = new Bundle();
        if (startNumValue == null) {
            startNumValue = "";
        }
        bundle.putString("start_num_value", startNumValue);
        instance.setArguments(bundle);

        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_markno_input, container, false);
        ButterKnife.bind(this, rootView);

        Bundle bundle = getArguments();
        //标签描述
        String startNum = bundle.getString("start_num_value");
        markNoDescTv.setText(getString(R.string.start_num));
        // setFilters replaces any filters set in the layout. The two-character cap applies to
        // typed, pasted and programmatically set text.
        markNoEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        markNoEt.setHint(R.string.start_num_hit);
        // The allowed characters come from a string resource. Reporting TYPE_CLASS_TEXT makes the
        // keyboard show a text layout rather than a number pad.
        markNoEt.setKeyListener(new DigitsKeyListener() {

            @Override
            protected char[] getAcceptedChars() {
                return getString(R.string.dst_alphabet_and_number).toCharArray();
            }

            @Override
            public int getInputType() {
                return android.text.InputType.TYPE_CLASS_TEXT;
            }
        });
        // This runs after the length filter is installed, so a longer initial value is cut to its
        // first two characters.
        markNoEt.setText(startNum);
        ClickUtil.showSoftInput(markNoEt);


        return rootView;
    }

    @Override
    public void onDestroyView() {
        ClickUtil.hideSoftInput(markNoEt);
        super.onDestroyView();
    }

    @OnClick({R.id.cancel_btn, R.id.ok_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                getActivity().onBackPressed();
                break;
            case R.id.ok_btn:
                // No validation happens here. An empty field is posted as an empty string.
                String startNum = markNoEt.getText().toString();
                SettingEvent event = new SettingEvent();
                event.setType(1);
                event.setValueString(startNum);
                BusProvider.getInstance().post(event);
                // The listener is notified after back navigation is requested, and receives the
                // same text that went into the event.
                getActivity().onBackPressed();
                if (resultListener != null) {
                    Intent intent = new Intent();
                    intent.putExtra("start_num_value",startNum);
                    resultListener.onResult(Activity.RESULT_OK, intent);
                }

                break;
        }
    }
}
