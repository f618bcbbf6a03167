package app.db;

import cn.valririo.www.mo.HangReceipt;

import java.util.List;

/**
 * Keeps the stored hung orders in step with the ones the till holds: receipts taken off the till
 * (settled or removed) leave the hung-order table and their items' table.
 */
public class ReceiptSyncService {

    private static ReceiptSyncService instance;

    public static synchronized ReceiptSyncService getInstance() {
        if (instance == null) {
            instance = new ReceiptSyncService();
        }
        return instance;
    }

    public void removeReceipts(List<HangReceipt> receipts) {
        for (HangReceipt receipt : receipts) {
            HangReceiptDao.getInstance().deleteWithItems(receipt);
        }
    }
}
