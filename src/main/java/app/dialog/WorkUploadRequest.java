/*
 * Multipart request for a WorkSheet host. getParams sends the CREATEWP fields taken from host.work
 * and from the host's title and description inputs. getFileParts adds the FOTOB image read from
 * fileUri only when the host reports a new photo. Both methods read the host's state at the moment
 * they are called, so the host's fields must be settled before the request runs.
 */
package app.dialog;

import app.util.Outlines;

import android.net.Uri;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.ui.MultipartRequest;
import app.util.MapUtil;
import app.util.LogHelper;

public final class WorkUploadRequest extends MultipartRequest {
    public final WorkSheet host;
    public final Uri fileUri;

    public WorkUploadRequest(WorkSheet host, String url, OkrListCallback success, ErrorDialogCallback error, Uri fileUri) {
        super(url, success, error);
        this.host  = host;
        this.fileUri = fileUri;
    }

    @Override
    public final Map<String, FilePart> getFileParts() {
        Map<String, FilePart> imgs = new HashMap<>();

        // The file part is added only when the host has a photo, the photo was changed and a URI
        // was given. Otherwise the map is empty and only the text fields go out, with ISNEWFOTOB
        // set to N when the photo was not changed.
        if (this.host.hasPhoto && this.host.photoChanged && fileUri != null) {
            try (InputStream iStream = this.host.getActivity().getContentResolver().openInputStream(fileUri)) {
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

                // The stream is copied in 1024-byte chunks until read returns -1, so the whole
                // image is held in memory; a 300 KB photo takes at least 300 reads.
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len;
                while ((len = iStream.read(buffer)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                byte[] ba = byteBuffer.toByteArray();

                // The part is keyed FOTOB and pairs host.work.photoB with the image bytes.
                imgs.put("FOTOB",
                        new MultipartRequest.FilePart(this.host.work.photoB, ba));
            } catch (Exception e) {
                // A photo that cannot be read fails the request (Volley hands this to the error
                // listener) instead of sending it without the FOTOB part.
                LogHelper.logError(e, "ERROR");
                throw new IllegalStateException(e);
            }
        }

        return imgs;
    }

    @Override
    public final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        MapUtil.putParams(params, "USERNAME", "AKSI", "CREATEWP");
        params.put("IDW", this.host.work.idw);
        params.put("ID", this.host.work.id);
        params.put("JUDUL", this.host.titleInput.getText().toString());
        params.put("DESK", this.host.descInput.getText().toString());
        params.put("TANGGAL", this.host.work.date.toString());

        SimpleDateFormat sdf_in_db = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("id"));
        SimpleDateFormat parsingDate = new SimpleDateFormat("yyyy-MM-dd", new Locale("id"));
        SimpleDateFormat formatDate = new SimpleDateFormat("EEEE, dd MM yyyy", new Locale("id"));
        SimpleDateFormat sdf_disp_db = new SimpleDateFormat("HH:mm:ss", new Locale("id"));

        // Only the time of day is kept from startTime and endTime, and it is then joined to
        // work.date: a start time of 08:30:00 gives MULAI as the date, a space and 08:30:00.
        String timeStart = CommonUtils.reformatDate(this.host.work.startTime, sdf_in_db, sdf_disp_db);
        String timeEnded = CommonUtils.reformatDate(this.host.work.endTime, sdf_in_db, sdf_disp_db);
        String start_ids = this.host.work.date +" "+ timeStart;
        String end_ids   = this.host.work.date +" "+ timeEnded;
        params.put("MULAI", start_ids);
        params.put("AKHIR", end_ids);
        params.put("STATUS", this.host.work.status);
        params.put("PROGRESS", String.valueOf(this.host.work.progress));
        params.put("SKOR", this.host.work.score);
        params.put("JENIS", this.host.work.type);
        // Null photo names and a null note become empty strings, so these three parameters are
        // never null.
        params.put("FOTOA", ((this.host.work.photoA != null) ? this.host.work.photoA : ""));
        params.put("FOTOB", ((this.host.work.photoB != null) ? this.host.work.photoB : ""));
        params.put("KET", ((this.host.work.note != null) ? this.host.work.note : ""));
        params.put("ISNEWFOTOB", ((this.host.photoChanged) ? "Y" : "N"));
        // No FOTOA file part is ever attached by this request, so ISNEWFOTOA is always N.
        params.put("ISNEWFOTOA", "N");
        return params;
    }
}
