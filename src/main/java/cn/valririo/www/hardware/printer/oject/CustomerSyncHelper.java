package cn.valririo.www.hardware.printer.oject;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Encryption of the e-invoice QR code's verification field. */
class CustomerSyncHelper {

    /** The e-invoice specification's fixed initialisation vector. */
    private static final byte[] IV = Base64.decode("Dt8lyToo17X/XkXaQvihuA==", Base64.DEFAULT);

    /** text AES-encrypted (CBC, PKCS5 padding) with the key given in hex, as Base64. */
    static String encrypt(String text, String hexKey) throws Exception {
        byte[] key = new byte[hexKey.length() / 2];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt(hexKey.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
