/*
 * Acts on the photo menu built in ReportWorkSheet, whose items View, Ubah and Hapus arrive as
 * positions 0, 1 and 2. View shows the local bitmap when photoChanged is set, and otherwise the
 * stored server file named by photoA; Ubah reopens the cropper; Hapus clears the photo fields and
 * restores the placeholder look. Other positions do nothing.
 */
package app.dialog;

import androidx.core.content.ContextCompat;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;

public final class PhotoOptionListener2 implements DialogInterface.OnClickListener {

   private final ReportWorkSheet sheet;
   private final View view;

   public PhotoOptionListener2(ReportWorkSheet sheet, View view ) {
      this.sheet = sheet;
      this.view = view;
   }

   @Override
   public void onClick( DialogInterface dialogInterface, int i )
   {
      if( i == 0 ) {
         // photoChanged means the shown photo is a local pick, so the server URL would show the
         // old file or none.
         if( sheet.photoChanged ) {
            new ImageViewPopup( sheet.context, sheet.activity, view, null, sheet.photoBitmap );
         } else {
            new ImageViewPopup( sheet.context, sheet.activity, view, Server.fileManUrl+"work/"+sheet.workItem.photoA, null );
         }
      } else if( i == 1 ) {
         ReportWorkSheet.launchImagePicker( sheet );
      } else if( i == 2 ) {
         // After this, hasPhoto is false, so the next tap goes straight to the picker, and a save
         // sends an empty FOTOA with ISNEWFOTOA set to N.
         sheet.hasPhoto = false;
         sheet.photoChanged = false;
         sheet.workItem.photoA = "";
         sheet.photoBitmap = null;
         sheet.photoUri = null;
         // Padding, FIT_CENTER and the white MULTIPLY tint make the placeholder look like the one
         // onCreateView shows when a work item has no photo.
         sheet.photoView.setImageResource( R.drawable.takepoto );
         sheet.photoView.setScaleType( ImageView.ScaleType.FIT_CENTER );
         sheet.photoView.setPadding(50,50,50,50);
         sheet.photoView.setColorFilter( ContextCompat.getColor( sheet.context, R.color.putih ), android.graphics.PorterDuff.Mode.MULTIPLY);
      }
   }
}
