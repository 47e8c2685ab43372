/*
 * Bottom sheet that shows one OKR parameter from an OkrData: code, name, id, target and
 * achievement as whole numbers, unit, direction, evaluator and note. onCreate closes a sheet that
 * was rebuilt without a context. onCreateDialog attaches a show listener that opens the sheet
 * fully expanded, and onCreateView binds the views and fills them. The single button reports an
 * action string to actionListener and then dismisses the sheet. Both constructors set evalMode to
 * false, so the button reads "Detail Evaluasi" and reports "VIEW".
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.OkrData;

import com.evrolor.octa.myborneo.ActOKR;
import com.evrolor.octa.myborneo.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public final class OkrParamSheet extends BottomSheetDialogFragment {

    /**
     * These view fields stay null until onCreateView binds them from the inflated layout.
     */
    public TextView       txtKode;

    public TextView       txtNamaParam;

    public TextView       txtIdParam;

    public TextView       btnEval;

    public TextView       lbTarget;

    public TextView       txtTarget;

    public TextView       txtCapai;

    public TextView       txtSatuan;

    public TextView       txtTerbalik;

    public TextView       txtEval;

    public TextView       txtKet;
    /**
     * Source of every value shown. When it is null, onCreateView skips the whole filling block and
     * the views keep their layout text.
     */
    public final OkrData                  okrData;

    /**
     * Set by the caller after construction. When it is null, the button only dismisses the sheet.
     */
    public ParamSheet.ActionListener actionListener;

    public ImageView imgList1;

    public ImageView imgList2;

    public final Context context;

    /**
     * Chooses both the button text and the action string sent on click.
     */
    public final boolean evalMode;

    /**
     * Used by the system when it rebuilds a shown sheet after a turn or a restore; without its
     * caller's data that sheet closes at once (onCreate).
     */
    public OkrParamSheet() {
        this.okrData = null;
        this.context = null;
        this.evalMode = false;
    }

    public OkrParamSheet(OkrData okrData, ActOKR actOKR) {
        this.okrData = okrData;
        actOKR.getSharedPreferences("MY_SETTINGS", 0);
        PreferenceManager.getDefaultSharedPreferences(actOKR);
        // The context is kept for the null check in onCreate and for the dp-to-pixel conversion in
        // onCreateView.
        this.context = actOKR;
        this.evalMode = false;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NORMAL, 0);
        if (context == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(bundle);
        // Expanding the sheet is left to the show listener below rather than done here.
        bottomSheetDialog.setOnShowListener(new BottomSheetShowListener());
        return bottomSheetDialog;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.bottom_paramokr, viewGroup, false);
        this.txtKode = (TextView) inflate.findViewById(R.id.txtKode);
        this.txtNamaParam = (TextView) inflate.findViewById(R.id.txtNamaParam);
        this.txtIdParam = (TextView) inflate.findViewById(R.id.txtIdParam);
        this.txtTarget = (TextView) inflate.findViewById(R.id.txtTarget);
        this.lbTarget = (TextView) inflate.findViewById(R.id.lbTarget);
        this.txtCapai = (TextView) inflate.findViewById(R.id.txtCapai);
        this.txtSatuan = (TextView) inflate.findViewById(R.id.txtSatuan);
        this.txtTerbalik = (TextView) inflate.findViewById(R.id.txtTerbalik);
        this.txtKet = (TextView) inflate.findViewById(R.id.txtKet);
        this.txtEval = (TextView) inflate.findViewById(R.id.txtEval);
        this.btnEval = (TextView) inflate.findViewById(R.id.btnEval);
        this.imgList1 = (ImageView) inflate.findViewById(R.id.imgList1);
        this.imgList2 = (ImageView) inflate.findViewById(R.id.imgList2);
        // The header drawable becomes a bitmap rounded with two radii of 17dp in pixels and two of
        // 0. That one bitmap is then set on both image views.
        Bitmap drawableToBitmap = CommonUtils.drawableToBitmap(getResources().getDrawable(R.drawable.headtib, null));
        float dpToPx = CommonUtils.dpToPx(this.context, 17.0f);
        Bitmap roundCorners = CommonUtils.roundCorners(drawableToBitmap, dpToPx, dpToPx, 0.0f, 0.0f);
        this.imgList2.setImageBitmap(roundCorners);
        this.imgList1.setImageBitmap(roundCorners);
        if (this.evalMode) {
            this.btnEval.setText("Evaluasi Sekarang");
        } else {
            this.btnEval.setText("Detail Evaluasi");
        }
        this.btnEval.setVisibility(View.VISIBLE);
        OkrData okrData = this.okrData;
        if (okrData != null) {
            String code = okrData.code;
            String paramId = okrData.paramId;
            String paramName = okrData.name;
            String target = okrData.target;
            String achieved = okrData.achievement;
            String unit = okrData.unit;
            String reversed = okrData.reverse;
            String note = okrData.desc;
            this.txtNamaParam.setText(paramName);
            this.txtIdParam.setText(paramId);
            this.txtKode.setText(code);
            // Values are shown with grouping and no decimals in the default locale, so "1234567.8"
            // shows as "1,234,568" in an English locale. Null shows "0", while an empty or
            // non-numeric string is shown as it is.
            if (target != null) {
                try {
                    this.txtTarget.setText(String.format("%,.0f", Double.valueOf(Double.parseDouble(target))));
                } catch (NumberFormatException e) {
                    this.txtTarget.setText(target);
                }
            } else {
                this.txtTarget.setText("0");
            }
            if (achieved != null) {
                try {
                    this.txtCapai.setText(String.format("%,.0f", Double.valueOf(Double.parseDouble(achieved))));
                } catch (NumberFormatException e) {
                    this.txtCapai.setText(achieved);
                }
            } else {
                this.txtCapai.setText("0");
            }
            this.txtSatuan.setText(unit);
            // Only the exact string "1" counts as reversed. Null, "0" or any other text falls back
            // to "Target" and "Berbanding Lurus".
            if (reversed == null || !reversed.equals("1")) {
                this.lbTarget.setText("Target");
                this.txtTerbalik.setText("Berbanding Lurus");
            } else {
                this.lbTarget.setText("Toleransi");
                this.txtTerbalik.setText("Berbanding Terbalik");
            }
            this.txtEval.setText(okrData.evaluatorName);
            this.txtKet.setText(note);
        }
        // The listener is read at click time, so one set after the view is built is still used.
        // The sheet is dismissed whether or not a listener exists.
        this.btnEval.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ParamSheet.ActionListener actionListener = OkrParamSheet.this.actionListener;
                if (actionListener != null) {
                    actionListener.onAction(OkrParamSheet.this.evalMode ? "EVAL" : "VIEW");
                }
                OkrParamSheet.this.dismiss();
            }
        });
        return inflate;
    }

    /**
     * Static, so it holds no reference to the sheet; it finds the sheet container through the
     * dialog passed to onShow.
     */
    public static final class BottomSheetShowListener implements DialogInterface.OnShowListener {
        public BottomSheetShowListener() {
        }

        @Override
        public final void onShow(DialogInterface dialogInterface) {
            FrameLayout layout = (FrameLayout) ((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet);
            // 3 is BottomSheetBehavior.STATE_EXPANDED, so the sheet opens at full height. With
            // skipCollapsed set, dragging it down hides it instead of stopping at the collapsed
            // height.
            BottomSheetBehavior.from(layout).setState(3);
            BottomSheetBehavior.from(layout).setSkipCollapsed(true);
        }
    }
}
