/*
 * Volley error listener that does nothing, so a failed TokenUpdateRequest produces no feedback.
 */
package app.ui;

import com.android.volley.VolleyError;
import com.android.volley.Response;

public final class EmptyErrorCallback implements Response.ErrorListener {

    public EmptyErrorCallback() {
    }

    @Override
    public void onErrorResponse(VolleyError errorInfo) {
    }
}
