/*
 * Builds the multipart body of a manual attendance submission. getParams reads the owning
 * ActAbsenManual's chosen values and its note field when the body is built, and getFileParts reads
 * the whole photo from its content Uri into memory. Both depend on fields of that activity, so
 * those fields must be filled before the request is queued.
 */
package app.ui;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.evrolor.octa.myborneo.ActAbsenManual;
import com.evrolor.octa.myborneo.data.Server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.util.Outlines;
import app.util.LogHelper;

/**
 * Multipart upload of a manual attendance request from ActAbsenManual: the chosen employee, type
 * (MASUK/KELUAR), time, place, note and photo (file part FOTO). The action name is not in the
 * source; CRABSENMAN is the server protocol's proposal.
 */
public final class AbsenPhotoUploadRequest extends MultipartRequest {
    /**
     * Activity whose fields, note field and content resolver supply every form value and the photo
     * bytes.
     */
    public final ActAbsenManual owner;
    public final Uri photo;

    public AbsenPhotoUploadRequest(ActAbsenManual owner, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener, Uri photo) {
        super(url, listener, errorListener);
        this.owner = owner;
        this.photo = photo;
    }

    @Override
    public final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("AKSI", "CRABSENMAN");
        params.put("USERNAME", Server.GETUSNA());
        params.put("ID", owner.userId);
        params.put("JENIS", owner.selectedTime);
        // JAM is the phone's own clock at the moment the body is built, formatted in the default
        // locale, not a time picked on the form.
        params.put("JAM", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        params.put("CBG", owner.attendanceStatus);
        params.put("LAT", owner.latitude);
        params.put("LON", owner.longitude);
        params.put("SHIFT", owner.shift);
        params.put("LKOTA", owner.city);
        // Read from the text field itself, so the note is whatever the field holds when the body
        // is built.
        params.put("KET", owner.remarksInput.getText().toString());
        params.put("INTIME", owner.clockIn);
        return params;
    }

    @Override
    public final Map<String, FilePart> getFileParts() {
        Map<String, FilePart> params = new HashMap<>();
        try {
            // The stream is copied in 1024-byte chunks until read returns -1. Any failure to open
            // or read it is logged and rethrown unchecked, so no empty photo part is built.
            try (InputStream inputStream = owner.getContentResolver().openInputStream(photo)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            inputStream.close();
            // The part is named after photoName with ".jpg" appended, whatever the actual type of
            // the picked image.
            params.put("FOTO", new FilePart(owner.photoName + ".jpg", outputStream.toByteArray()));
            }
        } catch (Exception e) {
            LogHelper.logError(e, "ERROR");
            throw new IllegalStateException(e);
        }
        return params;
    }
}
