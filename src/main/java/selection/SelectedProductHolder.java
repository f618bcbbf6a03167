package selection;

import cn.valririo.www.mo.Product;

/** The sale line last confirmed in the line detail. */
public class SelectedProductHolder {

    public static Product selectedProduct;
}
