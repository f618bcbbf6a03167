/*
 * Checks two groups of static AppState helpers. The permission and cashier lookups read the
 * signed-in cashier held in cashierData. getPayChannel names a pay channel from the digits of a
 * scanned code.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

import cn.valririo.www.vo.SdkCashier;

/** The one permission check reads the cashier that sign-in put into the one session holder. */
public class AppStateTest {

    @Test
    public void hasAuthFollowsTheSignedInCashier() {
        // With no cashier and an empty user, the state counts as logged out, no permission is
        // granted and the cashier uid falls back to 0.
        AppState.cashierData.setLoginCashier(null);
        AppState.sdkUser = new cn.valririo.www.vo.SdkUser();
        assertTrue(AppState.isLoggedOut());
        assertFalse(AppState.hasAuth(1369619075620456481L));
        assertEquals(0L, AppState.getCashierUid());

        SdkCashier cashier = new Gson().fromJson("{\"uid\":2,\"jobNumber\":\"1002\",\"name\":\"收银员小王\","
                + "\"sdkCashierAuths\":[{\"authId\":1369619075620456481}]}", SdkCashier.class);
        AppState.cashierData.setLoginCashier(cashier);
        AppState.sdkUser = new Gson().fromJson("{\"userId\":1001,\"account\":\"demo\"}", cn.valririo.www.vo.SdkUser.class);
        assertFalse(AppState.isLoggedOut());
        // Only the auth id listed in sdkCashierAuths is granted, and the cashier number comes from
        // jobNumber.
        assertTrue(AppState.hasAuth(1369619075620456481L));
        assertFalse(AppState.hasAuth(1376879633495704861L));
        assertEquals("1002", AppState.getCashierNumber());
    }

    @Test
    public void payCodesAreToldApartByTheirDigits() {
        // Length matters as well as the leading digits: the 18-digit code starting 13 is matched,
        // while the 17-digit one with the same start gives "".
        assertEquals("wexin", AppState.getPayChannel("134567890123456789"));
        assertEquals("alipay", AppState.getPayChannel("2845678901234567"));
        assertEquals("unionpay", AppState.getPayChannel("6234567890123456789"));
        assertEquals("", AppState.getPayChannel("13456789012345678"));
        assertEquals("", AppState.getPayChannel("690000000001"));
        assertEquals("", AppState.getPayChannel("5"));
    }
}
