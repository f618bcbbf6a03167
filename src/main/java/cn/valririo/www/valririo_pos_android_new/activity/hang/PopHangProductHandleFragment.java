/*
 * Lets the cashier change one line of a held receipt: its quantity or price through a shared
 * numeric keypad, its served state, a hurry request, or its removal. The receipt and product
 * arrive as fragment arguments, and every edit is made on the product's deepCopy(). Price and
 * quantity edits pass through confirmChanges, which turns a new price into a manual discount,
 * checks it against the cashier's lowest discount and updates the service state of the matching
 * tables in AppState. A confirmed change or a discard goes back to the opener through setResult
 * with a "selectProduct" extra. Protected actions go through AuthDialogFragment first when the
 * permission flags are off.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import resources.ImageOptions;
import app.config.AppState;
import app.config.GlobalConfig;
import app.db.CateDao;
import app.hang.HangReceiptManager;
import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.GiftPopupWindow;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import logging.AppLog;

/**
 * 挂单处理单品修改菜品状态弹题
 */

public class PopHangProductHandleFragment extends BaseFragment {
    static interface RemarkCallBack {};

    /**
     * Bound by ButterKnife in onCreateView; qtyTv and priceAfterDiscountTv are also the keypad's
     * input targets, and confirmChanges reads the edited values back from their text.
     */
    @BindView(R.id.title_rl)
    ValririoDialogTitleBar title_rl;

    @BindView(R.id.qty_ll)
    LinearLayout qtyLl;

    @BindView(R.id.qty_tv)
    TextView qtyTv;

    @BindView(R.id.amount_ll)
    LinearLayout amountLl;

    @BindView(R.id.price_after_discount_tv)
    TextView priceAfterDiscountTv;

    @BindView(R.id.state_iv)
    ImageView stateIv;

    @BindView(R.id.state_tv)
    TextView stateTv;

    @BindView(R.id.state_dv)
    View stateDv;

    @BindView(R.id.state_ll)
    LinearLayout stateLl;

    @BindView(R.id.hurry_iv)
    ImageView hurryIv;

    @BindView(R.id.hurry_tv)
    TextView hurryTv;

    @BindView(R.id.hurry_dv)
    View hurryDv;

    @BindView(R.id.hurry_ll)
    LinearLayout hurryLl;

    @BindView(R.id.cancel_btn)
    Button cancelBtn;

    @BindView(R.id.discard_btn)
    Button discardBtn;

    @BindView(R.id.ok_btn)
    Button okBtn;

    /**
     * Holds the product returned by deepCopy(); edits are applied to this object and handed back
     * through setResult.
     */
    private Product selectedProduct;
    /**
     * Supplies the datetime for time products, the flag that hides the hurry and state rows, the
     * tables whose service state is updated, and the base for the hurry print clone.
     */
    private HangReceipt hangReceipt;

    // 该单品之前的重量、金额， 当前的重量、金额
    private BigDecimal originalQty, originalPrice, inputQty, inputPrice;

    /**
     * True when the product uid equals the fixed uid that also hides the hurry and state rows;
     * such a line cannot have its price edited, and its quantity keypad uses input type 1.
     */
    private boolean isSpecialItem = false;

    /**
     * Created lazily and shared by quantity and price editing; it is built with whichever view
     * opens it first and then retargeted with setTarget on every use.
     */
    private GiftPopupWindow numericKeypad;

    /**
     * 该菜品可接受的最低折扣
     */
    private Integer lowestDiscount;

    /**
     * Read from AppState.hasAuth in the constructor, set true after a successful authorization,
     * and forced back to false on every click when posMode is 3 or 4.
     */
    private boolean priceEditAllowed;
    /**
     * Gates both deleting the line and editing its quantity; it is kept the same way as
     * priceEditAllowed.
     */
    private boolean deleteAllowed;
    /**
     * The last reason entered, which is prefilled into the remark pop-up if it opens again.
     */
    private String removeReason;

