package app.stocktaking;

import android.database.Cursor;

import app.db.BaseDao;
import app.db.DbHelper;
import app.db.ProductCheckDao;

/**
 * Stock-taking queries over the products and the counts entered on the till (ProductCheckDao's
 * checkHistory table), and the products a stock-taking template lists (table
 * stockTakingTemplateProduct).
 */
public class StockTakingDao extends BaseDao {

    public static final StockTakingDao instance = new StockTakingDao();

    private StockTakingDao() {
        tableName = "stockTakingTemplateProduct";
    }

    public static StockTakingDao getInstance() {
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        db = database;
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, templateUid INTEGER, productUid INTEGER);");
        ProductCheckDao.getInstance();
        return true;
    }

    /**
     * Enabled products with no count in the zero stock-taking (its counts have planUid and
     * participantUid -1; the zero stock-taking is its only caller); column "uid" (a cursor finds
     * "product.uid" by its last part).
     */
    public Cursor queryUntakenProducts() {
        createTable();
        return database.rawQuery("SELECT uid FROM product WHERE enable=1 AND uid NOT IN "
                + "(SELECT uid FROM checkHistory WHERE planUid=-1 AND participantUid=-1)", null);
    }

    public int countByTemplate(long templateUid) {
        createTable();
        return DbHelper.count(tableName, "templateUid=?", new String[]{String.valueOf(templateUid)});
    }

    /**
     * The template's products: type 1 those counted, type 2 those not. Columns: _id (product
     * uid), name, barcode, stock, sell price, the counted quantity (text), its unit name and
     * unit uid. Category uid and keyword (name or barcode) narrow the list and orderBy
     * sorts it, when given.
     */
    public Cursor queryItems(long templateUid, Long categoryUid, String keyword, String orderBy, int type) {
        createTable();
        StringBuilder sql = new StringBuilder("SELECT p.uid AS _id, p.name, p.barcode, p.stock, p.sellPrice, c.data, NULL, NULL FROM ")
                .append(tableName).append(" t JOIN product p ON p.uid=t.productUid LEFT JOIN checkHistory c ON c.uid=p.uid")
                .append(" AND c.planUid ISNULL AND c.participantUid ISNULL WHERE t.templateUid=?");
        java.util.List<String> args = new java.util.ArrayList<>();
        args.add(String.valueOf(templateUid));
        sql.append(type == 1 ? " AND c.uid NOTNULL" : " AND c.uid ISNULL");
        if (categoryUid != null) {
            sql.append(" AND p.categoryUid=?");
            args.add(String.valueOf(categoryUid));
        }
        if (keyword != null) {
            sql.append(" AND (p.name LIKE ? OR p.barcode LIKE ?)");
            args.add("%" + keyword + "%");
            args.add("%" + keyword + "%");
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        return new CountedItemCursor(database.rawQuery(sql.toString(), args.toArray(new String[0])));
    }

    /** Reads columns 5 to 7 (count, unit name, unit uid) out of the count's stored row. */
    private static class CountedItemCursor extends android.database.CursorWrapper {
        CountedItemCursor(Cursor cursor) {
            super(cursor);
        }

        private cn.valririo.www.mo.SdkProductCK check() {
            String data = super.getString(5);
            return data == null ? null : cn.valririo.www.util.JsonUtil.getGson().fromJson(data, cn.valririo.www.mo.SdkProductCK.class);
        }

        @Override
        public String getString(int column) {
            if (column == 5 || column == 6) {
                cn.valririo.www.mo.SdkProductCK check = check();
                if (check == null) {
                    return column == 5 ? "0" : null;
                }
                return column == 5 ? String.valueOf(check.getUpdateStock()) : check.getUpdateUnitName();
            }
            return super.getString(column);
        }

        @Override
        public long getLong(int column) {
            if (column == 7) {
                cn.valririo.www.mo.SdkProductCK check = check();
                return check == null ? 0 : check.getProductUnitUid();
            }
            return super.getLong(column);
        }
    }
}
