/*
 * Reacts to an action picked on a ParamSheet for one row of the OKR screen: "EVAL" only shows a
 * coming-soon toast, "VIEW" opens ActMainFragment in RWEVAL mode for that row, and any other
 * string does nothing.
 */
package app.ui;

import android.content.Intent;
import android.widget.Toast;

import com.evrolor.octa.myborneo.ActMainFragment;
import com.evrolor.octa.myborneo.ActOKR;

import app.dialog.ParamSheet;

public final class OkrActionListener implements ParamSheet.ActionListener {
   public final int position;
   public final ActOKR activity;
   public OkrActionListener(ActOKR okr, int position) {
      this.activity = okr;
      this.position = position;
   }
   @Override
   public final void onAction(String string) {
      if(string.equals("EVAL")) {
         Toast.makeText(this.activity.okrActivity, "Coming Soon....", Toast.LENGTH_SHORT).show();
      }
      else if(string.equals("VIEW")) {
         // Both codes are read from paramItems at the position captured at construction, so the
         // list must still hold that row when the sheet action fires.
         String kpiOkrCode = this.activity.paramItems.get(this.position).code;
         String paramCode = this.activity.paramItems.get(this.position).paramId;
         Intent intent = new Intent(this.activity.okrActivity, ActMainFragment.class);
         intent.putExtra("KODELOAD", "RWEVAL");
         intent.putExtra("JENIS", "OKR");
         intent.putExtra("KODEKPIOKR", kpiOkrCode);
         intent.putExtra("KODEPARAM", paramCode);
         this.activity.startActivity(intent);
      }
   }
}
