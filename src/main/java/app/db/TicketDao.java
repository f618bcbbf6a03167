/*
 * Stores and reads point-of-sale tickets in one SQLite table named ticket, through a single shared
 * instance that holds the database handle. Writes come from two model shapes: a full Ticket,
 * flattened by ticketToContentValues, and an upload-ready SdkTicketAdd, flattened by
 * addToContentValues; before the ticket row is inserted, the linked customer, payment, card-cost
 * and subsidy rows go through their own DAO singletons. Reads rebuild Ticket objects in readTicket
 * and SdkTicketAdd objects in readTicketAdds, which mix fixed column positions from the CREATE
 * TABLE order with lookups by name, and run further DAO queries for each row. The integer
 * sentState drives most filters: searches hide some values, upload queries pick others, and expiry
 * deletes only rows in states 0, 2 and 4.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import app.config.AppState;
import app.config.GlobalConfig;
import app.hang.DeviceSettings;
import logging.AppLog;
import app.hang.TicketHelper;
import logger.AppLogger;
import audit.TicketNotifier;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.PromotionSummary;
import cn.valririo.www.mo.SdkCreateCoupon;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.SelfServiceOrderSimpleInfo;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon;
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.CashCouponPaySummary;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketAddItem;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketNextConsumptionReminder;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.SubsidyAmount;
import cn.valririo.www.vo.TicketCustomerPassProductCostPrint;
import cn.valririo.www.vo.TicketOnTable;
import cn.valririo.www.vo.TicketStockFlowDto;
import cn.valririo.www.vo.TicketUpdateItem;
import cn.valririo.www.vo.WechatCouponFee;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import logging.AppLog;
import app.checkout.surcharge.TicketUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One instance per process, created on first use by getInstance. Insert, update, delete and
 * upload-count methods marked synchronized lock on that instance, so they do not interleave with
 * each other. The plain exists and query methods are not synchronized and can run at the same time
 * as them.
 */
public class TicketDao {

    /**
     * Shared JSON converter for every column that stores a serialized list or object, such as
     * tables, sdkGuider, saleGuiderList and discountDetails. Each read parses with the same
     * TypeToken shape that the matching write used, so the stored JSON turns back into the same
     * element type.
     */
    private Gson gson = JsonUtil.getGson();

    /**
     * Handle taken from DbHelper in the constructor and taken again in createTable. Every query,
     * insert, update and delete in this class goes through this one field.
     */
    private SQLiteDatabase db;

    /**
     * Static time in milliseconds of the last ticket insert, set after both insertTicket and
     * insertTicketAdd whether or not the insert worked. insertTicket puts the gap since this time
     * into its failure log, so a failed insert can be seen next to how soon it followed the write
     * before it.
     */
    private static long lastWriteTime = 0;

    private static TicketDao instance;

    /**
     * Lazily creates the instance. The method is static synchronized, so two threads that call it
     * at the same moment cannot each build their own copy and end up with separate handles.
     */
    public static synchronized TicketDao getInstance() {
        if (instance == null) {
            instance = new TicketDao();
        }
        return instance;
    }

    /**
     * Private so that only getInstance can build the DAO; it reads the database handle once here.
     */
    private TicketDao() {
        db = DbHelper.getDatabase();
    }

    /**
     * Returns a negative day offset that callers hand to DateUtil to find the oldest date kept or
     * shown. A custom setting wins: ticketSaveDays 30 gives -30, while 0 or a negative value falls
     * back to -7. Otherwise the device setting picks the value: option 0 gives -2 on
     * short-retention devices or models and -7 elsewhere, option 1 gives -10, option 2 gives -15,
     * option 3 gives -30, and any other option gives -7.
     */
    public static int getTicketRetentionDays() {
        if (GlobalConfig.useCustomTicketSaveDays) {
            int i = GlobalConfig.ticketSaveDays;
            if (i > 0) {
                return -i;
            } else {
                return -7;
            }
        }
        int value;
        switch (DeviceSettings.getTicketSaveTimeOption()) {
            case 0:
                // Either device check is enough to shorten the default window from seven days to
                // two.
                if (DeviceUtil.isShortRetentionDevice() || DeviceUtil.isShortRetentionModel()) {
                    value = -2;
                } else {
                    value = -7;
                }
                break;
            case 1:
                value = -10;
                break;
            case 2:
                value = -15;
                break;
            case 3:
                value = -30;
                break;
            default:
                value = -7;
                break;
        }
        return value;
    }

    /**
     * Passes a limit of 1, so the list has at most one element: the row with this uid in this
     * sentState, or none.
     */
    public List<SdkTicketAdd> getAddsByUidAndState(long uid, int sentState) {
        return readTicketAdds("uid=? AND sentState=?", new String[]{uid + "", sentState + ""}, 1);
    }

    /**
     * The limit string "0,1" means skip zero rows and take one, so the count is only ever 0 or 1
     * and the query stops at the first match. A null cursor is taken as no match.
     */
    public synchronized boolean hasTicketWithSentState(int sentState) {
        String[] colums = {"id"};
        Cursor c = db.query("ticket", colums, "sentState=?", new String[]{sentState + ""}, null, null, null, "0,1");
        if (c != null) {
            int count = c.getCount();
            c.close();
            AppLog.infoValue("hasTicket getTicketConut = ", count);
            return count > 0;
        }
        return false;
    }

    /**
     * Writes the child rows first, in this order: customer, payments, shopping-card costs,
     * prepaid-card costs, used coupons and subsidies; the ticket row comes last. None of these
     * writes share a transaction, so child rows that were written stay in place even when the
     * final ticket insert returns -1. Returns the new row id, or -1 when the insert fails, for
     * example on a second row with the same uid under the UNIQUE(uid) constraint.
     */
    public synchronized long insertTicket(Ticket ticket) {
        SdkTicket sdkTicket = ticket.getSdkTicket();
        AppLog.info("JJJJJ insertTicket uid = " + sdkTicket.getUid());
        AppLog.info("JJJJJ insertTicket sn = " + sdkTicket.getSn());

        // getSdkCustomer is called without a null check, so a Ticket passed in must always carry a
        // customer object. Only a customer with a nonzero uid gets a row, keyed by the ticket sn.
        if (sdkTicket.getSdkCustomer().getUid() != 0) {
            CustomerTable ticketCustomerDao = CustomerTable.getInstance();
            TicketCustomer ticketCustomer = new TicketCustomer(sdkTicket.getSdkCustomer(), sdkTicket.getSn());
            ticketCustomerDao.insertData(ticketCustomer);
        }

        List<SdkTicketPayment> sdkTicketPayments = ticket.getSdkTicketpayments();
        // Payments are stored under the ticket sn rather than the uid, and readTicket and
        // readTicketAdds later look them up by that same sn.
        if (sdkTicketPayments != null && sdkTicketPayments.size() > 0) {
            AppLog.info("QQQQQQ insert payments");
            PaymentDao paymentDao = PaymentDao.getInstance();
            for (SdkTicketPayment stp : sdkTicketPayments) {
                paymentDao.insert(stp, ticket.getSdkTicket().getSn());
            }
        }

        List<ShoppingCardCost> shoppingCardCosts = ticket.getShoppingCardCostList();
        if (shoppingCardCosts != null && shoppingCardCosts.size() > 0) {
            for (ShoppingCardCost scc : shoppingCardCosts) {
                ShoppingCardCostDao.getInstance().insert(scc);
            }
        }

        List<PrepaidCardCost> prepaidCardCosts = ticket.getPrepaidCardCostList();
        if (prepaidCardCosts != null && prepaidCardCosts.size() > 0) {
            for (PrepaidCardCost pcc : prepaidCardCosts) {
                PrepaidCardCostDao.getInstance().insert(pcc);
            }
        }

        // Called even when the list is empty or null, unlike the other child lists, so how it
        // handles those cases rests on UsedCouponDao.insertAll.
        UsedCouponDao.getInstance().insertAll(ticket.getTicketUsedCoupons());

        List<SubsidyAmount> subsidyAmouts = ticket.getSubsidyAmoutList();
        if (ListUtil.isNotEmpty(subsidyAmouts)) {
            for (SubsidyAmount s : subsidyAmouts) {
                SubsidyAmountDao.getInstance().insert(s);
            }
        }

        ContentValues ticketCv = ticketToContentValues(ticket);
        // The nullColumnHack argument is null, which works because the values always hold columns.
        // The UNIQUE(uid) constraint in createTable makes a duplicate uid fail here instead of
        // adding a second row.
        long result = db.insert("ticket", null, ticketCv);
        AppLog.infoValue("chlll >>>> Ticket Insert Result ====", result);
        // Only a failed insert is logged to both logs, together with the ticket uid and the
        // milliseconds since the previous insert.
        if (result == -1) {
            AppLog.log("单据插入：" + ticket.getSdkTicket().getUid() + " ;Result：" + result + " ;间隔时间：" + (System.currentTimeMillis() - lastWriteTime));
            AppLogger.getInstance().log("单据插入失败：", ticket.getSdkTicket().getUid(), " ;Result：", result, " ;间隔时间：", System.currentTimeMillis() - lastWriteTime);
        }
        // Updated after every attempt, so the next failure log measures from this attempt even
        // when this one failed.
        lastWriteTime = System.currentTimeMillis();

        return result;
    }

    /**
     * Mirrors insertTicket for an SdkTicketAdd, but the customer comes in as its own argument and
     * may be null. Used coupons are not written here, and a failed insert is not logged beyond the
     * info line. Returns the row id, or -1 on failure.
     */
    public synchronized long insertTicketAdd(SdkTicketAdd add, SdkCustomer sdkCustomer) {
        if (sdkCustomer != null && sdkCustomer.getUid() != 0) {
            CustomerTable ticketCustomerDao = CustomerTable.getInstance();
            TicketCustomer ticketCustomer = new TicketCustomer(sdkCustomer, add.getSn());
            ticketCustomerDao.insertData(ticketCustomer);
        }

        List<SdkTicketPayment> sdkTicketPayments = add.getSdkTicketpayments();
        if (sdkTicketPayments != null && sdkTicketPayments.size() > 0) {
            AppLog.info("QQQQQQ insert payments");
            PaymentDao paymentDao = PaymentDao.getInstance();
            for (SdkTicketPayment stp : sdkTicketPayments) {
                // The payment name is overwritten with its pay method before storage, so the
                // stored name always equals the method for tickets written this way.
                stp.setName(stp.getPayMethod());
                paymentDao.insert(stp, add.getSn());
            }
        }

        List<ShoppingCardCost> shoppingCardCosts = add.getShoppingCardCostList();
        if (shoppingCardCosts != null && shoppingCardCosts.size() > 0) {
            for (ShoppingCardCost scc : shoppingCardCosts) {
                ShoppingCardCostDao.getInstance().insert(scc);
            }
        }

        List<PrepaidCardCost> prepaidCardCosts = add.getPrepaidCardCostList();
        if (prepaidCardCosts != null && prepaidCardCosts.size() > 0) {
            for (PrepaidCardCost pcc : prepaidCardCosts) {
                PrepaidCardCostDao.getInstance().insert(pcc);
            }
        }

        List<SubsidyAmount> subsidyAmouts = add.getSubsidyAmoutList();
        if (ListUtil.isNotEmpty(subsidyAmouts)) {
            for (SubsidyAmount s : subsidyAmouts) {
                SubsidyAmountDao.getInstance().insert(s);
            }
        }

        // addToContentValues sets sentState, printState and several money columns by fixed rules
        // rather than from the add; see that method.
        ContentValues ticketCv = addToContentValues(add);
        long result = db.insert("ticket", null, ticketCv);
        AppLog.infoValue("chlll >>>> Ticket Insert Result ====", result);

        lastWriteTime = System.currentTimeMillis();

        return result;
    }

