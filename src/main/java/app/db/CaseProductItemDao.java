/*
 * Stores case-product requests offline in caseProductItemForOffline and reads them back as
 * SdkCaseProductRequest objects. save and delete both look up rows through query by
 * caseItemProductUid first. A request is inserted only when no row has that uid, and a delete runs
 * only when one does. The database handle comes from DbHelper and is refreshed by createTable.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.SdkCaseProductRequest;
import cn.valririo.www.util.DecimalUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CaseProductItemDao {
    /**
     * Created lazily by getInstance on first call.
     */
    private static CaseProductItemDao instance;
    private SQLiteDatabase database;

    private CaseProductItemDao() {
        database = DbHelper.getDatabase();
    }

    public static CaseProductItemDao getInstance() {
        if (instance == null) {
            instance = new CaseProductItemDao();
        }
        return instance;
    }

    /**
     * 创建表.
     */
    public boolean createTable() {
        database = DbHelper.getDatabase();
        // query reads columns 1 to 7 by position, so this order after id must be kept; amounts are
        // stored as decimal(10,5) text.
        String sql = "CREATE TABLE IF NOT EXISTS caseProductItemForOffline(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "unPackUid INTEGER,"
                + "caseProductItemRuleUId INTEGER,"
                + "caseItemProductUid INTEGER,"
                + "atLeastNeedCaseItemProductStock decimal(10,5),"
                + "createTime TEXT,"
                + "operateType VARCHAR(64),"
                + "operateUid INTEGER DEFAULT NULL,"
                + "UNIQUE(unPackUid));";
        database.execSQL(sql);
        return true;
    }

    public synchronized void delete(SdkCaseProductRequest cpr) {
        // Returns early when no row carries this caseItemProductUid; otherwise all rows with it
        // are deleted in one statement.
        if (query("caseItemProductUid=?", new String[]{cpr.getCaseItemProductUid() + ""}).size() == 0)
            return;
        database.delete("caseProductItemForOffline", "caseItemProductUid=?", new String[]{cpr.getCaseItemProductUid() + ""});
    }

    /**
     * 保存到数据库，已存在相同caseItemProductUid的记录时不保存.
     */
    public synchronized void save(SdkCaseProductRequest cpr) {
        // Only caseItemProductUid is checked; a request with a new caseItemProductUid but an
        // already stored unPackUid still reaches insert and is rejected there by the
        // UNIQUE(unPackUid) constraint.
        if (query("caseItemProductUid=?", new String[]{cpr.getCaseItemProductUid() + ""}).size() > 0)
            return;

        ContentValues values = new ContentValues();
        values.put("unPackUid", cpr.getUnPackUid());
        values.put("caseProductItemRuleUId", cpr.getCaseProductItemRuleUId());
        values.put("caseItemProductUid", cpr.getCaseItemProductUid());
        // Stock is stored as DecimalUtil's formatted text and read back with new BigDecimal, so
        // that format must stay parseable by the BigDecimal constructor.
        values.put("atLeastNeedCaseItemProductStock", DecimalUtil.formatDecimal(cpr.getAtLeastNeedCaseItemProductStock()));
        values.put("createTime", cpr.getCreateTime());
        values.put("operateType", cpr.getOperateType());
        values.put("operateUid", cpr.getOperateUid());

        database.insert("caseProductItemForOffline", null, values);
    }

    /**
     * 按条件查找.
     */
    public synchronized List<SdkCaseProductRequest> query(String searchKeywords, String[] selectionArgs) {
        List<SdkCaseProductRequest> list = new ArrayList<>();
        // At most 50 rows come back and no ORDER BY is given, so a larger table is read only in
        // part; save and delete need just one match, so the cap does not affect them.
        Cursor cursor = database.query("caseProductItemForOffline", null, searchKeywords, selectionArgs,
                null, null, null, "50");

        if (cursor != null) {
            // On an empty result moveToFirst fails and isAfterLast is true, so the loop body never
            // runs and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                long unPackUid = cursor.getLong(1);
                long caseProductItemRuleUId = cursor.getLong(2);
                long caseItemProductUid = cursor.getLong(3);
                BigDecimal atLeastNeedCaseItemProductStock = new BigDecimal(cursor.getString(4));
                String createTime = cursor.getString(5);
                String operateType = cursor.getString(6);
                long operateUid = cursor.getLong(7);

                SdkCaseProductRequest result = new SdkCaseProductRequest();
                result.setUnPackUid(unPackUid);
                result.setCaseProductItemRuleUId(caseProductItemRuleUId);
                result.setCaseItemProductUid(caseItemProductUid);
                result.setAtLeastNeedCaseItemProductStock(atLeastNeedCaseItemProductStock);
                result.setCreateTime(createTime);
                result.setOperateType(operateType);
                result.setOperateUid(operateUid);

                list.add(result);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return list;
    }
}
