/*
 * Loads the cloud's notices and the stored service expiries into the message counts, then checks
 * the message centre's expiry count and the SMS-balance warning dialog. The order matters: the
 * notices must finish loading, through the callback and the await, before updateServiceExpireCount
 * recounts. Only after that are the centre and the dialog built, so they read the updated
 * AppState.messageData.
 */
package cn.valririo.www.valririo_pos_android_new.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import api.ApiConfig;
import app.config.AppState;
import app.db.ServiceExpireDao;
import callback.OperationCallback;
import cloud.CloudServer;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.ServiceExpireVo;
import message.MessageReminder;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivityTest.await;

/** The message centre's counts and the SMS-balance warning, from the cloud's notices and the stored service expiries. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    @Test
    public void expiryCountedAndSmsBalanceWarned() throws Exception {
        // start(0) is given no fixed port; the test uses the address the server reports through
        // getUrl.
        CloudServer server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        // finally stops the server even when an assertion fails.
        try {
            ApiConfig.setServer(server.getUrl());
            // Stores one SMS service expiry parsed from JSON, the stored service the count below
            // includes.
            ServiceExpireDao.getInstance().insert(JsonUtil.getGson().fromJson(
                    "{\"vipTypeNumber\":\"SMS\",\"expireDate\":\"2020-01-01\"}", ServiceExpireVo.class));
            AtomicBoolean loaded = new AtomicBoolean();
            // error is left empty, so a failed load leaves loaded false and the await below does
            // not pass.
            MessageReminder.requestNotifyList(new OperationCallback() {
                @Override
                public void success() {
                    loaded.set(true);
                }

                @Override
                public void error(String message) {
                }
            });
            await(loaded::get);
            // Called after the notices have loaded, so the count takes in both the notices and the
            // stored expiries.
            MessageReminder.updateServiceExpireCount();

            MessageCenterActivity centre = Robolectric.setupActivity(MessageCenterActivity.class);
            // the SMS notice (type 2) and the stored service, plus the expired one where operation is allowed
            int expiry = AppState.messageData.getmMsgServiceExpireCount();
            // A lower bound rather than an exact number, because one more expired service may be
            // counted where operation is allowed.
            assertTrue(expiry >= 2);
            assertTrue(((TextView) centre.findViewById(R.id.count_tv)).getText().toString().contains("服务到期 " + expiry));

            SMSRechargeWarningDialogFragment warning = SMSRechargeWarningDialogFragment.Companion.newInstance();
            warning.show(centre);
            // Idling lets the dialog be created and bound before its text is read.
            shadowOf(Looper.getMainLooper()).idle();
            // The remaining balance of 20 in the message comes from the seeded cloud data.
            assertEquals("短信余额不足，仅剩20条，请及时充值",
                    ((TextView) warning.getDialog().findViewById(R.id.msg_tv)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
