package app.print.productsale;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays text out in a printer's line width: dividers, centred titles, left/right pairs, columns and
 * wrapping. Widths count a character outside ASCII (Chinese) as two columns, as the printers do.
 * Every returned line ends with the printer's line end.
 */
public class PrintUtil {

    private final Printer printer;
    public int lineWidth;
    public int maxLength;
    private boolean advancedMode;

    public PrintUtil(Printer printer) {
        this.printer = printer;
        this.lineWidth = printer.getLineWidth();
        this.maxLength = lineWidth;
    }

    public void setAdvancedMode(boolean advancedMode) {
        this.advancedMode = advancedMode;
    }

    /** Display width of a string: 2 per character outside ASCII, else 1. */
    public static int width(String s) {
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            w += s.charAt(i) > 0x7f ? 2 : 1;
        }
        return w;
    }

    private static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    /** A full-width line of dashes. */
    public String dividerLine() {
        return repeat('-', lineWidth) + printer.lineEnd;
    }

    public String getDivider() {
        return dividerLine();
    }

    public String separatorLine() {
        return dividerLine();
    }

    /** Splits text into pieces of at most {@code width} columns (on its own line breaks too). */
    public ArrayList<String> splitByWidth(String text, int width) {
        ArrayList<String> pieces = new ArrayList<>();
        if (text == null) {
            return pieces;
        }
        for (String para : text.split("\n", -1)) {
            StringBuilder sb = new StringBuilder();
            int w = 0;
            for (int i = 0; i < para.length(); i++) {
                char c = para.charAt(i);
                int cw = c > 0x7f ? 2 : 1;
                if (w + cw > width && sb.length() > 0) {
                    pieces.add(sb.toString());
                    sb.setLength(0);
                    w = 0;
                }
                sb.append(c);
                w += cw;
            }
            pieces.add(sb.toString());
        }
        return pieces;
    }

    /** Wraps text to the line width, one printed line per entry. */
    public ArrayList<String> splitLines(String text) {
        return splitLines(text, lineWidth);
    }

    public ArrayList<String> splitLines(String text, int width) {
        ArrayList<String> lines = new ArrayList<>();
        for (String piece : splitByWidth(text, width)) {
            lines.add(piece + printer.lineEnd);
        }
        return lines;
    }

    /** With raw, the pieces without line ends. */
    public ArrayList<String> splitLines(String text, int width, boolean raw) {
        return raw ? splitByWidth(text, width) : splitLines(text, width);
    }

    /** Text centred in the line width (wrapped first when longer). */
    public ArrayList<String> centerText(String text) {
        ArrayList<String> lines = new ArrayList<>();
        for (String piece : splitByWidth(text == null ? "" : text, lineWidth)) {
            int pad = (lineWidth - width(piece)) / 2;
            lines.add(repeat(' ', Math.max(pad, 0)) + piece + printer.lineEnd);
        }
        return lines;
    }

    /** A title: centred in large letters. */
    public ArrayList<String> titleLines(String text) {
        ArrayList<String> lines = new ArrayList<>();
        for (String piece : splitByWidth(text == null ? "" : text, lineWidth / 2)) {
            int pad = (lineWidth - 2 * width(piece)) / 2;
            lines.add(repeat(' ', Math.max(pad, 0)) + printer.largeStart + piece + printer.largeEnd + printer.lineEnd);
        }
        return lines;
    }

    /** Left text at the start and right text at the end of the line; wraps the left text when both don't fit. */
    public ArrayList<String> leftRightLines(String left, String right) {
        left = left == null ? "" : left;
        right = right == null ? "" : right;
        ArrayList<String> lines = new ArrayList<>();
        int rightWidth = width(right);
        List<String> lefts = splitByWidth(left, Math.max(lineWidth - rightWidth - 1, 1));
        for (int i = 0; i < lefts.size() - 1; i++) {
            lines.add(lefts.get(i) + printer.lineEnd);
        }
        String last = lefts.get(lefts.size() - 1);
        int pad = lineWidth - width(last) - rightWidth;
        lines.add(last + repeat(' ', Math.max(pad, 1)) + right + printer.lineEnd);
        return lines;
    }

    /** Columns of the given widths (last column right aligned). */
    private String columns(String[] texts, int[] widths) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < texts.length; i++) {
            String t = texts[i] == null ? "" : texts[i];
            int pad = widths[i] - width(t);
            if (i == texts.length - 1) {
                sb.append(repeat(' ', Math.max(pad, 0))).append(t);
            } else {
                sb.append(t).append(repeat(' ', Math.max(pad, 1)));
            }
        }
        return sb.toString() + printer.lineEnd;
    }

    /** An empty line. */
    public String blankLine() {
        return printer.lineEnd;
    }

    /** Text right-aligned in the line width. */
    public ArrayList<String> rightAlignLines(String text) {
        ArrayList<String> lines = new ArrayList<>();
        for (String piece : splitByWidth(text == null ? "" : text, lineWidth)) {
            lines.add(repeat(' ', Math.max(lineWidth - width(piece), 0)) + piece + printer.lineEnd);
        }
        return lines;
    }

    /** Three columns: the first two within {@code leftWidth} (second right-aligned), the third right-aligned in {@code rightWidth}. */
    public String threeColumnLine(String first, String second, String third, int leftWidth, int rightWidth) {
        first = first == null ? "" : first;
        second = second == null ? "" : second;
        third = third == null ? "" : third;
        int pad = leftWidth - width(first) - width(second);
        String left = first + repeat(' ', Math.max(pad, 1)) + second;
        int pad3 = rightWidth - width(third);
        return left + repeat(' ', Math.max(pad3, 1)) + third + printer.lineEnd;
    }

    public String threeColumnLine(String first, String second, String third) {
        int leftWidth = lineWidth * 2 / 3;
        return threeColumnLine(first, second, third, leftWidth, lineWidth - leftWidth);
    }

    /** Four columns of the given widths, the last right-aligned in what is left of the line. */
    public String fourColumnRow(String first, String second, String third, String fourth, int width1, int width2, int width3) {
        return columns(new String[]{first, second, third, fourth},
                new int[]{width1, width2, width3, Math.max(lineWidth - width1 - width2 - width3, 1)});
    }

    public String fourColumnRow(String first, String second, String third, String fourth) {
        int w = lineWidth / 4;
        return fourColumnRow(first, second, third, fourth, lineWidth - 3 * w, w, w);
    }

    // ---- text styles of template placeholders: [[#{x}]] double height, [%#{x}%] double size ----

    /** The style the placeholder has in the template: 1 in [[ ]], 2 in [% %], else 0. */
    public static int getFontType(String template, String tag) {
        if (template == null) {
            return 0;
        }
        if (template.contains(getTargetStrWithFontType(2, tag))) {
            return 2;
        }
        return template.contains(getTargetStrWithFontType(1, tag)) ? 1 : 0;
    }

    /** The placeholder as written in the template with that style. */
    public static String getTargetStrWithFontType(int fontType, String tag) {
        return fontType == 2 ? "[%" + tag + "%]" : fontType == 1 ? "[[" + tag + "]]" : tag;
    }

    /** Text in the style: wrapped in the printer's size commands. */
    public String formatWithFontType(int fontType, String text) {
        if (fontType == 2) {
            return printer.DHDW_STR + text + printer.CLR_HW_STR;
        }
        return fontType == 1 ? printer.DH_STR + text + printer.CLR_H_STR : text;
    }

    /** Text wrapped to the line width of the style (half for double size), each line styled, joined by line ends. */
    public String splitWithFontType(int fontType, String text) {
        StringBuilder sb = new StringBuilder();
        for (String piece : splitByWidth(text, fontType == 2 ? lineWidth / 2 : lineWidth)) {
            if (sb.length() > 0) {
                sb.append(printer.lineEnd);
            }
            sb.append(formatWithFontType(fontType, piece));
        }
        return sb.toString();
    }

    /** Text wrapped to the line width, each line in double height (a [[ ]] remark). */
    public ArrayList<String> blockRemarkLines(String text) {
        return fontTypeLines(1, text);
    }

    /** Text wrapped to half the line width, each line in double size (a [% %] remark). */
    public ArrayList<String> inlineRemarkLines(String text) {
        return fontTypeLines(2, text);
    }

    private ArrayList<String> fontTypeLines(int fontType, String text) {
        ArrayList<String> lines = new ArrayList<>();
        for (String piece : splitByWidth(text, fontType == 2 ? lineWidth / 2 : lineWidth)) {
            lines.add(formatWithFontType(fontType, piece) + printer.lineEnd);
        }
        return lines;
    }

    /** Text wrapped to the line width, each line in bold (emphasis). */
    public ArrayList<String> splitEmphasisLines(String text) {
        return styledLines(text, printer.emphasisOn, printer.emphasisOff);
    }

    /** Text wrapped to the line width, each line highlighted. */
    public ArrayList<String> splitHighlightLines(String text) {
        return styledLines(text, printer.highlightOn, printer.highlightOff);
    }

    public ArrayList<String> wrapBoldLines(String text) {
        return styledLines(text, printer.boldStart, printer.boldEnd);
    }

    private ArrayList<String> styledLines(String text, String on, String off) {
        ArrayList<String> lines = new ArrayList<>();
        for (String piece : splitByWidth(text, lineWidth)) {
            lines.add(on + piece + off + printer.lineEnd);
        }
        return lines;
    }

    /** Text wrapped to the line width; its own line breaks kept. */
    public ArrayList<String> wrapLinesWithBreak(String text) {
        return splitLines(text);
    }

    /** Text wrapped to the line width, continuation lines indented by two columns. */
    public ArrayList<String> wrapWithIndent(String text, boolean bold) {
        ArrayList<String> lines = new ArrayList<>();
        ArrayList<String> pieces = splitByWidth(text, lineWidth - 2);
        for (int i = 0; i < pieces.size(); i++) {
            lines.add((i == 0 ? "" : "  ") + pieces.get(i) + printer.lineEnd);
        }
        return lines;
    }

    /** A full-width line: of '=' for type 1, of '-' otherwise. */
    public String buildLine(int type) {
        return repeat(type == 1 ? '=' : '-', lineWidth) + printer.lineEnd;
    }

    /** A promotion's name as printed: "" for none. */
    public String promotionString(String name) {
        return name == null ? "" : name;
    }

    /** One discount line of an advanced template: the name and the amount at the line's end. */
    public String formatDiscountLine(String name, String amount, String title) {
        return String.join("", leftRightLines(name, amount));
    }

    /** A coupon row: name, count and price in the given left and right column widths. */
    public String formatCouponRow(String name, String count, String price, int leftWidth, int rightWidth) {
        return threeColumnLine(name, count, price, leftWidth, rightWidth);
    }
}
