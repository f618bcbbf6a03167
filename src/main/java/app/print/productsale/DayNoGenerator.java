package app.print.productsale;

import app.db.PrintDayNoDao;

/** Day numbers of printed orders: 1, 2, 3 ... counted afresh each day. */
public class DayNoGenerator {

    /** The next number of today: one more than the numbers given today so far. */
    public static String nextDayNo() {
        return String.valueOf(PrintDayNoDao.instance.countToday() + 1);
    }
}
