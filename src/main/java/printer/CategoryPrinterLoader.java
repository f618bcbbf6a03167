package printer;

import java.util.List;

import app.config.EventBusHolder;
import cn.leapad.valririo.sync.entity.SyncCategoryDefaultSetting;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.SelectValue;
import db.CategoryDefaultSettingDao;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** A category's default kitchen printers (its default setting), among the printers set up here. */
public class CategoryPrinterLoader {

    /** Puts the category's default printers in place of the selected ones, then calls done. */
    public static void loadDefaultPrinters(long categoryUid, List<SelectValue> selected, Function0<Unit> done) {
        List<SyncCategoryDefaultSetting> settings = CategoryDefaultSettingDao.INSTANCE.querySettings("categoryUid=?", new String[]{String.valueOf(categoryUid)});
        selected.clear();
        if (!settings.isEmpty() && settings.get(0).getPrinterUids() != null) {
            for (String uid : settings.get(0).getPrinterUids().split(",")) {
                for (LocalUserPrinter printer : EventBusHolder.localPrinters) {
                    if (uid.trim().equals(String.valueOf(printer.getUserPrinter().getUid()))) {
                        selected.add(new SelectValue(printer.getUserPrinter().getName(), printer.getUserPrinter().getUid()));
                    }
                }
            }
        }
        done.invoke();
    }
}
