package config;

import android.text.TextUtils;

import app.config.EventBusHolder;
import app.print.productsale.PrintUtil;

import java.util.ArrayList;

/**
 * The receipt header builder: the store's name centred at the top of a receipt.
 */
public class PrintConfig {

    public static final PrintConfig headerBuilder = new PrintConfig();

    public ArrayList<String> buildHeaderLines(PrintUtil printUtil) {
        ArrayList<String> lines = new ArrayList<>();
        if (!TextUtils.isEmpty(EventBusHolder.storeName)) {
            lines.addAll(printUtil.centerText(EventBusHolder.storeName));
        }
        return lines;
    }
}
