/*
 * A read-only holder of what a message dialog shows, filled only through its Builder; texts never
 * set stay null.
 */
package message;

/** What a message dialog shows (MessageDialogUtil): title, action, amount, message, and whether it can be cancelled. */
public class MessageInfo {
    private String title;
    private String action;
    private String amount;
    private String message;
    /**
     * Only setCancelable(false) turns this off.
     */
    private boolean cancelable = true;

    public String getTitle() {
        return title;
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

    public boolean isCancelable() {
        return cancelable;
    }

    public static class Builder {
        /**
         * The Builder fills this one object, so build returns the same instance every time, and
         * setters called after build still change what was built.
         */
        private final MessageInfo info = new MessageInfo();

        public Builder setTitle(String title) {
            info.title = title;
            return this;
        }

        public Builder setAction(String action) {
            info.action = action;
            return this;
        }

        public Builder setAmount(String amount) {
            info.amount = amount;
            return this;
        }

        public Builder setMessage(String message) {
            info.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            info.cancelable = cancelable;
            return this;
        }

        public MessageInfo build() {
            return info;
        }
    }
}
