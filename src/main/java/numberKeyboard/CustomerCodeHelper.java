package numberKeyboard;

import cn.valririo.www.mo.MutiCodeToCustomer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import multicode.MultiCodeQuery;

/** A member code typed or scanned as a pay code: looked up as the customer before paying (the sell screen's MultiCodeQuery). */
public class CustomerCodeHelper {
    public static boolean isEnabled() {
        return MultiCodeQuery.isEnabled();
    }

    public static boolean supportsPayCode(Integer payMethodCode) {
        return MultiCodeQuery.supportsPayMethod(payMethodCode);
    }

    /** Looks the member up by the code and hands the customer found (null when none) and the code on. */
    public static void queryCustomer(Integer payMethodCode, String code, Function2<MutiCodeToCustomer, String, Unit> callback) {
        MultiCodeQuery.queryCustomer(payMethodCode, code, callback);
    }
}
