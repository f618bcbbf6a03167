/*
 * Carries a store's profile as synced: the owner user id, contact name and phone, store number,
 * photo and license image URLs, business scope, evaluation link and star count, and create and
 * update times. Every field has a plain getter and setter with no validation or conversion.
 */
package cn.leapad.valririo.sync.entity;

import java.util.Date;
import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialized form's id is computed from the fields and
 * changes whenever a field is added or removed.
 */
public class SyncStoreInfo implements Serializable {
    private int userId;
    private String contacterName;
    private String contacterTel;
    private String number;
    private String storeOwnerPhotoUrl;
    private String businessScope;
    private String businessLicenseImageUrl;
    private String evaluateUrl;
    /**
     * evaluateStars is a primitive int, so an unset value reads 0 and cannot be told apart from a
     * real zero rating. The setter enforces no range.
     */
    private int evaluateStars;
    /**
     * The Date fields are mutable and shared by reference, so changing a Date returned by a getter
     * also changes the value held here.
     */
    private Date createDateTime;
    private Date updateDateTime;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getContacterName() {
        return contacterName;
    }

    public void setContacterName(String contacterName) {
        this.contacterName = contacterName;
    }

    public String getContacterTel() {
        return contacterTel;
    }

    public void setContacterTel(String contacterTel) {
        this.contacterTel = contacterTel;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getStoreOwnerPhotoUrl() {
        return storeOwnerPhotoUrl;
    }

    public void setStoreOwnerPhotoUrl(String storeOwnerPhotoUrl) {
        this.storeOwnerPhotoUrl = storeOwnerPhotoUrl;
    }

    public String getBusinessScope() {
        return businessScope;
    }

    public void setBusinessScope(String businessScope) {
        this.businessScope = businessScope;
    }

    public String getBusinessLicenseImageUrl() {
        return businessLicenseImageUrl;
    }

    public void setBusinessLicenseImageUrl(String businessLicenseImageUrl) {
        this.businessLicenseImageUrl = businessLicenseImageUrl;
    }

    public String getEvaluateUrl() {
        return evaluateUrl;
    }

    public void setEvaluateUrl(String evaluateUrl) {
        this.evaluateUrl = evaluateUrl;
    }

    public int getEvaluateStars() {
        return evaluateStars;
    }

    public void setEvaluateStars(int evaluateStars) {
        this.evaluateStars = evaluateStars;
    }

    public Date getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(Date createDateTime) {
        this.createDateTime = createDateTime;
    }

    public Date getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(Date updateDateTime) {
        this.updateDateTime = updateDateTime;
    }
}
