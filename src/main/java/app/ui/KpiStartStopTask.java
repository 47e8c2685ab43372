/*
 * Sends a STARSTOP action for one KPI to Server.urlKpi off the main thread and applies the reply
 * on the main thread. doInBackground builds the request parameters from the constructor values and
 * the current user name. onPostExecute closes the loading dialog and reads success and message
 * from the reply array. On success it shows the message, sets RESULT_OK and finishes the hosting
 * activity. Any other success value only shows the message and leaves the screen open.
 */
package app.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.evrolor.octa.myborneo.ActDTKpi;
import com.evrolor.octa.myborneo.data.Server;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.StackTraceFormatter;
import app.dialog.CommonUtils;
import app.dialog.HttpClient;
import app.dialog.LoadingDialog;

public final class KpiStartStopTask extends AsyncTask<Void, Void, String> {

    public final ActDTKpi     kpi;
    public final String       kodeKpi;
    public final String       idUser;
    public final String       periode;
    public final String       tgl1;
    public final String       tgl2;
    public final LoadingDialog progress;

    public KpiStartStopTask(ActDTKpi activity, String kodeKpi, String idUser,
                     String periode, String tgl1, String tgl2,
                     LoadingDialog progress) {
        this.kpi      = activity;
        this.kodeKpi  = kodeKpi;
        this.idUser   = idUser;
        this.periode  = periode;
        this.tgl1     = tgl1;
        this.tgl2     = tgl2;
        this.progress = progress;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public String doInBackground(Void... voids) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AKSI",     "STARSTOP");
        // The user name is read on the background thread when the request is sent, not when the
        // task is built.
        params.put("USERNAME", Server.GETUSNA());
        params.put("KODE",     kodeKpi);
        params.put("ID",       idUser);
        params.put("PERIODE",  periode);
        params.put("TGL1",     tgl1);
        params.put("TGL2",     tgl2);
        // A null return reaches onPostExecute as a failed request.
        return HttpClient.sendRequest(Server.urlKpi, params);
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        // Dismissing first closes the dialog on every outcome below.
        progress.dismiss();
        if (result != null) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                // Only the last element's success and message are kept. An empty array leaves
                // success at 0 and message empty, so the failure branch shows an empty toast.
                int success = 0;
                String message = "";
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    success = jo.getInt("success");
                    message = jo.getString("message");
                }
                if (success == 1) {
                    CommonUtils.showCustomLongToast(kpi.activity, message);
                    // Toasts use kpi.activity, while kpi.baseActivity receives the result and is
                    // finished.
                    kpi.baseActivity.setResult(Activity.RESULT_OK);
                    kpi.baseActivity.finish();
                } else {
                    CommonUtils.showCustomLongToast(kpi.activity, message);
                }
            } catch (JSONException e) {
                ErrorLogger.log(e, StackTraceFormatter.format(e), "   ", result, "LOG ERROR 2");
                Toast.makeText(kpi.activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.e("LOG ERROR 1", String.valueOf(result));
            Toast.makeText(kpi.activity, "Null Result Checking ID", Toast.LENGTH_SHORT).show();
        }
    }
}
