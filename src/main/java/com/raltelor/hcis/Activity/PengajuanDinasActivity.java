package com.raltelor.hcis.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.raltelor.hcis.R;

/**
 * New trip request in two pages: FragmentPerjalanan (the trip) then FragmentAkomodasi (its
 * participants). Extra "Check" = "1" opens the second page.
 */
public class PengajuanDinasActivity extends AppCompatActivity {

    /**
     * FragmentPerjalanan finds the pager through this, so it is set before the pager is built.
     */
    public static PengajuanDinasActivity mInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pengajuan_dinas);
        getSupportActionBar().setTitle("Pengajuan Dinas");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mInstance = this;

        ViewPager viewPager = (ViewPager) findViewById(R.id.vpDinas);
        // getItem builds a new fragment on every call.
        final FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new FragmentPerjalanan() : new FragmentAkomodasi();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Perjalanan" : "Akomodasi";
            }

            // Rebuilding FragmentAkomodasi also means its unsaved input is lost when the page is
            // selected again.
            @Override
            public int getItemPosition(Object object) {
                // FragmentAkomodasi reads the saved id_dinas only when its view is made, so it is
                // made anew each time its page is selected; the trip form is kept.
                return object instanceof FragmentAkomodasi ? PagerAdapter.POSITION_NONE : PagerAdapter.POSITION_UNCHANGED;
            }
        };
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

        if ("1".equals(getIntent().getStringExtra("Check"))) {
            // Set before the listener is added, so opening on page 1 does not call
            // notifyDataSetChanged; the first FragmentAkomodasi is new anyway.
            viewPager.setCurrentItem(1);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    // Makes the pager ask getItemPosition, and POSITION_NONE rebuilds
                    // FragmentAkomodasi.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the request screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
