/*
 * Closes this activity and every activity below it in the task that shares its affinity, as soon
 * as it is created.
 */
package com.evrolor.octa.myborneo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class CloseAll extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAffinity();
    }

}
