/*
 * Holds a delete request for hung receipts: a list of receipt uids and a no-kitchen-print switch.
 * The class has setters only, and unset fields stay null and false.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

public class HangOrderDel implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean isNotKitchenPrint;
    private List<Long> deleteReceiptUids;

    public void setIsNotKitchenPrint(boolean isNotKitchenPrint) {
        this.isNotKitchenPrint = isNotKitchenPrint;
    }

    public void setDeleteReceiptUids(List<Long> deleteReceiptUids) {
        this.deleteReceiptUids = deleteReceiptUids;
    }
}
