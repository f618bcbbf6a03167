package app.checkout.surcharge;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkTicketItem;

/** A ticket being paid at the till, and helpers for stored tickets. */
public class TicketUtil {

    /** The stored items of a ticket as sold products (product, quantity, amount, discount details), as the till's cart holds them. */
    public static List<Product> convertTicketItems(List<SdkTicketItem> ticketItems) {
        List<Product> products = new ArrayList<>(ticketItems.size());
        for (SdkTicketItem item : ticketItems) {
            Product product = new Product(item.getSdkProduct(), item.getQuantity());
            product.setAmount(item.getTotalAmount());
            product.setDiscountDetails(item.getDiscountDetails());
            products.add(product);
        }
        return products;
    }
}
