/*
 * Stores one line item of a held order as a serializable record: product identity, price,
 * quantity, amounts, remarks, guiders and update metadata. Apart from plain accessors, the Product
 * constructor does all the work: it copies values from a cart Product and its SdkProduct, joins
 * the guider uids into one comma-separated string, and stamps the current cashier from AppState.
 * The table id and user id are never set there and stay null until their setters are called.
 */
package cn.valririo.www.vo;

import app.config.AppState;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 挂单数据库表记录model
 */
public class HangOrderItemRecord implements Serializable {

	/**
	 * A fixed serial version keeps Java deserialization of stored instances working after
	 * compatible changes to the class.
	 */
	private static final long serialVersionUID = 1041973475236282775L;
	// 表id
	private Integer id;

	// 明细的标识uid
	private long uid;

	// 明细时间
	private String datetime;

	// 明细的原始标识uid
	private Long originItemUid;

	// 对应的挂单uid
	private long hangOrderUid;

	// 用户id
	private Integer userId;

	// 最后操作
	private int lastOperate = 0;

	/**
	 * Starts at 0 and is set back to 0 by the Product constructor; only setFlag changes it.
	 */
	private int flag = 0;

	// 更新的收银员uid
	private Long updateCashierUid;

	// 更新时间
	private String updateDateTime;

	// 备注
	private String remarks;

	/**
	 * Not filled by the Product constructor, so it is null until setOperateRemark is called.
	 */
	private String operateRemark;

	// 手工折扣
	private BigDecimal manualDiscount;

	// 传菜时间
	private String servingTime;

	// 属性
	private List<HangOrderItemAttributeRecord> attrs;

	//--------------------start 商品信息 start--------------------
	// 商品uid
	private Long productUid;

	// 商品条码
	private String barcode;

	// 当前售价
	private BigDecimal currPrice;

	// 数量
	private BigDecimal quantity;

	// 排序
	private Integer sort;

	// 总金额
	private BigDecimal totalAmount;

	// 导购信息
	private String guiderUidList;

	// 促销uid
	private Long groupUid;

	//--------------------end 商品信息 end--------------------

	public HangOrderItemRecord() {
	}

	/**
	 * product.getSdkProduct() must not be null, because its uid, barcode and sell price are read
	 * without a check. sort and datetime come from the caller, not from the product.
	 */
	public HangOrderItemRecord(Product product, int sort, String datetime) {
		this.uid = product.getHangItemUid();
		// At creation the original item uid equals the item uid, so the two fields only differ if
		// one is changed later.
		this.originItemUid = product.getHangItemUid();
		this.hangOrderUid = product.getHangReceiptUid();
		this.manualDiscount = product.getManualDiscount();
		SdkProduct sdkProduct = product.getSdkProduct();
		this.productUid = sdkProduct.getUid();
		this.barcode = sdkProduct.getBarcode();
		this.currPrice = sdkProduct.getSellPrice();
		this.quantity = product.getQty();
		this.sort = sort;
		this.remarks = product.getRemarks();
		this.totalAmount = product.getAmount();
		List<SdkGuider> sdkGuiders = product.getSdkGuiders();
		// With no guiders, guiderUidList stays null instead of an empty string.
		if (ListUtil.isNotEmpty(sdkGuiders)) {
			StringBuilder builder = new StringBuilder(32);
			for (SdkGuider sdkGuider : sdkGuiders) {
				builder.append(sdkGuider.getUid());
				builder.append(",");
			}
			// Removes the trailing comma. For example, guiders with uids 3 and 7 build "3,7," and
			// are stored as "3,7".
			if (builder.length() > 0) {
				builder.deleteCharAt(builder.length() - 1);
			}
			this.guiderUidList = builder.toString();
		}
		this.groupUid = product.getPromotionUid();
		this.flag = 0;


		// An empty serving time is not copied, so the field stays null in that case.
		String servingTime = product.getServingTime();
		if (StringUtil.isNotEmpty(servingTime)) {
			this.servingTime = servingTime;
		}

		this.datetime = datetime;
		this.lastOperate = 0;
		this.uid = product.getHangItemUid();
		// Records the cashier uid read from AppState at construction time, not the cashier who
		// first held the order.
		this.updateCashierUid = AppState.getCashierUid();
	}

	public List<HangOrderItemAttributeRecord> getAttrs() {
		return attrs;
	}

	public String getBarcode() {
		return barcode;
	}

	public BigDecimal getCurrPrice() {
		return currPrice;
	}

	public String getDatetime() {
		return datetime;
	}

	public int getFlag() {
		return flag;
	}

	public Long getGroupUid() {
		return groupUid;
	}

	public String getGuiderUidList() {
		return guiderUidList;
	}

	public long getHangOrderUid() {
		return hangOrderUid;
	}

	public Integer getId() {
		return id;
	}

	public int getLastOperate() {
		return lastOperate;
	}

	public BigDecimal getManualDiscount() {
		return manualDiscount;
	}

	public String getOperateRemark() {
		return operateRemark;
	}

	public Long getOriginItemUid() {
		return originItemUid;
	}

	public Long getProductUid() {
		return productUid;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getServingTime() {
		return servingTime;
	}

	public Integer getSort() {
		return sort;
	}

	public BigDecimal getTotalAmount() {
		return totalAmount;
	}

	public long getUid() {
		return uid;
	}

	public Long getUpdateCashierUid() {
		return updateCashierUid;
	}

	public String getUpdateDateTime() {
		return updateDateTime;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setAttrs(List<HangOrderItemAttributeRecord> attrs) {
		this.attrs = attrs;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public void setCurrPrice(BigDecimal currPrice) {
		this.currPrice = currPrice;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setGroupUid(Long groupUid) {
		this.groupUid = groupUid;
	}

	public void setGuiderUidList(String guiderUidList) {
		this.guiderUidList = guiderUidList;
	}

	public void setHangOrderUid(long hangOrderUid) {
		this.hangOrderUid = hangOrderUid;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setLastOperate(int lastOperate) {
		this.lastOperate = lastOperate;
	}

	public void setManualDiscount(BigDecimal manualDiscount) {
		this.manualDiscount = manualDiscount;
	}

	public void setOperateRemark(String operateRemark) {
		this.operateRemark = operateRemark;
	}

	public void setOriginItemUid(Long originItemUid) {
		this.originItemUid = originItemUid;
	}

	public void setProductUid(Long productUid) {
		this.productUid = productUid;
	}

	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setServingTime(String servingTime) {
		this.servingTime = servingTime;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public void setTotalAmount(BigDecimal totalAmount) {
		this.totalAmount = totalAmount;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setUpdateCashierUid(Long updateCashierUid) {
		this.updateCashierUid = updateCashierUid;
	}

	public void setUpdateDateTime(String updateDateTime) {
		this.updateDateTime = updateDateTime;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}
}
