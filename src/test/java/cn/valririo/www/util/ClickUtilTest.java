/*
 * Checks the per-tag click guard. Repeating the same tag at once counts as fast, while a different
 * tag does not. After the Robolectric main looper advances 600 ms, the same tag is accepted again,
 * and resetClick clears one tag. isValidIp rejects an octet above 255.
 */
package cn.valririo.www.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class ClickUtilTest {

    @Test
    public void aSecondClickWithinTheIntervalIsFastPerTag() {
        // reset clears remembered clicks, so earlier tests can't make the first pay click fast.
        ClickUtil.reset();
        assertFalse(ClickUtil.isFastClick("pay"));
        assertTrue(ClickUtil.isFastClick("pay"));
        assertFalse(ClickUtil.isFastClick("print"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(ClickUtil.isFastClick("pay"));
        assertTrue(ClickUtil.isFastClickWithin("pay", 2000));
        ClickUtil.resetClick("pay");
        assertFalse(ClickUtil.isFastClick("pay"));
        assertTrue(ClickUtil.isValidIp("192.168.1.20"));
        assertFalse(ClickUtil.isValidIp("192.168.1.256"));
    }
}
