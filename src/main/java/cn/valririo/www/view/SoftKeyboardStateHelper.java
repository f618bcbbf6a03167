/*
 * Registers itself on the root view's ViewTreeObserver when constructed. On each global layout it
 * compares the window's visible frame with the root view's height. When the covered part crosses a
 * quarter of that height it flips keyboardOpened and notifies the listeners, once per change.
 * Focus changes are passed on unchanged. Call destroy to unregister.
 */
package cn.valririo.www.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the soft keyboard opens or closes over a window's root view (the view's
 * visible height shrinks by more than a quarter) and when the focus moves inside that window.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnGlobalFocusChangeListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardFoucusChanged(View oldFocus, View newFocus);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
    private final View rootView;
    /**
     * Remembers the last state reported, so opened and closed are each sent once per change and
     * not on every layout pass.
     */
    private boolean keyboardOpened;

    public SoftKeyboardStateHelper(View rootView) {
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int height = rootView.getRootView().getHeight();
        // Example: root height 1920 and a visible frame 1100 tall give covered = 820, which is
        // more than 480. Listeners then hear opened with 820, a figure that includes any other
        // part of the window outside the visible frame.
        int covered = height - visible.height();
        if (!keyboardOpened && height > 0 && covered > height / 4) {
            keyboardOpened = true;
            // Iterating over a copy lets a listener add listeners inside its callback without a
            // ConcurrentModificationException.
            for (SoftKeyboardStateListener listener : new ArrayList<>(listeners)) {
                listener.onSoftKeyboardOpened(covered);
            }
        } else if (keyboardOpened && covered <= height / 4) {
            keyboardOpened = false;
            for (SoftKeyboardStateListener listener : new ArrayList<>(listeners)) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        for (SoftKeyboardStateListener listener : new ArrayList<>(listeners)) {
            listener.onSoftKeyboardFoucusChanged(oldFocus, newFocus);
        }
    }

    /** Stops listening; the listeners hear nothing more. */
    public void destroy() {
        listeners.clear();
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        rootView.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
    }
}
