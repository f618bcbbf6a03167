/*
 * Drives the device pay screen for a card pay method flagged paxPosLink and checks the result
 * intent it finishes with. Each test writes a terminal host and port 10009 into the
 * device_settings preferences, makes the card the only customer pay method, starts the activity
 * with operation 16842 and a PayData of 23.40, and idles the main looper until the activity
 * finishes. The loopback host expects RESULT_OK with a PayResult and an SdkTicketPayment. The
 * other host expects RESULT_CANCELED with the message CONNECT ERROR.
 */
package cn.valririo.www.valririo_pos_android_new.activity.overseasPayment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

import app.config.AppState;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.PayData;
import cn.valririo.www.hardware.payment_equipment.PayResult;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;

/** A card payment on the PAX terminal, as the checkout opens the device pay screen (request 16841, operation 16842). */
@RunWith(RobolectricTestRunner.class)
public class OverseasPaymentPayEquipmentTest {
    /**
     * The card method's code -3001 must come back both in the PayResult's first payment and in the
     * ticket payment's pay method code.
     */
    private final SdkCustomerPayMethod card = JsonUtil.fromJson("{\"code\":-3001,\"name\":\"Card\",\"paxPosLink\":true}",
            SdkCustomerPayMethod.class);

    /**
     * Puts back an empty pay-method list so the card set in pay() does not carry over into other
     * tests that read AppState.customerPayMethods.
     */
    @After
    public void reset() {
        AppState.customerPayMethods = new ArrayList<>();
    }

    private OverseasPaymentPayEquipment pay(String terminalHost) throws InterruptedException {
        // commit() writes synchronously, so the host and port are stored before the activity
        // starts and reads them.
        ManagerApp.getInstance().getSharedPreferences("device_settings", Context.MODE_PRIVATE).edit()
                .putString("paxPosLinkHost", terminalHost).putString("paxPosLinkPort", "10009").commit();
        // The screen is given the card as the only customer pay method, the same object the
        // PayData carries.
        AppState.customerPayMethods = new ArrayList<>(Collections.singletonList(card));
        Intent intent = new Intent().putExtra("operation", 16842)
                .putExtra("payData", new PayData(new BigDecimal("23.40"), "90001", card));
        OverseasPaymentPayEquipment activity = Robolectric.buildActivity(OverseasPaymentPayEquipment.class, intent).setup().get();
        // Sleeps 10 ms and then idles the main looper, up to 500 times (about 5 s). Callbacks
        // posted back from other threads run this way. The method returns whether or not the
        // activity finished, and the assertions then catch a missing result.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void theTerminalApprovesTheAmountAndTheScreenHandsBackThePayment() throws Exception {
        OverseasPaymentPayEquipment activity = pay("127.0.0.1");

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        // The PayResult is read from the "payResultData" extra. A result code of 0 is what the
        // approval test expects.
        PayResult result = (PayResult) data.getSerializableExtra("payResultData");
        assertEquals(0, result.getResultCode());
        assertEquals(-3001, result.getPayments().get(0).getPayCode());
        SdkTicketPayment payment = (SdkTicketPayment) data.getSerializableExtra("pay_type");
        // BigDecimal.equals also compares scale, so the amount must come back as 23.40 with two
        // decimals, not as 23.4.
        assertEquals(new BigDecimal("23.40"), payment.getAmount());
        assertEquals(Integer.valueOf(-3001), payment.getPayMethodCode());
    }

    @Test
    public void aTerminalThatCannotBeReachedIsReportedWithTheExchangesOwnMessage() throws Exception {
        // This host must end in the cancelled result, with the exchange's own message passed
        // through unchanged.
        OverseasPaymentPayEquipment activity = pay("");

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        PayResult result = (PayResult) shadowOf(activity).getResultIntent().getSerializableExtra("payResultData");
        // -1 is the result code this path must report alongside RESULT_CANCELED.
        assertEquals(-1, result.getResultCode());
        assertEquals("CONNECT ERROR", result.getMessage());
    }
}
