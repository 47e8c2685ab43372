/*
 * Computes a leave-day count for a leave request shown in LeaveDetailFragment from a holiday-list
 * response. onResult dismisses the loading dialog and adds each successful row to host.lovLibur.
 * It then takes one of four branch and type paths, each of which writes the requested days to
 * host.jumlahCuti and host.txtJlh and works out a days-elapsed figure for the current year. That
 * figure, subtracted from yearLength, becomes host.jumlahLibur. Finally the information panel is
 * either hidden or filled through loadYearlyLeave, depending on host.userLevel.
 */
package app.ui;

import android.util.Log;
import android.view.View;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.util.StackTraceFormatter;
import app.model.LeaveItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LeaveCountCallback implements JsonHelper.CancellableRequestTask.ResultCallback {

    public final LoadingDialog progress;
    public final LeaveItem request;
    public final LeaveDetailFragment host;

    @Override
    public final void onResult(String result) {
        LeaveItem request=this.request;
        // Dismissed before the result is examined, so the dialog closes on every outcome,
        // including a null result or bad JSON.
        progress.dismiss();
        LeaveDetailFragment host=this.host;
        // Stays 0 when a date fails to parse, and in that case host.jumlahCuti and the label keep
        // their previous values.
        int quota=0;
        if (result != null) {
            try {
                JSONArray json=new JSONArray(result);
                // Rows are appended to whatever host.lovLibur already holds, and quota2 counts
                // all of them. A row with no readable "success" or a listed key throws and skips
                // the whole calculation. Rows added before that row stay in the list.
                for(int i=0; i<json.length(); ++i) {
                    JSONObject obj = json.getJSONObject(i);
                    // Rows whose success is anything but 1 are skipped without being added to the
                    // list.
                    if(obj.getInt("success") == 1) {
                        HashMap<String,String> pegawai = new HashMap<>();
                        pegawai.put("KODE",obj.getString("KODE"));
                        pegawai.put("TANGGAL",obj.getString("TANGGAL"));
                        pegawai.put("NAMA",obj.getString("NAMA"));
                        pegawai.put("KET",obj.getString("KET"));
                        pegawai.put("CBG",obj.getString("CBG"));
                        host.lovLibur.add(pegawai);
                    }
                }
                int quota2=host.lovLibur.size();
                Date finalDate=null;
                // Uses the default locale and lenient parsing; both request dates must be in
                // yyyy-MM-dd form, or the ParseException branch runs.
                SimpleDateFormat s=new SimpleDateFormat("yyyy-MM-dd");
                // Leave days = days in the requested range minus holidays (and off days for some types)
                if(request.branchCode.equals("BMR")){
                    try{
                        Date s2=s.parse(request.endDate);
                        Date s1=s.parse(request.startDate);
                        long diff=s2.getTime()-s1.getTime();
                        // Gives an inclusive day count: rounding absorbs an hour gained or lost to
                        // a daylight-saving change between the dates, and the +1 counts the start
                        // day. Example: an end date four days after the start gives 4 + 1 = 5, and
                        // with 2 holiday rows the label shows "3 Hari".
                        quota=(int) Math.round((double) diff / TimeUnit.DAYS.toMillis(1))+1;
                        quota=quota-quota2;
                        host.jumlahCuti=quota;
                        host.txtJlh.setText(quota+" Hari");
                    }catch (ParseException e){
                        Log.e("ERROR 1",String.valueOf(e.getMessage()));
                        e.printStackTrace();
                    }
                    // Runs even after a parse failure, so jumlahLibur is still set.
                    finalDate=CommonUtils.getCurrentDate();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(finalDate);
                    cal.setFirstDayOfWeek(Calendar.MONDAY);
                    // Day 1 of month 0 is 1 January of the current year, keeping the time of day
                    // from finalDate; quota2 is then reused for the days from that point to now
                    // and no longer counts holidays.
                    cal.set(Calendar.DATE, 1);
                    cal.set(Calendar.MONTH, 0);
                    quota2 = CommonUtils.daysBetween(cal.getTime(),finalDate);
                }else if(request.branchCode.equals("MRI")){

                    if(request.type.equals("MRI1001001")){
                        try{
                            Date s2=s.parse(request.endDate);
                            Date s1=s.parse(request.startDate);
                            long diff=s2.getTime()-s1.getTime();
                            long unuseable = CommonUtils.countSundaysBetween(s1, s2);
                            quota=(int) Math.round((double) diff / TimeUnit.DAYS.toMillis(1))+1;
                            // Example: 5 days containing 1 Sunday and 2 holiday rows gives 5 - 1 -
                            // 2 = 2.
                            quota=quota-(int)unuseable-quota2;
                            host.jumlahCuti=quota;
                            host.txtJlh.setText(quota+" Hari");
                        }catch (ParseException e){
                            Log.e("ERROR 2",String.valueOf(e.getMessage()));
                            e.printStackTrace();
                        }
                        finalDate=CommonUtils.getCurrentDate();
                        quota2 = CommonUtils.countDaysInRange(finalDate);
                    }else{
                        try{
                            Date s2=s.parse(request.endDate);
                            Date s1=s.parse(request.startDate);
                            long diff=s2.getTime()-s1.getTime();
                            quota=(int) Math.round((double) diff / TimeUnit.DAYS.toMillis(1))+1;
                            quota=quota-quota2;
                            host.jumlahCuti=quota;
                            host.txtJlh.setText(quota+" Hari");
                        }catch (ParseException e){
                            Log.e("ERROR 3",String.valueOf(e.getMessage()));
                            e.printStackTrace();
                        }
                        finalDate=CommonUtils.getCurrentDate();
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(finalDate);
                        cal.setFirstDayOfWeek(Calendar.MONDAY);
                        cal.set(Calendar.DATE, 1);
                        cal.set(Calendar.MONTH, 0);
                        quota2 = CommonUtils.daysBetween(cal.getTime(),finalDate);
                    }

                }else{
                    try{
                        Date s2=s.parse(request.endDate);
                        Date s1=s.parse(request.startDate);
                        long diff=s2.getTime()-s1.getTime();
                        long unuseable = CommonUtils.countSundaysBetween(s1, s2);
                        quota=(int) Math.round((double) diff / TimeUnit.DAYS.toMillis(1))+1;
                        quota=quota-(int)unuseable-quota2;
                        host.jumlahCuti=quota;
                        host.txtJlh.setText(quota+" Hari");
                    }catch (ParseException e){
                        Log.e("ERROR 4",String.valueOf(e.getMessage()));
                        e.printStackTrace();
                    }
                    finalDate=CommonUtils.getCurrentDate();
                    quota2 = CommonUtils.countDaysInRange(finalDate);
                }

                // finalDate is assigned on every path above; jumlahLibur becomes the year length
                // minus the elapsed figure now held in quota2.
                int year=CommonUtils.yearLength(finalDate);
                host.jumlahLibur=year-quota2;
                // Levels above 11 hide the panel without loading it; lower levels load the yearly
                // leave first and then show the panel.
                if(host.userLevel>11){
                    host.lyInformasi.setVisibility(View.GONE);
                }else{
                    LeaveDetailFragment.loadYearlyLeave(host, request);
                    host.lyInformasi.setVisibility(View.VISIBLE);
                }
            } catch(JSONException e){
                // Reached on a malformed response or on a row missing a key that is read; the raw
                // result is logged with the formatted stack trace, and the message is shown in a
                // toast.
                ErrorLogger.log(e, StackTraceFormatter.format(e), "  ", result, "HASIL 2");
                CommonUtils.showCustomShortToast(host.context,e.getMessage());
            }
        }else{
            // A null result changes nothing in host.
            CommonUtils.showCustomShortToast(host.context,"Tidak Ada Koneksi Internet.");
        }

    }

    public LeaveCountCallback(LeaveDetailFragment host, LoadingDialog progress, LeaveItem request){
        this.host=host;
        this.progress=progress;
        this.request=request;
    }

}
