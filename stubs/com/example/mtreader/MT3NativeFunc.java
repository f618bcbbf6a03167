// Stand-in for com.example.mtreader.MT3NativeFunc, the JNI driver of the MT3 USB M1/CPU card reader (vendor
// library, no registry serves it). It acts as a reader with one card slot: opendevicefd/opendevicefdpath open it
// on the USB connection's descriptor (getversion then answers, "" while closed), a card laid on it with
// presentCard(uid, key, blockData) is found by rfcard/OpenCard, authenticated by rfauthkey with its key and read by
// rfread; removeCard takes it away. Each call is logged.
package com.example.mtreader;

import logging.AppLog;

public class MT3NativeFunc {
    private static boolean open;
    private static byte[] cardUid;
    private static String cardKey;
    private static byte[] cardBlock;
    private static boolean authenticated;

    public static synchronized void presentCard(byte[] uid, String key, byte[] blockData) {
        cardUid = uid;
        cardKey = key;
        cardBlock = blockData;
        authenticated = false;
    }

    public static synchronized void removeCard() {
        cardUid = null;
        authenticated = false;
    }

    public static synchronized int opendevicefd(int fd) {
        open = fd >= 0;
        AppLog.info("MT3 opendevicefd " + fd);
        return open ? fd : -1;
    }

    public static synchronized int opendevicefdpath(String path, int fd) {
        AppLog.info("MT3 opendevicefdpath " + path);
        return opendevicefd(fd);
    }

    public static synchronized int closedevice() {
        open = false;
        return 0;
    }

    public static synchronized String getversion() {
        return open ? "MT3 stand-in" : "";
    }

    /** Finds the card: 0 and its 4 UID bytes in rcvData, else 1. */
    public static synchronized int rfcard(byte[] rcvData) {
        authenticated = false;
        if (!open || cardUid == null) {
            return 1;
        }
        System.arraycopy(cardUid, 0, rcvData, 0, cardUid.length);
        return 0;
    }

    /** Authenticates the block with a key (6 bytes): 0 when it is the card's key. */
    public static synchronized int rfauthkey(byte keyType, char address, byte[] key) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            hex.append(String.format("%02X", key[i] & 0xFF));
        }
        authenticated = open && cardUid != null && hex.toString().equalsIgnoreCase(cardKey);
        AppLog.info("MT3 rfauthkey block " + (int) address + (authenticated ? " ok" : " refused"));
        return authenticated ? 0 : 1;
    }

    /** Reads the authenticated block (16 bytes) into rcvData: 0, else 1. */
    public static synchronized int rfread(byte address, byte[] rcvData) {
        if (!authenticated) {
            return 1;
        }
        System.arraycopy(cardBlock, 0, rcvData, 0, Math.min(cardBlock.length, rcvData.length));
        return 0;
    }

    /** Finds a contactless CPU card: 0 and its serial (hex digits) in snr, else 1. */
    public static synchronized int OpenCard(byte[] snr, byte[] atr, int[] atrLen) {
        if (!open || cardUid == null) {
            return 1;
        }
        byte[] hex = new byte[cardUid.length * 2];
        hex2asc(cardUid, hex, cardUid.length);
        System.arraycopy(hex, 0, snr, 0, Math.min(hex.length, snr.length));
        atrLen[0] = 0;
        return 0;
    }

    public static int devbeep(int times, int interval, int duration) {
        AppLog.info("MT3 beep");
        return 0;
    }

    /** len bytes of src as 2*len upper-case hex digits in dst. */
    public static int hex2asc(byte[] src, byte[] dst, int len) {
        for (int i = 0; i < len; i++) {
            byte[] digits = String.format("%02X", src[i] & 0xFF).getBytes();
            dst[2 * i] = digits[0];
            dst[2 * i + 1] = digits[1];
        }
        return 0;
    }

    /** 2*len hex digits of src as len bytes in dst. */
    public static int asc2hex(byte[] src, byte[] dst, int len) {
        for (int i = 0; i < len; i++) {
            dst[i] = (byte) Integer.parseInt(new String(src, 2 * i, 2), 16);
        }
        return 0;
    }
}
