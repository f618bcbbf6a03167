package cn.valririo.www.util;

import android.view.View;

/** The views of a payment device screen, found under its root. */
public class PayViewHolder {
    private final View root;

    public PayViewHolder(View root) {
        this.root = root;
    }

    public View findView(int id) {
        return root.findViewById(id);
    }
}
