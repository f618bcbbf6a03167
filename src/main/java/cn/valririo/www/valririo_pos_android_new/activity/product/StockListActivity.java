/*
 * Inflates the shared stock list layout, keeps its views in protected fields for subclasses, and
 * wires back to finish and the search button to onSearch. Subclasses call super.onCreate first,
 * then choose which optional parts to show and fill the list through showRows.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** The till's stock list screens: a title bar (back, title, one action), an optional search row and a list of text rows. */
public abstract class StockListActivity extends BaseActivity {

    /**
     * Set in onCreate; null until super.onCreate has run.
     */
    protected TextView titleTv;
    protected Button actionBtn;
    protected EditText searchEt;
    protected ListView listLv;
    protected TextView emptyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_list);
        titleTv = findViewById(R.id.title_tv);
        actionBtn = findViewById(R.id.action_btn);
        searchEt = findViewById(R.id.search_et);
        listLv = findViewById(R.id.list_lv);
        emptyTv = findViewById(R.id.empty_tv);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        // The keyword is trimmed before onSearch, which does nothing unless a subclass overrides
        // it.
        findViewById(R.id.search_btn).setOnClickListener(v -> onSearch(searchEt.getText().toString().trim()));
    }

    /** Shows the search row. */
    protected void showSearch(int hintRes) {
        findViewById(R.id.search_ll).setVisibility(View.VISIBLE);
        searchEt.setHint(hintRes);
    }

    /** Shows the action button. */
    protected void showAction(int textRes, View.OnClickListener listener) {
        actionBtn.setVisibility(View.VISIBLE);
        actionBtn.setText(textRes);
        actionBtn.setOnClickListener(listener);
    }

    protected void showRows(List<String> rows) {
        // Each call sets a new adapter, so the whole list is replaced rather than merged.
        listLv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // An empty list shows the empty-state text in place of rows.
        emptyTv.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    protected void onSearch(String keyword) {
    }
}
