/*
 * Builds the default set of flow-in header entries, one per HeaderItemType constant in declaration
 * order, each created as changeable. Most entries take their selected state from a GlobalConfig
 * flag, and the serial entry depends on device support.
 */
package cn.valririo.www.mo.flow;

import cn.valririo.www.mo.SalesModelHeader;
import cn.valririo.www.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import app.config.GlobalConfig;

public class FlowInModelHeader extends SalesModelHeader {
    public FlowInModelHeader(int type, boolean canChange) {
        super(type, canChange);
    }

    /**
     * Returns a new list on each call, with seven entries whose types are the codes 1 through 7.
     */
    public static List<FlowInModelHeader> getDefaultFlowInModelHeader() {
        List<FlowInModelHeader> items = new ArrayList<>();

        for (HeaderItemType headerItemType : HeaderItemType.values()) {
            FlowInModelHeader salesModelHeader = new FlowInModelHeader(headerItemType.getCode(), true);

            if (headerItemType.equals(HeaderItemType.货号)) {
                salesModelHeader.setSelect(GlobalConfig.selectProductCode);
            } else if (headerItemType.equals(HeaderItemType.序列号)) {
                // Selection is only forced off when the device lacks serial support; otherwise the
                // entry keeps whatever state the superclass constructor set.
                if (!DeviceUtil.isSerialSupported()) {
                    salesModelHeader.setSelect(false);
                }
            } else if (headerItemType.equals(HeaderItemType.供应商)) {
                salesModelHeader.setSelect(GlobalConfig.selectSupplier);
            } else if (headerItemType.equals(HeaderItemType.分类)) {
                salesModelHeader.setSelect(GlobalConfig.selectCategory);
            } else if (headerItemType.equals(HeaderItemType.小计)) {
                salesModelHeader.setSelect(GlobalConfig.selectSubtotal);
            } else if (headerItemType.equals(HeaderItemType.单位)) {
                salesModelHeader.setSelect(GlobalConfig.selectUnit);
            } else if (headerItemType.equals(HeaderItemType.上次进货价)) {
                salesModelHeader.setSelect(GlobalConfig.selectLastPurchasePrice);
            }

            items.add(salesModelHeader);
        }
        return items;
    }


    public enum HeaderItemType {
        货号(1),
        序列号(2),
        供应商(3),
        分类(4),
        小计(5),
        单位(6),
        上次进货价(7);
        /**
         * The code, not the ordinal, becomes the header type, so 货号 at ordinal 0 yields type 1.
         */
        int code;

        HeaderItemType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
