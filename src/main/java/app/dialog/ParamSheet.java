/*
 * Shows the details of one ParamItem in a bottom sheet that opens fully expanded through
 * ParamSheetShowListener. onCreateView binds the views, puts one bitmap with rounded top corners
 * into both image views, and labels the button by evalMode. When a param was given, it also fills
 * code, name, id, formatted target and achievement, unit, direction and note. A button tap reports
 * EVAL or VIEW to the listener, if one is set, and then always dismisses the sheet.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrolor.octa.myborneo.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.model.ParamItem;

public final class ParamSheet extends BottomSheetDialogFragment {
   public TextView codeView;
   public TextView inverseView;
   public TextView targetView;
   public TextView targetLabel;
   public final Context context;
   public TextView achievementView;
   public TextView unitView;
   public final ParamItem param;
   public TextView evalButton;
   public ImageView imageOne;
   public ImageView imageTwo;
   public TextView noteView;
   /**
    * Sets both the button label and the action string sent to the listener.
    */
   public final boolean evalMode;
   public TextView nameView;
   /**
    * The caller sets this after construction; if it stays null, the button only closes the sheet.
    */
   public ParamSheet.ActionListener listener;
   public TextView idView;

   static void onEvalClick(ParamSheet sheet, View v) {
      if (sheet.listener != null) {
         String action = sheet.evalMode ? "EVAL" : "VIEW";
         sheet.listener.onAction(action);
      }

      sheet.dismiss();
   }

   /**
    * Used by the system when it rebuilds a shown sheet after a turn or a restore; without its
    * caller's data that sheet closes at once (onCreate).
    */
   public ParamSheet() {
      this.param = null;
      this.context = null;
      this.evalMode = false;
   }

   public ParamSheet(ParamItem param, Context context, boolean evalMode) {
      this.param = param;
      this.context = context;
      this.evalMode = evalMode;
      context.getSharedPreferences("MY_SETTINGS", 0);
      PreferenceManager.getDefaultSharedPreferences(context);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setStyle(STYLE_NORMAL, 0);
      if (context == null) {
         dismissAllowingStateLoss();
      }
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      Dialog dialog = (BottomSheetDialog)super.onCreateDialog(savedInstanceState);
      dialog.setOnShowListener(new ParamSheetShowListener());
      return dialog;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle owner) {
      View view = inflater.inflate(R.layout.bottom_param, container, false);
      this.codeView = view.findViewById(R.id.txtKode);
      this.nameView = view.findViewById(R.id.txtNamaParam);
      this.idView = view.findViewById(R.id.txtIdParam);
      this.targetView = view.findViewById(R.id.txtTarget);
      this.targetLabel = view.findViewById(R.id.lbTarget);
      this.achievementView = view.findViewById(R.id.txtCapai);
      this.unitView = view.findViewById(R.id.txtSatuan);
      this.inverseView = view.findViewById(R.id.txtTerbalik);
      this.noteView = view.findViewById(R.id.txtKet);
      this.evalButton = view.findViewById(R.id.btnEval);
      this.imageOne = view.findViewById(R.id.imgList1);
      this.imageTwo = view.findViewById(R.id.imgList2);
      // The headtib drawable becomes a bitmap and goes to CommonUtils.roundCorners with 17 dp for
      // the first two corners and 0 for the last two. The dp value is converted to pixels with the
      // stored context.
      Drawable d2 = this.getResources().getDrawable(R.drawable.headtib, null);
      Bitmap res = CommonUtils.drawableToBitmap(d2);
      float _50F = CommonUtils.dpToPx(this.context, 17.0F);
      Bitmap btm2 = CommonUtils.roundCorners(res, _50F, _50F, 0.0F, 0.0F);
      this.imageTwo.setImageBitmap(btm2);
      this.imageOne.setImageBitmap(btm2);
      if (this.evalMode) {
         this.evalButton.setText("Evaluasi Sekarang");
      } else {
         this.evalButton.setText("Detail Evaluasi");
      }

      this.evalButton.setVisibility(View.VISIBLE);
      // With no param, only the header images and the button are set, and the text views keep
      // their layout values.
      if (this.param != null) {
         String kode = this.param.code;
         String id_param = this.param.paramId;
         String nama = this.param.name;
         String target = this.param.target;
         String capai = this.param.achieved;
         String satuan = this.param.unit;
         String terbalik = this.param.inverse;
         String ket = this.param.note;
         this.nameView.setText(nama);
         this.idView.setText(id_param);
         this.codeView.setText(kode);
         String gettarget;
         if (target != null) {
            // The value is parsed as a double and printed with grouping and no decimals in the
            // default locale, so "1234567.6" becomes "1,234,568" under an English locale. Null
            // shows "0", and non-numeric text throws NumberFormatException out of onCreateView.
            gettarget = String.format("%,.0f", Double.parseDouble(target));
            this.targetView.setText(gettarget);
         } else {
            this.targetView.setText("0");
         }

         if (capai != null) {
            gettarget = String.format("%,.0f", Double.parseDouble(capai));
            this.achievementView.setText(gettarget);
         } else {
            this.achievementView.setText("0");
         }

         this.unitView.setText(satuan);
         // Only the string "1" marks the parameter as inverse and renames the target label to
         // Toleransi; null or any other value reads as direct.
         if (terbalik != null && terbalik.equals("1")) {
            this.targetLabel.setText("Toleransi");
            this.inverseView.setText("Berbanding Terbalik");
         } else {
            this.targetLabel.setText("Target");
            this.inverseView.setText("Berbanding Lurus");
         }

         this.noteView.setText(ket);
      }

      this.evalButton.setOnClickListener(v -> onEvalClick(this, v));
      return view;
   }

   public interface ActionListener {
      void onAction(String action);
   }
}
