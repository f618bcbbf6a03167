/*
 * Keeps the items of promotion product-selection rules and turns them into product queries. Each
 * item links a rule uid to an entity key of an entity type such as product, category, productTag
 * or productBrand, with includeType 1 marking included and 2 marking excluded entities.
 * queryRuleProducts reads a few items through queryRuleItems to pick the join and subqueries, then
 * builds one SQL string over product and its attribute and option tables; queryProductsByUids
 * builds the same select for an explicit uid list. Both add the keyword filter from
 * buildSearchClause and return an open cursor that the caller must close.
 */
package app.db;

import android.database.Cursor;
import android.util.Pair;

import androidx.annotation.Nullable;

import cn.leapad.valririo.checkout.data.android.dao.PromotionDao;
import cn.leapad.valririo.sync.entity.SyncPromotionProductSelectionRuleItem;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class PromotionProductSelectionRuleItemDao extends BaseDao {
    private static PromotionProductSelectionRuleItemDao instance;
    private SQLiteDatabase database;

    private PromotionProductSelectionRuleItemDao() {
        database = DbHelper.getDatabase();
        // tableName is the inherited field every SQL string below is built from, so it must be set
        // before createTable or any query runs.
        tableName = "promotionproductselectionruleitem";
    }

    public static synchronized PromotionProductSelectionRuleItemDao getInstance() {
        if (null == instance) {
            instance = new PromotionProductSelectionRuleItemDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        // `group` is back-quoted because GROUP is an SQL keyword; UNIQUE(uid) keeps one row per
        // item uid.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid BIGINT(19) NOT NULL," +
                "userId INT(10) NOT NULL," +
                "productSelectionRuleUid BIGINT(19) NOT NULL," +
                "entityType VARCHAR(32) NOT NULL," +
                "entityKey BIGINT(19) NOT NULL," +
                "includeType INT(2) NOT NULL," +
                "`group` INT(4) NULL," +
                "UNIQUE(uid)" +
                ");"
        );

        // Indexes are made right after the table, so each createTable call also ensures them; IF
        // NOT EXISTS makes repeated calls leave them as they are.
        createIndexes();

        return true;
    }

    /**
     * Each index covers one column used in the WHERE clauses that queryRuleProducts builds.
     */
    public void createIndexes() {
        database.execSQL("CREATE INDEX IF NOT EXISTS " + tableName + "_productSelectionRuleUid " + "ON " + tableName + " (productSelectionRuleUid);");
        database.execSQL("CREATE INDEX IF NOT EXISTS " + tableName + "_entityType " + "ON " + tableName + " (entityType);");
        database.execSQL("CREATE INDEX IF NOT EXISTS " + tableName + "_entityKey " + "ON " + tableName + " (entityKey);");
        database.execSQL("CREATE INDEX IF NOT EXISTS " + tableName + "_includeType " + "ON " + tableName + " (includeType);");
    }

    @Nullable
    private static String buildSearchClause(@Nullable String keyword) {
        // A null, empty or all-space keyword gives null, and callers then add no search condition.
        if (keyword == null || keyword.trim().isEmpty()) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        // The keyword is escaped with DbHelper.escapeSql and embedded as a literal instead of
        // being bound; e.g. "milk" gives "AND (product.barcode LIKE '%milk%' OR product.name LIKE
        // '%milk%' OR product.pinyin LIKE '%milk%') ".
        keyword = DbHelper.escapeSql(keyword);
        keyword = "'%" + keyword + "%'";

        sb.append("AND (");
        sb.append("product.barcode LIKE ").append(keyword).append(" OR ");
        sb.append("product.name LIKE ").append(keyword).append(" OR ");
        sb.append("product.pinyin LIKE ").append(keyword).append(") ");

        return sb.toString();
    }

    public Cursor queryRuleProducts(long ruleUid, @Nullable String keyword) {
        // Selects the rule's included items; ruleUid is written into the SQL text directly.
        String ruleProductSelectionWhere = "productSelectionRuleUid=" + ruleUid + " AND includeType=" + 1 + " ";
        String ruleProductsSql = "SELECT entityKey FROM " + tableName + " WHERE " + ruleProductSelectionWhere;
        // Only one included item is read, so its entityType alone decides how the whole include
        // subquery is matched; that subquery does not filter on entityType.
        ArrayList<SyncPromotionProductSelectionRuleItem> includedRuleItems = queryRuleItems(ruleProductSelectionWhere, null, null, 1);
        String ruleProductsWhere = "";
        String entityTypeJoin = null;

        // With no included items ruleProductsWhere stays empty, and every enabled product is a
        // candidate, limited only by exclusions and the keyword.
        if (!includedRuleItems.isEmpty()) {
            String entityType = includedRuleItems.get(0).getEntityType();
            switch (entityType) {
                case "category":
                    ruleProductsWhere = "AND product.categoryUid IN (" + ruleProductsSql + ") ";
                    break;
                case "productTag":
                    // Tag matching needs the mapping table joined in; a product with several
                    // matching tags then yields several rows, which GROUP BY _id later merges.
                    entityTypeJoin = "LEFT JOIN producttagmapping tm ON product.uid = tm.productUid ";
                    ruleProductsWhere = "AND tm.productTagUid IN (" + ruleProductsSql + ") ";
                    break;
                default:
                    ruleProductsWhere = "AND product.uid IN (" + ruleProductsSql + ") ";
                    break;
            }
        }

        StringBuilder sql = new StringBuilder(512);
        String ruleProductExcludedSelectionWhere = "productSelectionRuleUid=" + ruleUid + " AND includeType=" + 2 + " ";
        String ruleExcludedProductSql = "SELECT entityKey FROM " + tableName + " WHERE " + ruleProductExcludedSelectionWhere;
        // one excluded item per entity type
        ArrayList<SyncPromotionProductSelectionRuleItem> items = queryRuleItems(ruleProductExcludedSelectionWhere, null, "entityType", 4);
        if (!items.isEmpty()) {
            for (SyncPromotionProductSelectionRuleItem item : items) {
                String entityType = item.getEntityType();
                switch (entityType) {
                    case "category":
                        sql.append("AND product.categoryUid NOT IN (" + ruleExcludedProductSql + " AND entityType='category') ");
                        break;
                    case "productTag":
                        // A subquery, not the tm join: a product with any excluded tag is left out.
                        sql.append("AND product.uid NOT IN (SELECT productUid FROM producttagmapping WHERE productTagUid IN (");
                        sql.append(ruleExcludedProductSql);
                        sql.append(" AND entityType='productTag')) ");
                        break;
                    case "productBrand":
                        // A product with no brand has a NULL brandUid, and NOT IN on NULL is never
                        // true, so the IS NULL branch keeps unbranded products.
                        sql.append("AND (pca.brandUid IS NULL OR pca.brandUid NOT IN (");
                        sql.append(ruleExcludedProductSql);
                        sql.append(" AND entityType='productBrand')) ");
                        break;
                    default:
                        // Any other entity type is matched against excluded items whose entityType
                        // is 'product'.
                        sql.append("AND product.uid NOT IN (");
                        sql.append(ruleExcludedProductSql);
                        sql.append(" AND entityType='product') ");
                        break;
                }
            }
        }

        String searchClause = buildSearchClause(keyword);

        // Each fragment appended after WHERE product.enable=1 starts with AND and ends with a
        // space, so the fragments can be chained directly.
        StringBuilder builder = new StringBuilder(1024);
        String cols = ProductDao.getInstance().getQueryColumns();
        builder.append("SELECT ").append(cols).append(", pca.isNewly");
        builder.append(" FROM product ");
        if (entityTypeJoin != null) {
            builder.append(entityTypeJoin);
        }
        builder.append("LEFT JOIN productcommonattribute pca ON product.uid = pca.productUid ");
        builder.append("LEFT JOIN productoption ON product.uid=productoption.productUid ");
        builder.append("WHERE product.enable=1 ");
        if (searchClause != null) {
            builder.append(searchClause);
        }

        // Conditions are joined as search, include, then exclude; GROUP BY _id returns each
        // product once even when the joins repeat it.
        builder
                .append(ruleProductsWhere)
                .append(sql)
                .append(" GROUP BY ").append("_id")
                .append(" ORDER BY ").append(ProductDao.DEFAULT_ORDER_BY);
        String querySql = builder.toString();

        // No bind arguments are passed, since every value is already in the SQL text.
        return database.rawQuery(querySql, null);
    }

    public Cursor queryProductsByUids(List<Long> uids, @Nullable String keyword) {
        // pair.first is placed inside IN(...) and pair.second supplies the bind values, so both
        // must come from the same uid list.
        Pair<String, List<String>> pair = PromotionDao.getQuestionMarkAndPars(uids);
        String searchClause = buildSearchClause(keyword);

        StringBuilder builder = new StringBuilder(1024);
        String cols = ProductDao.getInstance().getQueryColumns();
        builder.append("SELECT ").append(cols).append(", pca.isNewly");
        builder.append(" FROM product ");
        builder.append("LEFT JOIN productcommonattribute pca ON product.uid = pca.productUid ");
        builder.append("LEFT JOIN productoption ON product.uid=productoption.productUid ");
        builder.append("WHERE product.enable=1 AND uid IN(").append(pair.first).append(") ");
        if (searchClause != null) {
            builder.append(searchClause);
        }
        builder.append(" GROUP BY ").append("_id").append(" ORDER BY ").append(ProductDao.DEFAULT_ORDER_BY);
        String querySql = builder.toString();

        return database.rawQuery(querySql, pair.second.toArray(new String[pair.second.size()]));
    }

    /**
     * Always returns a list, empty when nothing matches; a null limit means no LIMIT clause, and
     * groupBy keeps one row per group.
     */
    public ArrayList<SyncPromotionProductSelectionRuleItem> queryRuleItems(String where, String[] args, String groupBy, Integer limit) {
        ArrayList<SyncPromotionProductSelectionRuleItem> array = new ArrayList<>();

        Cursor cursor = database.query(tableName, null, where, args, groupBy, null, null, limit == null ? null : (limit + ""));

        if (null != cursor) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Columns are read by position in the order createTable defines them.
                    int id = cursor.getInt(0);
                    long uid = cursor.getLong(1);
                    int userId = cursor.getInt(2);
                    long productSelectionRuleUid = cursor.getLong(3);
                    String entityType = cursor.getString(4);
                    long entityKey = cursor.getLong(5);
                    int includeType = cursor.getInt(6);
                    // group is nullable, so a NULL becomes a null Integer instead of 0.
                    Integer group = cursor.isNull(7) ? null : cursor.getInt(7);

                    SyncPromotionProductSelectionRuleItem ruleItem = new SyncPromotionProductSelectionRuleItem();
                    ruleItem.setId(id);
                    ruleItem.setUid(uid);
                    ruleItem.setUserId(userId);
                    ruleItem.setProductSelectionRuleUid(productSelectionRuleUid);
                    ruleItem.setEntityType(entityType);
                    ruleItem.setEntityKey(entityKey);
                    ruleItem.setIncludeType(includeType);
                    ruleItem.setGroup(group);

                    array.add(ruleItem);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return array;
    }
}
