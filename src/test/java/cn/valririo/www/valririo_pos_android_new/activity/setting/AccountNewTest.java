/*
 * Checks the account page of the settings screen against a seeded CloudServer. The page is opened
 * from the last entry of the settings list. Uploading the device must add it to the server's
 * devices table and toast success, logging out must be refused while an order hangs, and restoring
 * must fail before any backup and succeed after one once confirmed. Results are read from the
 * latest toast, and the click helper moves the main looper's clock on a second before each click.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import api.ApiConfig;
import app.config.AppState;
import cloud.CloudServer;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkUser;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivityTest.await;

/** The account page, opened from the settings screen's list. */
@RunWith(RobolectricTestRunner.class)
public class AccountNewTest {
    private CloudServer server;
    /**
     * The settings activity is kept so the tests can reach its current fragment, its views and its
     * strings.
     */
    private SettingActivity screen;

    @Before
    public void openAccountPage() throws Exception {
        server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        ApiConfig.setServer(server.getUrl());
        SdkUser user = new SdkUser();
        user.setAccount("demo");
        AppState.sdkUser = user;
        // No hung orders at the start, so only the test that adds one sees logout refused.
        AppState.hangReceipts.clear();
        screen = Robolectric.setupActivity(SettingActivity.class);
        ListView menu = screen.findViewById(R.id.list_view);
        // The account page is the last entry of the settings list. The assertion below fails if it
        // is not.
        shadowOf(menu).performItemClick(menu.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.currentFragment instanceof AccountNew);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Idles the main looper for one second, clicks, then idles again, so the click's posted work
     * runs before the test reads the toast.
     */
    private void click(int id) {
        // a second later each time, so the page takes it as a new click
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deviceUploadedSwitchRefusedWhileOrdersHang() throws Exception {
        click(R.id.device_info_upload_btn);
        // the page's answer (its toast) comes after the cloud has the device
        await(() -> screen.getString(R.string.aicollect_upload_success).equals(ShadowToast.getTextOfLatestToast()));
        // The device row on the server must carry this device's uid from ClickUtil.getDeviceUid.
        assertEquals(ClickUtil.getDeviceUid(), CloudServer.text(server.table("devices").get(0).getAsJsonObject(), "deviceUid"));

        // A single hung receipt is enough for logout to be refused with account_logout_hang_error.
        // It is cleared afterwards, and @Before clears the list again anyway.
        AppState.hangReceipts.add(new HangReceipt());
        click(R.id.logout_tv);
        assertEquals(screen.getString(R.string.account_logout_hang_error), ShadowToast.getTextOfLatestToast());
        AppState.hangReceipts.clear();
    }

    @Test
    public void backedUpDataRestored() {
        // Restoring before any backup exists must report that no backup was found.
        click(R.id.restore_backup_tv);
        assertEquals(screen.getString(R.string.restore_backup_not_found), ShadowToast.getTextOfLatestToast());

        click(R.id.data_backup_tv);
        assertEquals(screen.getString(R.string.backup_success), ShadowToast.getTextOfLatestToast());
        click(R.id.restore_backup_tv);
        // After a backup, restore asks first: the confirmation is a WarningDialogFragment tagged
        // with its class name in the current fragment's child manager.
        WarningDialogFragment confirm = (WarningDialogFragment) screen.currentFragment.getChildFragmentManager()
                .findFragmentByTag(WarningDialogFragment.class.getName());
        // The positive button confirms, and the idle runs the restore before its toast is checked.
        confirm.getDialog().findViewById(R.id.positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.restore_success), ShadowToast.getTextOfLatestToast());
    }
}
