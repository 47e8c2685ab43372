package com.evrolor.octa.myborneo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.c0_2;
import androidx.fragment.app.o_2;

import com.evrolor.octa.myborneo.tools.MyBase;

import base.BaseActivity;

import app.ui.AbsenDetailFragment;
import app.ui.AbsenDetailFragment2;
import app.ui.AddTemplateFragment;
import app.ui.ApprovalDetailFragment;
import app.ui.BuatIzinFragment;
import app.ui.BuatKpiFragment;
import app.ui.CategoryScoreFragment;
import app.ui.CheckInFragment;
import app.ui.CheckListFragment;
import app.ui.CreateKibFragment;
import app.ui.CreateLeaveFragment;
import app.ui.CreateNewsFragment;
import app.ui.DeviceFragment;
import app.ui.EditProfileFragment;
import app.ui.EvaluasiOkrFragment;
import app.ui.EvaluationFragment;
import app.ui.HistoryFragment;
import app.ui.KibDetailFragment;
import app.ui.KpiEvalFragment;
import app.ui.LeaveDetailFragment;
import app.ui.MeetingDetailFragment;
import app.ui.NotificationDetailFragment;
import app.ui.ParamListFragment;
import app.ui.PresenceQrFragment;
import app.ui.ProfileFragment2;
import app.ui.ReportFragment;
import app.ui.ShiftFragment;
import app.ui.SlipListFragment;
import app.ui.SplashFragment;
import app.ui.SuccessDialogFragment;
import app.ui.TimetableFragment;
import app.ui.UserListFragment;
import app.ui.ViewIzinFragment;
import app.ui.WarnFragment;
import app.ui.WorkFragment;

import evaluation.KpiFragment;

import model.MeetingItem;

import app.dialog.CommonUtils;

/**
 * Hosts a single screen chosen by the KODELOAD intent extra. Each launch adds one fragment to
 * R.id.frame_layout, and back handling, key handling and the idle timer are routed through this
 * activity.
 */
public class ActMainFragment extends BaseActivity {

    public String kodeLoad;
    public MyBase app;

