/*
 * Lets the user choose area and distance units, stored as fixed strings through GlobalVariable
 * setters. Tapping a row opens a single-choice dialog with the current index checked. Picking an
 * item maps its position to a unit string, refreshes the labels through updateUnitLabels and
 * closes the dialog. updateUnitLabels reads the stored strings back and sets both the label text
 * and the index fields, so the indexes are only correct after it has run. The order of areaUnits
 * and distanceUnits must match the case numbers in the dialogs and the indexes in
 * updateUnitLabels.
 */
package obnoro.apps.gpstools.areameasure.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import obnoro.apps.gpstools.R;
import obnoro.apps.gpstools.weatherforecast.data.GlobalVariable;

import unnamed.BaseActivity;

public class Joy_SettingActivity extends BaseActivity {

    /**
     * Holds the dialog shown last; the item listener closes it through this field, because
     * builder.show() returns the dialog only after the listener has been built.
     */
    Dialog dialog;
    TextView areaUnitsText,distanceUnitsText;

    /**
     * Checked item in the area dialog; it stays 0 if the stored string matches none of the known
     * names.
     */
    int areaUnitIndex = 0;
    int distanceUnitIndex = 0;

    /**
     * Built during construction, before onCreate, through the instance method appendSquare; for
     * example, entry 2 reads "Square Meter (m²)". Positions 0 to 6 map to hectare, acre, square
     * meter, square km, square feet, square yard and square mile.
     */
    CharSequence[] areaUnits = {"Hectare (ha)","Acre (ac)",
            "Square Meter ("+appendSquare("m")+")","Square Kilometer ("+appendSquare("km")+")",
            "Square Feet ("+appendSquare("ft")+")","Square Yard ("+appendSquare("yd")+")",
            "Square Mile ("+appendSquare("mi")+")"};

    /**
     * Positions 0 to 4 map to meter, km, feet, yard and mile in showDistanceDialog and
     * updateUnitLabels.
     */
    CharSequence[] distanceUnits = {"Meter (m)","Kilo Meter (km)",
            "Feet (ft)","Yard (yd)","Mile (mi)"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);


        RelativeLayout unitsRow = (RelativeLayout)findViewById(R.id.ll_distance_units);
        unitsRow.setOnClickListener(distanceClickListener);

        unitsRow = (RelativeLayout)findViewById(R.id.ll_area_units);
        unitsRow.setOnClickListener(areaClickListener);

        areaUnitsText = (TextView)findViewById(R.id.tv_area_units);
        distanceUnitsText = (TextView)findViewById(R.id.tv_distance_units);
        // Labels and indexes are set before either row can be tapped, so the first dialog opens
        // with the stored unit checked.
        updateUnitLabels();

        ImageButton btnBack = (ImageButton)findViewById(R.id.ivbtn_back);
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

    View.OnClickListener areaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showAreaDialog();
        }
    };

    View.OnClickListener distanceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDistanceDialog();
        }
    };

    void showAreaDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppAlertDialogTheme);

        // A tap on an item applies the choice at once; the dialog has no OK button, and Cancel
        // closes it without changing anything.
        builder.setSingleChoiceItems(areaUnits,areaUnitIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                switch (i){
                    // For example, tapping position 3 stores "square km"; updateUnitLabels then
                    // shows "Square Kilometer (km²)" and sets areaUnitIndex to 3.
                    case 0 : GlobalVariable.setUnitTypeArea("hectare"); break;
                    case 1 : GlobalVariable.setUnitTypeArea("acre"); break;
                    case 2 : GlobalVariable.setUnitTypeArea("square meter"); break;
                    case 3 : GlobalVariable.setUnitTypeArea("square km"); break;
                    case 4 : GlobalVariable.setUnitTypeArea("square feet"); break;
                    case 5 : GlobalVariable.setUnitTypeArea("square yard"); break;
                    case 6 : GlobalVariable.setUnitTypeArea("square mile"); break;
                }
                updateUnitLabels();
                dialog.dismiss();
            }
        });

        // A null listener lets the button simply close the dialog.
        builder.setNegativeButton("Cancel",null);

        builder.setTitle("Choose units");

        dialog = builder.show();
    }

    void showDistanceDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppAlertDialogTheme);

        builder.setSingleChoiceItems(distanceUnits,distanceUnitIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                switch (i){
                    case 0 : GlobalVariable.setUnitTypeDistance("meter"); break;
                    case 1 : GlobalVariable.setUnitTypeDistance("km"); break;
                    case 2 : GlobalVariable.setUnitTypeDistance("feet"); break;
                    case 3 : GlobalVariable.setUnitTypeDistance("yard"); break;
                    case 4 : GlobalVariable.setUnitTypeDistance("mile"); break;
                }
                updateUnitLabels();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancel",null);

        builder.setTitle("Choose units");

        dialog = builder.show();
    }

    /**
     * Adds a superscript two, so "ft" becomes "ft²".
     */
    public String appendSquare(String text) {
        return text+"²";
    }

    /**
     * Each chain sets the label and its index together; a stored string that matches no branch
     * leaves both as they were.
     */
    public void updateUnitLabels(){
        if(GlobalVariable.getUnitTypeArea().equals("square meter")){
            areaUnitsText.setText(""+areaUnits[2]);
            areaUnitIndex = 2;
        }else if(GlobalVariable.getUnitTypeArea().equals("square km")){
            areaUnitsText.setText(""+areaUnits[3]);
            areaUnitIndex = 3;
        }else if(GlobalVariable.getUnitTypeArea().equals("square feet")){
            areaUnitsText.setText(""+areaUnits[4]);
            areaUnitIndex = 4;
        }else if(GlobalVariable.getUnitTypeArea().equals("square yard")){
            areaUnitsText.setText(""+areaUnits[5]);
            areaUnitIndex = 5;
        }else if(GlobalVariable.getUnitTypeArea().equals("square mile")){
            areaUnitsText.setText(""+areaUnits[6]);
            areaUnitIndex = 6;
        }else if(GlobalVariable.getUnitTypeArea().equals("hectare")){
            areaUnitsText.setText(""+areaUnits[0]);
            areaUnitIndex = 0;
        }else if(GlobalVariable.getUnitTypeArea().equals("acre")){
            areaUnitsText.setText(""+areaUnits[1]);
            areaUnitIndex = 1;
        }

        // Same pattern for distance, where distanceUnits positions 0 to 4 line up with the strings
        // written in showDistanceDialog.
        if(GlobalVariable.getUnittypeDistance().equals("meter")){
            distanceUnitsText.setText(""+distanceUnits[0]);
            distanceUnitIndex = 0;
        }else if(GlobalVariable.getUnittypeDistance().equals("km")){
            distanceUnitsText.setText(""+distanceUnits[1]);
            distanceUnitIndex = 1;
        }else if(GlobalVariable.getUnittypeDistance().equals("feet")){
            distanceUnitsText.setText(""+distanceUnits[2]);
            distanceUnitIndex = 2;
        }else if(GlobalVariable.getUnittypeDistance().equals("yard")){
            distanceUnitsText.setText(""+distanceUnits[3]);
            distanceUnitIndex = 3;
        }else if(GlobalVariable.getUnittypeDistance().equals("mile")){
            distanceUnitsText.setText(""+distanceUnits[4]);
            distanceUnitIndex = 4;
        }
    }
}
