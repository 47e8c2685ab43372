/*
 * Shows a bottom sheet with one ranked person's details taken from a RankItem. onCreateView
 * inflates the layout, puts a rounded header image into both list images, fills the texts from the
 * item and loads a photo from the file server by employee id. The close button dismisses the
 * sheet. When the sheet is built through the no-argument constructor there is no context, and
 * onCreate closes the sheet.
 */
package app.dialog;

import com.bumptech.glide.load.DecodeFormat;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoader;
import app.model.RankItem;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;

import java.util.Calendar;

public final class LkpiSheetDialog extends BottomSheetDialogFragment {
    public final Context context;
    public final RankItem item;

    public TextView nameText;
    public TextView positionText;
    public TextView countText;
    public TextView paramText;
    public TextView scoreText;
    public TextView commentText;
    public TextView pointsText;
    public TextView descText;
    public TextView closeButton;

    public ImageView photoImage, listImage1, listImage2;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, 0);
        if (context == null) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Used by the system when it rebuilds a shown sheet after a turn or a restore; without its
     * caller's data that sheet closes at once (onCreate).
     */
    public LkpiSheetDialog() {
        this.item = null;
        this.context = null;
    }

    public LkpiSheetDialog(RankItem item, Context context) {
        super();
        this.item = item;
        this.context = context;
        context.getSharedPreferences("MY_SETTINGS", Context.MODE_PRIVATE);
        PreferenceManager.getDefaultSharedPreferences(context);
    }


    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        BottomSheetDialog bottomSheetDialog =
                (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        bottomSheetDialog.setOnShowListener(new LkpiSheetShowListener());
        return bottomSheetDialog;
    }


    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.bottom_lkpi, viewGroup, false);
        this.nameText = view.findViewById(R.id.txtNama);
        this.positionText = view.findViewById(R.id.txtJabatan);
        this.countText = view.findViewById(R.id.txtKali);
        this.paramText = view.findViewById(R.id.txtParam);
        this.scoreText = view.findViewById(R.id.txtSkor);
        this.commentText = view.findViewById(R.id.txtKomen);
        this.pointsText = view.findViewById(R.id.txtPoin);
        this.descText = view.findViewById(R.id.txtKet);
        this.closeButton = view.findViewById(R.id.btnClose);
        this.photoImage = view.findViewById(R.id.imgFoto);
        this.listImage1 = view.findViewById(R.id.imgList1);
        this.listImage2 = view.findViewById(R.id.imgList2);
        Resources res = getResources();
        Drawable tibDrawable = res.getDrawable(R.drawable.headtib, null);
        Bitmap bitmap2 = CommonUtils.drawableToBitmap(tibDrawable);
        // 17 is passed with the stored context to CommonUtils.dpToPx, and that value fills the
        // first two corner arguments of roundCorners while the last two are zero; the one
        // resulting bitmap is then shared by both list images.
        float radius = CommonUtils.dpToPx(context, 17f);
        bitmap2 = CommonUtils.roundCorners(bitmap2, radius, radius, 0f, 0f);
        this.listImage2.setImageBitmap(bitmap2);
        this.listImage1.setImageBitmap(bitmap2);

        // With a null item the texts keep their layout values and no photo is requested, but the
        // close button is still wired.
        RankItem data = item;
        if (data != null) {
            String office = data.branch, jobTitle = data.position;
            String name = data.name, employeeId = data.employeeId, points = data.points, score = data.score;
            // Fields map as they stand: commentText shows comment with " Evaluasi", paramText
            // shows param with " Parameter" and countText shows count with " Kali". A null in any
            // of these, or in branch or position, shows as the text null.
            String evalCount = data.comment, paramCount = data.param, timesCount = data.count;

            this.nameText.setText(name);
            this.positionText.setText(office + " - " + jobTitle);
            this.descText.setText(null);
            this.countText.setText(timesCount + " Kali");
            this.paramText.setText(paramCount + " Parameter");
            this.commentText.setText(evalCount + " Evaluasi");
            // A null points value shows a bare "0" without the " Poin" suffix used for parsed
            // values.
            if (!(points != null)) {
                this.pointsText.setText("0");
            } else {
                // The text must parse as a number, or NumberFormatException ends view creation.
                // "%,.0f" rounds to a whole number with the default locale's grouping, so
                // "12345.6" becomes "12,346 Poin" in an English locale.
                double doublePoint = Double.parseDouble(points);
                String finalPoint = String.format("%,.0f", doublePoint);
                this.pointsText.setText(finalPoint + " Poin");
            }
            // Score follows the same rules as points, including the " Poin" suffix and the bare
            // "0" for null.
            if (!(score != null)) {
                this.scoreText.setText("0");
            } else {
                double doublePoint = Double.parseDouble(score);
                String finalPoint = String.format("%,.0f", doublePoint);
                this.scoreText.setText(finalPoint + " Poin");
            }
            // The photo address is the file-server base from Server, then "user/", then the
            // employee id as it is.
            String userUrl = Server.getFileManUrl() + "user/" + employeeId;
            // The first argument to ImageLoader.prepare is the current time in milliseconds as
            // text, so it differs on every opening; R.drawable.user fills both drawable arguments.
            ImageLoader.prepare(String.valueOf(Calendar.getInstance().getTimeInMillis()), ImageLoader.with(this.context).asBitmap().load(userUrl), R.drawable.user, R.drawable.user).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    // On success the bitmap is set directly, padding is cleared and FIT_XY
                    // stretches it to the view's bounds.
                    photoImage.setImageBitmap(bitmap);
                    photoImage.setPadding(0, 0, 0, 0);
                    photoImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Returning false lets Glide continue and also deliver the bitmap into the
                    // target given to into.
                    return false;
                }
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) { return false; }
            }).format(DecodeFormat.DEFAULT).into(this.photoImage);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View$OnClickListener
            public final void onClick(View view) {
                LkpiSheetDialog.this.dismiss();
            }
        });
        return view;
    }

}
