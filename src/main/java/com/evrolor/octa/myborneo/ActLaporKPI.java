package com.evrolor.octa.myborneo;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.model.KpiData;

/**
 * Read-only KPI parameter view opened from ActDTKpi (ParamSheet "VIEW"): shows the KpiData of extra
 * "DATA" (kode holds the parameter code there). Nothing is changed, so it returns no result. The
 * views are built in code.
 */
public class ActLaporKPI extends AppCompatActivity {
    public KpiData data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = (KpiData) getIntent().getSerializableExtra("DATA");
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        if (data != null) {
            addRow(list, "Nama", data.nama);
            addRow(list, "Periode", data.period);
            addRow(list, "Tanggal", data.startDate + " - " + data.endDate);
            addRow(list, "Parameter", data.kode);
            addRow(list, "Jumlah Parameter", data.param);
            addRow(list, "Skor", data.score);
            addRow(list, "Deskripsi", data.desc);
            addRow(list, "Evaluasi", data.evalDesc);
        }
        ScrollView root = new ScrollView(this);
        root.addView(list);
        setContentView(root);
    }

    public void addRow(LinearLayout list, String label, String value) {
        TextView text = new TextView(this);
        text.setText(label + " : " + (value == null ? "-" : value));
        list.addView(text);
    }
}
