/*
 * Signs in through the welcome screen against a cloud server started by startCloud(). It then
 * checks that the store's business begin time lands in the config database and that the print
 * templates land in GlobalConfig. The templates are cleared first, so the assertion can only pass
 * on what the sign-in brought, and the server is stopped after each run.
 */
package cn.valririo.www.valririo_pos_android_new.activity.dailySummary;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivityTest.await;
import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config.GlobalConfig;
import app.db.ConfigDbHelper;
import cloud.CloudServer;
import cn.leapad.valririo.sync.entity.SyncClientPrintTemplate;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** Signing in brings the store's statement settings and its print templates (the statement's type 13) to the till. */
@RunWith(RobolectricTestRunner.class)
public class StatementSettingsSyncTest {
    private CloudServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signInStoresTheStatementSettingsAndTemplate() throws Exception {
        server = startCloud();
        GlobalConfig.printTemplates = null;
        // Launches with the main action and an explicit component, as the app's entry screen would
        // be started.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)
                .setComponent(new ComponentName("cn.valririo.www.valririo_pos_android_new.kdsV2Process",
                        WelcomeActivity.class.getName()))).setup().get();
        ((EditText) welcome.findViewById(R.id.account_et)).setText("demo");
        ((EditText) welcome.findViewById(R.id.job_number_et)).setText("1001");
        ((EditText) welcome.findViewById(R.id.password_et)).setText("1234");
        // Login runs asynchronously, so the test waits for the welcome screen to finish before
        // reading what sign-in stored.
        welcome.findViewById(R.id.login_btn).performClick();
        await(welcome::isFinishing);

        // 06:00:00 is the begin time the seeded store carries; only the first config row is read.
        assertEquals("06:00:00", ConfigDbHelper.getInstance().query(null, null).get(0).getClientBusinessBeginTime());
        // get() throws if no template of type 13 arrived, which fails the test.
        SyncClientPrintTemplate template = GlobalConfig.printTemplates.stream().filter(t -> t.getTemplateType() == 13).findFirst().get();
        // The same template text that the daily statement test installs by hand.
        assertEquals("#{店名} #{日结单号}\n#item-收款统计\n#{项目} #{数量} #{金额}\n#item\n", template.getJsonData());
    }
}
