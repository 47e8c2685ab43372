/*
 * Handles a Volley reply for a CeklistSheet. The loading dialog is closed first, then the body is
 * parsed as a JSON array and the fields of its items are copied into one OtpRequestData. When the
 * success flag read from the items is 1, the sheet's listener, if set, receives that object and
 * the sheet closes; otherwise nothing is shown.
 */
package app.dialog;


import app.model.OtpRequestData;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class QuestionLoadCallback implements Response.Listener<NetworkResponse> {

    public final CeklistSheet host;


    public final LoadingDialog dialog;

    public QuestionLoadCallback(CeklistSheet host, LoadingDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(NetworkResponse response) {
        NetworkResponse httpResponse = response;
        // Dismissed before anything else so the dialog closes on every outcome, including a
        // missing body or bad JSON.
        this.dialog.dismiss();

        byte[] body = httpResponse.data;
        CeklistSheet host = this.host;


        if (body != null) {
            try {
                JSONArray jsonArray = new JSONArray(new String(httpResponse.data));


                OtpRequestData data = new OtpRequestData();
                int success = 0;

                // Every item overwrites the same object and the same success flag, so only the
                // last item's values count; an empty array leaves success at 0 and nothing
                // happens.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    success = jsonObject.getInt("success");
                    data.checklistDetailId = jsonObject.getString("IDDTCL");
                    data.checklistId = jsonObject.getString("IDCL");
                    data.categoryId = jsonObject.getString("IDKTG");
                    data.number = jsonObject.getInt("NOPAR");
                    // Values read and discarded, like BOBOT and SKOR below, still throw
                    // JSONException when absent, so these keys are required.
                    jsonObject.getInt("TERBALIK");
                    data.photoRequired = jsonObject.getInt("RIMG");
                    data.paramId = jsonObject.getString("IDPAR");
                    data.param = jsonObject.getString("PAR");
                    data.question = jsonObject.getString("QUEST");
                    data.type = jsonObject.getString("TANS");
                    data.answerList = jsonObject.getString("LANS");
                    jsonObject.getString("BOBOT");
                    data.answer = jsonObject.getString("ANS");
                    data.answerValue = jsonObject.getString("VALANS");
                    data.answerLabel = jsonObject.getString("LABANS");
                    data.note = jsonObject.getString("KET");
                    data.image = jsonObject.getString("IMG");
                    jsonObject.getString("SKOR");
                    data.status = jsonObject.getString("STATUS");
                }


                if (success == 1) {
                    if (host.listener != null)
                        host.listener.onChecklistUpdated(data);
                    host.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtils.showCustomShortToast(host.context, "Gagal memuat data.");
            }
        } else {
            CommonUtils.showCustomShortToast(host.context, "Tidak Ada Koneksi Internet.");
        }

    }
}
