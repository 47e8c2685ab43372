/*
 * Builds the multipart upload that saves one checklist answer for a CeklistSheet. The text fields
 * come from the sheet's checklistData, and a photo part is added only when the sheet marks a photo
 * as loading. getParams and getFileParts read the sheet's fields each time they are called instead
 * of copying them in the constructor, so changes made to the sheet after construction are sent.
 * The reply goes to the QuestionLoadCallback and errors go to the ToastErrorCallback passed in.
 */
package app.dialog;

import app.util.Outlines;

import android.net.Uri;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import app.ui.MultipartRequest;
import app.util.MapUtil;
import app.util.LogHelper;

public final class ChecklistUpdateRequest extends MultipartRequest {
    public final CeklistSheet screen;
    public final Uri imageUri;

    public ChecklistUpdateRequest(CeklistSheet screen, String url, QuestionLoadCallback successListener, ToastErrorCallback errorListener, Uri imageUri) {
        super(url, successListener, errorListener);
        this.screen = screen;
        this.imageUri = imageUri;
    }

    @Override
    public Map<String, MultipartRequest.FilePart> getFileParts() {
        HashMap<String, MultipartRequest.FilePart> parts = new HashMap<>();

        CeklistSheet sheet = this.screen;
        // The photo is attached only when photoLoading is set and a Uri was supplied. Otherwise
        // the returned map is empty and only the text fields go out.
        if (sheet.photoLoading && this.imageUri != null) {
            // The whole image is read into memory in 1024-byte chunks. Any failure is logged and
            // fails the request (Volley hands it to the error listener).
            try (InputStream inputStream = sheet.getActivity().getContentResolver().openInputStream(this.imageUri)) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] bytes = new byte[1024];
                while (true) {
                    int count = inputStream.read(bytes);
                    if (count == -1) {
                        break;
                    }
                    buffer.write(bytes, 0, count);
                }
                byte[] photoBytes = buffer.toByteArray();
                // The part keyed FOTO pairs the sheet's image value with the raw bytes. The same
                // image value is also sent as the IMG field.
                parts.put("FOTO", new MultipartRequest.FilePart(sheet.checklistData.image, photoBytes));
            } catch (Exception e) {
                LogHelper.logError(e, "ERROR");
                throw new IllegalStateException(e);
            }
        }
        return parts;
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putParams(params, "USERNAME", "AKSI", "UPDCEKLIST");

        CeklistSheet sheet = this.screen;
        params.put("IDDTCL", sheet.checklistData.checklistDetailId);
        params.put("IDCL", sheet.checklistData.checklistId);
        params.put("IDKTG", sheet.checklistData.categoryId);
        params.put("IDPAR", sheet.checklistData.paramId);
        params.put("KET", sheet.checklistData.note);
        params.put("IMG", sheet.checklistData.image.toString());
        params.put("ANS", sheet.checklistData.answer);
        params.put("LABANS", sheet.checklistData.answerLabel);
        params.put("VALANS", sheet.checklistData.answerValue);
        params.put("STATUS", sheet.checklistData.status);
        // Mirrors photoLoading as Y or N. It does not look at imageUri, so it can be Y while
        // getFileParts adds no FOTO part.
        params.put("ISNEWFOTO", sheet.photoLoading ? "Y" : "N");

        return params;
    }
}
