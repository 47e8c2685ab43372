/*
 * Receives the parameter list reply for MasterKpiFragment and rebuilds that tab's view from it. It
 * first ends the refreshing state and the fragment's loading flag, then turns each successful JSON
 * element into a ParamRef in paramList. With at least one row it creates a fresh ParAdapter2 over
 * paramList, wires row selection to an edit sheet whose completion reloads through
 * ParamSavedListener, and shows the list and search controls; with none it shows only the empty
 * image.
 */
package app.evaluation;

import android.view.View;
import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evrolor.octa.myborneo.listtab.ListTabCuti;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.AddParamSheet;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.model.ParamRef;
import app.ui.ErrorLogger;
import app.ui2.ParAdapter2;
import app.util.StackTraceFormatter;

public final class ParamLoadListener implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final MasterKpiFragment fragment;

    public ParamLoadListener(MasterKpiFragment masterKpiFragment) {
        this.fragment = masterKpiFragment;
    }

    @Override // app.dialog.JsonHelper.CancellableRequestTask.ResultCallback
    public final void onResult(String str) {
        // These resets come before any check, so a null or malformed reply still stops the spinner
        // and lets the add button work again.
        this.fragment.swipeRefresh.setRefreshing(false);
        this.fragment.loading = false;
        ListTabCuti.isBusy = false;
        Context context;
        if (str != null) {
            try {
                JSONArray jSONArray = new JSONArray(str);
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    // Elements without success 1 are skipped silently here, with no toast.
                    if (jSONObject.getInt("success") == 1) {
                        ParamRef paramRef = new ParamRef();
                        paramRef.code = jSONObject.getString("KODE");
                        paramRef.name = jSONObject.getString("NAMA");
                        paramRef.unit = jSONObject.getString("SATUAN");
                        paramRef.inverted = jSONObject.getString("TERBALIK");
                        // LUPD is read but not kept; if it or any other key is missing,
                        // JSONException ends parsing before the views are updated.
                        jSONObject.getString("LUPD");
                        this.fragment.paramList.add(paramRef);
                    }
                }
                // Search controls show only when there are rows.
                if (this.fragment.paramList.size() > 0) {
                    this.fragment.recycler.setVisibility(View.VISIBLE);
                    this.fragment.emptyImage.setVisibility(View.GONE);
                    this.fragment.searchEdit.setVisibility(View.VISIBLE);
                    this.fragment.searchButton.setVisibility(View.VISIBLE);
                    // A new adapter is built on every successful load, replacing the one the
                    // search box filters; it wraps the list this reply just filled.
                    this.fragment.paramAdapter = new ParAdapter2(this.fragment.fragmentManager, this.fragment.context, this.fragment.paramList, false);
                    this.fragment.paramAdapter.listener = new ParAdapter2.OnParSelectListener() {
                        @Override
                        public final void onSelect(String str, int i) {
                            AddParamSheet dialog = new AddParamSheet(ParamLoadListener.this.fragment.context, ParamLoadListener.this.fragment.fragmentManager, true);
                            // The index i is applied to paramList as it stands when the row is
                            // clicked, not to a copy taken at load time.
                            dialog.paramCode = ParamLoadListener.this.fragment.paramList.get(i).code;
                            dialog.paramName = ParamLoadListener.this.fragment.paramList.get(i).name;
                            dialog.paramUnit = ParamLoadListener.this.fragment.paramList.get(i).unit;
                            dialog.paramMethod = ParamLoadListener.this.fragment.paramList.get(i).inverted;
                            // After the edit sheet finishes, ParamSavedListener calls loadParams
                            // so the list shows the saved values.
                            dialog.addedListener = new ParamSavedListener(ParamLoadListener.this);
                            dialog.show(ParamLoadListener.this.fragment.getActivity().getSupportFragmentManager(), "EDPARAM");
                        }
                    };
                    this.fragment.recycler.setLayoutManager(new LinearLayoutManager(this.fragment.context, 1, false));
                    this.fragment.recycler.setAdapter(this.fragment.paramAdapter);
                    // Returning here skips the empty-state block below, which runs only when no
                    // element succeeded.
                    return;
                }
                // Search controls are hidden along with the list because there is nothing to
                // filter.
                this.fragment.searchButton.setVisibility(View.GONE);
                this.fragment.recycler.setVisibility(View.GONE);
                this.fragment.searchEdit.setVisibility(View.GONE);
                this.fragment.emptyImage.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                String format = StackTraceFormatter.format(e);
                ErrorLogger.log(e, format, "  ", str, "HASIL 2");
                CommonUtils.showCustomShortToast(this.fragment.context, e.getMessage());
            }
        } else {
            context = this.fragment.context;
            CommonUtils.showCustomShortToast(context, "Tidak Ada Koneksi Internet.");
        }
    }
}
