/*
 * Stores restaurant areas through JsonRowDao, keyed by uid, and lists them by a selection through
 * two equivalent methods.
 */
package app.db;

import cn.valririo.www.vo.SdkRestaurantArea;

import java.util.List;

/** The restaurant's areas (table restaurantarea), by uid. */
public class RestaurantAreaDao extends JsonRowDao<SdkRestaurantArea> {

    private static RestaurantAreaDao instance;

    private RestaurantAreaDao() {
        super("restaurantarea", SdkRestaurantArea.class, "uid");
    }

    public static synchronized RestaurantAreaDao getInstance() {
        if (instance == null) {
            instance = new RestaurantAreaDao();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(SdkRestaurantArea item) {
        return new Object[]{item.getUid()};
    }

    /**
     * Both queryAreas and queryByCondition forward to query unchanged, so for the same arguments
     * they return the same rows.
     */
    public List<SdkRestaurantArea> queryAreas(String selection, String[] selectionArgs) {
        return query(selection, selectionArgs);
    }

    public List<SdkRestaurantArea> queryByCondition(String selection, String[] selectionArgs) {
        return query(selection, selectionArgs);
    }
}
