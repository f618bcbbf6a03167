/*
 * Loads the stored colour or size entries of the requested type and appends any passed-in
 * selections whose names are not among them. It shows them all in a multiple-choice list and
 * re-ticks the passed-in ones. The items list and the list rows share one order, which indexOf,
 * the tick restore and confirm all rely on. Typing a name in the search box stores it as a new
 * entry and adds it ticked, keeping the earlier ticks.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkProductColorSize;
import db.ProductColorSizeDao;

/**
 * The colours (TYPE 1) or sizes (TYPE 2) of a clothing product: the store's ones to tick, a new
 * one by its name. OK hands back TYPE and the ticked ones (INTENT).
 */
public class ColorSizeSettingActivity extends StockListActivity {

    private final List<SdkProductColorSize> items = new ArrayList<>();
    /**
     * Defaults to 1 (colours) when the intent carries no TYPE.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("TYPE", 1);
        titleTv.setText(type == 1 ? R.string.color_setting : R.string.size_setting);
        items.addAll(ProductColorSizeDao.getInstance().queryColorSizes("type=?", new String[]{String.valueOf(type)}));
        @SuppressWarnings("unchecked")
        ArrayList<SdkProductColorSize> selected = (ArrayList<SdkProductColorSize>) getIntent().getSerializableExtra("INTENT");
        // Selections whose names are not in the stored list (compared ignoring case) are appended
        // so they can still be shown and ticked.
        if (selected != null) {
            for (SdkProductColorSize s : selected) {
                if (indexOf(s.getName()) < 0) {
                    items.add(s);
                }
            }
        }
        listLv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        refresh();
        // Ticks are set after refresh has set the adapter. Each selection is found by name, and
        // the loop above ensures every one has a match.
        if (selected != null) {
            for (SdkProductColorSize s : selected) {
                listLv.setItemChecked(indexOf(s.getName()), true);
            }
        }
        showSearch(type == 1 ? R.string.color_setting : R.string.size_setting);
        showAction(R.string.confirm, v -> {
            ArrayList<SdkProductColorSize> picked = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if (listLv.isItemChecked(i)) {
                    picked.add(items.get(i));
                }
            }
            setResult(RESULT_OK, new Intent().putExtra("TYPE", type).putExtra("INTENT", picked));
            finish();
        });
    }

    /**
     * Case-insensitive linear search by name that returns the first match or -1, so "Red" and
     * "red" count as the same entry.
     */
    private int indexOf(String name) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Setting a new adapter clears the ListView's check states, so callers must tick rows again
     * afterwards.
     */
    private void refresh() {
        List<String> names = new ArrayList<>();
        for (SdkProductColorSize item : items) {
            names.add(item.getName());
        }
        listLv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }

    /** The typed name is added (ticked) as a new colour/size. */
    @Override
    protected void onSearch(String name) {
        // Blank names, and names already present ignoring case, do nothing.
        if (name.isEmpty() || indexOf(name) >= 0) {
            return;
        }
        // Ticks are saved before refresh because the new adapter drops them.
        boolean[] checked = new boolean[items.size()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = listLv.isItemChecked(i);
        }
        // The second value is the current count plus one; for example, it is 4 when three entries
        // are listed.
        SdkProductColorSize item = new SdkProductColorSize(type, String.valueOf(items.size() + 1), name);
        ProductColorSizeDao.getInstance().insert(item);
        items.add(item);
        refresh();
        for (int i = 0; i < checked.length; i++) {
            listLv.setItemChecked(i, checked[i]);
        }
        // The new entry is last in items, so its row is items.size() - 1.
        listLv.setItemChecked(items.size() - 1, true);
        searchEt.setText("");
    }
}
