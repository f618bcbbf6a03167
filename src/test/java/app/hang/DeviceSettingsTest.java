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
        // Screens write the scale port by name; GlobalConfig reads it into currentScalePort.
        DeviceSettings.setScalePort("/dev/ttyS3");
        assertEquals("/dev/ttyS3", DeviceSettings.getScalePort());
        GlobalConfig.loadAppSettings();
        assertEquals("/dev/ttyS3", GlobalConfig.currentScalePort);
        // GlobalConfig writes the label size on reset; the label screen reads it by name.
        DeviceSettings.saveLabelWidth(60);
        assertEquals(60, DeviceSettings.getLabelWidth());
        DeviceSettings.saveLabelGap(3);
        assertEquals(3, DeviceSettings.getLabelGap());
    }

    @Test
    public void takeOutPlatformsAreOneListAndPrintCountIsPositionPlusOne() {
        assertFalse(DeviceSettings.isMeituanWaimaiEnabled());
        DeviceSettings.setTakeOutPlatforms("ELEME_WAIMAI,MEITUAN_WAIMAI");
        assertTrue(DeviceSettings.isMeituanWaimaiEnabled());
        assertFalse(DeviceSettings.isUberEatsEnabled());
        DeviceSettings.setPrintCountPosition(1);
        assertEquals(2, DeviceSettings.getPrintCount());
        // A null text removes the entry, so the getter's default answers again.
        DeviceSettings.setRecognitionMode("关闭");
        assertEquals("关闭", DeviceSettings.getRecognitionMode());
        DeviceSettings.setRecognitionMode(null);
        assertEquals("", DeviceSettings.getRecognitionMode());
    }
}
