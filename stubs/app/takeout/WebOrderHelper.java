// Stand-in for the first-commit app.takeout.WebOrderHelper (src/main/java/app/takeout/WebOrderHelper*.java, still in
// sources-pending.txt: it needs the whole web-order layer) until that class comes into the build. It holds only the
// two members GlobalConfig calls, with the bodies of the first-commit methods (getDeliveryPlatformName from part .6,
// refreshOneKeyOrderSwitch from part .7), the web-order source label and day-sequence prefix members (withSourcePrefix, isThirdPartyPlatform,
// getOrderPrefix, getSourceLabelByType, getOrderSourceName, copied from WebOrderHelper.java for the label jobs), and hideSaveAmount, which the receipts call and no part writes (move it into
// WebOrderHelper.java with it). Delete this file when WebOrderHelper.java leaves sources-pending.txt.
package app.takeout;

import android.text.TextUtils;

import app.config.GlobalConfig;
import app.db.BrandNoRuleRepo;
import app.hang.DeviceSettings;
import cn.leapad.valririo.sync.entity.SyncUserBrandNoRule;
import cn.valririo.www.util.StringUtil2;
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

    public static String withSourcePrefix(String orderSourceKey, String value) {
        // No prefix is ever added while skipOrderPrefix is set. Otherwise only third-party sources
        // and sources starting with "ZIYING" get one.
        if (!GlobalConfig.skipOrderPrefix) {
            if (isThirdPartyPlatform(orderSourceKey)) {
                value = getOrderPrefix(orderSourceKey, value) + value;
            } else if (StringUtil2.hasValue(orderSourceKey) && orderSourceKey.startsWith("ZIYING")) {
                value = getOrderPrefix(orderSourceKey, value) + value;
            }
        }

        return value;
    }

    public static boolean isThirdPartyPlatform(String orderSource) {
        return "BAIDU_WAIMAI".equals(orderSource)
                || "ELEME_WAIMAI".equals(orderSource)
                || "MEITUAN_WAIMAI".equals(orderSource)
                || "KOUBEI_WAIMAI".equals(orderSource)
                || "ELEBE_WAIMAI".equals(orderSource)
                || "DOUYIN_WAIMAI".equals(orderSource)
                || "JDDJ_MIAOSONG".equals(orderSource)
                || "DOUYIN_HOUR".equals(orderSource)
                || "AOXIANG".equals(orderSource)
                || "UBER_EATS".equals(orderSource)
                || "FOOD_PANDA".equals(orderSource)
                || "GRAB_FOOD".equals(orderSource)
                || StringUtil2.isNotEmpty(orderSource) && orderSource.startsWith("Deliverect-");
    }

    public static String getOrderPrefix(String orderSource, String prefixRule) {
        if (!StringUtil2.hasText(orderSource) || !StringUtil2.hasText(orderSource)) {
            return "";
        }
        SyncUserBrandNoRule userBrandNoRule = GlobalConfig.brandNoRuleEnabled ? BrandNoRuleRepo.getInstance().getRemoteRule() : BrandNoRuleRepo.getInstance().getLocalRule();
        // Both the enabled flag and a non-null rule are required. When the rule is the local one,
        // this branch never runs.
        if (userBrandNoRule != null && GlobalConfig.brandNoRuleEnabled && userBrandNoRule.getPrefixType() != 1) {
            return TextUtils.isEmpty(userBrandNoRule.getPrefix()) ? "" : userBrandNoRule.getPrefix();
        }

        switch (orderSource) {
            case "MEITUAN_WAIMAI":
                if (userBrandNoRule != null && !TextUtils.isEmpty(userBrandNoRule.getMeituanPrefix())) {
                    return userBrandNoRule.getMeituanPrefix();
                }
                return "M";
            case "ELEME_WAIMAI":
                if (userBrandNoRule != null && !TextUtils.isEmpty(userBrandNoRule.getElemePrefix())) {
                    return userBrandNoRule.getElemePrefix();
                }
                return "E";
            case "DOUYIN_WAIMAI":
                if (userBrandNoRule != null && !TextUtils.isEmpty(userBrandNoRule.getDouyinPrefix())) {
                    return userBrandNoRule.getDouyinPrefix();
                }
                return "D";
            case "DOUYIN_HOUR":
                if (userBrandNoRule != null && !TextUtils.isEmpty(userBrandNoRule.getDouyinHourPrefix())) {
                    return userBrandNoRule.getDouyinHourPrefix();
                }
                return "DH";
            case "JDDJ_MIAOSONG":
                if (userBrandNoRule != null && !TextUtils.isEmpty(userBrandNoRule.getJddjPrefix())) {
                    return userBrandNoRule.getJddjPrefix();
                }
                return "J";
            case "KOUBEI_WAIMAI":
                return "K";
            default:
                return "";
        }
    }

    public static String getSourceLabelByType(String orderSource, int status, Integer type) {
        if ("ELEME_WAIMAI".equals(orderSource) && status == 8) {
            return ManagerApp.getInstance().getString(R.string.order_source_tfs);
        }

        // Type 10 relabels only Eleme and Meituan orders. For every other source the type is
        // ignored.
        if (type != null && type == 10) {
            if ("ELEME_WAIMAI".equals(orderSource)) {
                return ManagerApp.getInstance().getString(R.string.order_source_ele_baopintuan);
            } else if ("MEITUAN_WAIMAI".equals(orderSource)) {
                return ManagerApp.getInstance().getString(R.string.order_source_meituan_pinhaofan);
            }
        }

        return getOrderSourceName(orderSource);
    }

    public static String getOrderSourceName(String source) {
        if ("BAIDU_WAIMAI".equals(source)) {
            return ManagerApp.getInstance().getString(R.string.order_source_baidu);
        } else if ("MEITUAN_WAIMAI".equals(source)) {
            return ManagerApp.getInstance().getString(R.string.order_source_meituan);
        } else if ("ELEME_WAIMAI".equals(source)) {
            return ManagerApp.getInstance().getString(R.string.order_source_ele);
        } else if ("KOUBEI_WAIMAI".equals(source)) {
            return ManagerApp.getInstance().getString(R.string.order_source_koubei);
        } else if ("ELEBE_WAIMAI".equals(source)) {
            return ManagerApp.getInstance().getString(R.string.order_source_eleme_retail);
        } else if ("ZIYING_PLATFORM".equals(source)) {
            return ManagerApp.getInstance().getString(R.string.order_source_ziying_platform);
        }  else if ("DOUYIN_WAIMAI".equals(source)) {
            return ManagerApp.getInstance().getString(R.string.order_source_douyin);
        } else if ("DOUYIN_HOUR".equals(source)) {
            return ManagerApp.getInstance().getString(R.string.order_source_douyin_hour);
        } else if ("JDDJ_MIAOSONG".equals(source)) {
            return ManagerApp.getInstance().getString(R.string.order_source_jingdong);
        }  else if ("AOXIANG".equals(source)) {
            return ManagerApp.getInstance().getString(R.string.order_source_aoxiang);
        } else if ("UBER_EATS".equals(source)) {
        return ManagerApp.getInstance().getString(R.string.order_source_uber);
         } else if ("FOOD_PANDA".equals(source)) {
        return ManagerApp.getInstance().getString(R.string.order_source_foodpanda);
    } else if ("GRAB_FOOD".equals(source)) {
        return ManagerApp.getInstance().getString(R.string.order_source_grabfood);
    }

        // Null and unrecognised sources fall back to the ziying name. AOXIANG is named here but
        // not in getOrderSourceLabel.
        return ManagerApp.getInstance().getString(R.string.order_source_ziying);
    }
}
