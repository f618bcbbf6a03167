/*
 * Builds a single-choice ListView from two parallel resource arrays: names are shown and codes are
 * matched by position. The row whose code equals the given selection, or the current GlobalConfig
 * language, starts checked. A tap passes that row's code to choose, which in mode 0 stores it as
 * the device language first, then closes the popup and sets the result in every mode.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.config.GlobalConfig;
import app.hang.DeviceSettings;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * Language choice (MainActivity menu 19): the languages the till runs in, the selected one checked.
 * Mode 0 switches the till's language (saved on the device); every mode hands the picked code
 * ("language") to the result listener.
 */
public class PopLanguageChooseFragment extends BaseFragment {

    private final int mode;
    private final String selected;

    public PopLanguageChooseFragment(int mode, String selected) {
        this.mode = mode;
        this.selected = selected;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String[] codes = getResources().getStringArray(R.array.language_codes);
        // A null selection falls back to the language in use. Matching is case-insensitive, so a
        // selection of "EN" checks the row whose code is "en".
        String current = selected != null ? selected : GlobalConfig.language;
        ListView listView = new ListView(inflater.getContext());
        listView.setId(R.id.list_view);
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.language_names)));
        // The name and code arrays must stay in the same order, because row i of the names is
        // taken to be codes[i]. If no code matches, no row is checked.
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equalsIgnoreCase(current)) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener((parent, view, position, id) -> choose(codes[position]));
        rootView = listView;
        return rootView;
    }

    private void choose(String code) {
        // Any other mode only reports the code and leaves the device's language setting and
        // GlobalConfig.language untouched.
        if (mode == 0) {
            DeviceSettings.setLanguage(code);
            GlobalConfig.language = code;
        }
        closePopup();
        setResult(Activity.RESULT_OK, new Intent().putExtra("language", code));
    }
}
