/*
 * Drives the screen that adds or edits a store product. One form either saves a single product or,
 * in the multi color/size layout, one product per color×size combination that share a goods
 * number. Saving builds SdkProduct objects from the widgets into productsToSave; new products are
 * first checked through ProductSyncManager.syncProductsByUids, then submitProducts posts them, and
 * the tagged reply arrives in the @Subscribe handler onHttpResponse. A successful save records
 * price and stock changes and runs an image chain that ends in notifyProductAdded: barcode image
 * uploads for a single product, or SPU image deletes, uploads and saves followed by color image
 * deletes, uploads and saves. Barcode edits restart a one-second timer that asks the server to
 * guess the product, and the suppressBarcodeSearch and ignoreNumberChange flags keep programmatic
 * text changes from starting that guess.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leapad.valririo.sync.SyncDefinitionItemExecuteResult;
import cn.leapad.valririo.sync.entity.SyncCate;
import cn.leapad.valririo.sync.entity.SyncCategoryDefaultSetting;
import cn.leapad.valririo.sync.entity.SyncProduct;
import cn.leapad.valririo.sync.entity.SyncProductCommonAttribute;
import cn.leapad.valririo.sync.entity.SyncProductOption;
import cn.leapad.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.http.vo.SyncData;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.mo.SelectValue;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PhotoPickerActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueMultiSelector;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;
import cn.valririo.www.util.BitmapUtils;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CommonUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.IndustryUtil;
import cn.valririo.www.util.ScaleUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.vo.ColorSizeProduct;
import cn.valririo.www.vo.EditProductImageResponse;
import cn.valririo.www.vo.ProductUnitDto;
import cn.valririo.www.vo.SdkCashierAuth;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductAttributeMapping;
import cn.valririo.www.vo.SdkProductColorSize;
import cn.valririo.www.vo.SdkProductGuess;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkProductImageUpload;
import cn.valririo.www.vo.SdkProductSpuImage;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkSupplier;

import com.andreabaccega.widget.FormEditText;
import com.android.volley.VolleyError;
import cn.valririo.www.valririo_pos_android_new.view.NetworkImageView;

import api.ApiRequest;
import api.ApiConfig;
import network.FileUploadRequest;
import app.executor.TaskExecutor;

import api.ApiCallback;

import resources.ImageOptions;

import sync.ProductSyncManager;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.config.AppState;
import app.config.EventBusHolder;
import app.config.GlobalConfig;

import picker.PickedDate;

import helper.CompressConfig;
import app.hang.PaymentRecordHelper;

import printer.CategoryPrinterLoader;

import app.takeout.StockTakingHelper;

import app.db.ProductDao;
import app.db.ProductSpuImageDao;
import app.db.ProductAttributeDao;
import db.ProductAttributeMappingDao;
import app.db.ProductOptionDao;
import app.db.ProductUnitDao;
import db.ProductPriceLimitDao;
import db.ProductColorSizeDao;
import app.db.CaseProductItemForRetailDao;
import app.db.SupplierDao;
import app.db.CateDao;
import app.db.CategoryDao;
import db.CategoryDefaultSettingDao;
import app.db.ProductImageDao;

import logging.AppLog;

import com.squareup.otto.Subscribe;

import net.sourceforge.pinyin4j.PinyinHelper;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Relies on members it does not declare: tagPrefix, requestTags, addRequestTag, showLoading,
 * dismissLoading, showToast, showFragment, isActive, afterSetContentView and onPrepareData are
 * inherited from BaseActivity or its ancestors. onHttpResponse reacts only to tags that were
 * registered with addRequestTag, so every request sent from here registers its tag right after it
 * is queued.
 */
public class ProductAddActivity extends BaseActivity {
    @BindView(R.id.title_rl)
    ValririoTitleBar titleRl;

    /**
     * Barcode field. User edits schedule guessProductByBarcode through searchTimer, while code
     * that sets the text raises suppressBarcodeSearch first. In edit mode the field is disabled,
     * so an existing product keeps its barcode.
     */
    @BindView(R.id.number_et)
    FormEditText numberEt;

    @BindView(R.id.name_et)
    FormEditText nameEt;

    /**
     * Sale price. It feeds marginWatcher together with buyPriceEt and becomes sellPrice on save.
     * For price-limited stores or branches in edit mode, submitSingleProduct rejects a value above
     * the stored maximum.
     */
    @BindView(R.id.price_et)
    FormEditText priceEt;

    /**
     * Stock quantity. In edit mode it is shown with three decimals and refreshed from the server
     * by queryColorSizeStock. Depending on permissions and attribute9 it is disabled, and
     * sometimes its text is painted transparent.
     */
    @BindView(R.id.stock_et)
    FormEditText stockEt;

    @BindView(R.id.category_tv)
    TextView categoryTv;

    @BindView(R.id.buy_price_et)
    FormEditText buyPriceEt;

    @BindView(R.id.rate_of_margin_tv)
    TextView rateOfMarginTv;

    /**
     * Output of marginWatcher rather than user input. It is cleared whenever either price is
     * empty, the sale price is zero or either text does not parse.
     */
    @BindView(R.id.rate_of_margin_et)
    EditText rateOfMarginEt;

    /**
     * Pinyin initials. The name watcher overwrites this field on every non-empty name change, so a
     * manual edit lasts only until the name changes again.
     */
    @BindView(R.id.pinyin_et)
    FormEditText pinyinEt;

    @BindView(R.id.unit_tv)
    TextView unitTv;

    @BindView(R.id.weight_cb)
    CheckBox weightCb;

    @BindView(R.id.weight_tv)
    TextView weightTv;

    @BindView(R.id.wholesale_price_et)
    FormEditText wholesalePriceEt;

    @BindView(R.id.customer_price_et)
    FormEditText customerPriceEt;

    @BindView(R.id.customer_discount_tv)
    TextView customerDiscountTv;

    @BindView(R.id.discount_cb)
    CheckBox discountCb;

    @BindView(R.id.point_cb)
    CheckBox pointCb;

    @BindView(R.id.point_tv)
    TextView pointTv;

    @BindView(R.id.supply_tv)
    TextView supplyTv;

    @BindView(R.id.supplier_iv)
    ImageView supplierIv;

    @BindView(R.id.stock_max_et)
    FormEditText stockMaxEt;

    @BindView(R.id.stock_min_et)
    FormEditText stockMinEt;

    @BindView(R.id.exp_date_tv)
    TextView expDateTv;

    @BindView(R.id.mfg_date_tv)
    TextView mfgDateTv;

    @BindView(R.id.product_iv)
    NetworkImageView productIv;

    @BindView(R.id.desc_et)
    FormEditText descEt;

    /**
     * PLU code used by the barcode scale. It is enabled only while barcodeScaleCb is checked and
     * is filled from the stored PLU code or from the last four barcode characters.
     */
    @BindView(R.id.code_et)
    FormEditText codeEt;

    /**
     * Master switch for the extended fields. setExtFieldsEnabled toggles whether they accept
     * input, and both submit paths copy the extended values into the product only while this is
     * checked.
     */
    @BindView(R.id.ext_cb)
    CheckBox extCb;

    @BindView(R.id.ext_info_ll)
    LinearLayout extInfoLl;

    /**
     * Barcode-scale switch. When checked, it enables codeEt and the count-type row, and
     * submitSingleProduct then requires a valid barcode and a non-empty PLU code.
     */
    @BindView(R.id.barcode_scale_cb)
    CheckBox barcodeScaleCb;

    @BindView(R.id.barcode_scale_tv)
    TextView barcodeScaleTv;

    @BindView(R.id.label_print_cb)
    CheckBox labelPrintCb;

    @BindView(R.id.generate_barcode)
    TextView generateBarcode;

    @BindView(R.id.generate_goods_no)
    TextView generateGoodsNo;

    /**
     * Goods number shared by every color/size product of one item. It is written to attribute4 and
     * attribute5 of each product, is the prefix of generated combination barcodes, and is the SPU
     * key of SPU images.
     */
    @BindView(R.id.goods_no_et)
    FormEditText goodsNoEt;

    @BindView(R.id.printer_ll)
    LinearLayout printerLl;

    @BindView(R.id.action_ll)
    LinearLayout actionLl;

    @BindView(R.id.enable_cb)
    CheckBox enableCb;

    @BindView(R.id.enable_tv)
    TextView enableTv;

    @BindView(R.id.head_ll)
    LinearLayout headLl;

    @BindView(R.id.barcode_ll)
    LinearLayout barcodeLl;

    @BindView(R.id.goods_no_ll)
    LinearLayout goodsNoLl;

    @BindView(R.id.single_color_size_ll)
    LinearLayout singleColorSizeLl;

    @BindView(R.id.single_color_size_divider)
    View singleColorSizeDivider;

    @BindView(R.id.multi_color_ll)
    LinearLayout multiColorLl;

    @BindView(R.id.multi_color_divider)
    View multiColorDivider;

    @BindView(R.id.multi_size_ll)
    LinearLayout multiSizeLl;

    @BindView(R.id.multi_size_divider)
    View multiSizeDivider;

    @BindView(R.id.all_stock_tv)
    TextView allStockTv;

    @BindView(R.id.picture_mdf_ll)
    LinearLayout pictureMdfLl;

    @BindView(R.id.picture_mdf_tv)
    TextView pictureMdfTv;

    /**
     * Chooses between the single layout (barcode row) and the multi color/size layout
     * (goods-number row, color and size chips). Its listener also resizes the header and the
     * picture.
     */
    @BindView(R.id.color_size_rg)
    RadioGroup colorSizeRg;

    @BindView(R.id.single_rb)
    RadioButton singleRb;

    @BindView(R.id.multi_rb)
    RadioButton multiRb;

    /**
     * Holds one chip per selected color. refreshColorSizeViews rebuilds it from selectedColors,
     * and sizePl the same way from selectedSizes.
     */
    @BindView(R.id.color_pl)
    PredicateLayout colorPl;

    @BindView(R.id.size_pl)
    PredicateLayout sizePl;

    @BindView(R.id.price_stock_setting_tv)
    TextView priceStockSettingTv;

    @BindView(R.id.kitchen_printer_tv)
    TextView kitchenPrinterTv;

    @BindView(R.id.kitchen_printer_ll)
    LinearLayout kitchen_printer_ll;

    @BindView(R.id.plu_code_ll)
    LinearLayout pluCodeLl;

    @BindView(R.id.barcode_scale_and_plu_ll)
    LinearLayout barcodeScaleAndPluLl;

    @BindView(R.id.count_type_ll)
    LinearLayout count_type_ll;

    /**
     * Shows countTypeNames[countType] while the count type is enabled and an empty string
     * otherwise. It is updated by setCountTypeEnabled, fillFormFromProduct and onSettingEvent.
     */
    @BindView(R.id.count_type_tv)
    TextView count_type_tv;
    @BindView(R.id.barcode_scale_and_plu_dv)
    View barcode_scale_and_plu_dv;

    @BindView(R.id.barcode_scale_count_type_ll)
    LinearLayout barcode_scale_count_type_ll;

    @BindView(R.id.barcode_scale_count_type_dv)
    View barcode_scale_count_type_dv;

    @BindView(R.id.count_type_iv)
    ImageView count_type_iv;

    @BindView(R.id.weight_dv)
    View weightDv;

    @BindView(R.id.weight_ll)
    LinearLayout weightLl;

    @BindView(R.id.industry_food_ext_setting_ll)
    LinearLayout industryFoodExtSettingLl;

    @BindView(R.id.fixedProduct_ll)
    LinearLayout fixedProductLl;
    @BindView(R.id.fixedProduct_cb)
    CheckBox fixedProductCb;
    @BindView(R.id.fixedProduct_tv)
    TextView fixedProductTv;

    @BindView(R.id.needWeighing_ll)
    LinearLayout needWeighingLl;
    @BindView(R.id.needWeighing_cb)
    CheckBox needWeighingCb;
    @BindView(R.id.needWeighing_tv)
    TextView needWeighingTv;

    @BindView(R.id.priceNow_ll)
    LinearLayout priceNowLl;
    @BindView(R.id.priceNow_cb)
    CheckBox priceNowCb;
    @BindView(R.id.priceNow_tv)
    TextView priceNowTv;

    @BindView(R.id.noStock_ll)
    LinearLayout noStockLl;
    @BindView(R.id.noStock_cb)
    CheckBox noStockCb;
    @BindView(R.id.noStock_tv)
    TextView noStockTv;

    @BindView(R.id.hideInPos_ll)
    LinearLayout hideInPosLl;
    @BindView(R.id.hideInPos_cb)
    CheckBox hideInPosCb;
    @BindView(R.id.hideInPos_tv)
    TextView hideInPosTv;

    @BindView(R.id.hideInSelfServiceKiosk_ll)
    LinearLayout hideInSelfServiceKioskLl;
    @BindView(R.id.hideInSelfServiceKiosk_cb)
    CheckBox hideInSelfServiceKioskCb;
    @BindView(R.id.hideInSelfServiceKiosk_tv)
    TextView hideInSelfServiceKioskTv;

    @BindView(R.id.giftProduct_ll)
    LinearLayout giftProductLl;
    @BindView(R.id.giftProduct_cb)
    CheckBox giftProductCb;
    @BindView(R.id.giftProduct_tv)
    TextView giftProductTv;

    @BindView(R.id.detail_ll)
    LinearLayout detailLl;

    @BindView(R.id.bottom_dv)
    View bottomDv;

    @BindView(R.id.tittle_dv)
    View tittleDv;
    @BindView(R.id.back_tv)
    TextView backTv;

    /**
     * Product-type selector (normal, weight, count) shown only for the fresh industry.
     * setProductType keeps the selected row highlighted and drives weightCb, countType and
     * barcodeScaleCb from it.
     */
    @BindView(R.id.fresh_product_type_root_ll)
    LinearLayout freshProductTypeRootLl;

    @BindView(R.id.product_type_count_ll)
    LinearLayout productTypeCountLl;

    @BindView(R.id.product_type_hint_tv)
    TextView productTypeHintTv;

    @BindView(R.id.product_type_normal_ll)
    LinearLayout productTypeNormalLl;

    @BindView(R.id.product_type_weight_ll)
    LinearLayout productTypeWeightLl;


    /**
     * Delays the barcode guess. A cancelled java.util.Timer cannot schedule again, so the barcode
     * watcher replaces it with a new instance on each edit. onPause cancels it when the activity
     * finishes.
     */
    private Timer searchTimer;
    /**
     * Last product returned by the guess request. Its barcode, name and price are copied into the
     * form by fillGuessedProduct.
     */
    private SdkProductGuess guessedProduct;
    /**
     * In edit mode, the product passed in through the "edit_product" extra. In add mode it stays
     * null until submitSingleProduct creates a fresh SdkProduct. After a successful single save it
     * is written to the local database, and the barcode image handlers read it.
     */
    private SdkProduct editingProduct;
    /**
     * Set from the "edit_product" extra. It decides between add and edit behavior throughout:
     * which fields are locked, whether the barcode check runs first, which timestamps are set and
     * which success message is shown.
     */
    private boolean isEditMode = false;
    /**
     * Colors chosen for the multi layout. rebuildColorSizeProducts pairs them with selectedSizes,
     * so an empty list here means no combinations.
     */
    private ArrayList<SdkProductColorSize> selectedColors = new ArrayList<>();
    private ArrayList<SdkProductColorSize> selectedSizes = new ArrayList<>();
    /**
     * Edit mode only: every product with the same attribute4 goods number and attribute8 "1",
     * ordered by attribute1. Its uids are the ones queried for fresh stock in the multi layout.
     */
    private List<SdkProduct> siblingProducts = null;
    /**
     * One entry per color×size pair, in color-major order. Each entry wraps the SdkProduct that
     * will be saved for that pair, and they are passed to and returned from the stock and price
     * setting screen.
     */
    private ArrayList<ColorSizeProduct> colorSizeProducts = new ArrayList<>();
    private SdkCategoryOption selectedCategory;
    /**
     * Sum of the non-null stocks of the loaded color/size products. It is accumulated by
     * loadColorSizeProducts and shown in allStockTv during onPrepareData.
     */
    private BigDecimal totalStock = BigDecimal.ZERO;

    private SyncProductUnit selectedBaseUnit;
    private SdkSupplier selectedSupplier;
    /**
     * Cache of enabled suppliers from the local database. It is null or empty until loadSuppliers
     * finds at least one, and the supplier selector is shown only from a non-empty cache.
     */
    private SdkSupplier[] suppliers;
    /**
     * Kitchen printers picked for the product. In add mode they start from the category defaults,
     * in edit mode from the product's cate record, and their uids go into the print setting on a
     * single save.
     */
    private ArrayList<SelectValue> selectedPrinters = new ArrayList<>();
    /**
     * Created in submitProducts and tagged with the add_product tag. Failure paths of the save and
     * image chain dismiss it, so it must exist before any of those callbacks run.
     */
    private LoadingDialog loadingDialog;

    /**
     * Captured when the activity is constructed, before onCreate switches
     * GlobalConfig.barcodeInputEnabled off. onPause writes it back once the activity is finishing.
     */
    private boolean originalBarcodeInputEnabled = GlobalConfig.barcodeInputEnabled;

    private String[] countTypeNames;
    /**
     * Index into countTypeNames. setProductType and fillFormFromProduct set it to 1 for counting
     * and 0 otherwise, while onSettingEvent can set any index the selector returns.
     */
    private int countType = 0;

