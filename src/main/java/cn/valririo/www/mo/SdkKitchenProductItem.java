/*
 * Builds the line item that a kitchen display shows, either through per-field setters or in one
 * step from a sale line through setToBakeKdsProperty. The class has only setters, so the values
 * leave it through means other than accessors. setToBakeKdsProperty fills eight fields and leaves
 * materialRecipes, auxiliaryUnitQuantity, orderUid, productUnitName, comboName and productImgPath
 * as they were, so callers set those separately.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.AuxiliaryUnitQuantity;
import cn.valririo.www.vo.SdkProductAttribute;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkKitchenProductItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private String productImgPath;
    private BigDecimal qty;
    private List<MaterialRecipe> materialRecipes;
    private AuxiliaryUnitQuantity auxiliaryUnitQuantity;
    private BigDecimal price;
    private String remarks;
    private List<SdkProductAttribute> sdkProductAttributes;
    private long orderUid;
    private String name;
    private String datetime;
    private long productUid;
    private String productUnitName;
    private String comboName;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public void setMaterialRecipes(List<MaterialRecipe> materialRecipes) {
        this.materialRecipes = materialRecipes;
    }

    public void setAuxiliaryUnitQuantity(AuxiliaryUnitQuantity auxiliaryUnitQuantity) {
        this.auxiliaryUnitQuantity = auxiliaryUnitQuantity;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSdkProductAttributes(List<SdkProductAttribute> sdkProductAttributes) {
        this.sdkProductAttributes = sdkProductAttributes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderUid(long orderUid) {
        this.orderUid = orderUid;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public void setComboName(String comboName) {
        this.comboName = comboName;
    }

    /** Takes a sale line as a bake KDS shows it: product, name, quantity, price, tags and greetings as remarks. */
    public void setToBakeKdsProperty(Product product) {
        // A uid of 0 on the product counts as unset, and a fresh uid is generated instead. Any
        // nonzero uid is reused as is.
        uid = product.getUid() != 0 ? product.getUid() : cn.valririo.www.util.DecimalUtil.generateUid();
        // product.getSdkProduct() must be non-null, or this line throws a NullPointerException.
        productUid = product.getSdkProduct().getUid();
        name = product.getSdkProduct().getName();
        qty = product.getQty();
        // The price is the product's sell price, not any price stored on the sale line.
        price = product.getSdkProduct().getSellPrice();
        // Stores whatever list getTags returns. The assignment itself makes no copy.
        sdkProductAttributes = product.getTags();
        // Non-empty greetings take priority over remarks. Greetings "Happy birthday" become the
        // remarks; greetings that are null or "" fall back to product.getRemarks().
        remarks = product.getGreetings() != null && !product.getGreetings().isEmpty() ? product.getGreetings() : product.getRemarks();
        // The timestamp comes from DateUtil.getDateTimeStr() at the moment of this call, so
        // calling again restamps it.
        datetime = cn.valririo.www.util.DateUtil.getDateTimeStr();
    }

    public void setProductImgPath(String productImgPath) {
        this.productImgPath = productImgPath;
    }
}
