package vendor;

/**
 * Stand-in for the vending hardware of the "Wanyouhaima" till (a cabinet driven by its maker's
 * SDK, not to be had): open and start only record that they were asked.
 */
public class VendorDevice {

    private static final VendorDevice INSTANCE = new VendorDevice();

    private boolean open;
    private boolean started;

    public static VendorDevice getInstance() {
        return INSTANCE;
    }

    public void open() {
        open = true;
    }

    public void start() {
        started = open;
    }
}
