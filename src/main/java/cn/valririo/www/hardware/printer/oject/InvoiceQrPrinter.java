/*
 * Builds a short invoice slip: a title block, two caller-supplied text lines, a blank spacer, a
 * second title block with the scan prompt, and a QR marker line holding a recharge URL for the
 * stored uid. toPrintStrings sets printer and printUtil before any line is built, because the
 * title helper needs them.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.AppState;
import app.print.productsale.Printer;
import app.print.productsale.PrintUtil;
import api.ApiConfig;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import java.util.ArrayList;
import java.util.List;

public class InvoiceQrPrinter extends BasePrinter {

    private String title;
    private String line1;
    private String line2;
    private long uid;

    public InvoiceQrPrinter(String title, String line1, String line2, long uid) {
        this.title = title;
        this.line1 = line1;
        this.line2 = line2;
        this.uid = uid;
    }

    /**
     * Joins ApiConfig.baseUrl, the recharge path, the logged-in account and the uid, then appends
     * "#/". For uid 42 the result ends in "&uid=42#/". AppState.sdkUser must be non-null here.
     */
    public String getRechargeUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(ApiConfig.baseUrl)
                .append("inv/recharge?account=")
                .append(AppState.sdkUser.getAccount())
                .append("&uid=").append(uid);
        sb.append("#/");

        return sb.toString();
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        ArrayList<String> lines = new ArrayList<>();

        lines.addAll(printUtil.titleLines(title));
        lines.add(line1 + printer.lineBreak);
        lines.add(line2 + printer.lineBreak);
        lines.add(" " + printer.lineBreak);
        lines.addAll(printUtil.titleLines(getResourceString(R.string.scan_code_for_invoicing)));
        // The URL goes inside a #QR{...} marker and, unlike the text lines, gets no lineBreak
        // appended.
        lines.add("#QR{" + getRechargeUrl() + "}");

        return lines;
    }
}
