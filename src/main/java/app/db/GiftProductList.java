package app.db;

import java.util.HashSet;
import java.util.Set;

/**
 * The products the signed-in cashier may give away (where the store limits gifts to a product
 * list, DeviceUtil.limitsGiftProducts), by product uid. Nothing fills the list.
 */
public class GiftProductList {

    public static final GiftProductList instance = new GiftProductList();

    private final Set<Long> productUids = new HashSet<>();

    public synchronized boolean hasProduct(long productUid) {
        return productUids.contains(productUid);
    }
}
