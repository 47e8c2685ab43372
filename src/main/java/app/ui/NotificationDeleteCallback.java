/*
 * Handles a successful network reply for a CreateLeaveFragment request by closing the loading
 * dialog, reading the body as a JSON array and showing each element's message as a toast. For each
 * element whose success field is 1 it also sets RESULT_OK on the fragment's activity and finishes
 * it. A null body is reported as no internet connection, and a body that does not parse shows the
 * parser's error message.
 */
package app.ui;

import android.app.Activity;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.CommonUtils;
import app.dialog.LoadingDialog;

public final class NotificationDeleteCallback implements Response.Listener<NetworkResponse> {
   public final LoadingDialog loadingDialog;
   public final CreateLeaveFragment activity;

   @Override
   public final void onResponse(NetworkResponse response) {
      // Dismissed first so the dialog closes on every path, including the parse-error and no-body
      // paths.
      this.loadingDialog.dismiss();
      if (response.data != null) {
         try {
            JSONArray array = new JSONArray(new String(response.data));
            int i = 0;
            for(int num = array.length(); i < num; ++i) {
               JSONObject object = array.getJSONObject(i);
               // getInt throws JSONException when success is missing or not a number, which lands
               // in the catch below and stops the loop.
               if (object.getInt("success") == 1) {
                  CommonUtils.showCustomShortToast(this.activity.context, object.getString("message"));
                  this.activity.activity.setResult(Activity.RESULT_OK);
                  this.activity.activity.finish();
               } else {
                  CommonUtils.showCustomShortToast(this.activity.context, object.getString("message"));
               }
            }
         } catch (JSONException e) {
            e.printStackTrace();
            CommonUtils.showCustomShortToast(this.activity.context, e.getMessage());
         }
      } else {
         CommonUtils.showCustomShortToast(this.activity.context, "Tidak Ada Koneksi Internet.");
      }

   }

   public NotificationDeleteCallback(CreateLeaveFragment fragment, LoadingDialog dialog) {
      this.activity = fragment;
      this.loadingDialog = dialog;
   }
}
