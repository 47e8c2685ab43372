/*
 * Builds both AES inputs by hashing. The key is the first 16 bytes of SHA-256(secret) and the IV
 * is the first 16 bytes of SHA-256(salt), so the same inputs always give the same output.
 */
package app.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes the photo EXIF signature: AES-128/CBC/PKCS5 with the key taken from SHA-256(secret) and
 * the IV from SHA-256(salt), returned as Base64 without line breaks.
 */
public class CipherUtils {
    public static String encrypt(String secret, String salt, String text) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            // String.valueOf turns a null secret into the text "null" instead of throwing. The
            // 32-byte digest is cut to 16 bytes for AES-128.
            byte[] key = Arrays.copyOf(sha.digest(String.valueOf(secret).getBytes(StandardCharsets.UTF_8)), 16);
            // digest() resets the MessageDigest, so the same instance can hash salt after secret.
            byte[] iv = Arrays.copyOf(sha.digest(String.valueOf(salt).getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            // PKCS5 padding rounds up to whole 16-byte blocks. For example, 5 bytes of text become
            // 16 bytes, and 16 bytes become 32.
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Any crypto failure is rethrown as an unchecked exception, so callers need no checked
            // handling.
            throw new IllegalStateException(e);
        }
    }
}
