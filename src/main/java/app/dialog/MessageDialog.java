/*
 * Configurable confirmation or notice dialog: callers fill the public text, icon, single-button
 * flag and listener fields, then call show(), and onCreate copies those fields into the inflated,
 * bottom-anchored layout. Either a one-button row or a two-button row is shown. Each button
 * dismisses the dialog and then reports which button was pressed as the string POSITIF, NEGATIF or
 * NETRAL. The fields are read only in onCreate, which the framework runs on the first show, so
 * later changes to them do not reach the screen.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrolor.octa.myborneo.R;

public final class MessageDialog extends Dialog {
    public TextView neutralView;
    public TextView negativeView;
    public TextView positiveView;
    public TextView titleView;
    public TextView messageView;
    public LinearLayout oneButtonLayout;
    public LinearLayout twoButtonLayout;
    public ImageView iconView;
    public RelativeLayout positiveButton, negativeButton, neutralButton;

    public String title;
    public String message;

    public String neutralText;
    public String negativeText;
    public String positiveText;

    /**
     * Chooses the layout row in onCreate: true shows only the one-button row and false only the
     * two-button row, while all three button texts are set either way.
     */
    public boolean singleButton;
    public Bitmap icon = null;
    /**
     * Must be set for any button to react; while it is null, clicks neither dismiss the dialog nor
     * report anything.
     */
    public ButtonListener listener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_pesan);
        this.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = this.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // Anchors the dialog to the bottom of the screen; the attributes are written back with
        // setAttributes so the window applies the change.
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        titleView = this.findViewById(R.id.judulPesan);
        messageView = this.findViewById(R.id.shortPesan);
        positiveView = this.findViewById(R.id.lbBtnPositif);
        negativeView = this.findViewById(R.id.lbBtnNegatif);
        neutralView = this.findViewById(R.id.lbBtnNetral);
        oneButtonLayout = this.findViewById(R.id.satuTombol);
        twoButtonLayout = this.findViewById(R.id.duaTombol);
        iconView = this.findViewById(R.id.iconpesan);
        positiveButton = this.findViewById(R.id.btnPositif);
        negativeButton = this.findViewById(R.id.btnNegatif);
        neutralButton = this.findViewById(R.id.btnNetral);

        if (this.singleButton) {
            oneButtonLayout.setVisibility(LinearLayout.VISIBLE);
            twoButtonLayout.setVisibility(LinearLayout.GONE);
        } else {
            oneButtonLayout.setVisibility(LinearLayout.GONE);
            twoButtonLayout.setVisibility(LinearLayout.VISIBLE);
        }

        titleView.setText(this.title);
        messageView.setText(this.message);
        neutralView.setText(this.neutralText);
        negativeView.setText(this.negativeText);
        positiveView.setText(this.positiveText);
        icon = this.icon;

        // BUTTON EVENT PURPOSE
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so a listener can open another
                // dialog without this one still showing.
                if (listener != null) {
                    dismiss();
                    listener.onButton("POSITIF");
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    dismiss();
                    listener.onButton("NEGATIF");
                }
            }
        });

        neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    dismiss();
                    listener.onButton("NETRAL");
                }
            }
        });


        // -- SET ICON
        if (icon != null) {
            // With no icon the image view is GONE and takes no layout space.
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageBitmap(icon);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    public MessageDialog(Context context) {
        // Every instance uses the WideDialog theme; no constructor takes another theme.
        super(context, R.style.WideDialog);
    }

    public interface ButtonListener {
        /**
         * Receives POSITIF, NEGATIF or NETRAL, matching the button pressed.
         */
        void onButton(String callback);
    }
}
