// Stand-in for the PAX POSLink SDK's terminal printer (com.pax.poslink, served by no registry). The terminal's
// printer is none here: what it is asked to print is kept as text lines in `printed` and reported printed.
package com.pax.poslink.peripheries;

import android.content.Context;
import android.graphics.Typeface;

import com.pax.poslink.CommSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class POSLinkPrinter {
    private static final POSLinkPrinter INSTANCE = new POSLinkPrinter();
    /** Every receipt printed, as its text lines. */
    public static final List<String> printed = new ArrayList<>();

    public interface PrintListener {
        void onError(ProcessResult processResult);

        void onSuccess();
    }

    public static class RecommendWidth {
        public static final Map<String, Integer> MODEL_MAP_RECOMMEND_WIDTH = new HashMap<>();
    }

    /** Builds the receipt's text: each content is a cell, a line separator ends a line. */
    public static class PrintDataFormatter {
        private final StringBuilder text = new StringBuilder();

        private PrintDataFormatter cell(String content) {
            if (text.length() > 0 && text.charAt(text.length() - 1) != '\n') {
                text.append(' ');
            }
            text.append(content);
            return this;
        }

        public PrintDataFormatter addHeader() {
            return this;
        }

        public PrintDataFormatter addTrailer() {
            return this;
        }

        public PrintDataFormatter addDisclaimer() {
            return this;
        }

        public PrintDataFormatter addCenterAlign() {
            return this;
        }

        public PrintDataFormatter addLeftAlign() {
            return this;
        }

        public PrintDataFormatter addRightAlign() {
            return this;
        }

        public PrintDataFormatter addBigFont() {
            return this;
        }

        public PrintDataFormatter addSmallFont() {
            return this;
        }

        public PrintDataFormatter addContent(String content) {
            return cell(content);
        }

        public PrintDataFormatter addLineSeparator() {
            text.append('\n');
            return this;
        }

        public String build() {
            return text.toString();
        }
    }

    public static POSLinkPrinter getInstance(Context context) {
        return INSTANCE;
    }

    public void setGray(int gray) {
    }

    public void setPrintWidth(int width) {
    }

    public void setTypeFace(Typeface typeface) {
    }

    public void print(String data, int cutMode, CommSetting commSetting, PrintListener listener) {
        synchronized (printed) {
            for (String line : data.split("\n")) {
                printed.add(line);
            }
        }
        listener.onSuccess();
    }
}
