/*
 * Keeps the product attributes as plain columns in table productattribute, one row per unique uid.
 * save upserts by uid. queryAttributes rebuilds the objects from the five stored fields and leaves
 * any other field at its default. createTable must run before either method, because it sets the
 * database handle.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.SdkProductAttribute;

import java.util.ArrayList;

/**
 * Product attributes (flavours, sizes ... with their extra price, and the attribute package they are picked in), table
 * productattribute.
 */
public class ProductAttributeDao extends BaseDao {

    private static ProductAttributeDao instance;

    private ProductAttributeDao() {
        tableName = "productattribute";
    }

    public static synchronized ProductAttributeDao getInstance() {
        if (instance == null) {
            instance = new ProductAttributeDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        db = database;
        // UNIQUE(uid) is what lets the replace in save overwrite an attribute saved before.
        database.execSQL("CREATE TABLE IF NOT EXISTS productattribute (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER, attributeGroup TEXT, attributeName TEXT, attributeValue TEXT, packageUid INTEGER, UNIQUE(uid));");
        return true;
    }

    /** Stores the attribute, replacing the row with the same uid. */
    public void save(SdkProductAttribute attribute) {
        ContentValues values = new ContentValues();
        values.put("uid", attribute.getUid());
        values.put("attributeGroup", attribute.getAttributeGroup());
        values.put("attributeName", attribute.getAttributeName());
        values.put("attributeValue", attribute.getAttributeValue());
        values.put("packageUid", attribute.getPackageUid());
        // For a uid that is already stored, replace deletes the old row and inserts the new
        // values, so that row's id changes.
        database.replace(tableName, null, values);
    }

    /** Attributes matching selection (null = all); empty when none match. */
    public ArrayList<SdkProductAttribute> queryAttributes(String selection, String[] selectionArgs) {
        ArrayList<SdkProductAttribute> attributes = new ArrayList<>();
        // Passing null selects every column, so each field is found by name through
        // getColumnIndexOrThrow, which throws if a column is missing.
        Cursor c = database.query(tableName, null, selection, selectionArgs, null, null, null);
        while (c.moveToNext()) {
            SdkProductAttribute attribute = new SdkProductAttribute();
            attribute.setUid(c.getLong(c.getColumnIndexOrThrow("uid")));
            attribute.setAttributeGroup(c.getString(c.getColumnIndexOrThrow("attributeGroup")));
            attribute.setAttributeName(c.getString(c.getColumnIndexOrThrow("attributeName")));
            attribute.setAttributeValue(c.getString(c.getColumnIndexOrThrow("attributeValue")));
            attribute.setPackageUid(c.getLong(c.getColumnIndexOrThrow("packageUid")));
            attributes.add(attribute);
        }
        c.close();
        return attributes;
    }
}
