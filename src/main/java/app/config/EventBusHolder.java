package app.config;

import android.content.Context;

import printsdk.PrintQueue;

/**
 * The print environment: the one print queue and the settings the print jobs and printers read.
 * Filled by PrinterInitializer.
 */
public class EventBusHolder {

    /** Print the store address whole on one line (not wrapped to the paper width). */
    public static boolean wholeAddressPrint;

    public static Context context;
    /** The print queue every job is submitted to (addJob). */
    public static PrintQueue printQueue;
    /** The Bluetooth LE radio the BLE label printers connect through. */
    public static com.clj.fastble.BleManager bleManager = com.clj.fastble.BleManager.getInstance();

    /** The store's kitchen (user) printers. */
    public static java.util.List<cn.valririo.www.mo.LocalUserPrinter> localPrinters = new java.util.ArrayList<>();
    /** The store's label printers by uid (web-order category labels go to the one a category names). */
    public static java.util.List<cn.valririo.www.vo.SdkUserLabelPrinter> userLabelPrinters = new java.util.ArrayList<>();

    public static int paperWidth;
    public static int fontWidth;
    public static int fontHeight;
    public static boolean autoCut;

    // settings copied in by PrinterInitializer.loadPrintSettings()
    public static java.util.List<String> ticketSettings;
    public static java.util.List<String> labelSettings;
    public static java.util.List<cn.leapad.valririo.sync.entity.SyncClientPrintTemplate> printTemplates;
    public static com.google.gson.Gson gson;
    public static java.util.List<cn.valririo.www.vo.LocalClientPrinter> clientPrinters;
    public static java.util.List<cn.valririo.www.mo.SdkUsbInfo> usbInfos;
    public static java.util.List<cn.valririo.www.mo.BleDeviceExt> bluetoothPrinters;
    public static String company;
    public static String storeName;
    public static String deviceSn;
    public static long userId;
    public static String account;
    public static String password;
    public static String rootPath;
    public static String imagePath;
    public static String serverUrl;
    public static String backupServerUrl;
    public static String serialPort;
    public static int printCopies;
    /** Copies of a reprinted receipt. */
    public static int reprintTimes = 1;
    /** Hang (pending) orders are on: receipts list the hang order's refunded lines. */
    public static boolean hangOrderEnabled;
    public static int printSpeed;
    public static int serialBaudRate;
    public static int telnetBaudRate;
    public static int ticketPrinterType;
    public static int labelPrinterType;
    public static int kitchenPrinterType;
    public static int labelDirection;
    public static int labelWidth;
    public static int labelHeight;
    public static int labelGap;
    public static int kitchenPrintMode;
    public static int kitchenPrintCopies;
    public static int ticketFontSize;
    public static int kitchenFontSize;
    public static int labelFontSize;
    public static int tableFontSize;
    public static int firstPaperWidth;
    public static int secondPaperWidth;
    public static int thirdPaperWidth;
    public static int fourthPaperWidth;
    public static int orderPrintMode;
    public static int ticketTemplateNo;
    public static int labelTemplateIndex;
    public static int kitchenTemplateIndex;
    public static int tableTemplateIndex;
    public static int ticketMargin;
    public static int labelMargin;
    public static boolean isSunmiRk;
    public static boolean isRunModeThree;
    public static boolean useLocalPrinter;
    public static boolean isLandiErp;
    public static boolean isRunModeOne;
    public static boolean printLogo;
    public static boolean eReceiptEnabled;
    public static boolean isDebug;
    public static boolean isBeta;
    public static boolean useFileLogger;
    public static boolean isDemo;
    public static boolean printProductBarcode;
    public static boolean couponEnabled;
    public static boolean printTableNo;
    public static boolean hasBuiltInPrinter;
    public static boolean printMemberInfo;
    public static boolean printMemberPoints;
    public static boolean printMemberBalance;
    public static boolean printCashier;
    public static boolean printGuestCount;
    public static boolean printRemark;
    public static boolean printCategory;
    public static boolean printTaste;
    public static boolean printUnit;
    public static boolean printSpec;
    public static boolean autoOpenDrawer;
    public static boolean beepOnPrint;
    public static boolean printProductCode;
    public static boolean isIMachine;
    public static boolean isSelfRetail;
    public static boolean printExpireDate;
    public static boolean useIminPrinter;
    public static boolean isF700;
    public static boolean hasCashDrawer;
    public static boolean printOrderSource;
    public static boolean printDeliveryInfo;
    public static boolean printPickupNo;
    public static boolean printPackageFee;
    public static boolean printCustomerNote;
}
