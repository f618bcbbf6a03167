/*
 * Decides whether a rule's time settings allow a given moment. canUseRuleAtTheTime first checks
 * the date window, then splits the cron expression on whitespace and pairs each field with the
 * matching Calendar value. names rewrites month and day names to numbers, and matches tests one
 * field's comma-separated parts against its value.
 */
package cn.leapad.valririo.checkout.discount.rule.promotion;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Time checks of the store's rules. */
public class PromotionUtils {

    /**
     * Index plus one is the number written in place of the name, so JAN becomes 1. In DAYS, SUN to
     * SAT become 1 to 7, the same numbering as Calendar.DAY_OF_WEEK.
     */
    private static final String[] MONTHS = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
    private static final String[] DAYS = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

    /**
     * Whether a rule may be used at time: inside startDate..endDate when they are given, and at a moment its
     * cron expression (Quartz form: second minute hour day-of-month month day-of-week [year]; *, ?, lists,
     * ranges, steps, month and day names; day-of-week 1 = Sunday) takes in. No expression: any time.
     */
    public static boolean canUseRuleAtTheTime(Date time, String cronExpression, Date startDate, Date endDate) {
        // before and after are strict, so a time equal to startDate or endDate passes.
        if ((startDate != null && time.before(startDate)) || (endDate != null && time.after(endDate))) {
            return false;
        }
        if (cronExpression == null || cronExpression.trim().isEmpty()) {
            return true;
        }
        String[] fields = cronExpression.trim().toUpperCase(Locale.ROOT).split("\\s+");
        // The fields are read in the device's default time zone.
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        // MONTH is zero-based in Calendar, hence the +1 to match cron's 1 to 12.
        int[] values = {c.get(Calendar.SECOND), c.get(Calendar.MINUTE), c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_WEEK), c.get(Calendar.YEAR)};
        // Fields past the year are ignored and missing trailing ones are not checked, so a
        // six-field expression matches any year.
        for (int i = 0; i < fields.length && i < values.length; i++) {
            String field = fields[i];
            if (i == 4) {
                field = names(field, MONTHS, 1);
            } else if (i == 5) {
                field = names(field, DAYS, 1);
            }
            if (i >= 3 && i <= 5) {
                field = field.replace("*/", "1/").replace("?/", "1/");
            }
            if (!matches(field, values[i])) {
                return false;
            }
        }
        return true;
    }

    private static String names(String field, String[] names, int first) {
        for (int i = 0; i < names.length; i++) {
            field = field.replace(names[i], String.valueOf(i + first));
        }
        return field;
    }

    private static boolean matches(String field, int value) {
        for (String part : field.split(",")) {
            String range = part;
            int step = 1;
            int slash = part.indexOf('/');
            if (slash >= 0) {
                range = part.substring(0, slash);
                step = Integer.parseInt(part.substring(slash + 1));
            }
            int from;
            int to;
            if (range.equals("*") || range.equals("?")) {
                from = 0;
                to = Integer.MAX_VALUE;
            } else if (range.contains("-")) {
                from = Integer.parseInt(range.substring(0, range.indexOf('-')));
                to = Integer.parseInt(range.substring(range.indexOf('-') + 1));
            } else {
                from = Integer.parseInt(range);
                // A single number with a step is open-ended: "5/15" in minutes takes 5, 20, 35 and
                // 50.
                to = slash >= 0 ? Integer.MAX_VALUE : from;
            }
            if (value >= from && value <= to && (value - from) % step == 0) {
                return true;
            }
        }
        return false;
    }
}
