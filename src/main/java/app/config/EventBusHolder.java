package app.config;

import android.content.Context;

import printsdk.PrintQueue;

/**
 * The print environment: the one print queue and the settings the print jobs and printers read.
 * Filled by PrinterInitializer.
 */
public class EventBusHolder {

    public static Context context;
    /** The print queue every job is submitted to (addJob). */
    public static PrintQueue printQueue;

    /** The store's kitchen (user) printers. */
    public static java.util.List<cn.valririo.www.mo.LocalUserPrinter> localPrinters = new java.util.ArrayList<>();

    public static int paperWidth;
    public static int fontWidth;
    public static int fontHeight;
    public static boolean autoCut;
}
