/*
 * Keeps the server's copy of held (hang) orders in step with local held receipts and sends table
 * clearing, payment completion, table joins and self-service status changes. Most methods copy
 * ApiConfig.defaultParams into a new map, add their fields, wrap it in an ApiRequest and add it to
 * ManagerApp's request queue, so they return before the server answers. Shared state lives in
 * AppState: tableSameIds maps a table uid to its same ids, sameIdReceipts maps a same id to its
 * receipts, and a non-empty restaurantAreas list together with GlobalConfig.tableSidePayEnabled
 * gates most uploads. mergeHangReceipt reprices a same-id group, splits the products back with
 * assignProductsToReceipts and uploads each receipt through uploadHangOrder, while
 * queryHangOrderTemps feeds reconcileLocalHangOrders, which deletes server orders unknown to the
 * local store.
 */
package app.hang;

import api.ApiConfig;
import api.ApiRequest;
import app.config.AppState;
import app.config.GlobalConfig;
import app.checkout.surcharge.DiscountCalculator;
import app.db.HangReceiptDao;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrderPayInfo;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ClearTableItem;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.JoinOccupiedTableOperateDto;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SaleGuiderType;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SelfHangCustomer;
import cn.valririo.www.mo.SelfHangOrder;
import cn.valririo.www.mo.SelfHangOrderContent;
import cn.valririo.www.mo.SelfHangOrderItem;
import cn.valririo.www.mo.SelfHangOrderTemp;
import cn.valririo.www.mo.SelfHangRestaurantArea;
import cn.valririo.www.mo.SelfHangRestaurantTable;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.HangPaymentInfo;
import cn.valririo.www.vo.QueryHangOrderTempFullInfoPageResult;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketPayment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import logger.AppLogger;
import logging.AppLog;

public class HangOrderSync {

    /**
     * Reprices every receipt sharing the given receipt's same id as one order, so promotions can
     * span receipts. The loop below dereferences the group list directly, so sameIdReceipts must
     * already hold an entry for that same id.
     */
    public static void mergeHangReceipt(HangReceipt hangReceipt) {
        if (!GlobalConfig.tableSidePayEnabled || !ListUtil.isNotEmpty(AppState.restaurantAreas)) return;
        List<HangReceipt> receipts = AppState.sameIdReceipts
                .get(hangReceipt.getSameId());
        List<Product> allProducts = new ArrayList();
        // The given receipt's customer wins; if it has none, the first group receipt with a
        // customer supplies it for the shared discount calculation.
        SdkCustomer customer = hangReceipt.getSdkCustomer();
        for (HangReceipt hr : receipts) {
            allProducts.addAll(hr.getProducts());
            if (customer == null && hr.getSdkCustomer() != null) {
                customer = hr.getSdkCustomer();
            }
        }
        HangReceiptManager.PromotionResult result = HangReceiptManager.buildPromotionResult(
                DiscountCalculator.getInstance(1).calculate(allProducts, customer, false), allProducts);
        assignProductsToReceipts(receipts, result);
        // After assignProductsToReceipts has set each receipt's own amount, the given receipt gets
        // the group total minus the others, e.g. total 100 with others at 30 and 20 leaves 50.
        BigDecimal mergedAmount = result.getAmount();
        for (HangReceipt hr : receipts) {
            if (hr.getUid() != hangReceipt.getUid()) {
                mergedAmount = mergedAmount.subtract(hr.getAmount());
                // Other receipts are uploaded at once; the given receipt is uploaded last, only
                // after its remainder amount is set.
                uploadHangOrder(hr ,"ManagerHangReceipt-addHangOrder");
            }
            if (hr.getUid() == hangReceipt.getUid()) {
                // Takes the freshly assigned product list from the group entry with the same uid.
                hangReceipt.setProducts(hr.getProducts());
            }
        }
        hangReceipt.setAmount(mergedAmount);
        uploadHangOrder(hangReceipt,"ManagerHangReceipt-addHangOrder");
    }

