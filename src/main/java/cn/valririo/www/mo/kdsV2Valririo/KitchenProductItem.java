/*
 * Holds one product line of a kitchen order as a plain serializable bean that only stores and
 * returns values. Of its 65 instance fields, the long constructor fills 47. The other 18, such as
 * category, customImages, tableUid and the delivery and transfer times, are set only through
 * setters, so a constructor-built item has them at null, 0 or false until a caller sets them.
 * Twenty-six fields have no setter at all, including uid, price, orderId and the cooking states.
 * Lists and nested objects are stored and handed back as the same references.
 */
package cn.valririo.www.mo.kdsV2Valririo;

import cn.valririo.www.vo.AuxiliaryUnitQuantity;
import java.io.Serializable;
import cn.valririo.www.mo.MaterialRecipe;

import java.math.BigDecimal;
import java.util.List;

/**
 * Because the class is Serializable, Java serialization throws NotSerializableException if any
 * non-null field holds an object that is not serializable. KitchenProductAttribute and
 * KitchenProductCategory implement Serializable, and whatever List implementation a caller stores
 * must be serializable as well.
 */
public class KitchenProductItem implements Serializable {
    /**
     * A fixed serialVersionUID keeps older streams readable after fields are added or removed: a
     * field absent from the stream comes back as null, 0 or false rather than failing the read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * An int flag, unlike the boolean is-named fields further down, so getIsParent returns
     * whatever number was stored rather than true or false.
     */
    private int isParent;
    /**
     * Primitive long, so an item from the no-arg constructor reports 0 here, and 0 cannot be told
     * apart from a value that was never set; the same holds for the other long fields below.
     */
    private long uniqueUid;
    /**
     * Null on a no-arg instance until setQty runs. BigDecimal equals also checks scale, so 1.0 and
     * 1.00 are unequal by equals while compareTo returns 0; this applies equally to scaleQty,
     * combineQty, price and receivedSubtotal.
     */
    private BigDecimal qty;
    /**
     * Boxed Integer, so unlike orderUid and orderUniqueUid it can be null, and assigning a null
     * value to an int unboxes it and throws NullPointerException. orderItemId behaves the same
     * way.
     */
    private Integer orderId;
    private Integer orderItemId;
    private String orderSn;
    private String webOrderNo;
    private String account;
    /**
     * Stored as the very list passed in, not a copy, so later changes the caller makes to that
     * list show up through getMaterialRecipes.
     */
    private List<MaterialRecipe> materialRecipes;
    private int partFinishQty;
    private List<KitchenProductAttribute> sdkProductAttributes;
    private String remarks;
    private String productImgPath;
    private int state;
    private List<String> customImages;
    /**
     * The underscore carries into getV2_state and setV2_state, which bean introspection maps to a
     * property named v2_state.
     */
    private int v2_state;
    private int takeAwayNum;
    private String orderSource;
    /**
     * The pick, make and transfer start and end times, like the other time fields here, are kept
     * as raw Strings. Nothing in the class parses or checks them, so their format and their order
     * depend entirely on what callers store.
     */
    private String pickWorkStartTime;
    private String pickWorkEndTime;
    private String makeWorkStartTime;
    private String makeWorkEndTime;
    private int isDine;
    private String kdsProcessProductStr;
    private KitchenProductCategory category;
    private long markNo;
    private String transferWorkStartTime;
    private String transferWorkEndTime;
    private BigDecimal scaleQty;
    private String reservationTime;
    private String deliveryTime;
    private int deliveryType;
    private String productUnitName;
    private AuxiliaryUnitQuantity auxiliaryUnitQuantity;
    private long tableUid;
    private String orderType;
    private long sortSourceUid;
    private BigDecimal receivedSubtotal;
    /**
     * getIsChaseProduct and the other getIsX methods return these boolean flags directly.
     * isChaseProduct, isChangeQtyProduct and isOperated have no setter and come only from the long
     * constructor.
     */
    private boolean isChaseProduct;
    private boolean isQuickProduct;
    private String numberName;
    private long orderUniqueUid;
    private long uid;
    private long productUid;
    private long orderUid;
    private String name;
    private BigDecimal price;
    private String datetime;
    private String remarksAndAttributes;
    private long cokingTime;
    private int cookingState;
    private int orderProductState;
    private int adsFinishProductState;
    private String cookStartDatetime;
    private String cookFinishTime;
    private String orderProductType;
    private long parentProductUniqueUid;
    private String comboName;
    /**
     * Upper-case field name; because its first two letters are capitals, bean introspection keeps
     * the property name of getCID as CID rather than lower-casing it.
     */
    private String CID;
    private String edition;
    private boolean isChangeQtyProduct;
    private String uniqueAppId;
    private String kdsLocalName;
    private boolean isOperated;
    private BigDecimal combineQty;

