/*
 * Shows one sale line for editing (price, discount, quantity, spec tags, remark, guiders, pet and
 * next-visit reminders) and then writes the result back into the selling manager or posts it to a
 * combo. newInstance puts the product and its list position into the arguments. onCreateView reads
 * them and copies a new product, and setupViews fills the views and adds text watchers that keep
 * price, discount and subtotal in step under the isCalculating guard. Confirming runs addProduct
 * (stop-selling, required tags, stock and batch checks) and then confirmProduct (price floors,
 * authorization locks, time conversion), which changes product and closes the screen. Otto
 * @Subscribe methods deliver scale readings, HTTP replies, selector picks and refresh events into
 * the same fields, and several dialogs call onClick again to repeat an action once authorized.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leapad.valririo.sync.entity.SyncProductAttributePackage;
import cn.leapad.valririo.sync.entity.SyncProductCommonAttribute;
import cn.leapad.valririo.sync.entity.SyncProductReminder;
import cn.leapad.valririo.sync.entity.SyncProductReminderCycle;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.CustomerPets;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ComboProductEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.KeyboardDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.activity.main.product_detail.TagPackageAdapter;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.AlignTextView;
import cn.valririo.www.util.BitmapUtils;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductDescriber;
import cn.valririo.www.util.ScaleUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.ProductStockCheckResult;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkPetType;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkProductUnit;

import com.andreabaccega.widget.FormEditText;
import com.android.volley.toolbox.NetworkImageView;
import com.squareup.otto.Subscribe;

import editor.ProductEditor;

import selection.SelectedProductHolder;
import selection.StockCheckDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import api.ApiConfig;
import app.config.AppState;
import app.config.CurrencyConfig;
import app.config.GlobalConfig;
import app.db.GiftProductList;
import dao.PetTypeDao;
import app.db.ProductCommonAttributeDao;
import app.db.ProductImageDao;
import logging.AppLog;
import logger.AppLogger;
import app.hang.PaymentRecordHelper;
import app.dialog.DialogShower;
import request.CustomerRequests;
import resources.ImageOptions;
import app.checkout.surcharge.SellingManager;

/**
 * Most fields are filled once by onCreateView and setupViews and then read by the click handlers.
 * The object in product is what confirmProduct finally changes and hands to SellingManager,
 * ProductEditor or a ComboProductEvent.
 */
public class ProductDetailFragment extends BaseFragment {
    /**
     * Matched against RefreshEvent.getType() in onRefreshEvent. An event with this type closes the
     * screen if it is active, or sets finishOnResume if it is not.
     */
    private static final long TAG_CHANGE_RING_CODE = 14L;

    /**
     * A position of -1 marks a product being added. Any other value is the index of an existing
     * line in the sale, and onCreateView reads it back from these arguments. The product is stored
     * with putSerializable, so Product must be Serializable.
     */
    public static ProductDetailFragment newInstance(Product product, int position) {
        ProductDetailFragment productDetailFragment = new ProductDetailFragment();
        Bundle args = new Bundle();
        AppLog.info("ProductDetailFragment getInstance product = " + product);
        args.putSerializable("product", product);
        args.putInt("position", position);
        productDetailFragment.setArguments(args);
        AppLog.info("RamStatic.productAttributePackages = " + AppState.productAttributePackages);
        return productDetailFragment;
    }

    /**
     * Builds the label for the pet selector as name, type and birthday, each separated by two
     * spaces. A pet type missing from PetTypeDao is shown with the shared "other" string instead
     * of its type name.
     */
    public static String formatPet(CustomerPets pet) {
        StringBuilder petNameStringBuilder = new StringBuilder(32);
        petNameStringBuilder.append(pet.getPetName());
        petNameStringBuilder.append("  ");
        SdkPetType sdkPetType = PetTypeDao.getInstance().queryByType(pet.getPetType());
        if (sdkPetType != null) {
            petNameStringBuilder.append(sdkPetType.getShowTypeName());
            petNameStringBuilder.append("  ");
        } else {
            petNameStringBuilder.append(ImageOptions.getString(R.string.other));
            petNameStringBuilder.append("  ");
        }
        petNameStringBuilder.append(DateUtil.formatDate(pet.getPetBirthDay()));
        return petNameStringBuilder.toString();
    }

