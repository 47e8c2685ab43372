/*
 * Material bottom sheet that inflates the request layout, wires its three buttons to an optional
 * SheetListener and forces the sheet fully open when shown. The caller assigns listener before the
 * user taps; onCreateView binds the views and onCreateDialog installs the expand-on-show behavior.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.ListSelectListener;
import com.evrolor.octa.myborneo.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet offering three request types. Each button reports its code ("CUTI", "IZIN" or
 * "PRESENSI") to the listener and then calls dismiss().
 */
public final class RequestBottomSheet extends BottomSheetDialogFragment {
    public LinearLayout cutiButton;


    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A theme of 0 keeps the default theme for the normal style.
        setStyle(STYLE_NORMAL, 0);
    }

    public LinearLayout izinButton;
    public LinearLayout presensiButton;

    public interface SheetListener {
        void onSelect(String str);
    }

    /**
     * Read at click time rather than at creation, so the caller may assign it any time before a
     * button is tapped.
     */
    public SheetListener listener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View v = inflater.inflate(R.layout.bottom_pengajuan, container, false);
        cutiButton = (LinearLayout) v.findViewById(R.id.btnCuti);
        izinButton = (LinearLayout) v.findViewById(R.id.btnIzin);
        presensiButton = (LinearLayout) v.findViewById(R.id.btnPresensi);
        TextView text = (TextView) v.findViewById(R.id.txtNote);
        cutiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                // With no listener, the click only calls dismiss().
                if (listener != null) {
                    listener.onSelect("CUTI");
                }
                dismiss();
            }
        });
        izinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                if (listener != null) {
                    listener.onSelect("IZIN");
                }
                dismiss();
            }
        });
        presensiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                if (listener != null) {
                    listener.onSelect("PRESENSI");
                }
                dismiss();
            }
        });

        return v;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // The sheet container is looked up in onShow, after the fragment's view has been placed
        // inside the dialog, rather than here.
        Dialog dialog = (BottomSheetDialog) super.onCreateDialog(bundle);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public final void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                // STATE_EXPANDED opens the sheet at full height, and skipCollapsed makes a
                // downward drag hide it instead of stopping at the collapsed peek height.
                BottomSheetBehavior.from(bottomSheet)
                        .setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
            }
        });

        return dialog;
    }
}
