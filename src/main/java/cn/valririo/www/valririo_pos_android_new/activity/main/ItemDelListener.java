/*
 * Handles the delete button on a row of either the sale list or the function-mode list. Each call
 * first passes a fast-click guard and an online-pay lock check. In sell mode 1 it may show an
 * authorization dialog instead of deleting. In a sellable mode it lowers a single product's
 * quantity by one, removes its line, or deletes a whole group, then records the removal and clears
 * hang flags once the cart is empty. Otherwise it removes the entry from funProducts and refreshes
 * the adapter and labels of the current mode, all through the shared AppState.sellingManager.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductDescriber;

import cn.valririo.www.hardware.printer.oject.BaseLabelPrinter;

import java.math.BigDecimal;

import ai.sync.AiServiceState;

import picture.PictureUtil;

import app.hang.PaymentRecordHelper;

import logger.AppLogger;

import app.dialog.ProductClickListener;
import dialog.QuantityHelper;

import cn.valririo.www.valririo_pos_android_new.activity.comm.KeyboardDialog;

import logging.AppLog;

import app.config.AppState;

import db.ProductCacheManager;

import app.checkout.surcharge.SellingManager;

class ItemDelListener implements ProductClickListener {
    /**
     * Owning fragment whose adapters, views, tag and refresh methods every branch uses; the
     * listener keeps no list of its own.
     */
    final MainSellFragment sellFragment;
    /**
     * When true, the next call skips the sell-mode permission dialog once. Every call that gets
     * past the fast-click guard leaves it false, so the bypass covers a single delete.
     */
    boolean authPending;
    ItemDelListener(MainSellFragment sellFragment) {
        this.sellFragment = sellFragment;
        this.authPending = false;
    }
    @Override
    public void onItemDel(int position) {
        // Taps inside the ClickUtil window keyed "onItemDel" are dropped with no state change, and
        // authPending is left as it is.
        if (ClickUtil.isFastClick("onItemDel")) return;
        // While online payment is locked the delete is refused, and any pending authorization is
        // dropped so the next tap asks again.
        if (((MainActivity) sellFragment.requireActivity()).checkOnlinePayLocked("MainSellFragment.onItemDel")) {
            authPending = false;
            return;
        }
        // In sell mode, deleting an item needs this permission; without it, ask for authorization first
        if (AppState.sellingManager.sellMode == 1 && !AppState.hasAuth(1533391464052506157L) && !authPending) {
            // The dialog's callback is built from this listener and the row position; nothing is
            // deleted on this call.
            AuthDialogFragment f = AuthDialogFragment.newInstance(1533391464052506157L);
            f.setCallback(new ItemDelAuthCallback(this, position));
            f.show(sellFragment);
            return;
        }
        // Clearing the flag here limits one authorization to one delete.
        if (authPending) authPending = false;

        AppLog.info("saleItemActionListener position = " + position);

        if (SellingManager.isSellableMode()) {
            // An out-of-range position skips the item branch but still reaches the hang-flag
            // checks below.
            if (position < AppState.sellingManager.groupProducts.size()) {
                GroupProduct groupProduct = AppState.sellingManager.groupProducts.get(position);
                Product product = groupProduct.getMainProduct();
                if (product != null) {
                    // A true result means handleGroupQty took over the delete. The lambda it
                    // receives re-enters onItemDel with an integer position, so the guards and
                    // permission check run again.
                    if (BaseLabelPrinter.handleGroupQty((BaseActivity) sellFragment.requireActivity(), position, product,
                            integer -> {
                                onItemDel(integer);
                                return null;
                            }))
                        return;

                    // Name and minimum quantity are read before any change so the removal record
                    // uses them as they were.
                    String productName = product.getSdkProduct().getName();
                    BigDecimal minQty = product.getSdkProduct().getMiniQty();
                    // Decrease the quantity by one when possible, otherwise remove the whole line
                    if (product.getQty().compareTo(minQty) > 0 && product.getQty().compareTo(BigDecimal.ONE) > 0 && product.getDisableMergeAndSplit() == 0) {
                        // Example: qty 3, miniQty 1, merge not disabled gives qty 2 and a recorded
                        // removal of 1. Qty 1, qty equal to miniQty, or a nonzero
                        // disableMergeAndSplit all go to the else branch and remove the line.
                        BigDecimal oldQty = product.getQty();
                        product.setQty(product.getQty().subtract(BigDecimal.ONE));
                        AppLogger.getInstance().log(sellFragment.tag, "手动减少商品数量 MainSellFragment.onItemDel：",
                                ProductDescriber.describe(product), ", position=", position,
                                ", oldQty=", oldQty, ", newQty=", product.getQty(),
                                ", source=saleListDelButton");
                        // The changed product is written back at the same position and the whole
                        // adapter is redrawn; the removal branch does not notify the adapter here.
                        AppState.sellingManager.replaceGroupProduct(product, position);
                        sellFragment.saleAdapter.notifyDataSetChanged();
                        PaymentRecordHelper.recordRemoval(productName, BigDecimal.ONE, false, product);
                    } else {
                        AppLogger.getInstance().log(sellFragment.tag, "手动删除商品 MainSellFragment.onItemDel：",
                                ProductDescriber.describe(product), ", position=", position,
                                ", source=saleListDelButton");
                        AppState.sellingManager.removeAt(position);
                        // getQty still holds the removed line's quantity, so the full amount is
                        // recorded with the flag set to true.
                        PaymentRecordHelper.recordRemoval(productName, product.getQty(), true, product);
                    }
                    // The detection view hears of the product in both branches, including a
                    // decrease by one.
                    if (sellFragment.aiDetectView != null) {
                        sellFragment.aiDetectView.onProductDeleted(product);
                    }
                } else {
                    // With no main product the entry is treated as a group. It is deleted whole,
                    // its detail shown, and its name and group quantity recorded with a null
                    // product.
                    AppLogger.getInstance().log(sellFragment.tag, "手动删除套餐/组合商品 MainSellFragment.onItemDel：position=",
                            position, ", groupName=", groupProduct.getGroupName(),
                            ", groupQty=", groupProduct.getGroupQty(),
                            ", source=saleListDelButton");
                    AppState.sellingManager.deleteGroup(position, true);
                    PictureUtil.showDetail((BaseActivity) sellFragment.requireActivity(), groupProduct);
                    AppLogger.getInstance().log(sellFragment.tag, "券扫码下单删除套餐同步清理券信息 MainSellFragment.onItemDel：position=",
                            position, ", groupName=", groupProduct.getGroupName(),
                            ", groupQty=", groupProduct.getGroupQty(),
                            ", source=saleListDelButton");
                    PaymentRecordHelper.recordRemoval(groupProduct.getGroupName(), groupProduct.getGroupQty(), true, null);
                }
                // The size is read after the delete, so exactly one remaining group triggers
                // updateDelivery(false). This happens only while deliveryView exists and the AI
                // service is enabled.
                if (sellFragment.deliveryView != null && AiServiceState.isEnabled()) {
                    if (AppState.sellingManager.groupProducts.size() == 1) {
                        sellFragment.updateDelivery(false);
                    }
                }
            }

            // The hang flags are cleared only once sellingData.products is empty. The hanging case
            // also drops hangReceipts and refreshes the sale list.
            if (AppState.sellingManager.isHangTicket && ListUtil.isEmpty(AppState.sellingManager.sellingData.products)) {
                AppState.sellingManager.isHangTicket = false;
            }

            if (AppState.sellingManager.isHanging && ListUtil.isEmpty(AppState.sellingManager.sellingData.products)) {
                AppState.sellingManager.isHanging = false;
                AppState.sellingManager.hangReceipts = null;
                sellFragment.refreshSaleList(sellFragment.tag + " onItemDel");
            }
        } else {
            // The mode is captured once and reused by the empty-list checks below.
            int currentMode = AppState.sellingManager.sellMode;
            // An empty list or out-of-range position skips the removal, but the empty-list block
            // below still runs.
            if (ListUtil.notEmpty(AppState.sellingManager.funProducts) && position < AppState.sellingManager.funProducts.size()) {
                Product product = AppState.sellingManager.funProducts.get(position);
                AppLogger.getInstance().log(sellFragment.tag, "手动删除功能模式商品 MainSellFragment.onItemDel：",
                        ProductDescriber.describe(product), ", position=", position,
                        ", currentMode=", currentMode, ", source=funListDelButton");
                AppState.sellingManager.funProducts.remove(position);

                if (currentMode == 3) {
                    // The removed product is looked up in displayProducts. Its index is reselected
                    // only when found and when the product list is the current view.
                    int cateIndex = AppState.displayProducts.indexOf(product);
                    AppLog.info("setProductSelectEvent index = " + cateIndex);
                    if (cateIndex > -1) {
                        if (sellFragment.currentListView == sellFragment.productListView) {
                            sellFragment.productListView.setSelectedIndex(cateIndex);
                        }
                    }

                    sellFragment.orderAdapter.notifyDataSetChanged();

                    // Shows the QuantityHelper count over totalCount, for example 4 counted
                    // against a total of 10 gives "4/10".
                    int num = QuantityHelper.count(AppState.sellingManager.funProducts);
                    sellFragment.amountTv.setText(num + "/" + sellFragment.totalCount);

                    // Opens the keyboard dialog for the product just removed.
                    KeyboardDialog.showFor((MainActivity) sellFragment.requireActivity(), product);
                } else if (currentMode == 8) {
                    sellFragment.labelAdapter.notifyDataSetChanged();
                } else {
                    if (currentMode == 9) {
                        // Mode 9 also drops the product from the ProductCacheManager cache before
                        // the shared refresh.
                        ProductCacheManager.getInstance().removeProduct(product);
                    }
                    sellFragment.funModeAdapter.notifyDataSetChanged();
                    // Shows the entry count and the summed quantity. For example, two entries of
                    // 1.5 and 3 show 2 and a formatted 4.5.
                    sellFragment.amountTv.setText(sellFragment.getString(R.string.subtotal_info, AppState.sellingManager.funProducts.size(), DecimalUtil.format(AppState.sellingManager.sumFunQty())));
                    sellFragment.updateSubtotal();
                }
            }

            // List emptied: refresh and show the empty-cart text for the current mode
            if (AppState.sellingManager.funProducts.size() == 0) {
                if (currentMode == 3) {
                    sellFragment.orderAdapter.notifyDataSetChanged();
                    // Mode 3 chooses the zero-check empty text while zeroCheck is set and the
                    // plain one otherwise.
                    if (AppState.sellingManager.zeroCheck) {
                        sellFragment.fun1Btn.setText(R.string.check_zero_car_empty);
                    } else {
                        sellFragment.fun1Btn.setText(R.string.check_car_empty);
                    }
                } else if (currentMode == 7) {
                    sellFragment.funModeAdapter.notifyDataSetChanged();
                    sellFragment.fun1Btn.setText(R.string.discard_car_empty);
                } else if (currentMode == 8) {
                    sellFragment.labelAdapter.notifyDataSetChanged();
                    sellFragment.fun1Btn.setText(R.string.label_car_empty);
                } else if (currentMode == 5 || currentMode == 4 || currentMode == 9) {
                    sellFragment.funModeAdapter.notifyDataSetChanged();
                    sellFragment.fun1Btn.setText(R.string.flow_car_empty);
                }
            }
        }
    }
}
