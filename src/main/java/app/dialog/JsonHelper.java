/*
 * Provides two AsyncTask wrappers and a converter. Each wrapper sends a parameter map to a URL
 * through HttpClient.sendRequest and hands the text reply back on the main thread. The converter
 * turns a list of string maps into a JSONArray. CancellableRequestTask takes its callback in the
 * constructor and cancels itself before sending whenever CommonUtils.isVpnActive reports true.
 * RequestTask exposes a listener field that callers may set before execution; if it is left unset,
 * the reply is dropped.
 */
package app.dialog;

import android.os.AsyncTask;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonHelper {
    public static final class CancellableRequestTask extends AsyncTask<Void, Void, String> {
        public final HashMap<String, String> params;
        public final ResultCallback listener;
        public final String url;

        public interface ResultCallback {
            void onResult(String response);
        }

        public CancellableRequestTask(String url, HashMap<String, String> params, ResultCallback listener) {
            this.listener = listener;
            this.params = params;
            this.url = url;
        }

        @Override
        public final String doInBackground(Void... args) {
            return HttpClient.sendRequest(this.url, this.params);
        }

        @Override
        public final void onPostExecute(String result) {
            this.listener.onResult(result);
        }

        @Override
        public final void onPreExecute() {
            // Cancelling inside onPreExecute stops doInBackground from running, so no request is
            // sent. onCancelled then runs instead of onPostExecute, and the listener is never
            // called.
            if (CommonUtils.isVpnActive()) {
                cancel(true);
            }
        }

        @Override
        public final void onCancelled() {
            super.onCancelled();
        }
    }

    public static final class RequestTask extends AsyncTask<Void, Void, String> {
        public final HashMap<String, String> params;
        /**
         * Not final and not set by the constructor, so it must be assigned before the task
         * finishes or the reply is lost.
         */
        public ResultListener listener;
        public final String url;

        public interface ResultListener {
            void onResult(String response);
        }

        public RequestTask(String url, HashMap<String, String> params) {
            this.params = params;
            this.url = url;
        }

        @Override
        public final String doInBackground(Void... args) {
            return HttpClient.sendRequest(this.url, this.params);
        }

        @Override
        public final void onPostExecute(String result) {
            // With no listener set, the reply is discarded.
            if (this.listener != null) {
                this.listener.onResult(result);
            }
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Each map becomes one JSONObject, in list order. Keys inside one object follow HashMap
     * iteration order, which is unspecified. An empty list gives an empty array.
     */
    public static JSONArray toJsonArray(ArrayList<HashMap<String, String>> list) {
        JSONArray array = new JSONArray();

        for (HashMap<String, String> map : list) {
            JSONObject obj = new JSONObject();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                try {
                    // A failed put is printed and skipped, and the remaining entries of the same
                    // map are still added.
                    obj.put(key, value);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            array.put(obj);
        }
        return array;
    }
}
