/*
 * Gathers a customer's details: number, points, discount, balance, birthday, contacts, account and
 * password, credit settings, category, address, uid, name, phone and creation times. It has
 * setters only, so its values leave it only through code that reads fields directly, such as
 * serialization.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCustomerCategory;
import java.io.Serializable;
import java.math.BigDecimal;

public class SelfHangCustomer implements Serializable {
    private static final long serialVersionUID = 1L;

    private String number;
    /**
     * point, discount and money are BigDecimal and stay null until set.
     */
    private BigDecimal point;
    private BigDecimal discount;
    private BigDecimal money;
    private String birthday;
    private String qq;
    private String email;
    /**
     * createdDate and createdDatetime are separate strings, each set on its own, and neither is
     * derived from the other.
     */
    private String createdDate;
    private String remarks;
    /**
     * credit and active are ints taken as given, with no range check, and creditLimit may stay
     * null.
     */
    private int credit;
    private BigDecimal creditLimit;
    private int active;
    private String account;
    private String password;
    /**
     * The category is held twice, as a uid and as an SdkCustomerCategory object, and the two
     * setters are independent, so nothing here keeps them matched.
     */
    private long customerCategoryUId;
    private SdkCustomerCategory sdkCustomerCategory;
    private String address;
    /**
     * The field and its setter use the capital-U spelling UId, and any mapping by field name
     * depends on that exact spelling.
     */
    private long UId;
    private String name;
    private String tel;
    private String createdDatetime;

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPoint(BigDecimal point) {
        this.point = point;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public void setCreditLimit(BigDecimal creditLimit) {
        this.creditLimit = creditLimit;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCustomerCategoryUId(long customerCategoryUId) {
        this.customerCategoryUId = customerCategoryUId;
    }

    public void setSdkCustomerCategory(SdkCustomerCategory sdkCustomerCategory) {
        this.sdkCustomerCategory = sdkCustomerCategory;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setUId(long UId) {
        this.UId = UId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }
}
