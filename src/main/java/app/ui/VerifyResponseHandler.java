/*
 * Handles the reply to an attendance verification on the meeting detail screen. Each row with
 * success 1 marks the meeting attendance ON and shows a green Verified label, while other rows
 * show their message in a toast. If the last row succeeded and the meeting type is ONLINE in any
 * letter case, the meeting link opens through an ACTION_VIEW intent.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;

import com.evrolor.octa.myborneo.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.util.StackTraceFormatter;

public final class VerifyResponseHandler implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final MeetingDetailFragment screen;
    public final LoadingDialog dialog;

    public VerifyResponseHandler(MeetingDetailFragment screen, LoadingDialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public final void onResult(String response) {
        MeetingDetailFragment fragment = screen;
        LoadingDialog loading = dialog;
        loading.dismiss();
        if (response != null) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                // Only the last row's value survives the loop. An empty array leaves it at 0, so
                // nothing is marked and no link opens.
                int success = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    success = jsonObject.getInt("success");
                    if (success == 1) {
                        fragment.meeting.attendance = "ON";
                        fragment.attendanceView.setText("Verified");
                        fragment.attendanceView.setBackgroundResource(R.drawable.green_rounde);
                    } else {
                        CommonUtils.showCustomShortToast(fragment.context, jsonObject.getString("message"));
                    }
                }
                if (success == 1) {
                    String tipe = fragment.meeting.type;
                    // meeting.type must be non-null. toUpperCase makes online, Online and ONLINE
                    // all match.
                    if (tipe.toUpperCase().equals("ONLINE")) {
                        String url = fragment.meeting.link;
                        Uri uri = Uri.parse(url);
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                        fragment.startActivity(browserIntent);
                    }
                }
            } catch (JSONException e) {
                // Parse errors go to ErrorLogger with the formatted stack trace, the reply and the
                // tag HASIL 2, and the error message is shown in a toast.
                String exception = StackTraceFormatter.format(e);
                ErrorLogger.log(e, exception, "  ", response, "HASIL 2");
                CommonUtils.showCustomShortToast(fragment.context, e.getMessage());
            }
        } else {
            CommonUtils.showCustomShortToast(fragment.context, "Tidak Ada Koneksi Internet.");
        }
    }
}
