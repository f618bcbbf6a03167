package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.DecimalUtil;
import cn.leapad.valririo.sync.entity.SyncProductAttributePackage;
import cn.leapad.valririo.sync.entity.SyncProductCommonAttribute;
import cn.leapad.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductAttributeMapping;
import cn.valririo.www.vo.SdkProductUnit;
import db.ProductAttributeMappingDao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Products of the store (table product), and productoption, which product searches join.
 */
public class ProductDao extends BaseDao {

    /** Order of product lists and searches. */
    public static final String DEFAULT_ORDER_BY = "product.id ASC";

    private static final String[] COLUMNS = {"uid", "categoryUid", "name", "barcode", "pinyin", "sellPrice",
            "sellPrice2", "buyPrice", "customerPrice", "stock", "minStock", "maxStock", "isPoint",
            "isCustomerDiscount", "enable", "description", "baseUnitName", "attribute1", "attribute2", "attribute3",
            "attribute4", "attribute5", "attribute6", "attribute7", "attribute8", "attribute9", "shelfLife",
            "productionDate", "createdDatetime", "updatedDatetime", "weighting", "counting", "currentProduct",
            "multipleSpecificationsProduct", "firstPartBarcode"};

    private static ProductDao instance;

    private ProductDao() {
        tableName = "product";
    }

    public static synchronized ProductDao getInstance() {
        if (instance == null) {
            instance = new ProductDao();
        }
        return instance;
    }

    public static ProductDao instance() {
        return getInstance();
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        db = database;
        database.execSQL("CREATE TABLE IF NOT EXISTS product (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER, uid INTEGER, categoryUid INTEGER, name TEXT, barcode TEXT, pinyin TEXT,"
                + "sellPrice DECIMAL(10,5), sellPrice2 DECIMAL(10,5), buyPrice DECIMAL(10,5), customerPrice DECIMAL(10,5),"
                + "stock DECIMAL(10,5), minStock DECIMAL(10,5), maxStock DECIMAL(10,5), isPoint INTEGER DEFAULT 0,"
                + "isCustomerDiscount INTEGER DEFAULT 1, enable INTEGER DEFAULT 1, description TEXT, baseUnitName TEXT,"
                + "attribute1 TEXT, attribute2 TEXT, attribute3 TEXT, attribute4 TEXT, attribute5 TEXT, attribute6 TEXT,"
                + "attribute7 TEXT, attribute8 TEXT, attribute9 TEXT, shelfLife INTEGER, productionDate TEXT,"
                + "createdDatetime TEXT, updatedDatetime TEXT, weighting INTEGER DEFAULT 0, counting INTEGER DEFAULT 0, currentProduct INTEGER DEFAULT 0,"
                + "multipleSpecificationsProduct INTEGER DEFAULT 0, firstPartBarcode TEXT, UNIQUE(uid));");
        database.execSQL("CREATE INDEX IF NOT EXISTS productBarcodeIdx ON product (barcode);");
        database.execSQL("CREATE TABLE IF NOT EXISTS productoption (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER, productUid INTEGER, name TEXT);");
        return true;
    }

    /** The columns product searches select, product.id as the _id cursor adapters need. */
    public String getQueryColumns() {
        StringBuilder sb = new StringBuilder("product.id AS _id");
        for (String column : COLUMNS) {
            sb.append(", product.").append(column);
        }
        return sb.toString();
    }

