/*
 * Lists the picture files from the app's own picture folder and the public camera folder in a
 * multi-choice list. Paths that arrive in SELECTED_PHOTOS start ticked, and OK returns the ticked
 * paths together with their list positions. The MAX_COUNT limit is checked only when OK is
 * pressed, so more rows can be ticked but not returned.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.valririo_pos_android_new.activity.product.StockListActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * Picks up to MAX_COUNT pictures (jpg/png) from the device's picture folders; those given in
 * SELECTED_PHOTOS start picked. OK hands back SELECTED_PHOTOS (paths) and SELECTED_PHOTO_IDS
 * (their places in the list).
 */
public class PhotoPickerActivity extends StockListActivity {

    private final List<String> photos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText(R.string.photo_picker_title);
        for (File dir : new File[]{getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)}) {
            // A folder that is missing or unreadable gives a null dir or listing and is skipped;
            // only entries directly inside each folder are read.
            File[] files = dir == null ? null : dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    // Lower-cased so that IMG.JPG and a.Png match as well.
                    String name = f.getName().toLowerCase();
                    if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                        photos.add(f.getAbsolutePath());
                    }
                }
            }
        }
        listLv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listLv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, photos));
        emptyTv.setVisibility(photos.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
        ArrayList<String> selected = getIntent().getStringArrayListExtra("SELECTED_PHOTOS");
        for (int i = 0; i < photos.size(); i++) {
            // A preselected path is ticked only if it matches a listed path exactly; paths that
            // are no longer found drop out of the result.
            listLv.setItemChecked(i, selected != null && selected.contains(photos.get(i)));
        }
        // Without the extra, up to 9 may be returned; ticking 10 under the default shows the limit
        // toast and keeps the screen open.
        int max = getIntent().getIntExtra("MAX_COUNT", 9);
        showAction(R.string.confirm, v -> {
            ArrayList<String> paths = new ArrayList<>();
            ArrayList<Integer> ids = new ArrayList<>();
            for (int i = 0; i < photos.size(); i++) {
                if (listLv.isItemChecked(i)) {
                    paths.add(photos.get(i));
                    ids.add(i);
                }
            }
            if (paths.size() > max) {
                showToast(getString(R.string.photo_picker_max, max));
                return;
            }
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths)
                    .putIntegerArrayListExtra("SELECTED_PHOTO_IDS", ids));
            finish();
        });
    }
}
