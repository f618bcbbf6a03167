package support;

/** The type of the checkout's paySupport field; the checkout calls nothing on it. */
public class PaySupport {
}
