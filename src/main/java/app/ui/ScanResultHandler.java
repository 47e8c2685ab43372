/*
 * Success listener for an ML Kit barcode scan run from the CameraX activity. For each barcode
 * found it plays the bundled bhgsound clip, shows the barcode's display value in a short toast and
 * finishes that activity. Each barcode gets its own MediaPlayer, released when playback completes
 * or when setup throws.
 */
package app.ui;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.evrolor.octa.myborneo.CameraX;
import com.evrolor.octa.myborneo.R;

import java.util.List;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.android.gms.tasks.OnSuccessListener;

public final class ScanResultHandler implements OnSuccessListener<List<Barcode>> {
   public ScanResultHandler(CameraX cameraX) {
      this.cameraX = cameraX;
   }

   @Override
   public final void onSuccess(List<Barcode> result) {
      for (Barcode attendanceItem : result) {
         Barcode scanResult= attendanceItem;
         final String strings = scanResult.getDisplayValue();
         CameraX activity = cameraX;
          MediaPlayer mediaPlayer = new MediaPlayer();

         try{
            if (mediaPlayer.isPlaying()){
               mediaPlayer.stop();
               mediaPlayer.release();
               mediaPlayer=new MediaPlayer();
            }
            // Offset and length are passed with the descriptor because the clip is stored inside
            // the app package; the descriptor is closed once setDataSource has it.
            AssetFileDescriptor descriptor=activity.getResources().openRawResourceFd(R.raw.bhgsound);
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(),descriptor.getStartOffset(),descriptor.getLength());
            descriptor.close();
            mediaPlayer.prepare();
            mediaPlayer.setVolume(1f,1f);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
               @Override
               public void onCompletion(MediaPlayer mp) {
                  mp.release();
               }
            });
            mediaPlayer.start();
         }catch (Exception e){
            // After a failure the player is released and the code still goes on to the toast and
            // finish.
            mediaPlayer.release();
            e.printStackTrace();
         }

         Toast.makeText(activity,strings.toString(),Toast.LENGTH_SHORT).show();
         // finish is called once for each barcode in the list, right after that barcode's toast.
         activity.finish();

         // Only types 8 and 9 are looked at; their values are read but not used
         int type = scanResult.getValueType();
         if (type != 8) {
            if (type != 9) {
               continue;
            }

            scanResult.getWifi();
         } else {
            scanResult.getUrl();
         }
      }
   }

   public final CameraX cameraX;
}
