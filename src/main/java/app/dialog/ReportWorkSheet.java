package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import app.callback.CallbackDispatcher;
import app.model.WorkItem;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.slider.Slider;

import java.util.Calendar;

/**
 * Bottom sheet for reporting one WorkItem: status, progress slider, remark and one photo. Saving
 * posts everything, and on success it passes the server's copy to workListener and closes.
 */
public final class ReportWorkSheet extends BottomSheetDialogFragment
   {
      public final Context context;
      public final Activity activity;
      public final androidx.fragment.app.r_2 photoPickerLauncher = (androidx.fragment.app.r_2) U(new CallbackDispatcher(8,this), new t3.o_2());
      public WorkListener workListener;
      public final WorkItem workItem;
      public Slider progressSlider;
      public ImageView photoView;
      public TextView saveButton;
      public TextView titleView;
      public TextView statusView;
      public EditText remarkInput;
      /**
       * hasPhoto means a photo is on screen. photoChanged means that photo is not the stored
       * photoA. The upload sends a file part only when both are true.
       */
      public boolean photoChanged = false;
      public boolean hasPhoto = false;
      public Bitmap photoBitmap;
      public Uri photoUri;

     @Override
      public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle bundle ) {
         final View view = inflater.inflate( R.layout.bottom_reportwork, container, false );
         q0.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

         titleView       = view.findViewById( R.id.txtJudul );
         statusView      = view.findViewById( R.id.txtStatus );
         remarkInput     = view.findViewById( R.id.txtKet );
         photoView       = view.findViewById( R.id.takePhoto );
         saveButton      = view.findViewById( R.id.btnSimpanPro );
         progressSlider  = view.findViewById( R.id.sliderProgress );

         titleView.setText( workItem.title );
         applyStatus( workItem.status );
         remarkInput.setText(workItem.remark);
         progressSlider.setValue( workItem.progress );

         // An empty photoA means there is no stored photo, so the placeholder is tinted instead of
         // loading a URL.
         final String s = workItem.photoA;
         if(!s.equals("")) {
             // the timestamp key keeps a stale cached copy of the photo from being shown
             a9.d_2.c(String.valueOf(Calendar.getInstance().getTimeInMillis()),
                     h7.z0_2.o( context )
                             .m()
                             .H(Server.fileManUrl+"work/"+s),
                             R.drawable.takepoto,
                             R.drawable.takepoto)
                     .G( new n3.e_2<Bitmap>() {
                         @Override
                         public void a(Bitmap bitmap) {
                             photoView.setImageBitmap( bitmap );
                             photoBitmap = bitmap;
                             photoView.setScaleType( ImageView.ScaleType.FIT_XY );
                             photoView.setPadding(0,0,0,0);
                             photoView.setImageTintList( null );
                             // A photo loaded from the server counts as unchanged, so saving
                             // resends its name with ISNEWFOTOA = N and no file.
                             photoChanged = false;
                             hasPhoto = true;
                         }

                         @Override
                         public void b() {

                         }
                     })
                     .f( x2.l_2.a)
                     .E(photoView);
         } else {
             photoView.setColorFilter( y0.a_2.d_2.a( context, R.color.putih), android.graphics.PorterDuff.Mode.MULTIPLY);
         }

         statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View view ) {
                     AlertDialog.Builder builder = new AlertDialog.Builder( context );
                     builder.a.d = "Pilih Status";
                     // The picked position (0 to 3) goes to TypeChoiceListener, so this label
                     // order is what it relies on.
                     builder.setItems( new String[] { "Process", "Finish", "Overtime", "Cancel" }, new TypeChoiceListener(ReportWorkSheet.this) );
                     builder.a().show();
                }
         } );

         photoView.setOnClickListener( new View.OnClickListener() {
             @Override
             public void onClick( View view ) {
                 // With a photo the menu opens; without one, a tap goes straight to the picker.
                 if( hasPhoto ) {
                     AlertDialog.Builder builder = new AlertDialog.Builder( context );
                     builder.a.d = "Please Choose";

                     // Positions 0 View, 1 Ubah and 2 Hapus are the indexes PhotoOptionListener2
                     // switches on.
                     builder.setItems(new String[]{"View", "Ubah", "Hapus"}, new PhotoOptionListener2(ReportWorkSheet.this, view) );

                     builder.a().show();
                 } else {
                     launchImagePicker(ReportWorkSheet.this);
                 }
             }
         } );

         saveButton.setOnClickListener( new View.OnClickListener() {
             @Override
             public void onClick( View view )
             {
                 try {
                     submitWork( ReportWorkSheet.this, photoUri );
                 } catch ( Exception e ) {
                     e.printStackTrace();
                 }
             }
         } );

         return view;
      }

      /**
       * Maps a one-letter status code to its label, colours and slider state. A null or unknown
       * code leaves the views as they are. The slider is editable only for O, F and E.
       */
      public final void applyStatus(String status )
      {
         if( status == null ) return;

         if( status.equals( "W" ) ) {
            statusView.setText( "Waiting" );
            a0.h_2.g( activity, R.color.grayBlack, statusView );
            statusView.setBackgroundResource( R.drawable.gray_rounde);
            // Waiting locks the slider but keeps its value, which is still sent on save.
            progressSlider.setEnabled( false );
         } else if( status.equals( "O" ) ) {
            statusView.setText( "Process" );
            a0.h_2.g( activity, R.color.putih, statusView );
            statusView.setBackgroundResource( R.drawable.blue_rounde );
            progressSlider.setEnabled( true );
         } else if( status.equals( "F" ) ) {
            statusView.setText( "Finish" );
            a0.h_2.g( activity, R.color.putih, statusView );
            statusView.setBackgroundResource( R.drawable.green_rounde );
            progressSlider.setEnabled( true );
         } else if( status.equals( "E" ) ) {
            statusView.setText( "Overtime" );
            a0.h_2.g( activity, R.color.putih, statusView );
            statusView.setBackgroundResource( R.drawable.red_rounde );
            progressSlider.setEnabled( true );
         } else if( status.equals( "C" ) ) {
            statusView.setText( "Cancel" );
            a0.h_2.g( activity, R.color.putih, statusView );
            statusView.setBackgroundResource( R.drawable.grayblack_round );
            progressSlider.setEnabled( false );
            // Cancel also zeroes the slider, so a cancelled item is saved with PROGRESS "0.0".
            progressSlider.setValue( 0 );
         }
      }

      @Override
      public void C( final Bundle savedInstanceState )
      {
         super.C(savedInstanceState);
         e0();
      }

      @Override
      public void G()
      {
         super.G();
      }

      @Override
      public Dialog onCreateDialog( final Bundle savedInstanceState )
      {
         BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog( savedInstanceState );
         // The sheet can only be expanded once it is shown, because its container view exists only
         // then.
         dialog.setOnShowListener(new SheetShowListener());

         return dialog;
      }

      // Opens the sheet fully expanded as soon as the dialog is shown.
      private static final class SheetShowListener implements DialogInterface.OnShowListener {

         @Override
         public void onShow(DialogInterface dialogInterface) {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
            FrameLayout bottomSheet =
                  bottomSheetDialog.findViewById(R.id.design_bottom_sheet);

            BottomSheetBehavior behavior =
                  BottomSheetBehavior.from( bottomSheet );
            behavior.F(BottomSheetBehavior.STATE_EXPANDED);

         }
      }

      /**
       * Opens the image picker. The result comes back through the callback registered on
       * photoPickerLauncher.
       */
      public static void launchImagePicker(final ReportWorkSheet sheet ) {
         t3.r_2 o = new t3.r_2();
         o.l = true;
         o.m = true;
         o.E = 5;
         o.F = 3;
         o.D = true;

         t3.p_2 request = new t3.p_2( null, o );
         sheet.photoPickerLauncher.b( request );
      }

      public interface WorkListener {
         void onWorkLoaded(WorkItem item);
      }

      public ReportWorkSheet( Context context, FragmentActivity activity, WorkItem workData )
      {
         this.context = context;
         this.activity = activity;
         this.workItem = workData;
      }

   /**
    * Shows a loading dialog that cannot be cancelled. Both listeners dismiss it, so every outcome
    * must reach one of them. A null uri means no file part is sent.
    */
   public static void submitWork(final ReportWorkSheet sheet, Uri uri ) {
      Context context = sheet.context;
      LoadingDialog progressDialog = new LoadingDialog(context);
      progressDialog.setCancelable(false);
      progressDialog.message = "Mohon Tunggu...";
      progressDialog.show();

      WorkResponseListener callback = new WorkResponseListener(sheet,progressDialog);
      ErrorToastListener listener = new ErrorToastListener(sheet,progressDialog);

      WorkUploadRequest2 workRequest = new WorkUploadRequest2(sheet, Server.workplanUrl, callback, listener, uri );

      workRequest.v = new l2.f_2(0);
      m2.k_2.a(context).a(workRequest);
   }
}
