package cashier;

/** The signed-in cashier's settings on this till, loaded when the home screen is ready and released with it. */
public interface CashierSettings {
    void init();

    void release();
}
