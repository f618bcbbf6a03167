/*
 * Builds its view in code: a sync button, an upload button, and a list of AI images read from
 * GlobalCache and shown as barcode and image id. Each AiImageSync call gets a ShowResult, which on
 * the UI thread re-reads the cache into the list and toasts its message or the error. That way the
 * list follows whatever the call changed. On opening, the cached list shows at once, then a silent
 * sync runs; leaving the view sets RESULT_OK.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import ai.sync.AiImageSync;
import app.db.GlobalCache;
import callback.OperationCallback;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.ai.AiImage;

/**
 * The store's cloud study list (learning, cloud, hybrid and online AI modes), opened by the weigh screen's study
 * entry: it syncs the list with the cloud on opening and on "sync", uploads the pictures learned on this device,
 * and a tapped picture is deleted from the cloud list (and from the AI stick). Closing hands a result back.
 */
public class AiLearningFragment extends BaseFragment {
    /**
     * Holds one display string per entry of images, in the same order.
     */
    private ArrayAdapter<String> adapter;
    /**
     * Kept alongside the adapter so that a tapped row's position finds its AiImage and image id.
     */
    private final List<AiImage> images = new ArrayList<>();

    public static AiLearningFragment newInstance() {
        return new AiLearningFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        Button sync = new Button(inflater.getContext());
        sync.setText(R.string.ai_learning_sync);
        sync.setOnClickListener(v -> AiImageSync.syncStudyList(new ShowResult(getString(R.string.ai_learning_synced))));
        Button upload = new Button(inflater.getContext());
        upload.setText(R.string.ai_learning_upload_local);
        upload.setOnClickListener(v -> AiImageSync.syncLocalImages(new ShowResult(getString(R.string.ai_learning_synced))));
        ListView listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        // The row position indexes images directly. This holds because refresh fills both lists in
        // the same loop.
        listView.setOnItemClickListener((parent, view, position, id) -> AiImageSync.deleteStoreAiImage(
                images.get(position).getImageId(), false, new ShowResult(getString(R.string.ai_learning_deleted))));
        layout.addView(sync);
        layout.addView(upload);
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        rootView = layout;
        initRootLayout();
        // refresh fills the adapter, so it must come after the adapter is created above. The
        // cached list is shown before the cloud answers.
        refresh();
        // A null message makes this sync silent: the list is refreshed, and a toast appears only
        // if the call fails and passes an error text.
        AiImageSync.syncStudyList(new ShowResult(null));
        return rootView;
    }

    private void refresh() {
        images.clear();
        images.addAll(GlobalCache.getInstance().queryAiImages(null, null, null, "barcode"));
        adapter.clear();
        for (AiImage image : images) {
            adapter.add(image.getBarcode() + "  " + image.getImageId());
        }
    }

    @Override
    public void onDestroyView() {
        // Set before super.onDestroyView, with no data, so only the result code is handed back.
        setResult(Activity.RESULT_OK, null);
        super.onDestroyView();
    }

    /** Shows the list again and says how the call ended (the message, or the error). */
    private class ShowResult implements OperationCallback {
        private final String message;

        ShowResult(String message) {
            this.message = message;
        }

        @Override
        public void success() {
            show(message);
        }

        @Override
        public void error(String error) {
            show(error);
        }

        private void show(String text) {
            // The callback may arrive off the UI thread after the fragment is detached. In that
            // case getActivity gives null and nothing is done.
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    // Checked again on the UI thread, since the fragment can be removed between
                    // posting and running.
                    if (isAdded()) {
                        refresh();
                        if (text != null) {
                            showToast(text);
                        }
                    }
                });
            }
        }
    }
}
