package ui;

import android.content.Context;

import app.config.AppState;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.vo.SdkSupplier;

/**
 * Stock going out of the store (back to a supplier, or another outbound type), as chosen in
 * OutBoundTypeSelectDialog: the choice is kept for the outbound list the sell screen fills, and
 * the till's sell screen goes to that list (discard mode 7).
 */
public class OutboundHelper {

    /** The outbound type chosen (OutBoundTypeSelectDialog's "outboundType"). */
    public static int outBoundType;
    /** How the outgoing products are priced (PriceType ordinal). */
    public static int priceType;

    public static void openOutBound(Context context, SdkSupplier supplier, int priceType, int outBoundType) {
        OutboundHelper.priceType = priceType;
        OutboundHelper.outBoundType = outBoundType;
        AppState.selectedSupplier = supplier;
        if (context instanceof MainActivity) {
            ((MainActivity) context).selectModeSeven();
        }
    }
}
