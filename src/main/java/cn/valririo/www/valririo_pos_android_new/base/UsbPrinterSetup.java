/*
 * Asks the operator, through a confirm dialog, whether to add a USB printer that was just plugged
 * in. On confirm it copies the device's vendor and product ids and its names into an SdkUsbInfo,
 * stores that record through PrinterDao and then calls onAdded with the device and the record.
 * Nothing is saved or reported unless the dialog is confirmed.
 */
package cn.valririo.www.valririo_pos_android_new.base;

import android.content.Intent;
import android.hardware.usb.UsbDevice;

import androidx.annotation.Nullable;

import app.db.PrinterDao;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Adds a USB printer plugged in while the till runs: asks, stores it (PrinterDao) and hands it on. */
public class UsbPrinterSetup {

    public static void addPrinter(BaseActivity activity, UsbDevice device, Function2<UsbDevice, SdkUsbInfo, Unit> onAdded) {
        // The dialog names the device by its product name, and falls back to the system device
        // name when the product name is null.
        WarningDialogFragment dialog = WarningDialogFragment.newInstance(
                activity.getString(R.string.usb_printer_add, device.getProductName() == null ? device.getDeviceName() : device.getProductName()));
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(@Nullable Intent data) {
                SdkUsbInfo info = new SdkUsbInfo();
                info.setVendorId(device.getVendorId());
                info.setProductId(device.getProductId());
                info.setDeviceName(device.getDeviceName());
                info.setVendorName(device.getManufacturerName());
                info.setProductName(device.getProductName());
                // The record is stored before onAdded runs, so the callback sees the printer
                // already saved.
                PrinterDao.getInstance().saveOrUpdate(info);
                onAdded.invoke(device, info);
            }
        });
        dialog.show(activity);
    }
}
