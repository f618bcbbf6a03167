package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.List;

import ai.sync.AiServiceState;
import app.category.MainCategoryAdapter;
import app.checkout.surcharge.SellingManager;
import app.config.AppState;
import app.config.CurrencyConfig;
import app.config.GlobalConfig;
import app.db.ProductDao;
import app.dialog.GroupProductAdapter;
import app.dialog.LongIdListener;
import app.dialog.PackageLabelPrintAdapter;
import app.dialog.PrintSettingPopup;
import app.dialog.SaleProductAdapter;
import app.sell.SellFragmentHelper;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.ProductOperationEvent;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.valririo_pos_android_new.activity.aiCloud.fresh.AiFreshDetectView;
import cn.valririo.www.valririo_pos_android_new.activity.main.menu.MenuActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.product_detail.ProductDetailFragmentNew;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCustomer;
import dialog.SellDialogs;
import panel.SellPanel;

/**
 * The till's sell screen: the categories and the product grid (a tap adds the product through
 * MainActivity), the sale's lines with their delete keys, the totals and the pay key. Function modes
 * (stock-in, check, discard, labels ...) list AppState.sellingManager.funProducts instead of the sale.
 */
public class MainSellFragment extends BaseFragment {

    /** Columns of the product grid. */
    public static int columnCount = 4;
    /** Columns of the category grid (category_gv's numColumns). */
    public static int categorySpanCount = 4;

    public final String tag = logTag;

    /** The sale's lines and totals; marked dirty when the sale changes and redrawn by refresh. */
    public SellPanel salePanel;
    /** The totals and pay key; ready when the totals shown are current. */
    public SellPanel checkoutPanel;

    GroupProductAdapter saleAdapter;
    SaleProductAdapter funModeAdapter;
    SaleProductAdapter orderAdapter;
    SaleProductAdapter labelAdapter;
    AiFreshDetectView aiDetectView;
    View deliveryView;
    ProductGridView productListView;
    View currentListView;
    TextView amountTv;
    Button fun1Btn;
    int totalCount;

    private TextView modeTv;
    private TextView customerTv;
    private TextView msgBadgeTv;
    private ListView saleLs;
    private Button checkOutBtn;
    private GridView categoryGv;
    private ProductCursorAdapter productAdapter;
    private Cursor productCursor;
    private List<SdkCategoryOption> categoryOptions;
    private long categoryUid = -999L;
    private final ItemDelListener itemDelListener = new ItemDelListener(this);
    private boolean dayCategory;
    private boolean flowSyncHint;

    public static MainSellFragment newInstance() {
        return newInstance(1);
    }

    public static MainSellFragment newInstance(int mode) {
        MainSellFragment fragment = new MainSellFragment();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_sell, container, false);
        modeTv = view.findViewById(R.id.mode_tv);
        customerTv = view.findViewById(R.id.customer_tv);
        msgBadgeTv = view.findViewById(R.id.msg_badge_tv);
        saleLs = view.findViewById(R.id.sale_ls);
        saleLs.setEmptyView(view.findViewById(R.id.empty_tv));
        amountTv = view.findViewById(R.id.amount_tv);
        fun1Btn = view.findViewById(R.id.fun1_btn);
        checkOutBtn = view.findViewById(R.id.check_out_btn);
        categoryGv = view.findViewById(R.id.category_gv);
        productListView = view.findViewById(R.id.product_rv);
        currentListView = productListView;
        salePanel = new SellPanel(saleLs, this::refreshSaleLines);
        checkoutPanel = new SellPanel(view.findViewById(R.id.checkout_ll), this::refreshTotals);

