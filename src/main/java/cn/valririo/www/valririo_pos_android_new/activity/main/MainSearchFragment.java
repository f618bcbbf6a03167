/*
 * Keeps the sale list and the product search side by side on one screen. Typed text is matched
 * through ProductDao into results, and each result is shown as its name and price. A result row,
 * or Enter when there is exactly one match, hands the product to MainActivity. refreshView redraws
 * the left list from AppState.sellingManager and draws the totals from it. In sellable modes that
 * list is the sale; in function modes it is funProducts, which onProductSelected fills. Most of
 * the public refresh and reload methods call one of these two paths.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.checkout.surcharge.SellingManager;
import app.config.AppState;
import app.config.CurrencyConfig;
import app.db.ProductDao;
import app.dialog.SaleListAdapter;
import app.dialog.SearchFlowProductAdapter;
import app.dialog.SearchSaleProductAdapter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;

/**
 * The till's search layout (GlobalConfig.searchLayout): the sale's lines and totals beside a product
 * search by barcode, name or pinyin; a tap on a result, or enter, adds the product to the sale.
 */
public class MainSearchFragment extends BaseFragment {

    private TextView modeTv;
    private TextView customerTv;
    private ListView saleLs;
    private TextView amountTv;
    private Button checkOutBtn;
    private EditText searchEt;
    private ListView resultLs;
    /**
     * Holds the rows of resultLs in the same order, so a row's position indexes straight into this
     * list.
     */
    private final List<SdkProduct> results = new ArrayList<>();
    /**
     * Stored by setSearchMode; no code in this class reads it.
     */
    private int searchMode;

    public static MainSearchFragment newInstance() {
        return newInstance(1);
    }

