package com.raltelor.hcis.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;

import com.raltelor.hcis.R;

/**
 * Leave approval: the "Proses" tab lists pending requests, which the detail screen lets the
 * approver approve or reject, and the "Ditolak" tab the rejected ones. The search field filters
 * both lists by name or NIP.
 */
public class ApprovalCutiActivity extends AppCompatActivity {

    EditText searchInput;
    TabLayout tabLayout;
    ViewPager viewPager;

    /**
     * The pager returns these two instances and the search field filters through the same fields,
     * so both must keep pointing at the fragments the pager shows.
     */
    FragmentCutiTolak prosesFragment = new FragmentCutiProses();
    FragmentCutiTolak tolakFragment = new FragmentCutiTolak();

    /**
     * Pending requests (approve_status 0); flek "1" makes DetailCutiActivity show approve and
     * reject.
     */
    public static class FragmentCutiProses extends FragmentCutiTolak {
        public FragmentCutiProses() {
            // "0" selects the pending requests; the rejected tab keeps whatever FragmentCutiTolak
            // sets.
            approveStatus = "0";
            flek = "1";
        }
    }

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
        setContentView(R.layout.activity_approval_cuti);
        getSupportActionBar().setTitle("Approval Cuti");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        searchInput = (EditText) findViewById(R.id.etSearch);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 is the rejected tab, matching getPageTitle below.
                return position == 0 ? prosesFragment : tolakFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Proses" : "Ditolak";
            }
        });
        tabLayout.setupWithViewPager(viewPager);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both lists get the same text, so switching tabs keeps the filter; filter() skips
                // a fragment whose adapter is not made yet.
                filter(prosesFragment, s.toString());
                filter(tolakFragment, s.toString());
            }
        });
    }

    /**
     * A fragment whose view is not made yet has no adapter to filter.
     */
    private void filter(FragmentCutiTolak fragment, String text) {
        if (fragment.approvalCutiAdapter != null) {
            fragment.approvalCutiAdapter.getFilter().filter(text);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Other items are reported as not handled.
        return false;
    }
}
