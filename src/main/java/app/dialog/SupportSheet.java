/*
 * Bottom sheet of help options: a short explanation, contact lines for email and Telegram, and FAQ
 * and Telegram buttons, with the WhatsApp row hidden. Its text is built from HTML, through helper
 * classes on Android 7.0 and later and from inline strings below that. Each row or button starts
 * an external activity: a mail composer, the Telegram app for a fixed link, or the in-app web view
 * for the FAQ. The email and Telegram launches fall back to a toast when they fail. When shown,
 * the sheet opens fully expanded.
 */
package app.dialog;

import app.util.Outlines;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.html.WhatsAppText;
import app.label.EmailText;

import com.evrolor.octa.myborneo.ActWebview;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class SupportSheet extends BottomSheetDialogFragment {
    /**
     * The activity starts the email composer; the context feeds the toasts and the FAQ intent, and
     * a null context marks a sheet rebuilt by the system.
     */
    public final Activity activity;
    public final Context context;

    public TextView desk1Text, desk2Text, emailText, waText, teleText;
    public TextView faqButton, telegramButton;
    public RelativeLayout emailLayout, teleLayout, waLayout;

    /**
     * Used by the system when it rebuilds a shown sheet after a turn or a restore; without its
     * caller's data that sheet closes at once (onCreate).
     */
    public SupportSheet() {
        this(null, null);
    }

    /**
     * Callers must pass a non-null context; the activity is needed only by the email row.
     */
    public SupportSheet(Context context, androidx.fragment.app.FragmentActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NORMAL, 0);
        if (context == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, because the dialog fragment adds the view itself.
        View view = inflater.inflate(R.layout.bottom_support, container, false);


        emailText = view.findViewById(R.id.txtEmail);
        waText = view.findViewById(R.id.txtWa);
        teleText = view.findViewById(R.id.txtTele);

        faqButton = view.findViewById(R.id.btnFaq);
        telegramButton = view.findViewById(R.id.btnTelegram);

        desk1Text = view.findViewById(R.id.txtDesk1);
        desk2Text = view.findViewById(R.id.txtDesk2);
        emailLayout = view.findViewById(R.id.LyEmail);

        waLayout = view.findViewById(R.id.LyWa);
        teleLayout = view.findViewById(R.id.LyTele);
        // The WhatsApp row is hidden even though its text is still set below.
        waLayout.setVisibility(View.GONE);

        Spanned teleMessage;
        // FROM_HTML_MODE_LEGACY needs API 24, so the older branch uses the one-argument fromHtml
        // and writes the contact lines inline instead of calling EmailText, WhatsAppText and
        // Outlines.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            desk1Text.setText(android.text.Html.fromHtml("Kesulitan menggunakan aplikasi My Portal? cek <b>F.A.Q</b> atau hubungi <b>Team Support</b> kami.", android.text.Html.FROM_HTML_MODE_LEGACY));
            desk2Text.setText(android.text.Html.fromHtml("<b>Info :</b> Keluhan terkait <b>Aplikasi (System)</b>, silahkan sertakan informasi detail seperti Foto, Video, Deskripsi dll.", android.text.Html.FROM_HTML_MODE_LEGACY));
            emailText.setText(EmailText.getText());
            waText.setText(WhatsAppText.getText());
            teleMessage = Outlines.omApproval();
        } else {
            desk1Text.setText(android.text.Html.fromHtml("Kesulitan menggunakan aplikasi My Portal? cek <b>F.A.Q</b> atau hubungi <b>Team Support</b> kami."));
            desk2Text.setText(android.text.Html.fromHtml("<b>Info :</b> Keluhan terkait <b>Aplikasi (System)</b>, silahkan sertakan informasi detail seperti Foto, Video, Deskripsi dll."));
            emailText.setText(android.text.Html.fromHtml("Email : <b><font color='blue'>support@mail.example</font></b>"));
            waText.setText(android.text.Html.fromHtml("WhatsApp : <b><font color='blue'>Kirim pertanyaan melalui WA.</font></b>"));
            teleMessage = android.text.Html.fromHtml("Telegram : <b><font color='blue'>@myportal</font></b>");
        }
        teleText.setText(teleMessage);

        emailLayout.setOnClickListener((View view1) -> {
            // Uses the activity field rather than the context field to start the composer.
            Activity context = activity;
            String emailAddress = "support@mail.example";
            String messageBody = "Hallo, Saya memerlukan bantuan terkait....";
            String subject = "Need help about My Portal";

            try {
                // ACTION_SENDTO on a bare mailto: URI resolves only to mail apps. Recipients, CC,
                // subject and body travel as extras.
                Intent email = new Intent("android.intent.action.SENDTO");
                email.setData(Uri.parse("mailto:"));
                email.putExtra("android.intent.extra.EMAIL", new String[]{emailAddress});
                email.putExtra("android.intent.extra.CC", new String[]{"cc.support@mail.example"});
                email.putExtra("android.intent.extra.SUBJECT", subject);
                email.putExtra("android.intent.extra.TEXT", messageBody);
                context.startActivity(email);
            } catch (android.content.ActivityNotFoundException ex) {
                // Reached when no app accepts the mailto intent.
                Toast.makeText(context, "There is no email client installed.", Toast.LENGTH_SHORT).show();
            }
        });

        teleLayout.setOnClickListener(view12 -> {
            try {
                Intent waIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/c/1000000000/1"));
                // Restricting the intent to the Telegram package keeps a browser from opening the
                // link; if Telegram is missing, the start throws and the toast asks the user to
                // install it.
                waIntent.setPackage("org.telegram.messenger");
                // Started through the fragment, unlike the email row, which uses the activity.
                startActivity(waIntent);
            } catch (Exception e) {
                CommonUtils.showCustomLongToast(context, "Silahkan Install Aplikasi Telegram");
            }
        });

        faqButton.setOnClickListener((View view1) -> {
            // Passes the action, the title and the FAQ URL to ActWebview as extras.
            Intent intent = new Intent(context, ActWebview.class);
            intent.putExtra("aksi", "PANDUAN");
            intent.putExtra("judul", "FAQ");
            intent.putExtra("url", Server.faqUrl);
            startActivity(intent);
        });

        telegramButton.setOnClickListener(view1 -> {
            try {
                Intent telegramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/+InviteCodeExample"));
                // Same package restriction and fallback toast as the Telegram row, but with a
                // different link.
                telegramIntent.setPackage("org.telegram.messenger");
                startActivity(telegramIntent);
            } catch (Exception e) {
                CommonUtils.showCustomLongToast(context, "Silahkan Install Aplikasi Telegram");
            }
        });

        return view;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        com.google.android.material.bottomsheet.BottomSheetDialog dialog = (com.google.android.material.bottomsheet.BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        // On show, the sheet is expanded to full height; skipping the collapsed state means a drag
        // down hides it instead of stopping at the peek height.
        dialog.setOnShowListener(dialogInterface -> {
            com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog = (com.google.android.material.bottomsheet.BottomSheetDialog) dialogInterface;
            FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
        });

        return dialog;
    }
}
