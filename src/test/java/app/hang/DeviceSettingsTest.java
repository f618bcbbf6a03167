package app.hang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.GlobalConfig;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {

    @Test
    public void shortAndReadableNamesOfOneSettingReachTheSameEntry() {
        // Screens write the scale port by name; GlobalConfig reads it as N7 into I1.
        DeviceSettings.setScalePort("/dev/ttyS3");
        assertEquals("/dev/ttyS3", DeviceSettings.N7());
        assertEquals("/dev/ttyS3", DeviceSettings.getScalePort());
        GlobalConfig.loadAppSettings();
        assertEquals("/dev/ttyS3", GlobalConfig.I1);
        // GlobalConfig writes the label size on reset; the label screen reads it by name.
        DeviceSettings.Te(60);
        assertEquals(60, DeviceSettings.getLabelWidth());
        DeviceSettings.saveLabelGap(3);
        assertEquals(3, DeviceSettings.B3());
    }

    @Test
    public void takeOutPlatformsAreOneListAndPrintCountIsPositionPlusOne() {
        assertFalse(DeviceSettings.isMeituanWaimaiEnabled());
        DeviceSettings.Bk("ELEME_WAIMAI,MEITUAN_WAIMAI");
        assertTrue(DeviceSettings.isMeituanWaimaiEnabled());
        assertFalse(DeviceSettings.isUberEatsEnabled());
        DeviceSettings.setPrintCountPosition(1);
        assertEquals(2, DeviceSettings.getPrintCount());
        // A null text removes the entry, so the getter's default answers again.
        DeviceSettings.Ah("关闭");
        assertEquals("关闭", DeviceSettings.getRecognitionMode());
        DeviceSettings.Ah(null);
        assertEquals("", DeviceSettings.getRecognitionMode());
    }
}
