package app.util;

import com.evrolor.octa.myborneo.data.Server;

import java.util.Map;

/**
 * Small shared helpers of the request builders: the API user plus one more field, and string
 * joining.
 */
public class MapUtil {
    /** Puts the API user under userKey (always "USERNAME") and value under key. */
    public static void putParams(Map<String, ? super String> map, String userKey, String key, String value) {
        map.put(userKey, Server.GETUSNA());
        map.put(key, value);
    }

    public static String concat(Object a, String b) {
        return a + b;
    }

    public static StringBuilder join(String a, String b) {
        return new StringBuilder(a).append(b);
    }

    /** Name of a CameraX processor state (1..5), for the state check message. */
    public static String describeState(int state) {
        switch (state) {
            case 1: return "UNINITIALIZED";
            case 2: return "SESSION_INITIALIZED";
            case 3: return "ON_CAPTURE_SESSION_STARTED";
            case 4: return "ON_CAPTURE_SESSION_ENDED";
            case 5: return "DE_INITIALIZED";
            default: return "null";
        }
    }
}
