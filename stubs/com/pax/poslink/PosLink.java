// Stand-in for the PAX POSLink SDK (com.pax.poslink, served by no registry). No PAX terminal is attached to this
// machine, so the stand-in answers as the terminal would. Without a terminal address (CommSetting DestIP) the
// exchange fails (ERROR "CONNECT ERROR"); otherwise a sale, pre-auth or refund is approved for the amount it
// is sent (ResultCode "000000", the approved amount, a new transaction uid and serial number), or declined
// ("000100", "DECLINE") while declining is set; a batch close is accepted. The requests are kept in `sent`.
package com.pax.poslink;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class PosLink {
    private static final AtomicLong SEQ = new AtomicLong(1000);
    /** Set to have the terminal decline the next transactions (a card refused). */
    public static volatile boolean declining;
    /** The payment requests the terminal received, oldest first. */
    public static final List<PaymentRequest> sent = new ArrayList<>();

    public String appDataFolder;
    public PaymentRequest PaymentRequest;
    public PaymentResponse PaymentResponse;
    public BatchRequest BatchRequest;
    public BatchResponse BatchResponse;
    private CommSetting commSetting;
    private Object reportStatusListener;

    public PosLink(Context context) {
    }

    public void SetCommSetting(CommSetting commSetting) {
        this.commSetting = commSetting;
    }

    public void setReportStatusListener(Object listener) {
        this.reportStatusListener = listener;
    }

    /** Cancels the transaction in progress on the terminal; none is left pending here. */
    public void CancelTrans() {
        PaymentRequest = null;
    }

    public ProcessTransResult ProcessTrans() {
        ProcessTransResult result = new ProcessTransResult();
        if (commSetting == null || commSetting.getDestIP() == null || commSetting.getDestIP().isEmpty()) {
            result.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
            result.Msg = "CONNECT ERROR";
            return result;
        }
        if (PaymentRequest != null) {
            synchronized (sent) {
                sent.add(PaymentRequest);
            }
            PaymentResponse response = new PaymentResponse();
            if (declining) {
                response.ResultCode = "000100";
                response.ResultTxt = "DECLINE";
            } else {
                long seq = SEQ.incrementAndGet();
                response.ResultCode = "000000";
                response.ResultTxt = "OK";
                response.ApprovedAmount = PaymentRequest.Amount;
                response.AuthCode = String.valueOf(seq);
                response.RefNum = PaymentRequest.ECRRefNum;
                response.CardType = "VISA";
                response.BogusAccountNum = "1234";
                response.PaymentTransInfo.GlobalUid = "PAX" + seq;
                response.PaymentTransInfo.SN = String.valueOf(seq);
                response.AddlRspData.TransID = String.valueOf(seq);
            }
            PaymentResponse = response;
            PaymentRequest = null;
        } else if (BatchRequest != null) {
            BatchResponse = new BatchResponse();
            BatchResponse.ResultCode = BatchRequest.TransType >= 0 ? "000000" : "100001";
            BatchResponse.ResultTxt = BatchRequest.TransType >= 0 ? "OK" : "UNKNOWN TRANS TYPE";
            BatchRequest = null;
        }
        return result;
    }
}
