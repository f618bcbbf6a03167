package sale.adapter;

/**
 * Receives focus changes.
 */
public interface FocusAware {
    /**
     * Called when the focus changes.
     *
     * @param focus true if content is in focus, false otherwise
     */
    public void setFocus(boolean focus);
}
