package com.raltelor.hcis.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.raltelor.hcis.R;

/**
 * OK or OP figures per SBU, one tab (1A to 1G) for each of FragmentWp1 to FragmentWp7. The
 * fragments read "flek" from this activity's own Intent: "1" is OK, anything else OP.
 */
public class DetailOkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_ok);
        // A missing extra compares false and shows "Detail OP".
        getSupportActionBar().setTitle("1".equals(getIntent().getStringExtra("flek")) ? "Detail OK" : "Detail OP");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The array order is the tab order: FragmentWp1 is 1A, FragmentWp7 is 1G.
        final Fragment[] pages = {new FragmentWp1(), new FragmentWp2(), new FragmentWp3(), new FragmentWp4(),
                new FragmentWp5(), new FragmentWp6(), new FragmentWp7()};

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // position runs 0 to 6, within pages.length.
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // "1A" for the first page up to "1G" for the seventh.
                return "1" + (char) ('A' + position);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen and returns to whichever one opened it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
