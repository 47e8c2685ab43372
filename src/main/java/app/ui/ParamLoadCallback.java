/*
 * Handles the reply that loads a template's parameters into AddTemplateFragment. It dismisses the
 * loading dialog. For each JSON object with "success" 1 it builds a TemplateParam and appends it
 * to the fragment's params, and any other object shows its message. After the loop it refreshes
 * the adapter, recomputes totals via updateTotals and puts the last NAMA read into the name field.
 * A null reply or JSON that cannot be parsed only shows a toast.
 */
package app.ui;

import android.content.Context;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.model.TemplateParam;
import app.util.StackTraceFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ParamLoadCallback implements JsonHelper.CancellableRequestTask.ResultCallback {

    public final AddTemplateFragment owner;
    public final LoadingDialog progressDialog;

    public ParamLoadCallback(AddTemplateFragment addTemplateFragment, LoadingDialog loadingDialog) {
        this.owner = addTemplateFragment;
        this.progressDialog = loadingDialog;
    }

    @Override
    public final void onResult(String resultJson) {
        String kodeTemplate;
        this.progressDialog.dismiss();
        AddTemplateFragment addTemplateFragment = this.owner;
        if (resultJson != null) {
            try {
                JSONArray jsonArray = new JSONArray(resultJson);
                // It starts empty, so the name field is cleared when no row succeeds. Rows with
                // NAMA "A" then "B" leave "B" in the field.
                kodeTemplate = "";
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // A JSONException in any row, such as a missing key, leaves the loop at once.
                    // Rows already added stay in params, but the adapter refresh, totals and name
                    // update below are skipped.
                    if (jsonObject.getInt("success") == 1) {
                        TemplateParam templateParam = new TemplateParam();
                        jsonObject.getString("KODE");
                        templateParam.templateName = jsonObject.getString("NAMA");
                        kodeTemplate = jsonObject.getString("NAMA");
                        templateParam.paramName = jsonObject.getString("NAMAPARAM");
                        templateParam.paramId = jsonObject.getString("IDPARAM");
                        templateParam.target = jsonObject.getString("TARGET");
                        templateParam.weight = jsonObject.getString("BOBOT");
                        templateParam.direction = jsonObject.getString("TERBALIK");
                        templateParam.note = jsonObject.getString("KET");
                        templateParam.unit = jsonObject.getString("SATUAN");
                        // Rows are appended, so any entries already in params are kept.
                        addTemplateFragment.params.add(templateParam);
                    } else {
                        CommonUtils.showCustomShortToast(addTemplateFragment.context, jsonObject.getString("message"));
                    }
                }
                addTemplateFragment.adapter.notifyDataSetChanged();
                // Totals are recomputed once, after all rows of the reply have been added.
                AddTemplateFragment.updateTotals(addTemplateFragment);
                addTemplateFragment.nameInput.setText(kodeTemplate);
            } catch (JSONException e) {
                // The raw reply is logged with the formatted stack trace, then the parser's
                // message is shown.
                ErrorLogger.log(e, StackTraceFormatter.format(e), "  ", resultJson, "HASIL 2");
                CommonUtils.showCustomShortToast(addTemplateFragment.context, e.getMessage());
            }
        } else {
            CommonUtils.showCustomShortToast(addTemplateFragment.context, "Tidak Ada Koneksi Internet.");
        }
    }
}
