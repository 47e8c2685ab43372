package app.crypto;

/*
 * Stand-in for the app's decoder of the values kept in the native "api-keys" library. The real
 * decoder is not part of this source and is not written here: decrypt decodes nothing and always
 * throws, so Server.getBaseUrl() and Server.getFileManUrl() keep their own fallback URL.
 */
public class CryptoUtil {
    public static String decrypt(String key, String value) throws Exception {
        throw new Exception("decoder not available");
    }
}
