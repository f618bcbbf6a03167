package cn.valririo.www.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Copies of order/product items.
 */
public class ProductItemUtil {

    /** A deep copy of the item (its fields and the objects it holds), made by serialising it. */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T copy(T item) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(item);
            out.close();
            return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (Exception e) {
            throw new IllegalStateException("copy of " + item, e);
        }
    }
}
