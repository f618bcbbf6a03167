/*
 * Sorts a copy of the lines, so the caller's list keeps its order, by a text key per category.
 * Categories in categoryOrder get "0" plus a six-digit index, others get "1" plus their name, and
 * lines without a product or category get "2". Comparing these keys as text puts the three groups
 * in that order. List.sort is stable, so lines of one category keep their relative order.
 */
package print;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkTicketItem;

/** Orders a receipt's lines by category: by the given category order, other categories after, in name order. */
public class CategorySorter {

    public static List<SdkTicketItem> sortTicketItems(List<SdkTicketItem> items, List<Long> categoryOrder, boolean stable) {
        List<SdkTicketItem> sorted = new ArrayList<>(items);
        sorted.sort(Comparator.comparing(item -> key(item.getSdkProduct() == null ? null : item.getSdkProduct().getSdkCategory(), categoryOrder)));
        return sorted;
    }

    public static List<Product> sortProducts(List<Product> products, List<Long> categoryOrder, boolean stable) {
        List<Product> sorted = new ArrayList<>(products);
        sorted.sort(Comparator.comparing(p -> key(p.getSdkProduct() == null ? null : p.getSdkProduct().getSdkCategory(), categoryOrder)));
        return sorted;
    }

    /** Lines by category name (categories in name order, lines without category last). */
    public static List<SdkTicketItem> sortTicketItems(List<SdkTicketItem> items) {
        return sortTicketItems(items, null, true);
    }

    public static List<Product> sortProducts(List<Product> products) {
        return sortProducts(products, null, true);
    }

    private static String key(SdkCategory category, List<Long> categoryOrder) {
        if (category == null) {
            return "2";
        }
        // With order [7, 3], uid 3 gives "0000001" and an unlisted category "Tea" gives "1Tea". A
        // null order puts every category in the name group.
        int i = categoryOrder == null ? -1 : categoryOrder.indexOf(category.getUid());
        return i >= 0 ? String.format("0%06d", i) : "1" + category.getName();
    }
}
