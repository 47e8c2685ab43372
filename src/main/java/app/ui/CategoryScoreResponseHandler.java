/*
 * Turns the GETCLIDKTG JSON array into OtpRequestData rows on the fragment and wires them to a
 * ParAdapter on its RecyclerView. A tapped row opens a CeklistSheet, and the sheet's result
 * replaces that row in place, so fragment.parItems and the adapter must hold the same list. A null
 * reply means no connection and leaves the previous list and adapter untouched.
 */
package app.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.dialog.CeklistSheet;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.model.OtpRequestData;
import app.ui2.ParAdapter;

/**
 * GETCLIDKTG reply: the checklist detail rows of one category (the keys QuestionLoadCallback
 * reads), listed in CategoryScoreFragment.
 */
public final class CategoryScoreResponseHandler implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final CategoryScoreFragment fragment;
    public final LoadingDialog dialog;

    public CategoryScoreResponseHandler(CategoryScoreFragment fragment, LoadingDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onResult(String response) {
        // The wait dialog closes first, so every exit, including the no-connection toast, leaves
        // no spinner behind.
        dialog.dismiss();
        if (response == null) {
            CommonUtils.showCustomShortToast(fragment.context, "Tidak Ada Koneksi Internet.");
            return;
        }
        // A fresh list replaces any previous one before parsing, so a reload never appends to old
        // rows.
        fragment.parItems = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Entries whose success flag is not 1 are skipped, so an array of only failures
                // yields an empty list rather than an error.
                if (jsonObject.getInt("success") != 1) {
                    continue;
                }
                OtpRequestData data = new OtpRequestData();
                data.checklistDetailId = jsonObject.getString("IDDTCL");
                data.checklistId = jsonObject.getString("IDCL");
                data.categoryId = jsonObject.getString("IDKTG");
                data.number = jsonObject.getInt("NOPAR");
                data.photoRequired = jsonObject.getInt("RIMG");
                data.paramId = jsonObject.getString("IDPAR");
                data.param = jsonObject.getString("PAR");
                data.question = jsonObject.getString("QUEST");
                data.type = jsonObject.getString("TANS");
                data.answerList = jsonObject.getString("LANS");
                data.answer = jsonObject.getString("ANS");
                data.answerValue = jsonObject.getString("VALANS");
                data.answerLabel = jsonObject.getString("LABANS");
                data.note = jsonObject.getString("KET");
                data.image = jsonObject.getString("IMG");
                data.status = jsonObject.getString("STATUS");
                fragment.parItems.add(data);
            }
        } catch (JSONException e) {
            CommonUtils.showCustomShortToast(fragment.context, e.getMessage());
        }
        // The adapter is rebuilt on every reply, which also drops the listener attached to the
        // previous adapter.
        fragment.parAdapter = new ParAdapter(fragment.parItems);
        // An item opens its sheet: mode 1 fills it in, 2 approves it, 3 shows it.
        fragment.parAdapter.listener = position -> {
            CeklistSheet sheet = new CeklistSheet(fragment.context, fragment.activity, fragment.parItems.get(position), fragment.viewCode);
            sheet.listener = data -> {
                // The position is captured when the row is tapped, so the edited data replaces
                // exactly that row and only that row is redrawn.
                fragment.parItems.set(position, data);
                fragment.parAdapter.notifyItemChanged(position);
            };
            sheet.show(fragment.getParentFragmentManager(), "CEKLIST");
        };
        fragment.parRecycler.setLayoutManager(new LinearLayoutManager(fragment.context));
        fragment.parRecycler.setAdapter(fragment.parAdapter);
    }
}
