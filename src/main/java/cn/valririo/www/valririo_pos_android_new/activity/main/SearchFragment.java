/*
 * Runs a product search over the sell screen and lists the matches as name plus barcode. A tapped
 * match goes to MainActivity by its uid. A search runs from the search button or from the
 * keyboard's done, search or Enter key, and each run rebuilds the results list that row taps index
 * into. reset empties it from outside. close detaches this fragment from its parent's
 * childFragment and pops the back stack.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.db.ProductDao;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkProduct;

/**
 * The sell screen's product search, shown over it: the products whose name, pinyin or barcode hold the
 * typed text; a tap adds one to the sale (as a tap on the product grid does).
 */
public class SearchFragment extends BaseFragment {

    private EditText searchEt;
    private ListView resultLs;
    /**
     * Kept in step with the adapter rows: row i shows results.get(i), so the tap handler finds the
     * product by position alone.
     */
    private final List<SdkProduct> results = new ArrayList<>();

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // A clickable root takes the taps itself, so they do not fall through to the sell screen
        // underneath.
        view.setClickable(true);
        searchEt = view.findViewById(R.id.search_et);
        resultLs = view.findViewById(R.id.result_ls);
        view.findViewById(R.id.search_btn).setOnClickListener(v -> search());
        view.findViewById(R.id.close_btn).setOnClickListener(v -> close());
        searchEt.setOnEditorActionListener((v, actionId, event) -> {
            // A hardware Enter arrives as a KeyEvent with no IME action. Only ACTION_DOWN is
            // accepted, so one press searches once rather than on both down and up. Returning true
            // consumes the event.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                search();
                return true;
            }
            return false;
        });
        resultLs.setOnItemClickListener((parent, v, position, id) ->
                ((MainActivity) requireActivity()).onProductGridClickByUid(results.get(position).getUid()));
        return view;
    }

    private void search() {
        String keyword = searchEt.getText().toString().trim();
        results.clear();
        // An empty keyword clears the list without a query. Otherwise the DAO searches with rapid
        // input and weight-only off and scope 0, and readProducts turns that cursor into products.
        if (!keyword.isEmpty()) {
            results.addAll(ProductDao.getInstance().readProducts(ProductDao.getInstance().searchCursor(keyword, false, false, 0), true));
        }
        List<String> names = new ArrayList<>();
        for (SdkProduct product : results) {
            names.add(product.getName() + "  " + product.getBarcode());
        }
        // A new adapter on every run. The names were built in the same order as results, so the
        // row positions match.
        resultLs.setAdapter(new ArrayAdapter<>(requireActivity(), android.R.layout.simple_list_item_1, names));
        // The toast fires only when a real keyword found nothing, not after an empty search.
        if (!keyword.isEmpty() && results.isEmpty()) {
            showToast(getString(R.string.sell_search_none, keyword));
        }
    }

    /** Empties the search (the till's state was reset). */
    public void reset() {
        // searchEt is null until onCreateView has run, so a reset before the view exists does
        // nothing.
        if (searchEt != null) {
            searchEt.setText("");
            results.clear();
            resultLs.setAdapter(null);
        }
    }

    private void close() {
        Fragment parent = getParentFragment();
        // The parent's childFragment reference is cleared before the pop, so the parent no longer
        // points at this fragment once it is gone.
        if (parent instanceof BaseFragment) {
            ((BaseFragment) parent).childFragment = null;
        }
        getParentFragmentManager().popBackStack();
    }
}
