/*
 * Opens a password-edit bottom sheet for the fragment's user when clicked. When the sheet reports
 * a saved password, it stores that password in the session and moves to the login screen.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.evrolor.octa.myborneo.ActLogin;
import com.evrolor.octa.myborneo.CloseAll;

import app.dialog.EditPasswordSheet;

// ChangePasswordClickListener membuka dialog untuk ganti password
public final class ChangePasswordClickListener implements View.OnClickListener {

    public final ProfileFragment fragment;

    public ChangePasswordClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        EditPasswordSheet bottomSheet = new EditPasswordSheet(fragment.appContext, fragment.activity);
        bottomSheet.userId = fragment.userId;
        bottomSheet.title = "Ubah Password";

        bottomSheet.passwordListener = new EditPasswordSheet.PasswordSavedListener() {
            @Override
            public void onSaved(String newPassword) {
                // The new password is written to the session store before either activity is
                // started.
                fragment.sessionStore.setPassword(newPassword);
                Intent intent = new Intent(fragment.activity, CloseAll.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent finalIntent = new Intent(fragment.activity, ActLogin.class);
                // The intent with the clear-top and new-task flags is started first, and the login
                // activity second.
                fragment.startActivity(intent);
                fragment.startActivity(finalIntent);
            }
        };

        bottomSheet.show(fragment.getActivity().getSupportFragmentManager(), "EDPASS");
    }

}