    /**
     * Sends one ClearTableItem per pending order, holding its order uid, table uid and a newly
     * generated uid; an empty list still sends a request with no items.
     */
    public static void clearTable(List<PendingOrderExtend> tables) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl ,"pos/v1/hangOrder/clearTable");
        List<ClearTableItem> items = new ArrayList();
        if(!tables.isEmpty()){
            for(PendingOrderExtend table : tables){
                items.add(new ClearTableItem(table.getOrder().getUid(), table.getOrder().getTableUid(), DecimalUtil.generateUid()));
            }
        }

        Map<String, Object> params = new HashMap(ApiConfig.defaultParams);
        // The logged-in cashier is dereferenced without a null check, so a cashier must be logged
        // in.
        params.put("cashierUid",AppState.cashierData.getLoginCashier().getUid());
        params.put("clearTableItems",items);
        ApiRequest request = new ApiRequest(url, params, (Class)null ,"pos/v1/hangOrder/clearTable");

        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Reports one payment for one held order with the amount formatted by DecimalUtil.formatAmount
     * and the current date-time as pay time; no response type is parsed.
     */
    public static void completePay(long hangOrderUid, long customerUid, int payMethod, BigDecimal payAmount) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl ,"pos/v1/hangOrder/completePay");
        Map<String, Object> params = new HashMap(ApiConfig.defaultParams);
        params.put("hangOrderUid",hangOrderUid);
        params.put("payMethodCode",payMethod);
        params.put("payAmount",DecimalUtil.formatAmount(payAmount));
        params.put("customerUid",customerUid);
        params.put("payTime", DateUtil.getDateTimeStr());
        ApiRequest request = new ApiRequest(url, params, (Class)null ,"pos/v1/hangOrder/completePay");

        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Does nothing on unsupported devices or in offline mode.
     */
    public static void completeHangOrderPayment(SdkTicketAdd ticket) {
        if (!DeviceUtil.isDeviceSupported() || GlobalConfig.isOfflineMode)
            return;
        List<Long> hangOrderTempUids = ticket.getHangOrderTempUids();
        if (ListUtil.isNotEmpty(hangOrderTempUids)) {
            // Only the first ticket payment is read, and its method and amount are sent for every
            // held-order uid, e.g. uids A and B with a first payment of 80 yield two completePay
            // calls of 80 each. The ticket must carry at least one payment or get(0) throws.
            SdkTicketPayment payment = ticket.getSdkTicketpayments().get(0);
            for (long hangOrderTempUid : hangOrderTempUids) {
                HangOrderSync.completePay(hangOrderTempUid, ticket.getCustomerUid(), payment.getPayMethodCode(),
                        payment.getAmount());
            }
        }else{
            // Reached when ListUtil reports the uid list empty; only a warning is logged.
            AppLogger.getInstance().warn("中餐挂单收银completePay，hangOrderTempUids=null");
        }
    }

    /**
     * Sends one delete request per receipt, keyed by the receipt uid.
     */
    public static void deleteHangReceipts(List<HangReceipt> hangReceipts) {
        if (!ListUtil.isNotEmpty(hangReceipts) || !GlobalConfig.tableSidePayEnabled || !ListUtil.isNotEmpty(AppState.restaurantAreas)) return;
        for (HangReceipt hr : hangReceipts) {
            deleteHangOrderTemp(hr.getUid(),"delHangOrderTempByUid");
        }
    }

    /**
     * Three cases: a given table yields the receipts of all its same ids; no table with areas
     * configured yields the receipts of every table; otherwise all of AppState.hangReceipts is
     * used. Each result passes through filterValidReceipts, and a table without same ids gives an
     * empty list.
     */
    public static List<HangReceipt> getHangReceiptsByTable(SdkRestaurantTable table) {
        List handledSameIds = new LinkedList();
        List<HangReceipt> receipts = new ArrayList();
        if (table != null) {
            List<Long> list = AppState.tableSameIds.get(table.getUid());
            if (ListUtil.isNotEmpty(list)) {
                List<HangReceipt> receipts2 = new ArrayList();
                for (Long id : list) {
                    AppLog.info("XXXXX sameId = " + id);
                    List<HangReceipt> idReceipts = AppState.sameIdReceipts.get(id);
                    if (idReceipts != null) {
                        receipts2.addAll(idReceipts);
                    }
                }
                AppLog.info("hangReceipts = " + receipts2);
                receipts = HangReceiptManager.filterValidReceipts(receipts2);
            }
        } else if (ListUtil.isNotEmpty(AppState.restaurantAreas)) {
            List<HangReceipt> receipts2 = new ArrayList();
            for (Long id : AppState.tableSameIds.keySet()) {
                List<Long> sameIds = AppState.tableSameIds.get(id);
                // tables that share the same orders are collected only once
                if (!handledSameIds.containsAll(sameIds)) {
                    for (Long sameId : sameIds) {
                        List<HangReceipt> sameReceipts = AppState.sameIdReceipts.get(sameId);
                        if (sameReceipts != null) {
                            receipts2.addAll(sameReceipts);
                        }
                    }
                    handledSameIds.addAll(sameIds);
                }
            }
            receipts = HangReceiptManager.filterValidReceipts(receipts2);
        } else {
            receipts = HangReceiptManager.filterValidReceipts(AppState.hangReceipts);
        }
        return receipts;
    }

    /**
     * Returns an empty list unless table-side pay is on with areas configured. Each receipt
     * contributes its self-order uids, or its own uid when it has none, e.g. uid 7 with [11, 12]
     * and uid 8 with none give [11, 12, 8].
     */
    public static List<Long> collectSelfOrderUids(List<HangReceipt> hangReceipts) {
        List<Long> selfOrderUids = new ArrayList();
        if (GlobalConfig.tableSidePayEnabled && ListUtil.isNotEmpty(AppState.restaurantAreas)) {
            if (ListUtil.isNotEmpty(hangReceipts)) {
                for (HangReceipt hr : hangReceipts) {
                    if (ListUtil.isNotEmpty(hr.getSelfOrderUids())) {
                        selfOrderUids.addAll(hr.getSelfOrderUids());
                    } else {
                        selfOrderUids.add(hr.getUid());
                    }
                }
            }
        }
        return selfOrderUids;
    }

    /**
     * Copies the customer's fields into a SelfHangCustomer and serialises it with the shared Gson
     * instance; a null customer gives null.
     */
    public static String customerToJson(SdkCustomer v) {
        if (v != null) {
            SelfHangCustomer mod = new SelfHangCustomer();
            mod.setNumber(v.getNumber());
            mod.setPoint(v.getPoint());
            mod.setDiscount(v.getDiscount());
            mod.setMoney(v.getMoney());
            mod.setBirthday(v.getBirthday());
            mod.setQq(v.getQq());
            mod.setEmail(v.getEmail());
            mod.setCreatedDate(v.getCreatedDate());
            mod.setRemarks(v.getRemarks());
            mod.setCredit(v.getCredit());
            mod.setCreditLimit(v.getCreditLimit());
            mod.setActive(v.getActive());
            mod.setAccount(v.getAccount());
            mod.setPassword(v.getPassword());
            mod.setCustomerCategoryUId(v.getCustomerCategoryUid());
            mod.setSdkCustomerCategory(v.getSdkCustomerCategory());
            mod.setAddress(v.getAddress());
            mod.setUId(v.getUid());
            mod.setName(v.getName());
            mod.setTel(v.getTel());
            mod.setCreatedDatetime(v.getCreatedDate());
            return JsonUtil.getGson().toJson(mod);
        }
        return null;
    }

    /**
     * Returns null, not an empty list, when ListUtil.isEmpty reports no pay info. Each entry
     * becomes one HangPaymentInfo tagged with the given held-order uid, with the extend order
     * number stored as the external order number.
     */
    public static List<HangPaymentInfo> toHangPaymentInfos(Long hangOrderUid, List<SyncSelfServiceOrderPayInfo> payInfoList) {
        if (ListUtil.isEmpty(payInfoList)) {
            return null;
        }
        List<HangPaymentInfo> mods = new ArrayList<>();
        for (SyncSelfServiceOrderPayInfo info : payInfoList) {
            HangPaymentInfo mod = new HangPaymentInfo();
            mod.setHangOrderUid(hangOrderUid);
            mod.setExternalOrderNo(info.getExtendOrderNo());
            mod.setPayMethodCode(info.getPayMethodCode());
            mod.setPayAmount(info.getPayAmount());
            mod.setPayMethod(info.getPayMethodName());
            mod.setLocalOrderNo(info.getLocalOrderNo());
            mod.setPayTime(info.getDatetime());
            mods.add(mod);
        }
        return mods;
    }

    /**
     * Sends the DTO as a single operateInfo parameter; the response is not parsed.
     */
    public static void joinOccupiedTable(JoinOccupiedTableOperateDto operateDto) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl ,"pos/v1/hangOrder/joinOccupiedTable");
        Map<String, Object> params = new HashMap(ApiConfig.defaultParams);
        params.put("operateInfo",operateDto);

        ApiRequest request = new ApiRequest(url, params, (Class)null ,"pos/v1/hangOrder/joinOccupiedTable");

        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Success listener of queryHangOrderTemps, with the request URL passed as tag. On success each
     * returned server order whose uid is absent from HangReceiptDao is deleted on the server; only
     * the single fetched page is checked.
     */
    private static void reconcileLocalHangOrders(String tag, ApiRespondData response) {

        if(response.isSuccess()){
            // The response result must be a QueryHangOrderTempFullInfoPageResult, the class the
            // request was built with.
            List<SelfHangOrderTemp> list = ((QueryHangOrderTempFullInfoPageResult) response.getResult()).getResult();
            if (ListUtil.isNotEmpty(list)) {
                for(SelfHangOrderTemp temp : list){
                    if(!HangReceiptDao.getInstance().hasUid(temp.getUid())){
                        // 对比本地挂单，清除脏数据
                        AppLogger.getInstance().warn("对比本地挂单，清除脏数据！");
                        deleteHangOrderTemp(temp.getUid(),"pos/v1/hangOrder/queryHangorderTempFullInfoPage");
                    }
                }
            }
        }else{
            // On failure nothing is deleted; the error messages are only logged.
            AppLogger.getInstance().warn(tag,"，请求出错：",response.getAllErrorMessage());
        }
    }

    /**
     * Asks for the held orders of one group with toLock set to 0 and returns the request, which is
     * already queued when the caller receives it.
     */
    public static ApiRequest<SelfHangOrderTemp[]> queryHangOrderTempsByGroup(long groupUid) {
        final String url = ApiConfig.buildUrl(ApiConfig.baseUrl ,"pos/v1/hangOrder/queryHangOrderTempByGroupUid");
        Map<String, Object> params = new HashMap(ApiConfig.defaultParams);
        params.put("groupUid", groupUid);
        params.put("toLock", 0);
        ApiRequest<SelfHangOrderTemp[]> request = new ApiRequest<>(url, params, SelfHangOrderTemp[].class ,"pos/v1/hangOrder/queryHangOrderTempByGroupUid");

        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /**
     * Runs only with self-order sync enabled; fetches page 0 with up to 60 orders between
     * DateUtil.getDateNearStr(-2) and the current date.
     */
    public static void queryHangOrderTemps() {
        if (!GlobalConfig.selfOrderSyncEnabled) {
            return;
        }
        final String url = ApiConfig.buildUrl(ApiConfig.baseUrl ,"pos/v1/hangOrder/queryHangorderTempFullInfoPage");
        Map<String, Object> params = new HashMap(ApiConfig.defaultParams);
        params.put("currentPage", 0);
        params.put("pageSize", 60);
        params.put("startDate", DateUtil.getDateNearStr(-2));
        params.put("endDate", DateUtil.getDateStr());
        ApiRequest<QueryHangOrderTempFullInfoPageResult> request = new ApiRequest<>(url, params, QueryHangOrderTempFullInfoPageResult.class ,"pos/v1/hangOrder/queryHangorderTempFullInfoPage");
        request.setSuccessListener(response -> reconcileLocalHangOrders(url,response));
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Rebuilds each receipt from the promotion result: it keeps the products whose hangReceiptUid
     * equals its uid, sets its amount to their sum and zeroes tax and service fees. Products
     * matching no receipt are dropped, and a receipt with no match gets an empty list and zero
     * amount, e.g. products (r1, 10), (r2, 5), (r1, 3) give r1 13 and r2 5.
     */
    public static void assignProductsToReceipts(List<HangReceipt> receipts, HangReceiptManager.PromotionResult result) {
        List<Product> products = result.getProducts();
        for (HangReceipt hr : receipts) {
            long uid = hr.getUid();
            List<Product> prods = new ArrayList(10);
            BigDecimal amount = BigDecimal.ZERO;
            for (Product p : products) {
                if (p.getHangReceiptUid() == uid) {
                    prods.add(p);
                    amount = amount.add(p.getAmount());
                }
            }
            hr.setProducts(prods);
            hr.setAmount(amount);
            hr.setTaxFee(BigDecimal.ZERO);
            hr.setServiceFee(BigDecimal.ZERO);
        }
    }

    /**
     * Builds a SelfHangOrderTemp whose details field holds the JSON of an order plus its items and
     * posts it to saveHangOrder. The receipt must have at least one table, as the first one sets
     * the table number, area and table fields.
     */
    public static void uploadHangOrder(HangReceipt data, String TAG) {
        if (!GlobalConfig.tableSidePayEnabled || !ListUtil.isNotEmpty(AppState.restaurantAreas)) return;
        AppLogger.getInstance().info("开启桌边付，上传挂单单据："+data.toString());
        SelfHangOrderTemp model = new SelfHangOrderTemp();
        model.setUid(data.getUid());
        SdkRestaurantTable table = data.getSdkRestaurantTables().get(0);
        // Table uid followed by a semicolon, e.g. 42 becomes "42;".
        model.setTableNo(table.getUid()+";");
        model.setHangTime(DateUtil.getDateStr());
        model.setStatus(0);
        model.setOrderNo(data.getSelfOrderNo());
        SelfHangOrderContent details = new SelfHangOrderContent();
        SelfHangOrder order = new SelfHangOrder();
        // A new order uid is generated on every upload and written into each item's hangOrderUId,
        // while the temp uid stays the receipt uid.
        long orderUid = DecimalUtil.generateUid();
        order.setUId(orderUid);
        order.setDatetime(DateUtil.getDateStr());
        // Falls back to an area with uid 0 when the table's area uid matches no configured area;
        // areaCopy then keeps uid 0 and no name, so areaUId is "0".
        SdkRestaurantArea area = new SdkRestaurantArea(0L);
        for (SdkRestaurantArea v : AppState.restaurantAreas) {
            if (v.getUid() == table.getRestaurantAreaUid()) {
                area = v;
                break;
            }
        }
        // The copy holds only name and uid, so the area JSON and SelfHangRestaurantArea carry just
        // those two fields.
        SdkRestaurantArea areaCopy = new SdkRestaurantArea(0L);
        if (area.getUid() != 0L) {
            areaCopy.setName(area.getName());
            areaCopy.setUid(area.getUid());
        }
        order.setAreaUId(areaCopy.getUid() + "");
        order.setAreaJson(JsonUtil.getGson().toJson(areaCopy));
        SelfHangRestaurantArea selfArea = new SelfHangRestaurantArea(areaCopy.getUid(), areaCopy.getName());
        order.setRestaurantArea(selfArea);
        order.setTableJson(JsonUtil.getGson().toJson(data.getSdkRestaurantTables()));
        order.setTableUId(table.getUid() + ";");
        SelfHangRestaurantTable selfTable = new SelfHangRestaurantTable();
        selfTable.setUId(table.getUid());
        selfTable.setEnable(table.getEnable());
        selfTable.setName(table.getName());
        selfTable.setNumber(table.getNumber());
        selfTable.setRestaurantAreaUId(selfArea.getUId());
        selfTable.setCreatedDatetime(table.getCreatedDatetime());
        selfTable.setUpdatedDatetime(table.getUpdatedDatetime());
        List<SelfHangRestaurantTable> tables = new ArrayList(1);
        tables.add(selfTable);
        order.setRestaurantTable(tables);
        // The receipt's same id is sent as the mark number.
        order.setMarkNo(data.getSameId());
        if (AppState.cashierData.getLoginCashier() != null) {
            order.setCashierUId(AppState.cashierData.getLoginCashier().getUid());
        }
        order.setDiscount(DecimalUtil.DEFAULT_DISCOUNT);
        order.setTotalAmount(data.getAmount());
        order.setPeopleQty(data.getCnt());
        order.setRemark(data.getRemark());
        order.setAppointmentUid(data.getAppointmentUid());
        order.setByName(data.getShowName());
        // A receipt guider becomes a one-entry sale-guider list of type RANDOM with append mode 0.
        if (data.getSdkGuider() != null) {
            List<SdkSaleGuider> saleGuiders = new ArrayList();
            SdkSaleGuider saleGuider = new SdkSaleGuider();
            saleGuider.setGuiderUid(data.getSdkGuider().getUid());
            saleGuider.setGuiderName(data.getSdkGuider().getName());
            saleGuider.setGuiderJobNumber(data.getSdkGuider().getJobNumber());
            saleGuider.setGuiderType(SaleGuiderType.RANDOM.toString());
            saleGuider.setAppendMode(0);
            saleGuiders.add(saleGuider);
            order.setSaleGuiderList(saleGuiders);
        }
        order.setAllowCustomerBalance(true);
        if (data.getSdkCustomer() != null) {
            order.setCustomerNumber(data.getSdkCustomer().getNumber());
            order.setCustomer(customerToJson(data.getSdkCustomer()));
        }
        details.setOrder(order);
        List<SelfHangOrderItem> items = new ArrayList();
        for (Product product : data.getProducts()) {
            SelfHangOrderItem item = new SelfHangOrderItem();
            item.setUId(DecimalUtil.generateUid());
            item.setHangOrderUId(orderUid);
            item.setProductUId(product.getSdkProduct().getUid());
            item.setQuantity(product.getQty());
            item.setBarcode(product.getSdkProduct().getBarcode());
            item.setRemarks(product.getRemarks());
            item.setSort(0);
            item.setGroupUId(product.getGroupUid());
            // Clears tags and attribute packages on the object returned by getSdkProduct() before
            // it is attached as belongProduct, so they are left out of the serialised item.
            product.getSdkProduct().setAllTags(null);
            product.getSdkProduct().setAttributePackages(null);
            item.setBelongProduct(product.getSdkProduct());
            // The int flag maps to true only when it equals 1.
            item.setDisableMergeAndSplit(product.getDisableMergeAndSplit() == 1);
            item.setDatetime(DateUtil.getDateStr());
            if (product.getTicketItemPackage() != null) {
                item.setPackage(JsonUtil.getGson().toJson(product.getTicketItemPackage()));
            } else {
                // Without a package the literal string "null" is sent; tags use the same
                // convention.
                item.setPackage("null");
            }
            item.setGroupBatchUId(product.getGroupBatchUId());
            item.setManualDiscount(product.getManualDiscount());
            // Unit price defaults to the sell price. With an amount and non-zero quantity it
            // becomes amount divided by quantity at one decimal, HALF_EVEN, e.g. 25 over 2 gives
            // 12.5 and 10 over 3 gives 3.3, unless a manual discount other than the default
            // applies, which restores the sell price.
            BigDecimal price = product.getSdkProduct().getSellPrice();
            if (product.getAmount() != null && product.getQty().compareTo(BigDecimal.ZERO) != 0) {
                price = product.getAmount().divide(product.getQty(), 1, RoundingMode.HALF_EVEN);
                if (product.getManualDiscount().compareTo(DecimalUtil.DEFAULT_DISCOUNT) != 0) {
                    price = product.getSdkProduct().getSellPrice();
                }
            }
            if (product.getTags() != null) {
                item.setTags(JsonUtil.getGson().toJson(product.getTags()));
                if (product.getTicketItemPackage() == null) {
                    // For non-package items the parsed tag attribute values are summed and
                    // subtracted, e.g. 12.5 with tags of 1 and 0.5 gives 11.
                    BigDecimal tagTotal = BigDecimal.ZERO;
                    for (SdkProductAttribute attribute : product.getTags()) {
                        tagTotal = tagTotal.add(DecimalUtil.parseAttributeValue(attribute.getAttributeValue()));
                    }
                    price = price.subtract(tagTotal);
                }
            } else {
                item.setTags("null");
            }
            // Current and promotional price are sent as the same value.
            item.setCurrPrice(price);
            item.setPromotionalPrice(price);
            items.add(item);
        }
        details.setHangOrderItems(items);
        model.setDetails(JsonUtil.getGson().toJson(details));
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl ,"pos/v1/hangOrder/saveHangOrder");
        Map<String, Object> params = new HashMap(ApiConfig.defaultParams);
        params.put("hangOrderTemp",model);
        // The caller's TAG labels the request, and the response is parsed as a SelfHangOrderTemp.
        ApiRequest request = new ApiRequest(url, params, SelfHangOrderTemp.class ,TAG);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Deletes one server held order by uid; TAG only labels the request and is not part of the
     * call itself.
     */
    public static void deleteHangOrderTemp(final long uid ,final String TAG) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl ,"pos/v1/hangOrder/delHangOrderTempByUid");
        Map<String, Object> params = new HashMap(ApiConfig.defaultParams);
        params.put("hangOrderUid",uid);
        ApiRequest request = new ApiRequest(url, params, (Class)null ,TAG);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Runs only with table-side pay on and areas configured; sends the order number and new
     * status.
     */
    public static void updateSelfServiceOrderStatus(String orderNo, int status) {
        if (!GlobalConfig.tableSidePayEnabled || !ListUtil.isNotEmpty(AppState.restaurantAreas)) return;
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl ,"pos/v1/selfServiceOrder/updateSelfServiceOrderStatus");

        Map<String, Object> params = new HashMap(ApiConfig.defaultParams);
        params.put("orderNo", orderNo);
        params.put("status", status);

        ApiRequest request = new ApiRequest(url, params, (Class)null ,"updateSelfServiceOrderStatus");
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Uploads every receipt of every same id linked to the table and returns silently when the
     * table has no entry; the table-side pay gate is applied inside uploadHangOrder.
     */
    public static void uploadTableHangOrders(SdkRestaurantTable table, String TAG) {
        List<HangReceipt> hangReceipts;
        List<Long> sameIds = AppState.tableSameIds.get(table.getUid());
        if (sameIds == null) return;
        for (Long sameId : sameIds) {
            hangReceipts = AppState.sameIdReceipts
                    .get(sameId);
            if (hangReceipts != null) {
                for (HangReceipt hr : hangReceipts) {
                    HangOrderSync.uploadHangOrder(hr,TAG);
                }
            }
        }
    }
}
