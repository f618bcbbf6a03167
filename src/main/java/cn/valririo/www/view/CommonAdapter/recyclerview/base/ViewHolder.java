/*
 * Wraps a RecyclerView item view and caches child lookups by id in a SparseArray, so each id is
 * found once per holder. Each setter finds the view through getView, applies one property and
 * returns the holder, so calls can be chained inside convert. Network images load through the
 * application's shared Volley ImageLoader.
 */
package cn.valririo.www.view.CommonAdapter.recyclerview.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;

import cn.valririo.www.app.ManagerApp;

/** Item holder of CommonRecyclerViewAdapter: looks its children up once and sets them by id. */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public ViewHolder(@NonNull View itemView) {
        super(itemView);
        convertView = itemView;
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // The cast to T is unchecked, so a wrong type fails at the caller, for example in
        // setProgress when the id is not a ProgressBar.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public TextView getTextView(int viewId) {
        return getView(viewId);
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        getTextView(viewId).setText(text);
        return this;
    }

    /**
     * false maps to GONE, so the view also gives up its space. Use the int overload for INVISIBLE.
     */
    public ViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Sets the view's visibility to View.VISIBLE / INVISIBLE / GONE. */
    public ViewHolder setVisible(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolder setActivated(int viewId, boolean activated) {
        getView(viewId).setActivated(activated);
        return this;
    }

    public ViewHolder setEnabled(int viewId, boolean enabled) {
        getView(viewId).setEnabled(enabled);
        return this;
    }

    public ViewHolder setProgress(int viewId, int progress) {
        ProgressBar bar = getView(viewId);
        bar.setProgress(progress);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /** Loads a production-side picture by URL; defaultResId shows while loading and when it fails. */
    public ViewHolder setNetImageUrlInProcess(int viewId, String url, int defaultResId) {
        // The same resource serves as placeholder and error image. setImageUrl hands the URL to
        // the ImageLoader from ManagerApp, which fetches the picture into the view.
        NetworkImageView image = getView(viewId);
        image.setDefaultImageResId(defaultResId);
        image.setErrorImageResId(defaultResId);
        image.setImageUrl(url, ManagerApp.getImageLoader());
        return this;
    }
}
