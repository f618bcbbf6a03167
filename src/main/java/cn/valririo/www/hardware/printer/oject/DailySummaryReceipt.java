/*
 * Renders the daily summary receipt from a text template and returns it as printer lines.
 * toPrintStrings first loads template 13 into the inherited printTitle. It then fills the header
 * placeholders from the summary, with fallbacks from AppState, and expands every checkList block
 * before the remaining top-level #item blocks. Last, it trims blank lines and splits the text into
 * lines that each end with printer.lineEnd. collectSubTypes decides which sub-type rows survive
 * the handover settings and may append a synthetic 合计 row. buildItemLines turns that list into
 * text using a block's row template. printTitle is rewritten in place at each step, so the steps
 * must run in this order.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.AppState;
import app.handover2.HandoverSummary;
import app.print.productsale.Printer;
import app.print.productsale.PrintUtil;
import app.hang.DeviceSettings;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.HandoverData;
import cn.valririo.www.vo.daily_summary.SdkDailySummary;
import cn.valririo.www.vo.daily_summary.StaticsData;
import cn.valririo.www.vo.daily_summary.SubTypeStaticsData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日结小票。
 * <p>
 * 模板结构（示意）：
 * <pre>
 *   #{:start}-checkList<名称>
 *   #{合计数量} / #{合计金额}
 *   #item-名称参数
 *   #{项目}-#{数量}-#{金额}
 *   #item
 *   #{:end}
 *   #item-名称-filterTag<...>
 *   #{项目}-#{数量}-#{金额}
 *   #item
 * </pre>
 */
public class DailySummaryReceipt extends BaseItemPrinter {

    /**
     * Source of every header field and of the StaticsData list that the checkList and #item blocks
     * are matched against by name.
     */
    private SdkDailySummary summary;
    private boolean sumEnabled;

    public DailySummaryReceipt(SdkDailySummary summary, boolean sumEnabled) {
        this.summary = summary;
        this.sumEnabled = sumEnabled;
    }

    // ==================== 辅助方法 ====================

    /**
     * 将每个子类型套入 {@code #item-... #item} 块的行模板，逐行拼接。
     * 块参数含 "zeroHide" 时跳过无数据的子类型。
     */
    private String buildItemLines(String template, String blockContent, List<SubTypeStaticsData> subTypes) {
        // A null or empty list yields "", so the caller removes the whole block.
        if (subTypes == null || subTypes.isEmpty()) {
            return "";
        }
        // 去掉末尾多余空行（保留块内正常换行）
        String tpl = trimTrailingNewlines(template);
        List<String> lines = new ArrayList<>();
        for (SubTypeStaticsData st : subTypes) {
            // The second argument holds the text that follows the block name, for example
            // "-filterTag<x>-zeroHide". Only a "zeroHide" in that text hides empty sub-types; the
            // sum row is subject to the same test.
            if (blockContent != null && blockContent.contains("zeroHide")
                    && HandoverSummary.isEmptySubType(st)) {
                continue;
            }
            String item = st.getName() != null ? st.getName() : "";
            // The count gets the suffix 单, so 5 becomes "5单". Null values become "", so their
            // placeholders print as nothing.
            String numbers = st.getNumbers() != null ? (st.getNumbers() + "单") : "";
            String amount = st.getAmount() != null ? DecimalUtil.formatAmount(st.getAmount()) : "";
            // For example, the row template "#{项目}-#{数量}-#{金额}" with name 现金, numbers 3 and an
            // amount gives "现金-3单-" followed by formatAmount of that amount.
            String line = tpl
                    .replace("#{项目}", item)
                    .replace("#{数量}", numbers)
                    .replace("#{金额}", amount);
            lines.add(line);
        }
        // Every row was hidden by zeroHide, so the block collapses to nothing.
        if (lines.isEmpty()) {
            return "";
        }
        // Rows are rejoined with the line ending found in the original, untrimmed template, so
        // CRLF templates stay CRLF.
        String separator = "\n";
        if (template != null && template.contains("\r\n")) {
            separator = "\r\n";
        }
        return String.join(separator, lines);
    }

