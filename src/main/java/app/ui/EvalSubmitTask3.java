/*
 * Submits an evaluation from ReportFragment in the background. doInBackground builds a form map
 * from the fragment's fields and session, posts it to Server.getKpiUrl through
 * HttpClient.sendRequest, and returns the raw reply. onPostExecute then closes the loading dialog
 * and reads the reply as a JSON array. A success value of 1 shows the message and finishes the
 * activity, and any other value only shows the message.
 */
package app.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.evrolor.octa.myborneo.data.Server;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.CommonUtils;
import app.dialog.HttpClient;
import app.dialog.LoadingDialog;
import app.util.StackTraceFormatter;

public final class EvalSubmitTask3 extends AsyncTask<Void, Void, String> {
    public final ReportFragment form;   public final LoadingDialog loadingDialog;

    public EvalSubmitTask3(ReportFragment form, LoadingDialog loadingDialog) {this.form = form; this.loadingDialog = loadingDialog;}
    @Override
    public final void onPreExecute() {super.onPreExecute();}
    @Override
    public final String doInBackground(Void... voids) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AKSI", "GOEVAL");
        params.put("USERNAME", Server.GETUSNA());
        // KODE is the current time in milliseconds as a decimal string, such as "1234567890123",
        // so each submission gets a different code.
        params.put("KODE", "" + System.currentTimeMillis());
        params.put("KODEKPI", form.attachmentName);
        params.put("KODEPARAM", form.selectedReportType);
        params.put("IDEVAL", form.session.getNik());
        // Every comma and period is removed, so "1,250.50" becomes "125050" and any decimal
        // separator is lost.
        String cleanNominal = form.achievementField.getText().toString().replaceAll("[,.]", "");
        params.put("NOMINAL", cleanNominal);
        params.put("DESK", form.noteField.getText().toString());
        params.put("FOTO", form.photoBase64);

        return HttpClient.sendRequest(Server.getKpiUrl, params);
    }
    @Override
    public final void onPostExecute(String result) {
        super.onPostExecute(result); loadingDialog.dismiss(); int success = 0;String message = "";
        if (result != null) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                // Each pass overwrites success and message, so only the last element decides the
                // outcome. An empty array leaves success at 0 and message empty, which shows an
                // empty toast.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);success = obj.getInt("success");message = obj.getString("message");
                }
                if (success == 1) {
                    CommonUtils.showCustomLongToast(form.context, message);
                    // RESULT_OK tells the caller the evaluation was submitted.
                    form.activity.setResult(Activity.RESULT_OK);
                    form.activity.finish();
                } else {CommonUtils.showCustomLongToast(form.context, message);}
            }catch (JSONException e) {ErrorLogger.log(e, StackTraceFormatter.format(e), "   ", result, "LOG ERROR 2");Toast.makeText(form.context, e.getMessage(), Toast.LENGTH_SHORT).show();}
        } else {Log.e("LOG ERROR 1", String.valueOf(result));Toast.makeText(form.context, "Null Result Checking ID", Toast.LENGTH_SHORT).show();}
    }
}
