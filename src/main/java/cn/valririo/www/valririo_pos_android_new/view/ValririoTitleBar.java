package cn.valririo.www.valririo_pos_android_new.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * A screen's title bar: back on the left, the page name in the middle, an action and a close button on the right.
 */
public class ValririoTitleBar extends RelativeLayout {
    private final TextView backTv;
    private final TextView titleTv;
    private final TextView action1Tv;
    private final View closeBtn;
    private final TextView helpTv;

    public ValririoTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.valririo_title_bar, this, true);
        backTv = findViewById(R.id.back_tv);
        titleTv = findViewById(R.id.title_tv);
        action1Tv = findViewById(R.id.action1_tv);
        closeBtn = findViewById(R.id.close_btn);
        helpTv = findViewById(R.id.help_tv);
    }

    public void setPageName(int strId) {
        titleTv.setText(strId);
    }

    public void setTitleName(String title) {
        titleTv.setText(title);
    }

    public TextView getBackTv() {
        return backTv;
    }

    public TextView getAction1Tv() {
        return action1Tv;
    }

    public View getCloseBtn() {
        return closeBtn;
    }

    /** The help action; hidden until a screen asks for it. */
    public TextView getHelpTv() {
        helpTv.setVisibility(VISIBLE);
        return helpTv;
    }
}
