package app.callback;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertController;

import com.evrolor.octa.myborneo.listtab.ListTabAbsen;
import com.canhub.cropper.CropImageActivity;
import com.canhub.cropper.CropImageView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.messaging.FirebaseMessaging;

import app.ui.DialogDismissListener2;
import app.ui.DismissListener;
import app.ui.ProfileFragment;
import app.ui.RateAppClickListener;

/**
 * One adapter serves several callback interfaces, and each method casts target to the type it
 * expects. The object passed in must match the method that will be called, or the cast throws
 * ClassCastException.
 */
public final class CallbackAdapter implements n0.b_2.c, w5.d_2, TabLayoutMediator.TabConfigurationStrategy,
        ActivityResultCallback, w5.f_2 {
    public final Object target;

    @Override
    public final String b(n0.b_2.a_2 completer) {
        l1_2 session = (l1_2) this.target;
        // The completer is stored under session.a. The check requires that no earlier release
        // completer is still pending. The returned string only labels the completer.
        synchronized (session.a) {
            a8.c.p("Release completer expected to be null", session.n == null);
            session.n = completer;
            return "Release[session=" + session + "]";
        }
    }

    @Override
    public final void c(Object result) {
        FirebaseMessaging messaging = (FirebaseMessaging) this.target;
        c9.h0_2 handler = (c9.h0_2) result;
        com.google.firebase.messaging.a_2 store = FirebaseMessaging.n;
        FirebaseMessaging.a_2 state = messaging.g;
        boolean isEnabled;
        // state.a() runs and the flag is read while holding the state's monitor. A cached value
        // takes precedence, and only when it is null does the fallback g() decide.
        synchronized (state) {
            state.a();
            Boolean cached = state.c;
            isEnabled = cached != null ? cached.booleanValue() : state.this$0.a.g();
        }
        if (isEnabled) {
            handler.h();
        }
    }

    @Override
    public final void d(Object value) {
        CropImageActivity activity = (CropImageActivity) this.target;
        Uri uri = (Uri) value;
        int code = CropImageActivity.P;
        hc.h_2.f(activity, "this$0");
        // A null uri means nothing came back, so the activity finishes with result code 0
        // (RESULT_CANCELED).
        if (uri == null) {
            activity.setResult(0);
            activity.finish();
        } else {
            // The uri is kept even when the crop view is not yet available.
            activity.I = uri;
            CropImageView view = activity.K;
            if (view != null) {
                view.setImageUriAsync(uri);
            }
        }
    }

    @Override
    public final void e(w5.j_2 result) {
        ProfileFragment fragment = (ProfileFragment) this.target;
        int code = ProfileFragment.DEFAULT_CODE;
        fragment.getClass();
        // When l() holds, the value from h() goes to the biometric helper. Otherwise the rating
        // dialog is built and shown.
        if (result.l()) {
            o7.b_2 info = (o7.b_2) result.h();
            fragment.biometricHelper.a(fragment.activity, info).b(new va.e_2());
        } else {
            l6.b_2 builder = new l6.b_2(fragment.activity);
            AlertController.AlertParams params = builder.a;
            params.d = "Penilaian Aplikasi";
            params.f = "Beri kami dukungan untuk pengembangan aplikasi yang lebih baik dengan cara memberikan 5 bintang dan review positif pada playstore. Beri dukungan sekarang?";
            RateAppClickListener rateListener = new RateAppClickListener(fragment);
            params.g = "Beri Nilai";
            params.h = rateListener;
            builder.c(new DialogDismissListener2());
            DialogDismissListener2 dismiss = new DialogDismissListener2();
            params.k = "Jangan Pernah";
            params.l = dismiss;
            params.n = new DismissListener();
            builder.a().show();
        }
    }

    @Override
    public final void h(TabLayout.Tab tab, int position) {
        // position indexes statusTitles directly, so the array needs at least as many entries as
        // there are tabs.
        tab.b(((ListTabAbsen) this.target).statusTitles[position]);
    }

    public CallbackAdapter(Object target) {
        this.target = target;
    }
}
