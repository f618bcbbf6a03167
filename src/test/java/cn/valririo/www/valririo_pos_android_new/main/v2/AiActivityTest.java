package cn.valririo.www.valririo_pos_android_new.main.v2;

import static cn.valririo.www.valririo_pos_android_new.main.v2.StoreOrderActivityTest.openMenu;
import static cn.valririo.www.valririo_pos_android_new.main.v2.StoreOrderActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;

import api.ApiConfig;
import app.config.AppState;
import app.config.GlobalConfig;
import cloud.CloudServer;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.process.v1.WorkSheet;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.main.v2.ai.AiActivity;
import settings.AiSettings;

/** The production AI screen, opened from the home's AI entry with an AI recogniser attached (ai.service). */
@RunWith(RobolectricTestRunner.class)
public class AiActivityTest {
    private CloudServer server;
    private final String appType = GlobalConfig.appType;

    @BeforeClass
    public static void attachRecogniser() {
        System.setProperty("ai.service", "true");
    }

    @AfterClass
    public static void detachRecogniser() {
        System.clearProperty("ai.service");
    }

    @Before
    public void startServer() throws Exception {
        server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        ApiConfig.setServer(server.getUrl());
        AppState.cashierData = new CashierData();
        AiSettings.kitchenDashBoard = null;
    }

    @After
    public void stopServer() {
        server.stop();
        GlobalConfig.appType = appType;
    }

    @Test
    public void aiScreenSaysNothingIsRecognisedAndTakesARecognisedProductToItsWorkSheet() throws Exception {
        MenuActivity menu = openMenu();
        menu.findViewById(R.id.menu_ai_ll).performClick();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals(AiActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(0, opened.getIntExtra("aiUseType", -1));
        AiActivity screen = Robolectric.buildActivity(AiActivity.class, opened).setup().get();
        waitFor(() -> screen.findViewById(R.id.ai_state_tv) != null);
        assertEquals("未接入AI识别，未识别到商品", ((TextView) screen.findViewById(R.id.ai_state_tv)).getText().toString());

        // a recognised product made by one open sheet goes straight to that sheet's make screen, with the product
        ArrayList<Product> recognised = new ArrayList<>();
        recognised.add(new Product(new SdkProduct(911), BigDecimal.ONE));
        screen.loadWorkSheets(recognised);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent make = shadowOf(screen).getNextStartedActivity();
        assertEquals(MakeActivity.class.getName(), make.getComponent().getClassName());
        assertEquals("JG20261216004", ((WorkSheet) make.getSerializableExtra("workSheet")).getBillNo());
        assertEquals(2, make.getIntExtra("fromType", -1));
        assertEquals(911, ((ArrayList<Product>) make.getSerializableExtra("aiProducts")).get(0).getSdkProduct().getUid());
    }
}
