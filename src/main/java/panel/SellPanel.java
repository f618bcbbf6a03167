package panel;

import android.view.View;

/**
 * A panel of the sell screen (the sale list with its totals) that is drawn from the sale's state:
 * marked dirty when the sale changes, redrawn by refresh, shown and hidden over the screen.
 */
public class SellPanel {

    /** When the panel was last asked to follow the sale (System.nanoTime). */
    public long lastUpdateNanos;
    private final View view;
    private final Runnable drawer;
    private boolean dirty;

    public SellPanel(View view, Runnable drawer) {
        this.view = view;
        this.drawer = drawer;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    /** Redraws the panel when the sale changed since the last draw. */
    public void refresh() {
        if (dirty) {
            dirty = false;
            drawer.run();
        }
    }

    public boolean isShowing() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    /** A change of the sale is waiting to be drawn (the till holds checkout back until the totals shown are current). */
    public boolean isReady() {
        return isDirty();
    }
}
