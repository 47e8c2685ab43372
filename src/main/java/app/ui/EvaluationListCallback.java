/*
 * Parses the JSON array returned for an evaluation list and appends each entry to two lists on
 * HomeFragment: a summary in kpiList and a full record in punishmentList. Each element is parsed
 * in its own try, so a bad element is skipped with a toast while the rest continue. After the
 * loop, the adapter is refreshed once and kpiLayout is shown only when kpiList is non-empty. A
 * null response is reported as having no connection.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.ui2.PkpiAdapter;
import app.model.EvaluatorSummary;
import app.model.KpiData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EvaluationListCallback implements JsonHelper.CancellableRequestTask.ResultCallback {


    /**
     * The fragment whose lists, session, context and kpiLayout this callback reads and updates.
     */
    public final HomeFragment loading;
    public final PkpiAdapter fragment;

    public EvaluationListCallback(HomeFragment loading,PkpiAdapter fragment) {
        this.loading = loading;
        this.fragment=fragment;
    }

    /**
     * ket is the raw response body; null is treated as no connection.
     */
    public final void onResult(String ket) {
        if (ket != null) {
            JSONObject json;
            boolean stop = false;
            try {

                    // If the body is not a JSON array, the outer catch shows the raw text in a
                    // toast.
                    JSONArray data = new JSONArray(ket);

                    for(int i = 0; i < data.length(); ++i) {
                        try {
                            json = data.getJSONObject(i);
                            EvaluatorSummary itemTop = new EvaluatorSummary();
                            // Elements whose message is "kosong" are skipped. An element with no
                            // message key throws and is also skipped.
                            if (!json.getString("message").equals("kosong") && json.getString("message") != "kosong") {

                                String itemIDTop = json.getString("ID");

                                //ITEM UNTUK LISTVIEW
                                itemTop.name = json.getString("NAMA");
                                itemTop.branch= json.getString("CABANG");
                                // These reads keep no value, but each one throws when its key is
                                // missing, which drops the rest of the element.
                                json.getString("JABATAN");
                                json.getString("PERIODE");
                                itemTop.points = json.getString("SKOR");
                                itemTop.foto = json.getString("FOTO");
                                json.getString("KODE");
                                loading.kpiList.add(itemTop);

                                //TAMPUNG SEMUA LIST
                                KpiData item = new KpiData();
                                item.kode = json.getString("KODE");
                                item.id = json.getString("ID");
                                item.nama = json.getString("NAMA");
                                json.getString("IDCREATE");
                                item.period = json.getString("PERIODE");
                                item.startDate = json.getString("TGL1");
                                item.endDate = json.getString("TGL2");
                                item.param = json.getString("PARAM");
                                item.score = json.getString("SKOR");
                                json.getString("EVALUATOR");
                                item.evaluatorName = json.getString("NAMAEVAL");
                                item.note = json.getString("KET");
                                item.status = json.getString("STATUS");
                                json.getString("LUPD");
                                loading.punishmentList.add(item);

                                if(!stop && itemIDTop.equals(loading.session.getNik())){

                                    json.getString("FOTO").equals("");
                                    stop = true;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(loading.context, "error " + e, Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Called once after all elements, not per item.
                    fragment.notifyDataSetChanged();
                if(loading.kpiList.size() >0){
                    loading.kpiLayout.setVisibility(View.VISIBLE);
                }else{
                    loading.kpiLayout.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(loading.context, ket, Toast.LENGTH_SHORT).show();
            }
        } else {
            CommonUtils.showCustomShortToast(loading.context, "Tidak Ada Koneksi Internet.");
        }

    }
}
