/*
 * Holds one customer's record: identity, contact data, balances (points, money, subsidy, credit
 * limit and arrears), login account and a nested customer category. clone makes a field-by-field
 * copy, so a snapshot can be held while the live object keeps changing.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialized form depends on the exact field set;
 * implementing Cloneable is what lets Object.clone in clone() succeed.
 */
public class SdkCustomer implements Serializable, Cloneable {
    private String number;
    private String name;
    /**
     * Points, discount and money are BigDecimal for exact decimal sums; each is null until set.
     */
    private BigDecimal point;
    private BigDecimal discount;
    private BigDecimal money;
    private String tel;
    private String birthday;
    private String qq;
    private String email;
    private String remarks;
    private String createdDate;
    /**
     * credit and enable are plain ints; nothing here limits their range.
     */
    private int credit;
    private int enable;
    private String account;
    private String password;
    /**
     * A byte rather than an int, so callers holding an int must cast before calling setActive.
     */
    private byte active;
    private long uid;
    private long customerCategoryUid;
    private String expiryDate;
    private String address;
    /**
     * Held next to customerCategoryUid; nothing here keeps the nested category's uid equal to that
     * field.
     */
    private SdkCustomerCategory sdkCustomerCategory;
    private BigDecimal subsidyBalance;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getPoint() {
        return point;
    }

    public void setPoint(BigDecimal point) {
        this.point = point;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public byte getActive() {
        return active;
    }

    public void setActive(byte active) {
        this.active = active;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public SdkCustomerCategory getSdkCustomerCategory() {
        return sdkCustomerCategory;
    }

    public void setSdkCustomerCategory(SdkCustomerCategory sdkCustomerCategory) {
        this.sdkCustomerCategory = sdkCustomerCategory;
    }

    public BigDecimal getSubsidyBalance() {
        return subsidyBalance;
    }

    public void setSubsidyBalance(BigDecimal subsidyBalance) {
        this.subsidyBalance = subsidyBalance;
    }

    public SdkCustomer() {
    }

    /**
     * Sets only uid; every other field keeps its default, null for objects and zero for numbers.
     */
    public SdkCustomer(long uid) {
        this.uid = uid;
    }

    private BigDecimal creditLimit;

    private String photoPath;

    private BigDecimal amountInArrear;

    /**
     * Declared as HashMap rather than Map, which ties the field and its getter to that class; the
     * getter returns the map object itself, not a copy.
     */
    private HashMap<String,String> customerArchives;

    public BigDecimal getCreditLimit() {
        return creditLimit;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public BigDecimal getAmountInArrear() {
        return amountInArrear;
    }

    public HashMap<String,String> getCustomerArchives() {
        return customerArchives;
    }

    /** A field-by-field copy (the printed receipt keeps the values of the moment). */
    @Override
    public SdkCustomer clone() throws CloneNotSupportedException {
        // Object.clone copies each field's value, so the String and BigDecimal fields are shared
        // but immutable, while sdkCustomerCategory and customerArchives remain the same objects in
        // both copies: changing them through the clone changes the original too. The throws clause
        // cannot fire, because the class implements Cloneable.
        return (SdkCustomer) super.clone();
    }
}
