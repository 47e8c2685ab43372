/*
 * Bottom sheet showing the details of one TibItem: code, id, name, date, amount, type, title, kind
 * and description, under a header image drawn into two image views. The item and the context come
 * from the caller; the no-argument constructor leaves both null, and the sheet then closes in
 * onCreate. Views are bound and filled in onCreateView, and the dialog expands fully when shown.
 */
package app.dialog;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.TibItem;

import com.evrolor.octa.myborneo.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class TibDetailSheet extends BottomSheetDialogFragment {

    /**
     * May be null; the text views are then left as laid out.
     */
    public final TibItem data;
    public final Context context;

    public TextView judulText, ketText, kodeText, namaText, tipeText, nominalText, jenisText, bulanText, nikText;
    public ImageView imgList1, imgList2;

    /**
     * Used by the system when it rebuilds a shown sheet after a turn or a restore; without its
     * caller's data that sheet closes at once (onCreate).
     */
    public TibDetailSheet() {
        this(null, null);
    }

    public TibDetailSheet(TibItem tibItem, Context context) {
        this.data = tibItem;
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, 0);
        if (context == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                         ViewGroup container,
                         Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_detailtib,
                container,
                false);

        kodeText = view.findViewById(R.id.kodetib);
        namaText = view.findViewById(R.id.namatib);
        nikText = view.findViewById(R.id.niktib);
        bulanText = view.findViewById(R.id.bulantib);
        nominalText = view.findViewById(R.id.nominaltib);

        judulText = view.findViewById(R.id.judulTib);
        tipeText = view.findViewById(R.id.tipetib);
        jenisText = view.findViewById(R.id.jenistib);
        ketText = view.findViewById(R.id.kettib);
        imgList1 = view.findViewById(R.id.imgList1);
        imgList2 = view.findViewById(R.id.imgList2);

        // The header drawable is turned into a bitmap so CommonUtils.roundCorners can cut it; the
        // radius is 17 passed through dpToPx, and the same rounded bitmap goes to both image
        // views.
        Drawable drawable = this.getResources().getDrawable(R.drawable.headtib, null);
        Bitmap bitmap = CommonUtils.drawableToBitmap(drawable);

        float radius = CommonUtils.dpToPx(context, 17f);
        Bitmap roundedBitmap = CommonUtils.roundCorners(bitmap, radius, radius, 0, 0);
        imgList2.setImageBitmap(roundedBitmap);
        imgList1.setImageBitmap(roundedBitmap);


        if (data != null) {

            String kode = data.code;
            // The item's id field fills the NIK view, and tanggal fills the month view.
            String nik = data.id;
            String nama = data.nama;
            String bulan = data.tanggal;
            String nominal = data.nominal;
            String tipe = data.tipe;
            String ket = data.desk;
            String judul = data.judul;
            String jenis = data.jenis;

            kodeText.setText(kode);
            namaText.setText(nama);
            bulanText.setText(bulan);
            nikText.setText(nik);

            // nominal must be null or a numeric string, since parseDouble throws otherwise. %,.0f
            // rounds to whole units and groups thousands in the default locale, so 1500000.6
            // becomes Rp 1,500,001 under an English locale. A null value shows Rp 0.
            if (nominal != null) {
                double value = Double.parseDouble(nominal);
                String result = String.format("%,.0f", value);
                nominalText.setText("Rp " + result);
            } else {
                nominalText.setText("Rp " + 0);
            }
            tipeText.setText(tipe);
            judulText.setText(judul);
            jenisText.setText(jenis);
            ketText.setText(ket);
        }
        return view;
    }


    @Override
    public final android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        com.google.android.material.bottomsheet.BottomSheetDialog dialog = (com.google.android.material.bottomsheet.BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(dialog1 -> {
            com.google.android.material.bottomsheet.BottomSheetDialog dialogC =
                    (com.google.android.material.bottomsheet.BottomSheetDialog) dialog1;
            FrameLayout bottomSheet =
                    dialogC.findViewById(R.id.design_bottom_sheet);
            // State 3 is BottomSheetBehavior.STATE_EXPANDED, the state SupportSheet sets by name;
            // skipping the collapsed state makes a downward drag hide the sheet.
            BottomSheetBehavior.from(bottomSheet).setState(3);
            BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
        });
        return dialog;
    }


}
