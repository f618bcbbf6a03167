/*
 * Asks for the sale's mark number in a pop-up. ButterKnife binds the title, field and buttons
 * right after inflation. Both buttons share one click handler that closes the pop-up and, for OK
 * only, returns the trimmed text.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * The mark (pickup) number of the sale: the number typed hands over to the result listener as
 * "markNo" (RESULT_OK); cancel only closes.
 */
public class MarkNoInputFragment extends BaseFragment {

    @BindView(R.id.title_tv)
    TextView markNoDescTv;
    @BindView(R.id.markno_et)
    EditText markNoEt;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_markno_input, container, false);
        // Binding has to come before the setText below, or markNoDescTv would still be null.
        ButterKnife.bind(this, rootView);
        markNoDescTv.setText(R.string.markno_input_title);
        return rootView;
    }

    @OnClick({R.id.cancel_btn, R.id.ok_btn})
    public void onViewClicked(View view) {
        // The pop-up closes first for both buttons; OK then sets the result, which may be an empty
        // string.
        closePopup();
        if (view.getId() == R.id.ok_btn) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("markNo", markNoEt.getText().toString().trim()));
        }
    }
}
