/*
 * Robolectric checks of the settings activity. A language chosen in the pop-up list is written to
 * both GlobalConfig and DeviceSettings and switches the locale helper. A menu tap shows the
 * matching page as currentFragment. The amount-limit page keeps the stored minimum discount when
 * submitted under an English language setting.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config.GlobalConfig;
import app.hang.DeviceSettings;
import cn.valririo.www.util.LocaleUtil;

/** Language choice (the till switches to the language picked and keeps it) and the settings screen's pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @Test
    public void pickedLanguageTakenAndKept() {
        SettingActivity screen = Robolectric.setupActivity(SettingActivity.class);
        PopLanguageChooseFragment fragment = new PopLanguageChooseFragment(0, null);
        // Pages are put on the screen with showFragment, and idling the main looper commits the
        // transaction.
        screen.showFragment(fragment, false);
        shadowOf(Looper.getMainLooper()).idle();

        // Position 1 of the list picks zh_HK, which is checked below in the global config, the
        // stored device setting and the locale helper.
        shadowOf((ListView) fragment.getView()).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("zh_HK", GlobalConfig.language);
        assertEquals("zh_HK", DeviceSettings.getLanguage());
        assertTrue(LocaleUtil.isHongKongLocale());
    }

    @Test
    public void settingsMenuOpensItsPages() {
        SettingActivity screen = Robolectric.setupActivity(SettingActivity.class);
        ListView menu = screen.findViewById(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.id.list_view);

        // Menu position 2 opens MaxAmountErrorSetFragment, the same page SettingPagesTest reaches
        // with open(2).
        shadowOf(menu).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.currentFragment instanceof MaxAmountErrorSetFragment);
    }

    @Test
    public void minDiscountShownAsTheTakenOffPartIsKeptWhenThePageIsLeft() {
        String language = GlobalConfig.language;
        try {
            // Limits of 500 maximum and 85 minimum discount are stored before the screen is built,
            // so the page reads them.
            DeviceSettings.setMaxAmountError(new java.math.BigDecimal(500));
            DeviceSettings.setMinDiscountError(new java.math.BigDecimal(85));
            SettingActivity screen = Robolectric.setupActivity(SettingActivity.class);
            // an English till enters discounts as the part taken off: the stored 85% shows as 15
            GlobalConfig.language = "en";
            MaxAmountErrorSetFragment page = new MaxAmountErrorSetFragment();
            screen.showFragment(page, false);
            shadowOf(Looper.getMainLooper()).idle();

            // Submitting without edits must convert the shown 15 back (100 − 15 = 85); the
            // assertion checks that the stored value did not become 15.
            page.validateAndSubmit();

            assertEquals(0, new java.math.BigDecimal(85).compareTo(DeviceSettings.getMinDiscountError()));
        } finally {
            // GlobalConfig.language is static, so its previous value is put back even when an
            // assertion fails.
            GlobalConfig.language = language;
        }
    }
}
