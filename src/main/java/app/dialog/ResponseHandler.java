/*
 * Handles the server reply for a PeriodeDialog request, closing the loading dialog first. A null
 * reply shows a no-connection toast. Otherwise the reply is read as a JSON array, and a success
 * flag of 1 notifies the owner's CompletionListener and then dismisses the owner.
 */
package app.dialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseHandler implements JsonHelper.CancellableRequestTask.ResultCallback {
   public final LoadingDialog dialog;
   public final PeriodeDialog owner;

   public ResponseHandler(PeriodeDialog owner, LoadingDialog dialog, String periodeAktif) {
      this.owner = owner;
      this.dialog = dialog;
   }

   @Override
   public void onResult(String result) {
      this.dialog.dismiss();
      if (result != null) {
         try {
            int success = 0;
            JSONArray jsonArray = new JSONArray(result);
            int i = 0;

            // Every element needs an integer success and a KODE string, or a JSONException brings
            // up the parse-error toast. success ends as the last element's value, so
            // [{success:0},{success:1}] completes, while an empty array leaves it at 0 and nothing
            // further happens.
            for(int l = jsonArray.length(); i < l; ++i) {
               JSONObject jsonobject = jsonArray.getJSONObject(i);
               success = jsonobject.getInt("success");
               jsonobject.getString("KODE");
            }

            if (success == 1) {
               PeriodeDialog.CompletionListener listener = this.owner.listener;
               if (listener != null) {
                  listener.onCompleted();
               }

               this.owner.dismiss();
            }
         } catch (JSONException e) {
            e.printStackTrace();
            CommonUtils.showCustomShortToast(this.owner.activity, "Gagal memproses data dari server.");
         }

      } else {
         CommonUtils.showCustomShortToast(this.owner.activity, "Tidak Ada Koneksi Internet.");
      }
   }
}
