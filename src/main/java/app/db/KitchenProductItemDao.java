/*
 * Stores kitchen display product lines in the local kitchenProductItem table and rebuilds them as
 * KitchenProductItem objects. One shared instance holds the database handle, and createTable must
 * have run before the insert, query, update and delete calls touch the table. Writes go through
 * fillValues, which puts each field in a column and turns lists and nested objects into Gson JSON.
 * queryItems reads the columns back by position and parses that JSON again. Unless
 * GlobalConfig.keepQtyUnsplit is set, a line with quantity above one is kept as a parent row plus
 * one child row per unit, linked by parentProductUniqueUid, and insert, update and delete keep
 * those children in step with the parent's quantity.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.MaterialRecipe;
import cn.valririo.www.vo.AuxiliaryUnitQuantity;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductAttribute;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductCategory;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem;
import cn.valririo.www.util.StringUtil;

import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductItemUtil;

import app.config.GlobalConfig;
import app.hang.DeviceSettings;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品数据表
 */
public class KitchenProductItemDao {
    /**
     * Created lazily in getInstance; every caller shares this one instance.
     */
    private static KitchenProductItemDao dao;
    /**
     * Static handle taken from DbHelper when the instance is built; every query and write in this
     * class goes through it.
     */
    private static SQLiteDatabase db;

    private KitchenProductItemDao() {
        db = DbHelper.getDatabase();
    }//KitchenProductItemDao

    /**
     * Synchronized so two threads calling at once cannot each build an instance and each reassign
     * the shared db handle.
     */
    public synchronized static KitchenProductItemDao getInstance() {
        if (dao == null) {
            dao = new KitchenProductItemDao();
        }
        return dao;
    }//getInstance

    /**
     * @param kitchenProductItem 商品对象
     * @return 本地是否存在该商品
     */
    private boolean exists(KitchenProductItem kitchenProductItem){
        // Uses the two-argument queryItems, which leaves out rows whose isOperated flag is set, so
        // a stored row marked operated counts as absent here: insert then falls back on the
        // UNIQUE(uniqueUid) constraint, and update returns without writing.
        List<KitchenProductItem>dbKitchenProductItemList=queryItems("uniqueUid=?",new String[]{kitchenProductItem.getUniqueUid()+""});
        return dbKitchenProductItemList.size()>0;
    }

