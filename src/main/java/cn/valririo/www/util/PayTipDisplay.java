package cn.valririo.www.util;

import android.app.Activity;
import android.widget.Toast;

import app.config.CurrencyConfig;
import tip.PayTip;

/** Shows the pay tip after a payment ("brand action symbol amount message"); a persistent tip stays longer. */
public class PayTipDisplay {

    private static PayTipDisplay instance;

    public static synchronized PayTipDisplay getInstance() {
        if (instance == null) {
            instance = new PayTipDisplay();
        }
        return instance;
    }

    /** onShown (may be null) runs once the tip is up. */
    public void show(Activity activity, PayTip tip, Runnable onShown) {
        if (activity == null || tip == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        append(text, tip.getBrand());
        append(text, tip.getAction());
        if (tip.getAmount() != null) {
            append(text, CurrencyConfig.symbol + tip.getAmount());
        }
        append(text, tip.getMessage());
        Toast.makeText(activity, text.toString(), tip.isPersistent() ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        if (onShown != null) {
            onShown.run();
        }
    }

    private static void append(StringBuilder text, String part) {
        if (part != null && !part.isEmpty()) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(part);
        }
    }
}
