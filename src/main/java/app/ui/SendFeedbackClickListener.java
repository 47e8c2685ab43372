/*
 * Opens a mail app prefilled with a feedback address, subject and text when the view is clicked,
 * and starts it from the fragment's activity. If no app accepts the intent, a short toast says so
 * and the ActivityNotFoundException goes no further.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

final class SendFeedbackClickListener implements View.OnClickListener {
    private final ProfileFragment fragment;

    SendFeedbackClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The activity is read from the fragment at click time.
        Activity activity = this.fragment.activity;
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // The "mailto:" data limits ACTION_SENDTO to apps that handle mail. The address, subject
            // and text go as extras.
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@sample.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Kritik Dan Saran Sample App");
            intent.putExtra(Intent.EXTRA_TEXT, "Hallo Developer Sample App, Saya ingin memberikan kritik dan saran terkait Aplikasi Sample App....");
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