    /**
     * Leaves every field at its Java default. Only 39 fields have setters, so the other 26 stay
     * null, 0 or false on such an instance unless it is filled by deserialization.
     */
    public KitchenProductItem() {
    }

    /** The columns of a kitchenProductItem row, in the order KitchenProductItemDao passes them. */
    public KitchenProductItem(long uid, long productUid, long orderUid, String name, BigDecimal price, BigDecimal qty, String datetime, String remarksAndAttributes, List<KitchenProductAttribute> sdkProductAttributes, String numberName, long cokingTime, int cookingState, int orderProductState, int adsFinishProductState, String cookFinishTime, String cookStartDatetime, String orderProductType, long orderUniqueUid, long uniqueUid, long parentProductUniqueUid, int isParent, String comboName, boolean isChaseProduct, boolean isQuickProduct, String CID, String edition, boolean isChangeQtyProduct, String uniqueAppId, String kdsLocalName, boolean isOperated, BigDecimal combineQty, Integer orderId, Integer orderItemId, String orderSn, String webOrderNo, String account, List<MaterialRecipe> materialRecipes, int partFinishQty, String remarks, int state, int v2_state, int takeAwayNum, String orderSource, String pickWorkStartTime, String pickWorkEndTime, String makeWorkStartTime, String makeWorkEndTime) {
        // Assigns each of the 47 parameters straight to its field with no null or range checks.
        // Null strings, BigDecimals and lists pass through unchanged, and the two lists stay
        // shared with the caller.
        this.uid = uid;
        this.productUid = productUid;
        this.orderUid = orderUid;
        this.name = name;
        this.price = price;
        this.qty = qty;
        this.datetime = datetime;
        this.remarksAndAttributes = remarksAndAttributes;
        this.sdkProductAttributes = sdkProductAttributes;
        this.numberName = numberName;
        this.cokingTime = cokingTime;
        this.cookingState = cookingState;
        this.orderProductState = orderProductState;
        this.adsFinishProductState = adsFinishProductState;
        this.cookFinishTime = cookFinishTime;
        this.cookStartDatetime = cookStartDatetime;
        this.orderProductType = orderProductType;
        this.orderUniqueUid = orderUniqueUid;
        this.uniqueUid = uniqueUid;
        this.parentProductUniqueUid = parentProductUniqueUid;
        this.isParent = isParent;
        this.comboName = comboName;
        this.isChaseProduct = isChaseProduct;
        this.isQuickProduct = isQuickProduct;
        this.CID = CID;
        this.edition = edition;
        this.isChangeQtyProduct = isChangeQtyProduct;
        this.uniqueAppId = uniqueAppId;
        this.kdsLocalName = kdsLocalName;
        this.isOperated = isOperated;
        this.combineQty = combineQty;
        this.orderId = orderId;
        this.orderItemId = orderItemId;
        this.orderSn = orderSn;
        this.webOrderNo = webOrderNo;
        this.account = account;
        this.materialRecipes = materialRecipes;
        this.partFinishQty = partFinishQty;
        this.remarks = remarks;
        this.state = state;
        this.v2_state = v2_state;
        this.takeAwayNum = takeAwayNum;
        this.orderSource = orderSource;
        this.pickWorkStartTime = pickWorkStartTime;
        this.pickWorkEndTime = pickWorkEndTime;
        this.makeWorkStartTime = makeWorkStartTime;
        this.makeWorkEndTime = makeWorkEndTime;
    }

