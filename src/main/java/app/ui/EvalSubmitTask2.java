/*
 * Submits a KPI evaluation from EvaluationFragment as a background task. doInBackground collects
 * the KPI and parameter codes, the evaluator's NIK, the achievement, the remark and the photo into
 * a form map and posts it to the KPI endpoint. onPostExecute then closes the loading dialog and
 * reads the JSON array reply. Only the last entry's success and message decide the outcome.
 * Success 1 shows the message, sets RESULT_OK and finishes the host activity.
 */
package app.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import app.dialog.CommonUtils;
import app.dialog.HttpClient;
import app.dialog.LoadingDialog;
import app.model.ParamItem;
import com.evrolor.octa.myborneo.data.Server;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EvalSubmitTask2 extends AsyncTask<Void, Void, String> {
    public final LoadingDialog progressDialog;
    public final EvaluationFragment form;
    public final ParamItem kpiData;

    public EvalSubmitTask2(EvaluationFragment form, ParamItem kpiData, LoadingDialog progressDialog) {
        this.form = form;
        this.kpiData = kpiData;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public final String doInBackground(Void... voids) {
        HashMap<String, String> payload = new HashMap<>();
        payload.put("AKSI", "GOEVAL");
        payload.put("USERNAME", Server.GETUSNA());
        // Each submission gets its own code, formed from the EKPI. prefix followed by the current
        // time in milliseconds.
        payload.put("KODE", "EKPI." + System.currentTimeMillis());
        payload.put("KODEKPI", kpiData.code);
        payload.put("KODEPARAM", kpiData.paramId);
        payload.put("IDEVAL", form.sessionPrefs.getNik());
        // Commas are stripped, so a grouped figure such as 1,250,000 is sent as 1250000.
        payload.put("NOMINAL", form.achievementInput.getText().toString().replaceAll("[,]", ""));
        payload.put("DESK", form.remarkInput.getText().toString());
        payload.put("FOTO", form.photoBase64);
        return HttpClient.sendRequest(Server.getKpiUrl, payload);
    }

    @Override
    public final void onPostExecute(String response) {
        super.onPostExecute(response);
        progressDialog.dismiss();

        if (response != null) {
            try {
                JSONArray responseArray = new JSONArray(response);
                // These start at 0 and empty, so an empty array falls through to the failure
                // branch with a blank toast.
                int status = 0;
                String message = "";

                // Each entry overwrites status and message, so with several entries only the last
                // one counts.
                for (int i = 0; i < responseArray.length(); i++) {
                    JSONObject obj = responseArray.getJSONObject(i);
                    status = obj.getInt("success");
                    message = obj.getString("message");
                }

                if (status == 1) {
                    CommonUtils.showCustomLongToast(form.context, message);
                    form.activity.setResult(Activity.RESULT_OK);
                    form.activity.finish();
                } else {
                    CommonUtils.showCustomLongToast(form.context, message);
                }
            } catch (JSONException e) {
                // This catch is reached by a reply that is not a JSON array, or by an entry
                // lacking success or message. The raw reply is logged with the parser message,
                // which is also toasted.
                e.printStackTrace();
                Log.e("LOG ERROR 2", e.getMessage() + "   " + response);
                Toast.makeText(form.context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.e("LOG ERROR 1", String.valueOf(response));
            Toast.makeText(form.context, "Null Result Checking ID", Toast.LENGTH_SHORT).show();
        }
    }
}
