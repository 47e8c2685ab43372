/*
 * Receives the outcome of a request for review info and, only when that request succeeded, hands
 * the info to the activity's inAppReviewManager to start the review flow; a failed request is
 * ignored.
 */
package listeners;

import androidx.annotation.NonNull;

import com.evrolor.octa.myborneo.MainActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;

/**
 * In-app review: once the review info arrives, starts the review flow on MainActivity.
 */
public final class ReviewFlowListener implements OnCompleteListener<ReviewInfo> {
    public final MainActivity activity;

    public ReviewFlowListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(@NonNull Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            activity.inAppReviewManager.launchReviewFlow(activity, task.getResult());
        }
    }
}
