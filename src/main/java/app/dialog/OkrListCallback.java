/*
 * Handles the reply to a work-item request. It closes the loading dialog and parses the JSON array
 * body into a single WorkItem. When the reply reports success, it passes that item to the sheet's
 * listener and closes the sheet. A null body or a JSON error shows a short toast on the sheet's
 * context instead.
 */
package app.dialog;


import app.model.WorkItem;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OkrListCallback implements Response.Listener<NetworkResponse> {

    /**
     * The listener on this sheet receives the parsed item, and its context is used for the toasts.
     */
    public final WorkSheet fragment;

    public final LoadingDialog dialog;

    public OkrListCallback(WorkSheet workSheet, LoadingDialog progressDialog2) {
        this.fragment = workSheet;
        this.dialog = progressDialog2;
    }

    @Override
    public final void onResponse(NetworkResponse obj) {
        NetworkResponse networkResponse = obj;
        // The dialog is dismissed first, so it closes on every path, including null data and parse
        // errors.
        this.dialog.dismiss();
        if (networkResponse.data != null) {
            try {
                JSONArray jsonArray = new JSONArray(new String(networkResponse.data));
                // One WorkItem is reused for every element, so each element overwrites the fields.
                // With elements A and B, only B's values reach the listener.
                WorkItem workItem = new WorkItem();
                int success = 0;
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(index);
                    // success is also taken from the last element. An empty array leaves it at 0,
                    // so nothing is delivered and the sheet stays open.
                    success = jsonObject.getInt("success");
                    workItem.idw = jsonObject.getString("IDW");
                    workItem.id = jsonObject.getString("ID");
                    // The value is discarded, but getString throws JSONException when the key is
                    // missing. This key, like CABANG and JABATAN below, must therefore still be
                    // present.
                    jsonObject.getString("NAMA");
                    workItem.date = jsonObject.getString("TANGGAL");
                    workItem.title = jsonObject.getString("JUDUL");
                    workItem.description = jsonObject.getString("DESK");
                    workItem.startTime = jsonObject.getString("MULAI");
                    workItem.endTime = jsonObject.getString("AKHIR");
                    jsonObject.getString("CABANG");
                    jsonObject.getString("JABATAN");
                    workItem.photoA = jsonObject.getString("FOTOA");
                    workItem.photoB = jsonObject.getString("FOTOB");
                    workItem.status = jsonObject.getString("STATUS");
                    workItem.progress = jsonObject.getInt("PROGRESS");
                    workItem.type = jsonObject.getString("JENIS");
                    workItem.score = jsonObject.getString("SKOR");
                    workItem.note = jsonObject.getString("KET");
                    workItem.selected = false;
                }
                if (success == 1) {
                    WorkSheet.WorkListener workListener = this.fragment.listener;
                    if (workListener != null) {
                        workListener.onWorkChanged(workItem);
                    }
                    this.fragment.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtils.showCustomShortToast(this.fragment.context, "Gagal memuat data.");
            }
        } else {
            CommonUtils.showCustomShortToast(this.fragment.context, "Tidak Ada Koneksi Internet.");
        }
    }
}
