/*
 * Loads users into a check list fragment from a server reply. Each JSON array entry with "success"
 * 1 is parsed by CommonUtils.parseEmployee and appended to userList. An error inside one entry is
 * toasted and skipped so that the rest still load, while a malformed or null reply shows a single
 * toast.
 */
package app.ui;

import android.widget.Toast;

import app.util.StackTraceFormatter;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.model.ApprovalItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResultListHandler implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final CheckListFragment owner;

    public ResultListHandler(CheckListFragment userListFragment) {
        this.owner = userListFragment;
    }

    @Override
    public final void onResult(String response) {
        Toast toast;
        CheckListFragment fragment = this.owner;
        if (response != null) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // The per-entry try means a bad entry, for example one missing "rescode",
                    // costs only that entry.
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        int success = jsonObject.getInt("success");
                        // Read but not kept, so an entry lacking "rescode" is rejected even when
                        // its success is 1.
                        jsonObject.getString("rescode");
                        if (success == 1) {
                            ApprovalItem employee = CommonUtils.parseEmployee(jsonObject);
                            fragment.userList.add(employee);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(fragment.context, "error " + e, Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning here skips the shared show() below, since only the two failure paths
                // assign toast.
                return;
            } catch (JSONException e) {
                ErrorLogger.log(e, StackTraceFormatter.format(e), "  ", response, "HASIL 2");
                toast = Toast.makeText(fragment.context, e.getMessage(), Toast.LENGTH_SHORT);
            }
        } else {
            toast = Toast.makeText(fragment.context, "Tidak Ada Koneksi Internet.", Toast.LENGTH_LONG);
        }
        toast.show();
    }
}
