/*
 * Polls a USB contactless card reader through native calls and delivers each card number it reads.
 * startRead2 starts a daemon thread that checks the reader's version string and reopens the device
 * when that string is empty and a device with the matching vendor and product IDs is attached. It
 * then follows GlobalConfig.cardReaderType, either selecting an M1 card or opening a contactless
 * CPU card. M1 numbers come straight from the selected card's response, or from blocks
 * authenticated with the key list that loadCardList builds from stored settings. notifyCardRead
 * hands each number to the registered callback or the event bus, while setListener arms a
 * five-second failure timer and stopRead ends the loop.
 */
package card.reader;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.M1Card;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.SoundUtils;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ThirdPartyPayLauncher;

import app.config.GlobalConfig;
import app.hang.DeviceSettings;
import logging.AppLog;
import logger.AppLogger;
import usb.UsbHelper;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

import com.example.mtreader.MT3NativeFunc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * MT3 USB 读卡器读卡管理
 */
public class UsbCardReader {
    /**
     * Replaced on each device open or read start; releaseHelper closes the current one but keeps
     * the reference.
     */
    private UsbHelper usbHelper;

    /**
     * Created lazily by the first non-null setListener call, so that call needs a thread with a
     * Looper; it only carries the failure timer.
     */
    private Handler handler;

    private int pendingCardIndex = -1;
    /**
     * Key and block definitions that authenticateCards tries in order; rebuilt by loadCardList
     * only when direct read mode is off.
     */
    private List<M1Card> cardList = new ArrayList<>();
    /**
     * When null, card numbers are posted on the event bus as InputEvents instead.
     */
    private CardReadCallback listener;

    /**
     * onSuccess gets the number after prefix stripping; onFail gets the localized message shown by
     * setListener's timer.
     */
    public interface CardReadCallback {
        void onSuccess(String cardNo);

        void onFail(String str);
    }

    /**
     * Identifies the current poll thread; a loop runs only while this points to itself, so a new
     * startRead2 or stopRead, which nulls it, retires an older loop at its next check.
     */
    private volatile Thread readerThread;
    private volatile boolean running = false;
    /**
     * Written by the poll loop from whether the version call returned text; the failure timer uses
     * it to choose its message.
     */
    private boolean deviceReady = false;
    /**
     * Holds whatever the native open call returned; it is only stored here.
     */
    private int deviceFd;

    /**
     * Tries each definition in list order: builds key bytes, authenticates the card's block, reads
     * 32 bytes and parses them, returning the first non-empty result. Returns null for an empty
     * list or when no entry yields a value.
     */
    private String authenticateCards(List<M1Card> list) {
        if (ListUtil.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                M1Card card = list.get(i);

                byte[] asckey = new byte[20];
                // Passes half the key's character count as the byte count, e.g. a 12-character hex
                // key gives 6 bytes in the 20-byte buffer.
                MT3NativeFunc.asc2hex(card.getKey().getBytes(), asckey, card.getKey().length() / 2);
                int res_auth = MT3NativeFunc.rfauthkey(card.getKeyType(), card.getAddress(), asckey);
                if (res_auth == 0) {
                    AppLog.info("jcs---->认证成功:" + card.toString());
                    byte[] rcvData = new byte[32];
                    int res_read = MT3NativeFunc.rfread((byte) card.getAddress(), rcvData);
                    if (res_read == 0) {
                        // Beeps as soon as the block is read, before the data is parsed.
                        MT3NativeFunc.devbeep(4, 0, 1);
                        String cardUid = ThirdPartyPayLauncher.parseCardData(card, rcvData);
                        AppLog.info("jcs---->cardUid = " + cardUid);
                        if (StringUtil.isNotEmpty(cardUid)) {
                            return cardUid;
                        } else {
                            // Only the last entry raises the toast, so a parse failure on an
                            // earlier entry just moves on to the next key.
                            if (i >= list.size() - 1) {
                                ToastEvent toastEvent = new ToastEvent();
                                toastEvent.setErrorMsg(ManagerApp.getInstance().getString(R.string.data_type_error));
                                BusProvider.getInstance().post(toastEvent);
                            }
                        }
                    } else {
                        // A failed block read skips to the next entry without any toast, even on
                        // the last entry.
                        continue;
                    }
                } else {
                    AppLog.info("jcs---->认证失败:" + card.toString());
                    // As with parse failures, only a failure on the last entry shows the wrong-key
                    // toast.
                    if (i >= list.size() - 1) {
                        ToastEvent toastEvent = new ToastEvent();
                        toastEvent.setErrorMsg(ManagerApp.getInstance().getString(R.string.password_error));
                        BusProvider.getInstance().post(toastEvent);
                    }
                }
            }
        }