    /**
     * Both permission flags are read once, when the fragment object is created, not each time the
     * view is built.
     */
    public PopHangProductHandleFragment() {
        fragmentSizeType = 1;
        priceEditAllowed = AppState.hasAuth(1356752322002306705L);
        deleteAllowed = AppState.hasAuth(1383290484018525230L);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before anything below touches the @BindView fields.
        rootView = inflater.inflate(R.layout.dialog_hang_item_operation, container, false);
        ButterKnife.bind(this, rootView);

        // Both "selectReceipt" and "selectProduct" must be present in the arguments; a missing
        // product fails at the deepCopy call.
        hangReceipt = (HangReceipt) getArguments().getSerializable("selectReceipt");
        selectedProduct = (Product) getArguments().getSerializable("selectProduct");
        selectedProduct = selectedProduct.deepCopy();

        isSpecialItem = selectedProduct.getSdkProduct().getUid() == 999912388869479999L;

        // Rounded half-even to the configured price scale, so with scale 2 a value of 12.345
        // becomes 12.34; confirmChanges compares the entered price with this value to decide
        // whether the price was edited.
        originalPrice = selectedProduct.getPriceAfterDiscount().setScale(GlobalConfig.priceScale, RoundingMode.HALF_EVEN);
        originalQty = selectedProduct.getQty();

        SdkProduct sdkProduct = selectedProduct.getSdkProduct();
        title_rl.setTitleName(sdkProduct.getName());

        // Time products show a quantity derived from the receipt's datetime instead of the stored
        // qty.
        if (selectedProduct.getSdkProduct().isTimeProduct()) {
            qtyTv.setText(DecimalUtil.formatNumber(selectedProduct.getHangItemTimeQty(hangReceipt.getDatetime())));
        } else {
            qtyTv.setText(DecimalUtil.formatNumber(selectedProduct.getQty()));
        }

        priceAfterDiscountTv.setText(DecimalUtil.formatNumber(selectedProduct.getPriceAfterDiscount()));

        // 上菜状态
        Integer prFlag = selectedProduct.getFlag();
        // A served line (flag 1) shows the lit icon with the state and hurry rows disabled, so it
        // can be neither unmarked nor hurried here; any other flag, null included, starts as not
        // served with both rows enabled.
        if (prFlag != null && prFlag == 1) {
            stateTv.setText(R.string.kitchenServed);
            stateIv.setEnabled(true);

            stateLl.setEnabled(false);
            stateTv.setEnabled(false);

            hurryLl.setEnabled(false);
        } else {
            stateTv.setText(R.string.kitchenNotServing);
            stateIv.setEnabled(false);
            stateLl.setEnabled(true);
            stateTv.setEnabled(true);

            hurryLl.setEnabled(true);
        }

        // The hurry row is shown only if all of these hold: posMode is not 1, operateMode is 1,
        // the receipt flag is not 5, and the uid is not the special one. In addition, with
        // useProductCateCheck on, CateDao must hold at least one row for the product; with it off,
        // attribute2, 3 or 4 must equal "y", ignoring case.
        String attribute2 = sdkProduct.getAttribute2();
        String attribute3 = sdkProduct.getAttribute3();
        String attribute4 = sdkProduct.getAttribute4();

        // 催菜选项
        if (GlobalConfig.posMode != 1 && (GlobalConfig.useProductCateCheck
                || (attribute2 != null && attribute2.equalsIgnoreCase("y"))
                || (attribute3 != null && attribute3.equalsIgnoreCase("y"))
                || (attribute4 != null && attribute4.equalsIgnoreCase("y")))
                && (!GlobalConfig.useProductCateCheck
                || CateDao.getInstance().queryCount("productUid=?", new String[]{sdkProduct.getUid() + ""}) != 0)
                && GlobalConfig.operateMode == 1
                && (hangReceipt.getFlag() == null || hangReceipt.getFlag() != 5)
                && sdkProduct.getUid() != 999912388869479999L) {
            hurryDv.setVisibility(View.VISIBLE);
            hurryLl.setVisibility(View.VISIBLE);
        } else {
            hurryDv.setVisibility(View.GONE);
            hurryLl.setVisibility(View.GONE);
        }

        // The served-state row is hidden for the same mode, receipt-flag and uid conditions,
        // without the category check.
        if (GlobalConfig.operateMode != 1 || (hangReceipt.getFlag() != null && hangReceipt.getFlag() == 5)
                || sdkProduct.getUid() == 999912388869479999L) {
            stateLl.setVisibility(View.GONE);
            stateDv.setVisibility(View.GONE);
        }

        qtyTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // If the cashier's minimum is above the discount this line already carries, the limit is
        // lowered below it so an unchanged price still passes. For example, a minimum of 90 with a
        // discount of 85 gives 85 - 0.5 = 84.5, which intValue truncates to 84.
        BigDecimal mamualDiscount = selectedProduct.getManualDiscount();
        lowestDiscount = AppState.cashierData.getLoginCashier().getLowestDiscount();
        if (lowestDiscount != null && new BigDecimal(lowestDiscount).compareTo(mamualDiscount) > 0) {
            lowestDiscount = mamualDiscount.subtract(new BigDecimal(0.5F)).intValue();
        }

        // 对于计时服务，不允许改变数量
        if (sdkProduct.isTimeProduct()) {
            // INVISIBLE keeps the rows' space. The hurry row is only touched when visible, so a
            // row hidden with GONE stays GONE.
            qtyLl.setEnabled(false);
            stateLl.setVisibility(View.INVISIBLE);
            if (hurryLl.getVisibility() == View.VISIBLE) {
                hurryLl.setVisibility(View.INVISIBLE);
            }
        }

        // In operateModes 0, 2, 3 and 5 the discard button is labelled delete; in other modes it
        // keeps the layout's text.
        if (GlobalConfig.operateMode == 5 || GlobalConfig.operateMode == 3
                || GlobalConfig.operateMode == 0 || GlobalConfig.operateMode == 2) {
            discardBtn.setText(R.string.delete);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick({R.id.close_ib, R.id.qty_ll, R.id.amount_ll, R.id.ok_btn, R.id.cancel_btn,
            R.id.discard_btn, R.id.hurry_ll, R.id.state_ll})
    public void onClick(View view) {
        // One handler for all bound buttons. The hurry, served-state and confirm paths change
        // state; the others open dialogs or close the pop-up.
        switch (view.getId()) {
            case R.id.close_ib:
                getActivity().onBackPressed();
                break;

            case R.id.qty_ll: {
                // Members of a combo (groupUid above 0) cannot have their quantity changed.
                if (selectedProduct.getGroupUid() > 0) {
                    showToast(R.string.combo_product_forbid_change_qty);
                    return;
                }

                // In posMode 3 or 4 the permission is cleared on every click, even after an
                // earlier authorization, so each attempt needs a new one.
                int posMode = GlobalConfig.posMode;
                if (posMode == 3 || posMode == 4) {
                    deleteAllowed = false;
                }

                if (!deleteAllowed) {
                    // Quantity editing is guarded by the same permission id as deleting the line;
                    // this callback dismisses the auth dialog itself before or after opening the
                    // keypad.
                    final AuthDialogFragment authFragment = AuthDialogFragment.newInstance(1383290484018525230L);

                    authFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier loginCashier) {
                            deleteAllowed = true;
                            editQty();
                            authFragment.dismissAllowingStateLoss();
                        }

                        @Override
                        public void onCancel() {
                            authFragment.dismissAllowingStateLoss();
                        }
                    });
                    authFragment.show(this);
                } else {
                    editQty();
                }
            }
            break;

            case R.id.amount_ll: {
                // For the special item, tapping the price row does nothing.
                if (isSpecialItem) {
                    return;
                }

                int posMode = GlobalConfig.posMode;
                if (posMode == 3 || posMode == 4) {
                    priceEditAllowed = false;
                }

                if (priceEditAllowed) {
                    editPrice();
                } else {
                    // Price editing uses its own permission id; after authorization the flag stays
                    // true until posMode 3 or 4 clears it again.
                    final AuthDialogFragment authFragment = AuthDialogFragment.newInstance(1356752322002306705L);

                    authFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier loginCashier) {
                            priceEditAllowed = true;
                            editPrice();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    authFragment.show(this);
                }
            }
            break;

            case R.id.cancel_btn: {
                getActivity().onBackPressed();
            }
            break;

            case R.id.ok_btn: {
                confirmChanges();
            }
            break;

            case R.id.state_ll: {
                // Only the icon and text change here; the served state is saved only when
                // confirmChanges reads stateIv.isEnabled().
                if (stateIv.isEnabled()) {
                    stateTv.setText(R.string.kitchenNotServing);
                    stateIv.setEnabled(false);
                } else {
                    stateIv.setEnabled(true);
                    stateTv.setText(R.string.kitchenServed);
                }
            }
            break;

            case R.id.discard_btn: {
                // Cleared the same way as in the quantity branch before requestDelete picks the
                // dialog to show.
                int posMode = GlobalConfig.posMode;
                if (posMode == 3 || posMode == 4) {
                    deleteAllowed = false;
                }


                requestDelete();
            }
            break;

            case R.id.hurry_ll: {
                // 催菜，修改桌台状态。
                List<SdkRestaurantTable> sdkRestaurantTables = hangReceipt.getSdkRestaurantTables();
                AppLog.i("sdkRestaurantTables = " + sdkRestaurantTables);
                // Each area table that equals one of the receipt's tables gets service state 3;
                // the nested loops compare every receipt table with every table of every area.
                if (ListUtil.isNotEmpty(AppState.restaurantAreas) && ListUtil.isNotEmpty(sdkRestaurantTables)) {
                    for (SdkRestaurantTable table : sdkRestaurantTables) {
                        for (SdkRestaurantArea area : AppState.restaurantAreas) {
                            for (SdkRestaurantTable mTable : area.getSdkRestaurantTables()) {
                                if (table.equals(mTable)) {
                                    mTable.setServiceState(3);
                                }
                            }
                        }
                    }
                }

                AppLog.i("sdkRestaurantTables = " + sdkRestaurantTables);

                // 催菜
                selectedProduct.setFlag(2);
                // The hurry print gets a clone of the receipt holding only this line with flag 2
                // and status 3. This path closes the pop-up without calling setResult.
                HangReceipt hurryHr = hangReceipt.deepCloneWithoutProducts();
                List<Product> selectedProducts = new ArrayList<>();
                selectedProducts.add(selectedProduct);
                hurryHr.setProducts(selectedProducts);
                hurryHr.setStatus(3);
                HangReceiptManager.printHangReceiptAll(hurryHr, false, false);

                getActivity().onBackPressed();
            }
            break;
        }
    }

    /**
     * Points the shared keypad at qtyTv under the quantity row; the typed value stays in qtyTv
     * until confirmChanges reads it.
     */
    private void editQty() {
        if (numericKeypad == null) {
            numericKeypad = new GiftPopupWindow(qtyTv);
        }

        numericKeypad.setTarget(qtyTv);
        if (isSpecialItem) {
            numericKeypad.setInputType(1);
        } else {
            numericKeypad.setInputType(0);
        }
        numericKeypad.setAnchorView(qtyLl);
        numericKeypad.show();
    }

    /**
     * Same as editQty, but for priceAfterDiscountTv under the amount row, always with input type
     * 0.
     */
    private void editPrice() {
        if (numericKeypad == null) {
            numericKeypad = new GiftPopupWindow(priceAfterDiscountTv);
        }

        numericKeypad.setTarget(priceAfterDiscountTv);
        numericKeypad.setInputType(0);
        numericKeypad.setAnchorView(amountLl);
        numericKeypad.show();
    }

    /**
     * Rejects empty text or the literal "0" for quantity and price with a toast before doing any
     * discount checks.
     */
    private void confirmChanges() {
        String qty = qtyTv.getText().toString().trim();
        AppLog.i("QQQQQ qty = " + qty);
        if (StringUtil.isNullOrEmpty(qty)) {
            showToast(R.string.input_null);
            return;
        } else if (qty.equals("0")) {
            showToast(R.string.can_not_input_0);
            return;
        }

        inputQty = DecimalUtil.parseDecimal(qty);

        String price = priceAfterDiscountTv.getText().toString().trim();
        if (StringUtil.isNullOrEmpty(price)) {
            showToast(R.string.input_null);
            return;
        } else if (price.equals("0")) {
            showToast(R.string.can_not_input_0);
            return;
        }

        inputPrice = DecimalUtil.parseDecimal(price);

        String amount = priceAfterDiscountTv.getText().toString().trim();
        AppLog.i("QQQQQ amount = " + amount);
        if (StringUtil.isNullOrEmpty(amount)) {
            showToast(R.string.input_null);
            return;
        }

        // inQty is built directly from the text, while inPrice goes through
        // DecimalUtil.parseDecimal.
        qty = qtyTv.getText().toString().trim();
        BigDecimal inQty = new BigDecimal(qty);
        BigDecimal inPrice = DecimalUtil.parseDecimal(priceAfterDiscountTv.getText().toString().trim());
        BigDecimal sellPrice = selectedProduct.getSdkProduct().getSellPrice();
        BigDecimal manualDiscount = selectedProduct.getManualDiscount();

        AppLog.i("0000 sellPrice = " + sellPrice);
        AppLog.i("0000 amount = " + selectedProduct.getAmount());
        // 如果对原销售价 修改金额，修改的金额只作用于原销售价的的折扣上
        if (sellPrice.compareTo(BigDecimal.ZERO) != 0
                && selectedProduct.getGroupUid() == 0
                && inPrice.compareTo(originalPrice) != 0) {
            manualDiscount = inPrice.multiply(DecimalUtil.HUNDRED).divide(sellPrice, 9, BigDecimal.ROUND_HALF_UP);
            AppLog.i("0000 manualDiscount = " + manualDiscount);
            AppLog.i("0000 selectProduct.getPromotionDiscount() = " + selectedProduct.getPromotionDiscount());
        }

        // With limitManualDiscount on, a price above the sell price is refused; for example, 25 on
        // a sell price of 20 gives 125.
        if (GlobalConfig.limitManualDiscount && manualDiscount.compareTo(DecimalUtil.HUNDRED) > 0) {
            showToast(R.string.modify_price_limit);
            return;
        }

        // Below the limit, a warning toast is shown and authorization is requested with the
        // discount as the amount. On success the authorizing cashier's lowestDiscount replaces the
        // limit (null removes it) and confirmChanges runs again on the same view text; this pass
        // stops at the return.
        if (lowestDiscount != null &&
                new BigDecimal(lowestDiscount).compareTo(manualDiscount) > 0) {
            String warnStr = getString(R.string.lowest_discount_warning, lowestDiscount + "", DecimalUtil.formatDiscount(manualDiscount));
            showToast(warnStr);

            final AuthDialogFragment authFragment = AuthDialogFragment.newInstance(222222L);
            authFragment.setAmount(manualDiscount);
            authFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier loginCashier) {
                    lowestDiscount = loginCashier.getLowestDiscount();
                    confirmChanges();
                }

                @Override
                public void onCancel() {
                }
            });
            authFragment.show(PopHangProductHandleFragment.this);

            return;
        }

        AppLog.i("mamualDiscount = " + manualDiscount);
        // 100 means no discount, so the type list is emptied. Any other value makes
        // ITEM_MANUAL_DISCOUNT the only discount type, replacing the earlier list.
        if (manualDiscount.compareTo(DecimalUtil.HUNDRED) != 0) {
            selectedProduct.setManualDiscount(manualDiscount);
            List<DiscountType> discountTypes = new ArrayList<>(1);
            discountTypes.add(DiscountType.ITEM_MANUAL_DISCOUNT);
            selectedProduct.setDiscountTypes(discountTypes);
        } else {
            selectedProduct.setManualDiscount(DecimalUtil.HUNDRED);
            List<DiscountType> discountTypes = new ArrayList<>(0);
            selectedProduct.setDiscountTypes(discountTypes);
        }

        AppLog.i("000 PopProductHandleFragment.flag = " + selectedProduct.getFlag());
        // The icon's enabled state holds the served toggle: 1 for served, 0 for not served. A
        // hurried item (flag 2) that is not marked served keeps flag 2.
        Integer prevFlag = selectedProduct.getFlag();
        int state = stateIv.isEnabled() ? 1 : (prevFlag != null && prevFlag == 2 ? 2 : 0);
        AppLog.i("111 PopProductHandleFragment.flag = " + state);
        // The pop-up is closed first; the code below still applies the edits to selectedProduct
        // and reports them through setResult.
        getActivity().onBackPressed();

        // Nothing is reported unless quantity, price or served flag differs; with all three
        // unchanged the opener gets no result.
        if (inQty.compareTo(selectedProduct.getQty()) != 0 || inPrice.compareTo(originalPrice) != 0 || state != (prevFlag == null ? 0 : prevFlag)) {
            // A time product keeps its stored qty, but its amount below still uses the displayed
            // time quantity.
            if (!selectedProduct.getSdkProduct().isTimeProduct()) {
                selectedProduct.setQty(inQty);
            }
            selectedProduct.setFlag(state);
            // Amount is unit price times quantity, for example 15 * 2 = 30.
            selectedProduct.setAmount(inPrice.multiply(inQty));

            // 确认数量、金额后，都需同步修改 桌台的 取菜状态。
            List<SdkRestaurantTable> sdkRestaurantTables = hangReceipt.getSdkRestaurantTables();
            AppLog.i("sdkRestaurantTables = " + sdkRestaurantTables);

            // Follows each receipt table through AppState.tableSameIds to its receipt ids and
            // through sameIdReceipts to their receipts, stopping at the first product with flag 2;
            // each loop level checks hasServed to break out.
            boolean hasServed = false;
            if (ListUtil.isNotEmpty(sdkRestaurantTables)) {
                for (SdkRestaurantTable table : sdkRestaurantTables) {
                    List<Long> receiptIds = AppState.tableSameIds.get(table.getUid());
                    if (ListUtil.isNotEmpty(receiptIds)) {
                        for (Long id : receiptIds) {
                            List<HangReceipt> hrs = AppState.sameIdReceipts.get(id);
                            if (ListUtil.isNotEmpty(hrs)) {
                                for (HangReceipt hr : hrs) {
                                    List<Product> products = hr.getProducts();
                                    if (ListUtil.isNotEmpty(products)) {
                                        for (Product prod : products) {
                                            Integer flag = prod.getFlag();
                                            if (flag != null && flag == 2) {
                                                hasServed = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (hasServed) {
                                        break;
                                    }
                                }
                            }
                            if (hasServed) {
                                break;
                            }
                        }
                    }
                    if (hasServed) {
                        break;
                    }
                }
            }

            // Every area table matching a receipt table gets state 3 when such a product was
            // found, otherwise state 2.
            if (ListUtil.isNotEmpty(AppState.restaurantAreas) && ListUtil.isNotEmpty(sdkRestaurantTables)) {
                for (SdkRestaurantTable table : sdkRestaurantTables) {
                    for (SdkRestaurantArea area : AppState.restaurantAreas) {
                        for (SdkRestaurantTable mTable : area.getSdkRestaurantTables()) {
                            if (table.equals(mTable)) {
                                if (hasServed) {
                                    mTable.setServiceState(3);
                                } else {
                                    mTable.setServiceState(2);
                                }
                            }
                        }
                    }
                }
            }
            // The changed line goes back to the one who opened this pop-up.
            setResult(Activity.RESULT_OK, new Intent().putExtra("selectProduct", selectedProduct));
        }
    }

    /**
     * Asks for a reason; entering one sets the quantity to zero and sends the product with a
     * "removeReason" extra, so a discard reaches the opener as a zero-quantity line.
     */
    private void showDiscardReason() {
        PopupRemark remarkFb = PopupRemark.newInstance(removeReason);
        remarkFb.setOnRemarkListener(new PopupRemark.OnRemarkListener() {
            @Override
            public void onRemark(String remark) {
                removeReason = remark;

                selectedProduct.setQty(BigDecimal.ZERO);
                getActivity().onBackPressed();
                setResult(Activity.RESULT_OK, new Intent().putExtra("selectProduct", selectedProduct)
                        .putExtra("removeReason", removeReason));
            }
        });

        // The remark type is fixed at 3; the hint text depends on whether operateMode is 1.
        remarkFb.setRemarkType(3);

        if (GlobalConfig.operateMode == 1) {
            remarkFb.setHint(ImageOptions.getString(R.string.input_hang_product_discard_resason));
        } else {
            remarkFb.setHint(ImageOptions.getString(R.string.input_reason));
        }

        // The host activity must be a BaseActivity, or this cast throws.
        BaseActivity parentActivity = (BaseActivity) getActivity();
        parentActivity.showFragment(remarkFb);
    }

    /**
     * With the permission, a warning must be confirmed before the reason pop-up opens. Without it,
     * authorization is requested first, and success re-enters this method in the permitted branch.
     */
    private void requestDelete() {
        if (deleteAllowed) {
            // dialog提示是否确认删除
            BaseDialogFragment delWarnFragment = WarningDialogFragment.newInstance(R.string.warning, R.string.hang_item_delete_hint);

            delWarnFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onDismiss() {
                }

                @Override
                public void onConfirm(Intent data) {
                    showDiscardReason();
                }
            });

            delWarnFragment.show(this);
        } else {
            AppLog.i("removeListItem");
            final AuthDialogFragment authFragment = AuthDialogFragment.newInstance(1383290484018525230L);

            authFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier loginCashier) {
                    deleteAllowed = true;
                    requestDelete();
                }

                @Override
                public void onCancel() {
                    authFragment.dismissAllowingStateLoss();
                }
            });
            authFragment.show(this);
        }
    }
}
