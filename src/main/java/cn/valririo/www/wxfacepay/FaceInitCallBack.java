package cn.valririo.www.wxfacepay;

/** The result of setting up a face-payment SDK. */
public interface FaceInitCallBack {
    void success();

    void error(String msg);
}
