/*
 * Loads the OKR parameters of an ActOKR screen from a JSON response. The loading dialog is closed,
 * and every record with success 1 becomes an OkrData appended to paramItems. A record is editable
 * only when its EVALUATOR equals the NIK from okrSession. A new ParamOkrAdapter is then bound to
 * paramList. Tapping an editable row while the period is loaded offers "View Detail" or
 * "Evaluasi", and any other tap goes straight to ActOKR.showParamDialog. A null response or a JSON
 * error ends in a toast.
 */
package app.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.ui2.ParamOkrAdapter;

import com.evrolor.octa.myborneo.ActOKR;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.StackTraceFormatter;
import app.model.OkrData;

public final class OkrParamCallback implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final ActOKR okrScreen;
    public final LoadingDialog progressDialog;

    public OkrParamCallback(ActOKR screen, LoadingDialog progressDialog) {
        this.okrScreen = screen;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResult(String output) {
        this.progressDialog.dismiss();
        ActOKR screen = okrScreen;

        if (output != null) {
            try {
                JSONArray jArray = new JSONArray(output);
                // Records are appended to the existing paramItems, so earlier entries stay unless
                // the list was cleared before the request.
                for (int i = 0; i < jArray.length(); ++i) {
                    JSONObject jObject = jArray.getJSONObject(i);

                    if (jObject.getInt("success") == 1) {
                        OkrData param = new OkrData();

                        // All keys are read with getString, so one missing key throws and stops
                        // the parse in the catch block. paramList then keeps no new adapter.
                        param.code        = jObject.getString("KODE");
                        param.paramId     = jObject.getString("IDPARAM");
                        param.name        = jObject.getString("NAMA");
                        param.unit        = jObject.getString("SATUAN");
                        param.reverse     =jObject.getString("TERBALIK");
                        jObject.getString("BOBOT");
                        param.target      =jObject.getString("TARGET");
                        param.achievement = jObject.getString("CAPAI");
                        jObject.getString("SKOR");
                        param.desc        = jObject.getString("DESK");
                        jObject.getString("LUPD");
                        jObject.getString("EVALUATOR");
                        param.evaluatorName = jObject.getString("NAMAEVAL");
                        jObject.getString("NAMADIV");

                        // The comparison is exact and case-sensitive. EVALUATOR "12345" with a
                        // session NIK of "12345" makes the row editable, while "12345 " or any
                        // other value does not.
                        if (jObject.getString("EVALUATOR").equals(screen.okrSession.getNik())) {
                            param.editable = true;
                        } else {
                            param.editable = false;
                        }

                        screen.paramItems.add(param);
                    }
                }

                screen.mParamAdapter = new ParamOkrAdapter(screen.okrActivity, screen.paramItems);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(screen.okrActivity, LinearLayoutManager.VERTICAL, false);

                screen.paramList.setLayoutManager(mLayoutManager);
                screen.mParamAdapter.listener = new ParamOkrAdapter.OnParamOkrClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Both conditions are checked at tap time, so a row becomes evaluable once
                        // isPeriodeLoaded turns true, even after the list was built.
                        if (screen.paramItems.get(position).editable && screen.isPeriodeLoaded) {
                            androidx.appcompat.app.AlertDialog.Builder itemDialog = new androidx.appcompat.app.AlertDialog.Builder(screen.okrActivity);
                            itemDialog.setTitle("Pilih Tidakan");
                            // OkrItemDialogListener gets the screen and the row position. The list
                            // dialog reports index 0 for "View Detail" and 1 for "Evaluasi".
                            itemDialog.setItems(new String[]{"View Detail", "Evaluasi"}, new OkrItemDialogListener(screen, position));
                            itemDialog.create().show();
                        } else {
                            ActOKR.showParamDialog(screen, position);
                        }
                    }
                };

                screen.paramList.setAdapter(screen.mParamAdapter);

                // The check counts the whole of paramItems, so the toast appears only when neither
                // this response nor an earlier one added any rows.
                if (screen.paramItems.size() <= 0) {
                    CommonUtils.showCustomLongToast(screen.okrActivity, "Parameter Not Found!");
                }
            } catch (JSONException e) {
                ErrorLogger.log(e, StackTraceFormatter.format(e), "  ", output, "HASIL 2");
                CommonUtils.showCustomShortToast(screen.okrActivity, e.getMessage());
            }
        } else {
            CommonUtils.showCustomShortToast(screen.okrActivity, "Tidak Ada Koneksi Internet.");
        }
    }
}