    public static MainSearchFragment newInstance(int mode) {
        MainSearchFragment fragment = new MainSearchFragment();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_search, container, false);
        // A clickable root consumes taps, so they don't fall through to views behind this
        // fragment.
        view.setClickable(true);
        modeTv = view.findViewById(R.id.mode_tv);
        customerTv = view.findViewById(R.id.customer_tv);
        saleLs = view.findViewById(R.id.sale_ls);
        amountTv = view.findViewById(R.id.amount_tv);
        checkOutBtn = view.findViewById(R.id.check_out_btn);
        searchEt = view.findViewById(R.id.search_et);
        resultLs = view.findViewById(R.id.result_ls);
        view.findViewById(R.id.search_btn).setOnClickListener(v -> reloadSearch());
        checkOutBtn.setOnClickListener(v -> ((MainActivity) requireActivity()).goToPay());
        // A tap only records the row; getSelectedPosition reports it to the screen.
        saleLs.setOnItemClickListener((parent, v, position, id) -> selectedPosition = position);
        // The product is looked up again by uid through SellingManager rather than passing the
        // search row itself.
        resultLs.setOnItemClickListener((parent, v, position, id) -> ((MainActivity) requireActivity())
                .prepareAddProduct(SellingManager.findProductByUid(results.get(position).getUid()), false));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a "mode" argument the screen starts in mode 1, the same as the no-argument
        // newInstance.
        switchMode(requireArguments().getInt("mode", 1));
    }

    @Subscribe
    public void onSaleEvent(SaleEvent event) {
        if (event.getType() == 4 && isActive()) {
            // Otto delivers events on the posting thread, so the redraw is moved onto the UI
            // thread.
            getActivity().runOnUiThread(this::refreshView);
        }
    }

    /** A function mode's pick, its quantity typed in the input pop-up, goes on the list: over its line, else added. */
    @Subscribe
    public void onProductSelected(ProductSelectedEvent event) {
        // Only picks of type 1 made in a function mode are handled, and only while this fragment
        // is active.
        if (event.getType() != 1 || SellingManager.isSellableMode() || !isActive()) {
            return;
        }
        List<Product> products = AppState.sellingManager.funProducts;
        // A valid position overwrites that line, and -1 or any out-of-range position appends. For
        // example, with 3 lines, position 1 replaces the second line and position 3 adds a fourth.
        if (event.getPosition() > -1 && event.getPosition() < products.size()) {
            products.set(event.getPosition(), event.getProduct());
        } else {
            products.add(event.getProduct());
        }
        refreshView();
    }

    /** The results of the text in the search field. */
    public void reloadSearch() {
        String keyword = searchEt.getText().toString().trim();
        // An empty keyword still clears the old results and leaves the list empty, with no toast.
        results.clear();
        if (!keyword.isEmpty()) {
            results.addAll(ProductDao.getInstance().readProducts(ProductDao.getInstance().searchCursor(keyword, false, false, 0), true));
        }
        List<String> names = new ArrayList<>();
        for (SdkProduct product : results) {
            // Each row reads as the name, two spaces, then the currency symbol and the sell price.
            names.add(product.getName() + "  " + CurrencyConfig.symbol + DecimalUtil.formatMoney(product.getSellPrice()));
        }
        resultLs.setAdapter(new ArrayAdapter<>(requireActivity(), android.R.layout.simple_list_item_1, names));
        if (!keyword.isEmpty() && results.isEmpty()) {
            showToast(getString(R.string.sell_search_none, keyword));
        }
    }

    /** Enter in the search field: the only result goes into the sale, several are listed. */
    public void onKeyboardEnter() {
        reloadSearch();
        // Zero or several matches leave the text in the field. Only a single match is added and
        // the field cleared.
        if (results.size() == 1) {
            ((MainActivity) requireActivity()).onProductGridClickByUid(results.get(0).getUid());
            searchEt.setText("");
        }
    }

    public void onScannerEnter() {
        onKeyboardEnter();
    }

    /** The end of a typed or scanned code ('\n'): 2 while a pop-up of this screen takes the input (the code is not searched), else 0. */
    public int appendInputChar(char c) {
        // The character itself is not looked at; only whether a child pop-up is open decides the
        // result.
        return childFragment != null ? 2 : 0;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** The sale's lines, or in a function mode its list: stock-in (9) with supplier and prices, the others with quantity keys. */
    public void refreshView() {
        if (SellingManager.isSellableMode()) {
            SaleListAdapter adapter = new SaleListAdapter(requireActivity());
            // In the sale, a line's delete key removes it by its position from the selling
            // manager.
            adapter.setListener(position -> AppState.sellingManager.removeAt(position));
            saleLs.setAdapter(adapter);
        } else if (AppState.sellingManager.sellMode == 9) {
            saleLs.setAdapter(new SearchFlowProductAdapter(requireActivity(), AppState.sellingManager.funProducts));
        } else {
            saleLs.setAdapter(new SearchSaleProductAdapter(requireActivity(), AppState.sellingManager.funProducts));
        }
        // A null total quantity is shown as zero; the amount is the net payable.
        BigDecimal qty = AppState.sellingManager.sellingData.totalQuantity;
        BigDecimal amount = AppState.sellingManager.getNetPayable();
        amountTv.setText(getString(R.string.sell_total_info, DecimalUtil.formatQty(qty == null ? BigDecimal.ZERO : qty),
                CurrencyConfig.symbol + DecimalUtil.formatMoney(amount)));
        checkOutBtn.setText(getString(R.string.sell_pay_key, CurrencyConfig.symbol + DecimalUtil.formatMoney(amount)));
        // The pay key appears only in sellable modes, since function modes have nothing to pay.
        checkOutBtn.setVisibility(SellingManager.isSellableMode() ? View.VISIBLE : View.GONE);
        bindCustomerSearch(AppState.sellingManager.sellingData.customer);
    }

    /**
     * These overloads drop their arguments and redraw everything.
     */
    public void refreshView(int type) {
        refreshView();
    }

    public void refresh(int type) {
        refreshView();
    }

    public void refresh(String markNo, String people) {
        refreshView();
    }

    public void bindCustomerSearch(SdkCustomer customer) {
        MainSellFragment.showCustomer(customerTv, customer);
    }

    public void updateCustomer(SdkCustomer customer) {
        bindCustomerSearch(customer);
    }

    public void switchMode(int mode) {
        MainSellFragment.showSellMode(modeTv, mode);
        // Switching mode changes the list underneath, so the old row selection is cleared.
        selectedPosition = -1;
        refreshView();
    }

    public void selectMode(int mode) {
        switchMode(mode);
    }

    public void setSearchMode(int mode) {
        searchMode = mode;
    }

    /**
     * Only the search side is reset; the sale list stays as drawn until the next refreshView.
     */
    public void resetSearchViews() {
        searchEt.setText("");
        results.clear();
        resultLs.setAdapter(null);
        selectedPosition = -1;
    }

    public void resetSell(String reason) {
        resetSearchViews();
        refreshView();
    }

    public void onHangResult(String tag) {
        refreshView();
    }

    /**
     * Runs the search again with the current text, then redraws the sale list and totals.
     */
    public void reload() {
        reloadSearch();
        refreshView();
    }

    public void refreshResults() {
        reloadSearch();
    }

    public void refreshProducts() {
        reloadSearch();
    }

    public void refreshStock() {
        reloadSearch();
    }

    public void refreshSearchList() {
        refreshView();
    }

    public void refreshCheckProducts() {
        refreshView();
    }

    public void refreshCheckState() {
        refreshView();
    }

    /**
     * The search layout has no message badge, so this does nothing.
     */
    public void refreshMessageBadge() {
    }
}
