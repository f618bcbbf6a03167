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
            int pad = (lineWidth - 2 * width(piece)) / 4;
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
}
