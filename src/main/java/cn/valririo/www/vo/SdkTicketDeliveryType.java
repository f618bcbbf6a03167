package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkTicketDeliveryType implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private Integer id;

    public String getName() {
        return name;
    }

    public Integer getId() {
        return id;
    }

    public SdkTicketDeliveryType() {
    }

    public SdkTicketDeliveryType(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
