/*
 * Shows a bottom sheet where the user types and confirms a new password for the account in userId.
 * Before showing it, the caller sets title and userId, and optionally passwordListener. The save
 * click checks the two fields locally, shows a loading dialog and starts ChangePasswordTask. That
 * task later closes the loading dialog and shows any server error through showErrorDialog. On
 * success it calls passwordListener and dismisses this sheet.
 */
package app.dialog;

import app.util.Outlines;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.evrolor.octa.myborneo.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public final class EditPasswordSheet extends BottomSheetDialogFragment {
    public EditText confirmPasswordInput;
    public final Context context;
    public final Activity activity;
    /**
     * May be null; when set, it receives the new password once the server confirms the change.
     */
    public PasswordSavedListener passwordListener;
    public Button saveButton;
    public String title;
    public TextView titleView;
    /**
     * Account ID sent as ID in the change request; the sheet itself does not check it.
     */
    public String userId;
    public EditText newPasswordInput;

    public interface PasswordSavedListener {
        void onSaved(String newPassword);
    }

    /**
     * Used by the system when it rebuilds a shown sheet after a turn or a restore; without its
     * caller's data that sheet closes at once (onCreate).
     */
    public EditPasswordSheet() {
        this.context = null;
        this.activity = null;
    }

    public EditPasswordSheet(Context context, FragmentActivity activity) {
        this.context = context;
        this.activity = activity;
        context.getSharedPreferences("MY_SETTINGS", 0);
        PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(bundle);
        dialog.setOnShowListener(new ExpandSheetOnShow());
        return dialog;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NORMAL, 0);
        // A sheet rebuilt through the no-argument constructor has no context or activity, so it
        // closes itself here instead of failing later when it needs them.
        if (context == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.bottom_edpass, viewGroup, false);
        // 16 is WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, so the window resizes to keep
        // the password fields above the keyboard.
        requireDialog().getWindow().setSoftInputMode(16);
        this.titleView = (TextView) inflate.findViewById(R.id.judulPass);
        this.newPasswordInput = (EditText) inflate.findViewById(R.id.etPassword1);
        this.confirmPasswordInput = (EditText) inflate.findViewById(R.id.etPassword2);
        this.saveButton = (Button) inflate.findViewById(R.id.btnSavePass);
        this.newPasswordInput.requestFocus();
        this.titleView.setText(this.title);
        // Autofill exists only from API 26 (O), so this call is limited to those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Outlines.excludeFromAutofill(requireDialog().getWindow().getDecorView());
        }
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EditPasswordSheet editPasswordSheet = EditPasswordSheet.this;
                String newPassword = editPasswordSheet.newPasswordInput.getText().toString();
                String confirmPassword = editPasswordSheet.confirmPasswordInput.getText().toString();
                // The checks run in order: empty, shorter than 6 characters, then mismatch. For
                // example, abc12 fails the length check, and abc123 with abc124 clears both
                // fields.
                if (newPassword.equals("") || newPassword == "") {
                    Toast.makeText(editPasswordSheet.context, "Silahkan Masukkan Password Baru.", Toast.LENGTH_LONG).show();
                    editPasswordSheet.newPasswordInput.requestFocus();
                } else if (newPassword.length() < 6) {
                    Toast.makeText(editPasswordSheet.context, "Password Baru Minimal 6 Digit.", Toast.LENGTH_LONG).show();
                    editPasswordSheet.newPasswordInput.requestFocus();
                } else if (!newPassword.equals(confirmPassword) && newPassword != confirmPassword) {
                    Toast.makeText(editPasswordSheet.context, "Password Baru Dan Konfirmasi Password Tidak Sesuai.", Toast.LENGTH_LONG).show();
                    editPasswordSheet.newPasswordInput.setText("");
                    editPasswordSheet.confirmPasswordInput.setText("");
                    editPasswordSheet.newPasswordInput.requestFocus();
                } else {
                    String id = editPasswordSheet.userId;
                    LoadingDialog loadingDialog = new LoadingDialog(editPasswordSheet.context);
                    loadingDialog.message = "Mengirim Data...";
                    loadingDialog.show();
                    // The two fields are equal at this point, so the confirmation text is the new
                    // password.
                    new ChangePasswordTask(editPasswordSheet, id, confirmPassword, loadingDialog).execute(new Void[0]);
                }
            }
        });
        return inflate;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    /**
     * Opens a cancelable one-button MessageDialog with the sad icon and the given title and
     * message; cancelling it or pressing its neutral button only dismisses it. It needs activity
     * to load the icon.
     */
    public final void showErrorDialog(String title, String message) {
        Bitmap icon = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.sad);
        MessageDialog dialog = new MessageDialog(this.context);
        dialog.title = title;
        dialog.singleButton = true;
        dialog.icon = icon;
        dialog.neutralText = "Oke, Ulangi";
        dialog.message = message;
        dialog.setOnCancelListener(new DismissOnCancel(dialog));
        dialog.listener = new DismissOnNeutral(dialog);
        dialog.setCancelable(true);
        dialog.show();
    }
}