    /**
     * Filters in this order. Null entries are skipped. If the handover has a non-empty items list,
     * sub-types without a matching SubItem are dropped. A SubItem whose isVisiable fails
     * isNotFalse is dropped. An empty sub-type is dropped when no-print-when-zero applies to its
     * SubItem. A handover that is null or has no items keeps every non-null sub-type that passes
     * the other tests.
     */
    private List<SubTypeStaticsData> collectSubTypes(StaticsData staticsData, HandoverData handoverData, HandoverSummary.HandoverIndex index) {
        List<SubTypeStaticsData> subTypes = new ArrayList<>();
        for (SubTypeStaticsData st : HandoverSummary.nonNullList(staticsData == null ? null : staticsData.getSubTypeStatisticData())) {
            if (st == null) {
                continue;
            }
            HandoverData.SubItem subItem = index.findSubItem(handoverData, st);
            if (handoverData != null && handoverData.items != null && !handoverData.items.isEmpty() && subItem == null) {
                continue;
            }
            if (subItem != null && !HandoverSummary.isNotFalse(subItem.isVisiable)) {
                continue;
            }
            if (HandoverSummary.isEmptySubType(st) && HandoverSummary.isNoPrintWhenZero(handoverData, subItem)) {
                continue;
            }
            subTypes.add(st);
        }
        // Totals are computed over the sub-types kept above. hasData requires at least one
        // non-null total, and zeroData is true when some total is non-zero.
        boolean showSum = HandoverSummary.isShowSum(staticsData, handoverData);
        BigDecimal totalAmount = HandoverSummary.totalAmountOf(staticsData, subTypes);
        Integer totalNumbers = HandoverSummary.totalNumberOf(staticsData, subTypes);
        boolean hasData = totalAmount != null || totalNumbers != null;
        boolean zeroData = (totalNumbers != null && totalNumbers != 0)
                || (totalAmount != null && !DecimalUtil.isZero(totalAmount));

        // A sum row is added only when the sum is enabled and there is data. An all-zero total,
        // such as 0 and 0.00, is still printed unless no-print-when-zero is set at handover level;
        // in that case the sum row is omitted.
        if (showSum && hasData && (zeroData || !HandoverSummary.isNoPrintWhenZero(handoverData, null))) {
            SubTypeStaticsData total = new SubTypeStaticsData();
            total.setName("合计");
            total.setNumbers(totalNumbers);
            total.setAmount(totalAmount);
            total.setSumRow(true);
            subTypes.add(total);
        }
        return subTypes;
    }

