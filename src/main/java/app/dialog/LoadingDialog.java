package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.evrolor.octa.myborneo.R;

/**
 * Small wait dialog: a spinner and one line of text. Set message before show(), because onCreate
 * copies it into the view (layout dialog_loading) only once.
 */
public class LoadingDialog extends Dialog {
    public String message;
    public TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_loading);
        messageView = findViewById(R.id.txtPesan);
        messageView.setText(message);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
