/*
 * Handles the home screen's meeting summary reply, a JSON array of objects. Each object with
 * success 1 replaces fragment.meetingItem and fragment.selectedId. It then shows one meeting's
 * name and place, shows a count of active meetings, or hides meetingLayout, and later objects
 * overwrite earlier ones. Only the last object's success decides whether meetingCard gets a click
 * handler. That handler opens ActMainFragment with "DTMEETING" and the item for a single meeting,
 * or with "LISTMEETING" otherwise.
 */
package app.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.evrolor.octa.myborneo.ActMainFragment;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.model.MeetingItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MeetingListCallback2 implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final HomeFragment fragment;

    public MeetingListCallback2(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(String out) {
        // A null reply is treated as no connection.
        if (out != null) {
            try {
                JSONArray jarray = new JSONArray(out);
                int sucess = 0;
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject obj = jarray.getJSONObject(i);
                    // A missing or non-integer "success" throws JSONException and ends the loop in
                    // the catch below.
                    sucess = obj.getInt("success");
                    if (sucess == 1) {
                        fragment.meetingItem = new MeetingItem();

                        fragment.meetingItem.code = obj.getString("KODE");
                        obj.getString("ID");
                        fragment.meetingItem.name = obj.getString("NAMA");
                        fragment.meetingItem.place = obj.getString("TEMPAT");
                        fragment.meetingItem.date = obj.getString("TANGGAL");
                        fragment.meetingItem.desc = obj.getString("DESK");
                        fragment.meetingItem.attachment = obj.getString("LAMPIRAN");
                        fragment.meetingItem.action = obj.getString("AKSI");
                        fragment.meetingItem.status = obj.getString("STATUS");
                        fragment.meetingItem.attendance = obj.getString("HADIR");
                        fragment.meetingItem.type = obj.getString("TIPE");
                        fragment.meetingItem.link = obj.getString("LINK");

                        fragment.meetingLayout.setVisibility(View.VISIBLE);
                        // The "JUMLAH" count is kept as text. "1" shows the single meeting, "0"
                        // hides the layout, and any other value such as "3" shows "3 Jadwal
                        // Meeting Aktif".
                        fragment.selectedId = obj.getString("JUMLAH");
                        if (fragment.selectedId.equals("1")) {
                            fragment.titleText.setText(fragment.meetingItem.name);
                            String text = (fragment.meetingItem.date != null) ? fragment.meetingItem.place : fragment.meetingItem.place;
                            fragment.dateText.setText(text);
                        } else if (!fragment.selectedId.equals("0")) {
                            fragment.titleText.setText(fragment.selectedId + " Jadwal Meeting Aktif");
                            fragment.dateText.setText("Segera periksa dan konfirmasi");
                        } else {
                            fragment.meetingLayout.setVisibility(View.GONE);
                        }

                    } else {
                        fragment.meetingLayout.setVisibility(View.GONE);
                    }
                }
                // sucess keeps the value from the last element; an empty array leaves it 0, so no
                // click handler is set.
                if (sucess == 1) {
                    fragment.meetingCard.setOnClickListener(v -> {
                        Intent in;
                        // selectedId is read at click time, so a later reply changes where the
                        // card leads.
                        if (fragment.selectedId.equals("1")) {
                            in = new Intent(fragment.context, ActMainFragment.class);
                            in.putExtra("KODELOAD", "DTMEETING");
                            in.putExtra("DATA", fragment.meetingItem);
                        } else {
                            in = new Intent(fragment.context, ActMainFragment.class);
                            in.putExtra("KODELOAD", "LISTMEETING");
                        }
                        fragment.startActivity(in);

                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("ERROR", String.valueOf(e.getMessage()));
                // Shows the raw reply text when it does not parse as an array of the expected
                // objects.
                Toast.makeText(fragment.context, out, Toast.LENGTH_SHORT).show();
            }
        } else {
            CommonUtils.showCustomShortToast(fragment.context, "Tidak Ada Koneksi Internet.");
        }

    }
}
