/*
 * An activity that reads one operation code and its matching data object from the launching
 * Intent, picks a payment-terminal handler for them, and then hands control to that handler.
 * onCreate inflates the layout, binds rootLl, and calls parseIntentExtras before selectPayHandler,
 * because selection reads the fields that parsing fills. selectPayHandler checks the pay, reverse,
 * refund and reprint data in turn, then a case decided by the operation code alone, and falls back
 * to NoOpPaymentHandler. onTransactionCancel sends a cancel either to the base activity or to the
 * chosen handler.
 */
package cn.valririo.www.valririo_pos_android_new.activity.overseasPayment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valririo.www.hardware.payment_equipment.PayData;
import cn.valririo.www.hardware.payment_equipment.RefundData;
import cn.valririo.www.hardware.payment_equipment.ReprintData;
import cn.valririo.www.hardware.payment_equipment.ReverseData;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.valririo_pos_android_new.base.BaseExtPayActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.PayViewHolder;

import constant.ErrorCodes;
import logger.AppLogger;
import app.payment.NoOpPaymentHandler;
import app.payment.PaxPosLinkPaymentHandler;
import app.payment.PaymentHandler;
import app.payment.TyroPayHandler;
import app.hang.DeviceSettings;

public class OverseasPaymentPayEquipment extends BaseExtPayActivity {

    @BindView(R.id.root_ll)
    LinearLayout rootLl;

    /**
     * Read from the "operation" extra; 16842 is used when the extra is absent.
     */
    private int operationType;
    private ReverseData reverseData;
    private RefundData refundData;
    private ReprintData reprintData;
    private PayData payData;

    int requestCodeFirst = 0x2680;
    int requestCodeSecond = 0x2689;
    /**
     * Null until selectPayHandler runs; after it runs it is never null.
     */
    private PaymentHandler payHandler;

    /**
     * At most one of the four data fields is filled, chosen by operationType; 16842 and 16845 both
     * read payData. Any other code, such as 16847, leaves all four null. When the expected extra
     * is missing, onTransactionCancel runs while payHandler is still null, so the base activity's
     * cancel path handles it. onCreate still goes on to selectPayHandler afterwards.
     */
    private void parseIntentExtras() {
        operationType = getIntent().getIntExtra("operation", 16842);

        if (operationType == 16842 || operationType == 16845) {
            payData = (PayData) getIntent().getSerializableExtra("payData");
            if (payData == null) {
                onTransactionCancel();
            }
        } else if (operationType == 16843) {
            reverseData = (ReverseData) getIntent().getSerializableExtra("reverseData");
            if (reverseData == null) {
                onTransactionCancel();
            }
        } else if (operationType == 16846) {
            refundData = (RefundData) getIntent().getSerializableExtra("refundData");
            if (refundData == null) {
                onTransactionCancel();
            }
        } else if (operationType == 16848) {
            reprintData = (ReprintData) getIntent().getSerializableExtra("reprintData");
            if (reprintData == null) {
                onTransactionCancel();
            }
        }
    }

    /**
     * A later block overwrites the handler set by an earlier one. Only parseIntentExtras assigns
     * the data fields, and it sets at most one of them, so in practice a single block decides.
     */
    private void selectPayHandler() {
        if (payData != null) {
            // Pick the terminal handler from the pay methods; Tyro wins over PAX POSLink
            if ((payData.getPayMethod() != null && payData.getPayMethod().isPaxPosLink()) || (payData.getSecondPayMethod() != null && payData.getSecondPayMethod().isPaxPosLink())) {
                payHandler = new PaxPosLinkPaymentHandler();
            }

            // Example: the first pay method is PAX POSLink and the second is Tyro. The PAX handler
            // is created above and is then replaced here by a TyroPayHandler.
            if ((payData.getPayMethod() != null && payData.getPayMethod().isTyro()) || (payData.getSecondPayMethod() != null && payData.getSecondPayMethod().isTyro())) {
                payHandler = new TyroPayHandler();
            }
        }

        // The first payment whose pay code is PAX or Tyro decides the handler, and the loop stops
        // there. Payments with neither code are skipped. An empty or null list leaves the handler
        // unset.
        if (reverseData != null && ListUtil.isNotEmpty(reverseData.getPayments())) {
            for (SdkThirdPartyPayment payment : reverseData.getPayments()) {
                if (ErrorCodes.isPaxPosLinkPayCode(payment.getPayCode())) {
                    payHandler = new PaxPosLinkPaymentHandler();
                    break;
                } else if (ErrorCodes.isTyroPayCode(payment.getPayCode())) {
                    payHandler = new TyroPayHandler();
                    break;
                }
            }
        }

        // Uses the same first-match rule as the reverse payments above.
        if (refundData != null && ListUtil.isNotEmpty(refundData.getPayments())) {
            for (SdkThirdPartyPayment payment : refundData.getPayments()) {
                if (ErrorCodes.isPaxPosLinkPayCode(payment.getPayCode())) {
                    payHandler = new PaxPosLinkPaymentHandler();
                    break;
                } else if (ErrorCodes.isTyroPayCode(payment.getPayCode())) {
                    payHandler = new TyroPayHandler();
                    break;
                }
            }
        }

        // Uses the same first-match rule for reprints.
        if (reprintData != null && ListUtil.isNotEmpty(reprintData.getPayments())) {
            for (SdkThirdPartyPayment payment : reprintData.getPayments()) {
                if (ErrorCodes.isPaxPosLinkPayCode(payment.getPayCode())) {
                    payHandler = new PaxPosLinkPaymentHandler();
                    break;
                } else if (ErrorCodes.isTyroPayCode(payment.getPayCode())) {
                    payHandler = new TyroPayHandler();
                    break;
                }
            }
        }

        // Operation 16847 carries no data object. PAX POSLink is chosen only when both the host
        // and the port settings are non-empty; otherwise the no-op fallback below applies.
        if (operationType == 16847) {
            if (!TextUtils.isEmpty(DeviceSettings.getPaxPosLinkHost()) && !TextUtils.isEmpty(DeviceSettings.getPaxPosLinkPort())) {
                payHandler = new PaxPosLinkPaymentHandler();
            }
        }


        if (payHandler == null) {
            payHandler = new NoOpPaymentHandler();
        }

        // The calls must run in the order init, then start, then pay. start receives all four data
        // fields, of which at most one is non-null, and none for 16847.
        payHandler.init(this, new PayViewHolder(rootLl));
        payHandler.start(operationType, payData, reverseData, refundData, reprintData);
        payHandler.pay();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overseas_payment_goto_pay);

        ButterKnife.bind(this);
        parseIntentExtras();

        selectPayHandler();
    }

    /**
     * parseIntentExtras also calls this, and at that point payHandler is still null.
     */
    @Override
    public void onTransactionCancel() {
        // With no handler yet or the no-op handler the base activity does the cancel. A real
        // handler closes its own session with this message.
        if (payHandler == null || payHandler instanceof NoOpPaymentHandler) {
            super.onTransactionCancel();
        } else {
            payHandler.finish("Transaction cancelled", true);
            AppLogger.getInstance().log(null, null);
        }
    }
}
