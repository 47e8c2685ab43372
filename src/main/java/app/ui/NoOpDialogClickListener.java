package app.ui;

import com.evrolor.octa.myborneo.MainActivity;

/**
 * Implementation of {@link android.content.DialogInterface.OnClickListener} that does nothing when clicked.
 */
public final class NoOpDialogClickListener implements android.content.DialogInterface.OnClickListener {

    /**
     * Holds no state, so one instance can serve any number of dialogs.
     */
    public NoOpDialogClickListener() {

    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        boolean busy = MainActivity.busy;
    }

}
