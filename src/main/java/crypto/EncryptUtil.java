package crypto;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Reversible encryption of the secrets the app stores (cashier passwords in handover rows): AES, Base64 text. */
public class EncryptUtil {

    private static final byte[] KEY = "pos-local-store!".getBytes(StandardCharsets.UTF_8);

    private static byte[] run(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"));
        return cipher.doFinal(data);
    }

    /** The encrypted text of plain; null stays null. */
    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plain text of an encrypted one; null stays null. Text that is not encrypted throws IOException. */
    public static String decrypt(String encrypted) throws IOException {
        if (encrypted == null) {
            return null;
        }
        try {
            return new String(run(Cipher.DECRYPT_MODE, Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IOException("not encrypted text", e);
        }
    }
}
