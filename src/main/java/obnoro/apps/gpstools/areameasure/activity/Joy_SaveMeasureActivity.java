/*
 * Lets the user name a measure and hands that name back to the calling screen as an activity
 * result. On create it reads an id from the "measureid" extra and, when one is given, fills the
 * name field from MeasureDatabase. The save button returns RESULT_OK with the same id and the
 * typed name. The back button and system back return RESULT_CANCELED. Nothing is written to the
 * database here.
 */
package obnoro.apps.gpstools.areameasure.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import obnoro.apps.gpstools.R;

import unnamed.PlainBaseActivity;
import unnamed.MeasureDatabase;

public class Joy_SaveMeasureActivity extends PlainBaseActivity {

    /**
     * -1 means no id was passed in; it is sent back unchanged on save, so the caller receives -1
     * in that case.
     */
    int measureId = -1;

    EditText measureNameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shows the keyboard as soon as the screen opens and resizes the layout so the name field
        // stays above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(R.layout.activity_save_measure);

        measureId = getIntent().getIntExtra("measureid",-1);

        measureNameEdit = (EditText)findViewById(R.id.ed_measure_name);
        if(measureId!=-1) {
            // A failure while reading the name is caught, and the field keeps whatever the layout
            // gave it.
            try {
                MeasureDatabase dbHelper = new MeasureDatabase(this);
                measureNameEdit.setText(""+dbHelper.getMeasureName(measureId));
                dbHelper.close();
            } catch (Exception e) {    }
        }

        ImageButton btnBack = (ImageButton) findViewById(R.id.ivbtn_back);
        btnBack.setOnClickListener(backListener);

        ImageButton btnSave = (ImageButton) findViewById(R.id.ivbtn_save);
        btnSave.setOnClickListener(saveListener);
    }


    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent = new Intent();
            intent.putExtra("measureid",measureId);
            // Concatenating with "" turns the Editable into a plain String before it is put in the
            // extra.
            intent.putExtra("measurename",""+measureNameEdit.getText());

            setResult(Activity.RESULT_OK,intent);
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        // Both back paths end here, so leaving without saving always reports RESULT_CANCELED with
        // no data.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
