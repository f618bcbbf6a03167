/*
 * Describes one pet of a customer: its uid, name, type code, birthday, and the owner's phone. Of
 * these, only the phone can be set through a method.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class CustomerPets implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private String petName;
    private int petType;
    /**
     * The birthday is held as an int, not a date type, and its encoding is not defined in this
     * class.
     */
    private int petBirthDay;
    /** The owner's phone, by which the sale finds the owner. */
    private String customerTel;

    public long getUid() {
        return uid;
    }

    public String getPetName() {
        return petName;
    }

    public int getPetType() {
        return petType;
    }

    public int getPetBirthDay() {
        return petBirthDay;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }
}
