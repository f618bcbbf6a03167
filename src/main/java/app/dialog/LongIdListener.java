/*
 * Callbacks for long-id items being added, changed, removed or reset.
 */
package app.dialog;

public interface LongIdListener {

    void onItemAdded(long id);

    void onItemChanged(long id);

    void onItemRemoved(long id);

    void onReset();
}
