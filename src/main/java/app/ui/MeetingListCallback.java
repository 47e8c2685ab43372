/*
 * Fills a HistoryFragment's meeting list from a JSON response. The loading dialog is closed, and
 * each record with success 1 becomes a MeetingItem appended to meetingItems. A new MeetingAdapter
 * with a vertical layout is then bound to the recycler view. Tapping a row opens ActMainFragment
 * with KODELOAD "DTMEETING" and the tapped item as DATA. The empty icon shows only when the
 * adapter has no rows. A null response or a JSON error shows a toast instead.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.ui2.MeetingAdapter;

import com.evrolor.octa.myborneo.ActMainFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.StackTraceFormatter;
import app.model.MeetingItem;

public final class MeetingListCallback implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final HistoryFragment owner;
    public final LoadingDialog progressDialog;

    public MeetingListCallback(HistoryFragment owner, LoadingDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResult(String output) {
        // The dialog is dismissed first, so it closes on every outcome.
        this.progressDialog.dismiss();

        HistoryFragment fragment = owner;

        if (output != null) {
            try {
                JSONArray jArray = new JSONArray(output);
                // Records are appended to the existing meetingItems, so earlier entries remain
                // unless the list was cleared before the request.
                for (int i = 0; i < jArray.length(); ++i) {
                    JSONObject jObject = jArray.getJSONObject(i);

                    // Records with any other success value are skipped, with no message.
                    if (jObject.getInt("success") == 1) {
                        MeetingItem meeting = new MeetingItem();

                        // Every key, ID included, is read with getString. A record lacking any key
                        // therefore throws and ends the parse in the catch block, leaving the list
                        // partly filled and no new adapter set.
                        meeting.code   = jObject.getString("KODE");
                        jObject.getString("ID");
                        meeting.name       = jObject.getString("NAMA");
                        meeting.date       = jObject.getString("TANGGAL");
                        meeting.place      = jObject.getString("TEMPAT");
                        meeting.desc       = jObject.getString("DESK");
                        meeting.attachment = jObject.getString("LAMPIRAN");
                        meeting.type       = jObject.getString("TIPE");
                        meeting.attendance = jObject.getString("HADIR");
                        meeting.status     = jObject.getString("STATUS");
                        meeting.action     = jObject.getString("AKSI");
                        meeting.link       = jObject.getString("LINK");

                        fragment.meetingItems.add(meeting);
                    }
                }

                // A new adapter is built on each response, over the same list object.
                fragment.meetingAdapter = new MeetingAdapter(fragment.activity, fragment.context, fragment.meetingItems);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(fragment.context, LinearLayoutManager.VERTICAL, false);

                fragment.recyclerView.setLayoutManager(mLayoutManager);
                fragment.meetingAdapter.listener = new MeetingAdapter.OnMeetingClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(owner.context, ActMainFragment.class);
                        intent.putExtra("KODELOAD", "DTMEETING");
                        // The item is looked up at tap time in owner.meetingItems, which is the
                        // list the adapter shows. MeetingItem must be Serializable or Parcelable
                        // for this putExtra overload.
                        intent.putExtra("DATA", owner.meetingItems.get(position));
                        owner.startActivity(intent);
                    }
                };

                fragment.recyclerView.setAdapter(fragment.meetingAdapter);

                // With no successful records the count is 0, so the empty icon is made visible.
                if (fragment.meetingAdapter.getItemCount() > 0) {
                    fragment.emptyIcon.setVisibility(View.GONE);
                } else {
                    fragment.emptyIcon.setVisibility(View.VISIBLE);
                }

            } catch (JSONException e) {
                ErrorLogger.log(e, StackTraceFormatter.format(e), "  ", output, "HASIL 2");
                CommonUtils.showCustomShortToast(fragment.context, e.getMessage());
            }
        } else {
            CommonUtils.showCustomShortToast(fragment.context, "Tidak Ada Koneksi Internet.");
        }
    }
}