        return null;
    }

    /**
     * An exception while listing devices is logged and treated as no device present.
     */
    private boolean hasUsbDevice(int vid, int pid) {
        UsbManager manager = (UsbManager) ManagerApp.getInstance().getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = null;
        try {
            deviceList = manager.getDeviceList();
        } catch (Exception e) {
            AppLog.error("jcs---->", e.toString());
        }
        if (deviceList != null && deviceList.size() > 0) {
            if (deviceList.isEmpty()) {
                return false;
            }

            Collection<UsbDevice> usb_devices = deviceList.values();
            for (UsbDevice device : usb_devices) {
                if (device.getVendorId() == vid && device.getProductId() == pid) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Static check usable without an instance; unlike hasUsbDevice it does not catch exceptions
     * from getDeviceList.
     */
    public static boolean hasSupportedDevice() {
        UsbManager manager = (UsbManager) ManagerApp.getInstance().getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        if (deviceList == null || deviceList.size() <= 0) {
            return false;
        }


        for (String key : deviceList.keySet()) {
            UsbDevice device = deviceList.get(key);
            if (device != null && isSupportedDevice(device)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Runs the getenforce command and returns its full standard output, or whatever was read
     * before an error, which is logged, so the result may be empty.
     */
    private String getSelinuxMode() {
        StringBuffer buff = new StringBuffer();
        Process process = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec("getenforce");
            isr = new InputStreamReader(process.getInputStream());
            reader = new BufferedReader(isr);
            char[] buffer = new char[4096];
            // read returns -1 at end of stream, which ends the loop.
            for (int read = 0; (read = reader.read(buffer)) > 0; ) {
                buff.append(buffer, 0, read);
            }
            // Waits for the command to exit only after its output has been drained.
            process.waitFor();
        } catch (Exception e) {
            AppLog.error("getSELinuxMode", e.toString());
        } finally {
            // Runs whether or not reading succeeded, so the streams are closed and the process
            // destroyed on every path.
            try {
                if (isr != null) {
                    isr.close();
                }
                if (reader != null) {
                    reader.close();
                }
                if (process != null) {
                    process.getErrorStream().close();
                    process.getOutputStream().close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }

        return buff.toString();
    }

    /**
     * Leaves the list untouched in direct read mode. Otherwise it starts with the default card,
     * then adds one card per stored record: records are split on ##BBB## and fields on ##AAA##,
     * and field 0 is ignored. Records with fewer than six fields are skipped.
     */
    private void loadCardList() {
        if (!GlobalConfig.directReadMode) {
            cardList.clear();

            cardList.add(ThirdPartyPayLauncher.createDefaultCard(true));

            String cardData = DeviceSettings.loadCardData();
            if (StringUtil.isNotEmpty(cardData)) {
                String[] cardDataList = cardData.split("##BBB##");
                for (String str : cardDataList) {
                    if (StringUtil.isNotEmpty(str)) {
                        String[] strDatas = str.split("##AAA##");
                        if (strDatas == null || strDatas.length < 6) {
                            continue;
                        }
                        // Fields 1 to 5 are sector, block, absolute index, key type and key, e.g.
                        // x##AAA##1##AAA##2##AAA##6##AAA##0##AAA##k gives sector 1, block 2, index
                        // 6, type 0. A non-numeric field throws NumberFormatException, which is
                        // not caught here and so propagates out of startRead2 before the thread
                        // starts.
                        int sectorIndex = Integer.valueOf(strDatas[1]);
                        int blockIndex = Integer.valueOf(strDatas[2]);
                        int absIndex = Integer.valueOf(strDatas[3]);
                        int keyType = Integer.valueOf(strDatas[4]);
                        String key = strDatas[5];

                        int absIndexHex = 0;
                        int blockIndexHex = 0;
                        // Optional fields 6 to 9 add hex indexes and start and level strings,
                        // defaulting to 0 or empty.
                        if (strDatas.length >= 7) {
                            absIndexHex = Integer.valueOf(strDatas[6]);
                        }
                        if (strDatas.length >= 8) {
                            blockIndexHex = Integer.valueOf(strDatas[7]);
                        }
                        String startHexStr = "";
                        if (strDatas.length >= 9) {
                            startHexStr = strDatas[8];
                        }
                        String levelHexStr = "";
                        if (strDatas.length >= 10) {
                            levelHexStr = strDatas[9];
                        }

                        cardList.add(new M1Card(sectorIndex, blockIndex, key, keyType, absIndex, absIndexHex, blockIndexHex, startHexStr, levelHexStr));
                    }
                }
            }
        }

    }

    /**
     * Closes any older helper, then asks a new one for a descriptor matching the reader's IDs.
     * With none found it logs and returns, leaving deviceFd unchanged.
     */
    public void openDevice() {
        releaseHelper();
        usbHelper = new UsbHelper(ManagerApp.getInstance());
        int fd = usbHelper.findDeviceFd(0x23A4, 0x20c);
        if (fd >= 0) {
            String selinuxMode = getSelinuxMode().trim();
            // The path-based native open is used when SELinux reports Enforcing or on API 26 and
            // above; the plain descriptor open only on older, non-enforcing systems.
            if ("Enforcing".equals(selinuxMode) || Build.VERSION.SDK_INT >= 26) {
                deviceFd = MT3NativeFunc.opendevicefdpath(usbHelper.getDevicePath(), fd);
            } else {
                deviceFd = MT3NativeFunc.opendevicefd(fd);
            }
        } else {
            AppLog.error("chl", "initUsbCardRead device_fd < 0");
            return;
        }
    }

    /**
     * Removes every NO. occurrence when the no-prefix setting is on. Called from the poll thread,
     * so the listener also runs on that thread.
     */
    private void notifyCardRead(String cardNo) {
        if (DeviceUtil.isNoPrefixEnabled()) {
            if (cardNo.contains("NO.")) {
                cardNo = cardNo.replace("NO.", "");
            }
        }
        if (listener != null) {
            listener.onSuccess(cardNo);
            AppLogger.getInstance().log("linstener 读卡器读取到卡号：" + cardNo);
        } else {
            AppLogger.getInstance().log("读卡器读取到卡号：" + cardNo);
            InputEvent inputEvent = new InputEvent();
            // Type 1 marks the event as a card read.
            inputEvent.setType(1);
            inputEvent.setData(cardNo);
            BusProvider.getInstance().post(inputEvent);
        }
    }

    /**
     * Each non-null listener restarts the five-second timer and null cancels it; a successful read
     * does not touch the timer.
     */
    public void setListener(CardReadCallback listener) {
        this.listener = listener;
        if (listener == null) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } else {
            if (handler == null) {
                // The no-argument Handler binds to the calling thread's Looper, so the timer fires
                // on that thread.
                handler = new Handler();
            }
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checks the current field, not the listener passed in, so a replacement set
                    // meanwhile receives the failure and a cleared one gets nothing.
                    if (UsbCardReader.this.listener != null) {
                        String txt = ManagerApp.getInstance().getString(deviceReady ? R.string.no_card_please_retry : R.string.card_reader_not_connected);
                        SoundUtils.showToast(ManagerApp.getInstance(), txt);
                        UsbCardReader.this.listener.onFail(txt);
                    }
                }
            }, 5000);
        }
    }

    /**
     * Polls on a daemon thread until stopRead clears running. The device helper is released when
     * the loop exits, unless a newer read thread has started.
     */
    public void startRead2() {
        // On x86 a plain string goes on the bus and no thread starts.
        if (ClickUtil.getCpuArch().equals("x86")) {
            BusProvider.getInstance().post("读卡器不支持当前设备cpu架构");
            return;
        }
        AppLogger.getInstance().log("UsbCardReaderManager startRead()");

        releaseHelper();
        usbHelper = new UsbHelper(ManagerApp.getInstance());

        // Runs before the thread starts, so the loop uses the list built here.
        loadCardList();

        // Set before the thread exists so its first loop check passes.
        running = true;
        readerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running && readerThread == Thread.currentThread()) {
                    // An empty version string means the reader is not open; it reopens when the
                    // device is attached, otherwise waits 1.5 s, plus the 300 ms below, per idle
                    // pass.
                    String version = MT3NativeFunc.getversion();
                    if (TextUtils.isEmpty(version)) {
                        deviceReady = false;
                        if (hasUsbDevice(0x23A4, 0x20c)) {
                            openDevice();
                        } else {
                            SystemClock.sleep(1500);
                        }
                    } else {
                        deviceReady = true;

                        // 0: M1 卡，1: 非接触 CPU 卡
                        int readerType = GlobalConfig.cardReaderType;
                        if (readerType == 0) {
                            AppLog.info("jcs----> M1卡");

                            // hex2asc fills this 8-byte buffer from the first 4 bytes of rcvData.
                            byte[] cardNumber = new byte[8];
                            byte[] rcvData = new byte[20];
                            int st = MT3NativeFunc.rfcard(rcvData);
                            AppLog.error("chl", "startRead st>>>>>>" + st);
                            if (st == 0) {
                                if (GlobalConfig.directReadMode) {
                                    MT3NativeFunc.devbeep(4, 0, 1);

                                    String cardNo;
                                    MT3NativeFunc.hex2asc(rcvData, cardNumber, 4);
                                    if (GlobalConfig.uidConvertEnabled) {
                                        M1Card card = ThirdPartyPayLauncher.createDefaultCard(false);
                                        cardNo = ThirdPartyPayLauncher.convertUid(card, cardNumber);
                                    } else {
                                        cardNo = new String(cardNumber);
                                    }
                                    notifyCardRead(cardNo);

                                    // The 3 s pause, plus the 300 ms below, keeps a card left on
                                    // the reader from being reported on every pass.
                                    SystemClock.sleep(3000);
                                } else {
                                    // Nothing is reported when no key in the list yields a number.
                                    String cardNo = authenticateCards(cardList);
                                    if (StringUtil.isNotEmpty(cardNo)) {
                                        notifyCardRead(cardNo);
                                        SystemClock.sleep(3000);
                                    }
                                }
                            }
                        } else if (readerType == 1) {
                            AppLog.info("jcs----> 非接触CPU卡");

                            byte[] SnrBuf = new byte[10];
                            byte[] ATRBuf = new byte[200];
                            int[] ATRLenBuf = new int[10];

                            int result = MT3NativeFunc.OpenCard(SnrBuf, ATRBuf, ATRLenBuf);
                            if (result == 0) {
                                MT3NativeFunc.devbeep(4, 0, 1);
                                // trim also strips the zero bytes left at the end of the 10-byte
                                // buffer, since they fall below space.
                                String discNo = new String(SnrBuf);
                                if (StringUtil.isNotEmpty(discNo)) {
                                    discNo = discNo.trim();
                                    AppLog.error("chl", "寻卡成功：" + discNo);
                                    notifyCardRead(discNo);

                                    SystemClock.sleep(3000);
                                }
                            }
                        }
                    }

                    // Pause between every pass, including right after a reopen.
                    SystemClock.sleep(300);
                }

                // readerThread is null after stopRead, so a loop ended by stopRead also releases
                // the helper.
                Thread current = readerThread;
                if (current == null || current == Thread.currentThread()) {
                    releaseHelper();
                }
            }
        });
        // Daemon, so the thread does not keep the process alive on its own.
        readerThread.setDaemon(true);
        readerThread.start();
    }

    /**
     * The loop exits at its next check, after any sleep in progress, while the native device is
     * closed at once. The helper is released by the exiting thread, not here.
     */
    public void stopRead() {
        this.running = false;
        readerThread = null;
        deviceReady = false;
        if (!ClickUtil.getCpuArch().equals("x86")) {
            MT3NativeFunc.closedevice();
        }
        AppLog.error("jcs---->", "stopUsbCardRead>>>>>>>>>>>>>>>>>>>>>>");
    }

    /**
     * Single read on the caller's thread: opens the device if needed, selects a card and
     * authenticates just the given definition. Returns null when the reader is absent or no card
     * is selected.
     */
    public String readCard(M1Card card) {
        String version = MT3NativeFunc.getversion();
        AppLog.error("chl", "startRead >>>>>>>>>>>>version>>>" + version);
        if (TextUtils.isEmpty(version)) {
            if (!hasUsbDevice(0x23A4, 0x20c)) {
                return null;
            } else {
                openDevice();
            }
        }

        byte[] rcvData = new byte[20];
        int st = MT3NativeFunc.rfcard(rcvData);
        if (st == 0) {
            List<M1Card> cards = new ArrayList<M1Card>(1);
            cards.add(card);
            // The helper is released before authenticating, which then runs through the native
            // calls.
            releaseHelper();
            return authenticateCards(cards);
        } else {
            releaseHelper();
            return null;
        }
    }

    /**
     * Closes the helper but keeps the reference; the next open or read start replaces it.
     */
    private void releaseHelper() {
        if (usbHelper != null) {
            usbHelper.close();
        }
    }

    /**
     * Same vendor and product IDs that hasUsbDevice and openDevice look for; null gives false.
     */
    public static boolean isSupportedDevice(UsbDevice device) {
        return device != null && device.getVendorId() == 0x23A4 && device.getProductId() == 0x20c;
    }
}
