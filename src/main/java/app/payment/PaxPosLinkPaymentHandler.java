/*
 * Drives a PAX terminal through the PosLink SDK for sale, pre-auth and refund transactions, batch
 * settlement and receipt printing, and reports each outcome to the hosting activity as a PayResult
 * extra under "payResultData" before finishing it. init creates the PosLink and writes the comm
 * settings; start stores the operation code and its data; pay then picks a path by that code.
 * Transactions and receipt building run in AsyncRunner's background step, and the onResult
 * callback chooses between a success result and finishWithError. The setting.ini file in the app
 * files folder is shared state that initPosLink writes and each later call reloads.
 */
package app.payment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.TextView;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.PayData;
import cn.valririo.www.hardware.payment_equipment.PayResult;
import cn.valririo.www.hardware.payment_equipment.RefundData;
import cn.valririo.www.hardware.payment_equipment.ReprintData;
import cn.valririo.www.hardware.payment_equipment.ReverseData;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.valririo_pos_android_new.base.BaseExtPayActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.AsyncRunner;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.FileUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.PayViewHolder;
import cn.valririo.www.vo.EBISUPaymentResponse;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;

import com.pax.poslink.BatchRequest;
import com.pax.poslink.BatchResponse;
import com.pax.poslink.CommSetting;
import com.pax.poslink.PaymentRequest;
import com.pax.poslink.PaymentResponse;
import com.pax.poslink.PosLink;
import com.pax.poslink.ProcessTransResult;
import com.pax.poslink.peripheries.POSLinkPrinter;
import com.pax.poslink.peripheries.ProcessResult;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.hang.DeviceSettings;

import paxsupport.CommSettingStore;
import paxsupport.PosLinkConstants;
import paxsupport.PosLinkFactory;
import paxsupport.PosLinkInitializer;
import paxsupport.SignatureFileWriter;
import paxsupport.TransTypeBuilder;

import app.db.ThirdPartyPaymentDao;
import app.db.TicketDao;
import app.db.TicketItemTable;

import resources.ImageOptions;

import logging.AppLog;

import parser.JsonParser;

import app.checkout.surcharge.SellingManager;

import logger.AppLogger;

/**
 * PAX 支付设备适配器，通过 PosLink SDK 与 PAX 支付终端通信，处理支付、批次结算和小票打印。
 *
 * 操作码：16842/16845 按 terminal 支付，16843 按 primarySource 支付，16846 按 secondarySource 支付，
 * 16847 批次结算，16848 打印小票。
 */
public class PaxPosLinkPaymentHandler extends PaymentHandler {

    /**
     * Created in initPosLink; it carries the request into ProcessTrans and exposes the
     * BatchResponse or PaymentResponse afterwards, which the onResult callbacks read back.
     */
    protected PosLink posLink;

    /**
     * Must run before pay, because every transaction and print path dereferences posLink and
     * activity set here.
     */
    @Override
    public void init(BaseExtPayActivity baseExtPayActivity, PayViewHolder payViewHolder) {
        this.activity = baseExtPayActivity;
        this.viewHolder = payViewHolder;
        initPosLink();
    }

    @Override
    public void start(int operation, PayData terminal, ReverseData primarySource, RefundData secondarySource, ReprintData receiptSource) {
        this.operation = operation;
        this.terminal = terminal;
        this.primarySource = primarySource;
        this.secondarySource = secondarySource;
        this.receiptSource = receiptSource;
        // Only settlement and receipt printing update the waiting text here; payment operations
        // leave msg_tv unchanged.
        if (operation == 16847) {
            TextView msgTv = (TextView) viewHolder.findView(R.id.msg_tv);
            msgTv.setText(ImageOptions.getString(R.string.waiting_for_checking_out));
        } else if (receiptSource != null && operation == 16848) {
            TextView msgTv = (TextView) viewHolder.findView(R.id.msg_tv);
            msgTv.setText(ImageOptions.getString(R.string.waiting_for_receipt_print));
        }
    }


    /**
     * A true isSuccess with a live posLink only asks the terminal to cancel its current
     * transaction and leaves the activity open; any other call, including true with a null
     * posLink, finishes the activity with RESULT_CANCELED and result code -1 carrying msg.
     */
    @Override
    public void finish(String msg, boolean isSuccess) {
        if (isSuccess && posLink != null) {
            posLink.CancelTrans();
        } else {
            Intent data = new Intent();
            PayResult payResult = new PayResult();
            payResult.setResultCode(-1);
            payResult.setMessage(msg);
            data.putExtra("payResultData", payResult);
            activity.setResult(Activity.RESULT_CANCELED, data);
            activity.finish();
        }
    }

