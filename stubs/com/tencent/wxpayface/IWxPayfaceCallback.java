package com.tencent.wxpayface;

import android.os.RemoteException;

import java.util.Map;

/**
 * Stand-in for the WeChat face-pay SDK's result callback (the SDK is served by no registry): each
 * SDK call answers once with a map (return_code, return_msg and the call's values).
 */
public abstract class IWxPayfaceCallback {
    public abstract void response(Map info) throws RemoteException;
}
