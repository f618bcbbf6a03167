/*
 * Runs a two-step screen that teaches or corrects how fresh-produce recognition results map to
 * products. In study mode the user searches for a counted or weighed product, then takes photos of
 * it; each photo's top recognition result is collected, and saving stores one mapping per photo
 * from the result name to the product barcode. In correct mode a photo's top result name is looked
 * up in the stored mappings, the mapped products are listed, and deleting one removes that
 * mapping. currentMode and currentStep drive showStep, which sets labels and visibility, while
 * refreshList rebuilds the shared list from studies or matchedProducts. Recognition callbacks do
 * their UI work through runOnUiThread.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.fresh;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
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

import camera.CameraHelper;
import app.config.CurrencyConfig;
import app.config.GlobalConfig;
import app.db.AiFreshMappingDao;
import app.db.DbHelper;
import app.db.ProductDao;
import app.db.ProductImageDao;
import app.checkout.surcharge.SellingManager;
import imaging.ViewBitmapUtil;
import app.dialog.LongIdListener;
import ai.sync.AiServiceState;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductCursorAdapter;
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductSearchHelper;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.DispatchKeyEventEditText;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.SoundUtils;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.view.NpaGridLayoutManager;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.ai.AiFreshMapping;
import cn.valririo.www.vo.ai.AiFreshStudy;

import com.android.volley.toolbox.NetworkImageView;
import com.pospalai.bean.AiFreshTwoResult;
import com.pospalai.bean.request.BaseAiRequest;
import com.pospalai.bean.request.FreshAiRequest;
import com.pospalai.bean.response.BaseAiResponse;
import com.pospalai.bean.response.FreshAiResponse;
import com.serenegiant.usb.widget.UVCCameraTextureView;

import recognition.RecognitionManager;
import recognition.RecognizeListener;

import resources.ImageOptions;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class AiFreshStudyFragment extends BaseFragment {
    @BindView(R.id.frame_ll)
    FrameLayout frame_ll;
    @BindView(R.id.step_one_ll)
    LinearLayout step_one_ll;
    @BindView(R.id.step_one)
    TextView step_one;
    @BindView(R.id.step_one_tv)
    TextView step_one_tv;
    @BindView(R.id.step_two_ll)
    LinearLayout step_two_ll;
    @BindView(R.id.step_two)
    TextView step_two;
    @BindView(R.id.step_two_tv)
    TextView step_two_tv;

    @BindView(R.id.sub_title_tv)
    TextView sub_title_tv;
    @BindView(R.id.default_notice_ll)
    LinearLayout default_notice_ll;
    @BindView(R.id.notice_tv)
    TextView notice_tv;
    @BindView(R.id.notice_tv1)
    TextView notice_tv1;
    /**
     * Shared grid: it shows captured photos in study mode and matched products in correct mode,
     * and setPictureGrid switches it between 4 and 3 columns.
     */
    @BindView(R.id.picture_rv)
    RecyclerView pictureRv;

    @BindView(R.id.product_ll)
    LinearLayout product_ll;
    @BindView(R.id.name_tv)
    AutofitTextView name_tv;
    @BindView(R.id.price_tv)
    AutofitTextView price_tv;
    @BindView(R.id.picture_iv)
    NetworkImageView picture_iv;
    /**
     * Shows the size of whichever list refreshList last rendered, through the total_count string.
     */
    @BindView(R.id.count_tv)
    TextView count_tv;

    @BindView(R.id.take_photo)
    TextView take_photo;//拍照、识别
    @BindView(R.id.previous_btn)
    Button previous_btn;
    @BindView(R.id.ok_btn)
    Button ok_btn;
    @BindView(R.id.camera_view)
    UVCCameraTextureView cameraTextureView;
    /**
     * Tab underlines; only one is visible at a time, marking the current mode.
     */
    @BindView(R.id.study_line)
    View study_line;
    @BindView(R.id.correct_line)
    View correct_line;
    //搜索
    @BindView(R.id.keyword_et)
    DispatchKeyEventEditText keywordEt;
    /**
     * Search result grid, five columns wide, fed by the cursor adapter.
     */
    @BindView(R.id.product_rv)
    RecyclerView productRv;
    /**
     * Hidden square buffer view used to crop camera frames when preview crop is enabled; it is
     * created in initSearch.
     */
    ImageView previewView;
    /**
     * Set by selectProductById; showStep displays it and submitStudy takes its barcode and name
     * for every mapping.
     */
    Product selectedProduct;
    //globals
    private ProductSearchHelper searchController;
    private ProductCursorAdapter productAdapter;
    /**
     * Owned by this fragment: it is closed before a new search or result replaces it, and again in
     * onDestroy.
     */
    private Cursor productCursor;
    private AiFreshStudyPictureAdapter pictureAdapter;
    private AiFreshStudyProductAdapter matchedProductAdapter;
    /**
     * Top result of the last recognition; in correct mode its name is the detect key used to
     * delete mappings.
     */
    private AiFreshTwoResult recognitionResult;

    //常量
    private final int stepOne = 1;
    private final int stepTwo = 2;
    private final int modeStudy = 1;//学习：去学习图片
    private final int modeCorrect = 2;//纠正：去删除匹配错误的商品

    //防抖
    private Handler handler = new Handler();
    /**
     * Debounce delay: typing "abc" quickly cancels the runs queued after "a" and "b", so one
     * search runs 500 ms after "c".
     */
    private final long debounceMs = 500;

    /**
     * Receives product events from the search grid adapter; a changed or removed uid both go to
     * selectProductById, while reset and add are ignored.
     */
    private LongIdListener productCallback = new LongIdListener() {
        @Override
        public void onReset() {
        }

        @Override
        public void onItemAdded(long productUid) {
        }

        @Override
        public void onItemChanged(long productUid) {
            selectProductById(productUid);
        }

        @Override
        public void onItemRemoved(long productUid) {
            selectProductById(productUid);
        }
    };

    /**
     * Starts at step one; the previous button lowers it but never below stepOne.
     */
    private int currentStep = stepOne;
    private int currentMode = modeStudy;
    /**
     * Photos taken in the current study session. refreshList caps them at 12, and they are cleared
     * whenever study mode returns to step one.
     */
    private List<AiFreshStudy> studies = new ArrayList<>();
    /**
     * Products mapped to the last recognized name; the recognition callback replaces the whole
     * list with the barcode query result.
     */
    private List<SdkProduct> matchedProducts = new ArrayList<>();

    /**
     * 当前步骤
     */
    private void showStep(int step) {
        // The step is stored first so the previous button decrements from the step actually on
        // screen.
        currentStep = step;
        // Study mode swaps the search panel and the photo panel. Correct mode keeps step_two_ll
        // visible on both steps, so there only the indicator and the list change.
        if (currentMode == modeStudy) {
            step_one_tv.setText("搜索并选择学习的商品");
            step_two_tv.setText("拍照学习");
            sub_title_tv.setText("学习图库");
            take_photo.setText("拍照");
            ok_btn.setText("保存");
            notice_tv.setText(getString(R.string.study_notice_tv));
            notice_tv1.setText(getString(R.string.study_notice_tv));
            // INVISIBLE keeps the product card's space during step one, while correct mode removes
            // it with GONE.
            product_ll.setVisibility(step == stepTwo ? View.VISIBLE : View.INVISIBLE);
            if (step == stepOne) {
                step_one_ll.setVisibility(View.VISIBLE);
                step_two_ll.setVisibility(View.GONE);
                // Returning to step one discards unsaved photos, for example after a save or after
                // pressing previous.
                studies.clear();
                refreshList();
            } else if (step == stepTwo) {
                step_one_ll.setVisibility(View.GONE);
                step_two_ll.setVisibility(View.VISIBLE);
                if (selectedProduct != null) {
                    name_tv.setText(selectedProduct.getSdkProduct().getName());
                    String baseUnit = null;
                    // The price reads as symbol plus the formatted sell price, followed by "/" and
                    // the base unit only when the device shows base units and the unit name is not
                    // empty.
                    if (DeviceUtil.isShowBaseUnit()) {
                        baseUnit = selectedProduct.getSdkProduct().getBaseUnitName();
                    }
                    price_tv.setText(CurrencyConfig.symbol + DecimalUtil.format(selectedProduct.getSdkProduct().getSellPrice())
                            + (StringUtil.isEmpty(baseUnit) ? "" : "/" + baseUnit));
                    // The default image stays in place until loadImage sets the product picture.
                    picture_iv.setDefaultImageResId(ImageOptions.getDefaultImageRes(false));
                    ProductImageDao.getInstance().loadImage(selectedProduct.getSdkProduct(), picture_iv);
                }
            }
        } else {
            step_one_tv.setText("拍照识别");
            step_two_tv.setText("删除匹配错误的商品");
            sub_title_tv.setText("匹配的商品");
            take_photo.setText("识别纠正");
            ok_btn.setText("完成");
            notice_tv.setText(getString(R.string.collect_notice_tv));
            notice_tv1.setText(getString(R.string.collect_notice_tv));
            product_ll.setVisibility(View.GONE);
            // The count resets to 0 here; refreshList, which runs after this in the recognition
            // callback and on step one, writes the real count.
            count_tv.setText(getString(R.string.total_count, 0));
            step_one_ll.setVisibility(View.GONE);
            step_two_ll.setVisibility(View.VISIBLE);
            if (step == stepOne) {
                // The list is emptied before refreshList, so a new correction starts from the
                // empty notice.
                matchedProducts.clear();
                refreshList();
            }
        }
        // Step indicator shared by both modes: step one is highlighted, and in step two step one
        // shows the complete drawable.
        if (step == stepOne) {
            previous_btn.setVisibility(View.GONE);
            step_one.setText("1");
            step_one.setBackground(getResources().getDrawable(R.drawable.ai_fresh_study_step_checked));
            step_two.setBackground(getResources().getDrawable(R.drawable.ai_fresh_study_step_unchecked));
            notice_tv.setVisibility(View.GONE);
        } else {
            previous_btn.setVisibility(View.VISIBLE);
            // The digit is removed so the complete drawable shows on its own.
            step_one.setText("");
            step_one.setBackground(getResources().getDrawable(R.drawable.ai_fresh_study_step_complete));
            step_two.setBackground(getResources().getDrawable(R.drawable.ai_fresh_study_step_checked));
            // In step two the notice appears only when the list has items, which is when the
            // default notice is hidden.
            notice_tv.setVisibility(default_notice_ll.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 刷新当前图片列表
     */
    private void refreshList() {
        // Each call builds a new adapter over the current list instead of notifying the old one.
        if (currentMode == modeStudy) {
            if (ListUtil.isNotEmpty(studies)) {
                // More than 12 photos: the list is cut back to the first 12 and the method returns
                // without building an adapter or updating the count. For example, a 13th photo is
                // dropped and a toast is shown.
                if (studies.size() > 12) {
                    studies.subList(12, studies.size()).clear();
                    showToast("单次最多允许学习12张");
                    return;
                }
                // Deleting removes the photo at that position and calls refreshList again to
                // rebuild the grid.
                pictureAdapter = new AiFreshStudyPictureAdapter((BaseActivity) getActivity(), studies, new AiFreshStudyPictureAdapter.OnDeleteListener() {
                    @Override
                    public void onDelete(int position) {
                        studies.remove(position);
                        refreshList();
                    }
                });
                pictureRv.setAdapter(pictureAdapter);
                pictureRv.setVisibility(View.VISIBLE);
                notice_tv.setVisibility(View.VISIBLE);
                default_notice_ll.setVisibility(View.GONE);
                count_tv.setText(getString(R.string.total_count, studies.size()));
            } else {
                pictureRv.setVisibility(View.GONE);
                notice_tv.setVisibility(View.GONE);
                default_notice_ll.setVisibility(View.VISIBLE);
                count_tv.setText(getString(R.string.total_count, 0));
            }
        } else {
            if (ListUtil.isNotEmpty(matchedProducts)) {
                // Deleting a product removes its mapping from recognitionResult's name to the
                // product barcode, then removes it from the list; removing the last one returns to
                // step one.
                matchedProductAdapter = new AiFreshStudyProductAdapter(matchedProducts, new AiFreshStudyProductAdapter.OnDeleteListener() {
                    @Override
                    public void onDelete(int position) {
                        SdkProduct product = matchedProducts.get(position);
                        AiFreshMappingDao.getInstance().deleteMapping(recognitionResult.getName(), product.getBarcode());
                        matchedProducts.remove(product);
                        refreshList();
                        if (ListUtil.isEmpty(matchedProducts)) {
                            showStep(stepOne);
                            showToast("纠正完成");
                        }
                    }
                });
                pictureRv.setAdapter(matchedProductAdapter);
                pictureRv.setVisibility(View.VISIBLE);
                notice_tv.setVisibility(View.VISIBLE);
                default_notice_ll.setVisibility(View.GONE);
                count_tv.setText(getString(R.string.total_count, matchedProducts.size()));
            } else {
                pictureRv.setVisibility(View.GONE);
                notice_tv.setVisibility(View.GONE);
                default_notice_ll.setVisibility(View.VISIBLE);
                count_tv.setText(getString(R.string.total_count, 0));
            }
        }
    }

    /**
     * Callback for each search from ProductSearchHelper. The previous cursor is closed before the
     * new one replaces it, and a null cursor clears the grid.
     */
    private void onSearchResult(String keyword, Cursor cursor) {
        DbHelper.closeCursor(productCursor);
        productCursor = cursor;
        if (productCursor != null) {
            // The new cursor is moved to its first row before the adapter is bound.
            cursor.moveToFirst();
            bindProductCursor(productCursor);
        } else {
            productAdapter = null;
            productRv.setAdapter(null);
        }
    }

    /**
     * Only products that are counted or weighed move on to step two; any other product only gets a
     * toast, and a uid with no product stops with a not-found toast.
     */
    private void selectProductById(long productUid) {
        selectedProduct = SellingManager.createProductByUid(productUid);
        if (selectedProduct == null) {
            showToast(getString(R.string.product_not_exist));
            return;
        }
        if (selectedProduct.getSdkProduct().isCountingOrWeighting()) {
            // Setting empty text does not schedule a search, because afterTextChanged ignores
            // length zero; clearKeyword also resets the search helper.
            keywordEt.setText("");
            clearKeyword();
            showStep(stepTwo);
        } else {
            showToast("仅允许学习称重或计件商品");
        }
    }

    /**
     * Closes the cursor and clears the reference only while it is still open; a cursor that is
     * already closed stays referenced.
     */
    private void clearProductCursor() {
        if (productCursor != null && !productCursor.isClosed()) {
            productCursor.close();
            productCursor = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is the BaseFragment field, and it must be bound before initRootLayout and the
        // list setup use the views.
        rootView = inflater.inflate(R.layout.fragment_ai_fresh_study, container, false);
        ButterKnife.bind(this, rootView);
        initRootLayout();

        initProductList();
        // Search setup, the first showStep and the camera preview run 10 ms later through the root
        // view's message queue, after binding and grid setup.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                initSearch();
                showStep(1);
                CameraHelper.INSTANCE.startPreview((BaseActivity) getActivity(), cameraTextureView);
            }
        }, 10);

        return rootView;
    }

    private void initProductList() {
        // The search grid has five columns; the picture grid starts at four columns, which is the
        // study mode layout.
        int spanCount = 5;
        NpaGridLayoutManager manager = new NpaGridLayoutManager(getActivity(), spanCount);
        productRv.setLayoutManager(manager);
        productRv.setHasFixedSize(false);
        productRv.addItemDecoration(new SpacingItemDecoration());
        setPictureGrid(4);
    }

    private void setPictureGrid(int spanCount) {
        NpaGridLayoutManager manager = new NpaGridLayoutManager(getActivity(), spanCount);
        pictureRv.setLayoutManager(manager);
        pictureRv.setHasFixedSize(false);
    }

    /**
     * Adds sell_product_margin on all four sides of each item, so neighbouring items sit two
     * margins apart.
     */
    class SpacingItemDecoration extends RecyclerView.ItemDecoration {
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

    /**
     * A new adapter is built for each cursor and given productCallback, so product events from the
     * grid reach selectProductById.
     */
    private void bindProductCursor(Cursor cursor) {
        productAdapter = new ProductCursorAdapter(getActivity(), cursor, GlobalConfig.productItemStyle, productCallback, false);
        productRv.setAdapter(productAdapter);
    }

    private void initSearch() {
        // The helper reads keywordEt and reports each result through the lambda to onSearchResult.
        searchController = new ProductSearchHelper(
                (BaseActivity) getActivity(),
                keywordEt,
                (keyword, cursor) -> {
                    onSearchResult(keyword, cursor);
                },
                false
        );
        // Keyboard devices switch the helper to input mode 1.
        if (DeviceUtil.isKeyboardDevice()) {
            searchController.setInputMode(1);
        }
        //设置搜索编辑框的监听
        keywordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Debounce: any pending search is cancelled and a new one is queued. Empty text
                // queues nothing, so clearing the keyword never starts a search.
                if (s.length() > 0 && handler != null) {
                    handler.removeCallbacks(searchRunnable);
                    handler.postDelayed(searchRunnable, debounceMs);
                    if (keywordEt.length() > 0) {
                        // Keeps the caret at the end after each change.
                        keywordEt.setSelection(keywordEt.length());
                    }
                }
            }
        });

        // The view is sized PREVIEW_SIZE square with CENTER_CROP and added hidden to frame_ll;
        // when preview crop is on, the request bitmap comes from this view rather than from the
        // raw frame.
        previewView = new ImageView(getActivity());
        previewView.setLayoutParams(new RelativeLayout.LayoutParams(AiFreshDetectView.PREVIEW_SIZE, AiFreshDetectView.PREVIEW_SIZE));
        previewView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        previewView.setVisibility(View.INVISIBLE);//默认隐藏，仅做缓冲区使用
        frame_ll.addView(previewView);
    }


    /**
     * 防抖-搜索
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // The old cursor is closed before the new search; onSearchResult closes it again
            // before replacing it, and closeCursor handles that repeat.
            clearProductCursor();
            searchController.search(false, keywordEt.getText().toString());
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any queued search so it cannot run after destroy, then releases the cursor.
        handler.removeCallbacks(searchRunnable);
        clearProductCursor();
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @OnClick({R.id.close_iv, R.id.clear_iv, R.id.take_photo, R.id.key_q, R.id.key_w, R.id.key_e, R.id.key_r, R.id.key_t, R.id.key_y, R.id.key_u, R.id.key_i, R.id.key_o, R.id.key_p
            , R.id.key_a, R.id.key_s, R.id.key_d, R.id.key_f, R.id.key_g, R.id.key_h, R.id.key_j, R.id.key_k, R.id.key_l, R.id.key_z, R.id.key_x, R.id.key_c, R.id.key_v, R.id.key_b, R.id.key_n, R.id.key_m
            , R.id.key_del, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9, R.id.num_0,
            R.id.ok_btn, R.id.previous_btn, R.id.study_rl, R.id.correct_rl})
    public void onViewClicked(View view) {
        // Single handler for every bound id: mode tabs, steps, the camera button, and the
        // on-screen keys that feed the search helper.
        switch (view.getId()) {
            case R.id.clear_iv:
                clearKeyword();
                break;
            case R.id.close_iv:// 关闭页面
                // Closing is refused while the camera helper reports busy.
                if (CameraHelper.INSTANCE.isBusy()) {
                    showToast("频繁操作");
                    return;
                }
                setResult(Activity.RESULT_OK, null);
                getActivity().onBackPressed();
                break;
            case R.id.study_rl://学习模式
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Switching mode sets the underline and the grid columns (4 for photos, 3 for
                // products), then returns to step one, which clears that mode's list.
                correct_line.setVisibility(View.GONE);
                study_line.setVisibility(View.VISIBLE);
                currentMode = modeStudy;
                setPictureGrid(4);
                showStep(1);
                break;
            case R.id.correct_rl:
                if (ClickUtil.isFastClick()) {
                    return;
                }
                correct_line.setVisibility(View.VISIBLE);
                study_line.setVisibility(View.GONE);
                currentMode = modeCorrect;
                setPictureGrid(3);
                showStep(1);
                break;
            case R.id.take_photo://拍照学习或识别
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Loading is shown before the frame is read, and each outcome below dismisses it:
                // no frame, success, or error.
                showLoading();
                Bitmap bitmap = CameraHelper.INSTANCE.getLastBitmap();
                if (bitmap != null) {
                    BaseAiRequest request = new FreshAiRequest();
                    // With preview crop on, the frame is drawn into previewView and the request
                    // gets the cropped render; otherwise it gets the raw frame.
                    if (AiServiceState.isPreviewCropEnabled()) {
                        previewView.setImageBitmap(bitmap);
                        request.setBitmap(ViewBitmapUtil.getBitmap(previewView));
                    } else {
                        request.setBitmap(bitmap);
                    }
                    RecognitionManager.INSTANCE.recognize(request, new RecognizeListener() {
                        @Override
                        public void onSuccess(@NonNull BaseAiResponse response) {
                            // Only the first result is used, as the top match.
                            List<AiFreshTwoResult> results = ((FreshAiResponse) response).getResults();
                            if (ListUtil.isNotEmpty(results)) {
                                recognitionResult = results.get(0);
                                if (currentMode == modeStudy) {
                                    // A score below 0.1 counts as unknown and cannot be learned.
                                    // For example, 0.05 is rejected and 0.1 is accepted.
                                    if (recognitionResult.getScore() < 0.1f) {//不认识的商品，不能学习
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showToast("不认识该商品，无法学习");
                                            }
                                        });
                                    } else {
                                        // The stored photo is the raw frame, even when the request
                                        // used the cropped copy; refreshList later enforces the
                                        // 12-photo cap.
                                        studies.add(new AiFreshStudy(recognitionResult, bitmap));
                                    }
                                } else {
                                    // Correct mode: mappings whose detectResult equals the result
                                    // name each give a barcode (clickResult), and those barcodes
                                    // are looked up as products.
                                    matchedProducts.clear();
                                    ArrayList<AiFreshMapping> mappings = AiFreshMappingDao.getInstance().queryMappings("detectResult=?", new String[]{recognitionResult.getName()}, "");
                                    if (ListUtil.isNotEmpty(mappings)) {
                                        List<String> barcodes = new ArrayList<>(mappings.size());
                                        for (AiFreshMapping mapping : mappings) {
                                            barcodes.add(mapping.getClickResult());
                                        }
                                        matchedProducts = ProductDao.getInstance().queryByBarcodes(barcodes);
                                    }
                                    // Moves to step two only when some product matched; otherwise
                                    // it shows a toast and stays on step one.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (ListUtil.isNotEmpty(matchedProducts)) {
                                                showStep(stepTwo);
                                            } else {
                                                showToast("匹配不到商品，无需纠正");
                                            }
                                        }
                                    });
                                }
                            }
                            // Runs after the mode-specific runnable in every success case,
                            // including an empty result, so loading always ends and the list is
                            // redrawn.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    refreshList();
                                }
                            });
                        }

                        @Override
                        public void error(@Nullable String message) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(message);
                                    dismissLoading();
                                }
                            });
                        }
                    });
                } else {
                    showToast("摄像头异常，请检查");
                    dismissLoading();
                }
                break;
            case R.id.previous_btn://上一步
                // Uses its own fast-click key, separate from the default one used by the other
                // buttons.
                if (ClickUtil.isFastClick("previous_btn")) {
                    return;
                }
                // From step two this goes back to step one, and showStep then clears the current
                // list; on step one it simply redraws.
                if (currentStep > stepOne) {
                    currentStep--;
                }
                showStep(currentStep);
                break;
            case R.id.ok_btn:
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Study mode asks for confirmation before submitStudy writes the mappings.
                if (currentMode == modeStudy) {//学习
                    BaseDialogFragment fragment = WarningDialogFragment.newInstance("确认学习？");
                    fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onConfirm(@Nullable Intent intent) {
                            submitStudy();
                        }
                    });
                    fragment.show(this);
                } else {//纠正完成结束
                    // Each deletion was already saved when it was made, so finishing only resets
                    // to step one.
                    showToast("纠正完成");
                    showStep(stepOne);
                }
                break;

            // Each letter and digit key sends its character to the search helper, which updates
            // the text and so triggers the debounced search.
            case R.id.key_q://q
                searchController.input("q");
                break;
            case R.id.key_w://w
                searchController.input("w");
                break;
            case R.id.key_e://e
                searchController.input("e");
                break;
            case R.id.key_r://r
                searchController.input("r");
                break;
            case R.id.key_t://t
                searchController.input("t");
                break;
            case R.id.key_y://y
                searchController.input("y");
                break;
            case R.id.key_u://u
                searchController.input("u");
                break;
            case R.id.key_i://i
                searchController.input("i");
                break;
            case R.id.key_o://o
                searchController.input("o");
                break;
            case R.id.key_p://p
                searchController.input("p");
                break;
            case R.id.key_a://a
                searchController.input("a");
                break;
            case R.id.key_s://s
                searchController.input("s");
                break;
            case R.id.key_d://d
                searchController.input("d");
                break;
            case R.id.key_f://f
                searchController.input("f");
                break;
            case R.id.key_g://g
                searchController.input("g");
                break;
            case R.id.key_h://h
                searchController.input("h");
                break;
            case R.id.key_j://j
                searchController.input("j");
                break;
            case R.id.key_k://k
                searchController.input("k");
                break;
            case R.id.key_l://l
                searchController.input("l");
                break;
            case R.id.key_z://z
                searchController.input("z");
                break;
            case R.id.key_x://x
                searchController.input("x");
                break;
            case R.id.key_c://c
                searchController.input("c");
                break;
            case R.id.key_v://v
                searchController.input("v");
                break;
            case R.id.key_b://b
                searchController.input("b");
                break;
            case R.id.key_n://n
                searchController.input("n");
                break;
            case R.id.key_m://m
                searchController.input("m");
                break;
            case R.id.key_del://del
                // Removes the last character through the helper.
                searchController.deleteLast();
                break;
            case R.id.num_1://1
                searchController.input("1");
                break;
            case R.id.num_2://2
                searchController.input("2");
                break;
            case R.id.num_3://3
                searchController.input("3");
                break;
            case R.id.num_4://4
                searchController.input("4");
                break;
            case R.id.num_5://5
                searchController.input("5");
                break;
            case R.id.num_6://6
                searchController.input("6");
                break;
            case R.id.num_7://7
                searchController.input("7");
                break;
            case R.id.num_8://8
                searchController.input("8");
                break;
            case R.id.num_9://9
                searchController.input("9");
                break;
            case R.id.num_0://0
                searchController.input("0");
                break;
        }
    }

    /**
     * 清空搜索关键字
     */
    public void clearKeyword() {
        // The text is cleared on a later post, while the helper state is cleared at once.
        if (keywordEt != null) {
            keywordEt.post(() -> clearKeywordText());
            searchController.clear();
        }
    }

    /**
     * Saves one mapping per photo, from the recognized name to the selected product's barcode and
     * name, with the photo's score; several photos with the same name each save their own mapping.
     * With no photos it only asks the user to take one.
     */
    private void submitStudy() {
        if (ListUtil.isNotEmpty(studies)) {
            showLoading("学习中，请稍候...");
            for (AiFreshStudy study : studies) {
                AiFreshTwoResult recog = study.getAiFreshTwoResult();
                AiFreshMapping mapping = new AiFreshMapping();
                mapping.setDetectResult(recog.getName());
                mapping.setClickResult(selectedProduct.getSdkProduct().getBarcode());
                mapping.setClickResultName(selectedProduct.getSdkProduct().getName());
                mapping.setScore(recog.getScore());
                AiFreshMappingDao.getInstance().saveMapping(mapping);
            }
            showToast("学习成功");
            dismissLoading();
            // Returning to step one clears studies, so a second save cannot repeat the same
            // mappings.
            showStep(stepOne);
            SoundUtils.play(getActivity(), R.raw.study_success);
        } else {
            showToast("请先拍照");
        }
    }

    public static AiFreshStudyFragment newInstance() {
        return new AiFreshStudyFragment();
    }

    private void clearKeywordText() {
        keywordEt.setText("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is reported as handled, so leaving goes through the close button and its
        // camera-busy check; other keys go to BaseFragment.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
