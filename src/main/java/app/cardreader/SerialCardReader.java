/*
 * Drives a serial card reader over a hex framed protocol that uses the 0x5A start byte, XOR
 * checksums and a 16-bit sequence number. pay hands the amount to startPay, which either ignores
 * it, sends a cancel frame, or interrupts the running poll thread and starts a new one. Each poll
 * thread builds an A2 pay frame, writes it, waits for a reply through readFrame, and reports to
 * the PaymentListener through sendAndReceive. The fields polling and lastAmount are shared between
 * the caller thread and the poll thread, and resetState clears both once a payment ends.
 */
package app.cardreader;

import android.app.Activity;

import android_serialport_api.SerialPortInterface;

import app.hang.DeviceSettings;
import logger.AppLogger;
import app.serial.SerialPortFactory;
import cn.valririo.www.util.HexUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;
import logging.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class SerialCardReader extends PaymentDevice {
    private SerialPortInterface serialPort;
    private InputStream inputStream;
    private OutputStream outputStream;
    private Thread pollThread;
    private boolean running;
    private boolean enabled = true;
    //序列号
    private int sequence = 0;
    private String portPath = "/dev/COM1";
    private String lastSequence;
    /**
     * True from startPolling until resetState. It is volatile because startPay reads it on the
     * caller thread while the poll thread clears it.
     */
    private volatile boolean polling = false;

    /**
     * The amount of the payment in progress, or 0 once reset. startPay drops a request whose
     * amount equals it.
     */
    private int lastAmount;

    /**
     * The configured path replaces the "/dev/COM1" default before the port is opened. If opening
     * fails, both streams stay null.
     */
    public SerialCardReader() {
        portPath = DeviceSettings.getSerialPortPath();
        openPort();
    }

    /**
     * 发送取消命令
     *
     * @throws Exception
     */
    private void sendCancel() throws Exception {
        // A cancel frame is sequence, "01", "A4" and a checksum, with no length or data bytes. It
        // always takes a new sequence number.
        StringBuffer sbCancel = new StringBuffer();
        //序列号
        sbCancel.append(nextSequence(true));
        //数据域长度
        sbCancel.append("01");
        //命令
        sbCancel.append("A4");
        // The checksum covers only the bytes after 0x5A, and it is appended before the 5A prefix
        // is added.
        String cardPayCancel = "5A" + sbCancel.append(checksum(HexUtil.hexToBytes(sbCancel.toString()))).toString();
        AppLog.info("jcs---->发送取消订单 = " + HexUtil.formatHex(cardPayCancel));
        byte[] cancelCmd = HexUtil.hexToBytes(cardPayCancel);
        if (outputStream != null) {
            outputStream.write(cancelCmd);
            outputStream.flush();
        }
    }


    /**
     * 整形转成4个字节，并拼装成16进制发送
     *
     * @param amount        金额(单位分)
     * @param isGenSequence 是否需要生成新的序列号
     */
    private String buildPayCommand(int amount, boolean isGenSequence) {
        //转成16进制字符串
        StringBuffer sbAmount = new StringBuffer(Integer.toHexString(amount).toUpperCase());
        //转成16进制字符串每个字节需要2个字符表示，不足八位需要补0在前边，
        int appedCount = 8 - sbAmount.length();
        // The amount is left-padded to 8 hex digits, which is 4 bytes. For example, 1234 cents
        // gives "4D2", which becomes "000004D2".
        if (appedCount > 0) {
            for (int i = 0; i < appedCount; i++) {
                sbAmount.insert(0, "0");
            }
        }
        AppLog.info("jcs---->amount = " + sbAmount);
        //组装报文
        StringBuffer sbCommand = new StringBuffer();
        //序列号
        sbCommand.append(nextSequence(isGenSequence));
        //数据域长度
        sbCommand.append("01");
        //命令
        sbCommand.append("A2");
        //长度
        sbCommand.append("0004");
        //价格
        sbCommand.append(sbAmount);
        /**
         * 最外层固定为0x5A
         */
        String checkSum = checksum(HexUtil.hexToBytes(sbCommand.toString()));
        AppLog.info("jcs---->checkSum = " + checkSum);
        // With sequence 1 and 1234 cents, the body is 0001 01 A2 0004 000004D2. Its XOR checksum
        // is 70, so the frame is 5A00010 1A20004000004D270 read without spaces:
        // 5A000101A20004000004D270.
        String cardPayCommand = "5A" + sbCommand.append(checkSum).toString();
        AppLog.info("jcs---->发送指令 = " + HexUtil.formatHex(cardPayCommand.toUpperCase()));
        return cardPayCommand.toUpperCase();
    }

    /**
     * 获取序列号
     *
     * @param isNeedSequence 是否需要生成新的序列号
     */
    private String nextSequence(boolean isNeedSequence) {
        // The counter wraps from 65535 back to 0, so it always fits the two sequence bytes. When
        // false, the current number is reused.
        if (isNeedSequence) {
            sequence++;
            if (sequence > 65535) {
                sequence = 0;
            }
        }
        // The counter is left-padded to 4 hex digits, so 255 gives "00ff". The result is also kept
        // in lastSequence.
        String shex = Integer.toHexString(sequence);
        StringBuffer sbSequence = new StringBuffer();
        int appedCount = 4 - shex.length();
        if (appedCount > 0) {
            for (int i = 0; i < appedCount; i++) {
                sbSequence.append("0");
            }
        }
        sbSequence.append(shex);
        lastSequence = sbSequence.toString();
        return lastSequence;
    }


    /**
     * Maps the two-hex-digit result code of a 52 reply to a message. Any unlisted code returns
     * "未知状态:" plus the code.
     */
    private String describeResult(String v) {
        switch (v) {
            case "01":
                return "校验失败";
            case "02":
                return "帧序号错误(未决期间帧序号变)";
            case "03":
                return "不支持该命令";
            case "04":
                return "无卡";
            case "05":
                return "交易失败";
            case "06":
                return "交易未决";
            case "07":
                return "未决超时";
            case "08":
                return "卡号不一致(交易失败或未决时出现)";
            case "10":
                return "系统平台错误";
            case "20":
                return "POS错误1（POS未开通）";
            case "21":
                return "POS错误2（硬件问题）";
            case "31":
                return "读卡失败";
            case "32":
                return "卡限额";
            case "33":
                return "余额不足";
            case "34":
                return "卡失效";
            case "35":
                return "卡禁用";
            case "41":
                return "写交易控制信息失败";
            default:
                return "未知状态:" + v;
        }
    }

    /**
     * 发送支付请求并接收取卡状态
     */
    private void sendAndReceive(byte[] cardPayCommand, CardPaymentRequest paymentRequest, PaymentListener paymentListener) {
        try {
            // Discards any bytes already waiting, so an older reply is not read as the answer to
            // this frame.
            if (this.inputStream.available() > 0) {
                byte[] temp = new byte[this.inputStream.available()];
                this.inputStream.read(temp);
                this.outputStream.flush();
            }
            outputStream.write(cardPayCommand);
            outputStream.flush();

            // Polls every 50 ms. The loop ends only when input arrives or the poll thread is
            // interrupted, so it has no time limit of its own.
            while (!pollThread.isInterrupted() && this.inputStream.available() <= 0) {
                Thread.sleep(50L);
            }
            // An interrupt means startPay or close has taken over. State is reset without calling
            // the listener.
            if (pollThread.isInterrupted()) {
                resetState();
                return;
            }
            if (this.inputStream.available() > 0) {
                // readFrame keeps reading until the header and the declared data length have
                // arrived.
                byte[] temp = readFrame();
                String result = HexUtil.bytesToHex(temp);
                AppLog.info("jcs---->接收指令 result = " + result);
                AppLog.info("jcs---->接收指令 = " + HexUtil.formatHex(result));
                AppLogger.getInstance().log("支付返回：" + result);
                if (result.startsWith("5A")) {
                    /*
                        最外层固定为0x5A，其后为2字节的序列号
                        */
                    String commendCode = result.substring(8, 10);
                    AppLog.info("jcs----->commendCode = " + commendCode);
                    if ("52".equals(commendCode)) {
                        String dataFieldLength = result.substring(10, 14);
                        AppLog.info("jcs----->dataFieldLength = " + dataFieldLength);
                    /*
                        数据域长度： 为整个数据域的长度，指DATA 部分长度,占两个字节。    */
                        String resultCode = result.substring(14, 16);
                        AppLog.info("jcs----->resultCode = " + resultCode);
                         /*
                            状态码即取卡结果
                            00：成功；
                            01：校验失败；
                            04：无卡；
                            05：交易失败；
                            06：交易未决；
                         */
                        int length = Integer.parseInt(dataFieldLength, 16);
                        AppLog.info("jcs----->length = " + length);
                        // The data field starts right after the result code and is length bytes
                        // long, which is 2 × length hex characters.
                        String dataField = result.substring(16, length * 2 + 16);
                        AppLog.info("jcs----->dataField = " + dataField);
                        if ("00".equals(resultCode)) {
                             /*
                            卡号：10 字节。
                            购物金额：4 字节，精确到分。
                            卡内余额：4 字节，精确到分
                             */
                            String cardNum = new BigInteger(dataField.substring(0, 20), 16).toString();
                            String amountNum = new BigInteger(dataField.substring(20, 28), 16).toString();
                            // The balance is in cents, so hex 000003E8 (1000) gives "10.0".
                            String balance = "" + new BigInteger(dataField.substring(28, 36), 16).floatValue() / 100f;
                            AppLog.info("jcs----->cardNum = " + cardNum);
                            AppLog.info("jcs----->amount = " + amountNum);
                            AppLog.info("jcs----->balance = " + balance);
                            AppLogger.getInstance().log("新开普串口刷卡机 支付成功");
                            SdkTicketPayment payment = SdkTicketPayment.getTicketPayment(SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(-2009), paymentRequest.amount);
                            paymentListener.onSuccess(new PaymentResult(payment, cardNum, "", balance, paymentRequest));
                            resetState();
                        } else if ("06".equals(resultCode)) {
                            AppLog.info("jcs----->交易未决，重试");
                            AppLogger.getInstance().log("交易未决：" + result);
                            AppLogger.getInstance().log("交易未决重试");
                            // On a 06 result, the identical bytes, including the same sequence
                            // number, are sent again. This repeats recursively until another
                            // result arrives.
                            sendAndReceive(cardPayCommand, paymentRequest, paymentListener);
                        } else {
                            //返回码错误
                            String errorMsg = describeResult(resultCode);
                            AppLog.info("jcs----->" + errorMsg);
                            AppLogger.getInstance().log(errorMsg);
                            paymentListener.onFailure(errorMsg);
                            resetState();
                        }
                    } else if ("54".equals(commendCode)) {
                        //取消交易成功
                        AppLog.info("jcs---->取消交易成功");
                        // A 54 reply answers the cancel frame sent by startPay. The pending
                        // payment ends through onFailure with "已取消".
                        paymentListener.onFailure("已取消");
                        resetState();
                    } else {
                        //返回码错误
                        String errorMsg = "支付失败，返回码错误：" + commendCode;
                        AppLogger.getInstance().log(errorMsg);
                        paymentListener.onFailure(errorMsg);
                        resetState();
                    }
                } else {
                    //起始标记错误
                    String errorMsg = "支付失败，返回起始字符错误" + result;
                    AppLogger.getInstance().log(errorMsg);
                    paymentListener.onFailure(errorMsg);
                    resetState();
                }
            } else {
                //没有应答
                AppLogger.getInstance().log("支付失败，超时无响应");
                paymentListener.onFailure("支付失败，超时无响应");
                resetState();
            }
        } catch (InterruptedException e) {
            resetState();
        } catch (Exception e) {
            AppLogger.getInstance().log("支付失败：" + e.toString());
            paymentListener.onFailure("支付失败：" + e.toString());
            resetState();
        }
    }

    /**
     * 读取一帧应答，直到解析所需的字节全部到达
     */
    private byte[] readFrame() throws Exception {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        // Five bytes cover 5A, the sequence, the next byte and the command. Only a 52 reply then
        // grows need.
        int need = 5;
        while (frame.size() < need) {
            if (pollThread.isInterrupted()) {
                throw new InterruptedException();
            }
            int n = this.inputStream.available();
            if (n <= 0) {
                Thread.sleep(50L);
                continue;
            }
            byte[] chunk = new byte[n];
            int r = this.inputStream.read(chunk);
            if (r > 0) {
                frame.write(chunk, 0, r);
            }
            byte[] cur = frame.toByteArray();
            // If the first byte is not 0x5A, the loop stops and returns what it has.
            // sendAndReceive then reports a start-byte error.
            if (cur.length > 0 && cur[0] != (byte) 0x5A) {
                break;
            }
            if (cur.length >= 5 && cur[4] == (byte) 0x52) {
                need = 7;
                if (cur.length >= 7) {
                    // The 2-byte big-endian length L at offsets 5-6 gives a total of 8 + L bytes.
                    // For example, L = 0x0013 (19) needs 27 bytes.
                    need = 8 + (((cur[5] & 0xFF) << 8) | (cur[6] & 0xFF));
                }
            }
        }
        return frame.toByteArray();
    }

    /**
     * 打开串口
     */
    private void openPort() {
        // Opens only when a stream is missing, so a second call with both streams set does
        // nothing. The port always opens at 9600 baud.
        if (inputStream == null || outputStream == null) {
            try {
                serialPort = new SerialPortFactory().open(portPath, 9600);
                if (serialPort != null) {
                    inputStream = serialPort.getInputStream();
                    outputStream = serialPort.getOutputStream();
                    AppLogger.getInstance().log("串口连接成功:path = " + portPath + ",baudrate = " + 9600);
                }
            } catch (Exception e) {
                AppLog.info("jcs---->串口连接异常" + e.toString());
                AppLogger.getInstance().log("串口连接异常:" + e.toString() + " path = " + portPath + ",baudrate = " + 9600);
            }
        }
    }

    private void resetState() {
        // Clearing lastAmount lets the next request go through even if it has the same amount.
        polling = false;
        lastAmount = 0;
    }


    /**
     * 串口开始支付
     *
     * @param amount        金额
     * @param paymentRequest 请求
     * @param saleListener  接口
     */
    private void startPay(int amount, CardPaymentRequest paymentRequest, PaymentListener saleListener) {
        AppLog.info("jcs---->发起支付接口: startPay");
        // A repeat of the in-progress amount is ignored. When idle, lastAmount is 0, so an amount
        // of 0 also stops here.
        if (lastAmount == amount) {
            AppLog.info("jcs---->两次金额一致不处理");
            return;
        }
        try {
            if (polling) {
                AppLog.info("jcs---->取消上一笔订单");
                // An amount of 0 while polling sends a cancel frame. The running thread receives
                // the reply and ends the payment.
                if (amount == 0) {
                    lastAmount = amount;
                    sendCancel();
                    return;
                }
                // Interrupting makes the wait loop or readFrame exit and call resetState, which
                // clears polling.
                if (pollThread != null && !pollThread.isInterrupted()) {
                    AppLog.info("jcs---->发起打断轮询");
                    pollThread.interrupt();
                }
                // Waits up to 2 s for the interrupted thread to clear polling. If it
                // does not, the new amount is dropped with no listener callback.
                Thread previous = pollThread;
                if (previous != null) {
                    previous.join(2000);
                }
                // polling is still true if the old thread did not finish within the 2 s join.
                if (polling) {
                    return;
                }
                AppLog.info("jcs---->打断轮询跳出");
                startPolling(true,amount,paymentRequest,saleListener);
            } else {
                // Reached only when the amount differs from lastAmount. Zero never starts a
                // payment.
                if (amount ==0){
                    AppLog.info("jcs---->金额为0发送");
                    return;
                }
                startPolling(true,amount,paymentRequest,saleListener);
            }
        } catch (Exception e) {
            AppLogger.getInstance().log("支付失败：" + e.toString());
            saleListener.onFailure("支付失败：" + e.toString());
            resetState();
        }
    }


    /**
     * 开始发送一次轮询请求
     *
     * @param isGenSequence 是否需要生成新的序列号
     * @param amount        金额
     */
    private void startPolling(boolean isGenSequence, int amount, CardPaymentRequest paymentRequest, PaymentListener saleListener) {
        // Both flags are set on the caller thread before the poll thread starts, so a quick second
        // startPay sees them at once.
        polling = true;
        lastAmount = amount;
        pollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                lastAmount = amount;
                // The sequence number is advanced on the poll thread when the frame is built.
                String cardPayCommand = buildPayCommand(amount, isGenSequence);
                AppLogger.getInstance().log("发起支付请求：" + cardPayCommand);
                byte[] sendCmd = HexUtil.hexToBytes(cardPayCommand);
                sendAndReceive(sendCmd, paymentRequest, saleListener);
            }
        });
        pollThread.start();
    }


    @Override
    public void close() {
        running = false;
        try {
            // The cancel is sent before outputStream is closed, because sendCancel writes to it.
            sendCancel();
        } catch (Exception e) {
            AppLogger.getInstance().log("closeMachine error" + e.getMessage());
        }
        try {
            if (outputStream != null)
                outputStream.close();
            if (inputStream != null)
                inputStream.close();
            if (pollThread != null)
                pollThread.interrupt();
        } catch (Exception e) {
            AppLogger.getInstance().log("closeMachine error" + e.getMessage());
        }
        AppLogger.getInstance().log("刷卡机已关闭");
    }

    @Override
    public void pay(Activity context, Object arg, int amount, CardPaymentRequest paymentRequest, PaymentListener saleListener) {
        // arg must be a PaymentArgs, or the cast throws ClassCastException. Only the amount,
        // request and listener reach startPay.
        PaymentArgs paymentArgs = (PaymentArgs) arg;
        startPay(amount, paymentRequest, saleListener);
    }



    /**
     * 计算校验和
     */
    public String checksum(byte[] bytes) {
        int checkSum = 0;
        for (int i = 0; i < bytes.length; i++) {
            // Java bytes are signed, so values above 0x7F sign-extend. The low byte still equals
            // the unsigned XOR.
            checkSum = checkSum ^ bytes[i]; // 异或
        }
        String sCheckSum = Integer.toHexString(checkSum).toUpperCase();
        // Sign extension can leave eight hex digits, for example FFFFFFA2, so only the last two
        // are kept. A single digit is padded to two.
        if (sCheckSum.length() > 2) {
            sCheckSum = sCheckSum.substring(sCheckSum.length() - 2, sCheckSum.length());
        }
        if (sCheckSum.length() == 1) {
            sCheckSum = "0" + sCheckSum;
        }
        return sCheckSum;
    }


    @Override
    public void reconnect(DeviceEvent2 event2) {
        // Only retries opening the port. Streams that are already open are kept.
        openPort();
    }

}
