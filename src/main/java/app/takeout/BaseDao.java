/*
 * Reads a product's batch lines for one stock-taking plan and participant from the batch-stock
 * table, then filters them. prepareBatch keeps the lines that already carry a counted stock.
 * buildBatchItems returns the lines missing from a given list. Each call queries the table afresh
 * with the same three-key filter.
 */
package app.takeout;

import app.db.StockTakingPlanProductBatchStockItemDao;
import cn.leapad.valririo.sync.entity.SyncStockTakingPlan;
import cn.leapad.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.valririo.www.vo.SdkStockTakingItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** The batch lines of a batch-managed product in a stock-taking plan (StockTakingHelper). */
public class BaseDao {

    public static final BaseDao instance = new BaseDao();

    private List<SyncStockTakingPlanProductBatchStockItem> planItems(long productUid, SyncStockTakingPlan plan, long participantUid) {
        // The placeholders take the plan uid, participant uid and product uid, in that order.
        return StockTakingPlanProductBatchStockItemDao.getInstance().queryItems("stockTakingPlanUid=? AND participantUid=? AND productUid=?",
                new String[]{String.valueOf(plan.getUid()), String.valueOf(participantUid), String.valueOf(productUid)});
    }

    /** Gives the item the batch lines counted for it in the plan. */
    public void prepareBatch(SdkStockTakingItem item, SyncStockTakingPlan plan, long participantUid) {
        List<SyncStockTakingPlanProductBatchStockItem> counted = new ArrayList<>();
        for (SyncStockTakingPlanProductBatchStockItem batch : planItems(item.getProductUid(), plan, participantUid)) {
            // A null taking stock marks a batch not yet counted, while a counted zero is kept.
            if (batch.getTakingStock() != null) {
                counted.add(batch);
            }
        }
        // The item's batch list is replaced, and is empty when nothing has been counted.
        item.setBatchItems(counted);
    }

    /**
     * The plan's batch lines of the product that are not in the given list; on a zero check
     * they are counted 0.
     */
    public List<SyncStockTakingPlanProductBatchStockItem> buildBatchItems(long productUid, boolean isZeroCheck, SyncStockTakingPlan plan,
                                                                          long participantUid, List<SyncStockTakingPlanProductBatchStockItem> given) {
        List<SyncStockTakingPlanProductBatchStockItem> rest = new ArrayList<>();
        for (SyncStockTakingPlanProductBatchStockItem batch : planItems(productUid, plan, participantUid)) {
            boolean listed = false;
            if (given != null) {
                for (SyncStockTakingPlanProductBatchStockItem g : given) {
                    // Batches are matched by batch number: with given batches A and B and plan
                    // batches A, B and C, only C is returned.
                    listed |= g.getProductBatchNo().equals(batch.getProductBatchNo());
                }
            }
            if (!listed) {
                if (isZeroCheck) {
                    // The zero is set only on the object just read; this method does not store it.
                    batch.setTakingStock(BigDecimal.ZERO);
                }
                rest.add(batch);
            }
        }
        return rest;
    }
}