    /**
     * 填充ContentValues值
     * @param values 待插入的数据对象
     * @param kitchenProductItem 商品对象
     * @param uniqueUid 设置唯一标识
     */
    private void fillValues(ContentValues values,KitchenProductItem kitchenProductItem,long uniqueUid){
        //先把数据设置进对象
         values.put("uniqueUid",uniqueUid);
         // Every column except id and batchingSteps is written, so both insert and update send the
         // full row, and update replaces each of these columns with the object's current values.
         values.put("orderUniqueUid",kitchenProductItem.getOrderUniqueUid());
         values.put("uid",kitchenProductItem.getUid());
         values.put("productUid",kitchenProductItem.getProductUid());
         values.put("orderUid",kitchenProductItem.getOrderUid());
         values.put("name",kitchenProductItem.getName());
         // price, qty, cokingTime and the state fields are sent as text built by string
         // concatenation; queryItems reads qty back with getInt, so only the integer part of a
         // stored quantity returns to the object.
         values.put("price",kitchenProductItem.getPrice()+"");
         values.put("qty",kitchenProductItem.getQty()+"");
         values.put("datetime",kitchenProductItem.getDatetime());
         values.put("remarksAndAttributes",kitchenProductItem.getRemarksAndAttributes());
         values.put("numberName",kitchenProductItem.getNumberName());
         values.put("cokingTime",kitchenProductItem.getCokingTime()+"");
         values.put("cookingState",kitchenProductItem.getCookingState()+"");
         values.put("orderProductState",kitchenProductItem.getOrderProductState()+"");
         values.put("adsFinishProductState",kitchenProductItem.getAdsFinishProductState()+"");
         values.put("cookStartDatetime",kitchenProductItem.getCookStartDatetime());
         values.put("cookFinishTime",kitchenProductItem.getCookFinishTime());
         values.put("orderProductType",kitchenProductItem.getOrderProductType());
         values.put("parentProductUniqueUid",kitchenProductItem.getParentProductUniqueUid());
         values.put("isParent",kitchenProductItem.getIsParent());
         values.put("comboName",kitchenProductItem.getComboName());
         values.put("isChaseProduct",kitchenProductItem.getIsChaseProduct());
         values.put("isQuickProduct",kitchenProductItem.getIsQuickProduct());
         values.put("CID",kitchenProductItem.getCID());
         values.put("edition",kitchenProductItem.getEdition());
         values.put("isChangeQtyProduct",kitchenProductItem.getIsChangeQtyProduct());
         values.put("uniqueAppId",kitchenProductItem.getUniqueAppId());
         values.put("kdsLocalName",kitchenProductItem.getKdsLocalName());
         values.put("isOperated",kitchenProductItem.getIsOperated());
         values.put("combineQty",kitchenProductItem.getCombineQty()+"");

         values.put("orderId",kitchenProductItem.getOrderId());
        values.put("orderItemId",kitchenProductItem.getOrderItemId());
        values.put("orderSn",kitchenProductItem.getOrderSn());
        values.put("webOrderNo",kitchenProductItem.getWebOrderNo());
        values.put("account",kitchenProductItem.getAccount());
        // Each list column is written with the same TypeToken that queryItems uses to parse it
        // back, so changing a list's element type means changing both places.
        values.put("materialRecipes", JsonUtil.getGson().toJson(kitchenProductItem.getMaterialRecipes(), new TypeToken<List<MaterialRecipe>>() {
        }.getType()));

        values.put("partFinishQty",kitchenProductItem.getPartFinishQty());
        values.put("productAttributes", JsonUtil.getGson().toJson(kitchenProductItem.getSdkProductAttributes(), new TypeToken<List<KitchenProductAttribute>>() {
        }.getType()));
        values.put("itemRemarks", kitchenProductItem.getRemarks());
        values.put("productImgPath", kitchenProductItem.getProductImgPath());
        values.put("state", kitchenProductItem.getState());
        values.put("customImages",JsonUtil.getGson().toJson(kitchenProductItem.getCustomImages(),new TypeToken<List<String>>(){}.getType()));
        values.put("v2_state",kitchenProductItem.getV2_state());
        values.put("takeAwayNum",kitchenProductItem.getTakeAwayNum());
        values.put("orderSource",kitchenProductItem.getOrderSource());
        values.put("pickWorkStartTime",kitchenProductItem.getPickWorkStartTime());
        values.put("pickWorkEndTime",kitchenProductItem.getPickWorkEndTime());
        values.put("makeWorkStartTime",kitchenProductItem.getMakeWorkStartTime());
        values.put("makeWorkEndTime",kitchenProductItem.getMakeWorkEndTime());
        values.put("IsDine",kitchenProductItem.getIsDine());
        values.put("kdsProcessProductStr",kitchenProductItem.getKdsProcessProductStr());
        // Category and auxiliaryUnitQuantity are single objects serialized without a TypeToken;
        // queryItems parses them back as KitchenProductCategory and AuxiliaryUnitQuantity.
        values.put("categoryStr", JsonUtil.getGson().toJson(kitchenProductItem.getCategory()));
        values.put("markNo",kitchenProductItem.getMarkNo());
        values.put("transferWorkStartTime",kitchenProductItem.getTransferWorkStartTime());
        values.put("transferWorkEndTime",kitchenProductItem.getTransferWorkEndTime());
        // scaleQty travels as text from DecimalUtil and is read back through
        // DecimalUtil.toBigDecimal, so the decimal is never held as a floating value in between.
        values.put("scaleQty", DecimalUtil.decimalToString(kitchenProductItem.getScaleQty()));
        values.put("reservationTime",kitchenProductItem.getReservationTime());
        values.put("deliveryTime",kitchenProductItem.getDeliveryTime());
        values.put("deliveryType",kitchenProductItem.getDeliveryType());
        values.put("productUnitName",kitchenProductItem.getProductUnitName());
        values.put("auxiliaryUnitQuantity", JsonUtil.getGson().toJson(kitchenProductItem.getAuxiliaryUnitQuantity()));
        values.put("tableUid",kitchenProductItem.getTableUid());
        values.put("orderType",kitchenProductItem.getOrderType());
        values.put("sortSourceUid",kitchenProductItem.getSortSourceUid());
        // toPlainString avoids exponent notation, so a subtotal of 1E+2 is stored as "100"; a null
        // subtotal stays SQL NULL, which queryItems turns back into null.
        values.put("ReceivedSubtotal",kitchenProductItem.getReceivedSubtotal() == null ? null : kitchenProductItem.getReceivedSubtotal()
                .toPlainString());
    }//fillValues

