/*
 * Converts a client action request and its callback data into ClientActionDetailItem records that
 * list, per table, the pending-order item details touched by the action, grouped into typed
 * ClientActionItem entries. build picks one per-action builder by action code. Each builder checks
 * the request's runtime type, resolves one or two table uids, sorts item details into action
 * types, and wraps them with createDetailItem, which drops entries without details and returns
 * null for a non-positive table uid. Table uids and items come from the request, the callback's
 * pending-order extends, or TableStatusDao and PendingOrderItemDao lookups. build then stamps the
 * action code on each returned detail item; the class keeps no state beyond constants.
 */
package cn.valririo.www.hostclient.objects.request;

import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.hostclient.objects.clientAction.ActionPendingOrderItemDetail;
import cn.valririo.www.hostclient.objects.clientAction.ClientActionDetailItem;
import cn.valririo.www.hostclient.objects.clientAction.ClientActionItem;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ListUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.order.PendingOrderItemDao;
import app.order.TableStatusDao;

final class ClientActionDetailBuilder {

    /**
     * Action codes understood by build; any other code produces an empty list.
     */
    private static final int ACTION_HUAN_TAI = 1003;
    private static final int ACTION_MODIFY_PENDING_ORDER = 2002;
    private static final int ACTION_MODIFY_DISHES_STATUS = 2003;
    private static final int ACTION_DELETE_PENDING_ORDER = 2006;
    private static final int ACTION_MODIFY_TABLE_STATUS_AND_PENDING_ORDER = 2015;
    private static final int ACTION_ZHUAN_CAI = 2008;
    private static final int ACTION_HUAN_TAI_AND_MODIFY_PENDING_ORDER = 2010;

    /**
     * Returns an empty list for unknown codes, for a request of the wrong type, or when every
     * candidate entry is filtered out. The codes 2015 and 2002 share one builder, so their results
     * differ only in the stamped action code.
     */
    static List<ClientActionDetailItem> build(int action, Object request, ActionRequestCallbackData data) {
        List<ClientActionDetailItem> result;
        switch (action) {
            case ACTION_MODIFY_DISHES_STATUS:
                result = buildModifyDishesStatusDetail(request);
                break;
            case ACTION_DELETE_PENDING_ORDER:
                result = buildDeletePendingOrderDetail(request, data);
                break;
            case ACTION_HUAN_TAI_AND_MODIFY_PENDING_ORDER:
                result = buildHuanTaiAndModifyDetail(request, data);
                break;
            case ACTION_MODIFY_TABLE_STATUS_AND_PENDING_ORDER:
            case ACTION_MODIFY_PENDING_ORDER:
                result = buildModifyPendingOrderDetail(request, data);
                break;
            case ACTION_ZHUAN_CAI:
                result = buildZhuanCaiDetail(request);
                break;
            case ACTION_HUAN_TAI:
                result = buildHuanTaiDetail(request, data);
                break;
            default:
                result = Collections.emptyList();
                break;
        }
        // Done after dispatch so the builders stay code-agnostic; it mutates the detail items, not
        // the list, so immutable empty or singleton lists are fine here.
        setActionCode(result, action);
        return result;
    }

