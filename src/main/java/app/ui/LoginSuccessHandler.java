/*
 * After a new password is saved in the sheet, stores it in the login screen's prefs, then starts
 * CloseAll with clear-top and new-task flags, followed at once by a fresh ActLogin. The password
 * is written before either activity starts.
 */
package app.ui;

import android.content.Intent;

import app.dialog.EditPasswordSheet;

import com.evrolor.octa.myborneo.ActLogin;
import com.evrolor.octa.myborneo.CloseAll;

public final class LoginSuccessHandler implements EditPasswordSheet.PasswordSavedListener {

    public final ActLogin login;

    public LoginSuccessHandler(ActLogin login) {
        this.login=login;
    }

    @Override
    public void onSaved(String password) {
        login.prefs.setPassword(password);
        Intent intent = new Intent(login.hostActivity, CloseAll.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent intent1 = new Intent(login.hostActivity, ActLogin.class);
        // CloseAll is started first and ActLogin second, so the login screen is launched after the
        // clearing activity.
        login.startActivity(intent);
        login.startActivity(intent1);
    }
}
