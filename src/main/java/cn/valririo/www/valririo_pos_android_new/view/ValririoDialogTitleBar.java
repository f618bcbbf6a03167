package cn.valririo.www.valririo_pos_android_new.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * A pop-up's title bar: the title in the middle and a close button (close_btn) on the right, which
 * the pop-up wires itself.
 */
public class ValririoDialogTitleBar extends RelativeLayout {
    private final TextView titleTv;

    public ValririoDialogTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.valririo_dialog_title_bar, this, true);
        titleTv = findViewById(R.id.title_tv);
    }

    public void setTitleName(String title) {
        titleTv.setText(title);
    }
}