    @Override
    public void pay() {
        // Settlement and printing carry no payment data, so they run only when all three payment
        // sources are null; with any source set, only the four payment codes act and every other
        // code does nothing.
        if (terminal == null && primarySource == null && secondarySource == null) {
            if (operation == 16847) {
                batchSettle();
            } else if (receiptSource != null && operation == 16848) {
                printReceipt();
            }
        } else {
            switch (operation) {
                case 16842:
                case 16845:
                    payByTerminal(terminal);
                    break;
                case 16843:
                    payBySourceE(primarySource);
                    break;
                case 16846:
                    payBySourceF(secondarySource);
                    break;
            }
        }
    }

    /**
     * Failure path for transactions: a transport error reports r.Msg, a terminal reply reports its
     * ResultTxt, and with neither the message is empty.
     */
    private void handleTransResult(ProcessTransResult r, PaymentResponse paymentResponse) {
        String message;
        if (r.Code != ProcessTransResult.ProcessTransResultCode.OK) {
            message = r.Msg;
        } else if (paymentResponse != null) {
            AppLog.debug("!!! ===", JsonUtil.gson().toJson(paymentResponse));
            message = paymentResponse.ResultTxt;
        } else {
            message = "";
        }
        finishWithError(message);
    }

    /**
     * Reloads setting.ini into posLink on every request, so the request uses the comm settings
     * saved by initPosLink.
     */
    private PaymentRequest buildPaymentRequest(BigDecimal amount, String refNum) {
        posLink.appDataFolder = activity.getFilesDir().getAbsolutePath();
        CommSetting commSetting = CommSettingStore.load(posLink.appDataFolder + "/setting.ini");
        posLink.SetCommSetting(commSetting);
        PaymentRequest paymentRequest = new PaymentRequest();
        // The terminal takes the amount in cents: 12.34 becomes 1234.00 before rounding and
        // formatting.
        amount = amount.multiply(new BigDecimal(100));
        String amountStr = DecimalUtil.formatAmount(DecimalUtil.roundAmount(amount));
        // The operation picks the transaction type: 16842/16845 sale, 16843 pre-auth, 16846
        // refund; any other code leaves the request as created.
        switch (operation) {
            case 16842:
            case 16845:
                TransTypeBuilder.getInstance().applySale(paymentRequest, amountStr);
                break;
            case 16843:
                TransTypeBuilder.getInstance().applyPreAuth(paymentRequest, amountStr);
                break;
            case 16846:
                TransTypeBuilder.getInstance().applyRefund(paymentRequest, amountStr);
                break;
        }

        return paymentRequest;
    }

    /**
     * Converts the approved amount back from cents, e.g. "1234" becomes 12.34 rounded HALF_UP to
     * two places; when parseDecimal returns null the amount stays unset but the pay code is still
     * filled from getPayCode2.
     */
    private SdkTicketPayment buildTicketPayment(PaymentResponse paymentResponse) {
        SdkTicketPayment sdkTicketPayment = new SdkTicketPayment();
        BigDecimal amount = DecimalUtil.parseDecimal(paymentResponse.ApprovedAmount);
        if (amount != null) {
            amount = amount.divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
            sdkTicketPayment.setAmount(amount);
        }
        sdkTicketPayment.setPayMethodCode(getPayCode2());
        return sdkTicketPayment;
    }

    /**
     * Loads setting.ini, overrides it with a TCP link to the host and port from DeviceSettings and
     * a 60000 ms timeout, initializes PosLink with it and saves it back; later requests reload
     * this file instead of reconfiguring.
     */
    private void initPosLink() {
        posLink = PosLinkFactory.create(activity);
        String appDataFolder = ManagerApp.getInstance().getFilesDir().getAbsolutePath();
        String filePath = appDataFolder + "/setting.ini";
        CommSetting commSetting = CommSettingStore.load(filePath);
        commSetting.setType("TCP");
        commSetting.setTimeOut("60000");
        commSetting.setSerialPort("COM1");
        commSetting.setBaudRate("9600");
        commSetting.setDestIP(DeviceSettings.getPaxPosLinkHost());
        commSetting.setDestPort(DeviceSettings.getPaxPosLinkPort());
        commSetting.setMacAddr("");
        PosLinkInitializer.init(activity, commSetting, "UNKNOWN");
        // Set after PosLinkInitializer.init, and the save below writes the flag into the file that
        // later calls load.
        commSetting.setEnableProxy(true);
        CommSettingStore.save(filePath, commSetting);
    }

