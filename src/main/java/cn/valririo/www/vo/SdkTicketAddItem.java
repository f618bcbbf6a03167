/*
 * Describes one sale line inside an added ticket: product id and name, quantity and prices as
 * BigDecimal, discounts, attributes (SdkTicketAddItemAttribute), guiders, reminders, serials, and
 * package and combo links. It holds values only. No method multiplies quantity by price or checks
 * that totalAmount, sellAmount, discount and totalProfit agree, so whoever fills it must set each
 * amount. Setters store references as given and getters return them, so lists and the guider array
 * are shared with the caller.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.MatchSceneMarketingRule;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.mo.SdkSaleGuider;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SdkTicketAddItem implements Serializable {
    /**
     * Fixed at 1, so adding a field keeps older serialized lines readable, while changing a
     * field's type does not.
     */
    private static final long serialVersionUID = 1L;

    /**
     * BigDecimal, so fractional quantities such as 0.5 are allowed; nothing here rejects zero or
     * negative values.
     */
    private BigDecimal quantity;
    private BigDecimal sellPrice;
    private List<String> discountTypes;
    private long productUid;
    private String name;
    /**
     * Not computed from quantity and sellPrice. With quantity 2 and sellPrice 3.50, totalAmount
     * stays null until setTotalAmount is called, and it then holds whatever value was passed.
     */
    private BigDecimal totalAmount;
    private List<SdkTicketAddItemAttribute> ticketItemAttributes;
    /**
     * Boxed Integer, so null marks a dining mode that was never set, unlike the primitive fields,
     * which read 0.
     */
    private Integer diningMode;
    /**
     * There are two independent guider holders, the sdkSaleGuiders list and the guiderUidList
     * array; setting one does not update the other.
     */
    private List<SdkSaleGuider> sdkSaleGuiders;
    /**
     * An array of boxed Long, stored and returned as the same array object. Writes into the
     * returned array change this item, and entries may be null.
     */
    private Long[] guiderUidList;
    private List<SdkDiscountDetail> discountDetails;
    private long promotionPassProductUid;
    /**
     * A String, while the other uids on this line are long; a package reference is carried as
     * text.
     */
    private String packageUid;
    /**
     * Declared as ArrayList rather than List, so its setter accepts only an ArrayList. A List from
     * List.of or Arrays.asList must be copied into a new ArrayList first.
     */
    private ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList;
    /**
     * A single reminder kept apart from the ticketItemNextConsumptionReminders list; neither is
     * filled from the other.
     */
    private SdkNextConsumptionReminder ticketItemNextConsumptionReminder;
    private long productOrderItemId;
    private SdkTicketCycleProduct sdkTicketCycleProduct;
    private List<String> productSns;
    private List<ProductBatchCost> batchCosts;
    private List<SdkNextConsumptionReminder> ticketItemNextConsumptionReminders;
    private int isNewlyProduct;
    /**
     * Independent of totalAmount: setSellAmount changes only this field.
     */
    private BigDecimal sellAmount;
    private long kitchenOrderItemUid;
    private long originalTicketItemUid;
    private List<String> rfidCardEpcs;
    /**
     * An object of type TicketItemRemark, not a String, unlike the remarks text on SdkTicketItem.
     */
    private TicketItemRemark remark;
    private String selfServiceOrderExtData;
    private AuxiliaryUnitQuantity auxiliaryUnitQuantity;
    private TicketItemComboGroup itemComboGroup;
    private BigDecimal discount;
    private BigDecimal buyPrice;
    private BigDecimal customerPrice;
    /**
     * customerDiscount and the isCustomerDiscount flag are set separately; the flag is not derived
     * from whether customerDiscount is null or non-zero.
     */
    private BigDecimal customerDiscount;
    private int isCustomerDiscount;
    private BigDecimal totalProfit;
    private long promotionRuleUid;
    private String productAttribute1;
    private String productAttribute2;
    /**
     * Spelled with a lower-case c, so its setter is setSdkcustomerPassProductCost and bean tools
     * see the property as sdkcustomerPassProductCost.
     */
    private SdkCustomerPassProductCost sdkcustomerPassProductCost;
    private List<String> productTraceAbilityCodes;
    private List<String> tagWeighLogSns;

    public BigDecimal getQuantity() {
        return quantity;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public List<String> getDiscountTypes() {
        return discountTypes;
    }

    public long getProductUid() {
        return productUid;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public List<SdkTicketAddItemAttribute> getTicketItemAttributes() {
        return ticketItemAttributes;
    }

    public Integer getDiningMode() {
        return diningMode;
    }

    public List<SdkSaleGuider> getSdkSaleGuiders() {
        return sdkSaleGuiders;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public Long[] getGuiderUidList() {
        return guiderUidList;
    }

    public List<SdkDiscountDetail> getDiscountDetails() {
        return discountDetails;
    }

    public long getPromotionPassProductUid() {
        return promotionPassProductUid;
    }

    public String getPackageUid() {
        return packageUid;
    }

    /**
     * The return type is the concrete ArrayList, matching the field and setter.
     */
    public ArrayList<MatchSceneMarketingRule> getMatchSceneMarketingRuleList() {
        return matchSceneMarketingRuleList;
    }

    public SdkNextConsumptionReminder getTicketItemNextConsumptionReminder() {
        return ticketItemNextConsumptionReminder;
    }

    public long getProductOrderItemId() {
        return productOrderItemId;
    }

    public SdkTicketCycleProduct getSdkTicketCycleProduct() {
        return sdkTicketCycleProduct;
    }

    public List<String> getProductSns() {
        return productSns;
    }

    public List<ProductBatchCost> getBatchCosts() {
        return batchCosts;
    }

    public List<SdkNextConsumptionReminder> getTicketItemNextConsumptionReminders() {
        return ticketItemNextConsumptionReminders;
    }

    public int getIsNewlyProduct() {
        return isNewlyProduct;
    }

    public BigDecimal getSellAmount() {
        return sellAmount;
    }

    /**
     * Changes only sellAmount; totalAmount and totalProfit are left as they were.
     */
    public void setSellAmount(BigDecimal sellAmount) {
        this.sellAmount = sellAmount;
    }

    public long getKitchenOrderItemUid() {
        return kitchenOrderItemUid;
    }

    public long getOriginalTicketItemUid() {
        return originalTicketItemUid;
    }

    public List<String> getRfidCardEpcs() {
        return rfidCardEpcs;
    }

    public TicketItemRemark getRemark() {
        return remark;
    }

    public String getSelfServiceOrderExtData() {
        return selfServiceOrderExtData;
    }

    public AuxiliaryUnitQuantity getAuxiliaryUnitQuantity() {
        return auxiliaryUnitQuantity;
    }

    public TicketItemComboGroup getItemComboGroup() {
        return itemComboGroup;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public String getProductAttribute1() {
        return productAttribute1;
    }

    public String getProductAttribute2() {
        return productAttribute2;
    }

    /**
     * Keeps the passed array object, so the caller and this item share it.
     */
    public void setGuiderUidList(Long[] guiderUidList) {
        this.guiderUidList = guiderUidList;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setDiningMode(Integer diningMode) {
        this.diningMode = diningMode;
    }

    public void setSdkSaleGuiders(List<SdkSaleGuider> sdkSaleGuiders) {
        this.sdkSaleGuiders = sdkSaleGuiders;
    }

    /**
     * Sets only the flag; customerDiscount and customerPrice are untouched.
     */
    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public void setProductAttribute1(String productAttribute1) {
        this.productAttribute1 = productAttribute1;
    }

    public void setProductAttribute2(String productAttribute2) {
        this.productAttribute2 = productAttribute2;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public void setSdkcustomerPassProductCost(SdkCustomerPassProductCost sdkcustomerPassProductCost) {
        this.sdkcustomerPassProductCost = sdkcustomerPassProductCost;
    }

    public void setTicketItemAttributes(List<SdkTicketAddItemAttribute> ticketItemAttributes) {
        this.ticketItemAttributes = ticketItemAttributes;
    }

    public void setPackageUid(String packageUid) {
        this.packageUid = packageUid;
    }

    public void setDiscountDetails(List<SdkDiscountDetail> discountDetails) {
        this.discountDetails = discountDetails;
    }

    public void setPromotionPassProductUid(long promotionPassProductUid) {
        this.promotionPassProductUid = promotionPassProductUid;
    }

    /**
     * A plain List cannot be passed here without copying it into an ArrayList.
     */
    public void setMatchSceneMarketingRuleList(ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList) {
        this.matchSceneMarketingRuleList = matchSceneMarketingRuleList;
    }

    public void setRemark(TicketItemRemark remark) {
        this.remark = remark;
    }

    public void setTicketItemNextConsumptionReminder(SdkNextConsumptionReminder ticketItemNextConsumptionReminder) {
        this.ticketItemNextConsumptionReminder = ticketItemNextConsumptionReminder;
    }

    public void setProductOrderItemId(long productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }

    public void setSdkTicketCycleProduct(SdkTicketCycleProduct sdkTicketCycleProduct) {
        this.sdkTicketCycleProduct = sdkTicketCycleProduct;
    }

    public void setProductSns(List<String> productSns) {
        this.productSns = productSns;
    }

    public void setBatchCosts(List<ProductBatchCost> batchCosts) {
        this.batchCosts = batchCosts;
    }

    /**
     * Replaces the list reference only; the single ticketItemNextConsumptionReminder keeps its
     * value.
     */
    public void setTicketItemNextConsumptionReminders(List<SdkNextConsumptionReminder> ticketItemNextConsumptionReminders) {
        this.ticketItemNextConsumptionReminders = ticketItemNextConsumptionReminders;
    }

    public void setIsNewlyProduct(int isNewlyProduct) {
        this.isNewlyProduct = isNewlyProduct;
    }

    public void setProductTraceAbilityCodes(List<String> productTraceAbilityCodes) {
        this.productTraceAbilityCodes = productTraceAbilityCodes;
    }

    public void setTagWeighLogSns(List<String> tagWeighLogSns) {
        this.tagWeighLogSns = tagWeighLogSns;
    }

    public void setRfidCardEpcs(List<String> rfidCardEpcs) {
        this.rfidCardEpcs = rfidCardEpcs;
    }

    public void setSelfServiceOrderExtData(String selfServiceOrderExtData) {
        this.selfServiceOrderExtData = selfServiceOrderExtData;
    }

    public void setAuxiliaryUnitQuantity(AuxiliaryUnitQuantity auxiliaryUnitQuantity) {
        this.auxiliaryUnitQuantity = auxiliaryUnitQuantity;
    }

    /**
     * Stores the combo group object by reference; changes made to it later through another holder
     * show here.
     */
    public void setItemComboGroup(TicketItemComboGroup itemComboGroup) {
        this.itemComboGroup = itemComboGroup;
    }
}
