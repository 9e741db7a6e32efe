/*
 * Loads the image URL passed in the "gambar" extra into a full-screen ImageView with Glide, and
 * closes when the up arrow is pressed.
 */
package com.raltelor.hcis.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.raltelor.hcis.R;

/**
 * Shows the attachment picture whose URL comes in the "gambar" extra.
 */
public class FullScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        ImageView ivFull = (ImageView) findViewById(R.id.ivFull);
        // fitCenter scales the picture to fit inside the view and keeps its aspect ratio. Glide
        // loads it asynchronously and ties the load to this activity.
        Glide.with(this).load(getIntent().getStringExtra("gambar")).fitCenter().into(ivFull);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing returns to whichever screen started this one.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
