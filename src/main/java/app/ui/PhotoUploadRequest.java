/*
 * Multipart request that sends the DATA string with action CREATEIZIN, the current username and
 * the owner's attachment name. It can also send the file at fileUri, read fully into memory, as a
 * part under the key filename. The owner's attachmentName decides whether a file part is added and
 * also names that part. Results and errors go to the callbacks passed to the superclass.
 */
package app.ui;

import android.net.Uri;

import com.evrolor.octa.myborneo.data.Server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import app.util.LogHelper;

public final class PhotoUploadRequest extends MultipartRequest {

    public final String data;
    public final Uri fileUri;
    public final BuatIzinFragment owner;

    public PhotoUploadRequest(BuatIzinFragment owner, String url, ResultMessageCallback resultCallback, ErrorToastCallback errorCallback, String data, Uri fileUri) {
        super(url, resultCallback, errorCallback );
        this.owner = owner;
        this.data = data;
        this.fileUri = fileUri;
    }


    @Override
    public final Map<String, FilePart> getFileParts() {
        Map<String, FilePart> files = new HashMap<>();

        // A file part is added only when both attachmentName and fileUri are non-null. Otherwise
        // the request carries only the form fields.
        if( owner.attachmentName != null ) {
            if ( fileUri != null ) {
                // try-with-resources closes the stream, and the loop copies in 1 KB chunks until
                // read returns -1.
                try (InputStream inputStream = owner.getActivity().getContentResolver().openInputStream(fileUri)) {
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                    int len;
                    byte[] buf = new byte[1024];
                    while( (len = inputStream.read(buf)) != -1 ) {
                        outputStream.write(buf, 0, len );
                    }

                    byte imgBytes[] = outputStream.toByteArray();

                    FilePart filePart = new FilePart(owner.attachmentName, imgBytes);
                    files.put("filename", filePart );

                } catch( Exception exception ) {
                    // Any failure while reading is logged and rethrown wrapped, so the caller sees
                    // the failure rather than an empty map.
                    LogHelper.logError(exception, "ERROR");
                    throw new IllegalStateException(exception);
                }
            }
        }

        return files;
    }

    @Override
    public final Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("DATA", data );
        params.put("AKSI", "CREATEIZIN");
        params.put("USERNAME", Server.GETUSNA());
        // ATCH is null when no attachment was chosen.
        params.put("ATCH", owner.attachmentName );

        return params;
    }
}
