package com.raltelor.hcis.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.raltelor.hcis.R;

/**
 * Trip approval: FragmentDinasProses with a search field that filters its list by name or NIP,
 * and an action-bar item "History Dinas" that opens the user's own trips in DinasActivity.
 */
public class Dinas2Activity extends AppCompatActivity {

    EditText searchInput;
    /**
     * Kept in a field so the text listener can reach its adapter.
     */
    FragmentDinasProses prosesFragment;

    /**
     * Back opens MainActivity with Check set to "1", as Cuti2Activity does.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("Check", "1");
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dinas2);
        getSupportActionBar().setTitle("Approval Dinas");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        searchInput = (EditText) findViewById(R.id.etSearch);

        prosesFragment = new FragmentDinasProses();
        // commit() runs later, so the fragment has no view or adapter yet when this returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, prosesFragment).commit();

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter exists only once the fragment has made its view.
                if (prosesFragment.approvalDinasAdapter != null) {
                    // Filters by name or NIP; an empty text shows the whole list again.
                    prosesFragment.approvalDinasAdapter.getFilter().filter(s.toString());
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dinas2, menu);
        // true makes the "History Dinas" item appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // DinasActivity lists the user's own trips.
        if (item.getItemId() == R.id.historyDinas) {
            startActivity(new Intent(this, DinasActivity.class));
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // The up arrow goes through the same MainActivity intent as Back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
