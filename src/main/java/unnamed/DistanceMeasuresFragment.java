/*
 * Lists the saved measures for filter type 2 in a RecyclerView. onCreateView inflates
 * three_layout, setupRecyclerView attaches a linear layout manager and triggers loadMeasures with
 * an empty search, and the resulting cursor feeds a MeasureCursorAdapter. dbHelper is opened
 * lazily on the first load and, together with the adapter's cursor, closed in onDestroy.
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

public class DistanceMeasuresFragment extends Fragment {

    RecyclerView recyclerView;
    int filterType = 0;
    MeasureCursorAdapter adapter;
    MeasureDatabase dbHelper;

    public DistanceMeasuresFragment() {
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
                // Pre-lays 300 pixels of rows outside the viewport so nearby items are already
                // bound.
                return 300;
            }

        });

        loadMeasures("");
    }

    private void loadMeasures(String pSearchStr) {
        // Fixed at 2 on each load, whatever the field held before.
        filterType = 2;
        if (null == dbHelper) {
            try {
                // If the helper cannot be built, dbHelper stays null and loading is skipped.
                dbHelper = new MeasureDatabase(getActivity());
            } catch (Exception e) {
                dbHelper = null;
            }
        }

        if (dbHelper != null) {
            // The cursor of the list shown before this view was made is done with.
            if (adapter != null) adapter.cursor.close();
            Cursor c = dbHelper.searchMeasures(filterType, pSearchStr);
            // The adapter is set whether or not rows were found; an empty cursor gives an empty
            // list.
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
        // Releases the cursor before closing the database it was read from.
        if (adapter != null) adapter.cursor.close();
        if (dbHelper != null) dbHelper.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.three_layout, container, false);

        setupRecyclerView(parentView);

        return parentView;
    }

}
