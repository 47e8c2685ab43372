/*
 * POST request that sends a user id and a token with the UPDTOKENSTG action. Successful replies go
 * to SaveResponseCallback and errors go to EmptyErrorCallback.
 */
package app.ui;

import com.evrolor.octa.myborneo.data.Server;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.toolbox.StringRequest;

public final class TokenUpdateRequest extends StringRequest {
    public final String id;
    public final String token;

    public TokenUpdateRequest(String url, SaveResponseCallback successCallback, EmptyErrorCallback errorCallback, String id, String token) {
        super(Method.POST, url, successCallback, errorCallback);
        this.id = id;
        this.token = token;
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ID", id);
        params.put("TOKEN", token);
        params.put("AKSI", "UPDTOKENSTG");
        params.put("USERNAME", Server.GETUSNA());
        return params;
    }
}
