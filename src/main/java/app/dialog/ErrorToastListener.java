/*
 * Volley error path for the work upload in ReportWorkSheet.submitWork: it first dismisses the
 * loading dialog that submitWork made non-cancelable, then shows the error's message as a short
 * toast using the sheet's context.
 */
package app.dialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.widget.Toast;

public final class ErrorToastListener implements Response.ErrorListener {
      private final ReportWorkSheet sheet;
      private final LoadingDialog progressDialog;

      public ErrorToastListener( ReportWorkSheet sheet, LoadingDialog progressDialog )
      {
         this.sheet = sheet;
         this.progressDialog = progressDialog;
      }
      @Override
      public void onErrorResponse(VolleyError error) {
         progressDialog.dismiss();

         Toast.makeText( sheet.context, error.getMessage(), Toast.LENGTH_SHORT ).show();
      }
   }
