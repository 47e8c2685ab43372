/*
 * Fills the payslip screen of ActDetailSlip from a JSON array response. onResult dismisses the
 * loading dialog and then reads each row. A row with success 1 writes its header, earnings,
 * deductions and totals straight into the activity's text views, as sent. Any other row shows its
 * message in a toast. Errors are handled per row, so one bad row does not stop the rest; only a
 * response that is not a JSON array reaches the outer handler.
 */
package app.ui;

import android.widget.Toast;

import com.evrolor.octa.myborneo.ActDetailSlip;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.util.StackTraceFormatter;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SlipDetailCallback implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final LoadingDialog progress;
    public final ActDetailSlip slipActivity;

    @Override
    public final void onResult(String result) {
        // Dismissed before the result is examined, so the dialog closes on every outcome.
        progress.dismiss();
        ActDetailSlip host=this.slipActivity;
        JSONArray json;
        if (result != null) {
            try {
                json=new JSONArray(result);
                // Several success rows overwrite the same views in turn, so the last one wins; an
                // empty array leaves the screen untouched and shows no message.
                for(int i=0; i<json.length(); ++i){
                    try{
                        JSONObject obj=json.getJSONObject(i);
                        if(obj.getInt("success") == 1){
                            // TANGGAL is expected in yyyy-MM-dd form and is shown as the full
                            // month name and year; both formats use the device's default locale,
                            // so the month name follows its language.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat format2 = new SimpleDateFormat("MMMM yyyy");
                            String date=CommonUtils.reformatDate(obj.getString("TANGGAL"), format, format2);
                            host.referenceText.setText("Ref : "+obj.getString("KODE"));
                            host.slipDateText.setText(date);
                            // Name, division and position are uppercased using the default locale.
                            host.fullNameText.setText(obj.getString("NAMA").toUpperCase());
                            host.divisionText.setText(obj.getString("DIVISI").toUpperCase());
                            host.slipPositionText.setText(obj.getString("JABATAN").toUpperCase());

                            // Amounts are shown exactly as received; nothing is formatted or
                            // summed here, so every total shown comes from the response.
                            host.basicSalaryText.setText(obj.getString("GAPOK"));
                            host.salaryUpText.setText(obj.getString("SALARYUP"));
                            host.incentiveText.setText(obj.getString("INSENTIF"));
                            host.operationalText.setText(obj.getString("OPERASIONAL"));
                            host.positionText.setText(obj.getString("TUNJANGAN"));
                            host.driverText.setText(obj.getString("SOPIR"));
                            host.bpjsText.setText(obj.getString("BPJS"));
                            host.outOfTownText.setText(obj.getString("LUARKOTA"));
                            host.tonnageText.setText(obj.getString("TONASE"));
                            host.motorRentText.setText(obj.getString("SEWAMOTOR"));
                            host.fuelMoneyText.setText(obj.getString("UANGBENSIN"));
                            host.transportText.setText(obj.getString("TRANSPORT"));
                            host.mealAllowanceText.setText(obj.getString("UANGMAKAN"));
                            host.attendanceAllowanceText.setText(obj.getString("UANGHADIR"));
                            host.diligenceText.setText(obj.getString("UANGRAJIN"));
                            host.overtimeText.setText(obj.getString("UANGLEMBUR"));
                            host.subtotalText.setText(obj.getString("TOTALKOTOR"));

                            host.absenceText.setText(obj.getString("ABSEN"));
                            host.lateText.setText(obj.getString("TERLAMBAT"));
                            host.salaryDownText.setText(obj.getString("SALARYDOWN"));
                            host.tibText.setText(obj.getString("TIB"));
                            host.jmkText.setText(obj.getString("JMK"));
                            host.jhtText.setText(obj.getString("JHT"));
                            host.healthText.setText(obj.getString("KESEHATAN"));
                            host.cashAdvanceText.setText(obj.getString("KASBON"));
                            host.deductionsText.setText(obj.getString("POTTETAP"));
                            host.paidText.setText(obj.getString("DIBAYAR"));
                            host.creditText.setText(obj.getString("CREDIT"));
                            host.responsibleDateText.setText(obj.getString("TGJAWAB"));
                            host.totalDeductionsText.setText(obj.getString("TOTALPOT"));

                            host.totalText.setText(obj.getString("TOTAL"));
                            // TOTALPOT fills both the deductions line above and this title, while
                            // TOTALTJG fills only this title.
                            host.totalDeductionTitle.setText(obj.getString("TOTALPOT"));
                            host.totalAllowanceTitle.setText(obj.getString("TOTALTJG"));
                            host.noteText.setText(obj.getString("CATATAN"));
                        }else{
                            Toast.makeText(host.slipActivity, obj.getString("message"),Toast.LENGTH_SHORT).show();
                        }
                    } catch(JSONException e){
                        e.printStackTrace();
                        Toast.makeText(host.slipActivity, "error "+e, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch(JSONException e){
                // Reached only when result is not a valid JSON array; the raw response is logged
                // together with the formatted stack trace.
                ErrorLogger.log(e, StackTraceFormatter.format(e), "  ", result, "HASIL 2");
                Toast.makeText(host.slipActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }else{
            // A null result leaves every view unchanged; this is the only toast here that uses the
            // long duration.
            Toast.makeText(host.slipActivity, "Tidak Ada Koneksi Internet.", Toast.LENGTH_LONG).show();
        }
    }

    public SlipDetailCallback(ActDetailSlip slipActivity, LoadingDialog progress){
        this.slipActivity=slipActivity;
        this.progress=progress;
    }
}
