/*
 * Stand-in for the Getui push SDK's PushManager (com.igexin.sdk; no registry serves the SDK): the
 * client id the push service gives this device when it registers. This machine reaches no push
 * service, so it has no client id (null), as the SDK answers before registration.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Stands for the push service's registration, which this host never reaches: no client id. */
    public String getClientid(Context context) {
        return null;
    }
}
