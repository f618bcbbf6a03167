package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.config.GlobalConfig;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * The till's settings screen (MainActivity.goToSetting opens it with the extra "target", request 12349).
 * Its pages (SettingFragment) are shown over it with showFragment; back goes to the page on top, which
 * saves it or keeps it open while an entry is wrong, then closes it. The screen lists its pages and
 * has no toolbar, so the calls the pages make on opening change nothing.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView menu = new ListView(this);
        menu.setId(R.id.list_view);
        menu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.setting_pages)));
        menu.setOnItemClickListener((parent, view, position, id) -> showFragment(page(position)));
        setContentView(menu);
    }

    /** The page of the menu's entry at position (in the order of R.array.setting_pages). */
    private BaseFragment page(int position) {
        // What the mark-number bound and kitchen printer pages read; a value not given keeps the page's default.
        Bundle args = new Bundle();
        switch (position) {
            case 0:
                args.putString("key_markno_desc", "最大取餐号");
                return withArguments(new MarkNoSettingFragment(), args);
            case 1:
                MarkStartNumFragment start = MarkStartNumFragment.newInstance(GlobalConfig.startNumber);
                // The start number entered is the one the pay screen shows (PayFragment.updateStartNumber).
                start.setResultListener((code, data) -> GlobalConfig.startNumber = data.getStringExtra("start_num_value"));
                return start;
            case 2:
                return new MaxAmountErrorSetFragment();
            case 3:
                return LabelFormatFragment.newInstance();
            case 4:
                return new LabelOffsetSettingFragment();
            case 5:
                return withArguments(new KitchenPrinterInput(), args);
            default:
                return new AccountNew();
        }
    }

    private static BaseFragment withArguments(BaseFragment page, Bundle args) {
        page.setArguments(args);
        return page;
    }

    /** A page below a settings entry (label format and offsets, kitchen printer) opened. */
    public void onSubSettingOpened() {
    }

    /** A page with its own title (mark number bounds, amount limits) opened. */
    public void setupToolbar() {
    }
}
