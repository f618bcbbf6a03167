/*
 * Drives the settings screen's pages through Robolectric. Each test opens a page by tapping its
 * menu position, types into the page's fields, then leaves it and checks three things: whether the
 * page closed, which toast showed and where the values ended up. Leaving goes through the
 * activity's back handling, and a page that refuses its input stays added, so back() also serves
 * as the validity check. The screen is rebuilt for every page opened and reaches the helpers
 * through a field. Stored settings live in static classes that later tests and the config loaders
 * read.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.AppState;
import app.config.EventBusHolder;
import app.config.GlobalConfig;
import app.hang.DeviceSettings;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkUser;
import print.standin.ReceiptPrinterStandIn;

/** The till's settings pages, shown on the settings screen as MainActivity opens it (extra "target"). */
@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest {

    /**
     * Activity built by the latest open() call; type() and back() look up views in it, so they
     * always act on the page opened last.
     */
    private SettingActivity screen;

    /** The page of the settings screen's menu entry at position, as tapped. */
    private BaseFragment open(int entry) {
        // A fresh activity each time, started with the same extra the main screen passes; setup()
        // takes it to resumed, so the menu list exists before it is tapped.
        screen = Robolectric.buildActivity(SettingActivity.class, new Intent().putExtra("target", 1002)).setup().get();
        ((ListView) screen.findViewById(R.id.list_view)).performItemClick(null, entry, entry);
        // The tap's fragment transaction is queued on the main looper; without idling, the lookup
        // in the content container below would find no page yet.
        idle();
        return (BaseFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as fragment transactions and toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Back on the page; true when the page closed. */
    private boolean back(BaseFragment page) {
        screen.onBackPressed();
        idle();
        // isAdded() turns false only once the fragment manager has removed the page, so a page
        // that rejected its input and stayed reports false here.
        return !page.isAdded();
    }

    @Test
    public void labelPagesSaveSizeAndOffsetsWhereThePrinterSetupAndTheConfigReadThem() {
        // Position 3 opens the label-format page; its width field starts at 40, the stored
        // setting.
        BaseFragment format = open(3);
        assertEquals("40", ((EditText) screen.findViewById(R.id.width_et)).getText().toString());
        type(R.id.width_et, "");
        // An empty width is refused with a toast and the page stays open.
        assertFalse(back(format));
        assertEquals("请输入标签宽度", ShadowToast.getTextOfLatestToast());
        type(R.id.width_et, "60");
        type(R.id.height_et, "0");
        assertFalse(back(format));
        assertEquals("标签高度不能为0", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt saved anything: the stored width is still the 40 shown at first.
        assertEquals(40, DeviceSettings.getLabelWidth());
        type(R.id.height_et, "45");
        type(R.id.gap_et, "3");
        // Width 60, height 45 and gap 3 pass the checks, so leaving saves them and closes the
        // page.
        assertTrue(back(format));

        // Position 4 is the offsets page; its three values are also saved when it is left.
        BaseFragment offsets = open(4);
        type(R.id.top_offset_et, "2");
        type(R.id.left_offset_et, "4");
        type(R.id.line_height_et, "6");
        assertTrue(back(offsets));

        // A signed-in user is set before refreshConfig, after which EventBusHolder carries the
        // label size the format page saved.
        SdkUser user = new SdkUser();
        user.setAccount("demo");
        user.setUserId(1L);
        AppState.sdkUser = user;
        ((ManagerApp) RuntimeEnvironment.getApplication()).refreshConfig();
        assertEquals(60, EventBusHolder.labelWidth);
        assertEquals(45, EventBusHolder.labelHeight);
        assertEquals(3, EventBusHolder.labelGap);
        // GlobalConfig.loadAppSettings reads the same stored values, so both config paths see the
        // numbers typed on the two pages.
        GlobalConfig.loadAppSettings();
        assertEquals(60, GlobalConfig.labelWidth);
        assertEquals(2, GlobalConfig.labelTopOffset);
        assertEquals(4, GlobalConfig.labelLeftOffset);
        assertEquals(6, GlobalConfig.labelLineHeight);
        assertEquals(45, GlobalConfig.labelHeight);
    }

    @Test
    public void amountLimitsAboveTheirCapsKeepThePageOpenElseAreSaved() {
        // Position 2 is the amount-limit page. With 10000 as the cap, 10000.01 keeps the page open
        // while 10000 is accepted.
        BaseFragment page = open(2);
        type(R.id.max_amount_et, "10000.01");
        assertFalse(back(page));
        type(R.id.max_amount_et, "10000");
        // A minimum discount of 101 is refused even alongside a valid amount, and nothing is
        // stored yet, as the null check shows.
        type(R.id.min_discount_et, "101");
        assertFalse(back(page));
        assertEquals(null, DeviceSettings.getMaxAmountError());
        // An empty discount is accepted and stored as zero.
        type(R.id.min_discount_et, "");
        assertTrue(back(page));
        // compareTo is used instead of equals because BigDecimal.equals also compares scale, so
        // 10000 and 10000.00 would differ.
        assertEquals(0, new BigDecimal(10000).compareTo(DeviceSettings.getMaxAmountError()));
        assertEquals(0, BigDecimal.ZERO.compareTo(DeviceSettings.getMinDiscountError()));
    }

    @Test
    public void markNumberBoundPageHandsBackWhatIsEntered() {
        List<SettingEvent> events = new ArrayList<>();
        // Collects every SettingEvent posted on the Otto bus while the page runs; it is
        // unregistered in finally so later tests do not keep a stale subscriber.
        Object listener = new Object() {
            @Subscribe
            public void onSettingEvent(SettingEvent event) {
                events.add(event);
            }
        };
        BusProvider.getInstance().register(listener);
        try {
            BaseFragment bound = open(0);
            // Position 0 is the mark-number bound page, prefilled with 9999.
            assertEquals("9999", ((EditText) screen.findViewById(R.id.markno_et)).getText().toString());
            // A bound of 1 is rejected with a toast; 500 closes the page, and the first event
            // posted has type 24 and carries 500.
            type(R.id.markno_et, "1");
            assertFalse(back(bound));
            assertEquals("最大取餐号输入有误，请重新输入", ShadowToast.getTextOfLatestToast());
            type(R.id.markno_et, "500");
            assertTrue(back(bound));
            assertEquals(24, events.get(0).getType());
            assertEquals(500, events.get(0).getValueInt());
        } finally {
            BusProvider.getInstance().unregister(listener);
        }
    }

    @Test
    public void startNumberEnteredIsTheOneThePayScreenShows() {
        BaseFragment start = open(1);
        // This page closes through its ok button rather than back; the entered "C15" is expected
        // to be stored as "C1".
        type(R.id.markno_et, "C15");
        screen.findViewById(R.id.ok_btn).performClick();
        idle();
        assertFalse(start.isAdded());
        assertEquals("C1", GlobalConfig.startNumber);
        // startNumber is static, so it is emptied for later tests.
        GlobalConfig.startNumber = "";
    }

    @Test
    public void kitchenPrinterPagePrintsATestPageAtTheIpAndRefusesABadOne() throws Exception {
        SdkUser user = new SdkUser();
        user.setAccount("demo");
        user.setUserId(1L);
        AppState.sdkUser = user;
        ((ManagerApp) RuntimeEnvironment.getApplication()).refreshConfig();
        ReceiptPrinterStandIn kitchen = new ReceiptPrinterStandIn("127.0.0.1", 5, 0, 32);
        EventBusHolder.printQueue.addPrinter(kitchen);

        BaseFragment page = open(5);
        // An address with three parts makes the test button show a toast, and back also refuses to
        // leave.
        type(R.id.ip_et, "127.0.0");
        screen.findViewById(R.id.test_btn).performClick();
        assertEquals("请输入正确的IP地址", ShadowToast.getTextOfLatestToast());
        assertFalse(back(page));
        type(R.id.ip_et, "127.0.0.1");
        idle();
        screen.findViewById(R.id.test_btn).performClick();
        // The click does not wait for the print, so the printer's text is polled every 25 ms, up
        // to 1200 rounds (30 s), until the cut mark appears.
        for (int i = 0; i < 1200 && !kitchen.getText().contains("[CUT]"); i++) {
            Thread.sleep(25);
        }
        assertTrue(kitchen.getText(), kitchen.getText().startsWith("打印测试\n"));
        assertTrue(back(page));
    }
}
