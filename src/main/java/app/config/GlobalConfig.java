/*
 * Holds the app's process-wide settings as public static fields: values stored on the device
 * (DeviceSettings), values synced into SyncUserConfig rows, and printer and label templates read
 * from DAOs. loadAppSettings is the main entry point. It reads device values and templates, then
 * calls initAllSettings, which resets the synced fields through resetConfigFieldDefaults and
 * replays every SyncUserConfig row through applyUserConfig, a switch on configTypeNumber. The
 * steps after that call read what it set, such as the e4 override of O1 and loadBarcodeFormats.
 * resetAllSettings writes defaults back into DeviceSettings and sets the first-in flag, so the
 * next loadAppSettings also runs loadUserConfigsOnFirstIn and initDefaultLimits.
 */
package app.config;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import cn.leapad.valririo.sync.entity.SyncAlipayBPaasNfcMemberSetting;
import cn.leapad.valririo.sync.entity.SyncBarcodeDataFormat;
import cn.leapad.valririo.sync.entity.SyncClientPrintTemplate;
import cn.leapad.valririo.sync.entity.SyncCustomerDepositRule;
import cn.leapad.valririo.sync.entity.SyncTravelToCustomerRule;
import cn.leapad.valririo.sync.entity.SyncUserConfig;
import cn.leapad.valririo.sync.entity.SyncUserLanguage;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.leapad.valririo.sync.entity.SyncUserOptionExt;
import cn.leapad.valririo.sync.entity.SyncUserProductAttributeConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.faceDetect.FaceController;
import cn.valririo.www.mo.BelongerResponseModel;
import cn.valririo.www.mo.CloudBarcodeDataFormat;
import cn.valririo.www.mo.CustomerConsumePwdVerifyConfig;
import cn.valririo.www.mo.CustomerConsumeSmsVerifyConfig;
import cn.valririo.www.mo.SdkPieceFormat;
import cn.valririo.www.service.SystemService;
import cn.valririo.www.service.TakeOutPollingService;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.RemarkUtil;
import cn.valririo.www.util.JsonUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ThirdPartyPayLauncher;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.AlipayTouchConfig;
import cn.valririo.www.vo.DeliverBean;
import cn.valririo.www.vo.DeliverGoodsType;
import cn.valririo.www.vo.PackageLabelMode;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.UserLanguageConfig;
import cn.valririo.www.vo.VipUserQuery;
import cn.valririo.www.vo.WanYouConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ai.sync.AiServiceState;

import dispatch.AutoOrderDispatcher;

import cleanup.SettingsCleaner;

import app.db.AlipayNfcMemberDao;
import app.db.AuthDao;
import app.db.BarcodeFormatDao;
import dao.CacheCleaner;
import app.db.CashierDao;
import app.db.ClientPrintTemplateDao;
import app.db.CustomerDepositRuleDao;
import app.db.LabelTemplateDao;
import app.db.OrderConfigDao;
import app.db.PackageLabelModeDao;
import app.db.PrintSettingDao;
import app.db.SyncUserConfigDao;
import app.db.TravelRuleDao;
import app.db.UserOptionDao;
import app.db.UserOptionExtDao;
import app.db.UserProductAttributeConfigDao;

import dispatch.DomainDispatcher;
import app.executor.TaskExecutor;

import einvoice.InvoiceConfig;

import logging.AppLog;

import payment.PayConfig;

import app.hang.DeviceSettings;
import app.takeout.FlowServiceCheck;

import logger.AppLogger;

import reminder.ReminderSettings;
import reminder.ReminderSettingsHelper;

import surcharge.SurchargeSettings;

import takeout.TakeOutHelper;
import takeout.TakeOutPrintConfig;
import app.takeout.WebOrderHelper;

public class GlobalConfig {
    /**
     * Set by loadLabelTemplates from the first labelType=8 row. That method and resetAllSettings
     * both clear it to null first, so it stays null when no such row exists.
     */
    public static SdkLabelPrintingTemplate smallLabelTemplate;
    public static boolean A0 = true;
    /**
     * printerPort, labelPort, ledPort and scalePort are default paths. resetAllSettings and
     * initHardwareSettings pass them to DeviceSettings as they stand. The port in use is read back
     * from storage; for the scale, loadAppSettings stores it in currentScalePort.
     */
    public static String printerPort = "/dev/ttySerialPrinter";
    public static int A2;
    public static boolean A3;
    public static boolean A4;
    /**
     * The first SyncCustomerDepositRule row, set by loadCustomerDepositRule, or null when that
     * table is empty.
     */
    public static SyncCustomerDepositRule depositRule;
    /**
     * loadPrinterTemplatesExt fills this field together with its 80 variant and the delivery,
     * reserve and allocation templates. All of them except the two allocation templates fall back
     * to built-in text when empty.
     */
    public static String preTicketPrinterTemplate;
    public static boolean B0;
    public static String labelPort = "/dev/ttySerialLabelPrinter";
    public static BigDecimal B2;
    /**
     * Follows config 20002, where "1" turns it on. resetConfigFieldDefaults and resetAllSettings
     * both set it back to false.
     */
    public static boolean learningPermission;
    public static int B4;
    /**
     * Parsed from config 1235's JSON into SdkPieceFormat. An empty value and resetAllSettings both
     * set it to null, so readers must handle null.
     */
    public static SdkPieceFormat pieceFormat;
    public static boolean B7;
    public static String preTicketPrinterTemplate80;
    public static boolean C0;
    public static String ledPort = "/dev/ttySerialLedDisplay";
    /**
     * Starts at -1, so weightUnitName stays null until loadWeightUnitName reads the stored index.
     */
    public static int weightUnitIndex = -1;
    public static boolean C3;
    public static boolean C4;
    public static AlipayTouchConfig alipayTouchConfig;
    public static String deliveryPrinterTemplate;
    public static String D0;
    public static String scalePort = "/dev/ttySerialScale";
    public static String weightUnitName;
    public static boolean D3 = true;
    public static int D4;
    /**
     * The first row of the NFC member setting table, or null. loadAlipayNfcMemberSetting fills it
     * near the end of loadAppSettings.
     */
    public static SyncAlipayBPaasNfcMemberSetting alipayNfcMemberSetting;
    public static String deliveryPrinterTemplate80;
    public static boolean E0;
    public static String E1 = "0";
    public static boolean E2;
    public static boolean E3;
    public static boolean E4;
    /**
     * Follows config 1216. The switch logs the new value each time a 1216 row is applied.
     */
    public static boolean singleStocktakeUploadUnit;
    public static boolean F0;
    public static String F1 = "/dev/ttyUSB0";
    public static boolean F2;
    public static boolean F3;
    public static boolean F4;
    public static boolean F5;
    public static String F8;
    public static boolean G0;
    public static String G1 = "";
    public static boolean G2;
    public static boolean G3;
    public static boolean G4 = true;
    public static int G5;
    public static String allocationPrinterTemplate;
    public static boolean H0;
    public static String H1 = "";
    public static boolean H2;
    public static boolean H3;
    public static int H4 = 1;
    public static String allocationPrinterTemplate80;
    public static int I0;
    /**
     * The scale port read from DeviceSettings.getScalePort in loadAppSettings. This differs from
     * scalePort, which is the default path that initHardwareSettings writes.
     */
    public static String currentScalePort = "";
    public static boolean I2;
    public static boolean I3;
    public static boolean I4;
    public static int J = 1;
    public static boolean J0;
    /**
     * The barcode data format in effect. loadBarcodeFormats sets it from the cloud format when
     * that format applies, and otherwise from AppEnv.barcodeFormats at the device's stored index.
     */
    public static String currentBarcodeFormat = "";
    public static int J2;
    public static boolean J3;
    public static boolean J4;
    public static boolean K;
    public static boolean K0;
    /**
     * Non-null only after loadBarcodeFormats finds rows for barcodeCodeType and for both the
     * default and the alternate code types. resetAllSettings nulls it.
     */
    public static CloudBarcodeDataFormat cloudBarcodeDataFormat;
    public static boolean K2 = true;
    public static boolean K3;
    public static boolean K4;
    public static boolean L = true;
    public static boolean L0;
    public static String L1 = "";
    public static boolean L2 = true;
    public static boolean L3;
    public static boolean L4 = true;
    public static boolean L5;
    /**
     * isW58Table and isW58Kitchen are derived in loadAppSettings. When the stored selection is 0
     * they follow paperWidth, so a paper width of "58mm" turns them on. resetAllSettings sets both
     * to false.
     */
    public static boolean isW58Table;
    public static int M0 = 2;
    public static String M1 = "";
    public static boolean M2 = true;
    public static boolean M3;
    public static boolean M4;
    public static int N = 1;
    public static boolean N0;
    public static boolean N1;
    public static boolean N2;
    public static boolean N3;
    public static boolean N4;
    public static boolean N5;
    public static boolean O;
    public static boolean O0;
    /**
     * Starts at -1, a value that neither isFaceMode nor isSelfServiceMode accepts. loadAppSettings
     * reads it from DeviceSettings.a3 and sets it to 1 when e4 is on.
     */
    public static int O1 = -1;
    public static String[] O2;
    public static boolean O3;
    public static boolean O4;
    public static boolean O5;
    public static boolean isW58Kitchen;
    public static int P1 = 1;
    /**
     * The package label mode whose index_ matches DeviceSettings.getPackageLabelModeIndex, or
     * null. loadLabelTemplates loads the box and extra templates only while this is null.
     */
    public static PackageLabelMode packageLabelMode;
    public static boolean P3;
    /**
     * The raw choice from DeviceSettings.getPollingIntervalChoice. updatePollingInterval turns the
     * same choice into pollingIntervalMs.
     */
    public static int pollingIntervalChoice;
    public static boolean P7;
    public static boolean Q;
    public static boolean Q0;
    public static boolean Q1;
    public static boolean Q2;
    public static boolean Q3;
    public static boolean Q4;
    public static boolean Q5;
    public static boolean R = true;
    public static boolean R0;
    public static int R1;
    public static boolean R2;
    public static boolean R3;
    public static boolean R4;
    public static boolean R5;
    public static boolean S = true;
    public static boolean S0;
    public static boolean S1;
    public static boolean S2;
    public static DeliverGoodsType shanSongDeliverType;
    /**
     * Replaced from config 1153's JSON string array. isWeightingProductMatch calls equals on each
     * entry, so a null entry in the array throws there.
     */
    public static String[] weightingProductBarcodes;
    public static boolean S5;
    public static boolean T = true;
    public static boolean T0;
    public static boolean T1;
    public static boolean T2;
    public static int T3;
    public static boolean T4 = true;
    /**
     * Taken from the first SyncUserProductAttributeConfig row in loadAppSettings. It is null when
     * that table is empty.
     */
    public static String qrCodeFormat;
    public static boolean T7;
    public static boolean U = true;
    public static boolean U0;
    public static boolean[] U1;
    public static boolean U2;
    public static DeliverGoodsType shunFengDeliverType;
    public static boolean U4;
    public static boolean V = true;
    public static boolean V0;
    public static String V1;
    public static boolean V2;
    public static int V3 = -1;
    public static int V4 = 3;
    public static boolean W;
    public static boolean W0;
    /**
     * Read from DeviceSettings.getCheckMode in loadAppSettings and logged there.
     */
    public static int checkMode;
    public static boolean W2;
    public static boolean W3;
    public static boolean W4;
    public static boolean W5;
    public static boolean W6;
    public static boolean X;
    public static boolean X0;
    public static int X1;
    public static boolean X2;
    public static boolean X3;
    public static int X4;
    public static boolean X5;
    /**
     * Mapped from DeviceSettings.getManageFun in loadAppSettings. isFrontDeskMode accepts 0, 1 and
     * 6, hasCashierAuth needs 0 or 1, and updateFaceSupport rejects 3 and 4.
     */
    public static int fun;
    public static boolean Y0;
    public static int Y1;
    public static boolean Y2;
    public static int Y3;
    public static boolean Y4;
    public static boolean Z;
    public static boolean Z0 = true;
    public static int Z1;
    /**
     * Config 602 sets this value and falls back to 500 when the value is not an integer.
     * resetConfigFieldDefaults also restores 500.
     */
    public static long Z2 = 500L;
    public static boolean Z3;
    public static boolean Z4 = true;
    /**
     * The isKdsV2 checks, isValririoFoodApp, isJd618 and the low-end model check compare this
     * value with fixed literals. With this default, none of those checks match and each returns
     * false.
     */
    public static String appType = "Valririo";
    /** The second language receipts print names in ("-TR" placeholders); null = none. */
    public static String trLanguage;
    public static boolean a0 = true;
    public static boolean a1 = true;
    public static boolean a2;
    public static boolean a3;
    @ColorInt
    public static int a4;
    public static int a5 = 4;
    public static boolean b = true;
    public static boolean b0 = true;
    public static boolean b1 = true;
    public static boolean b2;
    public static boolean b3;
    public static boolean b4;
    public static boolean b5;
    public static int b7;
    public static boolean c = true;
    public static boolean c0;
    public static boolean c1 = true;
    public static boolean faceSupported;
    public static boolean c3;
    public static boolean lowEndDevice;
    public static boolean c5 = true;
    /**
     * Overwritten from DeviceSettings.getLanguage in loadAppSettings. updateLanguageMatch compares
     * it, ignoring case, with the synced user language's ISO code.
     */
    public static String language = "zh_CN";
    public static boolean d0;
    public static boolean d1;
    public static boolean d2;
    public static boolean d3;
    public static boolean d4;
    public static boolean d5;
    public static String e;
    public static boolean e0;
    public static boolean e1;
    public static int e2 = 100;
    public static boolean e3;
    public static boolean e4;
    public static String e5;
    public static String f;
    public static boolean f0;
    public static boolean f1;
    public static boolean f2;
    public static String f3;
    public static boolean f4 = true;
    public static int f5;
    public static boolean isUseDispatch;
    public static boolean g0;
    public static BigDecimal g1;
    public static boolean g2;
    public static boolean g3;
    public static boolean g4 = true;
    public static int g5;
    /**
     * Pay method codes parsed from the user option's comma list in loadPrinterTemplates. Both
     * branches of that method assign a list, so after it runs this is at worst an empty list, not
     * null.
     */
    public static List<Integer> balanceWipeLimitPayMethods;
    public static boolean h = true;
    public static boolean h0;
    public static String labelCode;
    public static boolean h2 = true;
    public static boolean h3;
    public static boolean h4;
    public static boolean h5;
    public static boolean i;
    public static int i0;
    public static String i1;
    public static String i2 = "0";
    public static boolean i3;
    public static boolean i4;
    public static String i5;
    /**
     * Holds the first language of config 1009 when that config is enabled.
     * resetConfigFieldDefaults clears it, and languageMatched is recomputed whenever
     * applyUserLanguage runs.
     */
    public static SyncUserLanguage userLanguage;
    public static boolean j;
    public static boolean j1;
    public static boolean j2 = true;
    public static boolean j3;
    public static int j4 = 6;
    public static int j5 = 5;
    public static boolean languageMatched;
    public static boolean k;
    public static int k1;
    public static String k2 = "0";
    public static boolean k3;
    public static int k4;
    public static String k7;
    /**
     * Loaded from DeviceSettings.getPaperWidth. isW58Kitchen and isW58Table compare it with the
     * exact text "58mm" when their own stored selection is 0.
     */
    public static String paperWidth = "58mm";
    public static boolean l1;
    public static boolean l2;
    public static boolean l3;
    public static boolean l4;
    public static boolean l7;
    /**
     * Filled by loadPrinterTemplates from the synced user option; see that method for which
     * templates fall back to built-in text.
     */
    public static String ticketPrinterTemplate80;
    public static boolean m0;
    public static boolean m1;
    public static int m2;
    public static boolean m3;
    public static WanYouConfig wanyouConfig;
    public static boolean m7;
    public static String ticketPrinterTemplate;
    public static boolean n0;
    public static boolean n1;
    public static boolean n2;
    public static boolean n3;
    /**
     * loadAppSettings keeps 8 when the stored place machine value is 0 and otherwise uses the
     * stored value.
     */
    public static int n4 = 8;
    public static boolean n7;
    public static String ticketPrinterTemplate110;
    public static int o0;
    public static boolean o1;
    public static boolean o2;
    public static boolean o3;
    /**
     * Set in loadAppSettings from the printer_speeds resource entry at the stored index. The
     * no-speed-limit entry becomes Integer.MAX_VALUE, and every other entry is parsed as an
     * integer.
     */
    public static int printerSpeed = 70;
    public static String[] o6;
    public static int o7;
    /**
     * The client print templates with enable=1, reloaded by loadTemplateList. loadPrinterTemplates
     * calls loadTemplateList only when a user option exists.
     */
    public static List<SyncClientPrintTemplate> printTemplates;
    public static int p0;
    public static boolean p1;
    /**
     * Follows config 163 and goes back to true in resetConfigFieldDefaults. canUseTicketPrint also
     * requires hasCashierAuth.
     */
    public static boolean ticketPrintEnabled = true;
    public static boolean p3;
    public static int p4;
    /**
     * Parsed from config 1164's JSON. It is null after resetConfigFieldDefaults until a non-empty
     * 1164 row is applied.
     */
    public static CustomerConsumePwdVerifyConfig customerPwdVerifyConfig;
    public static String kitchenPrinterTemplate80;
    public static int q0;
    public static boolean q1;
    public static boolean q2 = true;
    public static boolean q3;
    public static boolean q4;
    public static CustomerConsumeSmsVerifyConfig q5;
    public static String kitchenPrinterTemplate;
    public static boolean r0;
    public static boolean r1;
    public static boolean r2;
    public static boolean r3;
    public static boolean r4;
    public static CustomerConsumeSmsVerifyConfig r5;
    public static int r7;
    public static String chitPrinterTemplate80;
    public static boolean s0;
    public static String s1;
    public static boolean s2;
    public static boolean s3;
    public static boolean s4 = true;
    public static int s7;
    public static String chitPrinterTemplate;
    public static boolean t0 = true;
    public static boolean t1 = true;
    public static boolean t2;
    public static boolean t3;
    public static int t4;
    public static Integer t6;
    public static int t7;
    /**
     * loadLabelTemplates chooses labelTemplate, productLabelTemplate, packLabelTemplate and
     * boxLabelTemplate for label types 1, 0, 2 and 3. Each one comes from the saved uid, then the
     * default row, then any row of that type.
     */
    public static SdkLabelPrintingTemplate labelTemplate;
    public static boolean u0;
    public static boolean u1;
    public static boolean u2;
    public static boolean u3;
    public static boolean u4;
    /**
     * Set from config 1316's JSON. Only a posTicketPrint key equal to 1 turns it on.
     */
    public static boolean posTicketPrint;
    public static SdkLabelPrintingTemplate productLabelTemplate;
    public static int v0 = 2;
    /**
     * Declared false, but resetConfigFieldDefaults sets it to true. After initAllSettings it is
     * therefore true unless a config 193 row holds a value other than "1".
     */
    public static boolean autoPrintEnabled;
    public static String v2;
    public static boolean v3;
    public static boolean v4 = true;
    public static boolean v7;
    public static SdkLabelPrintingTemplate packLabelTemplate;
    public static boolean w0;
    /**
     * Set by loadTravelRuleEnabled: true when the first enabled travel-to-customer rule row has
     * enabled equal to 1.
     */
    public static boolean isTravelRuleEnabled;
    /**
     * A string resource formatted with v2 in loadAppSettings, so it is null until that method has
     * run.
     */
    public static String wxQueueQrcodeUrl;
    public static boolean w3;
    public static boolean w4;
    public static boolean w7;
    public static SdkLabelPrintingTemplate boxLabelTemplate;
    public static int x0 = 2;
    public static int x1;
    public static boolean x2;
    public static int x3;
    public static int x4;
    public static SdkLabelPrintingTemplate extraLabelTemplate;
    public static int y0 = 2;
    public static int y1;
    public static boolean y2;
    public static Integer y3;
    public static int y4;
    public static SdkLabelPrintingTemplate trayLabelTemplate;
    public static int z0;
    public static int z1;
    public static int z2;
    public static boolean z3 = true;
    public static int z4;
    /**
     * loadAppSettings replaces this with DeviceSettings.Z2() moved three decimal places to the
     * left.
     */
    public static BigDecimal k5 = DecimalUtil.HALF;
    public static int l5 = 1;
    public static String m5 = "";
    public static boolean n5 = false;
    public static boolean o5 = true;
    public static boolean s5 = true;
    public static boolean t5 = false;
    public static boolean u5 = false;
    public static boolean v5 = false;
    public static boolean w5 = true;
    public static boolean x5 = false;
    public static int y5 = 0;
    public static boolean z5 = true;
    public static boolean B5 = true;
    public static float C5 = 0.7F;
    public static float D5 = 0.7F;
    public static boolean H5 = false;
    public static boolean I5 = false;
    public static boolean J5 = true;
    public static boolean K5 = false;
    public static boolean M5 = true;
    public static boolean P5 = true;
    public static boolean T5 = false;
    public static boolean U5 = false;
    public static int V5 = 1;
    public static int Y5 = 0;
    /**
     * Copies F1's path at class initialization. loadAppSettings later reassigns it from
     * DeviceSettings.E7.
     */
    public static String Z5 = F1;
    public static int a6 = 0;
    public static boolean b6 = true;
    public static boolean c6 = true;
    public static boolean d6 = true;
    public static String e6 = null;
    public static boolean f6 = false;
    public static boolean h6 = false;
    public static int i6 = 0;
    public static boolean j6 = false;
    public static BigDecimal k6 = new BigDecimal(5);
    public static String l6 = "/dev/ttyS4";
    public static int m6 = 1;
    public static String n6 = "/dev/ttyS4";
    public static boolean p6 = false;
    public static boolean q6 = false;
    public static int r6 = 0;
    public static boolean s6 = true;
    public static BigDecimal u6 = null;
    public static int idListType = 0;
    /**
     * loadIdListAll replaces this with DeviceSettings.getIdList(idListType). This initial list is
     * empty.
     */
    public static ArrayList<Integer> idList = new ArrayList<>(8);
    public static int x6 = 30;
    public static String y6 = null;
    public static String z6 = "";
    public static boolean A6 = false;
    public static String C6 = "";
    public static boolean D6 = false;
    public static String E6 = "";
    public static int F6 = 0;
    public static boolean G6 = true;
    public static String H6 = "";
    public static boolean I6 = false;
    public static boolean J6 = false;
    public static boolean K6 = false;
    public static boolean L6 = false;
    public static boolean M6 = false;
    /**
     * cloudBarcodeFormatEnabled (config 1302) and barcodeCodeType (config 1303) decide, in
     * loadBarcodeFormats, whether the cloud barcode format is used and which code type it selects.
     */
    public static boolean cloudBarcodeFormatEnabled = false;
    public static int barcodeCodeType = 1;
    public static boolean P6 = false;
    public static boolean Q6 = false;
    public static int R6 = 0;
    public static boolean S6 = true;
    public static boolean U6 = false;
    public static boolean V6 = false;
    public static boolean X6 = false;
    public static boolean Y6 = false;
    public static boolean Z6 = true;
    public static int a7 = 0;
    public static boolean c7 = false;
    public static boolean d7 = false;
    public static boolean e7 = false;
    public static boolean f7 = false;
    /**
     * Both stock flow flags come from config 1314, which clears them before testing the value.
     */
    public static boolean stockFlowInFlag = false;
    public static boolean stockFlowOutFlag = false;
    public static float p7 = 0.935F;
    public static float q7 = 1.7143F;
    public static boolean x7 = false;
    /**
     * Computed at class initialization and again by resetConfigFieldDefaults; config 1375
     * overrides it.
     */
    public static boolean y7 = DeviceUtil.r();
    public static boolean z7 = false;
    public static boolean A7 = false;
    public static VipUserQuery E7 = null;
    public static boolean F7 = false;
    public static boolean G7 = false;
    public static boolean H7 = false;
    public static boolean I7 = false;
    public static int J7 = 1;
    public static int K7 = 1;
    public static boolean L7 = false;
    public static boolean M7 = false;
    public static String N7 = "";
    public static int O7 = 0;
    public static boolean Q7 = false;
    public static boolean R7 = false;
    public static boolean S7 = true;
    public static boolean U7 = false;
    public static boolean V7 = false;
    public static boolean W7 = false;
    public static boolean X7 = false;
    public static boolean Y7 = false;
    public static boolean Z7 = false;
    public static boolean a8 = false;
    public static boolean b8 = false;
    public static boolean c8 = false;
    public static boolean d8 = false;
    public static boolean e8 = false;
    public static boolean f8 = false;
    public static boolean g8 = false;
    public static boolean h8 = false;
    public static boolean i8 = false;
    public static boolean j8 = true;
    public static boolean k8 = false;
    public static boolean l8 = false;
    public static boolean m8 = true;
    public static int n8 = 0;
    public static boolean o8 = true;
    public static boolean p8 = false;
    public static boolean q8 = false;
    public static boolean r8 = true;
    public static boolean s8 = false;
    public static int t8 = 0;
    public static boolean u8 = false;
    public static boolean v8 = false;
    public static boolean w8 = false;
    public static boolean x8 = false;
    public static boolean y8 = false;
    public static boolean z8 = false;
    public static boolean A8 = false;
    public static Integer B8 = null;
    public static boolean C8 = false;
    public static boolean D8 = false;
    public static boolean E8 = false;
    public static boolean G8 = false;
    /**
     * Holds the positive number from config 1337. resetConfigFieldDefaults sets it back to 7.
     */
    public static int H8 = 7;
    public static boolean I8 = false;
    public static boolean J8 = false;
    public static boolean K8 = false;
    public static int L8 = 0;
    public static int M8 = 0;
    /**
     * statsTimeType and statsMaxValue come from config 1483 through parseTimeSetting, which sets
     * both or leaves both at 0. In isDateBeforeStatsPeriod, type 1 counts days, 2 counts weeks and
     * 3 counts months.
     */
    public static int statsTimeType = 0;
    public static int statsMaxValue = 0;
    public static boolean P8 = false;
    /**
     * 0 when DeviceSettings.getPollingIntervalChoice() is outside 1 to 6; see updatePollingInterval.
     */
    public static int pollingIntervalMs = 0;

