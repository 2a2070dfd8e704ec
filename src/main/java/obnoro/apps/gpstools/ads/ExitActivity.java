/*
 * A ViewPager shows two pages and a TabLayout labels them. Both take their count and labels from
 * one titles array, while getItem maps positions to fragments on its own, so the array and that
 * mapping must stay in step. Two buttons end the screen: one only finishes it, the other starts
 * the home screen first and then finishes.
 */
package obnoro.apps.gpstools.ads;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import obnoro.apps.gpstools.MainActivity;
import obnoro.apps.gpstools.R;

import java.util.ArrayList;

import unnamed.AppDetails;
import unnamed.ExitToolsFragment;
import unnamed.TopAppsFragment;

/**
 * The screen the home screen's Back opens: two tabs of apps (top apps and tools), a button that
 * leaves and one that goes back to the home screen.
 */
public class ExitActivity extends AppCompatActivity {

    /**
     * Static lists that last for the process's life; this class only declares them and never reads
     * or fills them.
     */
    public static ArrayList<AppDetails> topAppList = new ArrayList<AppDetails>();
    public static ArrayList<AppDetails> toolsAppList = new ArrayList<AppDetails>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        // Read once when the screen is created; the array's length sets the page count, so there
        // are exactly two pages.
        final String[] titles = {getString(R.string.top_apps), getString(R.string.tools)};
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gets the tools fragment, so a third title added
                // without changing this line would show tools twice.
                return position == 0 ? new TopAppsFragment() : new ExitToolsFragment();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);

        findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.stay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the home screen before finishing, so Back from home does not lead here
                // again.
                startActivity(new Intent(ExitActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
