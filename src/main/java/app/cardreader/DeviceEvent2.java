package app.cardreader;

/** The device event a PaymentDevice is reconnected on (its USB/serial device came back). */
public class DeviceEvent2 {
}
