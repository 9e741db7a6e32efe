/*
 * Shows a two-column grid built from a one-item Thumbnail list and opens KebijakanOperasiActivity
 * when a cell is tapped. Taps come through FragmentCutiTolak's RecyclerTouchListener, and the up
 * arrow finishes the activity.
 */
package com.raltelor.hcis.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.raltelor.hcis.Adapter.ThumbnailAdapter;
import com.raltelor.hcis.Model.Thumbnail;
import com.raltelor.hcis.R;

import java.util.ArrayList;

/**
 * KM menu: a grid with one entry, "Kebijakan Operasi", which opens KebijakanOperasiActivity.
 */
public class KMActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_km);
        getSupportActionBar().setTitle("KM");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The list is local and only handed to ThumbnailAdapter, so a new entry added here also
        // needs its own branch in onClick.
        ArrayList<Thumbnail> thumbnails = new ArrayList<>();
        thumbnails.add(new Thumbnail("Kebijakan Operasi", R.drawable.km_ko));

        RecyclerView recyclerKm = (RecyclerView) findViewById(R.id.recycler_km);
        // Two columns: the single entry fills the first cell of the first row.
        recyclerKm.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerKm.setAdapter(new ThumbnailAdapter(this, thumbnails));
        recyclerKm.addOnItemTouchListener(new FragmentCutiTolak.RecyclerTouchListener(this, recyclerKm, new FragmentCutiTolak.ClickListener() {
            // The position is not checked, so a tap on any cell opens the same screen.
            @Override
            public void onClick(View view, int position) {
                // The only entry is Kebijakan Operasi.
                startActivity(new Intent(KMActivity.this, KebijakanOperasiActivity.class));
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishes and returns to the previous screen, unlike the Cuti screens, which start
            // MainActivity.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