    private ContentValues toValues(SdkProduct p) {
        ContentValues values = new ContentValues();
        values.put("uid", p.getUid());
        values.put("categoryUid", p.getCategoryUid());
        values.put("name", p.getName());
        values.put("barcode", p.getBarcode());
        values.put("pinyin", p.getPinyin());
        values.put("sellPrice", DecimalUtil.toDbString(p.getSellPrice()));
        values.put("sellPrice2", DecimalUtil.toDbString(p.getSellPrice2()));
        values.put("buyPrice", DecimalUtil.toDbString(p.getBuyPrice()));
        values.put("customerPrice", DecimalUtil.toDbString(p.getCustomerPrice()));
        values.put("stock", DecimalUtil.toDbString(p.getStock()));
        values.put("minStock", DecimalUtil.toDbString(p.getMinStock()));
        values.put("maxStock", DecimalUtil.toDbString(p.getMaxStock()));
        values.put("isPoint", p.getIsPoint());
        values.put("isCustomerDiscount", p.getIsCustomerDiscount());
        values.put("enable", p.getEnable());
        values.put("description", p.getDescription());
        values.put("baseUnitName", p.getBaseUnitName());
        values.put("attribute1", p.getAttribute1());
        values.put("attribute2", p.getAttribute2());
        values.put("attribute3", p.getAttribute3());
        values.put("attribute4", p.getAttribute4());
        values.put("attribute5", p.getAttribute5());
        values.put("attribute6", p.getAttribute6());
        values.put("attribute7", p.getAttribute7());
        values.put("attribute8", p.getAttribute8());
        values.put("attribute9", p.getAttribute9());
        values.put("shelfLife", p.getShelfLife());
        values.put("productionDate", p.getProductionDate());
        values.put("createdDatetime", p.getCreatedDatetime());
        values.put("updatedDatetime", p.getUpdatedDatetime());
        values.put("weighting", p.isWeighting() ? 1 : 0);
        values.put("counting", p.isCounting() ? 1 : 0);
        values.put("currentProduct", p.isCurrentProduct() ? 1 : 0);
        values.put("multipleSpecificationsProduct", p.isMultipleSpecificationsProduct() ? 1 : 0);
        values.put("firstPartBarcode", p.getFirstPartBarcode());
        return values;
    }

    /** The product at the cursor's row, its columns found by name; null when there is no row. */
    public SdkProduct readProduct(Cursor c) {
        if (c == null || c.isBeforeFirst() || c.isAfterLast()) {
            return null;
        }
        SdkProduct p = new SdkProduct(c.getLong(c.getColumnIndexOrThrow("uid")));
        p.setCategoryUid(c.getLong(c.getColumnIndexOrThrow("categoryUid")));
        p.setName(c.getString(c.getColumnIndexOrThrow("name")));
        p.setBarcode(c.getString(c.getColumnIndexOrThrow("barcode")));
        p.setPinyin(c.getString(c.getColumnIndexOrThrow("pinyin")));
        p.setSellPrice(DecimalUtil.parseDecimal(c.getString(c.getColumnIndexOrThrow("sellPrice"))));
        p.setSellPrice2(DecimalUtil.parseDecimal(c.getString(c.getColumnIndexOrThrow("sellPrice2"))));
        p.setBuyPrice(DecimalUtil.parseDecimal(c.getString(c.getColumnIndexOrThrow("buyPrice"))));
        p.setCustomerPrice(DecimalUtil.parseDecimal(c.getString(c.getColumnIndexOrThrow("customerPrice"))));
        p.setStock(DecimalUtil.parseDecimal(c.getString(c.getColumnIndexOrThrow("stock"))));
        p.setMinStock(DecimalUtil.parseDecimal(c.getString(c.getColumnIndexOrThrow("minStock"))));
        p.setMaxStock(DecimalUtil.parseDecimal(c.getString(c.getColumnIndexOrThrow("maxStock"))));
        p.setIsPoint(c.getInt(c.getColumnIndexOrThrow("isPoint")));
        p.setIsCustomerDiscount(c.getInt(c.getColumnIndexOrThrow("isCustomerDiscount")));
        p.setEnable(c.getInt(c.getColumnIndexOrThrow("enable")));
        p.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
        p.setBaseUnitName(c.getString(c.getColumnIndexOrThrow("baseUnitName")));
        // its base unit is the store's unit (productUnit) its baseUnitName names
        if (p.getBaseUnitName() != null) {
            for (SyncProductUnit unit : ProductUnitDao.getInstance().query("name=?", new String[]{p.getBaseUnitName()})) {
                SdkProductUnit baseUnit = new SdkProductUnit();
                baseUnit.setSyncProductUnit(unit);
                baseUnit.setExchangeQuantity(BigDecimal.ONE);
                p.setBaseUnit(baseUnit);
            }
        }
        p.setAttribute1(c.getString(c.getColumnIndexOrThrow("attribute1")));
        p.setAttribute2(c.getString(c.getColumnIndexOrThrow("attribute2")));
        p.setAttribute3(c.getString(c.getColumnIndexOrThrow("attribute3")));
        p.setAttribute4(c.getString(c.getColumnIndexOrThrow("attribute4")));
        p.setAttribute5(c.getString(c.getColumnIndexOrThrow("attribute5")));
        p.setAttribute6(c.getString(c.getColumnIndexOrThrow("attribute6")));
        p.setAttribute7(c.getString(c.getColumnIndexOrThrow("attribute7")));
        p.setAttribute8(c.getString(c.getColumnIndexOrThrow("attribute8")));
        p.setAttribute9(c.getString(c.getColumnIndexOrThrow("attribute9")));
        int shelfLife = c.getColumnIndexOrThrow("shelfLife");
        p.setShelfLife(c.isNull(shelfLife) ? null : c.getInt(shelfLife));
        p.setProductionDate(c.getString(c.getColumnIndexOrThrow("productionDate")));
        p.setCreatedDatetime(c.getString(c.getColumnIndexOrThrow("createdDatetime")));
        p.setUpdatedDatetime(c.getString(c.getColumnIndexOrThrow("updatedDatetime")));
        p.setWeighting(c.getInt(c.getColumnIndexOrThrow("weighting")) == 1);
        p.setCounting(c.getInt(c.getColumnIndexOrThrow("counting")) == 1);
        p.setCurrentProduct(c.getInt(c.getColumnIndexOrThrow("currentProduct")) == 1);
        p.setMultipleSpecificationsProduct(c.getInt(c.getColumnIndexOrThrow("multipleSpecificationsProduct")) == 1);
        p.setFirstPartBarcode(c.getString(c.getColumnIndexOrThrow("firstPartBarcode")));
        // its common attribute (PLU code, 条码秤 mark) is its row of productcommonattribute
        for (SyncProductCommonAttribute attribute : ProductCommonAttributeDao.getInstance().queryList("productUid=?", new String[]{String.valueOf(p.getUid())})) {
            p.setProductCommonAttribute(attribute);
            p.setBarcodeScaleProduct(attribute.getIsBarcodeScale() != null && attribute.getIsBarcodeScale() == 1);
        }
        // its category comes with it (a discard line sends its name, the grid shows it)
        p.setSdkCategory(CategoryDao.getInstance().queryByUid(p.getCategoryUid()));
        readAttributes(p);
        return p;
    }