        // A tap picks the line (the +1/-1 keys work on it); a tap on the line picked opens its editor.
        modeTv.setOnClickListener(v -> {
            if (AppState.sellingManager.sellMode == 10) {
                new PrintSettingPopup(mainActivity()).show(modeTv);
            }
        });
        saleLs.setOnItemClickListener((parent, v, position, id) -> {
            if (position == selectedPosition) {
                selectItem(position);
            } else {
                selectedPosition = position;
                saleLs.setItemChecked(position, true);
            }
        });
        // The sale's member line: the member's page, else finding a member for the sale (MainActivity's member key, 9).
        customerTv.setOnClickListener(v -> {
            SdkCustomer customer = AppState.sellingManager.sellingData.customer;
            if (customer != null) {
                SellDialogs.showCustomerInfo(mainActivity(), customer);
            } else {
                SellDialogs.showCustomerSearch(mainActivity());
            }
        });
        checkOutBtn.setOnClickListener(v -> mainActivity().checkout2());
        // a function mode's key: MainActivity.checkout submits its list by mode, or says it is empty
        fun1Btn.setOnClickListener(v -> mainActivity().checkout2());
        view.findViewById(R.id.search_btn).setOnClickListener(v -> pushChildFragment(
                DeviceUtil.isWeightingEnabled() || AiServiceState.isFreshEnabled()
                        ? WeightSearchFragment.newInstance(AiServiceState.isFreshEnabled(), false) : SearchFragment.newInstance()));
        // The function menu hands the entry picked back to MainActivity (request 6009 -> handleMenuAction).
        view.findViewById(R.id.menu_btn).setOnClickListener(v ->
                requireActivity().startActivityForResult(new Intent(requireActivity(), MenuActivity.class), 6009));
        // 无码商品: an item not in the catalogue, price typed in (MainActivity asks authorisation where set).
        view.findViewById(R.id.no_code_btn).setOnClickListener(v -> mainActivity().authorizeThenConfirm());
        view.findViewById(R.id.last_ticket_info_rl).setOnClickListener(v -> SellFragmentHelper.reprintLastTicket(this));

