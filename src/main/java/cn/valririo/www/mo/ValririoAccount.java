package cn.valririo.www.mo;

import java.io.Serializable;

/** The signed-in store account: user id and the cloud token. */
public class ValririoAccount implements Serializable {
    private long userId;
    private String valririoTocken;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getValririoTocken() {
        return valririoTocken;
    }

    public void setValririoTocken(String valririoTocken) {
        this.valririoTocken = valririoTocken;
    }

}
