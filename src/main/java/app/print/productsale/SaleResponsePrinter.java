/*
 * Serializes the response with the shared Gson into a JSON tree and prints one line per top-level
 * field, each ending with the printer's line end.
 */
package app.print.productsale;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.valririo.www.hardware.printer.oject.BasePrinter;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.weebo.SaleResponse;

/** The sale response a third-party payment terminal returned, printed under the receipt: one "name: value" line per field. */
public class SaleResponsePrinter extends BasePrinter {

    private final SaleResponse response;

    public SaleResponsePrinter(SaleResponse response) {
        this.response = response;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        List<String> lines = new ArrayList<>();
        // Without a response there are no lines, so nothing prints beneath the receipt.
        if (response == null) {
            return lines;
        }
        for (Map.Entry<String, JsonElement> field : JsonUtil.getGson().toJsonTree(response).getAsJsonObject().entrySet()) {
            // A primitive prints bare, so a string has no quotes; any other value prints as its
            // compact JSON text.
            String value = field.getValue().isJsonPrimitive() ? field.getValue().getAsString() : field.getValue().toString();
            lines.add(field.getKey() + ": " + value + printer.lineEnd);
        }
        return lines;
    }
}
