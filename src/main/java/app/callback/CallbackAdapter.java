/*
 * Acts as a shared callback whose behaviour depends on which interface is called. As a
 * task-completion listener it treats the target as a ProfileFragment: a successful task starts the
 * in-app review flow, and a failed one shows a rating dialog instead. As a tab configuration
 * strategy it treats the target as a ListTabAbsen and labels each tab from its status titles. The
 * caller must pass a target of the type that the invoked callback expects.
 */
package app.callback;

import com.evrolor.octa.myborneo.listtab.ListTabAbsen;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.play.core.review.ReviewInfo;

import app.ui.DialogDismissListener2;
import app.ui.DismissListener;
import app.ui.ProfileFragment;
import app.ui.RateAppClickListener;

public final class CallbackAdapter implements OnCompleteListener, TabLayoutMediator.TabConfigurationStrategy {
    public final Object target;

    @Override
    public final void onComplete(Task result) {
        // The cast throws ClassCastException if this adapter was built for tabs but is used as a
        // completion listener.
        ProfileFragment fragment = (ProfileFragment) this.target;
        int code = ProfileFragment.DEFAULT_CODE;
        // The getClass call throws NullPointerException here when the target is null, before any
        // dialog or review work starts.
        fragment.getClass();
        // When isSuccessful() holds, the ReviewInfo from getResult() goes to the review manager.
        // Otherwise the rating dialog is built and shown.
        if (result.isSuccessful()) {
            ReviewInfo info = (ReviewInfo) result.getResult();
            // The empty listener ignores how the review flow ends, so nothing follows it either
            // way.
            fragment.reviewManager.launchReviewFlow(fragment.activity, info).addOnCompleteListener(task -> { });
        } else {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.activity);
            builder.setTitle("Penilaian Aplikasi");
            builder.setMessage("Beri kami dukungan untuk pengembangan aplikasi yang lebih baik dengan cara memberikan 5 bintang dan review positif pada playstore. Beri dukungan sekarang?");
            RateAppClickListener rateListener = new RateAppClickListener(fragment);
            builder.setPositiveButton("Beri Nilai", rateListener);
            // The neutral and negative buttons each get their own DialogDismissListener2 instance.
            builder.setNeutralButton("Nanti", new DialogDismissListener2());
            DialogDismissListener2 dismiss = new DialogDismissListener2();
            builder.setNegativeButton("Jangan Pernah", dismiss);
            builder.setOnDismissListener(new DismissListener());
            builder.create().show();
        }
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        // The tab position indexes statusTitles directly, so the array needs an entry for every
        // tab or this throws ArrayIndexOutOfBoundsException.
        tab.setText(((ListTabAbsen) this.target).statusTitles[position]);
    }

    public CallbackAdapter(Object target) {
        this.target = target;
    }
}
