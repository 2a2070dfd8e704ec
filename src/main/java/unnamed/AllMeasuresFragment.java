/*
 * Shows every saved measure in a scrolling list: onCreateView inflates the layout,
 * setupRecyclerView attaches a linear layout manager, and loadMeasures queries MeasureDatabase
 * with filterType and an empty search string, then hands the cursor to a new MeasureCursorAdapter.
 * The adapter's cursor and the database helper live across view recreations and are closed in
 * onDestroy.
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

public class AllMeasuresFragment extends Fragment {

    RecyclerView recyclerView;
    /**
     * Passed unchanged to searchMeasures; this fragment never changes it from 0.
     */
    int filterType = 0;
    MeasureCursorAdapter adapter;
    MeasureDatabase dbHelper;


    public AllMeasuresFragment() {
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
                // Lays out 300 extra pixels beyond the visible area, so rows just off screen are
                // bound before they scroll in.
                return 300;
            }

        });
        loadMeasures("");
    }

    private void loadMeasures(String pSearchStr) {
        // The helper is built once and reused on later loads; if construction throws it stays null
        // and no query runs.
        if (null == dbHelper) {
            try {
                dbHelper = new MeasureDatabase(getActivity());
            } catch (Exception e) {
                dbHelper = null;
            }
        }
        if (dbHelper != null) {
            try {
                // The cursor of the list shown before this view was made is done with.
                if (adapter != null) adapter.cursor.close();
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


            } catch (Exception e) {
                // A failing query or adapter setup is only logged here and does not leave this
                // method.
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cursor is closed before the helper that produced it.
        if (adapter != null) adapter.cursor.close();
        if (dbHelper != null) dbHelper.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.one_layout, container, false);

        setupRecyclerView(parentView);

        return parentView;
    }

}
