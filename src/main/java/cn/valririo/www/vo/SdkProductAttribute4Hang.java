/*
 * Holds an attribute's id, name, group and price, with the price kept as text rather than a
 * number. The class exposes getters only; id reads 0 and the others null until set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductAttribute4Hang implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String group;
    private String price;

    public SdkProductAttribute4Hang() {
    }

    public SdkProductAttribute4Hang(SdkProductAttribute arg0) {
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }

    public String getPrice() {
        return price;
    }
}
