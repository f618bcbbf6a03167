// Stand-in for the JD face-payment SDK's callback (com.jdpay.facepay.bridge, served by no registry):
// the service's answer as a map (return_code, return_msg and the call's values).
package com.jdpay.facepay.bridge;

import android.os.RemoteException;

import java.util.Map;

public interface IFacePayCallback {
    void onResponse(Map map) throws RemoteException;
}