    // ---- Settings the screens, printers and devices read by name; the defaults hold until a
    // screen or a synced config sets them. ----
    public static boolean ALLOW_PARENT_VERIFY = false;
    public static int DEFAULT_MODE = 0;
    public static int DEFAULT_SWITCH_MODE = 0;
    /** The blind and confirmed handovers print the shift's receipt too (nothing in the code sets it: on, as for a store that prints it). */
    public static boolean FORCE_LOGOUT = true;
    public static int HANG_MODE = 0;
    public static boolean adLoopEnabled = false;
    public static boolean afterPayCodeEnabled = false;
    public static boolean aiManagementCloud = false;
    public static int aiScoreFilterMode = 0;
    /** The pay methods a scanned Alipay / WeChat pay code is paid with (OnlinePayApi.findPayMethod): Alipay 11, WeChat 13 (the codes the
     *  till and the order history take for them; -1: looked up by name). */
    public static int alipayMethodCode = 11;
    public static boolean allowClickAlways = false;
    /** The line detail may change a line's quantity ("当前模式不能修改数量" otherwise; nothing turns it off). */
    public static boolean allowModifyQty = true;
    public static boolean allowNoMark = false;
    public static boolean allowOverpay = false;
    public static boolean alwaysRefreshScreen = false;
    /** The amount rounding rule of SellingManager.roundAmount (0: to the cent). */
    /** The amount rounding rule passed to SellingManager.roundAmount (0: to the cent). */
    public static int amountRoundingRule = 0;
    public static int appMode = 0;
    public static int attributeDisplayMode = 0;
    public static boolean authCodeBindEnabled = false;
    public static boolean authCodeDisabled = false;
    public static boolean authCodeQueryEnabled = false;
    public static int autoAcceptAheadMinutes = 0;
    public static boolean autoCut = false;
    public static boolean autoMarkNo = false;
    public static boolean autoOpenDrawer = false;
    public static boolean autoPayWithBalance = false;
    public static boolean autoPrint = false;
    public static boolean autoSync = false;
    public static boolean bakeBigCustomerEnabled = false;
    public static int balanceWipeLimit = 0;
    public static String barcodeFormat = "";
    public static boolean barcodeInputEnabled = false;
    public static BigDecimal baseUnitGrams = new BigDecimal(1000);
    public static boolean batchCostEnabled = false;
    public static int batchOrderMode = 0;
    public static int baudRate = 0;
    public static boolean beepOnPrint = false;
    public static int birthdayCustomerType = 0;
    public static String brand = "";
    public static String brandKey = "";
    public static boolean brandNoRuleEnabled = false;
    public static int businessMode = 0;
    public static int businessType = 0;
    public static boolean cardPayAllowed = false;
    public static int cardReaderType = 0;
    public static int caseProductCheckMode = 0;
    public static boolean caseProductRetailEnabled = false;
    public static int cashierMode = 0;
    public static int charSpacing = 0;
    public static boolean checkStopSelling = false;
    public static int checkType = 0;
    public static boolean checkoutOpen = false;
    public static boolean cloudPrint = false;
    public static BigDecimal commissionRate;
    public static boolean countingDeduct = false;
    public static boolean couponEnabled = false;
    public static int currentMode = 0;
    /** The till may add members (menu 3); no store config sets it: on, as the menu offers the entry. */
    public static boolean customerEnabled = true;
    public static boolean customerPayMethodEnabled = false;
    public static boolean customerPriceEnabled = false;
    public static int decimalScale = 2;
    /** The product detail takes the scale's tare off a weighed line's reading; no store config sets it: on, as the detail offers the tare key. */
    public static boolean deductTare = true;
    public static int defaultDeliveryMethod = 0;
    public static int defaultMainMode = 0;
    public static int defaultMode = 0;
    public static int defaultModeCode = 0;
    public static int defaultSellMode = 0;
    public static String defaultTemplate;
    /** The built-in web-order receipt (WebOrderReceipt, when the store has no template of its own), 58 and 80 mm paper. */
    public static String defaultTemplate32 = "[[#{外卖平台} #{派单序号}]]\n#{流水号}\n#{收货人} #{客户电话}\n#{客户地址}\n#{送达时间}\n"
            + "#{商品信息}\n#{配送费}\n#{付款方式}\n#{备注}\n";
    /**
     * Copies the reference that defaultTemplate32 holds during class initialization. Assigning a
     * new string to defaultTemplate32 later leaves this field unchanged.
     */
    public static String defaultTemplate48 = defaultTemplate32;
    public static boolean defaultToggle = false;
    public static boolean deliverPackageEnabled = false;
    public static boolean deliveryCurrentEnabled = false;
    public static boolean deliveryEnabled = false;
    public static boolean deliverySendEnabled = false;
    public static boolean deliveryTakeEnabled = false;
    public static boolean deliveryTimeEnabled = false;
    public static boolean deliveryType4Enabled = false;
    public static String deviceBrand = "";
    public static int deviceMode = 0;
    public static String deviceModel = "";
    public static int deviceRole = 0;
    public static int deviceType = 0;
    public static boolean directReadMode = false;
    public static boolean douyinHourEnabled = false;
    public static boolean douyinWaimaiEnabled = false;
    public static boolean dualScreenEnabled = false;
    public static boolean eReceiptEnabled = false;
    public static String edition = "";
    public static String editionSuffix = "";
    public static boolean eleBeEnabled = false;
    public static boolean elemeEnabled = false;
    public static boolean enableBatch = false;
    public static boolean enabledFlag = false;
    public static boolean epcEnabled = false;
    public static boolean equivalentCardMoneyOff = false;
    public static boolean excludeTaxFromTotal = false;
    public static boolean expiryDefault = false;
    public static boolean extendedSummaryRange = false;
    public static boolean faceDetect = false;
    public static String feeMode = "";
    public static boolean feedbackEnabled = false;
    public static boolean firstPageRefreshDisabled = false;
    public static boolean fixedPriceDiscountable = false;
    public static boolean foodPandaEnabled = false;
    public static boolean forbidPriceIncrease = false;
    public static boolean forceHandover = false;
    /** A free order asks its reason (PopupRemark type 7); no store config sets it: on, as the pay screen offers the reason. */
    public static boolean freeDiscountReasonRequired = true;
    public static boolean fullScreenLoading = false;
    public static boolean grabFoodEnabled = false;
    public static boolean handoverGuard = false;
    public static int hangMode = 0;
    public static int hangStyle = 0;
    public static int hangType = 0;
    /** The account may adjust prices (menu 27; the cashier's permission is asked for too); no store config sets it: on, as the menu offers the entry. */
    public static boolean hasAdjustPriceAuth = true;
    /** The account may take goods in (menu 16); no store config sets it: on, as the menu offers the entry. */
    public static boolean hasFlowInAuth = true;
    public static boolean helpYourselfInitiative = false;
    public static boolean hideCashierReceipt = false;
    public static boolean hysNoInput = false;
    public static boolean hysOfflinePay = false;
    public static int industry = 0;
    public static boolean industryModeEnabled = false;
    public static int industryType = 0;
    public static boolean isAiDisabled = false;
    public static boolean isBatchMenu = false;
    public static boolean isBeta = false;
    public static boolean isDebug = false;
    public static boolean isDemo = false;
    public static boolean isGiftEnabled = false;
    public static boolean isGuiderRequired = false;
    public static boolean isMultiGuider = false;
    public static boolean isOem = false;
    public static boolean isOfflineMode = false;
    public static boolean isRequireAmountMode = false;
    public static boolean isShouldIsMinusSingleDiscoun = false;
    public static boolean isTopUserMode = false;
    public static boolean jddjEnabled = false;
    public static boolean kdsMode = false;
    public static int keyboardMode = 0;
    public static int kitchenTemplateIndex = 0;
    /**
     * labelGap, labelHeight and labelWidth start at the values resetAllSettings saves (2, 30 and
     * 40). loadAppSettings replaces them with the stored values.
     */
    public static int labelGap = 2;
    public static int labelHeight = 30;
    public static int labelLeftOffset = 0;
    public static int labelLineHeight = 0;
    public static boolean labelLogEnabled = false;
    public static SdkLabelPrintingTemplate labelPrintingTemplate;
    public static int labelTemplateIndex = 0;
    public static int labelTopOffset = 0;
    public static int labelWidth = 40;
    public static int layoutMode = 0;
    public static boolean limitManualDiscount = false;
    public static boolean limitTicketQueries = false;
    public static int lineSpacing = 0;
    public static boolean loadCustomerAttachedInfo = false;
    public static boolean loadCustomerDetailFirst = false;
    public static boolean localSearchEnabled = true;
    /** A customer's payment code is also looked up as their membership (MultiCodeQuery). */
    public static boolean multiCodeQueryEnabled = false;
    /** Stock flows take their prices from the cloud (ProductPriceApi). */
    public static boolean onlineFlowPriceEnabled = false;
    /** The till sells from the search list (MainSearchFragment) instead of the category/product grid. */
    public static boolean searchLayout = false;
    /** The sale list shows each line's selling price after discounts (DeviceUtil.isShowSellingPrice). */
    public static boolean showSellingPrice = false;
    /** The sale list shows quantities with their units (DeviceUtil.isDetailedQtyMode). */
    public static boolean detailedQtyMode = false;
    public static String localeCode;
    public static boolean longRangeEnable = false;
    public static boolean lossReportForCardEnabled = false;
    public static int mainColor = 0;
    public static int mainLayoutType = 0;
    public static boolean markNoBigBold = false;
    public static int markNoMode = 0;
    public static boolean meituanEnabled = false;
    public static boolean mergeHangProducts = false;
    public static boolean mergeSameMarkNo = false;
    public static int modeCode = 0;
    public static String modeName = "";
    public static String narrowTemplate;
    public static boolean needGuiderSelect = false;
    public static boolean newBakeKdsEnabled = false;
    /** KDS display mode; 3 shows the orders being prepared. */
    public static int displayMode = 0;
    public static boolean syncEnabled = false;
    /** A kitchen item of several pieces stays one line when set. */
    public static boolean keepQtyUnsplit = false;
    public static boolean handleCustomerInCheckout = false;
    public static boolean serverAppointmentNo = false;
    public static boolean newPayAllocation = false;
    public static int newlyProductDays = 0;
    public static int noMarkType = 0;
    public static boolean notifyAiDone = false;
    public static boolean numberDisabled = false;
    public static boolean numberEnabled = false;
    public static boolean numberPadEnabled = false;
    public static boolean numberPadHidden = false;
    public static boolean offlineDisabled = false;
    public static boolean onlinePayEnabled = false;
    public static boolean onlinePayFlag = false;
    public static int operateMode = 0;
    public static String orderNoPrefix = "";
    public static int outCustomerType = 0;
    public static int outerCustomerIdType = 0;
    public static int packageFeeMode = 0;
    public static boolean passCostEnabled = false;
    public static int passProductMode = 0;
    /** The pass (times-card) products used on the sale in progress. */
    public static java.util.List<cn.leapad.valririo.checkout.domain.PassProduct> passProduct = new java.util.ArrayList<>();
    public static boolean payByQrcode = false;
    /** The sell screen takes a scanned pay code or member dynamic code; no store config sets it: on, as the sell screen takes scans. */
    public static boolean payCodeScanEnabled = true;
    public static int payConfirmMode = 0;
    public static boolean payDirectly = false;
    public static int phoneMaskMode = 0;
    public static boolean phoneMode = false;
    public static boolean pointEnabled = false;
    public static int posMode = 0;
    public static boolean preTicketPrintDisabled = false;
    public static int prepareCouponMode = 0;
    public static boolean prepayAppointmentEnabled = false;
    public static int priceDisplayMode = 0;
    public static boolean priceIncreaseForbidden = false;
    public static boolean priceLimitEnabled = false;
    public static boolean priceProbeEnabled = false;
    public static int priceScale = 2;
    public static int priceTypeIndex = 0;
    public static int priceUnitMode = 0;
    public static int priceUnitType = 0;
    public static boolean priceWithoutTax = false;
    public static boolean printAsImage = false;
    public static boolean printBarcode = false;
    public static boolean printCashier = false;
    public static boolean printCategory = false;
    public static int printCopies = 1;
    public static boolean printCustomerNote = false;
    public static boolean printDaySeq = false;
    public static boolean printDeliveryInfo = false;
    public static boolean printDeliveryType = false;
    public static boolean printExpireDate = false;
    /** A flow-in prints its slip (nothing in the code sets it: on, as for a store that uses the slip). */
    public static boolean printFlowInReceipt = true;
    public static boolean printGuestCount = false;
    public static boolean printHeaderEnabled = false;
    public static boolean printLabelDate = false;
    public static boolean printLabelMessage = false;
    public static boolean printLogo = false;
    public static boolean printMemberBalance = false;
    public static boolean printMemberInfo = false;
    public static boolean printMemberPoints = false;
    public static int printMode = 0;
    public static boolean printOrderSource = false;
    public static boolean printPackageFee = false;
    public static boolean printPickupNo = false;
    public static boolean printProductBarcode = false;
    public static boolean printProductCode = false;
    public static boolean printQueueBarcode = false;
    public static boolean printQueueProducts = false;
    public static boolean printRemark = false;
    public static boolean printShelfLife = false;
    public static boolean printSpec = false;
    public static boolean printTableNo = false;
    public static boolean printTaste = false;
    public static int printTimes = 1;
    public static boolean printUnit = false;
    public static boolean printUnlistedProduct = false;
    public static boolean printUnmatchedProductLabel = false;
    public static boolean printerByCategory = false;
    public static boolean printerEnabled = false;
    public static int printerType = 0;
    public static String printerVendor = "";
    /** The till may add products (menu 5); no store config sets it: on, as the menu offers the entry. */
    public static boolean productAddEnabled = true;
    public static boolean productDisplayFlag = false;
    public static int productItemStyle = 0;
    /** The till may edit products (menu 25, the product search); no store config sets it: on, as the menu offers the entry. */
    public static boolean productSearchEnabled = true;
    public static int productShowType = 0;
    public static boolean purchaseLimitCheck = false;
    public static int qtyDecimalDigits = 3;
    public static int quantityDecimalDigits = 3;
    public static boolean quickOpenHang = false;
    public static boolean quickPayDisabled = false;
    public static boolean rapidMode = false;
    public static int receiptPrintTimes = 1;
    public static boolean receiptShowBarcode = false;
    public static String receiptTemplate;
    public static String receiptTemplate32;
    public static String receiptTemplate48;
    public static String receiptTemplateLarge;
    public static String receiptTemplateNormal;
    public static String receiptTemplateSmall;
    public static int rechargePrintTimes = 1;
    public static int regionId = 0;
    public static boolean remarkRequired = false;
    public static boolean requirePriceChangeReason = false;
    public static int restaurantMode = 0;
    public static boolean restrictMemberDiscount = false;
    public static int resultPollDelay = 0;
    public static boolean reverseListOnPrint = false;
    public static boolean rightToLeft = false;
    public static int roundingLevel = 0;
    public static int runMode = 0;
    public static boolean saleGuiderEnabled = false;
    public static int saleMode = 0;
    public static boolean savedCheckoutOption = false;
    public static String scaleBarcodeFormat = "";
    public static String scaleBarcodePrefix = "";
    public static boolean scaleBarcodeQtyAsOne = false;
    public static String scaleBarcodeSetting;
    public static String scaleBarcodeType = "FFWWWWWEEEEEC";
    public static String scaleCodePrefix;
    public static String scaleCurrentPath;
    public static boolean scaleEnabled = false;
    public static boolean scaleItemCountAsOne = false;
    public static boolean scaleUnitEnabled = false;
    public static int scaleUnitType = 0;
    public static int scanAddQtyMode = 0;
    public static int scanFailSoundType = 0;
    public static int scannerType = 0;
    public static int searchAddMode = 0;
    public static boolean selectCategory = false;
    public static boolean selectLastPurchasePrice = false;
    public static boolean selectProductCode = false;
    public static boolean selectSubtotal = false;
    public static boolean selectSupplier = false;
    public static boolean selectUnit = false;
    public static int selfCashiering = 0;
    public static boolean selfOrderPrintDisabled = false;
    public static boolean selfOrderSyncEnabled = false;
    public static String sellChannel = "";
    public static boolean sendPayEvent = false;
    public static boolean serviceFeeDiscountable = false;
    public static boolean serviceFeeSeparate = false;
    public static boolean serviceFeeTaxEnabled = false;
    public static boolean serviceFeeTaxable = false;
    public static int shanSongCargoType = 0;
    public static int shanSongTypeCode = 0;
    public static boolean shangouMode = false;
    public static boolean shippingInFee = false;
    public static String shopCodePrefix;
    public static int shopType = 0;
    public static boolean showCamera = false;
    public static boolean showCategory = false;
    public static boolean showDeliverPackageDialog = false;
    public static boolean showExpiryDate = false;
    public static boolean showFlowInLastPrice = false;
    public static boolean showGiftQty = false;
    public static boolean showGoodsNumber = false;
    /** The sell screen shows the last ticket (a tap reprints it); no store config sets it: on, as the sell screen offers the row. */
    public static boolean showLastTicket = true;
    public static boolean showMfd = false;
    /** The pay screen shows the 无需积分 row; no store config sets it: on, as the pay screen offers the row. */
    public static boolean showNoRewardPoint = true;
    public static boolean showProductImage = false;
    public static boolean showShelfLife = false;
    public static boolean showSnAsNumber = false;
    public static boolean showSubtotal = false;
    public static boolean showSupplier = false;
    public static boolean showUnit = false;
    public static boolean showWeightUnit = false;
    public static int shunFengCargoType = 0;
    public static int shunFengTypeCode = 0;
    public static boolean simpleFlowInput = false;
    public static boolean singleLabelPerItem = false;
    public static boolean skipFixedPriceWarning = false;
    public static boolean skipGuestInput = false;
    public static boolean skipHangPay = false;
    public static boolean skipMarkNoInput = false;
    public static boolean skipOrderPrefix = false;
    public static boolean skipSelfOrderSync = false;
    public static boolean slavePrintAllowed = false;
    public static int soundLoopCount = 1;
    /** The pay screen's split bill key (nothing in the code sets it: on, as for a store that splits bills). */
    public static boolean splitPayEnabled = true;
    public static boolean splitTakeawaySubItems = false;
    public static String startNumber = "";
    public static int startupSetting = 0;
    public static boolean stockFlowInAltEnabled = false;
    public static boolean stockFlowInEnabled = false;
    public static int stockShowMode = 0;
    public static boolean stopSellCheck = false;
    public static boolean stopSellingEnabled = false;
    public static boolean supplierSelectEnabled = false;
    public static int systemUnit = 0;
    public static boolean tableSidePayEnabled = false;
    public static int tableTemplateIndex = 0;
    public static boolean tagWeighLogEnabled = false;
    public static boolean takeOutEnabled = false;
    public static boolean taxExcludedPrice = false;
    public static boolean taxFeeEnabled = false;
    public static boolean taxIncludedInPrice = false;
    public static String template32;
    public static String template64;
    public static String terminalBrand = "";
    public static List<Integer> thirdPartyPayCodes = new ArrayList<>();
    public static int ticketSaveDays = 0;
    public static int ticketTemplateIndex = 0;
    public static String reservePrinterTemplate;
    public static String reservePrinterTemplate80;
    public static boolean travelRule = false;
    public static boolean travelerEnabled = false;
    public static boolean uberEatsEnabled = false;
    public static boolean uidConvertEnabled = false;
    public static int unionPayMethodCode = 0;
    public static boolean useCheckActivity = false;
    public static boolean useCursorUnit = false;
    public static boolean useCustomTicketSaveDays = false;
    public static boolean useCustomerBalancePay = false;
    public static boolean useDefaultGuider = false;
    public static boolean useFileLogger = false;
    public static boolean useNewFlow = false;
    public static boolean usePrivilegeCard = false;
    public static boolean useProductBatch = false;
    public static boolean useProductCateCheck = false;
    public static boolean useProductUnit = false;
    public static boolean useSaleGuiderList = false;
    public static boolean useSnAsMarkNo = false;
    public static String vendor = "";
    public static boolean vipCardPayEnabled = false;
    public static boolean vipCodePayEnabled = false;
    public static int webOrderStatus = 0;
    public static boolean weightInDetail = false;
    public static int weightUnitCount = 0;
    public static int weightUnitType = 0;
    public static boolean weightingDeduct = false;
    public static boolean wideFlag = false;
    public static int workMode = 0;
    public static int wxPayMethodCode = 13;

