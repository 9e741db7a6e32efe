/*
 * Shows the activity_lihat_dinas layout and nothing else; no data is loaded and no views are
 * bound.
 */
package com.raltelor.hcis.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.raltelor.hcis.R;

public class LihatDinasActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lihat_dinas);
    }
}
