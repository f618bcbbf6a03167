/*
 * Checks that the permission dialog hands a cashier to its callback only when the server knows the
 * job number and password and that cashier holds the permission the dialog was opened for. Each
 * test gets a server started from the seed file, with ApiConfig pointed at it, and the server is
 * stopped afterwards. submit types the credentials, clicks OK and keeps the main looper running
 * until the dialog's OK button is enabled again, the dialog is gone, or a deadline passes.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import api.ApiConfig;
import app.config.AppState;
import cloud.CloudServer;
import cn.valririo.www.valririo_pos_android_new.base.BaseScreenTest;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;

/** The auth dialog asks the cloud for the cashier and lets the action through only with the permission. */
@RunWith(RobolectricTestRunner.class)
public class AuthDialogFragmentTest {
    /**
     * Permission the dialog is opened for: cashier 1002 is refused it below, while cashier 1001
     * passes.
     */
    private static final long VIEW_STOCK_COST = 1376879633495704861L;
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        // The URL is read from the started server, so the dialog's requests reach this server.
        ApiConfig.setServer(server.getUrl());
        // AppState.sdkUser is global, so each test sets the same signed-in account parsed from
        // JSON.
        AppState.sdkUser = new Gson().fromJson("{\"userId\":1001,\"account\":\"demo\"}", SdkUser.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void submit(AuthDialogFragment dialog, String jobNumber, String password) throws InterruptedException {
        ((EditText) dialog.getDialog().findViewById(R.id.job_number_et)).setText(jobNumber);
        ((EditText) dialog.getDialog().findViewById(R.id.password_et)).setText(password);
        dialog.getDialog().findViewById(R.id.ok_btn).performClick();
        // The 30 second deadline ends the wait even if no answer ever comes, so the test cannot
        // hang.
        long end = System.currentTimeMillis() + 30000;
        while (dialog.getDialog() != null && dialog.getDialog().findViewById(R.id.ok_btn).isEnabled() == false
                && System.currentTimeMillis() < end) {
            // Robolectric's main looper is paused, so posted work such as handling the reply only
            // runs when idled here; the sleep gives background threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs whatever was posted after the loop stopped, such as the dismissal.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void letsTheActionThroughOnlyForACashierWithThePermission() throws Exception {
        BaseScreenTest.Screen screen = Robolectric.buildActivity(BaseScreenTest.Screen.class).setup().get();
        AtomicReference<SdkCashier> authorized = new AtomicReference<>();
        // The callback stores the approved cashier, so authorized stays null until a check passes.
        AuthDialogFragment dialog = AuthDialogFragment.newInstance(VIEW_STOCK_COST);
        dialog.setCallback(authorized::set);
        dialog.show(screen);

        // A known job number with the wrong password gives the credential error.
        submit(dialog, "1001", "0000");
        assertEquals("工号或密码错误", dialog.getError().toString());

        // Right credentials but no permission: the error is shown, nothing reaches the callback
        // and the dialog stays up.
        submit(dialog, "1002", "5678");
        assertEquals("该员工没有此权限", dialog.getError().toString());
        assertNull(authorized.get());
        assertTrue(dialog.isShowing());

        // The cashier with the permission reaches the callback, and the dialog is removed from its
        // fragment manager.
        submit(dialog, "1001", "1234");
        assertEquals("店长", authorized.get().getName());
        assertFalse(dialog.isAdded());
    }
}
