package common;

import android.content.Intent;

import java.io.Serializable;

import cn.valririo.www.app.ManagerApp;

/**
 * Hands an event posted on the bus on to the app's other processes (the customer display runs in
 * its own): a broadcast carrying the event.
 */
public class EventRelay {

    public static final String ACTION = "cn.valririo.www.EVENT_RELAY";

    public static void relay(Serializable event) {
        ManagerApp app = ManagerApp.getInstance();
        app.sendBroadcast(new Intent(ACTION).setPackage(app.getPackageName()).putExtra("event", event));
    }
}
