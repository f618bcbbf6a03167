/*
 * Turns the handover settings stored in a print template into lookup tables, and answers which
 * report sections and items are configured and how their zero values are treated.
 * loadHandoverRules picks a template by paper width, parses its JSON list of sections and wraps
 * that list in a RuleSet. Callers then look up a section with findSection and pass it to findItem.
 * They feed both results to isNoPrintWhenZero or isHideWhenZero, together with
 * isZeroAmountAndCount. A RuleSet is filled once from its list, and its maps are never changed
 * afterward.
 */
package app.handover

import app.config.GlobalConfig
import app.print.productsale.DeviceProfile
import cn.leapad.valririo.sync.entity.SyncClientPrintTemplate
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.HandoverData
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal

object HandoverRules {

    /**
     * Indexes sections by bigType and by name, and indexes each section's items by subType and by
     * name. With duplicate keys the later entry replaces the earlier one in the maps, while
     * sectionRules keeps every section in its original order.
     */
    class RuleSet(sectionRules: List<HandoverData>) {
        private val sectionRules = ArrayList<HandoverData>()
        private val sectionsByBigType = HashMap<Int, HandoverData>()
        private val sectionsByName = HashMap<String, HandoverData>()
        /**
         * Keyed by the section object itself, so the indexed lookups in findItem hit only for a
         * section taken from this RuleSet, or one equal to it under HandoverData's equals and
         * hashCode.
         */
        private val itemsByTypeBySection = HashMap<HandoverData, Map<Int, HandoverData.SubItem>>()
        private val itemsByNameBySection = HashMap<HandoverData, Map<String, HandoverData.SubItem>>()

        init {
            for (section in sectionRules) {
                this.sectionRules.add(section)
                sectionsByBigType[section.bigType] = section
                if (!StringUtil.isEmpty(section.name)) {
                    sectionsByName[section.name] = section
                }
                // A section with no items gets no entry in either item map, which findItem treats
                // the same as a miss.
                if (ListUtil.isNotEmpty(section.items)) {
                    val itemsByType = HashMap<Int, HandoverData.SubItem>()
                    val itemsByName = HashMap<String, HandoverData.SubItem>()
                    for (item in section.items) {
                        // Null items are skipped here and in findItem's scans.
                        if (item == null) {
                            continue
                        }
                        itemsByType[item.subType] = item
                        if (!StringUtil.isEmpty(item.name)) {
                            itemsByName[item.name] = item
                        }
                    }
                    itemsByTypeBySection[section] = itemsByType
                    itemsByNameBySection[section] = itemsByName
                }
            }
        }

        /**
         * The bigType lookup wins; the name is consulted only when no section has that bigType.
         */
        fun findSection(bigType: Int, sectionName: String?): HandoverData? {
            val sectionRule = sectionsByBigType[bigType]
            if (sectionRule != null) {
                return sectionRule
            }
            if (!StringUtil.isEmpty(sectionName)) {
                return sectionsByName[sectionName]
            }
            return null
        }

        /**
         * Tries subType first, then name. For each key the index is checked before a linear scan
         * of the section's current items; the scan returns the first match, whereas the index
         * holds the last item with that key. Returns null for a null section, or when neither key
         * matches.
         */
        fun findItem(sectionRule: HandoverData?, subType: Int?, itemName: String?): HandoverData.SubItem? {
            if (sectionRule == null) {
                return null
            }
            if (subType != null) {
                val item = itemsByTypeBySection[sectionRule]?.get(subType)
                if (item != null) {
                    return item
                }
                if (ListUtil.isNotEmpty(sectionRule.items)) {
                    for (item in sectionRule.items) {
                        if (item != null && item.subType == subType) {
                            return item
                        }
                    }
                }
            }
            if (!StringUtil.isEmpty(itemName)) {
                val item = itemsByNameBySection[sectionRule]?.get(itemName)
                if (item != null) {
                    return item
                }
                if (ListUtil.isNotEmpty(sectionRule.items)) {
                    for (item in sectionRule.items) {
                        if (item != null && item.name == itemName) {
                            return item
                        }
                    }
                }
            }
            return null
        }