    public int getIsParent() {
        return isParent;
    }

    public long getUniqueUid() {
        return uniqueUid;
    }

    /**
     * Can return null for an item built with the no-arg constructor, or when null was passed in.
     */
    public BigDecimal getQty() {
        return qty;
    }

    /**
     * Returns a boxed Integer that may be null; writing int id = getOrderId() then throws
     * NullPointerException.
     */
    public Integer getOrderId() {
        return orderId;
    }

    public Integer getOrderItemId() {
        return orderItemId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public String getAccount() {
        return account;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through the result changes
     * this item.
     */
    public List<MaterialRecipe> getMaterialRecipes() {
        return materialRecipes;
    }

    public int getPartFinishQty() {
        return partFinishQty;
    }

    public List<KitchenProductAttribute> getSdkProductAttributes() {
        return sdkProductAttributes;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getProductImgPath() {
        return productImgPath;
    }

    public int getState() {
        return state;
    }

    /**
     * Null on every item until setCustomImages runs, because neither constructor takes this list.
     */
    public List<String> getCustomImages() {
        return customImages;
    }

    public int getV2_state() {
        return v2_state;
    }

    public int getTakeAwayNum() {
        return takeAwayNum;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public String getPickWorkStartTime() {
        return pickWorkStartTime;
    }

    public String getPickWorkEndTime() {
        return pickWorkEndTime;
    }

    public String getMakeWorkStartTime() {
        return makeWorkStartTime;
    }

    public String getMakeWorkEndTime() {
        return makeWorkEndTime;
    }

    public int getIsDine() {
        return isDine;
    }

    public String getKdsProcessProductStr() {
        return kdsProcessProductStr;
    }

    /**
     * Null until setCategory runs, since no constructor parameter fills it.
     */
    public KitchenProductCategory getCategory() {
        return category;
    }

    public long getMarkNo() {
        return markNo;
    }

    public String getTransferWorkStartTime() {
        return transferWorkStartTime;
    }

    public String getTransferWorkEndTime() {
        return transferWorkEndTime;
    }

    public BigDecimal getScaleQty() {
        return scaleQty;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    /**
     * Null until setAuxiliaryUnitQuantity runs; returns the same reference that was set.
     */
    public AuxiliaryUnitQuantity getAuxiliaryUnitQuantity() {
        return auxiliaryUnitQuantity;
    }

    public long getTableUid() {
        return tableUid;
    }

    public String getOrderType() {
        return orderType;
    }

    public long getSortSourceUid() {
        return sortSourceUid;
    }

    public BigDecimal getReceivedSubtotal() {
        return receivedSubtotal;
    }

    public boolean getIsChaseProduct() {
        return isChaseProduct;
    }

    public boolean getIsQuickProduct() {
        return isQuickProduct;
    }

    public String getNumberName() {
        return numberName;
    }

    public long getOrderUniqueUid() {
        return orderUniqueUid;
    }

    public long getUid() {
        return uid;
    }

    public long getProductUid() {
        return productUid;
    }

    public long getOrderUid() {
        return orderUid;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getRemarksAndAttributes() {
        return remarksAndAttributes;
    }

    public long getCokingTime() {
        return cokingTime;
    }

    public int getCookingState() {
        return cookingState;
    }

    public int getOrderProductState() {
        return orderProductState;
    }

    public int getAdsFinishProductState() {
        return adsFinishProductState;
    }

    public String getCookStartDatetime() {
        return cookStartDatetime;
    }

    public String getCookFinishTime() {
        return cookFinishTime;
    }

    public String getOrderProductType() {
        return orderProductType;
    }

    public long getParentProductUniqueUid() {
        return parentProductUniqueUid;
    }

    public String getComboName() {
        return comboName;
    }

    public String getCID() {
        return CID;
    }

    public String getEdition() {
        return edition;
    }

    public boolean getIsChangeQtyProduct() {
        return isChangeQtyProduct;
    }

    public String getUniqueAppId() {
        return uniqueAppId;
    }

    public String getKdsLocalName() {
        return kdsLocalName;
    }

    public boolean getIsOperated() {
        return isOperated;
    }

    public BigDecimal getCombineQty() {
        return combineQty;
    }

    /**
     * Overwrites the constructor's value; no other field is changed with it.
     */
    public void setUniqueUid(long uniqueUid) {
        this.uniqueUid = uniqueUid;
    }

    public void setMaterialRecipes(List<MaterialRecipe> materialRecipes) {
        this.materialRecipes = materialRecipes;
    }

    public void setSdkProductAttributes(List<KitchenProductAttribute> sdkProductAttributes) {
        this.sdkProductAttributes = sdkProductAttributes;
    }

    /**
     * Stores the reference as given, so a later change to the caller's list is visible through
     * getCustomImages.
     */
    public void setCustomImages(List<String> customImages) {
        this.customImages = customImages;
    }

    public void setCategory(KitchenProductCategory category) {
        this.category = category;
    }

    public void setIsParent(int isParent) {
        this.isParent = isParent;
    }

    public void setOrderUniqueUid(long orderUniqueUid) {
        this.orderUniqueUid = orderUniqueUid;
    }

    /**
     * Accepts null, after which getQty returns null.
     */
    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public void setParentProductUniqueUid(long parentProductUniqueUid) {
        this.parentProductUniqueUid = parentProductUniqueUid;
    }

    public void setSortSourceUid(long sortSourceUid) {
        this.sortSourceUid = sortSourceUid;
    }

    public void setReceivedSubtotal(BigDecimal receivedSubtotal) {
        this.receivedSubtotal = receivedSubtotal;
    }

    public void setPartFinishQty(int partFinishQty) {
        this.partFinishQty = partFinishQty;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setProductImgPath(String productImgPath) {
        this.productImgPath = productImgPath;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setV2_state(int v2_state) {
        this.v2_state = v2_state;
    }

    public void setTakeAwayNum(int takeAwayNum) {
        this.takeAwayNum = takeAwayNum;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public void setPickWorkStartTime(String pickWorkStartTime) {
        this.pickWorkStartTime = pickWorkStartTime;
    }

    public void setPickWorkEndTime(String pickWorkEndTime) {
        this.pickWorkEndTime = pickWorkEndTime;
    }

    public void setMakeWorkStartTime(String makeWorkStartTime) {
        this.makeWorkStartTime = makeWorkStartTime;
    }

    public void setMakeWorkEndTime(String makeWorkEndTime) {
        this.makeWorkEndTime = makeWorkEndTime;
    }

    public void setIsDine(int isDine) {
        this.isDine = isDine;
    }

    public void setKdsProcessProductStr(String kdsProcessProductStr) {
        this.kdsProcessProductStr = kdsProcessProductStr;
    }

    public void setMarkNo(long markNo) {
        this.markNo = markNo;
    }

    public void setTransferWorkStartTime(String transferWorkStartTime) {
        this.transferWorkStartTime = transferWorkStartTime;
    }

    public void setTransferWorkEndTime(String transferWorkEndTime) {
        this.transferWorkEndTime = transferWorkEndTime;
    }

    public void setScaleQty(BigDecimal scaleQty) {
        this.scaleQty = scaleQty;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setUniqueAppId(String uniqueAppId) {
        this.uniqueAppId = uniqueAppId;
    }

    public void setNumberName(String numberName) {
        this.numberName = numberName;
    }

    /**
     * Writes isQuickProduct, the field getIsQuickProduct reads, although its name leaves out the
     * is prefix that the getter carries.
     */
    public void setQuickProduct(boolean quickProduct) {
        this.isQuickProduct = quickProduct;
    }

    public void setKdsLocalName(String kdsLocalName) {
        this.kdsLocalName = kdsLocalName;
    }

    public void setAuxiliaryUnitQuantity(AuxiliaryUnitQuantity auxiliaryUnitQuantity) {
        this.auxiliaryUnitQuantity = auxiliaryUnitQuantity;
    }
}
