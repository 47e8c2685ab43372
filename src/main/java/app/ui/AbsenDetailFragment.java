/*
 * Shows one check-in or check-out and sends it to the attendance endpoint. onCreateView reads the
 * branch, schedule, position and a timestamp from the fragment arguments and fills the labels. It
 * builds the attendance code and compares the timestamp with the scheduled in or out time to get
 * early, late, less-time and overtime durations. These land in public fields, which the send
 * button's listener reads when it builds the request for AttendanceResponseHandler.
 * playSuccessSound plays a bundled sound through a new MediaPlayer.
 */
package app.ui;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.util.MapUtil;
import app.net.HttpParams;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;

public class AbsenDetailFragment extends androidx.fragment.app.Fragment {
    public static final int DEFAULT_REQUEST_ID = 0;
    /**
     * Stays null if the timestamp does not parse, and is then put into the request map as null.
     */
    public  String attendanceKode;
    public Context context;
    public  String earlyTime;
    public androidx.fragment.app.FragmentActivity fragmentActivity;
    public  String jenis;
    public  String latitude;
    public  String longitude;
    public TextView jenisView;
    /**
     * Parsed as a yyyy-MM-dd HH:mm:ss timestamp and sent as MASUK or KELUAR; the durations are
     * measured from it, not from the device clock.
     */
    public  String timezone;
    public  String userId;
    public TextView cabangView;
    public  String cabangName;
    public  String cabangCode;
    public  String kota;
    public  String inTime;
    public  String outTime;
    public  String shift;
    public  String alamat;
    public TextView alamatView;
    public TextView lateView;
    /**
     * Each duration is an HH:mm:ss string, and every branch below sets all four, using 00:00:00
     * for those that do not apply.
     */
    public  String lateDuration;
    public TextView overView;
    public TextView ketView;
    public String overDuration;
    public String lessDuration;
    public TextView sendButton;
    public TextView timeView;
    public String statusText = "";


