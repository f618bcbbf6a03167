package cloud;

import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the e-invoice platform (ApiConfig.invoiceUrl, path "einvoice"): it takes the XML
 * request (&lt;Invoice&gt; with FUNCTIONCODE, SELLERID, POSID, POSSN, SYSTIME ...), keeps its fields in
 * the table "einvoiceRequests" and answers &lt;INDEX&gt;&lt;REPLY&gt;..&lt;/REPLY&gt;&lt;MESSAGE&gt;..&lt;/MESSAGE&gt;&lt;/INDEX&gt;:
 * REPLY 1 for an invoice-number request (A01) naming seller, POS id and POS serial, else 0 with
 * the reason.
 */
final class EInvoice {
    private static final Pattern ELEMENT = Pattern.compile("<([A-Za-z0-9_]+)>([^<]*)</\\1>");

    private EInvoice() {
    }

    static void register(CloudServer server) {
        server.onRaw("einvoice", body -> {
            JsonObject request = new JsonObject();
            Matcher m = ELEMENT.matcher(body);
            while (m.find()) {
                request.addProperty(m.group(1), m.group(2));
            }
            server.table("einvoiceRequests").add(request);
            String reply = "1";
            String message = "OK";
            if (!"A01".equals(CloudServer.text(request, "FUNCTIONCODE"))) {
                reply = "0";
                message = "unknown FUNCTIONCODE";
            } else if (CloudServer.text(request, "SELLERID").isEmpty() || CloudServer.text(request, "POSID").isEmpty()
                    || CloudServer.text(request, "POSSN").isEmpty()) {
                reply = "0";
                message = "SELLERID, POSID and POSSN are required";
            }
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><INDEX><REPLY>" + reply + "</REPLY><MESSAGE>"
                    + message + "</MESSAGE></INDEX>";
        });
    }
}
