/*
 * Manages hang receipts: carts parked under a table or a mark number, held in AppState and stored
 * through HangReceiptDao and HangOrderItemDao. In restaurant mode (AppState.restaurantAreas
 * non-empty), receipts sit in sameId groups in AppState.sameIdReceipts, AppState.tableSameIds maps
 * each table uid to its sameIds, and the area table objects hold the tile state. Retail mode
 * groups AppState.hangReceipts by markNO. Device role 0 stores new hangs locally; other paths send
 * HangTickets through HangJobSender, and received SocketHangOrders are converted back into
 * receipts. Joining a group reprices all of the group's products through DiscountCalculator and
 * buildPromotionResult, and printing starts from buildTicket.
 */
package app.hang;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.checkout.surcharge.DiscountCalculator;
import app.checkout.surcharge.ExpectedPromotion;
import app.checkout.surcharge.SellingData;
import app.checkout.surcharge.SellingManager;
import app.checkout.surcharge.TicketUtil;
import app.config.AppState;
import app.config.EventBusHolder;
import app.config.GlobalConfig;
import app.config.AppState;
import app.db.AppointmentDao;
import app.db.CashierDao;
import app.db.CaseItemDao;
import app.db.CateDao;
import app.db.ComboGroupRepository;
import app.db.DbHelper;
import app.db.GuiderDao;
import app.db.HangOrderItemDao;
import app.db.HangReceiptDao;
import app.db.ProductAttributeDao;
import app.db.ProductDao;
import app.db.ProductImageDao;
import app.db.ProductUnitDao;
import app.db.ReceiptSyncService;
import app.db.RestaurantAreaDao;
import app.db.TakeoutOrderDao;
import app.print.productsale.KitchenPrinter;

import cn.leapad.valririo.checkout.discount.DiscountAnalysor;
import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.checkout.vo.BasketItem;
import cn.leapad.valririo.checkout.vo.DiscountAnalysis;
import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.leapad.valririo.sync.entity.SyncCate;
import cn.leapad.valririo.sync.entity.SyncProductUnit;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrder;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrderPayInfo;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.TicketReceipt2;
import cn.valririo.www.hardware.printer.oject.TableExchangeReceipt;
import cn.valririo.www.hardware.printer.oject.TicketReceipt;
import cn.valririo.www.hostclient.objects.LianTaiConfig;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderPayment;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.HangItemChange;
import cn.valririo.www.mo.HangJob;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.MaterialRecipe;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkKitchenProductItem;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.SocketHangItemChange;
import cn.valririo.www.mo.SocketHangOrder;
import cn.valririo.www.mo.SocketHangOrderItem;
import cn.valririo.www.mo.SocketHangReceiptRespond;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.util.AmountUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DeviceModeUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.AuxiliaryUnitQuantity;
import cn.valririo.www.vo.CustomerPromotionInfo;
import cn.valririo.www.vo.HangPaymentInfo;
import cn.valririo.www.vo.SdkCaseProductItem;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductAttribute4Hang;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUserPrinter;
import cn.valririo.www.vo.TableInputConfigVo;
import cn.valririo.www.vo.TicketItemPackage;
import cn.valririo.www.vo.TicketItemStandardPackage;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;

import sync.OrderItemSync;

import guider.SaleGuiderConverter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

import logging.AppLog;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

import logger.AppLogger;
import service.HangJobSender;
import printsdk.PrintQueue;

/**
 * Every method is static and reads or writes shared state in AppState, EventBusHolder and
 * GlobalConfig. Results therefore depend on what is already loaded there, such as areas, guiders,
 * the login cashier and the selling manager, and callers must have that state in place before
 * calling.
 */
public class HangReceiptManager {
    private static final Gson gson = JsonUtil.getGson();
    private static HangReceiptDao hangDb = HangReceiptDao.getInstance();
    private static HangReceipt cachedReceipt = null;

    /**
     * Opens a new hang on the given tables for peopleCount guests, with printing on. getTableNames
     * sorts the passed list in place, so the caller's list comes back reordered. The joined names
     * become the receipt's markNO.
     */
    public static void hangTablesForPeople(SellingData state, int peopleCount, List<SdkRestaurantTable> tables) {
        TableInputConfigVo config = new TableInputConfigVo.Builder().peopleCnt(peopleCount).print(true).build();
        String tableNames = getTableNames(tables);
        dispatchHangOrder(tableNames, state, tables, config);
    }

    /**
     * Deletes every receipt that belongs to the given sameIds and reports whether any was found.
     * In restaurant mode, whole sameId groups go through deleteReceipts, which also resets the
     * table tiles, and HangOrderSync is told. In retail mode, the matches are widened to all
     * receipts that share a markNO with them. Unless flag is true, a merged copy with status 1 is
     * printed first; printHangReceiptAll turns it into a kitchen ticket with code -1 and the
     * refund mark, and no table receipt.
     */
    public static final boolean removeBySameIds(List<Long> sameIds, boolean flag) {

        List<HangReceipt> delReceipts = new ArrayList<>(10);
        if (ListUtil.isNotEmpty(AppState.restaurantAreas)) {//餐饮模式
            // Each sameId contributes its whole group from AppState.sameIdReceipts, so a single id
            // can remove several receipts.
            for (Long sameId : sameIds) {
                List<HangReceipt> receipts = AppState.sameIdReceipts.get(sameId);
                delReceipts.addAll(receipts);
            }
            // deleteReceipts removes the groups from the AppState maps and clears or recalculates
            // the table tiles. The local list still holds the objects, which the print and the row
            // deletions below need.
            deleteReceipts(delReceipts);
            HangOrderSync.deleteHangReceipts(delReceipts);
        } else {//零售模式
            // Retail mode has no sameId map, so the flat list is scanned. A receipt that is
            // already collected is not added a second time.
            for (HangReceipt hangReceipt : AppState.hangReceipts) {
                if (sameIds.contains(hangReceipt.getSameId())) {
                    if (!delReceipts.contains(hangReceipt)) {
                        delReceipts.add(hangReceipt);
                    }
                }
            }

            // Second pass: any other receipt whose markNO exactly equals that of a collected one
            // is also removed, so a mark number disappears as a whole. Example: sameIds {7}
            // matches receipt A marked "12"; receipt B, also marked "12" but under sameId 9, joins
            // the deletion.
            List<HangReceipt> markNOReceipts = new ArrayList<>(10);
            for (HangReceipt delReceipt : delReceipts) {
                String markNO = delReceipt.getMarkNO();
                for (HangReceipt hangReceipt : AppState.hangReceipts) {
                    if (!delReceipts.contains(hangReceipt)) {
                        if (markNO.equals(hangReceipt.getMarkNO())) {
                            markNOReceipts.add(hangReceipt);
                        }
                    }
                }
            }
            delReceipts.addAll(markNOReceipts);
        }

        // The merged copy is made from the original objects, so its amount and products cover
        // every receipt about to be deleted.
        if (ListUtil.isNotEmpty(delReceipts) && !flag) {
            HangReceipt delHangReceipt = mergeReceipts(delReceipts);
            delHangReceipt.setStatus(1);//删除
            printHangReceiptAll(delHangReceipt, false, false);
        }

        // Rows are deleted by receipt uid in both modes, and then the same objects are dropped
        // from AppState.hangReceipts.
        for (HangReceipt delReceipt : delReceipts) {
            AppLog.info("removeHangReceiptBySameIds delHangReceipt");
            HangReceiptDao.getInstance().deleteByUid(delReceipt);
        }
        AppState.hangReceipts.removeAll(delReceipts);

        // The result is taken before the local list is cleared; true means at least one receipt
        // matched.
        boolean b = ListUtil.isNotEmpty(delReceipts);

        delReceipts.clear();

        return b;
    }

    /**
     * Prints a kitchen status ticket for a receipt. buildTicket turns the receipt into a Ticket,
     * which is marked as a self order when the receipt has a web order number. The receipt status
     * is then translated into the code that KitchenPrinter.printByStatus expects, and passed on
     * together with the raw flag.
     */
    public static void sendKitchenStatus(HangReceipt hangReceipt) {
        Ticket ticketForPrint = HangReceiptManager.buildTicket(hangReceipt);
        SdkTicket sdkTicket = ticketForPrint.getSdkTicket();
        if (!TextUtils.isEmpty(hangReceipt.getWebOrderNo())) {
            sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType());
        }

        List<Product> productsForPrint = hangReceipt.getProducts();
        int orderState = hangReceipt.getStatus();
        hangReceipt.getCID();
        hangReceipt.getEdition();

        Integer flag = hangReceipt.getFlag();
        int kitchenOrderStatus;
        // Status to kitchen code: 1 gives -1; 2, 6 and 12 give 1; 3 gives 2; 10 and 14 give 5; 11
        // gives 6. Statuses 4, 5 and 13 get -164131, -164132 and -164133, the codes that
        // buildKitchenOrder treats specially. Anything else, including 0, gives 0. This table
        // covers more statuses than the one in printHangReceipt.
        if (orderState == 1) {
            kitchenOrderStatus = -1;
        } else if (orderState == 2 || orderState == 6 || orderState == 12) {
            kitchenOrderStatus = 1;
        } else if (orderState == 3) {
            kitchenOrderStatus = 2;
        } else if (orderState == 4) {
            kitchenOrderStatus = -164131;
        } else if (orderState == 5) {
            kitchenOrderStatus = -164132;
        } else if (orderState == 10 || orderState == 14) {
            kitchenOrderStatus = 5;
        } else if (orderState == 11) {
            kitchenOrderStatus = 6;
        } else if (orderState == 13) {
            kitchenOrderStatus = -164133;
        } else {
            kitchenOrderStatus = 0;
        }
        // After the kitchen code is chosen, statuses 4, 5 and 13 are passed on as 1. The ticket
        // then carries the refund mark while kitchenOrderStatus still tells the three cases apart.
        // Example: status 13 sends kitchen code -164133, orderState 1 and refund 1.
        if (orderState == 4 || orderState == 5 || orderState == 13) {
            orderState = 1;
        }

        sdkTicket.setRefund(orderState == 1 ? 1 : 0);

