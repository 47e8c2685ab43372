/*
 * Shows a warning page filled from the host activity's intent extras JUDUL, DETAILJUDUL, ISI and
 * NOTES. The KODELOAD argument chooses the image and what the button does. With "WARNBAN" it shows
 * the autoban image, and the button opens CloseAll before finishing the activity. With "WARN" it
 * shows the sad image, and the button only finishes the activity. Any other code keeps the
 * layout's image and makes the button do nothing.
 */
package app.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.core.content.ContextCompat;
import app.dialog.CommonUtils;

import com.evrolor.octa.myborneo.CloseAll;
import com.evrolor.octa.myborneo.R;

public class WarnFragment extends Fragment {

    public String loadCode;
    public String title;
    public String message;
    public String notes;
    public String detailTitle;
    public ImageView image;
    public TextView titleView;
    public TextView messageView;
    public TextView notesView;
    public TextView detailView;
    public Button button;
    public android.content.Context context;
    public FragmentActivity activity;

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        android.view.View rootView = inflater.inflate(R.layout.warn, container, false);
        context = getContext();
        activity = getActivity();
        titleView = rootView.findViewById(R.id.judulperingatan);
        detailView = rootView.findViewById(R.id.detailjudul);
        messageView = rootView.findViewById(R.id.isiperingatan);
        notesView = rootView.findViewById(R.id.noteperingatan);
        image = rootView.findViewById(R.id.gbperingatan);
        button = rootView.findViewById(R.id.buttonperingatan);

        // The texts come from the activity's intent rather than the fragment arguments, so they
        // follow whatever intent launched the host activity.
        android.content.Intent intent = activity.getIntent();
        title = intent.getStringExtra("JUDUL");
        detailTitle = intent.getStringExtra("DETAILJUDUL");
        message = intent.getStringExtra("ISI");
        notes = intent.getStringExtra("NOTES");

        loadCode = getArguments().getString("KODELOAD");
        // The drawable is converted to a bitmap through CommonUtils before it is set. Codes other
        // than the two handled here skip the image step.
        if (loadCode.equals("WARNBAN")) {
            android.graphics.drawable.Drawable drawable = ContextCompat.getDrawable(context, R.drawable.autoban);
            android.graphics.Bitmap bitmap = CommonUtils.drawableToBitmap(drawable);
            image.setImageBitmap(bitmap);
        } else if (loadCode.equals("WARN")) {
            android.graphics.drawable.Drawable drawable = ContextCompat.getDrawable(context, R.drawable.sad);
            android.graphics.Bitmap bitmap = CommonUtils.drawableToBitmap(drawable);
            image.setImageBitmap(bitmap);
        }

        titleView.setText(title);
        detailView.setText(detailTitle);
        messageView.setText(message);
        notesView.setText(notes);

        button.setOnClickListener(
            new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    try {
                        // For WARNBAN, CloseAll is started and the activity is then finished as
                        // well. For WARN only the finish runs.
                        if (loadCode.equals("WARNBAN")) {
                            startActivity(new android.content.Intent(context, CloseAll.class));
                        } else {
                            // Unknown codes return here without finishing, so the button has no
                            // effect.
                            if (!loadCode.equals("WARN")) {
                                return;
                            }
                        }
                        activity.finish();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        android.widget.Toast.makeText(context, "" + e, android.widget.Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
        );

        return rootView;
    }
}
