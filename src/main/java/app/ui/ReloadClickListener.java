/*
 * Sends a review-flow request to the profile fragment's reviewManager when clicked; the completion
 * is handled by a CallbackAdapter that holds the fragment.
 */
package app.ui;

import android.view.View;

import app.callback.CallbackAdapter;

public final class ReloadClickListener implements View.OnClickListener {

    public final ProfileFragment fragment;

    public ReloadClickListener(ProfileFragment profileFragment) {
        this.fragment = profileFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        ProfileFragment profileFragment = this.fragment;
        profileFragment.reviewManager.requestReviewFlow().addOnCompleteListener(new CallbackAdapter(profileFragment));
    }
}
