package epc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.valririo.www.mo.Product;

/** The RFID tag codes (EPCs) known on this till for each product uid; a product with none answers an empty list. */
public class EpcMapper {

    private static final Map<Long, List<String>> epcsByProduct = new HashMap<>();

    public static synchronized List<String> getEpcs(Product product) {
        List<String> epcs = product.getSdkProduct() == null ? null : epcsByProduct.get(product.getSdkProduct().getUid());
        return epcs == null ? new ArrayList<>() : new ArrayList<>(epcs);
    }
}
