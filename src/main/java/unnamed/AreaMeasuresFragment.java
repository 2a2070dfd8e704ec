/*
 * Lists the saved measures for filter type 1, following the same path as the other measure lists:
 * the view is inflated, a linear layout manager is set, and loadMeasures installs a
 * MeasureCursorAdapter over the query result. The helper and the adapter's cursor are kept between
 * view recreations and released in onDestroy.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import obnoro.apps.gpstools.R;

public class AreaMeasuresFragment extends Fragment {

    RecyclerView recyclerView;
    int filterType = 0;
    MeasureCursorAdapter adapter;
    MeasureDatabase dbHelper;

    public AreaMeasuresFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void setupRecyclerView(View pView) {

        recyclerView = (RecyclerView) pView.findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // 300 extra pixels of rows are laid out past the screen edge, ahead of scrolling.
                return 300;
            }

        });
        loadMeasures("");

    }

    private void loadMeasures(String pSearchStr) {
        // Set to 1 before every query, so the value passed to searchMeasures does not depend on
        // what the field held earlier.
        filterType = 1;
        // Creation failure leaves dbHelper null, which skips the query entirely.
        if (null == dbHelper) {
            try {
                dbHelper = new MeasureDatabase(getActivity());
            } catch (Exception e) {
                dbHelper = null;
            }
        }
        if (dbHelper != null) {
            // The cursor of the list shown before this view was made is done with.
            if (adapter != null) adapter.cursor.close();
            // No exception handler surrounds this query, so a failure here propagates out of
            // onCreateView.
            Cursor c = dbHelper.searchMeasures(filterType, pSearchStr);
            if (c.getCount() > 0) {
                adapter = new MeasureCursorAdapter(getActivity(), c);
                recyclerView.setAdapter(adapter);
            }
            else {
                if (c != null) {
                    adapter = new MeasureCursorAdapter(getActivity(), c);
                    recyclerView.setAdapter(adapter);
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing order matters: the cursor first, then the database helper it came from.
        if (adapter != null) adapter.cursor.close();
        if (dbHelper != null) dbHelper.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.two_layout, container, false);

        setupRecyclerView(parentView);

        return parentView;
    }

}