    /**
     * Limit "1" stops at the first match. The finally block closes the cursor on both the return
     * path and any exception thrown by getCount.
     */
    public boolean existsByUidAndState(long ticketUid, int sentState) {
        Cursor c = null;

        try {
            String[] colums = {"id"};
            c = db.query("ticket", colums, "uid=? AND sentState=?", new String[]{ticketUid + "", sentState + ""}, null, null, null, "1");

            return c != null && c.getCount() > 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Same single-row probe as existsByUidAndState, keyed on webOrderNo, which has its own index.
     */
    public boolean existsByWebOrderNo(String webOrderNo) {
        Cursor c = null;

        try {
            String[] colums = {"id"};
            c = db.query("ticket", colums, "webOrderNo=?", new String[]{webOrderNo}, null, null, null, "1");

            return c != null && c.getCount() > 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * With an empty keyword, it lists tickets newer than the retention cutoff, skips sn values
     * ending in 9999 and sentStates 10, 15 and 12, and when groupUid is nonzero also keeps only
     * reversed=0 rows of that group. The group uid is joined into the SQL text; it is a long, so
     * only digits and a minus sign can appear. Example: retention -7 gives a cutoff seven days
     * back. With a keyword, the group filter is dropped and four columns are matched by substring.
     * Results are capped by queryCursor.
     */
    public Cursor querySearchCursor(String keyword, long groupUid, boolean isIncludeAll) {
        String dealWithDatetime = DateUtil.getDatetimeByDayOffset(getTicketRetentionDays());
        if (TextUtils.isEmpty(keyword)) {
            return queryCursor(groupUid != 0 ? "reversed=0 AND datetime>=? AND sn NOT LIKE '%9999' AND ticketGroupUid=" + groupUid + " AND sentState NOT IN (?,?,?)"
                    : "datetime>=? AND sn NOT LIKE '%9999' AND sentState NOT IN (?,?,?)", new String[]{dealWithDatetime, "10", "15", "12"});
        } else {
            // When isIncludeAll is false the cutoff moves to 1970, so keyword searches then cover
            // every stored date; when it is true they keep the retention cutoff.
            if (!isIncludeAll) {
                dealWithDatetime = "1970-01-01 00:00:00";
            }
            // The keyword is wrapped in % on both sides, so it matches anywhere in the value; a %
            // or _ typed by the user also acts as a LIKE wildcard. The same string is bound four
            // times, once for each of sn, webOrderNo, customerNumber and customerTel.
            return queryCursor("datetime>=? AND sentState NOT IN (?,?,?) AND (sn like ? OR webOrderNo like ? OR customerNumber like ? OR customerTel like ?)",
                    new String[]{dealWithDatetime, "10", "15", "12", "%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%"});
        }
    }

    /**
     * Same shape as querySearchCursor, but reversed=0 is bound in both branches, so reversed
     * tickets never appear, even in keyword searches. The boolean again moves the cutoff to 1970
     * when it is false.
     */
    public Cursor querySearchCursorForReversed(String keyword, long groupUid, boolean isSearchIncombleteTicket) {
        String dealWithDatetime = DateUtil.getDatetimeByDayOffset(getTicketRetentionDays());
        if (TextUtils.isEmpty(keyword)) {
            return queryCursor(groupUid != 0 ? "reversed=? AND datetime>=? AND sn NOT LIKE '%9999' AND ticketGroupUid=" + groupUid + " AND sentState NOT IN (?,?,?)"
                    : "reversed=? AND datetime>=? AND sn NOT LIKE '%9999' AND sentState NOT IN (?,?,?)", new String[]{"0", dealWithDatetime, "10", "15", "12"});
        } else {
            if (!isSearchIncombleteTicket) {
                dealWithDatetime = "1970-01-01 00:00:00";
            }
            return queryCursor("reversed=? AND datetime>=? AND sentState NOT IN (?,?,?) AND (sn like ? OR webOrderNo like ? OR customerNumber like ? OR customerTel like ?)",
                    new String[]{"0", dealWithDatetime, "10", "15", "12", "%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%"});
        }
    }

    /**
     * Acts only when a row with this uid is in sentState 15; otherwise it returns false and
     * changes nothing. It writes remark and the new sentState, plus the order numbers only when
     * they are not empty, so empty values keep what is stored. It then logs whether a cashier or
     * the background job completed the ticket, sets pending created coupons back to send state 0,
     * may add the ticket to the current shift totals and stock, and fires a notification for the
     * express path.
     */
    public synchronized boolean completeTicket(boolean isExpressCompleteTicket, Ticket ticket, List<SdkTicketItem> productList) {
        SdkTicket sdkTicket = ticket.getSdkTicket();
        if (existsByUidAndState(sdkTicket.getUid(), 15)) {
            ContentValues cv = new ContentValues();
            cv.put("remark", ticket.getRemark());
            cv.put("sentState", ticket.getSentState());
            // Empty order numbers are left out of the values, so a later call without them cannot
            // wipe numbers that are already stored.
            if (!TextUtils.isEmpty(ticket.getLocalOrderNo())) {
                cv.put("localOrderNo", ticket.getLocalOrderNo());
            }
            if (!TextUtils.isEmpty(ticket.getExternalOrderNo())) {
                cv.put("externalOrderNo", ticket.getExternalOrderNo());
            }

            if (db.update("ticket", cv, "uid=?", new String[]{sdkTicket.getUid() + ""}) != -1) {
                if (isExpressCompleteTicket) {
                    // The cashier job number goes only into the log; an empty string is logged
                    // when no cashier is logged in.
                    CashierData cashierData = AppState.cashierData;
                    String cashierJobnNumber = "";
                    if (cashierData != null && cashierData.getLoginCashier() != null) {
                        cashierJobnNumber = AppState.cashierData.getLoginCashier().getJobNumber();
                    }
                    AppLogger.getInstance().log("收银员 " + cashierJobnNumber + " 手动补单 sn：" + ticket.getSdkTicket().getSn());
                } else {
                    AppLogger.getInstance().log("后台轮询自动补单 sn：" + ticket.getSdkTicket().getSn());
                }

                // Coupons tied to this ticket in send state 3 are moved to 0, one update per
                // coupon, so they are picked up again now that the ticket is complete.
                List<SdkCreateCoupon> sdkCreateCoupons = CreateCouponDao.getInstance().query("ticketUid=? AND sendState==?", new String[]{sdkTicket.getUid() + "", "3"});
                if (ListUtil.isNotEmpty(sdkCreateCoupons)) {
                    for (SdkCreateCoupon sdkCreateCoupon : sdkCreateCoupons) {
                        sdkCreateCoupon.setSendState(0);
                        CreateCouponDao.getInstance().update(sdkCreateCoupon);
                    }
                }

                if (AppState.cashierData != null) {
                    String lastTicketTime = AppState.cashierData.getLoginDatetime();
                    String completeTime = sdkTicket.getDatetime();

                    AppLogger.getInstance().log("最近一次交班时间：" + lastTicketTime + ",补单单据时间：" + completeTime);
                    // The login time and the ticket time are compared as strings, which orders
                    // them correctly only when both use the same fixed-width date-time format.
                    // Example: login "2024-01-01 08:00:00" and ticket "2024-01-01 09:30:00"
                    // compare below zero, so the ticket joins this shift; a ticket from before the
                    // login is left out of the shift totals and the stock update.
                    if (!TextUtils.isEmpty(lastTicketTime) && !TextUtils.isEmpty(completeTime) && lastTicketTime.compareTo(completeTime) < 0) {
                        // Refund codes 1 and 3 both count as a refund; it flips the receipt sign
                        // in saveReceiptData and the direction of the stock change.
                        boolean isRefund = sdkTicket.getRefund() == 3 || sdkTicket.getRefund() == 1;
                        AppState.cashierData.saveReceiptData(false, isRefund, sdkTicket.getTotalAmount(),
                                ticket.getSdkTicketpayments(), sdkTicket.getWebOrderNo(), sdkTicket.getTaxFee(),
                                sdkTicket.getServiceFee(), TicketUtil.convertTicketItems(productList), sdkTicket.getUid(), ticket.getOrderSource(), ticket.getSurchargeAmount(), sdkTicket.getCreditAmount());
                        AppLogger.getInstance().log("补单单据加入当前交班统计中 sn：" + sdkTicket.getSn());
                        // Stock moves by the item list given by the caller, not by items read back
                        // from storage, so the caller must pass the ticket's real items.
                        TicketHelper.updateTicketItemStock(productList, !isRefund);
                    }
                }
                if (isExpressCompleteTicket) {
                    TicketNotifier.notifyTicketCompleted();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Sets uploadCount back to 0 for rows in sentState 1 or 6 that have a nonzero count. Those are
     * the states getPendingUploads selects, and countUploadable ignores rows whose count reached
     * 10, so this brings such rows back into the upload count.
     */
    public void resetUploadCount() {
        ContentValues cv = new ContentValues();
        cv.put("uploadCount", 0);
        db.update("ticket", cv, "(sentState=? OR sentState=?) AND uploadCount<>0", new String[]{"1", "6"});
    }

    /**
     * No limit and no ordering, and each row goes through readTicket, which runs several child
     * queries per row, so a broad where clause costs one query plus several per matching ticket.
     */
    public List<Ticket> queryTickets(String where, String[] params) {
        Cursor c = db.query("ticket", null, where, params, null, null, null);
        return readTicketList(c);
    }

    /**
     * Returns newest first, at most 10 rows with limitTicketQueries and 100 otherwise. When
     * GlobalConfig.appType equals the one value named here, rows sort by sentState descending
     * first.
     */
    public List<Ticket> queryTicketsLimited(String where, String[] params) {
        String limit = null;
        String orderBy = "datetime desc";
        if (GlobalConfig.limitTicketQueries) {
            limit = "10";
        } else {
            limit = "100";
        }

        if (GlobalConfig.appType.equals("landiERP")) {
            orderBy = "sentState desc, datetime desc";
        } else {
            orderBy = "datetime desc";
        }

        // The limit is passed as text because the query API takes the LIMIT clause as a string.
        Cursor c = db.query("ticket", null, where, params, null, null, orderBy, limit);
        // Uses the lighter reader, which fills core amounts, states, mark number and payments
        // only, with no cashier, customer or JSON columns.
        return readTicketsWithPayments(c);
    }

    /**
     * Returns a live summary cursor that the caller must close. With limitTicketQueries set, at
     * most 10 rows come back; otherwise there is no cap. Ordering is newest first, set in
     * queryTicketSummaries.
     */
    public Cursor queryCursor(String where, String[] params) {
        String limit = null;
        if (GlobalConfig.limitTicketQueries) {
            limit = "10";
        } else {
            limit = null;
        }
        return queryTicketSummaries(where, params, limit);
    }


    /**
     * Returns null on an empty table. Otherwise it builds the newest row by datetime through
     * readTicket, including that method's child queries.
     */
    public Ticket getLatestTicket() {
        Ticket ticket = null;

        Cursor c = db.query("ticket", null, null, null, null, null, "datetime desc", "1");
        if (c != null) {
            if (c.moveToFirst()) {
                ticket = readTicket(c);
            }

            c.close();
        }

        return ticket;
    }

    /**
     * Overwrites only the customerBalanceUsedLog text for the matching uid; no other column is
     * touched.
     */
    public synchronized void updateCustomerBalanceUsedLog(long ticketUid, String customerBalanceUsedLog) {
        ContentValues cv = new ContentValues();
        cv.put("customerBalanceUsedLog", customerBalanceUsedLog);

        db.update("ticket", cv, "uid=?", new String[]{ticketUid + ""});
    }

    /**
     * Sets the retry count for one uid; countUploadable stops counting the row once this reaches
     * 10.
     */
    public synchronized void updateUploadCount(long ticketUid, int uploadCount) {
        ContentValues cv = new ContentValues();
        cv.put("uploadCount", uploadCount);

        db.update("ticket", cv, "uid=?", new String[]{ticketUid + ""});
    }

    /**
     * Sets the state and the retry count together in one update; the log records how many rows
     * changed, which is 0 when no row has that uid.
     */
    public synchronized void updateSentState(long ticketUid, int sentState, int uploadCount) {
        ContentValues cv = new ContentValues();
        cv.put("sentState", sentState);
        cv.put("uploadCount", uploadCount);

        int r = db.update("ticket", cv, "uid=?", new String[]{ticketUid + ""});
        AppLogger.getInstance().log("单据状态修改 ticketUid = " + ticketUid + "，新状态 = " + sentState + ",结果 = " + r);
    }

    /**
     * Matches on sn rather than uid, so every row that shares the add's sn is updated.
     */
    public synchronized void updateSentStateBySn(SdkTicketAdd add, int sentState, int uploadCount) {
        ContentValues cv = new ContentValues();
        cv.put("sentState", sentState);
        cv.put("uploadCount", uploadCount);

        db.update("ticket", cv, "sn=?", new String[]{add.getSn()});
    }

    /**
     * Runs every sn update in one transaction. setTransactionSuccessful is reached only after the
     * whole loop, so an exception in any update makes endTransaction roll all of them back. A null
     * or empty list does nothing and opens no transaction.
     */
    public synchronized void batchUpdateSentState(List<SdkTicketAdd> adds, int sentState, int uploadCount) {
        if (ListUtil.isNotEmpty(adds)) {
            try {
                db.beginTransaction();
                for (SdkTicketAdd add : adds) {
                    ContentValues cv = new ContentValues();
                    cv.put("sentState", sentState);
                    cv.put("uploadCount", uploadCount);

                    int res = db.update("ticket", cv, "sn=?", new String[]{add.getSn()});
                    AppLog.infoValue("chlll sn==", add.getSn());
                    AppLog.infoValue("chlll res==", res);
                }

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Single-row probe on sn, which has its own index; the cursor is closed in finally.
     */
    public boolean existsBySn(String sn) {
        Cursor c = null;

        try {
            String[] colums = {"id"};
            c = db.query("ticket", colums, "sn=?", new String[]{sn}, null, null, null, "1");
            return c != null && c.getCount() > 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Changes only markNo for rows with this sn. readTicketAdds reads that same column as a table
     * label when the tables JSON is empty.
     */
    public synchronized void updateMarkNo(String sn, String markNo) {
        ContentValues cv = new ContentValues();
        cv.put("markNo", markNo);

        db.update("ticket", cv, "sn=?", new String[]{sn});
    }

    /**
     * Payment updates run first, keyed by the item's sn, whether or not a ticket row matches.
     * Ticket columns are then written only for fields that are set and not empty, and nothing is
     * written when none are. An empty remark or order number therefore cannot clear a stored value
     * through this method.
     */
    public synchronized void updateTicketItem(TicketUpdateItem updateItem) {
        if (updateItem.getUpdateSdkTicketPayments() != null) {
            for (SdkTicketPayment sdkTicketPayment : updateItem.getUpdateSdkTicketPayments()) {
                PaymentDao.getInstance().update(sdkTicketPayment, updateItem.getSn());
            }
        }

        ContentValues cv = new ContentValues();
        if (!TextUtils.isEmpty(updateItem.getLocalOrderNo())) {
            cv.put("localOrderNo", updateItem.getLocalOrderNo());
        }
        if (!TextUtils.isEmpty(updateItem.getExternalOrderNo())) {
            cv.put("externalOrderNo", updateItem.getExternalOrderNo());
        }

        if (!TextUtils.isEmpty(updateItem.getRemarksStr())) {
            cv.put("remark", updateItem.getRemarksStr());
        }

        // The force-complete flag is a boxed value; it is stored in completeType only when it is
        // not null, so null keeps the old value.
        if (updateItem.isForceComplete() != null) {
            cv.put("completeType", updateItem.isForceComplete());
        }

        if (updateItem.getCashCouponPaySummary() != null) {
            // The summary is stored as JSON; readTicket and readTicketAdds parse it back into a
            // CashCouponPaySummary.
            cv.put("cashCouponPaySummary", gson.toJson(updateItem.getCashCouponPaySummary()));
        }

        if (updateItem.getExtInfo() != null) {
            cv.put("extInfo", updateItem.getExtInfo());
        }

        // Skipping an empty values set avoids running an update that has no columns to write.
        if (cv.size() > 0) {
            db.update("ticket", cv, "uid=?", new String[]{updateItem.getTicketUid() + ""});
        }
    }

    /**
     * Moves rows in state 0 to state 1 when their datetime is inside the range, ends included.
     * Rows in any other state are left alone, and the number of changed rows is logged.
     */
    public void resetUnsentInRange(String startDateTime, String endDateTime) {
        ContentValues cv = new ContentValues();
        cv.put("sentState", 1);

        int result = db.update("ticket", cv, "sentState=? AND datetime>=? AND datetime<=?", new String[]{"0", startDateTime, endDateTime});
        AppLogger.getInstance().log("修改本地单据已上传->为未上传 单据时间范围(" + startDateTime + "-" + endDateTime + "),result = " + result);
    }

    /**
     * Deletes rows older than the start of the cutoff day, and only those in sentState 0, 2 or 4.
     * The child tables ticketitem, subsidyticket and payment are cleared first through a subquery
     * on ticket. If the ticket rows were deleted first, those subqueries would find nothing and
     * the child rows would stay. Example: with an offset of -7, every row dated before midnight of
     * the day DateUtil returns for that offset is removed.
     */
    public void deleteExpiredTickets() {
        int ticketRetentionDays = getTicketRetentionDays();
        AppLog.info("jcs---->ticketSaveTimeValue=" + ticketRetentionDays);
        String prevDateBeforeRange = DateUtil.getDateNearStr(ticketRetentionDays);

        // The cutoff is joined into the SQL text as a quoted literal, with " 00:00:00" added so
        // the comparison is against midnight.
        db.delete("ticketitem",
                " ticketUid IN " + "(SELECT uid FROM ticket WHERE datetime<'" + prevDateBeforeRange + " 00:00:00' AND (sentState=0 OR sentState=2 OR sentState=4))", null);

        db.delete("subsidyticket",
                " ticketUid IN " + "(SELECT uid FROM ticket WHERE datetime<'" + prevDateBeforeRange + " 00:00:00' AND (sentState=0 OR sentState=2 OR sentState=4))", null);

        db.delete("payment",
                " sn IN " + "(SELECT sn FROM ticket WHERE datetime<'" + prevDateBeforeRange + " 00:00:00' AND (sentState=0 OR sentState=2 OR sentState=4))", null);

        // The ticket delete binds its values as arguments but uses the same cutoff and states as
        // the three subqueries above, so all four statements pick the same tickets.
        db.delete("ticket", "datetime<? AND (sentState=? OR sentState=? OR sentState=?)",
                new String[]{prevDateBeforeRange + " 00:00:00", String.valueOf(0), String.valueOf(2), String.valueOf(4)});
    }

    /**
     * Moves each listed sn from state 0 to state 1, one update per sn; rows in any other state
     * stay unchanged, and empty or null entries are skipped. The array itself must not be null,
     * since the for-each loop reads it directly.
     */
    public void markSnsAsUnsent(String[] sns) {
        for (String sn : sns) {
            if (TextUtils.isEmpty(sn)) {
                continue;
            }

            ContentValues cv = new ContentValues();
            cv.put("sentState", 1);

            int result = db.update("ticket", cv, "sn=? AND sentState=?", new String[]{sn, "0"});
            AppLogger.getInstance().log("改为未上传sn = " + sn + "，result = " + result);
        }
    }

    /**
     * Takes the database handle again, then creates the table and indexes only if they do not
     * exist, so calling it again changes nothing. A table that already exists keeps its columns;
     * columns added to this statement later reach only new databases. readTicket, readTicketAdds
     * and readTicketsWithPayments read many columns by position, such as 2 uid, 20 sentState, 32
     * markNo, 40 surchargeAmount and 48 shippingFee, so columns must not be inserted before those
     * positions.
     */
    public boolean createTable() {
        db = DbHelper.getDatabase();

        db.execSQL("CREATE TABLE IF NOT EXISTS ticket (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid INTEGER,"
                + "deliveryId INTEGER,"
                + "sn TEXT,"
                + "datetime TEXT,"
                + "totalAmount DECIMAL,"
                + "totalProfit DECIMAL,"
                + "discount DECIMAL,"
                + "rounding DECIMAL,"
                + "payMethod TEXT,"
                + "reversed INTEGER DEFAULT 0,"
                + "locked INTEGER DEFAULT 0," //是否锁住状态
                + "refund INTEGER DEFAULT 0," //是否退货
                + "cashierUid INTEGER,"
                + "customerUid INTEGER,"
                + "takeMoney DECIMAL,"
                + "changeMoney DECIMAL,"
                + "customerBalance DECIMAL," //客户最新余额
                + "customerPoint DECIMAL," //客户最新积分
                + "sentState INTEGER,"
                + "printState INTEGER,"
                + "webOrderNo TEXT,"
                + "lakalaOrderNo TEXT,"
                + "remark VCHAR(256),"
                + "sellTicketUid INT(19),"
                + "alreadyCalculatePointToMoney TINYINT(2) DEFAULT 0," //积分抵现标志
                + "customerRewardPoint DECIMAL DEFAULT 0," //返利积分
                + "reverCashierUid INT(19) DEFAULT 0,"
                + "reverTime VARCHAR(19),"
                + "reverRemark VARCHAR(200),"
                + "appliedMoneyFromCustomerPoint DECIMAL DEFAULT 0," //使用的积分抵现金额
                + "markNo VARCHAR(32) DEFAULT '',"
                + "tables TEXT DEFAULT '[]',"
                + "taxFee DECIMAL,"
                + "serviceFee DECIMAL,"
                + "peopleNum INTEGER DEFAULT NULL,"
                + "spendOutStore INT(2) DEFAULT 0,"
                + "sdkGuider TEXT DEFAULT NULL,"
                + "userTicketTagUids TEXT DEFAULT NULL,"
                + "surchargeAmount DECIMAL," //附加费
                + "stockFlowType INT DEFAULT 1,"
                + "prePay INTEGER DEFAULT 0,"
                + "warehouseUserId INTEGER,"
                + "warehouseUserName TEXT,"
                + "externalOrderNo TEXT,"
                + "localOrderNo TEXT,"
                + "isHangReceipt INT DEFAULT 0,"//是否挂账收款单据
                + "shippingFee DECIMAL,"//运费
                + "pickupType TINYINT DEFAULT 0,"//自提类型
                + "saleGuiderList TEXT DEFAULT NULL,"
                + "hangOrderTempUids TEXT DEFAULT NULL,"
                + "gratuity DECIMAL,"//小费
                + "creditAmount DECIMAL,"//信用额度
                + "ticketCustomerPassProductCostPrints TEXT DEFAULT NULL,"
                + "ticketNextConsumptionReminder TEXT DEFAULT NULL,"
                + "extInfo TEXT DEFAULT NULL,"
                + "uploadCount INT DEFAULT 0,"
                + "pointExchangeRuleUserId INT(10) NOT NULL DEFAULT 0,"
                + "pointExchangeRuleUid BIGINT(19) NOT NULL DEFAULT 0,"
                + "pointExchangeQuantity INT DEFAULT 0,"
                + "discountDetails TEXT DEFAULT '[]',"
                + "originalTotalAmount DECIMAL," //原商品总合
                + "totalOriginalMoneyWithTax DECIMAL," //含税原金额
                + "shippingFeeOrign DECIMAL," //原运费
                + "notNeedRewardPoint INTEGER DEFAULT NULL,"
                + "isSelfCashiering INT(2) DEFAULT 0,"
                + "cashCouponPaySummary TEXT DEFAULT NULL,"
                + "reservationTime TEXT,"
                + "usePrepareCoupons TEXT DEFAULT NULL," //会员电子券
                + "customerNumber TEXT,"
                + "customerTel TEXT,"
                + "selfServiceOrderId INTEGER DEFAULT NULL," //自助点单
                + "inStoreTime CHAR(19) DEFAULT NULL," //入店时间
                + "appointmentUids VARCHAR(512) DEFAULT NULL,"
                + "isWholeTicketRefund INTEGER DEFAULT NULL,"
                + "packageFee DECIMAL DEFAULT NULL,"//包裹费
                + "productOrderPackages TEXT,"//套菜订单
                + "selfServiceOrderIds VARCHAR(512)," //自助点单uid列表
                + "isExchangeMode TINYINT(2) DEFAULT 0,"//是否正在兑换模式中
                + "ticketGroupUid INTEGER DEFAULT " + 0 + "," //分组uid
                + "hangDatetime TEXT DEFAULT NULL," //挂账时间
                + "webOriginalOrderSource VARCHAR DEFAULT NULL," //web订单来源
                + "webOriginalDeliveryType INTEGER DEFAULT " + 0 + "," //原web订单配送方式
                + "taxFeeOrign DECIMAL DEFAULT NULL,"
                + "customerBalanceUsedLog TEXT,"  // 备注本单用了多少金钱支付
                + "tableQuantity INTEGER DEFAULT NULL," //预定时桌台数量
                + "selfServiceOrderSimpleInfos VARCHAR DEFAULT NULL,"//单据下所有自助点单
                + "allProductHasRefund INTEGER DEFAULT NULL,"
                + "completeType INTEGER DEFAULT NULL,"
                + "selfServiceOrderExtData TEXT,"
                + "coverChargeOrign DECIMAL DEFAULT NULL,"
                + "serviceFeeOrign DECIMAL DEFAULT NULL,"//原始服务费
                + "UNIQUE(uid)" + ");");

        // Indexes cover the columns that the where clauses in this class filter on: datetime, sn,
        // sentState, reversed, the three searched keyword columns, customerUid, ticketGroupUid,
        // and sellTicketUid, which sumReceipts uses in its subquery.
        db.execSQL("CREATE INDEX IF NOT EXISTS " + "`ticketSnIdx` ON `ticket` (`datetime`);");

        db.execSQL("CREATE INDEX IF NOT EXISTS " + "`ticketDatetimeIdx` ON `ticket` (`sn`);");

        db.execSQL("CREATE INDEX IF NOT EXISTS " + "`ticketSentStateIdx` ON `ticket` (`sentState`);");

        db.execSQL("CREATE INDEX IF NOT EXISTS " + "`ticketReversedIdx` ON `ticket` (`reversed`);");

        db.execSQL("CREATE INDEX IF NOT EXISTS " + "`ticketWebOrderNoIdx` ON `ticket` (`webOrderNo`);");

        db.execSQL("CREATE INDEX IF NOT EXISTS " + "`ticketCustomerNumberIdx` ON `ticket` (`customerNumber`);");

        db.execSQL("CREATE INDEX IF NOT EXISTS " + "`ticketCustomerTelIdx` ON `ticket` (`customerTel`);");

        db.execSQL("CREATE INDEX IF NOT EXISTS " + "`ticketCustomerUidIdx` ON `ticket` (`customerUid`);");

        db.execSQL("CREATE INDEX IF NOT EXISTS " + "`ticketTicketGroupUidIdx` ON `ticket` (`ticketGroupUid`);");

        db.execSQL("CREATE INDEX IF NOT EXISTS " + "`ticketTicketSellTicketUidIdx` ON `ticket` (`sellTicketUid`);");

        return true;
    }

    /**
     * Removes the ticket row by sn and its items by uid, in two statements with no shared
     * transaction. Payments, card costs and other child rows are not deleted here.
     */
    public synchronized void deleteTicket(Ticket ticket) {
        db.delete("ticket", "sn=?", new String[]{ticket.getSdkTicket().getSn()});
        db.delete("ticketitem", "ticketUid=?", new String[]{ticket.getSdkTicket().getUid() + ""});
    }

    /**
     * Same two deletes as deleteTicket, taking sn and uid directly; both must refer to the same
     * ticket.
     */
    public synchronized void deleteBySnAndUid(String sn, long ticketUid) {
        db.delete("ticket", "sn=?", new String[]{sn});
        db.delete("ticketitem", "ticketUid=?", new String[]{ticketUid + ""});
    }

    /**
     * Rewrites every column that ticketToContentValues puts, matched by uid. Columns that it puts
     * only when present, such as packageFee, taxFeeOrign and appointmentUids, keep their stored
     * value when the ticket lacks them. Child tables are not touched.
     */
    public synchronized void updateTicket(Ticket ticket) {
        SdkTicket sdkTicket = ticket.getSdkTicket();

        AppLog.info("RRRRR editData, uid = " + sdkTicket.getUid());


        AppLog.info("DDDDDD NNNN state = " + ticket.getSentState());

        ContentValues cv = ticketToContentValues(ticket);
        List<Long> appoinmentUidList = ticket.getAppointmentUids();
        if (ListUtil.isNotEmpty(appoinmentUidList)) {
            cv.put("appointmentUids", gson.toJson(appoinmentUidList));
        }
        db.update("ticket", cv, "uid=?", new String[]{sdkTicket.getUid() + ""});
    }

    /**
     * Updates just totalAmount, takeMoney and gratuity, in the same stored decimal format as the
     * insert path, leaving every other column as it was.
     */
    public synchronized void updateTotals(Ticket ticket) {
        SdkTicket sdkTicket = ticket.getSdkTicket();
        AppLog.info("RRRRR editData, uid = " + sdkTicket.getUid());
        ContentValues cv = new ContentValues();
        cv.put("totalAmount", DecimalUtil.toStoreString(sdkTicket.getTotalAmount()));
        cv.put("takeMoney", DecimalUtil.toStoreString(ticket.getTakeMoney()));
        cv.put("gratuity", DecimalUtil.toStoreString(sdkTicket.getGratuity()));
        db.update("ticket", cv, "uid=?", new String[]{sdkTicket.getUid() + ""});
    }

    /**
     * Returns the summed totalAmount and the row count within an inclusive date range. isNormal
     * alone picks refund=0 and reversed=0, and the other two flags are then ignored. Otherwise
     * isRefund picks refund 1 or 3, isReversed picks reversed=1, and when both are set you get
     * reversed refunds. Example: isRefund only gives the arguments [s, e, "1", "3", "0"]. With all
     * three flags false, it returns zero and 0 without running a query.
     */
    public Pair<BigDecimal, Integer> sumAmountAndCount(String sDate, String eDate, boolean isNormal, boolean isRefund, boolean isReversed) {
        final String columnTag = "totalAmount";
        final String countTag = "ticketCount";

        BigDecimal t = BigDecimal.ZERO;
        int countResult = 0;

        StringBuilder selection = new StringBuilder("datetime >= ? AND datetime <= ?");
        List<String> argList = new ArrayList<>();
        argList.add(sDate);
        argList.add(eDate);

        if (isNormal) {
            selection.append(" AND refund = ? AND reversed = ?");
            argList.add("0");
            argList.add("0");
        } else {
            if (isRefund) {
                selection.append(" AND (refund = ? OR refund = ?)");
                argList.add("1");
                argList.add("3");
                // Without this, refunds that were later reversed would be counted among plain
                // refunds; this only applies when the caller did not ask for reversed rows.
                if (!isReversed) {
                    selection.append(" AND reversed = ?");
                    argList.add("0");
                }
            }

            if (isReversed) {
                selection.append(" AND reversed = ?");
                argList.add("1");
            }
        }

        if (!isNormal && !isRefund && !isReversed) {
            return new Pair<>(t, countResult);
        }

        // One aggregate row comes back. The aliases let the reads below find the columns by name
        // instead of by position.
        Cursor sumC = db.query("ticket", new String[]{
                        "SUM(totalAmount) as " + columnTag,
                        "COUNT(*) as " + countTag
                }, selection.toString(),
                argList.toArray(new String[]{}), null, null, null);

        if (sumC != null) {
            try {
                if (sumC.moveToFirst()) {
                    final int countIndex = sumC.getColumnIndex(countTag);
                    if (countIndex > -1) {
                        countResult = sumC.getInt(countIndex);
                    }
                    // With a zero count, SUM gives NULL, so the sum is read only when at least one
                    // row matched. It is read as a string and parsed so the decimal does not pass
                    // through a double.
                    if (countResult > 0) {
                        final int sumIndex = sumC.getColumnIndex(columnTag);
                        if (sumIndex > -1) {
                            String sumValue = sumC.getString(sumIndex);
                            if (sumValue != null) {
                                t = DecimalUtil.parse(sumValue);
                            }
                        }
                    }
                }
            } finally {
                sumC.close();
            }
        }

        return new Pair<>(t, countResult);
    }

    /**
     * Returns null when no row has the uid or when the column is null or empty; otherwise it
     * returns the JSON list parsed into longs.
     */
    @Nullable
    public List<Long> getAppointmentUids(long uid) {
        List<Long> result = null;
        Cursor c = db.query("ticket", new String[]{"appointmentUids"}, "uid=?", new String[]{uid + ""}, null, null, null, "1");
        if (c != null) {
            if (c.moveToFirst()) {
                String appinmentJson = c.getString(0);
                if (StringUtil.isNotEmpty(appinmentJson)) {
                    result = gson.fromJson(appinmentJson, new TypeToken<List<Long>>() {
                    }.getType());
                }
            }

            c.close();
        }

        return result;
    }

    /**
     * Returns 0 at once when either bound is empty. Otherwise it sums peopleNum over the inclusive
     * range and reads the first column of the single aggregate row.
     */
    public int sumPeopleNum(String sDate, String eDate) {
        if (TextUtils.isEmpty(sDate) || TextUtils.isEmpty(eDate)) {
            return 0;
        }

        String sql = "select SUM(ticket.peopleNum) AS allPeopleNum from ticket where datetime>=? AND datetime<=?";
        int result = 0;
        Cursor c = db.rawQuery(sql, new String[]{sDate, eDate});
        if (c != null) {
            if (c.moveToFirst()) {
                result = c.getInt(0);
            }
            c.close();
        }

        return result;

    }

    /**
     * Returns null when deposits are switched off, which is a different result from an empty list
     * when deposits are on but none exist. It reads ticketitem only, with NULL depositQuantity
     * counted as 0, and DISTINCT keeps each ticket uid once.
     */
    public List<Long> getDepositTicketUids() {
        if (!AppState.isDepositEnabled()) {
            return null;
        }

        List<Long> ticketUidList = new ArrayList<>();
        Cursor tiC = db.rawQuery("select DISTINCT ti.ticketUid from ticketitem ti where IFNULL(ti.depositQuantity, 0) > 0", null);
        if (tiC != null) {
            if (tiC.moveToFirst()) {
                while (!tiC.isAfterLast()) {
                    long ticketUid = tiC.getLong(0);
                    ticketUidList.add(ticketUid);
                    tiC.moveToNext();
                }
            }
            tiC.close();
        }

        return ticketUidList;
    }

    /**
     * Counts rows in the given state whose uploadCount is still below 10. Rows that reached 10
     * drop out of the count until resetUploadCount clears their count. Counting is done by
     * fetching every matching id and calling getCount.
     */
    public synchronized int countUploadable(int sentState) {
        Cursor c = db.query("ticket", new String[]{"id"}, "sentState=? AND uploadCount<10", new String[]{sentState + ""}, null, null, null);
        if (c != null) {
            int count = c.getCount();
            c.close();
            AppLog.infoValue("getTicketConut = ", count);
            return count;
        } else {
            return 0;
        }
    }

    /**
     * Totals hang receipts in the date range that are not reversed, together with refunds whose
     * sellTicketUid points at a hang receipt. Refund rows always subtract their absolute amount,
     * and only non-refund hang receipts add to the count. Example: a receipt of 100 and its refund
     * stored as 30 or -30 give 100 - 30 = 70 and a count of 1. Empty bounds return zero and 0 with
     * no query.
     */
    public Pair<BigDecimal, Integer> sumReceipts(String beginDatetime, String endDatetime) {
        //最终统计值
        BigDecimal allAmount = BigDecimal.ZERO;
        int receiptCount = 0;

        if (TextUtils.isEmpty(beginDatetime) || TextUtils.isEmpty(endDatetime)) {
            return new Pair<>(allAmount, receiptCount);
        }

        Cursor c = db.query("ticket",
                //汇总字段
                new String[]{"SUM(CASE WHEN refund = 1 OR refund = 3 THEN -ABS(totalAmount) " +
                        "ELSE totalAmount END) as allAmount", "SUM(CASE WHEN isHangReceipt = 1 AND refund != 1 AND refund != 3 THEN 1 ELSE 0 END) as receiptCount"},
                "datetime>=? AND datetime<=? AND reversed!=? AND (isHangReceipt=? OR ((refund=1 OR refund=3) AND sellTicketUid IN (SELECT uid FROM ticket WHERE isHangReceipt=?)))",
                new String[]{beginDatetime, endDatetime, "1", "1", "1"},
                null,
                null,
                null,
                null);

        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    int receiptCountIndex = c.getColumnIndex("receiptCount");
                    if (receiptCountIndex > -1) {
                        receiptCount = c.getInt(receiptCountIndex);
                    }

                    int allAmountIndex = c.getColumnIndex("allAmount");
                    if (allAmountIndex > -1) {
                        String sumValue = c.getString(allAmountIndex);
                        if (sumValue != null) {
                            allAmount = DecimalUtil.parse(sumValue);
                        }
                    }
                }
            } finally {
                c.close();
            }
        }

        return new Pair<>(allAmount, receiptCount);
    }

    /**
     * 0x7fffffff is Integer.MAX_VALUE, so in practice every row in state 6 or 1 comes back, each
     * built with its child lookups.
     */
    public List<SdkTicketAdd> getPendingUploads() {
        return readTicketAdds("sentState=? or sentState=?", new String[]{"6", "1"}, 0x7fffffff);
    }

    /**
     * Returns every row in the inclusive range whose state is none of 0, 2, 4 or 15, with no
     * practical row limit.
     */
    public List<SdkTicketAdd> getUnsentInRange(String sDate, String eDate) {
        return readTicketAdds(
                "(sentState<>? AND sentState<>? AND sentState<>? AND sentState<>?) AND datetime>=? AND datetime<=?",
                new String[]{"0", "2", "4", "15", sDate, eDate},
                0x7fffffff);

    }

    /**
     * Counts state-15 rows in the range through queryCursor, so with limitTicketQueries set the
     * count stops at 10 even when more rows match. Empty bounds return 0.
     */
    public int countSentStateInRange(String sDate, String eDate) {
        if (TextUtils.isEmpty(sDate) || TextUtils.isEmpty(eDate)) {
            return 0;
        }

        int count = 0;

        Cursor c = queryCursor("datetime>=? AND datetime<=? AND sentState==?", new String[]{sDate, eDate, "15"});
        if (c != null) {
            count = c.getCount();
            c.close();
        }

        return count;
    }

    /**
     * Totals discount amount, item quantity and receipt count for each promotion type over one
     * cashier's non-reversed tickets, leaving out state 15, from sDate inclusive up to eDate
     * exclusive; an empty eDate means now. Only items whose discountTypes hold a real value are
     * joined in, and each item adds to every type it lists.
     */
    public List<PromotionSummary> getPromotionSummaries(long cashierUid, String sDate, String eDate) {
        if (TextUtils.isEmpty(eDate)) {
            eDate = DateUtil.getDateTimeStr();
        }

        List<PromotionSummary> promotionSummaries = new ArrayList<>(14);
        Cursor ticketC = db.query("ticket t JOIN ticketitem ti ON t.uid=ti.ticketUid",
                new String[]{"t.uid", "t.reversed", "t.refund", "ti.totalAmount",
                        "ti.quantity", "ti.discountTypes",
                        "ti.discountDetails", "ti.sellAmount"
                },
                "t.cashierUid=? AND t.reversed=0 AND t.sentState!=15 AND t.datetime>=? AND t.datetime<? AND (ti.discountTypes IS NOT NULL AND "
                        + "ti.discountTypes<>'' AND "
                        + "ti.discountTypes<>'[]' AND "
                        + "ti.discountTypes<>'[\"NONE\"]')",
                new String[]{cashierUid + "", sDate, eDate}, null, null, null);

        if (ticketC != null) {
            if (ticketC.moveToFirst()) {
                // The list type is built once before the loop instead of once per row.
                java.lang.reflect.Type listType = new TypeToken<List<String>>() {
                }.getType();
                while (!ticketC.isAfterLast()) {
                    long ticketUid = ticketC.getLong(0);
                    int reverseState = ticketC.getInt(1);
                    int refundState = ticketC.getInt(2);
                    BigDecimal itemTotalAmount = DecimalUtil.parse(ticketC.getString(3));
                    BigDecimal itemQuantity = DecimalUtil.parse(ticketC.getString(4));
                    String discountTypesJSON = ticketC.getString(5);
                    String discounDetailsJSON = ticketC.getString(6);
                    BigDecimal itemSellAmount = DecimalUtil.parse(ticketC.getString(7));

                    // Gives the summed absolute discount per type for this item, or an empty map
                    // when the details JSON is missing or cannot be parsed.
                    Map<String, BigDecimal> discountDetailAmountTotals = parseDiscountTotals(discounDetailsJSON);

                    List<String> discountTypes = gson.fromJson(discountTypesJSON, listType);
                    if (ListUtil.isNotEmpty(discountTypes)) {
                        for (String discountType : discountTypes) {
                            //是否被退货
                            boolean hasReversed = (reverseState + refundState) % 2 == 1;

                            BigDecimal promotionDiscountAmount = discountDetailAmountTotals.get(discountType);
                            // When the details give no amount for this type, a lone type takes the
                            // whole gap between sell and total amount, while a type that shares
                            // the item with others takes zero. Example: sell 50, total 40, one
                            // type, so the amount is 10.
                            if (promotionDiscountAmount == null) {
                                if (discountTypes.size() == 1) {
                                    promotionDiscountAmount = itemSellAmount.subtract(itemTotalAmount).abs();
                                } else {
                                    promotionDiscountAmount = BigDecimal.ZERO;
                                }
                            }

                            if (hasReversed) {
                                promotionDiscountAmount = promotionDiscountAmount.negate();
                            }

                            BigDecimal outPromotionQuantity = itemQuantity;
                            if (hasReversed) {
                                outPromotionQuantity = itemQuantity.negate();
                            }

                            PromotionSummary tempSummary = new PromotionSummary();
                            tempSummary.setPromotionName(discountType);
                            // tempSummary carries only the name at this point, so whether an
                            // existing entry is found rests on how PromotionSummary.equals
                            // compares.
                            int index = promotionSummaries.indexOf(tempSummary);
                            if (index == -1) {
                                tempSummary.setAmount(promotionDiscountAmount);
                                tempSummary.setItemQty(outPromotionQuantity);
                                tempSummary.setReceiptCnt(1);
                                tempSummary.getReceiptUids().add(ticketUid);
                                promotionSummaries.add(tempSummary);
                            } else {
                                PromotionSummary summary = promotionSummaries.get(index);
                                summary.setAmount(summary.getAmount().add(promotionDiscountAmount));
                                summary.setItemQty(summary.getItemQty().add(outPromotionQuantity));

                                List<Long> ticketUids = summary.getReceiptUids();
                                // A ticket uid is added once per promotion, so several discounted
                                // items on one ticket still count as one receipt.
                                if (!ticketUids.contains(ticketUid)) {
                                    ticketUids.add(ticketUid);
                                    summary.setReceiptCnt(summary.getReceiptCnt() + 1);
                                }
                            }
                        }
                    }

                    ticketC.moveToNext();
                }
            }

            ticketC.close();
        }
        return promotionSummaries;
    }

    /**
     * Counts reversed tickets in sentState 8 or 5 by fetching their ids and calling getCount; a
     * null cursor counts as 0.
     */
    public synchronized int countReversedPending() {
        Cursor c = db.query("ticket", new String[]{"id"}, "reversed=? AND (sentState=? OR sentState=?)", new String[]{"1", "8", "5"}, null, null, null);
        if (c != null) {
            int count = c.getCount();
            c.close();
            AppLog.infoValue("getReverseTicketCount = ", count);
            return count;
        }

        return 0;
    }

    /**
     * Builds upload payloads from ticket rows. A limit of 0 or less means no limit. Each row reads
     * fixed positions from the CREATE TABLE order plus named columns, and then runs child queries
     * for payments, shopping-card costs, prepaid-card costs and subsidies. Money columns go
     * through getDouble and DecimalUtil.fromDouble.
     */
    public List<SdkTicketAdd> readTicketAdds(String selection, String[] selectionArgs, int limit) {
        List<SdkTicketAdd> sdkTicketAdds = new LinkedList<>();

        String limitStr = null;
        if (limit > 0) {
            limitStr = String.valueOf(limit);
        }
        Cursor c = db.query("ticket", null, selection, selectionArgs, null, null, null, limitStr);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    c.getLong(1);
                    long ticketUid = c.getLong(2);
                    c.getInt(3);
                    String sn = c.getString(4);
                    String datetime = c.getString(5);
                    BigDecimal totalAmount = DecimalUtil.fromDouble(c.getDouble(6));
                    BigDecimal totalProfit = DecimalUtil.fromDouble(c.getDouble(7));
                    BigDecimal discount = DecimalUtil.fromDouble(c.getDouble(8));
                    BigDecimal rounding = DecimalUtil.fromDouble(c.getDouble(9));
                    c.getString(10);
                    int reversed = c.getInt(11);
                    int locked = c.getInt(12);
                    int refund = c.getInt(13);
                    long cashierUid = c.getLong(14);
                    long customerUid = c.getLong(15);
                    DecimalUtil.fromDouble(c.getDouble(16));
                    DecimalUtil.fromDouble(c.getDouble(17));
                    BigDecimal customerMoney = DecimalUtil.fromDouble(c.getDouble(18));
                    BigDecimal customerPoint = DecimalUtil.fromDouble(c.getDouble(19));
                    String webOrderNo = c.getString(22);
                    c.getString(23);
                    String remark = c.getString(24);
                    long sellTicketUid = c.getLong(25);
                    int alreadyCalculatePointToMoney = c.getInt(26);

                    BigDecimal taxFee = DecimalUtil.fromDouble(c.getDouble(34));
                    BigDecimal serviceFee = DecimalUtil.fromDouble(c.getDouble(35));

                    String sdkGuiderJson = c.getString(38);
                    SdkGuider sdkGuider = null;
                    if (StringUtil.isNotEmpty(sdkGuiderJson)) {
                        sdkGuider = gson.fromJson(sdkGuiderJson, SdkGuider.class);
                    }

                    // Read by name because its position is past the columns read by index.
                    String saleGuiderList = c.getString(c.getColumnIndex("saleGuiderList"));

                    Integer peopleNum = null;
                    if (!c.isNull(36)) {
                        peopleNum = c.getInt(36);
                    }
                    Integer spendOutStore = null;
                    if (!c.isNull(37)) {
                        spendOutStore = c.getInt(37);
                    }
                    String userTicketTagUids = c.getString(39);

                    int stockFlowType = c.getInt(c.getColumnIndex("stockFlowType"));
                    long warehouseUserId = c.getLong(c.getColumnIndex("warehouseUserId"));
                    String warehouseUserName = c.getString(c.getColumnIndex("warehouseUserName"));

                    String externalOrderNo = c.getString(c.getColumnIndex("externalOrderNo"));
                    String localOrderNo = c.getString(c.getColumnIndex("localOrderNo"));

                    BigDecimal shippingFee = DecimalUtil.fromDouble(c.getDouble(c.getColumnIndex("shippingFee")));
                    String hangOrderTempUids = c.getString(c.getColumnIndex("hangOrderTempUids"));
                    BigDecimal gratuity = DecimalUtil.fromDouble(c.getDouble(c.getColumnIndex("gratuity")));
                    BigDecimal creditAmount = DecimalUtil.fromDouble(c.getDouble(c.getColumnIndex("creditAmount")));
                    int uploadCount = c.getInt(c.getColumnIndex("uploadCount"));

                    BigDecimal customerRewardPoint = DecimalUtil.fromDouble(c.getDouble(c.getColumnIndex("customerRewardPoint")));
                    Integer notNeedRewardPoint = c.getInt(c.getColumnIndex("notNeedRewardPoint"));
                    int isSelfCashiering = c.getInt(c.getColumnIndex("isSelfCashiering"));
                    Long selfServiceOrderId = c.getLong(c.getColumnIndex("selfServiceOrderId"));
                    //挂账时间
                    String hangDatetime = c.getString(c.getColumnIndex("hangDatetime"));

                    // Table data comes from the tables JSON when it is a non-empty list other than
                    // "[]". The first table sets the uid, name, number and area of the main entry,
                    // and each table gets its own detail. When the JSON is empty, a markNo value
                    // other than "0" at position 32 becomes a bare label.
                    List<TicketOnTable> details = new ArrayList<>();
                    String tableUidText = c.getString(32);
                    String restaurantTablesJson = c.getString(33);
                    TicketOnTable ticketOnTables = null;
                    if (StringUtil.isNotEmpty(restaurantTablesJson) && !"[]".equals(restaurantTablesJson)) {
                        java.lang.reflect.Type sdkrestauranttablesType = new TypeToken<List<SdkRestaurantTable>>() {
                        }.getType();
                        List<SdkRestaurantTable> sdkRestaurantTables = gson.fromJson(restaurantTablesJson, sdkrestauranttablesType);
                        if (ListUtil.isNotEmpty(sdkRestaurantTables)) {
                            ticketOnTables = new TicketOnTable();
                            SdkRestaurantTable sdkRestaurantTable = sdkRestaurantTables.get(0);
                            ticketOnTables.setTableUid(sdkRestaurantTable.getUid());
                            ticketOnTables.setTableName(sdkRestaurantTable.getName());
                            ticketOnTables.setTableNumber(sdkRestaurantTable.getNumber());
                            ticketOnTables.setTableAreaUid(sdkRestaurantTable.getRestaurantAreaUid());

                            // The label is the first table's area name followed by every table
                            // name, each with a space after it. Example: area "Hall" with tables
                            // "A1" and "A2" gives "Hall A1 A2 ", and the trailing space is removed
                            // below.
                            StringBuilder info = new StringBuilder(32);
                            info.append(sdkRestaurantTable.getRestaurantAreaName());
                            info.append(' ');

                            for (SdkRestaurantTable table : sdkRestaurantTables) {
                                info.append(table.getName());
                                info.append(' ');

                                TicketOnTable detail = new TicketOnTable();
                                detail.setTableUid(table.getUid());
                                detail.setTableNumber(table.getNumber());
                                detail.setTableName(table.getName());
                                detail.setTableAreaUid(table.getRestaurantAreaUid());
                                detail.setFinishedTime(datetime);
                                detail.setOpeningTime(hangDatetime);
                                detail.setTableQuantity(sdkRestaurantTables.size());
                                details.add(detail);
                            }
                            // The buffer always ends in a space here, so removing the last
                            // character drops only that trailing separator.
                            if (info.length() > 0) {
                                info.deleteCharAt(info.length() - 1);
                            }
                            ticketOnTables.setDetails(details);
                            ticketOnTables.setTableCardNo(info.toString());
                            ticketOnTables.setFinishedTime(datetime);
                        }

                    } else if (StringUtil.isNotEmpty(tableUidText) && !tableUidText.equals("0")) {
                        ticketOnTables = new TicketOnTable();
                        ticketOnTables.setTableCardNo(tableUidText);
                    }

                    // Position 31 is appliedMoneyFromCustomerPoint in the CREATE TABLE order.
                    BigDecimal moneyFromCustomerPoint = DecimalUtil.fromDouble(c.getDouble(31));
                    // A -1 index means the column is missing from this cursor, and the value then
                    // stays null instead of being read.
                    int isWholeTicketRefundColumnIndex = c.getColumnIndex("isWholeTicketRefund");
                    Integer isWholeTicketRefund = null;
                    if (isWholeTicketRefundColumnIndex != -1) {
                        isWholeTicketRefund = c.getInt(isWholeTicketRefundColumnIndex);
                    }

                    BigDecimal packageFee = null;
                    int packageFeeColumnIndex = c.getColumnIndex("packageFee");
                    if (packageFeeColumnIndex != -1 && !c.isNull(packageFeeColumnIndex)) {
                        packageFee = DecimalUtil.fromDouble(c.getDouble(packageFeeColumnIndex));
                    }
                    List<SdkTicketAddItem> sdkTicketAddItems = null;
                    int productOrderPackagesColumnIndex = c.getColumnIndex("productOrderPackages");
                    // Each stored package is turned into an add item; an empty string leaves the
                    // list null, so no package items are sent.
                    if (productOrderPackagesColumnIndex != -1) {
                        String productOrderPackagesJson = c.getString(productOrderPackagesColumnIndex);
                        if (!TextUtils.isEmpty(productOrderPackagesJson)) {
                            sdkTicketAddItems = new ArrayList<>();
                            java.lang.reflect.Type sdkProductOrderPackagesType = new TypeToken<List<SdkProductOrderPackage>>() {
                            }.getType();
                            List<SdkProductOrderPackage> sdkProductOrderPackages = JsonUtil.getGson().fromJson(productOrderPackagesJson, sdkProductOrderPackagesType);
                            for (SdkProductOrderPackage productOrderPackage : sdkProductOrderPackages) {
                                sdkTicketAddItems.add(productOrderPackage.SdkProductOrderPackage2SdkTicketAddItem());
                            }
                        }
                    }
                    long ticketGroupUid = c.getLong(c.getColumnIndex("ticketGroupUid"));
                    int tableQuantityColumnIndex = c.getColumnIndex("tableQuantity");
                    Integer tableQuantity = null;
                    if (tableQuantityColumnIndex > -1 && !c.isNull(tableQuantityColumnIndex)) {
                        tableQuantity = c.getInt(tableQuantityColumnIndex);
                    }
                    Integer allProductHasRefund = null;
                    int allProductHasRefundIndex = c.getColumnIndex("allProductHasRefund");
                    if (allProductHasRefundIndex != -1) {
                        allProductHasRefund = c.getInt(allProductHasRefundIndex);
                    }

                    SdkTicketAdd sdkTicketAdd = new SdkTicketAdd();
                    sdkTicketAdd.setUid(ticketUid);
                    sdkTicketAdd.setSn(sn);
                    sdkTicketAdd.setDatetime(datetime);
                    sdkTicketAdd.setTotalAmount(totalAmount);
                    sdkTicketAdd.setTotalProfit(totalProfit);
                    sdkTicketAdd.setDiscount(discount);
                    sdkTicketAdd.setRounding(rounding);
                    sdkTicketAdd.setReversed(reversed);
                    sdkTicketAdd.setLocked(locked);
                    sdkTicketAdd.setRefund(refund);
                    sdkTicketAdd.setCashierUid(cashierUid);
                    sdkTicketAdd.setCustomerUid(customerUid);
                    sdkTicketAdd.setWebOrderNo(webOrderNo);
                    sdkTicketAdd.setSellTicketUid(sellTicketUid);
                    sdkTicketAdd.setAlreadyCalculatePointToMoney(alreadyCalculatePointToMoney);
                    sdkTicketAdd.setCustomerMoney(customerMoney);
                    sdkTicketAdd.setCustomerPoint(customerPoint);
                    sdkTicketAdd.setRemark(remark);
                    sdkTicketAdd.setTaxFee(taxFee);
                    sdkTicketAdd.setServiceFee(serviceFee);
                    sdkTicketAdd.setPeopleNum(peopleNum);
                    sdkTicketAdd.setSpendOutStore(spendOutStore);
                    sdkTicketAdd.setTicketOnTable(ticketOnTables);
                    sdkTicketAdd.setMoneyFromCustomerPoint(moneyFromCustomerPoint);

                    // The shipping fee is sent when it is non-zero or when GlobalConfig.appType
                    // equals the one value named here. The original shipping fee is then added
                    // only if it is non-zero as well.
                    if (shippingFee.compareTo(BigDecimal.ZERO) != 0 || "guoquanSelfRetail".equals(GlobalConfig.appType)) {
                        sdkTicketAdd.setShippingFee(shippingFee);

                        // The original shipping fee is read only inside this branch, so a ticket
                        // whose fee is zero never sends one.
                        BigDecimal shippingFeeOrign = DecimalUtil.fromDouble(c.getDouble(c.getColumnIndex("shippingFeeOrign")));
                        if (shippingFeeOrign.compareTo(BigDecimal.ZERO) != 0) {
                            sdkTicketAdd.setShippingFeeOrign(shippingFeeOrign);
                        }
                    }

                    sdkTicketAdd.setGratuity(gratuity);
                    sdkTicketAdd.setCreditAmount(creditAmount);
                    sdkTicketAdd.setIsWholeTicketRefund(isWholeTicketRefund);

                    if (sdkGuider != null) {
                        sdkTicketAdd.setGuiderUid(sdkGuider.getUid());
                    }
                    if (StringUtil.isNotEmpty(saleGuiderList)) {
                        List<SdkSaleGuider> saleGuiders = gson.fromJson(saleGuiderList, new TypeToken<ArrayList<SdkSaleGuider>>() {
                        }.getType());
                        sdkTicketAdd.setSaleGuiderList(saleGuiders);
                    }
                    if (!TextUtils.isEmpty(externalOrderNo)) {
                        sdkTicketAdd.setExternalOrderNo(externalOrderNo);
                    }
                    if (!TextUtils.isEmpty(localOrderNo)) {
                        sdkTicketAdd.setLocalOrderNo(localOrderNo);
                    }
                    List<SdkTicketPayment> payments = PaymentDao.getInstance().query("sn=?", new String[]{sn});
                    BigDecimal totalCouponFee = BigDecimal.ZERO;
                    // A pay method code of 0 is sent as null. A payment that must have its coupon
                    // fee deducted loses that fee from its own amount. totalCouponFee is assigned,
                    // not added, so it holds the fee of the last such payment. Example: a 100
                    // payment with a coupon fee of 5 becomes 95, and a ticket total of 200 becomes
                    // 195.
                    for (SdkTicketPayment payment : payments) {
                        if (payment.getPayMethodCode() != null && payment.getPayMethodCode() == 0) {
                            payment.setPayMethodCode(null);
                        }

                        if (payment.getPayMethodCode() != null
                                && payment.isNeedDeductWxCouponFee()
                                && payment.getCouponFee() != null) {
                            payment.setAmount(payment.getAmount().subtract(payment.getCouponFee()));
                            totalCouponFee = payment.getCouponFee();

                            WechatCouponFee fee = new WechatCouponFee(totalCouponFee, localOrderNo);
                            sdkTicketAdd.setWechatCouponFee(fee);
                        }
                    }
                    if (totalCouponFee.compareTo(BigDecimal.ZERO) > 0) {
                        sdkTicketAdd.setTotalAmount(totalAmount.subtract(totalCouponFee));
                        sdkTicketAdd.setTotalProfit(totalProfit.subtract(totalCouponFee));
                    }
                    sdkTicketAdd.setSdkTicketpayments(payments);

                    List<ShoppingCardCost> shoppingCardCosts = ShoppingCardCostDao.getInstance().query("ticketUid=?", new String[]{ticketUid + ""});
                    List<ShoppingCardCost> mergedShoppingCardCost = new ArrayList<>(shoppingCardCosts.size());
                    // Rows with the same card uid are merged into the first one by adding their
                    // amounts. Example: two rows for uid 7 with 10 and 15 become one entry of 25.
                    // The merged entry is the first object returned by the DAO, changed in place.
                    for (ShoppingCardCost s : shoppingCardCosts) {
                        boolean hasAdd = false;
                        for (ShoppingCardCost m : mergedShoppingCardCost) {
                            if (m.getUid() == s.getUid()) {
                                m.setAmount(m.getAmount().add(s.getAmount()));
                                hasAdd = true;
                            }
                        }
                        if (!hasAdd) {
                            mergedShoppingCardCost.add(s);
                        }
                    }
                    sdkTicketAdd.setShoppingCardCostList(mergedShoppingCardCost);

                    if (StringUtil.isNotEmpty(userTicketTagUids)) {
                        java.lang.reflect.Type type = new TypeToken<List<Long>>() {
                        }.getType();
                        List<Long> userTicketTagUidList = gson.fromJson(userTicketTagUids, type);
                        if (ListUtil.isNotEmpty(userTicketTagUidList)) {
                            sdkTicketAdd.setUserTicketTagUidList(userTicketTagUidList);
                        }
                    }

                    // Position 40 is surchargeAmount, which addToContentValues fills from
                    // extraCharge, so the value makes the round trip in the same field.
                    sdkTicketAdd.setExtraCharge(DecimalUtil.fromDouble(c.getDouble(40)));

                    // The stock-flow block is attached only when the device feature is on. The
                    // warehouse user id is narrowed to int for the DTO.
                    if (DeviceUtil.isStockFlowEnabled()) {
                        TicketStockFlowDto ticketStockFlow = new TicketStockFlowDto();
                        ticketStockFlow.setStockFlowType(stockFlowType);
                        ticketStockFlow.setWarehouseUserId((int) warehouseUserId);
                        sdkTicketAdd.setStockFlow(ticketStockFlow);
                    }

                    sdkTicketAdd.setPrepaidCardCostList(PrepaidCardCostDao.getInstance().query("sn=?", new String[]{sn}));

                    if (StringUtil.isNotEmpty(hangOrderTempUids)) {
                        java.lang.reflect.Type type = new TypeToken<List<Long>>() {
                        }.getType();
                        List<Long> hangOrderTempUidList = gson.fromJson(hangOrderTempUids, type);
                        sdkTicketAdd.setHangOrderTempUids(hangOrderTempUidList);
                    }

                    //下次到店提醒
                    int nextConsumptionReminderColumnIndex = c.getColumnIndex("ticketNextConsumptionReminder");
                    SdkTicketNextConsumptionReminder sdkTicketNextConsumptionReminder = null;
                    if (nextConsumptionReminderColumnIndex > -1 && !c.isNull(nextConsumptionReminderColumnIndex)) {
                        String reminderJson = c.getString(nextConsumptionReminderColumnIndex);
                        sdkTicketNextConsumptionReminder = gson.fromJson(reminderJson, SdkTicketNextConsumptionReminder.class);
                    }
                    sdkTicketAdd.setSdkTicketNextConsumptionReminder(sdkTicketNextConsumptionReminder);

                    sdkTicketAdd.setUploadCount(uploadCount);

                    //积分兑换
                    int pointExchangeRuleUserIdIndex = c.getColumnIndex("pointExchangeRuleUserId");
                    int pointExchangeRuleUserId = 0;
                    if (pointExchangeRuleUserIdIndex > -1) {
                        pointExchangeRuleUserId = c.getInt(pointExchangeRuleUserIdIndex);
                    }
                    int pointExchangeRuleUidIndex = c.getColumnIndex("pointExchangeRuleUid");
                    long pointExchangeRuleUid = 0;
                    if (pointExchangeRuleUidIndex > -1) {
                        pointExchangeRuleUid = c.getLong(pointExchangeRuleUidIndex);
                    }
                    int pointExchangeQuantityIndex = c.getColumnIndex("pointExchangeQuantity");
                    int pointExchangeQuantity = 0;
                    if (pointExchangeQuantityIndex > -1) {
                        pointExchangeQuantity = c.getInt(pointExchangeQuantityIndex);
                    }

                    sdkTicketAdd.setPointExchangeRuleUserId(pointExchangeRuleUserId);
                    sdkTicketAdd.setPointExchangeRuleUid(pointExchangeRuleUid);
                    sdkTicketAdd.setPointExchangeQuantity(pointExchangeQuantity);
                    String discountDetailsJson = c.getString(c.getColumnIndex("discountDetails"));
                    if (!TextUtils.isEmpty(discountDetailsJson)) {
                        java.lang.reflect.Type type = new TypeToken<ArrayList<TicketDiscountDetailDto>>() {
                        }.getType();
                        List<TicketDiscountDetailDto> ticketDiscountDetailDtoList = gson.fromJson(discountDetailsJson, type);
                        sdkTicketAdd.setDiscountDetails(ticketDiscountDetailDtoList);
                    }
                    // The stored customerRewardPoint column is sent as the points gained on this
                    // ticket.
                    sdkTicketAdd.setTicketGaintPoint(customerRewardPoint);

                    List<SubsidyAmount> subsidyAmouts = SubsidyAmountDao.getInstance().query("ticketUid=?", new String[]{ticketUid + ""});
                    if (ListUtil.isNotEmpty(subsidyAmouts)) {
                        sdkTicketAdd.setSubsidyAmoutList(subsidyAmouts);
                    }

                    sdkTicketAdd.setNotNeedRewardPoint(notNeedRewardPoint);
                    sdkTicketAdd.setIsSelfCashiering(isSelfCashiering);

                    sdkTicketAdd.setSelfServiceOrderId(selfServiceOrderId);

                    int cashCouponPaySummaryColumnIndex = c.getColumnIndex("cashCouponPaySummary");
                    if (cashCouponPaySummaryColumnIndex > -1 && !c.isNull(cashCouponPaySummaryColumnIndex)) {
                        String cashCouponPaySummaryJson = c.getString(cashCouponPaySummaryColumnIndex);
                        sdkTicketAdd.setCashCouponPaySummary(gson.fromJson(cashCouponPaySummaryJson, CashCouponPaySummary.class));
                    }

                    sdkTicketAdd.setPackageFee(packageFee);
                    sdkTicketAdd.setTicketPackageItems(sdkTicketAddItems);

                    int selfServiceOrderIdsColumnIndex = c.getColumnIndex("selfServiceOrderIds");
                    if (selfServiceOrderIdsColumnIndex > -1) {
                        String selfServiceOrderIdsJson = c.getString(selfServiceOrderIdsColumnIndex);
                        java.lang.reflect.Type typ = new TypeToken<Set<Long>>() {
                        }.getType();
                        sdkTicketAdd.setSelfServiceOrderIds(gson.fromJson(selfServiceOrderIdsJson, typ));
                    }

                    sdkTicketAdd.setTicketGroupUid(ticketGroupUid);
                    sdkTicketAdd.setHangDatetime(hangDatetime);

                    // The table object was already set on the add above; these calls change the
                    // same object, so the opening time, quantity and cashier reach the payload.
                    if (ticketOnTables != null) {
                        ticketOnTables.setOpeningTime(hangDatetime);
                        ticketOnTables.setTableQuantity(tableQuantity);
                        ticketOnTables.setOpenTableCashierUid(cashierUid);
                    }

                    int selfServiceOrderSimpleInfosIndex = c.getColumnIndex("selfServiceOrderSimpleInfos");
                    if (selfServiceOrderIdsColumnIndex > -1) {
                        String selfServiceOrderSimpleInfosJson = c.getString(selfServiceOrderSimpleInfosIndex);
                        java.lang.reflect.Type typ = new TypeToken<List<SelfServiceOrderSimpleInfo>>() {
                        }.getType();
                        sdkTicketAdd.setSelfServiceOrderSimpleInfos(gson.fromJson(selfServiceOrderSimpleInfosJson, typ));
                    }

                    int taxFeeOrignColumnIndex = c.getColumnIndex("taxFeeOrign");
                    if (taxFeeOrignColumnIndex > -1 && !c.isNull(taxFeeOrignColumnIndex)) {
                        sdkTicketAdd.setTaxFeeOrign(DecimalUtil.fromDouble(c.getDouble(taxFeeOrignColumnIndex)));
                    }

                    sdkTicketAdd.setAllProductHasRefund(allProductHasRefund);
                    int completeTypeIndex = c.getColumnIndex("completeType");
                    if (completeTypeIndex != -1) {
                        sdkTicketAdd.setCompleteType(c.getInt(completeTypeIndex));
                    }

                    // 原始包间费
                    int coverChargeOrignIndex = c.getColumnIndex("coverChargeOrign");
                    if (coverChargeOrignIndex > -1 && !c.isNull(coverChargeOrignIndex)) {
                        sdkTicketAdd.setCoverChargeOrign(DecimalUtil.fromDouble(c.getDouble(coverChargeOrignIndex)));
                    }

                    // 原始服务费
                    int serviceFeeOrignIndex = c.getColumnIndex("serviceFeeOrign");
                    if (serviceFeeOrignIndex > -1 && !c.isNull(serviceFeeOrignIndex)) {
                        sdkTicketAdd.setServiceFeeOrign(DecimalUtil.fromDouble(c.getDouble(serviceFeeOrignIndex)));
                    }

                    sdkTicketAdds.add(sdkTicketAdd);

                    c.moveToNext();
                }
            }

            c.close();
        }

        return sdkTicketAdds;
    }

    /**
     * Sums the absolute discount per type from the item's discount-detail JSON, using
     * discountTotalAmount when present and discountAmount otherwise. Entries with no type or no
     * amount are skipped. Example: type A with a total of -3 and type A with only an amount of 2
     * give A = 5. Any exception returns the map as built so far, which is empty when the JSON
     * itself fails to parse.
     */
    private Map<String, BigDecimal> parseDiscountTotals(String json) {
        Map<String, BigDecimal> discountTotals = new HashMap<>(8);
        if (TextUtils.isEmpty(json)) {
            return discountTotals;
        }

        try {
            java.lang.reflect.Type type = new TypeToken<ArrayList<SdkDiscountDetail>>() {
            }.getType();
            List<SdkDiscountDetail> discountDetails = gson.fromJson(json, type);
            if (!ListUtil.isNotEmpty(discountDetails)) {
                return discountTotals;
            }

            for (SdkDiscountDetail detail : discountDetails) {
                if (detail == null || TextUtils.isEmpty(detail.getDiscountType())) {
                    continue;
                }

                BigDecimal amount = detail.getDiscountTotalAmount();
                if (amount == null) {
                    amount = detail.getDiscountAmount();
                }

                if (amount == null) {
                    continue;
                }

                BigDecimal absolute = amount.abs();
                BigDecimal current = discountTotals.get(detail.getDiscountType());
                if (current == null) {
                    discountTotals.put(detail.getDiscountType(), absolute);
                } else {
                    discountTotals.put(detail.getDiscountType(), current.add(absolute));
                }
            }
        } catch (Exception e) {
            // ignore malformed json
        }

        return discountTotals;
    }

    /**
     * 根据uid找到对应的餐桌
     */
    private List<SdkRestaurantTable> findRestaurantTables(TicketOnTable sourceTicketOnTable) {
        if (AppState.restaurantAreas == null) {
            // 如果餐厅的所有餐桌区域为空，直接返回
            return null;
        }
        if (sourceTicketOnTable == null) {
            return null;
        }
        List<SdkRestaurantTable> result = new ArrayList<>();

        if (sourceTicketOnTable.getTableUid() != null && sourceTicketOnTable.getTableAreaUid() != null) {
            for (SdkRestaurantArea sdkRestaurantArea : AppState.restaurantAreas) {
                // The multi-table path goes on to the next area after scanning the details, so
                // tables from several areas can be gathered into one list.
                if (sourceTicketOnTable.getDetails() != null && sourceTicketOnTable.getDetails().size() > 1) {// 一对多
                    for (TicketOnTable td : sourceTicketOnTable.getDetails()) {
                        if (sdkRestaurantArea.getUid() == td.getTableAreaUid().longValue()) {
                            for (SdkRestaurantTable srt : sdkRestaurantArea.getSdkRestaurantTables()) {
                                if (td.getTableName() != null && td.getTableName().equals(srt.getName())) {
                                    result.add(srt);
                                }
                            }
                        }
                    }
                    continue;
                }
                if (sdkRestaurantArea.getUid() == sourceTicketOnTable.getTableAreaUid().longValue()) {
                    for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantArea.getSdkRestaurantTables()) {
                        if (sdkRestaurantTable.getUid() == sourceTicketOnTable.getTableUid().longValue()) {
                            result.add(sdkRestaurantTable);
                            break;
                        }
                    }
                    // In the single-table path the first area with a matching uid ends the search,
                    // whether or not a table in it matched.
                    break;
                }
            }
        }

        if (result.isEmpty()) {
            return null;
        } else {
            return result;
        }

    }

    /**
     * Builds lighter Ticket objects: the SdkTicket gets null cashier, customer and delivery type,
     * and only amounts, states, mark number, sell-ticket uid and payments are filled. Every read
     * here is by position except gratuity and creditAmount. One payment query runs per row, and
     * the cursor is closed at the end.
     */
    private List<Ticket> readTicketsWithPayments(Cursor c) {
        List<Ticket> tickets = new LinkedList<>();

        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    long ticketUid = c.getLong(2);
                    String sn = c.getString(4);
                    String datetime = c.getString(5);
                    BigDecimal totalAmount = DecimalUtil.fromDouble(c.getDouble(6));
                    BigDecimal totalProfit = DecimalUtil.fromDouble(c.getDouble(7));
                    BigDecimal discount = DecimalUtil.fromDouble(c.getDouble(8));
                    BigDecimal rounding = DecimalUtil.fromDouble(c.getDouble(9));
                    String payMethod = c.getString(10);
                    int reversed = c.getInt(11);
                    int locked = c.getInt(12);
                    int refund = c.getInt(13);
                    String webOrderNo = c.getString(22);
                    String lakaLaOrderNo = c.getString(23);
                    long sellTicketUid = c.getLong(25);
                    BigDecimal takeMoney = DecimalUtil.fromDouble(c.getDouble(16));
                    BigDecimal changeMoney = DecimalUtil.fromDouble(c.getDouble(17));
                    BigDecimal customerBalance = DecimalUtil.fromDouble(c.getDouble(18));
                    BigDecimal customerPoint = DecimalUtil.fromDouble(c.getDouble(19));
                    int sentState = c.getInt(20);
                    int printedState = c.getInt(21);
                    String markNo = c.getString(32);

                    BigDecimal taxFee = DecimalUtil.fromDouble(c.getDouble(34));
                    BigDecimal serviceFee = DecimalUtil.fromDouble(c.getDouble(35));
                    BigDecimal shippingFee = DecimalUtil.fromDouble(c.getDouble(48));
                    BigDecimal gratuity = DecimalUtil.fromDouble(c.getDouble(c.getColumnIndex("gratuity")));
                    BigDecimal creditAmount = DecimalUtil.fromDouble(c.getDouble(c.getColumnIndex("creditAmount")));
                    SdkTicket sdkTicket = new SdkTicket(ticketUid, null, null, null, sn, datetime, totalAmount, totalProfit,
                            discount, rounding, payMethod, refund, reversed, locked, webOrderNo, lakaLaOrderNo);
                    sdkTicket.setTaxFee(taxFee);
                    sdkTicket.setShippingFee(shippingFee);
                    sdkTicket.setServiceFee(serviceFee);
                    sdkTicket.setGratuity(gratuity);
                    sdkTicket.setCreditAmount(creditAmount);

                    Ticket ticket = new Ticket(sdkTicket, takeMoney, changeMoney, customerBalance,
                            customerPoint, sentState, printedState);
                    List<SdkTicketPayment> sdkTicketPayments = PaymentDao.getInstance().query("sn=?", new String[]{sn});
                    ticket.setSdkTicketpayments(sdkTicketPayments);
                    ticket.setMarkNO(markNo);
                    ticket.setSellTicketUid(sellTicketUid);
                    tickets.add(ticket);

                    c.moveToNext();
                }
            }

            c.close();
        }

        return tickets;
    }

    /**
     * Builds a full Ticket for each row through readTicket and closes the cursor; a null cursor
     * gives an empty list.
     */
    private List<Ticket> readTicketList(Cursor c) {
        List<Ticket> tickets = new LinkedList<>();

        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    Ticket ticket = readTicket(c);
                    tickets.add(ticket);

                    c.moveToNext();
                }
            }

            c.close();
        }

        return tickets;
    }

