/*
 * Holds a value that cannot change once built, and it is made through the nested Builder. Each
 * Builder setter stores one field and returns the builder so calls can be chained. build passes
 * the builder to the private constructor, which copies all five fields into final fields. Any
 * field never set stays null, and persistent stays false.
 */
package tip;

/** What the pay tip shows after a payment: the pay brand and action, the amount, a message; persistent tips stay until closed. */
public class PayTip {

    private final String brand;
    private final String action;
    private final String amount;
    private final String message;
    private final boolean persistent;

    /**
     * The values are copied here, so changing the builder after build does not affect tips already
     * made.
     */
    private PayTip(Builder builder) {
        this.brand = builder.brand;
        this.action = builder.action;
        this.amount = builder.amount;
        this.message = builder.message;
        this.persistent = builder.persistent;
    }

    public String getBrand() {
        return brand;
    }

    public String getAction() {
        return action;
    }

    public String getAmount() {
        return amount;
    }

    public String getMessage() {
        return message;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public static class Builder {
        private String brand;
        private String action;
        private String amount;
        private String message;
        private boolean persistent;

        public Builder setBrand(String brand) {
            this.brand = brand;
            return this;
        }

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPersistent(boolean persistent) {
            this.persistent = persistent;
            return this;
        }

        /**
         * Each call makes a new tip from the builder's current values; the builder is not reset,
         * so it can be tweaked and built again.
         */
        public PayTip build() {
            return new PayTip(this);
        }
    }
}
