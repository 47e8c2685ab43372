/*
 * Dialog click listener whose handler reads ProfileFragment.DEFAULT_CODE into a local and does
 * nothing else.
 */
package app.ui;

import android.content.DialogInterface;

public final class DialogDismissListener2 implements DialogInterface.OnClickListener {
    public DialogDismissListener2() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int selected = ProfileFragment.DEFAULT_CODE;
    }
}
