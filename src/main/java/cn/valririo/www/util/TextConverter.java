package cn.valririo.www.util;

/**
 * Turns text into the form the printers print.
 */
public class TextConverter {

    /**
     * The text as it is: the app's text is stored in the characters it prints (no character
     * table to convert with is part of the app).
     */
    public static String convert(String text) {
        return text;
    }
}
