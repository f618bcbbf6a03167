package cart;

import android.app.Activity;

import app.config.AppState;

/** Empties the till's cart: the sale's lines and the function modes' list. */
public class CartClearHelper {

    public static void clear(Activity activity) {
        AppState.sellingManager.funProducts.clear();
        AppState.sellingManager.funPlus.clear();
        AppState.sellingManager.clearSale();
    }
}
