/*
 * Connects ProductAddActivity's product form to the views inside source. The constructor looks up
 * each required view by id, casts it, and stores it in the matching activity field. It then hooks
 * twenty tappable views to the activity's single onClick. unbind undoes this: it nulls the
 * activity's view fields, detaches each listener and drops the tapped views. The constructor has
 * to run on the main thread once the layout is in source and before the activity reads its fields.
 * unbind works once; a second call throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** Binds ProductAddActivity's annotated views and click handler (what ButterKnife's processor writes). */
public class ProductAddActivity_ViewBinding implements Unbinder {

    /**
     * The activity whose fields are filled in. It is non-null from construction until unbind, and
     * afterwards null doubles as the "already cleared" marker checked in unbind. The activity's
     * view fields are assigned directly from this class, so they must not be private.
     */
    private ProductAddActivity target;

    /**
     * Every view given a click listener is kept here so unbind can detach it. cancel_btn, save_ll,
     * color_setting_tv and size_setting_tv have no matching activity field, so these references
     * are the only handle this class has on them.
     */
    private View view_back_tv;
    private View view_picture_mdf_ll;
    private View view_generate_barcode;
    private View view_cancel_btn;
    private View view_save_ll;
    private View view_mfg_date_tv;
    private View view_exp_date_tv;
    private View view_category_tv;
    private View view_supply_tv;
    private View view_unit_tv;
    private View view_color_setting_tv;
    private View view_size_setting_tv;
    private View view_price_stock_setting_tv;
    private View view_generate_goods_no;
    private View view_kitchen_printer_tv;
    private View view_count_type_tv;
    private View view_count_type_iv;
    private View view_product_type_normal_ll;
    private View view_product_type_weight_ll;
    private View view_product_type_count_ll;

