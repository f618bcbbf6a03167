package cache;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.adapter.EvvoVelGroupOrderItem;

/** The restaurant orders taken but not settled, by order key: their dishes count on the sell screen's product badges. */
public class ComboOrderCache {

    private static final Map<String, List<EvvoVelGroupOrderItem>> items = new LinkedHashMap<>();

    public static Map<String, List<EvvoVelGroupOrderItem>> getAllItems() {
        return items;
    }
}
