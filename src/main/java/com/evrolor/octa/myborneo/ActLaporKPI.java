package com.evrolor.octa.myborneo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.model.KpiData;
import app.ui.HistoryFragment;

/**
 * Evaluation history of one KPI parameter, opened from ActDTKpi (ParamSheet "VIEW") with extra
 * "DATA", a KpiData whose kode holds the parameter's code. It hosts HistoryFragment in its RWEVAL
 * mode, which reads JENIS, KODEKPIOKR and KODEPARAM from this intent for GETEVALLIST; as in
 * KpiActionHandler, KODEKPIOKR is the parameter's code, which is also the KODEPARAM its evaluations
 * are stored under. Nothing is changed, so it returns no result.
 */
public class ActLaporKPI extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mainfragment);
        KpiData data = (KpiData) getIntent().getSerializableExtra("DATA");
        getIntent().putExtra("JENIS", "KPI").putExtra("KODEKPIOKR", data.kode).putExtra("KODEPARAM", data.kode);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_layout, HistoryFragment.newInstance("RWEVAL"), "RWEVAL").commit();
    }
}