    @UiThread
    public ProductAddActivity_ViewBinding(final ProductAddActivity target, View source) {
        this.target = target;
        // A scratch variable reused for each click target from the first findRequiredView on.
        // After each lookup it is copied into its view_* field before the next lookup overwrites
        // it.
        View view;
        // Each lookup throws IllegalStateException, naming the quoted field in its message, when
        // the id is missing under source or the view is not of the given class. A layout variant
        // without any of these ids therefore fails here and not later with a NullPointerException.
        // Fields after the failing one are left unset.
        target.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar.class);
        // The cast needs FormEditText or a subclass at this id. Replacing the widget in the layout
        // with a plain EditText makes binding throw, even though the activity field would accept
        // nothing else anyway.
        target.numberEt = Utils.findRequiredViewAsType(source, R.id.number_et, "field 'numberEt'", com.andreabaccega.widget.FormEditText.class);
        target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", com.andreabaccega.widget.FormEditText.class);
        target.priceEt = Utils.findRequiredViewAsType(source, R.id.price_et, "field 'priceEt'", com.andreabaccega.widget.FormEditText.class);
        target.stockEt = Utils.findRequiredViewAsType(source, R.id.stock_et, "field 'stockEt'", com.andreabaccega.widget.FormEditText.class);
        target.categoryTv = Utils.findRequiredViewAsType(source, R.id.category_tv, "field 'categoryTv'", android.widget.TextView.class);
        target.buyPriceEt = Utils.findRequiredViewAsType(source, R.id.buy_price_et, "field 'buyPriceEt'", com.andreabaccega.widget.FormEditText.class);
        target.rateOfMarginTv = Utils.findRequiredViewAsType(source, R.id.rate_of_margin_tv, "field 'rateOfMarginTv'", android.widget.TextView.class);
        // Unlike the price and stock inputs around it, this field only asks for
        // android.widget.EditText, so any EditText subclass at rate_of_margin_et passes,
        // FormEditText included.
        target.rateOfMarginEt = Utils.findRequiredViewAsType(source, R.id.rate_of_margin_et, "field 'rateOfMarginEt'", android.widget.EditText.class);
        target.pinyinEt = Utils.findRequiredViewAsType(source, R.id.pinyin_et, "field 'pinyinEt'", com.andreabaccega.widget.FormEditText.class);
        target.unitTv = Utils.findRequiredViewAsType(source, R.id.unit_tv, "field 'unitTv'", android.widget.TextView.class);
        target.weightCb = Utils.findRequiredViewAsType(source, R.id.weight_cb, "field 'weightCb'", android.widget.CheckBox.class);
        target.weightTv = Utils.findRequiredViewAsType(source, R.id.weight_tv, "field 'weightTv'", android.widget.TextView.class);
        target.wholesalePriceEt = Utils.findRequiredViewAsType(source, R.id.wholesale_price_et, "field 'wholesalePriceEt'", com.andreabaccega.widget.FormEditText.class);
        target.customerPriceEt = Utils.findRequiredViewAsType(source, R.id.customer_price_et, "field 'customerPriceEt'", com.andreabaccega.widget.FormEditText.class);
        target.customerDiscountTv = Utils.findRequiredViewAsType(source, R.id.customer_discount_tv, "field 'customerDiscountTv'", android.widget.TextView.class);
        target.discountCb = Utils.findRequiredViewAsType(source, R.id.discount_cb, "field 'discountCb'", android.widget.CheckBox.class);
        target.pointCb = Utils.findRequiredViewAsType(source, R.id.point_cb, "field 'pointCb'", android.widget.CheckBox.class);
        target.pointTv = Utils.findRequiredViewAsType(source, R.id.point_tv, "field 'pointTv'", android.widget.TextView.class);
        target.supplyTv = Utils.findRequiredViewAsType(source, R.id.supply_tv, "field 'supplyTv'", android.widget.TextView.class);
        target.supplierIv = Utils.findRequiredViewAsType(source, R.id.supplier_iv, "field 'supplierIv'", android.widget.ImageView.class);
        target.stockMaxEt = Utils.findRequiredViewAsType(source, R.id.stock_max_et, "field 'stockMaxEt'", com.andreabaccega.widget.FormEditText.class);
        target.stockMinEt = Utils.findRequiredViewAsType(source, R.id.stock_min_et, "field 'stockMinEt'", com.andreabaccega.widget.FormEditText.class);
        target.expDateTv = Utils.findRequiredViewAsType(source, R.id.exp_date_tv, "field 'expDateTv'", android.widget.TextView.class);
        target.mfgDateTv = Utils.findRequiredViewAsType(source, R.id.mfg_date_tv, "field 'mfgDateTv'", android.widget.TextView.class);
        // The image view must be the app's own NetworkImageView class or a subclass. A stock
        // ImageView at product_iv fails the type check.
        target.productIv = Utils.findRequiredViewAsType(source, R.id.product_iv, "field 'productIv'", cn.valririo.www.valririo_pos_android_new.view.NetworkImageView.class);
        target.descEt = Utils.findRequiredViewAsType(source, R.id.desc_et, "field 'descEt'", com.andreabaccega.widget.FormEditText.class);
        target.codeEt = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'codeEt'", com.andreabaccega.widget.FormEditText.class);
        target.extCb = Utils.findRequiredViewAsType(source, R.id.ext_cb, "field 'extCb'", android.widget.CheckBox.class);
        target.extInfoLl = Utils.findRequiredViewAsType(source, R.id.ext_info_ll, "field 'extInfoLl'", android.widget.LinearLayout.class);
        target.barcodeScaleCb = Utils.findRequiredViewAsType(source, R.id.barcode_scale_cb, "field 'barcodeScaleCb'", android.widget.CheckBox.class);
        target.barcodeScaleTv = Utils.findRequiredViewAsType(source, R.id.barcode_scale_tv, "field 'barcodeScaleTv'", android.widget.TextView.class);
        target.labelPrintCb = Utils.findRequiredViewAsType(source, R.id.label_print_cb, "field 'labelPrintCb'", android.widget.CheckBox.class);
        target.generateBarcode = Utils.findRequiredViewAsType(source, R.id.generate_barcode, "field 'generateBarcode'", android.widget.TextView.class);
        target.generateGoodsNo = Utils.findRequiredViewAsType(source, R.id.generate_goods_no, "field 'generateGoodsNo'", android.widget.TextView.class);
        target.goodsNoEt = Utils.findRequiredViewAsType(source, R.id.goods_no_et, "field 'goodsNoEt'", com.andreabaccega.widget.FormEditText.class);
        target.printerLl = Utils.findRequiredViewAsType(source, R.id.printer_ll, "field 'printerLl'", android.widget.LinearLayout.class);
        target.actionLl = Utils.findRequiredViewAsType(source, R.id.action_ll, "field 'actionLl'", android.widget.LinearLayout.class);
        target.enableCb = Utils.findRequiredViewAsType(source, R.id.enable_cb, "field 'enableCb'", android.widget.CheckBox.class);
        target.enableTv = Utils.findRequiredViewAsType(source, R.id.enable_tv, "field 'enableTv'", android.widget.TextView.class);
        target.headLl = Utils.findRequiredViewAsType(source, R.id.head_ll, "field 'headLl'", android.widget.LinearLayout.class);
        target.barcodeLl = Utils.findRequiredViewAsType(source, R.id.barcode_ll, "field 'barcodeLl'", android.widget.LinearLayout.class);
        target.goodsNoLl = Utils.findRequiredViewAsType(source, R.id.goods_no_ll, "field 'goodsNoLl'", android.widget.LinearLayout.class);
        target.singleColorSizeLl = Utils.findRequiredViewAsType(source, R.id.single_color_size_ll, "field 'singleColorSizeLl'", android.widget.LinearLayout.class);
        // Dividers are requested as plain View, so any widget at these ids passes the type check.
        // Only their presence is enforced.
        target.singleColorSizeDivider = Utils.findRequiredViewAsType(source, R.id.single_color_size_divider, "field 'singleColorSizeDivider'", android.view.View.class);
        target.multiColorLl = Utils.findRequiredViewAsType(source, R.id.multi_color_ll, "field 'multiColorLl'", android.widget.LinearLayout.class);
        target.multiColorDivider = Utils.findRequiredViewAsType(source, R.id.multi_color_divider, "field 'multiColorDivider'", android.view.View.class);
        target.multiSizeLl = Utils.findRequiredViewAsType(source, R.id.multi_size_ll, "field 'multiSizeLl'", android.widget.LinearLayout.class);
        target.multiSizeDivider = Utils.findRequiredViewAsType(source, R.id.multi_size_divider, "field 'multiSizeDivider'", android.view.View.class);
        target.allStockTv = Utils.findRequiredViewAsType(source, R.id.all_stock_tv, "field 'allStockTv'", android.widget.TextView.class);
        target.pictureMdfLl = Utils.findRequiredViewAsType(source, R.id.picture_mdf_ll, "field 'pictureMdfLl'", android.widget.LinearLayout.class);
        target.pictureMdfTv = Utils.findRequiredViewAsType(source, R.id.picture_mdf_tv, "field 'pictureMdfTv'", android.widget.TextView.class);
        target.colorSizeRg = Utils.findRequiredViewAsType(source, R.id.color_size_rg, "field 'colorSizeRg'", android.widget.RadioGroup.class);
        target.singleRb = Utils.findRequiredViewAsType(source, R.id.single_rb, "field 'singleRb'", android.widget.RadioButton.class);
        target.multiRb = Utils.findRequiredViewAsType(source, R.id.multi_rb, "field 'multiRb'", android.widget.RadioButton.class);
        target.colorPl = Utils.findRequiredViewAsType(source, R.id.color_pl, "field 'colorPl'", cn.valririo.www.view.PredicateLayout.class);
        target.sizePl = Utils.findRequiredViewAsType(source, R.id.size_pl, "field 'sizePl'", cn.valririo.www.view.PredicateLayout.class);
        target.priceStockSettingTv = Utils.findRequiredViewAsType(source, R.id.price_stock_setting_tv, "field 'priceStockSettingTv'", android.widget.TextView.class);
        target.kitchenPrinterTv = Utils.findRequiredViewAsType(source, R.id.kitchen_printer_tv, "field 'kitchenPrinterTv'", android.widget.TextView.class);
        // Field names such as kitchen_printer_ll and the count_type_* group are snake_case in the
        // activity. Renaming them there without renaming them here stops this class compiling.
        target.kitchen_printer_ll = Utils.findRequiredViewAsType(source, R.id.kitchen_printer_ll, "field 'kitchen_printer_ll'", android.widget.LinearLayout.class);
        target.pluCodeLl = Utils.findRequiredViewAsType(source, R.id.plu_code_ll, "field 'pluCodeLl'", android.widget.LinearLayout.class);
        target.barcodeScaleAndPluLl = Utils.findRequiredViewAsType(source, R.id.barcode_scale_and_plu_ll, "field 'barcodeScaleAndPluLl'", android.widget.LinearLayout.class);
        target.count_type_ll = Utils.findRequiredViewAsType(source, R.id.count_type_ll, "field 'count_type_ll'", android.widget.LinearLayout.class);
        target.count_type_tv = Utils.findRequiredViewAsType(source, R.id.count_type_tv, "field 'count_type_tv'", android.widget.TextView.class);
        target.barcode_scale_and_plu_dv = Utils.findRequiredViewAsType(source, R.id.barcode_scale_and_plu_dv, "field 'barcode_scale_and_plu_dv'", android.view.View.class);
        target.barcode_scale_count_type_ll = Utils.findRequiredViewAsType(source, R.id.barcode_scale_count_type_ll, "field 'barcode_scale_count_type_ll'", android.widget.LinearLayout.class);
        target.barcode_scale_count_type_dv = Utils.findRequiredViewAsType(source, R.id.barcode_scale_count_type_dv, "field 'barcode_scale_count_type_dv'", android.view.View.class);
        target.count_type_iv = Utils.findRequiredViewAsType(source, R.id.count_type_iv, "field 'count_type_iv'", android.widget.ImageView.class);
        target.weightDv = Utils.findRequiredViewAsType(source, R.id.weight_dv, "field 'weightDv'", android.view.View.class);
        target.weightLl = Utils.findRequiredViewAsType(source, R.id.weight_ll, "field 'weightLl'", android.widget.LinearLayout.class);
        target.industryFoodExtSettingLl = Utils.findRequiredViewAsType(source, R.id.industry_food_ext_setting_ll, "field 'industryFoodExtSettingLl'", android.widget.LinearLayout.class);
        // Resource ids such as fixedProduct_ll mix camelCase into the name. The R.id constant must
        // match the id spelled in the layout, or compilation fails.
        target.fixedProductLl = Utils.findRequiredViewAsType(source, R.id.fixedProduct_ll, "field 'fixedProductLl'", android.widget.LinearLayout.class);
        target.fixedProductCb = Utils.findRequiredViewAsType(source, R.id.fixedProduct_cb, "field 'fixedProductCb'", android.widget.CheckBox.class);
        target.fixedProductTv = Utils.findRequiredViewAsType(source, R.id.fixedProduct_tv, "field 'fixedProductTv'", android.widget.TextView.class);
        target.needWeighingLl = Utils.findRequiredViewAsType(source, R.id.needWeighing_ll, "field 'needWeighingLl'", android.widget.LinearLayout.class);
        target.needWeighingCb = Utils.findRequiredViewAsType(source, R.id.needWeighing_cb, "field 'needWeighingCb'", android.widget.CheckBox.class);
        target.needWeighingTv = Utils.findRequiredViewAsType(source, R.id.needWeighing_tv, "field 'needWeighingTv'", android.widget.TextView.class);
        target.priceNowLl = Utils.findRequiredViewAsType(source, R.id.priceNow_ll, "field 'priceNowLl'", android.widget.LinearLayout.class);
        target.priceNowCb = Utils.findRequiredViewAsType(source, R.id.priceNow_cb, "field 'priceNowCb'", android.widget.CheckBox.class);
        target.priceNowTv = Utils.findRequiredViewAsType(source, R.id.priceNow_tv, "field 'priceNowTv'", android.widget.TextView.class);
        target.noStockLl = Utils.findRequiredViewAsType(source, R.id.noStock_ll, "field 'noStockLl'", android.widget.LinearLayout.class);
        target.noStockCb = Utils.findRequiredViewAsType(source, R.id.noStock_cb, "field 'noStockCb'", android.widget.CheckBox.class);
        target.noStockTv = Utils.findRequiredViewAsType(source, R.id.noStock_tv, "field 'noStockTv'", android.widget.TextView.class);
        target.hideInPosLl = Utils.findRequiredViewAsType(source, R.id.hideInPos_ll, "field 'hideInPosLl'", android.widget.LinearLayout.class);
        target.hideInPosCb = Utils.findRequiredViewAsType(source, R.id.hideInPos_cb, "field 'hideInPosCb'", android.widget.CheckBox.class);
        target.hideInPosTv = Utils.findRequiredViewAsType(source, R.id.hideInPos_tv, "field 'hideInPosTv'", android.widget.TextView.class);
        target.hideInSelfServiceKioskLl = Utils.findRequiredViewAsType(source, R.id.hideInSelfServiceKiosk_ll, "field 'hideInSelfServiceKioskLl'", android.widget.LinearLayout.class);
        target.hideInSelfServiceKioskCb = Utils.findRequiredViewAsType(source, R.id.hideInSelfServiceKiosk_cb, "field 'hideInSelfServiceKioskCb'", android.widget.CheckBox.class);
        target.hideInSelfServiceKioskTv = Utils.findRequiredViewAsType(source, R.id.hideInSelfServiceKiosk_tv, "field 'hideInSelfServiceKioskTv'", android.widget.TextView.class);
        target.giftProductLl = Utils.findRequiredViewAsType(source, R.id.giftProduct_ll, "field 'giftProductLl'", android.widget.LinearLayout.class);
        target.giftProductCb = Utils.findRequiredViewAsType(source, R.id.giftProduct_cb, "field 'giftProductCb'", android.widget.CheckBox.class);
        target.giftProductTv = Utils.findRequiredViewAsType(source, R.id.giftProduct_tv, "field 'giftProductTv'", android.widget.TextView.class);
        target.detailLl = Utils.findRequiredViewAsType(source, R.id.detail_ll, "field 'detailLl'", android.widget.LinearLayout.class);
        target.bottomDv = Utils.findRequiredViewAsType(source, R.id.bottom_dv, "field 'bottomDv'", android.view.View.class);
        target.tittleDv = Utils.findRequiredViewAsType(source, R.id.tittle_dv, "field 'tittleDv'", android.view.View.class);
        // back_tv is bound here as a field and looked up again below for its click listener. Both
        // lookups return the same View, so backTv and view_back_tv are one object. The same holds
        // for the other ids that appear in both lists.
        target.backTv = Utils.findRequiredViewAsType(source, R.id.back_tv, "field 'backTv'", android.widget.TextView.class);
        target.freshProductTypeRootLl = Utils.findRequiredViewAsType(source, R.id.fresh_product_type_root_ll, "field 'freshProductTypeRootLl'", android.widget.LinearLayout.class);
        // This row is stored as a field and also gets a click listener further down, as do the
        // normal and weight rows bound just after it.
        target.productTypeCountLl = Utils.findRequiredViewAsType(source, R.id.product_type_count_ll, "field 'productTypeCountLl'", android.widget.LinearLayout.class);
        target.productTypeHintTv = Utils.findRequiredViewAsType(source, R.id.product_type_hint_tv, "field 'productTypeHintTv'", android.widget.TextView.class);
        target.productTypeNormalLl = Utils.findRequiredViewAsType(source, R.id.product_type_normal_ll, "field 'productTypeNormalLl'", android.widget.LinearLayout.class);
        target.productTypeWeightLl = Utils.findRequiredViewAsType(source, R.id.product_type_weight_ll, "field 'productTypeWeightLl'", android.widget.LinearLayout.class);
        // For click targets, findRequiredView checks only that the id exists, because
        // setOnClickListener needs no narrower type. The description names the handler method in
        // the exception message when the id is missing.
        view = Utils.findRequiredView(source, R.id.back_tv, "method 'onClick'");
        view_back_tv = view;
        // DebouncingOnClickListener lets one click through and then ignores clicks from any
        // debounced listener until a re-enable posted to the main thread has run. A fast double
        // tap, or two of these views tapped together, reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All twenty listeners forward to the same target.onClick with the tapped view, so
                // that method can tell the actions apart only by the View it gets, such as its id.
                // The listener captures the constructor parameter, not this.target, so nulling the
                // field in unbind does not stop it; only removing the listener does.
                target.onClick(p0);
            }
        });
        // picture_mdf_ll is both the stored pictureMdfLl field and a click target, so taps
        // anywhere in that row reach onClick with the row as the view.
        view = Utils.findRequiredView(source, R.id.picture_mdf_ll, "method 'onClick'");
        view_picture_mdf_ll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // generate_barcode is bound above as the generateBarcode TextView and is clickable here.
        // onClick receives that same TextView instance.
        view = Utils.findRequiredView(source, R.id.generate_barcode, "method 'onClick'");
        view_generate_barcode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // cancel_btn has no activity field. This listener is its only binding, and onClick sees it
        // only as the tapped View.
        view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'onClick'");
        view_cancel_btn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // save_ll, like cancel_btn, is bound only as a click target. Debouncing matters most here
        // because a double tap would otherwise call onClick twice in a row for save.
        view = Utils.findRequiredView(source, R.id.save_ll, "method 'onClick'");
        view_save_ll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Both date texts are read-only fields that are also clickable. Each tap passes the exact
        // TextView stored in mfgDateTv or expDateTv, so onClick can compare against those fields.
        view = Utils.findRequiredView(source, R.id.mfg_date_tv, "method 'onClick'");
        view_mfg_date_tv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.exp_date_tv, "method 'onClick'");
        view_exp_date_tv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // category_tv, supply_tv and unit_tv each serve as displayed value and tap target; onClick
        // gets the same View already stored in categoryTv, supplyTv or unitTv.
        view = Utils.findRequiredView(source, R.id.category_tv, "method 'onClick'");
        view_category_tv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.supply_tv, "method 'onClick'");
        view_supply_tv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.unit_tv, "method 'onClick'");
        view_unit_tv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // color_setting_tv and size_setting_tv exist only as click targets here; the activity has
        // no field for them, so their text cannot be changed through this binding.
        view = Utils.findRequiredView(source, R.id.color_setting_tv, "method 'onClick'");
        view_color_setting_tv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.size_setting_tv, "method 'onClick'");
        view_size_setting_tv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // price_stock_setting_tv is also stored as priceStockSettingTv, so the activity can both
        // show text in it and react to taps on it.
        view = Utils.findRequiredView(source, R.id.price_stock_setting_tv, "method 'onClick'");
        view_price_stock_setting_tv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.generate_goods_no, "method 'onClick'");
        view_generate_goods_no = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // kitchen_printer_tv is clickable on its own; its enclosing kitchen_printer_ll row is
        // bound only as a field and gets no listener, so taps on the rest of the row are not
        // forwarded.
        view = Utils.findRequiredView(source, R.id.kitchen_printer_tv, "method 'onClick'");
        view_kitchen_printer_tv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The count type text and its icon are separate click targets. onClick gets a different
        // View for each, so any check in onClick must cover both to react to either.
        view = Utils.findRequiredView(source, R.id.count_type_tv, "method 'onClick'");
        view_count_type_tv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.count_type_iv, "method 'onClick'");
        view_count_type_iv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // All three product type rows are clickable. Each is also stored in productTypeNormalLl,
        // productTypeWeightLl or productTypeCountLl, so onClick can match the tapped view against
        // those fields.
        view = Utils.findRequiredView(source, R.id.product_type_normal_ll, "method 'onClick'");
        view_product_type_normal_ll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.product_type_weight_ll, "method 'onClick'");
        view_product_type_weight_ll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.product_type_count_ll, "method 'onClick'");
        view_product_type_count_ll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy lets this.target be nulled straight away while the lines below still
        // reach the activity's fields.
        ProductAddActivity target = this.target;
        // A second unbind finds this.target already null and throws instead of silently doing
        // nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the marker before the field writes means any call after this point sees the
        // binding as spent, even if a later line threw.
        this.target = null;
        // Once these fields are null, any activity code that reads a view after unbind gets null
        // instead of a detached view that still holds the layout in memory.
        target.titleRl = null;
        target.numberEt = null;
        target.nameEt = null;
        target.priceEt = null;
        target.stockEt = null;
        target.categoryTv = null;
        target.buyPriceEt = null;
        target.rateOfMarginTv = null;
        target.rateOfMarginEt = null;
        target.pinyinEt = null;
        target.unitTv = null;
        target.weightCb = null;
        target.weightTv = null;
        target.wholesalePriceEt = null;
        target.customerPriceEt = null;
        target.customerDiscountTv = null;
        target.discountCb = null;
        target.pointCb = null;
        target.pointTv = null;
        target.supplyTv = null;
        target.supplierIv = null;
        target.stockMaxEt = null;
        target.stockMinEt = null;
        target.expDateTv = null;
        target.mfgDateTv = null;
        target.productIv = null;
        target.descEt = null;
        target.codeEt = null;
        target.extCb = null;
        target.extInfoLl = null;
        target.barcodeScaleCb = null;
        target.barcodeScaleTv = null;
        target.labelPrintCb = null;
        target.generateBarcode = null;
        target.generateGoodsNo = null;
        target.goodsNoEt = null;
        target.printerLl = null;
        target.actionLl = null;
        target.enableCb = null;
        target.enableTv = null;
        target.headLl = null;
        target.barcodeLl = null;
        target.goodsNoLl = null;
        target.singleColorSizeLl = null;
        target.singleColorSizeDivider = null;
        target.multiColorLl = null;
        target.multiColorDivider = null;
        target.multiSizeLl = null;
        target.multiSizeDivider = null;
        target.allStockTv = null;
        target.pictureMdfLl = null;
        target.pictureMdfTv = null;
        target.colorSizeRg = null;
        target.singleRb = null;
        target.multiRb = null;
        target.colorPl = null;
        target.sizePl = null;
        target.priceStockSettingTv = null;
        target.kitchenPrinterTv = null;
        target.kitchen_printer_ll = null;
        target.pluCodeLl = null;
        target.barcodeScaleAndPluLl = null;
        target.count_type_ll = null;
        target.count_type_tv = null;
        target.barcode_scale_and_plu_dv = null;
        target.barcode_scale_count_type_ll = null;
        target.barcode_scale_count_type_dv = null;
        target.count_type_iv = null;
        target.weightDv = null;
        target.weightLl = null;
        target.industryFoodExtSettingLl = null;
        target.fixedProductLl = null;
        target.fixedProductCb = null;
        target.fixedProductTv = null;
        target.needWeighingLl = null;
        target.needWeighingCb = null;
        target.needWeighingTv = null;
        target.priceNowLl = null;
        target.priceNowCb = null;
        target.priceNowTv = null;
        target.noStockLl = null;
        target.noStockCb = null;
        target.noStockTv = null;
        target.hideInPosLl = null;
        target.hideInPosCb = null;
        target.hideInPosTv = null;
        target.hideInSelfServiceKioskLl = null;
        target.hideInSelfServiceKioskCb = null;
        target.hideInSelfServiceKioskTv = null;
        target.giftProductLl = null;
        target.giftProductCb = null;
        target.giftProductTv = null;
        target.detailLl = null;
        target.bottomDv = null;
        target.tittleDv = null;
        // backTv is nulled here, but the listener on the same view is cleared separately below
        // through view_back_tv, since the two fields are managed apart.
        target.backTv = null;
        target.freshProductTypeRootLl = null;
        target.productTypeCountLl = null;
        target.productTypeHintTv = null;
        target.productTypeNormalLl = null;
        target.productTypeWeightLl = null;
        // Each anonymous listener holds the activity. Removing it stops a view that outlives the
        // binding from calling onClick on the activity or keeping the activity reachable.
        view_back_tv.setOnClickListener(null);
        view_back_tv = null;
        view_picture_mdf_ll.setOnClickListener(null);
        view_picture_mdf_ll = null;
        view_generate_barcode.setOnClickListener(null);
        view_generate_barcode = null;
        view_cancel_btn.setOnClickListener(null);
        view_cancel_btn = null;
        view_save_ll.setOnClickListener(null);
        view_save_ll = null;
        view_mfg_date_tv.setOnClickListener(null);
        view_mfg_date_tv = null;
        view_exp_date_tv.setOnClickListener(null);
        view_exp_date_tv = null;
        view_category_tv.setOnClickListener(null);
        view_category_tv = null;
        view_supply_tv.setOnClickListener(null);
        view_supply_tv = null;
        view_unit_tv.setOnClickListener(null);
        view_unit_tv = null;
        view_color_setting_tv.setOnClickListener(null);
        view_color_setting_tv = null;
        view_size_setting_tv.setOnClickListener(null);
        view_size_setting_tv = null;
        view_price_stock_setting_tv.setOnClickListener(null);
        view_price_stock_setting_tv = null;
        view_generate_goods_no.setOnClickListener(null);
        view_generate_goods_no = null;
        view_kitchen_printer_tv.setOnClickListener(null);
        view_kitchen_printer_tv = null;
        view_count_type_tv.setOnClickListener(null);
        view_count_type_tv = null;
        view_count_type_iv.setOnClickListener(null);
        view_count_type_iv = null;
        view_product_type_normal_ll.setOnClickListener(null);
        view_product_type_normal_ll = null;
        view_product_type_weight_ll.setOnClickListener(null);
        view_product_type_weight_ll = null;
        // After this line the binding holds no views and no target. Binding again needs a new
        // instance because this one is spent.
        view_product_type_count_ll.setOnClickListener(null);
        view_product_type_count_ll = null;
    }
}
