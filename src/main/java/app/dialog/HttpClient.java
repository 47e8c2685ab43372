/*
 * Sends params as a URL-encoded form body in one POST and returns the whole reply decoded as
 * UTF-8. It blocks for up to 15 s to connect and up to 30 s per read, so on Android it must run
 * off the main thread. Any status other than 200, or any exception, gives null.
 */
package app.dialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking form POST used by the background tasks. Returns the response body, or null when the
 * request fails for any reason (callers read null as "no connection").
 */
public class HttpClient {
    public static String sendRequest(String url, Map<String, ?> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            // Pairs are added in the map's iteration order. Keys and values are both URL-encoded,
            // and a null value is sent as "null". For example, a=1 and b="x y" become "a=1&b=x+y".
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                body.append('=');
                body.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            byte[] data = body.toString().getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            // Any code other than 200, including other 2xx codes, returns null without reading the
            // body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // The body is copied in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            return buffer.toString("UTF-8");
        } catch (Exception e) {
            // Every failure, from encoding to reading, is printed and turned into null.
            e.printStackTrace();
            return null;
        } finally {
            // finally runs on each return path, including the early null returns, so the
            // connection is always released.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
