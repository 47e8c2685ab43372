/*
 * Checks a shift-swap target returned by the server and, if every rule passes, opens
 * TukarShiftDialog to submit the swap. The constructor captures the requester's code, id, shift
 * code and date plus the requested shift. onResult parses the reply, keeps the fields of the last
 * successful element and checks them against those captured values. After a submission, the
 * dialog's listener reloads ShiftFragment's shift list for the current range.
 */
package app.ui;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.dialog.TukarShiftDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShiftSwapCallback implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final ShiftFragment owner;
    public final LoadingDialog progressDialog;
    public final String currentCode;
    public final String currentId;
    public final String currentShiftCode;
    public final String currentDate;
    public final String targetShift;

    public ShiftSwapCallback(ShiftFragment owner, LoadingDialog progressDialog, String currentCode, String currentId, String currentShiftCode, String currentDate, String targetShift) {
        this.owner = owner;
        this.progressDialog = progressDialog;
        this.currentCode = currentCode;
        this.currentId = currentId;
        this.currentShiftCode = currentShiftCode;
        this.currentDate = currentDate;
        this.targetShift = targetShift;
    }

    @Override
    public void onResult(String jsonString) {
        progressDialog.dismiss();
        if (jsonString != null) {
            try {
                JSONArray jsonarr = new JSONArray(jsonString);
                // These start empty, so an empty array leaves success at 0 and the checks below
                // are skipped.
                int success = 0;
                String code = "";
                String targetId = "";
                String targetName = "";
                String targetDate = "";
                String targetShiftCode = "";
                String targetShiftName = "";

                // Each pass overwrites success, so the checks use only the last element's status.
                // For example, [success 1, success 0] toasts the second message and opens nothing.
                for (int i = 0; i < jsonarr.length(); i++) {
                    // A malformed element toasts its parse error and the loop continues; if its
                    // success key could not be read, success keeps the previous element's value.
                    try {
                        JSONObject c = jsonarr.getJSONObject(i);
                        success = c.getInt("success");
                        if (success == 1) {
                            code = c.getString("KODE");
                            targetId = c.getString("ID");
                            targetName = c.getString("NAMA");
                            targetDate = c.getString("TANGGAL");
                            targetShiftCode = c.getString("SHIFT");
                            targetShiftName = c.getString("NAMASHIFT");
                        } else {
                            CommonUtils.showCustomShortToast(owner.context, c.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonUtils.showCustomShortToast(owner.context, e.getMessage());
                    }
                }

                if (success == 1) {
                    // The checks run in this order and only the first failure is reported: same
                    // code, same person, same shift, then different date. For example, another
                    // employee on the same date whose shift code equals the requester's gets the
                    // Shift Sama message.
                    if (currentCode.equals(code)) {
                        owner.showMessage("Tidak Dizinkan!", "Kode shift sama, tidak di izinkan tukar shift. Silahkan ganti yang lain...");
                    } else if (currentId.equals(targetId)) {
                        owner.showMessage("Tidak Dizinkan!", "Tidak di izinkan tukar shift dengan diri sendiri. Silahkan ganti yang lain...");
                    } else if (targetShiftCode.equals(currentShiftCode)) {
                        owner.showMessage("Shift Sama...!", "Shift sama-sama " + targetShiftName + "! tidak di izinkan tukar shift dengan shift yang sama. Silahkan ganti yang lain...");
                    } else if (!currentDate.equals(targetDate)) {
                        owner.showMessage("Berbeda Tanggal!", "Tanggal yang akan ditukar tidak sesuai, tidak di izinkan. Silahkan pilih tanggal yang sama...");
                    } else {
                        TukarShiftDialog dialog = new TukarShiftDialog(owner.context, owner.activity, true);
                        dialog.date = currentDate;
                        // fromShift receives the captured targetShift, and toShift receives the
                        // partner's shift name from the reply.
                        dialog.fromShift = targetShift;
                        dialog.toShift = targetShiftName;
                        dialog.userId = currentId;
                        dialog.partnerId = targetId;
                        dialog.partnerName = targetName;
                        dialog.submitListener = new TukarShiftDialog.SubmitListener() {
                            @Override
                            public void onSubmitted() {
                                // Reloads using the fragment's selection and date range as they
                                // stand when the swap is submitted.
                                owner.loadShifts(owner.selectedId, owner.startDate, owner.endDate);
                            }
                        };

                        dialog.show(owner.getActivity().getSupportFragmentManager(), "TTSHIFT");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtils.showCustomShortToast(owner.context, e.getMessage());
            }
        } else {
            CommonUtils.showCustomShortToast(owner.context, "Tidak Ada Koneksi Internet.");
        }
    }
}
