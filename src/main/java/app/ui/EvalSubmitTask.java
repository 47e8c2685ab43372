/*
 * Sends an OKR evaluation in the background and handles the reply on the main thread.
 * doInBackground builds the form from the OkrData record and from the fragment's achievement, note
 * and photo fields, then posts it to Server.getKpiUrl. onPostExecute closes the loading dialog and
 * reads the response array. On success it shows a toast and finishes the activity with RESULT_OK.
 * A failure message, a JSON error or a null reply each show a toast and leave the screen open.
 */
package app.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import app.dialog.CommonUtils;
import app.dialog.HttpClient;
import app.dialog.LoadingDialog;

import com.evrolor.octa.myborneo.data.Server;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.StackTraceFormatter;
import app.model.OkrData;

public final class EvalSubmitTask extends AsyncTask<Void, Void, String> {
    public final EvaluasiOkrFragment screen;
    public final OkrData param;
    public final LoadingDialog progressDialog;

    public EvalSubmitTask(EvaluasiOkrFragment screen, OkrData param, LoadingDialog progressDialog) {
        this.screen = screen;
        this.param = param;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public String doInBackground(Void... params0) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AKSI", "GOEVALOKR");
        params.put("USERNAME", Server.GETUSNA());
        // The current time in milliseconds is appended to make KODE differ between submissions,
        // giving for example "EOKR.123456789".
        params.put("KODE", "EOKR." + System.currentTimeMillis());
        params.put("KODEOKR", param.code);
        params.put("KODEPARAM", param.paramId);
        params.put("IDEVAL", screen.helper.getNik());
        // Commas are stripped from the achievement text, so "1,250,000" is sent as "1250000".
        params.put("NOMINAL", screen.achievEdit.getText().toString().replaceAll("[,]", ""));
        params.put("DESK", screen.noteEdit.getText().toString());
        params.put("FOTO", screen.photoBase64);

        // Whatever HttpClient.sendRequest returns is passed unchanged to onPostExecute as output.
        return HttpClient.sendRequest(Server.getKpiUrl, params);
    }

    @Override
    public void onPostExecute(String output) {
        super.onPostExecute(output);
        // The loading dialog is dismissed first, so it closes on every outcome, including a null
        // reply or a parse error.
        progressDialog.dismiss();

        EvaluasiOkrFragment fragment = screen;

        if (output != null) {
            try {
                JSONArray jArray = new JSONArray(output);
                // Only the last record's success and message are kept. An empty array leaves
                // success at 0 and the message empty, so an empty toast is shown.
                int success = 0;
                String responseMessage = "";
                for (int i = 0; i < jArray.length(); ++i) {
                    JSONObject jObject = jArray.getJSONObject(i);

                    success = jObject.getInt("success");
                    responseMessage = jObject.getString("message");
                }

                if (success == 1) {
                    CommonUtils.showCustomLongToast(fragment.context, responseMessage);
                    // RESULT_OK reports the saved evaluation to whoever started this activity for
                    // a result, before finish closes it.
                    fragment.activity.setResult(Activity.RESULT_OK);
                    fragment.activity.finish();
                } else {
                    CommonUtils.showCustomLongToast(fragment.context, responseMessage);
                }

            } catch (JSONException e) {
                ErrorLogger.log(e, StackTraceFormatter.format(e), "   ", output, "LOG ERROR 2");
                Toast.makeText(fragment.context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.e("LOG ERROR 1", String.valueOf(output));
            Toast.makeText(fragment.context, "Null Result Checking ID", Toast.LENGTH_SHORT).show();
        }
    }
}
