// Stand-in for the face SDK's bean com.pospalface.bean.FeatureWithFaceID (no registry serves the SDK): a face feature
// and the id (customer uid) it belongs to.
package com.pospalface.bean;

public class FeatureWithFaceID {
    private String faceID;
    private byte[] feature;

    public String getFaceID() {
        return faceID;
    }

    public void setFaceID(String faceID) {
        this.faceID = faceID;
    }

    public byte[] getFeature() {
        return feature;
    }

    public void setFeature(byte[] feature) {
        this.feature = feature;
    }
}
