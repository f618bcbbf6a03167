/*
 * Exercises the online pay screen against a local cloud server that acts as the pay gateway. Each
 * test builds PayActivity from an intent holding a scan-pay PaymentPayRequest for 36.50. It then
 * waits by polling the main looper and checks both the activity's result and the gateway's tables:
 * payCodes for balances and onlinePayments for payment status. One pay code settles at once; the
 * other stays waiting until the screen's cancel key cancels it at the gateway.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;

import api.ApiConfig;
import cloud.CloudServer;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.pay.PaymentPayRequest;
import cn.valririo.www.vo.pay.PaymentPayResponse;

/** Scan pay of a sale through the pay gateway, as the till opens the online pay screen (request 6030). */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    private CloudServer server;

    @Before
    public void startCloud() throws Exception {
        server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        ApiConfig.setServer(server.getUrl());
    }

    @After
    public void stopCloud() {
        server.stop();
    }

    private ActivityController<PayActivity> open(String payCode, long orderUid) {
        // The pay method is built from JSON with code 13 and its display name.
        SdkCustomerPayMethod scanPay = JsonUtil.fromJson("{\"code\":13,\"name\":\"扫码支付\"}", SdkCustomerPayMethod.class);
        Intent intent = new Intent().putExtra("paymentPayRequest",
                new PaymentPayRequest(payCode, scanPay, orderUid, new BigDecimal("36.50"), null, "1001"));
        return Robolectric.buildActivity(PayActivity.class, intent).setup();
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 1500 times with 10 ms sleeps, about 15 s, idling the main looper on each
        // pass; on timeout it returns quietly and leaves the failure to the assertions that
        // follow.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private JsonObject gateway(String table, String field, String value) {
        for (com.google.gson.JsonElement e : server.table(table)) {
            // Returns the first row whose field, read as text, equals the value, or null when none
            // does.
            if (CloudServer.text(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void aScannedPayCodePaysTheSaleAndTheScreenHandsBackThePayment() throws Exception {
        ActivityController<PayActivity> controller = open("281234567890123456", 7001L);
        PayActivity activity = controller.get();
        // The screen finishes itself once the gateway settles the payment.
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        PaymentPayResponse response = (PaymentPayResponse) shadowOf(activity).getResultIntent()
                .getSerializableExtra("paymentPayResponse");
        // Pay status 2 is the settled state, and the external order number is the gateway's own,
        // built here around order 7001.
        assertEquals(2, response.getSdkOnlinePayResult().getPayStatus());
        assertEquals("GW7001", response.getSdkOnlinePayResult().getExternalOrderNo());
        // 463.50 is the code's 500 less the 36.50 paid.
        assertEquals(new BigDecimal("463.50"), gateway("payCodes", "code", "281234567890123456").get("balance").getAsBigDecimal());
    }

    @Test
    public void aPaymentStillWaitingForTheCustomerIsCancelledAtTheGateway() throws Exception {
        ActivityController<PayActivity> controller = open("289876543210987654", 7002L);
        PayActivity activity = controller.get();
        // Waits until the gateway holds a payment row for local order 7002, with the order uid
        // stored as text.
        waitFor(() -> gateway("onlinePayments", "localOrderNo", "7002") != null);
        // After a fixed 2.5 s pause and a looper idle, the payment must still be at status 3, not
        // settled.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, gateway("onlinePayments", "localOrderNo", "7002").get("payStatus").getAsInt());

        // The cancel key cancels at the gateway; the wait ends once the row reaches status 5.
        activity.findViewById(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.id.pay_cancel_btn).performClick();
        waitFor(() -> gateway("onlinePayments", "localOrderNo", "7002").get("payStatus").getAsInt() == 5);

        assertTrue(activity.isFinishing());
        // A cancelled payment finishes the screen with RESULT_CANCELED and leaves the code's
        // balance at 500.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(5, gateway("onlinePayments", "localOrderNo", "7002").get("payStatus").getAsInt());
        assertEquals(new BigDecimal("500"), gateway("payCodes", "code", "289876543210987654").get("balance").getAsBigDecimal());
    }
}
