/*
 * Carries one product's data: identity and category, prices, stock limits, nine free-text
 * attributes, its units, and many flags and linked records. Most members are plain fields with
 * accessors, and the logic sits in a few methods near the end. exchangeQuantity looks up a unit's
 * factor in the unit list. The price and quantity conversions (getConvertUnitBuyPrice,
 * getBaseUnitQty) are built on it and treat unit uid 0, or an unknown uid, as the base unit with
 * factor 1. The weighed and counted flags can be set directly or taken over from a ProductSetting,
 * and the same flags decide isCountingOrWeighting and ignoreMergeOrSplit.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import cn.valririo.www.mo.Product;
import cn.leapad.valririo.sync.entity.SyncProductReminderCycle;
import cn.leapad.valririo.sync.entity.SyncProductReminder;
import cn.leapad.valririo.sync.entity.SyncProductOption;
import cn.leapad.valririo.sync.entity.SyncProductCommonAttribute;
import cn.leapad.valririo.sync.entity.SyncProductAttributePackage;
import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java computes one from the class shape; adding or removing
 * fields changes it, and older serialized copies then fail to read.
 */
public class SdkProduct implements Serializable {

    /**
     * Unit object for the base unit; baseUnitUid and baseUnitName are separate fields, and no
     * method here keeps the three in step.
     */
    private SdkProductUnit baseUnit;
    /**
     * Product key; the one-argument constructor sets only this field.
     */
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
    /**
     * Also overwritten by setSdkCategory whenever the given category carries a uid.
     */
    private long categoryUid;

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    private String barcode;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
    private String pinyin;

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
    /**
     * The BigDecimal prices and stock figures have no default and stay null until set, so readers
     * must allow for null.
     */
    private BigDecimal sellPrice;

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }
    private BigDecimal sellPrice2;

    public BigDecimal getSellPrice2() {
        return sellPrice2;
    }

    public void setSellPrice2(BigDecimal sellPrice2) {
        this.sellPrice2 = sellPrice2;
    }
    /**
     * Default price for the getConvertUnitBuyPrice overloads that take only a unit, and the
     * fallback of getFlowOutPrice when no flow-out price is set.
     */
    private BigDecimal buyPrice;

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }
    private BigDecimal customerPrice;

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }
    private BigDecimal stock;

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }
    private BigDecimal minStock;

    public BigDecimal getMinStock() {
        return minStock;
    }

    public void setMinStock(BigDecimal minStock) {
        this.minStock = minStock;
    }
    private BigDecimal maxStock;

    public BigDecimal getMaxStock() {
        return maxStock;
    }

    public void setMaxStock(BigDecimal maxStock) {
        this.maxStock = maxStock;
    }
    /**
     * Boxed, so it can be null, unlike the int flags below.
     */
    private Integer isPoint;

    public Integer getIsPoint() {
        return isPoint;
    }

    public void setIsPoint(Integer isPoint) {
        this.isPoint = isPoint;
    }
    /**
     * Primitive int flags such as this one and enable read 0 when never set.
     */
    private int isCustomerDiscount;

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }
    private int enable;

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    private String baseUnitName;

    public String getBaseUnitName() {
        return baseUnitName;
    }

    public void setBaseUnitName(String baseUnitName) {
        this.baseUnitName = baseUnitName;
    }
    /**
     * attribute1 to attribute9 are read by position through getRealAttributeOrBlank and copied
     * together by copyAttributes; a further slot would have to be added to both.
     */
    private String attribute1;

    public String getAttribute1() {
        return attribute1;
    }

    public void setAttribute1(String attribute1) {
        this.attribute1 = attribute1;
    }
    private String attribute2;

    public String getAttribute2() {
        return attribute2;
    }

    public void setAttribute2(String attribute2) {
        this.attribute2 = attribute2;
    }
    private String attribute3;

    public String getAttribute3() {
        return attribute3;
    }

    public void setAttribute3(String attribute3) {
        this.attribute3 = attribute3;
    }
    private String attribute4;

    public String getAttribute4() {
        return attribute4;
    }

    public void setAttribute4(String attribute4) {
        this.attribute4 = attribute4;
    }
    private String attribute5;

    public String getAttribute5() {
        return attribute5;
    }

    public void setAttribute5(String attribute5) {
        this.attribute5 = attribute5;
    }
    private String attribute6;

    public String getAttribute6() {
        return attribute6;
    }

    public void setAttribute6(String attribute6) {
        this.attribute6 = attribute6;
    }
    private String attribute7;

    public String getAttribute7() {
        return attribute7;
    }

    public void setAttribute7(String attribute7) {
        this.attribute7 = attribute7;
    }
    private String attribute8;

    public String getAttribute8() {
        return attribute8;
    }

    public void setAttribute8(String attribute8) {
        this.attribute8 = attribute8;
    }
    private String attribute9;

    public String getAttribute9() {
        return attribute9;
    }

    public void setAttribute9(String attribute9) {
        this.attribute9 = attribute9;
    }
    /**
     * Boxed, so an unset value stays null; getShelfLife checks for null before unboxing, so its
     * callers always get an int.
     */
    private Integer shelfLife;

    /** Shelf life in days (0: none set). */
    public int getShelfLife() {
        return shelfLife == null ? 0 : shelfLife;
    }

    public void setShelfLife(Integer shelfLife) {
        this.shelfLife = shelfLife;
    }
    /**
     * Dates are held as text; nothing in this class parses or checks their format.
     */
    private String productionDate;

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }
    private String createdDatetime;

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }
    private String updatedDatetime;

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    /**
     * Leaves every field at its default, as the uid constructor does for all but uid: miniQty and
     * sellMiniQty start at 1, attributePackages and attributes start as empty lists, and the rest
     * are null, 0 or false.
     */
    public SdkProduct() {
    }

    public SdkProduct(long uid) {
        this.uid = uid;
    }

    /**
     * Written directly by setWeighting and overwritten by setPrintProductSetting; read by
     * isCountingOrWeighting and ignoreMergeOrSplit.
     */
    private boolean weighting;

    public boolean isWeighting() {
        return weighting;
    }

    public void setWeighting(boolean weighting) {
        this.weighting = weighting;
    }

    /** The product's base unit (null when it has none). */
    public SdkProductUnit getBaseUnit() {
        return baseUnit;
    }

    public void setBaseUnit(SdkProductUnit baseUnit) {
        this.baseUnit = baseUnit;
    }

    /**
     * Read by ignoreMergeOrSplit together with weighting and counting.
     */
    private boolean timeProduct;

    private boolean currentProduct;

    /**
     * Null until getSdkProductUnits first runs; exchangeQuantity reads the field itself, so a null
     * list means no units and factor 1.
     */
    private List<SdkProductUnit> sdkProductUnits;

    private String firstPartBarcode;

    private boolean multipleSpecificationsProduct;

    private BigDecimal showSellPrice;

    private int newlyState;

    /**
     * Both minimum quantities start at 1 rather than null.
     */
    private BigDecimal miniQty = BigDecimal.ONE;

    private boolean barcodeScaleProduct;

    private List<SdkProduct> combSdkProducts;

    private SdkSupplier sdkSupplier;

    private int noStock;

    private BigDecimal sellMiniQty = BigDecimal.ONE;

    private SdkCategory sdkCategory;

    /**
     * Set by setCounting or taken from ProductSetting.isCounting in setPrintProductSetting;
     * whichever runs last decides the value.
     */
    private boolean counting;

    private boolean disableDiscountProduct;

    /**
     * May stay null; getFlowOutPrice then answers with buyPrice.
     */
    private BigDecimal flowOutPrice;

    /**
     * Unit used by the one-argument getBaseUnitQty; when it or its sync record is null, the base
     * unit is assumed.
     */
    private SdkProductUnit requestUnit;

    private Long brandUid;

    private String stockPosition;

    private List<SdkProductAttributeMapping> productAttributeMappings;

    private SyncProductCommonAttribute productCommonAttribute;

    private int isGift;

    /**
     * Kept as given; setPrintProductSetting also copies its weighed and counted marks into
     * weighting and counting.
     */
    private SdkProduct.ProductSetting printProductSetting;

    private SyncProductOption productOption;

    private SyncProductCommonAttribute timeAttribute;

    private boolean newProduct;

    private BigDecimal displayStock;

    private boolean allowUpdateSaleQuantity;

    /**
     * Starts as an empty list, but setAttributePackages stores whatever it gets, null included.
     */
    private List<SyncProductAttributePackage> attributePackages = new java.util.ArrayList<>();

    /**
     * Starts as an empty list and is searched by containFreeTaxTag; the getter returns this same
     * list, so changes made through it change the product.
     */
    private List<SdkProductAttribute> attributes = new java.util.ArrayList<>();

    /**
     * Stored as BigDecimal although its setter takes an int.
     */
    private BigDecimal specProductOrder;

    private Integer id;

    private List<SyncProductReminderCycle> syncProductReminderCycles;

    private SyncProductReminder syncProductReminder;

    private int discardPriceType;

    private boolean enableBatch;

    private List<Product> caseProducts;

    private int caseProductDiningMode;

    /**
     * Element type is not declared; the getter hands back the same list object.
     */
    private List packages;

    private boolean productMinStockManage;

    private List productSns;

    private BigDecimal occupiedQuantity;

    /**
     * Free text that containFreeTaxTag searches with a substring match.
     */
    private String allTags;

    private List<ProductUnitDto> productUnits;

    public boolean isTimeProduct() {
        return timeProduct;
    }

    public boolean isCurrentProduct() {
        return currentProduct;
    }

    public List<SdkProductUnit> getSdkProductUnits() {
        // Read as a list by every caller: a product synced without units has none.
        if (sdkProductUnits == null) {
            // The new list is stored in the field, so items added to the returned list stay with
            // the product.
            sdkProductUnits = new java.util.ArrayList<>();
        }
        return sdkProductUnits;
    }

    public String getFirstPartBarcode() {
        return firstPartBarcode;
    }

    public boolean isMultipleSpecificationsProduct() {
        return multipleSpecificationsProduct;
    }

    public BigDecimal getShowSellPrice() {
        return showSellPrice;
    }

    public int getNewlyState() {
        return newlyState;
    }

    public BigDecimal getMiniQty() {
        return miniQty;
    }

    public boolean isBarcodeScaleProduct() {
        return barcodeScaleProduct;
    }

    public List<SdkProduct> getCombSdkProducts() {
        return combSdkProducts;
    }

    public SdkSupplier getSdkSupplier() {
        return sdkSupplier;
    }

    public int getNoStock() {
        return noStock;
    }

    public BigDecimal getSellMiniQty() {
        return sellMiniQty;
    }

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }

    public boolean isCounting() {
        return counting;
    }

    public boolean isDisableDiscountProduct() {
        return disableDiscountProduct;
    }

    /** The price goods go out at; the till's flow-out puts it in the buy price (per the price type, or the cloud's flow-out price). */
    public BigDecimal getFlowOutPrice() {
        // Falls back to buyPrice only when flowOutPrice is null; a zero flow-out price is returned
        // as it is.
        return flowOutPrice != null ? flowOutPrice : buyPrice;
    }

    public SdkProductUnit getRequestUnit() {
        return requestUnit;
    }

    public Long getBrandUid() {
        return brandUid;
    }

    public String getStockPosition() {
        return stockPosition;
    }

    public List<SdkProductAttributeMapping> getProductAttributeMappings() {
        return productAttributeMappings;
    }

    public SyncProductCommonAttribute getProductCommonAttribute() {
        return productCommonAttribute;
    }

    public int getIsGift() {
        return isGift;
    }

    public SdkProduct.ProductSetting getPrintProductSetting() {
        return printProductSetting;
    }

    public SyncProductOption getProductOption() {
        return productOption;
    }

    public SyncProductCommonAttribute getTimeAttribute() {
        return timeAttribute;
    }

    public boolean isNewProduct() {
        return newProduct;
    }

    public BigDecimal getDisplayStock() {
        return displayStock;
    }

    public boolean isAllowUpdateSaleQuantity() {
        return allowUpdateSaleQuantity;
    }

    public List<SyncProductAttributePackage> getAttributePackages() {
        return attributePackages;
    }

    public List<SdkProductAttribute> getAttributes() {
        return attributes;
    }

    public BigDecimal getSpecProductOrder() {
        return specProductOrder;
    }

    public Integer getId() {
        return id;
    }

    public List<SyncProductReminderCycle> getSyncProductReminderCycles() {
        return syncProductReminderCycles;
    }

    public SyncProductReminder getSyncProductReminder() {
        return syncProductReminder;
    }

    public int getDiscardPriceType() {
        return discardPriceType;
    }

    public boolean getEnableBatch() {
        return enableBatch;
    }

    public List<Product> getCaseProducts() {
        return caseProducts;
    }

    public int getCaseProductDiningMode() {
        return caseProductDiningMode;
    }

    /** Counted (counting, the product screen's 计数) or weighed. */
    public boolean isCountingOrWeighting() {
        return counting || weighting;
    }

    public List getPackages() {
        return packages;
    }

    public boolean isProductMinStockManage() {
        return productMinStockManage;
    }

    public List getProductSns() {
        return productSns;
    }

    public BigDecimal getOccupiedQuantity() {
        return occupiedQuantity;
    }

    public void setSdkSupplier(SdkSupplier sdkSupplier) {
        this.sdkSupplier = sdkSupplier;
    }

    public void setProductAttributeMappings(List<SdkProductAttributeMapping> productAttributeMappings) {
        this.productAttributeMappings = productAttributeMappings;
    }

    public void setBarcodeScaleProduct(boolean barcodeScaleProduct) {
        this.barcodeScaleProduct = barcodeScaleProduct;
    }

    public void setProductCommonAttribute(SyncProductCommonAttribute productCommonAttribute) {
        this.productCommonAttribute = productCommonAttribute;
    }

    public void setNoStock(int noStock) {
        this.noStock = noStock;
    }

    public void setProductOption(SyncProductOption productOption) {
        this.productOption = productOption;
    }

    public void setIsGift(int isGift) {
        this.isGift = isGift;
    }

    public void setAllTags(String allTags) {
        this.allTags = allTags;
    }

    public void setAttributePackages(List<SyncProductAttributePackage> attributePackages) {
        this.attributePackages = attributePackages;
    }

    /** The product's category (its uid is the product's categoryUid). */
    public void setSdkCategory(SdkCategory sdkCategory) {
        this.sdkCategory = sdkCategory;
        // A null category, or one without a uid, still replaces sdkCategory but leaves categoryUid
        // at its previous value.
        if (sdkCategory != null && sdkCategory.getUid() != null) {
            this.categoryUid = sdkCategory.getUid();
        }
    }

    /** The setting the add / edit screen hands on; its weighed and counted marks are the product's own. */
    public void setPrintProductSetting(SdkProduct.ProductSetting printProductSetting) {
        this.printProductSetting = printProductSetting;
        // Only the value 1 turns a flag on. The argument must not be null, and a later setCounting
        // or setWeighting call overrides what is copied here.
        this.weighting = printProductSetting.isWeighing == 1;
        this.counting = printProductSetting.isCounting == 1;
    }

    public void setProductUnits(List<ProductUnitDto> productUnits) {
        this.productUnits = productUnits;
    }

    public void setSpecProductOrder(int specProductOrder) {
        // Example: 3 becomes BigDecimal 3 with scale 0.
        this.specProductOrder = BigDecimal.valueOf(specProductOrder);
    }

    public void setOccupiedQuantity(BigDecimal occupiedQuantity) {
        this.occupiedQuantity = occupiedQuantity;
    }

    public void setProductSns(List productSns) {
        this.productSns = productSns;
    }


    /** How a product is weighed/counted and which kitchen and label printers print it, as sent with it. */
    public static class ProductSetting implements Serializable {
        /**
         * A value of 1 turns the product's weighing or counting on when the setting is passed to
         * setPrintProductSetting, which reads these fields directly.
         */
        private int isWeighing;
        private int isCounting;
        /**
         * The setters store the caller's arrays themselves, not copies, so later changes the
         * caller makes to them show up here.
         */
        private Long[] printerUids;
        private Long[] labelPrinterUids;

        public void setIsWeighing(int isWeighing) {
            this.isWeighing = isWeighing;
        }

        public void setIsCounting(int isCounting) {
            this.isCounting = isCounting;
        }

        public void setPrinterUids(Long[] printerUids) {
            this.printerUids = printerUids;
        }

        public void setLabelPrinterUids(Long[] labelPrinterUids) {
            this.labelPrinterUids = labelPrinterUids;
        }
    }

    /**
     * Sets counting alone; weighting and printProductSetting are left as they are.
     */
    public void setCounting(boolean counting) {
        this.counting = counting;
    }

    public void setCurrentProduct(boolean currentProduct) {
        this.currentProduct = currentProduct;
    }

    public void setMultipleSpecificationsProduct(boolean multipleSpecificationsProduct) {
        this.multipleSpecificationsProduct = multipleSpecificationsProduct;
    }

    public void setFirstPartBarcode(String firstPartBarcode) {
        this.firstPartBarcode = firstPartBarcode;
    }

    private BigDecimal originalSellPrice;

    private BigDecimal sellPriceWithoutTax;

    private BigDecimal taxFeeRate;

    private SdkProductAttributeForClothing productAttributeForClothing;

    private String cover;

    /**
     * Uid of the base unit, held apart from baseUnit and not derived from it.
     */
    private long baseUnitUid;

    public BigDecimal getOriginalSellPrice() {
        return originalSellPrice;
    }

    public BigDecimal getSellPriceWithoutTax() {
        return sellPriceWithoutTax;
    }

    public BigDecimal getTaxFeeRate() {
        return taxFeeRate;
    }

    public SdkProductAttributeForClothing getProductAttributeForClothing() {
        return productAttributeForClothing;
    }

    public String getCover() {
        return cover;
    }

    public long getBaseUnitUid() {
        return baseUnitUid;
    }

    /**
     * Finds the factor that turns one of the given unit into base units by scanning
     * sdkProductUnits for a unit whose sync uid equals unitUid; the first match wins.
     */
    public BigDecimal exchangeQuantity(long unitUid) {
        // Uid 0 or an absent list skips the scan, so both count as the base unit with factor 1.
        if (unitUid != 0 && sdkProductUnits != null) {
            for (SdkProductUnit unit : sdkProductUnits) {
                // Units without a sync record are passed over instead of failing.
                if (unit.getSyncProductUnit() != null && unit.getSyncProductUnit().getUid() == unitUid) {
                    BigDecimal q = unit.getExchangeQuantity();
                    // A null or zero factor is answered with 1, which keeps the divide in
                    // getConvertUnitBuyPrice from dividing by zero; for example, factor 12 returns
                    // 12 and factor 0 returns 1.
                    return q == null || q.signum() == 0 ? BigDecimal.ONE : q;
                }
            }
        }
        // No unit matched, so the uid is treated as the base unit.
        return BigDecimal.ONE;
    }

    /** Whether one of the product's tags marks it as tax free (免税). */
    public boolean containFreeTaxTag() {
        // Checked first: any occurrence of the text in allTags counts, even inside a longer tag.
        if (allTags != null && allTags.contains("免税")) {
            return true;
        }
        if (attributes != null) {
            for (SdkProductAttribute attribute : attributes) {
                // For attributes, only an exact name match counts.
                if ("免税".equals(attribute.getAttributeName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Weighed, counted and time products are kept as one line: never merged with or split from another. */
    public boolean ignoreMergeOrSplit() {
        return weighting || counting || timeProduct;
    }

    /** A price per base unit restated per the given unit (exchange quantity of that unit). */
    public BigDecimal getConvertUnitBuyPrice(long unitUid) {
        // Converts buyPrice from the base unit (uid 0) to the given unit; for example, buyPrice 2
        // and a unit with factor 6 give 2 × 6 / 1 = 12.
        return getConvertUnitBuyPrice(0L, unitUid, buyPrice);
    }

    public BigDecimal getConvertUnitBuyPrice(Long unitUid) {
        // A null uid is read as 0, so the price comes back unconverted.
        return getConvertUnitBuyPrice(0L, unitUid == null ? 0L : unitUid, buyPrice);
    }

    public BigDecimal getConvertUnitBuyPrice(Long fromUnitUid, Long toUnitUid, BigDecimal price) {
        // A null uid on either side becomes 0, the base unit.
        return getConvertUnitBuyPrice(fromUnitUid == null ? 0L : fromUnitUid, toUnitUid == null ? 0L : toUnitUid, price);
    }

    /**
     * A price per fromUnit restated per toUnit: price / exchange(from) * exchange(to). Unit uid 0 (or unknown) is the base
     * unit, whose exchange quantity is 1.
     */
    public BigDecimal getConvertUnitBuyPrice(long fromUnitUid, long toUnitUid, BigDecimal price) {
        // The same uid on both sides, or no price, returns the price unchanged, without rounding
        // or stripping zeros.
        if (price == null || fromUnitUid == toUnitUid) {
            return price;
        }
        // Both factors come from exchangeQuantity, which never returns zero, so the division below
        // never divides by zero.
        BigDecimal from = exchangeQuantity(fromUnitUid);
        BigDecimal to = exchangeQuantity(toUnitUid);
        // Rounds half up to six decimals, then drops trailing zeros; for example, price 10 per
        // unit of factor 12, converted to uid 0, gives 10 × 1 / 12 = 0.833333.
        return price.multiply(to).divide(from, 6, RoundingMode.HALF_UP).stripTrailingZeros();
    }

    /** Custom attribute n (1..9), "" when unset. */
    public String getRealAttributeOrBlank(int n) {
        // Puts the nine fields in slot order, so n maps to index n - 1.
        String[] values = {attribute1, attribute2, attribute3, attribute4, attribute5, attribute6, attribute7, attribute8, attribute9};
        // Any n outside 1..9 also yields the empty string; for example, n = 3 returns attribute3
        // and n = 10 returns "".
        if (n < 1 || n > values.length || values[n - 1] == null) {
            return "";
        }
        return values[n - 1];
    }

    /** Takes over the custom attributes (1..9) of the given product. */
    public void copyAttributes(SdkProduct from) {
        // Copies all nine slots, nulls included, so an empty source slot clears the matching one
        // here; from must not be null.
        attribute1 = from.attribute1;
        attribute2 = from.attribute2;
        attribute3 = from.attribute3;
        attribute4 = from.attribute4;
        attribute5 = from.attribute5;
        attribute6 = from.attribute6;
        attribute7 = from.attribute7;
        attribute8 = from.attribute8;
        attribute9 = from.attribute9;
    }

    /** A quantity in the product's request unit restated in the base unit. */
    public BigDecimal getBaseUnitQty(BigDecimal qty) {
        // Takes the uid from requestUnit's sync record, or 0 (the base unit) when either is
        // missing.
        long unitUid = requestUnit != null && requestUnit.getSyncProductUnit() != null ? requestUnit.getSyncProductUnit().getUid() : 0L;
        return getBaseUnitQty(qty, unitUid);
    }

    /** A quantity in the given unit restated in the base unit (times the unit's exchange quantity). */
    public BigDecimal getBaseUnitQty(BigDecimal qty, long unitUid) {
        // A null quantity comes back as null instead of failing.
        if (qty == null) {
            return null;
        }
        // Multiplies without rounding; for example, 3 in a unit of factor 12 gives 36, and an
        // unknown unit leaves 3 unchanged.
        return qty.multiply(exchangeQuantity(unitUid));
    }

    /** A virtual product sold at a fixed price (no whole-order discount or price change). */
    private boolean virtualFixPriceProduct;

    public boolean isVirtualFixPriceProduct() {
        return virtualFixPriceProduct;
    }
}
