/*
 * Shows one screen, chosen by the "KODELOAD" intent extra, inside frame_layout. onCreate reads
 * that code, builds the matching fragment from other extras and adds or replaces it under a tag.
 * onKeyDown later finds the warning and sync fragments by the tags "WARN" and "SYNC" and reads
 * their fields, so those tags and the lookups must stay in step. Back presses pop the fragment
 * back stack before falling back to default handling. Each user interaction resets the
 * application-wide idle counter, and onCreate and finish apply matching entry and exit animations.
 */
package com.evrolor.octa.myborneo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evrolor.octa.myborneo.tools.MyBase;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.AbsenDetailFragment;
import app.ui.AbsenDetailFragment2;
import app.ui.AddTemplateFragment;
import app.ui.ApprovalDetailFragment;
import app.ui.BuatIzinFragment;
import app.ui.DialogHostFragment;
import app.ui.CategoryScoreFragment;
import app.ui.ApprovalFragment;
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
import app.ui.MeetingListFragment;
import app.ui.UserListFragment;
import app.ui.ViewIzinFragment;
import app.ui.WarnFragment;
import app.ui.WorkFragment;

import app.evaluation.KpiFragment;

import app.model.MeetingItem;

import app.dialog.CommonUtils;

public class ActMainFragment extends AppCompatActivity {

    /**
     * Load code taken from the launching intent. It is assigned in onCreate before the saved-state
     * check, so onKeyDown still has it after the activity is recreated.
     */
    public String kodeLoad;
    /**
     * Application object cast to MyBase. onUserInteraction writes its idleTimeout field.
     */
    public MyBase app;

