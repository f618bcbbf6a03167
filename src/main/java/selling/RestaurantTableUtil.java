package selling;

import java.util.List;

import cn.valririo.www.vo.SdkRestaurantTable;

/** The texts of an order's tables as receipts print them (several tables joined by commas). */
public class RestaurantTableUtil {

    /** The tables' names; defaultStr when none has one. */
    public static String getTableName(List<SdkRestaurantTable> tables, String defaultStr) {
        return join(tables, 0, defaultStr);
    }

    /** The tables' numbers (the name for a table without number); defaultStr when there are none. */
    public static String getTableNo(List<SdkRestaurantTable> tables, String defaultStr) {
        return join(tables, 1, defaultStr);
    }

    /** The tables' combined-table notes; defaultStr when none has one. */
    public static String getTableRemark(List<SdkRestaurantTable> tables, String defaultStr) {
        return join(tables, 2, defaultStr);
    }

    private static String join(List<SdkRestaurantTable> tables, int what, String defaultStr) {
        StringBuilder sb = new StringBuilder();
        if (tables != null) {
            for (SdkRestaurantTable table : tables) {
                String text = what == 0 ? table.getName() : what == 2 ? table.getCombineMsg()
                        : table.getNumber() == null || table.getNumber().isEmpty() ? table.getName() : table.getNumber();
                if (text != null && !text.isEmpty()) {
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(text);
                }
            }
        }
        return sb.length() == 0 ? defaultStr : sb.toString();
    }
}