    //数据入库
    public synchronized void insert(KitchenProductItem kitchenProductItem) {
        // A uniqueUid that is already stored returns before any child rows are made, so repeating
        // an insert does not add a second set of units.
        if (exists(kitchenProductItem)){
            return;
        }
        long uniqueUid;
        ContentValues values = new ContentValues();

        // Zero means no id was assigned; the generated value is used only for the row and is not
        // set back on the passed object, so the caller's object still reports 0 afterwards.
        if (kitchenProductItem.getUniqueUid()!=0L){
            uniqueUid=kitchenProductItem.getUniqueUid();
        }else {
            uniqueUid= DecimalUtil.generateUid();
        }
        fillValues(values,kitchenProductItem,uniqueUid);
        // insert returns -1 when the write fails, for example on a uniqueUid clash with the UNIQUE
        // constraint; stopping here means no children get attached to a row that was never
        // written.
        if (db.insert("kitchenProductItem", null, values)==-1L){
            return;
        }
        // 数量大于1时，按每份一条子商品插入
        if(!GlobalConfig.keepQtyUnsplit && kitchenProductItem.getQty().compareTo(BigDecimal.ONE)>0){
            // intValue drops any fraction: qty 3 gives the parent plus three children with qty 1
            // each, and qty 2.5 gives two children. The parent row keeps its full quantity and
            // whatever isParent value the object carried, because this method does not set it.
            for(int i=0;i<kitchenProductItem.getQty().intValue();i++){
                KitchenProductItem  partProductItem= ProductItemUtil.copy(kitchenProductItem);
                partProductItem.setUniqueUid(DecimalUtil.generateUid());
                partProductItem.setQty(BigDecimal.ONE);
                // Each child gets orderUniqueUid 0 and isParent 0, so delete never cascades from a
                // child, and children are found only through parentProductUniqueUid.
                partProductItem.setOrderUniqueUid(0L);
                partProductItem.setIsParent(0);
                partProductItem.setParentProductUniqueUid(uniqueUid);
                // The nested call cannot split again because each child has qty 1, and since
                // synchronized methods are reentrant it does not block on the lock this call
                // already holds.
                insert(partProductItem);
            }//for
        }//if
    }//insert

    //根据标识获取
    public KitchenProductItem findByUniqueUid(long uniqueUid){
        // Passes queryAll true, so unlike exists this finds the row even when isOperated is set;
        // UNIQUE(uniqueUid) allows at most one match.
        List<KitchenProductItem>kitchenProductItemList=queryItems("uniqueUid=?",new String[]{uniqueUid+""},true);
        return ListUtil.isNotEmpty(kitchenProductItemList) ? kitchenProductItemList.get(0):null;
    }//findByUniqueUid

