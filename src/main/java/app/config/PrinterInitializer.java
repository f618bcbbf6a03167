/*
 * Connects the app's settings, database access and event bus to a printing library through static
 * fields. refreshUsbInfos() rebuilds AppState.usbInfos from stored and vendor USB entries.
 * loadPrintSettings() copies account, device and GlobalConfig values into EventBusHolder; while
 * EventBusHolder.printQueue is null, it also builds the queue and the storage, callback, file,
 * bitmap, logging and barcode hooks set on PrintQueue. startUserPrinters() puts one network
 * printer for each synced local printer with an IP onto that queue. Call refreshUsbInfos() before
 * loadPrintSettings() so the merged list is shared, and call loadPrintSettings() before
 * startUserPrinters() whenever a printer will be added or removed.
 */
package app.config;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import api.ApiConfig;
import app.executor.TaskExecutor;

import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.PrintDispatcher;
import cn.valririo.www.hardware.printer.oject.AppointmentReceipt;
import cn.valririo.www.hardware.printer.oject.TicketReceipt2;
import cn.valririo.www.hardware.printer.oject.MultiProductQrPrintJob;
import cn.valririo.www.hardware.printer.oject.CashDrawerPrintJob;
import cn.valririo.www.hardware.printer.oject.CashIncomeExpensePrinter;
import cn.valririo.www.hardware.printer.oject.CashierSummaryPrinter;
import cn.valririo.www.hardware.printer.oject.ChargeReceipt;
import cn.valririo.www.hardware.printer.oject.CheckListTemplate;
import cn.valririo.www.hardware.printer.oject.CloudPrintHeartBeatJob;
import cn.valririo.www.hardware.printer.oject.ClothingLabelJob;
import cn.valririo.www.hardware.printer.oject.CouponPrinter;
import cn.valririo.www.hardware.printer.oject.DepositPrinter;
import cn.valririo.www.hardware.printer.oject.DiscountReceipt;
import cn.valririo.www.hardware.printer.oject.GiftPackagePrinter;
import cn.valririo.www.hardware.printer.oject.InvoiceQrPrinter;
import cn.valririo.www.hardware.printer.oject.KitchenPrintJob;
import cn.valririo.www.hardware.printer.oject.KitchenRefundReceipt;
import cn.valririo.www.hardware.printer.oject.LabelPrinter;
import cn.valririo.www.hardware.printer.oject.ProductDiscardPrinter;
import cn.valririo.www.hardware.printer.oject.MealTicketPrinter;
import cn.valririo.www.hardware.printer.oject.MeasureLabelJob;
import cn.valririo.www.hardware.printer.oject.MemberUpgradePrintJob;
import cn.valririo.www.hardware.printer.oject.RechargeReceipt;
import cn.valririo.www.hardware.printer.oject.OneCopyTicketPrinter;
import cn.valririo.www.hardware.printer.oject.OrderItemPrinter;
import cn.valririo.www.hardware.printer.oject.OutboundReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.PackageLabelPrinter;
import cn.valririo.www.hardware.printer.oject.PassProductReceipt;
import cn.valririo.www.hardware.printer.oject.PinSaleOrderPrinter;
import cn.valririo.www.hardware.printer.oject.PointExchangeReceipt;
import cn.valririo.www.hardware.printer.oject.PrepaidCardReceipt;
import cn.valririo.www.hardware.printer.oject.PriceLabelPrinter;
import cn.valririo.www.hardware.printer.oject.PrintConfig;
import cn.valririo.www.hardware.printer.oject.PrinterJobReceipt;
import cn.valririo.www.hardware.printer.oject.ProduceTicketPrinter;
import cn.valririo.www.hardware.printer.oject.ProductCheckPrintJob;
import cn.valririo.www.hardware.printer.oject.ProductLabel;
import cn.valririo.www.hardware.printer.oject.ProductListPrintJob;
import cn.valririo.www.hardware.printer.oject.ProductPriceReceipt;
import cn.valririo.www.hardware.printer.oject.ProductRequestReceipt;
import cn.valririo.www.hardware.printer.oject.ProductRequestReceipt2;
import cn.valririo.www.hardware.printer.oject.ProductTicketPrinter;
import cn.valririo.www.hardware.printer.oject.ProductionPrintJob;
import cn.valririo.www.hardware.printer.oject.PromotionCouponPrinter;
import cn.valririo.www.hardware.printer.oject.StockFlowReceipt;
import cn.valririo.www.hardware.printer.oject.ReceiptPrintJob;
import cn.valririo.www.hardware.printer.oject.RefundOrderPrinter;
import cn.valririo.www.hardware.printer.oject.RemarkPrinter;
import cn.valririo.www.hardware.printer.oject.AppointmentPrinter;
import cn.valririo.www.hardware.printer.oject.SaleProductTablePrinter;
import cn.valririo.www.hardware.printer.oject.CashierReportPrinter;
import cn.valririo.www.hardware.printer.oject.StockDeliveryPrintJob;
import cn.valririo.www.hardware.printer.oject.StoreNotificationPrintJob;
import cn.valririo.www.hardware.printer.oject.TableExchangeReceipt;
import cn.valririo.www.hardware.printer.oject.TemplateReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.TestPrinter;
import cn.valririo.www.hardware.printer.oject.TextPrintJob;
import cn.valririo.www.hardware.printer.oject.TicketPrintBuilder;
import cn.valririo.www.hardware.printer.oject.TicketReceipt;
import cn.valririo.www.hardware.printer.oject.UsePassProductPrinter;
import cn.valririo.www.hardware.printer.oject.WebOrderReceipt;
import cn.valririo.www.mo.BleDeviceExt;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.mo.SdkPrinterJob;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.OpenDrawerEvent;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.util.AddressUtil;
import cn.valririo.www.util.BitmapUtils;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.RemarkUtil;
import cn.valririo.www.util.TextConverter;
import cn.valririo.www.util.UsbUtil;
import cn.valririo.www.vo.LocalClientPrinter;
import cn.valririo.www.vo.SdkUser;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.encode.QRCodeEncoder;
import com.google.zxing.client.android.encode.QuickEANEncoder;
import com.google.zxing.client.android.encode.QuickQRcodeEncoder;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import app.db.BleDeviceDao;
import app.db.ClientPrinterDao;
import app.db.CloudPrinterDao;
import app.db.PrintHistoryDao;
import app.db.PrintSettingDao;
import app.db.ClientPrintTemplateDao;
import app.db.PrinterDao;
import app.db.PrinterJobDao;

