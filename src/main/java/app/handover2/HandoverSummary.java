/*
 * Picks the print template of type 13 for the current paper width and parses its JSON handover
 * settings into a HandoverIndex. The index looks up settings by big type or name for each
 * StaticsData entry, and by subtype or name for each SubTypeStaticsData entry. The static helpers
 * decide zero-value hiding from flags on both levels, and fall back to summing item rows when a
 * total is absent.
 */
package app.handover2;

import cn.leapad.valririo.sync.entity.SyncClientPrintTemplate;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.HandoverData;
import cn.valririo.www.vo.daily_summary.StaticsData;
import cn.valririo.www.vo.daily_summary.SubTypeStaticsData;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.GlobalConfig;
import app.print.productsale.DeviceProfile;

public class HandoverSummary {

    private static SyncClientPrintTemplate findPrintTemplate() {
        int paperWidth = DeviceProfile.getPaperWidth();
        int targetSize;
        // Maps paper width to template size: 32 gives 0, 64 gives 2, and any other width, such as
        // 48, gives 1.
        if (paperWidth == 32) {
            targetSize = 0;
        } else if (paperWidth == 64) {
            targetSize = 2;
        } else {
            targetSize = 1;
        }

        SyncClientPrintTemplate fallback = null;
        if (ListUtil.isNotEmpty(GlobalConfig.printTemplates)) {
            // Returns the first type-13 template whose size matches. The first type-13 template
            // seen is kept as the fallback.
            for (SyncClientPrintTemplate template : GlobalConfig.printTemplates) {
                if (template.getTemplateType() != 13) {
                    continue;
                }
                if (fallback == null) {
                    fallback = template;
                }
                if (template.getTemplateSize() == targetSize) {
                    return template;
                }
            }
        }
        // Returns null when no template has type 13.
        return fallback;
    }

    public static HandoverIndex buildHandoverIndex() {
        HandoverIndex handoverIndex = new HandoverIndex();
        SyncClientPrintTemplate template = findPrintTemplate();
        // Returns an empty index when there is no template, the JSON is empty, or the parsed list
        // is null or empty.
        if (template != null && !StringUtil.isEmpty(template.getHandoverData())) {
            Type type = new TypeToken<List<HandoverData>>() {}.getType();
            List<HandoverData> list = (List<HandoverData>) JsonUtil.getGson().fromJson(template.getHandoverData(), type);
            if (!ListUtil.isNotEmpty(list)) {
                return handoverIndex;
            }
            for (HandoverData data : list) {
                if (data == null) {
                    continue;
                }
                // Null entries in the parsed list are skipped.
                handoverIndex.index(data);
            }
        }
        return handoverIndex;
    }

    public static boolean isNoPrintWhenZero(HandoverData handover, HandoverData.SubItem subItem) {
        // Returns true if any of the four flags is set on either the group or the sub-item. Null
        // Boolean flags and null arguments count as false.
        return isTrue(handover != null ? handover.noPrintWhenZero : null)
                || isTrue(handover != null && handover.zeroHide)
                || isTrue(subItem != null ? subItem.noPrintWhenZero : null)
                || isTrue(subItem != null && subItem.zeroHide);
    }

    public static boolean isHideWhenZero(HandoverData handover, HandoverData.SubItem subItem) {
        // Uses the same OR rule as isNoPrintWhenZero, but with hideWhenZero in place of
        // noPrintWhenZero. zeroHide feeds both methods.
        return isTrue(handover != null ? handover.hideWhenZero : null)
                || isTrue(handover != null && handover.zeroHide)
                || isTrue(subItem != null ? subItem.hideWhenZero : null)
                || isTrue(subItem != null && subItem.zeroHide);
    }

    public static boolean isEmptySubType(SubTypeStaticsData data) {
        if (data == null) {
            return true;
        }
        // A null count or amount counts as zero. A row is empty only when both are zero.
        boolean zeroNumbers = data.getNumbers() == null || data.getNumbers() == 0;
        boolean zeroAmount = data.getAmount() == null || DecimalUtil.isZero(data.getAmount());
        return zeroNumbers && zeroAmount;
    }

    public static BigDecimal totalAmountOf(StaticsData data, List<SubTypeStaticsData> safeTypeStaticsDatas) {
        // A total given on data wins. Otherwise non-null item amounts are summed, for example
        // 2.50, null and 1.25 give 3.75.
        if (data != null && data.getTotalAmount() != null) {
            return data.getTotalAmount();
        }

        BigDecimal total = null;
        if (ListUtil.isNotEmpty(safeTypeStaticsDatas)) {
            for (SubTypeStaticsData item : safeTypeStaticsDatas) {
                if (item != null && item.getAmount() != null) {
                    // total stays null unless at least one amount exists, so the result can be
                    // null rather than zero.
                    if (total == null) {
                        total = BigDecimal.ZERO;
                    }
                    total = total.add(item.getAmount());
                }
            }
        }
        return total;
    }