        fun hasItems(sectionRule: HandoverData?): Boolean {
            return sectionRule != null && ListUtil.isNotEmpty(sectionRule.items)
        }

        /**
         * Returns the distinct bigTypes in first-seen order; for example, sections with bigTypes
         * 3, 5, 3 give [3, 5]. The contains check makes this quadratic in the number of sections.
         */
        fun getBigTypes(): List<Int> {
            if (sectionRules.isEmpty()) {
                return emptyList()
            }
            val bigTypes = ArrayList<Int>(sectionRules.size)
            for (section in sectionRules) {
                if (!bigTypes.contains(section.bigType)) {
                    bigTypes.add(section.bigType)
                }
            }
            return bigTypes
        }
    }

    @JvmStatic
    fun loadHandoverRules(): RuleSet {
        // Every failure to find usable rules yields an empty RuleSet rather than null: no
        // template, blank handoverData, or a parsed list that is empty.
        val template = findPrintTemplate() ?: return RuleSet(emptyList())
        if (StringUtil.isEmpty(template.handoverData)) {
            return RuleSet(emptyList())
        }
        // Malformed JSON makes Gson throw here instead of returning an empty RuleSet.
        val handoverDataList = JsonUtil.gson().fromJson<List<HandoverData>>(
            template.handoverData,
            object : TypeToken<List<HandoverData>>() {}.type
        )
        if (ListUtil.isNotEmpty(handoverDataList)) {
            return RuleSet(handoverDataList)
        }
        return RuleSet(emptyList())
    }

    /**
     * Null counts as zero, and compareTo ignores scale. So amount 0.00 with a null count is zero,
     * which BigDecimal.equals against ZERO would not report.
     */
    @JvmStatic
    fun isZeroAmountAndCount(amount: BigDecimal?, count: Int?): Boolean {
        return (count == null || count == 0)
                && (amount == null || amount.compareTo(BigDecimal.ZERO) == 0)
    }

    /**
     * An item rule, when present, decides alone: its null flag means false even if the section's
     * flag is true. The section flag applies only when there is no item rule.
     */
    fun isNoPrintWhenZero(sectionRule: HandoverData?, itemRule: HandoverData.SubItem?): Boolean {
        return if (itemRule != null) {
            isTrue(itemRule.noPrintWhenZero)
        } else {
            isTrue(sectionRule?.noPrintWhenZero)
        }
    }

    /**
     * Same precedence as isNoPrintWhenZero, applied to the hideWhenZero flags.
     */
    fun isHideWhenZero(sectionRule: HandoverData?, itemRule: HandoverData.SubItem?): Boolean {
        return if (itemRule != null) {
            isTrue(itemRule.hideWhenZero)
        } else {
            isTrue(sectionRule?.hideWhenZero)
        }
    }

    private fun isTrue(value: Boolean?): Boolean {
        return value == true
    }

    // Prefers the type-7 template whose size matches the paper width, else the first type-7 template.
    private fun findPrintTemplate(): SyncClientPrintTemplate? {
        // Paper width 64 maps to size 2, width 32 to size 0, and any other width to size 1; for
        // example, width 48 looks for size 1.
        val templateSize = when (DeviceProfile.getPaperWidth()) {
            64 -> 2
            32 -> 0
            else -> 1
        }
        var firstMatched: SyncClientPrintTemplate? = null
        if (ListUtil.isNotEmpty(GlobalConfig.printTemplates)) {
            for (printTemplate in GlobalConfig.printTemplates) {
                if (printTemplate.templateType != 7) {
                    continue
                }
                // Remembers the first qualifying template, so a list without a size match still
                // yields one; the result is null only when no template has type 7.
                if (firstMatched == null) {
                    firstMatched = printTemplate
                }
                if (printTemplate.templateSize == templateSize) {
                    return printTemplate
                }
            }
        }
        return firstMatched
    }

}