    /**
     * With a per-status uid map, one type-0 entry is made per status whose uid list yields
     * details; without one, a single type-0 entry uses the request's status and plain uid list.
     * Example: map {2:[11,12], 3:[]} gives one entry with status 2 and two details; status 3 is
     * dropped because its list is empty.
     */
    private static List<ClientActionDetailItem> buildModifyDishesStatusDetail(Object request) {
        if (!(request instanceof ModifyDishesStatusRequest)) {
            return Collections.emptyList();
        }

        ModifyDishesStatusRequest r = (ModifyDishesStatusRequest) request;
        List<ClientActionItem> actionItems = new ArrayList<>();
        Map<Integer, List<Long>> uidsByStatus = r.getDishesStatusOrderItemUids();
        if (uidsByStatus != null && !uidsByStatus.isEmpty()) {
            for (Map.Entry<Integer, List<Long>> entry : uidsByStatus.entrySet()) {
                List<ActionPendingOrderItemDetail> details = buildPendingDetails(entry.getValue(), r.getPendingOrderItemProductUids());
                ClientActionItem actionItem = new ClientActionItem();
                // Action type is set directly here rather than through createActionItem, so the
                // null-for-empty rule is applied by the isNotEmpty check below instead.
                actionItem.setActionType(0);
                actionItem.setDishesStatus(entry.getKey());
                actionItem.setPendingOrderItems(details);
                if (ListUtil.isNotEmpty(details)) {
                    actionItems.add(actionItem);
                }
            }
        } else {
            List<ActionPendingOrderItemDetail> details = buildPendingDetails(r.getPendingOrderItemUids(), r.getPendingOrderItemProductUids());
            ClientActionItem actionItem = new ClientActionItem();
            actionItem.setActionType(0);
            // A missing status is sent as 0.
            actionItem.setDishesStatus(r.getDishesStatus() == null ? 0 : r.getDishesStatus().getStatus());
            actionItem.setPendingOrderItems(details);
            if (ListUtil.isNotEmpty(details)) {
                actionItems.add(actionItem);
            }
        }

        // The table uid is looked up from the table-status uid; an unknown or non-positive uid
        // makes createDetailItem return null and the method return an empty list.
        ClientActionDetailItem detailItem = createDetailItem(resolveTableUid(r.getTableStatusUid()), actionItems, null);
        return detailItem == null ? Collections.emptyList() : Collections.singletonList(detailItem);
    }

    /**
     * Emits a single type-2 entry listing the removed order's items at their own quantities, on
     * the table resolved from the callback or the table-status lookup.
     */
    private static List<ClientActionDetailItem> buildDeletePendingOrderDetail(Object request, ActionRequestCallbackData data) {
        if (!(request instanceof DeletePendingOrderRequest)) {
            return Collections.emptyList();
        }

        DeletePendingOrderRequest r = (DeletePendingOrderRequest) request;
        // A non-positive result means the table could not be resolved, and nothing is reported.
        long tableUid = resolveDeleteTableUid(r, data);
        if (tableUid <= 0) {
            return Collections.emptyList();
        }

        // Items from the callback are preferred; otherwise they are read from the database by
        // pending order uid.
        List<PendingOrderItem> items = resolveDeleteItems(r, data);
        if (!ListUtil.isNotEmpty(items)) {
            return Collections.emptyList();
        }

        List<ClientActionItem> actionItems = new ArrayList<>();
        actionItems.add(createActionItem(2, buildPendingDetails(items, false, null)));
        String remark = r.getRemark();
        // A non-empty request remark wins; an empty or null one is replaced by the callback's dish
        // deletion reason only when the callback marks a refund.
        if ((remark == null || remark.length() == 0) && data != null && data.isRefundDishes()) {
            remark = data.getDishDelReason();
        }
        ClientActionDetailItem detailItem = createDetailItem(tableUid, actionItems, remark);
        return detailItem == null ? Collections.emptyList() : Collections.singletonList(detailItem);
    }

    /**
     * Gift-dish and service-fee callbacks produce nothing, as does a callback that is neither a
     * refund nor an item modify and carries no selling data. The branches below are tried in
     * order: refund with items, item modify, append only, then the history-quantity diff.
     */
    private static List<ClientActionDetailItem> buildModifyPendingOrderDetail(Object request, ActionRequestCallbackData data) {
        if (!(request instanceof AddPendingOrderRequest)) {
            return Collections.emptyList();
        }

        AddPendingOrderRequest r = (AddPendingOrderRequest) request;
        long tableUid = resolveTableUid(r);
        if (tableUid <= 0) {
            return Collections.emptyList();
        }

        if (data == null) {
            return Collections.emptyList();
        }

        if (data.isGiftDishes() || data.isUpdateServiceFeeInfo()) {
            return Collections.emptyList();
        }

        if (!data.isRefundDishes() && !data.isItemModify() && data.getSellingData() == null) {
            return Collections.emptyList();
        }

        List<PendingOrderItem> callbackItems = data.getOrderItems();
        String remark = null;
        List<ClientActionItem> actionItems;
        // A refund whose callback item list is empty falls through; append-only rejects refunds,
        // so it lands in the history diff with no deleted items.
        if (data.isRefundDishes() && ListUtil.isNotEmpty(callbackItems)) {
            actionItems = Collections.singletonList(createActionItem(2, buildPendingDetails(callbackItems, false, null)));
            // Only this branch sets a remark; all other branches send null.
            remark = data.getDishDelReason();
        } else if (data.isItemModify()) {
            actionItems = buildItemModifyActionItems(r, data);
            // If the selling-data products yield no details, the history-quantity diff is used
            // instead, with the callback items counted as deleted.
            if (!hasValidActionItems(actionItems)) {
                actionItems = buildPendingOrderDiffActionItems(r, callbackItems);
            }
        } else if (shouldSendAppendOnly(r, data)) {
            // Reports only the quantities carried by the selling data, under type 1, since no
            // current item has a history quantity to diff against.
            actionItems = Collections.singletonList(createActionItem(1, buildAppendPendingDetails(r, data)));
        } else {
            actionItems = buildPendingOrderDiffActionItems(r, callbackItems);
        }

        ClientActionDetailItem detailItem = createDetailItem(tableUid, actionItems, remark);
        return detailItem == null ? Collections.emptyList() : Collections.singletonList(detailItem);
    }

