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

    /** Two delivery types are the same type when their ids are (the checkout compares a chosen one with the enum's). */
    @Override
    public boolean equals(Object o) {
        return o instanceof SdkTicketDeliveryType && java.util.Objects.equals(id, ((SdkTicketDeliveryType) o).id);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(id);
    }
}
