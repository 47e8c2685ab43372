/*
 * Shows the messages of a UserListFragment reply after dismissing its loading dialog. The reply is
 * parsed as a JSON array, and each entry's message is toasted. Both branches of the success check
 * toast the same message, so success does not change what is shown. Only a null reply reaches the
 * no-connection toast.
 */
package app.ui;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;

public final class ShowMessagesCallback implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final UserListFragment fragment;
    public final LoadingDialog progress;

    public ShowMessagesCallback(UserListFragment fragment, LoadingDialog progress) {
        this.fragment = fragment;
        this.progress = progress;
    }

    @Override
    public final void onResult(String result) {
        // The labeled block lets both the finished loop and the JSON-error path jump past the
        // no-connection toast, so only a null result falls through to it.
        block1:
        {
            this.progress.dismiss();
            if (result != null) {
                Context context;
                String message;
                try {
                    JSONArray jSONArray = new JSONArray(result);
                    for (int i = 0; i < jSONArray.length(); ++i) {
                        JSONObject jSONObject = jSONArray.getJSONObject(i);
                        if (jSONObject.getInt("success") == 1) {
                            context = this.fragment.context;
                            message = jSONObject.getString("message");
                        } else {
                            context = this.fragment.context;
                            message = jSONObject.getString("message");
                        }
                        CommonUtils.showCustomShortToast(context, message);
                    }
                    // Once every entry has been toasted, this skips the no-connection toast.
                    break block1;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error only prints the stack trace. Toasts already shown for earlier
                    // entries remain, and no toast reports the error.
                    break block1;
                }
            }
            CommonUtils.showCustomShortToast(this.fragment.context, "Tidak Ada Koneksi Internet.");
        }
    }
}