    @Override
    public final void onBackPressed() {
        c0_2 fragmentManager = t();
        // A null d counts as zero entries, so the activity's default back handling runs instead of
        // a pop.
        int count = fragmentManager.d != null ? fragmentManager.d.size() : 0;
        if (count > 0) {
            // Pop the top entry of the back stack
            fragmentManager.x(fragmentManager.new n_2(-1, 0), false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mainfragment);
        // Opening animation. The matching closing animation is applied in finish(), so every exit
        // path reverses it.
        overridePendingTransition(R.anim.up_from_bottom, R.anim.fade_out);
        // This sits outside the try, so an application class that is not MyBase fails here rather
        // than in the catch below.
        app = (MyBase) getApplicationContext();
        try {
            String kode;
            o_2 newFragment = null;
            androidx.fragment.app.a_2 transaction = null;

            // A missing KODELOAD extra makes the first equals() below throw inside the try, and
            // the catch finishes the activity.
            kodeLoad = getIntent().getStringExtra("KODELOAD");
            if (kodeLoad.equals("INFO")) {
                kode = getIntent().getStringExtra("kode");
                transaction = new androidx.fragment.app.a_2(t());
                newFragment = new NotificationDetailFragment();
                Bundle arg = new Bundle();
                arg.putString("KODE", kode);
                newFragment.Z(arg);
                transaction.e(R.id.frame_layout, newFragment, "INFO", 1);
            } else if (kodeLoad.equals("SHIFT") || kodeLoad.equals("RPTABSEN")) {
                // ISVIEW defaults to true when the extra is absent.
                boolean isView = getIntent().getBooleanExtra("ISVIEW", true);
                transaction = new androidx.fragment.app.a_2(t());
                newFragment = new ShiftFragment();
                Bundle arg = new Bundle();
                arg.putBoolean("ISVIEW", isView);
                // SHIFT and RPTABSEN share ShiftFragment, so the code is passed along to tell them
                // apart.
                arg.putString("KODELOAD", kodeLoad);
                newFragment.Z(arg);
                transaction.e(R.id.frame_layout, newFragment, "SHIFT", 1);
                // Branches that commit with g() and return skip the shared commit at the end of
                // the try. The rest only set transaction and fall through to it.
                transaction.g();
                return;
            } else if (kodeLoad.equals("DTABSEN")) {
                Bundle extras = getIntent().getExtras();
                transaction = new androidx.fragment.app.a_2(t());
                newFragment = new AbsenDetailFragment();
                // The whole extras bundle is forwarded unchanged as the fragment's arguments.
                newFragment.Z(extras);
                transaction.e(R.id.frame_layout, newFragment, "DTABSEN", 1);
            } else if (kodeLoad.equals("WARNBAN") || kodeLoad.equals("WARN")) {
                transaction = new androidx.fragment.app.a_2(t());
                newFragment = new WarnFragment();
                Bundle arg = new Bundle();
                // onKeyDown reads this value back from the fragment to decide how back behaves.
                arg.putString("KODELOAD", kodeLoad);
                newFragment.Z(arg);
                // Both WARN and WARNBAN use the tag "WARN", which is the tag onKeyDown looks up.
                // Changing it breaks that lookup.
                transaction.e(R.id.frame_layout, newFragment, "WARN", 1);
                transaction.g();
                return;
            } else if (kodeLoad.equals("SYNC")) {
                String tgl = getIntent().getStringExtra("TGL");
                transaction = new androidx.fragment.app.a_2(t());
                newFragment = new SplashFragment();
                Bundle arg = new Bundle();
                arg.putString("TGL", tgl);
                newFragment.Z(arg);
                // The tag "SYNC" must match the lookup in onKeyDown.
                transaction.e(R.id.frame_layout, newFragment, "SYNC", 1);
            } else if (kodeLoad.equals("ABDESK")) {
                String id = getIntent().getStringExtra("ID");
                String nama = getIntent().getStringExtra("NAMA");
                String jam = getIntent().getStringExtra("JAM");
                String jenis = getIntent().getStringExtra("JENIS");
                String dari = getIntent().getStringExtra("DARI");
                androidx.fragment.app.a_2 fr = new androidx.fragment.app.a_2(t());
                fr.e(R.id.frame_layout, PresenceQrFragment.newInstance(id, nama, jam, jenis, dari), "ABDESK", 1);
                fr.g();
                return;
            } else if (kodeLoad.equals("DTLPRES")) {
                transaction = new androidx.fragment.app.a_2(t());
                newFragment = new AbsenDetailFragment2();
                Bundle arg = new Bundle();
                arg.putString("KODELOAD", kodeLoad);
                newFragment.Z(arg);
                // The tag is "DTLABSEN", not the load code "DTLPRES". Lookups by tag must use
                // "DTLABSEN".
                transaction.e(R.id.frame_layout, newFragment, "DTLABSEN", 1);
                transaction.g();
                return;
            } else if (kodeLoad.equals("SLIP")) {
                androidx.fragment.app.a_2 fr = new androidx.fragment.app.a_2(t());
                fr.e(R.id.frame_layout, SlipListFragment.newInstance(kodeLoad), "SLIP", 1);
                fr.g();
                return;
            } else if (kodeLoad.equals("CRCUTI")) {
                androidx.fragment.app.a_2 fr = new androidx.fragment.app.a_2(t());
                fr.e(R.id.frame_layout, new CreateLeaveFragment(), "CRCUTI", 1);
                fr.g();
                return;
            } else if (kodeLoad.equals("CRIZIN")) {
                transaction = new androidx.fragment.app.a_2(t());
                newFragment = new BuatIzinFragment();
                transaction.e(R.id.frame_layout, newFragment, "CRIZIN", 1);
            } else if (kodeLoad.equals("DTLCUTI")) {
                transaction = new androidx.fragment.app.a_2(t());
                newFragment = new LeaveDetailFragment();
                transaction.e(R.id.frame_layout, newFragment, "DTLCUTI", 1);
            } else if (kodeLoad.equals("DTIZIN")) {
                transaction = new androidx.fragment.app.a_2(t());
                newFragment = new ViewIzinFragment();
                transaction.e(R.id.frame_layout, newFragment, "DTIZIN", 1);
            } else if (kodeLoad.equals("DONEPRES")) {
                androidx.fragment.app.a_2 fr = new androidx.fragment.app.a_2(t());
                fr.e(R.id.frame_layout, new SuccessDialogFragment(), "DONEPRES", 1);
                fr.g();
                return;
            } else if (kodeLoad.equals("USERLIST")) {
                transaction = new androidx.fragment.app.a_2(t());
                newFragment = UserListFragment.newInstance();
                transaction.e(R.id.frame_layout, newFragment, "USERLIST", 1);
            } else if (kodeLoad.equals("CRKIB")) {
                transaction = new androidx.fragment.app.a_2(t());
                newFragment = new CreateKibFragment();
                transaction.e(R.id.frame_layout, newFragment, "CRKIB", 1);
            } else if (kodeLoad.equals("DTLKIB")) {
                transaction = new androidx.fragment.app.a_2(t());
                newFragment = new KibDetailFragment();
                transaction.e(R.id.frame_layout, newFragment, "DTLKIB", 1);
            } else if (kodeLoad.equals("DEVICE")) {
                transaction = new androidx.fragment.app.a_2(t());
                newFragment = new DeviceFragment();
                transaction.e(R.id.frame_layout, newFragment, "DEVICE", 1);
            } else if (kodeLoad.equals("VWPROFIL")) {
                String id = getIntent().getStringExtra("ID");
                transaction = new androidx.fragment.app.a_2(t());
                transaction.e(R.id.frame_layout, ProfileFragment2.newInstance(id), "VWPROFIL", 1);
                transaction.g();
                return;
            } else if (kodeLoad.equals("RWCUTI")) {
                transaction = new androidx.fragment.app.a_2(t());
                newFragment = HistoryFragment.newInstance(kodeLoad);
                transaction.e(R.id.frame_layout, newFragment, "RWCUTI", 1);
            } else if (kodeLoad.equals("SELECTPARAM")) {
                transaction = new androidx.fragment.app.a_2(t());
                newFragment = new ParamListFragment();
                // Tagged "LISTPARAM" although the load code is "SELECTPARAM".
                transaction.e(R.id.frame_layout, newFragment, "LISTPARAM", 1);
            } else if (kodeLoad.equals("ADDTEMPLATE")) {
                boolean isEdit = getIntent().getBooleanExtra("EDIT", false);
                String kode1 = getIntent().getStringExtra("KODE");
                androidx.fragment.app.a_2 fr = new androidx.fragment.app.a_2(t());
                fr.e(R.id.frame_layout, AddTemplateFragment.newInstance(isEdit, kode1), "TEMPLATE", 1);
                fr.g();
                return;
            } else if (kodeLoad.equals("BUATKPI")) {
                transaction = new androidx.fragment.app.a_2(t());
                newFragment = new KpiFragment();
                transaction.e(R.id.frame_layout, newFragment, "BUATKPI", 1);
            } else if (kodeLoad.equals("CREATEKPI")) {
                transaction = new androidx.fragment.app.a_2(t());
                newFragment = new BuatKpiFragment();
                transaction.e(R.id.frame_layout, newFragment, "CRKPI", 1);
            } else if (kodeLoad.equals("LISTEVAL")) {
                transaction = new androidx.fragment.app.a_2(t());
                newFragment = new KpiEvalFragment();
                transaction.e(R.id.frame_layout, newFragment, "LISTEVAL", 1);
            } else if (kodeLoad.equals("GOEVAL")) {
                transaction = new androidx.fragment.app.a_2(t());
                newFragment = new EvaluationFragment();
                transaction.e(R.id.frame_layout, newFragment, "GOEVAL", 1);
            } else if (kodeLoad.equals("GOEVALOKR")) {
                transaction = new androidx.fragment.app.a_2(t());
                newFragment = new EvaluasiOkrFragment();
                transaction.e(R.id.frame_layout, newFragment, "GOEVALOKR", 1);
            } else if (kodeLoad.equals("LAPORKAN")) {
                transaction = new androidx.fragment.app.a_2(t());
                newFragment = new ReportFragment();
                transaction.e(R.id.frame_layout, newFragment, "LAPORKAN", 1);
            } else if (kodeLoad.equals("RWEVAL")) {
                transaction = new androidx.fragment.app.a_2(t());
                newFragment = HistoryFragment.newInstance(kodeLoad);
                // Tagged "DTMEETING", the same tag the DTMEETING branch uses. Only one branch runs
                // per launch.
                transaction.e(R.id.frame_layout, newFragment, "DTMEETING", 1);
            } else if (kodeLoad.equals("DTMEETING")) {
                // A missing DATA extra gives null, which is passed to newInstance as is.
                MeetingItem data = (MeetingItem) getIntent().getSerializableExtra("DATA");
                androidx.fragment.app.a_2 fr = new androidx.fragment.app.a_2(t());
                fr.e(R.id.frame_layout, MeetingDetailFragment.newInstance(data), "DTMEETING", 1);
                fr.g();
                return;
            } else if (kodeLoad.equals("LISTMEETING")) {
                transaction = new androidx.fragment.app.a_2(t());
                newFragment = HistoryFragment.newInstance(kodeLoad);
                transaction.e(R.id.frame_layout, newFragment, "LISTMEETING", 1);
            } else if (kodeLoad.equals("EDITPROFILE")) {
                String id = getIntent().getStringExtra("ID");
                // From here on, the branches add with b() and use kodeLoad itself as the tag, so
                // the tag always equals the load code.
                transaction = t().e();
                transaction.b(EditProfileFragment.newInstance(id), kodeLoad);
                transaction.g();
                return;
            } else if (kodeLoad.equals("TTSHIFT")) {
                transaction = t().e();
                transaction.b(ApprovalDetailFragment.newInstance(), kodeLoad);
            } else if (kodeLoad.equals("CRNEWS")) {
                boolean isEdit = getIntent().getBooleanExtra("ISEDIT", false);
                String kode2 = getIntent().getStringExtra("KODE");
                transaction = t().e();
                transaction.b(CreateNewsFragment.newInstance(isEdit, kode2), kodeLoad);
                transaction.g();
                return;
            } else if (kodeLoad.equals("WORKPLAN")) {
                transaction = t().e();
                transaction.b(WorkFragment.newInstance(), kodeLoad);
            } else if (kodeLoad.equals("CHECKLIST")) {
                transaction = t().e();
                transaction.b(CheckListFragment.newInstance(), kodeLoad);
            } else if (kodeLoad.equals("TIMETABLE")) {
                // ISNEW defaults to true when the extra is absent.
                boolean isNew = getIntent().getBooleanExtra("ISNEW", true);
                String id = getIntent().getStringExtra("ID");
                String nama = getIntent().getStringExtra("NAMA");
                String tgl = getIntent().getStringExtra("TGL");
                androidx.fragment.app.a_2 fr = t().e();
                fr.b(TimetableFragment.newInstance(id, tgl, nama, isNew), kodeLoad);
                fr.g();
                return;
            } else if (kodeLoad.equals("CRCEKLIST")) {
                Bundle extras = getIntent().getExtras();
                transaction = t().e();
                transaction.b(CheckInFragment.newInstance(extras), kodeLoad);
            } else {
                // CRTGSPAR is the last recognised code. Any other value returns without adding a
                // fragment, so the activity shows only the bare layout.
                if (!kodeLoad.equals("CRTGSPAR")) {
                    return;
                }
                Bundle extras = getIntent().getExtras();
                transaction = t().e();
                transaction.b(CategoryScoreFragment.newInstance(extras), kodeLoad);
            }

            // Every branch that reaches this line has assigned transaction, so this shared commit
            // covers all the non-returning branches.
            transaction.g();
        } catch (Exception e) {
            // Any failure while building the screen closes the activity first and then logs the
            // error.
            finish();
            e.printStackTrace();
            Log.e("Error", e.getMessage());
        }
    }

    // Handles the back key for the warning and sync screens
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // This only runs for screens opened with WARN, WARNBAN or SYNC. Other codes go straight to
        // the default handling.
        if (kodeLoad.equals("WARN") || kodeLoad.equals("WARNBAN")) {
            // The tag "WARN" matches the tag onCreate uses for both warning codes.
            WarnFragment warnFragment = (WarnFragment) t().F("WARN");
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                try {
                    // The decision uses the code stored in the fragment, not this activity's
                    // kodeLoad.
                    if (warnFragment.kodeLoad.equals("WARNBAN")) {
                        // For WARNBAN, a0 is called with an Intent for CloseAll before the host
                        // activity finishes. Plain WARN only finishes.
                        warnFragment.a0(new Intent(warnFragment.context, CloseAll.class));
                        warnFragment.activity.finish();
                    } else if (warnFragment.kodeLoad.equals("WARN")) {
                        warnFragment.activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Errors are surfaced to the user as a long toast showing the exception's
                    // text.
                    Toast.makeText(warnFragment.context, "" + e, Toast.LENGTH_LONG).show();
                }
            }
        } else if (kodeLoad.equals("SYNC")) {
            SplashFragment splashFragment = (SplashFragment) t().F("SYNC");
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                try {
                    // Back during sync only shows a wait message here. It does not end the splash
                    // work by itself.
                    CommonUtils.showMessage(splashFragment.context, "Please Wait...");
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(splashFragment.context, "" + e, Toast.LENGTH_LONG).show();
                }
            }
        }
        // The event is still passed to super in every case, so default back handling is not
        // suppressed by the branches above.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onUserInteraction() {
        // Any touch or key press resets the shared idle counter to zero.
        app.idleTimeout = 0L;
    }

    @Override
    public final void finish() {
        super.finish();
        // Runs after every finish() call, including the one in onCreate's catch, so the closing
        // animation is always applied.
        overridePendingTransition(R.anim.slide_down_reverse, R.anim.slide_up_reverse);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
