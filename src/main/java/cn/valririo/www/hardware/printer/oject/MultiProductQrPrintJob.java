/*
 * Fills a label template for a group of products that share one QR code. The placeholders for shop
 * name, item count, total amount and the QR code are replaced in turn. The text then goes through
 * formatLabel, and a "finish" entry follows it.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.config.AppState;
import app.config.GlobalConfig;
import app.print.productsale.Printer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ScaleUtil;
import cn.valririo.www.vo.SdkUser;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * 多品一码
 */
public class MultiProductQrPrintJob extends BaseLabelPrinter {
    private String template;
    private List<Product> products;
    private String shopName;

    public MultiProductQrPrintJob(String template, List<Product> products) {
        this.template = template;
        this.products = products;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        List<String> printList = new LinkedList<>();

        String text = template;
        // 替换店名
        if (text.contains("#{店名}")) {
            SdkUser sdkUser = AppState.sdkUser;
            String company = sdkUser == null ? "" : sdkUser.getCompany();
            // An empty shopName falls back to the logged-in user's company, or to an empty string
            // if no user is set.
            text = text.replace("#{店名}", TextUtils.isEmpty(shopName) ? company : shopName);
        }
        // 二维码内容
        BigDecimal totalAmount = BigDecimal.ZERO;
        StringBuilder qrCodeContent = new StringBuilder();
        // Each product adds its amount to the total and one scale barcode to the QR payload.
        // Barcodes are separated by CRLF, so three products give two separators.
        for (int i = 0; i < products.size(); i++) {
            Product product = products.get(i);
            totalAmount = totalAmount.add(product.getAmount());
            qrCodeContent.append(ScaleUtil.buildScaleBarcode(product, GlobalConfig.barcodeFormat));
            if (i != products.size() - 1) {
                qrCodeContent.append("\r\n");
            }
        }
        if (template.contains("#{总件数}")) {
            text = text.replace("#{总件数}", products.size() + "");
        }
        if (template.contains("#{总金额}")) {
            text = text.replace("#{总金额}", DecimalUtil.formatMoney(totalAmount));
        }
        if (template.contains("#{多品一签二维码}")) {
            // The payload is wrapped in the #QRC{...} marker inside the label text.
            text = text.replace("#{多品一签二维码}", "#QRC{" + qrCodeContent + "}");
        }
        printList.add(formatLabel(text));
        printList.add("finish");
        return printList;
    }
}
