/*
 * Pushes customer-display data to the driver held in AppState.lcdDriver. Every path ends in
 * offerLedData, which logs and forwards a type, a payload and a light value, and does nothing
 * while no driver is set. Payloads are semicolon-joined strings built from the shared selling
 * state in AppState.sellingManager. The pay and product views are only sent for the listed appType
 * values, and showLightAndNumber runs its three sends on TaskExecutor instead of the caller's
 * thread.
 */
package lcd;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DecimalUtil;

import app.executor.TaskExecutor;

import java.math.BigDecimal;

import app.config.AppState;
import app.config.GlobalConfig;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

import logging.AppLog;

/**
 * LCD显示数据管理
 */
public class LcdDisplay {
    /**
     * 清空LCD
     */
    public static void clearDisplay() {
        // With no driver set, clearing does nothing.
        if (AppState.lcdDriver != null) {
            AppState.lcdDriver.clear();
        }
    }

    /**
     * 下发LED数据
     */
    public static void offerLedData(String argsType, String argsNum, String light) {
        AppLog.info("offerLedData argsType = " + argsType + ", argsNum = " + argsNum + ", light = " + light);
        if (AppState.lcdDriver != null) {
            AppState.lcdDriver.sendLed(argsType, argsNum, light);
            // argsType must not be null, because equals is called on it. A "lcd_string" send with
            // no number also shows the pay view, with paid equal to the cart total and change
            // zero. That call comes back here as "lcd_pay_data", so this branch does not fire
            // again.
            if (argsType.equals("lcd_string") && argsNum == null) {
                showPayData(AppState.sellingManager.sellingData.totalAmount, BigDecimal.ZERO);
            }
        }
    }

    /**
     * 下发结算信息
     */
    public static void showPayData(BigDecimal paid, BigDecimal change) {
        if (AppState.lcdDriver != null && GlobalConfig.appType.equals("yimin")) {
            // The payload is payAmount;totalAmount;paid;change, each value formatted by
            // DecimalUtil, and it is built only when appType is "yimin".
            StringBuilder sb = new StringBuilder(32);
            sb.append(DecimalUtil.format(AppState.sellingManager.sellingData.payAmount));
            sb.append(";");
            sb.append(DecimalUtil.format(AppState.sellingManager.sellingData.totalAmount));
            sb.append(";");
            sb.append(DecimalUtil.format(paid));
            sb.append(";");
            sb.append(DecimalUtil.format(change));
            offerLedData("lcd_pay_data", sb.toString(), null);
        }
    }

    /**
     * 异步下发灯光、数字和当前商品信息
     */
    public static void showLightAndNumber(String light, String number) {
        if (AppState.lcdDriver == null) {
            return;
        }

        // The light, number and product sends run later on the executor, in that order. Each call
        // checks the driver again, since it is read afresh when the task runs.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                offerLedData("light", null, light);
                offerLedData("num", number, null);
                showSellingData();
            }
        });
    }

    /**
     * 下发当前选中商品信息
     */
    public static void showSellingData() {
        if (AppState.lcdDriver != null
                && (GlobalConfig.appType.equals("posin")
                || GlobalConfig.appType.equals("royalchicken")
                || GlobalConfig.appType.equals("epos")
                || GlobalConfig.appType.equals("jiabo")
                || GlobalConfig.appType.equals("sunmiT1mini")
                || GlobalConfig.appType.equals("yimin"))
                && AppState.sellingManager.currentProduct != null) {
            StringBuilder sb = new StringBuilder(32);
            sb.append(AppState.sellingManager.currentProduct.getSdkProduct().getName());
            sb.append(";");

            BigDecimal qty = BigDecimal.ZERO;
            BigDecimal amount = BigDecimal.ZERO;

            try {
                // Sums every cart line that isSameProduct as the current one. For example, lines
                // with qty 2 and 1 and amounts 10 and 5 give qty 3 and amount 15.
                for (Product p : AppState.sellingManager.sellingData.products) {
                    if (p.isSameProduct(AppState.sellingManager.currentProduct)) {
                        qty = qty.add(p.getQty());
                        amount = amount.add(p.getAmount());
                    }
                }
            } catch (Exception e) {
                // Any failure while summing drops this update without sending anything, and the
                // log line below is skipped too.
                e.printStackTrace();
                return;
            }

            // If the summed qty is not positive, for example because the product has left the
            // cart, the localized delete text and an amount of 0 are shown instead.
            if (qty.compareTo(BigDecimal.ZERO) > 0) {
                sb.append(DecimalUtil.format(qty));
                sb.append(";");
                sb.append(DecimalUtil.format(amount));
                sb.append(";");
            } else {
                sb.append(ManagerApp.getContext().getString(R.string.delete));
                sb.append(";");
                sb.append("0");
                sb.append(";");
            }

            // The last field is the cart total, so the full payload is
            // name;qty-or-delete;amount;total.
            sb.append(DecimalUtil.format(AppState.sellingManager.sellingData.totalAmount));
            offerLedData("lcd_sell", sb.toString(), null);
        }

        // This is logged on every call that does not return early from the exception path, whether
        // or not anything was sent.
        AppLog.info("KKKKKK showSallingData middleTime222 = " + System.currentTimeMillis());
    }
}
