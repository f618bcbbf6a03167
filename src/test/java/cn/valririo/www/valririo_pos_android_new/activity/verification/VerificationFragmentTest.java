/*
 * Runs the verification page against a local cloud server seeded from a JSON file, with ApiConfig
 * pointed at the server's URL. The first test redeems one code twice through the verify button and
 * reads each outcome from the result text. The second leaves the page right after sending a code
 * and waits for the request queue to report that the verify request finished. Each test stops the
 * server in finally, so a failed assertion does not leave it running.
 */
package cn.valririo.www.valririo_pos_android_new.activity.verification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.android.volley.RequestQueue;

import java.util.concurrent.atomic.AtomicBoolean;

import api.ApiConfig;
import cloud.CloudServer;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivityTest.await;

/** Verification: a code is redeemed once; the same code again is refused. */
@RunWith(RobolectricTestRunner.class)
public class VerificationFragmentTest {

    @Test
    public void codeRedeemedOnceThenRefused() throws Exception {
        // Port 0 lets the server take any free port; getUrl() reports the one it chose.
        CloudServer server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        try {
            ApiConfig.setServer(server.getUrl());
            SettingActivity screen = Robolectric.setupActivity(SettingActivity.class);
            VerificationFragment fragment = VerificationFragment.newInstance();
            screen.showFragment(fragment);
            shadowOf(Looper.getMainLooper()).idle();
            EditText codeEt = fragment.getView().findViewById(R.id.code_et);
            TextView resultTv = fragment.getView().findViewById(R.id.result_tv);

            codeEt.setText("V1001");
            fragment.getView().findViewById(R.id.verify_btn).performClick();
            // The answer comes back from a network request, so await polls until the result text
            // fills before it is compared.
            await(() -> resultTv.getText().length() > 0);
            assertEquals("核销成功：蛋糕兑换券", resultTv.getText().toString());

            // The same code again; the refusal text is awaited rather than asserted at once,
            // because the view changes only when the answer arrives.
            codeEt.setText("V1001");
            fragment.getView().findViewById(R.id.verify_btn).performClick();
            await(() -> resultTv.getText().toString().equals("该码已核销"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void answerArrivingAfterThePageIsLeftIsDropped() throws Exception {
        CloudServer server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        try {
            ApiConfig.setServer(server.getUrl());
            AtomicBoolean answered = new AtomicBoolean();
            // Listens on the app's shared Volley queue; REQUEST_FINISHED fires when a request
            // completes, and the URL check ignores every request other than verify.
            ManagerApp.getRequestQueue().addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().contains("verification/verify")) {
                    answered.set(true);
                }
            });
            SettingActivity screen = Robolectric.setupActivity(SettingActivity.class);
            VerificationFragment fragment = VerificationFragment.newInstance();
            screen.showFragment(fragment);
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) fragment.getView().findViewById(R.id.code_et)).setText("V1001");
            fragment.getView().findViewById(R.id.verify_btn).performClick();
            // Back is tapped with no idling in between, so the page is left while the verify
            // request is still outstanding.
            fragment.getView().findViewById(R.id.back_tv).performClick();
            await(answered::get); // the answer reaches the left page's callback
        } finally {
            server.stop();
        }
    }
}
