// Stand-in for the first-commit app.takeout.WebOrderHelper (src/main/java/app/takeout/WebOrderHelper*.java, still in
// sources-pending.txt: it needs the whole web-order layer) until that class comes into the build. It holds only the
// two members GlobalConfig calls, with the bodies of the first-commit methods (getDeliveryPlatformName from part .6,
// refreshOneKeyOrderSwitch from part .7), and hideSaveAmount, which the receipts call and no part writes (move it into
// WebOrderHelper.java with it). Delete this file when WebOrderHelper.java leaves sources-pending.txt.
package app.takeout;

import app.hang.DeviceSettings;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

public class WebOrderHelper {
    public static boolean autoHangEnabled;

    public static String getDeliveryPlatformName(int type) {
        // Types 1 to 11 have their own names; any other value gives the merchant-delivery name.
        String deliveryPlatformName = ManagerApp.getInstance().getString(R.string.deliver_merchant);
        switch (type) {
            case 1:
                deliveryPlatformName = ManagerApp.getInstance().getString(R.string.deliver_dada);
                break;
            case 2:
                deliveryPlatformName = ManagerApp.getInstance().getString(R.string.deliver_fengniao);
                break;
            case 3:
                deliveryPlatformName = ManagerApp.getInstance().getString(R.string.deliver_kfw);
                break;
            case 4:
                deliveryPlatformName = ManagerApp.getInstance().getString(R.string.deliver_sf);
                break;
            case 5:
                deliveryPlatformName = ManagerApp.getInstance().getString(R.string.deliver_fnpt);
                break;
            case 6:
                deliveryPlatformName = ManagerApp.getInstance().getString(R.string.deliver_platform);
                break;
            case 7:
                deliveryPlatformName = ManagerApp.getInstance().getString(R.string.deliver_mt);
                break;
            case 8:
                deliveryPlatformName = ManagerApp.getInstance().getString(R.string.deliver_ss);
                break;
            case 9:
                deliveryPlatformName = ManagerApp.getInstance().getString(R.string.deliver_uupt);
                break;
            case 10:
                deliveryPlatformName = ManagerApp.getInstance().getString(R.string.deliver_myt);
                break;
            case 11:
                deliveryPlatformName = ManagerApp.getInstance().getString(R.string.deliver_fnka);
                break;
        }
        return deliveryPlatformName;
    }

    /** 刷新一键接单开关：接单、厨打、配送、收银四项全开时为一键接单 */
    public static void refreshOneKeyOrderSwitch() {
        autoHangEnabled = DeviceSettings.isAutoAcceptOrder() && DeviceSettings.isAutoKitchenPrint()
                && DeviceSettings.isAutoDelivery() && DeviceSettings.isAutoCheckout();
    }

    /**
     * Whether a receipt hides the saving of an order from this source: the delivery platforms
     * (Meituan, Eleme, Douyin, JD) set their own discounts, so the till's saving is not printed.
     */
    public static boolean hideSaveAmount(String webOriginalOrderSource) {
        switch (webOriginalOrderSource) {
            case "MEITUAN_WAIMAI":
            case "ELEME_WAIMAI":
            case "ELEBE_WAIMAI":
            case "DOUYIN_WAIMAI":
            case "DOUYIN_HOUR":
            case "JDDJ_MIAOSONG":
                return true;
            default:
                return false;
        }
    }
}
