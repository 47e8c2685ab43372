/*
 * Parses the GETUSER reply into WorkFragment.userList. Each array element whose success is 1 is
 * turned into an employee by CommonUtils.parseEmployee, and any other element is skipped.
 */
package app.ui;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;

/**
 * GETUSER (USERLEVEL, TIPE WORK) reply: the employees WorkFragment may pick from.
 */
public final class UserListCallback implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final WorkFragment fragment;

    public UserListCallback(WorkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(String response) {
        // A null response is treated as no connection, and the list is left unchanged.
        if (response == null) {
            CommonUtils.showCustomShortToast(fragment.context, "Tidak Ada Koneksi Internet.");
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(response);
            // Entries are appended without clearing the list first, so a repeated reply would add
            // duplicates.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.getInt("success") == 1) {
                    fragment.userList.add(CommonUtils.parseEmployee(jsonObject));
                }
            }
        } catch (JSONException e) {
            // A missing or malformed field ends the loop, but employees added before the error
            // stay in the list.
            CommonUtils.showCustomShortToast(fragment.context, e.getMessage());
        }
    }
}
