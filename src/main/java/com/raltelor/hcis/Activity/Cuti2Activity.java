/*
 * Leave menu screen whose approval button depends on the user's position code from the session.
 * Code "PEA40" relabels that button and sends it to CutiPengharkatanActivity; any other code sends
 * it to ApprovalCutiActivity. The submission button always opens CutiActivity. Back and the Up
 * arrow both start MainActivity with the extra "Check" set to "1".
 */
package com.raltelor.hcis.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raltelor.hcis.R;
import com.raltelor.hcis.Util.SessionManager;

import java.util.HashMap;

public class Cuti2Activity extends AppCompatActivity {


    ImageButton buttonApproval,buttonPengajuan;
    TextView textApproval;
    SessionManager sessionManager;
    @Override
    public void onBackPressed() {
        Intent i = new Intent(Cuti2Activity.this,MainActivity.class);
        i.putExtra("Check","1");
        startActivity(i);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cuti2);
        getSupportActionBar().setTitle("Cuti");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        buttonApproval = (ImageButton)findViewById(R.id.btnApproval);
        buttonPengajuan = (ImageButton)findViewById(R.id.btnPengajuan);
        textApproval = (TextView)findViewById(R.id.tvApproval);

        sessionManager = new SessionManager(Cuti2Activity.this);
        HashMap<String, String> user = sessionManager.getUserDetails();

        // Must be present in the session, since equals is called on it directly here and in the
        // click listener.
        final String jabatan = user.get("ket_jab");

        if (jabatan.equals("PEA40")) {
            textApproval.setText("Pengharkatan");
            buttonApproval.setBackgroundResource(R.drawable.hc);
        }


        buttonApproval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Repeats the same check as the label setup, so the "Pengharkatan" label and its
               // destination always agree.
               if (jabatan.equals("PEA40")) {
                   startActivity(new Intent(Cuti2Activity.this, CutiPengharkatanActivity.class));
               } else
                    startActivity(new Intent(Cuti2Activity.this, ApprovalCutiActivity.class));
            }
        });

        buttonPengajuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               startActivity(new Intent(Cuti2Activity.this, CutiActivity.class));
            }
        });



    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up behaves exactly like back. Any other item returns false, leaving it to default menu
        // handling.
        if(id == android.R.id.home){
            Intent i = new Intent(Cuti2Activity.this,MainActivity.class);
            i.putExtra("Check","1");
            startActivity(i);

            return true;
        }

        return false;
    }
}
