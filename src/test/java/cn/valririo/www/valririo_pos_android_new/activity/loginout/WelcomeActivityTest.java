/*
 * Signs in through the welcome screen against the cloud server and checks where each launcher
 * entry leads. The before-method starts a seeded server and resets the cashier data. The
 * after-method stops the server and restores the app type, because entering by the kds or
 * production entry switches it. startCloud, launch and signIn are public static helpers, and the
 * till tests call startCloud.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.ApiConfig;
import app.config.AppState;
import app.config.EventBusHolder;
import app.config.GlobalConfig;
import app.db.CategoryDao;
import app.db.DbHelper;
import app.db.ProductDao;
import cloud.CloudServer;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkProduct;

/** Signing in from the launcher entries against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private CloudServer server;
    /**
     * Captured when the test instance is created, so the teardown can put back the app type an
     * entry switched.
     */
    private final String appType = GlobalConfig.appType;

    @Before
    public void startServer() throws Exception {
        server = startCloud();
    }

    @After
    public void stopServer() {
        server.stop();
        GlobalConfig.appType = appType;
    }

    /** The cloud stand-in with the seed's data, the app pointed at it and no cashier signed in yet. */
    public static CloudServer startCloud() throws Exception {
        // Port 0 takes any free port, so the app is pointed at the URL the server reports.
        CloudServer server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        ApiConfig.setServer(server.getUrl());
        // A new CashierData leaves no cashier logged in, which the failed-sign-in test checks.
        AppState.cashierData = new CashierData();
        return server;
    }

    /**
     * Builds WelcomeActivity from an intent naming the given launcher entry inside the app's
     * package; the kds and production tests show the entry name alone switches the app's mode.
     */
    public static WelcomeActivity launch(String entry) {
        Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(
                "cn.valririo.www.valririo_pos_android_new.kdsV2Process",
                "cn.valririo.www.valririo_pos_android_new.activity.loginout." + entry));
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    /** Types the fields, taps the button and waits for the cloud's answer; returns the screen the app opened. */
    public static Intent signIn(WelcomeActivity activity, String account, String job, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.account_et)).setText(account);
        ((EditText) activity.findViewById(R.id.job_number_et)).setText(job);
        ((EditText) activity.findViewById(R.id.password_et)).setText(password);
        // While the request runs, the error text shows the logging-in message; the loop idles the
        // looper until that text changes, for up to 3000 passes of 10 ms. An error message ends it
        // as well as a success does.
        activity.findViewById(R.id.login_btn).performClick();
        String waiting = activity.getString(R.string.welcome_logging_in);
        TextView error = activity.findViewById(R.id.error_tv);
        for (int i = 0; i < 3000 && waiting.contentEquals(error.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Null when no screen was started, which the failure test relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tillCashierSignsInAndTheTillOpens() throws Exception {
        // Nulled so the non-null check at the end shows that sign-in built the print queue.
        EventBusHolder.printQueue = null;
        WelcomeActivity activity = launch("WelcomeActivity");
        Intent home = signIn(activity, "demo", "1001", "1234");
        assertEquals(WelcomeActivity.TILL_HOME, home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("店长", AppState.cashierData.getLoginCashier().getName());
        assertEquals("demo", AppState.sdkUser.getAccount());
        assertEquals("demo", ApiConfig.commonParams.get("account"));
        assertNotNull(EventBusHolder.printQueue);
    }

    @Test
    public void signInSyncsTheStoreCatalogueIntoTheLocalTables() throws Exception {
        // Empties the local tables first, so every product, category and config found afterwards
        // came from the sign-in sync.
        DbHelper.clearAll();
        assertNotNull(signIn(launch("WelcomeActivity"), "demo", "1001", "1234"));
        SdkProduct cookie = ProductDao.getInstance().findByBarcode("690000000006");
        assertEquals("散装曲奇", cookie.getName());
        assertTrue(cookie.isWeighting());
        assertTrue(ProductDao.getInstance().findByBarcode("690000000009").isCurrentProduct());
        assertEquals("面包", CategoryDao.getInstance().queryByUid(cookie.getCategoryUid()).getName());
        assertEquals("示例烘焙店", AppState.sdkUser.getCompany());
        assertEquals("现金", AppState.getPayMethodName(1));
        assertTrue(AppState.onlinePayCodes.contains(13));
        // the store's configs, which GlobalConfig applies
        assertEquals("0", app.db.SyncUserConfigDao.getInstance().queryByType(1098).getConfigValue());
    }

    @Test
    public void wrongPasswordOrEmptyFieldShowsTheErrorAndStays() throws Exception {
        WelcomeActivity activity = launch("WelcomeActivity");
        // A wrong password shows the cloud's error message and starts no screen.
        assertNull(signIn(activity, "demo", "1001", "9999"));
        assertEquals("工号或密码错误", ((TextView) activity.findViewById(R.id.error_tv)).getText().toString());
        // An empty account at the till entry is refused with the app's input_null message.
        assertNull(signIn(activity, "", "1001", "1234"));
        assertEquals(activity.getString(R.string.input_null), ((TextView) activity.findViewById(R.id.error_tv)).getText().toString());
        assertFalse(activity.isFinishing());
        // Neither attempt leaves a cashier logged in.
        assertNull(AppState.cashierData.getLoginCashier());
    }

    @Test
    public void kdsEntryIsTheProductionAppsKdsEdition() throws Exception {
        WelcomeActivity activity = launch(WelcomeActivity.KDS_ENTRY);
        assertTrue(GlobalConfig.isKdsV2Food());
        // The kds entry opens the same production home as the production entry.
        assertEquals(WelcomeActivity.PRODUCTION_HOME, signIn(activity, "demo", "1002", "5678").getComponent().getClassName());
    }

    @Test
    public void productionEntrySignsInByJobNumberAndOpensTheProductionMenu() throws Exception {
        WelcomeActivity activity = launch(WelcomeActivity.PRODUCTION_ENTRY);
        assertTrue(GlobalConfig.isKdsV2Process());
        EventBusHolder.printQueue = null;
        Intent home = signIn(activity, "demo", "1002", "5678");
        assertEquals(WelcomeActivity.PRODUCTION_HOME, home.getComponent().getClassName());
        // Job number 1002 signs in the cashier whose userId is 1001; the job number and the user
        // id are separate values.
        assertEquals(1001L, AppState.cashierData.getLoginCashier().getUserId());
        assertNotNull(EventBusHolder.printQueue);
    }

    @Test
    public void productionEntrySignsInByJobNumberWithoutAnAccount() throws Exception {
        WelcomeActivity activity = launch(WelcomeActivity.PRODUCTION_ENTRY);
        // The production entry accepts an empty account, unlike the till entry, which refuses it.
        Intent home = signIn(activity, "", "1002", "5678");
        assertEquals(WelcomeActivity.PRODUCTION_HOME, home.getComponent().getClassName());
        assertEquals(1001L, AppState.cashierData.getLoginCashier().getUserId());
    }
}
