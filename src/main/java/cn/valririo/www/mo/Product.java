/*
 * Models one product line: an SdkProduct plus quantity, unit, prices, discounts, chosen tags and
 * many per-scenario fields, most of them plain accessors. A few methods derive values from that
 * state. Tag prices are summed from the attribute values, quantities are converted to the base
 * unit through the product, and a time product's minute quantity is shown as hours and minutes.
 * Hung lines merge only when product, unit, sell price, manual discount, remarks and the ordered
 * tag uids all match and neither line blocks merging. Copies are made by serializing and reading
 * back the whole object graph, so every object reachable from a line must be serializable.
 */
package cn.valririo.www.mo;

import cn.leapad.valririo.sync.entity.SyncDiscardReason;
import java.util.Objects;
import java.util.Map;
import java.util.Locale;
import java.util.LinkedHashMap;
import java.text.SimpleDateFormat;
import java.math.RoundingMode;
import java.io.ObjectOutputStream;
import java.io.ObjectInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.AppointmentProductImage;
import cn.valririo.www.otto.data.CDProduct;
import java.util.List;
import java.io.Serializable;
import cn.valririo.www.vo.TicketItemStandardPackage;
import cn.valririo.www.vo.TicketItemPackage;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkDiscardCaseProduct;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.leapad.valririo.sync.entity.SyncProductSN;
import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.leapad.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.valririo.www.vo.SdkProduct;
import java.math.BigDecimal;
import cn.valririo.www.vo.SdkProductPackageOption;
import java.util.ArrayList;

/**
 * A product line (cart, stock document, label): the product, quantity and unit, amounts, remarks and stock-taking data.
 */
public class Product implements java.io.Serializable {

    /**
     * getBaseUnitQty and getExchangeQuantity(Long) call this product without a null check. The
     * matching and display methods instead treat a null product as no match, or leave its fields
     * unset.
     */
    private SdkProduct sdkProduct;
    /**
     * The quantity is in the line's unit. For a time product, covertQty2Time reads it as minutes.
     * getHangItemTimeQty returns it when the hang time cannot be parsed.
     */
    private BigDecimal qty;
    /**
     * A null unit is passed on as 0L when converting to base units. Two null units count as equal
     * when lines merge.
     */
    private Long productUnitUid;
    private String productUnitName;
    /**
     * The amount is stored as set and is not recomputed here from qty and price. convert2CDProduct
     * shows it as the subtotal.
     */
    private BigDecimal amount;
    private BigDecimal outboundPrice;
    /**
     * Remarks must be equal for two lines to merge on hanging, and two null remarks count as
     * equal.
     */
    private String remarks;
    private SyncDiscardReason syncDiscardReason;
    private Integer adjustType;
    private Integer flag;
    private BigDecimal oldStock;
    private ArrayList<SyncStockTakingPlanProductBatchStockItem> batchStockItems;

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getOutboundPrice() {
        return outboundPrice;
    }

