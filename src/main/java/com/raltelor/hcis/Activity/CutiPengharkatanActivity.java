package com.raltelor.hcis.Activity;

import android.os.Bundle;

/**
 * The leave approval screen as the PEA40 position sees it, titled "Pengharkatan";
 * DetailCutiActivity shows the requests to that position read-only.
 */
public class CutiPengharkatanActivity extends ApprovalCutiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has set "Approval Cuti", so this title replaces it.
        getSupportActionBar().setTitle("Pengharkatan");
    }
}
