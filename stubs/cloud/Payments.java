package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * Stand-in for the payment gateway (the pos API's online / scan payment): payments are kept in the
 * "onlinePayments" table by local order number (the order's paymentId) with their state, as the till reads
 * it: payStatus 2 paid, 3 still paying, 5 cancelled, 6 refunded.
 * - The till scans the customer's pay code (payment/pay, UnifiedPayment/posscanclient): the code must be one of
 *   the seed's "payCodes" (a customer's wallet: balance, and "confirm" when the customer must confirm on the
 *   phone first); the amount is taken from its balance (paid), or the payment waits for the customer (paying).
 * - The customer scans the till's QR code (payment/prePay, UnifiedPayment/clientscanpos, QrCodePayment/Generate):
 *   a paying payment with its QR content "pay://<localOrderNo>"; a wallet pays it with {@link #customerPays}.
 * - On credit (payment/pay with the code -701): the sale's member owes the amount (its "amountInArrear"), paid at
 *   once, refused past the member's "creditLimit".
 * - payment/query and the WaitForUserPaying paths answer the payment's state; cancel cancels a payment still
 *   waiting, or gives a paid one back; refundByExternalOrderNo gives a paid one back.
 */
final class Payments {
    static final int PAID = 2;
    static final int PAYING = 3;
    static final int CANCELLED = 5;
    static final int REFUNDED = 6;

    private Payments() {
    }

    static void register(CloudServer server) {
        CloudServer.Endpoint payByCode = request -> payByCode(server, request);
        server.on("payment/pay", payByCode);
        server.on("pos/v1/UnifiedPayment/posscanclient", payByCode);
        server.on("payment/prePay", request -> {
            JsonObject payment = open(server, request, PAYING);
            JsonObject result = new JsonObject();
            result.addProperty("localOrderNo", payment.get("localOrderNo").getAsString());
            result.addProperty("qrCode", payment.get("qrCode").getAsString());
            return result;
        });
        CloudServer.Endpoint qrCodes = request -> {
            JsonObject payment = open(server, request, PAYING);
            JsonObject qr = new JsonObject();
            qr.addProperty("qrCodeData", payment.get("qrCode").getAsString());
            JsonArray qrs = new JsonArray();
            qrs.add(qr);
            JsonObject result = new JsonObject();
            result.addProperty("localOrderNo", payment.get("localOrderNo").getAsString());
            result.add("sdkQrCodeDatas", qrs);
            return result;
        };
        server.on("pos/v1/UnifiedPayment/clientscanpos", qrCodes);
        server.on("pos/v1/QrCodePayment/Generate", qrCodes);
        CloudServer.Endpoint query = request -> find(server, request);
        server.on("payment/query", query);
        server.on("pos/v1/UnifiedPayment/WaitForUserPaying", query);
        server.on("pos/v1/QrCodePayment/WaitForUserPaying", query);
        CloudServer.Endpoint cancel = request -> {
            JsonObject payment = find(server, request);
            giveBack(server, payment, CANCELLED);
            return payment;
        };
        server.on("payment/cancel", cancel);
        server.on("pos/v1/UnifiedPayment/cancel", cancel);
        server.on("payment/refundByExternalOrderNo", request -> {
            String externalOrderNo = CloudServer.text(request, "externalOrderNo");
            JsonObject payment = ProductionHome.first(server.table("onlinePayments"), "externalOrderNo", externalOrderNo);
            if (payment == null || payment.get("payStatus").getAsInt() != PAID) {
                throw new CloudServer.Refusal(400, "没有可退款的支付: " + externalOrderNo);
            }
            giveBack(server, payment, REFUNDED);
            return payment;
        });
    }

    /** The customer pays a waiting payment (one whose QR code the till showed) from the wallet of that pay code. */
    static void customerPays(CloudServer server, String localOrderNo, String code) throws CloudServer.Refusal {
        synchronized (server) {
            JsonObject payment = ProductionHome.first(server.table("onlinePayments"), "localOrderNo", localOrderNo);
            if (payment == null || payment.get("payStatus").getAsInt() != PAYING) {
                throw new CloudServer.Refusal(400, "该支付不在等待中: " + localOrderNo);
            }
            take(server, payment, code);
        }
    }

    private static Object payByCode(CloudServer server, JsonObject request) throws CloudServer.Refusal {
        String code = CloudServer.text(request, "code");
        if ("-701".equals(code)) {
            return onCredit(server, request);
        }
        JsonObject wallet = ProductionHome.first(server.table("payCodes"), "code", code);
        if (wallet == null) {
            throw new CloudServer.Refusal(400, "付款码无效");
        }
        JsonObject payment = open(server, request, PAYING);
        payment.addProperty("code", code);
        if (!wallet.has("confirm") || !wallet.get("confirm").getAsBoolean()) {
            take(server, payment, code);
        }
        return payment;
    }

    /** On credit (挂账, code -701): the sale's member (customerUid) owes the amount, within the member's creditLimit. */
    private static Object onCredit(CloudServer server, JsonObject request) throws CloudServer.Refusal {
        JsonObject member = ProductionHome.first(server.table("customers"), "uid", CloudServer.text(request, "customerUid"));
        if (member == null) {
            throw new CloudServer.Refusal(400, "挂账人员出现错误!");
        }
        BigDecimal debt = member.has("amountInArrear") ? member.get("amountInArrear").getAsBigDecimal() : BigDecimal.ZERO;
        BigDecimal limit = member.has("creditLimit") ? member.get("creditLimit").getAsBigDecimal() : BigDecimal.ZERO;
        BigDecimal amount = new BigDecimal(CloudServer.text(request, "totalAmount"));
        if (debt.add(amount).compareTo(limit) > 0) {
            throw new CloudServer.Refusal(400, "挂账余额不足!");
        }
        JsonObject payment = open(server, request, PAID);
        member.addProperty("amountInArrear", debt.add(amount));
        payment.addProperty("externalOrderNo", "GW" + payment.get("localOrderNo").getAsString());
        return payment;
    }

    /** A new payment of the order (paymentId) for totalAmount; the same order paid again is refused. */
    private static JsonObject open(CloudServer server, JsonObject request, int status) throws CloudServer.Refusal {
        String localOrderNo = CloudServer.text(request, "paymentId");
        if (localOrderNo.isEmpty()) {
            throw new CloudServer.Refusal(400, "缺少paymentId");
        }
        JsonArray payments = server.table("onlinePayments");
        JsonObject old = ProductionHome.first(payments, "localOrderNo", localOrderNo);
        if (old != null && old.get("payStatus").getAsInt() == PAID) {
            throw new CloudServer.Refusal(400, "该订单已支付");
        }
        if (old != null) {
            payments.remove(old);
        }
        JsonObject payment = new JsonObject();
        payment.addProperty("localOrderNo", localOrderNo);
        payment.addProperty("totalAmount", new BigDecimal(CloudServer.text(request, "totalAmount")));
        String method = CloudServer.text(request, "paymethodCode");
        if (!method.isEmpty()) {
            payment.addProperty("paymentCode", Integer.parseInt(method));
        }
        payment.addProperty("payStatus", status);
        payment.addProperty("qrCode", "pay://" + localOrderNo);
        payments.add(payment);
        return payment;
    }

    /** Takes the payment's amount from the wallet of the code: paid, with the gateway's order number. */
    private static void take(CloudServer server, JsonObject payment, String code) throws CloudServer.Refusal {
        JsonObject wallet = ProductionHome.first(server.table("payCodes"), "code", code);
        if (wallet == null) {
            throw new CloudServer.Refusal(400, "付款码无效");
        }
        BigDecimal amount = payment.get("totalAmount").getAsBigDecimal();
        BigDecimal balance = wallet.get("balance").getAsBigDecimal();
        if (balance.compareTo(amount) < 0) {
            server.table("onlinePayments").remove(payment);
            throw new CloudServer.Refusal(400, "余额不足");
        }
        wallet.addProperty("balance", balance.subtract(amount));
        payment.addProperty("code", code);
        payment.addProperty("payStatus", PAID);
        payment.addProperty("externalOrderNo", "GW" + payment.get("localOrderNo").getAsString());
    }

    private static JsonObject find(CloudServer server, JsonObject request) throws CloudServer.Refusal {
        String localOrderNo = CloudServer.text(request, "localOrderNo");
        if (localOrderNo.isEmpty()) {
            localOrderNo = CloudServer.text(request, "paymentId");
        }
        JsonObject payment = ProductionHome.first(server.table("onlinePayments"), "localOrderNo", localOrderNo);
        if (payment == null) {
            throw new CloudServer.Refusal(404, "没有该支付: " + localOrderNo);
        }
        return payment;
    }

    /** A waiting payment ends in the given state; a paid one's amount goes back to its wallet first. */
    private static void giveBack(CloudServer server, JsonObject payment, int status) {
        if (payment.get("payStatus").getAsInt() == PAID) {
            JsonElement code = payment.get("code");
            JsonObject wallet = code == null ? null : ProductionHome.first(server.table("payCodes"), "code", code.getAsString());
            if (wallet != null) {
                wallet.addProperty("balance", wallet.get("balance").getAsBigDecimal().add(payment.get("totalAmount").getAsBigDecimal()));
            }
        }
        payment.addProperty("payStatus", status);
    }
}
