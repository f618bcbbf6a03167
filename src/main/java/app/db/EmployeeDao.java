/*
 * Stores employee records in a local table and maps filtered rows back to SyncEmployee objects.
 * The table name and database handle are fields inherited from BaseDao. The private constructor
 * sets the name to "employee" before createTable or queryEmployees can use it. Datetime columns
 * are parsed with DateUtil.parseDateTime, and the lowest discount price with
 * DecimalUtil.toBigDecimal.
 */
package app.db;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncEmployee;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;

import java.util.ArrayList;

public class EmployeeDao extends BaseDao {

    private static EmployeeDao instance;

    public static synchronized EmployeeDao getInstance() {
        if (instance == null) {
            instance = new EmployeeDao();
        }

        return instance;
    }

    /**
     * Setting tableName here makes every later statement of this DAO address the employee table.
     */
    private EmployeeDao() {
        tableName = "employee";
    }

    public ArrayList<SyncEmployee> queryEmployees(String searchKeywords, String[] values) {
        ArrayList<SyncEmployee> employees = new ArrayList<SyncEmployee>();
        // Null selection and values return all employees. Otherwise each ? in searchKeywords is
        // bound from values; e.g. "uid=?" with {"1001"} yields at most one row, because uid is
        // unique.
        Cursor cursor = database.query(tableName, null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SyncEmployee employee = new SyncEmployee();
                    // Positions 1 to 17 follow the column order of createTable, skipping id at 0.
                    // Inserting a column into the schema shifts every later index.
                    employee.setUserId(cursor.getInt(1));
                    employee.setUid(cursor.getLong(2));
                    employee.setJobNumber(cursor.getString(3));
                    employee.setType(cursor.getInt(4));
                    employee.setName(cursor.getString(5));
                    employee.setPassword(cursor.getString(6));
                    employee.setTel(cursor.getString(7));
                    // lowestDiscount is an integer column read as a long. lowestDiscountPrice is a
                    // decimal read as text and parsed.
                    employee.setLowestDiscount(cursor.getLong(8));
                    employee.setLowestDiscountPrice(DecimalUtil.toBigDecimal(cursor.getString(9)));
                    employee.setEmployeeRoleUid(cursor.getLong(10));
                    employee.setCashierUid(cursor.getLong(11));
                    employee.setGuiderUid(cursor.getLong(12));
                    employee.setEnable(cursor.getInt(13));
                    employee.setCreatedDatetime(DateUtil.parseDateTime(cursor.getString(14)));
                    employee.setUpdatedDatetime(DateUtil.parseDateTime(cursor.getString(15)));
                    employee.setSysCreateTime(cursor.getLong(16));
                    employee.setSysUpdateTime(cursor.getLong(17));

                    employees.add(employee);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return employees;
    }

    @Override
    public boolean createTable() {

        // This method does not fetch the handle again from DbHelper; it uses the database BaseDao
        // already holds. UNIQUE(uid) rejects duplicate employees, and sysCreateTime and
        // sysUpdateTime default to 0 when not supplied.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT(10) NOT NULL,"
                + "uid BIGINT(19) NOT NULL,"
                + "jobNumber VARCHAR(100) NOT NULL,"//工号
                + "type INT(2) NOT NULL,"//职位
                + "name VARCHAR(100) NULL DEFAULT NULL,"//名称，最大100字符
                + "password VARCHAR(100) NULL DEFAULT NULL,"//密码
                + "tel VARCHAR(100) NULL DEFAULT NULL,"//电话
                + "lowestDiscount INT(10) NULL DEFAULT NULL,"//最低折扣
                + "lowestDiscountPrice DECIMAL(10,2) NULL DEFAULT NULL,"//最低折扣金额
                + "employeeRoleUid BIGINT(19) NULL DEFAULT NULL,"//对应数据库中的职位id
                + "cashierUid BIGINT(19) NULL DEFAULT NULL,"//所属收银台id
                + "guiderUid BIGINT(19) NULL DEFAULT NULL,"//所属导购id
                + "enable INT(10) NULL DEFAULT NULL,"
                + "createdDatetime DATETIME NULL DEFAULT NULL,"//创建时间
                + "updatedDatetime DATETIME NULL DEFAULT NULL,"//更新时间
                + "sysCreateTime BIGINT DEFAULT 0,"
                + "sysUpdateTime BIGINT DEFAULT 0,"
                + "UNIQUE(uid)"
                + ");";

        database.execSQL(sql);

        return true;
    }
}
