/*
 * Holds the customer data that ClientDisplayEvent carries: id, name, money and point balances as
 * BigDecimal, number, photo path and category name. Each field is filled by its own setter.
 */
package cn.valririo.www.otto.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class CDCustomer implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /**
     * Money and point are BigDecimal, so a balance such as 12.50 keeps both of its decimal places.
     */
    private BigDecimal money;
    private BigDecimal point;
    private String number;
    private String photoPath;
    private String customerCategoryName;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public void setPoint(BigDecimal point) {
        this.point = point;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setCustomerCategoryName(String customerCategoryName) {
        this.customerCategoryName = customerCategoryName;
    }
}
