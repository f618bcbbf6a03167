/*
 * Stores each product's nutrient contents as JSON rows, keyed by productUid and nutrientUid.
 * getNutrients loads one product's rows and scales each one to the requested quantity.
 */
package app.db;

import cn.valririo.www.mo.SdkProductNutrient;

import java.math.BigDecimal;
import java.util.ArrayList;

/** Nutrient contents of products (table productNutrient), per unit of each product. */
public class NutrientDataSource extends JsonRowDao<SdkProductNutrient> {

    private static NutrientDataSource instance;

    private NutrientDataSource() {
        super("productNutrient", SdkProductNutrient.class, "productUid", "nutrientUid");
    }

    public static synchronized NutrientDataSource getInstance() {
        if (instance == null) {
            instance = new NutrientDataSource();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(SdkProductNutrient item) {
        return new Object[]{item.getProductUid(), item.getNutrientUid()};
    }

    /** The product's nutrients for a quantity of it: each content times the quantity. */
    public ArrayList<SdkProductNutrient> getNutrients(long productUid, BigDecimal quantity) {
        // The rows come back in insert order as objects newly parsed from the JSON, so scaling
        // them leaves the stored data unchanged.
        ArrayList<SdkProductNutrient> nutrients = query("productUid=?", new String[]{String.valueOf(productUid)});
        for (SdkProductNutrient nutrient : nutrients) {
            // A null content or a null quantity leaves that nutrient unscaled. For example, a
            // content of 2.5 with a quantity of 3 becomes 7.5.
            if (nutrient.getQuantity() != null && quantity != null) {
                nutrient.setQuantity(nutrient.getQuantity().multiply(quantity));
            }
        }
        return nutrients;
    }
}