    //查询
    public ArrayList<KitchenProductItem> queryItems(String selection, String[] selectionArgs, boolean queryAll) {
        ArrayList<KitchenProductItem> kitchenProductItemArrayList = new ArrayList<>();
        Cursor cursor = null;
        boolean haveChase=false;
        boolean haveQuick=false;
        try {
            // A null column list selects every column in table order, which is what lets the reads
            // below use fixed positions; ordering by id gives insertion order before the chase and
            // quick reordering.
            cursor = db.query("kitchenProductItem", null, selection, selectionArgs, null, null, "id");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Positions 0 to 64 must match the column order in createTable exactly:
                    // position 0 is the id column and position 3 the uid column passed as
                    // devOrderUid. CREATE TABLE IF NOT EXISTS keeps an existing layout, so a new
                    // column has to go after these and be looked up by name, as sortSourceUid and
                    // ReceivedSubtotal are.
                    long uid = cursor.getLong(0);
                    long uniqueUid = cursor.getLong(1);
                    long orderUniqueUid = cursor.getLong(2);
                    long devOrderUid = cursor.getLong(3);
                    long productUid = cursor.getLong(4);
                    long orderUid = cursor.getLong(5);
                    String name = cursor.getString(6);
                    String priceStr = cursor.getString(7);
                    // qty and combineQty are read with getInt and wrapped in new BigDecimal, so
                    // any fractional part stored in the row is dropped.
                    int qty = cursor.getInt(8);
                    String cookingDateTime = cursor.getString(9);
                    String remarksAndAttributes = cursor.getString(10);
                    String numberName = cursor.getString(11);
                    long cokingTime = cursor.getInt(12);
                    int cookingState = cursor.getInt(13);
                    int orderProductState = cursor.getInt(14);
                    int adsFinishProductState = cursor.getInt(15);
                    String cookStartDatetime = cursor.getString(16);
                    String cookFinishTime = cursor.getString(17);
                    String orderProductType = cursor.getString(18);
                    long parentProductUniqueUid = cursor.getLong(19);
                    int isParent = cursor.getInt(20);
                    String comboName = cursor.getString(21);
                    // Boolean columns hold 0 or 1, and any value above zero reads as true.
                    boolean isChase = cursor.getInt(22) > 0 ? true : false;
                    boolean isQuick = cursor.getInt(23) > 0 ? true : false;
                    // These flags count chase and quick rows among every row scanned, including
                    // operated rows that queryAll false leaves out, and only decide whether the
                    // reordering loops below run.
                    haveChase=isChase?true:haveChase;
                    haveQuick=isQuick?true:haveQuick;
                    String CID = cursor.getString(24);
                    String edition = cursor.getString(25);
                    boolean isChangeQtyProduct = cursor.getInt(26) > 0 ? true : false;
                    String uniqueAppId = cursor.getString(27);
                    String kdsLocalName = cursor.getString(28);
                    boolean isOperated = cursor.getInt(29) > 0 ? true : false;
                    int combineQty = cursor.getInt(30);

                    int orderId = cursor.getInt(31);
                    int orderItemId = cursor.getInt(32);
                    String orderSn = cursor.getString(33);
                    String webOrderNo = cursor.getString(34);
                    String account = cursor.getString(35);
                    String materialRecipesJson = cursor.getString(36);
                    int partFinishQty = cursor.getInt(37);
                    String productAttributesJson = cursor.getString(38);
                    String itemRemarks = cursor.getString(39);
                    String productImgPath = cursor.getString(40);
                    int dbState = cursor.getInt(41);
                    String batchingStepsJson = cursor.getString(42);
                    String customImgJson = cursor.getString(43);
                    int v2_state=cursor.getInt(44);
                    int takeawayNum=cursor.getInt(45);
                    String orderSource=cursor.getString(46);
                    String pickWorkStartTIme=cursor.getString(47);
                    String pickWorkEndTime=cursor.getString(48);
                    String makeWorkStartTime=cursor.getString(49);
                    String makeWorkEndTime=cursor.getString(50);

                    int isDine=cursor.getInt(51);
                    String kdsProcessProductStr=cursor.getString(52);
                    String categoryStr=cursor.getString(53);
                    long markNo=cursor.getLong(54);
                    String transferWorkStartTime=cursor.getString(55);
                    String transferWorkEndTime=cursor.getString(56);
                    // DecimalUtil.toBigDecimal parses the text that fillValues wrote with
                    // DecimalUtil.decimalToString.
                    BigDecimal scaleQty=DecimalUtil.toBigDecimal(cursor.getString(57));
                    String reservationTime=cursor.getString(58);
                    String deliveryTime=cursor.getString(59);
                    int dbDeliveryType = cursor.getInt(60);
                    String productUnitName=cursor.getString(61);
                    String auxiliaryUnitQuantityStr=cursor.getString(62);
                    long tableUid = cursor.getLong(63);
                    String orderType=cursor.getString(64);
                    // getColumnIndex returns -1 when the table has no such column, and
                    // sortSourceUid then falls back to 0.
                    int sortSourceUidColumn = cursor.getColumnIndex("sortSourceUid");
                    long sortSourceUid = sortSourceUidColumn >= 0 ? cursor.getLong(sortSourceUidColumn) : 0;
                    int receivedSubtotalColumn = cursor.getColumnIndex("ReceivedSubtotal");
                    BigDecimal receivedSubtotal = null;

                    // 列不存在或为空时保持为null
                    if (receivedSubtotalColumn >= 0 && !cursor.isNull(receivedSubtotalColumn)) {
                        receivedSubtotal = DecimalUtil.toBigDecimal(cursor.getString(receivedSubtotalColumn));
                    }
                        // The constructor fills the core fields by position; the remaining fields
                        // are restored by the setters that follow.
                        KitchenProductItem kitchenProductItem = new KitchenProductItem(
                                devOrderUid, productUid, orderUid, name,
                                DecimalUtil.toBigDecimal(priceStr), new BigDecimal(qty), cookingDateTime,
                                remarksAndAttributes, null, numberName, cokingTime,
                                cookingState, orderProductState, adsFinishProductState, cookFinishTime,
                                cookStartDatetime, orderProductType, orderUniqueUid, uniqueUid, parentProductUniqueUid,
                                isParent, comboName, isChase, isQuick, CID,
                                edition,isChangeQtyProduct, uniqueAppId, kdsLocalName, isOperated, new BigDecimal(combineQty), orderId,
                                orderItemId, orderSn, webOrderNo, account, null, 0, "",0,0,0,
                                "","","","",""
                        );
                    kitchenProductItem.setSortSourceUid(sortSourceUid);
                    kitchenProductItem.setReceivedSubtotal(receivedSubtotal);
                        // JSON columns are parsed only when StringUtil reports the text as
                        // present, so an empty column leaves that field as the constructor set it.
                        if (StringUtil.isStringNotNull(materialRecipesJson)){
                            kitchenProductItem.setMaterialRecipes(JsonUtil.getGson()
                                    .fromJson(materialRecipesJson, new TypeToken<List<MaterialRecipe>>() {
                                    }.getType()));
                        }
                        kitchenProductItem.setPartFinishQty(partFinishQty);
                        if (StringUtil.isStringNotNull(productAttributesJson)){
                            kitchenProductItem.setSdkProductAttributes(JsonUtil.getGson()
                                    .fromJson(productAttributesJson, new TypeToken<List<KitchenProductAttribute>>() {
                                    }.getType()));
                        }
                    if (StringUtil.isStringNotNull(customImgJson)){
                        kitchenProductItem.setCustomImages(JsonUtil.getGson().fromJson(customImgJson,new TypeToken<List<String>>(){}.getType()));
                    }
                        kitchenProductItem.setRemarks(itemRemarks);
                        kitchenProductItem.setProductImgPath(productImgPath);


                        // queryAll true keeps every row; otherwise rows with isOperated set are
                        // skipped. The object is added before the rest of its setters run, which
                        // works because the list holds the same reference the setters change.
                        if (queryAll) {
                            kitchenProductItemArrayList.add(kitchenProductItem);
                        } else if (!isOperated) {
                            kitchenProductItemArrayList.add(kitchenProductItem);
                        }//if

                        kitchenProductItem.setState(dbState);
                        kitchenProductItem.setV2_state(v2_state);
                        kitchenProductItem.setTakeAwayNum(takeawayNum);
                        kitchenProductItem.setOrderSource(orderSource);
                        kitchenProductItem.setPickWorkStartTime(pickWorkStartTIme);
                    kitchenProductItem.setPickWorkEndTime(pickWorkEndTime);
                        kitchenProductItem.setMakeWorkStartTime(makeWorkStartTime);
                        kitchenProductItem.setMakeWorkEndTime(makeWorkEndTime);
                    kitchenProductItem.setIsDine(isDine);
                    kitchenProductItem.setKdsProcessProductStr(kdsProcessProductStr);
                    if (StringUtil.isStringNotNull(categoryStr)){
                        kitchenProductItem.setCategory(JsonUtil.getGson().fromJson(categoryStr,KitchenProductCategory.class));
                    }
                    kitchenProductItem.setMarkNo(markNo);
                    kitchenProductItem.setTransferWorkStartTime(transferWorkStartTime);
                    kitchenProductItem.setTransferWorkEndTime(transferWorkEndTime);
                    kitchenProductItem.setScaleQty(scaleQty);
                    kitchenProductItem.setReservationTime(reservationTime);
                    kitchenProductItem.setDeliveryTime(deliveryTime);
                    kitchenProductItem.setDeliveryType(dbDeliveryType);
                    kitchenProductItem.setProductUnitName(productUnitName);
                    if (StringUtil.isStringNotNull(auxiliaryUnitQuantityStr)){
                        kitchenProductItem.setAuxiliaryUnitQuantity(JsonUtil.getGson().fromJson(auxiliaryUnitQuantityStr,AuxiliaryUnitQuantity.class));
                    }
                    kitchenProductItem.setTableUid(tableUid);
                    kitchenProductItem.setOrderType(orderType);
                    
                        cursor.moveToNext();
                    }
                }//if
            } finally {
                // The cursor is closed in finally, so it is released even when a read or a JSON
                // parse throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
            /**
             * 将打了追加品标识的加到数组的0位置，无追加品标记的排在后方；
             * 之后再将快做商品按同样方式排到最前
             */
            ArrayList<KitchenProductItem> beforeChaseList = new ArrayList<>();
            // add(0, ...) moves each chase item to the front in reverse of its id order. With rows
            // A(chase), B, C(chase) the result is C, A, B. This only happens when
            // DeviceSettings.chaseProductFirst() is true.
            if (DeviceSettings.chaseProductFirst() && haveChase) {
                for (KitchenProductItem item : kitchenProductItemArrayList) {
                    if (item.getIsChaseProduct()) {
                        beforeChaseList.add(0, item);
                    } else {
                        beforeChaseList.add(item);
                    }
                }
            } else {
                beforeChaseList.addAll(kitchenProductItemArrayList);
            }
            ArrayList<KitchenProductItem> listAll = new ArrayList<>();
            // Quick items move to the front whatever the device setting, using the same add(0,
            // ...) step, so they end up ahead of chase items and in reverse order. Example: rows
            // A(quick), B(chase), C with chase-first on become B, A, C after the first pass and A,
            // B, C after this one.
            if (haveQuick) {
                for (KitchenProductItem item : beforeChaseList) {
                    if (item.getIsQuickProduct()) {
                        listAll.add(0, item);
                    } else {
                        listAll.add(item);
                    }
                }
            } else {
                listAll.addAll(beforeChaseList);
            }
            return listAll;
    }//queryItems

    public ArrayList<KitchenProductItem> queryItems(String selection, String[] selectionArgs) {
        // The default form leaves out rows whose isOperated flag is set; exists and the child
        // lookups in update go through it.
        return queryItems(selection, selectionArgs,false);
    }//queryItems

    //删除
    public synchronized void delete(KitchenProductItem kitchenProductItem) {
        // Deletes by uniqueUid only, and whether the cascade below runs depends on isParent on the
        // passed object rather than on the stored row.
        db.delete("kitchenProductItem", "uniqueUid=?", new String[]{kitchenProductItem.getUniqueUid()+""});

        // 如果删除的是父商品，那么将关联的子商品一并删除
        if (kitchenProductItem.getIsParent()==1){
            // Children are removed directly with SQL, so operated children go too, unlike lookups
            // through the two-argument queryItems.
            db.delete("kitchenProductItem","parentProductUniqueUid=?",new String[]{kitchenProductItem.getUniqueUid()+""});
        }
    }//delete

    /**
     * 更新
     * @param kitchenProductItem
     * @param updateManager 是否同时修改关联商品（例如，父应该和子商品保持数量等一致）
     */
    public synchronized void update(KitchenProductItem kitchenProductItem,boolean updateManager) {
        // An item that is missing from the table, or stored with isOperated set, is not written,
        // and update never inserts a new row.
        if (!exists(kitchenProductItem)){
            return;
        }
        ContentValues values = new ContentValues();

        fillValues(values,kitchenProductItem,kitchenProductItem.getUniqueUid());
        // The stored copy is read before db.update below because its qty is the old quantity the
        // switch compares against; read afterwards, it would already equal the new one.
        KitchenProductItem dbKitchenProductItem=findByUniqueUid(kitchenProductItem.getUniqueUid());
        db.update("kitchenProductItem",values,"uniqueUid=?",new String[]{kitchenProductItem.getUniqueUid()+""});
        // 当需要同时修改父子的逻辑，且为父商品
        KitchenProductItem itemItem=null;
        // 如果修改更新父商品，需要把他关联的子商品一并更新
        // 【子商品不会拆分为多条】
        if (!GlobalConfig.keepQtyUnsplit && updateManager && kitchenProductItem.getIsParent()==1){
            // BigDecimal.compareTo returns only -1, 0 or 1, so these cases cover every outcome: 0
            // when old and new quantities are equal (2 and 2.0 count as equal), -1 when the
            // quantity grew, 1 when it shrank.
            switch (dbKitchenProductItem.getQty().compareTo(kitchenProductItem.getQty())){
                case 0:
                    //数量保持不变的情况，直接修改子商品数据就好～
                    List<KitchenProductItem> itemItemList=queryItems("parentProductUniqueUid=?",new String[]{kitchenProductItem.getUniqueUid()+""});
                    // Only numberName, the quick flag, state and v2_state are copied down to the
                    // children; other parent changes stay on the parent row. Children with
                    // isOperated set are not in this list and are left as they are.
                    for (KitchenProductItem item:itemItemList){
                        item.setNumberName(kitchenProductItem.getNumberName());
                        item.setQuickProduct(kitchenProductItem.getIsQuickProduct());

                        item.setState(kitchenProductItem.getState());
                        item.setV2_state(kitchenProductItem.getV2_state());
                        // Passing false keeps the child's update from running this parent logic
                        // again.
                        update(item,false);
                    }
                    break;
                case -1:
                    //增加数量
                    int addQty;
                    // A parent whose stored qty was 1 has no children yet, so every unit of the
                    // new quantity needs one: going from 1 to 3 adds three children. Otherwise
                    // only the difference is added: going from 2 to 5 adds three to the two
                    // already present.
                    if (dbKitchenProductItem.getQty().compareTo(BigDecimal.ONE)==0){
                        addQty=kitchenProductItem.getQty().intValue();
                    }else {
                        addQty=(kitchenProductItem.getQty().subtract(dbKitchenProductItem.getQty())).intValue();
                    }

                    // Children are built the same way insert builds them and go through insert,
                    // which skips any uniqueUid that is already stored.
                    for (int i=0;i<addQty;i++){
                        itemItem= ProductItemUtil.copy(kitchenProductItem);
                        itemItem.setUniqueUid(DecimalUtil.generateUid());
                        itemItem.setQty(BigDecimal.ONE);
                        itemItem.setOrderUniqueUid(0L);
                        itemItem.setIsParent(0);
                        itemItem.setParentProductUniqueUid(kitchenProductItem.getUniqueUid());
                        insert(itemItem);
                    }
                    break;
                case 1:
                    //减少数量
                    List<KitchenProductItem> itemItemList2=queryItems("parentProductUniqueUid=?",new String[]{kitchenProductItem.getUniqueUid()+""});
                    // Children come back in queryItems order, with quick and chase items moved
                    // ahead, and are taken from the end of that order; the bound on the list size
                    // stops early when fewer children exist than units to remove. Example: going
                    // from 5 to 3 removes two children.
                    int removeQty=dbKitchenProductItem.getQty().subtract(kitchenProductItem.getQty()).intValue();
                    //最后倒序删除
                    for (int i=0;i<removeQty && i<itemItemList2.size();i++){
                        // With i at 0 this picks the last child in the list, then the one before
                        // it, and so on.
                        KitchenProductItem removeItem=itemItemList2.get(itemItemList2.size()-i-1);
                        delete(removeItem);
                    }//for
                    // 如果本次更新后，父商品到数量==1了，那么子商品可以删除了
                    if (kitchenProductItem.getQty().compareTo(BigDecimal.ONE)==0){
                        // 标记父商品的标记
                        kitchenProductItem.setIsParent(0);
                        // values still holds the row fillValues built above, so this second update
                        // rewrites the same columns with only isParent changed to 0.
                        values.put("isParent",kitchenProductItem.getIsParent());
                        db.update("kitchenProductItem",values,"uniqueUid=?",new String[]{kitchenProductItem.getUniqueUid()+""});

                        // Any children still left, including operated ones the list above did not
                        // hold, are removed, because a qty-1 line is kept as a single row.
                        // Example: going from 3 to 1 removes two children in the loop and the last
                        // one here.
                        db.delete("kitchenProductItem","parentProductUniqueUid=?",new String[]{kitchenProductItem.getUniqueUid()+""});
                    }//if
                    break;
            }//switch
        }//if
    }//update


    //创建表格
    public boolean createTable() {
        // The column order here fixes the positions queryItems reads by index. IF NOT EXISTS
        // leaves an already created table unchanged, so edits to this statement do not reach
        // existing databases. UNIQUE(uniqueUid) is what makes a repeated insert fail with -1.
        db.execSQL("CREATE TABLE IF NOT EXISTS kitchenProductItem " +
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uniqueUid INTEGER," +
                "orderUniqueUid INTEGER," +
                "uid INTEGER," +
                "productUid INTEGER," +
                "orderUid INTEGER," +
                "name TEXT," +
                "price TEXT," +
                "qty INTEGER," +
                "datetime TEXT," +
                "remarksAndAttributes TEXT," +
                "numberName TEXT," +
                "cokingTime INTEGER," +
                "cookingState INTEGER," +
                "orderProductState INTEGER," +
                "adsFinishProductState INTEGER," +
                "cookStartDatetime TEXT," +
                "cookFinishTime TEXT," +
                "orderProductType TEXT," +
                "parentProductUniqueUid INTEGER," +
                "isParent INTEGER," +
                "comboName TEXT," +
                "isChaseProduct BOOLEAN," +
                "isQuickProduct BOOLEAN," +
                "CID TEXT," +
                "edition TEXT," +
                "isChangeQtyProduct BOOLEAN," +
                "uniqueAppId TEXT," +
                "kdsLocalName TEXT," +
                "isOperated BOOLEAN," +
                "combineQty INTEGER, " +

                "orderId INTEGER ," +
                "orderItemId INTEGER , " +
                "orderSn TEXT , " +
                "webOrderNo TEXT , " +
                "account TEXT , " +
                "materialRecipes TEXT ," +
                "partFinishQty INTEGER , "+
                "productAttributes TEXT, "+
                "itemRemarks TEXT ," +
                "productImgPath TEXT ," +
                "state INTEGER, " +
                "batchingSteps TEXT," +
                "customImages TEXT," +
                "v2_state INTEGER," +
                "takeAwayNum INTEGER," +
                "orderSource TEXT," +
                "pickWorkStartTime TEXT ," +
                "pickWorkEndTime TEXT ," +
                "makeWorkStartTime TEXT ," +
                "makeWorkEndTime TEXT," +
                "IsDine INTEGER," +
                "kdsProcessProductStr TEXT," +
                "categoryStr TEXT," +
                "markNo INTEGER," +

                "transferWorkStartTime TEXT," +
                "transferWorkEndTime TEXT," +
                "scaleQty DECIMAL(10,9), " +
                "reservationTime TEXT, " +
                "deliveryTime TEXT, " +
                "deliveryType INTEGER, " +
                "productUnitName VARCHAR, " +
                "auxiliaryUnitQuantity TEXT," +
                "tableUid INTEGER, " +
                "orderType VARCHAR, " +
                "sortSourceUid INTEGER, " +
                "ReceivedSubtotal TEXT, " +
                "UNIQUE(uniqueUid)" +
                ");");
        // Always returns true; an SQL error comes out as an exception from execSQL rather than as
        // a false result.
        return true;
    }//createTable
}//end class
