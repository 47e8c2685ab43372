/*
 * Volley listener for ProfileFragment's token save. For each element of the JSON array reply it
 * toasts the server message. On success 1 it stores the value given at construction as the session
 * token; otherwise it writes an empty token. The last element decides what remains stored.
 */
package app.ui;

import android.content.Context;

import app.dialog.CommonUtils;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SaveResponseCallback
        implements Response.Listener<String> {

    public final ProfileFragment fragment;
    public final Context context;
    /**
     * The token sent with the request, stored only when the server reports success.
     */
    public final String value;

    public SaveResponseCallback(ProfileFragment fragment, Context context, String value) {
        this.fragment = fragment;
        this.context = context;
        this.value = value;
    }

    @Override
    public void onResponse(String result) {

        String response = result;
        ProfileFragment f = fragment;
        Context c = context;

        // A null response leaves the token untouched and shows nothing.
        if (response != null) {
            try {
                JSONArray arr = new JSONArray(response);

                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);

                    if (obj.getInt("success") == 1) {

                        CommonUtils.showCustomShortToast(c, obj.getString("message"));
                        f.sessionStore.setToken(value);

                    } else {
                        CommonUtils.showCustomShortToast(c, obj.getString("message"));
                        f.sessionStore.setToken("");
                    }
                }

            } catch (JSONException e) {
                // A parse failure also resets the token, after printing the stack trace and
                // toasting the message.
                e.printStackTrace();
                CommonUtils.showCustomShortToast(c, e.getMessage());
                f.sessionStore.setToken("");
            }
        }
    }
}
