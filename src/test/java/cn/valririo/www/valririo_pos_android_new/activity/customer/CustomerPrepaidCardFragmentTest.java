/*
 * Checks how the card fragment sorts a member's cards under three tabs and labels each row. Two
 * card rules are written to the local database, five cards are handed to the fragment inside
 * SettingActivity, and shown clicks a tab, lays the list out and reads each row back. The five
 * cards cover each case: enabled with balance, zero balance, disabled, and a rule that has ended
 * with and without the card's own end date. forgetClicks resets ClickUtil after each test.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.db.DbHelper;
import cn.valririo.www.mo.PrepaidCard;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCustomer;

/** A customer's shopping cards on the card page: usable, used-up and invalid cards under their tabs. */
@RunWith(RobolectricTestRunner.class)
public class CustomerPrepaidCardFragmentTest {

    /**
     * Set by the test before shown is called.
     */
    private SettingActivity screen;

    @After
    public void forgetClicks() {
        ClickUtil.reset(); // the click times stay in the shared sandbox, ahead of the next test's clock
    }

    private static PrepaidCard card(String json) {
        return new Gson().fromJson(json, PrepaidCard.class);
    }

    private static void idle() {
        // Runs posted work that falls due within one second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The card numbers the list shows, each with its balance or status text. */
    private List<String> shown(int tab) {
        screen.findViewById(tab).performClick();
        idle();
        ViewGroup list = screen.findViewById(R.id.list_rv);
        // The list has no children until it is measured and laid out; a fixed 800 by 1200 gives it
        // room for every row here.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1200);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView value = row.findViewById(R.id.balance_value_tv);
            // Rows for cards that are not usable hide the balance, so the status text is read
            // instead, e.g. B2 gives its used-up label.
            TextView state = value.getVisibility() == View.VISIBLE ? value : row.findViewById(R.id.status_tv);
            rows.add(((TextView) row.findViewById(R.id.card_number_tv)).getText() + " "
                    + ((TextView) row.findViewById(R.id.card_name_tv)).getText() + " " + state.getText());
        }
        return rows;
    }

    @Test
    public void cardsAreSortedUnderTheirTabsAndARuleDatesACardWithoutItsOwn() {
        // Both rules are enabled; rule 7 ends far in the future and rule 8 has already ended.
        DbHelper.getDatabase().execSQL("INSERT INTO prepaidcardrule (uid, name, cardAmount, endDateTime, enable)"
                + " VALUES (?, ?, ?, ?, 1), (?, ?, ?, ?, 1)",
                new Object[]{7, "百元卡", 100, "2999-01-01 00:00:00", 8, "旧卡", 50, "2000-01-01 00:00:00"});
        List<PrepaidCard> cards = Arrays.asList(
                card("{cardNumber:'A1', balance:30, enable:1, ruleUid:7}"),
                card("{cardNumber:'B2', balance:0, enable:1, ruleUid:7}"),
                card("{cardNumber:'C3', balance:20, enable:0, ruleUid:7}"),
                card("{cardNumber:'D4', balance:40, enable:1, ruleUid:8}"),
                card("{cardNumber:'E5', balance:40, enable:1, ruleUid:8, endDateTime:'2999-01-01 00:00:00'}"));
        // The activity is opened with the target extra this test uses, then the card fragment is
        // shown inside it.
        screen = Robolectric.buildActivity(SettingActivity.class, new Intent().putExtra("target", 1002)).setup().get();
        screen.showFragment(CustomerPrepaidCardFragment.newInstance(new SdkCustomer(), cards));
        idle();

        // A1 has a balance on a live rule; E5's own end date outlasts the ended rule 8, so it
        // stays usable under that rule's name.
        assertEquals(Arrays.asList("A1 百元卡 30.00", "E5 旧卡 40.00"), shown(R.id.all_tab));
        // B2 is enabled but its balance is 0.
        assertEquals(Arrays.asList("B2 百元卡 已用完"), shown(R.id.used_up_tab));
        // C3 is disabled, and D4 falls back to rule 8's past end date.
        assertEquals(Arrays.asList("C3 百元卡 已失效", "D4 旧卡 已失效"), shown(R.id.expired_tab));

        // view_list opens the store's card rules as the newest fragment, where both rules are
        // listed, the first as its name and the amount 100.00.
        screen.findViewById(R.id.view_list).performClick();
        idle();
        ListView storeCards = (ListView) screen.getSupportFragmentManager().getFragments()
                .get(screen.getSupportFragmentManager().getFragments().size() - 1).getView();
        assertEquals(2, storeCards.getAdapter().getCount());
        assertEquals("百元卡  100.00", storeCards.getAdapter().getItem(0));
    }
}