    /**
     * The product's attributes (its rows of productAttributeMapping) and the packages they are picked in, which
     * the line editor offers as tags.
     */
    private void readAttributes(SdkProduct p) {
        for (SdkProductAttributeMapping mapping : ProductAttributeMappingDao.getInstance().queryMappings("productUid=?", new String[]{String.valueOf(p.getUid())})) {
            for (SdkProductAttribute attribute : ProductAttributeDao.getInstance().queryAttributes("uid=?", new String[]{String.valueOf(mapping.getProductAttributeUid())})) {
                p.getAttributes().add(attribute);
                boolean packaged = false;
                for (SyncProductAttributePackage attributePackage : p.getAttributePackages()) {
                    packaged |= attributePackage.getUid() == attribute.getPackageUid();
                }
                if (!packaged) {
                    p.getAttributePackages().addAll(ProductAttributePackageDao.instance.query("productAttributePackageUid=?",
                            new String[]{String.valueOf(attribute.getPackageUid())}));
                }
            }
        }
    }

    /** The product at the cursor's row; with moveNext the cursor then steps to the next row. */
    public SdkProduct readProduct(Cursor c, boolean moveNext) {
        SdkProduct p = readProduct(c);
        if (moveNext && c != null) {
            c.moveToNext();
        }
        return p;
    }

    /** Every product from the cursor's current row to its end; the cursor is closed. */
    public List<SdkProduct> readProducts(Cursor c, boolean close) {
        List<SdkProduct> products = new ArrayList<>();
        if (c != null) {
            if (c.isBeforeFirst()) {
                c.moveToFirst();
            }
            while (!c.isAfterLast()) {
                products.add(readProduct(c, true));
            }
            if (close) {
                c.close();
            }
        }
        return products;
    }

    public Cursor queryCursor(String selection, String[] selectionArgs, String orderBy, String limit) {
        return database.query(tableName, null, selection, selectionArgs, null, null, orderBy, limit);
    }

    /** Products matching selection (null = all) in orderBy order; empty when none match. */
    public List<SdkProduct> queryProducts(String selection, String[] selectionArgs, String orderBy) {
        return readProducts(queryCursor(selection, selectionArgs, orderBy, null), true);
    }

    public List<SdkProduct> queryProducts(String selection, String[] selectionArgs) {
        return queryProducts(selection, selectionArgs, null);
    }

    public List<SdkProduct> query(String selection, String[] selectionArgs) {
        return queryProducts(selection, selectionArgs, null);
    }

    public List<SdkProduct> queryList(String selection, String[] selectionArgs) {
        return queryProducts(selection, selectionArgs, null);
    }

