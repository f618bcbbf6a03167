package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import app.config.AppState;

public class SdkCustomerPayMethod implements Serializable {
    private Integer code;
    private String showName;
    /** The string resource of the shown name when the method has no displayName (methods the till makes itself). */
    private int displayNameId;

    /** A notice the cashier must see before paying with this method (checkout stops and shows it). */
    private String tipMsg;

    public Integer getCode() {
        return code;
    }

    public String getTipMsg() {
        return tipMsg;
    }

    public void setTipMsg(String tipMsg) {
        this.tipMsg = tipMsg;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getDisplayNameId() {
        return displayNameId;
    }

    public void setDisplayNameId(int displayNameId) {
        this.displayNameId = displayNameId;
    }

    private String apiName;

    private String displayName;

    private boolean generalOpenPay;

    private String name;

    private boolean onlinePayExcludeFacePay;

    private boolean groupPay;

    private int enable;

    private boolean allinPayScan;

    private boolean umpPayScan;

    private boolean sxfPayScan;

    private boolean lklPayScan;

    private boolean OCBCSale;

    private boolean OCBCScan;

    private boolean huiFuPayScan;

    private boolean fuiouScan;

    private boolean clientScanPos;

    private boolean debtPay;

    private boolean couponPay;

    private boolean pointPay;

    private SdkPromotionRule surchargePromotionRule;

    private boolean wxFacePay;

    private boolean onlinePay;

    private boolean torteMex;
    /** Paid on a PAX terminal (POSLink) / on a Tyro terminal. */
    private boolean paxPosLink;
    private boolean tyro;

    public boolean isPaxPosLink() {
        return paxPosLink;
    }

    public boolean isTyro() {
        return tyro;
    }

    public String getApiName() {
        return apiName;
    }

    public String getDisplayName() {
        if (displayName == null && displayNameId != 0) {
            return cn.valririo.www.app.ManagerApp.getInstance().getString(displayNameId);
        }
        return displayName;
    }

    public boolean isGeneralOpenPay() {
        return generalOpenPay;
    }

    public String getName() {
        return name;
    }

    public boolean isOnlinePayExcludeFacePay() {
        return onlinePayExcludeFacePay;
    }

    public boolean isGroupPay() {
        return groupPay;
    }

    public int getEnable() {
        return enable;
    }

    public boolean isAllinPayScan() {
        return allinPayScan;
    }

    public boolean isUmpPayScan() {
        return umpPayScan;
    }

    public boolean isSxfPayScan() {
        return sxfPayScan;
    }

    public boolean isLklPayScan() {
        return lklPayScan;
    }

    public boolean isOCBCSale() {
        return OCBCSale;
    }

    public boolean isOCBCScan() {
        return OCBCScan;
    }

    public boolean isHuiFuPayScan() {
        return huiFuPayScan;
    }

    public boolean isFuiouScan() {
        return fuiouScan;
    }

    public boolean isClientScanPos() {
        return clientScanPos;
    }

    public boolean isDebtPay() {
        return debtPay;
    }

    public boolean isCouponPay() {
        return couponPay;
    }

    public boolean isPointPay() {
        return pointPay;
    }

    public SdkPromotionRule getSurchargePromotionRule() {
        return surchargePromotionRule;
    }

    public boolean isWxFacePay() {
        return wxFacePay;
    }

    public boolean isOnlinePay() {
        return onlinePay;
    }

    public boolean isTorteMex() {
        return torteMex;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }



    /** The answer of a look-up of the pay method a scanned code belongs to (AppState.queryPayMethod). */
    public interface PayMethodMergeSettingListener extends Serializable {
        void success(SdkCustomerPayMethod payMethod);

        void error(String message);
    }

    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    private int isOem;

    public int getIsOem() {
        return isOem;
    }

    public void setIsOem(int isOem) {
        this.isOem = isOem;
    }

    private int useForRecharge;

    public int getUseForRecharge() {
        return useForRecharge;
    }

    public void setUseForRecharge(int useForRecharge) {
        this.useForRecharge = useForRecharge;
    }

    private int showInClient;

    public int getShowInClient() {
        return showInClient;
    }

    public void setShowInClient(int showInClient) {
        this.showInClient = showInClient;
    }

    private int orderNum;

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    private long surchargePromotionRuleUid;

    private Integer surchargePromotionRuleUserId;

    private boolean alipayFacePay;

    public long getSurchargePromotionRuleUid() {
        return surchargePromotionRuleUid;
    }

    public Integer getSurchargePromotionRuleUserId() {
        return surchargePromotionRuleUserId;
    }

    public boolean isAlipayFacePay() {
        return alipayFacePay;
    }

    private static final SdkCustomerPayMethod NULL = new SdkCustomerPayMethod();
    static {
        // the checkout reads every pay item's code; 0 is a payment without a method code (TicketDao, TicketHelper)
        NULL.code = 0;
    }

    /** The "no pay method chosen yet" placeholder (one shared instance, compared by identity). */
    public static SdkCustomerPayMethod NULL() {
        return NULL;
    }

    /** The store's pay method with this code; one carrying only the code when the store has none. */
    public static SdkCustomerPayMethod getSdkCustomerPayMethodWithCode(int code) {
        for (SdkCustomerPayMethod method : AppState.customerPayMethods) {
            if (method.getCode() != null && method.getCode() == code) {
                return method;
            }
        }
        SdkCustomerPayMethod method = new SdkCustomerPayMethod();
        method.code = code;
        return method;
    }

    /** Pay method code under which a subsidy (补贴) is booked on a ticket. */
    public static final int SUBSIDY_PAY_CODE = -2100;

    /** The store's subsidy pay method, or one carrying the subsidy code and name. */
    public static SdkCustomerPayMethod getSubsidyPayMethod() {
        SdkCustomerPayMethod method = getSdkCustomerPayMethodWithCode(SUBSIDY_PAY_CODE);
        if (method.getName() == null) {
            method.name = "补贴";
        }
        return method;
    }

    /** The channel a recharge from this till is booked under. */
    public static String getRechargeChannelCode() {
        return "POS";
    }

    public void setSurchargePromotionRule(SdkPromotionRule surchargePromotionRule) {
        this.surchargePromotionRule = surchargePromotionRule;
    }

    /** The surcharge (rate) paying with this method adds; null for none. */
    private BigDecimal surcharge;

    public BigDecimal getSurcharge() {
        return surcharge;
    }

    public boolean hasSurcharge() {
        return surcharge != null && surcharge.signum() != 0;
    }
}
