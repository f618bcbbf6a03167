package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.db.LabelTemplateDao;
import app.db.SyncUserConfigDao;
import app.hang.DeviceSettings;
import cn.leapad.valririo.sync.entity.SyncUserConfig;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;

@RunWith(RobolectricTestRunner.class)
public class GlobalConfigLoadTest {

    private static void syncedConfig(int type, String value) {
        SyncUserConfig config = new SyncUserConfig();
        config.setConfigTypeNumber(type);
        config.setConfigValue(value);
        SyncUserConfigDao.getInstance().insert(config);
    }

    @Test
    public void startLoadsTheSettingsFromEmptyPreferences() {
        // ManagerApp.onCreate has run loadAppSettings on empty preferences and an empty database.
        assertEquals("58mm", GlobalConfig.paperWidth);
        assertTrue(GlobalConfig.isW58Kitchen);
        assertEquals("zh_CN", GlobalConfig.language);
        assertEquals(1, GlobalConfig.J);
        assertEquals(0, GlobalConfig.fun);
        assertNotNull(CurrencyConfig.symbol);
        assertEquals(0, AppState.deliverBeans.get(0).getType());
        // The 2801 row is seeded from the device value on the first load.
        assertNotNull(SyncUserConfigDao.getInstance().queryByType(2801));
    }

    @Test
    public void aSettingWrittenThroughDeviceSettingsIsReadBackAfterARestart() {
        DeviceSettings.setPaperWidth("80mm");
        // What a new start reads: the same preferences file, then the loader.
        assertEquals("80mm", RuntimeEnvironment.getApplication()
                .getSharedPreferences("device_settings", Context.MODE_PRIVATE).getString("paperWidth", null));
        GlobalConfig.loadAppSettings();
        assertEquals("80mm", GlobalConfig.paperWidth);
        // Kitchen width follows the receipt width while its own selection is 0.
        assertFalse(GlobalConfig.isW58Kitchen);
    }

    @Test
    public void syncedConfigRowsAreAppliedByTypeAtLoad() {
        syncedConfig(107, "12");
        syncedConfig(146, "0,2");
        GlobalConfig.loadAppSettings();
        assertEquals(Integer.valueOf(12), GlobalConfig.t6);
        // Case 146 appends a bean per non-zero type after the reset's merchant entry.
        assertEquals(0, AppState.deliverBeans.get(0).getType());
        assertEquals(2, AppState.deliverBeans.get(AppState.deliverBeans.size() - 1).getType());
    }

    @Test
    public void labelLoadPicksTheDefaultTemplateAndStoresItsUid() {
        SdkLabelPrintingTemplate other = new SdkLabelPrintingTemplate();
        other.setUid(5);
        other.setLabelType(1);
        LabelTemplateDao.getInstance().insert(other);
        SdkLabelPrintingTemplate def = new SdkLabelPrintingTemplate();
        def.setUid(7);
        def.setLabelType(1);
        def.setIsDefault(1);
        LabelTemplateDao.getInstance().insert(def);

        GlobalConfig.loadLabelTemplates();
        assertEquals(7L, GlobalConfig.labelTemplate.getUid());
        // The pick is written back and read by the next load.
        assertEquals(7L, DeviceSettings.getLabelTemplateUid());
        GlobalConfig.loadLabelTemplates();
        assertEquals(7L, GlobalConfig.labelTemplate.getUid());
    }
}
