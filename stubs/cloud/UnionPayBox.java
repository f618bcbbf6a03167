package cloud;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for the UnionPay box (unionpay.UnionPayUtils posts its transactions as JSON to
 * http://DeviceSettings.getServerIp():ApiConfig.unionPayPort/trans, path "trans"): it keeps each
 * transaction (BUSINESS_ID, AMOUNT, TRANS_TRACE_NO ...) in the table "unionPayTransactions" and approves it,
 * answering the box's own JSON: REJCODE "00", the BUSINESS_ID and AMOUNT sent, a new TRACE_NO, REF_NO and
 * TRANS_TICKET_NO.
 */
final class UnionPayBox {
    private UnionPayBox() {
    }

    static void register(CloudServer server) {
        server.onRaw("trans", body -> {
            JsonObject trans = JsonParser.parseString(body).getAsJsonObject();
            server.table("unionPayTransactions").add(trans);
            String no = String.format("%06d", server.table("unionPayTransactions").size());
            JsonObject reply = new JsonObject();
            reply.addProperty("REJCODE", "00");
            reply.addProperty("REJCODE_CN", "交易成功");
            reply.addProperty("BUSINESS_ID", CloudServer.text(trans, "BUSINESS_ID"));
            reply.addProperty("AMOUNT", CloudServer.text(trans, "AMOUNT"));
            reply.addProperty("TRACE_NO", no);
            reply.addProperty("REF_NO", no);
            reply.addProperty("TRANS_TICKET_NO", no);
            return reply.toString();
        });
    }
}
