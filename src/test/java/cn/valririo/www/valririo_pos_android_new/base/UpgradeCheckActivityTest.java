/*
 * Checks the update-checking base activity against a local cloud server. Once created, it fetches
 * the signed-in account's pinned update and offers it in a WarningDialogFragment, compares version
 * names as numbers, and then handles the download. Before each test the server is started, a user
 * is signed in by parsing JSON with Gson, and one pinned row for that account is added to the
 * userUpdateVersions table. The tests then vary the installed version, that row or the files the
 * server holds. The server is stopped after each test.
 */
package cn.valririo.www.valririo_pos_android_new.base;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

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
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkUser;

/** Opening a production home screen asks the cloud for the account's pinned update and offers it. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckActivityTest {
    private CloudServer server;

    /**
     * A minimal subclass that only sets the app theme before the base onCreate, so the activity
     * can be built alone; creating it is the only call the tests make to start the check.
     */
    public static class Home extends UpgradeCheckActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    @Before
    public void startServer() throws Exception {
        server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        ApiConfig.setServer(server.getUrl());
        // The signed-in account is demo with userId 1001, matching the account of the pinned row
        // below.
        AppState.sdkUser = new Gson().fromJson("{\"userId\":1001,\"account\":\"demo\",\"password\":\"123456\"}", SdkUser.class);
        JsonObject pinned = new JsonObject();
        pinned.addProperty("account", "demo");
        pinned.addProperty("clientType", "ANDROID_PAD_KDSV2PROCESS");
        pinned.addProperty("edition", "2.0");
        // The download URL points back at this server, which has no file there unless a test puts
        // one into server.files.
        pinned.addProperty("url", server.getUrl() + "/apk/2.0.apk");
        // The expiry lies far in the future, so the row stays current whenever the tests run.
        pinned.addProperty("expiredDateTime", "2999-01-01 00:00:00");
        pinned.addProperty("quiet", 0);
        pinned.addProperty("news", "修复了交班打印");
        server.table("userUpdateVersions").add(pinned);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void offersTheAccountsPinnedUpdate() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        WarningDialogFragment dialog = null;
        // The check answers asynchronously, so the loop idles the main looper and looks for the
        // dialog by its class-name tag every 10 ms, for up to 30 s.
        long end = System.currentTimeMillis() + 30000;
        while (dialog == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (WarningDialogFragment) home.getSupportFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName());
            Thread.sleep(10);
        }
        assertNotNull("no update offered", dialog);
        // The title, message and button texts are read from the dialog's views; the message is the
        // pinned row's news text.
        assertEquals("发现新版本", ((TextView) dialog.getDialog().findViewById(R.id.title_tv)).getText().toString());
        assertEquals("修复了交班打印", ((TextView) dialog.getDialog().findViewById(R.id.msg_tv)).getText().toString());
        assertEquals("立即更新", ((TextView) dialog.getDialog().findViewById(R.id.positive_btn)).getText().toString());
    }

    @Test
    public void offersAnUpdateWhoseVersionNumberHasMoreDigits() throws Exception {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // The installed version becomes 9.0 and the offered edition 10.0. A plain text comparison
        // would rank "10.0" below "9.0", so an offer shows that the parts are compared as numbers.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "9.0";
        // Edits the single row added in startServer, at index 0.
        server.table("userUpdateVersions").get(0).getAsJsonObject().addProperty("edition", "10.0");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        WarningDialogFragment dialog = null;
        long end = System.currentTimeMillis() + 30000;
        while (dialog == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (WarningDialogFragment) home.getSupportFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName());
            Thread.sleep(10);
        }
        assertNotNull("10.0 not offered over 9.0", dialog);
    }

    @Test
    public void aDownloadTheServerRefusesClosesTheProgressAndSaysSo() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        await(() -> home.getSupportFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName()) != null);
        WarningDialogFragment dialog = (WarningDialogFragment) home.getSupportFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName());
        dialog.getDialog().findViewById(R.id.positive_btn).performClick(); // no package at the url: 404
        // The failed download ends with a toast, and afterwards the update dialog is no longer
        // added.
        await(() -> "升级失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(home.getUpdateDialog().isAdded());
    }

    @Test
    public void theDownloadedPackageGoesToTheInstallerAsAContentUri() throws Exception {
        // Three bytes are enough for the served file, because the test only checks how the package
        // is handed on.
        server.files.put("apk/2.0.apk", new byte[]{1, 2, 3});
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        await(() -> home.getSupportFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName()) != null);
        WarningDialogFragment dialog = (WarningDialogFragment) home.getSupportFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName());
        dialog.getDialog().findViewById(R.id.positive_btn).performClick();
        // The install intent is started only after the download completes, so the test waits for
        // it.
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals("content", install.getData().getScheme());
        // Masking with the flag passes only when read permission is granted, whatever other flags
        // the intent carries.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