    /**
     * Routes failures through finish with isSuccess false, which takes the branch that ends the
     * activity with RESULT_CANCELED.
     */
    public void finishWithError(String message) {
        finish(message, false);
    }

    /**
     * Completion for 16846: marks the first third-party payment of secondarySource with status 1
     * and persists it, then returns RESULT_OK with code 0 and no payment list; that payment list
     * must hold at least one entry.
     */
    private void finishWithDeviceResult(PaymentResponse paymentResponse) {
        ThirdPartyPaymentDao thirdPartyPaymentDao = ThirdPartyPaymentDao.getInstance();
        SdkThirdPartyPayment sdkThirdPartyPayment = secondarySource.getPayments().get(0);
        sdkThirdPartyPayment.setStatus(1);
        thirdPartyPaymentDao.update(sdkThirdPartyPayment);
        Intent data = new Intent();
        PayResult payResult = new PayResult();
        payResult.setResultCode(0);
        data.putExtra("payResultData", payResult);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /**
     * Same completion as finishWithDeviceResult but for 16843, updating the first payment of
     * primarySource.
     */
    private void finishWithPayment(PaymentResponse paymentResponse) {
        ThirdPartyPaymentDao thirdPartyPaymentDao = ThirdPartyPaymentDao.getInstance();
        SdkThirdPartyPayment sdkThirdPartyPayment = primarySource.getPayments().get(0);
        sdkThirdPartyPayment.setStatus(1);
        thirdPartyPaymentDao.update(sdkThirdPartyPayment);
        Intent data = new Intent();
        PayResult payResult = new PayResult();
        payResult.setResultCode(0);
        data.putExtra("payResultData", payResult);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /**
     * Completion for 16842/16845: the response arrives as JSON and is parsed back, and a null
     * parse result returns without finishing the activity.
     */
    public void onPaymentSuccess(String paymentResponseJson) {
        PaymentResponse paymentResponse = JsonParser.parse(paymentResponseJson, PaymentResponse.class);
        if (paymentResponse == null) {
            return;
        }

        // 有签名数据时保存为 png 文件
        if (paymentResponse.SignData.length() != 0 && paymentResponse.SigFileName.length() != 0) {
            // The signature goes to Sig/<GlobalUid>.png under the storage root; a write failure is
            // only logged and the sale result is still returned.
            String appDataFolder = FileUtil.getStorageRoot();
            String rootFolderPath = appDataFolder + File.separator + "Sig";
            File rootFolder = FileUtil.toFile(rootFolderPath);
            if (FileUtil.ensureDirectory(rootFolder)) {
                String filePath = rootFolderPath + File.separator + paymentResponse.PaymentTransInfo.GlobalUid + ".png";
                try {
                    SignatureFileWriter.save(paymentResponse.SignData, "png", filePath);
                } catch (Exception e) {
                    AppLogger.getInstance().record("Signature save failed: " + filePath + " " + e);
                }
            }
        }

        // Returns a list with one new third-party payment in status 0, whose pay code comes from
        // getPayCode2 and pay uid is the terminal GlobalUid, plus a SdkTicketPayment under
        // "pay_type".
        Intent data = new Intent();
        PayResult payResult = new PayResult();
        payResult.setResultCode(0);
        List<SdkThirdPartyPayment> payments = new ArrayList<>(1);
        SdkThirdPartyPayment sdkThirdPartyPayment = new SdkThirdPartyPayment();
        sdkThirdPartyPayment.setPayCode(getPayCode2());
        sdkThirdPartyPayment.setPayUid(paymentResponse.PaymentTransInfo.GlobalUid);
        EBISUPaymentResponse ebisuPaymentResponse = new EBISUPaymentResponse();
        ebisuPaymentResponse.BogusAccountNum = paymentResponse.BogusAccountNum;
        ebisuPaymentResponse.RefNum = paymentResponse.RefNum;
        ebisuPaymentResponse.CardType = paymentResponse.CardType;
        ebisuPaymentResponse.Aid = paymentResponse.PaymentEmvTag.Aid;
        ebisuPaymentResponse.Tc = paymentResponse.PaymentEmvTag.Tc;
        ebisuPaymentResponse.TransID = paymentResponse.AddlRspData.TransID;
        ebisuPaymentResponse.AuthCode = paymentResponse.AuthCode;
        ebisuPaymentResponse.Sn = paymentResponse.PaymentTransInfo.SN;
        // Card and EMV details are kept as JSON in reserve1, with BogusAccountNum repeated in
        // reserve2.
        String extendInfo = JsonUtil.gson().toJson(ebisuPaymentResponse);
        sdkThirdPartyPayment.setReserve1(extendInfo);
        sdkThirdPartyPayment.setReserve2(paymentResponse.BogusAccountNum);
        sdkThirdPartyPayment.setStatus(0);
        payments.add(sdkThirdPartyPayment);
        payResult.setPayments(payments);
        data.putExtra("payResultData", payResult);
        data.putExtra("pay_type", buildTicketPayment(paymentResponse));
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /**
     * The three payment entry points differ only in which source object supplies the amount and
     * ticket uid; all of them share runTransaction.
     */
    public void payByTerminal(PayData terminal) {
        runTransaction(terminal.getAmount(), terminal.getTicketUid());
    }

    public void payBySourceF(RefundData sourceF) {
        runTransaction(sourceF.getAmount(), sourceF.getTicketUid());
    }

    public void payBySourceE(ReverseData sourceE) {
        runTransaction(sourceE.getAmount(), sourceE.getTicketUid());
    }

    /**
     * Settles the batch on the terminal in the background, then reports RESULT_OK with code 0 or
     * RESULT_CANCELED with a message, using the same three-part success test as runTransaction.
     */
    public void batchSettle() {
        AsyncRunner.execute(new AsyncRunner.TaskCallback<ProcessTransResult>() {
            @Override
            public ProcessTransResult doInBackground() throws Throwable {
                posLink.appDataFolder = activity.getFilesDir().getAbsolutePath();
                CommSetting commSetting = CommSettingStore.load(posLink.appDataFolder + "/setting.ini");
                posLink.SetCommSetting(commSetting);
                BatchRequest batchRequest = new BatchRequest();
                batchRequest.TransType = batchRequest.ParseTransType(PosLinkConstants.transTypes[0]);
                posLink.BatchRequest = batchRequest;
                SystemClock.sleep(500);
                ProcessTransResult r = posLink.ProcessTrans();
                // Clears the report-status listener after each ProcessTrans so none stays attached
                // to the shared posLink for the next call.
                posLink.setReportStatusListener(null);
                return r;
            }

            @Override
            public void onResult(ProcessTransResult result) {
                AppLog.debug("!!! ===", JsonUtil.gson().toJson(result));
                BatchResponse batchResponse = posLink.BatchResponse;
                // Success needs the transport code OK, a BatchResponse present and the result code
                // "000000"; anything else reaches the else branch.
                if (result.Code == ProcessTransResult.ProcessTransResultCode.OK && batchResponse != null && TextUtils.equals(batchResponse.ResultCode, "000000")) {
                    AppLog.debug("!!! ===", JsonUtil.gson().toJson(batchResponse));
                    AppLogger.getInstance().record(JsonUtil.gson().toJson(batchResponse));
                    Intent data = new Intent();
                    PayResult payResult = new PayResult();
                    payResult.setResultCode(0);
                    data.putExtra("payResultData", payResult);
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                } else {
                    // Builds the same canceled result that finish(msg, false) would, choosing the
                    // message the way handleTransResult does.
                    String message;
                    if (result.Code != ProcessTransResult.ProcessTransResultCode.OK) {
                        message = result.Msg;
                    } else if (batchResponse != null) {
                        AppLog.debug("!!! ===", JsonUtil.gson().toJson(batchResponse));
                        message = batchResponse.ResultTxt;
                    } else {
                        message = "";
                    }
                    Intent data = new Intent();
                    PayResult payResult = new PayResult();
                    payResult.setResultCode(-1);
                    payResult.setMessage(message);
                    data.putExtra("payResultData", payResult);
                    activity.setResult(Activity.RESULT_CANCELED, data);
                    activity.finish();
                }
            }

            // Any throwable from the background step ends the activity with the fixed message
            // "Fail".
            @Override
            public void onError(Throwable throwable) {
                finishWithError("Fail");
            }
        });

    }

    /**
     * Builds the receipt for receiptSource's ticket in the background and prints it through
     * POSLinkPrinter in onResult, reporting RESULT_OK with the operation code on success.
     */
    private void printReceipt() {
        AsyncRunner.execute(new AsyncRunner.TaskCallback<POSLinkPrinter.PrintDataFormatter>() {
            @Override
            public POSLinkPrinter.PrintDataFormatter doInBackground() throws Throwable {
                // Tickets sold from this uid are loaded first and the ticket with this uid is
                // prepended, so index 0 is that ticket whenever it exists; with no match at all,
                // tickets.get(0) below throws.
                List<Ticket> tickets = TicketDao.getInstance().queryTickets("sellTicketUid=?", new String[]{receiptSource.getTicketUid()});
                tickets.addAll(0, TicketDao.getInstance().queryTickets("uid=?", new String[]{receiptSource.getTicketUid()}));
                // Items are loaded for every ticket found, but only the first ticket's items and
                // totals are printed.
                HashMap<Long, List<SdkTicketItem>> results = new HashMap<>(2);
                for (Ticket ticket : tickets) {
                    SdkTicket sdkTicket = ticket.getSdkTicket();
                    long uid = sdkTicket.getUid();
                    List<SdkTicketItem> items = TicketItemTable.getInstance().searchItems("ticketUid=?", new String[]{uid + ""});
                    results.put(uid, items);
                }
                POSLinkPrinter.PrintDataFormatter formatter = new POSLinkPrinter.PrintDataFormatter();
                formatter.addHeader()
                        .addCenterAlign().addBigFont().addContent("Menu").addLineSeparator()
                        .addContent("Name").addCenterAlign().addContent("Number").addRightAlign().addContent("Price").addLineSeparator();
                boolean isPrintWeightUnit = false;
                BigDecimal sumQty = BigDecimal.ZERO;
                List<SdkTicketItem> items = results.get(tickets.get(0).getSdkTicket().getUid());
                for (SdkTicketItem sdkTicketItem : items) {
                    SdkProduct sdkProduct = sdkTicketItem.getSdkProduct();
                    String name = sdkTicketItem.getName();
                    if (sdkProduct != null) {
                        name = SellingManager.buildDisplayName(sdkProduct, true);
                    }
                    // Quantities add up for the Total line, e.g. items of 2 and 1.5 give 3.5.
                    sumQty = sumQty.add(sdkTicketItem.getQuantity());
                    String qty = DecimalUtil.formatQuantity(sdkTicketItem.getQuantity(), "0");
                    // Weighed items print their quantity as a weight, and a single such item
                    // switches the total count to weight format as well.
                    if (DeviceUtil.isWeightingEnabled() && sdkProduct != null && sdkProduct.isWeighting()) {
                        qty = DecimalUtil.formatWeight(sdkTicketItem.getQuantity());
                        isPrintWeightUnit = true;
                    }
                    String price = DecimalUtil.formatMoney(sdkTicketItem.getTotalAmount());
                    formatter.addSmallFont()
                            .addContent(name)
                            .addSmallFont().addCenterAlign().addContent("X " + qty)
                            .addSmallFont().addRightAlign().addContent("$" + price).addLineSeparator();
                }

                String sumCount = DecimalUtil.formatQuantity(sumQty, "0");
                if (isPrintWeightUnit) {
                    sumCount = DecimalUtil.formatWeight(sumQty);
                }
                SdkTicket sdkTicket = tickets.get(0).getSdkTicket();
                String total = DecimalUtil.formatMoney(sdkTicket.getTotalAmount());
                formatter.addContent("Total")
                        .addCenterAlign().addContent(sumCount)
                        .addRightAlign().addContent("$" + total).addLineSeparator()
                        .addLineSeparator()
                        .addLeftAlign().addContent("Date").addRightAlign().addContent(sdkTicket.getDatetime()).addLineSeparator()
                        .addLeftAlign().addContent("SN").addRightAlign().addContent(receiptSource.getTicketUid()).addLineSeparator();
                // With a card number the remark shows the payment_account label, four asterisks
                // and that number, and ", <card>" is stripped from the remark text so the number
                // appears only in this part.
                String cardNo = "";
                if (!TextUtils.isEmpty(receiptSource.getCardNo())) {
                    cardNo = ImageOptions.getString(R.string.payment_account) + "****" + receiptSource.getCardNo();
                }
                String ignoreCardNo = ", " + receiptSource.getCardNo();
                String supplier = receiptSource.getRemark().replace(ignoreCardNo, "");

                formatter.addLeftAlign().addContent("Remark").addRightAlign().addContent(supplier + "  " + cardNo).addLineSeparator()
                        .addDisclaimer()
                        .addTrailer();
                return formatter;
            }

            @Override
            public void onResult(POSLinkPrinter.PrintDataFormatter printDataFormatter) {
                POSLinkPrinter printer = POSLinkPrinter.getInstance(activity);
                printer.setGray(4);
                // Print width is the SDK's recommended width for this device model, or 576 when
                // the model is not in the map.
                Integer w = POSLinkPrinter.RecommendWidth.MODEL_MAP_RECOMMEND_WIDTH.get(Build.MODEL);
                if (w == null) {
                    w = 576;
                }
                printer.setPrintWidth(w);
                printer.setTypeFace(Typeface.DEFAULT);
                posLink.appDataFolder = activity.getFilesDir().getAbsolutePath();
                CommSetting commSetting = CommSettingStore.load(posLink.appDataFolder + "/setting.ini");
                // Prints with the comm settings from setting.ini; the listener's error path shows
                // a toast and then finishes with "Fail".
                printer.print(printDataFormatter.build(), -1, commSetting,
                        new POSLinkPrinter.PrintListener() {
                            @Override
                            public void onError(ProcessResult processResult) {
                                activity.showToast(processResult.getMessage());
                                finishWithError("Fail");
                            }

                            @Override
                            public void onSuccess() {
                                Intent data = new Intent();
                                PayResult payResult = new PayResult();
                                payResult.setResultCode(0);
                                data.putExtra("payResultData", payResult);
                                // Only the print result echoes the operation code back to the
                                // caller.
                                data.putExtra("operation", operation);
                                activity.setResult(Activity.RESULT_OK, data);
                                activity.finish();
                            }
                        });
            }

            @Override
            public void onError(Throwable throwable) {
                finishWithError("Fail");
            }
        });
    }

    /**
     * Shared path for sale, pre-auth and refund: the request is built and sent in the background,
     * and onResult hands a successful reply to the completion for the current operation.
     */
    private void runTransaction(BigDecimal amount, String refNum) {
        AsyncRunner.execute(new AsyncRunner.TaskCallback<ProcessTransResult>() {
            @Override
            public ProcessTransResult doInBackground() throws Throwable {
                // buildPaymentRequest reads the operation field, so start must have stored it
                // before pay.
                posLink.PaymentRequest = buildPaymentRequest(amount, refNum);
                SystemClock.sleep(500);
                ProcessTransResult r = posLink.ProcessTrans();
                posLink.setReportStatusListener(null);
                return r;
            }

            @Override
            public void onResult(ProcessTransResult r) {
                AppLog.debug("!!! ===", JsonUtil.gson().toJson(r));
                PaymentResponse paymentResponse = posLink.PaymentResponse;
                // Success needs the transport code OK, a PaymentResponse and the result code
                // "000000"; a reply with code OK but another ResultCode goes to handleTransResult
                // and reports its ResultTxt.
                if (r.Code == ProcessTransResult.ProcessTransResultCode.OK && paymentResponse != null && TextUtils.equals(paymentResponse.ResultCode, "000000")) {
                    AppLog.debug("!!! ===", JsonUtil.gson().toJson(paymentResponse));
                    AppLogger.getInstance().record(JsonUtil.gson().toJson(paymentResponse));
                    switch (operation) {
                        case 16842:
                        case 16845:
                            onPaymentSuccess(JsonUtil.gson().toJson(paymentResponse));
                            break;
                        case 16843:
                            finishWithPayment(paymentResponse);
                            break;
                        case 16846:
                            finishWithDeviceResult(paymentResponse);
                            break;
                    }
                } else {
                    handleTransResult(r, paymentResponse);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                finishWithError("Fail");
            }
        });
    }
}