    /**
     * Flattens a Ticket into column values for insertTicket and updateTicket. Most decimals are
     * written with toStoreString and lists or objects as JSON. Some columns, among them
     * appointmentUids, packageFee, productOrderPackages, taxFeeOrign, coverChargeOrign and
     * serviceFeeOrign, are put only when the value is present, so an update leaves their stored
     * values as they are.
     */
    private ContentValues ticketToContentValues(Ticket ticket) {
        SdkTicket sdkTicket = ticket.getSdkTicket();
        ContentValues cv = new ContentValues();

        cv.put("userId", 0);
        cv.put("uid", sdkTicket.getUid());
        AppLog.info("QQQQQQ deliveryId = " + sdkTicket.getSdkTicketDeliveryType());
        // A ticket without a delivery type is stored with deliveryId 0; readTicket later turns the
        // id back into a type through SdkTicketDeliveryTypeEnum.
        cv.put("deliveryId", sdkTicket.getSdkTicketDeliveryType() == null ? 0L : sdkTicket.getSdkTicketDeliveryType().getId());
        cv.put("sn", sdkTicket.getSn());
        cv.put("datetime", sdkTicket.getDatetime());
        cv.put("totalAmount", DecimalUtil.toStoreString(sdkTicket.getTotalAmount()));
        cv.put("totalProfit", DecimalUtil.toStoreString(sdkTicket.getTotalProfit()));
        cv.put("discount", DecimalUtil.toStoreString(sdkTicket.getDiscount()));
        cv.put("rounding", DecimalUtil.toStoreString(sdkTicket.getRounding()));
        cv.put("payMethod", sdkTicket.getPayMethod());
        cv.put("reversed", sdkTicket.getReversed());
        cv.put("locked", sdkTicket.getLocked());
        cv.put("refund", sdkTicket.getRefund());
        // cashierUid is put only when a cashier is present, so on update a ticket without one
        // keeps the uid that is already stored.
        if (sdkTicket.getSdkCashier() != null) {
            cv.put("cashierUid", sdkTicket.getSdkCashier().getUid());
        }
        AppLog.info("DDDDDD getSdkCustomer.uid=" + sdkTicket.getSdkCustomer().getUid());
        // The customer object must not be null here; its number and tel are also copied into their
        // own indexed columns, which the keyword search in querySearchCursor matches.
        cv.put("customerUid", sdkTicket.getSdkCustomer().getUid());
        cv.put("takeMoney", DecimalUtil.toStoreString(ticket.getTakeMoney()));
        cv.put("changeMoney", DecimalUtil.toStoreString(ticket.getChangeMoney()));
        cv.put("customerBalance", DecimalUtil.toStoreString(ticket.getCustomerBalance()));
        cv.put("customerPoint", DecimalUtil.toStoreString(ticket.getCustomerPoint()));
        cv.put("sentState", ticket.getSentState());
        cv.put("printState", ticket.getPrintedState());
        AppLog.info("KKKKKKKDDD webOrderNo = " + sdkTicket.getWebOrderNo());
        cv.put("webOrderNo", sdkTicket.getWebOrderNo());
        cv.put("lakalaOrderNo", sdkTicket.getLakalaOrderNo());
        cv.put("sellTicketUid", ticket.getSellTicketUid());
        cv.put("alreadyCalculatePointToMoney", ticket.getAlreadyCalculatePointToMoney());
        cv.put("customerRewardPoint", DecimalUtil.toStoreString(ticket.getCustomerRewardPoint()));
        cv.put("reverCashierUid", ticket.getReverCashierUid());
        cv.put("reverTime", ticket.getReverTime());
        cv.put("reverRemark", ticket.getReverRemark());
        cv.put("appliedMoneyFromCustomerPoint", DecimalUtil.toStoreString(ticket.getAppliedMoneyFromCustomerPoint()));
        cv.put("markNo", ticket.getMarkNO());
        cv.put("tables", gson.toJson(ticket.getSdkRestaurantTables()));
        cv.put("remark", ticket.getRemark());
        cv.put("taxFee", DecimalUtil.toStoreString(sdkTicket.getTaxFee()));
        cv.put("serviceFee", DecimalUtil.toStoreString(sdkTicket.getServiceFee()));
        cv.put("peopleNum", sdkTicket.getPeopleNum());
        cv.put("spendOutStore", sdkTicket.getSpendOutStore());
        cv.put("sdkGuider", gson.toJson(ticket.getSdkGuider()));
        cv.put("userTicketTagUids", gson.toJson(ticket.getUserTicketTagUids()));
        // The surcharge uses toAmountString, a different formatter from the toStoreString used for
        // the other decimals; readTicket reads it back by position 40.
        cv.put("surchargeAmount", DecimalUtil.toAmountString(ticket.getSurchargeAmount()));

        cv.put("stockFlowType", ticket.getStockFlowType());
        cv.put("prePay", ticket.getPrePay());
        AppLog.infoTagged("chl", "insert ticket  prepay = == " + ticket.getPrePay());

        cv.put("warehouseUserId", ticket.getWarehouseUserId());
        cv.put("warehouseUserName", ticket.getWarehouseUserName());

        cv.put("externalOrderNo", ticket.getExternalOrderNo());
        cv.put("localOrderNo", ticket.getLocalOrderNo());

        cv.put("isHangReceipt", ticket.getIsHangReceipt());
        cv.put("shippingFee", DecimalUtil.toStoreString(sdkTicket.getShippingFee()));
        cv.put("pickupType", ticket.getPickupType());
        cv.put("saleGuiderList", gson.toJson(ticket.getSaleGuiderList()));
        cv.put("hangOrderTempUids", gson.toJson(ticket.getHangOrderTempUids()));
        cv.put("gratuity", DecimalUtil.toStoreString(sdkTicket.getGratuity()));
        cv.put("creditAmount", DecimalUtil.toStoreString(sdkTicket.getCreditAmount()));
        cv.put("ticketCustomerPassProductCostPrints", gson.toJson(ticket.getTicketCustomerPassProductCostPrints()));
        cv.put("ticketNextConsumptionReminder", gson.toJson(sdkTicket.getSdkTicketNextConsumptionReminder()));

        cv.put("pointExchangeRuleUserId", sdkTicket.getPointExchangeRuleUserId());
        cv.put("pointExchangeRuleUid", sdkTicket.getPointExchangeRuleUid());
        cv.put("pointExchangeQuantity", sdkTicket.getPointExchangeQuantity());
        // The explicit list type makes the JSON match what readTicket and readTicketAdds parse
        // back.
        cv.put("discountDetails", gson.toJson(sdkTicket.getDiscountDetails(), new TypeToken<ArrayList<TicketDiscountDetailDto>>() {
        }.getType()));

        cv.put("originalTotalAmount", DecimalUtil.toStoreString(sdkTicket.getOriginalTotalAmount()));
        cv.put("totalOriginalMoneyWithTax", DecimalUtil.toStoreString(sdkTicket.getTotalOriginalMoneyWithTax()));
        cv.put("shippingFeeOrign", DecimalUtil.toStoreString(sdkTicket.getShippingFeeOrign()));
        cv.put("notNeedRewardPoint", ticket.getNotNeedRewardPoint());

        cv.put("cashCouponPaySummary", gson.toJson(ticket.getCashCouponPaySummary()));

        cv.put("reservationTime", ticket.getReservationTime());
        cv.put("customerNumber", sdkTicket.getSdkCustomer().getNumber());
        cv.put("customerTel", sdkTicket.getSdkCustomer().getTel());
        cv.put("isSelfCashiering", ticket.getIsSelfCashiering());
        cv.put("usePrepareCoupons", gson.toJson(ticket.getUsePrepareCoupons()));
        cv.put("selfServiceOrderId", ticket.getSelfServiceOrderId());

        cv.put("inStoreTime", ticket.getInStoreTime());
        List<Long> appoinmentUidList = ticket.getAppointmentUids();
        if (ListUtil.isNotEmpty(appoinmentUidList)) {
            cv.put("appointmentUids", gson.toJson(appoinmentUidList));
        }
        cv.put("isWholeTicketRefund", sdkTicket.getIsWholeTicketRefund());
        if (sdkTicket.getPackageFee() != null) {
            cv.put("packageFee", DecimalUtil.toPlainString(sdkTicket.getPackageFee()));
        }
        if (ListUtil.isNotEmpty(ticket.getProductOrderPackages())) {
            cv.put("productOrderPackages", gson.toJson(ticket.getProductOrderPackages()));
        }
        cv.put("selfServiceOrderIds", gson.toJson(ticket.getSelfServiceOrderIds()));
        // The boolean is stored as 1 or 0, and readTicket treats only 1 as true.
        cv.put("isExchangeMode", ticket.getIsExchangeMode() ? 1 : 0);
        cv.put("ticketGroupUid", ticket.getTicketGroupUid());
        cv.put("hangDatetime", ticket.getHangDatetime());

        cv.put("webOriginalOrderSource", ticket.getWebOriginalOrderSource());
        cv.put("webOriginalDeliveryType", ticket.getWebOriginalDeliveryType());
        if (ticket.getSdkTicket().getTaxFeeOrign() != null) {
            cv.put("taxFeeOrign", DecimalUtil.toStoreString(sdkTicket.getTaxFeeOrign()));
        }

        cv.put("customerBalanceUsedLog", ticket.getCustomerBalanceUsedLog());

        cv.put("tableQuantity", ticket.getTableQuantity());
        cv.put("selfServiceOrderSimpleInfos", gson.toJson(ticket.getSelfServiceOrderSimpleInfos()));
        cv.put("allProductHasRefund", sdkTicket.getAllProductHasRefund());
        cv.put("completeType", sdkTicket.getCompleteType());
        cv.put("selfServiceOrderExtData", ticket.getSelfServiceOrderExtData());

        if (ticket.getSdkTicket().getCoverChargeOrign() != null) {
            cv.put("coverChargeOrign", DecimalUtil.toStoreString(sdkTicket.getCoverChargeOrign()));
        }

        if (ticket.getSdkTicket().getServiceFeeOrign() != null) {
            cv.put("serviceFeeOrign", DecimalUtil.toStoreString(sdkTicket.getServiceFeeOrign()));
        }

        cv.put("extInfo", ticket.getExtInfo());

        return cv;
    }

