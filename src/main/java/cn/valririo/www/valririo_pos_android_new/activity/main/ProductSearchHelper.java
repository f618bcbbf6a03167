package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.database.Cursor;
import android.widget.EditText;

import app.checkout.surcharge.SellingManager;
import app.db.ProductDao;
import cn.valririo.www.util.GlobalCache;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;

/**
 * The product search behind a search field: the on-screen keys type into the field, a search finds
 * the enabled products whose name, pinyin or barcode holds the keyword (a code typed fast, as a
 * scanner types, only the products with that barcode) and hands the cursor to the listener; an
 * empty keyword hands on null (no search ran).
 */
public class ProductSearchHelper {

    public interface OnSearchResultListener {
        void onSearchResult(String keyword, Cursor cursor);
    }

    private final EditText keywordEt;
    private final OnSearchResultListener listener;
    private boolean rapidInput;
    private boolean weightOnly;
    /** Promotion combos are sold on this till (the list's rows may be combo groups). */
    private boolean comboMode;
    /** Which products a search looks in (0: all enabled products). */
    private int searchScope;

    public ProductSearchHelper(BaseActivity activity, EditText keywordEt, OnSearchResultListener listener, boolean unused) {
        this.keywordEt = keywordEt;
        this.listener = listener;
    }

    public void setRapidInput(boolean rapidInput) {
        this.rapidInput = rapidInput;
    }

    /** Only weighed products are found. */
    public void setWeightOnly(boolean weightOnly) {
        this.weightOnly = weightOnly;
    }

    public void setComboMode(boolean comboMode) {
        this.comboMode = comboMode;
    }

    /** 1: a hardware keyboard types into the field, so focusing it raises no soft keyboard. */
    public void setInputMode(int inputMode) {
        keywordEt.setShowSoftInputOnFocus(inputMode != 1);
    }

    public void setSearchScope(int searchScope) {
        this.searchScope = searchScope;
    }

    /** Searches the field's text. */
    public void searchInput(boolean unused) {
        search(unused, keywordEt.getText().toString());
    }

    public void search(boolean unused, String keyword) {
        String text = keyword == null ? "" : keyword.trim();
        if (text.isEmpty()) {
            listener.onSearchResult(text, null);
            return;
        }
        SellingManager.searchActive = true;
        Cursor cursor;
        try {
            cursor = ProductDao.getInstance().searchCursor(text, rapidInput, weightOnly, searchScope);
            if (comboMode) {
                // the combo groups of that name come first (their rows hold comboName)
                cursor = new android.database.MergeCursor(new Cursor[]{
                        app.db.ComboGroupRepository.getInstance().searchCursor(text), cursor});
            }
        } finally {
            SellingManager.searchActive = false;
        }
        if (cursor.getCount() > 0) {
            GlobalCache.add(text);
        }
        listener.onSearchResult(text, cursor);
    }

    /** Types the text at the end of the field. */
    public void input(String text) {
        keywordEt.append(text);
    }

    /** Deletes the field's last character. */
    public void deleteLast() {
        int length = keywordEt.length();
        if (length > 0) {
            keywordEt.getText().delete(length - 1, length);
        }
    }

    /** Empties the field; no search runs, the listener hears null. */
    public void clear() {
        if (keywordEt.length() > 0) {
            keywordEt.setText("");
        }
        rapidInput = false;
        listener.onSearchResult("", null);
    }
}
