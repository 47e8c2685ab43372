package app.dialog;

import app.model.OtpRequestData;
import app.network.HttpResponse;
import app.network.NetworkTask;
import app.ui.ChecklistAdapter.ViewHolder.QuestionCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the checklist question response into one OtpRequestData and passes it to the host's
 * listener.
 */
public final class QuestionLoadCallback implements NetworkTask.SuccessCallback {

    public final CardFragment host;


    public final ProgressDialog2 dialog;

    public QuestionLoadCallback(CardFragment host, ProgressDialog2 dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(Object response) {
        HttpResponse httpResponse = (HttpResponse) response;
        // The progress dialog is dismissed first, whatever the response holds.
        this.dialog.dismiss();

        byte[] body = httpResponse.body;
        CardFragment host = this.host;


        if (body != null) {
            try {
                JSONArray jsonArray = new JSONArray(new String(httpResponse.body));


                OtpRequestData data = new OtpRequestData();
                int success = 0;

                // Each element overwrites the same object and success value, so only the last
                // element counts. An empty array leaves success at 0 and nothing is delivered.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    success = jsonObject.getInt("success");
                    data.idDtcl = jsonObject.getString("IDDTCL");
                    data.idCl = jsonObject.getString("IDCL");
                    data.idKtg = jsonObject.getString("IDKTG");
                    data.nopar = jsonObject.getInt("NOPAR");
                    // TERBALIK, BOBOT and SKOR are read and discarded, but a missing key still
                    // throws and aborts the whole parse.
                    jsonObject.getInt("TERBALIK");
                    data.rimg = jsonObject.getInt("RIMG");
                    data.idPar = jsonObject.getString("IDPAR");
                    data.par = jsonObject.getString("PAR");
                    data.quest = jsonObject.getString("QUEST");
                    data.tans = jsonObject.getString("TANS");
                    data.lans = jsonObject.getString("LANS");
                    jsonObject.getString("BOBOT");
                    data.ans = jsonObject.getString("ANS");
                    data.valans = jsonObject.getString("VALANS");
                    data.labans = jsonObject.getString("LABANS");
                    data.ket = jsonObject.getString("KET");
                    data.img = jsonObject.getString("IMG");
                    jsonObject.getString("SKOR");
                    data.status = jsonObject.getString("STATUS");
                }


                if (success == 1) {
                    // The checklist is refreshed even when no listener is set.
                    if (host.listener != null)
                        ((QuestionCallback) host.listener).onQuestionLoaded(data);
                    host.refreshChecklist();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            CommonUtils.showCustomShortToast(host.context, "Tidak Ada Koneksi Internet.");
        }

    }
}
