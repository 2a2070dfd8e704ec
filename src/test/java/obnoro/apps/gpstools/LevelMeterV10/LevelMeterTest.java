/*
 * Tests LevelMeterV10Activity through simulated accelerometer readings. tilt turns fractions of
 * gravity into a reading whose z makes the vector 1 g long, and the checks read the angle text,
 * the ball offsets, the axis button images and the media players' states. Calibration and the
 * sound flags are static on the activity, so setUp resets them before every test; otherwise one
 * test's calibration or switch change would carry into the next.
 */
package obnoro.apps.gpstools.LevelMeterV10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import obnoro.apps.gpstools.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class LevelMeterTest {
    /**
     * Gravity in m/s²; tilt multiplies by it, so x and y are given as fractions of 1 g.
     */
    private static final float G = 9.81f;

    @Before
    public void setUp() {
        // Robolectric's media player plays any sound it is given for 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Zero calibration, so the raw angles are shown.
        LevelMeterV10Activity.calibrationX = 0;
        LevelMeterV10Activity.calibrationY = 0;
        LevelMeterV10Activity.alarmSoundEnabled = true;
        LevelMeterV10Activity.buttonSoundEnabled = true;
    }

    @Test
    public void anglesCalibrationModesAndSettings() {
        LevelMeterV10Activity level = Robolectric.setupActivity(LevelMeterV10Activity.class);
        tilt(level, 0.5f, 0);
        // An x component of 0.5 g, with z ≈ 0.866 g, reads 30 degrees.
        assertEquals("X: 30.0", angleText(level));
        // At this tilt the ball's x offset equals the angle, 30.
        assertEquals(30.0f, level.lastOffsetX, 0.01f);

        // Calibrating at the 30-degree reading makes it the new zero for X.
        level.findViewById(R.id.button_calibrate).performClick();
        tilt(level, 0.5f, 0);
        assertEquals("X: 0.0", angleText(level));
        // A zero reading after calibration counts as level, so with the alarm on the alarm player
        // starts.
        assertTrue(level.alarmPlayer.isPlaying());

        // Switching to Y swaps both button images and the level display's drawable.
        level.findViewById(R.id.button_y).performClick();
        assertEquals(R.drawable.x_axis_unsel, imageOf(level, R.id.button_x));
        assertEquals(R.drawable.y_axis_sel, imageOf(level, R.id.button_y));
        assertEquals(R.drawable.met, imageOf(level, R.id.level_display));
        tilt(level, 0.5f, 0.5f);
        // y = 0.5 g reads 30 degrees, the same as x did, even with x tilted too.
        assertEquals("Y: 30.0", angleText(level));

        level.findViewById(R.id.button_xy).performClick();
        assertEquals(R.drawable.x_axis_unsel, imageOf(level, R.id.button_x));
        assertEquals(R.drawable.xy_axis_sel, imageOf(level, R.id.button_xy));
        assertEquals(R.drawable.xy_level_meter, imageOf(level, R.id.level_display));
        tilt(level, 0.5f, 0.5f);
        // X still subtracts the 30 degrees calibrated at x = 0.5 g, y = 0, so here it reads 0.0,
        // while Y reads the raw 30.0.
        assertEquals("X: 0.0  Y: 30.0", angleText(level));

        level.findViewById(R.id.button_setting).performClick();
        Intent settings = shadowOf(level).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
    }

    @Test
    public void settingsSwitchOffTheSounds() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        CompoundButton alarm = settings.findViewById(R.id.switch_alarm_sound);
        CompoundButton button = settings.findViewById(R.id.switch_button_sound);
        // Both switches start on because setUp set both flags true.
        assertTrue(alarm.isChecked() && button.isChecked());
        alarm.performClick();
        button.performClick();
        // Each click flips its flag through the switch's listener.
        assertFalse(LevelMeterV10Activity.alarmSoundEnabled || LevelMeterV10Activity.buttonSoundEnabled);

        LevelMeterV10Activity level = Robolectric.setupActivity(LevelMeterV10Activity.class);
        // A flat reading, which with the alarm on would start it, as in the first test.
        tilt(level, 0, 0);
        // A button tap, which with the click sound on would play it.
        level.findViewById(R.id.button_y).performClick();
        assertFalse(level.alarmPlayer.isPlaying());
        assertFalse(level.clickPlayer.isPlaying());
    }

    @Test
    public void readingsPastOneGReadNinetyDegreesAndTheBallStopsAt74() {
        LevelMeterV10Activity level = Robolectric.setupActivity(LevelMeterV10Activity.class);
        // 1.3 g along x is past 1 g: z clamps to 0, the angle reads 90 and the ball offset stops
        // at 74.
        tilt(level, 1.3f, 0);
        assertEquals("X: 90.0", angleText(level));
        assertEquals(74.0f, level.lastOffsetX, 0.0f);
        tilt(level, -1.3f, 0);
        assertEquals("X: -90.0", angleText(level));
        assertEquals(-74.0f, level.lastOffsetX, 0.0f);

        level.findViewById(R.id.button_y).performClick();
        tilt(level, 0, 1.3f);
        assertEquals("Y: 90.0", angleText(level));
        // A positive Y tilt puts the ball at -74, opposite in sign to a positive X tilt.
        assertEquals(-74.0f, level.lastOffsetY, 0.0f);
    }

    @Test
    public void pausingFreesTheSensorAndWakeLockAndDestroyingFreesThePlayers() {
        ActivityController<LevelMeterV10Activity> controller =
                Robolectric.buildActivity(LevelMeterV10Activity.class).setup();
        LevelMeterV10Activity level = controller.get();
        // The wake lock is held while the activity is resumed.
        assertTrue(level.mWakeLock.isHeld());
        controller.pause();
        assertFalse(level.mWakeLock.isHeld());
        // Pausing unregisters the accelerometer listener.
        assertFalse(shadowOf(level.sensorManager).hasListener(level.sensorListener));
        controller.resume();
        assertTrue(level.mWakeLock.isHeld());
        tilt(level, 0.5f, 0);
        // After resume the listener is registered again, so the reading shows.
        assertEquals("X: 30.0", angleText(level));

        controller.pause().stop().destroy();
        // Destroying the activity releases both players, which leaves them in END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(level.clickPlayer).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(level.alarmPlayer).getState());
    }

    /** An accelerometer reading with the given fractions of gravity along x and y. */
    private static void tilt(LevelMeterV10Activity level, float x, float y) {
        // z = sqrt(1 - x² - y²), clamped at 0. For example, x = 0.5, y = 0 gives z ≈ 0.866, and x
        // = 1.3 gives 0.
        float z = (float) Math.sqrt(Math.max(0, 1 - x * x - y * y));
        shadowOf(level.sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {x * G, y * G, z * G}).build());
    }

    private static String angleText(LevelMeterV10Activity level) {
        return ((TextView) level.findViewById(R.id.angletext)).getText().toString();
    }

    private static int imageOf(LevelMeterV10Activity level, int id) {
        // Gives the resource id the ImageView's drawable was created from, so tests can compare it
        // with R.drawable ids.
        return shadowOf(((ImageView) level.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