    @Override
    public final void onBackPressed() {
        // Fragment transactions in onCreate commit without being pushed onto the back stack, so
        // the count only counts entries pushed elsewhere.
        FragmentManager fragmentManager = getSupportFragmentManager();
        // With no entries the activity's default back handling runs instead of
        // a pop.
        int count = fragmentManager.getBackStackEntryCount();
        if (count > 0) {
            // Pop the top entry of the back stack
            fragmentManager.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mainfragment);
        // Entry pair for this screen. The overridden finish applies the reversed slide pair, so
        // opening and closing look symmetric.
        overridePendingTransition(R.anim.up_from_bottom, R.anim.fade_out);
        // The cast runs outside the try, so a failure here is not turned into finish() by the
        // catch below.
        app = (MyBase) getApplicationContext();
        try {
            String kode;
            Fragment newFragment = null;
            // Starts null. Every branch that falls through to the shared commit assigns it first.
            // A new fall-through branch that forgot would hit a NullPointerException, which the
            // catch turns into finish().
            FragmentTransaction transaction = null;

            // If the extra is absent, kodeLoad is null and the first equals call throws, so the
            // catch closes the activity.
            kodeLoad = getIntent().getStringExtra("KODELOAD");
            if (savedInstanceState != null) {
                // The fragment manager has already restored the previously added fragment.
                return;
            }
            // The branches are plain string comparisons checked in order, and only the first match
            // runs. Each adds exactly one fragment to frame_layout.
            if (kodeLoad.equals("INFO")) {
                kode = getIntent().getStringExtra("kode");
                transaction = getSupportFragmentManager().beginTransaction();
                newFragment = new NotificationDetailFragment();
                Bundle arg = new Bundle();
                // The lowercase "kode" extra is passed to the fragment under the uppercase key
                // "KODE".
                arg.putString("KODE", kode);
                newFragment.setArguments(arg);
                transaction.add(R.id.frame_layout, newFragment, "INFO");
            } else if (kodeLoad.equals("SHIFT") || kodeLoad.equals("RPTABSEN")) {
                // ISVIEW defaults to true when the extra is missing. SHIFT and RPTABSEN share
                // ShiftFragment and the "SHIFT" tag, and the load code in the arguments is what
                // tells the fragment which of the two it is serving.
                boolean isView = getIntent().getBooleanExtra("ISVIEW", true);
                transaction = getSupportFragmentManager().beginTransaction();
                newFragment = new ShiftFragment();
                Bundle arg = new Bundle();
                arg.putBoolean("ISVIEW", isView);
                arg.putString("KODELOAD", kodeLoad);
                newFragment.setArguments(arg);
                transaction.add(R.id.frame_layout, newFragment, "SHIFT");
                // Branches that commit and return skip the shared commit at the end of
                // the try. The rest only set transaction and fall through to it.
                transaction.commit();
                return;
            } else if (kodeLoad.equals("DTABSEN")) {
                // The whole extras bundle, including KODELOAD, becomes the fragment's arguments.
                // It cannot be null here, because KODELOAD was already read from it successfully.
                Bundle extras = getIntent().getExtras();
                transaction = getSupportFragmentManager().beginTransaction();
                newFragment = new AbsenDetailFragment();
                newFragment.setArguments(extras);
                transaction.add(R.id.frame_layout, newFragment, "DTABSEN");
            } else if (kodeLoad.equals("WARNBAN") || kodeLoad.equals("WARN")) {
                // Both warning codes use the tag "WARN", which is the tag onKeyDown looks up. The
                // load code goes into the arguments so the fragment can tell a ban from a plain
                // warning.
                transaction = getSupportFragmentManager().beginTransaction();
                newFragment = new WarnFragment();
                Bundle arg = new Bundle();
                arg.putString("KODELOAD", kodeLoad);
                newFragment.setArguments(arg);
                transaction.add(R.id.frame_layout, newFragment, "WARN");
                transaction.commit();
                return;
            } else if (kodeLoad.equals("SYNC")) {
                String tgl = getIntent().getStringExtra("TGL");
                transaction = getSupportFragmentManager().beginTransaction();
                newFragment = new SplashFragment();
                Bundle arg = new Bundle();
                arg.putString("TGL", tgl);
                newFragment.setArguments(arg);
                // The "SYNC" tag must match the lookup in onKeyDown, which reads this fragment's
                // context while back is blocked.
                transaction.add(R.id.frame_layout, newFragment, "SYNC");
            } else if (kodeLoad.equals("ABDESK")) {
                String id = getIntent().getStringExtra("ID");
                String nama = getIntent().getStringExtra("NAMA");
                String jam = getIntent().getStringExtra("JAM");
                String jenis = getIntent().getStringExtra("JENIS");
                String dari = getIntent().getStringExtra("DARI");
                FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
                // Each of the five extras that is absent from the intent reaches newInstance as
                // null.
                fr.add(R.id.frame_layout, PresenceQrFragment.newInstance(id, nama, jam, jenis, dari), "ABDESK");
                fr.commit();
                return;
            } else if (kodeLoad.equals("DTLPRES")) {
                transaction = getSupportFragmentManager().beginTransaction();
                newFragment = new AbsenDetailFragment2();
                Bundle arg = new Bundle();
                arg.putString("KODELOAD", kodeLoad);
                newFragment.setArguments(arg);
                // The tag "DTLABSEN" differs from the load code DTLPRES, so a lookup by the load
                // code would not find this fragment.
                transaction.add(R.id.frame_layout, newFragment, "DTLABSEN");
                transaction.commit();
                return;
            } else if (kodeLoad.equals("SLIP")) {
                FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
                // SlipListFragment gets the load code, here always "SLIP", through its factory.
                fr.add(R.id.frame_layout, SlipListFragment.newInstance(kodeLoad), "SLIP");
                fr.commit();
                return;
            } else if (kodeLoad.equals("CRCUTI")) {
                FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
                fr.add(R.id.frame_layout, new CreateLeaveFragment(), "CRCUTI");
                fr.commit();
                return;
            } else if (kodeLoad.equals("CRIZIN")) {
                transaction = getSupportFragmentManager().beginTransaction();
                newFragment = new BuatIzinFragment();
                transaction.add(R.id.frame_layout, newFragment, "CRIZIN");
            } else if (kodeLoad.equals("DTLCUTI")) {
                transaction = getSupportFragmentManager().beginTransaction();
                newFragment = new LeaveDetailFragment();
                transaction.add(R.id.frame_layout, newFragment, "DTLCUTI");
            } else if (kodeLoad.equals("DTIZIN")) {
                transaction = getSupportFragmentManager().beginTransaction();
                newFragment = new ViewIzinFragment();
                transaction.add(R.id.frame_layout, newFragment, "DTIZIN");
            } else if (kodeLoad.equals("DONEPRES")) {
                FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
                // The success screen is added as an ordinary fragment into frame_layout, like the
                // others.
                fr.add(R.id.frame_layout, new SuccessDialogFragment(), "DONEPRES");
                fr.commit();
                return;
            } else if (kodeLoad.equals("USERLIST")) {
                transaction = getSupportFragmentManager().beginTransaction();
                newFragment = UserListFragment.newInstance();
                transaction.add(R.id.frame_layout, newFragment, "USERLIST");
            } else if (kodeLoad.equals("CRKIB")) {
                transaction = getSupportFragmentManager().beginTransaction();
                newFragment = new CreateKibFragment();
                transaction.add(R.id.frame_layout, newFragment, "CRKIB");
            } else if (kodeLoad.equals("DTLKIB")) {
                transaction = getSupportFragmentManager().beginTransaction();
                newFragment = new KibDetailFragment();
                transaction.add(R.id.frame_layout, newFragment, "DTLKIB");
            } else if (kodeLoad.equals("DEVICE")) {
                transaction = getSupportFragmentManager().beginTransaction();
                newFragment = new DeviceFragment();
                transaction.add(R.id.frame_layout, newFragment, "DEVICE");
            } else if (kodeLoad.equals("VWPROFIL")) {
                String id = getIntent().getStringExtra("ID");
                transaction = getSupportFragmentManager().beginTransaction();
                // The profile id comes from the "ID" extra, and null is passed on if it is
                // missing.
                transaction.add(R.id.frame_layout, ProfileFragment2.newInstance(id), "VWPROFIL");
                transaction.commit();
                return;
            } else if (kodeLoad.equals("RWCUTI")) {
                transaction = getSupportFragmentManager().beginTransaction();
                // RWCUTI, RWEVAL and LISTMEETING all use HistoryFragment, told apart only by the
                // load code given to newInstance.
                newFragment = HistoryFragment.newInstance(kodeLoad);
                transaction.add(R.id.frame_layout, newFragment, "RWCUTI");
            } else if (kodeLoad.equals("SELECTPARAM")) {
                transaction = getSupportFragmentManager().beginTransaction();
                newFragment = new ParamListFragment();
                // SELECTPARAM is tagged "LISTPARAM", not with its own code.
                transaction.add(R.id.frame_layout, newFragment, "LISTPARAM");
            } else if (kodeLoad.equals("ADDTEMPLATE")) {
                // This branch reads "EDIT", while CRNEWS below reads "ISEDIT". Both default to
                // false when absent.
                boolean isEdit = getIntent().getBooleanExtra("EDIT", false);
                String kode1 = getIntent().getStringExtra("KODE");
                FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
                fr.add(R.id.frame_layout, AddTemplateFragment.newInstance(isEdit, kode1), "TEMPLATE");
                fr.commit();
                return;
            } else if (kodeLoad.equals("BUATKPI")) {
                transaction = getSupportFragmentManager().beginTransaction();
                newFragment = new KpiFragment();
                transaction.add(R.id.frame_layout, newFragment, "BUATKPI");
            } else if (kodeLoad.equals("CREATEKPI")) {
                transaction = getSupportFragmentManager().beginTransaction();
                newFragment = new DialogHostFragment();
                // CREATEKPI is tagged "CRKPI".
                transaction.add(R.id.frame_layout, newFragment, "CRKPI");
            } else if (kodeLoad.equals("LISTEVAL")) {
                transaction = getSupportFragmentManager().beginTransaction();
                newFragment = new KpiEvalFragment();
                transaction.add(R.id.frame_layout, newFragment, "LISTEVAL");
            } else if (kodeLoad.equals("GOEVAL")) {
                transaction = getSupportFragmentManager().beginTransaction();
                newFragment = new EvaluationFragment();
                transaction.add(R.id.frame_layout, newFragment, "GOEVAL");
            } else if (kodeLoad.equals("GOEVALOKR")) {
                transaction = getSupportFragmentManager().beginTransaction();
                newFragment = new EvaluasiOkrFragment();
                transaction.add(R.id.frame_layout, newFragment, "GOEVALOKR");
            } else if (kodeLoad.equals("LAPORKAN")) {
                transaction = getSupportFragmentManager().beginTransaction();
                newFragment = new ReportFragment();
                transaction.add(R.id.frame_layout, newFragment, "LAPORKAN");
            } else if (kodeLoad.equals("RWEVAL")) {
                transaction = getSupportFragmentManager().beginTransaction();
                newFragment = HistoryFragment.newInstance(kodeLoad);
                // RWEVAL's HistoryFragment is tagged "DTMEETING", the same tag the DTMEETING
                // branch uses. Only one branch runs per activity, so the two never share a
                // fragment manager.
                transaction.add(R.id.frame_layout, newFragment, "DTMEETING");
            } else if (kodeLoad.equals("DTMEETING")) {
                // A missing DATA extra passes null to newInstance. An extra of another
                // serializable type throws ClassCastException, which the catch turns into
                // finish().
                MeetingItem data = (MeetingItem) getIntent().getSerializableExtra("DATA");
                FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
                fr.add(R.id.frame_layout, MeetingDetailFragment.newInstance(data), "DTMEETING");
                fr.commit();
                return;
            } else if (kodeLoad.equals("LISTMEETING")) {
                transaction = getSupportFragmentManager().beginTransaction();
                newFragment = HistoryFragment.newInstance(kodeLoad);
                transaction.add(R.id.frame_layout, newFragment, "LISTMEETING");
            } else if (kodeLoad.equals("EDITPROFILE")) {
                String id = getIntent().getStringExtra("ID");
                // From here on, the branches replace into the frame and use kodeLoad itself as the tag, so
                // the tag always equals the load code.
                transaction = getSupportFragmentManager().beginTransaction();
                // replace first removes any fragment already in frame_layout and then adds the new
                // one, which is how this differs from the add branches above.
                transaction.replace(R.id.frame_layout, EditProfileFragment.newInstance(id), kodeLoad);
                transaction.commit();
                return;
            } else if (kodeLoad.equals("TTSHIFT")) {
                transaction = getSupportFragmentManager().beginTransaction();
                // Falls through to the shared commit after the if-chain.
                transaction.replace(R.id.frame_layout, ApprovalDetailFragment.newInstance(), kodeLoad);
            } else if (kodeLoad.equals("CRNEWS")) {
                boolean isEdit = getIntent().getBooleanExtra("ISEDIT", false);
                String kode2 = getIntent().getStringExtra("KODE");
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_layout, CreateNewsFragment.newInstance(isEdit, kode2), kodeLoad);
                transaction.commit();
                return;
            } else if (kodeLoad.equals("WORKPLAN")) {
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_layout, WorkFragment.newInstance(), kodeLoad);
            } else if (kodeLoad.equals("CHECKLIST")) {
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_layout, CheckListFragment.newInstance(), kodeLoad);
            } else if (kodeLoad.equals("TIMETABLE")) {
                // ISNEW defaults to true. Note the argument order of newInstance, which is id,
                // tgl, nama, isNew, unlike the order the extras are read in.
                boolean isNew = getIntent().getBooleanExtra("ISNEW", true);
                String id = getIntent().getStringExtra("ID");
                String nama = getIntent().getStringExtra("NAMA");
                String tgl = getIntent().getStringExtra("TGL");
                FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
                fr.replace(R.id.frame_layout, MeetingListFragment.newInstance(id, tgl, nama, isNew), kodeLoad);
                fr.commit();
                return;
            } else if (kodeLoad.equals("CRCEKLIST")) {
                Bundle extras = getIntent().getExtras();
                transaction = getSupportFragmentManager().beginTransaction();
                // As in DTABSEN, the full extras bundle is handed to the fragment, here through
                // its factory.
                transaction.replace(R.id.frame_layout, ApprovalFragment.newInstance(extras), kodeLoad);
            } else {
                // The final else catches every unmatched code. Apart from CRTGSPAR, such a code
                // returns without adding any fragment, so the activity stays open over its bare
                // layout.
                if (!kodeLoad.equals("CRTGSPAR")) {
                    return;
                }
                Bundle extras = getIntent().getExtras();
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_layout, CategoryScoreFragment.newInstance(extras), kodeLoad);
            }

            // Shared commit for every branch that set transaction but did not commit and return
            // itself.
            transaction.commit();
        } catch (Exception e) {
            // finish() runs before logging, so any failure while building the screen closes it
            // with the reversed exit animation. String.valueOf turns a null message into the text
            // "null" so Log.e still gets a string.
            finish();
            e.printStackTrace();
            Log.e("Error", String.valueOf(e.getMessage()));
        }
    }

    // Handles the back key for the warning and sync screens
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Branches on the activity's load code, but the WARN branch then decides by the fragment's
        // own loadCode field.
        if (kodeLoad.equals("WARN") || kodeLoad.equals("WARNBAN")) {
            // Both warning codes store the fragment under "WARN", so this single lookup covers
            // them. The cast assumes the tag holds a WarnFragment.
            WarnFragment warnFragment = (WarnFragment) getSupportFragmentManager().findFragmentByTag("WARN");
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                try {
                    // Both warning cases finish through the fragment's stored activity reference,
                    // not through this.finish() directly.
                    if (warnFragment.loadCode.equals("WARNBAN")) {
                        // For WARNBAN, startActivity is called with an Intent for CloseAll before the host
                        // activity finishes. Plain WARN only finishes.
                        warnFragment.startActivity(new Intent(warnFragment.context, CloseAll.class));
                        warnFragment.activity.finish();
                    } else if (warnFragment.loadCode.equals("WARN")) {
                        warnFragment.activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The toast shows the exception's toString, which is its class name followed
                    // by the message.
                    Toast.makeText(warnFragment.context, "" + e, Toast.LENGTH_LONG).show();
                }
            }
        } else if (kodeLoad.equals("SYNC")) {
            // Found by the "SYNC" tag set in onCreate. Only its context is used, to show the
            // toast.
            SplashFragment splashFragment = (SplashFragment) getSupportFragmentManager().findFragmentByTag("SYNC");
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                try {
                    CommonUtils.showCustomShortToast(splashFragment.context, "Please Wait...");
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(splashFragment.context, "" + e, Toast.LENGTH_LONG).show();
                }
                // Returning true consumes the back key, so back never leaves the sync screen and
                // only the "Please Wait..." toast appears.
                return true;
            }
        }
        // Apart from back during sync, the event is passed to super, so default back handling is
        // not suppressed by the branches above.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onUserInteraction() {
        // Android calls this for each touch, key or trackball event sent to this activity. Each
        // one sets the shared MyBase.idleTimeout back to zero.
        app.idleTimeout = 0L;
    }

    @Override
    public final void finish() {
        // super.finish() runs first, and the transition override applied right after it sets the
        // exit animation for this close. This also covers the finish() calls in onCreate's catch
        // and in the WarnFragment paths.
        super.finish();
        overridePendingTransition(R.anim.slide_down_reverse, R.anim.slide_up_reverse);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super keeps the base activity's handling of results, including forwarding them
        // to fragments that made a request.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onResume() {
        // Only delegates to super. No state is refreshed on resume.
        super.onResume();
    }
}
