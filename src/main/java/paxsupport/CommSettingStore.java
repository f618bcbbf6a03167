/*
 * Converts between a PAX CommSetting and a java.util.Properties file: load reads the keys CommType
 * through EnableProxy into a fresh CommSetting, and save writes the same key names back.
 */
package paxsupport;

import com.pax.poslink.CommSetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/** The PAX terminal's connection settings kept in an ini file (setting.ini in the app's files). */
public class CommSettingStore {

    /** The settings in the file; a missing or unreadable file gives empty settings. */
    public static CommSetting load(String path) {
        Properties p = new Properties();
        File file = new File(path);
        // A path that is not a file skips reading, so every getter below falls back to its
        // default.
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            } catch (IOException ignored) {
                // unreadable: the defaults below
            }
        }
        CommSetting setting = new CommSetting();
        // Keys absent from the file become empty strings, never null.
        setting.setType(p.getProperty("CommType", ""));
        setting.setTimeOut(p.getProperty("TimeOut", ""));
        setting.setSerialPort(p.getProperty("SerialPort", ""));
        setting.setBaudRate(p.getProperty("BaudRate", ""));
        setting.setDestIP(p.getProperty("DestIP", ""));
        setting.setDestPort(p.getProperty("DestPort", ""));
        setting.setMacAddr(p.getProperty("MacAddr", ""));
        // Only "true" in any letter case enables the proxy; a missing key or any other text leaves
        // it off.
        setting.setEnableProxy(Boolean.parseBoolean(p.getProperty("EnableProxy", "false")));
        return setting;
    }

    public static void save(String path, CommSetting setting) {
        Properties p = new Properties();
        p.setProperty("CommType", setting.getType());
        p.setProperty("TimeOut", setting.getTimeOut());
        p.setProperty("SerialPort", setting.getSerialPort());
        p.setProperty("BaudRate", setting.getBaudRate());
        // A null DestIP or DestPort is written as an empty string, which load reads back as empty
        // rather than null.
        p.setProperty("DestIP", setting.getDestIP() == null ? "" : setting.getDestIP());
        p.setProperty("DestPort", setting.getDestPort() == null ? "" : setting.getDestPort());
        p.setProperty("MacAddr", setting.getMacAddr());
        p.setProperty("EnableProxy", String.valueOf(setting.isEnableProxy()));
        try (OutputStream out = new FileOutputStream(path)) {
            // Properties.store writes this text as a "#" comment line above the keys, so load
            // ignores it.
            p.store(out, "[COMMUNICATE]");
        } catch (IOException ignored) {
            // the settings stay as they were
        }
    }
}
