/*
 * Pairs a Product with an int position; both stay unset, as null and 0, until setPosition and
 * setProduct are called.
 */
package cn.valririo.www.otto;

import cn.valririo.www.mo.Product;
import java.io.Serializable;

public class ComboProductEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private int position;
    private Product product;

    public void setPosition(int position) {
        this.position = position;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
