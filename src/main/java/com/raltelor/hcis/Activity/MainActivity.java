package com.raltelor.hcis.Activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.raltelor.hcis.R;

/**
 * Main screen with the bottom navigation: Home, Cuti dan Dinas and More, each a fragment put into
 * frame_container. The "Check" extra picks the tab: "1" Cuti dan Dinas, "2" More, none Home.
 */
public class MainActivity extends AppCompatActivity {

    BottomNavigationView navigation;

    /**
     * Every selection builds a new fragment, so choosing a tab again reloads it. The fragments set
     * the title themselves.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            Fragment fragment;
            // An unknown item returns false and is not selected.
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    fragment = new FragmentHome2();
                    break;
                case R.id.navigation_cuti:
                    fragment = new FragmentCutiDinas();
                    break;
                case R.id.navigation_more:
                    fragment = new FragmentMore();
                    break;
                default:
                    return false;
            }
            loadFragment(fragment);
            return true;
        }
    };

    private void loadFragment(Fragment fragment) {
        // replace keeps one fragment in the container; without addToBackStack, Back leaves the
        // activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        // The menu is inflated in code.
        navigation.inflateMenu(R.menu.menu_navigation);
        // Set before setSelectedItemId below, so the first selection already loads a fragment.
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // After a recreation the fragment manager restores the shown fragment itself.
        if (savedInstanceState == null) {
            // Any other value, or none, opens Home.
            String check = getIntent().getStringExtra("Check");
            // setSelectedItemId goes through the listener above, so the highlighted item and
            // the fragment always match.
            if ("1".equals(check)) {
                navigation.setSelectedItemId(R.id.navigation_cuti);
            } else if ("2".equals(check)) {
                navigation.setSelectedItemId(R.id.navigation_more);
            } else {
                navigation.setSelectedItemId(R.id.navigation_home);
            }
        }
    }
}
