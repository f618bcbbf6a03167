package app.db;

import android.database.Cursor;

import cn.valririo.www.mo.sorting.AllocationItem;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.util.JsonUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The allocation lines of an item waiting for allocation: the ones stored with its row
 * (needAllocationOrderItem.allocationItems, JSON), whose quantities make its sorted totals.
 */
public class AllocationCalculator {

    public static final AllocationCalculator instance = new AllocationCalculator();

    /** No row or no stored lines: an empty list. */
    public List<AllocationItem> calculate(NeedAllocationOrderItem item) {
        List<AllocationItem> items = null;
        Cursor cursor = DbHelper.getDatabase().query("needAllocationOrderItem", new String[]{"allocationItems"},
                "orderSourceKey=? AND orderItemSourceKey=?", new String[]{item.getOrderSourceKey(), item.getOrderItemSourceKey()},
                null, null, null);
        if (cursor.moveToFirst() && !cursor.isNull(0)) {
            items = JsonUtil.getGson().fromJson(cursor.getString(0), new TypeToken<List<AllocationItem>>() {}.getType());
        }
        cursor.close();
        return items == null ? new ArrayList<>() : items;
    }
}
