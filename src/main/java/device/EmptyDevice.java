package device;

/**
 * The till's built-in hardware (a vendor's POS device with its own SDK); this plain one stands for
 * a till without such hardware: init, start and stop do nothing.
 */
public class EmptyDevice {

    public void init() {
    }

    public void start() {
    }

    public void stop() {
    }
}
