package cn.valririo.www.vo;

import cn.valririo.www.mo.ValririoAccount;

/** The store account the till is signed in with, as the cloud's user login returns it, with the store's details. */
public class SdkUser extends ValririoAccount {
    private String company;
    private String tel;
    private String address;
    private String industry;
    /** The store's industry as the till's menu and screens read it (GlobalConfig.industry: 0 retail, 6 bake ...). */
    private int industryCode;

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

    public int getIndustryCode() {
        return industryCode;
    }
}