    public void setOutboundPrice(BigDecimal outboundPrice) {
        this.outboundPrice = outboundPrice;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public SyncDiscardReason getSyncDiscardReason() {
        return syncDiscardReason;
    }

    public void setSyncDiscardReason(SyncDiscardReason syncDiscardReason) {
        this.syncDiscardReason = syncDiscardReason;
    }

    public Integer getAdjustType() {
        return adjustType;
    }

    public void setAdjustType(Integer adjustType) {
        this.adjustType = adjustType;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public BigDecimal getOldStock() {
        return oldStock;
    }

    public void setOldStock(BigDecimal oldStock) {
        this.oldStock = oldStock;
    }

    public ArrayList<SyncStockTakingPlanProductBatchStockItem> getBatchStockItems() {
        return batchStockItems;
    }

    public void setBatchStockItems(ArrayList<SyncStockTakingPlanProductBatchStockItem> batchStockItems) {
        this.batchStockItems = batchStockItems;
    }

    /** A copy of this line that later changes to the cart do not touch. */
    public Product deepCopy() {
        // Delegates to the static serialization copy, so the result is a separate object graph
        // that also covers the lists and the SdkProduct. It throws IllegalStateException if any
        // reachable object cannot be serialized.
        return deepCopy(this);
    }

    /**
     * Chosen attribute tags. Their values sum to getTagsAmount, their names and values go to the
     * customer display, and their uids, in list order, decide merging.
     */
    private List<SdkProductAttribute> tags;

    private long hangItemUid;

    private BigDecimal oldQty;

    private com.pospalai.bean.response.FreshAiResponse freshAiResponse;

    private List<DiscountType> discountTypes;

    /**
     * Stays null until set. convert2CDProduct marks the line as discounted only when this is set
     * and differs numerically from the product's sell price.
     */
    private BigDecimal discountedSellPrice;

    private List<SdkProductBatch> productBatches;

    private SdkProductPackageOption packageOption;

    private BigDecimal auxiliaryQuantity;

    private String auxiliaryUnitName;

    /** 100: no manual discount. */
    private BigDecimal manualDiscount = cn.valririo.www.util.DecimalUtil.HUNDRED;

    private String servingTime;

    private long giftParentProductUid;

    private long groupUid;

    private long groupBatchUId;

    private TicketItemPackage ticketItemPackage;

    private SdkNextConsumptionReminder nextConsumptionReminder;

    private Long batchAddUid;

    private long hangReceiptUid;

    private List<SdkGuider> sdkGuiders;

    private long promotionUid;

    /**
     * A value of 1 on either line stops isHangMergeEquals from merging the two. Any other value
     * leaves the decision to the field comparison.
     */
    private int disableMergeAndSplit;

    private BigDecimal taxFee;

    /**
     * Boxed, so it can be null. isManualGift turns null into false, while getManualGift returns
     * the value as stored.
     */
    private Boolean manualGift;

    private int manualDiacountType;

    private Long auxiliaryProductUnitUid;

    private long order;

    private BigDecimal serviceFee;

    private boolean hasMore;

    private String showBarcode;

    private boolean getWeightInDetail;

    private boolean scaleWeighing;

    private long promotionPassProductUid;

    private String discardPhoto;

    private SdkDiscardCaseProduct sdkDiscardCaseProduct;

    private BigDecimal exchangeQuantity;

    /**
     * Starts at zero rather than null, so a new line reports 0 gift units.
     */
    private BigDecimal giftUnitQuantity = BigDecimal.ZERO;

    private SdkCustomerPassProductCost sdkCustomerPassProductCost;

    private int printCnt;

    private BigDecimal originalAmount;

    /**
     * Null means there is no special price. getSpecialPrice(true) then falls back to the product's
     * sell price.
     */
    private BigDecimal specialPrice;

    private String pluCode;

    private int hotKey;


    private BigDecimal promotionDiscount;

    private BigDecimal showMinPrice;

    private BigDecimal showMaxPrice;

    private List<SdkNextConsumptionReminder> nextConsumptionReminders;

    private Integer enableSn;

    private Integer isCounting;

    private String productSn;

    private List<SyncProductSN> productSnList;

    private long uid;

    private int groupIndex;

    private int groupPosition;

    private TicketItemStandardPackage ticketItemStandardPackage;

    private BigDecimal subTotal;

    private String changePriceRemarks;

    private BigDecimal printAmount;

    private List<SdkDiscountDetail> discountDetails;

    private ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList;

    private long flowItemUid;

    private String flowInHistories;

    private String scaleBarCode;

    private BigDecimal lastBuyPrice;

    private String cartId;

    private BigDecimal takeAwayNum;

    /**
     * Every field keeps its default except the two initialised ones: manualDiscount at 100 and
     * giftUnitQuantity at 0.
     */
    public Product() {
    }

    /**
     * Only the product and quantity are set. The unit stays null, which base-unit conversion
     * passes on as 0L.
     */
    public Product(SdkProduct sdkProduct, BigDecimal qty) {
        this.sdkProduct = sdkProduct;
        this.qty = qty;
    }

    public Product(SdkProduct sdkProduct, Object arg1) {
        this.sdkProduct = sdkProduct;
    }

    public List<SdkProductAttribute> getTags() {
        return tags;
    }

    public long getHangItemUid() {
        return hangItemUid;
    }

    public BigDecimal getOldQty() {
        return oldQty;
    }

    public com.pospalai.bean.response.FreshAiResponse getFreshAiResponse() {
        return freshAiResponse;
    }

    public void setFreshAiResponse(com.pospalai.bean.response.FreshAiResponse freshAiResponse) {
        this.freshAiResponse = freshAiResponse;
    }

    public List<DiscountType> getDiscountTypes() {
        return discountTypes;
    }

    public BigDecimal getDiscountedSellPrice() {
        return discountedSellPrice;
    }

    /** The price the line's tags add to one unit: the sum of their values. */
    public BigDecimal getTagsAmount() {
        // Starts from zero, so a line with null or empty tags adds nothing. For example, tags
        // whose values parse to 2 and 3.5 give 5.5.
        BigDecimal tagsAmount = BigDecimal.ZERO;
        if (tags != null) {
            for (SdkProductAttribute tag : tags) {
                tagsAmount = tagsAmount.add(cn.valririo.www.util.DecimalUtil.parseAttributeValue(tag.getAttributeValue()));
            }
        }
        return tagsAmount;
    }

    public List<SdkProductBatch> getProductBatches() {
        return productBatches;
    }

    public SdkProductPackageOption getPackageOption() {
        return packageOption;
    }

    public BigDecimal getAuxiliaryQuantity() {
        return auxiliaryQuantity;
    }

    public String getAuxiliaryUnitName() {
        return auxiliaryUnitName;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public String getServingTime() {
        return servingTime;
    }

    public long getGiftParentProductUid() {
        return giftParentProductUid;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public long getGroupBatchUId() {
        return groupBatchUId;
    }

    public TicketItemPackage getTicketItemPackage() {
        return ticketItemPackage;
    }

    public SdkNextConsumptionReminder getNextConsumptionReminder() {
        return nextConsumptionReminder;
    }

    public Long getBatchAddUid() {
        return batchAddUid;
    }

    public long getHangReceiptUid() {
        return hangReceiptUid;
    }

    public List<SdkGuider> getSdkGuiders() {
        return sdkGuiders;
    }

    public void setPromotionUid(long promotionUid) {
        this.promotionUid = promotionUid;
    }

    public long getPromotionUid() {
        return promotionUid;
    }

    public int getDisableMergeAndSplit() {
        return disableMergeAndSplit;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public boolean isManualGift() {
        return Boolean.TRUE.equals(manualGift);
    }

    public int getManualDiacountType() {
        return manualDiacountType;
    }

    public Long getAuxiliaryProductUnitUid() {
        return auxiliaryProductUnitUid;
    }

    public long getOrder() {
        return order;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    /** The quantity restated in the product's base unit (from the unit it is taken in). */
    public BigDecimal getBaseUnitQty() {
        // A null unit uid is passed as 0L. sdkProduct must be set, because it is called directly.
        return sdkProduct.getBaseUnitQty(qty, productUnitUid == null ? 0L : productUnitUid);
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public String getShowBarcode() {
        return showBarcode;
    }

    public boolean isGetWeightInDetail() {
        return getWeightInDetail;
    }

    public boolean isScaleWeighing() {
        return scaleWeighing;
    }

    public long getPromotionPassProductUid() {
        return promotionPassProductUid;
    }

    public String getDiscardPhoto() {
        return discardPhoto;
    }

    public SdkDiscardCaseProduct getSdkDiscardCaseProduct() {
        return sdkDiscardCaseProduct;
    }

    public BigDecimal getExchangeQuantity() {
        return exchangeQuantity;
    }

    /** Base units in one unit unitUid of the product (1 for the base unit or a unit it does not have). */
    public BigDecimal getExchangeQuantity(Long unitUid) {
        // A null unitUid is passed as 0L, the same as in getBaseUnitQty, and sdkProduct must be
        // set.
        return sdkProduct.exchangeQuantity(unitUid == null ? 0L : unitUid);
    }

    public BigDecimal getGiftUnitQuantity() {
        return giftUnitQuantity;
    }

    public SdkCustomerPassProductCost getSdkCustomerPassProductCost() {
        return sdkCustomerPassProductCost;
    }

    public int getPrintCnt() {
        return printCnt;
    }

    public BigDecimal getOriginalAmount() {
        return originalAmount;
    }

    public BigDecimal getSpecialPrice() {
        return specialPrice;
    }

    public String getPluCode() {
        return pluCode;
    }

    public int getHotKey() {
        return hotKey;
    }

    /** The unit price after discount (discountedSellPrice, the one the pricing sets). */
    public BigDecimal getPriceAfterDiscount() {
        return discountedSellPrice;
    }

    public BigDecimal getPromotionDiscount() {
        return promotionDiscount;
    }

    public BigDecimal getShowMinPrice() {
        return showMinPrice;
    }

    public BigDecimal getShowMaxPrice() {
        return showMaxPrice;
    }

    public Boolean getManualGift() {
        return manualGift;
    }

    public List<SdkNextConsumptionReminder> getNextConsumptionReminders() {
        return nextConsumptionReminders;
    }

    public Integer getEnableSn() {
        return enableSn;
    }

    public Integer getIsCounting() {
        return isCounting;
    }

    public String getProductSn() {
        return productSn;
    }

    public List<SyncProductSN> getProductSnList() {
        return productSnList;
    }

    public void setProductSnList(List<SyncProductSN> productSnList) {
        this.productSnList = productSnList;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public void setTags(List<SdkProductAttribute> tags) {
        this.tags = tags;
    }

    public void setServingTime(String servingTime) {
        this.servingTime = servingTime;
    }

    public void setHangItemUid(long hangItemUid) {
        this.hangItemUid = hangItemUid;
    }

    public void setHangReceiptUid(long hangReceiptUid) {
        this.hangReceiptUid = hangReceiptUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public void setGroupBatchUId(long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

    public void setTicketItemPackage(TicketItemPackage ticketItemPackage) {
        this.ticketItemPackage = ticketItemPackage;
    }

    public void setNextConsumptionReminder(SdkNextConsumptionReminder nextConsumptionReminder) {
        this.nextConsumptionReminder = nextConsumptionReminder;
    }

    public void setGiftParentProductUid(long giftParentProductUid) {
        this.giftParentProductUid = giftParentProductUid;
    }

    public void setManualGift(Boolean manualGift) {
        this.manualGift = manualGift;
    }

    public void setBatchAddUid(Long batchAddUid) {
        this.batchAddUid = batchAddUid;
    }

    public void setSdkGuiders(List<SdkGuider> sdkGuiders) {
        this.sdkGuiders = sdkGuiders;
    }

    public void setManualDiacountType(int manualDiacountType) {
        this.manualDiacountType = manualDiacountType;
    }

    public void setDisableMergeAndSplit(int disableMergeAndSplit) {
        this.disableMergeAndSplit = disableMergeAndSplit;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public void setTicketItemStandardPackage(TicketItemStandardPackage ticketItemStandardPackage) {
        this.ticketItemStandardPackage = ticketItemStandardPackage;
    }

    public void setSubTotal(BigDecimal subTotal) {
        this.subTotal = subTotal;
    }

    public void setDiscountedSellPrice(BigDecimal discountedSellPrice) {
        this.discountedSellPrice = discountedSellPrice;
    }

    public void setPrintCnt(int printCnt) {
        this.printCnt = printCnt;
    }

    public void setChangePriceRemarks(String changePriceRemarks) {
        this.changePriceRemarks = changePriceRemarks;
    }

    public void setDiscountTypes(List<DiscountType> discountTypes) {
        this.discountTypes = discountTypes;
    }

    public void setGetWeightInDetail(boolean getWeightInDetail) {
        this.getWeightInDetail = getWeightInDetail;
    }

    public void setNextConsumptionReminders(List<SdkNextConsumptionReminder> nextConsumptionReminders) {
        this.nextConsumptionReminders = nextConsumptionReminders;
    }

    public void setScaleWeighing(boolean scaleWeighing) {
        this.scaleWeighing = scaleWeighing;
    }

    public void setGiftUnitQuantity(BigDecimal giftUnitQuantity) {
        this.giftUnitQuantity = giftUnitQuantity;
    }

    public void setPrintAmount(BigDecimal printAmount) {
        this.printAmount = printAmount;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public void setSdkCustomerPassProductCost(SdkCustomerPassProductCost sdkCustomerPassProductCost) {
        this.sdkCustomerPassProductCost = sdkCustomerPassProductCost;
    }

    public void setDiscountDetails(List<SdkDiscountDetail> discountDetails) {
        this.discountDetails = discountDetails;
    }

    public void setMatchSceneMarketingRuleList(ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList) {
        this.matchSceneMarketingRuleList = matchSceneMarketingRuleList;
    }

    public void setPromotionPassProductUid(long promotionPassProductUid) {
        this.promotionPassProductUid = promotionPassProductUid;
    }

    public long getFlowItemUid() {
        return flowItemUid;
    }

    public String getFlowInHistories() {
        return flowInHistories;
    }

    public void setFlowItemUid(long flowItemUid) {
        this.flowItemUid = flowItemUid;
    }

    public void setFlowInHistories(String flowInHistories) {
        this.flowInHistories = flowInHistories;
    }

    public void setShowMinPrice(BigDecimal showMinPrice) {
        this.showMinPrice = showMinPrice;
    }

    public void setShowMaxPrice(BigDecimal showMaxPrice) {
        this.showMaxPrice = showMaxPrice;
    }

    public void setShowBarcode(String showBarcode) {
        this.showBarcode = showBarcode;
    }

    public void setScaleBarCode(String scaleBarCode) {
        this.scaleBarCode = scaleBarCode;
    }

    public void setLastBuyPrice(BigDecimal lastBuyPrice) {
        this.lastBuyPrice = lastBuyPrice;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public BigDecimal getTakeAwayNum() {
        return takeAwayNum;
    }

    public String getScaleBarCode() {
        return scaleBarCode;
    }

    public String getCartId() {
        return cartId;
    }

    public TicketItemStandardPackage getTicketItemStandardPackage() {
        return ticketItemStandardPackage;
    }

    public void setTakeAwayNum(BigDecimal takeAwayNum) {
        this.takeAwayNum = takeAwayNum;
    }

    public void setProductBatches(List<SdkProductBatch> productBatches) {
        this.productBatches = productBatches;
    }


    public void setOriginalAmount(BigDecimal originalAmount) {
        this.originalAmount = originalAmount;
    }

    private BigDecimal originalSellPrice;

    private BigDecimal sellAmount;

    /**
     * Only a getter is declared here, so a new line reports null for these extra original and tax
     * prices.
     */
    private ProductExtPrice productExtPrice;

    private boolean hotpotBase;

    private int hotpotType;

    private BigDecimal originalTagsAmount;

    private long ticketItemUid;

    private List<String> photos;

    private List<Integer> photoIds;

    private KdsBakeResult bakeKds;

    private String greetings;

    private ArrayList<AppointmentProductImage> images;

    private boolean unStandard;

    private List<String> picFiles;

    public List<SdkDiscountDetail> getDiscountDetails() {
        return discountDetails;
    }

    public BigDecimal getOriginalSellPrice() {
        return originalSellPrice;
    }

    public BigDecimal getSellAmount() {
        return sellAmount;
    }

    public ProductExtPrice getProductExtPrice() {
        return productExtPrice;
    }

    public boolean isHotpotBase() {
        return hotpotBase;
    }

    public int getHotpotType() {
        return hotpotType;
    }

    public BigDecimal getOriginalTagsAmount() {
        return originalTagsAmount;
    }

    public long getTicketItemUid() {
        return ticketItemUid;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public List<Integer> getPhotoIds() {
        return photoIds;
    }

    public KdsBakeResult getBakeKds() {
        return bakeKds;
    }

    public String getGreetings() {
        return greetings;
    }

    public long getUid() {
        return uid;
    }

    public ArrayList<AppointmentProductImage> getImages() {
        return images;
    }

    public boolean isUnStandard() {
        return unStandard;
    }

    public List<String> getPicFiles() {
        return picFiles;
    }

    public void setHotKey(int hotKey) {
        this.hotKey = hotKey;
    }

    public void setPluCode(String pluCode) {
        this.pluCode = pluCode;
    }

    public void setIsCounting(Integer isCounting) {
        this.isCounting = isCounting;
    }

    public void setBakeKds(KdsBakeResult bakeKds) {
        this.bakeKds = bakeKds;
    }

    public void setGreetings(String greetings) {
        this.greetings = greetings;
    }

    public void setImages(ArrayList<AppointmentProductImage> images) {
        this.images = images;
    }

    /** A deep copy of a serializable model through serialization. */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T deepCopy(T source) {
        try {
            // The whole object graph is written to an in-memory buffer and then read back, which
            // builds new objects from the bytes.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The output stream is closed before the bytes are taken. Closing flushes the buffered
            // object data into the byte array, so skipping that step could leave the copy
            // incomplete.
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(source);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                // The unchecked cast holds because the bytes were written from source, so the
                // object read back has the same class.
                return (T) in.readObject();
            }
        } catch (Exception e) {
            // Any failure, such as a non-serializable field or a class missing on read, becomes an
            // unchecked IllegalStateException that names the source's class. A null source is
            // written and read back as null without reaching this line.
            throw new IllegalStateException("copy failed: " + source.getClass().getName(), e);
        }
    }

    /** Minutes as hours and minutes ("1:05"). */
    public static String minutesToTime(BigDecimal minutes) {
        // Rounds to whole minutes half-up before splitting: 65.4 becomes 65 and prints "1:05", and
        // 89.5 becomes 90 and prints "1:30". minutes must not be null.
        long total = minutes.setScale(0, RoundingMode.HALF_UP).longValue();
        // Locale.ROOT keeps plain digits whatever the device locale. Minutes are zero-padded to
        // two digits but hours are not, so 600 prints "10:00".
        return String.format(Locale.ROOT, "%d:%02d", total / 60, total % 60);
    }

    private static boolean compare(BigDecimal a, BigDecimal b) {
        // Null-safe numeric equality: two nulls match and a single null does not. compareTo
        // ignores scale, so 1.0 equals 1.00 here where BigDecimal.equals would not.
        return a == null ? b == null : b != null && a.compareTo(b) == 0;
    }

    /**
     * Collects the uids in list order. Null tags give an empty list, so a null and an empty tag
     * list compare equal.
     */
    private static List<Long> tagUids(List<SdkProductAttribute> tags) {
        List<Long> uids = new ArrayList<>();
        if (tags != null) {
            for (SdkProductAttribute tag : tags) {
                uids.add(tag.getUid());
            }
        }
        return uids;
    }

    /** Whether the product has tag (attribute) groups to pick from before the line is added. */
    public boolean tagHas2Select() {
        // True only while the product has at least one attribute package and the line has no tags
        // yet. A line with no product returns false.
        return sdkProduct != null && sdkProduct.getAttributePackages() != null && !sdkProduct.getAttributePackages().isEmpty()
                && (tags == null || tags.isEmpty());
    }

    /** The line as the customer display shows it. */
    public CDProduct convert2CDProduct() {
        // Builds a fresh display object on each call. Product fields are copied only when
        // sdkProduct is set, while quantity, discounted price and amount are always copied, nulls
        // included.
        CDProduct cd = new CDProduct();
        if (sdkProduct != null) {
            cd.setName(sdkProduct.getName());
            cd.setPrice(sdkProduct.getSellPrice());
            cd.setWeighting(sdkProduct.isWeighting());
            cd.setCounting(sdkProduct.isCounting());
            cd.setUnitName(sdkProduct.getBaseUnitName());
        }
        cd.setQuantity(qty);
        cd.setDiscountedSellPrice(discountedSellPrice);
        cd.setSubtotal(amount);
        // The flag needs both prices present and numerically different. For example, a sell price
        // of 10.00 and a discounted 10 count as not discounted, while a discounted 8 counts as
        // discounted.
        cd.setIsDiscount(discountedSellPrice != null && sdkProduct != null && sdkProduct.getSellPrice() != null
                && discountedSellPrice.compareTo(sdkProduct.getSellPrice()) != 0);
        if (tags != null && !tags.isEmpty()) {
            // LinkedHashMap keeps the tags in list order on the display. When two tags share a
            // name, only the later value is kept.
            Map<String, BigDecimal> originalTags = new LinkedHashMap<>();
            for (SdkProductAttribute tag : tags) {
                // A null attribute value is shown as zero instead of being parsed.
                originalTags.put(tag.getAttributeName(), tag.getAttributeValue() == null ? BigDecimal.ZERO : cn.valririo.www.util.DecimalUtil.parseAttributeValue(tag.getAttributeValue()));
            }
            cd.setOriginalTags(originalTags);
        }
        return cd;
    }

    /** A time product's quantity (minutes) as hours and minutes ("1:05"); null for other products. */
    public String covertQty2Time() {
        // Returns null for a missing product, a product that is not a time product, or a null
        // quantity, so callers must handle null.
        if (sdkProduct == null || !sdkProduct.isTimeProduct() || qty == null) {
            return null;
        }
        return minutesToTime(qty);
    }

    /** Minutes a hung time product has run since the hang time (yyyy-MM-dd HH:mm:ss); its quantity when the time is unreadable. */
    public BigDecimal getHangItemTimeQty(String hangDatetime) {
        try {
            // Parsing uses the device's default time zone. A new formatter is created on each
            // call, so no SimpleDateFormat instance, which is not thread-safe, is shared.
            long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(hangDatetime).getTime();
            // Counts whole elapsed minutes, rounded down by integer division and clamped at zero
            // for a hang time in the future. For example, hung at 10:00:00 and read at 10:02:59 is
            // 179000 ms, which gives 2.
            long minutes = Math.max(0, (System.currentTimeMillis() - start) / 60000L);
            return BigDecimal.valueOf(minutes);
        } catch (Exception e) {
            // Any failure, including a null or badly formatted time, falls back to the stored
            // quantity, which may itself be null.
            return qty;
        }
    }

    /** Lines merge on hanging when they are the same product, unit, price and tags and neither excludes merging. */
    public boolean isHangMergeEquals(Product other) {
        // There is no match when either line lacks a product.
        if (other == null || sdkProduct == null || other.sdkProduct == null) {
            return false;
        }
        // A merge block on either line wins over every field comparison below.
        if (disableMergeAndSplit == 1 || other.disableMergeAndSplit == 1) {
            return false;
        }
        // All six conditions must hold. Two lines of the same product and unit, at the default
        // manual discount, with equal remarks and the same tags in the same order, merge. The same
        // tags in a different order do not merge.
        return sdkProduct.getUid() == other.sdkProduct.getUid()
                && Objects.equals(productUnitUid, other.productUnitUid)
                && compare(sdkProduct.getSellPrice(), other.sdkProduct.getSellPrice())
                && compare(manualDiscount, other.manualDiscount)
                && Objects.equals(remarks, other.remarks)
                && tagUids(tags).equals(tagUids(other.tags));
    }

    /** The special (promotion) price; with fallback, the sell price when there is none. */
    public BigDecimal getSpecialPrice(boolean fallbackToSellPrice) {
        // The stored value, possibly null, is returned when a special price is set, when fallback
        // is off, or when there is no product. The sell price is read only when the special price
        // is missing, fallback is on and a product is present.
        if (specialPrice != null || !fallbackToSellPrice || sdkProduct == null) {
            return specialPrice;
        }
        return sdkProduct.getSellPrice();
    }

    /** Whether both lines are of the same product (the same product uid). */
    public boolean isSameProduct(Product other) {
        // Compares only product uids and ignores unit, price and tags, unlike isHangMergeEquals.
        return other != null && sdkProduct != null && other.sdkProduct != null
                && sdkProduct.getUid() == other.sdkProduct.getUid();
    }

    /** Whether both lines' products carry the same non-empty attribute5. */
    public boolean isAttr5Equals(Product other) {
        if (other == null || sdkProduct == null || other.sdkProduct == null) {
            return false;
        }
        String a = sdkProduct.getAttribute5();
        // A null or empty attribute5 on this line never matches, so two lines without attribute5
        // are not equal. Otherwise the other line's value is compared with String.equals.
        return a != null && !a.isEmpty() && a.equals(other.sdkProduct.getAttribute5());
    }

    // The photos picked for an appointment line (local paths and their picker ids), and its SN switch.
    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public void setPhotoIds(List<Integer> photoIds) {
        this.photoIds = photoIds;
    }

    public void setEnableSn(Integer enableSn) {
        this.enableSn = enableSn;
    }

    /** The line's share of what was paid for its order (SaleUtil.distributePayments), null until shared out. */
    private BigDecimal paidAmount;

    public BigDecimal getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(BigDecimal paidAmount) {
        this.paidAmount = paidAmount;
    }

    // Setters the checkout's pay-method discounts write (PaymentSurchargeCalculator).
    public BigDecimal getSubTotal() {
        return subTotal;
    }

    public void setPromotionDiscount(BigDecimal promotionDiscount) {
        this.promotionDiscount = promotionDiscount;
    }

    /**
     * Stored as given. Nothing here keeps it in step with the product's current sell price.
     */
    public void setOriginalSellPrice(BigDecimal originalSellPrice) {
        this.originalSellPrice = originalSellPrice;
    }

    public void setSellAmount(BigDecimal sellAmount) {
        this.sellAmount = sellAmount;
    }

    /**
     * Stored as a plain value. No method here adds it to amount or subTotal.
     */
    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }
}
