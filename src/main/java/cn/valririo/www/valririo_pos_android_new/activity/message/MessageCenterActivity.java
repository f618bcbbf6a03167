package cn.valririo.www.valririo_pos_android_new.activity.message;

import android.os.Bundle;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * The message centre MainActivity opens (request code 1070, extra "msgType"): it shows the print
 * history, the one message-centre page the first commit holds.
 */
public class MessageCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.message_content_fl, new PrintHistoryFragment())
                    .commitNow();
        }
    }
}
