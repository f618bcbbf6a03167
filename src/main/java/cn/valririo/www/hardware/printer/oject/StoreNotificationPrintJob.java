/*
 * Prints a store notification: the title in tags, the message split by PrintUtil.splitLines, a
 * localized signature and the company name in tags, then four trailing line breaks.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.leapad.valririo.sync.entity.SyncNotification;
import app.config.AppState;
import app.print.productsale.Printer;
import app.print.productsale.PrintUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import logging.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店通知打印任务
 */
public class StoreNotificationPrintJob extends BasePrinter {
    private SyncNotification notification;


    public StoreNotificationPrintJob(SyncNotification notification) {
        this.notification = notification;

        AppLog.i("StoreNotificationJob new");
    }


    @Override
    public List<String> toPrintStrings(Printer printer) {
        PrintUtil printUtil = new PrintUtil(printer);
        ArrayList<String> notificationMessage = printUtil.splitLines(notification.getMessage());

        //公司名称
        String companyName = AppState.sdkUser.getCompany();

        // The capacity is the message lines plus 7, for the title, signature, company name and
        // four breaks; for example, 5 message lines give 12 entries.
        List<String> myStrs = new ArrayList<>(notificationMessage.size() + 3 + 4);
        //标题
        myStrs.add(printer.tagStart + notification.getTitle() + printer.tagEnd + printer.lineBreak);

        //内容
        myStrs.addAll(notificationMessage);

        //落款
        String sign = getResourceString(R.string.store_notification_sign);
        myStrs.add(printer.tagStart + sign + printer.tagEnd + printer.lineBreak);

        //公司名
        myStrs.add(printer.tagStart + companyName + printer.tagEnd + printer.lineBreak);

        myStrs.add(printer.lineBreak);

        myStrs.add(printer.lineBreak);
        myStrs.add(printer.lineBreak);
        myStrs.add(printer.lineBreak);
        return myStrs;
    }
}
