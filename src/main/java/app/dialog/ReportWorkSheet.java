/*
 * Bottom sheet for reporting progress on one WorkItem. It fills the title, status, remark,
 * progress slider and photo from the item, lets the user change the status and photo, and submits
 * everything on save. Photo state lives in four fields shared with PhotoOptionListener2 and
 * WorkUploadRequest2: hasPhoto decides whether tapping the photo opens a menu or the picker,
 * photoChanged marks a photo that is not the server's copy, and photoBitmap and photoUri hold the
 * local image. Saving builds a WorkUploadRequest2 that reads these fields and the views, and on
 * success WorkResponseListener reports the returned item to workListener and closes the sheet.
 */
package app.dialog;

import com.evrolor.octa.myborneo.tools.MyBase;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import app.util.StackTraceFormatter;
import app.image.ImageLoader;
import androidx.activity.result.ActivityResultLauncher;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import androidx.core.content.ContextCompat;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.Volley;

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

public final class ReportWorkSheet extends BottomSheetDialogFragment
   {
      public final Context context;
      public final Activity activity;
      /**
       * Registered in a field initializer so it exists before the fragment is created, as the
       * Activity Result API requires; launchImagePicker launches it, and the cropped result goes
       * to the CallbackDispatcher given here.
       */
      public final ActivityResultLauncher<CropImageContractOptions> photoPickerLauncher = registerForActivityResult(new CropImageContract(), new CallbackDispatcher(8,this));
      /**
       * Optional; when null, a successful save still closes the sheet, just without reporting the
       * item.
       */
      public WorkListener workListener;
      public final WorkItem workItem;
      public Slider progressSlider;
      public ImageView photoView;
      public TextView saveButton;
      public TextView titleView;
      public TextView statusView;
      public EditText remarkInput;
      /**
       * Read by PhotoOptionListener2, where View prefers photoBitmap over the server file, and by
       * WorkUploadRequest2 for the file part and ISNEWFOTOA; the Glide load and the delete option
       * reset it to false.
       */
      public boolean photoChanged = false;
      /**
       * True once a photo is shown; it chooses between the photo menu and the picker on tap, and
       * gates the upload.
       */
      public boolean hasPhoto = false;
      public Bitmap photoBitmap;
      public Uri photoUri;

     /**
      * Binds the views, then copies workItem into them; applyStatus must run after statusView and
      * progressSlider are bound, because it writes to both.
      */
     @Override
      public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle bundle ) {
         final View view = inflater.inflate( R.layout.bottom_reportwork, container, false );
         // ADJUST_RESIZE shrinks the window for the keyboard so the remark field stays visible.
         requireDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

         titleView       = view.findViewById( R.id.txtJudul );
         statusView      = view.findViewById( R.id.txtStatus );
         remarkInput     = view.findViewById( R.id.txtKet );
         photoView       = view.findViewById( R.id.takePhoto );
         saveButton      = view.findViewById( R.id.btnSimpanPro );
         progressSlider  = view.findViewById( R.id.sliderProgress );

         titleView.setText( workItem.title );
         applyStatus( workItem.status );
         remarkInput.setText(workItem.note);
         progressSlider.setValue( workItem.progress );

         // photoA must not be null here; an empty string means no stored photo and leaves the
         // placeholder tinted white.
         final String s = workItem.photoA;
         if(!s.equals("")) {
             // the timestamp key keeps a stale cached copy of the photo from being shown
             ImageLoader.prepare(String.valueOf(Calendar.getInstance().getTimeInMillis()),
                     Glide.with( context )
                             .asBitmap()
                             .load(Server.fileManUrl+"work/"+s),
                             R.drawable.takepoto,
                             R.drawable.takepoto)
                     .listener(new RequestListener<Bitmap>() {
                         // Returning false lets Glide still deliver the bitmap to photoView
                         // through into(); the listener also keeps the bitmap for View and sets
                         // hasPhoto, so the next tap opens the menu.
                         @Override
                         public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                             photoView.setImageBitmap( bitmap );
                             photoBitmap = bitmap;
                             photoView.setScaleType( ImageView.ScaleType.FIT_XY );
                             photoView.setPadding(0,0,0,0);
                             photoView.setImageTintList( null );
                             photoChanged = false;
                             hasPhoto = true;
                             return false;
                         }

                         // Returning false keeps Glide's normal failure handling; hasPhoto stays
                         // false, so a tap goes straight to the picker.
                         @Override
                         public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                             return false;
                         }
                     })
                     .diskCacheStrategy(DiskCacheStrategy.ALL)
                     .into(photoView);
         } else {
             photoView.setColorFilter( ContextCompat.getColor( context, R.color.putih), android.graphics.PorterDuff.Mode.MULTIPLY);
         }

         // The chosen position, 0 to 3, is handed to TypeChoiceListener, so the order of this
         // array must match what that listener expects.
         statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View view ) {
                     AlertDialog.Builder builder = new AlertDialog.Builder( context );
                     builder.setTitle("Pilih Status");
                     builder.setItems( new String[] { "Process", "Finish", "Overtime", "Cancel" }, new TypeChoiceListener(ReportWorkSheet.this) );
                     builder.create().show();
                }
         } );

         // PhotoOptionListener2 dispatches on positions 0, 1 and 2 of the menu array, so
         // reordering View, Ubah and Hapus changes which action runs.
         photoView.setOnClickListener( new View.OnClickListener() {
             @Override
             public void onClick( View view ) {
                 if( hasPhoto ) {
                     AlertDialog.Builder builder = new AlertDialog.Builder( context );
                     builder.setTitle("Please Choose");

                     builder.setItems(new String[]{"View", "Ubah", "Hapus"}, new PhotoOptionListener2(ReportWorkSheet.this, view) );

                     builder.create().show();
                 } else {
                     launchImagePicker(ReportWorkSheet.this);
                 }
             }
         } );

         // Any exception while building or queuing the upload is only printed, and the sheet stays
         // open.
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
       * Maps one-letter status codes to a label, colors and slider state: W (Waiting) and C
       * (Cancel) lock the slider, and C also resets it to 0, while O, F and E unlock it. Null or
       * any other code leaves the views as they were.
       */
      public final void applyStatus(String status )
      {
         if( status == null ) return;

         if( status.equals( "W" ) ) {
            statusView.setText( "Waiting" );
            StackTraceFormatter.applyTextColor( activity, R.color.grayBlack, statusView );
            statusView.setBackgroundResource( R.drawable.gray_rounde);
            progressSlider.setEnabled( false );
         } else if( status.equals( "O" ) ) {
            statusView.setText( "Process" );
            StackTraceFormatter.applyTextColor( activity, R.color.putih, statusView );
            statusView.setBackgroundResource( R.drawable.blue_rounde );
            progressSlider.setEnabled( true );
         } else if( status.equals( "F" ) ) {
            statusView.setText( "Finish" );
            StackTraceFormatter.applyTextColor( activity, R.color.putih, statusView );
            statusView.setBackgroundResource( R.drawable.green_rounde );
            progressSlider.setEnabled( true );
         } else if( status.equals( "E" ) ) {
            statusView.setText( "Overtime" );
            StackTraceFormatter.applyTextColor( activity, R.color.putih, statusView );
            statusView.setBackgroundResource( R.drawable.red_rounde );
            progressSlider.setEnabled( true );
         } else if( status.equals( "C" ) ) {
            statusView.setText( "Cancel" );
            StackTraceFormatter.applyTextColor( activity, R.color.putih, statusView );
            statusView.setBackgroundResource( R.drawable.grayblack_round );
            progressSlider.setEnabled( false );
            progressSlider.setValue( 0 );
         }
      }

      @Override
      public void onCreate( final Bundle savedInstanceState )
      {
         super.onCreate(savedInstanceState);
         setStyle(STYLE_NORMAL, 0);
         if (context == null) {
            dismissAllowingStateLoss();
         }
      }

      @Override
      public void onDetach()
      {
         super.onDetach();
      }

      /**
       * The cast holds because BottomSheetDialogFragment creates a BottomSheetDialog, and the show
       * listener is attached before the first show so the sheet opens expanded.
       */
      @Override
      public Dialog onCreateDialog( final Bundle savedInstanceState )
      {
         BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog( savedInstanceState );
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
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

         }
      }

      /**
       * Static so PhotoOptionListener2 can reuse it; it offers gallery and camera and forces a 5:3
       * crop, so for example a crop 500 px wide is 300 px high.
       */
      public static void launchImagePicker(final ReportWorkSheet sheet ) {
         CropImageOptions o = new CropImageOptions();
         o.imageSourceIncludeGallery = true;
         o.imageSourceIncludeCamera = true;
         o.aspectRatioX = 5;
         o.aspectRatioY = 3;
         o.fixAspectRatio = true;

         // No input Uri is passed, so the cropper takes the image from the sources enabled above.
         CropImageContractOptions request = new CropImageContractOptions( null, o );
         sheet.photoPickerLauncher.launch( request );
      }

      public interface WorkListener {
         void onWorkLoaded(WorkItem item);
      }

      /**
       * Used by the system when it rebuilds a shown sheet after a turn or a restore; without its
       * caller's data that sheet closes at once (onCreate).
       */
      public ReportWorkSheet() {
         this(null, null, null);
      }

      /**
       * context drives the dialogs, Glide and toasts; activity supplies the text colors and the
       * photo popup; workItem is read for display and sent on save.
       */
      public ReportWorkSheet( Context context, FragmentActivity activity, WorkItem workData )
      {
         this.context = context;
         this.activity = activity;
         this.workItem = workData;
      }

   /**
    * Shows a non-cancelable loading dialog that only WorkResponseListener or ErrorToastListener
    * dismisses, then queues a multipart upload to Server.workplanUrl on the request queue of
    * MyBase.instance. uri is the file sent when a new photo was picked; when it is null, no file
    * part is added.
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

      workRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
      MyBase.instance.getRequestQueue().add(workRequest);
   }
}
