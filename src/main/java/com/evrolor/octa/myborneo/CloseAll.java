package com.evrolor.octa.myborneo;

import android.os.Bundle;

public class CloseAll extends d.d_2 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAffinity();
    }

}
