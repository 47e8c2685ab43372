/*
 * Handles the server's reply to the work upload. It dismisses the loading dialog, parses the body
 * as a JSON array into one WorkItem, and when the success flag is 1 passes that item to the
 * sheet's workListener and closes the sheet. A null body or a parse failure ends in a toast, and
 * the sheet stays open.
 */
package app.dialog;

import com.android.volley.Response;
import com.android.volley.NetworkResponse;

import app.model.WorkItem;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WorkResponseListener implements Response.Listener<NetworkResponse> {
      private final ReportWorkSheet sheet;
      private final LoadingDialog progressDialog;

      public WorkResponseListener( ReportWorkSheet sheet, LoadingDialog progressDialog )
      {
         this.sheet = sheet;
         this.progressDialog = progressDialog;
      }

      @Override
      public void onResponse( NetworkResponse o ) {
         NetworkResponse response = o;
         progressDialog.dismiss();
         if( response.data != null ) {
            try {
               // new String decodes the bytes with the platform default charset.
               JSONArray array = new JSONArray( new String( response.data ) );
               WorkItem workData = new WorkItem();
               // s keeps the success flag of the last object; an empty array leaves it at 0, so
               // nothing further happens and the sheet stays open.
               int s = 0;
               // Every object overwrites the same workData, so with several objects only the last
               // one's values survive.
               for (int i = 0; i < array.length(); i++) {
                  JSONObject item = array.getJSONObject(i);

                  // Each listed key must be present, because getString and getInt throw
                  // JSONException on a missing key; this includes NAMA, CABANG and JABATAN, which
                  // are read but not kept.
                  s = item.getInt("success");
                  workData.idw = item.getString("IDW");
                  workData.id = item.getString("ID");
                  item.getString("NAMA");
                  workData.date = item.getString("TANGGAL");
                  workData.title = item.getString("JUDUL");
                  workData.description = item.getString("DESK");
                  workData.startTime = item.getString("MULAI");
                  workData.endTime = item.getString("AKHIR");
                  item.getString("CABANG");
                  item.getString("JABATAN");
                  workData.photoA = item.getString("FOTOA");
                  workData.photoB = item.getString("FOTOB");
                  workData.status = item.getString("STATUS");
                  workData.progress = item.getInt("PROGRESS");
                  workData.type = item.getString("JENIS");
                  workData.score = item.getString("SKOR");
                  workData.note = item.getString("KET");
                  workData.selected = false;
               }

               // Only a success flag of 1 closes the sheet; for example, [{"success":0,...}]
               // dismisses the loading dialog but leaves the sheet open for another try.
               if (s == 1) {
                  if( sheet.workListener != null ) {
                     sheet.workListener.onWorkLoaded( workData );
                  }
                  sheet.dismiss();
               }
            } catch (JSONException e) {
               e.printStackTrace();
               CommonUtils.showCustomShortToast( sheet.context, "Gagal memproses respon server." );
            }
         } else {
            CommonUtils.showCustomShortToast( sheet.context, "Tidak Ada Koneksi Internet." );
         }
      }
   }
