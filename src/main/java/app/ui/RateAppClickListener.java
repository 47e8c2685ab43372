/*
 * Dialog button handler that opens this app's store listing, trying the store app's market URI
 * first and a web page for the same package name if no activity can open it.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public final class RateAppClickListener implements DialogInterface.OnClickListener {
    public final ProfileFragment fragment;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Uri uri;
        int defaultCode = ProfileFragment.DEFAULT_CODE;
        Fragment fragment = this.fragment;
        fragment.getClass();
        // Both URIs use the host activity's package name, so the fragment must still be attached;
        // the market scheme throws ActivityNotFoundException when no installed app handles it,
        // which sends control to the catch.
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("market://details?id=");
            stringBuilder.append(fragment.getActivity().getPackageName());
            uri = Uri.parse(stringBuilder.toString());
            fragment.startActivity(new Intent("android.intent.action.VIEW", uri));
            return;
        }
        catch (ActivityNotFoundException activityNotFoundException) {
            // No store app installed: fall back to the web page
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("https://play.google.com/store/apps/details?id=");
            stringBuilder.append(fragment.getActivity().getPackageName());
            uri = Uri.parse(stringBuilder.toString());
            fragment.startActivity(new Intent("android.intent.action.VIEW", uri));
            return;
        }
    }

    public RateAppClickListener(ProfileFragment accountFragment) {
        this.fragment = accountFragment;
    }
}
