/*
 * Builds a multipart upload for CreateKibFragment. getParams supplies the text fields: the DATA
 * payload, action CRKIB, the username and the document name. getFileParts reads the whole content
 * behind fileUri into memory and attaches it under the key "filename". The file part is added only
 * when both fileName and fileUri are non-null, and a read failure is logged and rethrown as
 * IllegalStateException.
 */
package app.ui;

import app.util.Outlines;
import android.content.ContentResolver;
import android.net.Uri;

import com.evrolor.octa.myborneo.data.Server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import app.util.LogHelper;

public final class FileUploadRequest extends MultipartRequest {

	public final CreateKibFragment uploadFragment;
	/**
	 * data is sent as the DATA text field, and fileUri is only the source of the file bytes.
	 */
	public final String data; public final Uri fileUri;

	@Override
	public final Map<String, FilePart> getFileParts() {
		final int BUFFER_SIZE = 1024;
		Map<String, FilePart> params = new HashMap<>();if (uploadFragment.fileName != null && fileUri != null) {
			// Use the ContentResolver to open an InputStream from the file URI
			try {
				ContentResolver contentResolver = uploadFragment.getActivity().getContentResolver();
				try (InputStream inputStream = contentResolver.openInputStream(fileUri)) {
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[BUFFER_SIZE];int bytesRead;
				// Copies in 1024-byte chunks until read returns -1; a 2500-byte file takes three
				// reads of 1024, 1024 and 452 bytes.
				while ((bytesRead = inputStream.read(buffer)) != -1) {outputStream.write(buffer, 0, bytesRead);}
				byte[] data = outputStream.toByteArray();
				params.put("filename", new FilePart(uploadFragment.fileName, data));
				}
			} catch (Exception e) {LogHelper.logError(e, "ERROR"); throw new IllegalStateException(e);}
		}return params;
	}

	public FileUploadRequest(CreateKibFragment uploadFragment, String url, ByteResponseListener listener, CutiErrorListener errorListener, String data, Uri fileUri) {
		super(url, listener, errorListener);this.uploadFragment = uploadFragment; this.data = data; this.fileUri = fileUri;
	}

	@Override
	public final Map<String, String> getParams() {Map<String, String> params = new HashMap<>();
		params.put("DATA", data);
		params.put("AKSI", "CRKIB");
		params.put("USERNAME", Server.GETUSNA());
		params.put("DOC", uploadFragment.fileName);
		return params;
	}
}
