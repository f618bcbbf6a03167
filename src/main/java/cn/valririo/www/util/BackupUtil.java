package cn.valririo.www.util;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import app.db.AiQuickCashCategoryDao;
import app.db.DbHelper;
import app.hang.DeviceSettings;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.AiQuickCashCategory;

/**
 * The account page's data backup (files/backup on the device): the database file, and the quick-sale
 * products as JSON; restoring puts the backed-up rows back and reloads them. Restoring the defaults puts
 * the device's settings back to theirs.
 */
public class BackupUtil {

    private static File dir() {
        File dir = new File(ManagerApp.getInstance().getFilesDir(), "backup");
        dir.mkdirs();
        return dir;
    }

    /** The database file the app has open. */
    private static File database() {
        return new File(DbHelper.getDatabase().getPath());
    }

    public static boolean backup() {
        try {
            Files.copy(database().toPath(), new File(dir(), DbHelper.DATABASE_NAME).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean backupQuickProducts() {
        List<AiQuickCashCategory> quick = AiQuickCashCategoryDao.getInstance().query(null, null);
        try {
            Files.write(new File(dir(), "quickProducts.json").toPath(), JsonUtil.toJson(quick).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean hasBackup() {
        return new File(dir(), DbHelper.DATABASE_NAME).exists();
    }

    /** Puts the backed-up rows of every table back in place of the current ones, on the open database. */
    public static void restoreBackup() {
        SQLiteDatabase db = DbHelper.getDatabase();
        db.execSQL("ATTACH DATABASE ? AS backup", new Object[]{new File(dir(), DbHelper.DATABASE_NAME).getPath()});
        Cursor tables = null;
        try {
            tables = db.rawQuery("SELECT name FROM backup.sqlite_master WHERE type='table'"
                    + " AND name NOT LIKE 'sqlite_%' AND name<>'android_metadata'", null);
            db.beginTransaction();
            try {
                while (tables.moveToNext()) {
                    String table = "\"" + tables.getString(0) + "\"";
                    db.execSQL("DELETE FROM main." + table);
                    db.execSQL("INSERT INTO main." + table + " SELECT * FROM backup." + table);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            if (tables != null) {
                tables.close();
            }
            db.execSQL("DETACH DATABASE backup");
        }
    }

    /** The quick-sale products as they were backed up. */
    public static void reloadAfterRestore() {
        File file = new File(dir(), "quickProducts.json");
        if (!file.exists()) {
            return;
        }
        try {
            List<AiQuickCashCategory> quick = JsonUtil.parseList(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
                    AiQuickCashCategory.class);
            AiQuickCashCategoryDao.getInstance().clear();
            for (AiQuickCashCategory category : quick) {
                AiQuickCashCategoryDao.getInstance().save(category);
            }
        } catch (IOException e) {
            logging.AppLog.error("reloadAfterRestore", e);
        }
    }

    public static void restoreDefault() {
        DeviceSettings.restoreDefaults();
    }
}
