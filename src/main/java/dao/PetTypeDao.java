package dao;

import android.database.Cursor;

import app.db.BaseDao;

import cn.valririo.www.vo.SdkPetType;

/** The store's pet types (table petType: type number, the name shown). */
public class PetTypeDao extends BaseDao {

    private static PetTypeDao instance;

    private PetTypeDao() {
        tableName = "petType";
    }

    public static synchronized PetTypeDao getInstance() {
        if (instance == null) {
            instance = new PetTypeDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS petType (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, showTypeName TEXT);");
        return true;
    }

    /** The pet type of that number, or null when the store has none. */
    public SdkPetType queryByType(int type) {
        SdkPetType petType = null;
        Cursor c = database.query(tableName, new String[]{"showTypeName"}, "type=?", new String[]{String.valueOf(type)}, null, null, null);
        if (c.moveToFirst()) {
            petType = new SdkPetType();
            petType.setShowTypeName(c.getString(0));
        }
        c.close();
        return petType;
    }
}
