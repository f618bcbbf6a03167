package cn.valririo.www.vo;

import java.io.Serializable;

/** The store account the till is signed in with, as the cloud's user login returns it. */
public class SdkUser implements Serializable {
    private long userId;
    private String account;
    private String password;
    private String company;
    private String tel;
    private String address;
    private String industry;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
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

    public String getCompany() {
        return company;
    }

    public String getTel() {
        return tel;
    }

    public String getAddress() {
        return address;
    }

    public String getIndustry() {
        return industry;
    }
}
