/*
 * Parses the template list into TemplateItem records appended to MasterKpiFragment.templateList
 * and binds a new ParameterAdapter over that list. Tapping a row launches ActMainFragment in edit
 * mode through the fragment's addLauncher and passes the tapped template's KODE. The search
 * controls and list are visible only while templateList holds at least one item. On a null
 * response or a JSON error, only a toast is shown.
 */
package app.evaluation;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evrolor.octa.myborneo.ActMainFragment;
import com.evrolor.octa.myborneo.listtab.ListTabCuti;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.model.TemplateItem;
import app.ui.ErrorLogger;
import app.ui2.ParameterAdapter;
import app.util.StackTraceFormatter;

/**
 * Handles the template list response: turns each successful entry into a TemplateItem, then
 * shows either the list or the empty image.
 */
public final class TemplateListCallback implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final MasterKpiFragment fragment;

    public TemplateListCallback(MasterKpiFragment leaveListFragment) {
        this.fragment = leaveListFragment;
    }

    @Override
    public void onResult(String str) {
        // Runs before parsing, so the refresh spinner stops and the busy flags reset even when the
        // response fails.
        this.fragment.swipeRefresh.setRefreshing(false);
        this.fragment.loading = false;
        ListTabCuti.isBusy = false;
        Context context;
        String str2;
        if (str != null) {
            try {
                JSONArray jSONArray = new JSONArray(str);
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    // Only entries flagged success 1 become records. A missing KODE, NAMA or PARAM
                    // key throws and abandons the rest of the response.
                    if (jSONObject.getInt("success") == 1) {
                        TemplateItem templateRecord = new TemplateItem();
                        templateRecord.kode = jSONObject.getString("KODE");
                        templateRecord.name = jSONObject.getString("NAMA");
                        templateRecord.param = jSONObject.getString("PARAM");
                        // Appended to the existing list, so items from a previous load stay unless
                        // templateList was cleared before the request.
                        this.fragment.templateList.add(templateRecord);
                    }
                }
                // Example: if the list already held 2 items and this response adds none, the list
                // is still shown with those 2.
                if (this.fragment.templateList.size() > 0) {
                    this.fragment.searchButton.setVisibility(View.VISIBLE);
                    this.fragment.searchEdit.setVisibility(View.VISIBLE);
                    this.fragment.recycler.setVisibility(View.VISIBLE);
                    this.fragment.emptyImage.setVisibility(View.GONE);
                    // Rebuilt on each non-empty response over the same templateList, so click
                    // positions index directly into it.
                    this.fragment.templateAdapter = new ParameterAdapter(this.fragment.context, this.fragment.templateList);
                    this.fragment.templateAdapter.listener = new ParameterAdapter.OnParameterClickListener() {
                        @Override
                        public void onItemClick(int i) {
                            // Opens the editor with KODELOAD set to ADDTEMPLATE and EDIT set to
                            // true; its result comes back through the callback registered for
                            // addLauncher in MasterKpiFragment.
                            Intent intent = new Intent(TemplateListCallback.this.fragment.context, ActMainFragment.class);
                            intent.putExtra("KODELOAD", "ADDTEMPLATE");
                            intent.putExtra("EDIT", true);
                            intent.putExtra("KODE", TemplateListCallback.this.fragment.templateList.get(i).kode);
                            TemplateListCallback.this.fragment.addLauncher.launch(intent);
                        }
                    };
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.fragment.context, 1, false);
                    this.fragment.recycler.setLayoutManager(linearLayoutManager);
                    this.fragment.recycler.setAdapter(this.fragment.templateAdapter);
                    return;
                }
                this.fragment.searchButton.setVisibility(View.GONE);
                this.fragment.searchEdit.setVisibility(View.GONE);
                this.fragment.recycler.setVisibility(View.GONE);
                this.fragment.emptyImage.setVisibility(View.VISIBLE);
                return;
            } catch (JSONException e) {
                JSONException jSONException = e;
                // Logs the exception with its stack trace and the raw response, then falls through
                // to show the exception message.
                ErrorLogger.log(jSONException, StackTraceFormatter.format(jSONException), "  ", str, "HASIL 2");
                context = this.fragment.context;
                str2 = jSONException.getMessage();
            }
        } else {
            context = this.fragment.context;
            str2 = "Tidak Ada Koneksi Internet.";
        }

        // Only the failure branches reach here; both success paths return earlier.
        CommonUtils.showCustomShortToast(context, str2);
    }
}
