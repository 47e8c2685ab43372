package app.dialog;

import android.widget.Toast;

/**
 * Any request error closes the loading dialog and shows the error message as a short toast. The
 * sheet stays open for another try.
 */
public final class ErrorToastListener implements l2.q_2.a_2 {
      private final ReportWorkSheet sheet;
      private final LoadingDialog progressDialog;

      public ErrorToastListener( ReportWorkSheet sheet, LoadingDialog progressDialog )
      {
         this.sheet = sheet;
         this.progressDialog = progressDialog;
      }
      @Override
      public void a(l2.u_2 error) {
         progressDialog.dismiss();

         Toast.makeText( sheet.context, error.getMessage(), Toast.LENGTH_SHORT ).show();
      }
   }