    /**
     * Reports the whole source order twice: a type-2 entry on the source order's table and a
     * type-1 entry with the same items on the request's table, each at the item's own quantity. A
     * side whose table uid is not positive is left out, so the list can hold zero, one or two
     * entries.
     */
    private static List<ClientActionDetailItem> buildHuanTaiDetail(Object request, ActionRequestCallbackData data) {
        if (!(request instanceof HuanTaiRequest)) {
            return Collections.emptyList();
        }

        HuanTaiRequest r = (HuanTaiRequest) request;
        PendingOrderExtend fromPendingOrderExtend = data == null ? null : data.getPendingOrderExtend();
        if (fromPendingOrderExtend == null || fromPendingOrderExtend.getOrder() == null
                || !ListUtil.isNotEmpty(fromPendingOrderExtend.getOrderItems())) {
            return Collections.emptyList();
        }

        List<ClientActionDetailItem> detailItems = new ArrayList<>();
        List<PendingOrderItem> items = fromPendingOrderExtend.getOrderItems();
        List<ClientActionItem> fromItems = new ArrayList<>();
        fromItems.add(createActionItem(2, buildPendingDetails(items, false, null)));
        ClientActionDetailItem fromDetail = createDetailItem(fromPendingOrderExtend.getOrder().getTableUid(), fromItems, null);
        if (fromDetail != null) {
            detailItems.add(fromDetail);
        }

        List<ClientActionItem> toItems = new ArrayList<>();
        toItems.add(createActionItem(1, buildPendingDetails(items, false, null)));
        ClientActionDetailItem toDetail = createDetailItem(r.getTableUid(), toItems, null);
        if (toDetail != null) {
            detailItems.add(toDetail);
        }

        return detailItems;
    }

    /**
     * Like the plain table move, except the target side lists only the old items matched by the
     * request, and the target table may come from the second pending-order extend.
     */
    private static List<ClientActionDetailItem> buildHuanTaiAndModifyDetail(Object request, ActionRequestCallbackData data) {
        if (!(request instanceof HuanTaiAndModifyPendingOrderRequest)) {
            return Collections.emptyList();
        }

        HuanTaiAndModifyPendingOrderRequest r = (HuanTaiAndModifyPendingOrderRequest) request;
        PendingOrderExtend fromPendingOrderExtend = data == null ? null : data.getPendingOrderExtend();
        if (fromPendingOrderExtend == null || fromPendingOrderExtend.getOrder() == null
                || !ListUtil.isNotEmpty(fromPendingOrderExtend.getOrderItems())) {
            return Collections.emptyList();
        }

        // Request table first, then the second extend's order table, else 0, which makes
        // createDetailItem skip the target side.
        long targetTableUid = r.getTable() != null
                ? r.getTable().getTableUid()
                : (data != null && data.getPendingOrderExtend2() != null && data.getPendingOrderExtend2().getOrder() != null
                ? data.getPendingOrderExtend2().getOrder().getTableUid()
                : 0);

        List<ClientActionDetailItem> detailItems = new ArrayList<>();
        List<PendingOrderItem> oldItems = fromPendingOrderExtend.getOrderItems();
        // Falls back to all old items when no match is found, so the target side is never narrowed
        // to an empty list while old items exist.
        List<PendingOrderItem> addedItems = resolveHuanTaiAndModifyAddItems(r, data, oldItems);

        List<ClientActionItem> fromItems = new ArrayList<>();
        fromItems.add(createActionItem(2, buildPendingDetails(oldItems, false, null)));
        ClientActionDetailItem fromDetail = createDetailItem(fromPendingOrderExtend.getOrder().getTableUid(), fromItems, null);
        if (fromDetail != null) {
            detailItems.add(fromDetail);
        }

        List<ClientActionItem> toItems = new ArrayList<>();
        toItems.add(createActionItem(1, buildPendingDetails(addedItems, false, null)));
        ClientActionDetailItem toDetail = createDetailItem(targetTableUid, toItems, null);
        if (toDetail != null) {
            detailItems.add(toDetail);
        }

        return detailItems;
    }