    /**
     * Flattens an SdkTicketAdd for insertTicketAdd. Several columns are fixed rather than copied:
     * takeMoney equals the total, change and balance are "0", printState is -999, and deliveryId
     * is 0. The markNo comes from the table label, tables only when findRestaurantTables finds a
     * match, and isHangReceipt follows whether a hang datetime is present.
     */
    private ContentValues addToContentValues(SdkTicketAdd sdkTicketAdd) {
        ContentValues cv = new ContentValues();

        cv.put("userId", 0);
        cv.put("uid", sdkTicketAdd.getUid());
        cv.put("deliveryId", 0);
        cv.put("sn", sdkTicketAdd.getSn());
        cv.put("datetime", sdkTicketAdd.getDatetime());
        cv.put("totalAmount", DecimalUtil.toStoreString(sdkTicketAdd.getTotalAmount()));
        cv.put("totalProfit", DecimalUtil.toStoreString(sdkTicketAdd.getTotalProfit()));
        cv.put("discount", DecimalUtil.toStoreString(sdkTicketAdd.getDiscount()));
        cv.put("rounding", DecimalUtil.toStoreString(sdkTicketAdd.getRounding()));
        cv.put("payMethod", sdkTicketAdd.getPayMethod());
        cv.put("reversed", sdkTicketAdd.getReversed());
        cv.put("locked", sdkTicketAdd.getLocked());
        cv.put("refund", sdkTicketAdd.getRefund());
        cv.put("cashierUid", sdkTicketAdd.getCashierUid());
        cv.put("customerUid", sdkTicketAdd.getCustomerUid());
        cv.put("takeMoney", DecimalUtil.toStoreString(sdkTicketAdd.getTotalAmount()));
        cv.put("changeMoney", "0");
        cv.put("customerBalance", "0");
        cv.put("customerPoint", DecimalUtil.toStoreString(sdkTicketAdd.getCustomerPoint()));

        // A reversed add is stored in state 2 and any other add in state 0. Both are states that
        // deleteExpiredTickets may later remove and that getUnsentInRange leaves out.
        if (sdkTicketAdd.getReversed() == 1) {
            cv.put("sentState", 2);
        } else {
            cv.put("sentState", 0);
        }

        cv.put("printState", -999);
        AppLog.info("KKKKKKKDDD webOrderNo = " + sdkTicketAdd.getWebOrderNo());
        cv.put("webOrderNo", sdkTicketAdd.getWebOrderNo());
        cv.put("sellTicketUid", sdkTicketAdd.getSellTicketUid());
        cv.put("alreadyCalculatePointToMoney", sdkTicketAdd.getAlreadyCalculatePointToMoney()); //积分抵现
        cv.put("remark", sdkTicketAdd.getRemark());
        cv.put("taxFee", DecimalUtil.toStoreString(sdkTicketAdd.getTaxFee()));
        cv.put("serviceFee", DecimalUtil.toStoreString(sdkTicketAdd.getServiceFee()));
        cv.put("peopleNum", sdkTicketAdd.getPeopleNum());
        cv.put("spendOutStore", sdkTicketAdd.getSpendOutStore());
        cv.put("userTicketTagUids", gson.toJson(sdkTicketAdd.getUserTicketTagUidList()));
        // The add's extraCharge goes into surchargeAmount, the same column readTicketAdds reads
        // back into extraCharge at position 40.
        cv.put("surchargeAmount", DecimalUtil.toPlainString(sdkTicketAdd.getExtraCharge()));

        cv.put("externalOrderNo", sdkTicketAdd.getExternalOrderNo());
        cv.put("localOrderNo", sdkTicketAdd.getLocalOrderNo());

        cv.put("shippingFee", DecimalUtil.toStoreString(sdkTicketAdd.getShippingFee()));
        cv.put("saleGuiderList", gson.toJson(sdkTicketAdd.getSaleGuiderList()));
        cv.put("gratuity", DecimalUtil.toStoreString(sdkTicketAdd.getGratuity()));
        cv.put("creditAmount", DecimalUtil.toStoreString(sdkTicketAdd.getCreditAmount()));

        cv.put("ticketNextConsumptionReminder", gson.toJson(sdkTicketAdd.getSdkTicketNextConsumptionReminder()));

        // Tables are written only when the label resolves against the loaded restaurant areas;
        // otherwise the column keeps its default of '[]'.
        List<SdkRestaurantTable> sdkRestaurantTables = findRestaurantTables(sdkTicketAdd.getTicketOnTable());
        if (sdkRestaurantTables != null) {
            cv.put("tables", gson.toJson(sdkRestaurantTables));
        }

        String masrkNo = getMarkNo(sdkTicketAdd.getTicketOnTable());
        cv.put("markNo", masrkNo);

        cv.put("pointExchangeRuleUserId", sdkTicketAdd.getPointExchangeRuleUserId());
        cv.put("pointExchangeRuleUid", sdkTicketAdd.getPointExchangeRuleUid());
        cv.put("pointExchangeQuantity", sdkTicketAdd.getPointExchangeQuantity());
        cv.put("discountDetails", gson.toJson(sdkTicketAdd.getDiscountDetails(), new TypeToken<ArrayList<TicketDiscountDetailDto>>() {
        }.getType()));
        cv.put("originalTotalAmount", DecimalUtil.toStoreString(sdkTicketAdd.getOriginalTotalAmount()));
        cv.put("shippingFeeOrign", DecimalUtil.toStoreString(sdkTicketAdd.getShippingFeeOrign()));
        cv.put("notNeedRewardPoint", sdkTicketAdd.getNotNeedRewardPoint());

        cv.put("cashCouponPaySummary", gson.toJson(sdkTicketAdd.getCashCouponPaySummary()));

        cv.put("isSelfCashiering", sdkTicketAdd.getIsSelfCashiering());
        cv.put("selfServiceOrderId", sdkTicketAdd.getSelfServiceOrderId());
        cv.put("selfServiceOrderIds", gson.toJson(sdkTicketAdd.getSelfServiceOrderIds()));

        // A non-empty hang datetime marks the row as a hang receipt, which sumReceipts then
        // includes; an empty one stores 0 and no datetime.
        if (!TextUtils.isEmpty(sdkTicketAdd.getHangDatetime())) {
            cv.put("hangDatetime", sdkTicketAdd.getHangDatetime());
            cv.put("isHangReceipt", 1);
        } else {
            cv.put("isHangReceipt", 0);
        }

        cv.put("ticketGroupUid", sdkTicketAdd.getTicketGroupUid());
        cv.put("selfServiceOrderSimpleInfos", gson.toJson(sdkTicketAdd.getSelfServiceOrderSimpleInfos()));

        cv.put("isWholeTicketRefund", sdkTicketAdd.getIsWholeTicketRefund());
        cv.put("allProductHasRefund", sdkTicketAdd.getAllProductHasRefund());
        cv.put("completeType", sdkTicketAdd.getCompleteType());
        cv.put("hangOrderTempUids", gson.toJson(sdkTicketAdd.getHangOrderTempUids()));

        return cv;
    }

