/*
 * Holds one synced customer attribute as a pair of key and value strings. Both are read-only and
 * stay null unless deserialization fills them.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncUserCustomerAttribute implements Serializable {
    private static final long serialVersionUID = 1L;

    private String attributeKey;
    private String attributeValue;

    public String getAttributeKey() {
        return attributeKey;
    }

    public String getAttributeValue() {
        return attributeValue;
    }
}