    /**
     * Each transferred item is compared with its source item, matched by uid and then by positive
     * original uid. A larger source quantity means a partial move and goes under type 3 on the
     * source table; equal, smaller, unmatched or null quantities go under type 2. Example: source
     * 5, transfer 2 gives type 3 with quantity 2; source 2, transfer 2 gives type 2. The target
     * table lists every transferred item under type 1.
     */
    private static List<ClientActionDetailItem> buildZhuanCaiDetail(Object request) {
        if (!(request instanceof ZhuanCaiRequest)) {
            return Collections.emptyList();
        }

        ZhuanCaiRequest r = (ZhuanCaiRequest) request;
        List<PendingOrderItem> transferItems = r.getTransferItems();
        if (!ListUtil.isNotEmpty(transferItems)) {
            // The target order's items stand in when the request has no explicit transfer list.
            transferItems = r.getToOrderItems();
        }
        if (!ListUtil.isNotEmpty(transferItems)) {
            return Collections.emptyList();
        }

        // Null source items are skipped; a duplicate uid keeps the last item seen.
        Map<Long, PendingOrderItem> fromItemMap = new HashMap<>();
        if (ListUtil.isNotEmpty(r.getFromOrderItems())) {
            for (PendingOrderItem item : r.getFromOrderItems()) {
                if (item != null) {
                    fromItemMap.put(item.getUid(), item);
                }
            }
        }

        List<PendingOrderItem> fromAllItems = new ArrayList<>();
        List<PendingOrderItem> fromSplitItems = new ArrayList<>();
        for (PendingOrderItem item : transferItems) {
            if (item == null) {
                continue;
            }
            PendingOrderItem fromItem = fromItemMap.get(item.getUid());
            if (fromItem == null && item.getOriginalUid() > 0) {
                fromItem = fromItemMap.get(item.getOriginalUid());
            }
            BigDecimal oldQty = fromItem == null ? null : fromItem.getQuantity();
            BigDecimal newQty = item.getQuantity();
            if (oldQty != null && newQty != null && oldQty.compareTo(newQty) > 0) {
                fromSplitItems.add(item);
            } else {
                fromAllItems.add(item);
            }
        }

        List<ClientActionDetailItem> detailItems = new ArrayList<>();
        // A missing source order gives 0, which drops the source entry but still allows the target
        // entry.
        long fromTableUid = r.getFromOrder() == null ? 0 : r.getFromOrder().getTableUid();
        List<ClientActionItem> fromActions = new ArrayList<>();
        fromActions.add(createActionItem(2, buildPendingDetails(fromAllItems, false, null)));
        fromActions.add(createActionItem(3, buildPendingDetails(fromSplitItems, false, null)));
        ClientActionDetailItem fromDetail = createDetailItem(fromTableUid, fromActions, null);
        if (fromDetail != null) {
            detailItems.add(fromDetail);
        }

        long toTableUid = r.getToOrder() == null ? 0 : r.getToOrder().getTableUid();
        List<ClientActionItem> toActions = new ArrayList<>();
        // True here makes each detail carry the item's original uid, when positive, as its pending
        // item uid, pointing back at the source row.
        toActions.add(createActionItem(1, buildPendingDetails(transferItems, true, null)));
        ClientActionDetailItem toDetail = createDetailItem(toTableUid, toActions, null);
        if (toDetail != null) {
            detailItems.add(toDetail);
        }

        return detailItems;
    }