    /**
     * Rebuilds a full Ticket from the current cursor row, which must already be positioned on a
     * row. It reads positions 2 to 40 by index and later columns mostly by name. It runs up to
     * eight further queries: cashier, customer, payments, shopping-card costs, prepaid-card costs,
     * ticket extension, used coupons and subsidies.
     */
    private Ticket readTicket(Cursor c) {

        c.getLong(1);
        long ticketUid = c.getLong(2);
        int deliveryId = c.getInt(3);
        String sn = c.getString(4);
        String datetime = c.getString(5);
        BigDecimal totalAmount = DecimalUtil.fromDouble(c.getDouble(6));
        BigDecimal totalProfit = DecimalUtil.fromDouble(c.getDouble(7));
        BigDecimal discount = DecimalUtil.fromDouble(c.getDouble(8));
        BigDecimal rounding = DecimalUtil.fromDouble(c.getDouble(9));
        String payMethod = c.getString(10);
        int reversed = c.getInt(11);
        int locked = c.getInt(12);
        int refund = c.getInt(13);
        long cashierUid = c.getLong(14);
        long customerUid = c.getLong(15);
        String webOrderNo = c.getString(22);
        String lakaLaOrderNo = c.getString(23);
        long sellTicketUid = c.getLong(25);
        int alreadyCalculatePointToMoney = c.getInt(26);

        BigDecimal taxFee = DecimalUtil.fromDouble(c.getDouble(34));
        BigDecimal serviceFee = DecimalUtil.fromDouble(c.getDouble(35));

        Integer peopleNum = null;
        if (!c.isNull(36)) {
            peopleNum = c.getInt(36);
        }
        Integer spendOutStore = null;
        if (!c.isNull(37)) {
            spendOutStore = c.getInt(37);
        }
        String sdkGuiderJson = c.getString(38);
        SdkGuider sdkGuider = null;
        if (StringUtil.isNotEmpty(sdkGuiderJson)) {
            sdkGuider = gson.fromJson(sdkGuiderJson, SdkGuider.class);
        }
        String userTicketTagUids = c.getString(39);

        int stockFlowType = c.getInt(c.getColumnIndex("stockFlowType"));
        int prePay = c.getInt(c.getColumnIndex("prePay"));

        long warehouseUserId = c.getLong(c.getColumnIndex("warehouseUserId"));
        String warehouseUserName = c.getString(c.getColumnIndex("warehouseUserName"));

        String externalOrderNo = c.getString(c.getColumnIndex("externalOrderNo"));
        String localOrderNo = c.getString(c.getColumnIndex("localOrderNo"));

        int isHangReceipt = c.getInt(c.getColumnIndex("isHangReceipt"));
        BigDecimal shippingFee = DecimalUtil.fromDouble(c.getDouble(c.getColumnIndex("shippingFee")));
        int pickupType = c.getInt(c.getColumnIndex("pickupType"));
        String saleGuiderList = c.getString(c.getColumnIndex("saleGuiderList"));
        String hangOrderTempUids = c.getString(c.getColumnIndex("hangOrderTempUids"));
        BigDecimal gratuity = DecimalUtil.fromDouble(c.getDouble(c.getColumnIndex("gratuity")));
        BigDecimal creditAmount = DecimalUtil.fromDouble(c.getDouble(c.getColumnIndex("creditAmount")));

        String ticketCustomerPassProductCostPrintsJson = c.getString(c.getColumnIndex("ticketCustomerPassProductCostPrints"));

        int ticketNextConsumptionReminderColumnIndex = c.getColumnIndex("ticketNextConsumptionReminder");
        SdkTicketNextConsumptionReminder sdkTicketNextConsumptionReminder = null;
        if (ticketNextConsumptionReminderColumnIndex > -1 && !c.isNull(ticketNextConsumptionReminderColumnIndex)) {
            String reminderJson = c.getString(ticketNextConsumptionReminderColumnIndex);
            sdkTicketNextConsumptionReminder = gson.fromJson(reminderJson, SdkTicketNextConsumptionReminder.class);
        }

        int isSelfCashiering = 0;//是否属于自助收银
        int isSelfCashieringColumnIndex = c.getColumnIndex("isSelfCashiering");
        if (isSelfCashieringColumnIndex > -1 && !c.isNull(isSelfCashieringColumnIndex)) {
            isSelfCashiering = c.getInt(isSelfCashieringColumnIndex);
        }

        int pointExchangeRuleUserIdIndex = c.getColumnIndex("pointExchangeRuleUserId");
        int pointExchangeRuleUserId = 0;
        if (pointExchangeRuleUserIdIndex > -1) {
            pointExchangeRuleUserId = c.getInt(pointExchangeRuleUserIdIndex);
        }
        int pointExchangeRuleUidIndex = c.getColumnIndex("pointExchangeRuleUid");
        long pointExchangeRuleUid = 0;
        if (pointExchangeRuleUidIndex > -1) {
            pointExchangeRuleUid = c.getLong(pointExchangeRuleUidIndex);
        }
        int pointExchangeQuantityIndex = c.getColumnIndex("pointExchangeQuantity");
        int pointExchangeQuantity = 0;
        if (pointExchangeQuantityIndex > -1) {
            pointExchangeQuantity = c.getInt(pointExchangeQuantityIndex);
        }
        String discountDetailsJson = c.getString(c.getColumnIndex("discountDetails"));
        List<TicketDiscountDetailDto> ticketDiscountDetailList = null;

        BigDecimal originalTotalAmount = DecimalUtil.fromDouble(c.getDouble(c.getColumnIndex("originalTotalAmount")));
        BigDecimal totalOriginalMoneyWithTax = DecimalUtil.fromDouble(c.getDouble(c.getColumnIndex("totalOriginalMoneyWithTax")));
        BigDecimal shippingFeeOrign = DecimalUtil.fromDouble(c.getDouble(c.getColumnIndex("shippingFeeOrign")));

        // The cashier's auth list is replaced with an empty list, so a Ticket read here never
        // carries permissions.
        ArrayList<SdkCashier> sdkCashiers = CashierDao.getInstance().query("uid=?", new String[]{cashierUid + ""});
        SdkCashier sdkCashier = null;
        if (sdkCashiers.size() > 0) {
            sdkCashier = sdkCashiers.get(0);
            sdkCashier.setSdkCashierAuths(new ArrayList<>());
        }

        CustomerTable ticketCustomerDao = CustomerTable.getInstance();
        SdkCustomer sdkCustomer;
        // A customer row is looked up by sn only for a nonzero customerUid. When none is found, or
        // the uid is 0, a placeholder with uid 0 and a 1970 created date is used, so
        // getSdkCustomer is never null on a Ticket read here.
        if (customerUid != 0) {
            List<TicketCustomer> customers = ticketCustomerDao.queryCustomers("sn=?", new String[]{sn});
            if (customers.size() > 0) {
                sdkCustomer = customers.get(0).getSdkCustomer();
            } else {
                sdkCustomer = new SdkCustomer(0);
                sdkCustomer.setCreatedDate("1970-01-01 00:00:00");
            }
        } else {
            sdkCustomer = new SdkCustomer(0);
            sdkCustomer.setCreatedDate("1970-01-01 00:00:00");
        }

        // Maps the stored delivery id back to a type; an id of 0 comes from tickets stored without
        // one.
        SdkTicketDeliveryType sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.getSdkTicketDeliveryType(deliveryId);
        SdkTicket sdkTicket = new SdkTicket(ticketUid, sdkCashier, sdkCustomer, sdkTicketDeliveryType, sn, datetime,
                totalAmount, totalProfit, discount, rounding, payMethod, refund, reversed, locked, webOrderNo, lakaLaOrderNo);
        sdkTicket.setTaxFee(taxFee);
        sdkTicket.setServiceFee(serviceFee);
        sdkTicket.setPeopleNum(peopleNum);
        sdkTicket.setSpendOutStore(spendOutStore);
        sdkTicket.setShippingFee(shippingFee);
        sdkTicket.setGratuity(gratuity);
        sdkTicket.setCreditAmount(creditAmount);

        sdkTicket.setSdkTicketNextConsumptionReminder(sdkTicketNextConsumptionReminder);

        sdkTicket.setPointExchangeRuleUserId(pointExchangeRuleUserId);
        sdkTicket.setPointExchangeRuleUid(pointExchangeRuleUid);
        sdkTicket.setPointExchangeQuantity(pointExchangeQuantity);

        if (!TextUtils.isEmpty(discountDetailsJson)) {
            ticketDiscountDetailList = gson.fromJson(discountDetailsJson, new TypeToken<ArrayList<TicketDiscountDetailDto>>() {
            }.getType());
            sdkTicket.setDiscountDetails(ticketDiscountDetailList);
        }
        sdkTicket.setTotalOriginalMoneyWithTax(totalOriginalMoneyWithTax);
        sdkTicket.setShippingFeeOrign(shippingFeeOrign);

        BigDecimal takeMoney = DecimalUtil.fromDouble(c.getDouble(16));
        BigDecimal changeMoney = DecimalUtil.fromDouble(c.getDouble(17));
        BigDecimal customerBalance = DecimalUtil.fromDouble(c.getDouble(18));
        BigDecimal customerPoint = DecimalUtil.fromDouble(c.getDouble(19));
        int sentState = c.getInt(20);
        int printedState = c.getInt(21);
        BigDecimal customerRewardPoint = DecimalUtil.fromDouble(c.getDouble(27));
        Long reverCashierUid = c.getLong(28);
        String reverTime = c.getString(29);
        String reverRemark = c.getString(30);
        BigDecimal appliedMoneyFromCustomerPoint = DecimalUtil.fromDouble(c.getDouble(31));
        String markNo = c.getString(32);

        String restaurantTablesJson = c.getString(33);
        String remark = c.getString(24);
        //积分返利开关
        Integer notNeedRewardPoint = c.getInt(c.getColumnIndex("notNeedRewardPoint"));

        java.lang.reflect.Type sdkrestauranttablesType = new TypeToken<List<SdkRestaurantTable>>() {
        }.getType();
        // The column defaults to '[]', so a row written without tables parses to an empty list
        // instead of null.
        List<SdkRestaurantTable> sdkRestaurantTables = gson.fromJson(restaurantTablesJson, sdkrestauranttablesType);

        int packageFeeColumnIndex = c.getColumnIndex("packageFee");
        if (packageFeeColumnIndex > -1) {
            sdkTicket.setPackageFee(DecimalUtil.fromDouble(c.getDouble(packageFeeColumnIndex)));
        }

        Ticket ticket = new Ticket(sdkTicket, takeMoney, changeMoney, customerBalance, customerPoint, sentState, printedState);

        ticket.setCustomerRewardPoint(customerRewardPoint);
        ticket.setReverCashierUid(reverCashierUid);
        ticket.setReverTime(reverTime);
        ticket.setReverRemark(reverRemark);
        ticket.setAppliedMoneyFromCustomerPoint(appliedMoneyFromCustomerPoint);
        ticket.setMarkNO(markNo);
        ticket.setSdkRestaurantTables(sdkRestaurantTables);
        ticket.setRemark(remark);

        List<SdkTicketPayment> sdkTicketPayments = PaymentDao.getInstance().query("sn=?", new String[]{sn});
        ticket.setSdkTicketpayments(sdkTicketPayments);
        List<ShoppingCardCost> shoppingCardCosts = ShoppingCardCostDao.getInstance().query("ticketUid=?", new String[]{ticketUid + ""});
        ticket.setShoppingCardCostList(shoppingCardCosts);

        ticket.setSdkGuider(sdkGuider);
        if (StringUtil.isNotEmpty(userTicketTagUids)) {
            java.lang.reflect.Type type = new TypeToken<List<Long>>() {
            }.getType();
            List<Long> userTicketTagUidList = gson.fromJson(userTicketTagUids, type);
            ticket.setUserTicketTagUids(userTicketTagUidList);
        }

        ticket.setSurchargeAmount(DecimalUtil.fromDouble(c.getDouble(40)));

        ticket.setStockFlowType(stockFlowType);
        ticket.setPrePay(prePay);
        ticket.setWarehouseUserId(warehouseUserId);
        ticket.setWarehouseUserName(warehouseUserName);

        ticket.setExternalOrderNo(externalOrderNo);
        ticket.setLocalOrderNo(localOrderNo);
        ticket.setSellTicketUid(sellTicketUid);
        ticket.setAlreadyCalculatePointToMoney(alreadyCalculatePointToMoney);

        ticket.setIsHangReceipt(isHangReceipt);

        // An empty prepaid-card list is not set, so the Ticket keeps whatever default it has for
        // that list.
        ArrayList<PrepaidCardCost> prepaidCardCosts = PrepaidCardCostDao.getInstance().query("sn=?", new String[]{sn});
        if (ListUtil.isNotEmpty(prepaidCardCosts)) {
            ticket.setPrepaidCardCostList(prepaidCardCosts);
        }
        ticket.setPickupType(pickupType);

        if (StringUtil.isNotEmpty(saleGuiderList)) {
            ticket.setSaleGuiderList(gson.fromJson(saleGuiderList, new TypeToken<ArrayList<SdkSaleGuider>>() {
            }.getType()));
        }

        if (StringUtil.isNotEmpty(hangOrderTempUids)) {
            java.lang.reflect.Type type = new TypeToken<List<Long>>() {
            }.getType();
            List<Long> hangOrderTempUidList = gson.fromJson(hangOrderTempUids, type);
            ticket.setHangOrderTempUids(hangOrderTempUidList);
        }

        if (StringUtil.isNotEmpty(ticketCustomerPassProductCostPrintsJson)) {
            ticket.setTicketCustomerPassProductCostPrints(gson.fromJson(ticketCustomerPassProductCostPrintsJson, new TypeToken<ArrayList<TicketCustomerPassProductCostPrint>>() {
            }.getType()));
        }

        TicketExt ticketExt = TicketExtDao.getInstance().queryByTicketUid(ticket.getSdkTicket().getUid());
        if (ticketExt != null) {
            ticket.setTicketExt(ticketExt);
        }

        ticket.setTicketUsedCoupons(UsedCouponDao.getInstance().queryUsedCoupons("ticketUid=?", new String[]{ticketUid + ""}));

        List<SubsidyAmount> subsidyAmouts = SubsidyAmountDao.getInstance().query("ticketUid=?", new String[]{ticketUid + ""});
        if (ListUtil.isNotEmpty(subsidyAmouts)) {
            ticket.setSubsidyAmoutList(subsidyAmouts);
        }
        ticket.setNotNeedRewardPoint(notNeedRewardPoint);
        ticket.setIsSelfCashiering(isSelfCashiering);

        int cashCouponPaySummaryColumnIndex = c.getColumnIndex("cashCouponPaySummary");
        if (cashCouponPaySummaryColumnIndex > -1 && !c.isNull(cashCouponPaySummaryColumnIndex)) {
            String cashCouponPaySummaryJson = c.getString(cashCouponPaySummaryColumnIndex);
            ticket.setCashCouponPaySummary(gson.fromJson(cashCouponPaySummaryJson, CashCouponPaySummary.class));
        }

        int reservationTimeColumnIndex = c.getColumnIndex("reservationTime");
        if (reservationTimeColumnIndex > -1) {
            ticket.setReservationTime(c.getString(reservationTimeColumnIndex));
        }
        int usePrepareCouponsColumnIndex = c.getColumnIndex("usePrepareCoupons");
        if (usePrepareCouponsColumnIndex > -1) {
            String usePrepareCouponsStr = c.getString(usePrepareCouponsColumnIndex);
            if (StringUtil.isNotEmpty(usePrepareCouponsStr)) {
                // Any stored JSON containing the text productDiscountType is parsed as the V2
                // coupon shape and put in the V2 list; anything else uses the older shape. Only
                // one of the two lists is filled per ticket.
                if (usePrepareCouponsStr.contains("productDiscountType")) {
                    // V2结构
                    List<UsePrepareCouponV2> useCoupons = gson.fromJson(usePrepareCouponsStr, new TypeToken<List<UsePrepareCouponV2>>() {
                    }.getType());
                    ticket.setUsePrepareCouponV2s(useCoupons);
                } else {
                    List<UsePrepareCoupon> useCoupons = gson.fromJson(usePrepareCouponsStr, new TypeToken<List<UsePrepareCoupon>>() {
                    }.getType());
                    ticket.setUsePrepareCoupons(useCoupons);
                }
            }
        }

        int selfServiceOrderIdColumnIndex = c.getColumnIndex("selfServiceOrderId");
        if (selfServiceOrderIdColumnIndex > -1) {
            ticket.setSelfServiceOrderId(c.getLong(selfServiceOrderIdColumnIndex));
        }

        int inStoreTimeColumnIndex = c.getColumnIndex("inStoreTime");
        if (inStoreTimeColumnIndex > -1) {
            ticket.setInStoreTime(c.getString(inStoreTimeColumnIndex));
        }
        int appointmentUidsColumnIndex = c.getColumnIndex("appointmentUids");
        if (appointmentUidsColumnIndex > -1) {
            String appoinment = c.getString(appointmentUidsColumnIndex);
            if (StringUtil.isNotEmpty(appoinment)) {
                List<Long> appoinmentUidList = gson.fromJson(appoinment, new TypeToken<List<Long>>() {
                }.getType());
                ticket.setAppointmentUids(appoinmentUidList);
            }
        }

        //是否在欠款单兑换模式
        int isExchangeModeColumnIndex = c.getColumnIndex("isExchangeMode");
        if (isExchangeModeColumnIndex > -1) {
            // Only a stored 1 turns the mode on, which matches the 1 or 0 written by
            // ticketToContentValues.
            ticket.setIsExchangeMode(c.getInt(isExchangeModeColumnIndex) == 1);
        }

        int selfServiceOrderIdsColumnIndex = c.getColumnIndex("selfServiceOrderIds");
        if (selfServiceOrderIdsColumnIndex > -1) {
            String selfServiceOrderIdsJson = c.getString(selfServiceOrderIdsColumnIndex);
            java.lang.reflect.Type type = new TypeToken<Set<Long>>() {
            }.getType();
            Set<Long> selfServiceOrderIds = gson.fromJson(selfServiceOrderIdsJson, type);
            ticket.setSelfServiceOrderIds(selfServiceOrderIds);
        }

        int ticketGroupUidColumnIndex = c.getColumnIndex("ticketGroupUid");
        if (ticketGroupUidColumnIndex > -1) {
            ticket.setTicketGroupUid(c.getLong(ticketGroupUidColumnIndex));
        }

        int hangDatetimeColumnIndex = c.getColumnIndex("hangDatetime");
        if (hangDatetimeColumnIndex > -1) {
            ticket.setHangDatetime(c.getString(hangDatetimeColumnIndex));
        }

        int webOriginalOrderSourceIndex = c.getColumnIndex("webOriginalOrderSource");
        if (webOriginalOrderSourceIndex > -1) {
            ticket.setWebOriginalOrderSource(c.getString(webOriginalOrderSourceIndex));
        }

        int webOriginalDeliveryTypeIndex = c.getColumnIndex("webOriginalDeliveryType");
        if (webOriginalDeliveryTypeIndex > -1) {
            ticket.setWebOriginalDeliveryType(c.getInt(webOriginalDeliveryTypeIndex));
        }

        int uploadCount = c.getInt(c.getColumnIndex("uploadCount"));
        if (uploadCount > -1) {
            ticket.setUploadCount(uploadCount);
        }

        //备注本单用了多少金钱支付
        int customerBalanceUsedLogIndex = c.getColumnIndex("customerBalanceUsedLog");
        if (customerBalanceUsedLogIndex > -1) {
            ticket.setCustomerBalanceUsedLog(c.getString(customerBalanceUsedLogIndex));
        }

        //预定时桌台数量
        int tableQuantityIndex = c.getColumnIndex("tableQuantity");
        if (tableQuantityIndex > -1 && !c.isNull(tableQuantityIndex)) {
            ticket.setTableQuantity(c.getInt(tableQuantityIndex));
        }

        //单据下所有自助点单
        int selfServiceOrderSimpleInfosColumnIndex = c.getColumnIndex("selfServiceOrderSimpleInfos");
        if (selfServiceOrderSimpleInfosColumnIndex > -1) {
            String selfServiceOrderSimpleInfosJson = c.getString(selfServiceOrderSimpleInfosColumnIndex);
            java.lang.reflect.Type type = new TypeToken<List<SelfServiceOrderSimpleInfo>>() {
            }.getType();
            List<SelfServiceOrderSimpleInfo> selfServiceOrderSimpleInfos = gson.fromJson(selfServiceOrderSimpleInfosJson, type);
            ticket.setSelfServiceOrderSimpleInfos(selfServiceOrderSimpleInfos);
        }

        int selfServiceOrderExtDataIndex = c.getColumnIndex("selfServiceOrderExtData");
        if (selfServiceOrderExtDataIndex > -1) {
            ticket.setSelfServiceOrderExtData(c.getString(selfServiceOrderExtDataIndex));
        }

        int extInfoIndex = c.getColumnIndex("extInfo");
        if (extInfoIndex > -1) {
            ticket.setExtInfo(c.getString(extInfoIndex));
        }

        return ticket;
    }

    /**
     * Returns the table's label, or null when the add has no table, in which case markNo is stored
     * as null.
     */
    private String getMarkNo(TicketOnTable ticketOnTable) {
        if (ticketOnTable == null) {
            return null;
        }
        return ticketOnTable.getTableCardNo();
    }

    /**
     * Returns a summary cursor ordered newest first; a null limit means no cap, and the caller
     * must close the cursor. uid is aliased to _id because Android's CursorAdapter needs a column
     * with that name. Only the listed columns are present, so code reading this cursor must not
     * expect the positions of the full table.
     */
    public Cursor queryTicketSummaries(String where, String[] params, String limitNum) {
        String limit = null;
        if (limitNum != null) {
            limit = limitNum;
        }
        return db.query("ticket",
                new String[]{
                        "uid AS _id",
                        "sn",
                        "datetime",
                        "reversed",
                        "refund",
                        "markNo",
                        "totalAmount",
                        "sentState",
                        "takeMoney",
                        "tables",
                        "hangOrderTempUids"
                },

                where, params, null, null, "datetime desc", limit);
    }
}
