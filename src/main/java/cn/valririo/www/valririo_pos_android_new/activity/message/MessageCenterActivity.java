package cn.valririo.www.valririo_pos_android_new.activity.message;

import android.os.Bundle;
import android.widget.TextView;

import app.config.AppState;
import cn.valririo.www.mo.MessageData;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * The message centre MainActivity opens (request code 1070, extra "msgType"): the message counts the
 * till keeps (AppState.messageData: notices, birthdays, reminders, expiring products, stock, service
 * expiry, web orders) over the print history, the one message-centre page there is.
 */
public class MessageCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        MessageData counts = AppState.messageData;
        ((TextView) findViewById(R.id.count_tv)).setText(getString(R.string.message_center_counts,
                counts.getMsgSystemCount(), counts.getMsgBirthdayCount(), counts.getMsgRemindItemsCount() + counts.getMsgRemindTicketsCount(),
                counts.getMsgShelfLifeCount(), counts.getMsgStockCount(), counts.getmMsgServiceExpireCount(), counts.getMsgWebOrderCount()));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.message_content_fl, new PrintHistoryFragment())
                    .commitNow();
        }
    }
}