    /**
     * Diffs each current item's quantity against its history quantity. No history with a positive
     * quantity counts as added in full; above history adds the difference; below history deletes
     * at the history quantity when the current one is zero, otherwise reduces by the difference;
     * equal adds nothing. Example: history 3 and current 5 adds 2; current 1 reduces 2; current 0
     * deletes 3.
     */
    private static List<ClientActionItem> buildPendingOrderDiffActionItems(AddPendingOrderRequest request, List<PendingOrderItem> deletedItems) {
        List<ActionPendingOrderItemDetail> addItems = new ArrayList<>();
        List<ActionPendingOrderItemDetail> deleteItems = new ArrayList<>();
        List<ActionPendingOrderItemDetail> reduceItems = new ArrayList<>();
        List<PendingOrderItem> currentItems = request.getOrderItems();
        if (ListUtil.isNotEmpty(currentItems)) {
            for (PendingOrderItem item : currentItems) {
                // Items without a quantity cannot be compared and are ignored.
                if (item == null || item.getQuantity() == null) {
                    continue;
                }

                BigDecimal currentQuantity = item.getQuantity();
                BigDecimal historyQuantity = item.getHistoryQuantity();
                if (historyQuantity == null) {
                    if (currentQuantity.compareTo(BigDecimal.ZERO) > 0) {
                        addItems.add(createPendingDetail(item, currentQuantity, false));
                    }
                    continue;
                }

                int compare = currentQuantity.compareTo(historyQuantity);
                if (compare > 0) {
                    BigDecimal addedQuantity = currentQuantity.subtract(historyQuantity);
                    addItems.add(createPendingDetail(item, addedQuantity, false));
                } else if (compare < 0) {
                    if (currentQuantity.compareTo(BigDecimal.ZERO) == 0) {
                        deleteItems.add(createPendingDetail(item, historyQuantity, false));
                    } else {
                        BigDecimal reducedQuantity = historyQuantity.subtract(currentQuantity);
                        reduceItems.add(createPendingDetail(item, reducedQuantity, false));
                    }
                }
            }
        }

        if (ListUtil.isNotEmpty(deletedItems)) {
            // The passed-in deleted items are appended at their own quantities after the per-item
            // deletions.
            deleteItems.addAll(buildPendingDetails(deletedItems, false, null));
        }

        // All three slots are added even when empty; createActionItem returns null for empty ones
        // and createDetailItem filters nulls, keeping the order 1, 2, 3.
        List<ClientActionItem> actionItems = new ArrayList<>();
        actionItems.add(createActionItem(1, addItems));
        actionItems.add(createActionItem(2, deleteItems));
        actionItems.add(createActionItem(3, reduceItems));
        return actionItems;
    }

    /**
     * Same three-way split as the history diff, but quantities come from selling-data products:
     * qty against oldQty, with a null oldQty counted as zero, matched to current items through
     * hangItemUid. Example: oldQty 4 and qty 1 decreases by 3; oldQty null and qty 2 increases by
     * 2.
     */
    private static List<ClientActionItem> buildItemModifyActionItems(AddPendingOrderRequest request, ActionRequestCallbackData data) {
        if (data.getSellingData() == null || !ListUtil.isNotEmpty(data.getSellingData().products)) {
            return Collections.emptyList();
        }

        Map<Long, PendingOrderItem> currentItemMap = new HashMap<>();
        if (ListUtil.isNotEmpty(request.getOrderItems())) {
            for (PendingOrderItem item : request.getOrderItems()) {
                // Only positive uids are keyed, so products pointing at unsaved items find no
                // match.
                if (item != null && item.getUid() > 0) {
                    currentItemMap.put(item.getUid(), item);
                }
            }
        }

        List<ActionPendingOrderItemDetail> increaseItems = new ArrayList<>();
        List<ActionPendingOrderItemDetail> deleteItems = new ArrayList<>();
        List<ActionPendingOrderItemDetail> decreaseItems = new ArrayList<>();
        for (Product product : data.getSellingData().products) {
            if (product == null || product.getQty() == null) {
                continue;
            }

            PendingOrderItem item = currentItemMap.get(product.getHangItemUid());
            if (item == null) {
                // Products whose item is not in the current order are skipped rather than reported
                // without a pending item.
                continue;
            }

            BigDecimal oldQty = product.getOldQty();
            if (oldQty == null) {
                oldQty = BigDecimal.ZERO;
            }
            BigDecimal currentQty = product.getQty();
            int compare = currentQty.compareTo(oldQty);
            if (compare > 0) {
                increaseItems.add(createPendingDetail(item, currentQty.subtract(oldQty), false));
            } else if (compare < 0) {
                if (currentQty.compareTo(BigDecimal.ZERO) == 0) {
                    deleteItems.add(createPendingDetail(item, oldQty, false));
                } else {
                    decreaseItems.add(createPendingDetail(item, oldQty.subtract(currentQty), false));
                }
            }
        }

        List<ClientActionItem> actionItems = new ArrayList<>();
        actionItems.add(createActionItem(1, increaseItems));
        actionItems.add(createActionItem(2, deleteItems));
        actionItems.add(createActionItem(3, decreaseItems));
        return actionItems;
    }