    public List<SdkProduct> queryByCondition(String selection, String[] selectionArgs) {
        return queryProducts(selection, selectionArgs, null);
    }

    public List<SdkProduct> queryAll() {
        return queryProducts(null, null, null);
    }

    /** The first product matching selection, or null. */
    public SdkProduct queryProduct(String selection, String[] selectionArgs) {
        List<SdkProduct> products = readProducts(queryCursor(selection, selectionArgs, null, "1"), true);
        return products.isEmpty() ? null : products.get(0);
    }

    public SdkProduct queryOne(String selection, String[] selectionArgs) {
        return queryProduct(selection, selectionArgs);
    }

    public SdkProduct queryFirst(String selection, String[] selectionArgs) {
        return queryProduct(selection, selectionArgs);
    }

    public SdkProduct querySingle(String selection, String[] selectionArgs) {
        return queryProduct(selection, selectionArgs);
    }

    /** The product with this uid, or null. */
    public SdkProduct queryProduct(long uid) {
        return queryProduct("uid=?", new String[]{String.valueOf(uid)});
    }

    public SdkProduct queryByUid(long uid) {
        return queryProduct(uid);
    }

    public SdkProduct findByUid(long uid) {
        return queryProduct(uid);
    }

    public SdkProduct queryProductByUid(long uid) {
        return queryProduct(uid);
    }

    public SdkProduct findSdkProduct(long uid) {
        return queryProduct(uid);
    }

    /** The product with this barcode, or null. */
    public SdkProduct findByBarcode(String barcode) {
        return queryProduct("barcode=?", new String[]{barcode});
    }

