/*
 * Fills ActOKR's score summary from a server reply given as a JSON array. Each entry rewrites the
 * score, period, parameter-count and status views, so the last entry handled is the one that stays
 * visible. An entry with success 1 shows SKOR, PERIODE and PARAM, plus a status badge chosen by
 * STATUS. Any other success value resets the views to placeholders with the status "Unknown". A
 * null reply or a JSON error shows a toast on the activity's okrActivity, and JSON errors are also
 * logged through ErrorLogger.
 */
package app.ui;

import android.widget.TextView;

import com.evrolor.octa.myborneo.ActOKR;
import com.evrolor.octa.myborneo.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.util.StackTraceFormatter;

public final class OkrScoreCallback implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final ActOKR activity;

    public OkrScoreCallback(ActOKR activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(String result) {
        ActOKR okr;
        String message;
        if (result != null) {
            try {
                JSONArray jSONArray = new JSONArray(result);
                for (int i = 0; i < jSONArray.length(); ++i) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    TextView textView;
                    int color;
                    if (jSONObject.getInt("success") == 1) {
                        // A null SKOR shows "0". Otherwise it is parsed and printed to two
                        // decimals in the default locale, so "87.456" shows as 87.46 with that
                        // locale's decimal mark.
                        if (!jSONObject.isNull("SKOR")) {
                            this.activity.pointText.setText(String.format("%.2f", Double.valueOf(Double.parseDouble(jSONObject.getString("SKOR")))));
                        } else {
                            this.activity.pointText.setText("0");
                        }
                        this.activity.periodeText.setText(jSONObject.getString("PERIODE"));
                        // For example, PARAM "5" shows as "5 Parameter".
                        this.activity.parameterText.setText(jSONObject.getString("PARAM") + " Parameter");
                        String string2 = jSONObject.getString("STATUS");
                        // O shows Progress in gray with black text and is the only status that
                        // sets isPeriodeLoaded to true. F shows Done in green, E shows Expired in
                        // red with white text, and W shows Non Aktif with the card border. All
                        // statuses except E use black text.
                        if (string2.equals("O")) {
                            this.activity.isPeriodeLoaded = true;
                            this.activity.statusText.setText("Progress");
                            this.activity.statusText.setBackgroundResource(R.drawable.gray_rounde);
                            textView = this.activity.statusText;
                            color = this.activity.getResources().getColor(R.color.black);
                        } else if (string2.equals("F")) {
                            this.activity.isPeriodeLoaded = false;
                            this.activity.statusText.setText("Done");
                            this.activity.statusText.setBackgroundResource(R.drawable.green_rounde);
                            textView = this.activity.statusText;
                            color = this.activity.getResources().getColor(R.color.black);
                        } else if (string2.equals("E")) {
                            this.activity.isPeriodeLoaded = false;
                            this.activity.statusText.setText("Expired");
                            this.activity.statusText.setBackgroundResource(R.drawable.red_rounde);
                            textView = this.activity.statusText;
                            color = this.activity.getResources().getColor(R.color.putih);
                        } else if (string2.equals("W")) {
                            this.activity.isPeriodeLoaded = false;
                            this.activity.statusText.setText("Non Aktif");
                            this.activity.statusText.setBackgroundResource(R.drawable.cardborder);
                            textView = this.activity.statusText;
                            color = this.activity.getResources().getColor(R.color.black);
                        } else {
                            // An unrecognised status skips only the badge. The score, period and
                            // parameter texts just set remain, and isPeriodeLoaded and the badge
                            // keep their earlier values.
                            continue;
                        }
                    } else {
                        this.activity.isPeriodeLoaded = false;
                        // A fixed placeholder, not formatted through the locale as the success
                        // path is.
                        this.activity.pointText.setText("0,00");
                        this.activity.periodeText.setText("-");
                        this.activity.parameterText.setText("0 Parameter");
                        this.activity.statusText.setText("Unknown");
                        this.activity.statusText.setBackgroundResource(R.drawable.gray_rounde);
                        textView = this.activity.statusText;
                        color = this.activity.getResources().getColor(R.color.black);
                    }
                    // The text color picked by whichever branch ran is applied here, once per
                    // entry.
                    textView.setTextColor(color);
                }
                // Returning keeps the final toast for the null-reply and JSON-error paths only.
                return;
            } catch (JSONException jSONException) {
                // A JSON error partway through leaves the updates from earlier entries on screen.
                ErrorLogger.log(jSONException, StackTraceFormatter.format(jSONException), "  ", result, "HASIL 2");
                okr = this.activity.okrActivity;
                message = jSONException.getMessage();
            }
        } else {
            okr = this.activity.okrActivity;
            message = "Tidak Ada Koneksi Internet.";
        }
        CommonUtils.showCustomShortToast(okr, message);
    }
}
