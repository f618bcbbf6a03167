package report;

import app.hang.NetworkUtil;

/** The till's link to the cloud: 1 connected, 0 not. */
public class ConnectionState {

    public static int getState() {
        return NetworkUtil.isConnected() ? 1 : 0;
    }
}
