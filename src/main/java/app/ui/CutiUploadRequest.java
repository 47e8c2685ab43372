/*
 * Builds the multipart body of a leave request. getParams sends the prepared DATA string along
 * with the attachment name, and getFileParts adds the file only when both a name and a Uri are
 * present. The attachment name is read from the owning CreateLeaveFragment when the body is built,
 * so it must be set before the request is sent.
 */
package app.ui;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.evrolor.octa.myborneo.data.Server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import app.util.Outlines;
import app.util.LogHelper;

/**
 * Multipart upload of a leave request: DATA (a one-element JSON array string), the attachment
 * name, and the picked file when there is one. The action name is not in the source; CREATECUTI
 * follows the permit upload (CREATEIZIN) and the server protocol's proposal.
 */
public final class CutiUploadRequest extends MultipartRequest {
    public final CreateLeaveFragment owner;
    public final String data;
    public final Uri fileUri;

    public CutiUploadRequest(CreateLeaveFragment owner, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener, String data, Uri fileUri) {
        super(url, listener, errorListener);
        this.owner = owner;
        this.data = data;
        this.fileUri = fileUri;
    }

    @Override
    public final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("DATA", data);
        params.put("AKSI", "CREATECUTI");
        params.put("USERNAME", Server.GETUSNA());
        // ATCH is sent even when no file is attached, in which case the map holds whatever
        // attachmentFileName is, possibly null.
        params.put("ATCH", owner.attachmentFileName);
        return params;
    }

    @Override
    public final Map<String, FilePart> getFileParts() {
        Map<String, FilePart> params = new HashMap<>();
        // Without a name or a Uri, the file map stays empty and the request carries the text
        // fields alone.
        if (owner.attachmentFileName != null && fileUri != null) {
            // requireActivity throws if the fragment is no longer attached when the body is built.
            // Open or read errors are logged and rethrown unchecked.
            try (InputStream inputStream = owner.requireActivity().getContentResolver().openInputStream(fileUri)) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                inputStream.close();
                // Unlike the attendance photo, the part key is "filename" and the file keeps its
                // own name and extension.
                params.put("filename", new FilePart(owner.attachmentFileName, outputStream.toByteArray()));
            } catch (Exception e) {
                LogHelper.logError(e, "ERROR");
                throw new IllegalStateException(e);
            }
        }
        return params;
    }
}