import image.BitmapConverter;
import image.BitmapEncoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import logging.AppLog;

import app.print.productsale.CookingReminderPrintJob;
import app.print.productsale.DeliveryTimeChangePrintJob;
import print.LabelDevice;
import print.NetTicketPrinter;
import app.print.productsale.LowIncomeOrderPrintJob;
import app.print.productsale.OrderRemarkChangePrintJob;
import print.PriceLabelDevice;
import print.PrintJobEntry;
import app.print.productsale.PrintUtil;
import app.print.productsale.Printer;
import app.print.productsale.ProductSaleStatisticsPrinter;
import cn.valririo.www.hardware.printer.oject.ProductLabelPrinter;
import app.print.productsale.PromotionGroupReportJob;
import print.TicketPrinter;

import logger.AppLogger;
import printsdk.BarcodeProvider;
import printsdk.PrintBitmapEncoder;
import printsdk.PrintEventCallback;
import printsdk.PrintFileHelper;
import printsdk.PrintLogger;
import printsdk.PrintQueue;
import printsdk.PrintStorage;

import receipt.AllowanceReceipt;
import cn.valririo.www.hardware.printer.oject.CardRenewPrintJob;

import product.ProductEventReporter;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

import app.hang.DeviceSettings;
import settings.PaymentRecordHelper;
import settings.StoragePaths;

/**
 * Holds no instance state: the results live in AppState, EventBusHolder and the static hooks of
 * PrintQueue, plus the private list of started user printers below.
 */
public class PrinterInitializer {
    /**
     * With a valid signed-in account, the default USB entries are deleted from the printer table
     * and the remaining stored entries are read. Each vendor entry not equal to a stored one is
     * then appended, so stored entries come first. Example: stored [A, B] and vendor [B, C] give
     * [A, B, C]; stored [] and vendor [C] give [C]. Without a valid account, a list is built from
     * the vendor entries only when none exists yet.
     */
    public static void refreshUsbInfos() {
        // The vendor list is read once, before any deletes, and reused by both branches below.
        List<SdkUsbInfo> variousUsbInfos = ManagerApp.deviceHelper.getVendorUsbInfos();
        ValririoAccount valririoAccount = AppState.sdkUser;
        if (valririoAccount != null && valririoAccount.isCorrect()) {
            // Each default entry is removed by vendor name before the table is read below, so the
            // stored list is read after the deletions.
            for (SdkUsbInfo localPrinter : ManagerApp.deviceHelper.getDefaultUsbInfos()) {
                PrinterDao.getInstance().deleteByVendorName(localPrinter);
            }

            List<SdkUsbInfo> savedUsbInfo = PrinterDao.getInstance().query(null, null);
            // A new list is assigned rather than the old one being cleared. loadPrintSettings() copies this
            // reference into EventBusHolder.usbInfos, so loadPrintSettings() only sees the merged list when it
            // runs after this method.
            AppState.usbInfos = new ArrayList<>();
            AppState.usbInfos.addAll(savedUsbInfo);

            if (ListUtil.isNotEmpty(variousUsbInfos)) {
                if (ListUtil.isNotEmpty(savedUsbInfo)) {
                    //合并各个型号打印接口和本机保存的打印机
                    for (SdkUsbInfo vendorInfo : variousUsbInfos) {
                        // Duplicates are judged by SdkUsbInfo.equals against the stored list only.
                        // Two equal vendor entries that are both absent from the stored list are
                        // both appended.
                        if (!savedUsbInfo.contains(vendorInfo)) {
                            AppState.usbInfos.add(vendorInfo);
                        }
                    }
                } else {
                    //各个型号打印接口存入打印机列表
                    AppState.usbInfos.addAll(variousUsbInfos);
                }
            }
        } else {
            // An already built list is left untouched here, so signing out does not drop entries
            // merged during an earlier signed-in call.
            if (AppState.usbInfos == null) {
                AppState.usbInfos = new ArrayList<>();
                if (ManagerApp.deviceHelper.getVendorUsbInfos() != null) {
                    AppState.usbInfos.addAll(variousUsbInfos);
                }
            }
        }
    }


    /** The print queue's printers of the store's user printers (the last sign-in's sync). */
    private static final List<Printer> userPrinters = new ArrayList<>();

    /**
     * Starts the store's user (kitchen) printers that have an IP on the print queue, in place of
     * those started before: network receipt printers (port 9100) taking the table jobs sent to
     * their uid (device 3).
     */
    public static void startUserPrinters() {
        // The list holds the very instances added to the queue last time, so each can be removed
        // before new ones are made. Without this step, this class would never take the old
        // instances off the queue.
        for (Printer printer : userPrinters) {
            EventBusHolder.printQueue.removePrinter(printer);
        }
        // Cleared only after every old printer was removed, so none is lost track of while it is
        // still on the queue.
        userPrinters.clear();
        // Entries whose IP is null or empty are skipped and get no printer.
        // EventBusHolder.localPrinters is read as it stands, so it must not be null here.
        for (LocalUserPrinter localUserPrinter : EventBusHolder.localPrinters) {
            if (localUserPrinter.getIp() != null && !localUserPrinter.getIp().isEmpty()) {
                // The double-brace block is an instance initializer of an anonymous subclass and
                // runs after the NetTicketPrinter constructor. The device, targetUid and showName
                // set here therefore replace any values that constructor set; targetUid and
                // showName come from the entry's user printer.
                Printer printer = new NetTicketPrinter(localUserPrinter.getIp(), 9100, 3, 32) {{
                    device = 3;
                    targetUid = localUserPrinter.getUserPrinter().getUid();
                    showName = localUserPrinter.getUserPrinter().getName();
                }};
                // Remembered here so the next call can take it off the queue again.
                userPrinters.add(printer);
                EventBusHolder.printQueue.addPrinter(printer);
            }
        }
    }

