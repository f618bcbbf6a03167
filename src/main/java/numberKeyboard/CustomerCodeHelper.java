package numberKeyboard;

import cn.valririo.www.mo.MutiCodeToCustomer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** A member code typed or scanned as a pay code: looked up as the customer before paying (no pay method here takes member codes). */
public class CustomerCodeHelper {
    public static boolean isEnabled() {
        return false;
    }

    public static boolean supportsPayCode(Integer payMethodCode) {
        return false;
    }

    /** Looks the member up by the code and hands the customers found and the code on (none found here). */
    public static void queryCustomer(Integer payMethodCode, String code, Function2<MutiCodeToCustomer, String, Unit> callback) {
        callback.invoke(null, code);
    }
}
