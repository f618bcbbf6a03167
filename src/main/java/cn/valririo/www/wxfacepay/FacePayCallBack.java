package cn.valririo.www.wxfacepay;

/** The result of a face payment: the face code (empty when only the set-up finished) or the failure. */
public interface FacePayCallBack {
    void brushFaceSuccess(String faceCode, String extInfo);

    void payFail(String msg);
}
