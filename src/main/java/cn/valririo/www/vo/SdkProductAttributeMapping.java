/*
 * Links a product uid to a product attribute uid with a free-text suggest value; SdkProduct keeps
 * a list of these. productUid is primitive and reads 0 until set, while productAttributeUid is
 * boxed and may be null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductAttributeMapping implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long productAttributeUid;
    private String suggest;
    private long productUid;

    public long getProductUid() {
        return productUid;
    }

    public Long getProductAttributeUid() {
        return productAttributeUid;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setProductAttributeUid(Long productAttributeUid) {
        this.productAttributeUid = productAttributeUid;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }
}