    /**
     * Recomputes the gross margin whenever either price changes. margin = (sell - buy) / sell,
     * rounded half-up to four decimals, then multiplied by 100. Example: sell 10 and buy 7.5 give
     * 2.5 / 10 = 0.2500, then 25.0000, and DecimalUtil.formatDecimal of that value is shown with
     * "%".
     */
    private TextWatcher marginWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shown only with the same permission that gates the buy price, and only when both
            // price fields hold text; otherwise the margin is blanked.
            if (AppState.hasAuth(1376879633495704861L)
                    && !TextUtils.isEmpty(priceEt.getText().toString())
                    && !TextUtils.isEmpty(buyPriceEt.getText().toString())) {
                try {
                    BigDecimal sellPrice = new BigDecimal(priceEt.getText().toString());
                    // A zero sale price would make divide throw ArithmeticException, so the margin
                    // is blanked instead. compareTo is used so that "0" and "0.00" both count as
                    // zero.
                    if (sellPrice.compareTo(BigDecimal.ZERO) == 0) {
                        rateOfMarginEt.setText("");
                    } else {
                        BigDecimal buyPrice = new BigDecimal(buyPriceEt.getText().toString());
                        BigDecimal value = sellPrice.subtract(buyPrice).divide(sellPrice, 4, RoundingMode.HALF_UP).multiply(new BigDecimal(100));
                        rateOfMarginEt.setText(DecimalUtil.formatDecimal(value) + "%");
                    }
                } catch (NumberFormatException e) {
                    rateOfMarginEt.setText("");
                }
            } else {
                rateOfMarginEt.setText("");
            }
        }

    };
    /**
     * Time of the last accepted click. Only clicks that pass the 200 ms check update it, so a
     * burst of taps lets one through every 200 ms at most.
     */
    private long lastClickTime = 0;
    private static final int REQUEST_CODE_COLOR_SIZE_STOCK_PRICE_SETTING = 9001;
    /**
     * Paths picked for upload. In add mode they come from the photo picker, in edit mode from the
     * SPU image editor's result. The uploadImage handler removes one entry per reply, so the list
     * is consumed during a single-product save.
     */
    private ArrayList<String> selectedImagePaths = new ArrayList<>();
    private ArrayList<Integer> selectedImageIds = new ArrayList<>();
    private static final int REQUEST_CODE_IMAGE_SELECT = 1111;
    private static final int REQUEST_CODE_COLOR_SIZE_SETTING = 9002;
    /**
     * SPU image state round-tripped through PopColorSizeProductSpuImageEditFragment: images
     * already stored, images the user removed, and images uploaded during the current save.
     */
    private ArrayList<SdkProductSpuImage> existingSpuImages = new ArrayList<>();
    private ArrayList<SdkProductSpuImage> deletedSpuImages = new ArrayList<>();
    private ArrayList<SdkProductSpuImage> uploadedSpuImages = new ArrayList<>();
    private ArrayList<SdkProductImageUpload> uploadedColorImages = new ArrayList<>();
    /**
     * Count of SPU uploads still outstanding. Each reply decrements it, and the reply that brings
     * it to zero calls uploadSpuImages with whatever succeeded.
     */
    private AtomicInteger pendingSpuUploads;
    /**
     * Same countdown for color image uploads. It is created only when at least one color image is
     * new, and the reply that reaches zero calls uploadColorImages.
     */
    private AtomicInteger pendingColorUploads;
    /**
     * Local path of the image chosen as cover. It starts as the first picked path, and when that
     * file is compressed it is replaced with the compressed path, so the cover check in
     * uploadProductImage still matches.
     */
    private String coverImagePath;
    /**
     * Server uid of the uploaded cover image. It stays 0 unless an uploadImage reply matches
     * coverImagePath; a positive value makes the last reply mark that image as cover instead of
     * finishing directly.
     */
    private long coverImageUid;

    /**
     * Products sent in the current save. The add_product success handler reads them back to record
     * price and stock changes.
     */
    private List<SdkProduct> productsToSave;

    /**
     * Current fresh-industry product type, one of PRODUCT_NORMAL, PRODUCT_WEIGHT or PRODUCT_COUNT.
     * It also relaxes the weight-unit rule on save for count products.
     */
    private int productType = PRODUCT_NORMAL;
    private static final int PRODUCT_NORMAL = 0;
    private static final int PRODUCT_WEIGHT = 1;
    private static final int PRODUCT_COUNT = 2;
    /**
     * One-shot flag for the barcode watcher. Set it just before code changes numberEt; the next
     * afterTextChanged clears it and returns without scheduling a guess.
     */
    private boolean suppressBarcodeSearch = false;
    /** While set, barcode edits start no product guess. */
    private boolean ignoreNumberChange;
    /** 1: a request failed while the screen was away; the net warning shows when it comes back. */
    private int pendingNetWarning;


    /**
     * Keys shared by the SPU image editor's arguments and its result Intent, so both directions
     * must use the same names.
     */
    private static final String KEY_EXISTING_SPU_IMAGES = "existSpuImages";
    private static final String KEY_DELETED_SPU_IMAGES = "delSpuImages";
    private static final String KEY_ADDED_SPU_IMAGE_PATHS = "addSpuImagePaths";
    private static final String KEY_ADDED_SPU_IMAGE_IDS = "addSpuImageIds";
    private static final String KEY_COVER_SPU_IMAGE_PATH = "coverSpuImagePath";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must follow setContentView, and every listener set up below depends on
        // the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_add_new);
        ButterKnife.bind(this);
        afterSetContentView();

        // Reads the optional start-up extras: a preselected category, a barcode to prefill (key
        // spelled "defaut_barcode") and the product to edit.
        if (getIntent() != null) {
            selectedCategory = (SdkCategoryOption) getIntent().getSerializableExtra("category_option");
            if (selectedCategory != null) {
                categoryTv.setText(selectedCategory.geteShopDisplayName());
            }
            String defaultBarcode = getIntent().getStringExtra("defaut_barcode");
            // The barcode watcher is attached later in onCreate, so this setText starts no timer;
            // the guess is sent at once instead.
            if (!TextUtils.isEmpty(defaultBarcode)) {
                numberEt.setText(defaultBarcode);
                guessProductByBarcode();
            }

            editingProduct = (SdkProduct) getIntent().getSerializableExtra("edit_product");
            isEditMode = editingProduct != null;
        }

        countTypeNames = getResources().getStringArray(R.array.count_types);

        // Switched off for as long as the screen is open; onPause restores
        // originalBarcodeInputEnabled when the activity finishes.
        GlobalConfig.barcodeInputEnabled = false;

        searchTimer = new Timer("timer-search");

        // Fresh industry: the product-type selector replaces the weighing switch and the separate
        // count-type row, and the barcode-scale row is always shown.
        if (IndustryUtil.isFreshIndustry()) {
            freshProductTypeRootLl.setVisibility(View.VISIBLE);

            barcode_scale_count_type_ll.setVisibility(View.GONE);
            barcode_scale_count_type_dv.setVisibility(View.GONE);

            barcodeScaleAndPluLl.setVisibility(View.VISIBLE);
            weightLl.setVisibility(View.GONE);
            weightDv.setVisibility(View.GONE);

            // The hint is shown only when adding, because in edit mode the type comes from the
            // stored product.
            productTypeHintTv.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
            extCb.setChecked(false);

            int type = PRODUCT_NORMAL;
            if (editingProduct != null) {
                // Counting takes precedence over weighting: a product flagged as both becomes
                // PRODUCT_COUNT.
                type = productTypeOf(editingProduct.isWeighting(), editingProduct.isCounting());
            }
            // barcodeScaleCb's listener is attached further down, so if setProductType checks the
            // scale switch here, codeEt and the count-type row are not updated at this point.
            setProductType(type, true);

        } else {
            freshProductTypeRootLl.setVisibility(View.GONE);

            // Outside the fresh industry, only retail, fruit and snack stores show the weighing
            // switch.
            if (IndustryUtil.isRetailIndustry() || IndustryUtil.isFruitIndustry() || IndustryUtil.isSnackIndustry()) {
                weightLl.setVisibility(View.VISIBLE);
                weightDv.setVisibility(View.VISIBLE);
            } else {
                weightLl.setVisibility(View.GONE);
                weightDv.setVisibility(View.GONE);
            }
        }

        extCb.setOnCheckedChangeListener((buttonView, isChecked) -> setExtFieldsEnabled(buttonView, isChecked));
        // Both price fields share one watcher, so editing either one recomputes the margin from
        // the current text of both.
        priceEt.addTextChangedListener(marginWatcher);
        buyPriceEt.addTextChangedListener(marginWatcher);

        // Tapping the margin label opens a one-button dialog that explains the margin.
        rateOfMarginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WarningDialogFragment rateOfMarginTitleDialog = WarningDialogFragment.newInstance(
                        R.string.rate_of_margin,
                        R.string.rate_of_margin_explain);
                rateOfMarginTitleDialog.setSingleButton(true);
                rateOfMarginTitleDialog.show(ProductAddActivity.this);
            }
        });

        enableCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                enableTv.setText(isChecked ? R.string.switch_on : R.string.switch_off);
            }
        });

        weightCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                weightTv.setText(isChecked ? R.string.switch_on : R.string.switch_off);
            }
        });

        discountCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                customerDiscountTv.setText(isChecked ? R.string.product_add_join : R.string.product_add_no_join);
            }
        });

        pointCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                pointTv.setText(isChecked ? R.string.product_add_join : R.string.product_add_no_join);
            }
        });

        numberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Code that sets the barcode text raises this flag just before, so its change is
                // skipped once and no guess is sent for a barcode the code chose itself.
                if (suppressBarcodeSearch) {
                    suppressBarcodeSearch = false;
                    return;
                }
                // ignoreNumberChange is a second guard that keeps any edit from starting a guess
                // while it is set.
                if (ignoreNumberChange) {
                    return;
                }
                AppLog.i("afterTextChanged = " + editable);

                // Keeps the cursor at the end after scanner or code input; setSelection does not
                // change the text, so it does not re-enter this watcher.
                if (editable.length() != 0) {
                    numberEt.setSelection(numberEt.length());
                }

                // Restart the delayed product guess for the new barcode
                searchTimer.cancel();
                // Debounce: each change cancels the pending guess and schedules a new one 1000 ms
                // later. Thirteen digits typed quickly give one request, one second after the last
                // digit. An empty field cancels without scheduling anything.
                searchTimer = new Timer("timer-search");

                if (numberEt.length() > 0) {
                    searchTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the timer's own thread, while
                            // guessProductByBarcode touches views and shows a dialog, so it is
                            // posted back to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    guessProductByBarcode();
                                }
                            });
                        }
                    }, 1000);
                }
            }
        });

        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An emptied name leaves the pinyin field as it was.
                if (nameEt.length() > 0) {
                    String nameStr = nameEt.getText().toString();
                    AppLog.i("pinyinEt nameStr = " + nameStr);

                    // Build the pinyin initials of the name
                    char[] cTemp = nameStr.toCharArray();
                    StringBuilder pinyin = new StringBuilder(nameEt.length());
                    for (char item : cTemp) {
                        // For each character, the first non-empty reading pinyin4j returns
                        // supplies one initial; characters with no reading (letters, digits) are
                        // copied unchanged. Example: "可乐A" gives 'k' from "ke3", 'l' from the
                        // first reading of 乐, and 'A', and uppercasing yields "KLA".
                        String[] removeSign = PinyinHelper.toHanyuPinyinStringArray(item);
                        boolean addSuccess = false;
                        if (removeSign != null && removeSign.length > 0) {
                            for (String str : removeSign) {
                                AppLog.i("str = " + str);
                                if (!StringUtil.isNullOrEmpty(str)) {
                                    pinyin.append(str.charAt(0));
                                    addSuccess = true;
                                    break;
                                }
                            }
                        }

                        if (!addSuccess) {
                            pinyin.append(item);
                        }
                    }

                    AppLog.i("pinyinEt pinyin = " + pinyin);
                    pinyinEt.setText(pinyin.toString().toUpperCase());
                }
            }
        });

        barcodeScaleCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                barcodeScaleTv.setText(isChecked ? R.string.switch_on : R.string.switch_off);
                // codeEt follows the switch before validation, so a rejected check turns it back
                // off through the posted uncheck.
                codeEt.setEnabled(isChecked);
                if (isChecked) {
                    String plu = null;
                    // Edit mode checks that the existing barcode can serve as a scale barcode. If
                    // ScaleUtil reports an error, the switch is unchecked on the next message-loop
                    // turn, after this callback returns, which calls this listener again with
                    // false to clear the PLU and disable the count type.
                    if (editingProduct != null) {
                        String error = ScaleUtil.validatePluCode(editingProduct.getBarcode());
                        if (!TextUtils.isEmpty(error)) {
                            showToast(error);
                            barcodeScaleCb.post(new Runnable() {
                                @Override
                                public void run() {
                                    barcodeScaleCb.setChecked(false);
                                }
                            });
                            return;
                        }
                        SyncProductCommonAttribute attribute = editingProduct.getProductCommonAttribute();
                        plu = attribute != null ? attribute.getPluCode() : null;
                    }
                    // With no stored PLU, the PLU is the last four barcode characters. Example:
                    // "2000123" gives "0123". A barcode of four characters or fewer leaves codeEt
                    // as it was.
                    if (TextUtils.isEmpty(plu)) {
                        String barcode = numberEt.getText().toString();
                        if (barcode.length() > 4) {
                            codeEt.setText(barcode.substring(barcode.length() - 4));
                        }
                    } else {
                        codeEt.setText(plu);
                    }
                    setCountTypeEnabled(true);
                } else {
                    codeEt.setText("");
                    setCountTypeEnabled(false);
                }
            }
        });

        // The listener on extCb is now attached, so this call runs setExtFieldsEnabled whenever it
        // changes the checked state: on for fresh stores, off otherwise.
        extCb.setChecked(IndustryUtil.isFreshIndustry());
        // Restaurant and food stores get the food extension toggles instead of the weighing row,
        // which overrides the weight visibility chosen above.
        if (IndustryUtil.isRestaurantIndustry() || IndustryUtil.isFoodIndustry()) {
            industryFoodExtSettingLl.setVisibility(View.VISIBLE);
            weightDv.setVisibility(View.GONE);
            weightLl.setVisibility(View.GONE);
        } else {
            industryFoodExtSettingLl.setVisibility(View.GONE);
        }

        fixedProductCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setFixedProductText(buttonView, isChecked);
        });

        needWeighingCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setNeedWeighingText(buttonView, isChecked);
        });

        priceNowCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setPriceNowText(buttonView, isChecked);
        });

        noStockCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setNoStockText(buttonView, isChecked);
        });

        hideInPosCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setHideInPosText(buttonView, isChecked);
        });

        hideInSelfServiceKioskCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setHideInSelfServiceText(buttonView, isChecked);
        });

        giftProductCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setGiftProductText(buttonView, isChecked);
        });

        // The form is filled before the color/size radio listener is attached. fillFormFromProduct
        // raises suppressBarcodeSearch so that writing the stored barcode sends no guess.
        if (editingProduct != null) {
            isEditMode = true;
            fillFormFromProduct();
        }

        colorSizeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int headHeight;
                int imgWidth;
                // Single layout: the barcode row is shown and the goods-number row hidden, the
                // color/size chips are hidden, and the header and picture use the single-mode
                // dimensions.
                if (checkedId == R.id.single_rb) {
                    barcodeLl.setVisibility(View.VISIBLE);
                    goodsNoLl.setVisibility(View.GONE);
                    singleColorSizeLl.setVisibility(View.VISIBLE);
                    singleColorSizeDivider.setVisibility(View.VISIBLE);
                    multiColorLl.setVisibility(View.GONE);
                    multiColorDivider.setVisibility(View.GONE);
                    multiSizeLl.setVisibility(View.GONE);
                    multiSizeDivider.setVisibility(View.GONE);
                    allStockTv.setVisibility(View.GONE);
                    priceStockSettingTv.setVisibility(View.GONE);
                    headHeight = getDimenPx(R.dimen.single_color_size_head_height);
                    imgWidth = getDimenPx(R.dimen.single_color_size_picture_width);
                } else {
                    barcodeLl.setVisibility(View.GONE);
                    goodsNoLl.setVisibility(View.VISIBLE);
                    singleColorSizeLl.setVisibility(View.GONE);
                    singleColorSizeDivider.setVisibility(View.GONE);
                    multiColorLl.setVisibility(View.VISIBLE);
                    multiColorDivider.setVisibility(View.VISIBLE);
                    multiSizeLl.setVisibility(View.VISIBLE);
                    multiSizeDivider.setVisibility(View.VISIBLE);
                    // The total-stock line of the multi layout requires a stock permission checked
                    // through AppState.hasAuth.
                    if (AppState.hasAuth(1369619075620456481L)) {
                        allStockTv.setVisibility(View.VISIBLE);
                    } else {
                        allStockTv.setVisibility(View.GONE);
                    }
                    priceStockSettingTv.setVisibility(View.VISIBLE);
                    headHeight = getDimenPx(R.dimen.multi_color_size_head_height);
                    imgWidth = getDimenPx(R.dimen.multi_color_size_picture_width);
                }

                // The header height and picture size change with the layout; the picture is kept
                // square by giving width and height the same value.
                ViewGroup.LayoutParams lp = headLl.getLayoutParams();
                lp.height = headHeight;
                headLl.setLayoutParams(lp);

                lp = pictureMdfLl.getLayoutParams();
                lp.width = imgWidth;
                pictureMdfLl.setLayoutParams(lp);

                lp = productIv.getLayoutParams();
                lp.width = imgWidth;
                lp.height = imgWidth;
                productIv.setLayoutParams(lp);
            }
        });

        if (isEditMode) {
            productIv.setDefaultImageResId(ImageOptions.getDefaultImageRes(true));
            productIv.setErrorImageResId(ImageOptions.getDefaultImageRes(true));

            pictureMdfTv.setText(R.string.product_image_edit);

            titleRl.setPageName(R.string.menu_product_edit);

            // Without the permission that gates the buy price, the field is disabled and its text
            // and the margin are painted transparent, so the values stay in the form but are not
            // readable.
            if (!AppState.hasAuth(1376879633495704861L)) {
                buyPriceEt.setEnabled(false);
                buyPriceEt.setTextColor(getResources().getColor(R.color.transparent));
                rateOfMarginEt.setTextColor(getResources().getColor(R.color.transparent));
            }

            // Stock is locked when either stock permission is missing or attribute9 is "1", "3" or
            // "5"; for "5" the value stays visible, and in the other cases the text is made
            // transparent.
            if (!AppState.hasAuth(1369619075620456481L) || !AppState.hasAuth(1369619075620503731L)
                    || "1".equals(editingProduct.getAttribute9())
                    || "3".equals(editingProduct.getAttribute9())
                    || "5".equals(editingProduct.getAttribute9())
            ) {
                stockEt.setEnabled(false);
                if (!"5".equals(editingProduct.getAttribute9())) {
                    stockEt.setTextColor(getResources().getColor(R.color.transparent));
                }
            }

            // Barcode and goods number identify an existing product, so neither can be changed
            // while editing.
            numberEt.setEnabled(false);
            goodsNoEt.setEnabled(false);

            lockEditableFields();
        } else {
            if (!AppState.hasAuth(1369619075620503731L)) {
                stockEt.setEnabled(false);
                stockEt.setTextColor(getResources().getColor(R.color.transparent));
            }

            // In add mode the picture only ever shows a locally picked file.
            productIv.setLocalImage(true);
        }

        ImageOptions.applyRadioStyle(singleRb);
        ImageOptions.applyRadioStyle(multiRb);

        // Defaults of the preselected category are applied last, so they override the switch
        // states set earlier in onCreate.
        if (selectedCategory != null) {
            applyCategoryDefaults(selectedCategory);
        }
    }


    @OnClick({R.id.back_tv, R.id.picture_mdf_ll, R.id.generate_barcode, R.id.cancel_btn, R.id.save_ll,
            R.id.mfg_date_tv, R.id.exp_date_tv, R.id.category_tv, R.id.supply_tv, R.id.unit_tv,
            R.id.color_setting_tv, R.id.size_setting_tv, R.id.price_stock_setting_tv, R.id.generate_goods_no,
            R.id.kitchen_printer_tv, R.id.count_type_tv, R.id.count_type_iv, R.id.product_type_normal_ll,
            R.id.product_type_weight_ll, R.id.product_type_count_ll})
    public void onClick(View view) {
        // Drops clicks that arrive within 200 ms of the last accepted one. Example: accepted at
        // 1000 ms, dropped at 1150 ms, accepted again at 1250 ms.
        if (System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }

        lastClickTime = System.currentTimeMillis();

        switch (view.getId()) {
            case R.id.generate_barcode:
                // Raised before the generated barcode is written, so that text change sends no
                // guess.
                suppressBarcodeSearch = true;
                // Scale barcodes are generated on TaskExecutor off the UI thread, and
                // applyGeneratedBarcode then runs on the UI thread to fill the fields and close
                // the loading dialog.
                if (barcodeScaleCb.isChecked()) {
                    showLoading();
                    TaskExecutor.getInstance().execute(() -> ProductAddActivity.this.generateRandomBarcode());
                } else {
                    numberEt.setText(DecimalUtil.generateBarcode());
                    numberEt.setSelection(numberEt.length());
                }
                break;

            case R.id.generate_goods_no:
                // Some industries use purely numeric goods numbers; DecimalUtil chooses the
                // format.
                if (IndustryUtil.useNumericGoodsNo()) {
                    goodsNoEt.setText(DecimalUtil.generateNumericGoodsNo());
                } else {
                    goodsNoEt.setText(DecimalUtil.generateGoodsNo());
                }
                if (goodsNoEt.length() > 0) {
                    goodsNoEt.setSelection(goodsNoEt.length());
                }
                break;

            case R.id.picture_mdf_ll:
                // Edit mode with attribute8 "1" opens the SPU image editor on copies of the four
                // image lists and the cover path. Other products open the per-product image
                // editor, and add mode opens the photo picker.
                if (isEditMode) {
                    ClickUtil.hideSoftInput(nameEt);
                    if ("1".equals(editingProduct.getAttribute8())) {
                        PopColorSizeProductSpuImageEditFragment editFragment = new PopColorSizeProductSpuImageEditFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(KEY_EXISTING_SPU_IMAGES, existingSpuImages);
                        bundle.putSerializable(KEY_DELETED_SPU_IMAGES, deletedSpuImages);
                        bundle.putSerializable(KEY_ADDED_SPU_IMAGE_PATHS, selectedImagePaths);
                        bundle.putSerializable(KEY_ADDED_SPU_IMAGE_IDS, selectedImageIds);
                        bundle.putString(KEY_COVER_SPU_IMAGE_PATH, coverImagePath);
                        editFragment.setArguments(bundle);
                        editFragment.setOnFragmentResultListener(new BaseFragment.OnFragmentResultListener() {
                            @Override
                            public void onFragmentResult(int requestCode, Intent data) {
                                // The editor's result replaces all four lists and the cover path.
                                // A blank cover path means the cover is among the stored images,
                                // so it is loaded from its server URL.
                                existingSpuImages = (ArrayList<SdkProductSpuImage>) data.getSerializableExtra(KEY_EXISTING_SPU_IMAGES);
                                deletedSpuImages = (ArrayList<SdkProductSpuImage>) data.getSerializableExtra(KEY_DELETED_SPU_IMAGES);
                                selectedImagePaths = (ArrayList<String>) data.getSerializableExtra(KEY_ADDED_SPU_IMAGE_PATHS);
                                selectedImageIds = (ArrayList<Integer>) data.getSerializableExtra(KEY_ADDED_SPU_IMAGE_IDS);
                                coverImagePath = data.getStringExtra(KEY_COVER_SPU_IMAGE_PATH);

                                if (TextUtils.isEmpty(coverImagePath)) {
                                    SdkProductSpuImage cover = null;
                                    for (SdkProductSpuImage img : existingSpuImages) {
                                        if (img.getIsCover() == 1) {
                                            cover = img;
                                            break;
                                        }
                                    }
                                    if (cover != null) {
                                        productIv.setImageUrl(BitmapUtils.getImageUrl(cover.getPath()), ManagerApp.getImageLoader());
                                    }
                                } else {
                                    productIv.setLocalImage(true);
                                    // inSampleSize 4 decodes at a quarter of the width and the
                                    // height. Example: a 4000×3000 photo becomes a 1000×750
                                    // bitmap.
                                    BitmapFactory.Options option = new BitmapFactory.Options();
                                    option.inSampleSize = 4;
                                    Bitmap bitmap = BitmapFactory.decodeFile(coverImagePath, option);
                                    productIv.setImageBitmap(bitmap);
                                }
                            }
                        });
                        showFragment(editFragment);
                    } else {
                        PopProductImageEditFragment fragment = new PopProductImageEditFragment();

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("edit_product", editingProduct);
                        fragment.setArguments(bundle);
                        showFragment(fragment);
                    }
                } else {
                    // The picker allows up to 4 photos in 5 columns, with camera and GIFs, and is
                    // pre-seeded with the current selection so it can be adjusted.
                    Intent intent = new Intent(this, PhotoPickerActivity.class);
                    intent.putExtra("column", 5);
                    intent.putExtra("MAX_COUNT", 4);
                    intent.putExtra("SHOW_CAMERA", true);
                    intent.putExtra("SHOW_GIF", true);
                    intent.putExtra("SELECTED_PHOTOS", selectedImagePaths);
                    intent.putExtra("SELECTED_PHOTO_IDS", selectedImageIds);
                    startActivityForResult(intent, REQUEST_CODE_IMAGE_SELECT);
                }
                break;

            case R.id.price_stock_setting_tv:
                String goodsNo = goodsNoEt.getText().toString();
                // The stock and price screen needs a goods number and at least one color and one
                // size, because combinations are keyed by them.
                if (TextUtils.isEmpty(goodsNo)) {
                    showToast(R.string.goods_no_error);
                    return;
                }

                if (selectedColors.size() == 0 || selectedSizes.size() == 0) {
                    showToast(R.string.select_color_size_error);
                    return;
                }
                // The goods number may have changed since the combinations were created, so it is
                // stamped into attribute4 and attribute5 of each one before they are handed over.
                for (ColorSizeProduct colorSizeProduct : colorSizeProducts) {
                    colorSizeProduct.getSdkProduct().setAttribute4(goodsNo);
                    colorSizeProduct.getSdkProduct().setAttribute5(goodsNo);
                }
                Intent intent = new Intent(ProductAddActivity.this, ProductStockAndPriceSettingActivity.class);
                intent.putExtra("colorSelected", selectedColors);
                intent.putExtra("sizeSelected", selectedSizes);
                intent.putExtra("colorSizeProduct", colorSizeProducts);
                if (isEditMode) {
                    intent.putExtra("sdkProduct", editingProduct);
                }
                startActivityForResult(intent, REQUEST_CODE_COLOR_SIZE_STOCK_PRICE_SETTING);
                break;

            case R.id.size_setting_tv:
                if (TextUtils.isEmpty(goodsNoEt.getText().toString())) {
                    showToast(R.string.goods_no_error);
                    return;
                }

                // Sizes are requested with TYPE 2 and colors with TYPE 1. Both use the same
                // request code, and onActivityResult reads TYPE back to know which list to
                // replace.
                intent = new Intent(this, ColorSizeSettingActivity.class);
                intent.putExtra("TYPE", 2);
                intent.putExtra("INTENT", selectedSizes);
                startActivityForResult(intent, REQUEST_CODE_COLOR_SIZE_SETTING);
                break;

            case R.id.color_setting_tv:
                if (TextUtils.isEmpty(goodsNoEt.getText().toString())) {
                    showToast(R.string.goods_no_error);
                    return;
                }

                intent = new Intent(this, ColorSizeSettingActivity.class);
                intent.putExtra("TYPE", 1);
                intent.putExtra("INTENT", selectedColors);
                startActivityForResult(intent, REQUEST_CODE_COLOR_SIZE_SETTING);
                break;

            case R.id.category_tv:
                ClickUtil.hideSoftInput(numberEt);
                PopProductCtgTreeSelector ctgSelector = PopProductCtgTreeSelector.Companion.newInstance(selectedCategory);
                ctgSelector.setOnCategorySelectedListener(new PopProductCtgTreeSelector.OnCategorySelectedListener() {
                    @Override
                    public void onCategorySelected(SdkCategoryOption option) {
                        // Applying category defaults may turn on extCb and the food toggles before
                        // the label is rebuilt.
                        selectedCategory = option;
                        applyCategoryDefaults(option);
                        if (selectedCategory.getSdkCategory() != null) {
                            // The label lists each parent's display name followed by '>' and then
                            // the chosen category's name. Example: parents "Drinks" and "Soda"
                            // with "Cola" selected give "Drinks>Soda>Cola", assuming
                            // getParentCategories returns them top-down.
                            List<SdkCategoryOption> ctgParents = CommonUtil.getParentCategories(selectedCategory);
                            if (ctgParents.size() > 0) {
                                StringBuilder stringBuilder = new StringBuilder(128);
                                for (SdkCategoryOption ctgOption : ctgParents) {
                                    stringBuilder.append(ctgOption.geteShopDisplayName()).append('>');
                                }
                                categoryTv.setText(stringBuilder + selectedCategory.geteShopDisplayName());
                            } else {
                                categoryTv.setText(selectedCategory.geteShopDisplayName());
                            }
                        } else {
                            categoryTv.setText(selectedCategory.geteShopDisplayName());
                        }

                        // Only new products take the category's default kitchen printers;
                        // CategoryPrinterLoader fills selectedPrinters and then calls back to
                        // refresh the label.
                        if (!isEditMode && selectedCategory.getSdkCategory() != null) {
                            CategoryPrinterLoader.loadDefaultPrinters(selectedCategory.getSdkCategory().getUid(), selectedPrinters,
                                    () -> refreshPrinters());
                        }
                    }

                    // Callback for a Kotlin function type, which must return Unit; null is
                    // returned because the caller ignores the value.
                    private Unit refreshPrinters() {
                        refreshKitchenPrinterText();
                        return null;
                    }
                });
                showFragment(ctgSelector);
                break;

            case R.id.supply_tv:
                // loadSuppliers only fills the cache from enabled suppliers in the local database
                // and does not open the selector; showSupplierSelector runs when the cache already
                // holds at least one supplier.
                if (suppliers == null || suppliers.length <= 0) {
                    loadSuppliers();
                } else {
                    showSupplierSelector();
                }
                break;

            case R.id.unit_tv:
                ArrayList<SyncProductUnit> baseUnits = ProductUnitDao.getInstance().listEnabled();
                // Units come from the local database, so a store without enabled units is told to
                // add one in the cloud first. A null selection keeps the previous unit.
                if (!ListUtil.isNotEmpty(baseUnits)) {
                    showToast(R.string.add_unit_to_cloud_first);
                    return;
                }

                PopupProductUnitSelector unitSelector = PopupProductUnitSelector.Companion.newInstance(baseUnits, selectedBaseUnit);
                unitSelector.setOnUnitSelectedListener(new PopupProductUnitSelector.OnUnitSelectedListener() {
                    @Override
                    public void onUnitSelected(SyncProductUnit option) {
                        if (option != null) {
                            selectedBaseUnit = option;
                            unitTv.setText(selectedBaseUnit.getName());
                        }
                    }
                });
                showFragment(unitSelector);
                break;

            case R.id.kitchen_printer_tv:
                // The selector is offered only when local printers exist; each one becomes a
                // SelectValue of name and uid, and the result replaces selectedPrinters.
                if (ListUtil.isNotEmpty(EventBusHolder.localPrinters)) {
                    ArrayList<SelectValue> kitchenPrinters = new ArrayList<>();
                    for (LocalUserPrinter printer : EventBusHolder.localPrinters) {
                        kitchenPrinters.add(new SelectValue(printer.getUserPrinter().getName(), printer.getUserPrinter().getUid()));
                    }
                    PopValueMultiSelector multiSelector = PopValueMultiSelector.Companion.newInstance(kitchenPrinters, selectedPrinters);
                    multiSelector.setOnValuesSelectedListener(new PopValueMultiSelector.OnValuesSelectedListener() {
                        @Override
                        public void onValuesSelected(ArrayList<SelectValue> selectValues) {
                            selectedPrinters = selectValues;

                            refreshKitchenPrinterText();
                        }
                    });
                    multiSelector.setTitleRes(R.string.kitchen_printer_select);
                    multiSelector.show(this);
                }
                break;

            case R.id.exp_date_tv:
                String expStr = expDateTv.getText().toString();
                // The picker opens on the date in the field, or today when it is blank.
                // Calendar.MONTH is zero-based, hence the +1. Parts are assigned one by one, so a
                // part that fails to parse keeps today's value for that part and the ones after
                // it.
                int year = Calendar.getInstance().get(Calendar.YEAR);
                int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                int day = Calendar.getInstance().get(Calendar.DATE);
                if (!StringUtil.isNullOrEmpty(expStr)) {
                    try {
                        String[] expDate = expStr.split("-");
                        year = Integer.parseInt(expDate[0]);
                        month = Integer.parseInt(expDate[1]);
                        day = Integer.parseInt(expDate[2]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                ValririoDatePicker expPd = ValririoDatePicker.Companion.newInstance(year + "-" + month + "-" + day, 3);
                expPd.setOnDatePickedListener(new ValririoDatePicker.OnDatePickedListener() {
                    @Override
                    public void onDatePicked(PickedDate pickedDate) {
                        int[] dateArray = pickedDate.getDateArray();
                        expDateTv.setText(DateUtil.formatDate(dateArray[0], dateArray[1], dateArray[2]));
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                expPd.setTitleRes(R.string.exp_date);
                expPd.show(this);
                break;

            case R.id.mfg_date_tv:
                String mfgStr = mfgDateTv.getText().toString();
                int mfgYear = Calendar.getInstance().get(Calendar.YEAR);
                int mfgMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                int mfgDay = Calendar.getInstance().get(Calendar.DATE);
                try {
                    if (!StringUtil.isNullOrEmpty(mfgStr)) {
                        String[] expDate = mfgStr.split("-");
                        mfgYear = Integer.parseInt(expDate[0]);
                        mfgMonth = Integer.parseInt(expDate[1]);
                        mfgDay = Integer.parseInt(expDate[2]);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                ValririoDatePicker mfgPd = ValririoDatePicker.Companion.newInstance(mfgYear + "-" + mfgMonth + "-" + mfgDay, 0);
                mfgPd.setOnDatePickedListener(new ValririoDatePicker.OnDatePickedListener() {
                    @Override
                    public void onDatePicked(PickedDate pickedDate) {
                        int[] dateArray = pickedDate.getDateArray();
                        mfgDateTv.setText(DateUtil.formatDate(dateArray[0], dateArray[1], dateArray[2]));
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                mfgPd.setTitleRes(R.string.mfg_date);
                mfgPd.show(this);
                break;

            case R.id.save_ll:
                // Weighing, barcode-scale and need-weighing products need a unit. It must be a
                // weight unit unless the fresh product type is PRODUCT_COUNT, which may use any
                // unit.
                if (weightCb.isChecked() || barcodeScaleCb.isChecked() || needWeighingCb.isChecked()) {
                    String unit = unitTv.getText().toString();
                    if (StringUtil.isNullOrEmpty(unit)) {
                        showToast(R.string.str_is_need_weight_unit);
                        return;
                    } else if (!StringUtil.isWeightUnit(unit) && productType != PRODUCT_COUNT) {
                        showToast(R.string.str_weight_unit_error_tip);
                        return;
                    }
                }

                if (singleRb.isChecked()) {
                    submitSingleProduct();
                } else {
                    submitMultiSpecProduct();
                }
                break;

            case R.id.cancel_btn:
                confirmExit();
                break;

            case R.id.back_tv: {
                ClickUtil.hideSoftInput(nameEt);
                confirmExit();
                break;
            }

            case R.id.product_type_weight_ll:
                // The product-type rows act only in the fresh industry, where the selector is
                // visible.
                if (IndustryUtil.isFreshIndustry()) {
                    setProductType(PRODUCT_WEIGHT, true);
                }
                break;
            case R.id.product_type_normal_ll:
                if (IndustryUtil.isFreshIndustry()) {
                    setProductType(PRODUCT_NORMAL, true);
                }
                break;
            case R.id.product_type_count_ll:
                if (IndustryUtil.isFreshIndustry()) {
                    setProductType(PRODUCT_COUNT, true);
                }
                break;
            case R.id.count_type_iv:
            case R.id.count_type_tv:
                // The count type can be chosen only while both the extended fields and the barcode
                // scale are on. The selector uses type -1, and its choice comes back as a
                // SettingEvent handled in onSettingEvent.
                if (extCb.isChecked() && barcodeScaleCb.isChecked()) {
                    PopValueSelector countTypeSelectorPop = PopValueSelector.Companion.newInstance(-1, countTypeNames, countType);
                    countTypeSelectorPop.setTitleRes(R.string.count_type);
                    countTypeSelectorPop.show(this);
                }
                break;
        }
    }

    @Subscribe
    public void onHttpResponse(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        AppLog.i("data.tag = " + tag + ", isSuccess = " + apiRespondData.isSuccess());
        // Replies with a tag this screen did not register are ignored. A success also clears any
        // pending network warning.
        if (requestTags.contains(tag)) {
            if (apiRespondData.isSuccess()) {
                pendingNetWarning = 0;

                // Runs before the new values are saved locally, so queryByUid still returns the
                // previous copy. Barcodes unknown locally are recorded as new products, while
                // known ones record a sell-price change and, under the matching permissions,
                // buy-price and stock changes.
                if (tag.contains("add_product")) {
                    for (SdkProduct product : productsToSave) {
                        if (!ProductDao.getInstance().existBarcode(product.getBarcode())) {
                            PaymentRecordHelper.recordNewProduct(product.getBarcode(), product.getName(), DecimalUtil.formatDecimal(product.getStock()));
                        } else {
                            BigDecimal newSellPrice = product.getSellPrice();
                            BigDecimal newBuyPrice = product.getBuyPrice();
                            BigDecimal newStock = product.getStock();
                            SdkProduct lastProduct = ProductDao.getInstance().queryByUid(product.getUid());
                            if (lastProduct != null) {
                                if (newSellPrice.compareTo(lastProduct.getSellPrice()) != 0) {
                                    PaymentRecordHelper.recordSellPriceChange(lastProduct.getBarcode(), DecimalUtil.formatDecimal(lastProduct.getSellPrice()), DecimalUtil.formatDecimal(newSellPrice));
                                }

                                if (AppState.hasAuth(1376879633495704861L) && newBuyPrice.compareTo(lastProduct.getBuyPrice()) != 0) {
                                    PaymentRecordHelper.recordBuyPriceChange(lastProduct.getBarcode(), DecimalUtil.formatDecimal(lastProduct.getBuyPrice()), DecimalUtil.formatDecimal(newBuyPrice));
                                }

                                if (AppState.hasAuth(1369619075620456481L) && newStock.compareTo(lastProduct.getStock()) != 0) {
                                    PaymentRecordHelper.recordStockChange(lastProduct.getBarcode(), DecimalUtil.formatDecimal(lastProduct.getStock()), DecimalUtil.formatDecimal(newStock));
                                }
                            }
                        }
                    }

                    // Single layout: the product is saved locally. With picked images, each one is
                    // uploaded and the first becomes the cover; without images the save is
                    // reported done at once. The multi layout runs the SPU and color image chain
                    // instead.
                    if (singleRb.isChecked()) {
                        ProductDao.getInstance().saveProduct(editingProduct);

                        if (ListUtil.isNotEmpty(selectedImagePaths)) {
                            coverImagePath = selectedImagePaths.get(0);
                            AppLog.logWithTag("chl", "add coverImagePath =" + coverImagePath);
                            uploadBarcodeImages();
                        } else {
                            notifyProductAdded();
                        }
                    } else {
                        proceedAfterSpuDeletes();
                    }
                    // A save reply ends here, so none of the handlers below see it.
                    return;
                }

                if (tag.contains("getSupplier")) {
                    suppliers = (SdkSupplier[]) apiRespondData.getResult();
                    if (suppliers != null && suppliers.length != 0) {
                        showSupplierSelector();
                    } else {
                        showToast(R.string.add_supplier_first);
                    }

                    dismissLoading();
                }

                if (tag.contains("uploadImage")) {
                    EditProductImageResponse editProductImageResponse = (EditProductImageResponse) apiRespondData.getResult();
                    SdkProductImage productImage = new SdkProductImage(Long.valueOf(editProductImageResponse.getUid()));
                    productImage.setPath(editProductImageResponse.getImagePath());
                    productImage.setBarcode(editingProduct.getBarcode());
                    productImage.setProductName(editingProduct.getName());
                    productImage.setSdkProduct(editingProduct);
                    ProductImageDao.getInstance().insertImage(productImage);
                    AppLog.logWithTag("chl", "data.requestJsonStr =" + apiRespondData.getRequestJsonStr());
                    // Every upload shares one tag, and each reply removes one path from the front
                    // of the list, so the last reply (empty list) either marks the cover image or
                    // reports the save. Example: 3 paths give 3 replies and the list empties on
                    // the third.
                    if (coverImagePath != null && coverImagePath.equals(apiRespondData.getRequestJsonStr())) {
                        coverImageUid = editProductImageResponse.getUid();
                    }
                    selectedImagePaths.remove(0);
                    if (ListUtil.isEmpty(selectedImagePaths)) {
                        if (coverImageUid > 0) {
                            updateProductCoverImage(coverImageUid);
                        } else {
                            notifyProductAdded();
                        }
                    }
                } else if (tag.contains("guessProduct")) {
                    SdkProductGuess product = (SdkProductGuess) apiRespondData.getResult();
                    guessedProduct = product;
                    fillGuessedProduct(guessedProduct);
                    dismissLoading();
                } else if (tag.contains("updateProductImages")) {
                    notifyProductAdded();
                }
            } else {
                // A save failure without a VolleyError carries a server message and is posted as a
                // LoadingEvent with status 2 under the save tag. Transport failures dismiss the
                // dialog and show a toast, or, if the screen is not active, set pendingNetWarning
                // for onResume.
                if (tag.contains("add_product")) {
                    if (apiRespondData.getVolleyError() == null) {
                        LoadingEvent event = new LoadingEvent();
                        event.setTag(tag);
                        event.setStatus(2);
                        event.setType(0);
                        event.setMsg(apiRespondData.getAllErrorMessage());

                        BusProvider.getInstance().post(event);
                    } else {
                        if (isActive()) {
                            loadingDialog.dismissAllowingStateLoss();

                            showToast(apiRespondData.getAllErrorMessage());
                        } else {
                            pendingNetWarning = 1;
                        }
                    }

                } else {
                    // Any other failure closes the loading dialog. A failed guess shows its own
                    // message, everything else shows the reply's combined error text.
                    dismissLoading();

                    if (apiRespondData.getVolleyError() == null) {
                        if (tag.contains("guessProduct")) {
                            showToast(R.string.guess_product_error);
                        } else {
                            showToast(apiRespondData.getAllErrorMessage());
                        }
                    } else {
                        showToast(apiRespondData.getAllErrorMessage());
                    }
                }

                // A failed image upload is reported with the error text, yet the save is still
                // reported done, because the product itself was already stored.
                if (tag.contains("uploadImage")) {
                    showToast("2131893298" + apiRespondData.getAllErrorMessage());

                    notifyProductAdded();
                }

                if (tag.contains("updateProductImages")) {
                    notifyProductAdded();
                }
            }
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        // Callback code 1 ends a flow. Replies from the image editors go back one step and reload
        // the picture, and every other tag returns RESULT_OK and closes the screen.
        if (loadingEvent.getCallBackCode() == 1) {
            if (loadingEvent.getTag().contains("AddProductImages")
                    || loadingEvent.getTag().contains("delProductImages")) {
                onBackPressed();
                loadProductImage();
            }else{
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Subscribe
    public void onSettingEvent(SettingEvent settingEvent) {
        // Type -1 marks the count-type selector opened from onClick; the value is an index into
        // countTypeNames.
        if (settingEvent.getType() == -1) {
            countType = settingEvent.getValueInt();
            count_type_tv.setText(countTypeNames[countType]);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key asks for confirmation and is consumed, so it never closes the form
        // on its own.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Shows the warning deferred by a failed save while the screen was inactive, then clears
        // it so it appears once.
        if (pendingNetWarning == 1) {
            NetWarningDialogFragment.newInstance().show(this);
            pendingNetWarning = 0;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cleanup runs only when the activity is leaving for good, not on an ordinary pause.
        if (isFinishing()) {
            GlobalConfig.barcodeInputEnabled = originalBarcodeInputEnabled;

            // A pending product guess must not fire once the screen is gone.
            searchTimer.cancel();

            deleteCropCoverImages();
        }
    }


    private void notifyProductAdded() {
        // Every save path, with or without images and whether or not an image step fails, ends
        // here. It posts a status 1 event under the save tag with the add or edit success text.
        String tag = tagPrefix + "add_product";
        LoadingEvent loadingEvent = new LoadingEvent();
        loadingEvent.setTag(tag);
        loadingEvent.setStatus(1);
        loadingEvent.setType(0);

        if (isEditMode) {
            loadingEvent.setMsg(ImageOptions.getString(R.string.product_edit_success));
        } else {
            loadingEvent.setMsg(ImageOptions.getString(R.string.add_product_success));
        }

        BusProvider.getInstance().post(loadingEvent);
    }

    private void rebuildColorSizeProducts() {
        // Old combinations are matched by color and size number so that prices and stocks already
        // entered survive a change of selection; pairs that no longer exist are dropped. Example:
        // colors [red, blue] and sizes [S, M] give red-S, red-M, blue-S and blue-M in that order.
        ArrayList<ColorSizeProduct> oldList = new ArrayList<>(colorSizeProducts);
        ColorSizeProduct colorSizeProduct;
        colorSizeProducts.clear();
        // With no colors or no sizes the list is left empty, which the stock and price button and
        // the save check both refuse.
        if (selectedColors.size() == 0 || selectedSizes.size() == 0) {
            return;
        }
        // Reuse existing combinations and create the missing ones
        for (SdkProductColorSize color : selectedColors) {
            for (SdkProductColorSize size : selectedSizes) {
                colorSizeProduct = null;
                for (int i = 0; i < oldList.size(); i++) {
                    ColorSizeProduct product = oldList.get(i);
                    if (color.getNumber().equals(product.getColorNumber())
                            && size.getNumber().equals(product.getSizeNumber())) {
                        colorSizeProduct = product;
                        break;
                    }
                }

                if (colorSizeProduct != null) {
                    colorSizeProducts.add(colorSizeProduct);
                } else {
                    colorSizeProduct = createColorSizeProduct(color, size);
                    colorSizeProducts.add(colorSizeProduct);
                }
            }
        }
    }

    private ColorSizeProduct createColorSizeProduct(SdkProductColorSize color, SdkProductColorSize size) {
        // A new combination gets a generated uid, the color and size names in attribute1 and
        // attribute2, the goods number in attribute4 and attribute5, and attribute8 "1".
        long productUid = DecimalUtil.generateUid();
        ColorSizeProduct colorSizeProduct = new ColorSizeProduct();
        SdkProduct product = new SdkProduct(productUid);
        product.setAttribute1(color.getName());
        product.setAttribute2(size.getName());
        String goodsNo = goodsNoEt.getText().toString();
        product.setAttribute4(goodsNo);
        product.setAttribute5(goodsNo);
        product.setAttribute8("1");
        // The barcode is the goods number followed by the color and size numbers. Example: "A100",
        // "01" and "M" give "A10001M".
        product.setBarcode(goodsNo + color.getNumber() + size.getNumber());
        // A null sale price makes submitMultiSpecProduct refuse the save until prices are set on
        // the stock and price screen.
        product.setSellPrice(null);

        colorSizeProduct.setSdkProduct(product);
        colorSizeProduct.setColorNumber(color.getNumber());
        colorSizeProduct.setSizeNumber(size.getNumber());
        // A default barcode is kept unless both the color and the size came from existing
        // products; only combinations with one are checked for duplicate barcodes on save.
        if (!color.isUnRemove() || !size.isUnRemove()) {
            String barcode = product.getBarcode();
            colorSizeProduct.setDefaultBarcode(barcode);
        }

        return colorSizeProduct;
    }

    private void deleteCropCoverImages() {
        String[] projection = new String[]{MediaStore.Images.ImageColumns._ID};
        // Only media rows whose description is "valririoCropCover" are deleted, one delete per row.
        String[] args = new String[]{"valririoCropCover"};
        Uri query = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(query, projection, "description = ?", args, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Each matching row's id becomes a content URI that is deleted on its own; the
                    // cursor is closed even when no row matched.
                    long uid = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
                    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, uid);
                    resolver.delete(uri, null, null);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
    }

    private void lockEditableFields() {
        // The enable switch stays usable, but handleEnableTouch swallows touches when the cashier
        // lacks its permission.
        enableCb.setEnabled(true);
        enableCb.setOnTouchListener((v, event) -> handleEnableTouch(v, event));

        // Without the general edit permission, the picture, barcode, name, category, stock, prices
        // and margin are disabled, and the extended fields are switched off and locked.
        if (!AppState.hasAuth(1393235727077015344L)) {
            pictureMdfLl.setEnabled(false);
            barcodeLl.setEnabled(false);
            nameEt.setEnabled(false);
            categoryTv.setEnabled(false);
            stockEt.setEnabled(false);
            priceEt.setEnabled(false);
            buyPriceEt.setEnabled(false);
            rateOfMarginEt.setEnabled(false);
            extCb.setChecked(false);
            extCb.setEnabled(false);
        }
    }

    private void mergeAttributeMappings(SdkProduct product) {
        // Only restaurant and food stores keep attribute mappings; other products and null are
        // left untouched.
        if (product == null || !IndustryUtil.isRestaurantIndustry() && !IndustryUtil.isFoodIndustry()) {
            return;
        }

        // Keyed by attribute uid, so a mapping on the product replaces the stored one with the
        // same uid while keeping its first position. The stored mappings are loaded only for
        // products that already have a uid.
        LinkedHashMap<Long, SdkProductAttributeMapping> attrMapMap = new LinkedHashMap<>();
        if (product.getUid() > 0) {
            List<SdkProductAttributeMapping> dbMappings = ProductAttributeMappingDao.getInstance().queryMappings("productUid=?", new String[]{"" + product.getUid()});
            copyAttributeMappings(attrMapMap, dbMappings, product.getUid());
        }
        copyAttributeMappings(attrMapMap, product.getProductAttributeMappings(), product.getUid());
        // The two price-changing mappings follow their switches only while the food extension is
        // visible and switched on; otherwise the copied mappings are kept as they are.
        if (extCb.isChecked() && industryFoodExtSettingLl.getVisibility() == View.VISIBLE) {
            Long disableDiscountAttrUid = findAttributeUid("priceChanging", "disableEntireDiscount");
            Long currentProductAttrUid = findAttributeUid("priceChanging", "isCurrent");

            updateAttributeMapping(attrMapMap, product.getUid(), disableDiscountAttrUid, fixedProductCb.isChecked());
            updateAttributeMapping(attrMapMap, product.getUid(), currentProductAttrUid, priceNowCb.isChecked());
        }

        product.setProductAttributeMappings(new ArrayList<>(attrMapMap.values()));
    }

    /**
     * Copies each mapping with a positive attribute uid, pointing it at productUid and keeping its
     * suggest value; null or empty input adds nothing.
     */
    private void copyAttributeMappings(Map<Long, SdkProductAttributeMapping> map, List<SdkProductAttributeMapping> mappings, long productUid) {
        if (ListUtil.isEmpty(mappings)) {
            return;
        }
        for (SdkProductAttributeMapping mapping : mappings) {
            if (mapping != null && mapping.getProductAttributeUid() > 0) {
                SdkProductAttributeMapping copy = new SdkProductAttributeMapping();
                copy.setProductAttributeUid(mapping.getProductAttributeUid());
                copy.setProductUid(productUid);
                copy.setSuggest(mapping.getSuggest());
                map.put(copy.getProductAttributeUid(), copy);
            }
        }
    }

    private void loadSuppliers() {
        // Only enabled suppliers are loaded. When none exist, the cache keeps its previous value.
        final List<SdkSupplier> suppliers = SupplierDao.getInstance().querySuppliers("enable=?", new String[]{"1"});
        if (suppliers.size() > 0) {
            this.suppliers = new SdkSupplier[suppliers.size()];
            this.suppliers = suppliers.toArray(this.suppliers);
        }
    }

    private void loadColorSizeProducts() {
        colorSizeProducts.clear();
        // Loads every product of the same goods number that belongs to a color/size group. Each
        // product's color and size are looked up by name, ignoring case, as type 1 and type 2
        // entries.
        List<SdkProduct> products = ProductDao.getInstance().queryProducts("attribute4=? AND attribute8=1", new String[]{editingProduct.getAttribute4()}, "attribute1 ASC");
        siblingProducts = ProductDao.getInstance().queryProducts("attribute4=? AND attribute8=1", new String[]{editingProduct.getAttribute4()}, "attribute1 ASC");
        for (SdkProduct sdkProduct : products) {
            ColorSizeProduct colorSizeProduct = new ColorSizeProduct();
            List<SdkProductColorSize> colors = ProductColorSizeDao.getInstance().queryColorSizes("type=? AND name=? COLLATE NOCASE", new String[]{"1", sdkProduct.getAttribute1()});
            List<SdkProductColorSize> sizes = ProductColorSizeDao.getInstance().queryColorSizes("type=? AND name=? COLLATE NOCASE", new String[]{"2", sdkProduct.getAttribute2()});
            if (ListUtil.isNotEmpty(colors)) {
                SdkProductColorSize color = colors.get(0);
                colorSizeProduct.setColorNumber(color.getNumber());
                // Colors and sizes found on existing products are marked unRemove, which
                // createColorSizeProduct reads when deciding whether a new pair gets a default
                // barcode.
                color.setUnRemove(true);
                // The first product seen with a color supplies that color's existing images; later
                // products with the same color are skipped, depending on SdkProductColorSize
                // equality.
                if (!selectedColors.contains(color)) {
                    List<SdkProductImage> images = ProductImageDao.getInstance().queryImages("barcode=?", new String[]{sdkProduct.getBarcode()});
                    color.setExistImages(new ArrayList<SdkProductImage>(images));
                    selectedColors.add(color);
                }
            }

            if (ListUtil.isNotEmpty(sizes)) {
                SdkProductColorSize size = sizes.get(0);
                colorSizeProduct.setSizeNumber(size.getNumber());
                size.setUnRemove(true);
                if (!selectedSizes.contains(size)) {
                    selectedSizes.add(size);
                }
            }

            // Products without a stock value add nothing to the total.
            if (sdkProduct.getStock() != null) {
                totalStock = totalStock.add(sdkProduct.getStock());
            }

            colorSizeProduct.setSdkProduct(sdkProduct);
            colorSizeProducts.add(colorSizeProduct);
        }
    }

    private void showSupplierSelector() {
        PopupProductSupplierSelector supplierSelector = PopupProductSupplierSelector.newInstance(suppliers, selectedSupplier);
        // A null choice from the selector clears the supplier label.
        supplierSelector.setOnSelectListener(supplier -> setSupplier(supplier));
        showFragment(supplierSelector);
    }

    private void setExtFieldsEnabled(CompoundButton buttonView, boolean isChecked) {
        extInfoLl.setEnabled(isChecked);
        if (isChecked) {
            // setFocusableInTouchMode(true) also makes the fields focusable, which undoes the
            // setFocusable(false) calls in the other branch.
            wholesalePriceEt.setFocusableInTouchMode(true);
            customerPriceEt.setFocusableInTouchMode(true);
            pinyinEt.setFocusableInTouchMode(true);
            supplyTv.setEnabled(true);
            supplierIv.setEnabled(true);
            unitTv.setEnabled(true);
            stockMaxEt.setFocusableInTouchMode(true);
            descEt.setFocusableInTouchMode(true);
            stockMinEt.setFocusableInTouchMode(true);
            mfgDateTv.setClickable(true);
            expDateTv.setClickable(true);
            discountCb.setClickable(true);
            weightCb.setClickable(true);
            pointCb.setClickable(true);
            codeEt.setFocusableInTouchMode(true);
            barcodeScaleCb.setClickable(true);
            labelPrintCb.setClickable(true);
            kitchenPrinterTv.setEnabled(true);
            fixedProductCb.setClickable(true);
            needWeighingCb.setClickable(true);
            priceNowCb.setClickable(true);
            noStockCb.setClickable(true);
            hideInPosCb.setClickable(true);
            hideInSelfServiceKioskCb.setClickable(true);
            giftProductCb.setClickable(true);

            // When editing a product that already has a base unit, the unit is locked unless the
            // industry type is 7, the product appears in no case-product relation on either side,
            // and it has exactly one unit.
            if (isEditMode) {
                long couponPrdCaseCount = CaseProductItemForRetailDao.getInstance().queryCount("caseProductUid=?", new String[]{"" + editingProduct.getUid()});
                long couponPrdCaseItemPrdCount = CaseProductItemForRetailDao.getInstance().queryCount("caseItemProductUid=?", new String[]{"" + editingProduct.getUid()});

                boolean isCoupon = GlobalConfig.industryType == 7 && couponPrdCaseCount == 0 && couponPrdCaseItemPrdCount == 0 && editingProduct.getSdkProductUnits().size() == 1;
                if (editingProduct.getBaseUnit() != null) {
                    if (!isCoupon) {
                        unitTv.setEnabled(false);
                    }
                }
            }
        } else {
            // The keyboard is hidden first, so a field that loses focusability is not left with
            // the keyboard open.
            ClickUtil.hideSoftInput(nameEt);
            wholesalePriceEt.setFocusable(false);
            customerPriceEt.setFocusable(false);
            pinyinEt.setFocusable(false);
            supplyTv.setEnabled(false);
            supplierIv.setEnabled(false);
            unitTv.setEnabled(false);
            stockMaxEt.setFocusable(false);
            descEt.setFocusable(false);
            stockMinEt.setFocusable(false);
            mfgDateTv.setClickable(false);
            expDateTv.setClickable(false);
            discountCb.setClickable(false);
            weightCb.setClickable(false);
            pointCb.setClickable(false);
            codeEt.setFocusable(false);
            barcodeScaleCb.setClickable(false);
            labelPrintCb.setClickable(false);
            kitchenPrinterTv.setEnabled(false);
            fixedProductCb.setClickable(false);
            needWeighingCb.setClickable(false);
            priceNowCb.setClickable(false);
            noStockCb.setClickable(false);
            hideInPosCb.setClickable(false);
            hideInSelfServiceKioskCb.setClickable(false);
            giftProductCb.setClickable(false);

        }
    }

    private void refreshColorSizeViews(int type) {
        PredicateLayout pl;
        ArrayList<SdkProductColorSize> colorSizes;

        // Type 1 redraws the color chips; any other value redraws the sizes. All chips are removed
        // and inflated again from the list.
        if (type == 1) {
            pl = colorPl;
            colorSizes = selectedColors;
        } else {
            pl = sizePl;
            colorSizes = selectedSizes;
        }

        pl.removeAllViews();
        for (SdkProductColorSize sdkProductColorSize : colorSizes) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_select_color_size, null);
            TextView textView = view.findViewById(R.id.colorSizeTv);
            textView.setText(sdkProductColorSize.getName());
            pl.addView(view);
        }
    }

    private boolean handleEnableTouch(View v, MotionEvent event) {
        // Returning true consumes the touch so the switch does not toggle. The toast fires only on
        // ACTION_UP, so each tap shows it once.
        if (!AppState.hasAuth(1625045733895762729L)) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                showToast(getString(R.string.current_cashier_not_allow_coupon,
                        SdkCashierAuth.getAuthDescription(1625045733895762729L)));
            }
            return true;
        }
        return false;
    }

    private void setSupplier(SdkSupplier sdkSupplier) {
        selectedSupplier = sdkSupplier;
        if (sdkSupplier != null) {
            supplyTv.setText(sdkSupplier.getName());
        } else {
            supplyTv.setText("");
        }
    }

    private void generateRandomBarcode() {
        // Runs on a TaskExecutor thread. An empty result makes applyGeneratedBarcode show the
        // error toast and clear the PLU.
        final String barcode = DecimalUtil.generateScaleBarcode(0);
        runOnUiThread(() -> applyGeneratedBarcode(barcode));
    }

    /**
     * Returns the uid of the first attribute with that group and name, or null when none exists;
     * callers then leave the mapping untouched.
     */
    private Long findAttributeUid(String group, String name) {
        ArrayList<SdkProductAttribute> list = ProductAttributeDao.getInstance().queryAttributes(
                "attributeGroup=? AND attributeName=?", new String[]{group, name});
        if (ListUtil.isNotEmpty(list)) {
            return list.get(0).getUid();
        }
        return null;
    }

    private void uploadColorImages(final ArrayList<SdkProductImageUpload> uploads) {
        ArrayList<SdkProductImage> images = new ArrayList<>();
        Map<String, List<ColorSizeProduct>> productMap = new HashMap<>();
        // Groups combinations by color number so that each color's images can be attached to every
        // size of that color.
        for (ColorSizeProduct sp : colorSizeProducts) {
            List<ColorSizeProduct> lst = productMap.get(sp.getColorNumber());
            if (lst == null) {
                lst = new ArrayList<>();
            }
            lst.add(sp);

            productMap.put(sp.getColorNumber(), lst);
        }

        for (SdkProductColorSize color : selectedColors) {
            // Images already stored are sent again for every local row that shares their path,
            // keeping that row's uid and product uid.
            for (SdkProductImage image : color.getExistImages()) {
                List<SdkProductImage> existImages = ProductImageDao.getInstance().queryImages("path=?", new String[]{image.getPath()});
                for (SdkProductImage existImage : existImages) {
                    SdkProductImage di = new SdkProductImage();
                    di.setPath(image.getPath());
                    di.setIsCover(image.getIsCover());
                    di.setUid(existImage.getUid());
                    di.setProductUid(existImage.getProductUid());
                    images.add(di);
                }
            }
        }

        for (String colorNo : productMap.keySet()) {
            List<ColorSizeProduct> sizes = productMap.get(colorNo);
            List<SdkProductImageUpload> uploadImgs = new ArrayList<>();
            for (SdkProductImageUpload upload : uploads) {
                if (upload.getColorNumber().equals(colorNo)) {
                    uploadImgs.add(upload);
                }
            }

            // Each new image of a color is attached to every size product of that color. Example:
            // color "01" with sizes S and M and two uploads gives four image rows.
            for (ColorSizeProduct sp : sizes) {
                for (SdkProductImageUpload upload : uploadImgs) {
                    SdkProductImage image = new SdkProductImage();
                    image.setProductUid(sp.getSdkProduct().getUid());
                    image.setPath(upload.getSavePath());
                    image.setIsCover(upload.getIsCover());

                    images.add(image);
                }
            }
        }

        // Both outcomes end the save; a failure only adds a toast, because the products are
        // already stored.
        if (ListUtil.isNotEmpty(images)) {
            ProductSyncManager.INSTANCE.saveProductImages(images, new ApiCallback() {
                @Override
                public void error(ApiRespondData data) {
                    String msg = data.getMessage();
                    if (TextUtils.isEmpty(msg)) {
                        msg = getString(R.string.net_error_warning);
                    }

                    showToast(msg);
                    notifyProductAdded();
                }

                @Override
                public void success(ApiRespondData data) {
                    notifyProductAdded();
                }
            });
        } else {
            notifyProductAdded();
        }
    }

    private void uploadSpuImages(ArrayList<SdkProductSpuImage> images) {
        // Stored SPU images are appended after the new uploads and renumbered by their position in
        // existingSpuImages, so the saved list is the new uploads followed by the stored ones.
        for (int i = 0; i < this.existingSpuImages.size(); i++) {
            SdkProductSpuImage image = existingSpuImages.get(i);
            image.setOrderIndex(i);
            images.add(image);
        }

        if (ListUtil.isNotEmpty(images)) {
            ProductSyncManager.INSTANCE.saveSpuImages(images, new ApiCallback() {
                @Override
                public void error(ApiRespondData data) {
                    // A failed SPU save stops the chain with a network warning; color images are
                    // not processed.
                    loadingDialog.dismissAllowingStateLoss();
                    if (isActive()) {
                        NetWarningDialogFragment.newInstance().show(ProductAddActivity.this);
                    }
                }

                @Override
                public void success(ApiRespondData data) {
                    proceedAfterColorDeletes();
                }
            });
        } else {
            proceedAfterColorDeletes();
        }
    }

    private void setCountTypeEnabled(boolean enabled) {
        // Enabling shows the current count type's name and disabling blanks the label; the text,
        // the arrow icon and the row are switched together.
        if (enabled) {
            count_type_tv.setText(countTypeNames[countType]);
        } else {
            count_type_tv.setText("");
        }
        count_type_tv.setEnabled(enabled);
        count_type_iv.setEnabled(enabled);
        count_type_ll.setEnabled(enabled);
    }

    private void updateProductCoverImage(long imageId) {
        String tag = this.tagPrefix + "updateProductImages";

        // Marks the uploaded cover image as cover. Its reply comes back under the
        // updateProductImages tag, which reports the save whether it succeeds or fails.
        String url = ApiConfig.hostUrl + "pos/v1/image/updateProductImage";
        Map<String, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("productImageUid", imageId);
        map.put("isCover", Boolean.TRUE);
        ApiRequest request = new ApiRequest<>(url, map, null, tag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);
    }

    private void fillGuessedProduct(SdkProductGuess guess) {
        if (guess != null) {
            // The barcode text is rewritten with the guessed value, so the flag keeps that change
            // from sending another guess.
            suppressBarcodeSearch = true;
            numberEt.setText(guess.getBarcode());
            nameEt.setText(guess.getProductName());
            priceEt.setText(DecimalUtil.formatPrice(guess.getSellPrice()));
            numberEt.setSelection(numberEt.length());
        }
    }

    private void applyCategoryDefaults(SdkCategoryOption option) {
        // Only restaurant and food categories have default settings.
        if (option.getSdkCategory() != null && (IndustryUtil.isRestaurantIndustry() || IndustryUtil.isFoodIndustry())) {
            SdkCategory category = option.getSdkCategory();
            List<SyncCategoryDefaultSetting> defaultSettingList = CategoryDefaultSettingDao.INSTANCE.querySettings("categoryUid=?", new String[]{String.valueOf(category.getUid())});
            // The first setting row of the category counts only if it has defaults. In that case
            // the extended fields are switched on, every toggle is cleared, and then each flag
            // equal to 1 is checked.
            if (ListUtil.isNotEmpty(defaultSettingList) && defaultSettingList.get(0).hasDefaultSetting()) {
                extCb.setChecked(true);
                fixedProductCb.setChecked(false);
                needWeighingCb.setChecked(false);
                priceNowCb.setChecked(false);
                noStockCb.setChecked(false);
                hideInPosCb.setChecked(false);
                hideInSelfServiceKioskCb.setChecked(false);
                giftProductCb.setChecked(false);
                SyncCategoryDefaultSetting defaultSetting = defaultSettingList.get(0);
                if (defaultSetting.getIsFixedProduct() == 1) {
                    fixedProductCb.setChecked(true);
                }
                if (defaultSetting.getIsNeedWeighing() == 1) {
                    needWeighingCb.setChecked(true);
                }
                if (defaultSetting.getIsPriceNow() == 1) {
                    priceNowCb.setChecked(true);
                }
                if (defaultSetting.getIsNoStock() == 1) {
                    noStockCb.setChecked(true);
                }
                if (defaultSetting.getIsHideInPos() == 1) {
                    hideInPosCb.setChecked(true);
                }
                if (defaultSetting.getIsHideInSelfServiceKiosk() == 1) {
                    hideInSelfServiceKioskCb.setChecked(true);
                }
                if (defaultSetting.getIsGiftProduct() == 1) {
                    giftProductCb.setChecked(true);
                }
            } else {
                // Fall back to the defaults of the parent category
                SdkCategoryOption opt = CategoryDao.getInstance().getCategoryOption(category.getParentUid());
                // Recurses up the tree until a category with defaults is found or
                // getCategoryOption returns null.
                if (opt != null) {
                    applyCategoryDefaults(opt);
                }
            }
        }
    }

    private void updateAllStockText() {
        // Stocks left null on the stock and price screen add nothing to the total.
        BigDecimal all = BigDecimal.ZERO;
        for (ColorSizeProduct colorSizeProduct : colorSizeProducts) {
            BigDecimal s = colorSizeProduct.getSdkProduct().getStock();
            if (s != null) {
                all = all.add(s);
            }
        }
        allStockTv.setText(getString(R.string.color_size_total_stock, DecimalUtil.formatDecimal(all)));
    }

    private void guessProductByBarcode() {
        String url = ApiConfig.getUrl("auth/pad/productguess/get/");
        Map<String, Object> map = new HashMap<>(ApiConfig.commonParams);
        // Sends the current field text, so a guess posted by the timer uses the barcode as it is
        // one second after the last edit.
        map.put("barcode", numberEt.getText().toString());
        ApiRequest request = new ApiRequest<>(url, map, SdkProductGuess.class, tagPrefix + "guessProduct");
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tagPrefix + "guessProduct");

        // The loading dialog stays up until the guessProduct reply dismisses it, on success or
        // failure.
        showLoading(R.string.guess_product);
    }

    private void checkBarcodesThenSave(List<SdkProduct> products, final Integer coverUnits) {
        // New products are first synchronized by uid so that server-side barcode clashes show up
        // before anything is inserted.
        showLoading();

        List<Long> uids = new ArrayList<>();
        for (SdkProduct product : products) {
            uids.add(product.getUid());
        }

        // Success and failure are handled by onAddProductResponse and onAddProductError;
        // coverUnits is carried through to the later submit.
        ProductSyncManager.INSTANCE.syncProductsByUids(uids).onSuccess(data -> onAddProductResponse(coverUnits, data)).onError(error -> onAddProductError(error));
    }

    private void submitProducts(List<SdkProduct> products, Integer coverUnits) {
        String url = ApiConfig.getUrl("auth/pad/products/insertorupdate/");
        Map<String, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("sdkProducts", products);
        // coverUnits 1 is sent only when an existing product's base unit is being replaced, and
        // coverProductAttributes only for restaurant and food stores.
        map.put("coverUnits", coverUnits);
        map.put("cashierUid", AppState.cashierData.getLoginCashier().getUid());
        if (IndustryUtil.isRestaurantIndustry() || IndustryUtil.isFoodIndustry()) {
            map.put("coverProductAttributes", 1);
        }

        String tag = tagPrefix + "add_product";
        ApiRequest request = new ApiRequest<>(url, map, null, tag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);

        String msg = ImageOptions.getString(R.string.add_product_ing);

        // The dialog shares the save tag, so the LoadingEvents posted under that tag are addressed
        // to it.
        loadingDialog = LoadingDialog.newInstance(tag, isEditMode ? ImageOptions.getString(R.string.edit_product_ing) : msg);
        loadingDialog.show(this);
    }

    private void setProductType(int type, boolean doCheck) {
        productType = type;

        // Exactly one type row is highlighted.
        productTypeNormalLl.setSelected(type == PRODUCT_NORMAL);
        productTypeWeightLl.setSelected(type == PRODUCT_WEIGHT);
        productTypeCountLl.setSelected(type == PRODUCT_COUNT);

        // doCheck also moves the dependent switches. Example: PRODUCT_COUNT sets weightCb off and
        // countType to 1, and in add mode checks the barcode scale; PRODUCT_NORMAL unchecks it.
        if (doCheck) {
            weightCb.setChecked(type == PRODUCT_WEIGHT);
            countType = type == PRODUCT_COUNT ? 1 : 0;
            if (IndustryUtil.isFreshIndustry() && !isEditMode) {
                barcodeScaleCb.setChecked(type != PRODUCT_NORMAL);
            }
        }
    }

    private void applyGeneratedBarcode(String barcode) {
        // An empty barcode means DecimalUtil could not produce one; the PLU field is cleared so no
        // stale code remains.
        if (StringUtil.isNullOrEmpty(barcode)) {
            showToast("商品数量大于99999，无可用条码");
            codeEt.setText("");
        } else {
            numberEt.setText(barcode);
            numberEt.setSelection(numberEt.length());
            // Same rule as the switch listener: the PLU is the last four characters of barcodes
            // longer than four.
            if (barcode.length() > 4) {
                codeEt.setText(barcode.substring(barcode.length() - 4));
            }
        }

        dismissLoading();
    }

    private void uploadBarcodeImage(String barCodeStr, String path) {
        // The barcode and the account go in the query string; the file is sent as the
        // "uploadImage" part under one tag shared by every upload.
        String baseUrl = ApiConfig.joinUrl(ApiConfig.hostUrl, "pos/v1/image/sendproductimage");
        String account = "account=" + AppState.sdkUser.getAccount();
        String para = "barcode=" + barCodeStr + "&" + account;
        String url = baseUrl + "?" + para;
        HashMap<String, Object> tagMap = new HashMap<>(ApiConfig.commonParams);
        tagMap.put("barcode", barCodeStr);

        final String tagPermission = tagPrefix + "uploadImage";
        FileUploadRequest<EditProductImageResponse> productImageRequest = new FileUploadRequest<EditProductImageResponse>(
                url, tagMap, EditProductImageResponse.class, tagPermission, para);
        productImageRequest.setFileInfo("uploadImage", "uploadImage.jpg", path, "image/jpg");
        ManagerApp.getRequestQueue().add(productImageRequest);
        addRequestTag(tagPermission);
    }

    private void queryColorSizeStock() {
        // Only edit mode refreshes stock: the single product's uid, or every sibling's uid in the
        // multi layout.
        if (isEditMode) {
            showLoading(getString(R.string.get_new_stock));

            ArrayList<Long> productUids = new ArrayList<>();
            if (singleRb.isChecked()) {
                productUids.add(editingProduct.getUid());
            } else {
                for (SdkProduct product : siblingProducts) {
                    productUids.add(product.getUid());
                }
            }
            String tag = tagPrefix + "queryStockByProductUids";
            // StockTakingHelper queries the uids in batches. A non-null error closes the dialog
            // and shows the message; otherwise applyStockResult stores the stocks and closes it.
            StockTakingHelper.queryStockInBatches(productUids, new Function2<ArrayList<ProductStock>, String, Unit>() {
                @Override
                public Unit invoke(ArrayList<ProductStock> productStocks, String error) {
                    if (error != null) {
                        dismissLoading();

                        showToast(error);
                    } else {
                        applyStockResult(productStocks);
                    }
                    return null;
                }
            });
            addRequestTag(tag);
        }
    }

    private void updateAttributeMapping(Map<Long, SdkProductAttributeMapping> map, long productUid, Long attrUid, boolean isChecked) {
        // The existing mapping for the attribute is removed and added back only when the switch is
        // on. Example: an unchecked switch leaves no mapping for that attribute. A missing or
        // non-positive uid leaves the map untouched.
        if (attrUid != null && attrUid > 0) {
            map.remove(attrUid);
            if (isChecked) {
                SdkProductAttributeMapping mapping = new SdkProductAttributeMapping();
                mapping.setProductUid(productUid);
                mapping.setProductAttributeUid(attrUid);
                map.put(attrUid, mapping);
            }
        }
    }

    private void fillFormFromProduct() {
        // Raised before the stored barcode is written, so filling the form sends no guess.
        suppressBarcodeSearch = true;

        numberEt.setText(editingProduct.getBarcode());
        numberEt.setSelection(numberEt.getText().length());
        generateBarcode.setVisibility(View.GONE);
        generateGoodsNo.setVisibility(View.GONE);
        // A null point flag counts as taking part in points.
        pointCb.setChecked(editingProduct.getIsPoint() == null || editingProduct.getIsPoint() == 1);
        nameEt.setText(editingProduct.getName());
        SdkCategory sdkCategory = editingProduct.getSdkCategory();
        if (sdkCategory != null) {
            selectedCategory = new SdkCategoryOption();
            selectedCategory.setCategoryUid(editingProduct.getCategoryUid());
            selectedCategory.setSdkCategory(sdkCategory);
            categoryTv.setText(sdkCategory.getName());
        }
        BigDecimal sellPrice = editingProduct.getSellPrice();
        if (sellPrice != null) {
            priceEt.setText(DecimalUtil.formatPrice(sellPrice));
        }
        BigDecimal buyPrice = editingProduct.getBuyPrice();
        if (buyPrice != null) {
            buyPriceEt.setText(DecimalUtil.formatBuyPrice(buyPrice));
        }
        BigDecimal stock = editingProduct.getStock();
        if (stock != null) {
            stockEt.setText(DecimalUtil.formatDecimal(stock, "0", 3));
        }
        // Edit mode always starts with the extended fields open.
        extCb.setChecked(true);
        enableCb.setChecked(editingProduct.getEnable() == 1);
        discountCb.setChecked(editingProduct.getIsCustomerDiscount() == 1);
        weightCb.setChecked(editingProduct.isWeighting());
        BigDecimal wholesalePrice = editingProduct.getSellPrice2();
        if (sellPrice != null) {
            wholesalePriceEt.setText(DecimalUtil.formatPrice(wholesalePrice));
        }
        BigDecimal customerPrice = editingProduct.getCustomerPrice();
        if (customerPrice != null) {
            customerPriceEt.setText(DecimalUtil.formatPrice(customerPrice));
        }
        String pinyin = editingProduct.getPinyin();
        if (pinyin != null) {
            pinyinEt.setText(editingProduct.getPinyin());
        }
        selectedSupplier = editingProduct.getSdkSupplier();
        if (selectedSupplier != null) {
            supplyTv.setText(selectedSupplier.getName());
        }

        String mfg = editingProduct.getProductionDate();
        if (mfg != null) {
            mfgDateTv.setText(mfg);
            // The expiry date is derived from the production date plus the shelf life in days;
            // without a positive shelf life the field stays blank.
            int shelfLife = editingProduct.getShelfLife();
            if (shelfLife > 0) {
                String exp = DateUtil.addDays(mfg, shelfLife);
                if (exp != null) {
                    expDateTv.setText(exp);
                }
            }
        }
        BigDecimal maxStock = editingProduct.getMaxStock();
        if (maxStock != null) {
            stockMaxEt.setText(DecimalUtil.formatDecimal(maxStock));
        }
        BigDecimal minStock = editingProduct.getMinStock();
        if (minStock != null) {
            stockMinEt.setText(DecimalUtil.formatDecimal(minStock));
        }
        String description = editingProduct.getDescription();
        if (description != null) {
            descEt.setText(description);
        }

        // attribute8 "1" marks a color/size product, whose pictures are SPU images keyed by goods
        // number instead of per-barcode images.
        if ("1".equals(editingProduct.getAttribute8())) {
            loadSpuImage();
        } else {
            loadProductImage();
        }

        SdkProductUnit baseUnit = editingProduct.getBaseUnit();
        if (baseUnit != null) {
            unitTv.setText(baseUnit.getSyncProductUnit().getName());
        }
        SyncProductCommonAttribute attribute = editingProduct.getProductCommonAttribute();
        if (attribute != null) {
            String plu = attribute.getPluCode();
            codeEt.setText(plu);
            // An explicit isBarcodeScale flag decides the switch; when the flag is null and a PLU
            // exists, the barcode length decides instead.
            if (attribute.getIsBarcodeScale() != null) {
                boolean isBarcodeScale = attribute.getIsBarcodeScale() == 1;
                barcodeScaleCb.setChecked(isBarcodeScale);
            }
            // Older products without the flag: guess from the barcode length
            if (!TextUtils.isEmpty(plu) && attribute.getIsBarcodeScale() == null) {
                // Example: with a label code set, a 5-character barcode turns the scale switch on;
                // without one, a 7-character barcode does.
                if (GlobalConfig.isLabelCodeSet() && editingProduct.getBarcode().length() == 5) {
                    barcodeScaleCb.setChecked(true);
                }
                if (!GlobalConfig.isLabelCodeSet() && editingProduct.getBarcode().length() == 7) {
                    barcodeScaleCb.setChecked(true);
                }
            }
        }

        if (editingProduct.isCounting()) {
            countType = 1;
        } else {
            countType = 0;
        }

        if (IndustryUtil.isFreshIndustry()) {
            int type = productTypeOf(editingProduct.isWeighting(), editingProduct.isCounting());
            setProductType(type, true);
        }

        if (barcodeScaleCb.isChecked()) {
            count_type_tv.setText(countTypeNames[countType]);
        } else {
            count_type_tv.setText("");
        }

        String goodNo = editingProduct.getAttribute4();
        goodsNoEt.setText(goodNo);
        // The label-print flag lives in attribute1 ("y") only for industry types 1 and 6, and only
        // for products outside a color/size group, where attribute1 holds the color name instead.
        boolean isShow = GlobalConfig.industryType == 1 || GlobalConfig.industryType == 6;
        if (isShow) {
            if (!"1".equals(editingProduct.getAttribute8())) {
                labelPrintCb.setChecked("y".equals(editingProduct.getAttribute1()));
            }
        }

        // Kitchen printers come from the product's first cate record as comma-separated uids; only
        // uids that match a local printer are selected.
        List<SyncCate> cates = CateDao.getInstance().queryByCondition("productUid=?", new String[]{"" + editingProduct.getUid()});
        if (cates.size() > 0) {
            String printerUids = cates.get(0).getPrinterUids();
            if (!TextUtils.isEmpty(printerUids)) {
                String[] uids = printerUids.split(",");
                for (int i = 0; i < uids.length; i++) {
                    for (LocalUserPrinter userPrinter : EventBusHolder.localPrinters) {
                        if (Long.parseLong(uids[i]) == userPrinter.getUserPrinter().getUid()) {
                            selectedPrinters.add(new SelectValue(userPrinter.getUserPrinter().getName(), userPrinter.getUserPrinter().getUid()));
                        }
                    }
                }
            }

            StringBuilder printerNames = new StringBuilder();
            for (int i = 0; i < selectedPrinters.size(); i++) {
                printerNames.append(selectedPrinters.get(i).getValue());
                if (i != selectedPrinters.size() - 1) {
                    printerNames.append(",");
                }
            }
            kitchenPrinterTv.setText(printerNames.toString());
        }

        if (editingProduct.isDisableDiscountProduct()) {
            fixedProductCb.setChecked(true);
        }
        if (editingProduct.isWeighting()) {
            needWeighingCb.setChecked(true);
        }
        if (editingProduct.isCurrentProduct()) {
            priceNowCb.setChecked(true);
        }
        if (editingProduct.getNoStock() == 1) {
            noStockCb.setChecked(true);
        }

        // The two hide options are stored on the product's first option row.
        List<SyncProductOption> options = ProductOptionDao.getInstance().query("productUid=?", new String[]{String.valueOf(editingProduct.getUid())});
        if (ListUtil.isNotEmpty(options)) {
            SyncProductOption option = options.get(0);
            if (option.getHideFromEShop() == 1) {
                hideInPosCb.setChecked(true);
            }

            if (option.getHideFromSelfService() == 1) {
                hideInSelfServiceKioskCb.setChecked(true);
            }
        }

        if (editingProduct.getIsGift() == 1) {
            giftProductCb.setChecked(true);
        }
    }

    private void submitMultiSpecProduct() {

        // Checks run in order and the first failure stops the save: form fields, category,
        // production date before expiry, at least one color and size, then a sale and buy price on
        // every combination.
        if (!validateForm()) {
            return;
        }

        if (selectedCategory == null) {
            showToast(R.string.select_category_first);
            return;
        }

        if (expDateTv.length() > 0) {
            if (mfgDateTv.length() == 0) {
                showToast(R.string.set_mfg_date_first);
                return;
            }

            // Dates are compared as strings, which orders them correctly only when both use the
            // same zero-padded format.
            if (expDateTv.getText().toString().compareTo(mfgDateTv.getText().toString()) < 0) {
                showToast(R.string.exp_less_than_mfg);
                return;
            }
        }

        if (selectedColors.isEmpty()) {
            showToast(R.string.select_color_first);
            return;
        }

        if (selectedSizes.isEmpty()) {
            showToast(R.string.select_size_first);
            return;
        }

        for (int i = 0; i < colorSizeProducts.size(); i++) {
            ColorSizeProduct colorSizeProduct = colorSizeProducts.get(i);
            SdkProduct p = colorSizeProduct.getSdkProduct();
            BigDecimal sellPrice = p.getSellPrice();
            BigDecimal buyPrice = p.getBuyPrice();
            if (sellPrice == null) {
                showToast(R.string.product_add_sell_price_hint);
                return;
            }

            if (buyPrice == null) {
                showToast(R.string.product_add_buy_price_hint);
                return;
            }
        }

        productsToSave = new ArrayList<>(colorSizeProducts.size());
        boolean hasBarcodeExist = false;
        boolean hasBarcodeRepeat = false;
        HashMap<String, ColorSizeProduct> barcodeMap = new HashMap<>();
        for (int i = 0; i < colorSizeProducts.size(); i++) {
            ColorSizeProduct colorSizeProduct = colorSizeProducts.get(i);

            // Only combinations with a default barcode are checked. A barcode already stored or
            // repeated in this batch flags every involved combination. Example: two pairs that
            // both yield "A10001M" are both marked as repeats.
            if (!TextUtils.isEmpty(colorSizeProduct.getDefaultBarcode())) {
                String barcode = colorSizeProduct.getSdkProduct().getBarcode();
                if (ProductDao.getInstance().existBarcode(barcode)) {
                    colorSizeProduct.setBarcodeExist(true);
                    hasBarcodeExist = true;
                }

                if (barcodeMap.containsKey(barcode)) {
                    ColorSizeProduct colorSizeProduct1 = barcodeMap.get(barcode);
                    colorSizeProduct1.setBarcodeRepeat(true);
                    colorSizeProduct.setBarcodeRepeat(true);
                    hasBarcodeRepeat = true;
                } else {
                    colorSizeProduct.setBarcodeRepeat(false);
                    barcodeMap.put(barcode, colorSizeProduct);
                }
            }

            SdkProduct p = colorSizeProduct.getSdkProduct();
            if (isEditMode) {
                for (int j = 0; j < siblingProducts.size(); j++) {
                    SdkProduct sibling = siblingProducts.get(j);
                    if (p.getUid() == sibling.getUid()) {
                        break;
                    }
                }
            }

            // Weighing follows weightCb, and counting applies only to fresh-industry count
            // products.
            SdkProduct.ProductSetting setting = new SdkProduct.ProductSetting();
            setting.setIsWeighing(weightCb.isChecked() ? 1 : 0);
            setting.setIsCounting(IndustryUtil.isFreshIndustry() && productType == PRODUCT_COUNT ? 1 : 0);
            // Edit mode keeps the kitchen and label printer uids already stored in each product's
            // cate record.
            if (isEditMode) {
                List<SyncCate> cates = CateDao.getInstance().queryByCondition("productUid=?", new String[]{"" + p.getUid()});
                if (cates.size() > 0) {
                    String printerUids = cates.get(0).getPrinterUids();
                    if (!TextUtils.isEmpty(printerUids)) {
                        String[] strIds = printerUids.split(",");
                        Long[] uids = new Long[strIds.length];
                        for (int a = 0; a < strIds.length; a++) {
                            uids[a] = Long.parseLong(strIds[a]);
                        }
                        setting.setPrinterUids(uids);
                    }

                    String labelPrinterUids = cates.get(0).getLabelPrinterUids();
                    if (!TextUtils.isEmpty(labelPrinterUids)) {
                        String[] strIds = labelPrinterUids.split(",");
                        Long[] uids = new Long[strIds.length];
                        for (int a = 0; a < strIds.length; a++) {
                            uids[a] = Long.parseLong(strIds[a]);
                        }
                        setting.setLabelPrinterUids(uids);
                    }
                }
            }


            p.setName(nameEt.getText().toString());
            p.setAttribute4(goodsNoEt.getText().toString());
            p.setAttribute5(goodsNoEt.getText().toString());
            p.setSdkCategory(selectedCategory.getSdkCategory());
            // Customer discount defaults to on and is overridden by the switch only when the
            // extended fields are open.
            p.setIsCustomerDiscount(1);
            p.setEnable(enableCb.isChecked() ? 1 : 0);
            if (extCb.isChecked()) {
                p.setIsCustomerDiscount(discountCb.isChecked() ? 1 : 0);
                if (customerPriceEt.length() > 0) {
                    p.setCustomerPrice(DecimalUtil.parseDecimal(customerPriceEt.getText().toString()));
                } else {
                    // Without a member price the member price falls back to the sale price.
                    p.setCustomerPrice(p.getSellPrice());
                }

                if (pinyinEt.length() > 0) {
                    p.setPinyin(pinyinEt.getText().toString());
                }
                if (mfgDateTv.length() > 0) {
                    p.setProductionDate(mfgDateTv.getText().toString());
                }

                if (expDateTv.length() > 0) {
                    String mfg = mfgDateTv.getText().toString();
                    String exp = expDateTv.getText().toString();
                    try {
                        // The shelf life is the number of days between the production and expiry
                        // dates; a parse failure leaves the previous value.
                        int shelfLife = DateUtil.daysBetween(mfg, exp);
                        p.setShelfLife(shelfLife);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if (stockMaxEt.length() > 0) {
                    p.setMaxStock(DecimalUtil.parseDecimal(stockMaxEt.getText().toString()));
                }
                if (stockMinEt.length() > 0) {
                    p.setMinStock(DecimalUtil.parseDecimal(stockMinEt.getText().toString()));
                }
                p.setDescription(descEt.length() > 0 ? descEt.getText().toString() : "");
                p.setSdkSupplier(selectedSupplier);
                p.setSellPrice2(DecimalUtil.parseDecimal(wholesalePriceEt.getText().toString()));
                p.setPrintProductSetting(setting);
                p.setIsPoint(pointCb.isChecked() ? 1 : 0);
                if (selectedBaseUnit != null) {
                    p.setProductUnits(new ProductUnitDto().getBaseProductUnitDtoList(p, selectedBaseUnit));
                    p.setBaseUnitName(selectedBaseUnit.getName());
                }
            } else {
                p.setCustomerPrice(p.getSellPrice());
                p.setIsPoint(1);
                if (IndustryUtil.isFreshIndustry()) {
                    p.setPrintProductSetting(setting);
                }
            }

            if (!isEditMode) {
                p.setCreatedDatetime(DateUtil.getDateTimeStr());
            } else {
                p.setUpdatedDatetime(DateUtil.getDateTimeStr());
            }

            String plu = codeEt.getText().toString().trim();
            SyncProductCommonAttribute attribute = p.getProductCommonAttribute();
            if (attribute == null) {
                attribute = new SyncProductCommonAttribute();
            }
            attribute.setPluCode(plu);
            // New products are flagged as new when the store has a positive new-product period.
            if (!isEditMode && GlobalConfig.newlyProductDays > 0) {
                attribute.setIsNewly(1);
            }
            p.setProductCommonAttribute(attribute);
            mergeAttributeMappings(p);
            productsToSave.add(p);
        }

        // Any duplicate blocks the whole batch with one toast; the flags set on the combinations
        // are the only detail kept.
        if (hasBarcodeExist || hasBarcodeRepeat) {
            showToast(R.string.has_same_barcode_product);
        } else {
            Integer cover = null;
            // cover 1 asks the server to replace existing units, and is sent only when editing a
            // product that already has a base unit.
            if (selectedBaseUnit != null && isEditMode && editingProduct.getBaseUnit() != null) {
                cover = 1;
            }

            if (!isEditMode) {
                checkBarcodesThenSave(productsToSave, cover);
            } else {
                submitProducts(productsToSave, cover);
            }
        }
    }

    private boolean validateForm() {
        // Non-short-circuit '&' so that every field shows its own error
        boolean checkResult;

        // The single layout checks barcode, sale and buy price, plus stock when filled in; the
        // multi layout checks only the goods number, because prices live on each combination.
        if (singleRb.isChecked()) {
            checkResult = numberEt.testValidity();
            AppLog.i("checkResult = " + checkResult);

            checkResult = checkResult & priceEt.testValidity();
            AppLog.i("checkResult = " + checkResult);

            checkResult = checkResult & buyPriceEt.testValidity();
            AppLog.i("checkResult = " + checkResult);

            if (stockEt.length() > 0) {
                checkResult = checkResult & stockEt.testValidity();
            }
        } else {
            checkResult = goodsNoEt.testValidity();
        }
        AppLog.i("checkResult = " + checkResult);

        // Optional extended fields are validated only when filled in and only while the extended
        // section is open.
        if (extCb.isChecked()) {
            if (wholesalePriceEt.length() > 0) {
                checkResult = checkResult & wholesalePriceEt.testValidity();
                AppLog.i("checkResult = " + checkResult);
            }

            if (customerPriceEt.length() > 0) {
                checkResult = checkResult & customerPriceEt.testValidity();
                AppLog.i("checkResult = " + checkResult);
            }

            if (pinyinEt.length() > 0) {
                checkResult = checkResult & pinyinEt.testValidity();
                AppLog.i("checkResult = " + checkResult);
            }

            if (stockMaxEt.length() > 0) {
                checkResult = checkResult & stockMaxEt.testValidity();
                AppLog.i("checkResult = " + checkResult);
            }

            if (stockMinEt.length() > 0) {
                checkResult = checkResult & stockMinEt.testValidity();
                AppLog.i("checkResult = " + checkResult);
            }

            if (descEt.length() > 0) {
                checkResult = checkResult & descEt.testValidity();
                AppLog.i("checkResult = " + checkResult);
            }
        }

        // The name check runs last and always, so its error shows next to any other field errors.
        if (!CommonUtil.checkProductName(nameEt)) {
            nameEt.setError(getString(R.string.product_add_name_warning_new));
            checkResult = false;
        }

        return checkResult;
    }

    private void submitSingleProduct() {
        if (!validateForm()) {
            return;
        }

        String barcode = numberEt.getText().toString();
        long productUid = 0;
        if (!isEditMode) {
            // A new barcode may not match an enabled product; a match with a disabled product
            // reuses that product's uid instead.
            SdkProduct existProduct = ProductDao.getInstance().queryProduct("barcode=?", new String[]{barcode});
            if (existProduct != null) {
                if (existProduct.getEnable() == 1) {
                    showToast(R.string.has_same_barcode_product);
                    return;
                } else {
                    // Reuse the uid of a disabled product with the same barcode
                    productUid = existProduct.getUid();
                }
            }
        }

        if (selectedCategory == null) {
            showToast(R.string.select_category_first);
            return;
        }

        if (expDateTv.length() > 0) {
            if (mfgDateTv.length() == 0) {
                showToast(R.string.set_mfg_date_first);
                return;
            }

            if (expDateTv.getText().toString().compareTo(mfgDateTv.getText().toString()) < 0) {
                showToast(R.string.exp_less_than_mfg);
                return;
            }
        }

        String pluCode = codeEt.getText().toString().trim();
        // A scale product needs a barcode accepted by ScaleUtil and a non-empty PLU code.
        if (barcodeScaleCb.isChecked()) {
            String error = ScaleUtil.validatePluCode(barcode);
            if (!TextUtils.isEmpty(error)) {
                showToast(error);
                return;
            }
            if (TextUtils.isEmpty(pluCode)) {
                showToast(R.string.barcode_scale_plu_no_null);
                return;
            }
        }

        SdkProduct lastProduct = editingProduct;
        SdkProduct.ProductSetting setting = new SdkProduct.ProductSetting();
        setting.setIsWeighing(weightCb.isChecked() ? 1 : 0);
        // Fresh stores take counting from the product type; others use countType only while the
        // count-type row is visible and enabled.
        if (IndustryUtil.isFreshIndustry()) {
            setting.setIsCounting(productType == PRODUCT_COUNT ? 1 : 0);
        } else {
            if (count_type_ll.getVisibility() == View.VISIBLE && count_type_ll.isEnabled()) {
                setting.setIsCounting(countType);
            } else {
                setting.setIsCounting(0);
            }
        }
        if (isEditMode) {
            // Stored label printer uids are kept, while kitchen printers always come from the
            // current selection.
            List<SyncCate> cates = CateDao.getInstance().queryByCondition("productUid=?", new String[]{"" + editingProduct.getUid()});
            if (cates.size() > 0) {
                String labelPrinterUids = cates.get(0).getLabelPrinterUids();
                if (!TextUtils.isEmpty(labelPrinterUids)) {
                    String[] strIds = labelPrinterUids.split(",");
                    Long[] uids = new Long[strIds.length];
                    for (int a = 0; a < strIds.length; a++) {
                        uids[a] = Long.parseLong(strIds[a]);
                    }
                    setting.setLabelPrinterUids(uids);
                }
            }
        }
        Long[] printerUids = new Long[selectedPrinters.size()];
        for (int i = 0; i < selectedPrinters.size(); i++) {
            printerUids[i] = selectedPrinters.get(i).getUid();
        }

        setting.setPrinterUids(printerUids);

        if (!isEditMode) {
            // A new product without a reused uid gets one derived from its barcode.
            if (productUid <= 0) {
                productUid = DecimalUtil.uidFromBarcode(barcode);
            }
            editingProduct = new SdkProduct(productUid);
        }

        BigDecimal sellPrice = DecimalUtil.parseDecimal(priceEt.getText().toString());
        // Price-limited stores and branches may not raise the price above the stored maximum for
        // this uid; the check runs only when editing.
        if (isEditMode && (IndustryUtil.isPriceLimitedStore() || IndustryUtil.isPriceLimitedBranch())) {
            final BigDecimal maxPrice = ProductPriceLimitDao.getInstance().getMaxSellPrice(editingProduct.getUid());
            if (sellPrice.compareTo(maxPrice) > 0) {
                showToast(R.string.product_price_exceed);
                return;
            }
        }
        BigDecimal buyPrice = DecimalUtil.parseDecimal(buyPriceEt.getText().toString());
        BigDecimal stock = DecimalUtil.parseDecimal(stockEt.getText().toString());

        // lastProduct is null in add mode, so nothing is copied for a new product.
        if (lastProduct != null) {
            lastProduct.copyAttributes(editingProduct);
        }

        editingProduct.setBarcode(barcode);
        editingProduct.setName(nameEt.getText().toString());
        editingProduct.setSdkCategory(selectedCategory.getSdkCategory());
        editingProduct.setSellPrice(sellPrice);
        editingProduct.setBuyPrice(buyPrice);
        editingProduct.setStock(stock);
        // Customer discount starts on and follows the switch only while the extended fields are
        // open.
        editingProduct.setIsCustomerDiscount(1);
        editingProduct.setEnable(enableCb.isChecked() ? 1 : 0);
        if (pinyinEt.length() > 0) {
            editingProduct.setPinyin(pinyinEt.getText().toString());
        }

        Integer coverUnits = null;
        if (extCb.isChecked()) {
            editingProduct.setIsCustomerDiscount(discountCb.isChecked() ? 1 : 0);
            if (customerPriceEt.length() > 0) {
                editingProduct.setCustomerPrice(DecimalUtil.parseDecimal(customerPriceEt.getText().toString()));
            } else {
                editingProduct.setCustomerPrice(editingProduct.getSellPrice());
            }


            if (mfgDateTv.length() > 0) {
                editingProduct.setProductionDate(mfgDateTv.getText().toString());
            }

            if (expDateTv.length() > 0) {
                String mfg = mfgDateTv.getText().toString();
                String exp = expDateTv.getText().toString();
                try {
                    int shelfLife = DateUtil.daysBetween(mfg, exp);
                    editingProduct.setShelfLife(shelfLife);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (stockMaxEt.length() > 0) {
                editingProduct.setMaxStock(DecimalUtil.parseDecimal(stockMaxEt.getText().toString()));
            }
            if (stockMinEt.length() > 0) {
                editingProduct.setMinStock(DecimalUtil.parseDecimal(stockMinEt.getText().toString()));
            }
            editingProduct.setDescription(descEt.length() > 0 ? descEt.getText().toString() : "");
            editingProduct.setSdkSupplier(selectedSupplier);
            editingProduct.setSellPrice2(DecimalUtil.parseDecimal(wholesalePriceEt.getText().toString()));
            editingProduct.setPrintProductSetting(setting);
            editingProduct.setIsPoint(pointCb.isChecked() ? 1 : 0);
            // A chosen unit replaces the product's unit list; if the product already had a base
            // unit, coverUnits asks the server to overwrite it.
            if (selectedBaseUnit != null) {
                if (editingProduct.getBaseUnit() != null) {
                    coverUnits = 1;
                }
                ProductUnitDto productUnitDto = new ProductUnitDto();
                editingProduct.setProductUnits(productUnitDto.getBaseProductUnitDtoList(editingProduct, selectedBaseUnit));
                editingProduct.setBaseUnitName(selectedBaseUnit.getName());
            }

            // The food toggles override the weighing flag just set in the print setting and create
            // the product option row if the product has none.
            if (industryFoodExtSettingLl.getVisibility() == View.VISIBLE) {
                editingProduct.getPrintProductSetting().setIsWeighing(needWeighingCb.isChecked() ? 1 : 0);
                editingProduct.setWeighting(needWeighingCb.isChecked());
                editingProduct.setNoStock(noStockCb.isChecked() ? 1 : 0);
                if (editingProduct.getProductOption() == null) {
                    SyncProductOption option = new SyncProductOption();
                    option.setProductUid(editingProduct.getUid());
                    option.setUserId(AppState.sdkUser.getUserId());
                    editingProduct.setProductOption(option);
                }

                editingProduct.getProductOption().setHideFromEShop(hideInPosCb.isChecked() ? 1 : 0);
                editingProduct.getProductOption().setHideFromSelfService(hideInSelfServiceKioskCb.isChecked() ? 1 : 0);
                editingProduct.setIsGift(giftProductCb.isChecked() ? 1 : 0);
            }
        } else {
            // With the extended fields closed, the member price equals the sale price and points
            // stay on.
            editingProduct.setCustomerPrice(editingProduct.getSellPrice());
            editingProduct.setIsPoint(1);
            if (IndustryUtil.isFreshIndustry()) {
                editingProduct.setPrintProductSetting(setting);
            }
        }
        mergeAttributeMappings(editingProduct);

        if (!isEditMode) {
            editingProduct.setCreatedDatetime(DateUtil.getDateTimeStr());
        } else {
            editingProduct.setUpdatedDatetime(DateUtil.getDateTimeStr());
        }

        SyncProductCommonAttribute attribute = editingProduct.getProductCommonAttribute();
        if (attribute == null) {
            attribute = new SyncProductCommonAttribute();
        }
        attribute.setPluCode(pluCode);
        attribute.setIsBarcodeScale(barcodeScaleCb.isChecked() ? 1 : 0);
        if (!isEditMode && GlobalConfig.newlyProductDays > 0) {
            attribute.setIsNewly(1);
        }
        editingProduct.setProductCommonAttribute(attribute);

        // attribute1 stores the label-print flag as "y" or "n" only when the printer row is shown.
        if (printerLl.getVisibility() == View.VISIBLE) {
            if (labelPrintCb.isChecked()) {
                editingProduct.setAttribute1("y");
            } else {
                editingProduct.setAttribute1("n");
            }
        }

        productsToSave = new ArrayList<>(1);
        productsToSave.add(editingProduct);

        // New products are checked against the server before insert; edits are submitted at once.
        if (!isEditMode) {
            checkBarcodesThenSave(productsToSave, coverUnits);
        } else {
            submitProducts(productsToSave, coverUnits);
        }
    }

    private void uploadBarcodeImages() {
        final String barcode = numberEt.getText().toString();

        // Each picked image is uploaded separately under the same barcode; the uploadImage handler
        // counts the replies down.
        for (String imgPath : selectedImagePaths) {
            uploadBarcodeImage(barcode, imgPath);
        }
    }

    private void compressAndUploadSpuImages() {
        uploadedSpuImages = new ArrayList<>();
        // The countdown starts at the number of new paths, so it reaches zero only after every
        // upload reply.
        pendingSpuUploads = new AtomicInteger(selectedImagePaths.size());
        // Nothing to keep and nothing to add skips straight to the color images; stored images
        // alone are saved again without uploading.
        if (ListUtil.isEmpty(existingSpuImages) && ListUtil.isEmpty(selectedImagePaths)) {
            compressAndUploadColorImages();
        } else {
            if (ListUtil.isEmpty(selectedImagePaths)) {
                uploadSpuImages(uploadedSpuImages);
            } else {
                for (int i = 0; i < selectedImagePaths.size(); i++) {
                    final String path = selectedImagePaths.get(i);
                    final int index = i;
                    // Each image is compressed with Luban into CompressConfig.compressDir
                    // (ignoreBy threshold 100) before upload; a compression error or a null file
                    // uploads the original instead.
                    Luban.with(this).load(path).ignoreBy(100).setTargetDir(CompressConfig.compressDir).setCompressListener(new OnCompressListener() {
                        @Override
                        public void onSuccess(File file) {
                            if (file != null) {
                                AppLog.logWithTag("chl", "setCompressListener ==" + file.getAbsolutePath());
                                // The cover path is switched to the compressed file so
                                // uploadProductImage still recognizes the cover after compression.
                                if (coverImagePath != null && coverImagePath.equals(path)) {
                                    coverImagePath = file.getAbsolutePath();
                                }
                                uploadProductImage(file.getAbsolutePath(), index);
                            } else {
                                uploadProductImage(path, index);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            uploadProductImage(path, index);
                        }

                        @Override
                        public void onStart() {

                        }
                    }).launch();
                }
            }
        }
    }

    private void compressAndUploadColorImages() {
        List<SdkProductImageUpload> uploadList = new ArrayList<>();
        uploadedColorImages = new ArrayList<>();
        // Colors with only stored images still need their images saved again, so stored images are
        // counted as well as new ones.
        int existImageCount = 0;
        for (SdkProductColorSize color : selectedColors) {
            existImageCount += color.getExistImages().size();
        }
        for (SdkProductColorSize color : selectedColors) {
            for (String path : color.getAddImagePaths()) {
                // Each new image gets a unique cloud path under productImages/ and the user id; an
                // image is the cover when it is that color's chosen cover path.
                String savePath = "productImages/" + AppState.sdkUser.getUserId() + "/" + DecimalUtil.generateUid() + ".jpg";
                SdkProductImageUpload upload = new SdkProductImageUpload();
                upload.setColorNumber(color.getNumber());
                upload.setIsCover(path.equals(color.getCoverImagePath()) ? 1 : 0);
                upload.setPath(path);
                upload.setSavePath(savePath);
                uploadList.add(upload);
            }
        }

        // With no new and no stored color images, the save is reported done at once.
        if (uploadList.size() == 0 && existImageCount == 0) {
            notifyProductAdded();
        } else {
            if (uploadList.size() == 0) {
                uploadColorImages(uploadedColorImages);
            } else {
                pendingColorUploads = new AtomicInteger(uploadList.size());
                for (final SdkProductImageUpload upload : uploadList) {
                    Luban.with(this).load(upload.getPath()).ignoreBy(100).setTargetDir(CompressConfig.compressDir).setCompressListener(new OnCompressListener() {
                        @Override
                        public void onSuccess(File file) {
                            if (file != null) {
                                AppLog.logWithTag("chl", "setCompressListener ==" + file.getAbsolutePath());
                                // The compressed file replaces the local path; on failure the
                                // original is uploaded.
                                upload.setPath(file.getAbsolutePath());
                                compressAndUploadImage(upload);
                            } else {
                                compressAndUploadImage(upload);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            AppLog.logWithTag("chl", "setCompressListener onError ==" + e.getMessage());
                            compressAndUploadImage(upload);
                        }

                        @Override
                        public void onStart() {

                        }
                    }).launch();
                }
            }
        }
    }

    private void deleteSpuImages() {
        ArrayList<Long> delImageUids = new ArrayList<>();
        // Stored SPU images are deleted by uid. A failure stops the chain with a network warning,
        // and success goes on to the SPU uploads.
        for (SdkProductSpuImage image : deletedSpuImages) {
            delImageUids.add(image.getUid());
        }
        ProductSyncManager.INSTANCE.deleteSpuImages(delImageUids, new ApiCallback() {
            @Override
            public void error(ApiRespondData data) {
                loadingDialog.dismissAllowingStateLoss();
                if (isActive()) {
                    NetWarningDialogFragment.newInstance().show(ProductAddActivity.this);
                } else {
                    showToast(R.string.net_error_warning);
                }
            }

            @Override
            public void success(ApiRespondData data) {
                compressAndUploadSpuImages();
            }
        });
    }

    private void deleteColorImages() {
        ArrayList<Long> delImageUids = new ArrayList<>();
        // Every local image row that shares a deleted path is removed, because one color image is
        // stored once per size product.
        for (SdkProductColorSize color : selectedColors) {
            for (SdkProductImage image : color.getDelImages()) {
                List<SdkProductImage> mos = ProductImageDao.getInstance().queryImages("path=?", new String[]{image.getPath()});
                for (SdkProductImage sdkProductImage : mos) {
                    delImageUids.add(sdkProductImage.getUid());
                }
            }
        }

        ProductSyncManager.INSTANCE.deleteProductImages(delImageUids, new ApiCallback() {
            @Override
            public void error(ApiRespondData data) {
                loadingDialog.dismissAllowingStateLoss();
                if (isActive()) {
                    NetWarningDialogFragment.newInstance().show(ProductAddActivity.this);
                } else {
                    showToast(R.string.net_error_warning);
                }
            }

            @Override
            public void success(ApiRespondData data) {
                compressAndUploadColorImages();
            }
        });
    }

    private void proceedAfterColorDeletes() {
        // Color image deletes run only when some color has images to delete; otherwise the chain
        // goes straight to the color uploads.
        int delColorImageCount = 0;
        for (SdkProductColorSize color : selectedColors) {
            delColorImageCount += color.getDelImages().size();
        }
        if (delColorImageCount > 0) {
            deleteColorImages();
        } else {
            compressAndUploadColorImages();
        }
    }

    private void proceedAfterSpuDeletes() {
        // First step of the multi-layout image chain: SPU deletes, SPU uploads and save, color
        // deletes, color uploads and save, then notifyProductAdded.
        if (ListUtil.isNotEmpty(deletedSpuImages)) {
            deleteSpuImages();
        } else {
            compressAndUploadSpuImages();
        }
    }

    private void onAddProductResponse(Integer coverUnits, ApiRespondData data) {
        // A successful sync stores its results locally; a SyncProduct result with row results is
        // taken as a barcode clash and stops the save.
        dismissLoading();
        if (data.isSuccess()) {
            SyncData syncData = (SyncData) data.getResult();
            List<SyncDefinitionItemExecuteResult> executeResults = syncData.getSyncDefinitionItemExecuteResults();
            if (ListUtil.isNotEmpty(executeResults)) {
                ProductSyncManager.INSTANCE.saveSyncResults(executeResults);

                boolean hasBarcodeRepeat = false;
                for (SyncDefinitionItemExecuteResult executeResult : executeResults) {
                    if (SyncProduct.class.getSimpleName().equals(executeResult.getEntityName())
                            && ListUtil.isNotEmpty(executeResult.getResult().getRowResults())) {
                        hasBarcodeRepeat = true;
                        break;
                    }
                }

                if (hasBarcodeRepeat) {
                    showToast(R.string.has_same_barcode_product);
                    return;
                }
            }
            // The insert goes ahead both after a clean sync and when the sync reply reports
            // failure.
            submitProducts(productsToSave, coverUnits);
        } else {
            submitProducts(productsToSave, coverUnits);
        }
    }

    private void onAddProductError(VolleyError error) {
        dismissLoading();
        // A null error has no message, so the generic network warning is shown.
        if (error == null) {
            showToast(R.string.net_error_warning);
        } else {
            String msg = error.getMessage();
            showToast(msg);
        }
    }

    private void refreshKitchenPrinterText() {
        StringBuilder printerNames = new StringBuilder();
        // Names are joined with commas and no trailing comma; an empty selection clears the label.
        for (int i = 0; i < selectedPrinters.size(); i++) {
            printerNames.append(selectedPrinters.get(i).getValue());
            if (i != selectedPrinters.size() - 1) {
                printerNames.append(",");
            }
        }
        kitchenPrinterTv.setText(printerNames.toString());
    }

    private void loadSpuImage() {
        List<SdkProductSpuImage> spuImage = ProductSpuImageDao.getInstance().queryImages("spu=?", new String[]{editingProduct.getAttribute4()});
        existingSpuImages = new ArrayList<SdkProductSpuImage>(spuImage);
        SdkProductSpuImage coverSpuImage = null;
        // The first image is the default cover; the loop does not stop, so the last image with a
        // path and the cover flag wins.
        if (spuImage.size() > 0) {
            coverSpuImage = spuImage.get(0);
            for (SdkProductSpuImage image : spuImage) {
                if (!TextUtils.isEmpty(image.getPath()) && image.getIsCover() == 1) {
                    coverSpuImage = image;
                }
            }
        }

        if (coverSpuImage != null && coverSpuImage.getPath() != null) {
            String imgUrl = BitmapUtils.getImageUrl(coverSpuImage.getPath());
            productIv.setImageUrl(imgUrl, ManagerApp.getImageLoader());
        }
    }

    private void loadProductImage() {
        List<SdkProductImage> images = ProductImageDao.getInstance().queryImages("barcode=?", new String[]{editingProduct.getBarcode()});
        SdkProductImage coverImage = null;
        // Same cover rule as the SPU images; paths are converted with BitmapUtils.convertImagePath
        // and appended to the image host.
        if (images.size() > 0) {
            coverImage = images.get(0);
            coverImage.setPath(BitmapUtils.convertImagePath(coverImage.getPath()));
            for (SdkProductImage image : images) {
                if (!TextUtils.isEmpty(image.getPath()) && image.getIsCover() == 1) {
                    image.setPath(BitmapUtils.convertImagePath(image.getPath()));
                    coverImage = image;
                }
            }
        }

        if (coverImage != null && coverImage.getPath() != null) {
            String imgUrl = ApiConfig.getImageHost() + coverImage.getPath();
            productIv.setImageUrl(imgUrl, ManagerApp.getImageLoader());
        }
    }

    private void applyStockResult(List<ProductStock> stocks) {
        dismissLoading();
        // An empty or null result only closes the dialog.
        if (stocks == null || !ListUtil.isNotEmpty(stocks)) {
            return;
        }

        for (ProductStock stock : stocks) {
            ProductDao.getInstance().updateStock(stock.getProductUid(), stock.getStock());
        }

        // Fresh stock is written to the database first. The single layout then reloads the product
        // and shows its stock; the multi layout reloads the siblings and refreshes combinations
        // without a default barcode, which are the stored ones.
        if (singleRb.isChecked()) {
            ProductDao.getInstance().refreshStock(editingProduct);
            stockEt.setText(DecimalUtil.formatDecimal(editingProduct.getStock(), "0", 3));
        } else {
            siblingProducts = ProductDao.getInstance().queryProducts("attribute4=? AND attribute8=1", new String[]{editingProduct.getAttribute4()}, "attribute1 ASC");
            for (ColorSizeProduct colorSizeProduct : colorSizeProducts) {
                if (TextUtils.isEmpty(colorSizeProduct.getDefaultBarcode())) {
                    ProductDao.getInstance().refreshStock(colorSizeProduct.getSdkProduct());
                }
            }
        }
    }

    @Override
    protected boolean onPrepareData() {
        // Printer rows appear only for industry types 1 and 6, and type 6 hides the kitchen
        // printer row.
        boolean isShow2 = GlobalConfig.industryType == 1 || GlobalConfig.industryType == 6;
        if (isShow2) {
            kitchen_printer_ll.setVisibility(GlobalConfig.industryType == 6 ? View.GONE : View.VISIBLE);
            printerLl.setVisibility(View.VISIBLE);
        } else {
            printerLl.setVisibility(View.GONE);
        }

        if (isEditMode) {
            // A clothing product of a color/size group loads its combinations, draws the chips and
            // total, then checks the multi button, whose listener switches the layout.
            if (IndustryUtil.isClothingIndustry() && "1".equals(editingProduct.getAttribute8())) {
                loadColorSizeProducts();
                refreshColorSizeViews(1);
                refreshColorSizeViews(2);
                allStockTv.setText(getString(R.string.color_size_total_stock, DecimalUtil.formatDecimal(totalStock)));
                colorSizeRg.check(R.id.multi_rb);
            }

            // Editing never allows switching layouts, so the radio group is hidden; when adding,
            // only clothing stores see it.
            colorSizeRg.setVisibility(View.INVISIBLE);
        } else {
            if (IndustryUtil.isClothingIndustry()) {
                colorSizeRg.setVisibility(View.VISIBLE);
            } else {
                colorSizeRg.setVisibility(View.INVISIBLE);
            }
        }
        // Fresh stock is fetched after the combinations exist, so the multi layout can refresh
        // them.
        queryColorSizeStock();

        return super.onPrepareData();
    }

    @Override
    protected void onActivityResult(int requestCode, int i, Intent intent) {
        super.onActivityResult(requestCode, i, intent);
        // Picker result: replaces both selection lists and previews the first image at a quarter
        // of its size.
        if (requestCode == REQUEST_CODE_IMAGE_SELECT && i == RESULT_OK) {
            if (intent != null) {
                selectedImagePaths = intent.getStringArrayListExtra("SELECTED_PHOTOS");
                selectedImageIds = intent.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
                if (ListUtil.isNotEmpty(selectedImagePaths)) {
                    for (String path : selectedImagePaths) {
                        AppLog.i("path = " + path);
                    }

                    coverImagePath = selectedImagePaths.get(0);
                    BitmapFactory.Options option = new BitmapFactory.Options();
                    option.inSampleSize = 4;
                    Bitmap bitmap = BitmapFactory.decodeFile(coverImagePath, option);
                    productIv.setImageBitmap(bitmap);
                }
            }
        } else if (requestCode == REQUEST_CODE_COLOR_SIZE_SETTING && i == RESULT_OK) {
            // TYPE tells which list came back; its chips are redrawn and the combinations rebuilt
            // so prices already entered survive.
            int type = intent.getIntExtra("TYPE", 1);
            if (type == 1) {
                selectedColors = (ArrayList<SdkProductColorSize>) intent.getSerializableExtra("INTENT");
            } else if (type == 2) {
                selectedSizes = (ArrayList<SdkProductColorSize>) intent.getSerializableExtra("INTENT");
            }
            refreshColorSizeViews(type);
            rebuildColorSizeProducts();
        } else if (requestCode == REQUEST_CODE_COLOR_SIZE_STOCK_PRICE_SETTING && i == RESULT_OK) {
            // The stock and price screen returns all three lists; they replace the local ones
            // before the total and chips are redrawn.
            selectedColors = (ArrayList<SdkProductColorSize>) intent.getSerializableExtra("colorSelected");
            selectedSizes = (ArrayList<SdkProductColorSize>) intent.getSerializableExtra("sizeSelected");
            colorSizeProducts = (ArrayList<ColorSizeProduct>) intent.getSerializableExtra("colorSizeProduct");
            updateAllStockText();
            refreshColorSizeViews(1);
            refreshColorSizeViews(2);
        }
    }

    /**
     * Keep each toggle's on/off label in step with its switch.
     */
    private void setFixedProductText(CompoundButton buttonView, boolean isChecked) {
        fixedProductTv.setText(isChecked ? R.string.switch_on : R.string.switch_off);
    }

    private void setNeedWeighingText(CompoundButton buttonView, boolean isChecked) {
        needWeighingTv.setText(isChecked ? R.string.switch_on : R.string.switch_off);
    }

    private void setPriceNowText(CompoundButton buttonView, boolean isChecked) {
        priceNowTv.setText(isChecked ? R.string.switch_on : R.string.switch_off);
    }

    private void setNoStockText(CompoundButton buttonView, boolean isChecked) {
        noStockTv.setText(isChecked ? R.string.switch_on : R.string.switch_off);
    }

    private void setHideInPosText(CompoundButton buttonView, boolean isChecked) {
        hideInPosTv.setText(isChecked ? R.string.switch_on : R.string.switch_off);
    }

    private void setHideInSelfServiceText(CompoundButton buttonView, boolean isChecked) {
        hideInSelfServiceKioskTv.setText(isChecked ? R.string.switch_on : R.string.switch_off);
    }

    private void setGiftProductText(CompoundButton buttonView, boolean isChecked) {
        giftProductTv.setText(isChecked ? R.string.switch_on : R.string.switch_off);
    }

    /**
     * Counting wins over weighting. Example: a product flagged as both maps to PRODUCT_COUNT.
     */
    private int productTypeOf(boolean isWeighting, boolean isCounting) {
        if (isCounting) {
            return PRODUCT_COUNT;
        } else if (isWeighting) {
            return PRODUCT_WEIGHT;
        } else {
            return PRODUCT_NORMAL;
        }
    }

    private void compressAndUploadImage(final SdkProductImageUpload upload) {
        // Upload only; compression already happened. Every reply decrements the counter, failed
        // uploads are skipped, and the reply that reaches zero saves the images. Example: three
        // uploads with one failure save two images.
        ProductSyncManager.INSTANCE.uploadImage(upload.getSavePath(), upload.getPath(), new ApiCallback() {
            @Override
            public void error(ApiRespondData data) {
                pendingColorUploads.decrementAndGet();
                if (pendingColorUploads.get() == 0) {
                    uploadColorImages(uploadedColorImages);
                }
            }

            @Override
            public void success(ApiRespondData data) {
                pendingColorUploads.decrementAndGet();
                if (data.isSuccess()) {
                    uploadedColorImages.add(upload);
                }
                if (pendingColorUploads.get() == 0) {
                    uploadColorImages(uploadedColorImages);
                }
            }
        });
    }

    private void uploadProductImage(final String path, final int index) {
        // The cloud path is generated before the upload so the success reply can store it as the
        // SPU image path.
        String pathCloud = "productImages/" + AppState.sdkUser.getUserId() + "/" + DecimalUtil.generateUid() + ".jpg";
        ProductSyncManager.INSTANCE.uploadImage(pathCloud, path, new ApiCallback() {
            @Override
            public void error(ApiRespondData data) {
                pendingSpuUploads.decrementAndGet();
                if (pendingSpuUploads.get() == 0) {
                    uploadSpuImages(uploadedSpuImages);
                }
            }

            @Override
            public void success(ApiRespondData data) {
                pendingSpuUploads.decrementAndGet();
                if (data.isSuccess()) {
                    SdkProductSpuImage image1 = new SdkProductSpuImage();
                    image1.setSpu(goodsNoEt.getText().toString());
                    image1.setPath(pathCloud);
                    // The order index is the image's position in the selection, and the cover flag
                    // compares with the compressed cover path.
                    image1.setIsCover(path.equals(coverImagePath) ? 1 : 0);
                    image1.setOrderIndex(index);
                    uploadedSpuImages.add(image1);
                }

                if (pendingSpuUploads.get() == 0) {
                    uploadSpuImages(uploadedSpuImages);
                }
            }
        });
    }

    /** Asks before leaving the form; the entries are dropped on yes. */
    private void confirmExit() {
        WarningDialogFragment dialog = WarningDialogFragment.newInstance(R.string.product_add_exit_warning);
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm() {
                // finish leads to onPause with isFinishing true, which restores barcode input,
                // cancels the guess timer and deletes cropped cover images.
                finish();
            }
        });
        dialog.show(this);
    }
}