    private static List<PendingOrderItem> resolveDeleteItems(DeletePendingOrderRequest r, ActionRequestCallbackData data) {
        if (data != null && data.getPendingOrderExtend() != null && ListUtil.isNotEmpty(data.getPendingOrderExtend().getOrderItems())) {
            return data.getPendingOrderExtend().getOrderItems();
        }
        // The uid is passed as a string bind argument to the query.
        return PendingOrderItemDao.getInstance().queryItems("pendingOrderUid=?",
                new String[]{String.valueOf(r.getPendingOrderUid())});
    }

    /**
     * The callback's order table is preferred; otherwise the table-status uid is looked up,
     * returning 0 when unresolved.
     */
    private static long resolveDeleteTableUid(DeletePendingOrderRequest r, ActionRequestCallbackData data) {
        if (data != null && data.getPendingOrderExtend() != null && data.getPendingOrderExtend().getOrder() != null) {
            return data.getPendingOrderExtend().getOrder().getTableUid();
        }
        return resolveTableUid(r.getTableStatusUid());
    }

    private static List<PendingOrderItem> resolveHuanTaiAndModifyAddItems(
            HuanTaiAndModifyPendingOrderRequest request,
            ActionRequestCallbackData data,
            List<PendingOrderItem> oldItems
    ) {
        // Narrows old items to those whose positive uid appears among the request items, or the
        // second extend's items when the request has none. Returns the full old list when there is
        // nothing to filter by or when no uid matches. Example: old uids [1,2,3] and request uids
        // [2,9] give [2].
        if (!ListUtil.isNotEmpty(oldItems)) {
            return Collections.emptyList();
        }

        List<PendingOrderItem> requestItems = request.getItems();
        if (!ListUtil.isNotEmpty(requestItems) && data != null && data.getPendingOrderExtend2() != null) {
            requestItems = data.getPendingOrderExtend2().getOrderItems();
        }
        if (!ListUtil.isNotEmpty(requestItems)) {
            return oldItems;
        }

        Set<Long> requestItemUids = new HashSet<>();
        for (PendingOrderItem item : requestItems) {
            if (item != null && item.getUid() > 0) {
                requestItemUids.add(item.getUid());
            }
        }
        if (requestItemUids.isEmpty()) {
            return oldItems;
        }

        List<PendingOrderItem> result = new ArrayList<>();
        for (PendingOrderItem item : oldItems) {
            if (item == null) {
                continue;
            }
            long uid = item.getUid();
            if (uid > 0 && requestItemUids.contains(uid)) {
                result.add(item);
            }
        }
        return ListUtil.isNotEmpty(result) ? result : oldItems;
    }

