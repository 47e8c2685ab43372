package app.ui;

import android.content.DialogInterface;
import android.view.View;

import com.evrolor.octa.myborneo.data.Server;

import app.dialog.ImageViewPopup;

/**
 * Handles a two-option dialog. Index 0 shows the user's photo; every other index starts the
 * permission request.
 */
public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final AccountFragment fragment;
    public final View view;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        AccountFragment accountFragment = this.fragment;
        if (which == 0) {
            // The photo URL joins the file server base, "user/" and the photo name from the
            // session.
            String string = Server.getFileManUrl() + "user/" + accountFragment.sessionStore.getPhotoName();
            new ImageViewPopup(accountFragment.appContext, accountFragment.activity, view, string, null);
        } else {
            int defaultCode = AccountFragment.DEFAULT_CODE;
            accountFragment.getClass();
            t3.r_2 options = new t3.r_2();
            options.l = true;
            options.m = true;
            t3.p_2 request = new t3.p_2(null, options);
            accountFragment.permissionLauncher.b(request);
        }
    }

    public DialogChoiceListener(AccountFragment accountFragment, View view) {
        this.fragment = accountFragment;
        this.view = view;
    }
}