    public static Integer totalNumberOf(StaticsData data, List<SubTypeStaticsData> safeTypeStaticsDatas) {
        // Works like totalAmountOf, but for counts. It returns null when no item has a count.
        if (data != null && data.getTotalNumber() != null) {
            return data.getTotalNumber();
        }

        Integer total = null;
        if (ListUtil.isNotEmpty(safeTypeStaticsDatas)) {
            for (SubTypeStaticsData item : safeTypeStaticsDatas) {
                if (item != null && item.getNumbers() != null) {
                    if (total == null) {
                        total = 0;
                    }
                    total = total + item.getNumbers();
                }
            }
        }
        return total;
    }

    public static List<SubTypeStaticsData> nonNullList(List<SubTypeStaticsData> data) {
        // A non-null list is returned as the same object. Only null is replaced by a new empty
        // list.
        return data == null ? new ArrayList<SubTypeStaticsData>() : data;
    }

    private static boolean isTrue(Boolean value) {
        // A null value counts as false here, while isNotFalse below counts null as true.
        return value != null && value.booleanValue();
    }

    public static boolean isNotFalse(Boolean value) {
        return value == null || value.booleanValue();
    }
    public static boolean isShowSum(StaticsData data,HandoverData handover){

        // True only when getIsShowSum is exactly 1. The result depends only on data.
        return data!= null && data.getIsShowSum()!=null &&  data.getIsShowSum() == 1 ;
    }

    /**
     * Built only through index by buildHandoverIndex. The item maps are keyed by the same
     * HandoverData objects that findHandover returns.
     */
    public static class HandoverIndex {
        private final Map<Integer, HandoverData> bigTypeMap = new HashMap<>();
        private final Map<String, HandoverData> nameMap = new HashMap<>();
        private final Map<HandoverData, Map<Integer, HandoverData.SubItem>> itemsByTypeMap = new HashMap<>();
        private final Map<HandoverData, Map<String, HandoverData.SubItem>> itemsByNameMap = new HashMap<>();

        private void index(HandoverData handoverData) {
            // A later entry with the same bigType or name replaces the earlier one.
            bigTypeMap.put(handoverData.bigType, handoverData);
            if (!StringUtil.isEmpty(handoverData.name)) {
                nameMap.put(handoverData.name, handoverData);
            }
            // Entries without items get no item maps, so findSubItem returns null for them.
            if (!ListUtil.isNotEmpty(handoverData.items)) {
                return;
            }

            Map<Integer, HandoverData.SubItem> typeMap = new HashMap<>();
            Map<String, HandoverData.SubItem> subItemNameMap = new HashMap<>();
            for (HandoverData.SubItem subItem : handoverData.items) {
                if (subItem == null) {
                    continue;
                }
                // Duplicate subtypes or names keep the last sub-item.
                typeMap.put(subItem.subType, subItem);
                if (!StringUtil.isEmpty(subItem.name)) {
                    subItemNameMap.put(subItem.name, subItem);
                }
            }
            itemsByTypeMap.put(handoverData, typeMap);
            itemsByNameMap.put(handoverData, subItemNameMap);
        }

        public HandoverData.SubItem findSubItem(HandoverData handoverData, SubTypeStaticsData data) {
            if (handoverData == null || data == null) {
                return null;
            }
            Map<Integer, HandoverData.SubItem> typeMap = itemsByTypeMap.get(handoverData);
            if (typeMap != null) {
                // Looks up by subtype first, then falls back to a name match.
                HandoverData.SubItem subItem = typeMap.get(data.getType());
                if (subItem != null) {
                    return subItem;
                }
            }

            // An empty row name cannot match, so the lookup returns null.
            Map<String, HandoverData.SubItem> nameMap = itemsByNameMap.get(handoverData);
            if (nameMap == null || StringUtil.isEmpty(data.getName())) {
                return null;
            }
            return nameMap.get(data.getName());
        }

        public HandoverData findHandover(StaticsData data) {
            if (data == null) {
                return null;
            }
            // Looks up by big type first, then by name, and returns null if neither matches.
            HandoverData handoverData = bigTypeMap.get(data.getType());
            if (handoverData != null) {
                return handoverData;
            }
            if (StringUtil.isEmpty(data.getName())) {
                return null;
            }
            return nameMap.get(data.getName());
        }
    }
}