    /**
     * True only for a plain selling callback with products and current items, where no current
     * item has a history quantity; one history quantity forces the full diff instead.
     */
    private static boolean shouldSendAppendOnly(AddPendingOrderRequest request, ActionRequestCallbackData data) {
        if (data == null || data.getSellingData() == null) {
            return false;
        }

        if (data.isRefundDishes() || data.isItemModify() || data.isGiftDishes() || data.isUpdateServiceFeeInfo()) {
            return false;
        }

        if (!ListUtil.isNotEmpty(data.getSellingData().products) || !ListUtil.isNotEmpty(request.getOrderItems())) {
            return false;
        }

        for (PendingOrderItem item : request.getOrderItems()) {
            if (item != null && item.getHistoryQuantity() != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sums positive product quantities per positive hangItemUid, then emits one detail per current
     * item whose uid has a sum, in request order. Example: two products with hangItemUid 7 and
     * quantities 1 and 2 give one detail for item 7 with quantity 3; products for uids not in the
     * request are dropped.
     */
    private static List<ActionPendingOrderItemDetail> buildAppendPendingDetails(
            AddPendingOrderRequest request,
            ActionRequestCallbackData data
    ) {
        if (data.getSellingData() == null || !ListUtil.isNotEmpty(request.getOrderItems())) {
            return Collections.emptyList();
        }

        List<Product> products = data.getSellingData().products;
        if (!ListUtil.isNotEmpty(products)) {
            return Collections.emptyList();
        }

        Map<Long, BigDecimal> addQuantityMap = new HashMap<>();
        for (Product product : products) {
            if (product == null || product.getQty() == null || product.getQty().compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }
            long hangItemUid = product.getHangItemUid();
            if (hangItemUid <= 0) {
                continue;
            }
            BigDecimal oldQuantity = addQuantityMap.get(hangItemUid);
            if (oldQuantity == null) {
                addQuantityMap.put(hangItemUid, product.getQty());
            } else {
                addQuantityMap.put(hangItemUid, oldQuantity.add(product.getQty()));
            }
        }

        if (addQuantityMap.isEmpty()) {
            return Collections.emptyList();
        }

        List<ActionPendingOrderItemDetail> details = new ArrayList<>();
        for (PendingOrderItem item : request.getOrderItems()) {
            if (item == null) {
                continue;
            }
            BigDecimal addQuantity = addQuantityMap.get(item.getUid());
            if (addQuantity != null && addQuantity.compareTo(BigDecimal.ZERO) > 0) {
                ActionPendingOrderItemDetail detail = createPendingDetail(item, addQuantity, false);
                if (detail != null) {
                    details.add(detail);
                }
            }
        }
        return details;
    }

    /**
     * Maps each item through createPendingDetail with the same quantity; null means each item's
     * own quantity is used, and null items or items left with a non-positive quantity are dropped.
     */
    private static List<ActionPendingOrderItemDetail> buildPendingDetails(
            List<PendingOrderItem> items,
            boolean fromFourthVersion,
            BigDecimal quantity
    ) {
        if (!ListUtil.isNotEmpty(items)) {
            return Collections.emptyList();
        }

        List<ActionPendingOrderItemDetail> details = new ArrayList<>();
        for (PendingOrderItem item : items) {
            ActionPendingOrderItemDetail detail = createPendingDetail(item, quantity, fromFourthVersion);
            if (detail != null) {
                details.add(detail);
            }
        }
        return details;
    }

    // Product uid falls back to the item uid when the map has no entry for it.
    private static List<ActionPendingOrderItemDetail> buildPendingDetails(List<Long> itemUids, Map<Long, Long> productUids) {
        // Builds details from bare uids with no quantity set; null or non-positive uids are
        // skipped. Example: uids [5, null, 0] with map {5:42} give one detail with uid 42 and
        // pending item uid 5.
        if (!ListUtil.isNotEmpty(itemUids)) {
            return Collections.emptyList();
        }

        List<ActionPendingOrderItemDetail> details = new ArrayList<>();
        for (Long itemUid : itemUids) {
            if (itemUid != null && itemUid > 0) {
                ActionPendingOrderItemDetail detail = new ActionPendingOrderItemDetail();
                long productUid = itemUid;
                if (productUids != null && productUids.containsKey(itemUid)) {
                    productUid = productUids.get(itemUid).longValue();
                }
                detail.setUid(productUid);
                detail.setPendingOrderItemUid(itemUid);
                details.add(detail);
            }
        }
        return details;
    }

    /**
     * Returns null for an empty detail list; callers add the result unchecked and rely on
     * hasValidActionItems and createDetailItem to skip nulls.
     */
    private static ClientActionItem createActionItem(int actionType, List<ActionPendingOrderItemDetail> details) {
        if (!ListUtil.isNotEmpty(details)) {
            return null;
        }

        ClientActionItem item = new ClientActionItem();
        item.setActionType(actionType);
        item.setPendingOrderItems(details);
        return item;
    }

    /**
     * True when at least one non-null entry carries details; decides whether the item-modify
     * result must fall back to the history diff.
     */
    private static boolean hasValidActionItems(List<ClientActionItem> actionItems) {
        if (!ListUtil.isNotEmpty(actionItems)) {
            return false;
        }

        for (ClientActionItem actionItem : actionItems) {
            if (actionItem != null && ListUtil.isNotEmpty(actionItem.getPendingOrderItems())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the table uid is not positive or no entry carries details; callers turn
     * null into an empty list or omit that table. Surviving entries keep their input order.
     */
    private static ClientActionDetailItem createDetailItem(long tableStatusUid, List<ClientActionItem> actionItems, String remark) {
        if (tableStatusUid <= 0 || !ListUtil.isNotEmpty(actionItems)) {
            return null;
        }

        List<ClientActionItem> validActionItems = new ArrayList<>();
        for (ClientActionItem actionItem : actionItems) {
            if (actionItem != null && ListUtil.isNotEmpty(actionItem.getPendingOrderItems())) {
                validActionItems.add(actionItem);
            }
        }
        if (!ListUtil.isNotEmpty(validActionItems)) {
            return null;
        }

        ClientActionDetailItem detailItem = new ClientActionDetailItem();
        detailItem.setTableUid(tableStatusUid);
        detailItem.setRemark(remark);
        detailItem.setActionItems(validActionItems);
        return detailItem;
    }

    /**
     * The quantity argument wins over the item's own quantity; a non-positive result drops the
     * item, while a null one still yields a detail without a quantity. The detail uid is the
     * product uid, and with fromFourthVersion a positive original uid replaces the item uid as
     * pending item uid.
     */
    private static ActionPendingOrderItemDetail createPendingDetail(PendingOrderItem item, BigDecimal quantity, boolean fromFourthVersion) {
        if (item == null) {
            return null;
        }

        if (quantity == null) {
            quantity = item.getQuantity();
        }
        if (quantity != null && quantity.compareTo(BigDecimal.ZERO) <= 0) {
            return null;
        }

        ActionPendingOrderItemDetail detail = new ActionPendingOrderItemDetail();
        detail.setUid(item.getProductUid());
        if (fromFourthVersion && item.getOriginalUid() > 0) {
            detail.setPendingOrderItemUid(item.getOriginalUid());
        } else {
            detail.setPendingOrderItemUid(item.getUid());
        }
        if (quantity != null) {
            detail.setQuantity(quantity);
        }
        return detail;
    }

    /**
     * Takes the first matching table-status row's table uid; returns 0 for a non-positive uid or
     * when no row matches.
     */
    private static long resolveTableUid(long tableStatusUid) {
        if (tableStatusUid <= 0) {
            return 0;
        }

        List<TableStatus> tableStatuses = TableStatusDao.getInstance().queryTables("uid=?", new String[]{String.valueOf(tableStatusUid)});
        if (!ListUtil.isNotEmpty(tableStatuses)) {
            return 0;
        }
        return tableStatuses.get(0).getTableUid();
    }

    /**
     * The table status is used only when its table uid is positive; otherwise the order's table
     * uid is returned as is, and a non-positive value there stops the caller.
     */
    private static long resolveTableUid(AddPendingOrderRequest request) {
        if (request.getTableStatus() != null && request.getTableStatus().getTableUid() > 0) {
            return request.getTableStatus().getTableUid();
        }
        if (request.getOrder() != null) {
            return request.getOrder().getTableUid();
        }
        return 0;
    }

    /**
     * Null detail items are skipped; an empty list is left untouched.
     */
    private static void setActionCode(List<ClientActionDetailItem> detailItems, int actionCode) {
        if (!ListUtil.isNotEmpty(detailItems)) {
            return;
        }

        for (ClientActionDetailItem detailItem : detailItems) {
            if (detailItem != null) {
                detailItem.setActionCode(actionCode);
            }
        }
    }

    private ClientActionDetailBuilder() {}
}
