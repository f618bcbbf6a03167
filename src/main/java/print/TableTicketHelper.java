package print;

import java.math.BigDecimal;
import java.util.List;

import app.checkout.surcharge.SellingData;
import app.config.AppState;
import app.hang.HangReceiptManager;
import app.order.TableStatusDao;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;

/**
 * The pre-ticket (bill) of a table before it pays: the table's hung order prints as its table receipt,
 * the table's status notes that its pre-ticket was printed, and the amounts it is to pay are kept on
 * the status. The tag is the caller's request tag (kept for its log).
 */
public class TableTicketHelper {

    private BigDecimal amount;

    /** The sale the pre-ticket is for and its amount due (the hung order prints the lines and guiders). */
    public void setTicket(SellingData sellingData, BigDecimal amount, List<SdkGuider> guiders) {
        this.amount = amount;
    }

    public void sendPreTicket(String tag, TableStatus status, SellingData sellingData) {
        HangReceipt hangReceipt = AppState.sellingManager.hangReceipt;
        if (hangReceipt != null) {
            HangReceiptManager.printHangReceipt(hangReceipt, null, false, false, false, true, false);
        }
        if (status != null) {
            PayInfo info = new PayInfo();
            info.printPreOrderTicket = true;
            info.amount = amount;
            status.setAdditionalInfo(JsonUtil.getGson().toJson(info));
        }
    }

    public void updateTable(String tag, TableStatus status) {
        if (status != null) {
            TableStatusDao.getInstance().save(status);
        }
    }

    public void updateTables(String tag, List<SdkRestaurantTable> tables, List<TableStatus> statuses) {
        for (TableStatus status : statuses) {
            updateTable(tag, status);
        }
    }

    /** The amounts the table is to pay (cash, card, online; null for none) with the bill's total, kept on its status. */
    public void sendPayInfo(String tag, SellingData sellingData, BigDecimal cashAmount, BigDecimal cardAmount,
                            BigDecimal onlineAmount, BigDecimal amount, List<SdkGuider> guiders, TableStatus status) {
        if (status == null) {
            return;
        }
        PayInfo info = new PayInfo();
        info.printPreOrderTicket = true;
        info.cashAmount = cashAmount;
        info.cardAmount = cardAmount;
        info.onlineAmount = onlineAmount;
        info.amount = amount;
        status.setAdditionalInfo(JsonUtil.getGson().toJson(info));
        TableStatusDao.getInstance().save(status);
    }

    /** A table status's additional info with the amounts it is to pay. */
    static class PayInfo {
        boolean printPreOrderTicket;
        BigDecimal cashAmount;
        BigDecimal cardAmount;
        BigDecimal onlineAmount;
        BigDecimal amount;
    }
}
