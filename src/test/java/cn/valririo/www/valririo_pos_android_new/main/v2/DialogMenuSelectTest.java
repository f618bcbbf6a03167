/*
 * Tests the entries of the production home: the "其他" dialog and the AI entry. Each tapEntry call
 * opens a fresh home, waits until the folder label shows the expected entry count, and taps one
 * entry. The test then checks for a toast, a dialog, or the class of the started activity. The
 * dashboard type on the server decides the count: three entries by default, four when type is 1.
 * The AI test toggles the ai.service system property and reloads AiServiceState, and it resets
 * both afterwards.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static cn.valririo.www.valririo_pos_android_new.main.v2.MakeActivityTest.text;
import static cn.valririo.www.valririo_pos_android_new.main.v2.StoreOrderActivityTest.openMenu;
import static cn.valririo.www.valririo_pos_android_new.main.v2.StoreOrderActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ai.sync.AiServiceState;
import app.config.GlobalConfig;
import cloud.CloudServer;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.main.v2.ai.AiActivity;
import cn.valririo.www.valririo_pos_android_new.main.v2.allocationPlan.DialogRequestTemplateGroup;
import cn.valririo.www.valririo_pos_android_new.main.v2.receiveAllocationPlan.ReceiveAllocationPlanListActivity;
import cn.valririo.www.valririo_pos_android_new.main.v2.requestDistribution.RequestDistributionListActivity;
import settings.AiSettings;

/** The production home's "other" functions (DialogMenuSelect): each entry opens its function. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class DialogMenuSelectTest {
    private CloudServer server;
    private final String appType = GlobalConfig.appType;

    @Before
    public void startServer() throws Exception {
        server = startCloud();
        // The static dashboard is cleared, so each home loads it again from the server.
        AiSettings.kitchenDashBoard = null;
    }

    @After
    public void stopServer() {
        server.stop();
        GlobalConfig.appType = appType;
    }

    /** Opens the home's "other" dialog of a kitchen with that many entries and taps the entry at the position. */
    static MenuActivity tapEntry(int entries, int position) throws Exception {
        MenuActivity menu = openMenu();
        // The folder label carries the entry count, so waiting for "其他（n）" also waits for the
        // dashboard that decides n.
        waitFor(() -> text(menu.getWindow().getDecorView(), R.id.menu_folder_tv).equals("其他（" + entries + "）"));
        menu.findViewById(R.id.menu_folder_ll).performClick();
        // The folder opens a DialogMenuSelect, and the wait on its list makes sure every entry is
        // bound before one is clicked.
        RecyclerView list = ((DialogMenuSelect) ShadowDialog.getLatestDialog()).findViewById(R.id.menu_rv);
        waitFor(() -> list.getChildCount() == entries);
        list.getChildAt(position).performClick();
        return menu;
    }

    @Test
    public void centralKitchenEntriesOpenTheirFunctions() throws Exception {
        tapEntry(3, 0);
        // the flow-in application needs the new flow-request service, which the store has not opened
        assertEquals("请先开通新版要货服务", ShadowToast.getTextOfLatestToast());
        // Each tapEntry opens a new home, so the second and third taps do not depend on what the
        // first left open.
        tapEntry(3, 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogRequestTemplateGroup);
        MenuActivity menu = tapEntry(3, 2);
        assertEquals(ReceiveAllocationPlanListActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backKitchenAlsoDistributesStoreRequests() throws Exception {
        // Setting dashboard type 1 adds a fourth entry, and position 1 then opens store-request
        // distribution.
        server.table("kitchenDashboards").get(0).getAsJsonObject().addProperty("type", 1);
        MenuActivity menu = tapEntry(4, 1);
        assertEquals(RequestDistributionListActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aiEntryOpensTheAiScreenOnlyWhileTheAiServiceRuns() throws Exception {
        MenuActivity menu = openMenu();
        menu.findViewById(R.id.menu_ai_ll).performClick();
        // With the service off, the entry only shows a toast and starts nothing.
        assertEquals("AI服务不可用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());

        System.setProperty("ai.service", "true");
        try {
            // The service state is reloaded after the property is set, because the property is
            // read on load.
            AiServiceState.loadAfterAiSettings();
            // aiUseType is set to 3 first, so the checks below can show that the click sends 0 and
            // also writes 0 back to AiSettings.
            AiSettings.aiUseType = 3;
            menu.findViewById(R.id.menu_ai_ll).performClick();
            Intent ai = shadowOf(menu).getNextStartedActivity();
            assertEquals(AiActivity.class.getName(), ai.getComponent().getClassName());
            assertEquals(0, ai.getIntExtra("aiUseType", -1));
            assertEquals(0, AiSettings.aiUseType);
        } finally {
            // The property is cleared and the state reloaded in finally, so later tests see the
            // service off even when an assertion fails.
            System.clearProperty("ai.service");
            AiServiceState.loadAfterAiSettings();
        }
    }
}
