package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

/** A language the store uses, by ISO code. */
public class SyncUserLanguage implements Serializable {
    private String isoCode;

    public String getIsoCode() {
        return isoCode;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }
}
