package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ProductSaleStatisticsDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String printSet;
    private String printData;
    private String categoryName;
    private int totalProductNum;
    private BigDecimal totalProductNumPercent;
    private BigDecimal totalOriginalPrice;
    private BigDecimal amountPercent;
    private BigDecimal tasteTotalAmount;
    private String productAttribute6;
    private String fields;
    private List<Object> categoryList;
    private boolean groupGategory;
    private boolean groupProductTag;
    private List<Object> tagList;
    private String header;
    private String summary;

    public String getPrintSet() {
        return printSet;
    }

    public String getPrintData() {
        return printData;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getTotalProductNum() {
        return totalProductNum;
    }

    public BigDecimal getTotalProductNumPercent() {
        return totalProductNumPercent;
    }

    public BigDecimal getTotalOriginalPrice() {
        return totalOriginalPrice;
    }

    public BigDecimal getAmountPercent() {
        return amountPercent;
    }

    public BigDecimal getTasteTotalAmount() {
        return tasteTotalAmount;
    }

    public String getProductAttribute6() {
        return productAttribute6;
    }

    public String getFields() {
        return fields;
    }

    public List<Object> getCategoryList() {
        return categoryList;
    }

    public boolean isGroupGategory() {
        return groupGategory;
    }

    public boolean isGroupProductTag() {
        return groupProductTag;
    }

    public List<Object> getTagList() {
        return tagList;
    }

    public String getHeader() {
        return header;
    }

    public String getSummary() {
        return summary;
    }
}
