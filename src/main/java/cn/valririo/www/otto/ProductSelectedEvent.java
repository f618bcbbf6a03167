/*
 * Carries a Product with an int type and a position, each set and read through plain accessors.
 */
package cn.valririo.www.otto;

import cn.valririo.www.mo.Product;
import java.io.Serializable;

public class ProductSelectedEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private Product product;
    /**
     * The int position defaults to 0, which is also a valid first index, so an unset position
     * looks like index 0.
     */
    private int position;

    public void setType(int type) {
        this.type = type;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public Product getProduct() {
        return product;
    }

    public int getPosition() {
        return position;
    }
}
