// Stand-in for ML Kit barcode scanning (not served here): one decoded code, made from a ZXing
// result; value types TEXT, URL and WIFI come from ZXing's result parser.
package com.google.mlkit.vision.barcode.common;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.client.result.WifiParsedResult;

public class Barcode {
    public static final int TYPE_TEXT = 7;
    public static final int TYPE_URL = 8;
    public static final int TYPE_WIFI = 9;

    private final String rawValue;
    private final String displayValue;
    private final int valueType;
    private final UrlBookmark url;
    private final WiFi wifi;

    public Barcode(Result result) {
        ParsedResult parsed = ResultParser.parseResult(result);
        rawValue = result.getText();
        displayValue = parsed.getDisplayResult();
        if (parsed instanceof URIParsedResult) {
            URIParsedResult uri = (URIParsedResult) parsed;
            valueType = TYPE_URL;
            url = new UrlBookmark(uri.getTitle(), uri.getURI());
            wifi = null;
        } else if (parsed instanceof WifiParsedResult) {
            WifiParsedResult network = (WifiParsedResult) parsed;
            valueType = TYPE_WIFI;
            url = null;
            wifi = new WiFi(network.getSsid(), network.getPassword());
        } else {
            // Every other parsed kind, such as e-mail, phone or contact codes, is reported as
            // TYPE_TEXT here, where ML Kit gives those their own value types.
            valueType = TYPE_TEXT;
            url = null;
            wifi = null;
        }
    }

    public String getRawValue() {
        return rawValue;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public int getValueType() {
        return valueType;
    }

    /** Null unless the value type is TYPE_URL. */
    public UrlBookmark getUrl() {
        return url;
    }

    /** Null unless the value type is TYPE_WIFI. */
    public WiFi getWifi() {
        return wifi;
    }

    public static class UrlBookmark {
        private final String title;
        private final String url;

        UrlBookmark(String title, String url) {
            this.title = title;
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class WiFi {
        private final String ssid;
        private final String password;

        WiFi(String ssid, String password) {
            this.ssid = ssid;
            this.password = password;
        }

        public String getSsid() {
            return ssid;
        }

        public String getPassword() {
            return password;
        }
    }
}
