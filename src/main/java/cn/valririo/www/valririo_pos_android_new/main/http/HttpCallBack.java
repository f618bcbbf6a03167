/*
 * Callback with two outcomes: onSuccess receives a value of type weighting, onFail a message
 * string.
 */
package cn.valririo.www.valririo_pos_android_new.main.http;

public abstract class HttpCallBack<weighting> {
    public abstract void onSuccess(weighting weighting);

    public abstract void onFail(String msg);
}