        productListView.setLayoutManager(new GridLayoutManager(getActivity(), columnCount));
        categoryGv.setOnItemClickListener((parent, v, position, id) -> selectCategory(position));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        switchMode(requireArguments().getInt("mode", 1));
        refreshCategory(false, null);
    }

    private MainActivity mainActivity() {
        return (MainActivity) requireActivity();
    }

    /** The sale changed (SellingManager's SaleEvent 4): its lines and totals are drawn again. */
    /** A grid tap: into the sale, or in a function mode to MainActivity's step for that mode. */
    private void pickProduct(long id) {
        if (SellingManager.isSellableMode()) {
            mainActivity().onProductGridClickByUid(id);
        } else {
            mainActivity().prepareAddProduct(SellingManager.findProductByUid(id), false);
        }
    }

    /**
     * A function mode's pick (its quantity set where the mode asks for it) goes on the list: over its line, else
     * added; the package label (10) holds one product, printed once unless its count is set.
     */
    @Subscribe
    public void onProductSelected(ProductSelectedEvent event) {
        if (event.getType() != 1 || SellingManager.isSellableMode() || !isActive()) {
            return;
        }
        List<Product> products = AppState.sellingManager.funProducts;
        Product product = event.getProduct();
        if (AppState.sellingManager.sellMode == 10) {
            if (product.getPrintCnt() < 1) {
                product.setPrintCnt(1);
            }
            products.clear();
            products.add(product);
        } else if (event.getPosition() > -1 && event.getPosition() < products.size()) {
            products.set(event.getPosition(), product);
        } else {
            products.add(product);
        }
        refreshSaleList(tag + " picked");
    }

    @Subscribe
    public void onSaleEvent(SaleEvent event) {
        if (event.getType() == 4 && isActive()) {
            getActivity().runOnUiThread(() -> refreshSaleList(tag + " sale"));
        } else if (event.getType() == 5 && isActive()) {
            // a stock flow in or out went through
            finishStockJob();
        }
    }

    /** The product request list's "new request" (MainActivity opens it from here, 12350): the list takes the request's products. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12350 && resultCode == android.app.Activity.RESULT_OK) {
            switchMode(5);
        }
    }

    /** A stock job went through (MainActivity: count 1, product request 2, discard 4, result 1). */
    @Subscribe
    public void onProductOperation(ProductOperationEvent event) {
        if (event.getResult() == 1 && isActive()) {
            finishStockJob();
        }
    }

    /** The function mode's list was sent: it is emptied and the screen sells again. */
    private void finishStockJob() {
        AppState.sellingManager.funProducts.clear();
        switchMode(1);
    }

    // ---- categories and products ----

    private void selectCategory(int position) {
        if (categoryOptions == null || position < 0 || position >= categoryOptions.size()) {
            return;
        }
        ((MainCategoryAdapter) categoryGv.getAdapter()).setSelectedPosition(position);
        SdkCategory category = categoryOptions.get(position).getSdkCategory();
        categoryUid = category == null ? -999L : category.getUid();
        reloadProducts();
    }

    /** Loads the categories again and selects the given one (or the first: all products). */
    public void refreshCategory(boolean keepProducts, SdkCategory category) {
        categoryOptions = SellFragmentHelper.loadCategoryOptions();
        categoryGv.setAdapter(new MainCategoryAdapter(requireActivity(), categoryOptions));
        int position = 0;
        if (category != null) {
            for (int i = 0; i < categoryOptions.size(); i++) {
                SdkCategory c = categoryOptions.get(i).getSdkCategory();
                if (c != null && c.getUid() == category.getUid()) {
                    position = i;
                }
            }
        }
        selectCategory(position);
    }

    /** The product grid of the selected category, read again from the product table. */
    public void reloadProducts() {
        Cursor cursor = ProductDao.getInstance().queryCategoryCursor(categoryUid);
        AppState.displayProducts = SellFragmentHelper.loadProductPage(cursor, 0, Integer.MAX_VALUE);
        productAdapter = new ProductCursorAdapter(requireActivity(), cursor, GlobalConfig.productShowType, productListener, false);
        productListView.setAdapter(productAdapter);
        if (productCursor != null && productCursor != cursor) {
            productCursor.close();
        }
        productCursor = cursor;
    }

    private final LongIdListener productListener = new LongIdListener() {
        @Override
        public void onItemAdded(long id) {
            mainActivity().go2AdjustProductPriceByUid(id);
        }

        @Override
        public void onItemChanged(long id) {
            pickProduct(id);
        }

        @Override
        public void onItemRemoved(long id) {
            pickProduct(id);
        }

        @Override
        public void onReset() {
        }
    };

    /** The product grid and the message badge drawn again (the till calls it after the message counts change). */
    public void refreshProducts() {
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
        refreshMessageBadge();
    }

    public void refreshStock() {
        refreshProducts();
    }

    public void refreshPrices() {
        reloadProducts();
    }

    public void refreshData() {
        refreshCategory(true, null);
    }

    /** A product's stock as the stock sync reported it. */
    public void applyStock(long productUid, BigDecimal stock) {
        if (productAdapter != null) {
            productAdapter.putStockOverride(productUid, stock);
            productAdapter.notifyDataSetChanged();
        }
    }

    public void checkProducts() {
        reloadProducts();
    }

    // ---- the sale ----

    /** The row of the sale list that is selected (-1: none). */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** Opens the line's detail (quantity, price, discount). */
    public void selectItem(int position) {
        if (position < 0 || position >= AppState.sellingManager.groupProducts.size()) {
            return;
        }
        selectedPosition = position;
        Product product = AppState.sellingManager.groupProducts.get(position).getMainProduct();
        if (product != null) {
            getBaseActivity().showFragment(ProductDetailFragmentNew.newInstance(product, AppState.sellingManager.sellingData.products.indexOf(product)), false);
        }
    }

    public void plusQty() {
        mainActivity().addFocusedProduct();
    }

    public void minusQty() {
        mainActivity().subtractFocusedProduct();
    }

    /** The lines of the sale (or of the function mode's list) and the totals, drawn again. */
    public void refreshSaleList(String reason) {
        salePanel.setDirty(true);
        salePanel.refresh();
        checkoutPanel.setDirty(true);
        checkoutPanel.refresh();
    }

    public void refreshSellList() {
        refreshSaleList(tag + " refreshSellList");
    }

    public void refreshSellList(boolean clearSelection, String reason) {
        if (clearSelection) {
            selectedPosition = -1;
        }
        refreshSaleList(reason);
    }

    private void refreshSaleLines() {
        if (SellingManager.isSellableMode()) {
            saleAdapter = new GroupProductAdapter(requireActivity());
            saleAdapter.setListener(itemDelListener);
            saleLs.setAdapter(saleAdapter);
            if (selectedPosition >= saleAdapter.getCount()) {
                selectedPosition = saleAdapter.getCount() - 1;
            }
            if (saleAdapter.getCount() > 0) {
                saleLs.setSelection(saleAdapter.getCount() - 1);
            }
        } else if (AppState.sellingManager.sellMode == 10) {
            saleLs.setAdapter(new PackageLabelPrintAdapter(requireActivity()));
        } else {
            funModeAdapter = new SaleProductAdapter(requireActivity(), AppState.sellingManager.funProducts);
            funModeAdapter.setListener(itemDelListener);
            orderAdapter = funModeAdapter;
            labelAdapter = funModeAdapter;
            saleLs.setAdapter(funModeAdapter);
        }
    }

    private void refreshTotals() {
        if (SellingManager.isSellableMode()) {
            BigDecimal qty = AppState.sellingManager.sellingData.totalQuantity;
            BigDecimal amount = AppState.sellingManager.getNetPayable();
            amountTv.setText(getString(R.string.sell_total_info, DecimalUtil.formatQty(qty == null ? BigDecimal.ZERO : qty),
                    CurrencyConfig.symbol + DecimalUtil.formatMoney(amount)));
            checkOutBtn.setText(getString(R.string.sell_pay_key, CurrencyConfig.symbol + DecimalUtil.formatMoney(amount)));
            checkOutBtn.setVisibility(View.VISIBLE);
            fun1Btn.setVisibility(View.GONE);
            if (AppState.sellingManager.sellingData.products.isEmpty()) {
                SellFragmentHelper.showLastTicketInfo(this);
            } else {
                SellFragmentHelper.hideLastTicketInfo(this);
            }
        } else {
            updateSubtotal();
            checkOutBtn.setVisibility(View.GONE);
            fun1Btn.setVisibility(View.VISIBLE);
        }
    }

    /** The function mode's count and quantity; its key submits the list, or with none says so as ItemDelListener does. */
    void updateSubtotal() {
        List<Product> products = AppState.sellingManager.funProducts;
        totalCount = products.size();
        amountTv.setText(getString(R.string.subtotal_info, products.size(), DecimalUtil.format(AppState.sellingManager.sumFunQty())));
        int mode = AppState.sellingManager.sellMode;
        fun1Btn.setText(!products.isEmpty() ? R.string.commit
                : mode == 3 ? (AppState.sellingManager.zeroCheck ? R.string.check_zero_car_empty : R.string.check_car_empty)
                : mode == 7 ? R.string.discard_car_empty : mode == 8 ? R.string.label_car_empty
                : mode == 4 || mode == 5 || mode == 9 ? R.string.flow_car_empty : R.string.car_empty);
    }

    /** The delivery line of the AI scale's sale (not on this till's screen). */
    void updateDelivery(boolean show) {
        if (deliveryView != null) {
            deliveryView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void refreshPanels() {
        refreshSaleList(tag + " refreshPanels");
    }

    public void refreshView() {
        refreshSaleList(tag + " refreshView");
        bindCustomer(AppState.sellingManager.sellingData.customer);
    }

    /** Drawn again after a change of the given kind (1 customer, 2 discount, 6 a hung order taken up). */
    public void refreshView(int type) {
        refreshView();
    }

    public void refresh(int type) {
        refreshView();
    }

    /** A table/mark number and its people were set for the sale. */
    public void refresh(String markNo, String people) {
        refreshView();
    }

    public void refreshAfterCancel() {
        refreshView();
    }

    public void refreshPayState(boolean paying, String message) {
        refreshView();
    }

    public void onHangResult(String tag) {
        refreshView();
    }

    /** Empties the sale (or the function mode's list). */
    public void clearSale() {
        if (SellingManager.isSellableMode()) {
            AppState.sellingManager.clearSale();
        } else {
            AppState.sellingManager.funProducts.clear();
        }
        selectedPosition = -1;
        refreshView();
    }

    public void resetSell() {
        resetSell(tag + " resetSell");
    }

    /** A new sale after the last one was hung, paid or given up (MainActivity.resetSellState): the sale is emptied. */
    public void resetSell(String reason) {
        clearSale();
    }

    public void resetSellViews() {
        selectedPosition = -1;
    }

    public void bindCustomer(SdkCustomer customer) {
        showCustomer(customerTv, customer);
    }

    /** The customer line of the sell and search screens: the sale's member, or that there is none. */
    static void showCustomer(TextView customerTv, SdkCustomer customer) {
        if (customer == null) {
            customerTv.setText(R.string.sell_no_customer);
        } else {
            customerTv.setText(customerTv.getContext().getString(R.string.sell_customer_info, customer.getName(), customer.getNumber()));
        }
    }

    public void updateCustomer(SdkCustomer customer) {
        bindCustomer(customer);
        refreshSaleList(tag + " customer");
    }

    // ---- modes ----

    /** Sale (1), return (2) or a function mode (stock-in, check, discard, labels ...). */
    public void switchMode(int mode) {
        showSellMode(modeTv, mode);
        selectedPosition = -1;
        refreshView();
    }

    /** Puts the sale in the mode and shows it on the mode line of the sell and search screens. */
    static void showSellMode(TextView modeTv, int mode) {
        AppState.sellingManager.sellMode = mode;
        if (mode == 1) {
            modeTv.setText(R.string.sell_mode_sale);
        } else if (mode == 2) {
            modeTv.setText(R.string.sell_mode_return);
        } else {
            modeTv.setText(modeTv.getContext().getString(R.string.sell_mode_function, mode));
        }
    }

    public void selectMode(int mode) {
        switchMode(mode);
    }

    public void showMode(int mode) {
        switchMode(mode);
    }

    public void setSellMode(int workMode) {
        refreshView();
    }

    /** Day-category selling on or off: the categories are read again. */
    public void setFlag(boolean dayCategory) {
        this.dayCategory = dayCategory;
        refreshCategory(true, null);
    }

    public void refreshFlowProducts() {
        refreshSaleList(tag + " flow");
    }

    public void refreshCheckProducts() {
        refreshSaleList(tag + " check");
    }

    public void showFlowSyncHint() {
        flowSyncHint = true;
        showToast(R.string.sell_flow_sync_hint);
    }

    /** The message centre's count (MessageReminder.getTotalMessageCount) on the sell screen's badge; called off the main thread too. */
    public void refreshMessageBadge() {
        if (msgBadgeTv != null) {
            msgBadgeTv.post(() -> {
                int count = message.MessageReminder.getTotalMessageCount();
                msgBadgeTv.setText(String.valueOf(count));
                msgBadgeTv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            });
        }
    }

    public void refreshSelfOrderBadge() {
    }

    public void applyLastAdjust() {
        reloadProducts();
    }

    public void dismissPopups() {
        if (childFragment != null && isAdded()) {
            getChildFragmentManager().popBackStackImmediate();
            childFragment = null;
        }
    }

    public void onHostResumed() {
        refreshView();
    }

    /**
     * The end of a typed or scanned code ('\n'): 2 while a pop-up of this screen takes the input (the
     * code is not searched), else 0.
     */
    public int appendInputChar(char c) {
        return childFragment != null ? 2 : 0;
    }
}
