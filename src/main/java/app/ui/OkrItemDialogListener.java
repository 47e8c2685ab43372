/*
 * Acts on the option chosen for the OKR item at a fixed list position. It either delegates to
 * ActOKR or opens the evaluation screen for that item.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.evrolor.octa.myborneo.ActMainFragment;
import com.evrolor.octa.myborneo.ActOKR;

/**
 * Option click handler for an OKR item.
 *
 * which == 0 → handled by ActOKR for the item.
 * which == 1 → navigate to ActMainFragment for evaluation.
 * Either way:   dialog.dismiss()
 */
public final class OkrItemDialogListener implements DialogInterface.OnClickListener {

    public final ActOKR  okr;
    public final int     position;

    public OkrItemDialogListener(ActOKR okr, int position) {
        this.okr      = okr;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The position is fixed when the listener is created. If paramItems changes before the
        // click, get(i) may return another item or throw IndexOutOfBoundsException.
        int i = position;
        switch (which) {
            case 0:
                ActOKR.showParamDialog(okr, i);
                break;
            case 1:
                // Launching through okr.resultLauncher routes the evaluation result back to
                // ActOKR. The extras sent are KODELOAD GOEVALOKR, the division name and the
                // serialized item.
                Intent intent = new Intent(okr.okrActivity, ActMainFragment.class);
                intent.putExtra("KODELOAD", "GOEVALOKR");
                intent.putExtra("NAMADIV", okr.divisiName);
                intent.putExtra("DATA", okr.paramItems.get(i));
                okr.resultLauncher.launch(intent);
                break;
            default:
                break;
        }
        dialog.dismiss();
    }
}