    public List<SdkProduct> queryByBarcodes(List<String> barcodes) {
        List<String> args = barcodes == null ? new ArrayList<>() : barcodes;
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < args.size(); i++) {
            marks.append(i == 0 ? "?" : ",?");
        }
        return queryProducts("barcode IN (" + marks + ")", args.toArray(new String[0]));
    }

    /**
     * The products with these uids whose state is among states, a bit each: 1 enabled (enable 1),
     * 2 disabled (enable 0), 4 deleted (enable -1); 7 takes them all. Each comes with its category.
     */
    public List<SdkProduct> queryByUids(int states, List<Long> uids) {
        List<String> args = new ArrayList<>();
        StringBuilder marks = new StringBuilder();
        for (Long uid : uids) {
            marks.append(args.isEmpty() ? "?" : ",?");
            args.add(String.valueOf(uid));
        }
        List<String> enables = new ArrayList<>();
        if ((states & 1) != 0) {
            enables.add("1");
        }
        if ((states & 2) != 0) {
            enables.add("0");
        }
        if ((states & 4) != 0) {
            enables.add("-1");
        }
        List<SdkProduct> products = queryProducts("uid IN (" + marks + ") AND enable IN (" + String.join(",", enables) + ")", args.toArray(new String[0]));
        for (SdkProduct product : products) {
            product.setSdkCategory(CategoryDao.getInstance().queryByUid(product.getCategoryUid()));
        }
        return products;
    }

    public boolean existsByWhere(String selection, String[] selectionArgs) {
        return exists(selection, selectionArgs);
    }

    public boolean existBarcode(String barcode) {
        return exists("barcode=?", new String[]{barcode});
    }

    /** Stock of the product, null when there is no such product. */
    public BigDecimal getStock(long uid) {
        SdkProduct product = queryProduct(uid);
        return product == null ? null : product.getStock();
    }

    public void updateStock(long uid, BigDecimal stock) {
        ContentValues values = new ContentValues();
        values.put("stock", DecimalUtil.toDbString(stock));
        database.update(tableName, values, "uid=?", new String[]{String.valueOf(uid)});
    }

    /** Writes the stock the product holds (the flag is the callers' sync state, as in update). */
    public void updateStock(SdkProduct product, int syncFlag) {
        updateStock(product.getUid(), product.getStock());
    }

    public BigDecimal getSellPrice(long uid) {
        SdkProduct product = queryProduct(uid);
        return product == null ? null : product.getSellPrice();
    }

    public BigDecimal querySellPrice(long uid) {
        return getSellPrice(uid);
    }

    /** Writes every column of the product's row (found by uid); false when there is no row. */
    public boolean updateProduct(SdkProduct product) {
        return database.update(tableName, toValues(product), "uid=?", new String[]{String.valueOf(product.getUid())}) > 0;
    }

    /** Updates the product's row, or inserts it when there is none. */
    public void saveProduct(SdkProduct product) {
        if (!updateProduct(product)) {
            database.insert(tableName, null, toValues(product));
        }
        // its common attribute (PLU code, 条码秤 mark) as its row of productcommonattribute
        if (product.getProductCommonAttribute() != null) {
            product.getProductCommonAttribute().setProductUid(product.getUid());
            ProductCommonAttributeDao.getInstance().insert(product.getProductCommonAttribute());
        }
    }

    /**
     * The enabled products (enabledOnly) sharing a code, as a cursor with _id: type 1 the barcode or
     * the first barcode part (a multi-specification product's variants), 4 the first barcode part,
     * 5 attribute5 (the bound barcode), any other type the barcode. scope 0 is every product.
     */
    public Cursor searchProductCursor(String code, int type, int scope, boolean enabledOnly) {
        String where;
        String[] args;
        if (type == 1) {
            where = "(product.barcode=? OR product.firstPartBarcode=?)";
            args = new String[]{code, code};
        } else if (type == 4) {
            where = "product.firstPartBarcode=?";
            args = new String[]{code};
        } else if (type == 5) {
            where = "product.attribute5=?";
            args = new String[]{code};
        } else {
            where = "product.barcode=?";
            args = new String[]{code};
        }
        if (enabledOnly) {
            where += " AND product.enable=1";
        }
        return database.rawQuery("SELECT " + getQueryColumns() + " FROM product WHERE " + where + " ORDER BY " + DEFAULT_ORDER_BY, args);
    }

    /** At most limit enabled products with this barcode, kept to a category when categoryUid is given. */
    public List<SdkProduct> searchByBarcode(String barcode, int scope, int limit, Long categoryUid) {
        String where = "barcode=? AND enable=1";
        String[] args = new String[]{barcode};
        if (categoryUid != null) {
            where += " AND categoryUid=?";
            args = new String[]{barcode, String.valueOf(categoryUid)};
        }
        return readProducts(queryCursor(where, args, DEFAULT_ORDER_BY, String.valueOf(limit)), true);
    }

    /** The enabled products of a category (-999: all), as a cursor with _id, in the store's order. */
    public Cursor queryCategoryCursor(long categoryUid) {
        if (categoryUid == -999L) {
            return database.rawQuery("SELECT " + getQueryColumns() + " FROM product WHERE product.enable=1 ORDER BY "
                    + DEFAULT_ORDER_BY, null);
        }
        return database.rawQuery("SELECT " + getQueryColumns() + " FROM product WHERE product.enable=1 AND product.categoryUid=? ORDER BY "
                + DEFAULT_ORDER_BY, new String[]{String.valueOf(categoryUid)});
    }

    /** Enabled products whose name, pinyin or barcode holds the text. */
    public List<SdkProduct> searchByKeyword(String keyword) {
        String like = "%" + keyword + "%";
        return queryProducts("enable=1 AND (name LIKE ? OR pinyin LIKE ? OR barcode LIKE ?)", new String[]{like, like, like}, DEFAULT_ORDER_BY);
    }

    /** Enabled products whose name, pinyin or barcode holds the keyword; a blank keyword gives all of them when allWhenBlank, else none. */
    public List<SdkProduct> searchProducts(String keyword, boolean allWhenBlank) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return allWhenBlank ? queryProducts("enable=1", null, DEFAULT_ORDER_BY) : new java.util.ArrayList<>();
        }
        return searchByKeyword(keyword.trim());
    }

    /** A page (from offset, at most limit) of the enabled products whose name, pinyin or barcode holds the keyword (scope 0: every product). */
    public List<SdkProduct> searchProductsPaged(String keyword, int offset, int limit, int scope) {
        String like = "%" + keyword.trim() + "%";
        return readProducts(queryCursor("enable=1 AND (name LIKE ? OR pinyin LIKE ? OR barcode LIKE ?)",
                new String[]{like, like, like}, DEFAULT_ORDER_BY, offset + "," + limit), true);
    }

    /** Reads the product's stock here into it again. */
    public void refreshStock(SdkProduct product) {
        BigDecimal stock = getStock(product.getUid());
        if (stock != null) {
            product.setStock(stock);
        }
    }

    /** Products whose shelf life (days from their production date) ends within days from today. */
    public List<SdkProduct> queryExpiringProducts(int days) {
        List<SdkProduct> expiring = new java.util.ArrayList<>();
        java.time.LocalDate limit = java.time.LocalDate.now().plusDays(days);
        for (SdkProduct product : queryProducts("shelfLife>0 AND productionDate IS NOT NULL", null, null)) {
            try {
                java.time.LocalDate end = java.time.LocalDate.parse(product.getProductionDate().substring(0, 10))
                        .plusDays(product.getShelfLife());
                if (!end.isAfter(limit)) {
                    expiring.add(product);
                }
            } catch (RuntimeException e) {
                // a production date in another form is not counted
            }
        }
        return expiring;
    }

    /**
     * The grid's product at the cursor's row: a line of its minimum sell quantity that shows its own
     * barcode and price; a multi-specification product has more (its variants are picked next).
     */
    public cn.valririo.www.mo.Product fromCursor(Cursor cursor) {
        SdkProduct sdkProduct = readProduct(cursor);
        cn.valririo.www.mo.Product product = new cn.valririo.www.mo.Product(sdkProduct, sdkProduct.getSellMiniQty());
        product.setShowBarcode(sdkProduct.getBarcode());
        product.setShowMinPrice(sdkProduct.getSellPrice());
        product.setShowMaxPrice(sdkProduct.getSellPrice());
        product.setHasMore(sdkProduct.isMultipleSpecificationsProduct());
        return product;
    }

    /** Writes the product's row (the flag is the callers' sync state and is not stored here). */
    public boolean update(SdkProduct product, int syncFlag) {
        return updateProduct(product);
    }

    // ---- the quick search and the AI screen's lists (WeightSearchFragment): cursors whose _id is the product uid ----

    private String uidColumns() {
        return getQueryColumns().replace("product.id AS _id", "product.uid AS _id");
    }

    /**
     * The enabled products whose name, pinyin or barcode holds the keyword (exactBarcode: whose barcode
     * is the keyword), weighed ones only when weightOnly. scope 0 is every product.
     */
    public Cursor searchCursor(String keyword, boolean exactBarcode, boolean weightOnly, int scope) {
        String where;
        String[] args;
        if (exactBarcode) {
            where = "product.barcode=?";
            args = new String[]{keyword};
        } else {
            String like = "%" + keyword + "%";
            where = "(product.name LIKE ? OR product.pinyin LIKE ? OR product.barcode LIKE ?)";
            args = new String[]{like, like, like};
        }
        if (weightOnly) {
            where += " AND product.weighting=1";
        }
        return database.rawQuery("SELECT " + uidColumns() + " FROM product WHERE product.enable=1 AND " + where
                + " ORDER BY " + DEFAULT_ORDER_BY, args);
    }

    /** The first limit enabled products, in the store's order (the list a screen shows before a search). */
    public Cursor queryProducts(int sellMode, int limit) {
        return database.rawQuery("SELECT " + uidColumns() + " FROM product WHERE product.enable=1 ORDER BY "
                + DEFAULT_ORDER_BY + " LIMIT " + limit, null);
    }

    /** The enabled products with these barcodes, in the order of the barcodes. */
    public Cursor queryCursorByBarcodes(List<String> barcodes) {
        StringBuilder in = new StringBuilder();
        StringBuilder order = new StringBuilder("CASE product.barcode");
        for (int i = 0; i < barcodes.size(); i++) {
            in.append(i == 0 ? "?" : ",?");
            order.append(" WHEN ? THEN ").append(i);
        }
        String[] args = new String[barcodes.size() * 2];
        for (int i = 0; i < barcodes.size(); i++) {
            args[i] = barcodes.get(i);
            args[barcodes.size() + i] = barcodes.get(i);
        }
        return database.rawQuery("SELECT " + uidColumns() + " FROM product WHERE product.enable=1 AND product.barcode IN ("
                + in + ") ORDER BY " + (barcodes.isEmpty() ? DEFAULT_ORDER_BY : order + " END"), args);
    }

    /** The pass products (times cards) among these products. */
    public List<cn.leapad.valririo.checkout.domain.PassProduct> queryPassProducts(List<Long> productUids) {
        List<cn.leapad.valririo.checkout.domain.PassProduct> passProducts = new java.util.ArrayList<>();
        for (Long uid : productUids) {
            cn.leapad.valririo.checkout.domain.PassProduct passProduct = PassProductDao.getInstance().getByUid(uid);
            if (passProduct != null) {
                passProducts.add(passProduct);
            }
        }
        return passProducts;
    }
}
