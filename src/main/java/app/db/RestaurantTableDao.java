/*
 * Stores restaurant tables through JsonRowDao, keyed by uid and enable together, and lists them by
 * a selection.
 */
package app.db;

import cn.valririo.www.vo.SdkRestaurantTable;

import java.util.ArrayList;
import java.util.List;

/** The restaurant's tables (table restauranttable), by uid and enable. */
public class RestaurantTableDao extends JsonRowDao<SdkRestaurantTable> {

    private static RestaurantTableDao instance;

    private RestaurantTableDao() {
        super("restauranttable", SdkRestaurantTable.class, "uid", "enable");
    }

    public static synchronized RestaurantTableDao getInstance() {
        if (instance == null) {
            instance = new RestaurantTableDao();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(SdkRestaurantTable item) {
        // uid and enable in the constructor's key order.
        return new Object[]{item.getUid(), item.getEnable()};
    }

    public ArrayList<SdkRestaurantTable> queryTables(String selection, String[] selectionArgs) {
        // Forwards to query unchanged and returns its ArrayList as is.
        return query(selection, selectionArgs);
    }
}