    /**
     * Refreshes the EventBusHolder copies on every call with a valid account; with no account, or
     * one that fails isCorrect(), only context and gson are set. The queue and the PrintQueue
     * hooks are built on the first call that finds printQueue null. Hook values read from
     * EventBusHolder at call time follow later refreshes; values captured while building the
     * hooks, such as devModel, stay as first read.
     */
    public static void loadPrintSettings() {


        // Set before the account check, so both are available even when nobody is signed in.
        EventBusHolder.context = ManagerApp.getInstance();
        EventBusHolder.gson = JsonUtil.getGson();

        ValririoAccount valririoAccount = AppState.sdkUser;
        if (valririoAccount != null && valririoAccount.isCorrect()) {
            // Settings, templates and client printers are replaced by fresh query results on each
            // call. The queue's uid check reads clientPrinters at call time, so this refresh
            // changes which device 0 ticket printers get the short order list.
            EventBusHolder.ticketSettings = PrintSettingDao.getInstance().queryTicketSettings();
            EventBusHolder.labelSettings = PrintSettingDao.getInstance().queryLabelSettings();
            EventBusHolder.printTemplates = ClientPrintTemplateDao.instance.query(null, null);
            EventBusHolder.clientPrinters = ClientPrinterDao.instance.query(null, null);
            EventBusHolder.storeName = AppState.storeName;


            EventBusHolder.deviceSn = ManagerApp.deviceSn;
            EventBusHolder.userId = AppState.userId;

            EventBusHolder.account = valririoAccount.getAccount();
            EventBusHolder.password = valririoAccount.getPassword();

            // Paths, flavor and both server URLs are copied as they are now; later changes to
            // those sources reach EventBusHolder only through another call.
            EventBusHolder.rootPath = StoragePaths.rootPath;
            EventBusHolder.imagePath = StoragePaths.imagePath;
            EventBusHolder.company = GlobalConfig.appType;
            EventBusHolder.serverUrl = ApiConfig.serverUrl;
            EventBusHolder.backupServerUrl = ApiConfig.backupServerUrl;

            // A stored count of 0 is read as unset and becomes 8; any other value passes through
            // unchanged. Example: stored 0 gives 8, stored 2 gives 2.
            int printCopiesValue = DeviceSettings.getPrintCopies();
            if (printCopiesValue == 0) {
                EventBusHolder.printCopies = 8;
            } else {
                EventBusHolder.printCopies = printCopiesValue;
            }

            // The saved index picks an entry of the printer_speeds array and must lie inside it,
            // or an ArrayIndexOutOfBoundsException is thrown. The entry equal to the
            // no_speed_limit string becomes Integer.MAX_VALUE. Any other entry must be a decimal
            // integer, or Integer.parseInt throws NumberFormatException.
            String printSpeedArg = ManagerApp.getInstance().getResources().getStringArray(R.array.printer_speeds)[DeviceSettings.getPrintSpeedIndex()];
            if (ManagerApp.getInstance().getString(R.string.no_speed_limit).equals(printSpeedArg)) {
                EventBusHolder.printSpeed = Integer.MAX_VALUE;
            } else {
                EventBusHolder.printSpeed = Integer.parseInt(printSpeedArg);
            }

            // Serial and telnet rates index the same baudrate_values array with separate saved
            // positions, and each chosen entry must parse as an integer. Example: with an array of
            // "9600" and "115200" and positions 1 and 0, serial gets 115200 and telnet gets 9600.
            String[] baudRateValues = ManagerApp.getInstance().getResources().getStringArray(R.array.baudrate_values);
            int baudRateSerialPosition = DeviceSettings.getSerialBaudRateIndex();
            int baudRateTelnetPosition = DeviceSettings.getTelnetBaudRateIndex();
            EventBusHolder.serialBaudRate = Integer.parseInt(baudRateValues[baudRateSerialPosition]);
            EventBusHolder.telnetBaudRate = Integer.parseInt(baudRateValues[baudRateTelnetPosition]);

            EventBusHolder.serialPort = ManagerApp.deviceHelper.getSerialPort();

            // Read once per call and reused by each model check below.
            String devModel = RemarkUtil.getDeviceModel();

            // Needs an exact, case-sensitive flavor match and a model equal to one of two board
            // names, ignoring case. When true, postDeviceEvent in the callback posts nothing and
            // returns false.
            EventBusHolder.isSunmiRk = GlobalConfig.appType.equals("sunmi")
                    && ("rk3368".equalsIgnoreCase(devModel) || "rk3288".equalsIgnoreCase(devModel));

            EventBusHolder.isRunModeThree = GlobalConfig.runMode == 3;

            // True when any one of three conditions holds: the run mode is neither 0 nor 4; the
            // print mode is 0 with cloud printing off; or the saved order print mode is 0.
            // Example: run mode 0, print mode 1, cloud printing off and order print mode 1 give
            // false. Run mode 2 gives true whatever the rest.
            EventBusHolder.useLocalPrinter = (GlobalConfig.runMode != 0 && GlobalConfig.runMode != 4)
                    || (GlobalConfig.printMode == 0 && !GlobalConfig.cloudPrint)
                    || DeviceSettings.getOrderPrintMode() == 0;


            // Both the OEM flag and an exact, case-sensitive flavor match are needed.
            EventBusHolder.isLandiErp = GlobalConfig.isOem && GlobalConfig.appType.equals("landiERP");


            EventBusHolder.isRunModeOne = GlobalConfig.runMode == 1;
            // Printer types, label geometry, margins and kitchen settings are read from
            // DeviceSettings on each call, so they hold the saved values as of the last call.
            EventBusHolder.ticketPrinterType = DeviceSettings.getTicketPrinterType();
            EventBusHolder.labelPrinterType = DeviceSettings.getLabelPrinterType();
            EventBusHolder.kitchenPrinterType = DeviceSettings.getKitchenPrinterType();
            EventBusHolder.printLogo = GlobalConfig.printLogo;
            EventBusHolder.labelDirection = DeviceSettings.getLabelDirection();
            EventBusHolder.labelWidth = DeviceSettings.getLabelWidth();
            EventBusHolder.labelHeight = DeviceSettings.getLabelHeight();
            EventBusHolder.labelGap = DeviceSettings.getLabelGap();

            EventBusHolder.kitchenPrintMode = DeviceSettings.getKitchenPrintMode();
            EventBusHolder.kitchenPrintCopies = DeviceSettings.getKitchenPrintCopies();


            EventBusHolder.ticketFontSize = DeviceSettings.getTicketFontSize();
            EventBusHolder.kitchenFontSize = DeviceSettings.getKitchenFontSize();
            EventBusHolder.labelFontSize = DeviceSettings.getLabelFontSize();
            EventBusHolder.tableFontSize = DeviceSettings.getTableFontSize();
            // Paper widths for uids 0 to 3 are cached here. getPaperWidth(uid) further down reads
            // DeviceSettings live, so the two can differ until loadPrintSettings() runs again.
            EventBusHolder.firstPaperWidth = DeviceSettings.getPaperWidth(0L);
            EventBusHolder.secondPaperWidth = DeviceSettings.getPaperWidth(1L);
            EventBusHolder.thirdPaperWidth = DeviceSettings.getPaperWidth(2L);
            EventBusHolder.fourthPaperWidth = DeviceSettings.getPaperWidth(3L);
            EventBusHolder.orderPrintMode = DeviceSettings.getOrderPrintMode();


            EventBusHolder.eReceiptEnabled = GlobalConfig.eReceiptEnabled;

            EventBusHolder.isDebug = GlobalConfig.isDebug;
            EventBusHolder.isBeta = GlobalConfig.isBeta;
            EventBusHolder.useFileLogger = GlobalConfig.useFileLogger;
            EventBusHolder.isDemo = GlobalConfig.isDemo;
            EventBusHolder.printProductBarcode = GlobalConfig.printProductBarcode;
            EventBusHolder.couponEnabled = GlobalConfig.couponEnabled;
            EventBusHolder.printTableNo = GlobalConfig.printTableNo;

            EventBusHolder.hasBuiltInPrinter = DeviceUtil.hasBuiltInPrinter();

            EventBusHolder.printMemberInfo = GlobalConfig.printMemberInfo;
            EventBusHolder.printMemberPoints = GlobalConfig.printMemberPoints;
            EventBusHolder.printMemberBalance = GlobalConfig.printMemberBalance;
            EventBusHolder.printCashier = GlobalConfig.printCashier;
            EventBusHolder.printGuestCount = GlobalConfig.printGuestCount;
            EventBusHolder.printRemark = GlobalConfig.printRemark;

            // Both lists are shared with AppState by reference, not copied. Additions made through
            // either holder show in the other until one side is reassigned.
            EventBusHolder.usbInfos = AppState.usbInfos;
            EventBusHolder.bluetoothPrinters = AppState.bluetoothPrinters;

            EventBusHolder.printCategory = GlobalConfig.printCategory;
            EventBusHolder.printTaste = GlobalConfig.printTaste;
            EventBusHolder.printUnit = GlobalConfig.printUnit;
            EventBusHolder.printSpec = GlobalConfig.printSpec;
            // The ticket template is stored one-based here, while the label, kitchen and table
            // values stay zero-based indexes: index 0 becomes number 1.
            EventBusHolder.ticketTemplateNo = GlobalConfig.ticketTemplateIndex + 1;
            EventBusHolder.labelTemplateIndex = GlobalConfig.labelTemplateIndex;
            EventBusHolder.kitchenTemplateIndex = GlobalConfig.kitchenTemplateIndex;
            EventBusHolder.tableTemplateIndex = GlobalConfig.tableTemplateIndex;

            EventBusHolder.autoCut = GlobalConfig.autoCut;
            EventBusHolder.autoOpenDrawer = GlobalConfig.autoOpenDrawer;
            EventBusHolder.beepOnPrint = GlobalConfig.beepOnPrint;

            EventBusHolder.printProductCode = GlobalConfig.printProductCode;


            // Matched against one flavor name, ignoring case.
            EventBusHolder.isIMachine = "iMachineAP02".equalsIgnoreCase(GlobalConfig.appType);
            // True when the flavor equals any of six names, ignoring case. Two of them also get
            // the larger QR size in getQrCodeSize below.
            EventBusHolder.isSelfRetail = "selfRetail".equalsIgnoreCase(GlobalConfig.appType) || "abcpSelfRetail".equalsIgnoreCase(GlobalConfig.appType) || "zspotSelfRetail".equalsIgnoreCase(GlobalConfig.appType) || "guoquanSelfRetail".equalsIgnoreCase(GlobalConfig.appType) || "elc".equalsIgnoreCase(GlobalConfig.appType) || "selfhelpH5".equalsIgnoreCase(GlobalConfig.appType);

            EventBusHolder.printExpireDate = GlobalConfig.printExpireDate;
            // True when any one of several tests holds: the build manufacturer or the device model
            // matches, ignoring case; the SDK level is 30 or higher together with one flavor; one
            // of two flavors matches, ignoring case; the flavor starts with a prefix
            // (case-sensitive); or GlobalConfig's model check reports true.
            EventBusHolder.useIminPrinter = android.os.Build.MANUFACTURER.equalsIgnoreCase("neostra") || (Build.VERSION.SDK_INT >= 30 && GlobalConfig.appType.equalsIgnoreCase("kybiopos")) || devModel.equalsIgnoreCase("imin") || GlobalConfig.appType.equalsIgnoreCase("imin") || GlobalConfig.appType.equalsIgnoreCase("yimin") || GlobalConfig.appType.startsWith("valririoYimin") || GlobalConfig.isIminModel();
            // contains is case-sensitive, so the model must hold that substring in upper case; the
            // flavor alternative ignores case.
            EventBusHolder.isF700 = devModel.contains("F700") || GlobalConfig.appType.equalsIgnoreCase("ejtone");
            EventBusHolder.hasCashDrawer = DeviceUtil.hasCashDrawer();

            EventBusHolder.printOrderSource = GlobalConfig.printOrderSource;
            EventBusHolder.printDeliveryInfo = GlobalConfig.printDeliveryInfo;
            EventBusHolder.printPickupNo = GlobalConfig.printPickupNo;
            EventBusHolder.printPackageFee = GlobalConfig.printPackageFee;
            EventBusHolder.printCustomerNote = GlobalConfig.printCustomerNote;

            EventBusHolder.ticketMargin = DeviceSettings.getTicketMargin();
            EventBusHolder.labelMargin = DeviceSettings.getLabelMargin();


            // While a queue already exists the method stops here, after the values above were
            // refreshed. The queue and every hook below are therefore built only while printQueue
            // is null, and later calls never replace them.
            if (EventBusHolder.printQueue != null) {
                return;
            }
            // Registered just before the queue is built, so it also happens only on that first
            // pass.
            print.StockFlowPrintEvent.Printing.register();
            // The queue's overrides answer the library's questions about text conversion, job
            // routing, ticket header and footer, paper width and BLE devices from the app's own
            // state.
            EventBusHolder.printQueue = new PrintQueue() {
                @Override
                public String convertText(String str) {
                    return TextConverter.convert(str);
                }

                // True only when a client printer entry has exactly this uid. A uid of 0 or below,
                // or a list that ListUtil reports empty, gives false without a scan; null entries
                // and entries with no client printer are skipped. Example: client uids 5 and 7
                // with targetUid 7 give true; targetUid 0 gives false.
                private boolean hasPrinterUid(long targetUid) {
                    if (targetUid <= 0 || ListUtil.isEmpty(EventBusHolder.clientPrinters)) {
                        return false;
                    }

                    for (LocalClientPrinter lcp : EventBusHolder.clientPrinters) {
                        if (lcp != null && lcp.getClientPrinter() != null
                                && lcp.getClientPrinter().getUid() == targetUid) {
                            return true;
                        }
                    }

                    return false;
                }

                @Nullable
                @Override
                public List<PrintJobEntry> getJobTypesByKind(int printerType, int printKind, int device, long targetUid) {
                    // An initial capacity only; at most three entries are added here.
                    List<PrintJobEntry> jobReceipts = new ArrayList<>(4);
                    switch (printerType) {
                        case 0: {
                            // only device 3 keeps its own target uid
                            if (device != 3) {
                                // The parameter itself is reassigned, so every entry below uses
                                // it. Example: device 1 with targetUid 42 yields TicketReceipt2
                                // with uid 0, while device 3 with 42 keeps 42.
                                targetUid = 0L;
                            }
                            switch (device) {
                                case 1:
                                    jobReceipts.add(new PrintJobEntry(TicketReceipt2.class, targetUid));
                                    break;
                                case 2:
                                    jobReceipts.add(new PrintJobEntry(WebOrderReceipt.class, targetUid));
                                    break;
                                case 3: {
                                    // Print kind 1 gives only the kitchen order entry. Any other
                                    // kind gives the three table-side entries, all with the
                                    // device's own uid.
                                    if (printKind == 1) {
                                        jobReceipts.add(new PrintJobEntry(KitchenOrder.class, targetUid));
                                    } else {
                                        jobReceipts.add(new PrintJobEntry(PrintDispatcher.class, targetUid));
                                        jobReceipts.add(new PrintJobEntry(TableExchangeReceipt.class, targetUid));
                                        //刷卡打印
                                        jobReceipts.add(new PrintJobEntry(PrinterJobReceipt.class, targetUid));
                                    }
                                }
                                break;
                                case 5:
                                    jobReceipts.add(new PrintJobEntry(OneCopyTicketPrinter.class, targetUid));
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;

                        case 1:
                        case 2: {
                            // Device 4 alone gets the price label class; every other device, 0
                            // included, gets the entry named by the string.
                            if (device != 4) {
                                jobReceipts.add(new PrintJobEntry("TicketLabelPrinter", targetUid));
                            } else {
                                jobReceipts.add(new PrintJobEntry(PriceLabelPrinter.class, targetUid));
                            }
                        }
                        break;
                    }

                    return jobReceipts;
                }

                @Override
                public ArrayList<String> getTicketFooter(PrintUtil printUtil, boolean isTicket) {
                    ArrayList<String> contentList = new ArrayList<>();
                    SdkUser user = AppState.sdkUser;
                    if (user != null) {
                        if (isTicket) {
                            // An address that formats to null or empty adds nothing. The label and
                            // value are joined with a full-width colon and wrapped into lines by
                            // splitLines, as the phone line below is.
                            String address = AddressUtil.format(user.getAddress());
                            if (address != null && !address.equals("")) {
                                contentList.addAll(printUtil.splitLines(ManagerApp.getInstance().getString(R.string.address) + "：" + address));
                            }
                        }

                        String phone = user.getTel();
                        if (phone != null && !phone.equals("")) {
                            contentList.addAll(printUtil.splitLines(ManagerApp.getInstance().getString(R.string.tel) + "：" + phone));
                        }
                    }

                    // Only added after at least one contact line, so a footer without contact
                    // details starts straight with the message.
                    if (contentList.size() > 0) {
                        // 用于分割地址 和 msg
                        contentList.add(printUtil.getDivider());
                    }

                    String welcomeMsg = ManagerApp.getInstance().getString(R.string.welcome);
                    SyncUserOption syncUserOption = AppState.userOption;
                    // A missing user option counts as an empty message, which selects the welcome
                    // text.
                    String msg2 = syncUserOption == null ? "" : syncUserOption.getTicketReceiptMessage();
                    if (msg2 != null && !msg2.equals("")) {
                        contentList.addAll(printUtil.splitLines(msg2));
                    } else {
                        // 没有设置的时候显示欢迎词
                        contentList.addAll(printUtil.centerText(welcomeMsg));
                    }

                    return contentList;
                }

                @Override
                public ArrayList<String> getTicketHeader(PrintUtil printUtil) {
                    SdkUser user = AppState.sdkUser;
                    if (user != null) {
                        String center = user.getCompany();

                        return printUtil.centerText(center);
                    }


                    return printUtil.centerText("");
                }

                @Nullable
                @Override
                public List<PrintJobEntry> getJobTypes(Printer printer, long targetUid, int device) {
                    // An initial capacity only; the default branch below adds many more entries
                    // and the list grows.
                    List<PrintJobEntry> jobReceipts = new ArrayList<>(16);
                    if (printer instanceof TicketPrinter) {
                        // only device 3 keeps its own target uid
                        long jobUid;
                        // A separate jobUid leaves targetUid unchanged, so the client printer
                        // check below still sees the real uid even though device 0 entries are
                        // built with 0.
                        if (device != 3) {
                            jobUid = 0L;
                        } else {
                            jobUid = targetUid;
                        }
                        // A device 0 printer whose uid matches a client printer gets only the
                        // order receipt list and returns early. Since jobUid is 0 for device 0,
                        // those entries carry 0 even though the real uid matched. Example: device
                        // 0 and uid 7, with a client printer of uid 7, give the short list. With
                        // no uid 7 configured, the call falls through to the switch and its
                        // default branch.
                        if (device == 0 && hasPrinterUid(targetUid)) {
                            jobReceipts.add(new PrintJobEntry(TicketPrintBuilder.class, jobUid));
                            jobReceipts.add(new PrintJobEntry(WebOrderReceipt.class, jobUid));
                            jobReceipts.add(new PrintJobEntry(TicketReceipt.class, jobUid));
                            jobReceipts.add(new PrintJobEntry(TicketReceipt2.class, jobUid));
                            jobReceipts.add(new PrintJobEntry("PendingOrderReceipt", jobUid));
                            jobReceipts.add(new PrintJobEntry("PendingOrderReceipt", jobUid));

                            return jobReceipts;
                        }

                        // Devices 1, 2, 3 and 5 get short lists; device 0 without a match, and any
                        // other number, takes the default branch.
                        switch (device) {
                            case 1:
                                jobReceipts.add(new PrintJobEntry(TicketReceipt2.class, jobUid));
                                break;
                            case 2:
                                jobReceipts.add(new PrintJobEntry(WebOrderReceipt.class, jobUid));
                                break;
                            case 3: {
                                jobReceipts.add(new PrintJobEntry(PrintDispatcher.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(TableExchangeReceipt.class, jobUid));
                            }
                            break;
                            case 5:
                                jobReceipts.add(new PrintJobEntry(OneCopyTicketPrinter.class, jobUid));
                                break;
                            // Device 3 never reaches this branch, so jobUid is always 0 here.
                            // Every entry in it, including the report entries that pass 0
                            // directly, carries uid 0, except the two fixed-uid entries at the
                            // end.
                            default: {
                                jobReceipts.add(new PrintJobEntry(ChargeReceipt.class, jobUid));
                                jobReceipts.add(new PrintJobEntry("HandoverReceiptPrinter", jobUid));
                                jobReceipts.add(new PrintJobEntry(ProductCheckPrintJob.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(CashierReportPrinter.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(ProductRequestReceipt.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(ProductRequestReceipt2.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(TicketPrintBuilder.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(ProductListPrintJob.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(CashDrawerPrintJob.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(UsePassProductPrinter.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(PassProductReceipt.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(SaleProductTablePrinter.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(CloudPrintHeartBeatJob.class, jobUid));
                                jobReceipts.add(new PrintJobEntry("HandoverReceiptPrinter", jobUid));
                                jobReceipts.add(new PrintJobEntry(CashierSummaryPrinter.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(PromotionCouponPrinter.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(DepositPrinter.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(TemplateReceiptPrinter.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(TemplateReceiptPrinter.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(PinSaleOrderPrinter.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(GiftPackagePrinter.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(CouponPrinter.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(OutboundReceiptPrinter.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(PrepaidCardReceipt.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(PassProductReceipt.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(TicketReceipt.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(ProduceTicketPrinter.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(MealTicketPrinter.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(WebOrderReceipt.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(TextPrintJob.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(InvoiceQrPrinter.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(DiscountReceipt.class, jobUid));
                                jobReceipts.add(new PrintJobEntry("HandoverReceiptPrinter", jobUid));
                                jobReceipts.add(new PrintJobEntry(StoreNotificationPrintJob.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(AppointmentPrinter.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(ProductCheckPrintJob.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(WebOrderReceipt.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(ProductPriceReceipt.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(OutboundReceiptPrinter.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(AppointmentReceipt.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(TicketReceipt.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(StockFlowReceipt.class, jobUid));
                                jobReceipts.add(new PrintJobEntry("PendingOrderReceipt", jobUid));
                                jobReceipts.add(new PrintJobEntry(KitchenRefundReceipt.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(PointExchangeReceipt.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(ProductDiscardPrinter.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(MemberUpgradePrintJob.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(StoreNotificationPrintJob.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(CouponPrinter.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(AppointmentReceipt.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(CardRenewPrintJob.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(DepositPrinter.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(AllowanceReceipt.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(TicketReceipt2.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(CashIncomeExpensePrinter.class, jobUid));
                                jobReceipts.add(new PrintJobEntry("RefundReceiptPrinter", jobUid));
                                jobReceipts.add(new PrintJobEntry(RefundOrderPrinter.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(KitchenPrintJob.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(ProductionPrintJob.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(RechargeReceipt.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(RemarkPrinter.class, jobUid));
                                jobReceipts.add(new PrintJobEntry("PendingOrderReceipt", jobUid));
                                jobReceipts.add(new PrintJobEntry(LowIncomeOrderPrintJob.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(CookingReminderPrintJob.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(DeliveryTimeChangePrintJob.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(OrderRemarkChangePrintJob.class, jobUid));
                                jobReceipts.add(new PrintJobEntry(CashierSummaryPrinter.class, 0L));
                                jobReceipts.add(new PrintJobEntry(ProductSaleStatisticsPrinter.class, 0L));
                                jobReceipts.add(new PrintJobEntry(PromotionGroupReportJob.class, 0L));
                                jobReceipts.add(new PrintJobEntry(SaleProductTablePrinter.class, 0L));
                                jobReceipts.add(new PrintJobEntry(CheckListTemplate.class, 0L));
                                jobReceipts.add(new PrintJobEntry("DailySummaryReceipt", 0L));

                                // kitchenPrintMode and orderPrintMode are read from EventBusHolder
                                // on each call, so a later loadPrintSettings() refresh changes which entries the
                                // default branch adds.
                                if (EventBusHolder.kitchenPrintMode == 0) {
                                    jobReceipts.add(new PrintJobEntry(TicketReceipt2.class, jobUid));
                                }

                                if (EventBusHolder.orderPrintMode == 0) {
                                    // These two use the fixed uid 10000 instead of jobUid, unlike
                                    // the other entries of this branch.
                                    jobReceipts.add(new PrintJobEntry(PrintDispatcher.class, 10000L));
                                    jobReceipts.add(new PrintJobEntry(TableExchangeReceipt.class, 10000L));
                                }
                            }
                            break;
                        }
                    } else {
                        // Outside ticket printers, uid 3 is folded to 0 before any entry is made,
                        // and every other uid passes unchanged. Example: uid 3 becomes 0, uid 5
                        // stays 5.
                        if (targetUid == 3L) {
                            targetUid = 0L;
                        }
                        // The price label test comes first, so a printer that is an instance of
                        // both types gets only the price label entry.
                        if (printer instanceof PriceLabelDevice) {
                            jobReceipts.add(new PrintJobEntry(PriceLabelPrinter.class, targetUid));
                        } else if (printer instanceof LabelDevice) {
                            jobReceipts.add(new PrintJobEntry(LabelPrinter.class, targetUid));
                        } else {
                            jobReceipts.add(new PrintJobEntry(ReceiptPrintJob.class, targetUid));
                            jobReceipts.add(new PrintJobEntry(ProductTicketPrinter.class, targetUid));
                            jobReceipts.add(new PrintJobEntry("TicketLabelPrinter", targetUid));
                            jobReceipts.add(new PrintJobEntry(LabelPrinter.class, targetUid));
                            jobReceipts.add(new PrintJobEntry(PackageLabelPrinter.class, targetUid));
                            jobReceipts.add(new PrintJobEntry(PriceLabelPrinter.class, targetUid));
                            jobReceipts.add(new PrintJobEntry(ProductLabel.class, targetUid));
                            jobReceipts.add(new PrintJobEntry(PriceLabelPrinter.class, targetUid));
                            jobReceipts.add(new PrintJobEntry(ClothingLabelJob.class, targetUid));
                            jobReceipts.add(new PrintJobEntry(StockDeliveryPrintJob.class, targetUid));
                            jobReceipts.add(new PrintJobEntry(ProductLabelPrinter.class, targetUid));
                            jobReceipts.add(new PrintJobEntry(MeasureLabelJob.class, targetUid));
                            jobReceipts.add(new PrintJobEntry(ProductLabel.class, targetUid));
                            jobReceipts.add(new PrintJobEntry(TestPrinter.class, targetUid));
                            jobReceipts.add(new PrintJobEntry(MultiProductQrPrintJob.class, targetUid));
                            jobReceipts.add(new PrintJobEntry("ReceiptLabelJobTemplate", targetUid));
                            jobReceipts.add(new PrintJobEntry(MultiProductQrPrintJob.class, targetUid));
                            // the production order label the work sheets print
                            jobReceipts.add(new PrintJobEntry(OrderItemPrinter.class, targetUid));
                        }
                    }
                    return jobReceipts;
                }

                @Override
                public int getPaperWidth(long uid) {
                    // Accepts any uid, not only the four whose widths are cached in
                    // EventBusHolder.
                    return DeviceSettings.getPaperWidth(uid);
                }

                @Override
                public ArrayList<BleDeviceExt> getBleDevices(long targetUid, boolean printerType3) {
                    // Filters stored BLE devices by target uid and version flag; the uid becomes
                    // its decimal text and the flag becomes "1" or "0". Example: uid 12 with
                    // printerType3 true gives the arguments "12" and "1".
                    return BleDeviceDao.instance.query("targetUid=? AND isVersion3=?", new String[]{targetUid + "", printerType3 ? "1" : "0"});
                }

                @Override
                public void saveBleDevice(BleDeviceExt bleDeviceExt) {
                    // Inserted as given; this method does no duplicate check of its own.
                    BleDeviceDao.instance.insert(bleDeviceExt);
                }
            };


            // The storage hooks hand job, cloud printer and print history persistence straight to
            // the app's DAOs; only the serial path list is computed here.
            PrintQueue.storage = new PrintStorage() {
                @Override
                public List<String> getSerialPaths() {
                    List<String> names = new ArrayList<>(4);

                    // A serial path is added only for one brand, matched exactly and
                    // case-sensitively, whose model contains a given text; every other device gets
                    // an empty list. A null model is checked before contains is called.
                    if ("SUNMI".equals(Build.BRAND)) {
                        String model = Build.MODEL;
                        if (model != null && model.contains("D3")) {
                            names.add("/dev/ttyHS1");
                        }
                    }

                    return names;
                }

                @Override
                public void clearJobs() {
                    PrinterJobDao.getInstance().clearAll();
                }

                @Override
                public void deleteJob(SdkPrinterJob sdkPrinterJob) {
                    PrinterJobDao.getInstance().delete(sdkPrinterJob);
                }

                @Override
                public void deleteCloudPrinter(SdkCloudPrinter kebiPrinterExt) {
                    CloudPrinterDao.getInstance().delete(kebiPrinterExt);
                }

                @Override
                public String getUsbDeviceKey(UsbDevice usbDevice) {
                    return UsbUtil.getDeviceKey(usbDevice);
                }

                @Override
                public void addPrintRecord(PrintConfig printConfig) {
                    // Print history goes through PrintHistoryDao: insert for a new record here,
                    // updateResult for its outcome below.
                    PrintHistoryDao.getInstance().insert(printConfig);
                }

                @Override
                public void updatePrintResult(PrintConfig printConfig) {
                    PrintHistoryDao.getInstance().updateResult(printConfig);
                }

                @Override
                public void saveJob(SdkPrinterJob sdkPrinterJob) {
                    PrinterJobDao.getInstance().insert(sdkPrinterJob);
                }

                @Override
                public ArrayList<SdkCloudPrinter> queryCloudPrinters(String s, String[] strings) {
                    return CloudPrinterDao.getInstance().query(s, strings);
                }

                @Override
                public List<SdkPrinterJob> queryJobs(String s, String[] strings) {
                    return PrinterJobDao.getInstance().query(s, strings);
                }


            };


            // The callback hooks turn library events into bus posts, toasts, broadcasts and
            // background tasks; every bus post goes through BusProvider.getInstance().
            PrintQueue.eventCallback = new PrintEventCallback() {
                @Override
                public void postSetting(int type, long uid, int value) {
                    // The setting event carries the type, uid and value unchanged from the
                    // library.
                    SettingEvent settingEvent = new SettingEvent();
                    settingEvent.setType(type);
                    settingEvent.setUid(uid);
                    settingEvent.setValueInt(value);
                    BusProvider.getInstance().post(settingEvent);
                }

                @Override
                public Point getQrCodeSize() {
                    // 300 by 300, unless the flavor is one of two names (ignoring case), which get
                    // 700 by 400.
                    int width = 300;
                    int height = 300;
                    if ("elc".equalsIgnoreCase(GlobalConfig.appType) || "selfhelpH5".equalsIgnoreCase(GlobalConfig.appType)) {
                        width = 700;
                        height = 400;
                    }

                    return new Point(width, height);
                }

                @Override
                public void openDrawer() {
                    AppLogger.getInstance().info("PrinterConfigManager openDrawerEvent()");
                    BusProvider.getInstance().post(new OpenDrawerEvent());
                }

                @Override
                public void postInit() {
                    // The init event always carries type 0.
                    InitEvent event = new InitEvent();
                    event.setType(0);
                    BusProvider.getInstance().post(event);
                }

                @Override
                public boolean postDeviceEvent(Printer printer, int type, String msg) {
                    // With the board flag set, nothing is handled or posted and false is returned;
                    // otherwise true is returned after both steps below.
                    if (EventBusHolder.isSunmiRk) {
                        return false;
                    }
                    DeviceEvent event = new DeviceEvent();
                    // The device is always 0; the name, index and display name come from the
                    // printer that raised the event.
                    event.setDevice(0);
                    event.setDeviceName(printer.getName());
                    event.setType(type);
                    event.setIndex(printer.getIndex());
                    event.setMsg(msg);
                    event.setShowName(printer.getShowName());
                    // AppState handles the event before it is posted, so its state is updated
                    // before the bus receives the event.
                    AppState.handleDeviceEvent(event);
                    post(event);
                    return true;
                }

                @Override
                public boolean hasCashBox() {
                    // devModel is the local captured on the first call that got past the
                    // printQueue check, so later calls to loadPrintSettings() never change this result. The flavor
                    // comparison here is case-sensitive, unlike the model comparison.
                    return devModel.equalsIgnoreCase("HT326") || GlobalConfig.appType.equals("HcdPosCashBox");
                }

                @Override
                public void showCloudError(int quaCloudError, int type) {
                    // Toast type 1 carries the type in data1 and the error code in data2, both as
                    // decimal text. Example: type 2 and error 5 give data1 "2" and data2 "5".
                    ToastEvent event = new ToastEvent(1);
                    event.setData1(type + "");
                    event.setData2(quaCloudError + "");
                    BusProvider.getInstance().post(event);
                }

                @Override
                public void post(Object object) {
                    // Also used by postDeviceEvent above, so every post from these hooks goes to
                    // the same bus.
                    BusProvider.getInstance().post(object);
                }

                @Override
                public void sendBroadcast(Intent intent) {
                    ManagerApp.getInstance().sendBroadcast(intent);
                }

                @Override
                public void execute(Runnable runnable) {
                    // Background work from the library runs through TaskExecutor's shared
                    // instance.
                    TaskExecutor.getInstance().execute(runnable);
                }

                @Override
                public void showToast(String msg) {
                    BusProvider.getInstance().post(new ToastEvent(msg));
                }
            };

            PrintQueue.fileHelper = new PrintFileHelper() {
                @Override
                public boolean exists(String file) {
                    return StoragePaths.exists(file);
                }

                @Override
                public void saveBitmap(Bitmap bitmap, String file) throws IOException {
                    // An IOException from saving is passed on to the caller unchanged.
                    BitmapUtils.save(bitmap, file);
                }
            };

            PrintQueue.bitmapEncoder = new PrintBitmapEncoder() {

                @NonNull
                @Override
                public byte[] encode(Bitmap bitmap, int width, String companyName) {
                    // A new encoder is made on each call, so no encoder state carries over between
                    // images.
                    BitmapEncoder encoder = new BitmapEncoder();
                    return encoder.encode(bitmap, width, companyName);
                }

                @Override
                public Bitmap loadBitmap(String file, int width, int rotation) {
                    return BitmapUtils.load(file, width, rotation);
                }

                @NonNull
                @Override
                public Bitmap convert(Bitmap bitmap) {
                    return BitmapConverter.convert(bitmap);
                }
            };

            PrintQueue.logger = new PrintLogger() {
                @Override
                public void error(Object... obj) {
                    // useFileLogger is read on each call, so a refresh in loadPrintSettings() switches the
                    // destination. debug always goes to AppLog.
                    if (EventBusHolder.useFileLogger) {
                        AppLogger.getInstance().error(obj);
                    } else {
                        AppLog.print(obj);
                    }
                }

                @Override
                public void info(Object... obj) {
                    // info follows the same switch on useFileLogger as error.
                    if (EventBusHolder.useFileLogger) {
                        AppLogger.getInstance().info(obj);
                    } else {
                        AppLog.print(obj);
                    }
                }

                @Override
                public void debug(Object... obj) {
                    AppLog.print(obj);
                }

                @Override
                public void record(String msg) {
                    // Messages and the device address are both stored through PaymentRecordHelper.
                    PaymentRecordHelper.saveMessage(msg);
                }

                @Override
                public void recordDevice() {
                    String address = ClickUtil.getDeviceAddress();
                    PaymentRecordHelper.saveDevice(address);
                }

                @Override
                public void onSocketError() {
                    // Socket and port failures are reported with fixed event codes. The port
                    // report also passes the port type it received, and both calls pass null as
                    // the last argument.
                    ProductEventReporter.getInstance().reportError(11000013L, null);
                }

                @Override
                public void onPortError(int pordType) {
                    ProductEventReporter.getInstance().reportPortError(11000014L, pordType, null);
                }
            };


            PrintQueue.barcodeProvider = new BarcodeProvider() {
                @Override
                public Bitmap createQrCode(String input, int size) {
                    // Builds a QR code at the given size with ZXing's lowest error correction
                    // level. On WriterException the stack trace is printed and null is returned,
                    // so callers must allow for a null bitmap.
                    try {
                        return new QRCodeEncoder(input, size, BarcodeFormat.QR_CODE, ErrorCorrectionLevel.L, 0).encodeAsBitmap();
                    } catch (WriterException ex) {
                        ex.printStackTrace();
                    }

                    return null;
                }

                @Override
                public Bitmap createEan13(String value) {
                    // EAN-13, plain barcode and text barcode bitmaps all come from
                    // QuickEANEncoder, with the arguments passed through unchanged.
                    return QuickEANEncoder.createEan13(value);
                }

                @Override
                public Bitmap createBarcode(String value, int width, int height, boolean isEnlarged) {
                    return QuickEANEncoder.createBarcode(value, width, height, isEnlarged);
                }

                @Override
                public Bitmap createBarcodeWithText(String value, int width, int height, boolean isDrawCode, TextPaint textPaint) {
                    return QuickEANEncoder.createBarcodeWithText(value, width, height, isDrawCode, textPaint);
                }

                @Override
                public Bitmap createQuickQrCode(String str, int dimension) {
                    return QuickQRcodeEncoder.createQrCode(str, dimension);
                }

                @Override
                public int getQrCodeWidth() {
                    return QuickQRcodeEncoder.getLastWidth();
                }

                @Override
                public int getQrCodeHeight() {
                    return QuickQRcodeEncoder.getLastHeight();
                }

                @Override
                public boolean isValidBarcode(String value) {
                    // Validity is delegated to QuickEANEncoder's EAN-13 check.
                    return QuickEANEncoder.isValidEan13(value);
                }
            };
        }
    }
}
