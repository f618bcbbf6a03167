/*
 * Checks that AppLogger and the static AppLog helpers both write, in call order, to the log under
 * AppLog.TAG. Each call joins its parts with no separator, and the tag form puts the tag in
 * brackets first.
 */
package logger;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import logging.AppLog;

/** Both logger styles write their joined parts to the one sink. */
@RunWith(RobolectricTestRunner.class)
public class AppLoggerTest {

    @Test
    public void bothStylesWriteToTheOneSink() {
        // The log is cleared so that the three lines below are the first entries under the tag.
        ShadowLog.clear();
        AppLogger.getInstance().log("PayFragment ", "保存单据，商品数量=", 3);
        AppLog.logWithTag("kds", "delete order:", 42L);
        AppLog.error(new IllegalStateException("boom"));
        List<String> lines = ShadowLog.getLogsForTag(AppLog.TAG).stream().map(l -> l.msg).collect(Collectors.toList());
        assertEquals("PayFragment 保存单据，商品数量=3", lines.get(0));
        assertEquals("[kds] delete order:42", lines.get(1));
        // Only the start of the line is compared, since the logged text after the exception's
        // description is not fixed here.
        assertEquals(true, lines.get(2).startsWith("java.lang.IllegalStateException: boom"));
    }
}
