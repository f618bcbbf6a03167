/*
 * Serializable value object of three strings (name, company and address), each with a getter and a
 * setter that do no checks. Fields that are never set stay null.
 */
package cn.valririo.www.vo;

/**
 * An alliance partner's coupon: its name and the partner's company and address.
 */
public class AlliancePromotionCoupon implements java.io.Serializable {

    private String name;
    private String company;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