    /**
     * Returns the first entry whose name equals the given name exactly. It returns null for a null
     * list, an empty name or no match.
     */
    private StaticsData findStaticsData(List<StaticsData> staticsDataList, String name) {
        if (staticsDataList == null || StringUtil.isEmpty(name)) {
            return null;
        }
        for (StaticsData item : staticsDataList) {
            if (item != null && name.equals(item.getName())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Cuts everything from "-filterTag<" onward and trims, so "现金 -filterTag<a>" gives "现金". A
     * value without the tag is only trimmed.
     */
    private String stripFilterTag(String value) {
        if (StringUtil.isEmpty(value)) {
            return "";
        }
        int idx = value.indexOf("-filterTag<");
        return idx >= 0 ? value.substring(0, idx).trim() : value.trim();
    }

    // ==================== 模板加载 ====================

    private void loadTemplate() {
        // Only a non-empty template sets printTitle and switches on advanced mode. Otherwise both
        // keep their earlier values, and toPrintStrings returns nothing while printTitle is null.
        String template = PrintHelper.findPrintTemplate(this, 13, null);
        if (template != null && !template.isEmpty()) {
            printTitle = template;
            printTitle = TextUtil.formatTemplate(printTitle);
            isAdvancedMode = true;
        }
    }

    // ==================== 渲染 ====================

    /**
     * 渲染一个 checkList 块：先替换合计/汇总占位符，
     * 再展开块内的 {@code #item-<name>...#item} 子块。
     */
    private String expandItemBlock(String blockTemplate, String name,
                                   StaticsData staticsData,
                                   HandoverData handoverData,
                                   HandoverSummary.HandoverIndex index) {
        // If no sub-type survives filtering, the whole checkList block is dropped, including its
        // header lines with the total placeholders.
        List<SubTypeStaticsData> subTypes = collectSubTypes(staticsData, handoverData, index);
        if (subTypes.isEmpty()) {
            return "";
        }

        // Both the 合计 and the 汇总 placeholders receive the same totals; a bare #{合计} receives the
        // amount.
        BigDecimal totalAmount = HandoverSummary.totalAmountOf(staticsData, subTypes);
        Integer totalNumbers = HandoverSummary.totalNumberOf(staticsData, subTypes);
        String summaryNumbers = totalNumbers != null ? (totalNumbers + "单") : "";
        String summaryAmount = totalAmount != null ? DecimalUtil.formatAmount(totalAmount) : "";

        // 替换块内的合计/汇总占位符
        String result = blockTemplate
                .replace("#{合计数量}", summaryNumbers)
                .replace("#{合计金额}", summaryAmount)
                .replace("#{汇总数量}", summaryNumbers)
                .replace("#{汇总金额}", summaryAmount)
                .replace("#{合计}", summaryAmount);

        // 匹配子块 #item-<name><参数>\n...content...#item，非贪婪匹配
        Pattern subBlockPattern = Pattern.compile(
                "#item-" + Pattern.quote(name) + "(.*?)[\\r\\n]+([\\s\\S]*?)[ \\t]*#item");
        // Group 1 is whatever follows the quoted name up to the first line break (the block
        // parameters), and group 2 is the row template up to the next #item. Quoting the name
        // keeps regex characters in it literal.
        Matcher subBlockMatcher = subBlockPattern.matcher(result);
        StringBuffer sb = new StringBuffer();
        while (subBlockMatcher.find()) {
            String blockContent = subBlockMatcher.group(2);
            String blockParam = subBlockMatcher.group(1);
            // Each sub-block becomes one line per sub-type. quoteReplacement keeps any "$" or "\"
            // in the text literal inside appendReplacement.
            String replacement = buildItemLines(blockContent, blockParam, subTypes).toString();
            subBlockMatcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        // Copies the text after the last sub-block, such as footer lines inside the checkList.
        subBlockMatcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * 展开模板中的 {@code #item-名称...#item} 块，名称后可带 -filterTag&lt;...&gt; 等参数。
     * 找不到对应数据或该项不可见时整块移除。
     */
    private String expandItems(String template,
                               List<StaticsData> staticsDataList,
                               HandoverSummary.HandoverIndex index) {
        StringBuffer sb = new StringBuffer();
        // In multiline mode the opening "#item-名称" and the closing "#item" must each start a line.
        // The closing tag may be indented, and the name is read lazily up to the spaces and break
        // that end its line.
        Pattern blockPattern = Pattern.compile(
                "(?m)^#item-(.+?)[ \\t]*\\r?\\n([\\s\\S]*?)^[ \\t]*#item[ \\t]*");
        Matcher blockMatcher = blockPattern.matcher(template);

        while (blockMatcher.find()) {
            String rawName = blockMatcher.group(1) == null ? "" : blockMatcher.group(1).trim();
            String name = stripFilterTag(rawName);
            // The parameters are whatever follows the stripped name. "现金-filterTag<x>-zeroHide"
            // gives the name "现金" and the parameters "-filterTag<x>-zeroHide". Without a
            // filterTag, "现金-zeroHide" stays the whole name and the parameters are "".
            String param = rawName.substring(Math.min(name.length(), rawName.length()));
            StaticsData staticsData = findStaticsData(staticsDataList, name);
            String replacement;
            // A block whose name has no data, or whose handover is hidden, is replaced by "" and
            // so removed from the output.
            if (staticsData == null) {
                replacement = "";
            } else {
                HandoverData handover = index.findHandover(staticsData);
                if (handover != null && !HandoverSummary.isNotFalse(handover.isVisiable)) {
                    replacement = "";
                } else {
                    List<SubTypeStaticsData> subTypes = collectSubTypes(staticsData, handover, index);
                    replacement = buildItemLines(blockMatcher.group(2), param, subTypes);
                }
            }
            blockMatcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        blockMatcher.appendTail(sb);
        return sb.toString();
    }

    private String expandCheckLists(String template,
                                    List<StaticsData> staticsDataList,
                                    HandoverSummary.HandoverIndex index) {
        // A block runs from "#{:start}-checkList<名称>" to "#{:end}" and also takes the line break
        // that follows. A removed block therefore leaves no empty line. The name ends at the first
        // ">".
        StringBuffer sb = new StringBuffer();
        Pattern checkListPattern = Pattern.compile(
                "#\\{:start\\}-checkList<(.+?)>([\\s\\S]*?)#\\{:end\\}[ \\t]*(?:\\r?\\n)?");
        Matcher checkListMatcher = checkListPattern.matcher(template);

        while (checkListMatcher.find()) {
            String name = checkListMatcher.group(1);
            String blockTemplate = checkListMatcher.group(2);
            StaticsData staticsData = null;
            // The name is compared with each entry's getName, and the first equal entry is used.
            if (staticsDataList != null) {
                for (StaticsData sd : staticsDataList) {
                    if (name.equals(sd.getName())) {
                        staticsData = sd;
                        break;
                    }
                }
            }
            if (staticsData == null) {
                // With no matching data, or when the handover is hidden, the block is replaced
                // with nothing.
                checkListMatcher.appendReplacement(sb, "");
                continue;
            }
            HandoverData handover = index.findHandover(staticsData);
            if (handover != null && !HandoverSummary.isNotFalse(handover.isVisiable)) {
                checkListMatcher.appendReplacement(sb, "");
                continue;
            }

            checkListMatcher.appendReplacement(sb, Matcher.quoteReplacement(
                    expandItemBlock(blockTemplate, name, staticsData, handover, index)));
        }
        checkListMatcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Removes only line breaks at the very end, so "a\r\n\r\n" becomes "a". A null value gives "".
     */
    private String trimTrailingNewlines(String value) {
        if (value == null) {
            return "";
        }
        return value.replaceFirst("(\\r?\\n)+\\z", "");
    }

    // ==================== 打印 ====================

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        // loadTemplate must run before setAdvancedMode, because it is what sets isAdvancedMode.
        loadTemplate();
        printUtil.setAdvancedMode(isAdvancedMode);

        // Without a template, nothing is printed.
        if (printTitle == null) {
            return new ArrayList<>();
        }

        // ---- 变量替换（头部字段） ----
        String startDate = summary.getStartDate();
        String endDate = summary.getEndDate();
        String day = "";
        // The business day is the first ten characters of the start date. A shorter or empty start
        // date leaves it "".
        if (!StringUtil.isEmpty(startDate) && startDate.length() >= 10) {
            day = startDate.substring(0, 10);
        }
        String dailySummaryOrderNumber = summary.getNumber();
        if (StringUtil.isEmpty(dailySummaryOrderNumber)) {
            dailySummaryOrderNumber = "";
        }
        // If the summary has no time, the current time is used.
        String dailySummaryTime = summary.getDailySummaryTime();
        if (StringUtil.isEmpty(dailySummaryTime)) {
            dailySummaryTime = DateUtil.getDateTimeStr();
        }
        String cashierName = summary.getCashierName();
        String cashierNo = summary.getCashierNo();
        // The logged-in cashier fills only the name or number that is missing from the summary.
        if ((StringUtil.isEmpty(cashierName) || StringUtil.isEmpty(cashierNo))
                && AppState.cashierData != null
                && AppState.cashierData.getLoginCashier() != null) {
            if (StringUtil.isEmpty(cashierName)) {
                cashierName = AppState.cashierData.getLoginCashier().getName();
            }
            if (StringUtil.isEmpty(cashierNo)) {
                cashierNo = AppState.cashierData.getLoginCashier().getJobNumber();
            }
        }
        // Any value still empty is forced to "", because String.replace throws on a null
        // replacement.
        if (StringUtil.isEmpty(cashierName)) {
            cashierName = "";
        }
        if (StringUtil.isEmpty(cashierNo)) {
            cashierNo = "";
        }

        printTitle = printTitle
                .replace("#{店名}", AppState.sdkUser != null ? AppState.sdkUser.getCompany() : "")
                .replace("#{营业日}", day)
                .replace("#{时间范围}", (startDate == null ? "" : startDate) + " ~ " + (endDate == null ? "" : endDate))
                .replace("#{日结单号}", dailySummaryOrderNumber)
                .replace("#{日结时间}", dailySummaryTime)
                .replace("#{设备名}", DeviceSettings.getDeviceName())
                .replace("#{打印时间}", DateUtil.getDateTimeStr())
                .replace("#{收银员姓名}", cashierName)
                .replace("#{收银员工号}", cashierNo);

        // ---- checkList / item 渲染 ----

        HandoverSummary.HandoverIndex index = HandoverSummary.buildHandoverIndex();

        // 1. 先展开 checkList
        printTitle = expandCheckLists(printTitle, summary.getStaticsData(), index);

        // 2. 再展开 #item-xxx 块
        printTitle = expandItems(printTitle, summary.getStaticsData(), index);

        // 3. 清理多余空行
        printTitle = printTitle.replaceAll("(\\r?\\n[ \\t]*){3,}", "\r\n\r\n");
        // The line above cuts runs of three or more line breaks to one blank line. This line then
        // removes any blank lines right after a divider of eight or more dashes, so
        // "--------\r\n\r\n" becomes "--------\r\n".
        printTitle = printTitle.replaceAll("(?m)(^-{8,}[ \\t]*\\r?\\n)(?:[ \\t]*\\r?\\n)+", "$1");

        // ---- 构建打印行列表 ----
        List<String> result = new ArrayList<>();
        // Splitting accepts LF or CRLF. String.split drops trailing empty strings, so the final
        // blank lines are not printed. Each line is then given the printer's own line ending.
        for (String s : printTitle.split("\\r?\\n")) {
            result.add(s + printer.lineEnd);
        }
        return result;
    }
}
