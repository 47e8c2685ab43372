/*
 * Shows one news item in a bottom sheet that opens fully expanded through NewsSheetShowListener.
 * onCreateView binds the layout views and fills them from string arguments: a title, an HTML body,
 * an image loaded through ImageLoader, a reformatted date, and a button whose label and action
 * depend on the action code. Taps go to static handlers that receive the sheet itself. Back and
 * action "0" dismiss the sheet, action "1" starts ActWebview with the title and link, and the
 * image opens an ImageViewPopup.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrolor.octa.myborneo.ActWebview;
import com.evrolor.octa.myborneo.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.image.ImageLoader;
import app.ui.ErrorLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Bottom sheet for one news item. Title, action code, link, image, HTML body and timestamp are
 * read by key from the arguments when the view is built.
 */
public final class NewsSheet extends BottomSheetDialogFragment {
   /**
    * Activity and context come from the two-argument constructor and are null with the no-argument
    * one; onImageClick then falls back to the fragment's own.
    */
   public final Activity activity;
   public ImageView backView;
   public TextView actionButton;
   public ImageView imageView;
   public TextView dateView;
   public final Context context;
   public WebView descriptionView;
   public TextView titleView;

   static void onBackClick(NewsSheet self, View v) {
      self.dismiss();
   }

   // "0" closes the sheet, "1" opens the link in a web view, anything else is not available yet.
   static void onActionClick(NewsSheet self, String action, String title, String linkNews, View v) {
      if (action.equals("0")) {
         self.dismiss();
      } else if (action.equals("1")) {
         Intent goWeb = new Intent(self.getContext(), ActWebview.class);
         // Extras go under the keys aksi, judul and url, with aksi fixed to WEB.
         goWeb.putExtra("aksi", "WEB");
         goWeb.putExtra("judul", title);
         goWeb.putExtra("url", linkNews);
         self.getActivity().startActivity(goWeb);
      } else {
         Toast.makeText(self.getContext(), "Comming Soon...!", Toast.LENGTH_LONG).show();
      }
   }

   public NewsSheet() {
      this(null, null);
   }

   public NewsSheet(Activity activity, Context context) {
      this.context = context;
      this.activity = activity;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setStyle(STYLE_NORMAL, 0);
   }

   @Override
   public void onDetach() {
      super.onDetach();
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      BottomSheetDialog dialog = (BottomSheetDialog)super.onCreateDialog(savedInstanceState);
      dialog.setOnShowListener(new NewsSheetShowListener());
      return dialog;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle owner) {
      View view = inflater.inflate(R.layout.bottom_news, container, false);
      this.backView = view.findViewById(R.id.backrdmrc);
      this.titleView = view.findViewById(R.id.judulrdmrc);
      this.dateView = view.findViewById(R.id.pointrdmrc);
      this.actionButton = view.findViewById(R.id.btnTkr);
      this.imageView = view.findViewById(R.id.imgrdmrc);
      this.descriptionView = view.findViewById(R.id.deskrdmrc);
      // LongClickBlocker returns true, so it consumes every long press on the web view before the
      // WebView can handle it.
      this.descriptionView.setOnLongClickListener(new LongClickBlocker());
      this.backView.setOnClickListener(v -> onBackClick(this, v));
      // The arguments must be set and must hold "aksi", because equals is called on that value
      // further down.
      String title = this.getArguments().getString("judul");
      String aksi = this.getArguments().getString("aksi");
      String linkNews = this.getArguments().getString("link");
      String imageNews = this.getArguments().getString("gambar");
      String desk = this.getArguments().getString("desk");
      String tanggalNews = this.getArguments().getString("tanggal");
      ImageLoader.prepare(String.valueOf(Calendar.getInstance().getTimeInMillis()), ImageLoader.with(this.getContext()).load(imageNews), R.drawable.backload, R.drawable.backload).into(this.imageView);
      this.titleView.setText(title);
      this.descriptionView.loadData(desk, "text/html", "utf-8");

      try {
         // The timestamp must match yyyy-MM-dd HH:mm:ss and is rewritten as full weekday, day,
         // short month and year in the default locale. A missing or unparsable value falls into
         // the catch, which logs and reports it while dateView keeps its layout text.
         SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
         Date date = inFormat.parse(tanggalNews);
         SimpleDateFormat outFormat = new SimpleDateFormat("EEEE, dd MMM yyyy");
         String goal = outFormat.format(date);
         this.dateView.setText(goal);
      } catch (Exception e) {
         Log.e("ERROR", String.valueOf(e.getMessage()));
         ErrorLogger.handleError("", e, this.getContext(), 1);
      }

      this.actionButton.setTextColor(this.getActivity().getResources().getColor(R.color.putih));
      this.actionButton.setVisibility(View.VISIBLE);
      this.actionButton.setEnabled(true);
      // "0" gives Tutup, "1" gives Buka and "2" gives Cek Sekarang. Any other code keeps the
      // layout's text, but the button stays visible and enabled.
      if (!aksi.equals("0") && aksi != "0") {
         if (!aksi.equals("1") && aksi != "1") {
            if (aksi.equals("2") || aksi == "2") {
               this.actionButton.setText("Cek Sekarang");
            }
         } else {
            this.actionButton.setText("Buka");
         }
      } else {
         this.actionButton.setText("Tutup");
      }

      // The lambdas capture the argument values read above, so each click acts on the data the
      // sheet was built with.
      this.imageView.setOnClickListener(v -> onImageClick(this, imageNews, v));
      this.actionButton.setOnClickListener(v -> onActionClick(this, aksi, title, linkNews, v));
      return view;
   }

   static void onImageClick(NewsSheet self, String gambar, View v) {
      // The stored context and activity take precedence over the fragment's own. requireContext
      // and requireActivity throw if the fragment is not attached at that moment.
      new ImageViewPopup(self.context != null ? self.context : self.requireContext(), self.activity != null ? self.activity : self.requireActivity(), v, gambar, null);
   }
}
