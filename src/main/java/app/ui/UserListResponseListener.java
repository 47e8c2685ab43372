/*
 * Fills CreateLeaveFragment.userItemsList with the candidate substitutes from a GETUSER reply,
 * turning each element whose success is 1 into an employee through CommonUtils.parseEmployee.
 */
package app.ui;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;

/**
 * GETUSER (USERLEVEL, TIPE CUTI) reply: the candidate substitutes for a leave request.
 */
public final class UserListResponseListener implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final CreateLeaveFragment fragment;
    public final LoadingDialog dialog;

    public UserListResponseListener(CreateLeaveFragment fragment, LoadingDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onResult(String response) {
        // The dialog is dismissed first, so it closes on every outcome, including a null response
        // or a parse error.
        dialog.dismiss();
        if (response == null) {
            CommonUtils.showCustomShortToast(fragment.context, "Tidak Ada Koneksi Internet.");
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.getInt("success") == 1) {
                    // Entries are appended to the existing list; elements added before a
                    // JSONException stay in it.
                    fragment.userItemsList.add(CommonUtils.parseEmployee(jsonObject));
                }
            }
        } catch (JSONException e) {
            CommonUtils.showCustomShortToast(fragment.context, e.getMessage());
        }
    }
}
