package resources;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * The edition's theme for a page (the "cloudDutyTV" edition colours the account page): once enabled,
 * apply gives the buttons under the root the theme colour.
 */
public class PayResponse {

    public static final PayResponse INSTANCE = new PayResponse();

    private int themeColor;
    private boolean enabled;

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void apply(ViewGroup root) {
        if (!enabled) {
            return;
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof Button) {
                child.setBackgroundColor(themeColor);
            } else if (child instanceof ViewGroup) {
                apply((ViewGroup) child);
            }
        }
    }
}
