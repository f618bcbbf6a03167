package cn.valririo.www.mo.kdsV2Valririo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date texts of the production screens. */
public class DateUtils {

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentDateStr() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** Today as "yyyy年MM月dd日". */
    public static String getCurrentDateChinese() {
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date());
    }
}
