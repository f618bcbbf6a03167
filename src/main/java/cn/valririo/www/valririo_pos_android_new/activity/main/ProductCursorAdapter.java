/*
 * Binds database cursor rows to cells of a RecyclerView selling grid or list. A cell can be a
 * product, a promotion combo group, or an optional trailing "add" cell. onCreateViewHolder picks a
 * layout by showType. onBindViewHolder sizes each cell from itemHeight and imageHeight, which the
 * constructor, setImageSize and setShowDiscardCategory compute. It then fills the cell according
 * to AppState.sellingManager.sellMode and the GlobalConfig flags. Product cells also get a
 * quantity badge, summed from the cart groups and the cached pending orders. Taps, long taps and
 * add-cell taps forward a uid, or a reset, to the LongIdListener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import cn.leapad.valririo.sync.entity.SyncProductCommonAttribute;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.adapter.EvvoVelGroupOrderItem;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.CursorRecyclerViewAdapter;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkCaseProductItem;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionComboGroup;

import com.android.volley.toolbox.NetworkImageView;

import cache.ComboOrderCache;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

import app.hang.DeviceSettings;

import app.db.ProductDao;
import app.db.CaseItemDao;
import app.db.ComboGroupRepository;
import app.db.ProductImageDao;

import app.checkout.surcharge.SellingManager;

import app.config.AppState;
import app.config.CurrencyConfig;
import app.config.GlobalConfig;

import app.dialog.LongIdListener;

import resources.ImageOptions;

import convert.ProductConverter;
import convert.ServiceFeeCalculator;

import logging.AppLog;

public class ProductCursorAdapter extends CursorRecyclerViewAdapter<RecyclerView.ViewHolder> {
    /**
     * View-type ids. getItemViewType returns addViewType only for the last position, and only
     * while showAddItem is set; every other position gets itemViewType.
     */
    private final int itemViewType = 1;
    private final int addViewType = 2;
    /**
     * Read once in the constructor. It decides whether stock-check mode shows real stock and
     * status icons, and whether the picture is clickable there.
     */
    private boolean stockCheckPermitted = false;
    private ProductDao productRepository = ProductDao.getInstance();
    private boolean showAddItem = false;
    private boolean comboMode = false;
    private LongSparseArray<SdkPromotionComboGroup> comboGroups;
    /**
     * Stock values keyed by product uid, filled by putStockOverride. Each bind writes the stored
     * value onto the SdkProduct read from the cursor, before any stock is shown or checked.
     */
    private final LongSparseArray<BigDecimal> stockOverrides = new LongSparseArray<>();
    private LongIdListener actionListener;
    /**
     * Selects the cell layout in onCreateViewHolder: 0 is the no-picture layout, 1 the
     * mini-picture layout and 2 the big-picture layout. It also selects how onBindViewHolder sizes
     * the cell.
     */
    private int showType;
    private Activity activity;
    private final int productTextSize;
    private final int grayColor;
    private final int mainColor;
    /**
     * itemHeight is the row height for layouts 0 and 1, and the add-cell height for layout 2.
     * imageHeight is the picture-area height for layout 2 only.
     */
    private int itemHeight;
    private int imageHeight;
    private boolean showDiscardCategory = false;
    /**
     * Filled by setImageSize. In the big layout it becomes the info area height when categories
     * are shown in sell mode 7.
     */
    private int productImageWidth = 0;
    /**
     * Compared by uid in the default sell modes to put the check icon on the matching cell.
     */
    private SdkProduct selectedProduct;
    /**
     * Read once at construction. When false, updateCountText returns at once and the badge view is
     * left as it was.
     */
    private boolean groupEnabled = DeviceSettings.isGroupEnabled();
    private final int priceUnitSize;
    /**
     * Turns pending order items into Product objects, so sumMatchingQty can compare them like cart
     * items.
     */
    private ProductConverter productConverter = new ServiceFeeCalculator();
    /**
     * Set by setDisplayMode. Value 1 enables the plain stock-amount label in
     * setProductStateLabels.
     */
    private int displayMode = 0;
    /** The rows are the quick search's grid (WeightSearchFragment.spanCount columns). */
    private boolean quickSearch = false;

    /**
     * Reads colors and dimensions once. itemHeight gets a first value here only for layouts other
     * than 2: the product image width dimension plus 1 px. Layout 2 relies on setImageSize for
     * both heights.
     */
    public ProductCursorAdapter(Activity activity, Cursor cursor, int showType, LongIdListener actionListener, boolean showAddItem) {
        super(activity, cursor);
        this.activity = activity;
        this.showType = showType;
        this.actionListener = actionListener;
        stockCheckPermitted = AppState.hasAuth(1369619075620456481L);
        if (showType != 2) {
            itemHeight = ImageOptions.getDimensionPixelSize(activity, R.dimen.productItemImageWidth) + 1;
            AppLog.i("realHeight = " + itemHeight);
        }
        this.showAddItem = showAddItem;
        mainColor = ImageOptions.getAttrColor(activity, R.attr.mainColor);
        productTextSize = ImageOptions.getDimensionPixelSize(activity, R.dimen.productItemText);
        grayColor = ImageOptions.getAttrColor(activity, R.attr.gray03);
        priceUnitSize = ImageOptions.getDimensionPixelSize(activity, R.dimen.main_product_adapter_price_unit_tv);
    }

    /**
     * Converts a time-priced product's amount into minutes: atLeastMinutes plus (totalPrice minus
     * atLeastAmount/sellPrice) times minutesForSalePrice. Example: atLeastAmount 10, sellPrice 5,
     * totalPrice 3, minutesForSalePrice 30 and atLeastMinutes 60. Then 10/5 = 2, 3 - 2 = 1, 1 * 30
     * = 30 and 60 + 30 = 90. The caller passes the item quantity as totalPrice. The product must
     * carry a time attribute and a non-zero sell price.
     */
    private BigDecimal calcTimeProductQty(SdkProduct sdkProduct, BigDecimal totalPrice) {
        SyncProductCommonAttribute timeAttribute = sdkProduct.getTimeAttribute();
        BigDecimal atLeastAmount = timeAttribute.getAtLeastAmount();
        BigDecimal forSalePrice = new BigDecimal(timeAttribute.getMinutesForSalePrice());
        // Divides to 9 decimal places with HALF_EVEN rounding. Without a scale, BigDecimal.divide
        // throws on non-terminating results such as 10/3.
        BigDecimal minusPrice = totalPrice.subtract(atLeastAmount.divide(sdkProduct.getSellPrice(), 9, RoundingMode.HALF_EVEN));
        BigDecimal extraMinutes = minusPrice.multiply(forSalePrice);
        BigDecimal atLeastMinutes = new BigDecimal(timeAttribute.getAtLeastMinutes());
        atLeastMinutes = atLeastMinutes.add(extraMinutes);
        return atLeastMinutes;
    }

    /**
     * Returns the trimmed category name. Returns an empty string when the product, its category or
     * the name is null, so the view never shows "null".
     */
    private String getCategoryName(SdkProduct sdkProduct) {
        String categoryName = "";
        if (sdkProduct != null
                && sdkProduct.getSdkCategory() != null) {
            String name = sdkProduct.getSdkCategory().getName();
            if (name != null) {
                categoryName = name.trim();
            }
        }

        return categoryName;
    }

    /**
     * Returns the quantity candidate contributes to target's badge, or zero. At most one of the
     * three branches adds. An exact barcode match comes first, then a prefix match, then a target
     * barcode equal to the candidate's attribute5. Time products are converted to minutes in the
     * first and third branches. The prefix branch adds the raw quantity.
     */
    private BigDecimal sumMatchingQty(Product target, Product candidate) {
        BigDecimal total = BigDecimal.ZERO;
        String targetBarcode = target.getShowBarcode();
        String candidateBarcode = candidate.getSdkProduct().getBarcode();

        if (candidateBarcode.equals(targetBarcode)) {
            BigDecimal qty = candidate.getQty();
            if (candidate.getSdkProduct().isTimeProduct()) {
                qty = calcTimeProductQty(candidate.getSdkProduct(), qty);
            }
            total = total.add(qty);
        } else if (targetBarcode.endsWith("-")) {
            if (candidateBarcode.startsWith(targetBarcode) || candidate.isAttr5Equals(target)) {
                total = total.add(candidate.getQty());
            }
        } else if (targetBarcode.equals(candidate.getSdkProduct().getAttribute5())) {
            BigDecimal qty = candidate.getQty();
            if (candidate.getSdkProduct().isTimeProduct()) {
                qty = calcTimeProductQty(candidate.getSdkProduct(), qty);
            }
            total = total.add(qty);
        }

        return total;
    }

    /**
     * 根据订单重算数量展示
     */
    private void updateCountText(Product product, ViewHolder holder) {
        // Recomputes the badge on every bind by scanning the whole cart and every cached pending
        // order. The cost therefore grows with order size for each visible cell.
        if (!groupEnabled) {
            return;
        }
        BigDecimal totalQty = BigDecimal.ZERO;

        // 普通购物车订单
        List<GroupProduct> groupProducts = AppState.sellingManager.groupProducts;
        // Only each cart group's main product is matched. Groups with a null main product add
        // nothing.
        for (GroupProduct groupProduct : groupProducts) {
            Product mainProduct = groupProduct.getMainProduct();
            if (mainProduct != null) {
                totalQty = totalQty.add(sumMatchingQty(product, mainProduct));
            }
        }

        // 餐饮模式的pending订单
        Map<String, List<EvvoVelGroupOrderItem>> itemsMap = ComboOrderCache.getAllItems();
        // The pending orders may be null or empty, and single lists inside may be null. Each of
        // these cases is skipped without adding anything.
        if (itemsMap != null && !itemsMap.isEmpty()) {
            for (Map.Entry<String, List<EvvoVelGroupOrderItem>> entry : itemsMap.entrySet()) {
                List<EvvoVelGroupOrderItem> evvoVelOrderItems = entry.getValue();
                if (evvoVelOrderItems == null) {
                    continue;
                }
                for (EvvoVelGroupOrderItem item : evvoVelOrderItems) {
                    // An entry that carries an order item is counted through that item alone. The
                    // continue skips any combo items on the same entry.
                    if (item.getOrderItem() != null) {
                        totalQty = totalQty.add(sumMatchingQty(product, productConverter.toProduct(item.getOrderItem())));
                        continue;
                    }

                    if (ListUtil.isNotEmpty(item.getComboItems())) {
                        for (PendingOrderItem item1 : item.getComboItems()) {
                            // Combo children without a standard package are not counted.
                            if (TextUtils.isEmpty(item1.getStandardPackage())) {
                                continue;
                            }

                            totalQty = totalQty.add(sumMatchingQty(product, productConverter.toProduct(item1)));
                        }
                    }
                }
            }
        }

        // The badge shows only a positive total. Zero hides it, and so would a negative sum. cntTv
        // is checked because some layouts lack it.
        if (totalQty.signum() > 0) {
            if (holder.cntTv != null) {
                holder.cntTv.setText(DecimalUtil.formatDecimal(totalQty));
                holder.cntTv.setVisibility(View.VISIBLE);
            }
        } else if (holder.cntTv != null) {
            holder.cntTv.setVisibility(View.GONE);
        }
    }

    /**
     * Labels are reset to GONE first because holders are recycled; a previous row's icons would
     * otherwise stay. The optional isNewly column drives two icons. Value 3 shows the stop-selling
     * icon, but only when GlobalConfig.stopSellingEnabled is set. Value 1 shows the new-product
     * icon, but only when the product also reports isNewProduct.
     */
    private void setProductStateLabels(Cursor cursor, ViewHolder holder, SdkProduct sdkProduct) {
        holder.soldOutIv.setVisibility(View.GONE);
        holder.newIv.setVisibility(View.GONE);
        holder.stockRemindTv.setVisibility(View.GONE);

        boolean stopSelling = false;
        int newIndex = cursor.getColumnIndex("isNewly");
        if (newIndex > -1 && !cursor.isNull(newIndex)) {
            int isNewly = cursor.getInt(newIndex);
            if (GlobalConfig.stopSellingEnabled && isNewly == 3) {
                holder.soldOutIv.setImageResource(R.drawable.ic_stop_selling);
                holder.soldOutIv.setVisibility(View.VISIBLE);
                stopSelling = true;
            }
            if (isNewly == 1 && sdkProduct.isNewProduct()) {
                // API 24 and above get the v24 variant of the new-product drawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.newIv.setImageResource(R.drawable.ic_new_product_v24);
                } else {
                    holder.newIv.setImageResource(R.drawable.ic_new_product);
                }
                holder.newIv.setVisibility(View.VISIBLE);
            }
        }

        // The sold-out check runs only when the stop-selling icon is not already showing. It asks
        // whether the product's minimum sell quantity can be sold. When it fails, the return skips
        // both stock reminders.
        if (holder.soldOutIv.getVisibility() == View.GONE
                && !AppState.sellingManager.checkStockResult(sdkProduct, sdkProduct.getSellMiniQty())) {
            holder.soldOutIv.setImageResource(R.drawable.ic_sold_out);
            holder.soldOutIv.setVisibility(View.VISIBLE);

            return;
        } else {
            // With display mode 1, the stock permission and the user option stockBelowZero == 1,
            // the label shows the plain stock amount. The unit is the base unit name, or the
            // cnt_jian string when the name is empty. The label is resized to wrap content and
            // given its own background. The return skips the low-stock reminder.
            if (displayMode == 1 && AppState.hasAuth(1369619075620456481L)) {
                SyncUserOption syncUserOption = AppState.userOption;
                if (syncUserOption != null && syncUserOption.getStockBelowZero() == 1) {
                    holder.stockRemindTv.setVisibility(View.VISIBLE);

                    String baseUnitName = sdkProduct.getBaseUnitName();

                    ViewGroup.LayoutParams layoutParams = holder.stockRemindTv.getLayoutParams();
                    layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    holder.stockRemindTv.setLayoutParams(layoutParams);
                    holder.stockRemindTv.setBackgroundResource(R.drawable.main_stock_bg);

                    String s = DecimalUtil.formatDecimal(sdkProduct.getStock()) + (TextUtils.isEmpty(baseUnitName) ? ImageOptions.getString(R.string.cnt_jian) : baseUnitName);
                    holder.stockRemindTv.setText(s);

                    return;
                }
            }

            // The low-stock reminder shows only when all of these hold: the stock permission is
            // granted, minStock is positive, display stock is at or below minStock, the
            // stop-selling icon is not showing, and noStock is not 1. The text is stock_remind,
            // then the formatted stock, then "/unit" when a unit name exists.
            BigDecimal stock = sdkProduct.getDisplayStock();
            BigDecimal minStock = sdkProduct.getMinStock();
            if (AppState.hasAuth(1369619075620456481L)
                    && minStock != null
                    && minStock.signum() > 0
                    && stock.compareTo(sdkProduct.getMinStock()) <= 0
                    && !stopSelling
                    && sdkProduct.getNoStock() != 1) {
                holder.stockRemindTv.setVisibility(View.VISIBLE);
                String baseUnitName = sdkProduct.getBaseUnitName();
                String s = DecimalUtil.formatDecimal(stock) + (TextUtils.isEmpty(baseUnitName) ? "" : "/" + baseUnitName);
                holder.stockRemindTv.setText(ImageOptions.getString(R.string.stock_remind) + s);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The add cell is counted on top of the cursor rows whenever showAddItem is set.
        return showAddItem ? super.getItemCount() + 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell always takes the last position. With 5 cursor rows and showAddItem set,
        // position 5 is the add cell.
        return showAddItem && (position == getItemCount() - 1) ? addViewType : itemViewType;
    }

    /**
     * Turns combo mode on and supplies the map that bound combo groups are recorded in. Nothing in
     * this class turns the mode off again.
     */
    public void setComboGroups(LongSparseArray<SdkPromotionComboGroup> comboGroups) {
        this.comboGroups = comboGroups;
        comboMode = true;
    }

    /**
     * Computes sizes for the big-picture grid from the parent width. Cell width is (parentWidth -
     * margin * (columns + 1)) / columns, in integer math. Picture height is 75% of that width plus
     * 1 px. Example: width 1000, margin 10 and 4 columns give (1000 - 50) / 4 = 237, then (int)
     * 177.75 + 1 = 178. A width of 0 or less keeps the previous values.
     */
    public void setImageSize(int parentWidth) {
        if (parentWidth <= 0) {
            return;
        }

        int productMargin = ImageOptions.getDimensionPixelSize(activity, R.dimen.sell_product_margin);
        int columnCount = quickSearch ? WeightSearchFragment.spanCount : MainSellFragment.columnCount;
        int realWidth = (parentWidth - productMargin * (columnCount + 1)) / columnCount;
        imageHeight = (int) (realWidth * 0.75) + 1;

        int imageWidth = ImageOptions.getDimensionPixelSize(activity, R.dimen.productItemImageWidth);
        // Sell mode 7 with categories shown uses the taller info dimension, which leaves room for
        // the category line.
        if (showDiscardCategory && AppState.sellingManager.sellMode == 7) {
            imageWidth = ImageOptions.getDimensionPixelSize(activity, R.dimen.productItemImageWidthWithCategory);
        }
        productImageWidth = imageWidth;

        // Overwrites any itemHeight from the constructor or setShowDiscardCategory, so the last of
        // these calls decides the row height.
        itemHeight = imageHeight + imageWidth;
        AppLog.i("realHeight = " + itemHeight + ",imgHeight = " + imageHeight);
    }

    public void setQuickSearch(boolean quickSearch) {
        this.quickSearch = quickSearch;
    }

    /**
     * Rebinds every cell, so the check icon moves from the previous selection to the new one.
     */
    public void setSelectedProduct(SdkProduct sdkProduct) {
        this.selectedProduct = sdkProduct;
        notifyDataSetChanged();
    }

    /**
     * In sell mode 7 with categories shown, resets itemHeight to the category image width plus 1
     * px. Otherwise only the flag changes. A later setImageSize call overwrites this height.
     */
    public void setShowDiscardCategory(boolean showDiscardCategory) {
        this.showDiscardCategory = showDiscardCategory;
        if (showDiscardCategory && AppState.sellingManager.sellMode == 7) {
            int imageWidth = ImageOptions.getDimensionPixelSize(activity, R.dimen.productItemImageWidthWithCategory);
            itemHeight = imageWidth + 1;
            AppLog.i("setShowDiscardCategoryInSearch realHeight = " + itemHeight);
        }
    }

    /**
     * Binds one cell. The add cell only gets its height and a reset click. Every other cell is
     * first sized for its layout. It is then bound either as a combo group, or as a product whose
     * content depends on the sell mode.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final Cursor cursor) {
        ClickUtil.trace("onBindViewHolder start");
        if (viewHolder.getItemViewType() == addViewType) {
            if (showType == 2) {
                // Only the big layout resizes the add cell. In layouts 0 and 1 its inflated height
                // stays.
                ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
                layoutParams.height = itemHeight;
                viewHolder.itemView.setLayoutParams(layoutParams);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onReset();
                }
            });
            return;
        }

        final ViewHolder holder = (ViewHolder) viewHolder;

        // The big layout sizes only the picture area, plus the info area in sell mode 7 with
        // categories. The other layouts set the whole row height.
        if (showType == 2) {
            ViewGroup.LayoutParams layoutParams = holder.pictureRl.getLayoutParams();
            layoutParams.height = imageHeight;
            holder.pictureRl.setLayoutParams(layoutParams);

            if (showDiscardCategory && AppState.sellingManager.sellMode == 7) {
                layoutParams = holder.infoRl.getLayoutParams();
                layoutParams.height = productImageWidth;
                holder.infoRl.setLayoutParams(layoutParams);
            }
        } else {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.height = itemHeight;
            holder.itemView.setLayoutParams(layoutParams);

            if (showDiscardCategory && AppState.sellingManager.sellMode == 7) {
                // The mini-picture layout makes the picture a square of itemHeight on each side.
                // The no-picture layout stretches its detail area instead.
                if (showType == 1) {
                    RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) holder.pictureRl.getLayoutParams();
                    relativeLayoutParams.width = itemHeight;
                    relativeLayoutParams.height = itemHeight;
                    holder.pictureRl.setLayoutParams(relativeLayoutParams);
                } else if (showType == 0) {
                    layoutParams = holder.detailLl.getLayoutParams();
                    layoutParams.height = itemHeight;
                    holder.detailLl.setLayoutParams(layoutParams);
                }
            }
        }

        // A row binds as a combo only when combo mode is on and the cursor has a comboName column.
        // Each bound group is stored by uid, so that uid, which the click passes on, maps back to
        // the group.
        if (comboMode && cursor.getColumnIndex("comboName") > -1) {
            final SdkPromotionComboGroup comboGroup = ComboGroupRepository.getInstance().fromCursor(cursor);
            comboGroups.put(comboGroup.getUid(), comboGroup);
            holder.bindCombo(comboGroup);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionListener.onItemChanged(comboGroup.getUid());
                }
            });
        } else {
            Product product = productRepository.fromCursor(cursor);
            // For a product with more variants that shares a non-empty attribute5, enabled
            // products with the same attribute5 are queried. The last one with attribute7 "1"
            // replaces the displayed product. It keeps the cursor row's min price, max price and
            // show barcode, so the price range and badge matching stay as the row gave them.
            if (product.isHasMore() && !TextUtils.isEmpty(product.getSdkProduct().getAttribute5())) {
                List<SdkProduct> attrProducts = productRepository.queryProducts(
                        "attribute5=? AND enable=1",
                        new String[]{product.getSdkProduct().getAttribute5()});
                if (attrProducts.size() > 0) {
                    for (SdkProduct attrProduct : attrProducts) {
                        if ("1".equals(attrProduct.getAttribute7())) {
                            Product finalProduct = new Product(attrProduct, AppState.loadProductExtra(attrProduct));
                            finalProduct.setShowMinPrice(product.getShowMinPrice());
                            finalProduct.setShowMaxPrice(product.getShowMaxPrice());
                            finalProduct.setShowBarcode(product.getShowBarcode());
                            product = finalProduct;
                        }
                    }
                }
            }
            final SdkProduct sdkProduct = product.getSdkProduct();
            // Stored stock overrides win over the cursor value before stock is shown or checked.
            BigDecimal cachedStock = stockOverrides.get(sdkProduct.getUid());
            if (cachedStock != null) {
                sdkProduct.setStock(cachedStock);
            }
            holder.nameTv.setText(SellingManager.buildDisplayName(sdkProduct, true));
            holder.bindCategory(sdkProduct);

            ClickUtil.trace("setImg start");
            // The no-picture layout loads no image.
            if (showType != 0) {
                ProductImageDao.getInstance().loadImage(
                        product.getSdkProduct(),
                        holder.picture
                );
            }
            ClickUtil.trace("setImg end");

            // A tap on the picture removes the item. It is ignored in sell mode 3 with case check
            // mode 1 in a zero check when the product has case items. The case items are queried on
            // every tap.
            holder.pictureRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<SdkCaseProductItem> caseProductItems = CaseItemDao.getInstance()
                            .query("caseProductUid =?", new String[]{sdkProduct.getUid() + ""});
                    if (GlobalConfig.caseProductCheckMode == 1 &&
                            AppState.sellingManager.sellMode == 3 &&
                            AppState.sellingManager.zeroCheck &&
                            caseProductItems.size() > 0) {
                        return;
                    }
                    actionListener.onItemRemoved(sdkProduct.getUid());
                }
            });

            // The picture's clickability is decided in order. First, price display modes 3 and 4
            // disable it unless allowClickAlways is set. Next, sellable modes enable it. Then
            // stock-check mode 3 enables it only with the stock permission. Every other case
            // disables it.
            if ((GlobalConfig.priceDisplayMode == 4 ||
                    GlobalConfig.priceDisplayMode == 3) &&
                    !GlobalConfig.allowClickAlways) {
                holder.pictureRl.setClickable(false);
            } else if (SellingManager.isSellableMode()) {
                holder.pictureRl.setClickable(true);
            } else if (AppState.sellingManager.sellMode == 3) {
                if (stockCheckPermitted) {
                    holder.pictureRl.setClickable(true);
                } else {
                    holder.pictureRl.setClickable(false);
                }
            } else {
                holder.pictureRl.setClickable(false);
            }

            int sellMode = AppState.sellingManager.sellMode;
            if (sellMode == 3) {
                // In stock-check mode, a cell gets a status icon only if the product already
                // appears in funProducts.
                int index = AppState.sellingManager.funProducts.indexOf(product);
                AppLog.i("ProductAdapter index = " + index);
                if (index > -1) {
                    Product funProduct = AppState.sellingManager.funProducts.get(index);
                    // With the permission, the icon shows whether the counted quantity equals
                    // stock. Without it, a neutral edit icon is shown, so the stock stays hidden.
                    if (stockCheckPermitted) {
                        // compareTo ignores scale, so a counted 1.0 matches a stock of 1.00.
                        if (funProduct.getQty().compareTo(funProduct.getSdkProduct().getStock()) == 0) {
                            holder.stockCheckIv.setImageResource(R.drawable.stock_check_ok);
                        } else {
                            holder.stockCheckIv.setImageResource(R.drawable.stock_check_error);
                        }
                    } else {
                        holder.stockCheckIv.setImageResource(R.drawable.stock_check_edit);
                    }
                    holder.stockCheckIv.setVisibility(View.VISIBLE);
                } else {
                    holder.stockCheckIv.setVisibility(View.GONE);
                }
                // These modes never call setProductStateLabels, so the sold-out and new icons are
                // hidden here instead; recycled holders would otherwise keep them.
                holder.soldOutIv.setVisibility(View.GONE);
                holder.newIv.setVisibility(View.GONE);

                // The price view shows stock here. Weighed products use weight formatting. Without
                // the permission the view is blank.
                if (stockCheckPermitted) {
                    if (sdkProduct.isWeighting()) {
                        String stock = DecimalUtil.formatWeight(
                                sdkProduct.getStock()
                        );
                        holder.priceTv.setText(stock);
                    } else {
                        String stock = DecimalUtil.formatDecimal(
                                sdkProduct.getStock()
                        );
                        holder.priceTv.setText(stock);
                    }
                } else {
                    holder.priceTv.setText("");
                }
            } else if (sellMode == 4) {
                holder.stockCheckIv.setVisibility(View.GONE);
                holder.soldOutIv.setVisibility(View.GONE);
                holder.newIv.setVisibility(View.GONE);
                // Without the stock permission the amount is masked as "**" in the stock_str
                // template.
                if (AppState.hasAuth(1369619075620456481L)) {
                    holder.priceTv.setText(
                            ImageOptions.getString(
                                    R.string.stock_str, DecimalUtil.formatDecimal(sdkProduct.getStock())
                            )
                    );
                } else {
                    holder.priceTv.setText(ImageOptions.getString(
                            R.string.stock_str, "**")
                    );
                }
            } else {
                // Default sell modes: mark the selected product, set the state labels, then build
                // the price text.
                if (selectedProduct != null && selectedProduct.getUid() == sdkProduct.getUid()) {
                    holder.stockCheckIv.setImageResource(R.drawable.stock_check_ok);
                    holder.stockCheckIv.setVisibility(View.VISIBLE);
                } else {
                    holder.stockCheckIv.setVisibility(View.GONE);
                }
                ClickUtil.trace("setProductState start");
                setProductStateLabels(cursor, holder, sdkProduct);
                ClickUtil.trace("setProductState end");

                BigDecimal miniPrice = product.getShowMinPrice();
                BigDecimal maxPrice = product.getShowMaxPrice();
                AppLog.i("miniPrice = " + miniPrice + ", maxPrice = " + maxPrice);

                // 先拼接金额文本，再决定是否显示单位
                StringBuilder priceBuilder = new StringBuilder(32);
                // Dual-price mode shows only sellPrice2. Sell mode 5 leaves the builder empty, so
                // only a unit, if any, can appear. Other modes show a min~max range or a single
                // price.
                if (AppState.isDualPriceMode()) {
                    String sellPrice2Text = DecimalUtil.formatPrice(product.getSdkProduct().getSellPrice2());
                    priceBuilder.append(CurrencyConfig.symbol).append(sellPrice2Text);
                } else if (AppState.sellingManager.sellMode == 5) {
                    // 不展示价格
                } else {
                    // A time product shows its at-least amount as both ends, so it always falls to
                    // the single-price branch.
                    if (product.getSdkProduct().isTimeProduct()) {
                        miniPrice = product.getSdkProduct().getTimeAttribute().getAtLeastAmount();
                        maxPrice = miniPrice;
                    }

                    String minText = DecimalUtil.formatPrice(miniPrice);
                    // compareTo ignores scale, so 5.0 and 5.00 print as a single price.
                    if (miniPrice.compareTo(maxPrice) != 0) {
                        String maxText = DecimalUtil.formatPrice(maxPrice);
                        priceBuilder.append(CurrencyConfig.symbol)
                                .append(minText)
                                .append('~')
                                .append(CurrencyConfig.symbol)
                                .append(maxText);
                    } else {
                        // For a single price, applyCurrentPrice can swap in the product's current
                        // sell price for the displayed minimum.
                        if (AppState.sellingManager.applyCurrentPrice(sdkProduct)) {
                            minText = DecimalUtil.formatPrice(sdkProduct.getSellPrice());
                        }
                        priceBuilder.append(CurrencyConfig.symbol).append(minText);
                    }
                }

                // 是否展示"价格/单位"中的单位
                if (!DeviceUtil.isPad() && !DeviceUtil.isFoldable() && !DeviceUtil.isPosDevice()) {
                    holder.priceTv.setText(priceBuilder);
                } else {
                    String unitName = product.getSdkProduct().getBaseUnitName();
                    if (StringUtil.isNotEmpty(unitName)) {
                        unitName = "/" + unitName;
                    } else {
                        unitName = "";
                    }
                    priceBuilder.append(unitName);

                    SpannableString spannable = new SpannableString(priceBuilder);
                    int start = 0;
                    int end = spannable.length();
                    if (!unitName.isEmpty()) {
                        // 仅当单位不为空时才为单位部分设置样式
                        start = spannable.length() - unitName.length();
                        spannable.setSpan(new AbsoluteSizeSpan(priceUnitSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new ForegroundColorSpan(grayColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new StyleSpan(Typeface.NORMAL), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.priceTv.setText(spannable);
                }
            }

            // The badge is updated in every sell mode, after the price and state views.
            updateCountText(product, holder);

            AppLog.i("sdkProduct = " + sdkProduct.getName() + ", stock = " + sdkProduct.getStock());

            // A tap reports onItemChanged and a long tap reports onItemAdded, each with the
            // product uid. The long tap returns true, so it does not also fire the tap.
            holder.itemView.setEnabled(true);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onItemChanged(sdkProduct.getUid());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    actionListener.onItemAdded(sdkProduct.getUid());
                    return true;
                }
            });
        }
    }

    /**
     * Inflates the product layout that matches showType, or one of two add-cell layouts: the small
     * one for types 0 and 1, the big one otherwise.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = null;

        ClickUtil.trace("onCreateViewHolder start");

        if (viewType == itemViewType) {
            if (showType == 0) {
                view = LayoutInflater.from(context).inflate(R.layout.adapter_main_product_no_picture, parent, false);
            } else if (showType == 1) {
                view = LayoutInflater.from(context).inflate(R.layout.adapter_main_product_mini_picture, parent, false);
            } else if (showType == 2) {
                view = LayoutInflater.from(context).inflate(R.layout.adapter_main_product_big_picture, parent, false);
            }
            ClickUtil.trace("new ViewHolder start");
            return new ProductCursorAdapter.ViewHolder(view);
        } else {
            if (showType == 0 || showType == 1) {
                view = LayoutInflater.from(context).inflate(R.layout.item_add_product, parent, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_add_product_big, parent, false);
            }
            return new ProductCursorAdapter.AddViewHolder(view);
        }
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Holds the views of one product or combo cell. Not every layout contains every view, so
     * categoryTv and cntTv are null-checked before use.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView picture;
        TextView nameTv;
        TextView priceTv;
        ImageView detailIv;
        ImageView stockCheckIv;
        AppCompatImageView soldOutIv;
        AppCompatImageView newIv;
        RelativeLayout pictureRl;
        LinearLayout detailLl;
        TextView stockRemindTv;
        TextView categoryTv;
        RelativeLayout infoRl;
        TextView cntTv;

        public ViewHolder(View itemView) {
            super(itemView);
            picture = (NetworkImageView) itemView.findViewById(R.id.picture_iv);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            priceTv = (TextView) itemView.findViewById(R.id.price_et);
            detailIv = (ImageView) itemView.findViewById(R.id.detail_iv);
            stockCheckIv = (ImageView) itemView.findViewById(R.id.stock_check_iv);
            soldOutIv = (AppCompatImageView) itemView.findViewById(R.id.sold_out_iv);
            newIv = (AppCompatImageView) itemView.findViewById(R.id.new_iv);
            pictureRl = (RelativeLayout) itemView.findViewById(R.id.picture_rl);
            detailLl = (LinearLayout) itemView.findViewById(R.id.detail_ll);
            stockRemindTv = (TextView) itemView.findViewById(R.id.stock_remind_tv);
            categoryTv = (TextView) itemView.findViewById(R.id.category_tv);
            infoRl = (RelativeLayout) itemView.findViewById(R.id.info_rl);
            cntTv = (TextView) itemView.findViewById(R.id.cnt_tv);

            // Mini and big layouts use different placeholder and error images. The no-picture
            // layout sets neither.
            if (showType == 1) {
                picture.setDefaultImageResId(ImageOptions.getDefaultImageRes(false));
                picture.setErrorImageResId(ImageOptions.getDefaultImageRes(false));
            } else if (showType == 2) {
                picture.setDefaultImageResId(ImageOptions.getDefaultImageRes(true));
                picture.setErrorImageResId(ImageOptions.getDefaultImageRes(true));
            }
        }

        /**
         * Shows the trimmed category name only in sell mode 7 while categories are enabled, and
         * hides the view otherwise. Returns whether it is shown.
         */
        boolean bindCategory(SdkProduct sdkProduct) {
            if (categoryTv == null) {
                return false;
            }

            if (showDiscardCategory && AppState.sellingManager.sellMode == 7) {
                String categoryName = getCategoryName(sdkProduct);
                categoryTv.setText(categoryName);
                categoryTv.setVisibility(View.VISIBLE);
                return true;
            }

            categoryTv.setVisibility(View.GONE);
            return false;
        }

        /**
         * Shows the combo name and the currency symbol followed by the combo price. The detail
         * icon is made INVISIBLE, not GONE, so the layout keeps its space.
         */
        void bindCombo(SdkPromotionComboGroup comboGroup) {
            nameTv.setText(comboGroup.getComboName());
            priceTv.setText(CurrencyConfig.symbol + DecimalUtil.formatDecimal(comboGroup.getComboPrice()));
            detailIv.setVisibility(View.INVISIBLE);
            if (categoryTv != null) {
                categoryTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The add cell has no views to hold. Its click is set in onBindViewHolder.
     */
    public class AddViewHolder extends RecyclerView.ViewHolder {

        public AddViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A null stock is ignored. A new value for the same uid replaces the old one. The value
     * appears only when the row is bound again, since this method does not notify the adapter.
     */
    public void putStockOverride(long productUid, BigDecimal stock) {
        if (stock != null) {
            stockOverrides.put(productUid, stock);
        }
    }
}
