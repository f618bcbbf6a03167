package category;

import app.db.CategoryDao;

/**
 * The day's category (uid -994): the products sold on particular days, shown as a category of the
 * sell screen when the store has set one up.
 */
public class DayCategoryHelper {

    private static DayCategoryHelper instance;

    public static synchronized DayCategoryHelper getInstance() {
        if (instance == null) {
            instance = new DayCategoryHelper();
        }
        return instance;
    }

    /** Whether the store keeps a day's category. */
    public boolean isEnabled() {
        return CategoryDao.getInstance().queryByUid(-994L) != null;
    }
}
