/*
 * Lists saved measures in a RecyclerView, filtered by the spinner's position. loadMeasures opens
 * MeasureDatabase on first use and queries searchMeasures with selectedFilter and a key. It wraps
 * the cursor in a new MeasureCursorAdapter and then closes the cursor that was shown before. Loads
 * are started by a spinner selection and by a 100 ms delayed post from onCreate, both with an
 * empty key. The toolbar search view is styled when its item is clicked, but its query listeners
 * only return false, so typed text does not reach loadMeasures.
 */
package obnoro.apps.gpstools.areameasure.activity;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import obnoro.apps.gpstools.R;

import unnamed.BaseActivity;
import unnamed.MeasureCursorAdapter;
import unnamed.MeasureDatabase;

public class Joy_SavedMeasureListActivity extends BaseActivity {

    /**
     * Created by the first loadMeasures call and reused by later reloads; it stays null if
     * construction threw, and then no list is loaded.
     */
    MeasureDatabase dbHelper;

    RecyclerView recyclerView;
    MeasureCursorAdapter adapter;
    /**
     * The cursor the list shows; a reload closes it once its replacement is shown.
     */
    Cursor shownCursor;

    /**
     * Spinner position passed to searchMeasures as the filter; 0 matches the first entry of the
     * measure_entry array.
     */
    int selectedFilter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_saved_measure_list);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.search_measure);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The styling below runs on every click of the search item, each time finding the
                // inner views by their appcompat ids.
                if (item.getItemId() ==  R.id.action_search) {

                    final SearchView searchView = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_search));

                    SearchView.SearchAutoComplete searchTextView = (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
                    searchTextView.setHintTextColor(Color.WHITE);
                    searchTextView.setTextColor(Color.WHITE);

                    View searchLayout = searchView.findViewById(R.id.search_plate);
                    searchLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                    searchView.setQueryHint("Search Measure");

                    ImageView searchCloseIcon = (ImageView)searchView.findViewById(R.id.search_close_btn);
                    searchCloseIcon.setImageResource(R.drawable.ic_close);

                    ImageView searchSubmitIcon = (ImageView)searchView.findViewById(R.id.search_go_btn);
                    searchSubmitIcon.setImageResource(R.drawable.ic_search);

                    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            return false;
                        }

                        @Override
                        public boolean onQueryTextChange(String newText) {
                            return false;
                        }
                    });
                }
                return true;
            }
        });


        ImageButton btnBack = (ImageButton) findViewById(R.id.ivbtn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        AppCompatSpinner spinner = (AppCompatSpinner) findViewById(R.id.spinner_filter);
        // This local adapter feeds the spinner and hides the field of the same name, which holds
        // the list adapter.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.measure_entry, android.R.layout.simple_list_item_1);
        spinner.setAdapter(adapter);

        // Tints the spinner background black on Lollipop and newer.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            spinner.getBackground().setColorFilter(getResources().getColor(android.R.color.black), PorterDuff.Mode.SRC_ATOP);
        }

        spinner.setOnItemSelectedListener(new AppCompatSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored before the reload because loadMeasures reads
                // selectedFilter rather than taking it as an argument.
                selectedFilter = position;
                loadMeasures("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        initRecyclerView();

        // The first load is posted 100 ms ahead on the main looper, so it runs after onCreate has
        // returned and the views exist.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                loadMeasures("");
            }
        }, 100);
    }


    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        });

    }

    /**
     * key goes straight to searchMeasures; every caller in this class passes "".
     */
    private void loadMeasures(String key) {
        if(dbHelper==null) {
            try {
                dbHelper = new MeasureDatabase(this);
            } catch (Exception e) {
                dbHelper = null;
            }
        }
        if(dbHelper!=null){
            Cursor c = dbHelper.searchMeasures(selectedFilter,key);
            // Any cursor, even one with zero rows, replaces the adapter, so an empty result clears
            // the list instead of leaving the old rows.
            if(c.getCount()>0){
                adapter = new MeasureCursorAdapter(this, c);
                recyclerView.setAdapter(adapter);
            }else{
                if(c!=null){
                    adapter = new MeasureCursorAdapter(this, c);
                    recyclerView.setAdapter(adapter);
                }
            }
            // The old cursor is closed only after the new adapter is attached, so the list never
            // binds rows from a closed cursor.
            if (shownCursor != null) shownCursor.close();
            shownCursor = c;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving the list always reports RESULT_CANCELED; no measure is returned from this
        // screen.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
