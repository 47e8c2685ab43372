/*
 * Asks for confirmation before logging out from the profile screen. A click builds a cancelable
 * two-button MessageDialog. Cancelling it only dismisses it. The button callback always dismisses
 * the dialog. For the "POSITIF" result it also sets "_.FIRST_LAUNCH" to true in the MY_SETTINGS
 * preferences, starts CloseAll with task flags and finishes the hosting activity. Any other result
 * only closes the dialog.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import app.dialog.MessageDialog;
import com.evrolor.octa.myborneo.CloseAll;

public final class LogoutClickListener implements View.OnClickListener {
    public final ProfileFragment fragment;

    public LogoutClickListener(ProfileFragment profileFragment) {
        this.fragment = profileFragment;
    }

    @Override
    public final void onClick(View view) {
        MessageDialog dialog = new MessageDialog(fragment.appContext);
        dialog.setCancelable(true);
        dialog.title = "Apakah Anda Yakin?";
        dialog.singleButton = false;
        dialog.positiveText = "Ya";
        dialog.negativeText = "Batal";
        dialog.message = "Aplikasi akan ditutup dan akun akan di keluarkan. Anda perlu memasukkan ID/Nomor/Email dan Password serta Pin saat login kembali. Lanjutkan?";
        // The cancel listener captures the same dialog instance that is being configured here, so
        // it dismisses exactly this dialog.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                dialog.dismiss();
            }
        });
        dialog.listener = new MessageDialog.ButtonListener() {
            @Override
            public final void onButton(String str) {
                dialog.dismiss();
                if (str == "POSITIF") {
                    Context context = fragment.appContext;
                    SharedPreferences preferences = context.getSharedPreferences("MY_SETTINGS", 0);
                    PreferenceManager.getDefaultSharedPreferences(context);
                    // apply() saves the flag in the background, so the click handler is not
                    // blocked before the activity is finished.
                    preferences.edit().putBoolean("_.FIRST_LAUNCH", true).apply();
                    ProfileFragment profile = LogoutClickListener.this.fragment;
                    Intent intent = new Intent(profile.activity, CloseAll.class);
                    // Together the flags start CloseAll and clear activities above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The intent is started through the fragment, then the fragment's activity is
                    // finished so the profile screen is not left behind.
                    profile.startActivity(intent);
                    profile.activity.finish();
                }
            }
        };
        dialog.show();
    }
}
