// Stand-in for FastBle's MTU callback (here in the package the code imports).
package blecallback;

import bleexception.BleException;

public abstract class BleMtuCallback {

    public abstract void onSetMTUFailure(BleException exception);

    public abstract void onMtuChanged(int mtu);
}