    /**
     * ButterKnife fills these view fields in onCreateView. They are null until then and stay bound
     * only while the view exists.
     */
    @BindView(R.id.add_ib)
    ImageButton addIb;
    @BindView(R.id.add_ll)
    LinearLayout addLl;
    @BindView(R.id.add_tv)
    TextView addTv;
    @BindView(R.id.barcode_tv)
    TextView barcodeTv;
    @BindView(R.id.clear_tv)
    TextView clearTv;
    @BindView(R.id.peeling_tv)
    TextView peelingTv;
    @BindView(R.id.close_ib)
    ImageView closeIv;
    @BindView(R.id.close_ll)
    LinearLayout closeLl;
    @BindView(R.id.detail_rl)
    RelativeLayout detailRl;
    @BindView(R.id.discount_rl)
    LinearLayout discountRl;
    @BindView(R.id.discount_ll)
    LinearLayout discountLl;
    /**
     * Set to TYPE_NULL in setupViews, so its text changes only through code or KeyboardDialog. The
     * TextWatcher added in setupViews turns each change into a new price through
     * calculateByDiscount.
     */
    @BindView(R.id.discount_tv)
    AppCompatTextView discountEt;
    @BindView(R.id.discount_str_tv)
    TextView discountStrTv;
    @BindView(R.id.discount_switch_tv)
    TextView discountSwitchTv;
    @BindView(R.id.discount_arrow_iv)
    ImageView discountArrowIv;
    @BindView(R.id.gift_btn)
    Button giftBtn;
    @BindView(R.id.guider_ll)
    LinearLayout guiderLl;
    @BindView(R.id.guider_str_tv)
    TextView guider_str_tv;
    @BindView(R.id.guider_tv)
    TextView guiderTv;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.original_subtotal_tv)
    TextView originalPriceTv;
    @BindView(R.id.picture_iv)
    NetworkImageView pictureIv;
    /**
     * Written by calculateByDiscount and by the price keyboard. Its TextWatcher recomputes the
     * discount from the entered price through calculateByPrice.
     */
    @BindView(R.id.price_et)
    AppCompatTextView priceEt;
    @BindView(R.id.price_ll)
    LinearLayout priceLl;
    @BindView(R.id.qty_rl)
    RelativeLayout qtyRl;
    @BindView(R.id.qty_ll)
    LinearLayout qtyLl;
    @BindView(R.id.remark_tv)
    TextView remarkEt;
    @BindView(R.id.remark_ll)
    LinearLayout remarkLl;
    @BindView(R.id.root_ll)
    LinearLayout rootLl;
    @BindView(R.id.subtract_ib)
    ImageButton subtractIb;
    @BindView(R.id.subtotal_tv)
    TextView subtotalTv;
    @BindView(R.id.symbol_tv)
    TextView symbolTv;
    /**
     * 折扣左侧的 标识符号
     */
    @BindView(R.id.percent_symbol_tv)
    TextView percentSymbolTv;
    /**
     * Holds the quantity as text. Its watcher parses every change into inputQty before
     * recalculating, so scale readings, +/- buttons and the keyboard all go through the same path.
     */
    @BindView(R.id.qty_et)
    AlignTextView qtyEt;
    /**
     * Used instead of qtyEt for one app type. It shows the quantity formatted together with
     * unitName through ScaleUtil.formatWeightText.
     */
    @BindView(R.id.show_qty_tv)
    AlignTextView show_qty_tv;
    /**
     * 弹窗的产品 图片下面的 库存
     */
    @BindView(R.id.stock_ll)
    LinearLayout stockLl;
    @BindView(R.id.stock_tv)
    TextView stockTv;

    @BindView(R.id.technician_ll)
    LinearLayout technicianLl;
    @BindView(R.id.technician_tv)
    TextView technicianTv;

    @BindView(R.id.price_symbol_tv)
    TextView priceSymbolTv;
    @BindView(R.id.next_consume_et)
    FormEditText nextConsumeEt;
    @BindView(R.id.pet_ll)
    LinearLayout petLl;
    @BindView(R.id.pet_remine_ll)
    LinearLayout petRemindLl;
    @BindView(R.id.pet_select_ll)
    LinearLayout petSelectLl;
    @BindView(R.id.sell_price_time_unit_tv)
    TextView sellPriceTimeUnitTv;
    @BindView(R.id.time_unit_tv)
    TextView timeUnitTv;
    @BindView(R.id.tag_rcv)
    RecyclerView tagRcv;
    @BindView(R.id.pet_select_tv)
    TextView pet_select_tv;
    /**
     * When an existing line is edited, this is the caller's own object (the same reference as
     * originalProduct). A new product is a deep copy instead. The tag adapter can replace it with
     * another spec product.
     */
    private Product product;
    /**
     * Products of the same spec family, built by loadSpecProducts and handed to TagPackageAdapter
     * so the user can switch between them.
     */
    private List<SdkProduct> specProducts;
    /**
     * productList中的position， -1默认表示是新添加的。大于-1表示修改商品数量的。
     */
    private int position = -1;
    /**
     * petPosition indexes customerPets, and -1 means no pet is chosen. fromType decides where
     * confirmProduct sends the result: 1 posts a ComboProductEvent, and 3 also sets an activity
     * result carrying the product.
     */
    private int petPosition = -1, fromType = 0;
    /**
     * Kept equal to product.getSdkProduct(). onProductChanged and onStockChecked reassign it
     * whenever the product changes.
     */
    private SdkProduct sdkProduct;
    private List<SyncProductAttributePackage> attributePackages;
    private List<SdkProductAttribute> allTags;
    /**
     * Independent copies made by initTags. They are written back onto the product only at
     * confirmation, so leaving without confirming does not touch the product's tags.
     */
    private List<SdkProductAttribute> selectedTags;
    /**
     * A non-empty groupName marks the product as part of a combo. Such a product hides the
     * quantity controls and is confirmed through the combo route instead of the plain sale list.
     */
    private String groupName, unitName;
    /**
     * Index of the combo inside the sale. -1 shows the group name without a number prefix in the
     * barcode line.
     */
    private int groupPosition = 0;
    /**
     * 变更数量的来源
     */
    private String qtySource = "productDetailDefault";
    /**
     * 这次是否会使用折扣
     */
    private boolean useDiscount = false;
    /**
     * Percentage of the sell price. HUNDRED means no discount, and the gift button sets it to
     * ZERO. Price = sellPrice × discount ÷ HUNDRED.
     */
    private BigDecimal discount = DecimalUtil.HUNDRED;
    /**
     * The quantity being edited, kept in sync with qtyEt by its watcher. For time-priced products
     * calcTimeQty and confirmProduct treat it as minutes and turn it into a unit count.
     */
    private BigDecimal inputQty;
    /**
     * 是否正在设置、计算折扣率和售价
     */
    private boolean isCalculating = false, hasMdfAuth, hasGiftAuth;

    /**
     * The keyboard that was opened last. onKeyDown and the root click send keys to it first while
     * it is showing.
     */
    private KeyboardDialog keyboardDialog;

    /**
     * Limits taken from the logged-in cashier in onCreateView. After an authorization in
     * confirmProduct they are replaced by the authorizing cashier's limits, and the confirm is
     * then repeated.
     */
    private Integer lowestDiscount;
    private BigDecimal lowestPrice;
    /**
     * 备份原始商品信息
     */
    private Product originalProduct;

    /**
     * Which field to open once the screen is ready. applyPendingFocus and the discount switch read
     * it and reset it to 0 after use.
     */
    private int pendingFocus = 0;
    private String remark;
    /**
     * qtyStep is added or removed by the +/- buttons. minQty is the lowest quantity the minus
     * button will go down to. Both change for time-priced products in setupViews.
     */
    private BigDecimal qtyStep = BigDecimal.ONE,
            timeUnitScale = BigDecimal.ONE,
            minQty = BigDecimal.ONE;
    private List<CustomerPets> customerPets = new ArrayList<>();
    /**
     * Records whether an edited line started with a negative quantity. The +/- buttons step the
     * absolute value and then restore this sign.
     */
    private boolean isNegativeQty;
    private SyncProductCommonAttribute timeAttribute;
    private long unitUid;

    private List<SdkGuider> guiders = new ArrayList<>();
    private List<SdkGuider> technicians = new ArrayList<>();

    private DialogShower dialogShower;
    private ProductEditor productEditor;
    private BigDecimal originalDiscount;
    /**
     * 0 when the price came from the discount rate, 1 when the discount came from a typed price.
     * It is stored on the product through setManualDiacountType.
     */
    private int manualDiscountType;
    {
        manualDiscountType = 0;
    }

    private SyncProductReminder productReminder;
    private List<SyncProductReminderCycle> reminderCycles;
    /**
     * null keeps the product's current gift flag at confirmation, and true marks it as a gift. The
     * add button resets it to null before each normal confirm.
     */
    private Boolean manualGift;
    /**
     * Copied from the product in onCreateView. It enables the scale buttons and scale readings and
     * limits quantity edits.
     */
    private boolean isWeighting;
    /**
     * lastWeight filters out repeated scale readings. realWeight is the last reading after tare;
     * while it is non-zero, manual quantity changes are refused unless the product allows them.
     */
    private BigDecimal lastWeight, realWeight;
    {
        lastWeight = BigDecimal.ZERO;
        realWeight = BigDecimal.ZERO;
    }

    {
        // Price or discount edits are allowed if either of the two listed rights is held, because
        // the two hasAuth results are OR-ed. Gift needs its own right.
        hasMdfAuth = AppState.hasAuth(1356752322002306705L) | AppState.hasAuth(1356752328991462543L);
        hasGiftAuth = AppState.hasAuth(1473430314500210927L);
    }

    /**
     * Key handling order: an open keyboard dialog gets the key first. After that, F2, F3 and F4
     * open the price, discount and quantity editors, back closes, and Enter or Space confirms.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLog.info("ProductDetailFragment onKeyDown event = " + event);
        if (!isActive()) {
            return false;
        }

        // handleKey returning true means the dialog used the key, so the function-key shortcuts
        // below never act while someone is typing a value.
        if (keyboardDialog != null && keyboardDialog.isShowing() && keyboardDialog.handleKey(keyCode)) {
            return true;
        }

        // Any open keyboard is hidden before a new one opens, so only one field is edited at a
        // time.
        if (keyCode == KeyEvent.KEYCODE_F2) {
            if (keyboardDialog != null && keyboardDialog.isShowing()) {
                keyboardDialog.hide();
            }
            showPriceKeyboard();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_F3) {
            if (keyboardDialog != null && keyboardDialog.isShowing()) {
                keyboardDialog.hide();
            }
            showDiscountKeyboard();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_F4) {
            if (keyboardDialog != null && keyboardDialog.isShowing()) {
                keyboardDialog.hide();
            }
            onClick(qtyRl);
            return true;
        }
        // Back goes through the close handler so SellingManager.onDetailClosed runs before the
        // activity pops the fragment.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClick(closeLl);
            return true;
        }

        // With a keyboard open, Enter or Space only commits that field. A second press then
        // confirms the whole line through onClick(addLl).
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (keyboardDialog != null && keyboardDialog.isShowing()) {
                keyboardDialog.handleKey(KeyEvent.KEYCODE_ENTER);
            } else {
                onClick(addLl);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 1:点击价格修改
     * 2：点击折扣修改
     * 3：点击数量修改
     */
    public void setPendingFocus(int pendingFocus) {
        this.pendingFocus = pendingFocus;
    }

    /**
     * Requires sdkProduct, product, discount, originalDiscount, isWeighting, position and
     * groupName to be set, so onCreateView calls it only after filling them.
     */
    private void setupViews() {
        // Scale buttons appear only for weighted products outside industry 7 and only when a scale
        // is connected. Bit 2 of getFunctions() shows the clear button and bit 1 shows the peel
        // button; for example, functions 3 shows both.
        if (GlobalConfig.industry != 7 && isWeighting) {
            if (AppState.scale == null) {
                clearTv.setVisibility(View.GONE);
                peelingTv.setVisibility(View.GONE);
            } else {
                int functions = AppState.scale.getFunctions();
                if ((functions & 2) == 2) {
                    clearTv.setVisibility(View.VISIBLE);
                } else {
                    clearTv.setVisibility(View.GONE);
                }
                if ((functions & 1) == 1) {
                    peelingTv.setVisibility(View.VISIBLE);
                } else {
                    peelingTv.setVisibility(View.GONE);
                }
            }
        } else {
            clearTv.setVisibility(View.GONE);
            peelingTv.setVisibility(View.GONE);
        }
        timeAttribute = sdkProduct.getTimeAttribute();
        if (timeAttribute != null) {
            stockLl.setVisibility(View.GONE);
            Integer minutesForSalePrice = timeAttribute.getMinutesForSalePrice();
            Integer atLeastMinutes = timeAttribute.getAtLeastMinutes();
            int topUpUnit;
            // The minimum charge period rounded up to whole sale periods. For example,
            // atLeastMinutes 90 with a 60-minute period gives 90/60 = 1 plus 1 for the 30-minute
            // remainder, so 2.
            topUpUnit = atLeastMinutes / minutesForSalePrice + (atLeastMinutes % minutesForSalePrice == 0 ? 0 : 1);
            // Hour or day periods step one unit at a time and keep minQty as a count of periods.
            if (minutesForSalePrice == 60) {
                timeUnitScale = DecimalUtil.HOUR_UNIT;
                qtyStep = BigDecimal.ONE;
                timeUnitTv.setText("小时");

            } else if (minutesForSalePrice == 24 * 60) {
                timeUnitScale = DecimalUtil.DAY_UNIT;
                qtyStep = BigDecimal.ONE;
                timeUnitTv.setText("天");

            } else {
                timeUnitScale = BigDecimal.ONE;
                qtyStep = new BigDecimal(timeAttribute.getMinutesForSalePrice());
                timeUnitTv.setText(R.string.minute);
                topUpUnit *= minutesForSalePrice;
            }
            timeUnitTv.setVisibility(View.VISIBLE);
            minQty = new BigDecimal(topUpUnit);
        } else if (DeviceUtil.enableMultiUnit()) {
            SdkProductUnit sdkProductUnit = sdkProduct.getBaseUnit();
            if (sdkProductUnit != null && sdkProductUnit.getSyncProductUnit() != null
                    && StringUtil.isNotEmpty(sdkProductUnit.getSyncProductUnit().getName())) {
                unitName = sdkProductUnit.getSyncProductUnit().getName();
                unitUid = sdkProductUnit.getSyncProductUnit().getUid();
                timeUnitTv.setText(unitName);
                timeUnitTv.setVisibility(View.VISIBLE);
            } else {
                timeUnitTv.setVisibility(View.GONE);
            }
        } else {
            unitName = null;
            unitUid = 0;
            timeUnitTv.setVisibility(View.GONE);
        }

        // A new weighted product starts at zero and waits for the scale. Other new products start
        // at minQty, and an existing line starts from its saved quantity.
        if (position == -1) {
            if (sdkProduct.isWeighting()) {
                inputQty = BigDecimal.ZERO;
            } else {
                inputQty = minQty;
            }
        } else {
            inputQty = product.getQty().add(BigDecimal.ZERO);
            if (timeAttribute != null) {
                // Saved time quantities are turned back into minutes. With atLeastAmount 20, sell
                // price 10 (2 minimum units), a 30-minute period, 60 minimum minutes and a saved
                // qty of 4: (4 − 2) × 30 + 60 = 120 minutes.
                inputQty = qtyToMinutes(inputQty);
            }
            isNegativeQty = inputQty.compareTo(BigDecimal.ZERO) < 0;
        }

        // These texts are set before the TextWatchers are added further down, so they fill the
        // fields without running any calculation.
        discountEt.setText(DecimalUtil.format(ClickUtil.normalizeDiscount(discount)));
        qtyEt.setText(DecimalUtil.format(inputQty));
        if (GlobalConfig.appType.equals("uepay")) {
            show_qty_tv.setText(ScaleUtil.formatWeightText(unitName, inputQty));
        }

        if (position > -1) {
            addTv.setText(R.string.modify);
        }

        // Of the cover images stored for this barcode, the last one with a non-empty path is used,
        // after converting that path.
        List<SdkProductImage> sdkProductImages = ProductImageDao.getInstance().queryImages("barcode=? AND isCover=?", new String[]{product.getSdkProduct().getBarcode(), "1"});
        SdkProductImage sdkProductImage = null;
        if (sdkProductImages.size() > 0) {
            for (SdkProductImage spi : sdkProductImages) {
                if (spi.getPath() != null && !spi.getPath().equals("")) {
                    spi.setPath(BitmapUtils.convertImagePath(spi.getPath()));
                    sdkProductImage = spi;
                }
            }
        }

        // download product image
        if (sdkProductImage != null && sdkProductImage.getPath() != null) {
            // The image URL is the API's image base plus the stored path. A null URL makes the
            // view fall back to the default image set just below.
            String imageUrl = ApiConfig.getImageBaseUrl() + sdkProductImage.getPath();
            pictureIv.setImageUrl(imageUrl, ManagerApp.getImageLoader());
        } else {
            pictureIv.setImageUrl(null, ManagerApp.getImageLoader());
        }
        pictureIv.setDefaultImageResId(ImageOptions.getDefaultImageRes(true));
        pictureIv.setErrorImageResId(ImageOptions.getDefaultImageRes(true));

        symbolTv.setText(CurrencyConfig.symbol);
        priceSymbolTv.setText(CurrencyConfig.symbol);
        originalPriceTv.setText(DecimalUtil.format(sdkProduct.getSellPrice()));
        if (timeAttribute != null) {
            String timeUnitStr = DateUtil.formatMinutes(timeAttribute.getMinutesForSalePrice());
            sellPriceTimeUnitTv.setText("/" + timeUnitStr);
            sellPriceTimeUnitTv.setVisibility(View.VISIBLE);
        } else if (StringUtil.isNotEmpty(unitName)) {
            sellPriceTimeUnitTv.setText("/" + unitName);
            sellPriceTimeUnitTv.setVisibility(View.VISIBLE);
        } else {
            sellPriceTimeUnitTv.setVisibility(View.GONE);
        }
        originalPriceTv.getPaint().setAntiAlias(true);

        barcodeTv.setText(getString(R.string.product_barcode) + ": " + sdkProduct.getBarcode());
        // Without the stock-view right the stock shows as "**" instead of the number.
        if (AppState.hasAuth(1369619075620456481L)) {
            stockTv.setText(DecimalUtil.formatStock(sdkProduct.getStock()));
        } else {
            stockTv.setText("**");
        }
        // TYPE_NULL stops the soft keyboard, so values can be entered only through KeyboardDialog
        // or code.
        priceEt.setInputType(InputType.TYPE_NULL);
        discountEt.setInputType(InputType.TYPE_NULL);
        qtyEt.setInputType(InputType.TYPE_NULL);

        remark = product.getRemarks();
        remarkEt.setText(remark);

        refreshGuiders();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        tagRcv.setLayoutManager(linearLayoutManager);
        // The adapter gets the current packages, tags, selected tags and spec products. It reports
        // a spec switch back through the listener below.
        TagPackageAdapter tagPackageAdapter = new TagPackageAdapter(getActivity(), attributePackages, allTags, selectedTags, specProducts, product);
        tagRcv.setAdapter(tagPackageAdapter);
        tagPackageAdapter.setListener(new TagPackageAdapter.Listener() {
            // A spec switch replaces product and sdkProduct, rebuilds the tag lists from the new
            // spec and refreshes the adapter. The old selections are dropped because initTags
            // starts from the new product's tags.
            @Override
            public void onProductChanged(Product newProduct) {
                //产品变更的时候，需要修改【原价】、【库存】、【条码】
                product = newProduct;
                sdkProduct = product.getSdkProduct();
                originalPriceTv.setText(DecimalUtil.format(sdkProduct.getSellPrice()));
                barcodeTv.setText(getString(R.string.product_barcode) + ": " + sdkProduct.getBarcode());
                stockTv.setText(DecimalUtil.format(sdkProduct.getStock()));
                initTags(sdkProduct);
                tagPackageAdapter.updateData(attributePackages, allTags, selectedTags, specProducts, product);
            }
        });

        discountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // isCalculating is set while calculateByPrice writes this field, so this watcher
                // skips that write and cannot call back into calculateByPrice.
                if (isActive && !isCalculating) {
                    calculateByDiscount();
                }
            }
        });

        priceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same guard in reverse: calculateByDiscount writes priceEt inside
                // isCalculating, so this watcher does not re-derive the discount.
                if (isActive && !isCalculating) {
                    calculateByPrice();
                }
            }
        });


        qtyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                AppLog.info("afterTextChanged = " + s);
                AppLog.info("isCaculating = " + isCalculating);
                // inputQty is updated on every change, even during a calculation, so the subtotal
                // always uses the displayed quantity. DecimalUtil.parseAmount decides what empty
                // or partial text becomes.
                inputQty = DecimalUtil.parseAmount(s.toString());

                if (isActive && !isCalculating) {
                    calculateByDiscount();
                }
            }
        });

        // The discount switch, gift button and guider row appear only in sale modes 0 and 1.
        if (GlobalConfig.saleMode == 0 || GlobalConfig.saleMode == 1) {
            discountSwitchTv.setVisibility(View.VISIBLE);
            // 赠送按钮跟折扣一起显示和隐藏
            giftBtn.setVisibility(View.VISIBLE);
            guiderLl.setVisibility(View.VISIBLE);
        } else {
            discountSwitchTv.setVisibility(View.GONE);
            giftBtn.setVisibility(View.GONE);
            guiderLl.setVisibility(View.GONE);
        }

        // An isGift value of 0 hides the gift button even when the sale mode would show it.
        if (sdkProduct.getIsGift() == 0) {
            giftBtn.setVisibility(View.GONE);
        }

        if (StringUtil.isEmpty(groupName)) {
            if (position == -1) {
                nameTv.setText(sdkProduct.getName());
            } else {
                nameTv.setText(sdkProduct.getName());
            }
        } else {
            // Combo items cannot toggle discounts or be gifted here. INVISIBLE hides these
            // controls but keeps their space in the layout.
            nameTv.setText(sdkProduct.getName());
            discountSwitchTv.setVisibility(View.INVISIBLE);
            giftBtn.setVisibility(View.INVISIBLE);

            // With a group position the source line reads as the formatted index (groupPosition +
            // 1) followed by the group name.
            if (groupPosition == -1) {
                barcodeTv.setText(getString(R.string.come_from, groupName));
            } else {
                String groupStr = DecimalUtil.formatIndex(groupPosition + 1) + groupName;
                barcodeTv.setText(getString(R.string.come_from, groupStr));
            }

            guiderTv.setText(R.string.select_guider_in_combo);

            // 标识套餐产品，不能改变数量
            qtyLl.setVisibility(View.INVISIBLE);
            guiderLl.setEnabled(false);
        }

        // A saved discount other than HUNDRED turns on the discount UI. hasMdfAuth is forced true
        // first so performClick skips the authorization dialog.
        if (originalDiscount.compareTo(DecimalUtil.HUNDRED) != 0) {
            hasMdfAuth = true;
            discountSwitchTv.performClick();
            // The switch click reset discount to HUNDRED, so the saved value is restored here. The
            // price is then recomputed inside isCalculating so the watchers do not fire.
            discount = originalDiscount;

            isCalculating = true;
            manualDiscountType = 0;
            // Price = sellPrice × discount ÷ HUNDRED at five decimals. For example, sell price 80
            // at discount 75 gives 60.00000.
            BigDecimal newPrice = sdkProduct.getSellPrice().multiply(discount).divide(DecimalUtil.HUNDRED, 5, BigDecimal.ROUND_HALF_UP);
            priceEt.setText(DecimalUtil.format(newPrice));
            discountEt.setText(DecimalUtil.format(ClickUtil.normalizeDiscount(discount)));
            if (discount.compareTo(DecimalUtil.HUNDRED) < 0) {
                symbolTv.setEnabled(false);
                originalPriceTv.setEnabled(false);
                originalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
            isCalculating = false;

            SdkCashier sdkCashier = AppState.cashierData.getLoginCashier();
            // The temporary right is replaced by the logged-in cashier's own rights. This requires
            // AppState.cashierData to hold a logged-in cashier at this point.
            hasMdfAuth = sdkCashier.hasAuth(1356752322002306705L) | sdkCashier.hasAuth(1356752328991462543L);
        }

        // A cashier with the price right sees the discount row open by default, unless the product
        // is excluded from discounts.
        if (hasMdfAuth && !sdkProduct.isDisableDiscountProduct()) {
            discountArrowIv.setVisibility(View.VISIBLE);
            discountRl.setVisibility(View.VISIBLE);
            discountSwitchTv.setText(R.string.cancel_discount);

            discountEt.setText(DecimalUtil.format(ClickUtil.normalizeDiscount(discount)));

            useDiscount = true;
        }

        // Subtotal = sellPrice × discount ÷ HUNDRED × units, where calcTimeQty turns minutes into
        // units for time products. For example, 10 at discount 90 × 3 units gives 27.
        BigDecimal subTotal = sdkProduct.getSellPrice().multiply(discount).divide(DecimalUtil.HUNDRED).multiply(calcTimeQty(inputQty));
        subtotalTv.setText(CurrencyConfig.symbol + DecimalUtil.format(subTotal));
        initReminder();

        if (DeviceUtil.useEmployeeName()) {
            guider_str_tv.setText(R.string.employee);
        }
    }

    /**
     * First half of confirming: rejects locked, stopped, or tag-incomplete products, checks stock
     * and batches, and only then calls confirmProduct. Each failure shows a toast or dialog and
     * returns without changing the product.
     */
    private void addProduct() {
        if (isOnlinePayLocked("ProductDetailFragment.addProduct")) {
            return;
        }

        // With checkStopSelling on, a product whose newly state equals 3 is refused and the detail
        // is reported closed to SellingManager.
        if (GlobalConfig.checkStopSelling && sdkProduct.getNewlyState() == 3) {
            showToast(getString(R.string.product_has_stopped_selling, sdkProduct.getName()));
            SellingManager.onDetailClosed();
            return;
        }

        if (AppState.sellingManager.isLocked()) {
            return;
        }

        // Every attribute package with type above 2 must have at least one selected tag. The first
        // package without one stops the confirm and names that package.
        for (SyncProductAttributePackage tmpSpap : attributePackages) {
            if (tmpSpap.getPackageType() > 2) {
                long packageUid = tmpSpap.getUid();
                boolean packageAdded = false;

                for (SdkProductAttribute sampa : selectedTags) {
                    if (sampa.getPackageUid() == packageUid) {
                        packageAdded = true;
                        break;
                    }
                }

                if (!packageAdded) {
                    showToast(getString(R.string.tag_must_be_selected_str, tmpSpap.getPackageName()));
                    return;
                }
            }
        }

        // The quantity is re-read from the field text, so this check uses exactly what is
        // displayed.
        readInputQty();

        // When editing a line whose spec is unchanged, only the increase is checked: raising a
        // line from 3 to 5 checks stock for 2, and a decrease gives a negative difference. A new
        // line or a switched spec checks the full quantity.
        if (position > -1 && product.getSdkProduct().equals(originalProduct.getSdkProduct())) {
            BigDecimal diff = inputQty.subtract(product.getQty());
            ProductStockCheckResult result = AppState.sellingManager.checkStock(sdkProduct, diff);
            if (!result.isResult()) {
                final Product p = product.deepCopy();
                p.setQty(inputQty);
                // showIfNeeded returns false when it has nothing to offer, and then a toast lists
                // the short products. If the user picks an alternative, onStockChecked continues
                // the confirm with it.
                if (!new StockCheckDialog((BaseActivity) getActivity(), new StockCheckDialog.Listener() {
                    @Override
                    public void onSelected(Product checkedProduct) {
                        onStockChecked(checkedProduct, diff);
                    }
                }).showIfNeeded(p, diff)) {
                    if (result.getCaseProducts().size() > 0) {
                        showToast(getString(R.string.product_stock_not_enough, result.getCaseProductNames()));
                    } else {
                        showToast(R.string.stock_not_enough);
                    }
                }

                return;
            }
        } else {
            ProductStockCheckResult result = AppState.sellingManager.checkStock(sdkProduct, inputQty);
            if (!result.isResult()) {
                final Product p = product.deepCopy();
                p.setQty(inputQty);
                if (!new StockCheckDialog((BaseActivity) getActivity(), new StockCheckDialog.Listener() {
                    @Override
                    public void onSelected(Product checkedProduct) {
                        onStockChecked(checkedProduct, inputQty);
                    }
                }).showIfNeeded(p, inputQty)) {
                    if (result.getCaseProducts().size() > 0) {
                        showToast(getString(R.string.product_stock_not_enough, result.getCaseProductNames()));
                    } else {
                        showToast(R.string.stock_not_enough);
                    }
                }

                return;
            }
        }

        // 产品批次，校验是否能够选择需要的出售数量，库存是否足够
        if (position > -1 && GlobalConfig.enableBatch && ProductCommonAttributeDao.getInstance().isEnableBatch(product.getSdkProduct().getUid())) {
            List<SdkProductBatch> productBatches = product.getProductBatches();
            if (ListUtil.isNotEmpty(productBatches)) {
                BigDecimal totalBatchQty = BigDecimal.ZERO;
                for (SdkProductBatch batch : productBatches) {
                    totalBatchQty = totalBatchQty.add(batch.getQty());
                }
                BigDecimal changeQty = inputQty.subtract(totalBatchQty);
                if (changeQty.signum() > 0) {
                    // 增加数量，需要差额部分的批次库存
                    if (!SellingManager.allocateBatches(product, inputQty)) {
                        ManagerApp.getInstance().showToast(R.string.no_batch_to_sale_current);
                        return;
                    }
                } else if (changeQty.signum() < 0) {
                    // 减少数量，可用强制减少批次
                    Product batchProduct = product.deepCopy();
                    batchProduct.setQty(inputQty);
                    SellingManager.reduceBatches(batchProduct);
                }
            }
        }

        confirmProduct();
    }

    /**
     * Second half of confirming: checks price rules and cashier limits, converts time quantities,
     * writes every edited value onto product, routes it to its destination and closes the screen.
     */
    private void confirmProduct() {
        // With forbidPriceIncrease, a discount above HUNDRED (a price raised above the sell price)
        // is refused.
        if (GlobalConfig.forbidPriceIncrease && discount.compareTo(DecimalUtil.HUNDRED) > 0) {
            showToast(R.string.modify_price_limit);
            return;
        }

        // The price is taken as a positive amount. decreaseAmount is how far it sits below the
        // sell price: sell 100, price 70 gives 30.
        BigDecimal newPrice = DecimalUtil.parseAmount(priceEt.getText().toString()).abs();
        BigDecimal decreaseAmount = sdkProduct.getSellPrice().subtract(newPrice);
        boolean needCheckPrice = DeviceUtil.limitsSellPrice() || DeviceUtil.limitsSellPriceByDefault() || DeviceUtil.limitsSellPriceForChain();

        // 临时商品，时间计量不需要校验折扣
        boolean checkIsGift = product.getSdkProduct().getIsGift() != 0;
        // The floor price check is skipped for current, time-priced and discount-excluded
        // products. It is also skipped for a giftable product priced at zero. Only the first
        // common attribute row's limitMinSellPrice is used.
        if (needCheckPrice && !product.getSdkProduct().isCurrentProduct() && !product.getSdkProduct().isTimeProduct() && !product.getSdkProduct().isDisableDiscountProduct() && (!checkIsGift || newPrice.compareTo(BigDecimal.ZERO) != 0)) {
            List<SyncProductCommonAttribute> productCommonAttributes = ProductCommonAttributeDao.getInstance().queryList("productUid=?",
                    new String[]{String.valueOf(product.getSdkProduct().getUid())});
            if (ListUtil.isNotEmpty(productCommonAttributes)) {
                BigDecimal limitMinSellPrice = productCommonAttributes.get(0).getLimitMinSellPrice();
                if (limitMinSellPrice != null && newPrice.compareTo(limitMinSellPrice) < 0) {
                    // 限制售价
                    showToast(R.string.product_price_not_exceed);
                    return;
                }
            }
        }

        // Locks when the cashier's lowest discount is above the chosen one: a lowest discount of
        // 80 locks a discount of 75.
        boolean lowestDiscountLock = lowestDiscount != null && new BigDecimal(lowestDiscount).compareTo(discount) > 0;
        // Locks when a non-zero price cuts more than lowestPrice off the sell price: lowestPrice
        // 20 locks a cut of 30.
        boolean lowestPriceLock = lowestPrice != null && newPrice.compareTo(BigDecimal.ZERO) > 0 && decreaseAmount.compareTo(lowestPrice) > 0;
        // Only applies while the gift button is visible: a zero discount or zero price then counts
        // as a gift and clears both locks.
        if (giftBtn.getVisibility() == View.VISIBLE && (discount.compareTo(BigDecimal.ZERO) == 0 || newPrice.compareTo(BigDecimal.ZERO) == 0)) {
            // 赠送商品折扣率为 0%、价格为 0，不触发锁定，自动放行
            lowestDiscountLock = false;
            lowestPriceLock = false;
        }

        // 最低折扣率锁定
        if (lowestDiscountLock) {
            showToast(getString(R.string.lowest_discount_warning, "" + lowestDiscount, DecimalUtil.formatDiscount(discount)));
            // After authorization the authorizer's lowest discount replaces the limit and the
            // whole confirm runs again through onClick(addLl). A limit that still blocks opens the
            // dialog again. Cancel leaves the screen as it is.
            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(222222L);
            authDialogFragment.setAmount(discount);
            authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier newSdkCasier) {
                    lowestDiscount = newSdkCasier.getLowestDiscount();
                    onClick(addLl);
                }

                @Override
                public void onCancel() {
                }
            });

            authDialogFragment.show(this);
            return;
        }

        // 最低售价锁定
        if (lowestPriceLock) {
            showToast(ImageOptions.getString(R.string.lowest_price_warning, "" + lowestPrice, DecimalUtil.format(decreaseAmount)));
            // Same flow for the price cut. The authorizer's lowestPrice replaces the limit and the
            // confirm is repeated.
            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(222223L);
            authDialogFragment.setAmount(decreaseAmount);
            authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier newSdkCasier) {
                    lowestPrice = newSdkCasier.getLowestPrice();
                    onClick(addLl);
                }

                @Override
                public void onCancel() {
                }
            });

            authDialogFragment.show(this);
            return;
        }

        AppLog.info("inputQty = " + inputQty);
        AppLog.info("groupName = " + groupName);
        AppLog.info("groupPosition = " + groupPosition);

        // Accepted quantities: any positive quantity; a negative one only in sell mode 2 when
        // negative quantities are allowed; and, for weighted products in industry 7, any value
        // including zero. Everything else ends in the qty_error toast.
        if (AppState.sellingManager.sellMode == 2 && DeviceUtil.allowsNegativeQty() && inputQty.signum() < 0
                ||
                inputQty.signum() == 1
                ||
                GlobalConfig.industry == 7 && isWeighting
                ) {
            // inputQty in minutes becomes units. With 60 minimum minutes, 10 free, a 30-minute
            // period and miniQty 1, 120 minutes gives 1 + 60/30 = 3. 65 minutes gives 1, because
            // the 5 minutes past the minimum are within the free time.
            if (timeAttribute != null) {
                BigDecimal minuteForFree = new BigDecimal(timeAttribute.getMinutesForFree());
                BigDecimal minuteForSell = new BigDecimal(timeAttribute.getAtLeastMinutes());
                BigDecimal minuteForSalePrice = new BigDecimal(timeAttribute.getMinutesForSalePrice());
                BigDecimal miniQty = sdkProduct.getMiniQty();
                BigDecimal actualCalcTime = inputQty.subtract(minuteForSell);
                BigDecimal doCalcQty = actualCalcTime.subtract(minuteForFree);
                BigDecimal calcTimeQty = BigDecimal.ZERO;
                if (doCalcQty.signum() >= 0) {
                    calcTimeQty = actualCalcTime.divide(minuteForSalePrice, 9, BigDecimal.ROUND_HALF_UP);
                }
                inputQty = miniQty.add(calcTimeQty);
            }
            // The old quantity is read before the product is changed, so the change can be logged
            // and any reduction recorded.
            BigDecimal oldQty = product.getQty();
            product.setQty(inputQty);
            if (position > -1 && oldQty.compareTo(inputQty) != 0) {
                AppLogger.getLogger().log(fragmentTag,
                        "手动修改商品数量 ProductDetailFragment：",
                        ProductDescriber.describe(product),
                        ", position=", position,
                        ", groupPosition=", groupPosition,
                        ", groupName=", groupName,
                        ", oldQty=", oldQty,
                        ", newQty=", product.getQty(),
                        ", source=", qtySource,
                        ", from=", fromType
                                  );
            }

            // Tags are replaced by fresh copies of the selected ones, so later edits to
            // selectedTags do not reach the saved product.
            product.getTags().clear();
            for (SdkProductAttribute sampa : selectedTags) {
                AppLog.info("add_tv tag = " + sampa.getAttributeName());
                product.getTags().add(copyAttribute(sampa));
            }

            product.setManualDiacountType(manualDiscountType);
            product.setManualDiscount(discount);
            // A null manualGift keeps whatever gift flag the product already had.
            product.setManualGift(manualGift != null ? manualGift : product.getManualGift());

            String remarkText = remarkEt.getText().toString().trim();
            product.setRemarks(remarkText);

            // Guiders and technicians are kept apart on screen but saved together as one list.
            // onCreateView splits them again by type.
            List<SdkGuider> guiderList = new ArrayList<>();
            guiderList.addAll(guiders);
            guiderList.addAll(technicians);
            product.setSdkGuiders(guiderList);
            product.setDisableMergeAndSplit(sdkProduct.ignoreMergeOrSplit() ? 1 : 0);

            // Unit name and uid are stored only when both multi-unit and product units are
            // enabled.
            if (DeviceUtil.enableMultiUnit() && GlobalConfig.useProductUnit) {
                product.setProductUnitName(unitName);
                product.setProductUnitUid(unitUid);
            }

            addNextConsumptionReminders();
            // For weighted products in industry 7 that allow quantity changes, a non-zero quantity
            // also becomes the sale's manual quantity.
            if (sdkProduct.isAllowUpdateSaleQuantity() && GlobalConfig.industry == 7 && isWeighting) {
                if (inputQty.compareTo(BigDecimal.ZERO) != 0) {
                    AppState.sellingManager.sellingData.manualQty = inputQty;
                }
            }
            SelectedProductHolder.selectedProduct = product;
            // Plain lines are either added through ProductEditor (new) or replaced at position
            // (edit). Combo items go to the combo editor as an event (fromType 1) or update the
            // group inside the sale.
            if (StringUtil.isEmpty(groupName)) {
                if (position == -1) {
                    product.setGetWeightInDetail(true);
                    productEditor.editProduct(product, false);

                    if (fromType == 3) {
                        Intent intent = new Intent();
                        intent.putExtra("product", product);
                        setResult(Activity.RESULT_OK, intent);
                    }
                } else {
                    AppState.sellingManager.updateProduct(product, position);
                    // Only reductions are recorded: going from 5 to 3 records a removal of 2,
                    // together with the unmodified original product.
                    BigDecimal diffQty = oldQty.subtract(inputQty);
                    if (diffQty.signum() > 0) {
                        PaymentRecordHelper.recordRemoval(product.getSdkProduct().getName(), diffQty, false, originalProduct);
                    }
                }
            } else {
                if (fromType == 1) {
                    ComboProductEvent comboProductEvent = new ComboProductEvent();
                    comboProductEvent.setPosition(position);
                    comboProductEvent.setProduct(product);
                    BusProvider.getInstance().post(comboProductEvent);
                } else {
                    AppState.sellingManager.updateGroupProduct(product, groupPosition, position);
                }
            }

            // Every successful path closes the detail through the activity's back handling.
            getActivity().onBackPressed();
        } else {
            showToast(R.string.qty_error);
        }
    }

    /**
     * Continues a confirm with the product picked in StockCheckDialog. When userOption allows
     * selling below zero stock, the difference is checked again with hasEnoughStock before
     * confirming; otherwise it confirms directly.
     */
    private void onStockChecked(Product checkedProduct, BigDecimal diffQty) {
        Product updatedProduct;
        updatedProduct = checkedProduct;
        sdkProduct = updatedProduct.getSdkProduct();

        stockTv.setText(DecimalUtil.format(sdkProduct.getStock()));

        // 判断是否设置了允许负库存销售
        if (AppState.userOption != null && AppState.userOption.getStockBelowZero() != 0) {
            // 检测库存是否充足
            if (AppState.sellingManager.hasEnoughStock(sdkProduct, diffQty)) {
                confirmProduct();
            } else {
                showToast(R.string.stock_not_enough);
            }
        } else {
            confirmProduct();
        }
    }

    /**
     * 添加下次消费
     */
    private void addNextConsumptionReminders() {
        if (AppState.sellingManager.sellMode == 1) {
            if (AppState.sellingManager.sellingData.customer != null) {
                List<SdkNextConsumptionReminder> sdkNextConsumptionReminders = new ArrayList<>();
                if (ListUtil.isNotEmpty(reminderCycles)) {
                    // productReminder is set by initReminder whenever reminderCycles is non-empty,
                    // so it is available here.
                    int cycleDays = productReminder.getCycleDays();
                    int offsetDay = 0;
                    // In industry 5 the typed day count moves every cycle by the same amount. For
                    // example, product cycle 30, typed 45: offset 15, so cycles of 30 and 60
                    // become 45 and 75.
                    if (GlobalConfig.industry == 5) {
                        // 动态计算偏移量
                        String nextDateStr = nextConsumeEt.getText().toString();
                        int nextDate = TextUtils.isEmpty(nextDateStr) ? 0 : Integer.parseInt(nextDateStr);
                        offsetDay = nextDate - cycleDays;
                    }
                    for (SyncProductReminderCycle syncProductReminderCycle : reminderCycles) {
                        SdkNextConsumptionReminder sdkNextConsumptionReminder = new SdkNextConsumptionReminder();
                        int finalCycleDays = syncProductReminderCycle.getCycleDays() + offsetDay;

                        String nextTime = DateUtil.addTime(DateUtil.getDateTimeStr()
                                , "yyyy-MM-dd HH:mm:ss", 5, finalCycleDays);
                        sdkNextConsumptionReminder.setCycleDays(finalCycleDays);
                        sdkNextConsumptionReminder.setNextconsumptiontime(nextTime);
                        sdkNextConsumptionReminder.setRemindType(0);
                        if (productReminder != null && productReminder.getId() != null) {
                            sdkNextConsumptionReminder.setProductReminderId(productReminder.getId().longValue());
                        }

                        sdkNextConsumptionReminder.setSyncProductReminderCycleId(syncProductReminderCycle.getId() != null
                                ? Long.valueOf(syncProductReminderCycle.getId().longValue()) : null);
                        // In industry 5 a reminder gets type 1 and the pet's name and uid only
                        // when a pet with a positive uid is chosen. Otherwise it stays type 0.
                        // Other industries always use type 1.
                        if (GlobalConfig.industry == 5) {
                            if (petPosition != -1) {
                                // 获取作用宠物
                                long petUid = customerPets.get(petPosition).getUid();
                                if (petUid > 0) {
                                    sdkNextConsumptionReminder.setPetName(customerPets.get(petPosition).getPetName());
                                    sdkNextConsumptionReminder.setPetUid(petUid);
                                    sdkNextConsumptionReminder.setRemindType(1);
                                }
                            }
                        } else {
                            sdkNextConsumptionReminder.setRemindType(1);
                        }

                        sdkNextConsumptionReminders.add(sdkNextConsumptionReminder);
                    }
                }
                if (ListUtil.isNotEmpty(sdkNextConsumptionReminders)) {
                    product.setNextConsumptionReminders(sdkNextConsumptionReminders);
                } else {
                    product.setNextConsumptionReminders(null);
                }
            }
        }

    }

    /**
     * Derives the discount from a typed price at five decimals: sell 80, price 60 gives 60 × 100 ÷
     * 80 = 75.00000. A discount below HUNDRED strikes through the original price, and the subtotal
     * is price × units.
     */
    private void calculateByPrice() {
        isCalculating = true;
        manualDiscountType = 1;
        BigDecimal originalPrice = sdkProduct.getSellPrice().add(BigDecimal.ZERO);
        BigDecimal newPrice = DecimalUtil.parseAmount(priceEt.getText().toString());

        discount = newPrice.multiply(DecimalUtil.HUNDRED).divide(originalPrice, 5, BigDecimal.ROUND_HALF_UP);
        discountEt.setText(DecimalUtil.format(ClickUtil.normalizeDiscount(discount)));

        if (discount.compareTo(DecimalUtil.HUNDRED) < 0) {
            symbolTv.setEnabled(false);
            originalPriceTv.setEnabled(false);
            originalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            symbolTv.setEnabled(true);
            originalPriceTv.setEnabled(true);
            originalPriceTv.getPaint().setFlags(0);
        }

        BigDecimal subTotal = newPrice.multiply(calcTimeQty(inputQty));
        subtotalTv.setText(CurrencyConfig.symbol + DecimalUtil.format(subTotal));

        isCalculating = false;
    }

    /**
     * 折扣率修改后，需要修改售价
     */
    private void calculateByDiscount() {
        AppLog.info("caculateDiscount");

        isCalculating = true;
        manualDiscountType = 0;

        discount = ClickUtil.normalizeDiscount(DecimalUtil.parseAmount(discountEt.getText().toString()));
        BigDecimal newPrice = sdkProduct.getSellPrice().multiply(discount).divide(DecimalUtil.HUNDRED);
        priceEt.setText(DecimalUtil.format(newPrice));

        if (discount.compareTo(DecimalUtil.HUNDRED) < 0) {
            symbolTv.setEnabled(false);
            originalPriceTv.setEnabled(false);
            originalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            symbolTv.setEnabled(true);
            originalPriceTv.setEnabled(true);
            originalPriceTv.getPaint().setFlags(0);
        }

        BigDecimal subTotal = newPrice.multiply(calcTimeQty(inputQty));
        subtotalTv.setText(CurrencyConfig.symbol + DecimalUtil.format(subTotal));

        isCalculating = false;
    }

    /**
     * Returns a new attribute carrying uid, package, group, name, value, sort value and original
     * value, so the copy can be changed without affecting the source list.
     */
    private SdkProductAttribute copyAttribute(SdkProductAttribute sampa) {
        SdkProductAttribute a = new SdkProductAttribute();
        a.setUid(sampa.getUid());
        a.setPackageUid(sampa.getPackageUid());
        a.setAttributeGroup(sampa.getAttributeGroup());
        a.setAttributeName(sampa.getAttributeName());
        a.setAttributeValue(sampa.getAttributeValue());
        a.setSortValue(sampa.getSortValue());
        a.setOriginalAttributeValue(sampa.getOriginalAttributeValue());
        return a;
    }

    /**
     * 把计时商品的数量换算成分钟
     *
     * @param qty
     * @return
     */
    private BigDecimal qtyToMinutes(BigDecimal qty) {
        // 最低消费金额
        BigDecimal atLeastAmount = timeAttribute.getAtLeastAmount();
        // 计时单位时间 -> 分钟
        BigDecimal minuteForSalePrice = new BigDecimal(timeAttribute.getMinutesForSalePrice());

        // 得到最小购买数量
        BigDecimal minQty = atLeastAmount.divide(sdkProduct.getSellPrice(), 9, BigDecimal.ROUND_HALF_EVEN);
        // 减去最小购买数量
        BigDecimal subtract = qty.subtract(minQty);
        // 乘以计时单位时间(分钟单位)
        BigDecimal multiply = subtract.multiply(minuteForSalePrice);
        // 再加上最小购买分钟数量(分钟单位)
        return new BigDecimal(timeAttribute.getAtLeastMinutes()).add(multiply);
    }

    /**
     * Empty text or a lone "." count as zero, and ".5" is read as 0.5. Any other text that
     * BigDecimal cannot parse throws NumberFormatException.
     */
    private void readInputQty() {
        String qtyText = qtyEt.getText().toString();
        if (qtyText.equals("") || qtyText.equals(".")) {
            inputQty = BigDecimal.ZERO;
        } else {
            if (qtyText.startsWith(".")) {
                qtyText = "0" + qtyText;
            }
            inputQty = new BigDecimal(qtyText);
        }
    }

    /**
     * 计时商品把分钟换算成数量
     *
     * @param calcTimeQty
     * @return
     */
    public BigDecimal calcTimeQty(BigDecimal calcTimeQty) {
        BigDecimal qty;
        qty = calcTimeQty;
        // Minutes past the minimum are charged only once they exceed the free minutes. If they do,
        // all of them are divided by the period, rounded half-up to nine places, and miniQty is
        // added. The result is the same unit count confirmProduct computes.
        if (timeAttribute != null) {
            // 按时间计价，需要把qty换算成数量
            timeAttribute.getAtLeastAmount();
            // 免费分钟数
            BigDecimal minuteForFree = new BigDecimal(timeAttribute.getMinutesForFree());
            // 减去起算分钟数
            BigDecimal calcTime = qty.subtract(new BigDecimal(timeAttribute.getAtLeastMinutes()));
            // 计时单位时间 -> 分钟
            BigDecimal minuteForSalePrice = new BigDecimal(timeAttribute.getMinutesForSalePrice());
            BigDecimal calTimeQty = BigDecimal.ZERO;
            if (calcTime.subtract(minuteForFree).signum() >= 0) {
                calTimeQty = calcTime.divide(minuteForSalePrice, 9, BigDecimal.ROUND_HALF_UP);
            }
            qty = sdkProduct.getMiniQty().add(calTimeQty);
        }

        return qty;
    }

    /**
     * Every reading is stored on the sale's scale state. Only a changed, non-null weight on a
     * weighted product with a view updates the quantity field.
     */
    @Subscribe
    public void onScaleEvent(ScaleEvent event) {
        if (!isActive()) {
            return;
        }
        BigDecimal weight = event.getWeight();
        AppLog.info("ScaleEvent = " + weight);
        AppState.sellingManager.sellingData.scaleState.scaleData = event;

        if (rootView != null && weight != null && weight.compareTo(lastWeight) != 0 && isWeighting) {
            lastWeight = weight;
            AppLog.info("ScaleEvent lastWeight= " + lastWeight);
            // The update is posted to the view's thread and checks isActive again, because the
            // fragment may have closed by the time it runs.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    if (!isActive) {
                        return;
                    }
                    realWeight = lastWeight;

                    // The manual quantity is the raw reading. The tare is taken off afterwards
                    // only when deductTare is on, and the remainder, converted to the product
                    // unit, fills qtyEt; its watcher then recomputes the subtotal.
                    AppState.sellingManager.sellingData.manualQty = realWeight;
                    if (GlobalConfig.deductTare) {
                        BigDecimal plus = AppState.sellingManager.getTareWeight();
                        realWeight = realWeight.subtract(plus);
                    }
                    AppLog.info("realWeight = " + String.valueOf(realWeight));
                    BigDecimal realQty = toUnitQty(realWeight);
                    qtyEt.setText(DecimalUtil.formatWeight(realQty));
                }
            });
        }
    }

    /**
     * Converts a scale weight into the product's unit through ScaleUtil when product units are
     * enabled. Otherwise the weight is used unchanged.
     */
    private BigDecimal toUnitQty(BigDecimal scaleWeight) {
        BigDecimal realQty = scaleWeight;
        if (GlobalConfig.useProductUnit) {
            realQty = ScaleUtil.convertQty(unitName, realQty);
        }

        return realQty;
    }

    /**
     * Order matters here: arguments → product and copies → tags and specs → discount →
     * applyPendingFocus → setupViews → cashier limits. setupViews and applyPendingFocus read
     * values set earlier in this sequence.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_search_product, container, false);
        // Returns before binding when skipCreateView is set, so no fields or views are initialized
        // in that case.
        if (skipCreateView) {
            return null;
        }
        ButterKnife.bind(this, rootView);

        initViews();

        Bundle args = getArguments();
        product = (Product) args.getSerializable("product");
        originalProduct = product;
        position = args.getInt("position", -1);
        // A new product is deep-copied so edits do not touch the caller's object. An edited line
        // keeps the same reference as originalProduct.
        if (position == -1) {
            product = product.deepCopy();
        }
        dialogShower = new DialogShower((BaseActivity) requireActivity());
        productEditor = new ProductEditor((BaseActivity) requireActivity());
        originalDiscount = product.getManualDiscount();
        manualDiscountType = product.getManualDiacountType();
        // Saved guiders are split by type: 0 goes to guiders, 1 to technicians, and other types
        // are not kept on screen.
        List<SdkGuider> guiderList = product.getSdkGuiders();
        if (ListUtil.isNotEmpty(guiderList)) {
            for (SdkGuider sdkGuider : guiderList) {
                switch (sdkGuider.getType()) {
                    case 0:
                        guiders.add(sdkGuider);
                        break;
                    case 1:
                        technicians.add(sdkGuider);
                        break;
                }
            }
        }

        AppLog.info("ProductDetailFragment onCreateView product = " + product);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) detailRl.getLayoutParams();

        if (GlobalConfig.faceDetect) {
            layoutParams.leftMargin = getDimenPx(R.dimen.main_left_width_face_detect);
            detailRl.setLayoutParams(layoutParams);
        }

        sdkProduct = product.getSdkProduct();
        AppLog.info("ProductDetailFragment onCreateView sdkProduct = " + sdkProduct);

        initTags(sdkProduct);

        loadSpecProducts();

        rootLl.setFocusableInTouchMode(true);
        rootLl.requestFocus();

        isWeighting = sdkProduct.isWeighting();
        timeAttribute = sdkProduct.getTimeAttribute();
        // discount must be set before applyPendingFocus, which decides its path by comparing
        // discount with HUNDRED.
        discount = originalDiscount;
        applyPendingFocus();
        setupViews();

        if (AppState.cashierData != null && AppState.cashierData.getLoginCashier() != null) {
            lowestDiscount = AppState.cashierData.getLoginCashier().getLowestDiscount();
            // If the cashier's lowest discount is above the line's existing discount, it is
            // lowered to just under that discount. For example, discount 80 and limit 85 give (80
            // − 0.5).intValue() = 79, so the saved discount does not trigger the lock again.
            if (lowestDiscount != null && new BigDecimal(lowestDiscount).compareTo(discount) > 0) {
                lowestDiscount = discount.subtract(new BigDecimal("0.5")).intValue();
            }

            lowestPrice = AppState.cashierData.getLoginCashier().getLowestPrice();
        }

        if (GlobalConfig.appType.equals("uepay")) {
            qtyEt.setVisibility(View.INVISIBLE);
            show_qty_tv.setVisibility(View.VISIBLE);
        }

        // Products weighed on a scale hide the +/- buttons.
        if (product.isScaleWeighing()) {
            addIb.setVisibility(View.GONE);
            subtractIb.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Rebuilds the tag lists from the given spec product and copies the product's current tags
     * into selectedTags. When the product has none, TextUtil.buildTags supplies the starting
     * selection.
     */
    private void initTags(SdkProduct sdkProduct) {
        attributePackages = sdkProduct.getAttributePackages();
        allTags = sdkProduct.getAttributes();
        selectedTags = new ArrayList<>();
        if (product.getTags() == null) {
            product.setTags(new ArrayList<SdkProductAttribute>());
        }

        AppLog.info("QQQQQQPP attributePackages = " + attributePackages.size());
        AppLog.info("QQQQQQPP allTags = " + allTags.size());
        AppLog.info("QQQQQQPP tag = " + product.getTags().size());
        AppLog.info("QQQQQQPP mDist = " + product.getManualDiscount());
        for (SdkProductAttribute tmpAtrribiute : product.getTags()) {
            selectedTags.add(copyAttribute(tmpAtrribiute));
        }

        if (ListUtil.isEmpty(selectedTags)) {
            selectedTags = TextUtil.buildTags(product);
        }
    }

    /**
     * The spec family is found by the barcode prefix up to and including the last dash: "1001-02"
     * searches "1001-" with type 1. A non-empty attribute5 search (type 5) replaces that result.
     */
    private void loadSpecProducts() {
        String attribute5Str = sdkProduct.getAttribute5();
        String barcode = sdkProduct.getBarcode();
        int itemIndex = barcode.lastIndexOf("-");
        specProducts = new ArrayList<>();
        List<SdkProduct> fetchProducts = new ArrayList<>();
        List<SdkProduct> orderProductlist = new ArrayList<>();
        List<SdkProduct> normalProductlist = new ArrayList<>();
        if (itemIndex > -1 || !TextUtils.isEmpty(attribute5Str)) {
            if (itemIndex > -1) {
                String itemBarcode = barcode.substring(0, itemIndex + 1);
                fetchProducts = AppState.sellingManager.searchProducts(itemBarcode, 1);
            } else {
                fetchProducts = AppState.sellingManager.searchProducts(attribute5Str, 5);
            }
        }
        if (!TextUtils.isEmpty(attribute5Str)) {
            fetchProducts = AppState.sellingManager.searchProducts(attribute5Str, 5);
        }

        if (ListUtil.isNotEmpty(fetchProducts)) {
            for (SdkProduct fetchedProduct : fetchProducts) {
                // Each product's spec order comes from its first common attribute row. Products
                // with an order are listed first, sorted by that order, followed by the rest
                // sorted by id.
                List<SyncProductCommonAttribute> commonAttributes = ProductCommonAttributeDao.getInstance().queryList("productUid=?", new String[]{"" + fetchedProduct.getUid()});
                if (ListUtil.isNotEmpty(commonAttributes)) {
                    fetchedProduct.setSpecProductOrder(commonAttributes.get(0).getSpecProductOrder());
                }
                if (fetchedProduct.getSpecProductOrder() != null) {
                    orderProductlist.add(fetchedProduct);
                } else {
                    normalProductlist.add(fetchedProduct);
                }
            }
        }

        if (ListUtil.isNotEmpty(orderProductlist)) {
            Collections.sort(orderProductlist, (SdkProduct p1, SdkProduct p2) -> compareSpecOrder(p1, p2));
        }

        if (ListUtil.isNotEmpty(normalProductlist)) {
            Collections.sort(normalProductlist, (SdkProduct p1, SdkProduct p2) -> compareById(p1, p2));
        }

        specProducts.addAll(orderProductlist);
        specProducts.addAll(normalProductlist);
    }

    /**
     * Ascending by id, using comparisons rather than subtraction.
     */
    private static int compareById(SdkProduct p1, SdkProduct p2) {
        if (p1.getId() > p2.getId()) {
            return 1;
        }

        if (p1.getId() < p2.getId()) {
            return -1;
        }

        return 0;
    }

    /**
     * Only used on the list whose products all have a non-null spec order.
     */
    private static int compareSpecOrder(SdkProduct p1, SdkProduct p2) {
        return p1.getSpecProductOrder().compareTo(p2.getSpecProductOrder());
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupPosition(int position) {
        this.groupPosition = position;
    }

    /**
     * onCreateView overwrites position from the arguments, so a value set here before the view is
     * created is replaced.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * onCreateView overwrites product from the arguments as well.
     */
    public void setProduct(Product product) {
        this.product = product;
    }

    /**
     * All bound clicks arrive here, and the switch dispatches by view id. Other code also calls
     * this method directly to repeat an action after authorization, from key presses and from
     * pending focus.
     */
    @OnClick({2131365336, 2131363306, 2131362671, 2131365915, 2131363859, 2131366870, 2131366685, 2131365738,
            2131361920, 2131361924, 2131365454, 2131363296, 2131365740, 2131363784, 2131366020, 2131362649, 2131365259,
            2131365296})
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        if (!isActive()) {
            return;
        }

        switch (v.getId()) {
            // manualGift is cleared so a normal confirm keeps the product's own gift flag.
            case R.id.add_ll:
                manualGift = null;
                addProduct();
                break;
            case R.id.add_ib:
                if (isOnlinePayLocked("ProductDetailFragment.add")) {
                    return;
                }
                // The same three guards precede every quantity change: online-pay lock, industry-7
                // weighted products that do not allow changes, and a live non-zero scale weight.
                if (!sdkProduct.isAllowUpdateSaleQuantity() && GlobalConfig.industry == 7 && isWeighting) {
                    showToast(R.string.weight_product_cannot_modify_qty);
                    return;
                }
                if (!sdkProduct.isAllowUpdateSaleQuantity() && realWeight.compareTo(BigDecimal.ZERO) != 0) {
                    showToast(R.string.mdf_qty_on_scaling);
                    return;
                }
                if (GlobalConfig.allowModifyQty) {
                    readInputQty();
                    qtySource = "productDetailAddButton";
                    // The step applies to the absolute value and the sign comes back afterwards:
                    // -3 with step 1 becomes -4.
                    inputQty = inputQty.abs().add(qtyStep);
                    if (isNegativeQty) {
                        inputQty = inputQty.negate();
                    }
                    qtyEt.setText(DecimalUtil.format(inputQty));
                    if (GlobalConfig.appType.equals("uepay")) {
                        show_qty_tv.setText(ScaleUtil.formatWeightText(unitName, inputQty));
                    }
                } else {
                    showToast(R.string.split_mode_can_not_mdf_qty);
                }

                break;
            case R.id.clear_tv:
                // Only reachable while the scale button is shown, which setupViews allows only
                // with a connected scale.
                AppState.scale.clear();
                break;
            case R.id.peeling_tv:
                AppState.scale.peel();
                break;
            case R.id.subtract_ib:
                if (isOnlinePayLocked("ProductDetailFragment.subtract")) {
                    return;
                }
                if (!sdkProduct.isAllowUpdateSaleQuantity() && GlobalConfig.industry == 7 && isWeighting) {
                    showToast(R.string.weight_product_cannot_modify_qty);
                    return;
                }
                if (!sdkProduct.isAllowUpdateSaleQuantity() && realWeight.compareTo(BigDecimal.ZERO) != 0) {
                    showToast(R.string.mdf_qty_on_scaling);
                    return;
                }
                if (GlobalConfig.allowModifyQty) {
                    readInputQty();
                    // Stepping down happens only while the absolute quantity is above minQty. With
                    // minQty 1, 2 goes to 1, and at 1 nothing changes.
                    if (inputQty.abs().compareTo(minQty) > 0) {
                        qtySource = "productDetailSubtractButton";
                        inputQty = inputQty.abs().subtract(qtyStep);
                        if (isNegativeQty) {
                            inputQty = inputQty.negate();
                        }
                        qtyEt.setText(DecimalUtil.format(inputQty));
                        if (GlobalConfig.appType.equals("uepay")) {
                            show_qty_tv.setText(ScaleUtil.formatWeightText(unitName, inputQty));
                        }
                    }
                } else {
                    showToast(R.string.split_mode_can_not_mdf_qty);
                }
                break;
            case R.id.close_ll:
                // The close is reported to SellingManager before the fragment is popped.
                SellingManager.onDetailClosed();
                getActivity().onBackPressed();
                break;
            case R.id.pet_select_tv:
                int selectorSize = customerPets.size();
                String[] petNames = new String[selectorSize];
                for (int i = 0; i < selectorSize; i++) {
                    petNames[i] = formatPet(customerPets.get(i));
                }
                // The selector id 10003 is the type that onSettingEvent checks for, and the
                // current petPosition is passed in as the preselected item.
                PopValueSelector petValueSelector = PopValueSelector.Companion.newInstance(10003, petNames, petPosition);
                petValueSelector.setTitleRes(R.string.choost_pet);
                petValueSelector.show(this);
                break;
            case R.id.price_ll:
                // Price and discount editing are skipped for a zero sell price, because
                // calculateByPrice divides by the sell price.
                if (sdkProduct.getSellPrice().compareTo(BigDecimal.ZERO) == 0) {
                    break;
                }
                // Without the right, an authorization dialog opens first. Success grants
                // hasMdfAuth for the rest of this screen and then opens the keyboard.
                if (!hasMdfAuth) {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1356752328991462543L);
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier newSdkCasier) {
                            hasMdfAuth = true;
                            showPriceKeyboard();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    authDialogFragment.show(this);
                } else {
                    showPriceKeyboard();
                }

                break;
            case R.id.discount_ll:
                if (sdkProduct.getSellPrice().compareTo(BigDecimal.ZERO) == 0) {
                    break;
                }
                if (!hasMdfAuth) {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1356752328991462543L);
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier newSdkCasier) {
                            hasMdfAuth = true;
                            showDiscountKeyboard();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    authDialogFragment.show(this);
                } else {
                    showDiscountKeyboard();
                }

                break;
            case R.id.qty_et:
            case R.id.qty_rl:
                if (isOnlinePayLocked("ProductDetailFragment.qtyInput")) {
                    return;
                }
                if (!sdkProduct.isAllowUpdateSaleQuantity() && GlobalConfig.industry == 7 && isWeighting) {
                    showToast(R.string.weight_product_cannot_modify_qty);
                    return;
                }
                if (!sdkProduct.isAllowUpdateSaleQuantity() && realWeight.compareTo(BigDecimal.ZERO) != 0) {
                    showToast(R.string.mdf_qty_on_scaling);
                    return;
                }
                // Time-priced products refuse keyboard input for quantity. The +/- buttons above
                // stay available for them.
                if (timeAttribute != null) {
                    showToast(R.string.timing_product_cannot_modify_qty);
                    break;
                }

                if (GlobalConfig.allowModifyQty) {
                    qtySource = "productDetailQtyKeyboard";
                    keyboardDialog = new KeyboardDialog(qtyEt);
                    // A product with a promotion pass uid opens the keyboard in mode 1.
                    if (product.getPromotionPassProductUid() > 0) {
                        keyboardDialog.setMode(1);
                    }
                    keyboardDialog.attachTo(qtyRl);
                    keyboardDialog.showKeyboard();
                } else {
                    showToast(R.string.split_mode_can_not_mdf_qty);
                }
                break;
            case R.id.discount_switch_tv:
                if (sdkProduct.isDisableDiscountProduct()) {
                    showToast(R.string.fix_price_product_cant_discount);
                    return;
                }

                if (sdkProduct.getSellPrice().compareTo(BigDecimal.ZERO) == 0) {
                    showToast(R.string.price_zero_can_not_discount);
                    break;
                }

                AppLog.info("useDiscount = " + useDiscount);
                AppLog.info("hasMdfAuth = " + hasMdfAuth);
                // Turning the discount on needs the right. After authorization the click is
                // repeated. Both on and off reset the discount to HUNDRED and recompute the price.
                if (!useDiscount) {
                    if (!hasMdfAuth) {
                        AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1356752328991462543L);
                        authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onAuthorized(SdkCashier newSdkCasier) {
                                hasMdfAuth = true;
                                onClick(discountSwitchTv);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        authDialogFragment.show(this);
                        return;
                    }

                    discountArrowIv.setVisibility(View.VISIBLE);
                    discountRl.setVisibility(View.VISIBLE);
                    discountSwitchTv.setText(R.string.cancel_discount);
                    discountEt.setText(DecimalUtil.format(ClickUtil.normalizeDiscount(DecimalUtil.HUNDRED)));
                    discount = DecimalUtil.HUNDRED;
                    calculateByDiscount();
                    useDiscount = true;
                    // A pending focus request waiting for the discount row is served once the row
                    // has opened.
                    if (pendingFocus == 1) {
                        onClick(priceLl);
                    } else if (pendingFocus == 2) {
                        onClick(discountLl);
                    } else if (pendingFocus == 3) {
                        onClick(qtyEt);
                    }
                    pendingFocus = 0;
                } else {
                    discountArrowIv.setVisibility(View.GONE);
                    discountRl.setVisibility(View.GONE);
                    discountSwitchTv.setText(R.string.product_discount);
                    discountEt.setText(DecimalUtil.format(ClickUtil.normalizeDiscount(DecimalUtil.HUNDRED)));
                    discount = DecimalUtil.HUNDRED;
                    calculateByDiscount();
                    useDiscount = false;
                }

                break;
            // Gifting needs its own right. It sets discount to ZERO and manualGift to true and
            // confirms straight away through addProduct.
            case R.id.gift_btn:
                if (!hasGiftAuth) {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1473430314500210927L);
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier newSdkCasier) {
                            hasGiftAuth = true;
                            onClick(giftBtn);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    authDialogFragment.show(this);
                } else {
                    // With limitsGiftProducts on, only products known to GiftProductList.instance may
                    // be gifted.
                    if (DeviceUtil.limitsGiftProducts()) {
                        if (!GiftProductList.instance.hasProduct(product.getSdkProduct().getUid())) {
                            showToast(R.string.cashier_has_no_gift_product);
                            break;
                        }
                    }

                    manualGift = true;
                    discount = BigDecimal.ZERO;
                    addProduct();
                }

                break;
            case R.id.remark_ll:
                // The remark popup edits the local remark. confirmProduct reads the final text
                // from remarkEt.
                dialogShower.showRemarkPopup(remark, new PopupRemark.OnRemarkListener() {
                    @Override
                    public void onRemark(String newRemark) {
                        remark = newRemark;
                        remarkEt.setText(remark);
                    }
                }, 1);

                break;
            case R.id.guider_ll:
                // The selector gets the current list and replaces it with the one it returns, then
                // refreshes the labels.
                dialogShower.selectGuiders(guiders, list -> setGuiders(list), false);
                break;
            case R.id.technician_ll:
                dialogShower.showTechnicianSelector(technicians, list -> setTechnicians(list), false, true);
                break;
            // Tapping the background behaves like Enter: it commits an open keyboard, or confirms
            // the line.
            case R.id.root_ll:
                AppLog.info("rootLl Click");
                if (keyboardDialog != null && keyboardDialog.isShowing()) {
                    keyboardDialog.handleKey(KeyEvent.KEYCODE_ENTER);
                } else {
                    onClick(addLl);
                }
                break;
        }
    }

    private void setGuiders(List<SdkGuider> guiderList) {
        guiders = guiderList;
        refreshGuiders();
    }

    private void setTechnicians(List<SdkGuider> technicianList) {
        technicians = technicianList;
        refreshGuiders();
    }

    /**
     * Selects the pet named on a saved reminder when it is in customerPets. If nothing ends up
     * selected (the label is still empty), or there is no pet uid, the default pet rule is used.
     */
    private void selectPetFromReminder(@Nullable SdkNextConsumptionReminder sdkNextConsumptionReminder) {
        if (sdkNextConsumptionReminder != null && sdkNextConsumptionReminder.getPetUid() != null && sdkNextConsumptionReminder.getPetUid().longValue() != 0L) {
            for (int i = 0; i < customerPets.size(); i++) {
                if (sdkNextConsumptionReminder.getPetUid().longValue() == customerPets.get(i).getUid()) {
                    petPosition = i;
                    setPetText(formatPet(customerPets.get(i)));
                    break;
                }
            }
            if (pet_select_tv.length() == 0) {
                selectDefaultPet();
            }
        } else {
            selectDefaultPet();
        }
    }

    /**
     * Uses the sale's cached pets when there are any. Otherwise it sends an attached-info request
     * that onHttpResponse handles under the tag added here, and disables the selector when the
     * sale has no customer.
     */
    private void loadCustomerPets(SdkNextConsumptionReminder sdkNextConsumptionReminders) {
        SdkCustomer sdkCustomer = AppState.sellingManager.sellingData.customer;
        Integer zero = 0;
        if (sdkCustomer == null) {
            pet_select_tv.setEnabled(false);
            return;
        }

        if (ListUtil.isNotEmpty(AppState.sellingManager.sellingData.customerPets)) {
            customerPets.addAll(AppState.sellingManager.sellingData.customerPets);
            selectPetFromReminder(sdkNextConsumptionReminders);
        } else {
            CustomerRequests.queryCustomerAttachedInfo(fragmentTag, AppState.sellingManager.sellingData.customer.getUid(), zero
                    , zero, zero, zero
                    , zero, null, null, 1, zero, zero);
            addRequestTag(fragmentTag + "customerAttachedInfo");
            showLoading();
        }
    }

    private void setPetText(String formatPet) {
        pet_select_tv.setText(formatPet);
        pet_select_tv.setTypeface(Typeface.DEFAULT_BOLD);
        pet_select_tv.setTextColor(ImageOptions.getAttrColor(getActivity(), R.attr.gray01));
    }

    /**
     * A single pet is selected automatically. With several, the selector opens after layout
     * through post. With none, the selection is reset.
     */
    private void selectDefaultPet() {
        if (ListUtil.isNotEmpty(customerPets)) {
            // 只有一个时默认选中
            if (customerPets.size() == 1) {
                petPosition = 0;
                setPetText(formatPet(customerPets.get(0)));
            } else {
                // 让弹出框打开
                pet_select_tv.post(new Runnable() {
                    @Override
                    public void run() {
                        pet_select_tv.performClick();
                    }
                });
            }
        } else {
            resetPetSelection();
        }
    }

    /**
     * -1 means no pet; the placeholder text and lighter style show that state.
     */
    private void resetPetSelection() {
        petPosition = -1;
        pet_select_tv.setText(R.string.choost_pet);
        pet_select_tv.setTypeface(Typeface.DEFAULT);
        pet_select_tv.setTextColor(ImageOptions.getAttrColor(getActivity(), R.attr.gray02));
    }

    /**
     * Only sell mode 1 uses reminders. A product with only a single reminder is turned into a
     * one-item cycle list, and a product with cycles rebuilds productReminder from the first
     * cycle, so both fields are filled together.
     */
    private void initReminder() {
        if (AppState.sellingManager.sellMode == 1) {
            reminderCycles = sdkProduct.getSyncProductReminderCycles();
            if (ListUtil.isEmpty(reminderCycles)) {
                productReminder = sdkProduct.getSyncProductReminder();
                if (productReminder != null) {
                    SyncProductReminderCycle syncProductReminderCycle = new SyncProductReminderCycle();
                    syncProductReminderCycle.setProductReminderUid(productReminder.getUid());
                    syncProductReminderCycle.setProductReminderUserId(productReminder.getUserId());
                    syncProductReminderCycle.setCycleDays(productReminder.getCycleDays());
                    syncProductReminderCycle.setSmsNotice(productReminder.getSmsNotice());
                    syncProductReminderCycle.setWxNotice(productReminder.getWxNotice());
                    syncProductReminderCycle.setSmsContent(productReminder.getSmsContent());
                    syncProductReminderCycle.setWxContent(productReminder.getWxContent());
                    reminderCycles = new ArrayList<>(1);
                    reminderCycles.add(syncProductReminderCycle);
                }
            } else {
                SyncProductReminderCycle syncProductReminderCycle = reminderCycles.get(0);
                productReminder = new SyncProductReminder();
                productReminder.setUid(syncProductReminderCycle.getProductReminderUid());
                productReminder.setUserId(syncProductReminderCycle.getProductReminderUserId());
                productReminder.setCycleDays(syncProductReminderCycle.getCycleDays());
                productReminder.setSmsNotice(syncProductReminderCycle.getSmsNotice());
                productReminder.setWxNotice(syncProductReminderCycle.getWxNotice());
                productReminder.setSmsContent(syncProductReminderCycle.getSmsContent());
                productReminder.setWxContent(syncProductReminderCycle.getWxContent());
            }
            // Industry 5 shows the day field, filled with the first cycle's days, and the pet
            // rows. The pet comes from the first saved reminder if there is one.
            if (ListUtil.isNotEmpty(reminderCycles) && GlobalConfig.industry == 5) {
                // 设置下次消费提醒
                nextConsumeEt.setText(reminderCycles.get(0).getCycleDays() + "");
                nextConsumeEt.setSelection(nextConsumeEt.length());
                List<SdkNextConsumptionReminder> sdkNextConsumptionReminders = product.getNextConsumptionReminders();
                if (ListUtil.isNotEmpty(sdkNextConsumptionReminders)) {
                    loadCustomerPets(sdkNextConsumptionReminders.get(0));
                } else {
                    loadCustomerPets(null);
                }

                petRemindLl.setVisibility(View.VISIBLE);
                petLl.setVisibility(View.VISIBLE);
            }

        } else {
            productReminder = null;
            reminderCycles = null;
        }
    }

    /**
     * 商品没库存可以设置员工标签
     */
    private void refreshGuiders() {
        // The technician row is shown only in industry 4 for products whose noStock equals 1.
        if (GlobalConfig.industry == 4 && product.getSdkProduct() != null && product.getSdkProduct().getNoStock() == 1) {
            technicianLl.setVisibility(View.VISIBLE);
        } else {
            technicianLl.setVisibility(View.GONE);
        }

        if (ListUtil.isNotEmpty(guiders)) {
            StringBuilder guiderBuilder = new StringBuilder(32);

            for (SdkGuider sdkGuider : guiders) {
                guiderBuilder.append(sdkGuider.getName());
                guiderBuilder.append(",");
            }

            // Names are joined with commas and the trailing comma is removed: A and B give "A,B".
            guiderBuilder.deleteCharAt(guiderBuilder.length() - 1);
            guiderTv.setText(guiderBuilder.toString());
        } else {
            guiderTv.setText("");
        }

        if (ListUtil.isNotEmpty(technicians)) {
            StringBuilder technicianStrBuilder = new StringBuilder(32);
            for (SdkGuider sdkGuider : technicians) {
                technicianStrBuilder.append(sdkGuider.getName());
                technicianStrBuilder.append(",");
            }
            technicianStrBuilder.deleteCharAt(technicianStrBuilder.length() - 1);
            technicianTv.setText(technicianStrBuilder.toString());
        } else {
            technicianTv.setText("");
        }
    }

    /**
     * Opens the requested field after the view is ready. When the discount is not HUNDRED,
     * setupViews will already open the discount row, so the request is posted to run after that.
     * Otherwise the switch is clicked first (for price or discount) and the request runs once the
     * row is visible.
     */
    private void applyPendingFocus() {
        /**
         * 如果pendingFocus存在内容，对ProductDetailFragment进行设置
         */
        if (pendingFocus != 0) {
            // A quantity request (3) does not need the discount row and opens the quantity
            // keyboard directly, posted only when setupViews will first click the discount switch.
            if (pendingFocus == 3) {
                if (discount.compareTo(DecimalUtil.HUNDRED) != 0) {
                    discountSwitchTv.post(new Runnable() {
                        @Override
                        public void run() {
                            onClick(qtyEt);
                            pendingFocus = 0;
                        }
                    });
                } else {
                    onClick(qtyEt);
                    pendingFocus = 0;
                }
            } else {
                if (discount.compareTo(DecimalUtil.HUNDRED) != 0) {
                    discountSwitchTv.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pendingFocus == 1) {
                                onClick(priceLl);
                            } else if (pendingFocus == 2) {
                                onClick(discountLl);
                            }
                            pendingFocus = 0;
                        }
                    });
                } else if (!sdkProduct.isDisableDiscountProduct()) {
                    onClick(discountSwitchTv);
                    discountSwitchTv.post(new Runnable() {
                        @Override
                        public void run() {
                            if (discountRl.getVisibility() == View.VISIBLE) {
                                if (pendingFocus == 1) {
                                    onClick(priceLl);
                                } else if (pendingFocus == 2) {
                                    onClick(discountLl);
                                }
                                pendingFocus = 0;
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Entering a zero discount without the gift right asks for authorization when the keyboard
     * closes. Cancelling resets the discount to HUNDRED, and the watcher then recomputes the
     * price.
     */
    private void showDiscountKeyboard() {
        keyboardDialog = new KeyboardDialog(discountEt);
        keyboardDialog.attachTo(discountLl);
        keyboardDialog.setOnDismissListener(new KeyboardDialog.DismissListener() {
            @Override
            public void onDismiss() {
                if (!isActive()) {
                    return;
                }
                BigDecimal newSellPrice = DecimalUtil.parseAmount(discountEt.getText().toString());
                if (newSellPrice.compareTo(BigDecimal.ZERO) == 0 && !hasGiftAuth) {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1473430314500210927L);
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onCancel() {
                            if (isActive()) {
                                discountEt.setText(DecimalUtil.format(ClickUtil.normalizeDiscount(DecimalUtil.HUNDRED)));
                            }
                        }

                        @Override
                        public void onAuthorized(SdkCashier newSdkCasier) {
                            hasGiftAuth = true;
                        }
                    });
                    authDialogFragment.show(ProductDetailFragment.this);
                }
            }
        });
        keyboardDialog.showKeyboard();
    }

    /**
     * Same check for a zero price. Cancelling restores the sell price, and the watcher then
     * recomputes the discount.
     */
    private void showPriceKeyboard() {
        keyboardDialog = new KeyboardDialog(priceEt);
        keyboardDialog.attachTo(priceLl);
        keyboardDialog.setOnDismissListener(new KeyboardDialog.DismissListener() {
            @Override
            public void onDismiss() {
                if (!isActive()) {
                    return;
                }
                BigDecimal newSellPrice = DecimalUtil.parseAmount(priceEt.getText().toString());
                if (newSellPrice.compareTo(BigDecimal.ZERO) == 0 && !hasGiftAuth) {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1473430314500210927L);
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onCancel() {
                            if (isActive()) {
                                priceEt.setText(DecimalUtil.format(sdkProduct.getSellPrice()));
                            }
                        }

                        @Override
                        public void onAuthorized(SdkCashier newSdkCasier) {
                            hasGiftAuth = true;
                        }
                    });
                    authDialogFragment.show(ProductDetailFragment.this);
                }
            }
        });
        keyboardDialog.showKeyboard();
    }

    @Override
    public void onDestroyView() {
        AppLog.info("ProductDetailFragment onDestroyView");
        // Clears the working tag selection when the view goes away. The saved product tags are
        // separate copies and stay as they are.
        selectedTags.clear();

        super.onDestroyView();
    }

    /**
     * Only a host MainActivity can report a lock; any other host never blocks.
     */
    private boolean isOnlinePayLocked(String tag) {
        return getActivity() instanceof MainActivity && ((MainActivity) getActivity()).checkOnlinePayLocked(tag);
    }

    /**
     * Only replies whose tag this fragment added are handled. A pet reply caches the pets on the
     * sale, adds them here and chooses one by the default rule, since null is passed as the
     * reminder.
     */
    @Subscribe
    public void onHttpResponse(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        if (!requestTags.contains(tag)) {
            return;
        }
        AppLog.info("data.tag = " + tag + ", isSuccess = " + apiRespondData.isSuccess());
        if (apiRespondData.isSuccess()) {
            dismissLoading();
            if (tag.equals(fragmentTag + "customerAttachedInfo")) {
                CustomerAttachedInfo customerAttachedInfo = (CustomerAttachedInfo) apiRespondData.getResult();
                List<CustomerPets> pets = customerAttachedInfo.getCustomerPets();
                AppState.sellingManager.sellingData.customerPets = pets;
                customerPets.addAll(pets);
                selectPetFromReminder(null);
            }
        } else {
            dismissLoading();
            if (apiRespondData.getVolleyError() != null) {
                showToast(R.string.net_error_warning);
            } else {
                showToast(apiRespondData.getAllErrorMessage());
            }
        }
    }

    /**
     * A pick from the pet selector (type 10003) selects that pet. Picking the already selected pet
     * clears the selection.
     */
    @Subscribe
    public void onSettingEvent(SettingEvent event) {
        if (event.getType() == 10003) {
            int newValuePosition = event.getValueInt();
            if (petPosition != newValuePosition) {
                petPosition = newValuePosition;
                setPetText(formatPet(customerPets.get(newValuePosition)));
            } else {
                resetPetSelection();
            }
        }
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        // While active, the screen shows a toast and closes because the product's tags changed.
        // Otherwise it only shows the toast and sets finishOnResume.
        if (event.getType() == TAG_CHANGE_RING_CODE) {
            if (isActive) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(R.string.product_tag_changed);
                        getActivity().onBackPressed();
                    }
                });
            } else {
                finishOnResume = true;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(R.string.product_tag_changed);
                    }
                });
            }
        }
    }
}
