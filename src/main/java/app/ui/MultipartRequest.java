package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * A multipart/form-data request that sends the text pairs from {@link #getParams()}
 * and the files from {@link #getFileParts()} in its body.
 */
public class MultipartRequest extends Request<NetworkResponse> {

    public final Response.ErrorListener errorListener;
    public final Response.Listener<NetworkResponse> successListener;

    private final String twoHyphens = "--";
    /**
     * The boundary comes from the creation time, so each request instance has its own. Under
     * multipart rules it must not occur inside any part's bytes.
     */
    public final String boundary = "apiclient-" + System.currentTimeMillis();
    private final String lineEnd = "\r\n";

    /**
     * Caps the file copy buffer at 1 MiB (1,048,576 bytes). A 307,200-byte file gets a buffer of
     * exactly 307,200 bytes.
     */
    private final int MAX_BUFFER_SIZE = 1024 * 1024;

    /**
     * Creates a new request to the specified {@code url} with the
     * provided {@code errorListener}. This constructor for a
     * multipart-request.
     *
     * @param url           URL to fetch the string at.
     * @param successListen Listener to receive the successful response.
     * @param errorListen   Error listener.
     */
    public MultipartRequest(
            String url, Response.Listener<NetworkResponse> successListen, Response.ErrorListener errorListen) {

        super(Method.POST, url, errorListen);
        this.successListener = successListen;
        this.errorListener = errorListen;

    }

    /**
     * Forwards the failure to the error listener passed to the constructor.
     */
    @Override
    public final void deliverError(VolleyError error) {
        errorListener.onErrorResponse(error);
    }

    /**
     * The response is the NetworkResponse that parseNetworkResponse wraps for this request.
     */
    @Override
    protected final void deliverResponse(NetworkResponse response) {
        NetworkResponse responses = response;
        successListener.onResponse(responses);
    }

    /**
     * Returns Map of files to be sent.
     */
    public Map<String, FilePart> getFileParts() {
        throw null;
    }


    /**
     * Pairs the raw response with a cache entry derived from it. Any exception here is returned as
     * an error result and does not propagate.
     */
    @Override
    protected final Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Try to parse the response
        try {
            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            return Response.success(response, cacheEntry);
        }
        // Parsing failed
        catch (Exception e) {
            ParseError error = new ParseError(e);
            return Response.error(error);
        }

    }


    /**
     * This boundary must match the one written into the body by getBody(), or the parts cannot be split
     * apart.
     */
    @Override
    public final String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    /**
     * Custom method handle multipart request.
     * <li>This Method first load content pairs from
     * {@link #getParams()}
     * into bytes and adds byte to request body
     * <li>Then Load all files from {@link #getFileParts()}.
     * and adds their byte code to request body
     */
    @Override
    public final byte[] getBody() throws AuthFailureError {
        // Body order is text parts, then file parts, then the closing delimiter. A null or empty
        // map is skipped, so a request with neither part type still ends with the closing line.
        // Returns null if writing throws.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            Map<String, String> params = getParams();
            if (params != null && params.size() > 0) {
                writeTextParts(dos, params);
            }

            Map<String, FilePart> data = getFileParts();
            if (data != null && data.size() > 0) {
                writeFileParts(dos, data);
            }
            // The closing delimiter has hyphens on both sides of the boundary and must be written
            // last.
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each entry becomes one part: a boundary line, name and filename headers, a blank line, the
     * raw bytes and a trailing CRLF.
     */
    public final void writeFileParts(DataOutputStream dataOutputStream, Map<String, FilePart> data) throws IOException {
        for (Map.Entry<String, FilePart> entry : data.entrySet()) {
            FilePart file = entry.getValue();
            String name = entry.getKey();
            dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
            dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.fileName + "\"" + lineEnd);
            dataOutputStream.writeBytes(lineEnd);

            // create a buffer of maximum size
            ByteArrayInputStream fileInputStream = new ByteArrayInputStream(file.content);
            int byteSize = Math.min(fileInputStream.available(), MAX_BUFFER_SIZE);
            byte[] buffer = new byte[byteSize];

            // read file and write it into form...
            int bytesRead;
            bytesRead = fileInputStream.read(buffer, 0, buffer.length);
            while (bytesRead > 0) {
                dataOutputStream.write(buffer, 0, byteSize);
                byteSize = Math.min(fileInputStream.available(), MAX_BUFFER_SIZE);
                bytesRead = fileInputStream.read(buffer, 0, buffer.length);
            }

            dataOutputStream.writeBytes(lineEnd);
        }
    }

    /**
     * Writes textual content of pairs in byte format.
     *
     * @param dos    The {@link DataOutputStream} on which data is written.
     * @param params Encoded key/values to be sent into bytes.
     * @throws IOException
     */
    public final void writeTextParts(DataOutputStream dos, Map params) throws IOException {
        // Entries are treated as String pairs, so a non-String key or value ends in a
        // ClassCastException.
        try {
            for (Map.Entry<String, String> entry : (Set<Map.Entry>) params.entrySet()) {
                writeTextPart(dos, entry.getKey(), entry.getValue());
            }
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: UTF-8", uee);
        }
    }


    /**
     * Writes a text part as a key and value pair.
     *
     * @param key   key of map
     * @param value value of map
     */
    public final void writeTextPart(DataOutputStream dos, String key, String value) throws IOException {
        // writeBytes keeps only the low byte of each char, so keys and values arrive intact only
        // if they are single-byte text. A null value is sent as the text "null".
        dos.writeBytes(this.twoHyphens + this.boundary + this.lineEnd);
        dos.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + this.lineEnd);
        dos.writeBytes(this.lineEnd);
        dos.writeBytes(value + this.lineEnd);
    }

    /**
     * Always returns an empty, immutable map.
     */
    @Override
    public final Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    /**
     * Holds information about file/byte code to be added into request body:
     * 1) file name, 2) content
     */
    public final class FilePart {

        /**
         * This is an inner class, so every instance needs an enclosing MultipartRequest. The
         * content array is stored as given, not copied.
         */
        public final String fileName;
        public final byte[] content;

        public FilePart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }

    }
}