    /**
     * True only when appType equals, case-sensitively, the second of the two literals that
     * isKdsV2Food accepts.
     */
    public static boolean isKdsV2ValririoFood() {
        return "kdsV2PospalFood".equals(appType);
    }

    /**
     * Accepts either of two exact appType literals. A value that differs only in letter case does
     * not match.
     */
    public static boolean isKdsV2Food() {
        return "kdsV2Valririo".equals(appType) || "kdsV2PospalFood".equals(appType);
    }

    /**
     * An exact, case-sensitive match on appType.
     */
    public static boolean isKdsV2Process() {
        return "kdsV2Process".equals(appType);
    }

    /**
     * 称重商品的条码是否在配置的条码列表中
     */
    public static boolean isWeightingProductMatch(SdkProduct product, String barcode) {
        // All conditions must hold before the loop runs: O1 is 7, config 1153 has supplied the
        // array, and the product is non-null and weighted. With the array ["2001","2002"] and a
        // weighted product, barcode "2002" returns true and "2003" returns false. A null barcode
        // is unequal to every entry and returns false.
        if (O1 == 7 && weightingProductBarcodes != null && product != null && product.isWeighting()) {
            for (String code : weightingProductBarcodes) {
                if (code.equals(barcode)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An exact, case-sensitive match against five fixed appType values. loadAppSettings uses it to
     * decide whether to read the take-out auto-print flag, and updateFaceSupport uses it to turn
     * face support off.
     */
    public static boolean isValririoFoodApp() {
        return "valririoFood".equals(appType)
                || "valririoYiminFood".equals(appType)
                || "foodsunmi".equals(appType)
                || "honeyMiFood".equals(appType)
                || "valririoSunmiFood".equals(appType);
    }

    /**
     * 检查日期是否早于所配置的时间范围
     * @param bizDatetime 日期字符串
     * @return 日期早于时间范围起点时返回 true
     */
    public static boolean isDateBeforeStatsPeriod(String bizDatetime) {
        // The method answers false until config 1483 has set both stats fields, and it also
        // answers false for a date string that DateUtil cannot parse.
        if (!isStatsConfigured()) {
            return false;
        }

        Date date = DateUtil.parseDateTime(bizDatetime);
        if (date == null) {
            return false;
        }

        // The period start is computed from the device clock at call time. The offset counts back
        // statsMaxValue - 1 periods, so a value of 1 keeps only the current day, week or month.
        Calendar calendar = Calendar.getInstance();
        int offset = -(statsMaxValue - 1);

        switch (statsTimeType) {
            case 1:
                // Day type: with statsMaxValue 3, the start is two days before today at 00:00, so
                // a date from three days ago returns true.
                clearTimeOfDay(calendar);
                calendar.add(Calendar.DAY_OF_YEAR, offset);
                break;
            case 2:
                // Week type: setToWeekStart moves to this week's Monday at 00:00, then the offset
                // goes back statsMaxValue - 1 weeks. With 2, the start is last week's Monday.
                setToWeekStart(calendar);
                calendar.add(Calendar.WEEK_OF_YEAR, offset);
                break;
            case 3:
                // Month type: the day is set to 1 before months are added, so even from the 31st
                // the start lands on the first day of the earlier month. With statsMaxValue 2, the
                // start is the first day of the previous month at 00:00.
                calendar.set(Calendar.DATE, 1);
                clearTimeOfDay(calendar);
                calendar.add(Calendar.MONTH, offset);
                break;
            // A type outside 1 to 3 returns false without comparing.
            default:
                return false;
        }

        // The comparison is strict, so a timestamp exactly at the period start counts as inside
        // the period.
        return date.getTime() < calendar.getTimeInMillis();
    }

    public static boolean isWebOrderSorting() {
        return "webOrderSorting".endsWith(appType);
    }

    public static void loadAlipayNfcMemberSetting() {
        List<SyncAlipayBPaasNfcMemberSetting> settingList = AlipayNfcMemberDao.instance.query(null, null);
        alipayNfcMemberSetting = ListUtil.isNotEmpty(settingList) ? settingList.get(0) : null;
    }

    /**
     * Runs only while DeviceSettings.isFirstIn() is true. loadAppSettings calls it right after
     * initAllSettings and clears the flag only at its own end.
     */
    public static void loadUserConfigsOnFirstIn() {
        boolean isFirstIn = DeviceSettings.isFirstIn();
        AppLog.log("xyzzzzzzz isFirstIn=", isFirstIn);

        if (!isFirstIn) {
            return;
        }

        // These six types are the ones applyPrintUserConfig handles. Each row found goes through
        // it, which writes DeviceSettings values rather than only static fields.
        String inClause = "configTypeNumber IN " +
                "('1323','1324','1325','1326','1341','1336')";
        List<SyncUserConfig> configs = SyncUserConfigDao.getInstance().query(inClause, null);

        if (ListUtil.isNotEmpty(configs)) {
            for (SyncUserConfig config : configs) {
                applyPrintUserConfig(config);
            }
        }
    }

    /**
     * Applies one synced row onto the static fields by switching on configTypeNumber; unknown
     * numbers reach default and change nothing. It only overlays: the defaults come from
     * resetConfigFieldDefaults, which initAllSettings runs before replaying all rows, while
     * loadUserConfigByType applies a single row with no reset. Integer.parseInt calls outside
     * cases 602 and 1337 have no catch. A non-numeric value therefore throws NumberFormatException
     * out of this method and, during initAllSettings, stops the remaining rows.
     */
    public static void applyUserConfig(SyncUserConfig userConfig) {
        String configValue = userConfig.getConfigValue();
        // A row with a null value changes nothing, not even fields that a value of "0" would turn
        // off.
        if (configValue == null) {
            return;
        }
        // Both tests are exact. "1" makes booleanValue true and "0" makes isZero true. Any other
        // text, such as "true", "01" or "2", leaves both false, so a case that assigns
        // booleanValue turns its field off for it.
        boolean booleanValue = configValue.equals("1");
        boolean isZero = configValue.equals("0");
        AppLog.logWithTag("ccc", "userConfig.getConfigTypeNumber() = " + userConfig.getConfigTypeNumber());
        switch (userConfig.getConfigTypeNumber()) {
            case 101:
                Q0 = booleanValue;
                break;
            case 102:
                Z0 = booleanValue;
                break;
            case 104:
                v4 = booleanValue;
                break;
            case 106:
                s2 = booleanValue;
                break;
            case 107:
                if (StringUtil.isNotEmpty(configValue)) {
                    // t6 is an Integer. An empty value keeps it, and resetConfigFieldDefaults sets
                    // it back to null.
                    t6 = Integer.parseInt(configValue);
                }
                break;
            case 111:
                u8 = booleanValue;
                break;
            case 113:
                // The cases that touch W0 (113, 114, 115, 171, 202, 208, 209, 501, 3738, 4274,
                // 5180, 5303, 6981) can only turn it on. W0 ends true if any of them holds "1",
                // whatever the row order. In this class, resetConfigFieldDefaults and
                // resetAllSettings are what set it back to false.
                if (booleanValue) {
                    W0 = true;
                    k3 = true;
                }
                break;
            case 114:
            case 171:
            case 501:
                if (booleanValue) {
                    W0 = true;
                }
                break;
            case 115:
                if (booleanValue) {
                    W0 = true;
                    n3 = true;
                }
                break;
            case 117:
                X0 = booleanValue;
                break;
            case 120:
                a1 = booleanValue;
                break;
            case 122:
                u2 = booleanValue;
                break;
            case 123:
                k2 = configValue;
                break;
            case 126:
                Y0 = booleanValue;
                break;
            case 127:
                u4 = booleanValue;
                break;
            case 128:
                // This test is inverted: "0" turns c1 on and "1" turns it off. Cases 151, 1044 and
                // 1067 also assign isZero. Their reset defaults differ: c1 and j2 reset to true,
                // l1 and d4 to false.
                c1 = isZero;
                break;
            case 130:
                V0 = booleanValue;
                break;
            case 131:
                o1 = booleanValue;
                break;
            case 132:
                T0 = booleanValue;
                break;
            case 133:
                U0 = booleanValue;
                break;
            case 137:
                E2 = booleanValue;
                break;
            case 139:
                o2 = booleanValue;
                break;
            case 140:
                p1 = booleanValue;
                break;
            case 146:
                // Appends to AppState.deliverBeans rather than replacing it. Only
                // resetConfigFieldDefaults clears the list and adds the 0 entry, so applying 146
                // twice without a reset adds the same beans twice. Zeros are skipped: "0,2,3" adds
                // beans for 2 and 3.
                if (StringUtil.isNotEmpty(configValue)) {
                    String[] values = configValue.split(",");
                    for (String str : values) {
                        int value = Integer.parseInt(str);
                        if (value != 0) {
                            AppState.deliverBeans.add(new DeliverBean(WebOrderHelper.getDeliveryPlatformName(value), value));
                        }
                    }
                }
                break;
            case 147:
                e1 = booleanValue;
                break;
            case 148:
                b1 = booleanValue;
                break;
            case 150:
                l2 = booleanValue;
                break;
            case 151:
                j2 = isZero;
                break;
            case 156:
                S0 = booleanValue;
                break;
            case 159:
                i2 = configValue;
                break;
            case 160:
                n1 = booleanValue;
                break;
            case 161:
                j1 = booleanValue;
                break;
            case 163:
                ticketPrintEnabled = booleanValue;
                break;
            case 165:
                N7 = configValue;
                break;
            case 169:
                // compareTo here is a string comparison, not a numeric one. "12" passes and sets
                // m2 to 12. "-3" fails because '-' sorts before '0', so m2 keeps its value. "00"
                // passes and sets m2 to 0.
                if (StringUtil.isNotEmpty(configValue) && configValue.compareTo("0") > 0) {
                    m2 = Integer.parseInt(configValue);
                }
                break;
            case 174:
                // The test is endsWith, so "1", "11" and "21" all turn f1 on, and "10" turns it
                // off.
                f1 = configValue.endsWith("1");
                break;
            case 175:
                if (StringUtil.isNotEmpty(configValue)) {
                    // Replaces AppState.pickupTypes with the split pieces unchanged and untrimmed,
                    // so "a, b" gives "a" and " b". An empty value keeps the previous array.
                    AppState.pickupTypes = configValue.split(",");
                }
                break;
            case 181:
                q2 = booleanValue;
                break;
            case 185:
                t2 = booleanValue;
                break;
            case 192:
                s1 = configValue;
                break;
            case 193:
                autoPrintEnabled = booleanValue;
                break;
            case 195:
                // Same result as booleanValue.
                s4 = configValue.equals("1");
                break;
            case 200:
                b5 = booleanValue;
                break;
            case 202:
                if (booleanValue) {
                    W0 = true;
                    l3 = true;
                }
                break;
            case 208:
                if (booleanValue) {
                    W0 = true;
                    i3 = true;
                }
                break;
            case 209:
                if (booleanValue) {
                    W0 = true;
                    m3 = true;
                }
                break;
            case 222:
                T4 = booleanValue;
                break;
            case 250:
                // Either "1" or "2" turns F2 on; any other value turns it off.
                F2 = "1".equals(configValue) || "2".equals(configValue);
                break;
            case 451:
                T5 = booleanValue;
                break;
            case 502:
                if (StringUtil.isNotEmpty(configValue)) {
                    k1 = Integer.parseInt(configValue);
                }
                break;
            case 506:
                d1 = booleanValue;
                break;
            case 565:
                g1 = DecimalUtil.parse(configValue);
                break;
            case 567:
                h3 = booleanValue;
                break;
            case 601:
                Y2 = booleanValue;
                break;
            // Reads the value again from the row. A non-integer such as "1.5" falls back to 500
            // and prints the stack trace instead of throwing. Z2 is a long, so the parsed int is
            // widened.
            case 602:
                try {
                    Z2 = Integer.parseInt(userConfig.getConfigValue());
                    break;
                } catch (NumberFormatException e) {
                    Z2 = 500L;
                    e.printStackTrace();
                    break;
                }
            case 802:
                i5 = configValue;
                break;
            case 820:
                t3 = booleanValue;
                break;
            case 822:
                u3 = booleanValue;
                break;
            case 823:
                v3 = booleanValue;
                break;
            case 951:
                m1 = booleanValue;
                break;
            case 952:
                R3 = booleanValue;
                break;
            case 980:
                if (StringUtil.isNotEmpty(configValue)) {
                    t5 = booleanValue;
                }
                break;
            case 1001:
                C4 = booleanValue;
                break;
            case 1004:
                labelCode = configValue;
                // matches must cover the whole string. "1-25" sets i1 to "25" by dropping the
                // first two characters. "1-5", "2-25" and "1-250" leave i1 null, while labelCode still
                // keeps the raw value.
                if (configValue.matches("1-\\d\\d$")) {
                    i1 = labelCode.substring(2);
                    break;
                } else {
                    i1 = null;
                    break;
                }
            case 1009:
                if (StringUtil.isNotEmpty(configValue)) {
                    // applyUserLanguage also recomputes languageMatched. An empty value skips the
                    // call, so userLanguage keeps the value the reset gave it.
                    applyUserLanguage(configValue);
                }
                break;
            case 1012:
                if (StringUtil.isNotEmpty(configValue)) {
                    R6 = Integer.parseInt(configValue);
                }
                break;
            case 1021:
                c5 = booleanValue;
                break;
            // t5 changes only when the value passes the StringUtil.isNotEmpty check; otherwise it keeps its
            // reset value of false.
            case 1027:
                l4 = booleanValue;
                break;
            case 1043:
                F4 = booleanValue;
                break;
            case 1044:
                l1 = isZero;
                break;
            case 1059:
                if (StringUtil.isNotEmpty(configValue)) {
                    F6 = Integer.parseInt(configValue);
                }
                break;
            case 1065:
                e4 = booleanValue;
                break;
            case 1067:
                d4 = isZero;
                break;
            case 1069:
                W3 = booleanValue;
                break;
            case 1083:
                if (StringUtil.isNotEmpty(configValue)) {
                    D4 = Integer.parseInt(configValue);
                }
                break;
            case 1085:
                t1 = booleanValue;
                break;
            case 1087:
                if (StringUtil.isNotEmpty(configValue)) {
                    t4 = Integer.parseInt(configValue);
                }
                break;
            case 1093:
                j8 = booleanValue;
                break;
            case 1094:
                U4 = booleanValue;
                break;
            case 1098:
                if (StringUtil.isNotEmpty(configValue)) {
                    x4 = Integer.parseInt(configValue);
                }
                // The log line runs even when the value is empty and x4 keeps its value. Cases
                // 1601 and 5637 behave the same way.
                AppLogger.getInstance().log("无人值守模式：", configValue);
                break;
            case 1120:
                r4 = booleanValue;
                break;
            case 1121:
                q4 = booleanValue;
                break;
            case 1129:
                Y7 = booleanValue;
                break;
            case 1131:
                r8 = booleanValue;
                break;
            case 1136:
                I4 = booleanValue;
                break;
            case 1137:
                G4 = booleanValue;
                break;
            case 1142:
                E4 = booleanValue;
                break;
            case 1153:
                if (StringUtil.isNotEmpty(configValue)) {
                    // weightingProductBarcodes feeds isWeightingProductMatch. Empty text keeps the previous array.
                    weightingProductBarcodes = JsonUtil.getGson().fromJson(configValue, String[].class);
                }
                break;
            case 1164:
                if (StringUtil.isNotEmpty(configValue)) {
                    customerPwdVerifyConfig = JsonUtil.getGson().fromJson(configValue, CustomerConsumePwdVerifyConfig.class);
                }
                break;
            case 1168:
                R7 = booleanValue;
                break;
            case 1171:
                d5 = booleanValue;
                break;
            case 1175:
                R4 = booleanValue;
                break;
            case 1179:
                if (StringUtil.isNotEmpty(configValue)) {
                    // Unlike cases such as 502, an empty value here restores the default 3 instead
                    // of keeping the last value.
                    V4 = Integer.parseInt(configValue);
                    break;
                } else {
                    V4 = 3;
                    break;
                }
            case 1182:
                h5 = booleanValue;
                break;
            case 1205:
                if (StringUtil.isNotEmpty(configValue)) {
                    // Config 1205 fills q5, and config 2601 fills r5 with the same type. An empty
                    // value keeps the previous object, and resetConfigFieldDefaults nulls both.
                    q5 = JsonUtil.getGson().fromJson(configValue, CustomerConsumeSmsVerifyConfig.class);
                }
                break;
            case 1215:
                z3 = booleanValue;
                break;
            case 1216:
                singleStocktakeUploadUnit = booleanValue;
                AppLog.i("单人盘点上传盘点时单位：" + singleStocktakeUploadUnit);
                break;
            case 1235:
                if (StringUtil.isNotEmpty(configValue)) {
                    // An empty value clears pieceFormat instead of keeping the previous object.
                    pieceFormat = JsonUtil.getGson().fromJson(configValue, SdkPieceFormat.class);
                    break;
                } else {
                    pieceFormat = null;
                    break;
                }
            case 1241:
                W4 = booleanValue;
                break;
            case 1250:
                k = booleanValue;
                break;
            case 1285:
                if (StringUtil.isNotEmpty(configValue)) {
                    u6 = DecimalUtil.parse(configValue);
                }
                break;
            case 1289:
                L6 = booleanValue;
                break;
            case 1295:
                J6 = booleanValue;
                break;
            case 1296:
                K6 = booleanValue;
                break;
            case 1298:
                U6 = booleanValue;
                break;
            case 1299:
                Z7 = booleanValue;
                break;
            case 1302:
                cloudBarcodeFormatEnabled = booleanValue;
                break;
            case 1303:
                if (StringUtil.isNotEmpty(configValue)) {
                    // Only the number 1 picks BarcodeFormatDao.instance.getAlternateCodeType(). Any other number, or empty
                    // text, picks h(). loadBarcodeFormats matches barcodeCodeType against these two values.
                    if (Integer.parseInt(configValue) == 1) {
                        barcodeCodeType = BarcodeFormatDao.instance.getAlternateCodeType();
                        break;
                    } else {
                        barcodeCodeType = BarcodeFormatDao.instance.getDefaultCodeType();
                        break;
                    }
                } else {
                    barcodeCodeType = BarcodeFormatDao.instance.getDefaultCodeType();
                    break;
                }
            case 1311:
                A8 = booleanValue;
                break;
            case 1314:
                // Both flags are cleared before the tests, so a value that names neither turns
                // both off. contains is a case-sensitive substring test:
                // "stockflowin,stockflowout" sets both flags, and "StockFlowIn" sets neither.
                stockFlowInFlag = false;
                stockFlowOutFlag = false;
                if (StringUtil.isNotEmpty(configValue)) {
                    if (configValue.contains("stockflowin")) {
                        stockFlowInFlag = true;
                    }
                    if (configValue.contains("stockflowout")) {
                        stockFlowOutFlag = true;
                    }
                }
                break;
            case 1316:
                // Reads the posTicketPrint key through JsonUtils.getInt, passing 0 as the default.
                // Only a result of 1 turns posTicketPrint on.
                posTicketPrint = JsonUtils.getInt(configValue, "posTicketPrint", 0) == 1;
                break;
            case 1322:
                if (StringUtil.isNotEmpty(configValue)) {
                    b7 = Integer.parseInt(configValue);
                }
                break;
            case 1334:
                w5 = booleanValue;
                break;
            // A positive number turns G8 on and is stored in H8, so "3" gives H8 the value 3. Zero
            // or a negative number turns G8 off and leaves H8 as it was (7 after a reset). Any
            // parse failure also turns G8 off.
            case 1337:
                try {
                    int autoOrderType = Integer.parseInt(configValue);
                    if (autoOrderType > 0) {
                        G8 = true;
                        H8 = autoOrderType;
                    } else {
                        G8 = false;
                    }
                    break;
                } catch (Exception e) {
                    G8 = false;
                    break;
                }
            case 1340:
                f7 = booleanValue;
                break;
            case 1347:
                F7 = booleanValue;
                break;
            case 1351:
                s8 = booleanValue;
                break;
            case 1366:
                v7 = booleanValue;
                break;
            case 1367:
                W7 = booleanValue;
                break;
            case 1369:
                G7 = booleanValue;
                break;
            case 1372:
                if (StringUtil.isNotEmpty(configValue)) {
                    // Only the number 1 turns H7 on, so "2" turns it off. The same non-empty row
                    // also re-reads D0 from DeviceSettings.K2, the call loadExtraFlags makes.
                    H7 = Integer.parseInt(configValue) == 1;
                    D0 = DeviceSettings.K2();
                }
                break;
            case 1375:
                y7 = booleanValue;
                break;
            case 1376:
                z7 = booleanValue;
                break;
            case 1377:
                T7 = booleanValue;
                break;
            case 1380:
                w7 = booleanValue;
                break;
            case 1382:
                S7 = booleanValue;
                break;
            case 1395:
                v8 = booleanValue;
                break;
            case 1403:
                C8 = booleanValue;
                break;
            case 1409:
                L7 = booleanValue;
                break;
            case 1410:
                M7 = booleanValue;
                break;
            case 1411:
                k8 = booleanValue;
                break;
            case 1412:
                l8 = booleanValue;
                break;
            case 1420:
                c8 = booleanValue;
                break;
            case 1449:
                x8 = booleanValue;
                break;
            case 1454:
                q8 = booleanValue;
                break;
            case 1469:
                K8 = booleanValue;
                break;
            case 1470:
                x7 = booleanValue;
                break;
            case 1474:
                z8 = booleanValue;
                break;
            case 1477:
                E8 = booleanValue;
                break;
            case 1483:
                // parseTimeSetting resets statsTimeType and statsMaxValue before parsing. A bad or
                // empty 1483 value therefore leaves the stats period unconfigured.
                parseTimeSetting(configValue);
                break;
            case 1515:
                m8 = booleanValue;
                break;
            case 1588:
                o8 = booleanValue;
                break;
            case 1601:
                if (StringUtil.isNotEmpty(configValue)) {
                    z4 = Integer.parseInt(configValue);
                }
                AppLogger.getInstance().log("自助机拣货：", configValue);
                break;
            case 1725:
                u1 = booleanValue;
                break;
            case 1938:
                E6 = configValue;
                break;
            case 1950:
                h8 = booleanValue;
                break;
            case 1952:
                X3 = booleanValue;
                break;
            case 1953:
                S6 = booleanValue;
                break;
            // The return ends the method just as break would, because the switch is the method's
            // last statement. An empty value keeps g5. Cases 1956, 5871 and 8161 follow the same
            // pattern.
            case 1954:
                if (StringUtil.isNotEmpty(configValue)) {
                    g5 = Integer.parseInt(configValue);
                    break;
                } else {
                    return;
                }
            case 1956:
                if (StringUtil.isNotEmpty(configValue)) {
                    a5 = Integer.parseInt(configValue);
                    break;
                } else {
                    return;
                }
            case 1957:
                q1 = booleanValue;
                break;
            case 1966:
                W5 = booleanValue;
                break;
            case 2003:
                x5 = booleanValue;
                break;
            case 2063:
                M5 = booleanValue;
                break;
            case 2074:
                I8 = booleanValue;
                break;
            case 2137:
                d7 = booleanValue;
                break;
            // Two config numbers share A7, so when both rows exist the one applied last decides.
            case 2370:
            case 8712:
                A7 = booleanValue;
                break;
            case 2401:
                // Only "1" changes B2; any other value keeps the reset value DecimalUtil.ZERO.
                if (configValue.equals("1")) {
                    B2 = BigDecimal.ONE;
                }
                break;
            case 2503:
                j6 = booleanValue;
                break;
            case 2564:
                X7 = booleanValue;
                break;
            case 2601:
                if (StringUtil.isNotEmpty(configValue)) {
                    r5 = JsonUtil.getGson().fromJson(configValue, CustomerConsumeSmsVerifyConfig.class);
                }
                break;
            case 2700:
                H5 = booleanValue;
                break;
            // The value goes both to m5 and to DeviceSettings.tf. loadAppSettings seeds a 2801 row
            // from DeviceSettings.v4 when none exists, so initAllSettings finds a row to apply.
            case 2801:
                m5 = configValue;
                DeviceSettings.tf(configValue);
                break;
            case 2957:
                if (StringUtil.isNotEmpty(configValue)) {
                    i6 = Integer.parseInt(configValue);
                }
                break;
            case 3181:
                i8 = booleanValue;
                break;
            case 3266:
                y8 = booleanValue;
                break;
            case 3612:
                d6 = booleanValue;
                break;
            case 3738:
                if (booleanValue) {
                    W0 = true;
                    r3 = true;
                }
                break;
            case 3965:
                M6 = booleanValue;
                break;
            case 4001:
                wanyouConfig = JsonUtil.getGson().fromJson(configValue, WanYouConfig.class);
                break;
            case 4047:
                Q7 = booleanValue;
                break;
            case 4233:
                // new BigDecimal throws NumberFormatException for non-numeric text; empty text
                // keeps the previous k6.
                if (StringUtil.isNotEmpty(configValue)) {
                    k6 = new BigDecimal(configValue);
                }
                break;
            case 4274:
                if (booleanValue) {
                    W0 = true;
                    p3 = true;
                }
                break;
            case 4614:
                G6 = booleanValue;
                break;
            case 4788:
                s6 = booleanValue;
                break;
            case 4803:
                Z6 = booleanValue;
                break;
            case 5050:
                e7 = booleanValue;
                break;
            case 5142:
                f8 = booleanValue;
                break;
            case 5180:
                if (booleanValue) {
                    W0 = true;
                    j3 = true;
                }
                break;
            case 5256:
                Y6 = booleanValue;
                break;
            case 5303:
                if (booleanValue) {
                    W0 = true;
                    o3 = true;
                }
                break;
            case 5611:
                J8 = booleanValue;
                break;
            case 5637:
                if (StringUtil.isNotEmpty(configValue)) {
                    y4 = Integer.parseInt(configValue);
                }
                AppLogger.getInstance().log("语音助手-模式：", configValue);
                break;
            case 5731:
                c7 = booleanValue;
                break;
            case 5871:
                if (StringUtil.isNotEmpty(configValue)) {
                    K7 = Integer.parseInt(configValue);
                    break;
                } else {
                    return;
                }
            case 6036:
                R0 = booleanValue;
                break;
            case 6090:
                K5 = booleanValue;
                break;
            case 6092:
                r1 = booleanValue;
                break;
            case 6482:
                h6 = booleanValue;
                break;
            case 6739:
                if (StringUtil.isNotEmpty(configValue)) {
                    o6 = JsonUtil.getGson().fromJson(configValue, String[].class);
                }
                break;
            case 6767:
                Q6 = booleanValue;
                break;
            case 6981:
                if (booleanValue) {
                    W0 = true;
                    q3 = true;
                }
                break;
            case 7048:
                D6 = booleanValue;
                break;
            case 7396:
                P5 = booleanValue;
                break;
            case 7406:
                g8 = booleanValue;
                break;
            case 7407:
                if (StringUtil.isNotEmpty(configValue)) {
                    t8 = Integer.parseInt(configValue);
                }
                break;
            case 7560:
                Z4 = booleanValue;
                break;
            case 7805:
                W6 = booleanValue;
                break;
            case 8100:
                if (StringUtil.isNotEmpty(configValue)) {
                    a6 = Integer.parseInt(configValue);
                }
                break;
            case 8161:
                if (StringUtil.isNotEmpty(configValue)) {
                    J7 = Integer.parseInt(configValue);
                    break;
                } else {
                    return;
                }
            case 8373:
                F5 = booleanValue;
                break;
            case 8622:
                b8 = booleanValue;
                break;
            case 8656:
                I7 = booleanValue;
                break;
            case 8911:
                a8 = booleanValue;
                break;
            case 9081:
                X6 = booleanValue;
                break;
            case 9404:
                V6 = booleanValue;
                break;
            // B7 is also passed to DeviceSettings.bi. resetConfigFieldDefaults reads it back from
            // DeviceSettings.n7, so without a 9430 row B7 takes that stored value.
            case 9430:
                B7 = booleanValue;
                DeviceSettings.bi(booleanValue);
                break;
            case 9798:
                H6 = configValue;
                break;
            case 20002:
                learningPermission = booleanValue;
                AppLog.i("学习权限：" + learningPermission);
                break;
            // I5 turns true whenever a 60100 row with a non-null value is applied, whatever the
            // value, so it records that the row exists. J5 takes the setting itself and is also
            // passed to DeviceSettings.xh. resetConfigFieldDefaults sets I5 to false and J5 to
            // true.
            case 60100:
                I5 = true;
                J5 = booleanValue;
                DeviceSettings.xh(booleanValue);
                break;
            default:
                break;
        }
    }

    public static void loadCustomerDepositRule() {
        List<SyncCustomerDepositRule> rules = CustomerDepositRuleDao.getInstance().query(null, null);
        depositRule = ListUtil.isEmpty(rules) ? null : rules.get(0);
    }

    /**
     * A weightUnitIndex of -1 or lower means no unit and clears weightUnitName. Otherwise weightUnitIndex indexes
     * price_label_conversion_units, which throws past its end.
     */
    public static void loadWeightUnitName() {
        weightUnitIndex = DeviceSettings.getWeightUnitIndex();
        if (weightUnitIndex <= -1) {
            weightUnitName = null;
            return;
        }
        weightUnitName = ManagerApp.getInstance().getResources().getStringArray(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.array.price_label_conversion_units)[weightUnitIndex];
    }

    /**
     * 解析时间范围设置 JSON（timeType、maxValue）
     * @param jsonValue 配置值
     */
    private static void parseTimeSetting(String jsonValue) {
        // Both fields are cleared before parsing. An empty value, a missing key or an out-of-range
        // value therefore leaves the stats period unconfigured rather than keeping an older one.
        statsTimeType = 0;
        statsMaxValue = 0;

        if (!StringUtil.isNotEmpty(jsonValue)) {
            return;
        }

        // Missing keys fall back to "0" and "" before DecimalUtil.parseInt converts them.
        String timeTypeStr = JsonUtils.getString(jsonValue, "timeType", "0");
        int parsedType = DecimalUtil.parseInt(timeTypeStr);
        String maxValueStr = JsonUtils.getString(jsonValue, "maxValue", "");
        int parsedMax = DecimalUtil.parseInt(maxValueStr);

        // Together, the first three tests accept only 1, 2 and 3. {"timeType":"2","maxValue":"4"}
        // sets the week type with 4 periods, while timeType "4" or maxValue "0" keeps both fields
        // at 0.
        if (parsedType >= 0 && parsedType <= 3 && parsedType != 0 && parsedMax > 0) {
            statsTimeType = parsedType;
            statsMaxValue = parsedMax;
        }
    }

    /**
     * Cloud formats are used only when cloudBarcodeFormatEnabled is on and rows exist for barcodeCodeType and for both of
     * BarcodeFormatDao.instance's h() and i() types. Otherwise currentBarcodeFormat falls back to AppEnv.barcodeFormats at
     * the device index, which throws if that index is past the end of the array.
     */
    public static void loadBarcodeFormats() {
        if (cloudBarcodeFormatEnabled) {
            List<SyncBarcodeDataFormat> formats = BarcodeFormatDao.instance.queryAll();
            CloudBarcodeDataFormat cloudFormat = null;

            if (ListUtil.isNotEmpty(formats)) {
                SyncBarcodeDataFormat selectedFormat = null;
                SyncBarcodeDataFormat defaultTypeFormat = null;
                SyncBarcodeDataFormat alternateTypeFormat = null;

                for (SyncBarcodeDataFormat format : formats) {
                    // Inside the loop, the last row of a given code type wins. selectedFormat can
                    // be the same row as defaultTypeFormat or alternateTypeFormat, since config
                    // 1303 sets barcodeCodeType to one of those two types.
                    if (format.getCodeType() == barcodeCodeType) {
                        selectedFormat = format;
                    }
                    if (format.getCodeType() == BarcodeFormatDao.instance.getDefaultCodeType()) {
                        defaultTypeFormat = format;
                    } else if (format.getCodeType() == BarcodeFormatDao.instance.getAlternateCodeType()) {
                        alternateTypeFormat = format;
                    }
                }

                if (selectedFormat != null && defaultTypeFormat != null && alternateTypeFormat != null) {
                    cloudFormat = new CloudBarcodeDataFormat(selectedFormat, defaultTypeFormat, alternateTypeFormat);
                }
            }

            // The fallback applies as a whole: if any of the three rows is missing, both the cloud
            // object and the format text come from the local table instead.
            if (cloudFormat != null) {
                cloudBarcodeDataFormat = cloudFormat;
                currentBarcodeFormat = cloudFormat.getCurrentBarcodeDataFormat().getCodeFormat();
            } else {
                cloudBarcodeDataFormat = null;
                currentBarcodeFormat = AppEnv.barcodeFormats[DeviceSettings.getBarcodeFormatIndex()];
            }
        } else {
            cloudBarcodeDataFormat = null;
            currentBarcodeFormat = AppEnv.barcodeFormats[DeviceSettings.getBarcodeFormatIndex()];
        }
    }

    /**
     * Filters the query to enabled rows, then also requires the first row's enabled value to be 1.
     * No rows gives false.
     */
    public static void loadTravelRuleEnabled() {
        String whereClause = "enabled=?";
        String[] whereArgs = new String[]{"1"};
        List<SyncTravelToCustomerRule> rules = TravelRuleDao.instance.query(whereClause, whereArgs);
        isTravelRuleEnabled = ListUtil.isNotEmpty(rules) && rules.get(0).getEnabled() == 1;
    }

    /**
     * Passes fixed values. The third call receives the same timestamp literal that
     * resetAllSettings passes to DeviceSettings.Ze.
     */
    public static void resetExpiryDefaults() {
        DeviceSettings.b();
        DeviceSettings.d();
        DeviceSettings.qj("3099-01-01 00:00:00");
        DeviceSettings.dc(null);
    }

    /**
     * 清除时分秒和毫秒
     */
    private static void clearTimeOfDay(Calendar calendar) {
        // HOUR_OF_DAY is the 24-hour field, so an afternoon time goes to 00:00 rather than to
        // 12:00.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * 设置到本周一
     */
    private static void setToWeekStart(Calendar calendar) {
        // Clearing the time first keeps the result at 00:00 whichever day the calendar moves to.
        clearTimeOfDay(calendar);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Works from the day number rather than the locale's first day of the week. Wednesday (4)
        // gives 2 - 4 = -2, Monday gives 0, and Sunday (1) goes back 6 days to the Monday before
        // it.
        int daysToAdd = (dayOfWeek == Calendar.SUNDAY ? -6 : Calendar.MONDAY - dayOfWeek);
        calendar.add(Calendar.DAY_OF_MONTH, daysToAdd);
    }

    /**
     * A J2 of 0 returns false, 1 returns true without looking at payments, and any other value
     * scans them. payments is read only in that last case. The result is also false when
     * RemarkUtil.isNetworkConnected() is false or the login mode is 2.
     */
    public static boolean hasOnlinePayment(List<SdkTicketPayment> payments) {
        // The network and login mode checks come before J2, so offline or login mode 2 returns
        // false even when J2 is 1. When J2 is neither 0 nor 1, a null payments list throws
        // NullPointerException.
        if (!RemarkUtil.isNetworkConnected() || AppState.loginState.mode == 2 || J2 == 0) {
            return false;
        }
        if (J2 == 1) {
            return true;
        }
        for (int i = 0; i < payments.size(); i++) {
            if (payments.get(i).isOnlinePay()) {
                return true;
            }
        }
        return false;
    }

    /**
     * An agent account is refused first, then a device with no cashiers in CashierDao. After that,
     * b2 and e6 decide. With b2 on, e6 must be exactly "1"; with b2 off, e6 may be null or "1". A
     * null e6 therefore passes only when b2 is off, and "0" fails either way.
     */
    public static boolean isOperationAllowed() {
        BelongerResponseModel belonger = DeviceSettings.getBelonger();
        if (belonger != null && DeviceSettings.getBelonger().isAgentUser()) {
            return false;
        }

        if (CashierDao.getInstance().query().size() <= 0) {
            return false;
        }
        if (b2) {
            if (e6 == null || !e6.equals("1")) {
                return false;
            }
        } else {
            if (e6 != null && !e6.equals("1")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clears three keys. resetMainBarMenus clears only mainBarMenus and mainBarMenus_sell and also
     * resets DeviceSettings values, so choose the method that matches what must be forgotten.
     */
    public static void clearMainBarMenus() {
        FlowServiceCheck.put("mainBarMenuStyle", null);
        FlowServiceCheck.put("mainBarMenus", null);
        FlowServiceCheck.put("mainBarMenus_sell", null);
    }

    /**
     * Writes the same literal that resetAllSettings passes to DeviceSettings.Od, and only when
     * DeviceSettings.D2 returns empty, so this method leaves a stored value alone. loadAppSettings
     * runs it before reading anything else.
     */
    private static void refreshDeviceSettingIfNeeded() {
        if (StringUtil.isEmpty(DeviceSettings.D2())) {
            DeviceSettings.Od("9315");
        }
    }

    /**
     * Model names are compared ignoring case, and the check also needs appType to pass
     * StringUtil.equalsIgnoreCase with "sunmi".
     */
    private static boolean isSunmiLowEndDevice() {
        // loadAppSettings passes this result to DeviceSettings.isLowEndDevice, and
        // resetAllSettings stores it through setLowEndDevice.
        String deviceModel = RemarkUtil.getDeviceModel();
        return StringUtil.equalsIgnoreCase(appType, "sunmi")
                && ("L2".equalsIgnoreCase(deviceModel)
                || "P2lite".equalsIgnoreCase(deviceModel)
                || "V2PRO".equalsIgnoreCase(deviceModel));
    }

    /**
     * Applies only the first matching row, through applyUserConfig and without
     * resetConfigFieldDefaults, so it overlays the current values. When no row matches, every
     * field stays as it was.
     */
    public static void loadUserConfigByType(int type) {
        List<SyncUserConfig> list = SyncUserConfigDao.getInstance()
                .query("configTypeNumber=?", new String[]{"" + type});
        if (ListUtil.isNotEmpty(list)) {
            applyUserConfig(list.get(0));
        }
    }

    /**
     * Each call builds a new mutable list of 0, 1, 5 and 9. A caller may change its copy without
     * affecting later calls or idList.
     */
    public static ArrayList<Integer> getDefaultStatusList(int mode) {
        ArrayList<Integer> tmpList = new ArrayList<>(8);
        tmpList.add(Integer.valueOf(0));
        tmpList.add(Integer.valueOf(1));
        tmpList.add(Integer.valueOf(5));
        tmpList.add(Integer.valueOf(9));
        return tmpList;
    }

    /**
     * The recognition mode string is one of two string resources, chosen by
     * AppEnv.supportsLocalRecognition; resetAllSettings sets it the same way. initDefaultLimits
     * calls this method after initHardwareSettings.
     */
    public static void initRecognitionMode() {
        DeviceSettings.setRecognitionMode(ManagerApp.getInstance().getString(AppEnv.supportsLocalRecognition() ? cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.recognition_mode_local_android : cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.recognition_mode_close));
        DeviceSettings.ia();
        DeviceSettings.Oi(false);
        DeviceSettings.Oa(false);
        DeviceSettings.Rc(1);
        DeviceSettings.rk("0.7");
        DeviceSettings.ja();
    }

    /**
     * Each call returns a new mutable list of 0, 1, 2, 3, 4, 6, 7 and 9.
     */
    public static ArrayList<Integer> getDefaultTypeList() {
        ArrayList<Integer> tmpList = new ArrayList<>(8);
        tmpList.add(Integer.valueOf(0));
        tmpList.add(Integer.valueOf(1));
        tmpList.add(Integer.valueOf(2));
        tmpList.add(Integer.valueOf(3));
        tmpList.add(Integer.valueOf(4));
        tmpList.add(Integer.valueOf(6));
        tmpList.add(Integer.valueOf(7));
        tmpList.add(Integer.valueOf(9));
        return tmpList;
    }

    /**
     * stopBackgroundServices runs outside the try. An exception there reaches the caller and
     * SystemService is not stopped; only failures around SystemService are caught and logged.
     */
    public static void stopTakeOutServices() {
        stopBackgroundServices();
        try {
            if (SystemService.getInstance() != null) {
                SystemService.getInstance().stopSelf();
            }
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Choices 1 to 6 map to 1, 2, 5, 10, 15 and 30 minutes in milliseconds, so choice 3 gives
     * 300000. The choice is read again from DeviceSettings, not from pollingIntervalChoice, which
     * loadAppSettings sets from the same call just before.
     */
    private static void updatePollingInterval() {
        switch (DeviceSettings.getPollingIntervalChoice()) {
            case 1:
                pollingIntervalMs = 60000;
                break;
            case 2:
                pollingIntervalMs = 120000;
                break;
            case 3:
                pollingIntervalMs = 300000;
                break;
            case 4:
                pollingIntervalMs = 600000;
                break;
            case 5:
                pollingIntervalMs = 900000;
                break;
            case 6:
                pollingIntervalMs = 1800000;
                break;
            default:
                pollingIntervalMs = 0;
        }
    }

    /**
     * Writes factory values into DeviceSettings and resets part of the static fields and helper
     * stores: FaceController, reminders, surcharges, invoices, the take-out order and AppState
     * caches. It does not reload fields from storage and does not run resetConfigFieldDefaults; a
     * later loadAppSettings does both. The first-in flag set here makes that next load run
     * loadUserConfigsOnFirstIn and initDefaultLimits.
     */
    public static void resetAllSettings() {
        // Because this call comes first, the flag is already set even if a later step here throws.
        DeviceSettings.setFirstIn(true);
        DeviceSettings.g();
        DeviceSettings.Vh(0);
        DeviceSettings.Sg(0);
        DeviceSettings.Le("");
        DeviceSettings.zg("");
        DeviceSettings.te("");
        DeviceSettings.ue("");
        DeviceSettings.ve("");
        DeviceSettings.we("");
        DeviceSettings.tj("");
        DeviceSettings.Jh(true);
        DeviceSettings.la();
        DeviceSettings.hk(false);
        DeviceSettings.Bd(0);
        DeviceSettings.ff("");
        DeviceSettings.Bi("");
        DeviceSettings.Ci("9315");
        DeviceSettings.Od("9315");
        DeviceSettings.Ec("");
        DeviceSettings.Fc("9602");
        DeviceSettings.kk(false);
        DeviceSettings.mb("");
        DeviceSettings.nb("8899");
        DeviceSettings.bb("");
        DeviceSettings.cb(false);
        DeviceSettings.ze("");
        DeviceSettings.Ae(false);
        // h, isW58Kitchen and isW58Table are reset in memory here, so readers see these values
        // until loadAppSettings derives them again.
        h = true;
        isW58Kitchen = false;
        isW58Table = false;
        DeviceSettings.db();
        SurchargeSettings.clear();
        FlowServiceCheck.put("clerk_serial", "0");
        FlowServiceCheck.put("clerk_last", "");
        DeviceSettings.Zj(null);
        DeviceSettings.De(false);
        DeviceSettings.He(false);
        DeviceSettings.Ie(true);
        DeviceSettings.saveLabelGap(2);
        DeviceSettings.saveLabelWidth(40);
        DeviceSettings.saveLabelHeight(30);
        DeviceSettings.setLabelTemplateUid(0L);
        DeviceSettings.setProductLabelTemplateUid(0L);
        DeviceSettings.setPackLabelTemplateUid(0L);
        DeviceSettings.setBoxLabelTemplateUid(0L);
        DeviceSettings.setExtraLabelTemplateUid(0L);
        DeviceSettings.Df(0L);
        DeviceSettings.Va(2);
        DeviceSettings.Md(true);
        DeviceSettings.Vd("");
        DeviceSettings.Sd(true);
        DeviceSettings.Ud(true);
        DeviceSettings.Pd(true);
        DeviceSettings.jh(false);
        DeviceSettings.Hf(0);
        DeviceSettings.fk(true);
        DeviceSettings.Ke(0);
        DeviceSettings.Se(0);
        DeviceSettings.Re(0);
        DeviceSettings.Oe(28);
        DeviceSettings.f();
        DeviceSettings.Kg(true);
        DeviceSettings.jk(false);
        DeviceSettings.hh(false);
        DeviceSettings.nj(false);
        DeviceSettings.jg(false);
        // The port fields are passed as they stand. The scale port is written by
        // initHardwareSettings rather than here.
        DeviceSettings.setPrinterPort(printerPort);
        DeviceSettings.setLabelPort(labelPort);
        DeviceSettings.setLedPort(ledPort);
        DeviceSettings.bk(false);
        DeviceSettings.ha();
        DeviceSettings.Je("");
        DeviceSettings.Cb(1);
        DeviceSettings.nd(1);
        DeviceSettings.Gh(false);
        DeviceSettings.fe(false);
        DeviceSettings.fc(false);
        DeviceSettings.gc(100);
        DeviceSettings.Ne(false);
        DeviceSettings.Ag(false);
        DeviceSettings.c();
        DeviceSettings.Kf("");
        DeviceSettings.Aj(false);
        DeviceSettings.zj(false);
        DeviceSettings.yj(false);
        DeviceSettings.xj(false);
        DeviceSettings.wj(false);
        DeviceSettings.xh(true);
        DeviceSettings.rh(true);
        DeviceSettings.wh(true);
        DeviceSettings.vh(true);
        DeviceSettings.zh(true);
        DeviceSettings.Ti(true);
        DeviceSettings.Hd(false);
        W0 = false;
        X0 = false;
        Y0 = false;
        DeviceSettings.pc(false);
        DeviceSettings.qc(0);
        DeviceSettings.Gi(false);
        DeviceSettings.Hi(0);
        DeviceSettings.ck(false);
        d1 = false;
        DeviceSettings.sg("");
        DeviceSettings.xf(1);
        DeviceSettings.aj(true);
        DeviceSettings.Lh(true);
        DeviceSettings.Si(0);
        DeviceSettings.Pa(false);
        DeviceSettings.Th(false);
        DeviceSettings.Sh(0);
        DeviceSettings.Zi(0);
        DeviceSettings.xg(-1);
        DeviceSettings.Kd(false);
        DeviceSettings.Gb(true);
        DeviceSettings.ac(false);
        DeviceSettings.Ch(null);
        DeviceSettings.dg(-1);
        DeviceSettings.bc(false);
        DeviceSettings.oc(true);
        DeviceSettings.Qa(false);
        DeviceSettings.Eb(false);
        DeviceSettings.Xi(false);
        DeviceSettings.Kk(false);
        DeviceSettings.Jk(false);
        DeviceSettings.qa(false);
        DeviceSettings.hf(0);
        DeviceSettings.Uc(true);
        // The face state gets a new empty group list rather than having the old list cleared, so a
        // caller still holding the old list keeps its entries. loadAppSettings later calls
        // FaceController.initFaceConfig and initConfig.
        FaceController.faceConfigModel = null;
        FaceController.group_ids = new ArrayList<>();
        // These writes happen only while c is true; c starts true.
        if (c) {
            DeviceSettings.gb(2);
            DeviceSettings.fb(null);
            DeviceSettings.Ii(null);
            DeviceSettings.Ki(null);
            DeviceSettings.Ji(null);
            DeviceSettings.je(true);
            DeviceSettings.ie(true);
            DeviceSettings.ke(true);
            DeviceSettings.be(-1);
            DeviceSettings.Gc(null);
            DeviceSettings.le(false);
        }

        DeviceSettings.Nh(false);
        // These template fields are nulled here; loadLabelTemplates assigns them again on the next
        // load.
        productLabelTemplate = null;
        packLabelTemplate = null;
        boxLabelTemplate = null;
        extraLabelTemplate = null;
        trayLabelTemplate = null;
        smallLabelTemplate = null;
        E2 = false;

        DeviceSettings.Ze("3099-01-01 00:00:00");

        DeviceSettings.Ca(false);
        DeviceSettings.kg(false);
        DeviceSettings.ig(0);
        DeviceSettings.Fh(false);

        DeviceSettings.Lk(-1);
        DeviceSettings.va(-1);
        DeviceSettings.Uj(-1);
        DeviceSettings.Nk("");
        DeviceSettings.Hk("");
        DeviceSettings.Ik("");
        DeviceSettings.Sb(false);
        DeviceSettings.Rb(0);
        DeviceSettings.Qb("382460");
        DeviceSettings.Pb(0);
        x3 = 0;
        FlowServiceCheck.get("ThemeColor");

        DeviceSettings.sc(false);
        DeviceSettings.zc("");

        SettingsCleaner.clear();
        InvoiceConfig.clear();
        DeviceSettings.Zd(true);
        DeviceSettings.Bj(true);
        e4 = false;
        l4 = false;
        DeviceSettings.ee(false);
        // The assignment stores the computed value in lowEndDevice and in DeviceSettings in one step.
        DeviceSettings.setLowEndDevice(lowEndDevice = isSunmiLowEndDevice());
        d4 = false;
        DeviceSettings.gf(0);
        p4 = 0;
        // The list is cleared before ReminderSettingsHelper.reload runs, so the reload starts from
        // an empty list.
        ReminderSettings.reminders.clear();
        ReminderSettingsHelper.reload();
        W3 = false;
        X3 = false;
        DeviceSettings.Kh(null);
        DeviceSettings.Ij(false);

        DeviceSettings.e();
        DeviceSettings.setRecognitionMode(ManagerApp.getInstance().getString(AppEnv.supportsLocalRecognition() ? cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.recognition_mode_local_android : cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.recognition_mode_close));
        DeviceSettings.Ob(false);
        h4 = false;
        DeviceSettings.Vi(false);
        i4 = false;

        DeviceSettings.ug(false);
        DeviceSettings.vg(4);
        DeviceSettings.wg(4);

        DeviceSettings.Jg(false);
        DeviceSettings.nf(0);

        DeviceSettings.Ni(true);

        DeviceSettings.Jc(false);
        DeviceSettings.Lc(false);
        DeviceSettings.Mc(false);

        DeviceSettings.rj(false);
        // s5 is set to its declared default here. loadAppSettings later reads it from
        // DeviceSettings.z1.
        s5 = true;

        DeviceSettings.Ic(true);
        DeviceSettings.td(0);
        DeviceSettings.Tb(false);
        DeviceSettings.Ak(false);
        DeviceSettings.setTakeOutPlatforms("");
        y5 = 0;
        DeviceSettings.Li(0);
        DeviceSettings.Kc(true);
        DeviceSettings.Ri(true);
        DeviceSettings.oa(false);
        DeviceSettings.oe(null);
        L5 = false;
        DeviceSettings.dh(false);
        DeviceSettings.cc(true);
        S0 = false;
        A3 = false;
        learningPermission = false;
        DeviceSettings.ua(false);
        DeviceSettings.mj(null);
        DeviceSettings.hi(true);

        DeviceSettings.Ub(true);
        DeviceSettings.Kb(null);
        DeviceSettings.Nd(null);
        K4 = false;
        DeviceSettings.Ia(false);
        DeviceSettings.Pg(false);
        f6 = false;
        DeviceSettings.Ka(false);
        DeviceSettings.Wg(1);
        DeviceSettings.cd("2");
        DeviceSettings.dd("");
        DeviceSettings.ld("");
        DeviceSettings.ek(0);
        DeviceSettings.Eg(true);
        DeviceSettings.Tb(false);
        DeviceSettings.Lb(true);
        DeviceSettings.Mi(false);
        DeviceSettings.Wi("menu", true);
        DeviceSettings.Wi("set", true);
        DeviceSettings.Wi("gen", true);

        // pieceFormat and cloudBarcodeDataFormat are cleared here. Config 1235 and
        // loadBarcodeFormats set them again.
        pieceFormat = null;

        DeviceSettings.Yb(false);
        TakeOutHelper.setCurrentOrder(null);
        DeviceSettings.kj(false);
        DeviceSettings.Dk("");
        cloudBarcodeDataFormat = null;
        U6 = false;
        DeviceSettings.Ab(true);
        V6 = false;
        c7 = false;
        d7 = false;
        DeviceSettings.za("");
        DeviceSettings.ab("");
        DeviceSettings.pf(false);
        AppState.lastRefreshTime = 0L;
        DeviceSettings.Wj(false);
        DeviceSettings.Fg("");
        DeviceSettings.Vd("");
        DeviceSettings.Af("");
        DeviceSettings.wf("");
        DeviceSettings.qd(false);
        DeviceSettings.Yi(true);
        DeviceSettings.Id(true);
        DeviceSettings.Jd(true);
        AppState.lastRefreshTime = 0L;
        DeviceSettings.Wc(false);
        DeviceSettings.Fb(false);
        // Clears AppState's settings reset cache and records in place.
        AppState.settingsResetCache.clear();
        AppState.settingsResetRecords.clear();
        DeviceSettings.Xg(false);
        DeviceSettings.Bc(false);
        DeviceSettings.La(false);
    }

    /**
     * The reset must come first. applyUserConfig only overlays, and several cases can move a field
     * in one direction only: the W0 cases, config 146 appending to AppState.deliverBeans, and
     * config 2401 setting B2. Without the reset, a row that no longer exists would also leave its
     * old value behind. Rows are applied in the DAO's order, so when two rows set the same field,
     * as 2370 and 8712 do for A7, the last one wins.
     */
    public static void initAllSettings() {
        resetConfigFieldDefaults();
        List<SyncUserConfig> syncUserConfigs = SyncUserConfigDao.getInstance().query(null, null);
        if (ListUtil.isNotEmpty(syncUserConfigs)) {
            for (SyncUserConfig userConfig : syncUserConfigs) {
                applyUserConfig(userConfig);
            }
        }
    }

    /**
     * Only the fields listed here return to their defaults. A field that applyUserConfig sets but
     * this list leaves out, such as Q0 from config 101 or k1 from 502, keeps its last applied
     * value until a row sets it again. A new case in applyUserConfig therefore needs its default
     * added here as well. Some defaults here differ from the field initializers; for example,
     * autoPrintEnabled becomes true although it is declared false.
     */
    private static void resetConfigFieldDefaults() {
        Z0 = true;
        a1 = true;
        b1 = true;
        c1 = true;
        i2 = "0";
        j2 = true;
        k2 = "0";
        l2 = false;
        m2 = 0;
        o2 = false;
        ticketPrintEnabled = true;
        W0 = false;
        s2 = false;
        t2 = false;
        q2 = true;
        u2 = false;
        E2 = false;
        e1 = false;
        Y2 = false;
        Z2 = 500L;
        f1 = false;
        i3 = false;
        j3 = false;
        k3 = false;
        n3 = false;
        l3 = false;
        m3 = false;
        p3 = false;
        q3 = false;
        r3 = false;
        j1 = false;
        R3 = false;
        l1 = false;
        d4 = false;
        m1 = false;
        e4 = false;
        l4 = false;
        labelCode = null;
        i1 = null;
        r4 = false;
        s4 = true;
        x4 = 0;
        y4 = 0;
        n1 = false;
        o1 = false;
        p1 = false;
        t4 = 0;
        u4 = false;
        v4 = true;
        C4 = false;
        D4 = 0;
        F4 = false;
        G4 = true;
        q1 = false;
        r1 = false;
        R4 = false;
        weightingProductBarcodes = null;
        s1 = null;
        U4 = false;
        T4 = true;
        I4 = false;
        V4 = 3;
        W4 = false;
        a5 = 4;
        b5 = false;
        c5 = true;
        d5 = false;
        g5 = 0;
        h5 = false;
        i5 = null;
        n5 = false;
        t5 = false;
        customerPwdVerifyConfig = null;
        q5 = null;
        z3 = true;
        K8 = false;
        L8 = 0;
        M8 = 0;
        r5 = null;
        H5 = false;
        I5 = false;
        J5 = true;
        K5 = false;
        B2 = DecimalUtil.ZERO;
        W5 = false;
        T5 = false;
        t1 = true;
        u1 = false;
        autoPrintEnabled = true;
        // deliverBeans is cleared and seeded with the platform-0 entry here. Config 146 then
        // appends only non-zero platforms, so platform 0 appears once.
        AppState.deliverBeans.clear();
        AppState.deliverBeans.add(new DeliverBean(WebOrderHelper.getDeliveryPlatformName(0), 0));
        singleStocktakeUploadUnit = false;
        learningPermission = false;
        M5 = true;
        P5 = true;
        b6 = true;
        c6 = true;
        d6 = true;
        e6 = null;
        h6 = false;
        i6 = 0;
        j6 = false;
        k6 = new BigDecimal(5);
        s6 = true;
        t3 = false;
        u3 = false;
        v3 = false;
        L6 = false;
        t6 = null;
        u6 = null;
        J6 = false;
        K6 = false;
        G6 = true;
        Q6 = false;
        R6 = 0;
        U6 = false;
        W6 = true;
        Y6 = false;
        X6 = false;
        V6 = false;
        Z6 = false;
        w5 = true;
        userLanguage = null;
        languageMatched = false;
        k7 = null;
        Z4 = true;
        e7 = false;
        posTicketPrint = false;
        // y7 and B7 are re-read from DeviceUtil.r and DeviceSettings.n7 instead of being set to
        // fixed values, so their reset value depends on the device.
        y7 = DeviceUtil.r();
        z7 = false;
        Z6 = true;
        B7 = DeviceSettings.n7();
        E7 = null;
        T7 = false;
        U7 = false;
        V7 = false;
        F7 = false;
        G7 = false;
        H7 = false;
        I7 = false;
        J7 = 1;
        K7 = 1;
        L7 = false;
        M7 = false;
        S7 = true;
        v7 = false;
        E4 = false;
        N7 = "";
        O7 = 0;
        R7 = false;
        W7 = false;
        X7 = false;
        f8 = false;
        Y7 = false;
        b8 = false;
        Z7 = false;
        c8 = false;
        Q7 = false;
        g8 = false;
        j8 = true;
        k8 = false;
        l8 = false;
        w7 = false;
        o8 = true;
        q8 = false;
        h8 = false;
        i8 = false;
        k4 = 0;
        r8 = true;
        m8 = true;
        s8 = false;
        t8 = 0;
        v8 = false;
        u8 = false;
        w8 = false;
        x8 = false;
        y8 = false;
        z8 = false;
        A8 = false;
        R0 = false;
        B8 = null;
        E8 = false;
        C8 = false;
        G8 = false;
        H8 = 7;
        x7 = false;
        I8 = false;
        J8 = false;
        statsTimeType = 0;
        statsMaxValue = 0;
    }

    /**
     * Runs the device-default writers in a fixed order: cache clear, pay-on-main, hardware (which
     * also clears the order config and print setting tables), recognition, printer, and main bar
     * menus. loadAppSettings calls it while the first-in flag is set.
     */
    public static void initDefaultLimits() {
        DeviceSettings.lh("");
        CacheCleaner.getInstance().clear();
        initPayOnMainConfig();
        initHardwareSettings();
        initRecognitionMode();
        resetPrinterSettings();
        resetMainBarMenus();
    }

    /**
     * Writes hardware defaults into DeviceSettings: the port fields, F1 and l6 as they stand, and
     * fixed numbers. resetDeviceConfigs then deletes the stored order config and print setting
     * rows, and initBluetoothDefaults writes the Bluetooth values.
     */
    public static void initHardwareSettings() {
        DeviceSettings.Rh(0);
        DeviceSettings.ce(0);
        DeviceSettings.ga();
        DeviceSettings.Hc(0);
        DeviceSettings.setPrinterPort(printerPort);
        DeviceSettings.pi(F1);
        DeviceSettings.setLedPort(ledPort);
        DeviceSettings.setScalePort(scalePort);
        DeviceSettings.Mh(1);
        DeviceSettings.eg(2);

        DeviceSettings.Th(false);
        DeviceSettings.Sh(0);
        DeviceSettings.Zi(0);
        DeviceSettings.xg(-1);
        DeviceSettings.setLabelPort(labelPort);
        DeviceSettings.Pe(2);

        DeviceSettings.Qh("");
        DeviceSettings.ge(true);

        // loadAppSettings makes this same call on every load.
        ThirdPartyPayLauncher.setEnabled(true);
        resetDeviceConfigs();
        initBluetoothDefaults();
        DeviceSettings.xk(false);
        DeviceSettings.yk(1);
        DeviceSettings.ni(1);
        DeviceSettings.mi(l6);
        DeviceSettings.sa(null);
        DeviceSettings.ak("");
    }

    /**
     * Writes fixed pay-on-main defaults. The two amounts are built with DecimalUtil.parse from
     * "200" and "20".
     */
    public static void initPayOnMainConfig() {
        DeviceSettings.of(1);
        DeviceSettings.uf(DecimalUtil.parse("200"));
        DeviceSettings.yf(DecimalUtil.parse("20"));
        DeviceSettings.Db(false);
        DeviceSettings.kc(0);
        DeviceSettings.Lf(3);
        DeviceSettings.Jj(0);
        DeviceSettings.me(false);
        DeviceSettings.Vc(null);
    }

    /**
     * Writes fixed values only. initHardwareSettings calls it; resetAllSettings does not.
     */
    private static void initBluetoothDefaults() {
        DeviceSettings.ub("FFFFFFFFFFFF");
        DeviceSettings.yb("");
        DeviceSettings.sb("");
        DeviceSettings.xb("0");
        DeviceSettings.rb("0");
        DeviceSettings.qb(0);
        DeviceSettings.tb(0);
        DeviceSettings.wb(0);
        DeviceSettings.ob(0);
        DeviceSettings.pb(0);
    }

    /**
     * Rebuilds the in-memory settings from storage, and the order of steps matters. Device values
     * and templates come first, then initAllSettings replays the synced rows. Only after that come
     * the steps that read synced fields: the e4 override of O1, loadBarcodeFormats and the 8373
     * fallback for F5. packageLabelMode is settled before loadLabelTemplates, and the first-in
     * defaults are written last.
     */
    public static void loadAppSettings() {
        // Runs first, so DeviceSettings.D2 holds a value before anything else is read.
        refreshDeviceSettingIfNeeded();

        Context context = ManagerApp.getInstance();
        language = DeviceSettings.getLanguage();

        int currencyIndex = DeviceSettings.getCurrencyIndex();
        // Index 0 takes the symbol from RemarkUtil.getCurrencySymbol. Other indexes select from the
        // currency_symbol array, and an index past its end throws.
        if (currencyIndex == 0) {
            CurrencyConfig.symbol = RemarkUtil.getCurrencySymbol(context);
        } else {
            CurrencyConfig.symbol = context.getResources().getStringArray(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.array.currency_symbol)[currencyIndex];
        }

        // The stored index maps to fun as 0→0, 1→1, 2→3, 3→4, 4→2, and 5→5 (or 6 when b is set). Any
        // other index leaves fun unchanged. isFrontDeskMode, hasCashierAuth and updateFaceSupport
        // all read fun.
        int manageFun = DeviceSettings.getManageFun();
        if (manageFun == 0) {
            fun = 0;
        } else if (manageFun == 1) {
            fun = 1;
        } else if (manageFun == 2) {
            fun = 3;
        } else if (manageFun == 3) {
            fun = 4;
        } else if (manageFun == 4) {
            fun = 2;
        } else if (manageFun == 5) {
            fun = 5;
            if (b) {
                fun = 6;
            }
        }

        Z = DeviceSettings.E2();

        loadPrinterTemplates();

        loadPrinterTemplatesExt();

        h = DeviceSettings.V6();
        paperWidth = DeviceSettings.getPaperWidth();
        autoPrint = DeviceSettings.isAutoPrint();
        // Selection 0 follows the receipt paper width, so "58mm" turns isW58Kitchen on. Any other selection
        // uses the explicitly stored flag; isW58Table below follows the same rule.
        if (DeviceSettings.w3() == 0) {
            isW58Kitchen = paperWidth.equals("58mm");
        } else {
            isW58Kitchen = DeviceSettings.isW58Kitchen();
        }
        AppLog.i("XXXX isW58Kichen = " + isW58Kitchen);

        if (DeviceSettings.D8() == 0) {
            isW58Table = paperWidth.equals("58mm");
        } else {
            isW58Table = DeviceSettings.isW58Table();
        }
        b3 = DeviceSettings.z9();
        AppLog.i("XXXX isW58Table = " + isW58Table);

        T = DeviceSettings.O4();
        U = DeviceSettings.N4();
        // J and N are stored zero-based and kept one-based, so a stored 0 gives 1. M0 below adds 2
        // in the same way, so a stored 0 gives 2.
        J = DeviceSettings.e6() + 1;
        W = DeviceSettings.U6();
        X = DeviceSettings.p3();
        N = DeviceSettings.C8() + 1;
        b0 = DeviceSettings.E4();
        c0 = DeviceSettings.v2();

        labelWidth = DeviceSettings.getLabelWidth();
        labelHeight = DeviceSettings.getLabelHeight();
        labelGap = DeviceSettings.getLabelGap();
        labelTopOffset = DeviceSettings.getLabelTopOffset();
        labelLeftOffset = DeviceSettings.getLabelLeftOffset();
        labelLineHeight = DeviceSettings.getLabelLineHeight();
        m0 = DeviceSettings.C3();

        n0 = DeviceSettings.H3();
        r0 = DeviceSettings.L3();
        s0 = DeviceSettings.J3();
        t0 = DeviceSettings.K3();
        u0 = DeviceSettings.I3();
        v0 = DeviceSettings.J5();
        w0 = DeviceSettings.F5();
        x0 = DeviceSettings.G5();
        y0 = DeviceSettings.H5();
        AppLog.i("ManagerComm.fun = " + fun);
        C0 = DeviceSettings.B2();

        // z0 is read on a TaskExecutor thread. Right after loadAppSettings returns it may still
        // hold its earlier value, which is 0 on a fresh start.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                z0 = DeviceSettings.Q4();
            }
        });

        R = DeviceSettings.o3();

        y1 = DeviceSettings.d7();
        G1 = DeviceSettings.t7();
        M1 = DeviceSettings.E7();
        H1 = DeviceSettings.M7();
        currentScalePort = DeviceSettings.getScalePort();
        // L1 indexes AppEnv.barcodeFormats with DeviceSettings.d5(), which throws if the stored
        // index is past the array's end.
        L1 = AppEnv.barcodeFormats[DeviceSettings.d5()];
        AppLog.i("XXXXXX scalePort = " + currentScalePort);

        i = DeviceSettings.s0();
        j = DeviceSettings.F4();
        Q = DeviceSettings.n9();
        O = DeviceSettings.u6();
        K0 = DeviceSettings.J0();
        F0 = DeviceSettings.H2();
        x1 = DeviceSettings.G4();
        G0 = DeviceSettings.G2();
        H0 = DeviceSettings.I2();
        I0 = DeviceSettings.L2();
        J0 = DeviceSettings.J2();

        L0 = DeviceSettings.m9();
        i0 = DeviceSettings.N3();
        o0 = DeviceSettings.U3();
        p0 = DeviceSettings.T3();
        q0 = DeviceSettings.R3();

        K = DeviceSettings.W5();

        E0 = DeviceSettings.w8();
        // loadExtraFlags reads D0 here. A later config 1372 row in initAllSettings reads it again
        // through the same DeviceSettings call.
        loadExtraFlags();
        N1 = DeviceSettings.r9();
        O1 = DeviceSettings.a3();
        M0 = DeviceSettings.a7() + 2;
        P1 = DeviceSettings.r4();
        R1 = DeviceSettings.D8();
        S1 = DeviceSettings.e1();

        // Seeds a 2801 row from DeviceSettings.v4 when the table has none, so initAllSettings
        // below applies it. AppState.sdkUser must be non-null by this point, or the getUserId call
        // throws.
        if (ListUtil.isEmpty(SyncUserConfigDao.getInstance().query(
                "configTypeNumber=?", new String[]{"2801"}))) {
            SyncUserConfig syncUserConfig = new SyncUserConfig();
            syncUserConfig.setConfigTypeNumber(2801);
            syncUserConfig.setUserId(AppState.sdkUser.getUserId());
            syncUserConfig.setConfigValue(DeviceSettings.v4());
            SyncUserConfigDao.getInstance().insert(syncUserConfig);
        }

        // This must run after the 2801 seeding above so that row gets applied. It must also run
        // before the reads below that depend on synced values: the e4 override of O1,
        // loadBarcodeFormats (which reads cloudBarcodeFormatEnabled and barcodeCodeType) and the F5 fallback all use what this call
        // set.
        initAllSettings();
        // Runs after initAllSettings while the first-in flag is still set, since the flag is
        // cleared only at the end of this method.
        loadUserConfigsOnFirstIn();
        U1 = DeviceSettings.G3();
        V1 = DeviceSettings.M3();
        checkMode = DeviceSettings.getCheckMode();
        X1 = DeviceSettings.h2();
        AppLog.i("checkMode = " + checkMode);
        a2 = DeviceSettings.S6();
        b2 = DeviceSettings.e3();
        d2 = DeviceSettings.R0();
        e2 = DeviceSettings.S0();
        f2 = DeviceSettings.Q3();
        g2 = DeviceSettings.L5();
        h2 = DeviceSettings.i8();
        n2 = DeviceSettings.X6();
        v2 = DeviceSettings.x1();
        // v2 is read on the line before and passed as the format argument of the string resource.
        wxQueueQrcodeUrl = ManagerApp.getInstance().getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.wx_queue_qrcode_url, v2);
        r2 = DeviceSettings.Z6();
        x2 = DeviceSettings.I();
        y2 = DeviceSettings.f7();
        z2 = DeviceSettings.e7();
        A2 = DeviceSettings.h8();
        loadWeightUnitName();
        G2 = DeviceSettings.A2();
        K2 = DeviceSettings.w0();
        L2 = DeviceSettings.N0();
        M2 = DeviceSettings.k9();
        N2 = DeviceSettings.t2();
        O2 = DeviceSettings.N6();
        packageLabelMode = null;
        int index = DeviceSettings.getPackageLabelModeIndex();
        // An index of -1 or lower leaves packageLabelMode null. loadLabelTemplates below branches on packageLabelMode, so packageLabelMode
        // must be settled first.
        if (index > -1) {
            ArrayList<PackageLabelMode> labelModeList = PackageLabelModeDao.getInstance()
                    .query("index_=?", new String[]{String.valueOf(index)});
            if (ListUtil.isNotEmpty(labelModeList)) {
                packageLabelMode = labelModeList.get(0);
            }
        }

        loadAreaDomains();

        scannerType = DeviceSettings.getScannerType();
        AppLog.i("scanType = " + scannerType);
        T1 = DeviceSettings.Q5();
        // An empty DeviceSettings.K value is replaced with the literal "1001"; a stored value is
        // kept.
        if (StringUtil.isEmpty(DeviceSettings.K())) {
            DeviceSettings.Ra("1001");
        }
        loadLabelTemplates();
        H2 = DeviceSettings.W9();
        // When the login lacks this auth id, DeviceSettings.Gk(false) is written. With the auth,
        // nothing is written here.
        if (!AppState.hasAuth(1356752375023624497L)) {
            DeviceSettings.Gk(false);
        }

        I2 = DeviceSettings.v5();
        J2 = DeviceSettings.h5();
        syncPayOnMainSetting();
        S2 = DeviceSettings.t4();
        T2 = DeviceSettings.g5();
        U2 = DeviceSettings.d1();
        V2 = DeviceSettings.x5();
        // W2 requires both DeviceUtil.g0 and DeviceSettings.G to be true.
        W2 = DeviceUtil.g0() && DeviceSettings.G();
        X2 = DeviceSettings.F();
        a3 = DeviceSettings.J();
        g3 = DeviceSettings.g8();
        loadFaceDetectCount();
        e3 = DeviceSettings.H4();
        f3 = DeviceSettings.L6();
        x3 = DeviceSettings.D0();
        loadLabelFlags();
        Q3 = DeviceSettings.l2();
        T3 = DeviceSettings.o1();
        V3 = DeviceSettings.S7();
        Y3 = DeviceSettings.O8();
        Z3 = DeviceSettings.f1();
        // e4 comes from config 1065 through initAllSettings. When it is on, O1 (read from
        // DeviceSettings.a3) becomes 1, which makes isFaceMode true and makes the O1 == 7 test for
        // i4 below fail.
        if (e4) {
            O1 = 1;
        }
        b4 = DeviceSettings.d3();

        lowEndDevice = DeviceSettings.isLowEndDevice(isSunmiLowEndDevice());
        f4 = DeviceSettings.H();
        j4 = DeviceSettings.k8();
        k4 = DeviceSettings.j6();

        // A stored 0 maps to the default 8; any other value is used as it is.
        int placeMachine = DeviceSettings.getPlaceMachine();
        if (placeMachine == 0) {
            n4 = 8;
        } else {
            n4 = placeMachine;
        }

        // An entry equal to the no_speed_limit string becomes Integer.MAX_VALUE. Any other entry
        // is parsed, so "100" gives 100, and a non-numeric entry throws NumberFormatException.
        String printerSpeedMax = ManagerApp.getInstance().getResources().getStringArray(
                cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.array.printer_speeds)[DeviceSettings.getPrintSpeedIndex()];
        if (ManagerApp.getInstance().getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.no_speed_limit).equals(printerSpeedMax)) {
            printerSpeed = Integer.MAX_VALUE;
        } else {
            printerSpeed = Integer.parseInt(printerSpeedMax);
        }
        AppLog.i("abc----->printerSpeed = " + printerSpeed);
        p4 = DeviceSettings.j4();

        PayConfig.load();
        w4 = DeviceSettings.Q8();
        A4 = DeviceSettings.p4();
        B4 = DeviceSettings.o4();
        g4 = DeviceSettings.n2();
        h4 = DeviceSettings.C0();
        // i4 requires O1 equal to 7, h4 off and DeviceSettings.f8 on. O1 already has its final
        // value for this load, including the e4 override.
        i4 = (O1 == 7 && !h4 && DeviceSettings.f8());

        L4 = DeviceSettings.h3();
        M4 = DeviceSettings.R9();
        N4 = DeviceSettings.Q9();
        O4 = DeviceSettings.k();
        H4 = DeviceSettings.N();
        J4 = DeviceSettings.M();
        K4 = DeviceSettings.B();
        ThirdPartyPayLauncher.setEnabled(true);

        // The choice is stored first, then turned into pollingIntervalMs.
        pollingIntervalChoice = DeviceSettings.getPollingIntervalChoice();
        updatePollingInterval();
        Q4 = DeviceSettings.V5();
        X4 = DeviceSettings.p0();
        Y4 = DeviceSettings.Y0();
        e5 = DeviceSettings.d6();
        f5 = DeviceSettings.q4();
        // Integer.parseInt of DeviceSettings.o2 throws NumberFormatException for non-numeric
        // stored text.
        j5 = Integer.parseInt(DeviceSettings.o2());
        // movePointLeft(3) divides by 1000 exactly, so a stored 500 gives 0.500 and 1250 gives
        // 1.250.
        k5 = new BigDecimal(DeviceSettings.Z2()).movePointLeft(3);
        l5 = DeviceSettings.M6();
        m5 = DeviceSettings.v4();
        n5 = DeviceSettings.z8();
        o5 = DeviceSettings.z7();
        s5 = DeviceSettings.z1();

        u5 = DeviceSettings.H0();
        v5 = DeviceSettings.H9();
        y5 = DeviceSettings.Y7();
        z5 = DeviceSettings.A1();
        z1 = DeviceSettings.b7();
        B5 = DeviceSettings.c8();
        C5 = DeviceSettings.p2();
        // Float.parseFloat throws NumberFormatException for non-numeric stored text.
        D5 = Float.parseFloat(DeviceSettings.y9());

        // This fallback applies only when no 8373 row exists. When a row exists, the value that
        // initAllSettings applied stands.
        if (SyncUserConfigDao.getInstance().queryByType(8373) == null) {
            F5 = DeviceSettings.i();
        }

        G5 = DeviceSettings.C4();
        A3 = DeviceSettings.o();
        N5 = DeviceSettings.v0();
        O5 = DeviceSettings.P0();
        Q5 = DeviceSettings.v7();
        R5 = DeviceSettings.N9();
        S5 = DeviceSettings.I0();
        loadCustomerDepositRule();
        L5 = DeviceSettings.o6();
        b6 = DeviceSettings.c6();
        c6 = DeviceSettings.N5();

        U5 = DeviceSettings.E9();
        V5 = DeviceSettings.F9();

        X5 = DeviceSettings.b6();
        Y5 = DeviceSettings.I7();
        Z5 = DeviceSettings.E7();
        z6 = DeviceSettings.D7();
        f6 = DeviceSettings.D();
        m6 = DeviceSettings.C7();
        n6 = DeviceSettings.A7();

        C6 = DeviceSettings.h9();
        AiServiceState.loadAfterAiSettings();

        // p6 is read only for the food app types; other app types keep its current value.
        if (isValririoFoodApp()) {
            p6 = TakeOutPrintConfig.isAutoPrint();
        }

        r6 = DeviceSettings.l9();
        y6 = DeviceSettings.m();
        I6 = DeviceSettings.l();
        A6 = DeviceSettings.Z7();

        WebOrderHelper.refreshOneKeyOrderSwitch();
        P6 = DeviceSettings.s8();

        String takeOutPlatforms = DeviceSettings.getTakeOutPlatforms();
        // When v5 is on and no platforms are stored, a fixed comma-separated list of platform keys
        // is written. A stored list, even a short one, is kept.
        if (v5 && TextUtils.isEmpty(takeOutPlatforms)) {
            DeviceSettings.setTakeOutPlatforms("ELEME_WAIMAI,MEITUAN_WAIMAI,KOUBEI_WAIMAI,BAIDU_WAIMAI,DOUYIN_WAIMAI,ELEBE_WAIMAI,JDDJ_MIAOSONG,DOUYIN_HOUR,UBER_EATS,FOOD_PANDA,GRAB_FOOD,AOXIANG");
        }

        List<SyncUserProductAttributeConfig> attributeConfigs = UserProductAttributeConfigDao.instance.query(null, null);
        // An empty result clears qrCodeFormat, so a removed row does not leave the previous QR code format
        // behind.
        if (!attributeConfigs.isEmpty()) {
            qrCodeFormat = attributeConfigs.get(0).getQrCodeFormat();
        } else {
            qrCodeFormat = null;
        }
        // This runs after initAllSettings because it reads cloudBarcodeFormatEnabled (config 1302) and barcodeCodeType (config 1303).
        loadBarcodeFormats();
        loadTravelRuleEnabled();
        k7 = DeviceSettings.J1();
        l7 = DeviceSettings.U5();
        m7 = DeviceSettings.O5();
        n7 = DeviceSettings.m2();
        o7 = DeviceSettings.v6();
        r7 = DeviceSettings.T9();
        s7 = DeviceSettings.p();
        t7 = DeviceSettings.c9();
        // The face config loads between the two AiServiceState calls, so loadAfterAiSettings runs
        // before it and loadAfterFaceSettings after it.
        FaceController.initFaceConfig();
        FaceController.initConfig();
        AiServiceState.loadAfterFaceSettings();
        P7 = DeviceSettings.L0();
        O7 = DeviceSettings.l6();
        d8 = DeviceSettings.Z9();
        e8 = DeviceSettings.ba();
        a7 = DeviceSettings.i7();
        n8 = DeviceSettings.W2();
        U7 = DeviceSettings.a0();
        V7 = DeviceSettings.P();
        B8 = DeviceSettings.n6();

        F8 = DeviceSettings.m3();
        loadAlipayNfcMemberSetting();
        D8 = DeviceSettings.E();
        // First in (a new device, or one whose account was cleared: resetAllSettings): the device's own defaults
        // (ports, recognition mode as the AI service found above allows) are written once.
        if (DeviceSettings.isFirstIn()) {
            // setFirstIn(false) comes after initDefaultLimits. If initDefaultLimits throws, the
            // flag stays set and the defaults are written again on the next load.
            initDefaultLimits();
            DeviceSettings.setFirstIn(false);
        }
    }

    /**
     * Writes fixed device values and deletes every row in OrderConfigDao and PrintSettingDao.
     * initHardwareSettings calls it, so that call also removes the stored order and print
     * settings.
     */
    private static void resetDeviceConfigs() {
        DeviceSettings.ka();
        DeviceSettings.Tg(0);
        DeviceSettings.vj(0);
        DeviceSettings.yc("");
        DeviceSettings.gg("");
        DeviceSettings.sk(false);

        OrderConfigDao.getInstance().clearAll();
        PrintSettingDao.getInstance().clearAll();
        DeviceSettings.Dg(false);
        DeviceSettings.Xb(false);
        DeviceSettings.kh(0);
        DeviceSettings.Fg("");
    }

    /**
     * Re-reads b0 and c0 with the same two calls loadAppSettings makes. idList itself is reloaded
     * by loadIdListAll, not here.
     */
    public static void loadIdList() {
        b0 = DeviceSettings.E4();
        c0 = DeviceSettings.v2();
    }

    /**
     * Writes fixed printer defaults. Two of these writes, fc(false) and gc(100), match writes that
     * resetAllSettings also makes.
     */
    public static void resetPrinterSettings() {
        DeviceSettings.Zh(false);
        DeviceSettings.fi(false);
        DeviceSettings.ei(false);
        DeviceSettings.di(false);
        DeviceSettings.Yh(0);
        DeviceSettings.fc(false);
        DeviceSettings.gc(100);
        DeviceSettings.pa(false);
        DeviceSettings.cf(true);
    }

    /**
     * Reads 14 flags from DeviceSettings into the static fields. loadAppSettings calls it before
     * initAllSettings, so a config row may change D0 afterwards.
     */
    public static void loadExtraFlags() {
        d0 = DeviceSettings.i9();
        e0 = DeviceSettings.U4();
        f0 = DeviceSettings.X4();
        g0 = DeviceSettings.W4();
        h0 = DeviceSettings.o9();
        Q1 = DeviceSettings.i5();
        N0 = DeviceSettings.q9();
        O0 = DeviceSettings.s6();
        a0 = DeviceSettings.k1();
        D0 = DeviceSettings.K2();
        Q2 = DeviceSettings.O0();
        R2 = DeviceSettings.a1();
        c3 = DeviceSettings.u0();
        d3 = DeviceSettings.K1();
    }

    /**
     * Unlike clearMainBarMenus, this leaves mainBarMenuStyle in FlowServiceCheck untouched and
     * also writes three DeviceSettings values.
     */
    public static void resetMainBarMenus() {
        DeviceSettings.Gj(0);
        DeviceSettings.sc(false);
        DeviceSettings.jf(0);
        FlowServiceCheck.put("mainBarMenus", null);
        FlowServiceCheck.put("mainBarMenus_sell", null);
    }

    /**
     * Face type 0 gives a count of 0, type 1 gives 3, type 2 gives 5, and any other value gives 3.
     * The count is stored in the static FaceController.DETECT_PHOTO_CNT.
     */
    private static void loadFaceDetectCount() {
        int faceType = DeviceSettings.getFaceType();
        int detectCount;

        if (faceType == 0) {
            detectCount = 0;
        } else if (faceType == 1) {
            detectCount = 3;
        } else if (faceType == 2) {
            detectCount = 5;
        } else {
            detectCount = 3; // default
        }

        FaceController.DETECT_PHOTO_CNT = detectCount;
    }

    /**
     * Writes DeviceSettings.Lh(false) only when the barcode format index is not 0. With index 0,
     * nothing is written.
     */
    public static void resetLockAndFlags() {
        if (DeviceSettings.getBarcodeFormatIndex() != 0) {
            DeviceSettings.Lh(false);
        }
    }

    /**
     * Reads 14 label flags from DeviceSettings. loadAppSettings calls it after
     * loadFaceDetectCount.
     */
    public static void loadLabelFlags() {
        C3 = DeviceSettings.Q1();
        D3 = DeviceSettings.Y1();
        E3 = DeviceSettings.S1();
        F3 = DeviceSettings.T1();
        G3 = DeviceSettings.e2();
        H3 = DeviceSettings.P1();
        I3 = DeviceSettings.d2();
        J3 = DeviceSettings.f2();
        K3 = DeviceSettings.V1();
        L3 = DeviceSettings.R1();
        M3 = DeviceSettings.c2();
        N3 = DeviceSettings.U1();
        O3 = DeviceSettings.g2();
        P3 = DeviceSettings.j2();
    }

    /**
     * Width divided by height must exceed 1.59. 1920x1080 gives 1.78 and 1280x800 gives 1.60, so
     * both pass; 1024x768 gives 1.33 and fails. The division is done in float, so a height of 0
     * yields infinity or NaN rather than an exception. The other conditions are h2 on, the AI
     * service available, face support or O1 equal to 5, fun neither 3 nor 4, and not a food app.
     */
    public static boolean updateFaceSupport(Point displaySize) {
        float aspectRatio = displaySize.x * 1.0F / displaySize.y;
        boolean isSupported = aspectRatio > 1.59f
                && h2
                && AiServiceState.isAvailable()
                && (FaceController.isSupportFace() || O1 == 5)
                && fun != 3
                && fun != 4
                && !isValririoFoodApp();
        // The result is cached in faceSupported as well as returned.
        faceSupported = isSupported;
        return isSupported;
    }

    /**
     * y3 is cleared first, so it ends null when no 197 row exists or the row's value is not an
     * integer; in the latter case the stack trace is printed. Otherwise y3 holds the parsed
     * number.
     */
    public static void loadSpecialConfigInt() {
        y3 = null;
        List<SyncUserConfig> configs = SyncUserConfigDao.getInstance()
                .query("configTypeNumber=?", new String[]{"197"});

        if (ListUtil.isNotEmpty(configs)) {
            try {
                y3 = Integer.parseInt(configs.get(0).getConfigValue());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Take-out polling always stops. The auto-order dispatcher stops only when DeviceSettings.I8
     * is true.
     */
    public static void stopBackgroundServices() {
        TakeOutPollingService.stop(ManagerApp.getInstance());
        if (DeviceSettings.I8()) {
            AutoOrderDispatcher.getInstance().stop();
        }
    }

    /**
     * Every template field is cleared first, so a type with no rows ends null. For each type, the
     * lookup tries the saved uid, then the isDefault=1 row, then any row of that type, and takes
     * the first row found; if the chosen uid differs from the saved one, it is written back.
     * Example: if saved label uid 42 was deleted and the default row has uid 7, labelTemplate
     * becomes row 7 and the stored uid becomes 7.
     */
    public static void loadLabelTemplates() {
        LabelTemplateDao dao = LabelTemplateDao.getInstance();
        labelTemplate = null;
        productLabelTemplate = null;
        packLabelTemplate = null;
        boxLabelTemplate = null;
        extraLabelTemplate = null;
        trayLabelTemplate = null;
        smallLabelTemplate = null;

        long labelUid = DeviceSettings.getLabelTemplateUid();
        long productUid = DeviceSettings.getProductLabelTemplateUid();
        long packUid = DeviceSettings.getPackLabelTemplateUid();
        long boxUid = DeviceSettings.getBoxLabelTemplateUid();

        List list;
        if (labelUid != 0L) {
            list = dao.query("labelType=1 AND uid=?", new String[]{"" + labelUid});
            if (list.size() == 0) {
                list = dao.query("labelType=1 AND isDefault=1", null);
            }
        } else {
            list = dao.query("labelType=1 AND isDefault=1", null);
        }

        if (list.size() == 0) {
            list = dao.query("labelType=1", null);
        }

        if (list.size() > 0) {
            labelTemplate = (SdkLabelPrintingTemplate) list.get(0);
            // Writing the chosen uid back lets the next load find the template by uid directly.
            if (labelUid != labelTemplate.getUid()) {
                DeviceSettings.setLabelTemplateUid(labelTemplate.getUid());
            }
        }

        if (productUid != 0L) {
            list = dao.query("labelType=0 AND uid=?", new String[]{"" + productUid});
            if (list.size() == 0) {
                list = dao.query("labelType=0 AND isDefault=1", null);
            }
        } else {
            list = dao.query("labelType=0 AND isDefault=1", null);
        }

        if (list.size() == 0) {
            list = dao.query("labelType=0", null);
        }

        if (list.size() > 0) {
            productLabelTemplate = (SdkLabelPrintingTemplate) list.get(0);
            if (productUid != productLabelTemplate.getUid()) {
                DeviceSettings.setProductLabelTemplateUid(productLabelTemplate.getUid());
            }
        }

        if (packUid != 0L) {
            list = dao.query("labelType=2 AND uid=?", new String[]{"" + packUid});
            if (list.size() == 0) {
                list = dao.query("labelType=2 AND isDefault=1", null);
            }
        } else {
            list = dao.query("labelType=2 AND isDefault=1", null);
        }

        if (list.size() == 0) {
            list = dao.query("labelType=2", null);
        }

        if (list.size() > 0) {
            packLabelTemplate = (SdkLabelPrintingTemplate) list.get(0);
            if (packUid != packLabelTemplate.getUid()) {
                DeviceSettings.setPackLabelTemplateUid(packLabelTemplate.getUid());
            }
        }

        if (useLabelType4()) {
            boxUid = DeviceSettings.getBoxLabelTemplateUid();
            if (boxUid != 0L) {
                list = dao.query("labelType=4 AND uid=?", new String[]{"" + boxUid});
                if (list.size() == 0) {
                    list = dao.query("labelType=3 AND uid=?", new String[]{"" + boxUid});
                }
            } else {
                list = dao.query("labelType=4 AND isDefault=1", null);
            }

            if (list.size() == 0) {
                list = dao.query("labelType=4", null);
            }

            if (list.size() > 0) {
                boxLabelTemplate = (SdkLabelPrintingTemplate) list.get(0);
                if (boxUid != boxLabelTemplate.getUid()) {
                    DeviceSettings.setBoxLabelTemplateUid(boxLabelTemplate.getUid());
                }
            }
        } else if (packageLabelMode == null) {
            if (boxUid != 0L) {
                list = dao.query("labelType=3 AND uid=?", new String[]{"" + boxUid});
                if (list.size() == 0) {
                    list = dao.query("labelType=3 AND isDefault=1", null);
                }
            } else {
                list = dao.query("labelType=3 AND isDefault=1", null);
            }

            if (list.size() == 0) {
                list = dao.query("labelType=3", null);
            }

            if (list.size() > 0) {
                boxLabelTemplate = (SdkLabelPrintingTemplate) list.get(0);
                if (boxUid != boxLabelTemplate.getUid()) {
                    DeviceSettings.setBoxLabelTemplateUid(boxLabelTemplate.getUid());
                }
            }
        }

        // The extra template, like the box template above, loads only when packageLabelMode is null, meaning
        // loadAppSettings found no package label mode.
        if (packageLabelMode == null) {
            long extraUid = DeviceSettings.getExtraLabelTemplateUid();
            List extraList;
            // Tries the saved extra uid as a type 5 row, otherwise the box uid as a type 3 row. If
            // that finds nothing, the first type 5 row is used.
            if (extraUid != 0L) {
                extraList = dao.query("labelType=5 AND uid=?", new String[]{"" + extraUid});
            } else if (boxUid != 0L) {
                extraList = dao.query("labelType=3 AND uid=?", new String[]{"" + boxUid});
            } else {
                extraList = null;
            }

            if (ListUtil.isEmpty(extraList)) {
                extraList = dao.query("labelType=5", null);
            }

            if (ListUtil.isNotEmpty(extraList)) {
                extraLabelTemplate = (SdkLabelPrintingTemplate) extraList.get(0);
                if (boxUid != extraLabelTemplate.getUid()) {
                    DeviceSettings.setExtraLabelTemplateUid(extraLabelTemplate.getUid());
                }
            }
        }

        // The tray template comes only from a saved uid. With uid 0 or no matching row it stays
        // null; there is no default fallback.
        if (trayLabelTemplate == null) {
            long trayUid = DeviceSettings.getTrayLabelTemplateUid();
            if (trayUid != 0L) {
                List trayList = dao.query("labelType=6 AND uid=?", new String[]{"" + trayUid});
                if (ListUtil.isNotEmpty(trayList)) {
                    trayLabelTemplate = (SdkLabelPrintingTemplate) trayList.get(0);
                }
            }
        }

        // The small template has no saved uid, so the first labelType=8 row is used.
        if (smallLabelTemplate == null) {
            List smallList = dao.query("labelType=8", null);
            if (ListUtil.isNotEmpty(smallList)) {
                smallLabelTemplate = (SdkLabelPrintingTemplate) smallList.get(0);
            }
        }
    }

    /**
     * Goes through applyPrintUserConfig, not applyUserConfig, so only the six first-in types take
     * effect and the values are written to DeviceSettings. loadUserConfigByType is the counterpart
     * that uses the main switch.
     */
    public static void loadConfigByType(String configType) {
        List<SyncUserConfig> configs = SyncUserConfigDao.getInstance()
                .query("configTypeNumber=?", new String[]{configType});
        if (ListUtil.isNotEmpty(configs)) {
            applyPrintUserConfig(configs.get(0));
        }
    }

    /**
     * An empty value clears userLanguage. An enabled config takes its first language, so an enabled config
     * with an empty language list throws. When enable is not 1, userLanguage keeps its previous value.
     * updateLanguageMatch runs in every case.
     */
    private static void applyUserLanguage(@Nullable String configValue) {
        if (StringUtil.isEmpty(configValue)) {
            userLanguage = null;
        } else {
            UserLanguageConfig languageConfig = JsonUtil.getGson().fromJson(configValue, UserLanguageConfig.class);
            if (languageConfig.getEnable() == 1) {
                userLanguage = languageConfig.getUserLanguages().get(0);
            }
        }
        updateLanguageMatch();
    }

    /**
     * Does nothing when AppState.sdkUser is null.
     */
    public static void clearValririoToken() {
        if (AppState.sdkUser != null) {
            AppState.sdkUser.setValririoTocken(null);
            AppLog.log("xyz", "===========tokenUpdate==============");
        }
    }

    /**
     * Dashes are removed from the ISO code before a case-insensitive compare. An ISO code "en"
     * matches language "EN", and "zh-CN" becomes "zhCN", so it matches only a language value
     * spelled that way in any case. A null on either side gives false.
     */
    public static void updateLanguageMatch() {
        if (userLanguage != null && language != null) {
            languageMatched = language.equalsIgnoreCase(userLanguage.getIsoCode().replace("-", ""));
            return;
        }
        languageMatched = false;
    }

    /**
     * A value of "2" leaves the setting untouched for five of the six types; 1341 has no such
     * check, so "2" writes false there. For 1323, "1" becomes 2 before r6 and DeviceSettings.ek
     * are set, while "0" stays 0 and "3" stays 3, so r6 never takes the value 1 through this path.
     * A non-number throws. Types 1324 and 1325 also update T1 and u5.
     */
    private static void applyPrintUserConfig(SyncUserConfig userConfig) {
        String configValue = userConfig.getConfigValue();
        if (configValue == null) {
            return;
        }
        boolean booleanValue = configValue.equals("1");
        int configTypeNumber = userConfig.getConfigTypeNumber();
        if (configTypeNumber == 1336) {
            if (!configValue.equals("2")) {
                DeviceSettings.Ea(booleanValue);
            }
        } else if (configTypeNumber == 1341) {
            DeviceSettings.se(booleanValue);
        } else if (configTypeNumber == 1323) {
            if (!configValue.equals("2")) {
                int parseInt = Integer.parseInt(configValue);
                if (parseInt == 1) {
                    r6 = 2;
                } else {
                    r6 = parseInt;
                }
                DeviceSettings.ek(r6);
            }
        } else if (configTypeNumber == 1324) {
            if (!configValue.equals("2")) {
                T1 = booleanValue;
                DeviceSettings.Eg(booleanValue);
            }
        } else if (configTypeNumber == 1325) {
            if (!configValue.equals("2")) {
                u5 = booleanValue;
                DeviceSettings.Tb(booleanValue);
            }
        } else if (configTypeNumber == 1326 && !configValue.equals("2")) {
            DeviceSettings.Lb(booleanValue);
        }
    }

    /**
     * Domains are handed to DomainDispatcher only when isUseDispatch is on and the list has entries; otherwise
     * the dispatcher is left as it was.
     */
    public static void loadAreaDomains() {
        AppLog.i("isUseDispatch = " + isUseDispatch);
        if (isUseDispatch) {
            List configs = DeviceSettings.getAreaDomainConfigs();
            if (ListUtil.isNotEmpty(configs)) {
                AppLog.i("GGGGGG areaDomainConfigs:" + configs);
                DomainDispatcher.setAreaDomains(configs);
            }
        }
    }

    /**
     * Copies DeviceSettings.isPayFrontDesk into both hg and qf, but only when FlowServiceCheck has
     * no payOnMain entry. An existing entry leaves both as they are.
     */
    public static void syncPayOnMainSetting() {
        if (FlowServiceCheck.get("payOnMain") == null) {
            boolean payFrontDesk = DeviceSettings.isPayFrontDesk();
            DeviceSettings.hg(payFrontDesk);
            DeviceSettings.qf(payFrontDesk);
        }
    }

    /**
     * AppState.userOption is replaced only when the table has a row; otherwise a previously
     * loaded option stays. With an option, each of ticketPrinterTemplate, ticketPrinterTemplate80
     * and ticketPrinterTemplate110 falls back to a built-in template when empty. Without one, all
     * three take the built-ins and the wipe list is empty. The kitchen and chit templates have no
     * fallback.
     */
    public static void loadPrinterTemplates() {
        List<SyncUserOption> list = UserOptionDao.getInstance().query(null, null);

        if (!list.isEmpty()) {
            // AppState.customerPointRule is rebuilt from the same row, so it changes together with
            // userOption.
            AppState.userOption = list.get(0);
            AppState.customerPointRule = new cn.leapad.valririo.checkout.domain.CustomerPointRule(list.get(0));
        }

        if (AppState.userOption != null) {
            ticketPrinterTemplate = AppState.userOption.getTicketPrinterTemplate();
            ticketPrinterTemplate80 = AppState.userOption.getTicketPrinterTemplate80();
            ticketPrinterTemplate110 = AppState.userOption.getTicketPrinterTemplate110();
            kitchenPrinterTemplate = AppState.userOption.getKitchenPrinterTemplate();
            kitchenPrinterTemplate80 = AppState.userOption.getKitchenPrinterTemplate80();
            chitPrinterTemplate = AppState.userOption.getChitPrinterTemplate();
            chitPrinterTemplate80 = AppState.userOption.getChitPrinterTemplate80();

            ticketPrinterTemplate = StringUtil.isEmpty(ticketPrinterTemplate) ? "[[          #{店名}]]\r\n" +
                    "收银：#{收银员姓名}(#{收银员工号})  导购：#{导购员}\r\n" +
                    "牌号：#{牌号} 点送方式：#{点送方式}\r\n" +
                    "单号：#{单据号}\r\n" +
                    "时间：#{下单时间}\r\n" +
                    "--------------------------------\r\n" +
                    "商品名称      折后价  数量  小计\r\n" +
                    "#item\r\n" +
                    "#{商品名称}  #{折后价} #{数量} #{小计}\r\n" +
                    "#item\r\n" +
                    "--------------------------------\r\n" +
                    "原价：#{总计}      总数：#{总数}\r\n" +
                    "现价：#{应收}      支付：#{支付方式}\r\n" +
                    "实收：#{实收}      找零：#{找零}\r\n" +
                    "--------------------------------\r\n" +
                    "#{会员姓名} #{会员号}\r\n" +
                    "#{余额} #{积分}\r\n" +
                    "[[          欢迎光临]]\r\n"
                    : ticketPrinterTemplate;
            ticketPrinterTemplate80 = StringUtil.isEmpty(ticketPrinterTemplate80) ? "[[                #{店名}]]\r\n" +
                    "\r\n" +
                    "收银：#{收银员姓名}(#{收银员工号})  导购：#{导购员}\r\n" +
                    "单号：#{单据号}\r\n" +
                    "牌号：#{牌号}  点送方式：#{点送方式}\r\n" +
                    "时间：#{下单时间}\r\n" +
                    "-----------------------------------------------\r\n" +
                    "商品名称          原价   折后价  数量  小计\r\n" +
                    "#item\r\n" +
                    "#{商品名称}  #{单价} #{折后价}  #{数量} #{小计}\r\n" +
                    "#item\r\n" +
                    "-----------------------------------------------\r\n" +
                    "原价：#{总计}                 总数：#{总数}\r\n" +
                    "现价：#{应收}                 支付：#{支付方式}\r\n" +
                    "实收：#{实收}                 找零：#{找零}\r\n" +
                    "-----------------------------------------------\r\n" +
                    "#{会员姓名} #{会员号}\r\n" +
                    "#{余额}               #{积分}\r\n" +
                    "[[                  欢迎光临]]\r\n" : ticketPrinterTemplate80;
            ticketPrinterTemplate110 = StringUtil.isEmpty(ticketPrinterTemplate110) ? "[[                       #{店名}]]\r\n" +
                    "单号：#{单据号}      日期：#{下单时间}\r\n" +
                    "开单人：#{收银员姓名}(#{收银员工号})               导购：#{导购员}\r\n" +
                    "#{客户姓名}\r\n" +
                    "#{会员电话}\r\n" +
                    "#{积分}\r\n" +
                    "#{欠款金额}\r\n" +
                    "#{预付款余额}\r\n" +
                    "----------------------------------------------------------------\r\n" +
                    "商品名称        货号        描述      单价      数量      小计\r\n" +
                    "#item\r\n" +
                    "#{商品名称}（#{条码})    #{颜色尺码}     #{折后价}    #{数量}    #{小计}\r\n" +
                    "#item\r\n" +
                    "----------------------------------------------------------------\r\n" +
                    "应收：#{应收}                            总数：#{总数}\r\n" +
                    "实收：#{实收}    找零：#{找零}          支付：#{支付方式}\r\n" +
                    "----------------------------------------------------------------\r\n" +
                    "地址：#{店址}\r\n" +
                    "----------------------------------------------------------------\r\n" +
                    "退换货说明：如有数量或价格有误，请在收到货后三天内与本店联系，\r\n" +
                    "否则概不负责；包装完好，不脏不影响二次销售的，可凭本单在7个日内\r\b" +
                    "调换，感谢您的支持与配合！\r\n" +
                    "----------------------------------------------------------------\r\n" +
                    "全国技术支持：400-000-0000                            示例软件\r\n" +
                    "----------------------------------------------------------------\r\n" : ticketPrinterTemplate110;

            // loadTemplateList runs only in this branch, so without a user option printTemplates
            // keeps whatever it held before.
            loadTemplateList();

            if (!TextUtils.isEmpty(AppState.userOption.getBalanceWipeLimitPayMethods())) {
                String[] split = AppState.userOption.getBalanceWipeLimitPayMethods().split(",");
                balanceWipeLimitPayMethods = new ArrayList<>(split.length);
                for (String method : split) {
                    // Each piece goes to Integer.parseInt untrimmed. "11,13" gives [11, 13], while
                    // "11, 13" throws NumberFormatException on " 13".
                    balanceWipeLimitPayMethods.add(Integer.valueOf(Integer.parseInt(method)));
                }
            } else {
                balanceWipeLimitPayMethods = new ArrayList<>(0);
            }

        } else {
            ticketPrinterTemplate = "[[          #{店名}]]\r\n" +
                    "收银：#{收银员姓名}(#{收银员工号})  导购：#{导购员}\r\n" +
                    "牌号：#{牌号} 点送方式：#{点送方式}\r\n" +
                    "单号：#{单据号}\r\n" +
                    "时间：#{下单时间}\r\n" +
                    "--------------------------------\r\n" +
                    "商品名称      折后价  数量  小计\r\n" +
                    "#item\r\n" +
                    "#{商品名称}  #{折后价} #{数量} #{小计}\r\n" +
                    "#item\r\n" +
                    "--------------------------------\r\n" +
                    "原价：#{总计}      总数：#{总数}\r\n" +
                    "现价：#{应收}      支付：#{支付方式}\r\n" +
                    "实收：#{实收}      找零：#{找零}\r\n" +
                    "--------------------------------\r\n" +
                    "#{会员姓名} #{会员号}\r\n" +
                    "#{余额} #{积分}\r\n" +
                    "[[          欢迎光临]]\r\n";
            ticketPrinterTemplate80 = "[[                #{店名}]]\r\n" +
                    "\r\n" +
                    "收银：#{收银员姓名}(#{收银员工号})  导购：#{导购员}\r\n" +
                    "单号：#{单据号}\r\n" +
                    "牌号：#{牌号}  点送方式：#{点送方式}\r\n" +
                    "时间：#{下单时间}\r\n" +
                    "-----------------------------------------------\r\n" +
                    "商品名称          原价   折后价  数量  小计\r\n" +
                    "#item\r\n" +
                    "#{商品名称}  #{单价} #{折后价}  #{数量} #{小计}\r\n" +
                    "#item\r\n" +
                    "-----------------------------------------------\r\n" +
                    "原价：#{总计}                 总数：#{总数}\r\n" +
                    "现价：#{应收}                 支付：#{支付方式}\r\n" +
                    "实收：#{实收}                 找零：#{找零}\r\n" +
                    "-----------------------------------------------\r\n" +
                    "#{会员姓名} #{会员号}\r\n" +
                    "#{余额}               #{积分}\r\n" +
                    "[[                  欢迎光临]]\r\n";
            ticketPrinterTemplate110 = "[[                       #{店名}]]\r\n" +
                    "单号：#{单据号}      日期：#{下单时间}\r\n" +
                    "开单人：#{收银员姓名}(#{收银员工号})               导购：#{导购员}\r\n" +
                    "#{客户姓名}\r\n" +
                    "#{会员电话}\r\n" +
                    "#{积分}\r\n" +
                    "#{欠款金额}\r\n" +
                    "#{预付款余额}\r\n" +
                    "----------------------------------------------------------------\r\n" +
                    "商品名称        货号        描述      单价      数量      小计\r\n" +
                    "#item\r\n" +
                    "#{商品名称}（#{条码})    #{颜色尺码}     #{折后价}    #{数量}    #{小计}\r\n" +
                    "#item\r\n" +
                    "----------------------------------------------------------------\r\n" +
                    "应收：#{应收}                            总数：#{总数}\r\n" +
                    "实收：#{实收}    找零：#{找零}          支付：#{支付方式}\r\n" +
                    "----------------------------------------------------------------\r\n" +
                    "地址：#{店址}\r\n" +
                    "----------------------------------------------------------------\r\n" +
                    "退换货说明：如有数量或价格有误，请在收到货后三天内与本店联系，\r\n" +
                    "否则概不负责；包装完好，不脏不影响二次销售的，可凭本单在7个日内\r\b" +
                    "调换，感谢您的支持与配合！\r\n" +
                    "----------------------------------------------------------------\r\n" +
                    "全国技术支持：400-000-0000                            示例软件\r\n" +
                    "----------------------------------------------------------------\r\n";
            balanceWipeLimitPayMethods = new ArrayList<>(0);
        }
    }

    /**
     * When a row exists, the pre-ticket, delivery and reserve templates (plain and 80 variants)
     * fall back to built-in text when empty, while the allocation templates keep whatever the row
     * holds. Without a row, those six take the built-ins, the allocation templates keep their
     * previous values, and AppState.userOptionExt is not replaced.
     */
    public static void loadPrinterTemplatesExt() {
        List<SyncUserOptionExt> list = UserOptionExtDao.getInstance().query(null, null);
        if (!list.isEmpty()) {
            AppState.userOptionExt = list.get(0);
            preTicketPrinterTemplate = AppState.userOptionExt.getPreTicketPrinterTemplate();
            preTicketPrinterTemplate80 = AppState.userOptionExt.getPreTicketPrinterTemplate80();
            deliveryPrinterTemplate = AppState.userOptionExt.getDeliveryPrinterTemplate();
            deliveryPrinterTemplate80 = AppState.userOptionExt.getDeliveryPrinterTemplate80();
            reservePrinterTemplate = AppState.userOptionExt.getReservePrinterTemplate();
            reservePrinterTemplate80 = AppState.userOptionExt.getReservePrinterTemplate80();
            allocationPrinterTemplate = AppState.userOptionExt.getAllocationPrinterTemplate();
            allocationPrinterTemplate80 = AppState.userOptionExt.getAllocationPrinterTemplate80();

            preTicketPrinterTemplate = StringUtil.isEmpty(preTicketPrinterTemplate) ? "   [[ #{店名}]]\r\n" +
                    "牌号：[%#{牌号}%]  人数：#{人数}\r\n" +
                    "--------------------------------\r\n" +
                    "商品名称     单价  数量   小计\r\n" +
                    "#item" + "\r\n" +
                    "#{商品名称} #{单价}  #{数量} #{小计}\r\n" +
                    "#{备注}\r\n" +
                    "#item\r\n" +
                    "--------------------------------\r\n" +
                    "原价：#{总计}      总数：#{总数}\r\n" +
                    "现价：#{应收}      \r\n" +
                    "--------------------------------\r\n" +
                    "打印时间：#{打印时间}"
                    : preTicketPrinterTemplate;
            preTicketPrinterTemplate80 = StringUtil.isEmpty(preTicketPrinterTemplate80) ? "     [[ #{店名}]]\r\n" +
                    "牌号：[%#{牌号}%]           人数：#{人数}\r\n" +
                    "-----------------------------------------------\r\n" +
                    "商品名称            单价    数量      小计\r\n" +
                    "#item\r\n" +
                    "#{商品名称}        #{单价}    #{数量}     #{小计}\r\n" +
                    "#{备注}\r\n" +
                    "#item\r\n" +
                    "----------------------------------------------\r\n" +
                    "原价：#{总计}      总数：#{总数}\r\n" +
                    "现价：#{应收}                                  \r\n" +
                    "-----------------------------------------------\r\n" +
                    "打印时间：#{打印时间}" : preTicketPrinterTemplate80;
            deliveryPrinterTemplate = StringUtil.isEmpty(deliveryPrinterTemplate) ? "     [[ #{店名}]]\n" +
                    "#{外卖平台}\n" +
                    "#{派单序号}\n" +
                    "收银员：#{收银员}\n" +
                    "流水号：#{流水号}\n" +
                    "#{外卖单号}\n" +
                    "打印时间：#{打印时间}\n" +
                    "#{商品信息}\n" +
                    "#{打包费}\n" +
                    "#{配送费}\n" +
                    "#{商家优惠}\n" +
                    "#{平台优惠}\n" +
                    "#{其他费用}\n" +
                    "#{积分抵扣}\n" +
                    "实付金额：[[#{合计金额=总金额}]]\n" +
                    "总数量：#{总数量}\n" +
                    "付款方式：[[#{付款方式}]]\n" +
                    "#{分割线}\n" +
                    "#{送达时间}\n" +
                    "#{备注}\n" +
                    "收货人：[%#{收货人}%]\n" +
                    "[%#{客户电话}%]\n" +
                    "[%#{客户地址}%]\n"
                    : deliveryPrinterTemplate;
            deliveryPrinterTemplate80 = StringUtil.isEmpty(deliveryPrinterTemplate80) ? "     [[ #{店名}]]\n" +
                    "#{外卖平台}\n" +
                    "#{派单序号}\n" +
                    "收银员：#{收银员}\n" +
                    "流水号：#{流水号}\n" +
                    "#{外卖单号}\n" +
                    "打印时间：#{打印时间}\n" +
                    "#{商品信息}\n" +
                    "#{打包费}\n" +
                    "#{配送费}\n" +
                    "#{商家优惠}\n" +
                    "#{平台优惠}\n" +
                    "#{其他费用}\n" +
                    "#{积分抵扣}\n" +
                    "实付金额：[[#{合计金额=总金额}]]\n" +
                    "总数量：#{总数量}\n" +
                    "付款方式：[[#{付款方式}]]\n" +
                    "#{分割线}\n" +
                    "#{送达时间}\n" +
                    "#{备注}\n" +
                    "收货人：[%#{收货人}%]\n" +
                    "[%#{客户电话}%]\n" +
                    "[%#{客户地址}%]\n"
                    : deliveryPrinterTemplate80;
            reservePrinterTemplate = StringUtil.isEmpty(reservePrinterTemplate) ? "[[          #{店名}]]\n" +
                    "手工单号：#{手工单号}\n" +
                    "预订人：#{预订人}\n" +
                    "预定人电话：#{预订人电话}\n" +
                    "提货方式：#{提货方式}\n" +
                    "下单时间：#{下单时间}\n" +
                    "取货时间：#{取货时间}\n" +
                    "收货地址：#{配送地址}\n" +
                    "-------------------------------\n" +
                    "商品名称     单价  数量   小计\n" +
                    "#item\n" +
                    "#{商品名称} #{单价}  #{数量}   #{小计}\n" +
                    "#{备注}\n" +
                    "#item\n" +
                    "-------------------------------\n" +
                    "原价：#{总计}        总数：#{总数}\n" +
                    "预定金：#{预定金}      支付：#{支付方式}\n" +
                    "待收款：#{本单剩余金额} \n" +
                    "-------------------------------\n" +
                    "#{备注}\n" +
                    "#{会员姓名} #{会员号}\n" +
                    "#{余额}    #{积分}\n"
                    : reservePrinterTemplate;
            reservePrinterTemplate80 = StringUtil.isEmpty(reservePrinterTemplate80) ? "[[                #{店名}]]\n" +
                    "手工单号：#{手工单号}\n" +
                    "预订人：#{预订人}\n" +
                    "预定人电话：#{预订人电话}\n" +
                    "提货方式：#{提货方式}\n" +
                    "下单时间：#{下单时间}\n" +
                    "取货时间：#{取货时间}\n" +
                    "收货地址：#{配送地址}\n" +
                    "---------------------------------------------\n" +
                    "商品名称       单价      数量       小计\n" +
                    "#item\n" +
                    "#{商品名称} #{单价}      #{数量}       #{小计}\n" +
                    "#{备注}\n" +
                    "#item\n" +
                    "---------------------------------------------\n" +
                    "原价：#{总计}        总数：#{总数}\n" +
                    "预定金：#{预定金}      支付：#{支付方式}\n" +
                    "待收款：#{本单剩余金额} \n" +
                    "---------------------------------------------\n" +
                    "#{备注}\n" +
                    "#{会员姓名} #{会员号}\n" +
                    "#{余额}    #{积分}\n" +
                    "" : reservePrinterTemplate80;
        } else {
            preTicketPrinterTemplate = "   [[ #{店名}]]\r\n" +
                    "牌号：[%#{牌号}%]  人数：#{人数}\r\n" +
                    "--------------------------------\r\n" +
                    "商品名称     单价  数量   小计\r\n" +
                    "#item" + "\r\n" +
                    "#{商品名称} #{单价}  #{数量} #{小计}\r\n" +
                    "#{备注}\r\n" +
                    "#item\r\n" +
                    "--------------------------------\r\n" +
                    "原价：#{总计}      总数：#{总数}\r\n" +
                    "现价：#{应收}      \r\n" +
                    "--------------------------------\r\n" +
                    "打印时间：#{打印时间}";
            preTicketPrinterTemplate80 = "     [[ #{店名}]]\r\n" +
                    "牌号：[%#{牌号}%]           人数：#{人数}\r\n" +
                    "-----------------------------------------------\r\n" +
                    "商品名称            单价    数量      小计\r\n" +
                    "#item\r\n" +
                    "#{商品名称}        #{单价}    #{数量}     #{小计}\r\n" +
                    "#{备注}\r\n" +
                    "#item\r\n" +
                    "----------------------------------------------\r\n" +
                    "原价：#{总计}      总数：#{总数}\r\n" +
                    "现价：#{应收}                                  \r\n" +
                    "-----------------------------------------------\r\n" +
                    "打印时间：#{打印时间}";
            deliveryPrinterTemplate = "     [[ #{店名}]]\n" +
                    "#{外卖平台}\n" +
                    "#{派单序号}\n" +
                    "收银员：#{收银员}\n" +
                    "流水号：#{流水号}\n" +
                    "#{外卖单号}\n" +
                    "打印时间：#{打印时间}\n" +
                    "#{商品信息}\n" +
                    "#{打包费}\n" +
                    "#{配送费}\n" +
                    "#{商家优惠}\n" +
                    "#{平台优惠}\n" +
                    "#{其他费用}\n" +
                    "#{积分抵扣}\n" +
                    "实付金额：[[#{合计金额=总金额}]]\n" +
                    "总数量：#{总数量}\n" +
                    "付款方式：[[#{付款方式}]]\n" +
                    "#{分割线}\n" +
                    "#{送达时间}\n" +
                    "#{备注}\n" +
                    "收货人：[%#{收货人}%]\n" +
                    "[%#{客户电话}%]\n" +
                    "[%#{客户地址}%]\n";
            deliveryPrinterTemplate80 = "     [[ #{店名}]]\n" +
                    "#{外卖平台}\n" +
                    "#{派单序号}\n" +
                    "收银员：#{收银员}\n" +
                    "流水号：#{流水号}\n" +
                    "#{外卖单号}\n" +
                    "打印时间：#{打印时间}\n" +
                    "#{商品信息}\n" +
                    "#{打包费}\n" +
                    "#{配送费}\n" +
                    "#{商家优惠}\n" +
                    "#{平台优惠}\n" +
                    "#{其他费用}\n" +
                    "#{积分抵扣}\n" +
                    "实付金额：[[#{合计金额=总金额}]]\n" +
                    "总数量：#{总数量}\n" +
                    "付款方式：[[#{付款方式}]]\n" +
                    "#{分割线}\n" +
                    "#{送达时间}\n" +
                    "#{备注}\n" +
                    "收货人：[%#{收货人}%]\n" +
                    "[%#{客户电话}%]\n" +
                    "[%#{客户地址}%]\n";
            reservePrinterTemplate = "[[          #{店名}]]\n" +
                    "手工单号：#{手工单号}\n" +
                    "预订人：#{预订人}\n" +
                    "预定人电话：#{预订人电话}\n" +
                    "提货方式：#{提货方式}\n" +
                    "下单时间：#{下单时间}\n" +
                    "取货时间：#{取货时间}\n" +
                    "收货地址：#{配送地址}\n" +
                    "-------------------------------\n" +
                    "商品名称     单价  数量   小计\n" +
                    "#item\n" +
                    "#{商品名称} #{单价}  #{数量}   #{小计}\n" +
                    "#{备注}\n" +
                    "#item\n" +
                    "-------------------------------\n" +
                    "原价：#{总计}        总数：#{总数}\n" +
                    "预定金：#{预定金}      支付：#{支付方式}\n" +
                    "待收款：#{本单剩余金额} \n" +
                    "-------------------------------\n" +
                    "#{备注}\n" +
                    "#{会员姓名} #{会员号}\n" +
                    "#{余额}    #{积分}\n";
            reservePrinterTemplate80 = "[[                #{店名}]]\n" +
                    "手工单号：#{手工单号}\n" +
                    "预订人：#{预订人}\n" +
                    "预定人电话：#{预订人电话}\n" +
                    "提货方式：#{提货方式}\n" +
                    "下单时间：#{下单时间}\n" +
                    "取货时间：#{取货时间}\n" +
                    "收货地址：#{配送地址}\n" +
                    "---------------------------------------------\n" +
                    "商品名称       单价      数量       小计\n" +
                    "#item\n" +
                    "#{商品名称} #{单价}      #{数量}       #{小计}\n" +
                    "#{备注}\n" +
                    "#item\n" +
                    "---------------------------------------------\n" +
                    "原价：#{总计}        总数：#{总数}\n" +
                    "预定金：#{预定金}      支付：#{支付方式}\n" +
                    "待收款：#{本单剩余金额} \n" +
                    "---------------------------------------------\n" +
                    "#{备注}\n" +
                    "#{会员姓名} #{会员号}\n" +
                    "#{余额}    #{积分}\n" +
                    "";
        }
    }

    /**
     * Every condition must hold: a logged-in cashier with this auth id, login mode 1, fun equal to
     * 0 or 1, and B8 either null or not 2. canUseAutoPrint and canUseTicketPrint combine this
     * result with their own flags.
     */
    private static boolean hasCashierAuth() {
        return (AppState.cashierData.getLoginCashier() != null
                && AppState.cashierData.getLoginCashier().hasAuth(1393235727077015344L)
                && AppState.loginState.mode == 1)
                && (fun == 0 || fun == 1)
                && (B8 == null || B8.intValue() != 2);
    }

    /** The AI recognition service can be used on this device (ai.sync.AiServiceState). */
    public static boolean isAiServiceAvailable() {
        return AiServiceState.isAvailable();
    }

    /** No recognition model has been chosen (the production AI screen's model is AiServiceState.getModel's). */
    public static boolean isAiModelNotSelected() {
        return AiServiceState.getModel() == null;
    }

    /** The device is an iMin terminal (its brand). */
    public static boolean isIminModel() {
        return "iMin".equalsIgnoreCase(android.os.Build.BRAND);
    }

    public static boolean isJd618() {
        return "jd618".equals(appType);
    }

    /**
     * True when DeviceUtil.e() holds, or when the device is in face mode (O1 equal to 1, 3, 6 or
     * 7) and d8 is on.
     */
    public static boolean isOnlineEnabled() {
        return DeviceUtil.e()
                || (isFaceMode() && d8);
    }

    /**
     * Delegates to AuthDao.instance.hasAuth.
     */
    public static boolean isCloudEnabled() {
        return AuthDao.instance.hasAuth();
    }

    /**
     * Both fields must be set. parseTimeSetting sets them together or leaves both at 0.
     */
    public static boolean isStatsConfigured() {
        return statsTimeType != 0 && statsMaxValue > 0;
    }

    public static boolean useLabelType4() {
        return false;
    }

    /**
     * Replaces printTemplates with the rows where enable=1.
     */
    public static void loadTemplateList() {
        printTemplates = ClientPrintTemplateDao.instance.query("enable=1", null);
    }

    /**
     * Accepts O1 values 1, 3, 6 and 7. isSelfServiceMode uses 4, 5 and 8, so no value satisfies
     * both methods.
     */
    public static boolean isFaceMode() {
        return O1 == 7 || O1 == 6 || O1 == 3 || O1 == 1;
    }

    /**
     * Requires both the synced flag from config 193 and hasCashierAuth.
     */
    public static boolean canUseAutoPrint() {
        return autoPrintEnabled && hasCashierAuth();
    }

    public static boolean canUseTicketPrint() {
        return ticketPrintEnabled && hasCashierAuth();
    }

    /**
     * labelCode comes from config 1004; both "0" and null mean unset.
     */
    public static boolean isLabelCodeSet() {
        return labelCode != null && !"0".equals(labelCode);
    }

    public static boolean isSelfServiceMode() {
        return O1 == 5 || O1 == 4 || O1 == 8;
    }

    /**
     * True when either DeviceUtil.t or DeviceUtil.M holds.
     */
    public static boolean isSpecialDeviceMode() {
        return DeviceUtil.t() || DeviceUtil.M();
    }

    /**
     * Replaces idList with the list DeviceSettings returns for idListType, so idListType must be
     * set first.
     */
    public static void loadIdListAll() {
        idList = DeviceSettings.getIdList(idListType);
    }

    /**
     * fun is 6 only when the stored function is 5 and b is set; see loadAppSettings.
     */
    public static boolean isFrontDeskMode() {
        return fun == 0 || fun == 1 || fun == 6;
    }

    // Settings the till's home screen reads (13a).
    /** The reasons offered for a return flow-out, from the store's settings; none until synced. */
    public static java.util.List<String> flowOutReasons = new java.util.ArrayList<>();
    /** When member payments ask for an SMS code (card / typed number); null: never. */
    public static cn.valririo.www.mo.CustomerConsumeSmsVerifyConfig customerSmsVerifyConfig;
    /** Show the payment details in a dialog when a sale is paid. */
    public static boolean showPayInfo = false;
    /** The store's service is to be renewed (the cloud's renewal notice). */
    public static boolean renewRemind = false;

    /**
     * Returns renewRemind as it stands; no method in this class assigns it.
     */
    public static boolean needRenewRemind() {
        return renewRemind;
    }

    /** The paid sale's payments are shown in a dialog: the setting is on and there are payments. */
    public static boolean needShowPayInfo(java.util.List<cn.valririo.www.vo.SdkTicketPayment> payments) {
        return showPayInfo && payments != null && !payments.isEmpty();
    }

    // The checkout's settings.

    /** A partner brand's pay set-up (brandKey names the brand); null when the store has none. */
    public static String brandConfig;

    /** A sale may be paid with two pay methods at once: on the front-desk tills, as the pay screen shows the combine box. */
    public static boolean allowCombinePay() {
        return isFrontDeskMode();
    }

    /** The checkout's wait dialogs use the paying/full-screen styles instead of the default one: on a self-service till. */
    public static boolean isCustomLoadingStyle() {
        return isSelfServiceMode();
    }

    /** The pay tip shows after a payment that went through an online (scan/code) pay method. */
    public static boolean showPayTip(java.util.List<cn.valririo.www.vo.SdkTicketPayment> payments) {
        // A null list gives false. Each payment's method is looked up by code in AppState; a code
        // with no method is skipped, and the first online method returns true. hasOnlinePayment
        // instead asks each payment directly.
        if (payments == null) {
            return false;
        }
        for (cn.valririo.www.vo.SdkTicketPayment payment : payments) {
            cn.valririo.www.vo.SdkCustomerPayMethod method = AppState.getPayMethodByCode(payment.getPayMethodCode());
            if (method != null && method.isOnlinePay()) {
                return true;
            }
        }
        return false;
    }

    // ---- the weighing search's settings (WeightSearchFragment through DeviceUtil) ----
    /** Promotion combos are sold on this till. */
    /** The weighing search offers the store's combos (DeviceUtil.isComboEnabled); no store config sets it: on, as the search lists them. */
    public static boolean comboEnabled = true;
    /** Products with packages (specifications) go through the package choice. */
    public static boolean packageEnabled = false;
    /** Keys typed fast (a scanner) are searched as one barcode. */
    public static boolean scanCheckEnabled = false;
    /** The camera attached (0: none). */
    public static int cameraType = 0;
    /** Prices are shown with the product's base unit (¥12.50/kg). */
    public static boolean showBaseUnit = false;
}