    /**
     * Everything is computed once here from the arguments, so a later tap sends these values
     * unchanged.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_detailabsen, viewGroup, false);
        this.context = getContext();
        this.fragmentActivity = getActivity();
        this.cabangView = (TextView) inflate.findViewById(R.id.txtCabang);
        this.jenisView = (TextView) inflate.findViewById(R.id.txtjenis);
        this.timeView = (TextView) inflate.findViewById(R.id.txtTime);
        this.alamatView = (TextView) inflate.findViewById(R.id.txtAlamat);
        this.lateView = (TextView) inflate.findViewById(R.id.txtLate);
        this.overView = (TextView) inflate.findViewById(R.id.txtOver);
        this.ketView = (TextView) inflate.findViewById(R.id.txtKet);
        this.sendButton = (TextView) inflate.findViewById(R.id.btnKirim);
        // getArguments() must not be null, because every value shown and sent comes from that
        // bundle.
        this.userId = getArguments().getString("IDUSER");
        this.jenis = getArguments().getString("JENIS");
        this.cabangCode = getArguments().getString("CBG");
        this.cabangName = getArguments().getString("CABANG");
        this.inTime = getArguments().getString("BUKA");
        this.outTime = getArguments().getString("TUTUP");
        this.timezone = getArguments().getString("TIMEZONE");
        this.alamat = getArguments().getString("ALAMAT");
        this.kota = getArguments().getString("LKOTA");
        this.shift = getArguments().getString("SHIFT");
        this.latitude = getArguments().getString("LAT");
        this.longitude = getArguments().getString("LON");
        this.cabangView.setText(this.cabangName);
        this.alamatView.setText(this.alamat);
        try {
            // On a pattern mismatch the clock label and attendanceKode stay unset, and ErrorLogger
            // gets the exception.
            Date parse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this.timezone);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyyMMdd");
            this.timeView.setText(simpleDateFormat.format(parse));
            // Any value other than MASUK counts as check-out. Both kinds build the same code: the
            // user id followed by the timestamp's eight-digit yyyyMMdd day.
            if (this.jenis.equals("MASUK")) {
                this.jenisView.setText("Check In");
                this.attendanceKode = this.userId + simpleDateFormat2.format(parse);
            } else {
                this.jenisView.setText("Check Out");
                this.attendanceKode = this.userId + simpleDateFormat2.format(parse);
            }
        } catch (Exception e) {
            ErrorLogger.handleError("", e, this.context, 0);
        }
        // The schedule to compare with is inTime for MASUK and outTime otherwise; it must use the
        // same yyyy-MM-dd HH:mm:ss pattern.
        String str = this.jenis.toString() == "MASUK" ? this.inTime : this.jenis.toString().equals("MASUK") ? this.inTime : this.outTime;
        try {
            SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date parse2 = simpleDateFormat3.parse(this.timezone);
            simpleDateFormat3.format(parse2);
            Date parse3 = simpleDateFormat3.parse(str);
            Date parse4 = simpleDateFormat3.parse(simpleDateFormat3.format(parse2));
            // Positive when the timestamp is after the schedule: 08:15:30 against 08:00:00 gives
            // 930000 ms, which is formatted next as 00:15:30.
            long time = parse4.getTime() - parse3.getTime();
            String str2 = "00:00:00";
            // Hours are not wrapped at 24, and minutes and seconds are remainders; a negative gap
            // would print minus signs, so the branches below format absolute values themselves.
            String format = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(time), Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(time) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time))), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time))));
            if (this.jenis.toString() == "MASUK" || this.jenis.toString().equals("MASUK")) {
                this.overDuration = "00:00:00";
                this.lessDuration = "00:00:00";
                // Ten seconds of tolerance: more than 10000 ms after the schedule is late, more
                // than 10000 ms before is early, and within that both stay 00:00:00.
                if (time > 10000) {
                    this.lateDuration = format;
                    this.earlyTime = "00:00:00";
                } else {
                    this.lateDuration = "00:00:00";
                    if (time < -10000) {
                        // 07:45:00 against 08:00:00 gives -900000 ms, which is negated and shown
                        // as 00:15:00.
                        long time2 = time * -1;
                        TimeUnit timeUnit2 = TimeUnit.MILLISECONDS;
                        this.earlyTime = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(time2), Long.valueOf(timeUnit2.toMinutes(time2) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time2))), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(time2) - TimeUnit.MINUTES.toSeconds(timeUnit2.toMinutes(time2))));
                    } else {
                        this.earlyTime = "00:00:00";
                    }
                }
                this.lateView.setText("Early : " + this.earlyTime);
                this.overView.setText("Late : " + this.lateDuration);
            } else {
                // Leaving exactly on schedule takes the else branch and yields a less time of
                // 00:00:00.
                if (parse4.getTime() > parse3.getTime()) {
                    // Overtime counts only past one hour, and then the whole gap is kept: against
                    // 17:00:00, a timestamp of 18:30:00 gives 01:30:00 but 17:45:00 gives
                    // 00:00:00.
                    if (time > 3600000) {
                        this.overDuration = format;
                    } else {
                        this.overDuration = str2;
                    }
                    this.lessDuration = str2;
                    this.lateDuration = str2;
                    this.earlyTime = str2;
                } else {
                    this.overDuration = str2;
                    this.lateDuration = str2;
                    this.earlyTime = str2;
                    // Early leave is measured as schedule minus timestamp so it stays positive:
                    // 16:30:00 against 17:00:00 gives 00:30:00.
                    long time3 = parse3.getTime() - parse4.getTime();
                    TimeUnit timeUnit3 = TimeUnit.MILLISECONDS;
                    str2 = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(time3), Long.valueOf(timeUnit3.toMinutes(time3) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time3))), Long.valueOf(timeUnit3.toSeconds(time3) - TimeUnit.MINUTES.toSeconds(timeUnit3.toMinutes(time3))));
                    this.lessDuration = str2;
                }
                this.lateView.setText("Less Time : " + this.lessDuration);
                this.overView.setText("Over Time : " + this.overDuration);
            }
        } catch (ParseException e2) {
            e2.printStackTrace();
            Toast.makeText(this.context, e2 + "", Toast.LENGTH_LONG).show();
        }
        this.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadingDialog progressDialog = new LoadingDialog(AbsenDetailFragment.this.context);
                progressDialog.message = "Mohon Tunggu...";
                HashMap<String, String> params = HttpParams.prepare(progressDialog, false);
                MapUtil.putParams(params, "USERNAME", "AKSI", "CRABSEN");
                params.put("KODE", AbsenDetailFragment.this.attendanceKode);
                params.put("ID", AbsenDetailFragment.this.userId);
                params.put("JENIS", AbsenDetailFragment.this.jenis);
                params.put("LKOTA", AbsenDetailFragment.this.kota);
                params.put("SHIFT", AbsenDetailFragment.this.shift);
                params.put("EARLY", AbsenDetailFragment.this.earlyTime);
                params.put("LATE", AbsenDetailFragment.this.lateDuration);
                params.put("LESSTIME", AbsenDetailFragment.this.lessDuration);
                params.put("OVERTIME", AbsenDetailFragment.this.overDuration);
                params.put("INTIME", AbsenDetailFragment.this.inTime);
                params.put("OUTTIME", AbsenDetailFragment.this.outTime);
                params.put("LAT", AbsenDetailFragment.this.latitude);
                params.put("LON", AbsenDetailFragment.this.longitude);
                // The remarks lose every ; / : * ? " < > | & and ' character before sending.
                String trim = ketView.getText().toString();
                // Check-in fills ONCBG, MASUK and ONKET and leaves the OFF fields and KELUAR
                // empty; check-out does the reverse, so every key is always present.
                if (jenis.equals("MASUK")) {
                    AbsenDetailFragment.this.statusText = "Check In";
                    params.put("ONCBG", cabangCode);
                    params.put("MASUK", timezone);
                    params.put("ONKET", trim.replaceAll("[;\\/:*?\"<>|&']", ""));
                    params.put("OFFCBG", "");
                    params.put("KELUAR", "");
                    params.put("OFFKET", "");
                } else {
                    AbsenDetailFragment.this.statusText = "Check Out";
                    params.put("ONCBG", "");
                    params.put("MASUK", "");
                    params.put("ONKET", "");
                    params.put("OFFCBG", cabangCode);
                    params.put("KELUAR", timezone);
                    params.put("OFFKET", trim.replaceAll("[;\\/:*?\"<>|&']", ""));
                }
                // AttendanceResponseHandler gets the reply along with this fragment and the
                // loading dialog.
                new JsonHelper.CancellableRequestTask(Server.getAbsenUrl, params, new AttendanceResponseHandler(AbsenDetailFragment.this, progressDialog)).execute(new Void[]{});
            }
        });
        return inflate;
    }

    /**
     * Must run after onCreateView, which sets fragmentActivity. The completion listener releases
     * the player after playback, and the catch releases it when loading or starting fails.
     */
    public final void playSuccessSound() {
        MediaPlayer create = new MediaPlayer();
        try {
            if (create.isPlaying()) {
                create.stop();
                create.release();
                create = new MediaPlayer();
            }
            AssetFileDescriptor openFd = this.fragmentActivity.getAssets().openFd("succes.mp3");
            // An asset descriptor covers a slice of the package file, so its offset and length are
            // passed on; the descriptor may be closed once setDataSource returns.
            create.setDataSource(openFd.getFileDescriptor(), openFd.getStartOffset(), openFd.getLength());
            openFd.close();
            create.prepare();
            create.setVolume(1.0f, 1.0f);
            create.setOnCompletionListener(mp -> mp.release());
            create.start();
        } catch (Exception e) {
            create.release();
            e.printStackTrace();
        }
    }
}
