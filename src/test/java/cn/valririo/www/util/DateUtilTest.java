/*
 * Checks DateUtil parsing, formatting and calendar arithmetic on fixed dates in 2026, when
 * February has 28 days. Parsing accepts full date-times, plain dates and times without seconds. On
 * bad, impossible or null input it gives null, or 0 for millis, instead of throwing.
 */
package cn.valririo.www.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    @Test
    public void parsesTheAppsDateTimeAndDateFormsAndRejectsOthers() {
        Date dt = DateUtil.parseDateTime("2026-02-28 23:59:58");
        assertEquals("2026-02-28 23:59:58", DateUtil.formatDateTime(dt));
        assertEquals("2026-03-01", DateUtil.formatDate(DateUtil.parseDateTime("2026-03-01")));
        assertEquals("2026-03-01 08:05:00", DateUtil.formatDateTime(DateUtil.parseDateTime("2026-03-01 08:05")));
        // February 30 does not exist, so parsing is strict and returns null rather than rolling
        // over into March.
        assertNull(DateUtil.parseDateTime("2026-02-30 10:00:00"));
        assertNull(DateUtil.parseDateTime("yesterday"));
        assertNull(DateUtil.parseDateTime(null));
        assertEquals(0L, DateUtil.parseMillis("bad"));
    }

    @Test
    public void formatsTimesAndOnlyTimeMode() {
        assertEquals("08:05", DateUtil.formatTime(8, 5));
        assertEquals("2026-01-09", DateUtil.formatDate(2026, 1, 9));
        // The onlyTime mode keeps hours and minutes and drops the seconds, so 23:59:58 shows as
        // 23:59.
        assertEquals("23:59", DateUtil.formatDate(DateUtil.parseDateTime("2026-02-28 23:59:58"), "onlyTime"));
        assertEquals("01:30", DateUtil.formatMinutes(90));
        // 3661000 ms is 1 h, 1 min and 1 s.
        assertEquals("01:01:01", DateUtil.formatDuration(3661_000L));
        assertEquals("", DateUtil.formatDateTime(null));
    }

    @Test
    public void comparesAndCountsCalendarDays() throws Exception {
        assertTrue(DateUtil.isBefore("2026-01-01 10:00:00", "2026-01-01 10:00:01"));
        assertFalse(DateUtil.isBefore("2026-01-02", "2026-01-01 23:00:00"));
        assertFalse(DateUtil.isBefore("bad", "2026-01-01"));
        // Days are counted by calendar date. Two minutes across midnight is 1 day, and March 1
        // back to January 1 is −(31 + 28) = −59.
        assertEquals(1, DateUtil.daysBetween("2026-01-01 23:59:00", "2026-01-02 00:01:00"));
        assertEquals(-59, DateUtil.daysBetween("2026-03-01", "2026-01-01"));
        // Adding 2 days to February 28 in 2026 lands on March 2.
        assertEquals("2026-03-02 10:00:00", DateUtil.addTime("2026-02-28 10:00:00", DateUtil.DATETIME, Calendar.DAY_OF_MONTH, 2));
    }
}
