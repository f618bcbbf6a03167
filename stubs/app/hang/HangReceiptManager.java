/*
 * Stand-in for the first-commit app/hang/HangReceiptManager.java (the hung-order manager) until that file
 * leaves sources-pending.txt (it waits for the checkout, print and kitchen classes it calls): only
 * refreshTableStates, which HangReceiptDao calls, with the first-commit body, and getUnpaidCountAndAmount
 * (HandoverReceiptPrinter), and itemToProduct with the toSdkAttributes it calls (TicketReceipt2). Delete this file then.
 */
package app.hang;

import android.text.TextUtils;

import app.config.AppState;
import app.db.GuiderDao;
import app.db.ProductAttributeDao;
import app.db.ProductDao;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SocketHangOrderItem;
import cn.valririo.www.util.AmountUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductAttribute4Hang;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.TicketItemPackage;
import logging.AppLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HangReceiptManager {

    /**
     * Count and amount of the hung orders not paid yet (pay flag 0), for the handover receipt.
     */
    public static BigDecimal[] getUnpaidCountAndAmount() {
        BigDecimal count = BigDecimal.ZERO;
        BigDecimal amount = BigDecimal.ZERO;
        for (HangReceipt hangReceipt : AppState.hangReceipts) {
            if (hangReceipt.getPayFlag() == 0) {
                count = count.add(BigDecimal.ONE);
                amount = amount.add(hangReceipt.getAmount());
            }
        }
        return new BigDecimal[]{count, amount};
    }

    public static void refreshTableStates() {
        List<SdkRestaurantArea> restaurantAreas = AppState.restaurantAreas;
        if (restaurantAreas == null || AppState.tableSameIds == null) {
            return;
        }

        if (restaurantAreas.size() == 0 || AppState.tableSameIds.size() == 0) {
            for (SdkRestaurantArea restaurantArea : restaurantAreas) {
                List<SdkRestaurantTable> sdkRestaurantTables = restaurantArea.getSdkRestaurantTables();

                for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                    sdkRestaurantTable.setShowState(0);
                    sdkRestaurantTable.setServiceState(0);
                    sdkRestaurantTable.setCnt(0);
                    sdkRestaurantTable.setAmount(BigDecimal.ZERO);
                    sdkRestaurantTable.setCombineMsg("");
                    sdkRestaurantTable.setDatetime("");
                    sdkRestaurantTable.setIsHost(false);
                    sdkRestaurantTable.setSameId(-1L);
                    sdkRestaurantTable.setShowName("");
                }
            }
            return;
        }

        Map<Long, List<Long>> theTableSameIds = AppState.tableSameIds;
        Map<Long, List<HangReceipt>> theSameIdReceipts = AppState.sameIdReceipts;

        for (SdkRestaurantArea restaurantArea : restaurantAreas) {
            List<SdkRestaurantTable> sdkRestaurantTables = restaurantArea.getSdkRestaurantTables();

            for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                AppLog.info("sdkRestaurantTable = " + restaurantArea.getName() + sdkRestaurantTable.getName());
                long tableUid = sdkRestaurantTable.getUid();

                List<Long> sameIds = theTableSameIds.get(tableUid);

                AppLog.info("getSameIds = " + sameIds);

                if (sameIds == null) {
                    sdkRestaurantTable.setShowState(0);
                    sdkRestaurantTable.setServiceState(0);
                    sdkRestaurantTable.setCnt(0);
                    sdkRestaurantTable.setAmount(BigDecimal.ZERO);
                    sdkRestaurantTable.setCombineMsg("");
                    sdkRestaurantTable.setDatetime("");
                    sdkRestaurantTable.setIsHost(false);
                    sdkRestaurantTable.setSameId(-1L);
                    sdkRestaurantTable.setShowName("");
                    continue;
                }

                if (sameIds.size() == 1) {
                    // A listed sameId must have a non-empty receipt list.
                    List<HangReceipt> hangReceipts = theSameIdReceipts.get(sameIds.get(0));

                    BigDecimal amount = BigDecimal.ZERO;

                    AppLog.info("receipts = " + hangReceipts);

                    int serviceState = 2;

                    for (HangReceipt hangReceipt : hangReceipts) {
                        AppLog.info("hangReceipt.getAmount() = " + hangReceipt.getAmount());
                        amount = amount.add(hangReceipt.getAmount());
                        for (Product product : hangReceipt.getProducts()) {
                            // Any product with flag 2 raises the table's service state from 2 to
                            // 3.
                            if (product.getFlag() != null && product.getFlag().intValue() == 2) {
                                serviceState = 3;
                            }
                        }
                    }

                    HangReceipt firstHangReceipt = hangReceipts.get(0);
                    sdkRestaurantTable.setDatetime(firstHangReceipt.getDatetime());
                    // People count comes from the first receipt only. Appended receipts carry 0
                    // (hangSocketOrder sets it, and removeHangReceipt moves the count forward), so
                    // summing would be wrong for the one-sameId case.
                    sdkRestaurantTable.setCnt(firstHangReceipt.getCnt());

                    sdkRestaurantTable.setAmount(amount);
                    sdkRestaurantTable.setShowName(firstHangReceipt.getShowName());
                    sdkRestaurantTable.setPayFlag(firstHangReceipt.getPayFlag());
                    sdkRestaurantTable.setPaymentInfo(firstHangReceipt.getPaymentInfo());

                    List<SdkRestaurantTable> originTables = firstHangReceipt.getSdkRestaurantTables();
                    AppLog.info("XXXXXX tables.size() = " + originTables.size());

                    // Several tables on the first receipt mark a combined table (state 3). The
                    // receipt's first table is the host, and the others show the host's name. A
                    // single table shows 5 for a self-order (web order number present) and 1
                    // otherwise.
                    if (originTables.size() > 1) {
                        sdkRestaurantTable.setShowState(3);
                        sdkRestaurantTable.setServiceState(serviceState);

                        boolean isHost = (originTables.get(0).getUid() == tableUid);

                        sdkRestaurantTable.setIsHost(isHost);
                        sdkRestaurantTable.setCombineMsg(isHost ? "" : originTables.get(0).getName());
                    } else {
                        if (!TextUtils.isEmpty(firstHangReceipt.getWebOrderNo())) {//自助单
                            sdkRestaurantTable.setShowState(5);
                        } else {
                            sdkRestaurantTable.setShowState(1);
                        }

                        sdkRestaurantTable.setServiceState(serviceState);
                    }

                    AppLog.info("XXXX sdkRestaurantTable.ss = " + sdkRestaurantTable.getShowState());
                } else if (sameIds.size() > 1) {
                    // More than one sameId on a table means several orders on it (state 2), or 5
                    // when any of them is a self-order. Count and amount are summed over every
                    // receipt of every sameId. The show name ends up from the last group that has
                    // receipts.
                    sdkRestaurantTable.setShowState(2);

                    BigDecimal amount = BigDecimal.ZERO;
                    int cnt = 0;
                    int serviceState = 2;

                    for (Long dispSameId : sameIds) {
                        List<HangReceipt> receipts = theSameIdReceipts.get(dispSameId);
                        if (receipts != null && receipts.size() > 0) {
                            sdkRestaurantTable.setShowName(receipts.get(0).getShowName());
                            for (HangReceipt hangReceipt : receipts) {
                                cnt += hangReceipt.getCnt();
                                amount = amount.add(hangReceipt.getAmount());
                                //有挂单为自助单
                                if (!TextUtils.isEmpty(hangReceipt.getWebOrderNo())) {
                                    sdkRestaurantTable.setShowState(5);
                                }
                                for (Product product : hangReceipt.getProducts()) {
                                    if (product.getFlag() != null && product.getFlag().intValue() == 2) {
                                        serviceState = 3;
                                    }
                                }
                            }
                        }
                    }

                    sdkRestaurantTable.setServiceState(serviceState);
                    sdkRestaurantTable.setCnt(cnt);
                    sdkRestaurantTable.setAmount(amount);
                    AppLog.info("YYYY sdkRestaurantTable.ss = " + sdkRestaurantTable.getShowState());
                } else {
                    sdkRestaurantTable.setShowState(0);
                    sdkRestaurantTable.setServiceState(0);
                    sdkRestaurantTable.setCnt(0);
                    sdkRestaurantTable.setAmount(BigDecimal.ZERO);
                    sdkRestaurantTable.setCombineMsg("");
                    sdkRestaurantTable.setDatetime("");
                    sdkRestaurantTable.setIsHost(false);
                    sdkRestaurantTable.setSameId(-1L);
                    sdkRestaurantTable.setShowName("");
                }
            }
        }
    }

    /**
     * Unlike socketOrderToReceipt, a local product keeps its stored sell price when no specified
     * price is sent. A missing product gets the table-fee name for the seat-fee uid, otherwise the
     * no-code name, with sell and buy price equal to the specified price or 0.
     */
    public static Product itemToProduct(SocketHangOrderItem socketHangOrderItem) {
        SdkProduct sdkProduct;

        AppLog.info("77889XXXX socketHangOrderItem.n = " + socketHangOrderItem.getProductName());

        List<SdkProduct> sdkProducts = ProductDao.getInstance().queryByCondition("uid=?", new String[]{"" + socketHangOrderItem.getProductUid()});

        AppLog.info("sdkProducts.s = " + sdkProducts.size());

        if (sdkProducts.size() > 0) {
            sdkProduct = sdkProducts.get(0);
            BigDecimal specifiedPrice = socketHangOrderItem.getSpecifiedPrice();
            if (specifiedPrice != null) {
                sdkProduct.setSellPrice(specifiedPrice);
            }
        } else {
            sdkProduct = new SdkProduct(socketHangOrderItem.getProductUid());
            if (socketHangOrderItem.getProductUid() == 999912388869479999L) {
                sdkProduct.setName(ManagerApp.getAppContext().getString(R.string.seat_fee_str));
            } else {
                AppLog.info("socketHangOrderItem2Product = null");
                sdkProduct.setName(ManagerApp.getAppContext().getString(R.string.no_code_product));
            }

            BigDecimal specifiedPrice = socketHangOrderItem.getSpecifiedPrice();
            if (specifiedPrice == null) {
                specifiedPrice = BigDecimal.ZERO;
            }

            sdkProduct.setSellPrice(specifiedPrice);
            sdkProduct.setBuyPrice(specifiedPrice);
            sdkProduct.setBarcode("");
            sdkProduct.setIsPoint(0);
            sdkProduct.setStock(BigDecimal.ONE);
        }

        AppLog.info("sdkProduct.n = " + sdkProduct.getName());

        Product saleProduct = new Product(sdkProduct, socketHangOrderItem.getQuantity());

        saleProduct.setUid(socketHangOrderItem.getUid());
        saleProduct.setRemarks(socketHangOrderItem.getRemark());
        saleProduct.setTags(HangReceiptManager.toSdkAttributes(socketHangOrderItem.getExistingRemarks()));

        saleProduct.setManualDiacountType(socketHangOrderItem.getDiscount().signum() >= 0 ? 0 : 1);
        BigDecimal itemDiscount = AmountUtil.toRate(socketHangOrderItem.getDiscount());
        saleProduct.setManualDiscount(itemDiscount);

        // Net amount wins when sent. Otherwise the amount is price × qty × rate / 100, so 12 × 2
        // at 90 gives 21.6.
        if (socketHangOrderItem.getNetAmount() != null) {
            saleProduct.setAmount(socketHangOrderItem.getNetAmount());
        } else {
            saleProduct.setAmount(sdkProduct.getSellPrice().multiply(saleProduct.getQty()).multiply(itemDiscount).divide(AmountUtil.HUNDRED));
        }

        saleProduct.setFlag(socketHangOrderItem.getFlag());
        saleProduct.setServingTime(socketHangOrderItem.getServingtime());
        saleProduct.setHangItemUid(socketHangOrderItem.getUid());
        saleProduct.setHangReceiptUid(socketHangOrderItem.getOrderUid());

        List<Long> guiderUids = socketHangOrderItem.getGuiderUids();
        if (ListUtil.isNotEmpty(guiderUids)) {
            List<SdkGuider> sdkGuiders = new ArrayList<>(guiderUids.size());
            for (Long guiderUid : guiderUids) {
                sdkGuiders.addAll(GuiderDao.getInstance().queryByCondition("uid=?", new String[]{"" + guiderUid}));
            }

            saleProduct.setSdkGuiders(sdkGuiders);
        }

        saleProduct.setDisableMergeAndSplit(socketHangOrderItem.isDisableMergeAndSplit() ? 1 : 0);

        saleProduct.setGroupUid(socketHangOrderItem.getGroupUId());
        saleProduct.setGroupBatchUId(socketHangOrderItem.getGroupBatchUId());

        if (!TextUtils.isEmpty(socketHangOrderItem.getPackage())) {
            saleProduct.setTicketItemPackage(JsonUtil.getGson().fromJson(socketHangOrderItem.getPackage(), TicketItemPackage.class));
        }

        saleProduct.setManualGift(socketHangOrderItem.getManualGift());
        saleProduct.setGiftParentProductUid(socketHangOrderItem.getGiftParentProductUid());
        // A non-zero gift parent forces the manual-gift flag, whatever the item sent.
        if (socketHangOrderItem.getGiftParentProductUid() != 0) {
            saleProduct.setManualGift(Boolean.TRUE);
        }

        return saleProduct;
    }

    /**
     * The list must be non-null. The original attribute value comes from the stored attribute when
     * found, otherwise it equals the sent value.
     */
    public static List<SdkProductAttribute> toSdkAttributes(List<SdkProductAttribute4Hang> hangAttributes) {
        List<SdkProductAttribute> sdkAttributes = new ArrayList<>();
        for (SdkProductAttribute4Hang hattribute : hangAttributes) {
            SdkProductAttribute attr = new SdkProductAttribute();
            long productAttrUid = hattribute.getId();
            attr.setUid(productAttrUid);
            attr.setAttributeName(hattribute.getName());
            attr.setAttributeGroup(hattribute.getGroup());
            attr.setAttributeValue(hattribute.getPrice());
            ArrayList<SdkProductAttribute> findAttributes = ProductAttributeDao.getInstance().queryAttributes("uid=?", new String[]{"" + productAttrUid});
            if (ListUtil.isNotEmpty(findAttributes)) {
                SdkProductAttribute finded = findAttributes.get(0);
                attr.setOriginalAttributeValue(finded.getOriginalAttributeValue());
                attr.setPackageUid(finded.getPackageUid());
            } else {
                attr.setOriginalAttributeValue(attr.getAttributeValue());
            }
            sdkAttributes.add(attr);
        }
        return sdkAttributes;
    }
}
