/*
 * Supplies default layout settings for a printer subclass: no subtitle, not compact, left and
 * right margins of 4, and alignment and code page of 1. Font size, paper width and auto-cut are
 * read from EventBusHolder on each call, so changes there apply to the next print. Subclasses
 * override any getter to change its setting.
 */
package cn.valririo.www.hardware.printer.oject;

import androidx.annotation.Nullable;

import app.config.EventBusHolder;

public abstract class PrintOptions extends BasePrinter {

    @Nullable
    public String getSubtitle () {
        return null;
    }

    public boolean isCompact () {
        return false;
    }

    public int getLeftMargin () {
        return 4;
    }

    public int getRightMargin () {
        return 4;
    }

    public int getFontHeight () {
        return EventBusHolder.fontHeight;
    }

    public int getFontWidth () {
        return EventBusHolder.fontWidth;
    }

    public int getAlignment () {
        return 1;
    }

    public int getPaperWidth () {
        return EventBusHolder.paperWidth;
    }

    public int getCodePage () {
        return 1;
    }

    public boolean isAutoCut () {
        return EventBusHolder.autoCut;
    }
}
