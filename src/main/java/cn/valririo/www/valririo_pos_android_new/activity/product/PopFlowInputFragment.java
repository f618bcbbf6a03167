/*
 * Shows one product's quantity, unit, unit buy price and amount for editing, then hands the edited
 * product back through the event bus. newInstance stores the product and its list position as
 * arguments. onCreateView reads them back, runs bindProduct to choose the starting unit, fills the
 * views and, once the root view has been posted, adds a number keyboard whose input target moves
 * between the quantity, price and amount rows. Three text watchers keep the numbers consistent:
 * quantity or price edits recompute the amount, and amount edits derive the price. On confirm the
 * keyboard listener writes quantity, price and unit into the product, may convert it to the base
 * unit, closes the screen and posts a ProductSelectedEvent carrying the stored position.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.CheckoutPopupWindow;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.util.BitmapUtils;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkProductUnit;

import com.android.volley.toolbox.NetworkImageView;

import weighing.WeighingHelper;

import api.ApiConfig;

import resources.ImageOptions;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import app.config.AppState;
import app.config.CurrencyConfig;

import cn.valririo.www.valririo_pos_android_new.activity.comm.KeyboardDialog;

import app.db.ProductDao;
import app.db.ProductImageDao;

import app.checkout.surcharge.SellingManager;

public class PopFlowInputFragment extends BaseFragment {

    /**
     * Unit dropdown opened from the unit row; showUnitPopup checks it so a second popup is not
     * opened while one is showing.
     */
    private PopupWindow popupWindow;

    /**
     * product references 产品引用
     */
    private Product product;
    /**
     * The product's SdkProduct, captured in bindProduct; unit lists, barcode, stock and price
     * conversions are read from it.
     */
    private SdkProduct sdkProduct;

    /**
     * view references 控件引用
     */
    @BindView(R.id.title_rl)
    ValririoDialogTitleBar titleBar;
    /**
     * Product Name
     * 产品名称
     */
    @BindView(R.id.name_tv)
    TextView nameTv;
    /**
     * barcode text view
     * 商品条码
     */
    @BindView(R.id.barcode_tv)
    TextView barcodeTv;
    /**
     * Stock Amount
     * 当前库存
     */
    @BindView(R.id.stock_tv)
    TextView stockTv;

    /**
     * The product quantity text view.
     * 商品数量
     */
    @BindView(R.id.current_stock_tv)
    AppCompatTextView qtyTv;

    /**
     * The amount (quantity × price) text view.
     * 金额
     */
    @BindView(R.id.purchase_amount_tv)
    TextView purchaseAmountTv;

    /**
     * The commodity unit display.
     * 商品单位显示
     */
    @BindView(R.id.unit_ll)
    LinearLayout unitLl;

    /**
     * The commodity unit text view.
     * 商品单位名称显示
     */
    @BindView(R.id.unit_tv)
    TextView unitTv;

    /**
     * The commodity unit image view.
     * 商品单位图标显示
     */
    @BindView(R.id.unit_iv)
    ImageView unitIv;

    /**
     * The product price text view.
     * 商品单价
     */
    @BindView(R.id.price_tv)
    AppCompatTextView priceTv;

    /**
     * The price row.
     * 单价栏
     */
    @BindView(R.id.current_price_ll)
    LinearLayout currentPriceLl;

    /**
     * Shows CurrencyConfig.symbol next to the amount.
     */
    @BindView(R.id.amount_yuan_tv)
    TextView amountYuanTv;

    /**
     * Quantity row; it is activated whenever qtyTv is the keyboard's input view, including right
     * after the keyboard is first added.
     */
    @BindView(R.id.current_stock_ll)
    LinearLayout currentStockLl;
    /**
     * Container into which the AppendNumberKeyboard child fragment is added.
     */
    @BindView(R.id.keyboard_ll)
    FrameLayout keyboardLl;
    /**
     * 数量
     */
    @BindView(R.id.qty_title_tv)
    TextView qty_title_tv;

    /**
     * Product cover image, filled by loadPicture from the barcode.
     */
    @BindView(R.id.picture_iv)
    NetworkImageView pictureIv;

    /**
     * Amount row; tapping it points the keyboard at purchaseAmountTv, and in sell mode 9 it may be
     * hidden depending on permission and device mode.
     */
    @BindView(R.id.purchase_amount_ll)
    LinearLayout purchaseAmountLl;
    /**
     * Background container; tapping it sends ENTER to a visible keyboard, which runs the confirm
     * path.
     */
    @BindView(R.id.root_ll)
    LinearLayout rootLl;

    /**
     * Created inside the Runnable posted in onCreateView, so it is null until that Runnable runs.
     */
    private AppendNumberKeyboard numberKeyboard;
    /**
     * Selectable units
     * 可选单位列表
     */
    private List<SdkProductUnit> units;
    /**
     * 已选单位
     */
    private SdkProductUnit selectedUnit;

    /**
     * Row index taken from the arguments and sent back unchanged in ProductSelectedEvent; it stays
     * -1 until onCreateView reads the Bundle.
     */
    private int position = -1;

    /**
     * Whether to display stock
     * 是否显示库存
     */
    private boolean stockVisible = false;
    /**
     * Created only for weighing products when weighing is enabled and the sell mode is not 5; it
     * is given the keyboard later and released in onDestroyView.
     */
    private WeighingHelper weighingHelper = null;

    /**
     * Packs the product as a Serializable and the position as an int under "product" and
     * "position", the keys onCreateView reads.
     */
    public static PopFlowInputFragment newInstance(Product originalCopy, int position) {
        PopFlowInputFragment fragment = new PopFlowInputFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("product", originalCopy);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Quantity the product had when bindProduct ran. Null means no quantity was supplied: the
     * quantity field then falls back to stock or zero, and computeBuyPrice does not multiply.
     */
    private BigDecimal originalQty;

    public PopFlowInputFragment() {
        fragmentSizeType = 1;

    }

    /**
     * Computes the buy price to show.
     * 计算商品进价：
     * 模式4下商品不在流程商品列表中时使用出库价；
     * 商品不在列表中、有数量且非计数/称重商品时，价格乘以数量。
     *
     * @return 价格
     */
    private BigDecimal computeBuyPrice() {
        // The product counts as listed when its SdkProduct equals the SdkProduct of any entry in
        // sellingManager.funProducts.
        boolean isInFlow = false;
        for (Product flowProduct : AppState.sellingManager.funProducts) {
            if (flowProduct.getSdkProduct().equals(product.getSdkProduct())) {
                isInFlow = true;
                break;
            }
        }
        // This local BigDecimal shadows the purchaseAmountTv view field. It starts from the
        // product's buy price; in sell mode 4 an unlisted product uses the flow-out price of
        // sdkProduct instead.
        BigDecimal purchaseAmountTv = product.getSdkProduct().getBuyPrice();
        if (AppState.sellingManager.sellMode == 4) {
            if (!isInFlow) {
                purchaseAmountTv = this.sdkProduct.getFlowOutPrice();
            }
        }
        // The price is multiplied by the product's quantity only when the product is unlisted,
        // originalQty is set, and it is neither a counting/weighing product nor scale-weighed. For
        // example, a buy price of 2.50 and a quantity of 4 return 10.00; otherwise the unit price
        // is returned unchanged.
        return !isInFlow && originalQty != null
                && !product.getSdkProduct().isCountingOrWeighting()
                && !product.isScaleWeighing()
                ? purchaseAmountTv.multiply(product.getQty()) : purchaseAmountTv;
    }

    /**
     * Sell mode 5 starts from the product's request unit, and every other mode starts from its
     * base unit.
     */
    private void resetSelectedUnit() {
        if (AppState.sellingManager.sellMode == 5) {
            selectedUnit = this.sdkProduct.getRequestUnit();
        } else {
            selectedUnit = this.sdkProduct.getBaseUnit();
        }
    }

    private void loadPicture(NetworkImageView imageIv, String barcode) {
        // Only cover images for this barcode are queried. Among those with a non-empty path, the
        // last one in the list wins.
        List<SdkProductImage> images = ProductImageDao.getInstance().queryImages(
                "barcode=? AND isCover=?", new String[]{barcode, "1"});
        SdkProductImage sdkProductImage = null;
        if (images.size() > 0) {
            for (SdkProductImage image : images) {
                if (!TextUtils.isEmpty(image.getPath())) {
                    sdkProductImage = image;
                    // The path is converted in place on the image object, and that converted path
                    // is appended to ApiConfig.getBaseUrl() below.
                    image.setPath(BitmapUtils.convertImagePath(image.getPath()));
                }
            }
        }
        if (sdkProductImage != null && sdkProductImage.getPath() != null) {
            imageIv.setImageUrl(
                    ApiConfig.getBaseUrl() + sdkProductImage.getPath(),
                    ManagerApp.getImageLoader());
        } else {
            // A null URL leaves the view on its default image. The default and error images are
            // set afterwards either way.
            imageIv.setImageUrl(null, ManagerApp.getImageLoader());
        }
        imageIv.setDefaultImageResId(ImageOptions.getDefaultImageRes(true));
        imageIv.setErrorImageResId(ImageOptions.getDefaultImageRes(true));
    }

    private void showUnitPopup() {

        // Returns while a popup is already showing, so repeated taps don't stack popups.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        popupWindow = new CheckoutPopupWindow(getActivity());
        View view = View.inflate(getActivity(), R.layout.pop_discard_reason_selector, null);

        ListView reasonLv = view.findViewById(R.id.reason_list);
        reasonLv.setAdapter(new UnitAdapter());
        reasonLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Falls back to the request unit when nothing is selected, so there is always an
                // old unit uid to convert from.
                if (selectedUnit == null) {
                    selectedUnit = sdkProduct.getRequestUnit();
                }
                // The old unit's uid has to be read before selectedUnit is replaced, because the
                // price conversion goes from the old unit to the new one.
                Long unitUid1 = selectedUnit.getSyncProductUnit().getUid();

                selectedUnit = units.get(position);
                if (weighingHelper != null) {
                    weighingHelper.setUnitName(selectedUnit.getSyncProductUnit().getName());
                }

                Long unitUid2 = selectedUnit.getSyncProductUnit().getUid();
                // The conversion uses the price currently shown, so a price the user typed carries
                // over into the new unit. Setting priceTv then fires amountWatcher, which
                // recomputes the amount with the current quantity.
                BigDecimal buyPrice = DecimalUtil.parseDecimal(priceTv.getText().toString());
                BigDecimal newPrice = sdkProduct.getConvertUnitBuyPrice(unitUid1, unitUid2, buyPrice);

                unitTv.setText(selectedUnit.getSyncProductUnit().getName());
                priceTv.setText(DecimalUtil.format(newPrice));

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        popupWindow.setContentView(view);
        // The popup is 180dp wide and wraps its height. Because it is outside-touchable, tapping
        // outside it dismisses it.
        popupWindow.setWidth(ImageOptions.dp(180));

        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.white_rect));
        popupWindow.setOutsideTouchable(true);

        popupWindow.showAsDropDown(unitLl);
    }

    /**
     * Does nothing when the selected unit is already the base unit. Otherwise it relabels the
     * product with the base unit, converts the displayed price to the base unit, and scales the
     * quantity by selected exchange over base exchange, divided to 9 decimals with HALF_EVEN. For
     * example, exchange 12 against base 1 with a quantity of 2 gives 24.
     */
    private void convertToBaseUnit(Product product) {
        if (!selectedUnit.isBase()) {
            Long unitUid1 = selectedUnit.getSyncProductUnit().getUid();
            SdkProductUnit baseUnit = product.getSdkProduct().getBaseUnit();
            product.setProductUnitName(baseUnit.getSyncProductUnit().getName());
            product.setProductUnitUid(baseUnit.getSyncProductUnit().getUid());


            Long unitUid2 = baseUnit.getSyncProductUnit().getUid();
            // The price is read from priceTv, which holds the same value the confirm path has just
            // stored as the product's buy price.
            BigDecimal buyPrice = DecimalUtil.parseDecimal(priceTv.getText().toString());
            BigDecimal newPrice = sdkProduct.getConvertUnitBuyPrice(unitUid1, unitUid2, buyPrice);

            product.setQty(product.getQty().multiply(selectedUnit.getExchangeQuantity().divide(baseUnit.getExchangeQuantity(), 9, BigDecimal.ROUND_HALF_EVEN)));
            product.getSdkProduct().setBuyPrice(newPrice);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The visible keyboard gets the first chance at every key. Back is handled only if the
        // keyboard does not consume it, and it closes through the activity.
        if (numberKeyboard != null && numberKeyboard.isVisible() && numberKeyboard.dispatchKey(keyCode)) {
            return true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                getActivity().onBackPressed();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    @OnClick({
            R.id.root_ll,
            R.id.current_price_ll,
            R.id.purchase_amount_ll,
            R.id.current_stock_ll,
            R.id.close_ib,
            R.id.unit_ll})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.root_ll:
                // A background tap on an open keyboard acts as pressing ENTER, which confirms the
                // entry.
                if (numberKeyboard != null && numberKeyboard.isVisible()) {
                    numberKeyboard.dispatchKey(KeyEvent.KEYCODE_ENTER);
                }

                break;

            case R.id.current_price_ll:
                // Editing price or amount requires this permission, but editing quantity does not.
                // Without the permission the input target stays unchanged.
                if (!AppState.hasAuth(1350603183915852799L)) {
                    showToast(R.string.no_edit_jurisdiction);
                    return;
                }

                // The keyboard edits priceTv from now on. The row flags below activate the row
                // being edited, one at a time.
                numberKeyboard.setInputView(priceTv);

                purchaseAmountLl.setActivated(false);
                currentStockLl.setActivated(false);
                currentPriceLl.setActivated(true);
                break;

            case R.id.purchase_amount_ll:
                if (!AppState.hasAuth(1350603183915852799L)) {
                    showToast(R.string.no_edit_jurisdiction);
                    return;
                }

                numberKeyboard.setInputView(purchaseAmountTv);

                currentStockLl.setActivated(false);
                currentPriceLl.setActivated(false);
                purchaseAmountLl.setActivated(true);
                break;

            case R.id.current_stock_ll:
                // Quantity needs no permission check and goes back to being the keyboard target.
                numberKeyboard.setInputView(qtyTv);

                currentStockLl.setActivated(true);
                currentPriceLl.setActivated(false);
                purchaseAmountLl.setActivated(false);
                break;

            case R.id.close_ib:
                getActivity().onBackPressed();
                break;

            case R.id.unit_ll:
                showUnitPopup();
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before the arguments are read. bindProduct must run before the unit row
        // setup, because it fills units and selectedUnit.
        rootView = inflater.inflate(R.layout.dialog_flow_input, container, false);
        ButterKnife.bind(this, rootView);
        initViews();

        // This permission controls whether stock is shown and whether stock becomes the default
        // quantity.
        stockVisible = AppState.hasAuth(1369619075620456481L);
        Bundle bundle = getArguments();
        product = (Product) bundle.getSerializable("product");
        position = bundle.getInt("position");

        bindProduct(product);

        // The unit row is hidden when there are no units or none could be chosen. With exactly one
        // unit it is shown but disabled, and its dropdown arrow is hidden.
        if (units.size() == 0 || this.selectedUnit == null) {
            unitLl.setVisibility(View.GONE);
        } else {
            unitTv.setText(selectedUnit.getSyncProductUnit().getName());
            unitLl.setVisibility(View.VISIBLE);
            if (units.size() == 1) {
                unitLl.setEnabled(false);
                unitIv.setVisibility(View.GONE);
            }
        }

        loadPicture(pictureIv, sdkProduct.getBarcode());
        barcodeTv.setText(sdkProduct.getBarcode());
        amountYuanTv.setText(CurrencyConfig.symbol);
        nameTv.setText(SellingManager.buildDisplayName(sdkProduct, true));

        if (stockVisible) {
            // Stock is read fresh from ProductDao by uid rather than from the passed product. If
            // no row is found, stockTv keeps its layout text.
            List<SdkProduct> sdkProducts = ProductDao.getInstance().queryList("uid=?", new String[]{sdkProduct.getUid() + ""});
            if (sdkProducts.size() > 0) {
                SdkProduct sdkP = sdkProducts.get(0);
                BigDecimal stock = sdkP.getStock();
                stockTv.setText(DecimalUtil.formatQty(stock));
            }
        } else {
            stockTv.setText("**");
        }

        // 数量显示
        BigDecimal qty = originalQty;
        // Without an incoming quantity, the field shows stock when stock is visible and zero
        // otherwise. For example, a product arriving without a quantity and with stock 7 shows 7.
        if (qty == null) {
            if (stockVisible) {
                qty = sdkProduct.getStock();
            } else {
                qty = BigDecimal.ZERO;
            }

        }
        qtyTv.setText(DecimalUtil.formatQty(qty));

        // 数量变化时更新金额
        qtyTv.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                BigDecimal qty = DecimalUtil.parseDecimal(s.toString());
                BigDecimal price = DecimalUtil.parseDecimal(priceTv.getText().toString());
                BigDecimal purchaseAmount = qty.multiply(price);
                purchaseAmountTv.setText(DecimalUtil.format(purchaseAmount));
            }
        });


        // The initial price and amount are set before amountWatcher and priceWatcher are attached,
        // so these two writes do not trigger each other.
        BigDecimal buyPrice = computeBuyPrice();
        purchaseAmountTv.setText(DecimalUtil.format(qty.multiply(buyPrice)));
        priceTv.setText(DecimalUtil.format(buyPrice));
        // amountWatcher watches the price field and priceWatcher watches the amount field; each
        // watcher is named after the field it rewrites.
        priceTv.addTextChangedListener(amountWatcher);
        purchaseAmountTv.addTextChangedListener(priceWatcher);


        // 模式9下按权限决定是否显示单价和金额
        if (AppState.sellingManager.sellMode == 9) {
            if (AppState.hasAuth(1376879633495704861L)) {
                currentPriceLl.setVisibility(View.VISIBLE);

                if (DeviceUtil.isRetailMode() || DeviceUtil.isWholesaleMode()) {
                    purchaseAmountLl.setVisibility(View.VISIBLE);
                } else {
                    purchaseAmountLl.setVisibility(View.GONE);
                }
            } else {
                currentPriceLl.setVisibility(View.GONE);
                purchaseAmountLl.setVisibility(View.GONE);
            }
        }

        // 数字键盘
        rootView.post(new Runnable() {
            @Override
            public void run() {
                numberKeyboard = AppendNumberKeyboard.newInstance();
                numberKeyboard.setDisplayMode(0);
                numberKeyboard.setInputView(qtyTv);
                numberKeyboard.setInputListener(new AppendNumberKeyboard.InputListener() {
                    @Override
                    public boolean onInput(Intent data) {
                        // actionType 2 closes without posting. -1 posts an event of type -1
                        // without validation. 1 zeroes the quantity, sets the flag and posts type
                        // 1. Null data is the normal confirm, which validates first.
                        boolean fromBtn = false;

                        if (data != null) {
                            int type = data.getIntExtra("actionType", 0);

                            if (type == 2) {
                                requireActivity().onBackPressed();
                                return true;
                            } else if (type == -1) {
                                fromBtn = true;
                            } else if (type == 1) {
                                product.setQty(DecimalUtil.ZERO);
                                product.setFlag(-993684);
                            }
                        } else {

                            // Returning false keeps the screen open. This happens when
                            // KeyboardDialog.checkQty rejects the typed quantity.
                            BigDecimal totalQty = DecimalUtil.parseDecimal(qtyTv.getText().toString());

                            if (!KeyboardDialog.checkQty(totalQty, product.getSdkProduct())) {
                                return false;
                            }
                            product.setQty(totalQty);

                            BigDecimal buyPrice = DecimalUtil.parseDecimal(priceTv.getText().toString());
                            // The typed price becomes the product's buy price, and the selected
                            // unit's name and uid are stored before any base-unit conversion.
                            product.getSdkProduct().setBuyPrice(buyPrice);

                            if (selectedUnit != null) {
                                product.setProductUnitName(selectedUnit.getSyncProductUnit().getName());
                                product.setProductUnitUid(selectedUnit.getSyncProductUnit().getUid());
                            }

                            if (unitLl.getVisibility() == View.VISIBLE) {
                                // Conversion to the base unit happens only when the unit row is
                                // visible, the sell mode is 9 or 4, and the device is in scale
                                // mode.
                                if ((AppState.sellingManager.sellMode == 9 || AppState.sellingManager.sellMode == 4) && DeviceUtil.isScaleMode()) {
                                    convertToBaseUnit(product);
                                }
                            }

                            // The zero check runs after the conversion, so the product has already
                            // been modified when this toast rejects it.
                            if (product.getQty().signum() == 0) {
                                showToast(R.string.qty_error);
                                return false;
                            }

                        }

                        // The screen is closed before the event is posted. The event carries the
                        // same product object and the position from the arguments.
                        requireActivity().onBackPressed();

                        ProductSelectedEvent e = new ProductSelectedEvent();
                        e.setType(fromBtn ? -1 : 1);
                        e.setProduct(product);
                        e.setPosition(position);
                        BusProvider.getInstance().post(e);

                        return true;
                    }
                });

                // Adds the keyboard into keyboard_ll. A weighing helper created earlier in
                // onCreateView is then connected to it.
                getChildFragmentManager().beginTransaction().add(R.id.keyboard_ll, numberKeyboard).commit();

                if (weighingHelper != null) {
                    weighingHelper.setKeyboard(numberKeyboard);
                }

                // Makes the root view focusable in touch mode and focuses it, with the quantity
                // row shown as active.
                rootView.setFocusableInTouchMode(true);
                rootView.requestFocus();

                currentStockLl.setActivated(true);

            }
        });

        // Weighing support is set up only for weighing products when weighing is enabled, and
        // never in sell mode 5. The helper is bound to qtyTv and gets the current unit name.
        if (DeviceUtil.isWeightingEnabled() && sdkProduct != null && sdkProduct.isWeighting() && AppState.sellingManager.sellMode != 5) {

            if (weighingHelper == null) {
                weighingHelper = new WeighingHelper();
            }

            weighingHelper.bind(qtyTv, sdkProduct);

            if (selectedUnit != null) {
                weighingHelper.setUnitName(selectedUnit.getSyncProductUnit().getName());
            }

            // For weighing products the quantity caption reads as weight.
            qty_title_tv.setText(R.string.weight);

        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the weighing helper when the view goes away. The field keeps the instance, so a
        // recreated view reuses it.
        if (weighingHelper != null) {
            weighingHelper.release();
        }
    }

    /**
     * 接收传递过来的product数据
     *
     * @param product
     */
    public void bindProduct(Product product) {

        // Records the product, its SdkProduct and its quantity, then picks the unit. The stored
        // unit uid is matched against the product's units; if it is null, zero or unmatched, the
        // mode default from resetSelectedUnit is used, and the base unit is the last fallback. For
        // example, a uid of 0 in mode 5 selects the request unit.
        this.product = product;
        this.sdkProduct = product.getSdkProduct();
        this.originalQty = product.getQty();
        units = sdkProduct.getSdkProductUnits();
        if (units.size() > 0) {
            Long inputUid = product.getProductUnitUid();
            if (inputUid != null && inputUid != 0) {
                for (SdkProductUnit u : units) {
                    Long uid = u.getSyncProductUnit().getUid();
                    if (uid == inputUid.longValue()) {
                        selectedUnit = u;
                        break;
                    }
                }
                if (selectedUnit == null) {
                    resetSelectedUnit();
                }
            } else {
                resetSelectedUnit();
            }

            if (selectedUnit == null) {
                selectedUnit = sdkProduct.getBaseUnit();
            }
        }
    }

    /**
     * Product units
     * 商品单位数据适配器
     */
    class UnitAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the fragment's units list directly, so the popup shows the same units in the
            // same order that onItemClick indexes.
            return units.size();
        }

        @Override
        public Object getItem(int position) {
            return units.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_text, null);
            }

            // The holder is kept in the view's tag, and the row is rebound only when its stored
            // position differs from the requested one.
            UnitViewHolder vh = (UnitViewHolder) convertView.getTag();
            if (vh == null) {
                vh = new UnitViewHolder(convertView);
            }
            if (vh.position != position) {
                vh.bindUnit(position);
                convertView.setTag(vh);
            }
            return convertView;
        }
    }

    /**
     * Unit view holder.
     * 商品单位的控件
     */
    class UnitViewHolder {
        /**
         * the unit name view.
         * 商品单位名称显示
         */
        TextView nameTv;

        /**
         * the bound item position.
         * 已绑定的数据位置
         */
        int position = -1;

        UnitViewHolder(View view) {
            nameTv = view.findViewById(R.id.text_tv);
        }

        /**
         * Stores the position after setting the name, so getView can skip rebinding the same row.
         */
        void bindUnit(int position) {
            SdkProductUnit unit = units.get(position);
            this.nameTv.setText(unit.getSyncProductUnit().getName());
            this.position = position;
        }
    }

    /**
     * 单价变化时更新金额，更新期间暂时移除金额监听以免互相触发
     */
    TextWatcher amountWatcher = new TextWatcher() {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            // The first posted Runnable detaches priceWatcher and writes price × quantity into the
            // amount field. The second re-attaches it. Both run in order on the UI queue, so the
            // amount write cannot trigger a price update in return.
            purchaseAmountTv.post(new Runnable() {
                @Override
                public void run() {

                    purchaseAmountTv.removeTextChangedListener(priceWatcher);


                    BigDecimal price = DecimalUtil.parseDecimal(s.toString());
                    BigDecimal qty = DecimalUtil.parseDecimal(qtyTv.getText().toString());
                    BigDecimal amount = price.multiply(qty);
                    purchaseAmountTv.setText(DecimalUtil.format(amount));

                }
            });
            purchaseAmountTv.post(new Runnable() {
                @Override
                public void run() {
                    purchaseAmountTv.addTextChangedListener(priceWatcher);
                }
            });


        }
    };
    /**
     * 金额变化时反算单价，更新期间暂时移除单价监听以免互相触发
     */
    TextWatcher priceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Same two-step pattern in the other direction: amountWatcher is detached while the
            // price is rewritten and re-attached by the next posted Runnable.
            priceTv.post(new Runnable() {
                @Override
                public void run() {

                    priceTv.removeTextChangedListener(amountWatcher);


                    BigDecimal qty = DecimalUtil.parseDecimal(qtyTv.getText().toString());
                    BigDecimal price;

                    // With zero quantity the price cannot be derived, so it resets to
                    // computeBuyPrice. Otherwise the price is amount ÷ quantity at 2 decimals with
                    // HALF_UP, for example 10 ÷ 3 = 3.33.
                    if (qty.compareTo(BigDecimal.ZERO) == 0) {
                        price = computeBuyPrice();
                        priceTv.setText(DecimalUtil.format(price));
                    } else {
                        BigDecimal amount = DecimalUtil.parseDecimal(s.toString());

                        price = amount.divide(qty, 2, RoundingMode.HALF_UP);
                        priceTv.setText(DecimalUtil.format(price));
                    }

                }
            });

            priceTv.post(new Runnable() {
                @Override
                public void run() {
                    priceTv.addTextChangedListener(amountWatcher);
                }
            });


        }
    };

}
