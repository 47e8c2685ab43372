/*
 * Handles the server reply to a template approval request. It first dismisses the loading dialog,
 * then parses the reply as a JSON array and shows each entry's "message" as a long toast. An entry
 * whose "success" is 1 also sets RESULT_OK on the fragment's activity and finishes it. A null
 * reply or a parse failure ends in a single short toast instead.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;

import app.util.StackTraceFormatter;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApprovalResponseHandler implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final AddTemplateFragment fragment;
    public final LoadingDialog loadingDialog;

    public ApprovalResponseHandler(AddTemplateFragment addTemplateFragment, LoadingDialog loadingDialog) {
        this.fragment = addTemplateFragment;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public final void onResult(String response) {
        Context context;
        String message;
        // Dismissed before anything else so the dialog closes on every path, including null and
        // malformed replies.
        this.loadingDialog.dismiss();
        AddTemplateFragment addTemplateFragment = this.fragment;
        if (response != null) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Every entry is toasted, and a success entry also closes the screen, so after
                    // finishing the toast is the only feedback left.
                    if (jsonObject.getInt("success") == 1) {
                        CommonUtils.showCustomLongToast(addTemplateFragment.context, jsonObject.getString("message"));
                        addTemplateFragment.activity.setResult(Activity.RESULT_OK);
                        addTemplateFragment.activity.finish();
                    } else {
                        CommonUtils.showCustomLongToast(addTemplateFragment.context, jsonObject.getString("message"));
                    }
                }
                // Returning here skips the short toast at the end, which only the null and
                // JSONException paths reach.
                return;
            } catch (JSONException e) {
                // A malformed reply or a missing "success" or "message" key lands here, and the
                // exception text becomes the toast message.
                ErrorLogger.log(e, StackTraceFormatter.format(e), "  ", response, "HASIL 2");
                context = addTemplateFragment.context;
                message = e.getMessage();
            }
        } else {
            context = addTemplateFragment.context;
            message = "Tidak Ada Koneksi Internet.";
        }
        CommonUtils.showCustomShortToast(context, message);
    }
}
