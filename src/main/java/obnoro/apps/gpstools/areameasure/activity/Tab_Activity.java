/*
 * Shows three tabs, ALL, AREA and DISTANCE, each a fragment in a ViewPager linked to a TabLayout.
 * TabPagerAdapter keeps fragments and titles in parallel lists filled by addFragment, in tab
 * order. returnMeasureId is public so other code holding this activity can end it with RESULT_OK
 * and a chosen id in the "measureid" extra. Back simply leaves through the superclass.
 */
package obnoro.apps.gpstools.areameasure.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import obnoro.apps.gpstools.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AllMeasuresFragment;
import unnamed.AreaMeasuresFragment;
import unnamed.BaseActivity;
import unnamed.DistanceMeasuresFragment;

public class Tab_Activity extends BaseActivity {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tab_layout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar is non-null here because setSupportActionBar was just given the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The TabLayout creates its tabs from the adapter set in setupViewPager, with labels from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);


        ImageButton btnBack = (ImageButton) findViewById(R.id.ivbtn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Sends the id back under the same "measureid" key that the save screen reads, then closes
     * this screen.
     */
    public void returnMeasureId(int measureid) {
        Intent intent = new Intent();
        intent.putExtra("measureid",measureid);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // Tab order follows the order of these calls: 0 is ALL, 1 is AREA, 2 is DISTANCE.
        adapter.addFragment(new AllMeasuresFragment(), "ALL");
        adapter.addFragment(new AreaMeasuresFragment(), "AREA");
        adapter.addFragment(new DistanceMeasuresFragment(), "DISTANCE");
        viewPager.setAdapter(adapter);
    }

    class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * addFragment is the only method that adds to either list, so both always have the same
         * length and any position that is valid for getItem is also valid for getPageTitle.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances created once in setupViewPager; the pager calls this only for
            // positions with no fragment attached yet.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
