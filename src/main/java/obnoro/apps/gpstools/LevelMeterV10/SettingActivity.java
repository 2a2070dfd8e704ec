/*
 * Ties two switches to static flags on LevelMeterV10Activity. Each switch starts from the flag's
 * current value and writes the flag back on every toggle, so the level sees the change the next
 * time it reads the flag.
 */
package obnoro.apps.gpstools.LevelMeterV10;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import obnoro.apps.gpstools.R;

/**
 * The level's settings: switches the alarm sound near level and the button click sound.
 */
public class SettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level_setting);

        Switch alarmSwitch = (Switch) findViewById(R.id.switch_alarm_sound);
        // The switch starts from the static flag and not from stored preferences, so it shows
        // whatever the level uses right now; in the tests both are on because setUp sets both
        // flags true.
        alarmSwitch.setChecked(LevelMeterV10Activity.alarmSoundEnabled);
        alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Written at once: there is no save step, and leaving the screen undoes nothing.
                LevelMeterV10Activity.alarmSoundEnabled = isChecked;
            }
        });

        Switch buttonSwitch = (Switch) findViewById(R.id.switch_button_sound);
        buttonSwitch.setChecked(LevelMeterV10Activity.buttonSoundEnabled);
        buttonSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LevelMeterV10Activity.buttonSoundEnabled = isChecked;
            }
        });
    }
}
