/*
 * A quick product search screen for a weighing checkout. Keyword input from the on-screen
 * keyboard, a hardware key buffer or the soft keyboard goes to a ProductSearchHelper, whose
 * results return through onSearchResult and fill a product grid through bindProductCursor. When
 * the fresh AI feature is on, an AiFreshDetectView feeds camera detection results into the same
 * grid, and taps on those items go to secondaryCallback instead of primaryCallback. The fragment
 * holds one open productCursor at a time, and clearProductCursor hides the grid and closes it
 * before any replacement is adopted. onCreateView has to run before the search, keyboard or
 * detection paths, because it creates handler, both callbacks and searchController that they use.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.LongSparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CaseProductItemEvent;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.otto.WholesaleRetailSwitchEvent;
import cn.valririo.www.valririo_pos_android_new.activity.aiCloud.fresh.AiFreshDetectView;
import cn.valririo.www.valririo_pos_android_new.activity.aiCloud.fresh.AiFreshStudyFragment;
import cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning.AiLearningFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.AiAdFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.DispatchKeyEventEditText;
import cn.valririo.www.valririo_pos_android_new.view.ValririoCircleCheckBox;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.GlobalCache;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.view.NpaGridLayoutManager;
import cn.valririo.www.view.SoftKeyboardStateHelper;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionComboGroup;

import com.pospalai.bean.AiFreshTwoResult;
import com.pospalai.bean.response.FreshAiResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import ai.sync.AiServiceState;
import com.squareup.otto.Subscribe;
import app.config.AppState;
import app.config.GlobalConfig;
import app.db.AiFreshMappingDao;
import db.CategoryOptionDao;
import app.db.DbHelper;
import app.db.ProductDao;
import app.db.PromotionComboDao;
import app.dialog.LongIdListener;
import app.dialog.ProductEditDispatcher;
import logger.AppLogger;
import logging.AppLog;
import channel.PayChannelConfig;
import scan.ScanCodeHandler;
import app.hang.DeviceSettings;
import app.checkout.surcharge.SellingManager;

public class WeightSearchFragment extends BaseFragment {

    @BindView(R.id.close_ib)
    ImageView closeIb;
    @BindView(R.id.keyword_et)
    DispatchKeyEventEditText keywordEt;
    @BindView(R.id.search_type_rl)
    RelativeLayout searchTypeRl;
    @BindView(R.id.weight_product_cb)
    ValririoCircleCheckBox weightProductCb;
    @BindView(R.id.clear_iv)
    ImageView clear_iv;
    @BindView(R.id.key_del)
    ImageView keyDel;
    @BindView(R.id.keyboard_ib)
    ImageView keyboard_ib;
    @BindView(R.id.close_dv)
    View close_dv;
    @BindView(R.id.product_rv)
    RecyclerView productRv;
    @BindView(R.id.camera_ib)
    ImageView cameraIb;
    @BindView(R.id.camera_dv)
    View cameraDv;
    @BindView(R.id.quick_search_keyboard_ll)
    LinearLayout quick_search_keyboard_ll;
    @BindView(R.id.ai_mode_tv)
    TextView aiModeTv;
    @BindView(R.id.detect_ll)
    LinearLayout detectLl;
    @BindView(R.id.camera_show_cb)
    CheckBox camera_show_cb;
    @BindView(R.id.study_tv)
    TextView study_tv;

    /**
     * Mirrors the weight-only checkbox and the persisted DeviceSettings flag, and is passed to
     * searchController to narrow searches. It is a boxed value that stays null until onCreateView
     * reads the stored flag.
     */
    private Boolean weightChecked;
    /**
     * Static, so every instance shares it. Each onCreateView recomputes it as 3 or 4 from the
     * screen's aspect ratio before setupRecyclerView builds the grid.
     */
    public static int spanCount = 3;
    /**
     * The cursor currently behind the grid. onSearchResult, loadAllProducts and the detection
     * callback each close the previous cursor before replacing it. clearProductCursor closes it
     * but leaves the reference set.
     */
    private Cursor productCursor;
    /**
     * Exists only when comboMode is on and stays null otherwise, so every use is guarded by
     * comboMode. It is keyed by uid and handed to each new adapter, and primaryCallback looks taps
     * up in it to tell combo groups from plain products.
     */
    private LongSparseArray<SdkPromotionComboGroup> comboGroupMap;
    /**
     * Tap handler for grids built from keyword searches and the default product list. It is
     * created in onCreateView.
     */
    private LongIdListener primaryCallback;
    /**
     * Tap handler for grids built from detection results, picked when bindProductCursor is called
     * with addShoppCar true. It is assigned only when the detection view is first built, so it
     * stays null when detection is off.
     */
    private LongIdListener secondaryCallback;
    private ProductCursorAdapter productAdapter;
    /**
     * Read once when the fragment object is constructed, not on each view creation.
     */
    private boolean comboMode = DeviceUtil.isComboEnabled();
    private SoftKeyboardStateHelper keyboardHelper;
    /**
     * The edit text's own input type, saved before it is switched to TYPE_NULL. Tapping the field
     * restores it so the soft keyboard can open, and closing the keyboard sets TYPE_NULL again.
     */
    private int savedInputType = 0;
    private ProductSearchHelper searchController;
    /**
     * Created in onCreateView and nulled in onDestroyView. The key listener, the text watcher and
     * the detection callbacks treat null as the view being gone.
     */
    private Handler handler;
    private AiFreshDetectView detectView;
    /**
     * The latest detection response. It is attached to products picked from the detection grid and
     * is needed by the unbind path in secondaryCallback.
     */
    private FreshAiResponse freshResponse;
    /**
     * The keyword for the next searchRunnable run, set by the hardware key listener. When it is
     * null or empty the run reads the field text instead.
     */
    private String pendingKeyword;
    /**
     * Runs a search, either posted at once by the key listener or delayed 500 ms by the text
     * watcher. It hides and closes the current grid first, then searches and resets pendingKeyword
     * and rapidInput, so the next run starts from the field text and normal typing speed.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            clearProductCursor();
            if (StringUtil.isEmpty(pendingKeyword)) {
                pendingKeyword = keywordEt.getText().toString();
            }
            updateDetectKeyword(pendingKeyword);
            // rapidInput is applied to the controller only for this one search and then cleared
            // again, so later searches are not flagged as fast input.
            searchController.setRapidInput(rapidInput);
            searchController.search(false, pendingKeyword);
            pendingKeyword = null;
            rapidInput = false;
            searchController.setRapidInput(rapidInput);
        }
    };
    /**
     * True when the last two key-downs came less than keyIntervalMillis apart, as recorded by
     * recordKeyTime.
     */
    private boolean rapidInput = false;
    /**
     * Static, so the time carries across fragment instances. Zero means no key-down has been seen
     * yet.
     */
    private static long lastKeyTime;
    /**
     * The gap threshold in milliseconds. Key-downs at 1000 and 1030 ms give a gap of 30, which is
     * under 50, so rapidInput becomes true; key-downs at 1000 and 1080 ms give 80, so it becomes
     * false.
     */
    private static long keyIntervalMillis = 50;
    private DispatchKeyEventEditText.KeyResultListener keyListener;
    /**
     * The last seen GlobalConfig.productDisplayFlag. onResume redraws the grid only when the
     * current flag differs from it.
     */
    private boolean wasEnabled;
    /**
     * Set when a search is explicitly submitted, by the OK key or the hardware key listener. When
     * that search returns exactly one row, onSearchResult selects the row without a tap. It is
     * cleared after every result.
     */
    private boolean pendingSearch = false;
    private AiDoneListener aiDoneListener;
    /**
     * Overwritten in onCreateView from the "loadAiPart" argument. initAiPart reads it to decide
     * whether to build the detection area.
     */
    private boolean loadAiPart = false;
    private boolean hideCloseBtn = false;
    public CloseCallback closeCallback;
    /**
     * The sell mode used for the last full list reload. onSearchResult compares it with the
     * current mode to decide whether an empty search must reload the list.
     */
    private int searchType = 1;

    /**
     * Public no-argument constructor as Android needs for fragment recreation; callers pass
     * options through newInstance arguments.
     */
    public WeightSearchFragment() {
        fragmentSizeType = 1;
    }

    /**
     * Tap path for detection-grid items. Taps are dropped while the fragment is inactive or the
     * selling manager is locked. The product gets the current detection response attached; when
     * packages are enabled and it has packages it goes through handleProductSelect, otherwise
     * straight to MainActivity.prepareAddProduct. An unknown uid only shows a toast.
     */
    private void onProductClickByUid(long uid) {
        if (!isActive) {
            return;
        }

        AppLog.info("productGridClickByUid uid = " + uid);

        if (AppState.sellingManager.isLocked()) {
            return;
        }

        Product product = SellingManager.createProductByUid(uid);

        if (product != null) {
            // 商品存在
            if (detectView != null) {
                // Records in the detection view's log that a detection result was clicked.
                detectView.getAiFreshLog().detectResultClick();
            }

            product.setFreshAiResponse(freshResponse);
            if (DeviceUtil.isPackageEnabled() && ListUtil.isNotEmpty(product.getSdkProduct().getPackages())) {
                //有规格的商品
                handleProductSelect(product);
            } else {
                ((MainActivity) getActivity()).prepareAddProduct(product, false);
            }
        } else {
            // 商品不存在
            showToast(getString(R.string.product_not_exist));
        }
    }

    /**
     * Loads the combos of a group and refuses an empty group with a toast. Otherwise it collects
     * the uids of combos that carry a product, loads their pass-product records and rejects the
     * whole group if any record fails the check below. A passing group opens MainActivity's combo
     * selection with the group's name, price range and image.
     */
    private void showComboGroup(SdkPromotionComboGroup sdkPromotionComboGroup) {
        if (AppState.sellingManager.isLocked()) {
            return;
        }
        List<SdkPromotionCombo> combos = PromotionComboDao.getInstance().queryCombos("promotionComboGroupUid=?", new String[]{"" + sdkPromotionComboGroup.getUid()});
        AppLog.info("combos.size = " + combos.size());
        if (combos.size() == 0) {
            showToast(R.string.combo_product_not_exist);
        } else {
            List<Long> productUids = new ArrayList<>(combos.size());
            for (SdkPromotionCombo combo : combos) {
                // Combos without an sdkProduct are left out of the check.
                if (combo.getSdkProduct() != null) {
                    productUids.add(combo.getSdkProduct().getUid());
                }
            }
            List<PassProduct> products = ProductDao.getInstance().queryPassProducts(productUids);
            if (ListUtil.isNotEmpty(products)) {
                for (PassProduct product : products) {
                    // Both flags must equal 1. For example enable=1 with showInRshop=0 rejects the
                    // group, and one failing product is enough to reject it.
                    if (!(product.getEnable() == 1 && product.getShowInRshop() == 1)) {
                        //不允许
                        showToast(R.string.combo_contains_not_allowed_pass_product);
                        return;
                    }
                }
            }

            ((MainActivity) requireActivity()).showComboSelect(sdkPromotionComboGroup.getComboName(), combos, sdkPromotionComboGroup.getComboPrice(), sdkPromotionComboGroup.getComboPriceMax(), -1, sdkPromotionComboGroup.getDefaultImagePath());
        }
    }

    /**
     * Hides the detection controls, empties their container and releases detectView. A later
     * initAiPart with detection enabled then inflates a new view instead of reshowing the old one.
     */
    private void clearDetectView() {
        camera_show_cb.setVisibility(View.GONE);
        study_tv.setVisibility(View.GONE);

        if (detectLl != null) {
            detectLl.setVisibility(View.GONE);
            detectLl.removeAllViews();
        }

        if (detectView != null) {
            detectView.clear();
            detectView = null;
        }
    }

    /**
     * Setting empty text fires the text watcher, but an empty field is under its length threshold,
     * so no search is scheduled.
     */
    @Override
    public boolean onBackPressed() {
        if (keywordEt != null) {
            keywordEt.setText("");
        }
        return false;
    }

    /**
     * Arguments are read back in onCreateView. A setLoadAiPart call made before the view is
     * created is overwritten by the argument value.
     */
    public static WeightSearchFragment newInstance(boolean loadAiPart, boolean hideCloseBtn) {
        WeightSearchFragment fragment = new WeightSearchFragment();
        Bundle args = new Bundle();
        args.putBoolean("loadAiPart", loadAiPart);
        args.putBoolean("hideCloseBtn", hideCloseBtn);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * hide 为 true 时隐藏商品列表并移除适配器
     */
    private void setProductListVisible(boolean hide) {
        // Hiding also detaches the adapter, so the grid stops reading the cursor that
        // clearProductCursor closes next.
        if (productRv != null) {
            productRv.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
            if (hide) {
                productRv.setAdapter(null);
            }
        }

        // The detection result panel is shown whenever the grid is hidden, and hidden whenever the
        // grid is shown.
        if (detectView != null) {
            detectView.setResultVisibility(hide ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * App modes 3 and 4 refuse current-price products with a toast. Otherwise a current-price
     * product whose price is not set yet opens CurrentPriceFragment, and any other product goes to
     * ProductEditDispatcher.
     */
    private void handleProductSelect(Product product) {
        SdkProduct sdkProduct = product.getSdkProduct();
        if ((GlobalConfig.appMode == 3 || GlobalConfig.appMode == 4) && sdkProduct.isCurrentProduct()) {
            ManagerApp.getInstance().showToast(R.string.hys_can_not_buy_current_price);
            return;
        }

        if (sdkProduct.isCurrentProduct() && !AppState.sellingManager.isPriceSet(sdkProduct)) {
            CurrentPriceFragment fragment = CurrentPriceFragment.newInstance(product.getSdkProduct(), 1);
            ((BaseActivity) getActivity()).showFragment(fragment);
        } else {
            ProductEditDispatcher productEditDispatcher = new ProductEditDispatcher((BaseActivity) getActivity());
            // The dispatcher receives a new one-unit Product built from the same SdkProduct, with
            // index -1.
            Product mProduct = new Product(sdkProduct, BigDecimal.ONE);
            productEditDispatcher.dispatch(mProduct, -1, 0);
        }
    }

    /**
     * Hides the weight-only toggle when weighing is disabled or the recognition mode equals the
     * "close" string. It also clears a persisted weight-only flag, so a hidden toggle cannot keep
     * filtering searches. It runs in onCreateView and on every onResume.
     */
    private void updateSearchTypeVisibility() {
        if (!DeviceUtil.isWeightingEnabled()
                || getString(R.string.recognition_mode_close).equals(DeviceSettings.getRecognitionMode())) {
            searchTypeRl.setVisibility(View.GONE);
            weightProductCb.setIsChecked(false);
            if (DeviceSettings.isWeightProductOnly()) {
                weightChecked = false;
                DeviceSettings.setWeightProductOnly(false);
            }
        } else {
            searchTypeRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the field, the controller and the persisted setting in step with the checkbox.
     */
    private void onWeightProductChecked(CompoundButton compoundButton, boolean isChecked) {
        weightChecked = isChecked;
        if (searchController != null) {
            searchController.setWeightOnly(weightChecked);
        }
        DeviceSettings.setWeightProductOnly(isChecked);
    }

    /**
     * Result handler for searchController. A null cursor reloads the full list when needed. A
     * non-null cursor replaces the grid; a single row from an explicit submit is selected at once,
     * and zero rows hand the keyword to the activity's barcode, URI and scan handlers.
     */
    private void onSearchResult(final String keyword, final Cursor cursor) {
        AppLogger.getInstance().log(logTag + "keyword = " + keyword);

        if (cursor == null) {
            AppLog.info("abc--->addShoppCar = false");
            pendingSearch = false;
            // The reload happens when no search is active or the sell mode has changed since the
            // last full load, and searchType is updated to the current mode first.
            if (!SellingManager.isSearchActive() || !SellingManager.isSameMode(searchType)) {
                searchType = AppState.sellingManager.sellMode;
                loadAllProducts();
            }
        } else {
            // The previous cursor is closed before the new one is adopted, so only one is open.
            DbHelper.closeCursor(productCursor);
            productCursor = cursor;
            if (comboMode) {
                // Emptied so that groups from earlier results no longer match taps on the new
                // grid.
                comboGroupMap.clear();
            }
            cursor.moveToFirst();
            bindProductCursor(cursor, false);

            // For example, a scanned code that matches one product while pendingSearch is set is
            // added without any tap.
            if (cursor.getCount() == 1 && pendingSearch) {
                final int type;
                // A categoryUid of -1 means the cursor has no category column, and the
                // hidden-category check below then stops early.
                int categoryUidIndex = cursor.getColumnIndex("product.categoryUid");
                final long categoryUid;
                if (categoryUidIndex != -1) {
                    categoryUid = cursor.getLong(categoryUidIndex);
                } else {
                    categoryUid = -1;
                }

                if (comboMode) {
                    // getColumnIndex returns -1 when the column is absent. A cursor carrying
                    // comboName is therefore not auto-selected, though the keyword is still
                    // cleared below.
                    type = cursor.getColumnIndex("comboName");

                    if (type == -1) {
                        primaryCallback.onItemChanged(cursor.getLong(cursor.getColumnIndex("_id")));
                    }
                } else {
                    primaryCallback.onItemChanged(cursor.getLong(cursor.getColumnIndex("_id")));
                }

                clearKeyword();

                // The category's options are queried, and the grid is hidden when the first option
                // marks it hidden from the client.
                if (DeviceUtil.isKdsBusiness()) {
                    //查询当前类别是否对客户端隐藏
                    if (categoryUid == -1) {
                        pendingSearch = false;
                        return;
                    }
                    List<SdkCategoryOption> list = CategoryOptionDao.getInstance().query("sdkCategoryUid=?", new String[]{"" + categoryUid});
                    if (!list.isEmpty()) {
                        Boolean hideFromClient = list.get(0).getHideFromClient();
                        if (hideFromClient != null && hideFromClient) {
                            setProductListVisible(true);
                        }
                    }
                }
                pendingSearch = false;
            } else if (cursor.getCount() == 0) {
                MainActivity activity = (MainActivity) getActivity();
                // Each handler that accepts the keyword clears the field. showNoSearchProduct is
                // reached only when all three decline.
                if (activity.handleUnknownBarcode(keyword)) {
                    clearKeyword();
                    return;
                }

                if (!activity.handleKdsUri(keyword)) {
                    if (ScanCodeHandler.handle(activity, keyword)) {
                        clearKeyword();
                    } else {
                        activity.showNoSearchProduct(keyword);
                    }
                } else {
                    clearKeyword();
                }
            }

            // Cleared for every non-null result, so a later typed search does not auto-select.
            pendingSearch = false;
        }
    }

    /**
     * Runs when the on-screen OK key is pressed. Setting pendingSearch lets a single hit be
     * auto-selected when onSearchResult receives the controller's result.
     */
    private void submitKeyword() {
        clearProductCursor();
        pendingSearch = true;
        searchController.searchInput(false);
    }

    /**
     * Consumes the key-down of Enter, D-pad center and numpad Enter so the field does not act on
     * it. Any other key-down is timed by recordKeyTime and passed on by returning false.
     */
    private boolean onKeyPressed(View view, int i, KeyEvent keyEvent) {
        AppLog.infoValue("xyz setOnKeyListener == keycode", i);
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (i == KeyEvent.KEYCODE_ENTER || i == KeyEvent.KEYCODE_DPAD_CENTER || i == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                AppLog.info("键盘测试---->weightsearchfragment ACTION_DOWN");
                return true;
            } else {
                recordKeyTime();
            }
        }
        return false;
    }

    /**
     * With scan checking on, measures the gap since the previous key-down; the first key-down only
     * stores its time. With scan checking off, rapidInput is forced false.
     */
    private void recordKeyTime() {
        if (DeviceUtil.isScanCheckEnabled()) {
            long currentTimeMillis = System.currentTimeMillis();
            if (lastKeyTime == 0) {
                lastKeyTime = currentTimeMillis;
            } else {
                long interval = currentTimeMillis - lastKeyTime;
                rapidInput = interval < keyIntervalMillis;
                lastKeyTime = currentTimeMillis;
            }
        } else {
            rapidInput = false;
        }
    }

    /**
     * Builds the grid with spanCount columns, so spanCount must already be set. Items may change
     * the grid's size.
     */
    private void setupRecyclerView() {
        NpaGridLayoutManager layoutManager = new NpaGridLayoutManager(getActivity(), spanCount);
        productRv.setLayoutManager(layoutManager);
        productRv.setHasFixedSize(false);
    }

    /**
     * A positive count shows the camera button and its divider, and zero or less hides them. The
     * null check covers callbacks that arrive after the views are unbound.
     */
    private void setCameraVisible(int visibility) {
        if (cameraIb != null) {
            if (visibility > 0) {
                cameraIb.setVisibility(View.VISIBLE);
                cameraDv.setVisibility(View.VISIBLE);
            } else {
                cameraIb.setVisibility(View.GONE);
                cameraDv.setVisibility(View.GONE);
            }
        }
    }

    private void updateDetectKeyword(String keyword) {
        if (detectView != null) {
            detectView.setSearchKeyword(keyword);
        }
    }

    /**
     * Deferred from bindProductCursor when the grid had no measured width yet. It is skipped again
     * if the width is still zero.
     */
    private void updateProductWidth() {
        if (productAdapter != null) {
            if (productRv != null) {
                int width = productRv.getMeasuredWidth();

                if (width > 0) {
                    productAdapter.setImageSize(width);
                    productAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Resets the detection view's state but keeps the view, unlike clearDetectView.
     */
    public void clearDetect() {
        AppLogger.getInstance().log("clearFreshAi");
        if (detectView != null) {
            detectView.clear();
        }
    }

    /**
     * 点选后查询完成清除输入框，并重置查询逻辑
     */
    public void clearKeyword() {

        // The text is cleared later through the field's message queue, while the controller is
        // reset at once. Both are skipped when the view is unbound.
        if (keywordEt != null) {
            keywordEt.post(new Runnable() {
                @Override
                public void run() {
                    clearKeywordText();
                }
            });

            searchController.clear();
        }
    }

    /**
     * 加载当前模式下的商品列表
     */
    private void loadAllProducts() {
        // With fresh AI on, the grid is kept for detection results, so no default list is loaded.
        if (AiServiceState.isFreshEnabled()) return;

        clearProductCursor();
        productCursor = ProductDao.getInstance().queryProducts(AppState.sellingManager.sellMode, 36);
        bindProductCursor(productCursor, false);
    }

    /**
     * Hides the grid and detaches the adapter before closing the cursor, so the grid never reads a
     * closed cursor.
     */
    private void clearProductCursor() {
        setProductListVisible(true);
        DbHelper.closeCursor(productCursor);
    }

    /**
     * Builds a new adapter for each cursor. addShoppCar picks secondaryCallback for detection
     * grids and primaryCallback for the others. Display type 2 needs an image size taken from the
     * grid width, and if the grid is not measured yet the sizing is posted to run after layout.
     * The combo map, null when combo mode is off, is passed in after the grid is shown.
     */
    private void bindProductCursor(Cursor productCursor, boolean addShoppCar) {
        productAdapter = new ProductCursorAdapter(getActivity(), productCursor, GlobalConfig.productShowType, addShoppCar ? secondaryCallback : primaryCallback, false);
        productAdapter.setQuickSearch(true);
        if (GlobalConfig.productShowType == 2) {
            int width = productRv.getMeasuredWidth();

            if (width > 0) {
                productAdapter.setImageSize(width);
            } else {
                productRv.post(() -> updateProductWidth());
            }
        }
        productRv.setAdapter(productAdapter);
        setProductListVisible(false);
        productAdapter.setComboGroups(comboGroupMap);
    }

    public void requestKeywordFocus() {
        if (keywordEt != null) {
            keywordEt.requestFocus();
        }
    }

    /**
     * Unlike clearKeyword, clears the text immediately rather than through a posted task.
     */
    public void resetKeyword() {
        if (keywordEt != null) {
            keywordEt.setText("");
            searchController.clear();
        }
    }

    /**
     * Hides the close button and either builds the detection view, reshows an existing one, or
     * tears the detection area down when loadAiPart is false or fresh AI is off. It runs at the
     * end of onCreateView and can also be called from outside.
     */
    public void initAiPart() {
        if (loadAiPart) {
            AppLog.info("abc----->加载AI模块");
            close_dv.setVisibility(View.GONE);
            closeIb.setVisibility(View.GONE);
            if (detectLl == null) return;

            if (AiServiceState.isFreshEnabled()) {
                camera_show_cb.setVisibility(View.VISIBLE);
                // Shown when at least one of the two locks is off. For example learn locked with
                // study unlocked still shows it; only both locked hides it.
                study_tv.setVisibility(!AiServiceState.isLearnLocked() || !AiServiceState.isStudyLocked() ? View.VISIBLE : View.GONE);
                detectLl.setVisibility(View.VISIBLE);

                if (detectView == null) {
                    detectLl.removeAllViews();

                    AppLogger.getInstance().log("initFreshAi showView");
                    // Inflated without a parent, initialised, and then added to detectLl.
                    detectView = (AiFreshDetectView) LayoutInflater.from(getContext()).inflate(R.layout.layout_ai_fresh_detect, null);
                    detectView.init((BaseActivity) getActivity(), detectView, new AiFreshDetectView.DetectListener() {

                        // Detection results are dropped, and their cursor closed, while the
                        // keyword field holds text, so typed searches win over the camera. Once
                        // onDestroyView has nulled handler, results are ignored and their cursor
                        // closed.
                        @Override
                        public void onDetectResult(Cursor cursor, FreshAiResponse response) {
                            if (handler != null) {
                                //输入框已有文本时丢弃识别结果
                                if (StringUtil.isNotEmpty(keywordEt.getText().toString())) {
                                    DbHelper.closeCursor(cursor);
                                    return;
                                }
                                // handler was created in onCreateView on the main thread, so the
                                // grid update runs on that thread.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The old cursor is closed before the detection cursor is
                                        // adopted. A null cursor leaves the grid hidden.
                                        clearProductCursor();

                                        productCursor = cursor;
                                        freshResponse = response;

                                        if (productCursor == null) {
                                            setProductListVisible(true);
                                        } else {
                                            productCursor.moveToFirst();
                                            bindProductCursor(productCursor, true);
                                            // The listener is told only when notifyAiDone is on
                                            // and a non-null result was bound.
                                            if (GlobalConfig.notifyAiDone && aiDoneListener != null) {
                                                aiDoneListener.onAiDone();
                                            }
                                        }
                                    }
                                });
                            } else {
                                DbHelper.closeCursor(cursor);
                            }
                        }

                        @Override
                        public void onDetectEmpty() {
                            //输入框为空时隐藏商品列表
                            if (handler != null && keywordEt != null && StringUtil.isEmpty(keywordEt.getText().toString())) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setProductListVisible(true);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onDetectRetry() {
                            clearKeyword();
                        }
                    });
                    detectLl.addView(detectView);

                    // Handles taps on detection grids. onItemChanged takes the add path,
                    // onItemRemoved selects the product with the detection response attached, and
                    // onItemAdded removes a learned mapping.
                    secondaryCallback = new LongIdListener() {
                        @Override
                        public void onItemChanged(long uid) {
                            onProductClickByUid(uid);
                        }

                        @Override
                        public void onItemRemoved(long uid) {
                            if (!isActive) {
                                return;
                            }

                            Product product = SellingManager.createProductByUid(uid);
                            if (product == null) {
                                showToast(getString(R.string.product_not_exist));
                                return;
                            }

                            product.setFreshAiResponse(freshResponse);
                            selectProduct(product);
                        }

                        @Override
                        public void onItemAdded(long productUid) {
                            // Unbinding needs a detection response and is refused while binding is
                            // locked.
                            if (freshResponse == null || AiServiceState.isBindingLocked()) {
                                return;
                            }
                            Product product = SellingManager.createProductByUid(productUid);

                            if (product != null) {
                                if (ListUtil.isNotEmpty(freshResponse.getResults())) {
                                    // Deletes the mapping between the first detection result's
                                    // name and the product's barcode, then asks the detection view
                                    // to detect again.
                                    AiFreshMappingDao.getInstance().deleteMapping(freshResponse.getResults().get(0).getName(), product.getSdkProduct().getBarcode());
                                    showToast(R.string.unbind_success);
                                    if (detectView != null) {
                                        detectView.refreshDetect();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onReset() {

                        }
                    };
                } else {
                    detectView.reshow();
                }
            } else {
                AppLogger.getInstance().log("initFreshAi clearAll");
                clearDetectView();
            }
        } else {
            AppLog.info("abc----->不加载AI模块");
            AppLogger.getInstance().log(("loadAiPart = " + loadAiPart));
            clearDetectView();
        }
    }

    /**
     * In sell mode 3 posts a ProductSelectedEvent of type 1, with quantity set to the product's
     * stock and position -1, instead of adding the product. In other modes products that report
     * more options take MainActivity's grid click path, and the rest go to handleProductSelect.
     */
    private void selectProduct(Product product) {
        int settingsFlagsA = AppState.sellingManager.sellMode;
        if (settingsFlagsA == 3) {
            ProductSelectedEvent productSelectedEvent = new ProductSelectedEvent();
            productSelectedEvent.setType(1);
            product.setQty(product.getSdkProduct().getStock());
            productSelectedEvent.setProduct(product);
            productSelectedEvent.setPosition(-1);
            BusProvider.getInstance().post(productSelectedEvent);
        } else {
            if (product == null) {
                showToast(getString(R.string.product_not_exist));
                return;
            }

            if (product.isHasMore()) {
                ((MainActivity) getActivity()).onProductGridClickByUid(product.getSdkProduct().getUid());
            } else {
                handleProductSelect(product);
            }
        }
    }

    /**
     * Returns no view when creation is skipped or the app is exiting. Otherwise it wires
     * everything in an order that matters: handler and bound views first, then callbacks, grid,
     * controller and input listeners, then the arguments, and initAiPart last because it needs
     * loadAiPart from the arguments.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (skipCreateView) {
            return null;
        }

        if (AppState.isExiting()) {
            skipCreateView = true;
            return null;
        }

        rootView = inflater.inflate(R.layout.fragment_weight_quick_search, container, false);
        handler = new Handler();
        ButterKnife.bind(this, rootView);

        registerBus();

        if (comboMode) {
            comboGroupMap = new LongSparseArray<>();
        }

        wasEnabled = GlobalConfig.productDisplayFlag;
        // Tap path for search and default grids. A uid found in the combo map opens the combo
        // group. Otherwise the tap goes to MainActivity's grid click and the keyword is cleared.
        // Products under minimum-stock management are routed through that same tap path from
        // onItemRemoved.
        primaryCallback = new LongIdListener() {
            @Override
            public void onItemChanged(long productUid) {
                if (!isActive) {
                    return;
                }

                if (comboMode) {
                    SdkPromotionComboGroup sdkPromotionComboGroup = comboGroupMap.get(productUid);

                    if (sdkPromotionComboGroup != null) {
                        showComboGroup(sdkPromotionComboGroup);
                        return;
                    }
                }

                ((MainActivity) getActivity()).onProductGridClickByUid(productUid);
                clearKeyword();
            }

            @Override
            public void onItemAdded(long productUid) {
            }

            @Override
            public void onItemRemoved(long productUid) {
                Product product = SellingManager.createProductByUid(productUid);
                if (product == null) {
                    showToast(getString(R.string.product_not_exist));
                    return;
                }
                if (product.getSdkProduct().isProductMinStockManage()) {
                    onItemChanged(productUid);
                } else {
                    selectProduct(product);
                    keywordEt.setText("");
                    clearKeyword();
                }
            }

            @Override
            public void onReset() {

            }
        };

        Point p = ClickUtil.getScreenSize(getActivity());

        // Also stores the recomputed face support flag in GlobalConfig as a side effect.
        boolean newSupportedFace = GlobalConfig.faceSupported = GlobalConfig.updateFaceSupport(p);

        // 屏幕宽高比大于1.59且不支持人像识别时使用4列，否则使用3列
        if ((float) p.x / p.y > 1.59f && !newSupportedFace) {
            // For example 1920×1080 gives 1.78 and 1280×800 gives 1.60, so both get 4 columns;
            // 1024×768 gives 1.33 and gets 3.
            spanCount = 4;
        } else {
            spanCount = 3;
        }

        setupRecyclerView();

        productRv.addItemDecoration(new ItemSpacingDecoration());

        // A long press on delete clears the whole input, while a normal click removes one
        // character.
        keyDel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                searchController.clear();
                return true;
            }
        });
        // Runs before the flag is read, since it may reset the persisted weight-only flag.
        updateSearchTypeVisibility();
        weightChecked = DeviceSettings.isWeightProductOnly();
        weightProductCb.setIsChecked(DeviceSettings.isWeightProductOnly());
        weightProductCb.setOnCheckedChangeListener((compoundButton, isChecked) -> onWeightProductChecked(compoundButton, isChecked));
        // Search results come back into onSearchResult. The weight and combo settings must be
        // applied before the first search.
        searchController = new ProductSearchHelper((BaseActivity) getActivity(), keywordEt, (keyword, cursor) -> onSearchResult(keyword, cursor), false);
        searchController.setWeightOnly(weightChecked);
        searchController.setComboMode(comboMode);

        if (DeviceUtil.isKdsBusiness()) {
            searchController.setSearchScope(1);
        }

        // Receives buffered hardware key input. It writes the buffer into the field and picks the
        // keyword: the buffer, or the field text if the buffer is empty, or the field text when it
        // is non-empty and held in GlobalCache. It then marks the search as submitted and runs
        // searchRunnable at once.
        keyListener = new DispatchKeyEventEditText.KeyResultListener() {
            @Override
            public void onResult(String inputBuffer) {
                keywordEt.setText(inputBuffer);
                AppLog.info("键盘测试---->weightsearchfragment myKeyListenter onResult = " + inputBuffer);

                String oldKeyword = inputBuffer;
                if (StringUtil.isEmpty(oldKeyword)) {
                    oldKeyword = keywordEt.getText().toString();
                } else {
                    //输入框内容有效时优先使用输入框内容
                    String editKeyword = keywordEt.getText().toString();
                    if (StringUtil.isNotEmpty(editKeyword) && GlobalCache.contains(editKeyword)) {
                        oldKeyword = editKeyword;
                    }
                }

                pendingKeyword = oldKeyword;
                pendingSearch = true;
                if (handler != null) {
                    // Removing first cancels any delayed run scheduled by the text watcher, so the
                    // same input is not searched twice.
                    handler.removeCallbacks(searchRunnable);
                    handler.post(searchRunnable);
                }
            }
        };
        if (DeviceUtil.isWeightingEnabled()) {
            keywordEt.setDisableDispatch(true);
        }
        keywordEt.setMyKeyListenter(keyListener);
        keywordEt.addTextChangedListener(new TextWatcher() {
            // Debounce delay in milliseconds.
            private final long delayMillis = 500;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only text longer than one character schedules a search, and each change restarts
                // the 500 ms wait. Typing "a" schedules nothing; "ap" schedules a run, and a third
                // letter 200 ms later pushes that run back.
                if (editable.length() > 1 && handler != null) {
                    handler.removeCallbacks(searchRunnable);
                    handler.postDelayed(searchRunnable, delayMillis);
                }
            }
        });

        keywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action and IME_NULL, which a hardware Enter can produce, only hide
                // the keyboard and are consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    ClickUtil.hideKeyboard(keywordEt);
                    return true;
                }

                return false;
            }
        });
        keywordEt.setOnKeyListener((view, i, keyEvent) -> onKeyPressed(view, i, keyEvent));
        savedInputType = keywordEt.getInputType();
        // With TYPE_NULL, focusing the field does not open the soft keyboard, so key input goes to
        // the field without it.
        keywordEt.setInputType(EditorInfo.TYPE_NULL);

        keyboardHelper = new SoftKeyboardStateHelper(getActivity().getWindow().getDecorView());
        keyboardHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            }

            @Override
            public void onSoftKeyboardFoucusChanged(View view, View view1) {
            }

            @Override
            public void onSoftKeyboardClosed() {
                if (keywordEt != null) {
                    keywordEt.setInputType(EditorInfo.TYPE_NULL);
                }
            }
        });
        keywordEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated quick taps are ignored, so the input type is not toggled again.
                if (ClickUtil.isFastClick("weightSearchFragmentKeywordEt")) return;
                keywordEt.setInputType(savedInputType);
                ClickUtil.showKeyboard(keywordEt);
            }
        });
        ClickUtil.setupKeyboard(getActivity(), keywordEt);

        if (!PayChannelConfig.cameraDisabled) {
            ClickUtil.observeCameraCount(newVisibility -> setCameraVisible(newVisibility));
        } else {
            cameraIb.setVisibility(View.GONE);
            cameraDv.setVisibility(View.GONE);
        }
        // The camera button is also hidden when the camera type is none of 1, 7 or 6.
        if (!DeviceUtil.isCameraType(1) && !DeviceUtil.isCameraType(7) && !DeviceUtil.isCameraType(6)) {
            cameraIb.setVisibility(View.GONE);
            cameraDv.setVisibility(View.GONE);
        }

        aiModeTv.setVisibility(AiServiceState.aiMode ? View.VISIBLE : View.GONE);

        camera_show_cb.setChecked(GlobalConfig.showCamera);
        camera_show_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (detectView != null) {
                    detectView.setCameraViewVisible(isChecked);
                }
            }
        });

        // Read after the view is built, so these argument values replace any values set earlier
        // through setters.
        loadAiPart = getArguments().getBoolean("loadAiPart", false);
        hideCloseBtn = getArguments().getBoolean("hideCloseBtn", false);
        if (hideCloseBtn) {
            close_dv.setVisibility(View.GONE);
            closeIb.setVisibility(View.GONE);
        }

        initAiPart();

        return rootView;
    }

    /**
     * Gives every item the same margin on all four sides, so two neighbouring items end up twice
     * the margin apart.
     */
    class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = getDimenPx(R.dimen.sell_product_margin);
            outRect.right = getDimenPx(R.dimen.sell_product_margin);
            outRect.top = getDimenPx(R.dimen.sell_product_margin);
            outRect.bottom = getDimenPx(R.dimen.sell_product_margin);
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels any pending search, then nulls handler so that late key, text or detection
        // callbacks skip their work. The grid's cursor is closed after the keyboard helper is
        // destroyed.
        handler.removeCallbacks(searchRunnable);
        handler = null;
        keyboardHelper.destroy();
        clearProductCursor();
        super.onDestroyView();
    }

    /**
     * ButterKnife wires each listed view id to this method; a view whose id has no case below does
     * nothing.
     */
    @OnClick({2131362638, 2131362667, 2131362428, 2131364916, 2131364912, 2131364907, 2131364917, 2131364913,
            2131364909, 2131364918, 2131364915, 2131364911, 2131364905, 2131364934, 2131364241, 2131364251, 2131364227,
            2131364242, 2131364246, 2131364256, 2131364248, 2131364232, 2131364238, 2131364240, 2131364219, 2131364244,
            2131364224, 2131364229, 2131364230, 2131364231, 2131364233, 2131364234, 2131364235, 2131364243, 2131364257,
            2131364255, 2131364222, 2131364250, 2131364220, 2131364237, 2131364236, 2131364226, 2131361975, 2131364263,
            2131366633})
    public void onViewClicked(View view) {
        // Letter and digit keys append through the controller, OK submits, delete removes the last
        // character, and the remaining cases close the screen, toggle the keyboard panel or open
        // AI screens.
        switch (view.getId()) {
            case R.id.camera_ib: {
                openCamera(9);
                break;
            }

            case R.id.num_1: {
                searchController.input("1");
                break;
            }
            case R.id.num_2: {
                searchController.input("2");
                break;
            }
            case R.id.num_3: {
                searchController.input("3");
                break;
            }

            case R.id.num_4: {
                searchController.input("4");
                break;
            }
            case R.id.num_5: {
                searchController.input("5");
                break;
            }
            case R.id.num_6: {
                searchController.input("6");
                break;
            }
            case R.id.num_7: {
                searchController.input("7");
                break;
            }
            case R.id.num_8: {
                searchController.input("8");
                break;
            }
            case R.id.num_9: {
                searchController.input("9");
                break;
            }
            case R.id.num_0: {
                searchController.input("0");
                break;
            }
            case R.id.num_ok: {
                submitKeyword();
                break;
            }
            case R.id.key_a: {
                searchController.input("a");
                break;
            }

            case R.id.key_b: {
                searchController.input("b");
                break;
            }
            case R.id.key_c: {
                searchController.input("c");
                break;
            }

            case R.id.key_d: {
                searchController.input("d");
                break;
            }
            case R.id.key_e: {
                searchController.input("e");
                break;
            }
            case R.id.key_f: {
                searchController.input("f");
                break;
            }

            case R.id.key_g: {
                searchController.input("g");
                break;
            }
            case R.id.key_h: {
                searchController.input("h");
                break;
            }
            case R.id.key_i: {
                searchController.input("i");
                break;
            }

            case R.id.key_j: {
                searchController.input("j");
                break;
            }
            case R.id.key_k: {
                searchController.input("k");
                break;
            }
            case R.id.key_l: {
                searchController.input("l");
                break;
            }

            case R.id.key_m: {
                searchController.input("m");
                break;
            }
            case R.id.key_n: {
                searchController.input("n");
                break;
            }
            case R.id.key_o: {
                searchController.input("o");
                break;
            }

            case R.id.key_p: {
                searchController.input("p");
                break;
            }
            case R.id.key_q: {
                searchController.input("q");
                break;
            }
            case R.id.key_r: {
                searchController.input("r");
                break;
            }

            case R.id.key_u: {
                searchController.input("u");
                break;
            }
            case R.id.key_s: {
                searchController.input("s");
                break;
            }
            case R.id.key_t: {
                searchController.input("t");
                break;
            }

            case R.id.key_v: {
                searchController.input("v");
                break;
            }
            case R.id.key_w: {
                searchController.input("w");
                break;
            }
            case R.id.key_x: {
                searchController.input("x");
                break;
            }

            case R.id.key_y: {
                searchController.input("y");
                break;
            }
            case R.id.key_z: {
                searchController.input("z");
                break;
            }

            case R.id.key_del: {
                searchController.deleteLast();
                break;
            }

            case R.id.clear_iv: {
                clearKeyword();
                break;
            }
            case R.id.close_ib: {
                if (closeCallback != null) {
                    // The close callback, when set, replaces the activity's back handling and
                    // receives 0.
                    closeCallback.onClose(0);
                } else {
                    getActivity().onBackPressed();
                }

                break;
            }

            case R.id.keyboard_ib: {
                // Toggles the on-screen keyboard panel and switches the icon to match its new
                // state.
                if (quick_search_keyboard_ll.getVisibility() == View.VISIBLE) {
                    quick_search_keyboard_ll.setVisibility(View.GONE);
                    keyboard_ib.setImageResource(R.drawable.ic_keyboard_show);
                } else {
                    quick_search_keyboard_ll.setVisibility(View.VISIBLE);
                    keyboard_ib.setImageResource(R.drawable.ic_keyboard_hide);
                }
                break;
            }

            case R.id.ai_mode_tv: {
                if (ClickUtil.isFastClick("ai_mode_tv")) return;
                ((MainActivity) getActivity()).showFragment(new AiAdFragment());
                break;
            }

            case R.id.study_tv: {
                // Taps within 2000 ms of the last one only show a toast.
                if (ClickUtil.isFastClickWithin("study_tv", 2000)) {
                    showToast(R.string.frequent_operations);
                    return;
                }

                if (detectView != null) {
                    // Detection is paused while the learning or study screen is open, and the
                    // result listeners resume it.
                    detectView.setStopDetecting(true);
                }

                // Learning, cloud, hybrid and online modes open AiLearningFragment; any other mode
                // opens AiFreshStudyFragment, and detection is reloaded after it returns.
                if (AiServiceState.isLearningMode() || AiServiceState.isCloudMode() || AiServiceState.isHybridMode() || AiServiceState.isOnlineMode()) {
                    BaseFragment fragment = AiLearningFragment.newInstance();
                    fragment.setResultListener(new ResultListener() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            detectView.setStopDetecting(false);
                        }
                    });
                    ((MainActivity) getActivity()).showFragment(fragment, false);
                } else {
                    BaseFragment fragment = AiFreshStudyFragment.newInstance();
                    fragment.setResultListener(new ResultListener() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            if (detectView != null) {
                                ClickUtil.isFastClick("study_tv");
                                detectView.setStopDetecting(false);
                                detectView.reloadDetect();
                            }
                        }
                    });
                    ((MainActivity) getActivity()).showFragment(fragment, false);
                }

                break;
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists so the default list can bind to the grid, then focuses the
        // field for scanner input.
        if (productRv != null) {
            loadAllProducts();
        }
        requestKeywordFocus();
    }

    @Subscribe
    public void onWholesaleRetailSwitchEvent(WholesaleRetailSwitchEvent wholesaleRetailSwitchEvent) {
        // Redraws the current rows so they reflect the switched mode.
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
    }

    /** The scale's reading, which a product tapped here is sold at. */
    @Subscribe
    public void onScaleEvent(cn.valririo.www.otto.ScaleEvent event) {
        AppState.sellingManager.sellingData.scaleState.scaleData = event;
    }

    @Subscribe
    public void onCaseProductItemEvent(CaseProductItemEvent event) {
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (detectView != null) {
            detectView.onResume();
        }

        boolean enabled = GlobalConfig.productDisplayFlag;
        // The grid is redrawn only when the display flag changed while the fragment was away.
        if (wasEnabled != enabled) {
            wasEnabled = enabled;
            if (productAdapter != null) {
                productAdapter.notifyDataSetChanged();
            }
        }

        // Checked again on every resume, since weighing and recognition settings may have changed
        // meanwhile.
        updateSearchTypeVisibility();
    }

    private void clearKeywordText() {
        keywordEt.setText("");
    }

    public void setAiDoneListener(AiDoneListener listener) {
        this.aiDoneListener = listener;
    }

    public void setLoadAiPart(boolean loadAiPart) {
        this.loadAiPart = loadAiPart;
    }

    public void setCloseCallback(CloseCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

    /**
     * Called by the close button with action code 0. Without one, the activity's back handling
     * runs instead.
     */
    public interface CloseCallback {
        void onClose(int actionCode);
    }

    /**
     * Called after a non-null detection result is bound to the grid, and only when
     * GlobalConfig.notifyAiDone is on.
     */
    public interface AiDoneListener {
        void onAiDone();
    }
}
