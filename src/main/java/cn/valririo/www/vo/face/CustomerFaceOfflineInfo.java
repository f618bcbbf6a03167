/*
 * Holds one customer's face record for offline use: the customer uid, two user ids, the face
 * feature string, an update time and a string named valririoOfflineFaceApi. All of these are
 * read-only through getters.
 */
package cn.valririo.www.vo.face;

import java.io.Serializable;

public class CustomerFaceOfflineInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String customerUid;
    private Integer userId;
    private String feature;
    private Integer customerUserId;
    private String updateDateTime;
    private String valririoOfflineFaceApi;

    public String getCustomerUid() {
        return customerUid;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getFeature() {
        return feature;
    }

    public Integer getCustomerUserId() {
        return customerUserId;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public String getValririoOfflineFaceApi() {
        return valririoOfflineFaceApi;
    }

    /** Usable for offline face pay: it names a customer and carries a face feature. */
    public boolean useableData() {
        // Null is checked before isEmpty, so a missing field gives false rather than an exception;
        // isEmpty does not trim, so a feature of " " still passes.
        return customerUid != null && !customerUid.isEmpty() && feature != null && !feature.isEmpty();
    }
}
