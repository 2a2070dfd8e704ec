/*
 * Binds rows of a measure cursor to a RecyclerView and reports clicks back to the hosting
 * activity. onCreateViewHolder inflates one row layout and wires its views, bindRow moves the
 * cursor to the row's position and writes the name from column 1 and a formatted value from column
 * 5, and onClick moves the cursor to the tagged position to read the id in column 0. The cursor is
 * closed by the owning fragments, not here. Values are shown in the unit named by GlobalVariable's
 * current area or distance setting.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import obnoro.apps.gpstools.R;
import obnoro.apps.gpstools.areameasure.activity.Tab_Activity;
import obnoro.apps.gpstools.weatherforecast.data.GlobalVariable;

public class MeasureCursorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;

    Cursor cursor;
    /**
     * Captured once in the constructor; later changes to the cursor's row count are not reflected.
     */
    int itemCount = 0;

    public MeasureCursorAdapter(Context pContext, Cursor pCursor) {
        this.context = pContext;
        this.cursor = pCursor;
        this.itemCount = this.cursor.getCount();
    }

    @Override
    public int getItemCount() {
        return this.itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow(position, (MeasureRowHolder) holder);
    }

    private void bindRow(int pPosition, MeasureRowHolder pHolder) {
        // Every bind repositions the shared cursor, so each read below depends on this move
        // happening first.
        cursor.moveToPosition(pPosition);

        // The empty-string prefix turns a null column value into the text null instead of passing
        // null to setText.
        pHolder.nameText.setText("" + cursor.getString(1));

        // Column 3 holds the measure type: 1 = area, 2 = distance
        if (Integer.parseInt(cursor.getString(3)) == 1) {
            // Column 5 is parsed as a double; a non-numeric value throws NumberFormatException.
            showArea(pHolder.areaText, Double.parseDouble(cursor.getString(5)));

        }
        else if (Integer.parseInt(cursor.getString(3)) == 2) {
            showDistance(pHolder.areaText, Double.parseDouble(cursor.getString(5)));
        }
        // The position is stored as a string tag so the shared click listener can recover the row
        // later.
        pHolder.rowLayout.setTag("" + pPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;

        LayoutInflater mInflater = LayoutInflater.from(this.context);
        view = mInflater.inflate(R.layout.row_measure_list, parent, false);

        MeasureRowHolder pRow = new MeasureRowHolder(view);

        pRow.rowLayout = (LinearLayout) view.findViewById(R.id.ll_row_measure);
        // The adapter itself is the click listener for every row.
        pRow.rowLayout.setOnClickListener(this);

        pRow.nameText = (TextView) view.findViewById(R.id.tv_measure_name);
        pRow.areaText = (TextView) view.findViewById(R.id.tv_area);

        return pRow;
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type means any recycled holder can be bound to any row.
        return 1;
    }

    public static class MeasureRowHolder extends RecyclerView.ViewHolder {
        public MeasureRowHolder(View row) {
            super(row);
        }

        LinearLayout rowLayout;
        TextView nameText;
        TextView areaText;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_row_measure) {
            // The tag set in bindRow is parsed back to a position; the context must be a
            // Tab_Activity or the cast throws ClassCastException.
            cursor.moveToPosition(Integer.parseInt("" + v.getTag()));
            ((Tab_Activity) context).returnMeasureId(
                    Integer.parseInt(cursor.getString(0)));
        }
    }

    /**
     * Treats value as square meters: with the square meter setting 2500 is shown as Area: 2500.0
     * m², and an unrecognised setting leaves the text unchanged.
     */
    public void showArea(TextView pVw, double value) {


        if (GlobalVariable.getUnitTypeArea().equals("square meter")) {
            pVw.setText("Area: " + value + " " + superscriptUnit("m"));
        }
        else if (GlobalVariable.getUnitTypeArea().equals("square km")) {
            double converted = UnitConversions.squareMetersToSquareKilometers(
                    value);
            pVw.setText("Area: " + converted + " " + superscriptUnit("km"));
        }
        else if (GlobalVariable.getUnitTypeArea().equals("square feet")) {
            double converted = UnitConversions.squareMetersToSquareFeet(
                    value);
            pVw.setText("Area: " + converted + " " + superscriptUnit("ft"));
        }
        else if (GlobalVariable.getUnitTypeArea().equals("square yard")) {
            double converted = UnitConversions.squareMetersToSquareYards(
                    value);
            pVw.setText("Area: " + converted + " " + superscriptUnit("yd"));
        }
        else if (GlobalVariable.getUnitTypeArea().equals("square mile")) {
            double converted = UnitConversions.squareMetersToSquareMiles(value);
            pVw.setText("Area: " + converted + " " + superscriptUnit("mi"));
        }
        else if (GlobalVariable.getUnitTypeArea().equals("hectare")) {
            double converted = UnitConversions.squareMetersToHectares(
                    value);
            // Hectares and acres use plain suffixes rather than a squared unit.
            pVw.setText("Area: " + converted + " ha");
        }
        else if (GlobalVariable.getUnitTypeArea().equals("acre")) {
            double converted = UnitConversions.squareMetersToAcres(value);
            pVw.setText("Area: " + converted + " ac");
        }

    }

    public void showDistance(TextView pVw, double value) {
        // Treats value as meters; with the meter setting 120.5 becomes Distance: 120.5 m.
        if (GlobalVariable.getUnittypeDistance().equals("meter")) {
            pVw.setText("Distance: " + value + " m");
        }
        else if (GlobalVariable.getUnittypeDistance().equals("km")) {
            double converted = UnitConversions.metersToKilometers(value);
            pVw.setText("Distance: " + converted + " km");
        }
        else if (GlobalVariable.getUnittypeDistance().equals("feet")) {
            double converted = UnitConversions.metersToFeet(value);
            pVw.setText("Distance: " + converted + " ft");
        }
        else if (GlobalVariable.getUnittypeDistance().equals("yard")) {
            double converted = UnitConversions.metersToYards(value);
            pVw.setText("Distance: " + converted + " yd");
        }
        else if (GlobalVariable.getUnittypeDistance().equals("mile")) {
            double converted = UnitConversions.metersToMiles(value);
            pVw.setText("Distance: " + converted + " mi");
        }

    }

    /**
     * Appends the superscript two, U+00B2, so km becomes km².
     */
    public String superscriptUnit(String pUnit) {
        return pUnit + "\u00B2";
    }

}
