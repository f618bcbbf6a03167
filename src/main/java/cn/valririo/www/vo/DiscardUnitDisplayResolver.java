package cn.valririo.www.vo;

import android.text.TextUtils;

import java.io.Serializable;

import app.config.AppState;
import cn.leapad.valririo.sync.entity.SyncProductUnit;

/** The unit name a discard line shows: the store's unit of the line's unit uid, else the name the line keeps. */
public class DiscardUnitDisplayResolver implements Serializable {
    private static final long serialVersionUID = 1L;

    public static String resolveUnitName(SdkProduct product, long productUnitUid, String unit) {
        SyncProductUnit productUnit = AppState.productUnits.get(productUnitUid);
        if (productUnit != null && !TextUtils.isEmpty(productUnit.getName())) {
            return productUnit.getName();
        }
        return unit == null ? "" : unit;
    }

    public static String resolveUnitName(DiscardItem item) {
        return resolveUnitName(null, item.getProductUnitUid(), item.getUnit());
    }
}
