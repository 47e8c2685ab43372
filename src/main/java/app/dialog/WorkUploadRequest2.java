/*
 * Multipart upload of the work report. getParams copies the WorkItem fields, the current slider
 * value and the remark text from the sheet, and getFileParts adds the image at photoUri as FOTOA
 * only when a new photo was picked. Both read the sheet when they are called, not at construction.
 * Responses go to WorkResponseListener and failures to ErrorToastListener.
 */
package app.dialog;

import app.util.Outlines;
import app.util.MapUtil;

import android.net.Uri;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import app.ui.MultipartRequest;
import app.util.LogHelper;

public final class WorkUploadRequest2 extends MultipartRequest {

   private final ReportWorkSheet sheet;
   private final Uri photoUri;

   public WorkUploadRequest2(ReportWorkSheet sheet, String objectUrl, WorkResponseListener responseListener, ErrorToastListener errorListener, Uri photoUri )
   {
      super( objectUrl, responseListener, errorListener );
      this.sheet = sheet;
      this.photoUri = photoUri;
   }

   @Override
   public Map<String, MultipartRequest.FilePart> getFileParts()
   {
      Map<String, MultipartRequest.FilePart> f = new HashMap<>();

      // only a newly picked photo is uploaded
      if( sheet.hasPhoto && sheet.photoChanged ) {
         if( photoUri != null ) {
            // try-with-resources closes the stream; a detached sheet, where getActivity() is null,
            // also ends up in the catch below.
            try (InputStream ims = sheet.getActivity().getContentResolver().openInputStream( photoUri )) {
               // Reads the whole image into memory in 1024-byte chunks. Any failure fails the
               // request (Volley hands it to the error listener).
               byte[] b;
               ByteArrayOutputStream bos = new ByteArrayOutputStream();
               byte[] buffer = new byte[1024];

               for (int len = 0; (len = ims.read(buffer)) != -1;)
                  bos.write(buffer, 0, len);

               b = bos.toByteArray();

               // The part is keyed FOTOA and built from workItem.photoA and the read bytes.
               f.put( "FOTOA", new MultipartRequest.FilePart( sheet.workItem.photoA, b ) );
               return f;
            } catch (Exception e) {
               LogHelper.logError( e, "ERROR" );
               throw new IllegalStateException( e );
            }
         }
      }

      // An empty map when there is no new photo or photoUri is null, so the request then carries
      // only form fields.
      return f;
   }

   @Override
   public Map<String, String> getParams()
   {
      Map<String, String> p = new HashMap<>();
      MapUtil.putParams( p, "USERNAME", "AKSI", "CREATEWP" );

      p.put( "IDW", sheet.workItem.idw );
      p.put( "ID", sheet.workItem.id);
      p.put( "JUDUL", sheet.workItem.title );
      p.put( "DESK", sheet.workItem.description );
      // date.toString() throws if date is null; the other item fields are put as they are.
      p.put( "TANGGAL", sheet.workItem.date.toString() );
      p.put( "MULAI", sheet.workItem.startTime );
      p.put( "AKHIR", sheet.workItem.endTime );
      p.put( "STATUS", sheet.workItem.status );
      // Slider values are floats, so a slider at 40 sends "40.0".
      String s = "" + sheet.progressSlider.getValue();
      p.put( "PROGRESS", s );

      p.put( "SKOR", sheet.workItem.score );
      p.put( "JENIS", sheet.workItem.type );

      // Null photo names become empty strings; after a delete in PhotoOptionListener2, photoA is
      // already empty.
      p.put( "FOTOA", sheet.workItem.photoA == null ? "" : sheet.workItem.photoA );
      p.put( "FOTOB", sheet.workItem.photoB == null ? "" : sheet.workItem.photoB );
      p.put( "KET", sheet.remarkInput.getText().toString() );
      // Y whenever photoChanged is set, whether or not getFileParts added a file, which also needs
      // hasPhoto and a non-null photoUri.
      p.put( "ISNEWFOTOA", sheet.photoChanged ? "Y" : "N" );
      p.put( "ISNEWFOTOB", "N" );

      return p;
   }

}
