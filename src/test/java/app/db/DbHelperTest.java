/*
 * Checks that the database the app sets up under Robolectric contains each listed table, asking
 * DbHelper.tableExists for every name.
 */
package app.db;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    /**
     * Names as the database knows them, with their mixed case kept; the test only reads this list,
     * so adding a name extends the check.
     */
    private static final String[] TABLES = {
            "producer", "paymethodPointRule", "CustomerPointExchangeRuleItem", "restaurantkdsprocess",
            "restaurantkdsprocessproduct", "kitchenProductItemExt", "kitchenProductSplitExt",
            "customercategory",
            "customermanagement",
            "CustomerPointExchangeAmount",
            "discardreason",
            "employee",
            "invoiceusersetting",
            "productreminder",
            "productUnit",
            "StockTakingPlanProductBatchStockItem",
            "storeInfo",
            "UserOption",
            "selfServiceOrderItem",
            "clientoperatedetaillog",
            "combproductitem",
            "cashIncomeExpenseRecord",
            "caseProductItemForOffline",
            "aiQuickCashCategory",
            "notifyFlag",
            "notifyRecord",
            "prepaidcardrule",
            "printer",
            "printerJob",
            "productBrand",
            "promotionrule",
            "promotionCoupon",
            "usedCoupon",
            "userprinterconfig",
            "orderPayInfos",
            "customer", "product", "productoption", "printHistory",
            "cashier", "handover", "flow_request", "flow_request_item", "aiFreshLogs", "aiUploadImages", "productcommonattribute",
            "productattribute", "pendingOrder", "pendingOrderItem", "pendingorderpayment", "tablestatus", "pendingOrderRefundItem", "pendingOrderCouponCost",
            "takeoutorder", "takeoutorderItem", "takeoutOrderItemTakeawaySubItem", "productorderallocationtaskitem", "productorderpackage", "deliveryDowngradeRecord", "socketorder", "socketorderitem",
            "couponPaySwitch", "autoSellOff", "customerprivilegecardruleitem", "customerprivilegecardrule", "passProductItem", "productSellAdjust", "productStockOccupationDetail", "promotionComboCategory", "rfidproductbinding", "stockTakingTemplate",
            "productBatch", "hangOrderItem", "aiOperateLogs",
            "payment", "shoppingcardcost", "prepaidcardcost", "subsidyticket", "ticketext", "createcoupon",
            "tableAiCalculateRods", "aiImages", "productcustomerprice", "promotionproductselectionruleitem", "AppointmentTableStatus", "shoppingcardrule", "guider", "supplier", "restaurantarea", "restauranttable", "selfServiceOrder", "selfServiceOrderItemAttribute", "selfServiceOrderPayInfo", "saleProductHistory", "passproduct", "giftPackageItem",
    };

    @Test
    public void startingTheAppCreatesEveryTable() {
        for (String table : TABLES) {
            // The table name is the assertion message, so a failure says which table was not
            // found.
            assertTrue(table, DbHelper.tableExists(table));
        }
    }
}
