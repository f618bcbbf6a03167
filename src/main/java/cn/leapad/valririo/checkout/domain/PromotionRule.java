/*
 * Serializable holder of a promotion rule's uid, user id and name, with plain getters and setters.
 * uid defaults to 0, while the boxed userId and the name start null.
 */
package cn.leapad.valririo.checkout.domain;

import java.io.Serializable;

public class PromotionRule implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private Integer userId;
    private String name;

    public long getUid() {
        return uid;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
