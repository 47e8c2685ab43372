/*
 * Handles the JSON reply of a list request: it closes the loading dialog, then adds each array
 * entry whose "success" field is 1 to the fragment's userItemsList after converting it with
 * CommonUtils.parseEmployee. A malformed entry shows a toast and the loop moves on. A reply that
 * cannot be parsed at all is logged and shown in a toast, and a null reply shows a no-connection
 * toast.
 */
package app.ui;

import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.util.StackTraceFormatter;
import app.model.ApprovalItem;

public final class ApprovalListCallback implements JsonHelper.CancellableRequestTask.ResultCallback {

	public final CreateLeaveFragment listFragment;
	public final LoadingDialog loadingDialog;
	public ApprovalListCallback(CreateLeaveFragment listFragment, LoadingDialog loadingDialog) {
		this.listFragment = listFragment;
		this.loadingDialog = loadingDialog;
	}
	@Override
	public void onResult(String result) {
		// Dismissing first closes the dialog on every path, including null and unparsable replies.
		loadingDialog.dismiss();
		if (result != null) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						JSONObject obj = jsonArray.getJSONObject(i);
						if (obj.getInt("success") == 1) {
							ApprovalItem item = CommonUtils.parseEmployee(obj);
							listFragment.userItemsList.add(item);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(listFragment.context, "error " + e, Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				ErrorLogger.log(e,
						StackTraceFormatter.format(e),
						"  ",
						result,
						"HASIL 2");
				Toast.makeText(listFragment.context, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(listFragment.context, "Tidak Ada Koneksi Internet.", Toast.LENGTH_LONG).show();
		}
	}
}
