/*
 * Builds its screen from pref_general; PreferenceActivity keeps each choice in the default shared
 * preferences, so the chosen unit outlasts this screen and a restart.
 */
package obnoro.apps.gpstools.AltitudeMeterEn;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import obnoro.apps.gpstools.R;

/**
 * The altitude meter's settings: the unit (pref_units_title), metres or feet, that MyActivity
 * reads on each fix.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_general);
    }
}
