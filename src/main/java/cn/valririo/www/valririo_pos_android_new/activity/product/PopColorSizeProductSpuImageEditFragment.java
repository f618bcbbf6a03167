/*
 * Reads four image lists from its arguments, treating any missing one as empty. It shows stored
 * images first, then added paths, in one multiple-choice list with every row ticked. On confirm
 * the rows are split back by position: unticked stored images are appended to the deleted list,
 * and ticked added paths keep their matching ids. The cover is kept only if it is still among the
 * ticked added paths; otherwise it becomes the first of them, or null. Results go back in an
 * Intent keyed by the same names as the arguments, with request code 0.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkProductSpuImage;

/**
 * The shared (SPU) pictures of a colour/size product: the stored ones and those picked to add;
 * unticking removes one (a stored one goes to the deleted list). OK hands the lists back through
 * the result listener under the keys it was given them.
 */
public class PopColorSizeProductSpuImageEditFragment extends StockInputPopup {

    private static final String EXISTING = "existSpuImages";
    private static final String DELETED = "delSpuImages";
    private static final String ADDED_PATHS = "addSpuImagePaths";
    private static final String ADDED_IDS = "addSpuImageIds";
    /**
     * These keys both read the arguments and write the result, so the caller and the listener
     * share one naming.
     */
    private static final String COVER = "coverSpuImagePath";

    private BaseFragment.OnFragmentResultListener listener;
    private ArrayList<SdkProductSpuImage> existing;
    private ArrayList<SdkProductSpuImage> deleted;
    private ArrayList<String> addedPaths;
    private ArrayList<Integer> addedIds;

    public void setOnFragmentResultListener(BaseFragment.OnFragmentResultListener listener) {
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void bind() {
        Bundle args = requireArguments();
        existing = (ArrayList<SdkProductSpuImage>) args.getSerializable(EXISTING);
        deleted = (ArrayList<SdkProductSpuImage>) args.getSerializable(DELETED);
        addedPaths = (ArrayList<String>) args.getSerializable(ADDED_PATHS);
        addedIds = (ArrayList<Integer>) args.getSerializable(ADDED_IDS);
        // Absent arguments become empty lists, so the later loops and the index arithmetic never
        // see null.
        existing = existing == null ? new ArrayList<>() : existing;
        deleted = deleted == null ? new ArrayList<>() : deleted;
        addedPaths = addedPaths == null ? new ArrayList<>() : addedPaths;
        addedIds = addedIds == null ? new ArrayList<>() : addedIds;
        titleTv.setText(R.string.product_image_edit);
        qtyEt.setVisibility(View.GONE);
        listLv.setVisibility(View.VISIBLE);
        listLv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        List<String> rows = new ArrayList<>();
        for (SdkProductSpuImage image : existing) {
            rows.add(image.getPath());
        }
        rows.addAll(addedPaths);
        listLv.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, rows));
        // Every row starts ticked; unticking a row is how an image is removed.
        for (int i = 0; i < rows.size(); i++) {
            listLv.setItemChecked(i, true);
        }
    }

    @Override
    protected boolean onConfirm() {
        ArrayList<SdkProductSpuImage> kept = new ArrayList<>();
        // Rows 0 to existing.size() - 1 are stored images. A ticked one is kept; an unticked one
        // joins deleted, which still holds any earlier deletions passed in.
        for (int i = 0; i < existing.size(); i++) {
            (listLv.isItemChecked(i) ? kept : deleted).add(existing.get(i));
        }
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < addedPaths.size(); i++) {
            // Added path i sits at row existing.size() + i; with 2 stored images, for example, the
            // first added path is row 2.
            if (listLv.isItemChecked(existing.size() + i)) {
                paths.add(addedPaths.get(i));
                // ids may be shorter than paths; a path past its end is kept without an id, so the
                // two result lists can differ in length.
                if (i < addedIds.size()) {
                    ids.add(addedIds.get(i));
                }
            }
        }
        String cover = requireArguments().getString(COVER);
        // Only the ticked added paths are checked. A non-null cover not among them becomes the
        // first ticked added path, or null when none is ticked; a null cover stays null.
        if (cover != null && !paths.contains(cover)) {
            cover = paths.isEmpty() ? null : paths.get(0);
        }
        Intent data = new Intent().putExtra(EXISTING, kept).putExtra(DELETED, deleted).putExtra(ADDED_PATHS, paths)
                .putExtra(ADDED_IDS, ids).putExtra(COVER, cover);
        if (listener != null) {
            // Without a listener, the lists are not delivered anywhere, yet confirm still returns
            // true.
            listener.onFragmentResult(0, data);
        }
        return true;
    }
}