        KitchenPrinter.printByStatus(ticketForPrint, productsForPrint, kitchenOrderStatus, orderState, flag);
    }

    /**
     * Prints a simple kitchen ticket only for receipts in status 0 or 8; any other status returns
     * without printing. The raw status and the reprint flag go to KitchenPrinter.printWithStatus.
     */
    public static void printHangReceiptSimple(HangReceipt hangReceipt, boolean reprint) {
        if (hangReceipt.getStatus() != 0 && hangReceipt.getStatus() != 8) {
            return;
        }
        Ticket ticketForPrint = HangReceiptManager.buildTicket(hangReceipt);
        SdkTicket sdkTicket = ticketForPrint.getSdkTicket();
        if (!TextUtils.isEmpty(hangReceipt.getWebOrderNo())) {
            sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType());
        }

        KitchenPrinter.printWithStatus(ticketForPrint, hangReceipt.getProducts(), hangReceipt.getStatus(), reprint);
    }

    /**
     * Same as the two-argument form with reprint off.
     */
    public static void printHangReceiptSimple(HangReceipt hangReceipt) {
        printHangReceiptSimple(hangReceipt, false);
    }

    /**
     * With a target receipt, the cart is appended to that receipt's group through
     * persistAppendedReceipt with kitchen printing on, and a HangEvent of type 2 carrying the
     * group's sameId is posted. Without a target, the cart is hung as a new order on state.tables
     * and a type 0 event is posted. Both events carry result 112233, so listeners must use the
     * type to tell them apart.
     */
    public static void hangOrAppendReceipt(SellingData state, HangReceipt markReceipt, TableInputConfigVo config) {
        if (markReceipt != null) {
            persistAppendedReceipt(markReceipt, state, true);

            HangEvent hangEvent = new HangEvent();
            hangEvent.setType(2);
            hangEvent.setResult(112233);
            hangEvent.setSameId(markReceipt.getSameId());
            BusProvider.getInstance().post(hangEvent);

            // The log reads the first table of the target receipt, so this branch expects
            // markReceipt to have at least one table.
            AppLogger.get().warn("自助单追加，原挂单的桌台Uid=", markReceipt.getSdkRestaurantTables().get(0).getUid(),
                    ", 支付状态=", markReceipt.getPayFlag());
        } else {
            hangOrderFromCart(state, state.tables, config);

            HangEvent hangEvent = new HangEvent();
            hangEvent.setType(0);
            hangEvent.setResult(112233);
            BusProvider.getInstance().post(hangEvent);
        }
    }

    /**
     * Joins the table names for the markNO and hands off to dispatchHangOrder, which decides by
     * device role whether to store locally or send a job.
     */
    public static void hangOrderFromCart(SellingData state,
                                         List<SdkRestaurantTable> sdkRestaurantTables,
                                         TableInputConfigVo config) {
        dispatchHangOrder(getTableNames(sdkRestaurantTables), state, sdkRestaurantTables, config);
    }

    /**
     * Hangs the cart under a free-form number with no tables. With null tables, no seat fee is
     * added and any sent order carries an area of uid 0.
     */
    public static void hangOrder(String hangNO, SellingData state, int peopleCnt) {
        dispatchHangOrder(hangNO, state, null, new TableInputConfigVo.Builder().peopleCnt(peopleCnt).print(true).build());
    }

    /**
     * Sends a combine job for the given tables whatever the device role. buildHangTicket may
     * append a seat-fee product to state.products and add its amount to state.totalAmount before
     * sending.
     */
    public static void combineTables(SellingData state, List<SdkRestaurantTable> sdkRestaurantTables, TableInputConfigVo config) {
        String tableNames = getTableNames(sdkRestaurantTables);
        HangJobSender.send(buildHangTicket(HangJob.HANGACTION_COMBINE, tableNames, state, sdkRestaurantTables, config, 0L));
    }

    /**
     * Sends a split job with markNO "0", the same value getTableNames returns for an empty table
     * list. No original order uid is attached.
     */
    public static void splitTables(SellingData state, List<SdkRestaurantTable> sdkRestaurantTables, TableInputConfigVo config) {
        HangJobSender.send(buildHangTicket(HangJob.HANGACTION_SPLIT, "0", state, sdkRestaurantTables, config, 0L));
    }

    /**
     * Prints a customer receipt for a hang without storing it. buildTicket supplies the base
     * ticket. When a SellingData is given, its pending orders, total, single payment, discount
     * breakdown, original money and gratuity replace or extend what the receipt alone provides. A
     * TicketReceipt marked as a hang receipt then goes to the shared print queue.
     */
    public static void sendReceiptForPrint(HangReceipt hangReceipt, @Nullable SellingData state) {
        Ticket ticketForPrint = HangReceiptManager.buildTicket(hangReceipt);
        SdkTicket sdkTicket = ticketForPrint.getSdkTicket();

        if (state != null) {
            // Pending order uids are appended after the sameId that buildTicket seeded only when
            // several pending orders are merged. With one order, the list keeps just the sameId.
            if (ListUtil.isNotEmpty(state.pendingOrders) && state.pendingOrders.size() > 1) {
                for (PendingOrder pendingOrder : state.pendingOrders) {
                    if (!ticketForPrint.getHangOrderTempUids().contains(pendingOrder.getUid())) {
                        ticketForPrint.getHangOrderTempUids().add(pendingOrder.getUid());
                    }
                }
            }

            // When present, the cart total replaces the receipt amount, so the printed total
            // follows the current selling state.
            if (state.totalAmount != null) {
                ticketForPrint.getSdkTicket().setTotalAmount(state.totalAmount);
            }

            // A single state payment replaces, rather than extends, any payment list that
            // buildTicket parsed from the receipt's paymentInfo.
            if (state.payment != null) {
                List<SdkTicketPayment> paymentList = new ArrayList<>(1);
                paymentList.add(state.payment);
                ticketForPrint.setSdkTicketpayments(paymentList);
            }
        }

        // Discount details print only when the result has a context to analyze. The original money
        // with tax is set whenever a result exists.
        if (state != null && state.discountResult != null) {
            DiscountResult discountResult = state.discountResult;
            if (discountResult.getDiscountContext() != null) {
                List<DiscountAnalysis> discountDetails = new DiscountAnalysor(state.discountResult.getDiscountContext(),
                        state.discountResult).analyze();
                if (ListUtil.isNotEmpty(discountDetails)) {
                    sdkTicket.setDiscountDetails(TicketDiscountDetailDto.discountAnalysisConvert(discountDetails));
                }
            }
            sdkTicket.setTotalOriginalMoneyWithTax(state.discountResult.getTotalOriginalMoney(null, null, null));
        }

        SdkTicket printTicket = ticketForPrint.getSdkTicket();
        if (!TextUtils.isEmpty(hangReceipt.getWebOrderNo())) {
            printTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType());
        }

        // Gratuity comes only from the selling state; without one, the ticket keeps what
        // buildTicket left.
        if (state != null) {
            printTicket.setGratuity(state.gratuity);
        }

        List<Product> saleProducts = hangReceipt.getProducts();
        ticketForPrint.setIsHangReceipt(1);
        TicketReceipt ticketReceipt = new TicketReceipt(ticketForPrint, saleProducts);
        EventBusHolder.printQueue.addJob(ticketReceipt);
    }

    /**
     * Applies an updated order from another device to a receipt already stored here. The receipt's
     * item rows are replaced and its amount rewritten. The in-memory receipt with the same uid
     * inside its sameId group receives the new products and amount. The table tile is updated the
     * same way as for a new hang. The converted receipt keeps the people count that was sent.
     */
    public static void applySocketHangOrder(SocketHangOrder socketHangOrder) {
        HangReceipt receiveReceipt = socketOrderToReceipt(socketHangOrder, false);

        // Old rows are deleted before the new ones are inserted, so items dropped on the other
        // device disappear here too.
        HangOrderItemDao.getInstance().deleteByReceipt(receiveReceipt);

        for (Product product : receiveReceipt.getProducts()) {
            HangOrderItemDao.getInstance().insertProduct(product);
        }

        HangReceiptDao.getInstance().updateAmount(receiveReceipt, receiveReceipt.getAmount());

        List<SdkRestaurantTable> disposeTables = receiveReceipt.getSdkRestaurantTables();
        int disposeCnt = receiveReceipt.getCnt();
        String disposeDatetime = receiveReceipt.getDatetime();
        long sameId = receiveReceipt.getSameId();

        // Only restaurant mode touches groups and tiles; retail mode just appends the receipt to
        // the flat list at the end.
        if (ListUtil.isNotEmpty(AppState.restaurantAreas)) {//餐饮模式
            List<HangReceipt> disposeReceipts = AppState.sameIdReceipts.get(sameId);
            if (ListUtil.isNotEmpty(disposeReceipts)) {
                // The group keeps its existing object, matched by uid; only products and amount
                // are copied over from the converted receipt.
                for (HangReceipt dst : disposeReceipts) {
                    if (dst.getUid() == receiveReceipt.getUid()) {
                        dst.setProducts(receiveReceipt.getProducts());
                        dst.setAmount(receiveReceipt.getAmount());
                    }
                }
            }

            if (ListUtil.isNotEmpty(disposeTables)) {

                SdkRestaurantTable firstTable = disposeTables.get(0);
                SdkRestaurantArea targetTableArea = null;
                for (SdkRestaurantArea restaurantArea : AppState.restaurantAreas) {
                    if (restaurantArea.getUid() == firstTable.getRestaurantAreaUid()) {
                        targetTableArea = restaurantArea;
                        break;
                    }
                }

                // When the first table's area is not loaded, the method returns here and the
                // receipt is not appended to AppState.hangReceipts.
                if (targetTableArea == null) {
                    return;
                }

                List<SdkRestaurantTable> areaTables = targetTableArea.getSdkRestaurantTables();

                // Single-table order: an empty tile (state 0) becomes state 1 with this receipt's
                // count, amount, time and show name; a state 1 tile becomes state 2 and adds count
                // and amount; a state 2 tile keeps adding. Example: a state 1 tile showing 2
                // people and 30, updated with 3 people and 20, ends at state 2 with 5 people and
                // 50. Tiles in any other state only get the service state.
                if (disposeTables.size() == 1) {
                    for (SdkRestaurantTable areaTable : areaTables) {
                        if (areaTable.getUid() == firstTable.getUid()) {
                            if (areaTable.getShowState() == 0) {
                                areaTable.setShowState(1);
                                areaTable.setCnt(disposeCnt);
                                areaTable.setAmount(receiveReceipt.getAmount());
                                areaTable.setDatetime(disposeDatetime);
                                // The tile receives a freshly generated uid, not the receipt's
                                // sameId.
                                areaTable.setSameId(AmountUtil.newUid());
                                areaTable.setShowName(receiveReceipt.getShowName());
                            } else if (areaTable.getShowState() == 1) {
                                areaTable.setShowState(2);
                                areaTable.setCnt(disposeCnt + areaTable.getCnt());
                                areaTable.setAmount(receiveReceipt.getAmount().add(areaTable.getAmount()));
                                areaTable.setDatetime(disposeDatetime);
                                areaTable.setSameId(AmountUtil.newUid());
                            } else if (areaTable.getShowState() == 2) {
                                areaTable.setCnt(disposeCnt + areaTable.getCnt());
                                areaTable.setAmount(receiveReceipt.getAmount().add(areaTable.getAmount()));
                                areaTable.setDatetime(disposeDatetime);
                                areaTable.setSameId(AmountUtil.newUid());
                            }

                            areaTable.setServiceState(2);
                            break;
                        }
                    }

                } else {
                    // Several tables: each matching tile becomes state 3 and adds the people
                    // count, but takes the receipt amount without adding it. The order's first
                    // table is marked as host, and the other tiles show its name as their combine
                    // message.
                    for (SdkRestaurantTable newTable : disposeTables) {
                        for (SdkRestaurantTable areaTable : areaTables) {
                            if (areaTable.getUid() == newTable.getUid()) {
                                areaTable.setShowState(3);
                                areaTable.setCnt(areaTable.getCnt() + disposeCnt);
                                areaTable.setAmount(receiveReceipt.getAmount());
                                areaTable.setDatetime(disposeDatetime);
                                boolean isHost = (firstTable.getUid() == areaTable.getUid());
                                areaTable.setIsHost(isHost);
                                areaTable.setCombineMsg(isHost ? "" : firstTable.getName());
                                areaTable.setServiceState(2);
                                break;
                            }
                        }
                    }
                }

            }
        }

        // The converted receipt is appended to the flat list in both modes.
        AppState.hangReceipts.add(receiveReceipt);
    }

    /**
     * Splits part of an order into a new hang. On device role 0, the cart becomes a local receipt
     * through createHangReceipt, which neither prints nor uploads and ignores config and
     * originUid. On any other role, a split job flagged with setSplitAction(true) is sent,
     * carrying originUid as the original order uid.
     */
    public static void splitHangTicket(String hangNO, SellingData state, int peopleCnt, List<SdkRestaurantTable> tables,
                                       TableInputConfigVo config, long originUid) {
        int deviceRole = GlobalConfig.deviceRole;
        if (deviceRole == 0) {
            createHangReceipt(hangNO, state, peopleCnt, tables);
        } else {
            HangJob hangJob = buildHangTicket(HangJob.HANGACTION_SPLIT, hangNO, state, tables, config, originUid);
            hangJob.setSplitAction(true);
            HangJobSender.send(hangJob);
        }
    }

    /**
     * Turns an order received from another device into a HangReceipt. Each item is matched to a
     * local product by uid, or a placeholder is built, and receives the sent price, attributes,
     * discount, guiders, tax, net amount, group and package data. Combo groups without packages
     * may be rebuilt into ExpectedPromotions. Tables take the order's area, and header fields are
     * copied. With empty set, the people count is forced to 0.
     */
    public static HangReceipt socketOrderToReceipt(SocketHangOrder socketHangOrder, boolean empty) {

        List<SocketHangOrderItem> socketHangOrderItems = socketHangOrder.getItems();
        List<Product> saleProducts = new ArrayList<>();
        ProductDao productDao = ProductDao.getInstance();
        // groupsExists starts true only when the sender already supplied expected promotions.
        // Those are then kept unchanged unless a packaged item turns the flag off.
        boolean groupsExists = ListUtil.isNotEmpty(socketHangOrder.getExpectPromotions());
        Map<Long, List<BasketItem>> batchGroupItems = new HashMap<>();

        for (SocketHangOrderItem socketHangOrderItem : socketHangOrderItems) {
            AppLog.info("77889ZZZZ socketHangOrderItem.n = " + socketHangOrderItem.getProductName());
            List<SdkProduct> sdkProducts = productDao.queryByCondition("uid=?",
                    new String[]{"" + socketHangOrderItem.getProductUid()});
            AppLog.info("sdkProducts.s = " + sdkProducts.size());

            SdkProduct sdkProduct;
            if (sdkProducts.size() > 0) {
                // The queried SdkProduct is changed in place: the specified price wins, otherwise
                // the sent selling price is used.
                sdkProduct = sdkProducts.get(0);
                BigDecimal specifiedPrice = socketHangOrderItem.getSpecifiedPrice();
                if (specifiedPrice != null) {
                    sdkProduct.setSellPrice(specifiedPrice);
                } else {
                    sdkProduct.setSellPrice(socketHangOrderItem.getProductSellingPrice());
                }
                AppLog.info("sdkProduct.n = " + sdkProduct.getName());
            } else {
                // With no local product, a placeholder keeps the sent uid, name and prices with an
                // empty barcode. The seat-fee uid, the one buildSeatFeeProduct uses, gets the
                // localized seat-fee name instead of the sent name.
                sdkProduct = new SdkProduct(socketHangOrderItem.getProductUid());
                if (socketHangOrderItem.getProductUid() == 999912388869479999L) {
                    sdkProduct.setName(ManagerApp.getAppContext().getString(R.string.seat_fee_str));
                } else {
                    sdkProduct.setName(socketHangOrderItem.getProductName());
                }
                BigDecimal specifiedPrice = socketHangOrderItem.getSpecifiedPrice();
                if (specifiedPrice != null) {
                    sdkProduct.setSellPrice(specifiedPrice);
                } else {
                    sdkProduct.setSellPrice(socketHangOrderItem.getProductSellingPrice());
                }
                sdkProduct.setBuyPrice(socketHangOrderItem.getProductBuyingPrice());
                sdkProduct.setBarcode("");
            }

            Product saleProduct = new Product(sdkProduct, socketHangOrderItem.getQuantity());
            saleProduct.setUid(socketHangOrderItem.getUid());
            saleProduct.setRemarks(socketHangOrderItem.getRemark());

            // The sent remarks become SdkProductAttributes through toSdkAttributes, which also
            // looks up original values in the local attribute table.
            List<SdkProductAttribute> attributes = toSdkAttributes(socketHangOrderItem.getExistingRemarks());
            BigDecimal attributeAmount = BigDecimal.ZERO;
            if (ListUtil.isNotEmpty(attributes)) {
                for (SdkProductAttribute attribute : attributes) {
                    attributeAmount = attributeAmount.add(AmountUtil.toBigDecimal(attribute.getAttributeValue()));
                }
            }
            saleProduct.setTags(attributes);
            // The sign of the sent discount carries the manual discount type. Zero or positive
            // gives type 0 with the value unchanged; negative gives type 1 with the absolute
            // value. Example: -5 becomes type 1 with discount 5. toSocketHangOrder applies the
            // reverse.
            saleProduct.setManualDiacountType(socketHangOrderItem.getDiscount().signum() >= 0 ? 0 : 1);
            saleProduct.setManualDiscount(socketHangOrderItem.getDiscount().signum() >= 0 ? socketHangOrderItem.getDiscount()
                    : socketHangOrderItem.getDiscount().negate());

            BigDecimal amount = sdkProduct.getSellPrice().multiply(saleProduct.getQty());
            BigDecimal manualDiscount = saleProduct.getManualDiscount();
            BigDecimal hundred = AmountUtil.HUNDRED;
            if (manualDiscount.compareTo(hundred) != 0) {
                amount = amount.multiply(saleProduct.getManualDiscount()).divide(hundred);
            }
            if (attributeAmount.compareTo(BigDecimal.ZERO) != 0) {
                amount = amount.add(attributeAmount.multiply(saleProduct.getQty()));
            }
            saleProduct.setHangItemUid(socketHangOrderItem.getUid());
            saleProduct.setHangReceiptUid(socketHangOrder.getUid());
            saleProduct.setAmount(amount);

            // Each guider uid is looked up locally; a uid that is not found adds nothing.
            List<Long> guiderUids = socketHangOrderItem.getGuiderUids();
            if (ListUtil.isNotEmpty(guiderUids)) {
                List<SdkGuider> sdkGuiders = new ArrayList<>(guiderUids.size());
                for (Long guiderUid : guiderUids) {
                    sdkGuiders.addAll(GuiderDao.getInstance().queryByCondition("uid=?", new String[]{"" + guiderUid}));
                }
                saleProduct.setSdkGuiders(sdkGuiders);
            }

            saleProduct.setTaxFee(socketHangOrderItem.getTaxFee());
            // The product ends up with the net amount that was sent with the item.
            saleProduct.setAmount(socketHangOrderItem.getNetAmount());
            saleProduct.setGroupUid(socketHangOrderItem.getGroupUId());
            saleProduct.setGroupBatchUId(socketHangOrderItem.getGroupBatchUId());
            if (!TextUtils.isEmpty(socketHangOrderItem.getPackage())) {
                saleProduct.setTicketItemPackage(JsonUtil.getGson().fromJson(socketHangOrderItem.getPackage(), TicketItemPackage.class));
            }
            saleProduct.setGiftParentProductUid(socketHangOrderItem.getGiftParentProductUid());
            // Any non-zero gift parent uid marks the item as a manual gift.
            if (socketHangOrderItem.getGiftParentProductUid() != 0) {
                saleProduct.setManualGift(Boolean.TRUE);
            }

            // The first packaged item turns groupsExists off for every later item, so later group
            // members are collected for rebuilding even when the sender supplied promotions.
            // Packaged items themselves are never collected.
            if (!TextUtils.isEmpty(socketHangOrderItem.getPackage())) {
                groupsExists = false;
            }

            // Items in a combo group (groupUid above 0) without a package are collected per
            // groupUid as basket items. The product also gets the promotion uid that
            // ComboGroupRepository maps that group to.
            if (!groupsExists && socketHangOrderItem.getGroupUId() > 0 && TextUtils.isEmpty(socketHangOrderItem.getPackage())) {
                BasketItem basketItem = DiscountCalculator.toBasketItem(saleProduct, socketHangOrder.getSdkCustomer());
                if (basketItem != null) {
                    long uid = socketHangOrderItem.getGroupUId();
                    if (batchGroupItems.containsKey(uid)) {
                        List<BasketItem> groupProductList = batchGroupItems.get(uid);
                        groupProductList.add(basketItem);
                    } else {
                        List<BasketItem> groupProductList = new ArrayList<>();
                        groupProductList.add(basketItem);
                        batchGroupItems.put(uid, groupProductList);
                    }
                    saleProduct.setPromotionUid(ComboGroupRepository.getInstance().findPromotionUid(uid));
                }
            }

            saleProducts.add(saleProduct);
        }

        List<ExpectedPromotion> expectPromotions = new ArrayList<>();
        // One ExpectedPromotion is built for each collected group whose promotion uid is above 0;
        // groups without a mapped promotion are left out. The list replaces the order's own
        // expected promotions, so the passed SocketHangOrder is changed. Example: two items with
        // groupUid 42 mapped to promotion 8 give one entry for promotion 8 holding both items.
        if (batchGroupItems.size() > 0) {
            Set<Long> groupUidList = batchGroupItems.keySet();
            for (Long groupUid : groupUidList) {
                ExpectedPromotion expectPromotion = new ExpectedPromotion();
                long promotionUid = ComboGroupRepository.getInstance().findPromotionUid(groupUid);
                if (promotionUid > 0) {
                    expectPromotion.setPromotionUid(promotionUid);
                    expectPromotion.setItems(batchGroupItems.get(groupUid));
                    expectPromotions.add(expectPromotion);
                }
            }
            socketHangOrder.setExpectPromotions(expectPromotions);
            groupsExists = true;
        }

        List<SdkRestaurantTable> sdkRestaurantTables = socketHangOrder.getSdkRestaurantTables();
        SdkRestaurantArea sdkRestaurantArea = socketHangOrder.getSdkRestaurantArea();

        // Each table is stamped with the order's area name, uid and seating-fee name before being
        // handed to the receipt.
        if (sdkRestaurantArea != null && sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
            for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                sdkRestaurantTable.setRestaurantAreaName(sdkRestaurantArea.getName());
                sdkRestaurantTable.setRestaurantAreaUid(sdkRestaurantArea.getUid());
                sdkRestaurantTable.setAreaSeatingFeeName(sdkRestaurantArea.getSeatingFeeName());
            }
        }

        HangReceipt hangReceipt = new HangReceipt(socketHangOrder.getUid(), socketHangOrder.getDatetime(),
                socketHangOrder.getMarkNO(), saleProducts, socketHangOrder.getSdkCustomer(),
                sdkRestaurantTables);

        hangReceipt.setAmount(socketHangOrder.getNetAmount());
        hangReceipt.setFlag(socketHangOrder.getFlag());
        hangReceipt.setServingTime(socketHangOrder.getServingTime());
        hangReceipt.setCashierUid(socketHangOrder.getCashierUid());
        // With empty set, the receipt adds no guests; hangSocketOrder passes true for orders it
        // appends to an existing hang.
        if (empty) {
            hangReceipt.setCnt(0);
        } else {
            hangReceipt.setCnt(socketHangOrder.getCount());
        }
        hangReceipt.setSameId(socketHangOrder.getSameId());
        hangReceipt.setRemark(socketHangOrder.getRemark());
        hangReceipt.setCID(socketHangOrder.getCID());
        hangReceipt.setEdition(socketHangOrder.getEdition());

        // Expected promotions are attached only when the sender supplied them and kept them, or
        // when a rebuild produced some.
        if (groupsExists) {
            hangReceipt.setExpectPromotions(socketHangOrder.getExpectPromotions());
        }

        hangReceipt.setDiscount(socketHangOrder.getDiscount());

        List<SdkSaleGuider> saleGuiderList = socketHangOrder.getSaleGuiderList();
        hangReceipt.setSaleGuiderList(saleGuiderList);
        hangReceipt.setShowName(socketHangOrder.getShowName());
        // The first sale guider's uid is matched against the guiders loaded in AppState. A uid of
        // 0 or an unknown uid leaves the receipt without a guider object.
        if (ListUtil.isNotEmpty(saleGuiderList)) {
            long guiderUid = saleGuiderList.get(0).getGuiderUid();
            if (guiderUid != 0 && ListUtil.isNotEmpty(AppState.guiders)) {
                for (SdkGuider guider : AppState.guiders) {
                    if (guider.getUid() == guiderUid) {
                        hangReceipt.setSdkGuider(guider);
                        break;
                    }
                }
            }
        }

        hangReceipt.setOriginalOrderUid(socketHangOrder.getOriginalOrderUid());
        hangReceipt.setSelfServiceOrderId(socketHangOrder.getSelfServiceOrderId());
        hangReceipt.setSelfOrderNo(socketHangOrder.getSelfServiceOrderNo());
        hangReceipt.setServiceFee(socketHangOrder.getServiceFee());

        return hangReceipt;

    }

    /**
     * Loads the receipts of one hang into the selling screen; the list must not be empty. The
     * receipts are merged into one copy, which becomes the only entry of
     * sellingManager.hangReceipts, and isHanging is set; removeLoadedReceipts depends on both.
     * Remark, discount, appointment and sale guider are copied into the selling data.
     */
    public static void loadHangReceipts(List<HangReceipt> targetReceipts) {
        HangReceipt firstHangReceipt = targetReceipts.get(0);
        SellingManager sellingManager = AppState.sellingManager;
        sellingManager.isHanging = true;

        // mergeReceipts copies sellingData.expectPromotions, as they stand at this moment, into
        // the merged receipt.
        HangReceipt mergeHangReceipt = mergeReceipts(targetReceipts);
        sellingManager.sellingData.remark = mergeHangReceipt.getRemark();

        // An appointment is applied only when the uid is set and the appointment is found in the
        // local table.
        if (mergeHangReceipt.getAppointmentUid() != 0) {
            List<Appointment> appointments = AppointmentDao.getInstance().findByUid(mergeHangReceipt.getAppointmentUid());
            if (ListUtil.isNotEmpty(appointments)) {
                sellingManager.applyAppointment(appointments.get(0));
            }
        }

        sellingManager.hangReceipts = new ArrayList<>();
        sellingManager.hangReceipts.add(mergeHangReceipt);

        // The discount comes from the first original receipt; the merged copy holds the same
        // value.
        sellingManager.sellingData.discount = firstHangReceipt.getDiscount();
        List<SdkSaleGuider> saleGuiders = mergeHangReceipt.getSaleGuiderList();
        if (ListUtil.isNotEmpty(saleGuiders)) {
            sellingManager.sellingData.saleGuider = SaleGuiderConverter.toGuider(saleGuiders.get(0));
        }
    }

    /**
     * Builds the display name for a set of tables. The list is sorted in place, an area name is
     * written only when it differs from the previous table's, and table names are joined with
     * commas. A missing area name is looked up by area uid, or left empty. Null or empty input
     * gives "0". Example: after sorting, A1 and A2 in Hall followed by B1 in Patio give
     * "HallA1,A2,PatioB1".
     */
    public static String getTableNames(List<SdkRestaurantTable> sdkRestaurantTables) {
        String result;
        if (sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {

            Collections.sort(sdkRestaurantTables);

            StringBuilder sb = new StringBuilder(32);
            String perAreaName = "";
            for (int i = 0; i < sdkRestaurantTables.size(); i++) {
                SdkRestaurantTable table = sdkRestaurantTables.get(i);
                String areaName = table.getRestaurantAreaName();
                // The looked-up area name is used only for this string; the table object keeps its
                // empty area name.
                if (areaName == null || areaName.equals("")) {
                    long areaUid = table.getRestaurantAreaUid();
                    List<SdkRestaurantArea> areas = RestaurantAreaDao.getInstance().queryByCondition("uid=?", new String[]{"" + areaUid});
                    if (areas != null && areas.size() > 0) {
                        areaName = areas.get(0).getName();
                    } else {
                        areaName = "";
                    }
                }

                if (i == 0 || !perAreaName.equals(areaName)) {
                    sb.append(areaName);
                    perAreaName = areaName;
                }
                sb.append(table.getName());
                sb.append(",");
            }
            // Removes the comma added after the last table.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            AppLog.info("SBSBSBSBSSB:" + sb);
            result = sb.toString();
        } else {
            result = "0";
        }
        return result;
    }

    /**
     * Converts receipts for sending and orders them by time; the number-plate version type orders
     * by markNO first and time second. Both keys are compared as strings.
     */
    private static List<SocketHangOrder> toSocketHangOrders(List<HangReceipt> hangReceipts, int versionType) {
        List<SocketHangOrder> socketHangOrders = new ArrayList<>();
        for (HangReceipt hangReceipt : hangReceipts) {
            SocketHangOrder socketHangOrder = toSocketHangOrder(hangReceipt, versionType);
            socketHangOrders.add(socketHangOrder);
        }

        if (socketHangOrders.size() > 1) {
            Collections.sort(socketHangOrders, new Comparator<SocketHangOrder>() {
                @Override
                public int compare(SocketHangOrder lhs, SocketHangOrder rhs) {
                    if (versionType == HangJob.VERSIONTYPE_PAIHAO) {
                        int markNoRes = lhs.getMarkNO().compareTo(rhs.getMarkNO());
                        if (markNoRes == 0) {
                            return lhs.getDatetime().compareTo(rhs.getDatetime());
                        }

                        return markNoRes;

                    } else {
                        return lhs.getDatetime().compareTo(rhs.getDatetime());
                    }
                }
            });
        }

        return socketHangOrders;
    }

    /**
     * 把同一个挂单的HangReceipt列表合并在一个新的HangReceipt中
     *
     * @param hangReceipts 属于一个挂单的HangReceipt列表
     * @return 合并后的挂单(其中Products列表是深度复制的)
     */
    public static HangReceipt mergeReceipts(List<HangReceipt> hangReceipts) {
        // Returns null for a null or empty list. Identity fields (uid, sameId, markNO, time,
        // tables, people, flag, discount, payment data, self-service ids) come from the first
        // receipt. Amount, tax fee, service fee and reward points are summed, skipping nulls; the
        // customer is the first non-null one; non-blank remarks are joined with commas. Example:
        // amounts 30 and 12.5 with remarks "no ice" and "  " give 42.5 and "no ice".
        if (hangReceipts != null && hangReceipts.size() > 0) {
            HangReceipt mergeHangReceipt = new HangReceipt();
            HangReceipt receiptFirst = hangReceipts.get(0);

            mergeHangReceipt.setCnt(receiptFirst.getCnt());
            mergeHangReceipt.setDatetime(receiptFirst.getDatetime());
            mergeHangReceipt.setMarkNO(receiptFirst.getMarkNO());
            mergeHangReceipt.setSameId(receiptFirst.getSameId());
            mergeHangReceipt.setSdkCustomer(receiptFirst.getSdkCustomer());
            mergeHangReceipt.setSdkRestaurantTables(receiptFirst.getSdkRestaurantTables());
            mergeHangReceipt.setTableUids(receiptFirst.getTableUids());
            mergeHangReceipt.setUid(receiptFirst.getUid());
            // A fresh list receives deep copies, so changing the merged products leaves the
            // originals untouched.
            mergeHangReceipt.setProducts(new LinkedList<Product>());

            BigDecimal amount = BigDecimal.ZERO;
            StringBuilder sb = new StringBuilder(256);
            BigDecimal tax_fee = BigDecimal.ZERO;

            // selfOrderUids collects each receipt's own uid, and selfOrderNos collects only the
            // non-null self order numbers.
            List<Long> selfOrderIds = new ArrayList<>();
            List<String> selfOrderNos = new ArrayList<>();

            mergeHangReceipt.setSelfOrderUids(selfOrderIds);
            mergeHangReceipt.setSelfOrderNos(selfOrderNos);
            // BigDecimal is immutable, so starting all three accumulators from the same ZERO
            // instance keeps them independent.
            BigDecimal service_fee = tax_fee;
            BigDecimal mergeCustomerRewardPoint = service_fee;
            for (HangReceipt hangReceipt : hangReceipts) {
                selfOrderIds.add(hangReceipt.getUid());
                if (hangReceipt.getSelfOrderNo() != null) {
                    selfOrderNos.add(hangReceipt.getSelfOrderNo());
                }
                amount = amount.add(hangReceipt.getAmount());

                // The first receipt's customer is kept when set; otherwise the first later receipt
                // that has a customer supplies it.
                if (mergeHangReceipt.getSdkCustomer() == null && hangReceipt.getSdkCustomer() != null) {
                    mergeHangReceipt.setSdkCustomer(hangReceipt.getSdkCustomer());
                }

                List<Product> tmpProducts = hangReceipt.getProducts();
                for (Product product : tmpProducts) {
                    mergeHangReceipt.getProducts().add(product.deepCopy());
                }
                String remark = hangReceipt.getRemark();
                if (remark != null && remark.trim().length() > 0) {
                    sb.append(remark);
                    sb.append(",");
                }

                //税费、服务费、奖励积分在此合并
                BigDecimal taxFee = hangReceipt.getTaxFee();
                BigDecimal serviceFee = hangReceipt.getServiceFee();

                if (taxFee != null) {
                    tax_fee = tax_fee.add(taxFee);
                }
                if (serviceFee != null) {
                    service_fee = service_fee.add(serviceFee);
                }
                BigDecimal customerRewardPoint = hangReceipt.getCustomerRewardPoint();
                if (customerRewardPoint != null) {
                    mergeCustomerRewardPoint = mergeCustomerRewardPoint.add(customerRewardPoint);
                }
            }

            // Drops the comma after the last remark.
            if (sb.length() > 0) {
                sb.delete(sb.length() - 1, sb.length());
            }

            mergeHangReceipt.setRemark(sb.toString());

            if (mergeHangReceipt.getCashierUid() == 0) {
                mergeHangReceipt.setCashierUid(receiptFirst.getCashierUid());
            }

            mergeHangReceipt.setAmount(amount);
            // Expected promotions are taken from the current selling data, not from the merged
            // receipts.
            mergeHangReceipt.setExpectPromotions(AppState.sellingManager.sellingData.expectPromotions);
            mergeHangReceipt.setSdkGuider(hangReceipts.get(0).getSdkGuider());
            mergeHangReceipt.setTaxFee(tax_fee);
            mergeHangReceipt.setServiceFee(service_fee);
            mergeHangReceipt.setCustomerRewardPoint(mergeCustomerRewardPoint);
            mergeHangReceipt.setFlag(receiptFirst.getFlag());

            // The first receipt's show name is written onto the first table of the table list
            // taken from that receipt.
            List<SdkRestaurantTable> mergeSdkRestaurantTables = mergeHangReceipt.getSdkRestaurantTables();
            if (ListUtil.isNotEmpty(mergeSdkRestaurantTables)) {
                SdkRestaurantTable mergeTable = mergeSdkRestaurantTables.get(0);
                mergeTable.setShowName(receiptFirst.getShowName());
            }

            mergeHangReceipt.setAppointmentUid(receiptFirst.getAppointmentUid());
            mergeHangReceipt.setDiscount(receiptFirst.getDiscount());
            mergeHangReceipt.setSaleGuiderList(receiptFirst.getSaleGuiderList());
            mergeHangReceipt.setPayFlag(receiptFirst.getPayFlag());
            mergeHangReceipt.setPaymentInfo(receiptFirst.getPaymentInfo());
            mergeHangReceipt.setSelfServiceOrderId(receiptFirst.getSelfServiceOrderId());
            mergeHangReceipt.setSelfOrderNo(receiptFirst.getSelfOrderNo());

            return mergeHangReceipt;
        } else {
            return null;
        }
    }

    /* 本地挂单转网络挂单 */
    public static SocketHangOrder toSocketHangOrder(HangReceipt hangReceipt, int versionType) {
        // Converts a stored receipt into the wire form for other devices. The customer discount is
        // the category's when the customer has a category with a non-zero uid, otherwise the
        // customer's own, and 100 with no customer. Each product becomes a SocketHangOrderItem
        // carrying its hangItemUid. Header fields, this device's push client id, the area and the
        // expected promotions follow.
        SdkCustomer customer = hangReceipt.getSdkCustomer();
        BigDecimal customerDiscount = new BigDecimal(100);
        if (customer != null) {
            SdkCustomerCategory sdkCustomerCategory = customer.getSdkCustomerCategory();
            if (sdkCustomerCategory == null || sdkCustomerCategory.getUid() == 0) {
                customerDiscount = customer.getDiscount();
            } else {
                customerDiscount = sdkCustomerCategory.getDiscount();
            }
        }
        List<SocketHangOrderItem> items = new ArrayList<SocketHangOrderItem>();
        long orderId = hangReceipt.getUid();
        List<Product> saleProducts = hangReceipt.getProducts();
        BigDecimal promoCartDiscount = BigDecimal.ZERO;
        List<BasketItem> expectPromotionItems = new ArrayList<>();
        for (Product product : saleProducts) {
            SdkProduct sdkProduct = product.getSdkProduct();
            AppLog.info("999000 dst = " + product.getManualDiscount());
            List<SdkProductAttribute4Hang> attrs4Hang = new ArrayList<>();

            if (product.getTags() != null && product.getTags().size() > 0) {
                for (SdkProductAttribute attr : product.getTags()) {
                    attrs4Hang.add(new SdkProductAttribute4Hang(attr));
                }
            }

            List<Long> guiderUids = new ArrayList<>();
            List<SdkGuider> pSdkGuiders = product.getSdkGuiders();
            if (ListUtil.isNotEmpty(pSdkGuiders)) {
                for (SdkGuider sdkGuider : pSdkGuiders) {
                    guiderUids.add(sdkGuider.getUid());
                }
            }

            // The receipt's own guider is added to each item unless the product already lists that
            // uid.
            SdkGuider saleGuiders = hangReceipt.getSdkGuider();
            if (saleGuiders != null && !guiderUids.contains(saleGuiders.getUid())) {
                guiderUids.add(saleGuiders.getUid());
            }

            boolean manualGift = product.isManualGift();

            // Manual discount type 1 is sent as a negative value, the reverse of what
            // socketOrderToReceipt and itemToProduct decode.
            SocketHangOrderItem padHangOrderItem = new SocketHangOrderItem(product.getManualDiacountType() == 0 ? product.getManualDiscount() : product.getManualDiscount().negate(),
                    customerDiscount,
                    product.getAmount(),
                    null,
                    orderId,
                    sdkProduct.getBuyPrice(),
                    sdkProduct.getIsCustomerDiscount(),
                    sdkProduct.getCustomerPrice(),
                    sdkProduct.getName(),
                    sdkProduct.getSellPrice(),
                    sdkProduct.getUid(),
                    product.getPromotionUid(),
                    product.getQty(),
                    AmountUtil.newUid(),
                    product.getRemarks(),
                    attrs4Hang,
                    0,
                    null,
                    guiderUids, manualGift);

            padHangOrderItem.setSpecifiedPrice(sdkProduct.getSellPrice());
            padHangOrderItem.setFlag(product.getFlag());
            padHangOrderItem.setServingtime(product.getServingTime());
            // The item uid carries the product's hangItemUid; itemToProduct reads it back as both
            // uid and hangItemUid.
            padHangOrderItem.setUid(product.getHangItemUid());
            padHangOrderItem.setTaxFee(product.getTaxFee());
            padHangOrderItem.setGroupUId(product.getGroupUid());
            padHangOrderItem.setGroupBatchUId(product.getGroupBatchUId());
            if (product.getTicketItemPackage() != null) {
                padHangOrderItem.setPackage(JsonUtil.getGson().toJson(product.getTicketItemPackage()));
            }

            padHangOrderItem.setPromotionalPrice(product.getDiscountedSellPrice());
            padHangOrderItem.setGiftParentProductUid(product.getGiftParentProductUid());

            items.add(padHangOrderItem);

            // Basket items are collected only when the receipt has no expected promotions of its
            // own, so that groups can be built from them below.
            if (ListUtil.isEmpty(hangReceipt.getExpectPromotions())) {
                BasketItem basketItem = DiscountCalculator.toBasketItem(product, customer);
                if (basketItem != null) {
                    expectPromotionItems.add(basketItem);
                }
            }
        }

        // promoCartDiscount stays zero, so the sent total equals the receipt amount.
        BigDecimal total = promoCartDiscount.add(hangReceipt.getAmount());
        Integer flag = hangReceipt.getFlag();
        // Only flag 5 is sent unchanged; every other flag is sent as 0. The receipt flag must not
        // be null here.
        Integer orderFlag = flag.intValue() != 5 ? Integer.valueOf(0) : flag;
        SocketHangOrder socketHangOrder = new SocketHangOrder(
                hangReceipt.getCashierUid(),
                hangReceipt.getDatetime(),
                hangReceipt.getDiscount(),
                null,
                items,
                0,
                null,
                null,
                total,
                null,
                0L,
                Ticket.PayMothor.PAYTYPE_CASH.getMethorName(),
                0,
                0,
                0,
                hangReceipt.getMarkNO(),
                orderId,
                customer,
                hangReceipt.getSdkRestaurantTables(),
                hangReceipt.getCnt(),
                hangReceipt.getSameId(),
                orderFlag,
                null);
        socketHangOrder.setRemark(hangReceipt.getRemark());
        // The client id from this device's push SDK and a fixed edition are sent in place of the
        // receipt's own values.
        socketHangOrder.setCID(PushManager.getInstance().getClientid(ManagerApp.getAppContext()));
        socketHangOrder.setEdition("android_phone");
        socketHangOrder.setTaxFee(hangReceipt.getTaxFee());
        socketHangOrder.setServiceFee(hangReceipt.getServiceFee());
        socketHangOrder.setWebOrderNo(hangReceipt.getWebOrderNo());
        socketHangOrder.setShowName(hangReceipt.getShowName());
        socketHangOrder.setPayFlag(hangReceipt.getPayFlag());
        socketHangOrder.setPaymentInfo(hangReceipt.getPaymentInfo());
        socketHangOrder.setSelfServiceOrderId(hangReceipt.getSelfServiceOrderId());
        socketHangOrder.setSelfServiceOrderNo(hangReceipt.getSelfOrderNo());

        // The area sent is a fresh object holding only the name and uid of the loaded area that
        // matches the first table. With no tables or no match, it has uid 0.
        List<SdkRestaurantTable> disposeTables = hangReceipt.getSdkRestaurantTables();
        if (disposeTables == null || disposeTables.size() == 0) {
            socketHangOrder.setSdkRestaurantArea(new SdkRestaurantArea(0L));
        } else {
            SdkRestaurantArea restaurantArea = new SdkRestaurantArea(0L);
            for (SdkRestaurantArea checkRestaurantArea : AppState.restaurantAreas) {
                if (checkRestaurantArea.getUid() == (disposeTables.get(0).getRestaurantAreaUid())) {
                    restaurantArea = checkRestaurantArea;
                    break;
                }
            }

            SdkRestaurantArea sdkRestaurantArea = new SdkRestaurantArea(0L);

            if (restaurantArea.getUid() != 0) {
                sdkRestaurantArea.setName(restaurantArea.getName());
                sdkRestaurantArea.setUid(restaurantArea.getUid());
            }
            socketHangOrder.setSdkRestaurantArea(sdkRestaurantArea);
        }

        // The receipt's own expected promotions win. Otherwise the groups that buildHangGroups
        // makes from the basket items are sent, and nothing is sent when neither exists.
        if (ListUtil.isNotEmpty(hangReceipt.getExpectPromotions())) {
            socketHangOrder.setExpectPromotions(hangReceipt.getExpectPromotions());
        } else if (expectPromotionItems.size() > 0) {
            socketHangOrder.setExpectPromotions(AppState.sellingManager.buildHangGroups(expectPromotionItems));
        }

        socketHangOrder.setSaleGuiderList(hangReceipt.getSaleGuiderList());

        return socketHangOrder;
    }

    /**
     * Copies the customer's point, pass-product and coupon choices from the selling state so they
     * are stored with the receipt.
     */
    private static CustomerPromotionInfo buildPromotionInfo(SellingData state) {
        CustomerPromotionInfo info = new CustomerPromotionInfo();
        info.setPayPoint(state.payPoint);
        info.setUsePointEx(state.usePointEx);
        info.setUsePassProductOption(state.usePassProductOption);
        info.setExpectedCustomerPassProductUids(state.expectedCustomerPassProductUids);
        info.setPromotionCoupons(state.promotionCoupons);
        return info;
    }

    /**
     * 本地挂单集合转网络挂单集合
     */
    private static Map<Long, List<SocketHangOrder>> toSocketOrderMap(Map<Long, List<HangReceipt>> hangReceiptsMap) {
        // Converts each sameId group with the table version type, so each group's orders are
        // sorted by time.
        Map<Long, List<SocketHangOrder>> padHangOrdersMap = new HashMap<>();

        for (Long sameId : hangReceiptsMap.keySet()) {
            padHangOrdersMap.put(sameId, toSocketHangOrders(hangReceiptsMap.get(sameId), HangJob.VERSIONTYPE_TABLE));
        }

        return padHangOrdersMap;
    }

    /*
     * 网络挂单转本地挂单
     */
    public static HangReceipt toHangReceipt(SocketHangOrder padHangOrder) {
        // Turns an order from the host into a receipt, using itemToProduct for the items. The
        // group rebuild follows socketOrderToReceipt but does not set promotion uids on products.
        // Tables take the order's area and default their number to their name. Tax fee, service
        // fee, web order number, show name and payment fields are copied. A new receipt is always
        // returned.
        boolean groupsExists = ListUtil.isNotEmpty(padHangOrder.getExpectPromotions());
        List<SocketHangOrderItem> socketHangOrderItems = padHangOrder.getItems();
        ArrayList<Product> saleProducts = new ArrayList<>();

        Map<Long, List<BasketItem>> batchGroupItems = new HashMap<>();
        for (SocketHangOrderItem socketHangOrderItem : socketHangOrderItems) {

            Product saleProduct = itemToProduct(socketHangOrderItem);
            saleProducts.add(saleProduct);

            // As in socketOrderToReceipt, the first packaged item turns rebuilding on for every
            // later item.
            if (!TextUtils.isEmpty(socketHangOrderItem.getPackage())) {
                groupsExists = false;
            }

            if (!groupsExists && socketHangOrderItem.getGroupUId() > 0 && TextUtils.isEmpty(socketHangOrderItem.getPackage())) {
                BasketItem basketItem = DiscountCalculator.toBasketItem(saleProduct, padHangOrder.getSdkCustomer());
                if (basketItem != null) {
                    long uid = socketHangOrderItem.getGroupUId();
                    if (batchGroupItems.containsKey(uid)) {
                        List<BasketItem> groupProductList = batchGroupItems.get(uid);
                        groupProductList.add(basketItem);
                    } else {
                        List<BasketItem> groupProductList = new ArrayList<>();
                        groupProductList.add(basketItem);
                        batchGroupItems.put(uid, groupProductList);
                    }
                }
            }
        }

        // Collected groups become ExpectedPromotions for promotion uids above 0 and replace the
        // order's own list, so the passed order is changed.
        if (batchGroupItems.size() > 0) {
            List<ExpectedPromotion> expectPromotions = new ArrayList<>();
            Set<Long> groupUidList = batchGroupItems.keySet();
            for (Long groupUid : groupUidList) {
                ExpectedPromotion expectPromotion = new ExpectedPromotion();
                long promotionUid = ComboGroupRepository.getInstance().findPromotionUid(groupUid);
                if (promotionUid > 0) {
                    expectPromotion.setPromotionUid(promotionUid);
                    expectPromotion.setItems(batchGroupItems.get(groupUid));
                    expectPromotions.add(expectPromotion);
                }
            }
            padHangOrder.setExpectPromotions(expectPromotions);
            groupsExists = true;
        }

        List<SdkRestaurantTable> sdkRestaurantTables = padHangOrder.getSdkRestaurantTables();
        SdkRestaurantArea sdkRestaurantArea = padHangOrder.getSdkRestaurantArea();

        if (sdkRestaurantArea != null && sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
            for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                sdkRestaurantTable.setRestaurantAreaName(sdkRestaurantArea.getName());
                sdkRestaurantTable.setRestaurantAreaUid(sdkRestaurantArea.getUid());
                sdkRestaurantTable.setAreaSeatingFeeName(sdkRestaurantArea.getSeatingFeeName());
                // A table without a number takes its name as its number.
                if (sdkRestaurantTable.getNumber() == null) {
                    sdkRestaurantTable.setNumber(sdkRestaurantTable.getName());
                }
            }
        }

        AppLog.info("YYYYYY socketHangOrder.getMarkNO() = " + padHangOrder.getMarkNO());

        HangReceipt hangReceipt = new HangReceipt(padHangOrder.getUid(),
                padHangOrder.getDatetime(),
                padHangOrder.getMarkNO(),
                saleProducts,
                padHangOrder.getSdkCustomer(),
                sdkRestaurantTables);

        SdkRestaurantArea restaurantArea_2 = padHangOrder.getSdkRestaurantArea();
        List<SdkRestaurantTable> sdkRestaurantTables_2 = padHangOrder.getSdkRestaurantTables();
        if (restaurantArea_2 != null && sdkRestaurantTables_2 != null && sdkRestaurantTables_2.size() > 0) {
            for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables_2) {
                sdkRestaurantTable.setRestaurantAreaUid(restaurantArea_2.getUid());
            }
        }

        hangReceipt.setSdkRestaurantTables(sdkRestaurantTables_2);

        // The people count is copied as sent; this path has no option to zero it.
        hangReceipt.setCnt(padHangOrder.getCount());
        hangReceipt.setAmount(padHangOrder.getNetAmount());
        hangReceipt.setSameId(padHangOrder.getSameId());
        hangReceipt.setFlag(padHangOrder.getFlag());
        hangReceipt.setServingTime(padHangOrder.getServingTime());
        hangReceipt.setCashierUid(padHangOrder.getCashierUid());

        hangReceipt.setRemark(padHangOrder.getRemark());
        hangReceipt.setCID(padHangOrder.getCID());
        hangReceipt.setEdition(padHangOrder.getEdition());
        hangReceipt.setTaxFee(padHangOrder.getTaxFee());
        hangReceipt.setServiceFee(padHangOrder.getServiceFee());
        hangReceipt.setWebOrderNo(padHangOrder.getWebOrderNo());
        hangReceipt.setShowName(padHangOrder.getShowName());
        hangReceipt.setPayFlag(padHangOrder.getPayFlag());
        hangReceipt.setPaymentInfo(padHangOrder.getPaymentInfo());

        // Promotions attach only when sent and kept, or when rebuilt. An order with packaged items
        // and no group rebuild ends up with none.
        if (groupsExists) {
            hangReceipt.setExpectPromotions(padHangOrder.getExpectPromotions());
        }

        hangReceipt.setDiscount(padHangOrder.getDiscount());
        List<SdkSaleGuider> saleGuiderList = padHangOrder.getSaleGuiderList();
        hangReceipt.setSaleGuiderList(saleGuiderList);

        if (ListUtil.isNotEmpty(saleGuiderList)) {
            long guiderUid = saleGuiderList.get(0).getGuiderUid();
            if (guiderUid != 0 && ListUtil.isNotEmpty(AppState.guiders)) {
                for (SdkGuider guider : AppState.guiders) {
                    if (guider.getUid() == guiderUid) {
                        hangReceipt.setSdkGuider(guider);
                        break;
                    }
                }
            }
        }

        hangReceipt.setOriginalOrderUid(padHangOrder.getOriginalOrderUid());
        hangReceipt.setSelfServiceOrderId(padHangOrder.getSelfServiceOrderId());
        hangReceipt.setSelfOrderNo(padHangOrder.getSelfServiceOrderNo());

        return hangReceipt;
    }

    /**
     * 网络挂单集合转本地挂单集合
     */
    private static Map<Long, List<HangReceipt>> toHangReceiptMap(Map<Long, List<SocketHangOrder>> padHangOrdersMap) {
        // A null map gives an empty one. Each sameId keeps its orders in the sent order after
        // conversion.
        Map<Long, List<HangReceipt>> hangReceiptsMap = new HashMap<>();
        if (padHangOrdersMap != null) {
            for (Long sameId : padHangOrdersMap.keySet()) {
                List<SocketHangOrder> padHangOrders = padHangOrdersMap.get(sameId);
                List<HangReceipt> hangReceipts = new LinkedList<HangReceipt>();
                for (SocketHangOrder padHangOrder : padHangOrders) {
                    HangReceipt hangReceipt = toHangReceipt(padHangOrder);
                    if (hangReceipt == null) {
                        AppLog.info("net2Local == null");
                        continue;
                    }
                    hangReceipts.add(hangReceipt);
                }
                hangReceiptsMap.put(sameId, hangReceipts);
            }
        }

        return hangReceiptsMap;
    }

    /**
     * 过滤出当前模式下有效的挂单，同一挂单只保留一个
     */
    public static List<HangReceipt> filterValidReceipts(List<HangReceipt> oldReceipts) {
        // Returns a new list and leaves the input list's contents as they are, but may change the
        // people count on kept receipts. Restaurant mode drops receipts without tables, or whose
        // first table's area is not loaded. Retail mode drops receipts that have tables.
        List<HangReceipt> hangReceipts = new LinkedList<>();

        if (oldReceipts == null || oldReceipts.size() == 0) {
            return hangReceipts;
        }

        int len = oldReceipts.size();

        AppLog.info("XXXXX oldReceipts.size = " + len);

        for (int i = 0; i < len; i++) {
            HangReceipt hangReceipt = oldReceipts.get(i);
            AppLog.info("XXXXXXXX hangReceipt.getSdkRestaurantTables() = " + hangReceipt.getSdkRestaurantTables());
            AppLog.info("XXXXXXXX hangReceipt.getExpectPromotions() = " + hangReceipt.getExpectPromotions());

            List<SdkRestaurantTable> hangSdkRestaurantTables = hangReceipt.getSdkRestaurantTables();
            if (ListUtil.isNotEmpty(AppState.restaurantAreas)) {//餐饮模式
                if (!ListUtil.isNotEmpty(hangSdkRestaurantTables)) {
                    continue;
                }

                long areaUid = hangReceipt.getSdkRestaurantTables().get(0).getRestaurantAreaUid();//此挂单第一个桌台

                int j;
                for (j = 0; j < AppState.restaurantAreas.size(); j++) {
                    if (AppState.restaurantAreas.get(j).getUid() == areaUid) {//挂单属于这个餐饮区域
                        break;
                    }
                }

                if (j == AppState.restaurantAreas.size()) {//挂单对应的餐饮区域不存在
                    continue;
                }

            } else {//零售模式
                if (ListUtil.isNotEmpty(hangSdkRestaurantTables)) {
                    continue;
                }
            }

            // The first receipt of each sameId (restaurant) or each markNO ignoring case (retail)
            // is kept. When the kept one has 0 people and a later duplicate has some, the kept one
            // takes that count. Example: sameId 5 seen with 0 people, then with 4, yields one
            // receipt with 4 people.
            if (hangReceipts.size() == 0) {
                AppLog.info("XXXXX hangReceipt.sameId = " + hangReceipt.getSameId());
                hangReceipts.add(hangReceipt);
            } else {
                int hangReceiptsLen = hangReceipts.size();
                int k;
                for (k = 0; k < hangReceiptsLen; k++) {
                    HangReceipt oldReceipt = hangReceipts.get(k);
                    if (ListUtil.isNotEmpty(AppState.restaurantAreas)) {//餐饮模式
                        if (oldReceipt.getSameId() == hangReceipt.getSameId()) {
                            if (oldReceipt.getCnt() == 0 && hangReceipt.getCnt() != 0) {
                                oldReceipt.setCnt(hangReceipt.getCnt());
                            }
                            break;
                        }
                    } else {//零售模式
                        if (oldReceipt.getMarkNO().equalsIgnoreCase(hangReceipt.getMarkNO())) {
                            if (oldReceipt.getCnt() == 0 && hangReceipt.getCnt() != 0) {
                                oldReceipt.setCnt(hangReceipt.getCnt());
                            }
                            break;
                        }
                    }
                }

                // k reaching the end means no kept receipt matched, so this one starts a new
                // entry.
                if (hangReceiptsLen == k) {
                    AppLog.info("YYYYY hangReceipt.sameId = " + hangReceipt.getSameId());
                    hangReceipts.add(hangReceipt);
                }
            }
        }

        return hangReceipts;
    }

    /**
     * 获取与此挂单属于同一挂单的hangReceipts
     */
    public static List<HangReceipt> getSameReceipts(HangReceipt hangReceipt) {
        // Restaurant mode returns the live group list from AppState.sameIdReceipts, or null for an
        // unknown sameId. Retail mode builds a new list of every receipt whose markNO matches
        // ignoring case, which includes the argument when it is in AppState.hangReceipts. In both
        // modes, a missing customer on the argument is filled from the first group member that has
        // one.
        List<HangReceipt> sameReceipts;
        AppLog.info("firstHangReceipt.getSameId = " + hangReceipt.getSameId());
        List<SdkRestaurantArea> restaurantAreas = AppState.restaurantAreas;
        if (restaurantAreas != null && restaurantAreas.size() > 0) {
            AppLog.info("AppState.sameIdReceipts = " + AppState.sameIdReceipts);
            sameReceipts = AppState.sameIdReceipts.get(hangReceipt.getSameId());
            if (ListUtil.isNotEmpty(sameReceipts) && hangReceipt.getSdkCustomer() == null) {//同一个挂单的Sdkcustomer不存在，则赋值
                for (HangReceipt otherReceipt : sameReceipts) {
                    if (otherReceipt.getSdkCustomer() != null) {
                        hangReceipt.setSdkCustomer(otherReceipt.getSdkCustomer());
                        break;
                    }
                }
            }

        } else {
            sameReceipts = new LinkedList<>();
            for (HangReceipt tmpHangReceipt : AppState.hangReceipts) {
                if (tmpHangReceipt.getMarkNO().equalsIgnoreCase(hangReceipt.getMarkNO())) {
                    sameReceipts.add(tmpHangReceipt);
                    if (hangReceipt.getSdkCustomer() == null && tmpHangReceipt.getSdkCustomer() != null) {
                        hangReceipt.setSdkCustomer(tmpHangReceipt.getSdkCustomer());
                    }

                }
            }
        }
        return sameReceipts;
    }

    /**
     * 转桌，需要完成桌台之间的转换、桌台挂单sameIds的更新、对应挂单的桌台更新
     */
    public static int exchangeTables(SdkRestaurantTable srcTable, SdkRestaurantTable tarTable) {
        // Moves a single-group table to an empty one. Returns 1 when the source is empty, 2 when
        // it is a merged table, 3 when it holds several groups, 4 when the target is not empty,
        // and 0 after moving. Every receipt under the source's sameIds gets the target as its only
        // table and a new markNO, and is saved and uploaded. The map entry and tile values then
        // move, the source is reset, and transfer tickets print.
        AppLog.info("DDDDDD exchangeTables");
        if (srcTable.getShowState() == 0) {
            return 1;
        }

        if (srcTable.getShowState() == 3) {
            return 2;
        }//合并桌不能转桌

        if (srcTable.getShowState() == 2) {
            return 3;
        }//拆分桌不能转桌

        if (tarTable.getShowState() != 0) {
            return 4;
        }//目标桌必须是空桌

        long srcTableUid = srcTable.getUid();

        // A single list object serves as the table list of every moved receipt.
        List<SdkRestaurantTable> disposeTables = new ArrayList<>();
        disposeTables.add(tarTable);

        // The source table must have an entry in AppState.tableSameIds; this same list is re-keyed
        // under the target uid below.
        List<Long> sameIds = AppState.tableSameIds.get(srcTableUid);
        // Receipts in every group on the source are moved; sameIds without a group are skipped.
        for (Long sameId : sameIds) {
            List<HangReceipt> receipts = AppState.sameIdReceipts.get(sameId);
            if (receipts != null) {
                for (HangReceipt hangReceipt : receipts) {

                    hangReceipt.setSdkRestaurantTables(disposeTables);
                    // markNO is rebuilt from the target table alone, for example "HallB3".
                    hangReceipt.setMarkNO(getTableNames(disposeTables));

                    hangDb.updateTableUids(hangReceipt);
                    HangOrderSync.uploadHangOrder(hangReceipt, "ManagerHangReceipt-exchangeTables");

                }
            }
        }

        // The sameId list object itself moves to the target key.
        AppState.tableSameIds.remove(Long.valueOf(srcTableUid));
        AppState.tableSameIds.put(tarTable.getUid(), sameIds);

        tarTable.setShowState(1);
        tarTable.setServiceState(srcTable.getServiceState());
        tarTable.setAmount(srcTable.getAmount());
        tarTable.setCnt(srcTable.getCnt());
        tarTable.setDatetime(srcTable.getDatetime());

        srcTable.setShowState(0);
        srcTable.setServiceState(0);
        srcTable.setAmount(BigDecimal.ZERO);
        srcTable.setCnt(0);
        srcTable.setDatetime("");

        // Runs after the map has been re-keyed, because collectTableProducts reads the groups
        // under the target table's uid.
        collectTableProducts(srcTable, tarTable);

        AppLog.info("DDDDDD exchangeTables success");
        return 0;
    }

    /**
     * Prints a refund or change ticket for one product without touching stored data. A copy of the
     * receipt without products gets a deep copy of the product and the given status.
     * printHangReceiptAll then prints status 4 or 5 with their negative kitchen codes and the
     * refund mark, and status 1 with code -1.
     */
    public static void refundProduct(HangReceipt hangReceipt, Product refundProduct, int orderState) {
        HangReceipt refundInfoHangReceipt = hangReceipt.deepCloneWithoutProducts();
        List<Product> refundProducts = new ArrayList<>();
        Product refundProduct_2 = refundProduct.deepCopy();
        refundProducts.add(refundProduct_2);
        refundInfoHangReceipt.setProducts(refundProducts);
        refundInfoHangReceipt.setStatus(orderState);

        printHangReceiptAll(refundInfoHangReceipt, false, false);
    }

    /**
     * 删除挂单，重新计算同一挂单下剩余挂单的优惠，并更新对应桌台的状态
     */
    public static void removeHangReceipt(HangReceipt hangReceipt, boolean isRestaurant, boolean refresh) {
        // The receipt's sameId must have a group in AppState.sameIdReceipts. A group of one is
        // handed whole to deleteReceipts, which also clears the table tiles.
        long sameId = hangReceipt.getSameId();
        List<HangReceipt> sameReceipts = AppState.sameIdReceipts.get(sameId);
        if (sameReceipts.size() == 1) {// 只有一个挂单，直接删除这个挂单即可
            deleteReceipts(sameReceipts);
            return;
        }
        // The leaving receipt's people count is written onto the receipt at index 1 of the group
        // and saved, so the guests stay with the group.
        if (sameReceipts.size() > 1 && hangReceipt.getCnt() != 0) {
            //需要把删除这个挂单的人数转到下一个挂单上
            HangReceipt tmpHangReceipt = sameReceipts.get(1);
            tmpHangReceipt.setCnt(hangReceipt.getCnt());
            hangDb.updateCnt(tmpHangReceipt);
            if (sameReceipts.size() > 2) {
                for (int i = 2; i < sameReceipts.size(); i++) {
                    tmpHangReceipt = sameReceipts.get(i);
                }
            }
        }
        // The row and its items are deleted directly; the receipt is then removed from the group
        // and the flat list by uid.
        hangDb.deleteByUid(hangReceipt);
        DbHelper.getDatabase().delete("hangOrderItem", "hangReceiptUid=?",
                new String[]{"" + hangReceipt.getUid()});
        List<HangReceipt> delReceipts = new ArrayList<>();
        for (HangReceipt del : sameReceipts) {
            if (del.getUid() == hangReceipt.getUid()) {
                delReceipts.add(del);
            }
        }
        sameReceipts.removeAll(delReceipts);
        AppState.hangReceipts.removeAll(delReceipts);
        AppState.sameIdReceipts.put(sameId, sameReceipts);

        List<SdkRestaurantTable> restaurantTables = hangReceipt.getSdkRestaurantTables();

        SdkRestaurantArea targetTableArea = null;
        for (SdkRestaurantArea restaurantArea : AppState.restaurantAreas) {
            if (restaurantArea.getUid() == restaurantTables.get(0).getRestaurantAreaUid()) {
                targetTableArea = restaurantArea;
                break;
            }
        }

        if (targetTableArea == null) {
            return;
        }

        List<Product> mergeProducts = new LinkedList<>();
        SdkCustomer mergeSdkCustomer = null;

        // Products of the remaining receipts are tagged with their receipt uid before the discount
        // run, because the priced result is split back by hangReceiptUid below.
        for (HangReceipt mergeReceipt : sameReceipts) {
            List<Product> products = mergeReceipt.getProducts();
            for (Product product : products) {
                product.setHangReceiptUid(mergeReceipt.getUid());
            }
            mergeProducts.addAll(products);
            if (mergeSdkCustomer == null && mergeReceipt.getSdkCustomer() != null) {
                mergeSdkCustomer = mergeReceipt.getSdkCustomer();
            }
        }

        // Restaurant orders use calculator instance 2 and others instance 1. The first customer
        // found in the group is used.
        DiscountCalculator discountProcessor = isRestaurant ? DiscountCalculator.getInstance(2) : DiscountCalculator.getInstance(1);
        PromotionResult promoResult = buildPromotionResult(discountProcessor.calculate(mergeProducts, mergeSdkCustomer, false), mergeProducts);

        AppLog.info("refreshPromotionResults amount = " + String.valueOf(promoResult.amount));

        // Each remaining receipt takes the priced products that carry its uid, with their summed
        // amount, and is saved together with its items. No tax or service fee is added to the
        // amounts here.
        for (HangReceipt disposeReceipt : sameReceipts) {
            long receiptUid = disposeReceipt.getUid();
            List<Product> disposeProducts = new ArrayList<>(10);

            BigDecimal receiptAmount = BigDecimal.ZERO;
            for (Product product : promoResult.products) {
                if (product.getHangReceiptUid() == receiptUid) {
                    disposeProducts.add(product);
                    receiptAmount = receiptAmount.add(product.getAmount());
                }
            }
            disposeReceipt.setProducts(disposeProducts);
            disposeReceipt.setAmount(receiptAmount);
            hangDb.updateReceipt(disposeReceipt);
            HangOrderItemDao.getInstance().updateProducts(disposeReceipt);
        }

        AppState.sameIdReceipts.put(hangReceipt.getSameId(), sameReceipts);

        // Without refresh, the tiles keep their old amounts; removeReceiptWithRefresh passes true.
        if (!refresh) {
            return;
        }

        for (SdkRestaurantTable updateTable : restaurantTables) {
            List<Long> sameIds = AppState.tableSameIds.get(updateTable.getUid());
            if (sameIds == null) {
                continue;//挂单的此桌台已被删除
            }

            List<SdkRestaurantTable> oldRestaurantTables = targetTableArea.getSdkRestaurantTables();
            // A table with only this group takes the new promotion total. A table with several
            // groups keeps its count, which stays on the group, and sums the amounts of all of its groups.
            if (sameIds.size() == 1) {
                for (SdkRestaurantTable oldRestaurantTable : oldRestaurantTables) {
                    if (oldRestaurantTable.getUid() == updateTable.getUid()) {
                        oldRestaurantTable.setAmount(promoResult.amount);
                    }
                }
            } else if (sameIds.size() > 1) {
                for (SdkRestaurantTable oldRestaurantTable : oldRestaurantTables) {
                    if (oldRestaurantTable.getUid() == updateTable.getUid()) {
                        BigDecimal tableTotal = BigDecimal.ZERO;
                        for (Long dstSameId : sameIds) {
                            List<HangReceipt> rests = AppState.sameIdReceipts.get(dstSameId);
                            for (HangReceipt rest : rests) {
                                tableTotal = tableTotal.add(rest.getAmount());
                            }
                        }
                        oldRestaurantTable.setAmount(tableTotal);
                    }
                }
            }

        }
    }

    /**
     * Role 0 stores the hang on this device through hangOrderLocal. Roles 1 and 3 send a
     * single-hang job built from the cart. Any other role does nothing.
     */
    public static void dispatchHangOrder(String tableFinalName, SellingData state, List<SdkRestaurantTable> tables,
                                         TableInputConfigVo tavleConfig) {
        int deviceRole = GlobalConfig.deviceRole;
        if (deviceRole == 0) {//总机
            hangOrderLocal(tableFinalName, state, tables, tavleConfig);
        } else if (deviceRole == 1 || deviceRole == 3) {
            AppLog.info("XXXXXXXX add hang host order 444");
            HangJobSender.send(buildHangTicket(HangJob.HANGACTION_SINGLE, tableFinalName, state, tables, tavleConfig, 0L));
        }
    }

    /**
     * Stores a new hang on this device, then prints and uploads it. With tables, the cart is bound
     * to them and a seat-fee product is added, with its amount added to the cart total. This is
     * skipped for a self-order config or when the cart already has a seat fee. Example: 3 people
     * at a seat fee of 2 add a product with quantity 3 and amount 6.
     */
    public static void hangOrderLocal(String hangNO, SellingData state, List<SdkRestaurantTable> tables,
                                      TableInputConfigVo config) {
        // The people count is written into the cart state even when no tables are given.
        state.peopleCount = config.getPeopleCnt();
        if (ListUtil.isNotEmpty(tables)) {
            state.tables = tables;
            // Because an existing seat-fee product blocks this step, repeating the call does not
            // add a second seat fee.
            if (!config.isSelfOrder() && findSeatFeeProduct(state.products) == null) {
                Product seatFeeProduct = buildSeatFeeProduct(tables.get(0), config.getPeopleCnt(), config.getSeatFee());
                if (seatFeeProduct != null) {
                    state.products.add(seatFeeProduct);
                    state.totalAmount = state.totalAmount.add(seatFeeProduct.getAmount());
                }
            }
        }

        // Receipt uid and sameId are both fresh, so this always starts a new group. A waiting
        // config gives flag 5 and status 10.
        HangReceipt hangReceipt = buildHangReceipt(AmountUtil.newUid(), AmountUtil.newUid(), state, hangNO, config.isWait(), null);
        hangHangReceipt(hangReceipt);
        // Kitchen printing follows config.isPrint. Table receipt and item printing are always
        // requested but remain subject to the checks inside printHangReceipt.
        printHangReceipt(hangReceipt, null, false, false, config.isPrint(), true, true);
        HangOrderSync.uploadHangOrder(hangReceipt, "ManagerHangReceipt-saveHangOrder");
        // Item upload is skipped for receipts created from a self-service order.
        if (hangReceipt.getSelfServiceOrderId() == 0) {
            OrderItemSync.uploadItems("" + hangReceipt.getSameId(), "" + hangReceipt.getUid(), 0, 100, hangReceipt.getProducts());
        }
    }

    /**
     * Builds the job sent to the host for a new, combined or split hang. The seat-fee step mirrors
     * hangOrderLocal and changes the passed state. Each cart product becomes an item and a basket
     * item. The order carries a fresh order uid and sameId, the login cashier, the current time,
     * flag 5 when waiting, the area and the promotion groups.
     */
    private static HangTicket buildHangTicket(int hangAction, String tableFinalName, SellingData state, List<SdkRestaurantTable> tables,
                                              TableInputConfigVo tavleConfig, long originOrderUid) {
        List<SocketHangOrderItem> items = new ArrayList<SocketHangOrderItem>();
        long orderId = AmountUtil.newUid();
        // The customer discount defaults to 100. It is the category's discount when the customer
        // has a category with a non-zero uid, otherwise the customer's own.
        BigDecimal customerDiscount = new BigDecimal(100);
        SdkCustomer customer = state.customer;
        if (customer != null) {
            SdkCustomerCategory sdkCustomerCategory = customer.getSdkCustomerCategory();
            if (sdkCustomerCategory == null || sdkCustomerCategory.getUid() == 0) {
                customerDiscount = state.customer.getDiscount();
            } else {
                customerDiscount = sdkCustomerCategory.getDiscount();
            }
        }

        if (!tavleConfig.isSelfOrder() && ListUtil.isNotEmpty(tables) && findSeatFeeProduct(state.products) == null) {
            Product tableFeeProduct = buildSeatFeeProduct(tables.get(0), tavleConfig.getPeopleCnt(), tavleConfig.getSeatFee());
            if (tableFeeProduct != null) {
                state.products.add(tableFeeProduct);
                state.totalAmount = state.totalAmount.add(tableFeeProduct.getAmount());
            }
        }

        List<BasketItem> basketItems = new ArrayList<>();
        for (Product product : state.products) {
            SdkProduct sdkProduct = product.getSdkProduct();
            AppLog.info("999000 dst = " + product.getManualDiscount());
            List<SdkProductAttribute4Hang> attrs4Hang = new ArrayList<>();

            if (product.getTags() != null && product.getTags().size() > 0) {
                for (SdkProductAttribute attr : product.getTags()) {
                    attrs4Hang.add(new SdkProductAttribute4Hang(attr));
                }
            }

            List<Long> guiderUids = new ArrayList<>();
            List<SdkGuider> pSdkGuiders = product.getSdkGuiders();
            if (ListUtil.isNotEmpty(pSdkGuiders)) {
                for (SdkGuider sdkGuider : pSdkGuiders) {
                    guiderUids.add(sdkGuider.getUid());
                }
            }

            // The cart's sale guider is added to every item unless the product already lists that
            // uid.
            SdkGuider saleGuider = state.saleGuider;
            if (saleGuider != null && !guiderUids.contains(saleGuider.getUid())) {
                guiderUids.add(state.saleGuider.getUid());
            }

            boolean manualGift = product.isManualGift();

            SocketHangOrderItem padHangOrderItem = new SocketHangOrderItem(product.getManualDiacountType() == 0 ? product.getManualDiscount() : product.getManualDiscount().negate(),
                    customerDiscount,
                    product.getAmount(),
                    null,
                    orderId,
                    sdkProduct.getBuyPrice(),
                    sdkProduct.getIsCustomerDiscount(),
                    sdkProduct.getCustomerPrice(),
                    sdkProduct.getName(),
                    sdkProduct.getSellPrice(),
                    sdkProduct.getUid(),
                    product.getPromotionUid(),
                    product.getQty(),
                    AmountUtil.newUid(),
                    product.getRemarks(),
                    attrs4Hang,
                    0,
                    null,
                    guiderUids, manualGift);

            padHangOrderItem.setSpecifiedPrice(sdkProduct.getSellPrice());
            padHangOrderItem.setTaxFee(product.getTaxFee());
            padHangOrderItem.setGroupUId(product.getGroupUid());
            padHangOrderItem.setGroupBatchUId(product.getGroupBatchUId());
            if (product.getTicketItemPackage() != null) {
                padHangOrderItem.setPackage(JsonUtil.getGson().toJson(product.getTicketItemPackage()));
            }

            padHangOrderItem.setPromotionalPrice(product.getDiscountedSellPrice());
            items.add(padHangOrderItem);

            BasketItem basketItem = DiscountCalculator.toBasketItem(product, state.customer);
            if (basketItem != null) {
                basketItems.add(basketItem);
            }
        }

        SocketHangOrder socketHangOrder = new SocketHangOrder(
                AppState.cashierData.getLoginCashier().getUid(),
                DateUtil.getDateTimeStr(),
                state.discount,
                null,
                items,
                0,
                null,
                null,
                state.totalAmount,
                null,
                0L,
                Ticket.PayMothor.PAYTYPE_CASH.getMethorName(),
                0,
                0,
                0,
                tableFinalName,
                orderId,
                state.customer,
                tables,
                tavleConfig.getPeopleCnt(),
                AmountUtil.newUid(),
                tavleConfig.isWait() ? 5 : 0,
                null);

        socketHangOrder.setRemark(state.remark);
        socketHangOrder.setCID(PushManager.getInstance().getClientid(ManagerApp.getAppContext()));
        socketHangOrder.setEdition("android_phone");
        DiscountResult discountResult = state.discountResult;
        // Tax and service fee are sent only when the cart has a discount result.
        if (discountResult != null) {
            socketHangOrder.setTaxFee(discountResult.getTaxFee());
            socketHangOrder.setServiceFee(state.discountResult.getServiceFee());
        }
        socketHangOrder.setShowName(state.showName);
        SdkGuider saleGuider = state.saleGuider;
        // A sale guider list is sent only for a guider with a non-zero uid.
        if (saleGuider != null && saleGuider.getUid() != 0) {
            socketHangOrder.setSaleGuiderList(SaleGuiderConverter.toSaleGuiders(state.saleGuider));
        }

        // The area sent carries only the name and uid of the loaded area that matches the first
        // table. It has uid 0 when none matches or there are no tables.
        if (tables != null && tables.size() != 0) {
            SdkRestaurantArea restaurantArea = null;
            for (SdkRestaurantArea checkRestaurantArea : AppState.restaurantAreas) {
                if (checkRestaurantArea.getUid() == (tables.get(0).getRestaurantAreaUid())) {
                    restaurantArea = checkRestaurantArea;
                    break;
                }
            }

            SdkRestaurantArea sdkRestaurantArea = new SdkRestaurantArea(0L);

            if (restaurantArea != null && restaurantArea.getUid() != 0) {
                sdkRestaurantArea.setName(restaurantArea.getName());
                sdkRestaurantArea.setUid(restaurantArea.getUid());
            }
            socketHangOrder.setSdkRestaurantArea(sdkRestaurantArea);
        } else {
            socketHangOrder.setSdkRestaurantArea(new SdkRestaurantArea(0L));
        }

        // Groups built from the cart's basket items are sent whenever any product converted to a
        // basket item.
        if (basketItems.size() > 0) {
            socketHangOrder.setExpectPromotions(AppState.sellingManager.buildHangGroups(basketItems));
        }

        // Type 0 with the given action. The original order uid is non-zero only when a caller such
        // as splitHangTicket passes one.
        HangTicket hangTicket = new HangTicket();
        hangTicket.setAccount(AppState.sdkUser.getAccount());
        hangTicket.setType(0);
        hangTicket.setHangAction(hangAction);
        hangTicket.setMarkNO(tableFinalName);
        socketHangOrder.setOriginalOrderUid(originOrderUid);

        hangTicket.setSdkSocketOrder(socketHangOrder);
        return hangTicket;
    }

    /**
     * An empty number falls back to the joined table names; the config has printing on.
     */
    public static void hangTablesWithNames(String hangNO, SellingData state, int peopleCnt, List<SdkRestaurantTable> tables) {
        if (TextUtils.isEmpty(hangNO)) {
            hangNO = getTableNames(tables);
        }

        TableInputConfigVo tableInputConfigVo = new TableInputConfigVo.Builder().peopleCnt(peopleCnt).print(true).build();
        dispatchHangOrder(hangNO, state, tables, tableInputConfigVo);
    }

    /**
     * Stores the cart as a new local hang without printing or uploading. Every cart product gets a
     * new hangItemUid, even one it already had, and the cart's own Product objects become the
     * receipt's products. state.discountResult must be set, because tax, service fee and reward
     * points are read from it.
     */
    public static void createHangReceipt(String hangNO, SellingData state, int peopleCnt, List<SdkRestaurantTable> tables) {
        List<Product> products = state.products;
        SdkCustomer customer = state.customer;
        List<Product> saleProducts = new ArrayList<>();
        long receiptUid = AmountUtil.newUid();
        for (Product product : products) {
            product.setHangItemUid(AmountUtil.newUid());
            product.setHangReceiptUid(receiptUid);
            saleProducts.add(product);
        }

        String datetime = DateUtil.getDateTimeStr();
        HangReceipt hangReceipt = new HangReceipt(receiptUid, datetime, hangNO, saleProducts, customer, tables);
        hangReceipt.setAmount(state.totalAmount);
        hangReceipt.setCnt(peopleCnt);
        hangReceipt.setSameId(AmountUtil.newUid());
        hangReceipt.setSdkRestaurantTables(tables);
        hangReceipt.setCashierUid(AppState.cashierData.getLoginCashier().getUid());
        hangReceipt.setRemark(state.remark);
        hangReceipt.setSdkGuider(state.saleGuider);
        hangReceipt.setTaxFee(state.discountResult.getTaxFee());
        hangReceipt.setServiceFee(state.discountResult.getServiceFee());
        hangReceipt.setCustomerRewardPoint(state.discountResult.getCustomerRewardPoint());
        hangReceipt.setShowName(state.showName);
        hangReceipt.setFlag(0);
        hangReceipt.setDiscount(state.discount);
        hangReceipt.setExpectedRule(state.expectedRule);
        SdkGuider saleGuider = state.saleGuider;
        if (saleGuider != null && saleGuider.getUid() != 0) {
            hangReceipt.setSaleGuiderList(SaleGuiderConverter.toSaleGuiders(state.saleGuider));
        }
        // hangHangReceipt assigns the show name, writes the row and updates the in-memory maps and
        // tiles.
        hangHangReceipt(hangReceipt);
    }

    /**
     * Registers a newly built receipt in this order: show name, appointment link, database row,
     * then (in restaurant mode) a new group and the table tiles, and finally the flat list and the
     * payment record. The receipt must carry a new sameId, because the group list for that sameId
     * is replaced, not extended.
     */
    public static void hangHangReceipt(HangReceipt hangReceipt) {
        AppLogger.get().info("ManagerHangReceipt hangHangReceipt markNO = " + hangReceipt.getMarkNO());
        // assignShowName must run before the sameId is added to the table map, because it numbers
        // the new group after the existing ones.
        assignShowName(hangReceipt);
        Appointment appointment = AppState.sellingManager.sellingData.appointment;
        if (appointment != null) {
            hangReceipt.setAppointmentUid(appointment.getUid());
        }
        hangDb.insertReceipt(hangReceipt);

        List<SdkRestaurantTable> disposeTables = hangReceipt.getSdkRestaurantTables();
        int disposeCnt = hangReceipt.getCnt();
        String disposeDatetime = hangReceipt.getDatetime();
        long sameId = hangReceipt.getSameId();

        if (ListUtil.isNotEmpty(AppState.restaurantAreas)) {//餐饮模式
            List<HangReceipt> receipts = new ArrayList<>();
            receipts.add(hangReceipt);
            AppState.sameIdReceipts.put(sameId, receipts);

            if (ListUtil.isNotEmpty(disposeTables)) {
                SdkRestaurantTable firstTable = disposeTables.get(0);
                // A first table without groups gets a new sameId list. Otherwise the sameId is
                // appended to that table's existing list.
                List<Long> sameIds = AppState.tableSameIds.get(firstTable.getUid());
                if (sameIds == null) {
                    List<Long> newSameIds = new ArrayList<>();
                    newSameIds.add(sameId);
                    // Every table of the order is mapped to the same list object, so a later
                    // change through one table's uid is seen by all of them.
                    for (SdkRestaurantTable table : disposeTables) {
                        AppState.tableSameIds.put(table.getUid(), newSameIds);
                    }
                } else {
                    sameIds.add(sameId);
                }

                SdkRestaurantArea targetTableArea = null;
                for (SdkRestaurantArea restaurantArea : AppState.restaurantAreas) {
                    if (restaurantArea.getUid() == firstTable.getRestaurantAreaUid()) {
                        targetTableArea = restaurantArea;
                        break;
                    }
                }

                // When the area is not loaded, the method returns here, so the receipt is neither
                // appended to AppState.hangReceipts nor recorded.
                if (targetTableArea == null) {
                    return;
                }

                List<SdkRestaurantTable> areaTables = targetTableArea.getSdkRestaurantTables();

                // Tile transitions match those in applySocketHangOrder: empty goes to 1, 1 goes to
                // 2, and 2 stays at 2 while counts and amounts add up. Each touched tile gets a
                // fresh uid as its sameId.
                if (disposeTables.size() == 1) {
                    for (SdkRestaurantTable areaTable : areaTables) {
                        if (areaTable.getUid() == firstTable.getUid()) {
                            if (areaTable.getShowState() == 0) {
                                areaTable.setShowState(1);
                                areaTable.setCnt(disposeCnt);
                                areaTable.setAmount(hangReceipt.getAmount());
                                areaTable.setDatetime(disposeDatetime);
                                areaTable.setSameId(AmountUtil.newUid());
                                areaTable.setShowName(hangReceipt.getShowName());
                            } else if (areaTable.getShowState() == 1) {
                                areaTable.setShowState(2);
                                areaTable.setCnt(disposeCnt + areaTable.getCnt());
                                areaTable.setAmount(hangReceipt.getAmount().add(areaTable.getAmount()));
                                areaTable.setDatetime(disposeDatetime);
                                areaTable.setSameId(AmountUtil.newUid());
                            } else if (areaTable.getShowState() == 2) {
                                areaTable.setCnt(disposeCnt + areaTable.getCnt());
                                areaTable.setAmount(hangReceipt.getAmount().add(areaTable.getAmount()));
                                areaTable.setDatetime(disposeDatetime);
                                areaTable.setSameId(AmountUtil.newUid());
                            }

                            areaTable.setServiceState(2);
                            break;
                        }
                    }
                } else {
                    // For several tables, each tile becomes a merged tile (state 3) holding the
                    // receipt amount, and the first table is the host.
                    for (SdkRestaurantTable newTable : disposeTables) {
                        for (SdkRestaurantTable areaTable : areaTables) {
                            if (areaTable.getUid() == newTable.getUid()) {
                                areaTable.setShowState(3);
                                areaTable.setCnt(areaTable.getCnt() + disposeCnt);
                                areaTable.setAmount(hangReceipt.getAmount());
                                areaTable.setDatetime(disposeDatetime);
                                boolean isHost = (firstTable.getUid() == areaTable.getUid());
                                areaTable.setIsHost(isHost);
                                areaTable.setCombineMsg(isHost ? "" : firstTable.getName());
                                areaTable.setServiceState(2);
                                break;
                            }
                        }
                    }
                }
            }
        }

        AppState.hangReceipts.add(hangReceipt);
        // The payment record runs for every receipt that reaches this point, in both modes.
        PaymentRecordHelper.recordHang(hangReceipt);
    }

    /**
     * Sends the current cart to the host as ticket type 2 under sellingManager.sellerCode. Items
     * carry discount, guiders, tax fee and gift parent, but no group or package data. The order
     * has sameId 0. state.discountResult must be set for the tax and service fee.
     */
    public static void appendCurrentHang(int peopleCnt) {
        AppLog.info("XXXXXXXX add hang host order 222");
        SellingManager sellingManager = AppState.sellingManager;
        SellingData state = sellingManager.sellingData;
        String tableFinalName = sellingManager.sellerCode;
        List<Product> saleProducts = state.products;
        SdkCustomer customer = state.customer;
        List<SdkRestaurantTable> disposeTables = state.tables;
        List<SocketHangOrderItem> items = new ArrayList<SocketHangOrderItem>();
        long orderId = AmountUtil.newUid();
        BigDecimal customerDiscount = new BigDecimal(100);
        DateUtil.getDateTimeStr();
        if (customer != null) {
            SdkCustomerCategory sdkCustomerCategory = customer.getSdkCustomerCategory();
            if (sdkCustomerCategory == null || sdkCustomerCategory.getUid() == 0) {
                customerDiscount = customer.getDiscount();
            } else {
                customerDiscount = sdkCustomerCategory.getDiscount();
            }
        }
        for (Product product : saleProducts) {
            SdkProduct sdkProduct = product.getSdkProduct();
            AppLog.info("999111 dst = " + product.getManualDiscount());
            List<SdkProductAttribute4Hang> attrs4Hang = new ArrayList<>();

            if (product.getTags() != null && product.getTags().size() > 0) {
                for (SdkProductAttribute attr : product.getTags()) {
                    attrs4Hang.add(new SdkProductAttribute4Hang(attr));
                }
            }

            List<Long> guiderUids = new ArrayList<>();
            List<SdkGuider> sdkGuiders = product.getSdkGuiders();
            if (ListUtil.isNotEmpty(sdkGuiders)) {
                for (SdkGuider sdkGuider : sdkGuiders) {
                    guiderUids.add(sdkGuider.getUid());
                }
            }

            SdkGuider saleGuider = state.saleGuider;
            if (saleGuider != null && !guiderUids.contains(saleGuider.getUid())) {
                guiderUids.add(state.saleGuider.getUid());
            }

            boolean manualGift = product.isManualGift();

            SocketHangOrderItem padHangOrderItem = new SocketHangOrderItem(product.getManualDiacountType() == 0 ? product.getManualDiscount() : product.getManualDiscount().negate(),
                    customerDiscount,
                    product.getAmount(),
                    null,
                    orderId,
                    sdkProduct.getBuyPrice(),
                    sdkProduct.getIsCustomerDiscount(),
                    sdkProduct.getCustomerPrice(),
                    sdkProduct.getName(),
                    sdkProduct.getSellPrice(),
                    sdkProduct.getUid(),
                    product.getPromotionUid(),
                    product.getQty(),
                    AmountUtil.newUid(),
                    product.getRemarks(),
                    attrs4Hang,
                    0,
                    null,
                    guiderUids, manualGift);

            padHangOrderItem.setSpecifiedPrice(sdkProduct.getSellPrice());
            padHangOrderItem.setTaxFee(product.getTaxFee());
            padHangOrderItem.setGiftParentProductUid(product.getGiftParentProductUid());
            items.add(padHangOrderItem);
        }

        // Only flag 5 of the loaded hang is kept; any other value, or no loaded hang, sends 0.
        Integer flag = 0;
        HangReceipt mark = AppState.sellingManager.hangReceipt;
        if (mark != null) {
            flag = mark.getFlag();
            if (flag.intValue() != 5) {
                flag = 0;
            }
        }
        SocketHangOrder socketHangOrder = new SocketHangOrder(
                AppState.cashierData.getLoginCashier().getUid(),
                DateUtil.getDateTimeStr(),
                state.discount,
                null,
                items,
                0,
                null,
                null,
                state.totalAmount,
                null,
                0L,
                Ticket.PayMothor.PAYTYPE_CASH.getMethorName(),
                0,
                0,
                0,
                tableFinalName,
                AmountUtil.newUid(),
                customer,
                disposeTables,
                peopleCnt,
                0L,
                flag,
                null);
        socketHangOrder.setRemark(state.remark);
        socketHangOrder.setCID(PushManager.getInstance().getClientid(ManagerApp.getAppContext()));
        socketHangOrder.setEdition("android_phone");
        socketHangOrder.setTaxFee(state.discountResult.getTaxFee());
        socketHangOrder.setServiceFee(state.discountResult.getServiceFee());

        if (disposeTables != null && disposeTables.size() != 0) {
            SdkRestaurantArea restaurantArea = new SdkRestaurantArea(0L);
            for (SdkRestaurantArea checkRestaurantArea : AppState.restaurantAreas) {
                if (checkRestaurantArea.getUid() == (disposeTables.get(0).getRestaurantAreaUid())) {
                    restaurantArea = checkRestaurantArea;
                    break;
                }
            }

            SdkRestaurantArea sdkRestaurantArea = new SdkRestaurantArea(0L);
            if (restaurantArea.getUid() != 0) {
                sdkRestaurantArea.setName(restaurantArea.getName());
                sdkRestaurantArea.setUid(restaurantArea.getUid());
            }
            socketHangOrder.setSdkRestaurantArea(sdkRestaurantArea);
        } else {
            socketHangOrder.setSdkRestaurantArea(new SdkRestaurantArea(0L));
        }

        HangTicket hangTicket = new HangTicket();
        hangTicket.setAccount(AppState.sdkUser.getAccount());
        // Type 2 here versus type 0 in buildHangTicket; no hang action is set.
        hangTicket.setType(2);
        hangTicket.setMarkNO(tableFinalName);
        hangTicket.setSdkSocketOrder(socketHangOrder);
        HangJobSender.send(hangTicket);
    }

    /**
     * Sends the cart to the host as ticket type 2 attached to markReceipt's hang. markNO, tables,
     * people count and sameId come from the target; everything else comes from the cart. A null
     * target returns at once. Unlike appendCurrentHang, each item also carries group, package and
     * promotional price data.
     */
    public static void appendHostHang(HangReceipt markReceipt, SellingData state) {

        AppLog.info("XXXXXXXX add hang host order");
        if (markReceipt == null) {
            return;
        }
        AppLogger.get().debug("追加主机挂单：" + markReceipt.toString());

        List<SocketHangOrderItem> items = new ArrayList<SocketHangOrderItem>();

        long orderId = AmountUtil.newUid();
        BigDecimal customerDiscount = new BigDecimal(100);
        DateUtil.getDateTimeStr();
        SdkCustomer customer = state.customer;
        if (customer != null) {
            SdkCustomerCategory sdkCustomerCategory = customer.getSdkCustomerCategory();
            if (sdkCustomerCategory == null || sdkCustomerCategory.getUid() == 0) {
                customerDiscount = state.customer.getDiscount();
            } else {
                customerDiscount = sdkCustomerCategory.getDiscount();
            }
        }

        for (Product product : state.products) {
            SdkProduct sdkProduct = product.getSdkProduct();
            AppLog.info("999111 dst = " + product.getManualDiscount());
            List<SdkProductAttribute4Hang> attrs4Hang = new ArrayList<>();

            if (product.getTags() != null && product.getTags().size() > 0) {
                for (SdkProductAttribute attr : product.getTags()) {
                    attrs4Hang.add(new SdkProductAttribute4Hang(attr));
                }
            }

            List<Long> guiderUids = new ArrayList<>();
            List<SdkGuider> sdkGuiders = product.getSdkGuiders();
            if (ListUtil.isNotEmpty(sdkGuiders)) {
                for (SdkGuider sdkGuider : sdkGuiders) {
                    guiderUids.add(sdkGuider.getUid());
                }
            }

            SdkGuider saleGuider = state.saleGuider;
            if (saleGuider != null && (sdkGuiders == null || !sdkGuiders.contains(saleGuider))) {
                guiderUids.add(state.saleGuider.getUid());
            }

            boolean manualGift = product.isManualGift();

            SocketHangOrderItem hangOrderItem = new SocketHangOrderItem(product.getManualDiacountType() == 0 ? product.getManualDiscount() : product.getManualDiscount().negate(),
                    customerDiscount,
                    product.getAmount(),
                    null,
                    orderId,
                    sdkProduct.getBuyPrice(),
                    sdkProduct.getIsCustomerDiscount(),
                    sdkProduct.getCustomerPrice(),
                    sdkProduct.getName(),
                    sdkProduct.getSellPrice(),
                    sdkProduct.getUid(),
                    product.getPromotionUid(),
                    product.getQty(),
                    AmountUtil.newUid(),
                    product.getRemarks(),
                    attrs4Hang,
                    0,
                    null,
                    guiderUids, manualGift);

            hangOrderItem.setSpecifiedPrice(sdkProduct.getSellPrice());
            hangOrderItem.setTaxFee(product.getTaxFee());
            hangOrderItem.setGroupUId(product.getGroupUid());
            hangOrderItem.setGroupBatchUId(product.getGroupBatchUId());
            if (product.getTicketItemPackage() != null) {
                hangOrderItem.setPackage(JsonUtil.getGson().toJson(product.getTicketItemPackage()));
            }

            hangOrderItem.setPromotionalPrice(product.getDiscountedSellPrice());

            items.add(hangOrderItem);
        }

        String tableFinalName = markReceipt.getMarkNO();

        Integer flag = markReceipt.getFlag();
        // A null flag stays null and flag 5 stays 5; any other flag is sent as 0.
        Integer currFlag = flag != null && flag.intValue() != 5 ? Integer.valueOf(0) : flag;
        SocketHangOrder socketHangOrder = new SocketHangOrder(
                AppState.cashierData.getLoginCashier().getUid(),
                DateUtil.getDateTimeStr(),
                state.discount,
                null,
                items,
                0,
                null,
                null,
                state.totalAmount,
                null,
                0L,
                Ticket.PayMothor.PAYTYPE_CASH.getMethorName(),
                0,
                0,
                0,
                tableFinalName,
                orderId,
                state.customer,
                markReceipt.getSdkRestaurantTables(),
                markReceipt.getCnt(),
                markReceipt.getSameId(),
                currFlag,
                null);

        socketHangOrder.setRemark(state.remark);
        socketHangOrder.setCID(PushManager.getInstance().getClientid(ManagerApp.getAppContext()));
        socketHangOrder.setEdition("android_phone");
        DiscountResult discountResult = state.discountResult;
        // Tax and service fee are set only when the cart has a discount result.
        if (discountResult != null) {
            socketHangOrder.setTaxFee(discountResult.getTaxFee());
            socketHangOrder.setServiceFee(state.discountResult.getServiceFee());
        }

        List<SdkRestaurantTable> sdkRestaurantTables = markReceipt.getSdkRestaurantTables();
        if (sdkRestaurantTables != null && sdkRestaurantTables.size() != 0) {
            SdkRestaurantArea restaurantArea = new SdkRestaurantArea(0L);
            for (SdkRestaurantArea checkRestaurantArea : AppState.restaurantAreas) {
                if (checkRestaurantArea.getUid() == (sdkRestaurantTables.get(0).getRestaurantAreaUid())) {
                    restaurantArea = checkRestaurantArea;
                    break;
                }
            }

            SdkRestaurantArea sdkRestaurantArea = new SdkRestaurantArea(0L);
            if (restaurantArea.getUid() != 0) {
                sdkRestaurantArea.setName(restaurantArea.getName());
                sdkRestaurantArea.setUid(restaurantArea.getUid());
            }
            socketHangOrder.setSdkRestaurantArea(sdkRestaurantArea);
        } else {
            socketHangOrder.setSdkRestaurantArea(new SdkRestaurantArea(0L));
        }

        SdkGuider saleGuider = state.saleGuider;
        if (saleGuider != null && saleGuider.getUid() != 0) {
            socketHangOrder.setSaleGuiderList(SaleGuiderConverter.toSaleGuiders(state.saleGuider));
        }

        HangTicket hangTicket = new HangTicket();
        hangTicket.setAccount(AppState.sdkUser.getAccount());
        hangTicket.setType(2);
        hangTicket.setMarkNO(tableFinalName);
        hangTicket.setSdkSocketOrder(socketHangOrder);
        HangJobSender.send(hangTicket);
    }

    /**
     * Adds the cart to the current hang with no extra guests.
     */
    public static void appendCurrentHang() {
        appendCurrentHang(0);
    }

    /**
     * Count and amount of the hung orders not paid yet (pay flag 0), for the handover receipt.
     */
    public static BigDecimal[] getUnpaidCountAndAmount() {
        // Counts individual receipts in AppState.hangReceipts, not groups, and returns the count
        // followed by the amount. Example: pay flags 0, 0 and 1 with amounts 10, 5 and 7 give {2,
        // 15}.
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

    /**
     * True as soon as any receipt in any group on the table has a non-zero pay flag; a table
     * without groups gives false. Each listed sameId is expected to have a group in
     * AppState.sameIdReceipts.
     */
    public static boolean hasPaidReceipt(SdkRestaurantTable restaurantTable) {
        List<Long> sameIds = AppState.tableSameIds.get(restaurantTable.getUid());
        if (sameIds != null && sameIds.size() > 0) {
            for (Long dispSameId : sameIds) {
                List<HangReceipt> dispReceipts = AppState.sameIdReceipts.get(dispSameId);
                for (HangReceipt dispReceipt : dispReceipts) {
                    AppLogger.get().info("判断挂单支付状态：tableUid=", restaurantTable.getUid(), ", 挂单Uid=",
                            dispReceipt.getUid(), ", 支付状态=", dispReceipt.getPayFlag());
                    if (dispReceipt.getPayFlag() != 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Queues a TicketReceipt2 for a hang. Nothing prints on device role 0 for restaurant orders
     * when slave printing is not allowed, nor when the kitchen print mode is 0 or 5.
     */
    public static void sendReceiptToPrinter(HangReceipt saleReceipt, List<SdkTicketPayment> sdkTicketPayments, boolean isRestaturantOrder) {
        if (GlobalConfig.deviceRole == 0 && !GlobalConfig.slavePrintAllowed && isRestaturantOrder) {
            return;
        }

        int printMode = EventBusHolder.kitchenPrintMode;
        if (printMode == 0 || printMode == 5) {
            return;
        }

        Ticket ticketForPrint = HangReceiptManager.buildTicket(saleReceipt);
        // Non-null payments are appended to the list that buildTicket may already hold from the
        // receipt's payment info; the list is created when absent.
        if (sdkTicketPayments != null) {
            if (ticketForPrint.getSdkTicketpayments() == null) {
                ticketForPrint.setSdkTicketpayments(new ArrayList<SdkTicketPayment>(sdkTicketPayments.size()));
            }
            ticketForPrint.getSdkTicketpayments().addAll(sdkTicketPayments);
        }

        SdkTicket printTicket = ticketForPrint.getSdkTicket();
        if (!TextUtils.isEmpty(saleReceipt.getWebOrderNo())) {
            printTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType());
        }

        List<Product> saleProducts = saleReceipt.getProducts();
        TicketReceipt2 kitchenTicketJob = new TicketReceipt2(ticketForPrint, saleProducts);
        EventBusHolder.printQueue.addJob(kitchenTicketJob);
    }

    /**
     * Builds and queues a kitchen order. index serves both as the queue target and as the printer
     * uid used to look up material display.
     */
    public static void printKitchenOrder(Ticket ticket, List<Product> productsForPrint, List<SdkTicketItem> sdkTicketItems, long index,
                                         int orderState, String cid, String edition) {
        buildKitchenOrder(ticket, productsForPrint, sdkTicketItems, index, orderState, cid, edition, true);
    }

    /**
     * Returns a JSON array of HangPaymentInfo built from the pending order's payments, or null
     * when there are none.
     */
    public static String paymentsToJson(PendingOrderExtend orderExtend) {
        if (ListUtil.isNotEmpty(orderExtend.getPayments())) {
            List<HangPaymentInfo> payments = new ArrayList<>();
            for (PendingOrderPayment dto : orderExtend.getPayments()) {
                payments.add(toHangPayment(dto));
            }

            return JsonUtil.getGson().toJson(payments);
        }

        return null;
    }

    @NonNull
    private static HangPaymentInfo toHangPayment(PendingOrderPayment dto) {
        HangPaymentInfo hangPayment = new HangPaymentInfo();
        hangPayment.setHangOrderUid(dto.getPendingOrderUid());
        hangPayment.setLocalOrderNo(dto.getLocalOrderNo());
        hangPayment.setPayAmount(dto.getAmount());
        hangPayment.setPayMethodCode(dto.getPayMethodCode());
        hangPayment.setPayMethod(dto.getPayMethod());
        hangPayment.setExternalOrderNo(dto.getExtenalOrderNo());
        hangPayment.setSelfServiceOrderId(dto.getSelfServiceOrderId());
        return hangPayment;
    }

    /**
     * Builds a KitchenOrder from a ticket and queues it when needPrint is set. Products are used
     * when present; ticket items are used only when the product list is null or empty. Quantities,
     * order uid and order state depend on orderState, and the customer line and table name are
     * formatted for the kitchen.
     */
    public static KitchenOrder buildKitchenOrder(Ticket ticket, List<Product> productsForPrint, List<SdkTicketItem> sdkTicketItems,
                                                 long index, int orderState, String cid, String edition,
                                                 boolean needPrint) {
        SdkTicket sdkTicket = ticket.getSdkTicket();

        List<SdkKitchenProductItem> kitchenProductItems = new Stack<SdkKitchenProductItem>();

        AppLog.info("products = " + productsForPrint);
        AppLog.info("ticketItems = " + sdkTicketItems);

        if (productsForPrint != null && productsForPrint.size() > 0) {
            AppLog.info("products.size = " + productsForPrint.size());
            for (Product product : productsForPrint) {
                SdkKitchenProductItem sdkKitchenProductItem = new SdkKitchenProductItem();

                SdkProduct sdkProduct = product.getSdkProduct();
                long itemId = product.getHangItemUid();
                // A product without a hang item uid gets a fresh one, so every kitchen line has a
                // uid.
                if (itemId == 0) {
                    itemId = AmountUtil.newUid();
                }

                sdkKitchenProductItem.setUid(itemId);
                sdkKitchenProductItem.setName(SellingManager.buildDisplayName(sdkProduct, true));
                sdkKitchenProductItem.setPrice(product.getAmount());
                // Codes -164131 and -164132 print a zero quantity, -164133 prints the old quantity
                // minus the current one, and anything else prints the current quantity. Example:
                // old 5 and now 3 under -164133 print 2.
                if (orderState == -164131 || orderState == -164132) {
                    sdkKitchenProductItem.setQty(BigDecimal.ZERO);
                } else if (orderState == -164133) {
                    sdkKitchenProductItem.setQty(product.getOldQty().subtract(product.getQty()));
                } else {
                    sdkKitchenProductItem.setQty(product.getQty());
                }
                sdkKitchenProductItem.setRemarks(product.getRemarks());
                sdkKitchenProductItem.setSdkProductAttributes(product.getTags());
                sdkKitchenProductItem.setOrderUid(sdkTicket.getUid());
                sdkKitchenProductItem.setDatetime(sdkTicket.getDatetime());
                sdkKitchenProductItem.setProductUid(sdkProduct.getUid());
                sdkKitchenProductItem.setMaterialRecipes(getMaterialRecipes(sdkProduct, index));
                sdkKitchenProductItem.setProductImgPath(ProductImageDao.getInstance().getImagePath(sdkProduct.getUid()));
                sdkKitchenProductItem.setProductUnitName(sdkProduct.getBaseUnitName());
                BigDecimal arQty = product.getAuxiliaryQuantity();
                Long arUid = product.getAuxiliaryProductUnitUid();
                // Auxiliary unit data is attached only when a quantity exists and the unit uid is
                // non-zero; the uid must not be null when a quantity is present.
                if (arQty != null && arUid.longValue() != 0) {
                    AuxiliaryUnitQuantity auxiliaryUnitQuantity = new AuxiliaryUnitQuantity();
                    auxiliaryUnitQuantity.setAuxiliaryQuantity(arQty);
                    auxiliaryUnitQuantity.setAuxiliaryProductUnitUid(arUid);
                    sdkKitchenProductItem.setAuxiliaryUnitQuantity(auxiliaryUnitQuantity);
                }

                // Combo products get the name of the loaded combo group whose rule uid equals the
                // product's promotion uid. Without a match, the name stays unset.
                if (product.getDiscountTypes().contains(DiscountType.PROMOTION_COMBO)
                        && ListUtil.isNotEmpty(AppState.sellingManager.comboGroups)) {
                    long comboUid = product.getPromotionUid();
                    AppLog.info("XXX111 comboUid = " + comboUid);
                    SdkPromotionComboGroup dstGroup = null;
                    for (SdkPromotionComboGroup comboGroup : AppState.sellingManager.comboGroups) {
                        if (comboGroup.getSdkPromotionRule().getUid() == comboUid) {
                            dstGroup = comboGroup;
                            break;
                        }
                    }

                    if (dstGroup != null) {
                        sdkKitchenProductItem.setComboName(dstGroup.getComboName());
                    }
                }

                kitchenProductItems.add(sdkKitchenProductItem);
            }
        } else if (sdkTicketItems != null && sdkTicketItems.size() > 0) {
            AppLog.info("ticketItems.size = " + sdkTicketItems.size());
            for (SdkTicketItem sdkTicketItem : sdkTicketItems) {
                SdkKitchenProductItem sdkKitchenProductItem = new SdkKitchenProductItem();

                SdkProduct sdkProduct = sdkTicketItem.getSdkProduct();
                // The ticket item uid falls back from the kitchen order item uid to the item uid,
                // and then to a fresh uid.
                long itemId = sdkTicketItem.getKitchenOrderItemUid();

                if (itemId == 0) {
                    itemId = sdkTicketItem.getUid();
                }

                if (itemId == 0) {
                    itemId = AmountUtil.newUid();
                }

                sdkKitchenProductItem.setUid(itemId);
                sdkKitchenProductItem.setName(SellingManager.buildDisplayName(sdkProduct, true));
                sdkKitchenProductItem.setPrice(sdkTicketItem.getTotalAmount());
                if (orderState == -164131 || orderState == -164132) {
                    sdkKitchenProductItem.setQty(BigDecimal.ZERO);
                } else if (orderState == -164133) {
                    sdkKitchenProductItem.setQty(sdkTicketItem.getOldQty().subtract(sdkTicketItem.getQuantity()));
                } else {
                    sdkKitchenProductItem.setQty(sdkTicketItem.getQuantity());
                }
                sdkKitchenProductItem.setRemarks(sdkTicketItem.getRemarks());
                sdkKitchenProductItem.setSdkProductAttributes(sdkTicketItem.getSdkProductAttributes());
                sdkKitchenProductItem.setOrderUid(sdkTicket.getUid());
                sdkKitchenProductItem.setDatetime(sdkTicket.getDatetime());
                sdkKitchenProductItem.setProductUid(sdkProduct.getUid());
                sdkKitchenProductItem.setMaterialRecipes(getMaterialRecipes(sdkProduct, index));
                sdkKitchenProductItem.setProductImgPath(ProductImageDao.getInstance().getImagePath(sdkProduct.getUid()));
                sdkKitchenProductItem.setProductUnitName(sdkProduct.getBaseUnitName());
                sdkKitchenProductItem.setAuxiliaryUnitQuantity(sdkTicketItem.getAuxiliaryUnitQuantity());

                // Here the discount types are strings, so the enum name is compared, and the combo
                // rule uid comes from the item's promotion rule.
                if (sdkTicketItem.getDiscountTypes() != null
                        && sdkTicketItem.getDiscountTypes().contains(DiscountType.PROMOTION_COMBO.name())
                        && ListUtil.isNotEmpty(AppState.sellingManager.comboGroups)) {
                    long comboUid = sdkTicketItem.getSdkPromotionRule().getUid();
                    AppLog.info("XXXX222 comboUid = " + comboUid);
                    SdkPromotionComboGroup dstGroup = null;
                    for (SdkPromotionComboGroup comboGroup : AppState.sellingManager.comboGroups) {
                        if (comboGroup.getSdkPromotionRule().getUid() == comboUid) {
                            dstGroup = comboGroup;
                            break;
                        }
                    }

                    if (dstGroup != null) {
                        sdkKitchenProductItem.setComboName(dstGroup.getComboName());
                    }
                }

                kitchenProductItems.add(sdkKitchenProductItem);
            }
        }

        Context context = ManagerApp.getAppContext();
        KitchenOrder kitchenOrder = new KitchenOrder();
        kitchenOrder.setProductItems(kitchenProductItems);
        // Order uid: the sell ticket uid for orderState -1 and -164133; the number parsed from the
        // web order number after its first four characters for -164135; otherwise the ticket uid.
        long tmpUid = orderState != -1 && orderState != -164133
                ? orderState == -164135 ? Long.parseLong(sdkTicket.getWebOrderNo().substring(4)) : sdkTicket.getUid()
                : ticket.getSellTicketUid();

        AppLog.info("333 SellTicketUid = " + ticket.getSellTicketUid());
        kitchenOrder.setUid(tmpUid);
        kitchenOrder.setAccount(AppState.sdkUser.getAccount());
        // The cashier name is set only when the ticket has a cashier.
        if (sdkTicket.getSdkCashier() != null) {
            kitchenOrder.setCashierName(sdkTicket.getSdkCashier().getName());
        }
        kitchenOrder.setMealnotice(0);
        kitchenOrder.setPayMethods(ticket.getSdkTicketpayments());
        kitchenOrder.setDatetime(sdkTicket.getDatetime());
        // The negative codes are folded back after the uid is chosen: -164131 to -164133 become 1,
        // and -164134 and -164135 become -1. Other values pass through.
        if (orderState == -164131 || orderState == -164132 || orderState == -164133) {
            orderState = 1;
        } else if (orderState == -164134 || orderState == -164135) {
            orderState = -1;
        }
        kitchenOrder.setOrderState(orderState);
        kitchenOrder.setMarkNo(ticket.getSameId());

        SdkTicketDeliveryType sdkTicketDeliveryType = ticket.getSdkTicket().getSdkTicketDeliveryType();
        // The order type is the delivery type's name, and is left null for no type or the hang
        // type.
        kitchenOrder.setOrderType(sdkTicketDeliveryType != null && sdkTicketDeliveryType != SdkTicketDeliveryTypeEnum.HANG.getSdkTicketDeliveryType() ?
                sdkTicketDeliveryType.getName() : null);
        kitchenOrder.setIsDine(KitchenOrder.getIsDineByTicketDeliveryType(sdkTicketDeliveryType));

        SdkCustomer sdkCustomer = ticket.getSdkTicket().getSdkCustomer();
        // Customer line, for a customer with a non-zero uid: the name, then the category name (or
        // the null string when there is no category). When the discount is set and is not 100, the
        // formatted rate and the discount suffix are appended.
        if (sdkCustomer != null && sdkCustomer.getUid() != 0) {
            SdkCustomerCategory sdkCustomerCategory = sdkCustomer.getSdkCustomerCategory();
            String ccAndDiscount;
            if (sdkCustomerCategory == null || sdkCustomerCategory.getUid() == 0) {
                BigDecimal discount = sdkCustomer.getDiscount();
                if (discount == null || discount.compareTo(AmountUtil.HUNDRED) == 0) {
                    ccAndDiscount = context.getString(R.string.null_str);
                } else {
                    ccAndDiscount = context.getString(R.string.null_str) + "/" + AmountUtil.formatRate(discount) + context.getString(R.string.dst_str);
                }
            } else {
                BigDecimal discount = sdkCustomerCategory.getDiscount();
                if (discount == null || discount.compareTo(AmountUtil.HUNDRED) == 0) {
                    ccAndDiscount = sdkCustomerCategory.getName();
                } else {
                    ccAndDiscount = sdkCustomerCategory.getName() + "/" + AmountUtil.formatRate(discount) + context.getString(R.string.dst_str);
                }
            }

            kitchenOrder.setCustomerInfo(sdkCustomer.getName() + "/" + ccAndDiscount);
        }

        List<SdkRestaurantTable> ticketTables = ticket.getSdkRestaurantTables();
        String tableAreaName;
        // Table line built as in getTableNames, except that each area name is followed by a dash
        // and a table with a show name adds it in brackets, for example "Hall-A1(02),A2". The
        // ticket's table list is sorted in place.
        if (ticketTables != null && ticketTables.size() > 0) {
            Collections.sort(ticketTables);

            StringBuilder sb = new StringBuilder(32);
            String perAreaName = "";
            for (int i = 0; i < ticketTables.size(); i++) {
                SdkRestaurantTable table = ticketTables.get(i);
                String areaName = table.getRestaurantAreaName();
                if (areaName == null || areaName.equals("")) {
                    long areaUid = table.getRestaurantAreaUid();
                    List<SdkRestaurantArea> areas = RestaurantAreaDao.getInstance().queryByCondition("uid=?", new String[]{"" + areaUid});
                    if (areas != null && areas.size() > 0) {
                        areaName = areas.get(0).getName();
                    } else {
                        areaName = "";
                    }
                }

                if (i == 0 || !perAreaName.equals(areaName)) {
                    sb.append(areaName);
                    sb.append("-");
                    perAreaName = areaName;
                }

                if (!TextUtils.isEmpty(table.getShowName())) {
                    sb.append(table.getName());
                    sb.append("(");
                    sb.append(table.getShowName());
                    sb.append("),");
                } else {
                    sb.append(table.getName());
                    sb.append(",");
                }
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            AppLog.info("SBSBSBSBSSB:" + sb);
            tableAreaName = sb.toString();
        } else {
            // Without tables, the markNO is used. When it is empty or "0", the last four
            // characters of the serial number are shown if showSnAsNumber is on, otherwise the
            // null string.
            tableAreaName = ticket.getMarkNO();
            if (tableAreaName == null || tableAreaName.equals("") || tableAreaName.equals("0")) {
                if (GlobalConfig.showSnAsNumber) {
                    tableAreaName = StringUtil.lastChars(sdkTicket.getSn(), 4);
                } else {
                    tableAreaName = ManagerApp.getAppContext().getString(R.string.null_str);
                }
            }
        }
        kitchenOrder.setNumberName(tableAreaName);

        kitchenOrder.setCID(cid);
        kitchenOrder.setEdition(edition);
        // The remaining fields are copied straight from the ticket and its SdkTicket.
        kitchenOrder.setRemarks(ticket.getRemark());
        kitchenOrder.setOrderSn(sdkTicket.getSn());
        kitchenOrder.setWebOrderNo(sdkTicket.getWebOrderNo());
        kitchenOrder.setOrderId(sdkTicket.getOrderId());
        kitchenOrder.setOriginalHangOrderUid(ticket.getOriginalHangOrderUid());
        kitchenOrder.setOrderSource(ticket.getWebOriginalOrderSource());
        kitchenOrder.setDeliveryType(ticket.getWebOriginalDeliveryType());
        kitchenOrder.setReservationTime(ticket.getReservationTime());

        // The order is returned either way; needPrint only controls queueing.
        if (needPrint) {
            EventBusHolder.printQueue.addJob(kitchenOrder, index);
        }

        AppLog.info("kitchenOrder index = " + index);
        AppLog.info("kitchenOrder = " + kitchenOrder.toPrintStrings(null));

        return kitchenOrder;
    }

    /**
     * Lists a product's recipe materials only when the local printer with this uid has
     * kdsShowMaterial set to 1; printer uid 0 never matches. Each case item adds its product name,
     * quantity and unit name. Items whose product is missing are skipped.
     */
    private static List<MaterialRecipe> getMaterialRecipes(SdkProduct sdkProduct, long printerUid) {
        List<MaterialRecipe> materialRecipes = new ArrayList<>();
        int kdsShowMaterial = 0;
        for (LocalUserPrinter printer : EventBusHolder.localPrinters) {
            if (printerUid != 0 && printerUid == printer.getUserPrinter().getUid()) {
                kdsShowMaterial = printer.getKdsShowMaterial();
                break;
            }
        }
        if (kdsShowMaterial == 1) {
            List<SdkCaseProductItem> caseItems = CaseItemDao.getInstance().queryByProduct(sdkProduct);
            if (ListUtil.isNotEmpty(caseItems)) {
                for (SdkCaseProductItem caseItem : caseItems) {
                    SdkProduct itemProduct = ProductDao.getInstance().findByUid(caseItem.getCaseItemProductUid());
                    String unitName = "";
                    // Only a positive unit uid is looked up; otherwise, or when the unit is not
                    // found, the unit name stays empty.
                    if (caseItem.getCaseItemProductUnitUid() > 0) {
                        SyncProductUnit unit = ProductUnitDao.getInstance().findByUid(caseItem.getCaseItemProductUnitUid());
                        if (unit != null) {
                            unitName = unit.getName();
                        }
                    }
                    if (itemProduct != null) {
                        materialRecipes.add(new MaterialRecipe(itemProduct.getName(), caseItem.getCaseItemProductQuantity(), unitName));
                    }
                }
            }
        }
        return materialRecipes;
    }

    /**
     * Adds a receipt to a sameId group and reprices the group. After the row is written,
     * restaurant mode appends the receipt to its group and gathers every receipt's products and
     * expected promotions. It runs DiscountCalculator (instance 2 when isOnline, else 1) for the
     * group's customer and spreads the result back through updateReceiptsAfterPromotion. It then
     * logs receipts left without products and sets the tiles to the new total.
     */
    private static void addHangReceipt(HangReceipt hangReceipt, boolean isOnline) {
        AppLogger.get().debug("ManagerHangReceipt addHangReceipt isOnline = " + isOnline + "，" + hangReceipt.toString());
        SdkCustomer disposeCustomer = hangReceipt.getSdkCustomer();

        hangDb.insertReceipt(hangReceipt);
        if (ListUtil.isNotEmpty(AppState.restaurantAreas)) {//餐饮模式
            List<HangReceipt> disposeReceipts = AppState.sameIdReceipts.get(hangReceipt.getSameId());

            if (disposeReceipts == null) {
                disposeReceipts = new ArrayList<>();
                disposeReceipts.add(hangReceipt);
                AppState.sameIdReceipts.put(hangReceipt.getSameId(), disposeReceipts);
            } else {
                disposeReceipts.add(hangReceipt);
            }

            List<Product> mergeProducts = new LinkedList<>();

            // The shared expected promotions are reset before collecting, so afterwards the list
            // holds only this group's promotions.
            AppState.sellingManager.sellingData.expectPromotions = new ArrayList<>(1);

            for (HangReceipt receipt : disposeReceipts) {
                List<Product> tmpProducts = receipt.getProducts();
                // Products are tagged with their receipt uid so the priced result can be split
                // back per receipt.
                for (Product product : tmpProducts) {
                    product.setHangReceiptUid(receipt.getUid());
                }
                mergeProducts.addAll(tmpProducts);
                if (disposeCustomer == null && receipt.getSdkCustomer() != null) {
                    disposeCustomer = receipt.getSdkCustomer();
                }

                collectExpectPromotions(receipt);
            }

            DiscountCalculator discountProcessor = isOnline ? DiscountCalculator.getInstance(2) : DiscountCalculator.getInstance(1);

            // The group's customer is applied through SellingManager before the discount run.
            SellingManager.applyCustomer(disposeCustomer);

            PromotionResult promoResult = buildPromotionResult(discountProcessor.calculate(mergeProducts, disposeCustomer, false), mergeProducts);

            AppLog.info("refreshPromotionResults amount = " + promoResult.getAmount());

            SdkRestaurantArea dspRestaurantArea = null;
            updateReceiptsAfterPromotion(disposeReceipts, null, promoResult);

            AppState.sameIdReceipts.put(hangReceipt.getSameId(), disposeReceipts);

            // Receipts left with no products are reported through PaymentRecordHelper with code
            // 3001. The message prefix differs between role 0 and other roles.
            StringBuffer sb = new StringBuffer(128);
            for (HangReceipt receipt : disposeReceipts) {
                if (ListUtil.isEmpty(receipt.getProducts())) {
                    sb.append(receipt.getUid());
                    sb.append(',');
                }
            }

            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
                if (GlobalConfig.deviceRole == 0) {
                    sb.insert(0, "主机结束追加挂单[");
                } else {
                    sb.insert(0, "分机结束追加挂单[");
                }
                PaymentRecordHelper.record(sb.append("]单据商品为空").toString(), "3001", null, "");
            }

            List<SdkRestaurantTable> tables = hangReceipt.getSdkRestaurantTables();

            // The receipt must have at least one table; the first table decides the area and the
            // sameIds to total.
            SdkRestaurantTable firstTable = tables.get(0);
            for (SdkRestaurantArea restaurantArea : AppState.restaurantAreas) {
                if (restaurantArea.getUid() == firstTable.getRestaurantAreaUid()) {
                    dspRestaurantArea = restaurantArea;
                    break;
                }
            }

            if (dspRestaurantArea == null) {
                return;
            }

            List<Long> sameIds = AppState.tableSameIds.get(firstTable.getUid());

            // The tile total is the group's new amount plus the amounts of every receipt in the
            // other groups on the first table. Example: a new group total of 80 and another group
            // of 20 give 100.
            BigDecimal tableTotal = promoResult.amount.add(BigDecimal.ZERO);
            for (Long dispSameId : sameIds) {
                List<HangReceipt> dispReceipts = AppState.sameIdReceipts.get(dispSameId);
                for (HangReceipt dispReceipt : dispReceipts) {
                    if (dispReceipt.getSameId() != hangReceipt.getSameId()) {
                        tableTotal = tableTotal.add(dispReceipt.getAmount());
                    }
                }
            }

            List<SdkRestaurantTable> areaTables = dspRestaurantArea.getSdkRestaurantTables();

            // The same total is set on every table of the order.
            if (tables.size() == 1) {
                for (SdkRestaurantTable areaTable : areaTables) {
                    if (areaTable.getUid() == firstTable.getUid()) {
                        areaTable.setAmount(tableTotal);
                        AppLog.info("sdkRestaurantTable.setAmount = " + tableTotal);
                        break;
                    }
                }
            } else {
                for (SdkRestaurantTable newTable : tables) {
                    for (SdkRestaurantTable areaTable : areaTables) {
                        if (areaTable.getUid() == newTable.getUid()) {
                            areaTable.setAmount(tableTotal);
                            AppLog.info("areaTable.setAmount = " + tableTotal);
                            break;
                        }
                    }
                }
            }

            // The merged list is only a work list; the receipts keep the lists that
            // updateReceiptsAfterPromotion gave them.
            mergeProducts.clear();
        }

        // In restaurant mode, the method returns earlier when the area is not loaded, so the
        // receipt then stays out of AppState.hangReceipts.
        AppState.hangReceipts.add(hangReceipt);
    }

    /**
     * Stores an order received from another device as a new hang with its people count. It is
     * printed as a client order unless splitAction is set, and then uploaded.
     */
    public static void hangeSocketSplit(SocketHangOrder socketHangOrder, boolean splitAction) {
        AppLogger.get().info("hangeSocketReceipt splitAction = " + splitAction);
        HangReceipt hangReceipt = socketOrderToReceipt(socketHangOrder, false);
        hangHangReceipt(hangReceipt);

        if (!splitAction) {
            printHangReceiptAll(hangReceipt, false, true);
        }

        HangOrderSync.uploadHangOrder(hangReceipt, "ManagerHangReceipt-saveHangOrder");
    }

    /**
     * Stores an order received from another device into its existing sameId group. It adds no
     * guests and gets status 9, which lets its table receipt print. It is repriced with calculator
     * instance 2, printed as a client order and merged through HangOrderSync.
     */
    public static void hangSocketOrder(SocketHangOrder socketHangOrder) {
        HangReceipt hangReceipt = socketOrderToReceipt(socketHangOrder, true);

        hangReceipt.setCnt(0);
        hangReceipt.setStatus(9);
        AppLogger.get().info("追加挂单：sameId =" + hangReceipt.getSameId());

        addHangReceipt(hangReceipt, true);

        printHangReceiptAll(hangReceipt, false, true);

        HangOrderSync.mergeHangReceipt(hangReceipt);
    }

    /**
     * Builds a full snapshot reply. The number-plate version sends every receipt as a flat list
     * sorted by markNO and time. The table version sends the converted sameId groups and passes
     * AppState.tableSameIds as is.
     */
    public static SocketHangReceiptRespond buildHangRespond(int versionType) {
        SocketHangReceiptRespond respond = new SocketHangReceiptRespond();
        respond.setAccount(AppState.sdkUser.getAccount());
        respond.setStatus("success");

        respond.setType(1);
        respond.setMessage("success");
        respond.setVersionType(versionType);

        if (versionType == HangJob.VERSIONTYPE_PAIHAO) {
            respond.setSocketHangOrders(toSocketHangOrders(AppState.hangReceipts, HangJob.VERSIONTYPE_PAIHAO));
            respond.setSameIdMap(null);
            respond.setTableUidMap(null);
        } else {
            respond.setSocketHangOrders(null);
            respond.setSameIdMap(toSocketOrderMap(AppState.sameIdReceipts));
            respond.setTableUidMap(AppState.tableSameIds);
        }

        return respond;
    }

    /**
     * Replaces local state with a snapshot from the host. The number-plate version rebuilds
     * AppState.hangReceipts. The table version replaces the table map and the sameId groups, then
     * recomputes every tile, and leaves AppState.hangReceipts unchanged.
     */
    public static void applyHangRespond(SocketHangReceiptRespond hangRespond) {
        if (hangRespond.getVersionType() == HangJob.VERSIONTYPE_PAIHAO) {
            List<SocketHangOrder> padHangOrders = hangRespond.getSocketHangOrders();
            List<HangReceipt> hangReceipts = new LinkedList<>();

            if (padHangOrders != null && padHangOrders.size() > 0) {
                for (SocketHangOrder socketHangOrder : padHangOrders) {
                    AppLog.info("XXXXX socketHangOrder.markNO = " + socketHangOrder.getMarkNO());
                    HangReceipt hangReceipt = toHangReceipt(socketHangOrder);
                    if (hangReceipt == null) {
                        AppLog.info("net2Local == null");
                        continue;
                    }
                    hangReceipts.add(hangReceipt);
                }
            }

            // The list order follows HangReceipt's natural order.
            Collections.sort(hangReceipts);

            AppState.hangReceipts = hangReceipts;

        } else {
            // The received maps replace the local ones outright, so anything held only locally is
            // dropped.
            AppState.tableSameIds = hangRespond.getTableUidMap();
            AppState.sameIdReceipts = toHangReceiptMap(hangRespond.getSameIdMap());

            refreshTableStates();
        }
    }

    /**
     * Fills an existing reply with the same snapshot fields as buildHangRespond and leaves its
     * other fields alone.
     */
    public static void fillHangRespond(SocketHangReceiptRespond respond, int versionType) {
        if (versionType == HangJob.VERSIONTYPE_PAIHAO) {
            respond.setSocketHangOrders(toSocketHangOrders(AppState.hangReceipts, HangJob.VERSIONTYPE_PAIHAO));
            respond.setSameIdMap(null);
            respond.setTableUidMap(null);
        } else {
            respond.setSocketHangOrders(null);
            respond.setSameIdMap(toSocketOrderMap(AppState.sameIdReceipts));
            respond.setTableUidMap(AppState.tableSameIds);
        }
    }

    /**
     * 根据桌台的挂单情况刷新桌台状态
     */
    public static void refreshTableStates() {
        // Recomputes every tile from AppState.tableSameIds and AppState.sameIdReceipts; returns at
        // once when either the areas or the map is null.
        List<SdkRestaurantArea> restaurantAreas = AppState.restaurantAreas;
        if (restaurantAreas == null || AppState.tableSameIds == null) {
            return;
        }

        // With no areas there is nothing to loop over; with an empty map, every tile is reset to
        // state 0.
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

                // One group: the amounts of all its receipts are summed, and time, people, show
                // name and payment data come from its first receipt, which must exist. The service
                // state is 3 when any product has flag 2, otherwise 2.
                if (sameIds.size() == 1) {
                    List<HangReceipt> hangReceipts = theSameIdReceipts.get(sameIds.get(0));

                    BigDecimal amount = BigDecimal.ZERO;

                    AppLog.info("receipts = " + hangReceipts);

                    int serviceState = 2;

                    for (HangReceipt hangReceipt : hangReceipts) {
                        AppLog.info("hangReceipt.getAmount() = " + hangReceipt.getAmount());
                        amount = amount.add(hangReceipt.getAmount());
                        for (Product product : hangReceipt.getProducts()) {
                            if (product.getFlag() != null && product.getFlag().intValue() == 2) {
                                serviceState = 3;
                            }
                        }
                    }

                    HangReceipt firstHangReceipt = hangReceipts.get(0);
                    sdkRestaurantTable.setDatetime(firstHangReceipt.getDatetime());
                    sdkRestaurantTable.setCnt(firstHangReceipt.getCnt());

                    sdkRestaurantTable.setAmount(amount);
                    sdkRestaurantTable.setShowName(firstHangReceipt.getShowName());
                    sdkRestaurantTable.setPayFlag(firstHangReceipt.getPayFlag());
                    sdkRestaurantTable.setPaymentInfo(firstHangReceipt.getPaymentInfo());

                    List<SdkRestaurantTable> originTables = firstHangReceipt.getSdkRestaurantTables();
                    AppLog.info("XXXXXX tables.size() = " + originTables.size());

                    // A group spread over several tables shows as merged (state 3), with the first
                    // of its tables as host. On a single table, it shows state 5 when the first
                    // receipt has a web order number, otherwise state 1.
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
     * Removes the receipt and then refreshes the amounts on the affected tiles.
     */
    public static void removeReceiptWithRefresh(HangReceipt hangReceipt, boolean isRestaurant) {
        removeHangReceipt(hangReceipt, isRestaurant, true);
    }

    /**
     * 写入挂单的支付信息
     */
    public static int setReceiptPayStatus(long receiptUid, String paymentInfo, int status) {
        // Every receipt with this uid found in the sameId groups gets the status and payment info;
        // only those groups are searched in memory. The return value is the DAO update result.
        Map<Long, List<HangReceipt>> sameIdReceipts = AppState.sameIdReceipts;
        if (sameIdReceipts != null) {
            Iterator<Map.Entry<Long, List<HangReceipt>>> iterator = sameIdReceipts.entrySet().iterator();
            while (iterator.hasNext()) {
                for (HangReceipt receipt : iterator.next().getValue()) {
                    if (receiptUid == receipt.getUid()) {
                        receipt.setPayFlag(status);
                        receipt.setPaymentInfo(paymentInfo);
                    }
                }
            }
        }

        return HangReceiptDao.getInstance().updatePayInfo(receiptUid, paymentInfo, status);
    }

    /**
     * Returns the first receipt with a non-zero pay flag when isPaid, otherwise the first with pay
     * flag 0; returns null when none matches.
     */
    public static HangReceipt findReceiptByPayFlag(boolean isPaid, List<HangReceipt> receipts) {
        HangReceipt selectReceipt = null;
        if (isPaid) {//支付过的挂单
            for (HangReceipt receipt : receipts) {
                if (receipt.getPayFlag() != 0) {
                    selectReceipt = receipt;
                    break;
                }
            }
            return selectReceipt;
        }
        //未支付的挂单
        for (HangReceipt receipt : receipts) {
            if (receipt.getPayFlag() == 0) {
                selectReceipt = receipt;
                break;
            }
        }
        return selectReceipt;
    }

    /**
     * Requests kitchen, table receipt and item printing; reprint suppresses only the kitchen part.
     */
    public static void printHangReceiptAll(HangReceipt hangReceipt, boolean reprint, boolean isClientOrder) {
        printHangReceipt(hangReceipt, null, reprint, isClientOrder, true, true, true);
    }

    /**
     * Prints the parts of a hang in a fixed order: kitchen ticket, then item print, then table
     * receipt, each behind its own switches. Extra payments are appended to those parsed from the
     * receipt, and a receipt with a web order number prints as a self order.
     */
    public static void printHangReceipt(HangReceipt hangReceipt, List<SdkTicketPayment> sdkTicketPayments, boolean reprint,
                                        boolean isClientOrder, boolean printKitchen, boolean printTable, boolean printItems) {
        AppLogger.get().info("ManagerHangReceipt printHangReceipt reprint = " + reprint + "，isClientOrder = " + isClientOrder
                + "，printKitchen = " + printKitchen + "，printTable = " + printTable);
        PrintQueue printQueue = EventBusHolder.printQueue;
        Ticket ticketForPrint = buildTicket(hangReceipt);
        if (ListUtil.isNotEmpty(sdkTicketPayments)) {
            if (ticketForPrint.getSdkTicketpayments() == null) {
                ticketForPrint.setSdkTicketpayments(new ArrayList<SdkTicketPayment>(sdkTicketPayments.size()));
            }
            ticketForPrint.getSdkTicketpayments().addAll(sdkTicketPayments);
        }

        SdkTicket sdkTicket = ticketForPrint.getSdkTicket();
        if (!TextUtils.isEmpty(hangReceipt.getWebOrderNo())) {
            sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType());
        }

        List<Product> productsForPrint = hangReceipt.getProducts();
        // Kitchen printing needs a first print, printKitchen and the kitchen switch. Its mapping
        // is narrower than in sendKitchenStatus: 1 gives -1, 2 and 6 give 1, 3 gives 2, 4 and 5
        // give the negative codes, and every other status gives 0. Example: status 9 prints with
        // code 0 and no refund mark.
        if (!reprint && printKitchen && PrintSwitch.isKitchenPrintEnabled()) {
            int orderState = hangReceipt.getStatus();
            Integer flag = hangReceipt.getFlag();
            int kitchenOrderStatus;
            if (orderState == 1) {
                kitchenOrderStatus = -1;
            } else if (orderState == 2 || orderState == 6) {
                kitchenOrderStatus = 1;
            } else if (orderState == 3) {
                kitchenOrderStatus = 2;
            } else if (orderState == 4) {
                kitchenOrderStatus = -164131;
            } else if (orderState == 5) {
                kitchenOrderStatus = -164132;
            } else {
                kitchenOrderStatus = 0;
            }
            if (orderState == 4 || orderState == 5) {
                orderState = 1;
            }
            sdkTicket.setRefund(orderState == 1 ? 1 : 0);
            KitchenPrinter.printByStatus(ticketForPrint, productsForPrint, kitchenOrderStatus, orderState, flag);
        }

        // Only statuses 0, 9, 10 and 14 go on to the item print and the table receipt; a deletion
        // copy with status 1 stops here.
        if (hangReceipt.getStatus() != 0 && hangReceipt.getStatus() != 9 && hangReceipt.getStatus() != 10
                && hangReceipt.getStatus() != 14) {
            AppLogger.get().info("ManagerHangReceipt printHangReceipt 此状态不打印压桌单：status = " + hangReceipt.getStatus());
            return;
        }

        // The item print runs before the client-order check, so it still runs when the host skips
        // table receipts for client orders.
        if (printItems) {
            KitchenPrinter.printItems(ticketForPrint, productsForPrint, 0);
        }

        if (GlobalConfig.deviceRole == 0 && !GlobalConfig.slavePrintAllowed && isClientOrder) {
            AppLogger.get().info("ManagerHangReceipt printHangReceipt 总机设置不打印分机压桌单");
            return;
        }

        // Print modes 0 and 7 print no table receipt. Mode 5 also needs the pet-version switch.
        // Every mode that prints needs printTable and the table-receipt switch.
        int printMode = EventBusHolder.kitchenPrintMode;
        if (printMode != 0 && printMode != 7) {
            if (printMode == 5 && !PrintSwitch.isPetTableReceiptEnabled()) {
                AppLogger.get().info("ManagerHangReceipt printHangReceipt 宠物版开关控制 不打印压桌单");
                return;
            }
            if (!printTable) {
                return;
            }
            if (!PrintSwitch.isTableReceiptEnabled()) {
                AppLogger.get().info("ManagerHangReceipt printHangReceipt 开关控制挂单不打印压卓单");
                return;
            }
            printQueue.addJob(new TicketReceipt2(ticketForPrint, productsForPrint));
            return;
        }
        AppLogger.get().info("ManagerHangReceipt printHangReceipt 零售生鲜版不打印压桌单");
    }

    /**
     * Adds the cart to markReceipt's hang on this device. The new receipt takes the target's
     * sameId, tables, people count, flag and show name, with status 9. It is printed before
     * addHangReceipt reprices the group, then merged through HangOrderSync. Its items are uploaded
     * unless the cart came from a self-service order.
     */
    public static void persistAppendedReceipt(HangReceipt markReceipt, SellingData state, boolean printKitchen) {
        HangReceipt newReceipt = buildHangReceipt(AmountUtil.newUid(), AmountUtil.newUid(), state, markReceipt.getMarkNO(), false, markReceipt);
        printHangReceipt(newReceipt, null, false, false, printKitchen, true, true);
        addHangReceipt(newReceipt, false);
        HangOrderSync.mergeHangReceipt(newReceipt);
        if (state.selfServiceOrder == null) {
            OrderItemSync.uploadItems("" + newReceipt.getSameId(), "" + newReceipt.getUid(), 0, 100, newReceipt.getProducts());
        }
    }

    /**
     * When the selling manager holds the merged copy from loadHangReceipts, that copy's sameId and
     * markNO are the first original receipt's. Retail mode therefore deletes every receipt with
     * that markNO, and restaurant mode deletes the whole sameId group. Sync removal and self-order
     * closing follow before the list is cleared.
     */
    public static void removeLoadedReceipts() {
        SellingManager sellingManager = AppState.sellingManager;
        if (sellingManager.isHanging && ListUtil.isNotEmpty(sellingManager.hangReceipts)) {
            if (ListUtil.isEmpty(AppState.restaurantAreas)) {
                removeReceipts(AppState.sellingManager.hangReceipts, true);
            } else {
                deleteReceipts(AppState.sellingManager.hangReceipts);
            }
            ReceiptSyncService.getInstance().removeReceipts(AppState.sellingManager.hangReceipts);
            closeSelfOrders(AppState.sellingManager.hangReceipts);
            AppState.sellingManager.hangReceipts.clear();
        }
    }

    /**
     * Sends one item change per product, with quantity 0 and the product's receipt uid, item uid,
     * manual discount and sell price. The change is flagged as a split and tied to
     * originalOrderUid.
     */
    public static void sendSplitItemChanges(List<Product> products, long originalOrderUid) {
        List<SocketHangItemChange> itemChanges = new ArrayList<>(products.size());
        for (Product product : products) {
            SocketHangItemChange itemChange = new SocketHangItemChange();
            itemChange.setHangOrderUid(product.getHangReceiptUid());
            itemChange.setHangOrderItemUid(product.getHangItemUid());
            itemChange.setQuantity(BigDecimal.ZERO);
            itemChange.setDiscount(product.getManualDiscount());
            itemChange.setPrice(product.getSdkProduct().getSellPrice());
            itemChanges.add(itemChange);
        }
        HangItemChange hangItemChange = new HangItemChange();
        hangItemChange.setOriginalOrderUid(originalOrderUid);
        hangItemChange.setSocketHangItemChanges(itemChanges);
        hangItemChange.setSplitAction(true);
        HangJobSender.send(hangItemChange);
    }

    /**
     * Does nothing unless self-order sync is enabled and not skipped.
     */
    public static void closeSelfOrders(List<HangReceipt> receipts) {
        if (!GlobalConfig.selfOrderSyncEnabled) {
            return;
        }
        if (GlobalConfig.skipSelfOrderSync) {
            return;
        }
        for (HangReceipt receipt : receipts) {
            // Self order numbers are closed only when the receipt lists some, while the hang order
            // close by sameId runs for every receipt.
            if (ListUtil.isNotEmpty(receipt.getSelfOrderNos())) {
                OrderItemSync.closeSelfOrders(receipt.getSelfOrderNos());
            }
            OrderItemSync.closeHangOrder("" + receipt.getSameId());
        }
    }

    /**
     * Prints a hang receipt for pending orders without storing it. state.tables and
     * state.pendingOrders must both be non-empty. The first pending order's uid becomes the
     * sameId, the earliest open time replaces the time, and the pending payments become the
     * payment info. buildHangReceipt still assigns item and receipt uids to the cart products.
     */
    public static void hangPendingOrder(PendingOrderExtend orderExtend, SellingData state) {
        LianTaiConfig lianTaiConfig = state.tables.get(0).getTableStatus().getLianTaiConfig();
        // The number is the fixed prefix followed by the configured title, or empty when there is
        // no config.
        String hangNO = lianTaiConfig != null ? "联" + lianTaiConfig.getTitle() : "";

        HangReceipt hangReceipt = buildHangReceipt(AmountUtil.newUid(), state.pendingOrders.get(0).getUid(), state, hangNO, false, null);
        List<Product> products = hangReceipt.getProducts();

        List<Product> newProducts = new ArrayList<>();
        if (products != null) {
            for (Product product : products) {
                // Products whose uid is -9997 are left off this receipt.
                if (product.getSdkProduct().getUid() != -9997L) {
                    newProducts.add(product);
                }
            }
        }

        hangReceipt.setProducts(newProducts);

        String earliestOpenTime = earliestOpenTime(state.pendingOrders);
        if (StringUtil.isNotBlank(earliestOpenTime)) {
            hangReceipt.setDatetime(earliestOpenTime);
        }

        // paymentsToJson returns null when the pending order has no payments, which leaves the
        // receipt without payment info.
        hangReceipt.setPaymentInfo(paymentsToJson(orderExtend));

        sendReceiptForPrint(hangReceipt, state);
    }

    /**
     * Returns the earliest normalized open time, or null when the list is empty or no order has a
     * time. Each order uses its open table time and falls back to its creation time. Null orders
     * and blank times are skipped, and times are compared as normalized strings.
     */
    public static String earliestOpenTime(List<PendingOrder> pendingOrders) {
        boolean hasOrders = ListUtil.isNotEmpty(pendingOrders);
        String earliest = null;
        if (!hasOrders) {
            return null;
        }
        for (PendingOrder pendingOrder : pendingOrders) {
            if (pendingOrder == null) {
                continue;
            }
            String openTableTime = pendingOrder.getOpenTableTime();
            if (!StringUtil.isNotBlank(openTableTime)) {
                openTableTime = pendingOrder.getCreatedDateTime();
            }
            if (!StringUtil.isNotBlank(openTableTime)) {
                continue;
            }
            String datetime = DateUtil.normalizeDateTime(openTableTime);
            // A time not earlier than the current best is skipped, so the first of several equal
            // times wins.
            if (StringUtil.isNotBlank(earliest) && datetime.compareTo(earliest) >= 0) {
                continue;
            }
            earliest = datetime;
        }
        return earliest;
    }

    /**
     * Builds a receipt from the cart. With hangReceipt given, it joins that hang: tables, people
     * count, sameId, flag and show name come from it, state.tables and state.peopleCount are
     * overwritten, the sameId argument is ignored, and the status is 9. Without one, waiting gives
     * flag 5 and status 10; otherwise flag 0 and status 0.
     */
    public static HangReceipt buildHangReceipt(long receiptUid, long sameId, SellingData state, String tableName, boolean isWait
            , HangReceipt hangReceipt) {
        List<Product> products = state.products;
        SdkCustomer customer = state.customer;
        List<Product> saleProducts = new ArrayList<>();
        for (Product product : products) {
            // A product keeps any hang item uid it already has and gets a new one only when it is
            // 0; every product is bound to receiptUid.
            if (product.getHangItemUid() == 0) {
                product.setHangItemUid(AmountUtil.newUid());
            }

            product.setHangReceiptUid(receiptUid);

            // When joining a hang, the cart's sale guider replaces each product's guider list.
            if (hangReceipt != null && state.saleGuider != null) {
                List<SdkGuider> sdkGuiders = new ArrayList<>(1);
                sdkGuiders.add(state.saleGuider);
                product.setSdkGuiders(sdkGuiders);
            }

            saleProducts.add(product);
        }

        String checkstring = DateUtil.getDateTimeStr();
        Integer flag = 0;
        String showName;
        int status;

        if (hangReceipt != null) {
            state.tables = hangReceipt.getSdkRestaurantTables();
            sameId = hangReceipt.getSameId();
            state.peopleCount = hangReceipt.getCnt();
            flag = hangReceipt.getFlag();
            showName = hangReceipt.getShowName();
            status = 9;
        } else {
            showName = "";
            if (isWait) {
                flag = 5;
                status = 10;
            } else {
                status = 0;
            }
        }

        HangReceipt newHangReceipt = new HangReceipt(receiptUid, checkstring, tableName, saleProducts,
                customer, state.tables);

        newHangReceipt.setAmount(state.totalAmount);
        newHangReceipt.setCnt(state.peopleCount);
        newHangReceipt.setSameId(sameId);
        newHangReceipt.setSdkRestaurantTables(state.tables);
        // The cashier uid is set only when someone is logged in.
        if (AppState.cashierData.getLoginCashier() != null) {
            newHangReceipt.setCashierUid(AppState.cashierData.getLoginCashier().getUid());
        }
        newHangReceipt.setRemark(state.remark);
        newHangReceipt.setSdkGuider(state.saleGuider);
        DiscountResult discountResult = state.discountResult;
        if (discountResult != null) {
            newHangReceipt.setTaxFee(discountResult.getTaxFee());
            newHangReceipt.setServiceFee(state.discountResult.getServiceFee());
            newHangReceipt.setCustomerRewardPoint(state.discountResult.getCustomerRewardPoint());
        }

        // A show name entered in the cart wins over the one inherited from the target hang.
        if (!TextUtils.isEmpty(state.showName)) {
            newHangReceipt.setShowName(state.showName);
        } else {
            newHangReceipt.setShowName(showName);
        }

        // A self-service order links the receipt to that order's id and number and starts its list
        // of self order numbers.
        SyncSelfServiceOrder selfServiceOrder = state.selfServiceOrder;
        if (selfServiceOrder != null) {
            newHangReceipt.setSelfOrderNo(selfServiceOrder.getOrderNo());
            newHangReceipt.setSelfServiceOrderId(state.selfServiceOrder.getId());
            newHangReceipt.setSelfOrderNos(new ArrayList<String>());
            newHangReceipt.getSelfOrderNos().add(state.selfServiceOrder.getOrderNo());
        }

        newHangReceipt.setFlag(flag);
        newHangReceipt.setStatus(status);

        newHangReceipt.setCustomerPromotionInfo(buildPromotionInfo(state));
        newHangReceipt.setDiscount(state.discount);

        // 保存待执行的活动信息
        newHangReceipt.setExpectedRule(state.expectedRule);

        SdkGuider saleGuider = state.saleGuider;
        if (saleGuider != null && saleGuider.getUid() != 0) {
            newHangReceipt.setSaleGuiderList(SaleGuiderConverter.toSaleGuiders(state.saleGuider));
        }

        // When pending orders exist, the earliest of their open times replaces the current time.
        String earliestOpenTime = earliestOpenTime(state.pendingOrders);
        if (StringUtil.isNotBlank(earliestOpenTime)) {
            newHangReceipt.setDatetime(earliestOpenTime);
        }

        // Self-service payments become HangPaymentInfo entries stored as JSON, and the pay flag is
        // set to the first payment's method code.
        List<SyncSelfServiceOrderPayInfo> payInfos = state.selfServicePayInfos;
        if (ListUtil.isNotEmpty(payInfos)) {
            List<HangPaymentInfo> hangPayments = new ArrayList<>(payInfos.size());
            for (SyncSelfServiceOrderPayInfo payInfo : payInfos) {
                HangPaymentInfo hangPayment = new HangPaymentInfo();
                hangPayment.setUserId(payInfo.getUserId());
                hangPayment.setHangOrderUid(payInfo.getProductOrderId());
                hangPayment.setLocalOrderNo(payInfo.getOrderNo());
                hangPayment.setPayAmount(payInfo.getPayAmount());
                hangPayment.setPayTime(payInfo.getDatetime());
                hangPayment.setPayMethodCode(payInfo.getPayMethodCode());
                hangPayment.setPayMethod(payInfo.getPayMethodName());
                hangPayment.setExternalOrderNo(payInfo.getExtendOrderNo());

                SyncSelfServiceOrder sdkSelfServiceOrder = state.selfServiceOrder;
                if (sdkSelfServiceOrder != null) {
                    hangPayment.setSelfServiceOrderId(sdkSelfServiceOrder.getId());
                }

                hangPayments.add(hangPayment);
            }

            newHangReceipt.setPayFlag(hangPayments.get(0).getPayMethodCode());
            newHangReceipt.setPaymentInfo(JsonUtil.getGson().toJson(hangPayments));
        }

        return newHangReceipt;
    }

    /**
     * Numbers additional groups on a single table. When the table already has groups and the
     * receipt has no show name, the next number after the last group's show name is used, as two
     * digits. An empty or non-numeric last name falls back to the group count plus one. Example:
     * two groups with the last named "03" give "04"; last named "VIP" gives "03". For a table with
     * no groups, the show name is cleared unless manual show names are on.
     */
    private static void assignShowName(HangReceipt hangReceipt) {
        List<SdkRestaurantTable> tables = hangReceipt.getSdkRestaurantTables();
        if (tables != null && tables.size() == 1) {
            SdkRestaurantTable table = tables.get(0);
            List<Long> sameIds = AppState.tableSameIds.get(table.getUid());
            if (ListUtil.isNotEmpty(sameIds)) {
                if (TextUtils.isEmpty(hangReceipt.getShowName())) {
                    int size = sameIds.size();
                    // The count excludes the new receipt, because hangHangReceipt adds its sameId
                    // only after this call.
                    String lastShowName = AppState.sameIdReceipts.get(sameIds.get(size - 1)).get(0).getShowName();
                    String showName;
                    if (TextUtils.isEmpty(lastShowName)) {
                        showName = String.format(Locale.CHINA, "%02d", Integer.valueOf(size + 1));
                    } else {
                        try {
                            int lastNumber = Integer.parseInt(lastShowName);
                            showName = String.format(Locale.CHINA, "%02d", Integer.valueOf(lastNumber + 1));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            showName = String.format(Locale.CHINA, "%02d", Integer.valueOf(size + 1));
                        }
                    }
                    hangReceipt.setShowName(showName);
                    // The name is also written to the table object that the receipt carries.
                    table.setShowName(showName);
                }
            } else if (!DeviceModeUtil.isManualShowName()) {
                hangReceipt.setShowName("");
            }
        }
    }

    /**
     * Gathers the products of every group now under secondTable, plus the first receipt found, and
     * prints the transfer tickets from firstTable to secondTable. secondTable must have groups in
     * AppState.tableSameIds.
     */
    private static void collectTableProducts(SdkRestaurantTable firstTable, SdkRestaurantTable secondTable) {
        List<Product> disposeProducts = new ArrayList<>(16);
        long tableUid = secondTable.getUid();
        HangReceipt firstHangReceipt = null;
        // exchangeTables has already moved the groups to secondTable's uid before this lookup.
        for (Long dispSameId : AppState.tableSameIds.get(tableUid)) {
            List<HangReceipt> dispReceipts = AppState.sameIdReceipts.get(dispSameId);

            if (firstHangReceipt == null) {
                firstHangReceipt = dispReceipts.get(0);
            }

            for (HangReceipt dispReceipt : dispReceipts) {
                disposeProducts.addAll(dispReceipt.getProducts());
            }
        }

        printKitchenTickets(firstTable, secondTable, firstHangReceipt, disposeProducts, false);
    }

    /**
     * Prints table-transfer tickets. Without printing by category, products marked "y" in
     * attribute 2, 3 or 4 select fixed printers 1, 2 and 3, and any of them also triggers printer
     * 0; these tickets carry no products. With category printing, the current printer and every
     * printer named by the products' categories get either a kitchen order or a transfer receipt
     * with the products.
     */
    public static void printKitchenTickets(SdkRestaurantTable firstTable, SdkRestaurantTable secondTable, HangReceipt firstHangReceipt,
                                           List<Product> productList, boolean isRePrint) {
        if (!GlobalConfig.printerByCategory) {
            boolean kitchen1HaveToPrint = false;
            boolean kitchen2HaveToPrint = false;
            boolean kitchen3HaveToPrint = false;
            for (Product product : productList) {
                // Each attribute is checked only until one product turns its printer on.
                if (!kitchen1HaveToPrint) {
                    String attr2 = product.getSdkProduct().getAttribute2();
                    if (attr2 != null && attr2.equalsIgnoreCase("y")) {
                        AppLog.info("kitchen1HaveToPrint");
                        kitchen1HaveToPrint = true;
                    }
                }

                if (!kitchen2HaveToPrint) {
                    String attr3 = product.getSdkProduct().getAttribute3();
                    if (attr3 != null && attr3.equalsIgnoreCase("y")) {
                        AppLog.info("kitchen2HaveToPrint");
                        kitchen2HaveToPrint = true;
                    }
                }

                if (!kitchen3HaveToPrint) {
                    String attr4 = product.getSdkProduct().getAttribute4();
                    if (attr4 != null && attr4.equalsIgnoreCase("y")) {
                        AppLog.info("kitchen3HaveToPrint");
                        kitchen3HaveToPrint = true;
                    }
                }
            }

            if (kitchen1HaveToPrint) {
                EventBusHolder.printQueue.addJob(new TableExchangeReceipt(firstTable, secondTable, null, 1L), 1L);
            }

            if (kitchen2HaveToPrint) {
                EventBusHolder.printQueue.addJob(new TableExchangeReceipt(firstTable, secondTable, null, 2L), 2L);
            }

            if (kitchen3HaveToPrint) {
                EventBusHolder.printQueue.addJob(new TableExchangeReceipt(firstTable, secondTable, null, 3L), 3L);
            }

            if (kitchen1HaveToPrint || kitchen2HaveToPrint || kitchen3HaveToPrint) {
                EventBusHolder.printQueue.addJob(new TableExchangeReceipt(firstTable, secondTable, null, 0L), 0L);
            }
        } else {
            // Printer uids come from each category's comma-separated list, parsed as longs, with
            // duplicates dropped.
            CateDao cateDao = CateDao.getInstance();
            List<Long> kitchenPrinterUids = new ArrayList<>(6);
            for (Product dstProduct : productList) {
                List<SyncCate> queryCates = cateDao.queryByCondition("productUid=?",
                        new String[]{"" + dstProduct.getSdkProduct().getUid()});
                if (queryCates.size() > 0) {
                    for (SyncCate cate : queryCates) {
                        String printerUids = cate.getPrinterUids();
                        if (printerUids != null && !printerUids.equals("")) {
                            String[] printerUidArray = printerUids.split(",");
                            for (String printer : printerUidArray) {
                                Long kitchenPrinterUid = Long.parseLong(printer);
                                if (!kitchenPrinterUids.contains(kitchenPrinterUid)) {
                                    kitchenPrinterUids.add(kitchenPrinterUid);
                                    AppLog.info("realPrinterUid = " + kitchenPrinterUid);
                                }
                            }
                        }
                    }
                }
            }

            // The category branch needs firstHangReceipt, whose uid, time, cashier, customer,
            // amount and people count build the ticket.
            SdkTicket sdkTicket = new SdkTicket(firstHangReceipt.getUid());
            sdkTicket.setDatetime(firstHangReceipt.getDatetime());
            SdkCashier cashier = AppState.cashierData.getLoginCashier();

            List<SdkCashier> checkCashiers = CashierDao.getInstance().queryByCondition("uid=?", new String[]{"" + firstHangReceipt.getCashierUid()});
            sdkTicket.setSdkCashier(checkCashiers != null && checkCashiers.size() > 0 ? checkCashiers.get(0) : cashier);
            sdkTicket.setSdkCustomer(firstHangReceipt.getSdkCustomer());
            sdkTicket.setTotalAmount(firstHangReceipt.getAmount());
            // Device role 6 prints with no delivery type and other roles with the hang type; a web
            // order number later switches it to self order.
            if (GlobalConfig.deviceRole == 6) {
                sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType());
            } else {
                sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.HANG.getSdkTicketDeliveryType());
            }
            sdkTicket.setPeopleNum(firstHangReceipt.getCnt());
            sdkTicket.setTaxFee(firstHangReceipt.getTaxFee());
            sdkTicket.setServiceFee(firstHangReceipt.getServiceFee());
            sdkTicket.setDiscount(AmountUtil.HUNDRED);

            sdkTicket.setSdkCustomer(firstHangReceipt.getSdkCustomer());
            sdkTicket.setTaxFee(firstHangReceipt.getTaxFee());
            sdkTicket.setServiceFee(firstHangReceipt.getServiceFee());

            // The ticket is built without items or payments; the products go to the printers
            // separately.
            Ticket ticketForKitchen = new Ticket(sdkTicket, null, null, null, null, 0, 0);

            ticketForKitchen.setSdkRestaurantTables(firstHangReceipt.getSdkRestaurantTables());
            ticketForKitchen.setMarkNO(firstHangReceipt.getMarkNO());
            ticketForKitchen.setSameId(firstHangReceipt.getSameId());
            ticketForKitchen.setRemark(firstHangReceipt.getRemark());
            ticketForKitchen.setSdkGuider(firstHangReceipt.getSdkGuider());
            ticketForKitchen.setCustomerRewardPoint(firstHangReceipt.getCustomerRewardPoint());
            ticketForKitchen.setSellTicketUid(firstHangReceipt.getUid());
            ticketForKitchen.setSaleGuiderList(firstHangReceipt.getSaleGuiderList());
            ticketForKitchen.setPendingOrderNo(firstHangReceipt.getPendingOrderNo());

            if (!TextUtils.isEmpty(firstHangReceipt.getWebOrderNo())) {
                sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType());
            }

            LocalUserPrinter currentPrinter = AppState.currentPrinter;
            if (currentPrinter != null) {
                SdkUserPrinter sdkUserPrinter = currentPrinter.getUserPrinter();
                // Device types 0, 2, 3 and 4 get a TableExchangeReceipt. Other types get a kitchen
                // order with state 4, built by printKitchenOrder.
                if (AppState.currentPrinter.getDeviceType() != 0 && AppState.currentPrinter.getDeviceType() != 2
                        && AppState.currentPrinter.getDeviceType() != 3 && AppState.currentPrinter.getDeviceType() != 4) {
                    printKitchenOrder(ticketForKitchen, productList, null, sdkUserPrinter.getUid(), 4, firstHangReceipt.getCID(), firstHangReceipt.getEdition());
                } else {
                    TableExchangeReceipt tableExchangeReceipt = new TableExchangeReceipt(firstTable, secondTable, productList, sdkUserPrinter.getUid());
                    tableExchangeReceipt.setReprint(isRePrint);
                    tableExchangeReceipt.setPendingOrderNo(firstHangReceipt.getPendingOrderNo());
                    EventBusHolder.printQueue.addJob(tableExchangeReceipt, sdkUserPrinter.getUid());
                }
            }

            for (Long printerUid : kitchenPrinterUids) {
                for (LocalUserPrinter dstPrinter : EventBusHolder.localPrinters) {
                    long uid = dstPrinter.getUserPrinter().getUid();
                    if (printerUid.longValue() == uid) {
                        int deviceType = dstPrinter.getDeviceType();
                        // Category printers use the same device-type split. The inner loop stops
                        // at the first local printer with that uid.
                        if (deviceType != 0 && deviceType != 2 && deviceType != 3 && deviceType != 4) {
                            printKitchenOrder(ticketForKitchen, productList, null, printerUid, 4, firstHangReceipt.getCID(), firstHangReceipt.getEdition());
                            break;
                        }
                        TableExchangeReceipt tableExchangeReceipt = new TableExchangeReceipt(firstTable, secondTable, productList, printerUid);
                        tableExchangeReceipt.setReprint(isRePrint);
                        tableExchangeReceipt.setPendingOrderNo(firstHangReceipt.getPendingOrderNo());
                        EventBusHolder.printQueue.addJob(tableExchangeReceipt, printerUid);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns all receipts of every group on the table, in the table's sameId order, skipping
     * sameIds without a group. Returns null in retail mode or when the table has no groups.
     */
    public static List<HangReceipt> getTableReceipts(SdkRestaurantTable table) {
        List<SdkRestaurantArea> restaurantAreas = AppState.restaurantAreas;
        if (restaurantAreas != null && restaurantAreas.size() != 0) {
            List<Long> sameIds = AppState.tableSameIds.get(table.getUid());
            if (sameIds != null && sameIds.size() > 0) {
                List<HangReceipt> hangReceipts = new ArrayList<>();
                for (Long sameId : sameIds) {
                    AppLog.info("XXXXX sameId = " + sameId);
                    List<HangReceipt> rcs = AppState.sameIdReceipts.get(sameId);
                    if (rcs != null) {
                        hangReceipts.addAll(rcs);
                    }
                }
                AppLog.info("hangReceipts = " + hangReceipts);
                return hangReceipts;
            }
        }
        return null;
    }

    /**
     * Turns a received item into a Product. A local product keeps its price unless a specified
     * price was sent. Otherwise a placeholder is built: named as a table fee for the seat-fee uid,
     * or as a product without code, with the specified price (or 0) as both sell and buy price,
     * and stock 1.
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
                sdkProduct.setName(ManagerApp.getAppContext().getString(R.string.table_fee));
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

        // The sign of the discount picks the manual discount type, and AmountUtil.toRate gives the
        // stored discount.
        saleProduct.setManualDiacountType(socketHangOrderItem.getDiscount().signum() >= 0 ? 0 : 1);
        BigDecimal itemDiscount = AmountUtil.toRate(socketHangOrderItem.getDiscount());
        saleProduct.setManualDiscount(itemDiscount);

        // The sent net amount wins. Without it, the amount is price times quantity times the
        // discount over 100. Example: price 12, quantity 2 and discount 50 give 12.
        if (socketHangOrderItem.getNetAmount() != null) {
            saleProduct.setAmount(socketHangOrderItem.getNetAmount());
        } else {
            saleProduct.setAmount(sdkProduct.getSellPrice().multiply(saleProduct.getQty()).multiply(itemDiscount).divide(AmountUtil.HUNDRED));
        }

        saleProduct.setFlag(socketHangOrderItem.getFlag());
        saleProduct.setServingTime(socketHangOrderItem.getServingtime());
        // The item uid becomes both the product uid and hangItemUid. The item's order uid becomes
        // the product's hangReceiptUid, which updateReceiptsAfterPromotion uses to split products
        // per receipt.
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
        // A non-zero gift parent forces manual gift on, whatever the item sent.
        if (socketHangOrderItem.getGiftParentProductUid() != 0) {
            saleProduct.setManualGift(Boolean.TRUE);
        }

        return saleProduct;
    }

    /**
     * Converts sent attributes; the list must not be null. The sent price becomes the attribute
     * value. The original value and package uid come from the local attribute with the same uid;
     * when none exists, the original value equals the sent price.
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

    /**
     * 把挂单和挂单对应的OrderItem一起删除，并更新桌台状态
     */
    public static void deleteReceipts(List<HangReceipt> receipts) {
        // For each receipt given, every receipt of its sameId group is deleted together with its
        // items. The tiles of its tables are then updated, and the group is removed from the maps
        // and the flat list. A later receipt from a group already deleted finds no group and is
        // skipped.
        for (HangReceipt dispReceipt : receipts) {
            long sameId = dispReceipt.getSameId();
            List<HangReceipt> delHangReceipts = AppState.sameIdReceipts.get(sameId);
            if (ListUtil.isNotEmpty(delHangReceipts)) {
                AppLog.info("delHangReceipts.size = " + delHangReceipts.size());
                for (HangReceipt delReceipt : delHangReceipts) {
                    hangDb.deleteByUid(delReceipt);
                    DbHelper.getDatabase().delete("hangOrderItem", "hangReceiptUid=?",
                            new String[]{"" + delReceipt.getUid()});
                }

                List<SdkRestaurantTable> sdkRestaurantTables = dispReceipt.getSdkRestaurantTables();
                SdkRestaurantArea targetArea = null;
                for (SdkRestaurantArea area : AppState.restaurantAreas) {
                    if (area.getUid() == sdkRestaurantTables.get(0).getRestaurantAreaUid()) {
                        targetArea = area;
                        break;
                    }
                }

                // When the area is not loaded, the group is only dropped from memory and the tiles
                // stay as they were.
                if (targetArea == null) {
                    AppState.sameIdReceipts.remove(Long.valueOf(dispReceipt.getSameId()));
                    AppState.hangReceipts.removeAll(delHangReceipts);
                    continue;
                }

                for (SdkRestaurantTable table : sdkRestaurantTables) {
                    List<Long> sameIds = AppState.tableSameIds.get(table.getUid());
                    if (sameIds == null) {
                        continue;
                    }
                    List<SdkRestaurantTable> areaTables = targetArea.getSdkRestaurantTables();
                    if (sameIds.size() == 1) {//该桌台只有一个挂单，删除后桌台变为空桌
                        for (SdkRestaurantTable table_1 : areaTables) {
                            if (table_1.getUid() == table.getUid()) {
                                table_1.setAmount(BigDecimal.ZERO);
                                table_1.setCnt(0);
                                table_1.setDatetime("");
                                table_1.setSameId(-1L);
                                table_1.setShowState(0);
                                table_1.setServiceState(0);
                                table_1.setShowName("");
                            }
                        }
                        AppState.tableSameIds.remove(Long.valueOf(table.getUid()));
                        continue;
                    }
                    // Several groups: the leaving group's people are subtracted, and the amount
                    // becomes the sum of the other groups. Example: with groups of 2 people/30 and
                    // 3 people/20, deleting the first leaves 3 people and 20.
                    if (sameIds.size() > 1) {
                        for (SdkRestaurantTable table_1 : areaTables) {
                            if (table_1.getUid() == table.getUid()) {
                                table_1.setCnt(table_1.getCnt() - dispReceipt.getCnt());

                                BigDecimal tableTotal = BigDecimal.ZERO;
                                String showName = null;
                                for (Long dstSameId : sameIds) {
                                    if (dispReceipt.getSameId() != dstSameId.longValue()) {
                                        for (HangReceipt rest : AppState.sameIdReceipts.get(dstSameId)) {
                                            tableTotal = tableTotal.add(rest.getAmount());
                                            if (showName == null) {
                                                showName = rest.getShowName();
                                            }
                                        }
                                    }
                                }
                                table_1.setAmount(tableTotal);

                                // When one group remains, a tile not in state 5 goes to state 1
                                // with no show name. A state 5 tile keeps its state and takes the
                                // other group's show name when table names are shown.
                                if (sameIds.size() == 2) {//该桌的挂单变为1个了
                                    if (DeviceModeUtil.isShowTableNames()) {
                                        table_1.setShowName(showName);
                                    }
                                    if (table_1.getShowState() != 5) {
                                        table_1.setShowState(1);
                                        table_1.setShowName(null);
                                    }
                                }
                            }
                        }

                        // The sameId is removed from the table's list only after the tile update,
                        // which relies on the old size.
                        sameIds.remove(Long.valueOf(dispReceipt.getSameId()));
                    }
                }

                // The group leaves both in-memory collections only after all of its tables are
                // handled.
                AppState.sameIdReceipts.remove(Long.valueOf(dispReceipt.getSameId()));
                AppState.hangReceipts.removeAll(delHangReceipts);
            }
        }
    }

    /**
     * Turns a receipt into a Ticket for printing. The ticket uid is the receipt uid. The cashier
     * is the one stored on the receipt when found locally, otherwise the login cashier. The
     * discount defaults to 100.
     */
    private static Ticket buildTicket(HangReceipt hangReceipt) {
        SdkTicket sdkTicket = new SdkTicket(hangReceipt.getUid());
        sdkTicket.setDatetime(hangReceipt.getDatetime());
        SdkCashier cashier = AppState.cashierData.getLoginCashier();

        List<SdkCashier> checkCashiers = CashierDao.getInstance().queryByCondition("uid=?", new String[]{"" + hangReceipt.getCashierUid()});
        sdkTicket.setSdkCashier(checkCashiers != null && checkCashiers.size() > 0 ? checkCashiers.get(0) : cashier);
        sdkTicket.setSdkCustomer(hangReceipt.getSdkCustomer());
        sdkTicket.setTotalAmount(hangReceipt.getAmount());
        sdkTicket.setPeopleNum(hangReceipt.getCnt());

        sdkTicket.setTaxFee(hangReceipt.getTaxFee());
        sdkTicket.setServiceFee(hangReceipt.getServiceFee());
        BigDecimal discount = hangReceipt.getDiscount();

        sdkTicket.setDiscount(discount == null ? AmountUtil.HUNDRED : discount);
        sdkTicket.setSdkCustomer(hangReceipt.getSdkCustomer());
        sdkTicket.setTaxFee(hangReceipt.getTaxFee());
        sdkTicket.setServiceFee(hangReceipt.getServiceFee());

        Ticket ticketForPrint = new Ticket(sdkTicket, null, null, null, null, 0, 0);

        int deliverType = hangReceipt.getDeliverType();

        // Delivery type 3 prints as a subscribe order in both modes. Otherwise, reservation mode
        // uses the current type and stamps the ticket with the current time, and other modes use
        // the hang type. The hang time is kept separately in either case.
        if (DeviceModeUtil.isReservationMode()) {
            sdkTicket.setSdkTicketDeliveryType(deliverType == 3 ?
                    SdkTicketDeliveryTypeEnum.SUBSCRIBE_ORDER.getSdkTicketDeliveryType() :
                    SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType());
            ticketForPrint.setHangDatetime(hangReceipt.getDatetime());
            sdkTicket.setDatetime(DateUtil.getDateTimeStr());
        } else {
            sdkTicket.setSdkTicketDeliveryType(deliverType == 3 ?
                    SdkTicketDeliveryTypeEnum.SUBSCRIBE_ORDER.getSdkTicketDeliveryType() :
                    SdkTicketDeliveryTypeEnum.HANG.getSdkTicketDeliveryType());
            ticketForPrint.setHangDatetime(hangReceipt.getDatetime());
        }

        ticketForPrint.setSdkRestaurantTables(hangReceipt.getSdkRestaurantTables());
        ticketForPrint.setMarkNO(hangReceipt.getMarkNO());
        ticketForPrint.setSameId(hangReceipt.getSameId());
        ticketForPrint.setRemark(hangReceipt.getRemark());
        ticketForPrint.setSdkGuider(hangReceipt.getSdkGuider());
        ticketForPrint.setCustomerRewardPoint(hangReceipt.getCustomerRewardPoint());
        ticketForPrint.setSellTicketUid(hangReceipt.getUid());
        ticketForPrint.setShowName(hangReceipt.getShowName());
        ticketForPrint.setSaleGuiderList(hangReceipt.getSaleGuiderList());
        ticketForPrint.setReservationTime(hangReceipt.getReservationTime());
        ticketForPrint.setInStoreTime(hangReceipt.getDatetime());
        ticketForPrint.setOrderOperationName(hangReceipt.getOrderOperationName());

        ticketForPrint.setPendingOrderNo(hangReceipt.getPendingOrderNo());

        // The temp uid list starts with the sameId; sendReceiptForPrint may append pending order
        // uids to it.
        List<Long> hangOrderTempUids = new ArrayList<>(1);
        hangOrderTempUids.add(hangReceipt.getSameId());
        ticketForPrint.setHangOrderTempUids(hangOrderTempUids);

        String webOrderNo = hangReceipt.getWebOrderNo();
        if (StringUtil.isNotBlank(webOrderNo)) {
            // 挂单菜单原始外卖信息
            sdkTicket.setWebOrderNo(webOrderNo);

            // When a stored takeout order with that number is found, it fills the ticket's order
            // details.
            ProductOrderAndItems originalOrderAndItems = TakeoutOrderDao.getInstance().getByOrderNo(webOrderNo);
            if (originalOrderAndItems != null) {
                TextUtil.fillTicketFromOrder(ticketForPrint, originalOrderAndItems, false);
            }
        }

        ticketForPrint.setDishDelReason(hangReceipt.getDishDelReason());
        ticketForPrint.setOriginalHangOrderUid(hangReceipt.getOriginalOrderUid());

        // Payments are parsed from the JSON payment info against the receipt amount; a null parse
        // result leaves an empty list.
        if (!TextUtils.isEmpty(hangReceipt.getPaymentInfo())) {
            List<SdkTicketPayment> sdkTicketPayments = new ArrayList<>(1);
            List<SdkTicketPayment> payments = TicketUtil.parsePayments(hangReceipt.getPaymentInfo(), hangReceipt.getAmount());
            if (payments != null) {
                sdkTicketPayments.addAll(payments);
            }

            ticketForPrint.setSdkTicketpayments(sdkTicketPayments);
        }
        return ticketForPrint;
    }

    /**
     * 挂单重新计算优惠后，把优惠结果分摊回各个挂单
     *
     * @param main 同一挂单的HangReceipt列表，第一个为主挂单
     * @return dstProduct在优惠结果中对应商品的复制
     */
    public static Product updateReceiptsAfterPromotion(List<HangReceipt> main, Product dstProduct, PromotionResult promoResult) {
        // Each receipt takes the priced products whose hangReceiptUid matches its uid, with their
        // summed amount; its tax and service fee are cleared, and it is saved. The first receipt
        // then adds tax (unless excludeTaxFromTotal is set or the tax is null) and the service fee
        // to its amount, scaled. Example: sums of 50 and 30 with tax 5 and service 3 give 58 and
        // 30. Products matching no receipt are dropped.
        List<Product> saleProducts = promoResult.getProducts();
        Product foundProduct = null;

        for (HangReceipt hangReceipt : main) {
            boolean found = false;
            long receiptUid = hangReceipt.getUid();
            AppLog.info("receiptUid = " + receiptUid);

            List<Product> disposeProducts = new ArrayList<>(10);

            BigDecimal receiptAmount = BigDecimal.ZERO;
            for (Product product : saleProducts) {
                AppLog.info("product = " + product.getSdkProduct().getName() + ", qty = " + product.getQty());
                if (product.getHangReceiptUid() == receiptUid) {
                    AppLog.info("receiptUid same");
                    disposeProducts.add(product);
                    receiptAmount = receiptAmount.add(product.getAmount());
                }

                // The copy of dstProduct is matched by receipt uid and item uid. It is taken once
                // per receipt pass, so each later pass replaces it with a new copy of the same
                // product.
                if (dstProduct != null && product.getHangReceiptUid() == dstProduct.getHangReceiptUid()
                        && product.getHangItemUid() == dstProduct.getHangItemUid() && !found) {
                    foundProduct = product.deepCopy();
                    found = true;
                }
            }

            AppLog.info("receiptAmount = " + receiptAmount);

            hangReceipt.setProducts(disposeProducts);
            hangReceipt.setAmount(receiptAmount);

            hangReceipt.setTaxFee(BigDecimal.ZERO);
            hangReceipt.setServiceFee(BigDecimal.ZERO);

            HangReceiptDao.getInstance().updateReceipt(hangReceipt);
        }

        // The service fee must not be null, because it is always added.
        BigDecimal tax_fee = promoResult.getTaxFee();
        BigDecimal service_fee = promoResult.getServiceFee();
        // main must not be empty; its first receipt carries both fees.
        HangReceipt mainReceipt = main.get(0);
        BigDecimal amount = mainReceipt.getAmount();
        //是否将税费加入到总金额中
        mainReceipt.setAmount(AmountUtil.scale((!GlobalConfig.excludeTaxFromTotal && tax_fee != null ? amount.add(tax_fee) : amount)
                .add(service_fee)));
        mainReceipt.setTaxFee(tax_fee);
        mainReceipt.setServiceFee(service_fee);

        HangReceiptDao.getInstance().updateReceipt(mainReceipt);
        return foundProduct;
    }

    /**
     * Wraps a discount run as a PromotionResult. With no products, the amount is 0, the list is
     * empty and the groups are null, but tax and service fee are still read from discountResult.
     * Otherwise the amount is the total without pass discount, and every product is placed by its
     * group.
     */
    public static PromotionResult buildPromotionResult(DiscountResult discountResult, List<Product> products) {

        BigDecimal totalAmount = BigDecimal.ZERO;

        List<Product> resultProducts = new LinkedList<>();
        CopyOnWriteArrayList<GroupProduct> groupProducts;

        if (products.size() > 0) {
            totalAmount = discountResult.getTotalAmountWithoutPassDiscount();

            AppLog.info("amount = " + totalAmount);

            groupProducts = SellingManager.buildGroupProducts(discountResult, products);

            int size = groupProducts.size();
            for (int index = 0; index < size; index++) {
                GroupProduct groupProduct = groupProducts.get(index);
                // A single product gets its group index and position 0.
                Product onProduct = groupProduct.getMainProduct();
                if (onProduct != null) {
                    onProduct.setGroupIndex(index);
                    onProduct.setGroupPosition(0);

                    resultProducts.add(onProduct);
                } else {
                    List<Product> groupSaleProducts = groupProduct.getGroupProducts();

                    // Each group gets two fresh uids. The first becomes each member's
                    // groupBatchUId and the package's groupBatchUId; the second becomes the
                    // package uid. Members also get the group index, their position in the group
                    // and the group's uid.
                    long groupUid = AmountUtil.newUid();
                    long groupBatchUid = AmountUtil.newUid();

                    for (int sub_index = 0; sub_index < groupSaleProducts.size(); sub_index++) {
                        Product product_2 = groupSaleProducts.get(sub_index);
                        product_2.setGroupIndex(index);
                        product_2.setGroupPosition(sub_index);
                        product_2.setGroupUid(groupProduct.getGroupUid());
                        product_2.setGroupBatchUId(groupUid);
                        // PROMOTION_GROUP groups get a standard package named by the app string,
                        // with the group quantity and the subtotal as price. Other groups get a
                        // combo package built from the promotion combo group.
                        if (groupProduct.getGroupType().equals("PROMOTION_GROUP")) {
                            TicketItemStandardPackage ticketItemStandardPackage = new TicketItemStandardPackage();
                            ticketItemStandardPackage.setName(ManagerApp.getAppContext().getString(R.string.standard_package_combo));
                            ticketItemStandardPackage.setQty(groupProduct.getGroupQty());
                            ticketItemStandardPackage.setUid(groupBatchUid);
                            ticketItemStandardPackage.setGroupBatchUId(groupUid);
                            ticketItemStandardPackage.setPrice(groupProduct.getGroupSubtotal());
                            ticketItemStandardPackage.setSellPrice(groupProduct.getGroupSubtotal());
                            product_2.setTicketItemStandardPackage(ticketItemStandardPackage);
                        } else {
                            product_2.setTicketItemPackage(
                                    TicketItemPackage.createTicketItemPackage(groupProduct.getPromotionComboGroup(), groupProduct.getGroupQty(), "" + groupBatchUid, groupProduct.getGroupSubtotal())
                            );
                        }

                        resultProducts.add(product_2);
                    }
                }
            }

            // Sorted by each product's order value, ascending. The sort is stable, so ties keep
            // their group order.
            Collections.sort(resultProducts, new Comparator<Product>() {
                @Override
                public int compare(Product o1, Product o2) {
                    long order1 = o1.getOrder();
                    long order2 = o2.getOrder();
                    if (order1 < order2) {
                        return -1;
                    }
                    if (order1 > order2) {
                        return 1;
                    }
                    return 0;
                }
            });
        } else {
            groupProducts = null;
        }

        PromotionResult promoResult = new PromotionResult();
        promoResult.setAmount(totalAmount);
        promoResult.setProducts(resultProducts);
        promoResult.setTaxFee(discountResult.getTaxFee());
        promoResult.setServiceFee(discountResult.getServiceFee());
        promoResult.setGroupProducts(groupProducts);

        return promoResult;
    }

    /**
     * Holder for one discount run: the total, the priced products with their group data, tax and
     * service fee, and the groups from SellingManager.buildGroupProducts.
     */
    public static class PromotionResult {
        private BigDecimal amount;
        private List<Product> products;
        private BigDecimal taxFee;
        private BigDecimal serviceFee;
        CopyOnWriteArrayList<GroupProduct> groupProducts;

        public CopyOnWriteArrayList<GroupProduct> getGroupProducts() {
            return groupProducts;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public List<Product> getProducts() {
            return products;
        }

        public BigDecimal getServiceFee() {
            return serviceFee;
        }

        public BigDecimal getTaxFee() {
            return taxFee;
        }

        public void setGroupProducts(CopyOnWriteArrayList<GroupProduct> groupProducts) {
            this.groupProducts = groupProducts;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        public void setProducts(List<Product> products) {
            this.products = products;
        }

        public void setServiceFee(BigDecimal serviceFee) {
            this.serviceFee = serviceFee;
        }

        public void setTaxFee(BigDecimal taxFee) {
            this.taxFee = taxFee;
        }
    }

    /**
     * Appends the receipt's expected promotions to the shared selling data list, creating the list
     * when it is null; addHangReceipt resets it first for each group.
     */
    public static void collectExpectPromotions(HangReceipt hangReceipt) {
        SellingData state = AppState.sellingManager.sellingData;
        if (state.expectPromotions == null) {
            state.expectPromotions = new ArrayList<>(1);
        }
        if (ListUtil.isNotEmpty(hangReceipt.getExpectPromotions())) {
            AppState.sellingManager.sellingData.expectPromotions.addAll(hangReceipt.getExpectPromotions());
        }
    }

    /**
     * 保存挂单的商品到数据库
     */
    public static void saveReceiptWithProducts(HangReceipt hangReceipt, List<Product> products, BigDecimal totalAmount) {
        // Replaces the receipt's item rows with the given products and writes the new amount; the
        // in-memory receipt is not changed.
        HangOrderItemDao.getInstance().deleteByReceipt(hangReceipt);

        for (Product product : products) {
            HangOrderItemDao.getInstance().insertProduct(product);
        }

        HangReceiptDao.getInstance().updateAmount(hangReceipt, totalAmount);
    }

    /**
     * Deletes retail receipts by markNO, ignoring case. With removeAll, every receipt with that
     * markNO goes; otherwise only the first one that also has the exact datetime. Rows and items
     * are deleted and the receipts leave AppState.hangReceipts; sameId groups and tiles are not
     * touched.
     */
    public static void removeReceipts(List<HangReceipt> delHangReceipts, boolean removeAll) {

        for (HangReceipt delHangReceipt : delHangReceipts) {
            String delMarkNO = delHangReceipt.getMarkNO();
            String timeTag = delHangReceipt.getDatetime();
            List<HangReceipt> findHangReceipts = new ArrayList<>();
            for (HangReceipt findHangReceipt : AppState.hangReceipts) {
                if (removeAll) {
                    if (findHangReceipt.getMarkNO().equalsIgnoreCase(delMarkNO)) {
                        findHangReceipts.add(findHangReceipt);
                    }
                    continue;
                }
                if (findHangReceipt.getMarkNO().equalsIgnoreCase(delMarkNO)
                        && findHangReceipt.getDatetime().equals(timeTag)) {
                    findHangReceipts.add(findHangReceipt);
                    break;
                }
            }

            if (findHangReceipts.size() > 0) {
                for (HangReceipt findHangReceipt : findHangReceipts) {
                    hangDb.deleteByUid(findHangReceipt);
                    DbHelper.getDatabase().delete("hangOrderItem", "hangReceiptUid=?",
                            new String[]{"" + findHangReceipt.getUid()});
                }
                AppState.hangReceipts.removeAll(findHangReceipts);
            }
        }
    }

    /**
     * Returns the first product carrying the seat-fee uid, or null; the hang builders use it to
     * avoid adding a second seat fee.
     */
    public static Product findSeatFeeProduct(List<Product> products) {
        if (ListUtil.isNotEmpty(products)) {
            for (Product product : products) {
                if (product.getSdkProduct() != null && product.getSdkProduct().getUid() == 999912388869479999L) {
                    return product;
                }
            }
        }
        return null;
    }

    /**
     * Builds a seat-fee product worth the seat fee times the number of people. Returns null
     * outside restaurant and reservation modes, when the fee is null, zero or negative, or when
     * the people count is not positive. Example: 4 people at 3.5 give quantity 4 and amount 14.
     */
    public static Product buildSeatFeeProduct(SdkRestaurantTable targetTable, int peopleCnt, BigDecimal seatFee) {
        if (!DeviceUtil.isRestaurantMode() && !DeviceUtil.isRestaurantMode() && !DeviceModeUtil.isReservationMode()
                || seatFee == null || seatFee.compareTo(BigDecimal.ZERO) <= 0 || peopleCnt <= 0) {
            return null;
        }
        SdkProduct sdkProduct = new SdkProduct(999912388869479999L);
        // The area's seating-fee name wins over the app's default name.
        if (!TextUtils.isEmpty(targetTable.getAreaSeatingFeeName())) {
            sdkProduct.setName(targetTable.getAreaSeatingFeeName());
        } else {
            sdkProduct.setName(ManagerApp.getAppContext().getString(R.string.seat_fee_str));
        }

        sdkProduct.setBarcode("999912388869479999");
        sdkProduct.setSellPrice(seatFee);
        sdkProduct.setBuyPrice(seatFee);
        sdkProduct.setCustomerPrice(seatFee);
        sdkProduct.setStock(AmountUtil.HUNDRED);
        sdkProduct.setEnable(1);

        BigDecimal qty = BigDecimal.valueOf(peopleCnt);

        Product discountProduct = new Product(sdkProduct, qty);
        BigDecimal amount = seatFee.multiply(qty);
        discountProduct.setSubTotal(amount);
        discountProduct.setAmount(amount);

        discountProduct.setDiscountedSellPrice(seatFee);
        return discountProduct;
    }

    /**
     * Builds a seat-fee product from a total. The price is the total divided by the number of
     * people through AmountUtil.divide, while subtotal and amount stay the given total. Example: a
     * total of 10 for 4 people gives a price of 10 divided by 4 and an amount of 10. Unlike
     * buildSeatFeeProduct, there is no mode or value check.
     */
    public static Product buildTableFeeProduct(SdkRestaurantTable targetTable, int peopleCnt, BigDecimal totalFee) {
        SdkProduct sdkProduct = new SdkProduct(999912388869479999L);
        if (!TextUtils.isEmpty(targetTable.getAreaSeatingFeeName())) {
            sdkProduct.setName(targetTable.getAreaSeatingFeeName());
        } else {
            sdkProduct.setName(ManagerApp.getAppContext().getString(R.string.seat_fee_str));
        }
        BigDecimal qty = BigDecimal.valueOf(peopleCnt);
        BigDecimal price = AmountUtil.divide(totalFee, qty);
        sdkProduct.setBarcode("999912388869479999");
        sdkProduct.setSellPrice(price);
        sdkProduct.setBuyPrice(price);
        sdkProduct.setCustomerPrice(price);
        sdkProduct.setStock(AmountUtil.HUNDRED);
        sdkProduct.setEnable(1);

        Product tableFeeProduct = new Product(sdkProduct, qty);
        tableFeeProduct.setSubTotal(totalFee);
        tableFeeProduct.setAmount(totalFee);
        tableFeeProduct.setDiscountedSellPrice(price);
        return tableFeeProduct;
    }

    /**
     * Returns {count, total}. Restaurant mode counts sameId groups and sums every receipt's
     * amount. Retail mode counts distinct markNOs ignoring case and sums all receipts. Example:
     * retail receipts marked "a1", "A1" and "b2" count as 2.
     */
    public static BigDecimal[] getHangSummary() {
        BigDecimal[] result = new BigDecimal[2];
        BigDecimal cnt = BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;
        if (ListUtil.isNotEmpty(AppState.restaurantAreas)) {
            if (AppState.sameIdReceipts != null) {

                cnt = new BigDecimal(AppState.sameIdReceipts.size());

                for (List<HangReceipt> allReceipts : AppState.sameIdReceipts.values()) {
                    if (ListUtil.isNotEmpty(allReceipts)) {
                        for (HangReceipt receipt : allReceipts) {
                            total = total.add(receipt.getAmount());
                        }
                    }
                }
            }
        } else if (ListUtil.isNotEmpty(AppState.hangReceipts)) {
            Map<String, BigDecimal> disposeCnt = new HashMap<>();
            for (HangReceipt receipt : AppState.hangReceipts) {
                String markNO = receipt.getMarkNO().toLowerCase();
                BigDecimal count = disposeCnt.get(markNO);
                if (count == null) {
                    disposeCnt.put(markNO, BigDecimal.ONE);
                } else {
                    disposeCnt.put(markNO, count.add(BigDecimal.ONE));
                }
                total = total.add(receipt.getAmount());
            }
            cnt = new BigDecimal(disposeCnt.size());
        }
        result[0] = cnt;
        result[1] = total;
        return result;
    }
}
