/*
 * Drives the compass wallpaper engine directly. A simulated location fills its latitude and
 * longitude texts, accelerometer and magnetic events set its bearing text, and a draw onto a
 * bitmap checks that the dial and both text bands land on the frame. The engine comes from the
 * service's onCreateEngine, and its private text fields and updateHeading are reached by
 * reflection, so they must keep those names. The second test pins the eight 45° sectors and the
 * truncation of the degrees shown.
 */
package obnoro.apps.gpstools.tinycompass.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCompassWallpaperTest {
    private MyCompassWallpaper service;
    private MyCompassWallpaper.CompassEngine engine;

    @Before
    public void setUp() {
        // Location permissions are granted before the service is set up, so location requests made
        // by the engine are not refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        service = Robolectric.setupService(MyCompassWallpaper.class);
        engine = (MyCompassWallpaper.CompassEngine) service.onCreateEngine();
    }

    @Test
    public void sensorsAndLocationTurnAndLabelTheDrawnCompass() {
        // The engine is made visible first, because the location and sensor events below reach
        // only listeners already registered with the shadows.
        engine.onVisibilityChanged(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        fix.setAltitude(35);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) service.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Running the main looper hands the simulated location to the engine's listener before its
        // texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Lat : 48.85", ReflectionHelpers.getField(engine, "latText"));
        assertEquals("Long : 2.35", ReflectionHelpers.getField(engine, "longText"));

        // Lying flat, its top towards a magnetic heading that the declination there turns into 100.5° true.
        float declination = new GeomagneticField(48.85f, 2.35f, 35f, System.currentTimeMillis()).getDeclination();
        // Subtracting the declination for that place and moment turns the wanted true bearing back
        // into the magnetic heading that the field vector below must point along.
        double heading = Math.toRadians(100.5 - declination);
        SensorManager sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer event comes first, so the magnetic event has a gravity reading to pair
        // with. Gravity lying wholly along z means the device is flat.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {0, 0, 9.81f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD))
                .setValues(new float[] {(float) (-20 * Math.sin(heading)), (float) (20 * Math.cos(heading)), -40})
                .build());
        // 100.5 is cut to 100, and 100.5 lies in the east sector between 67.5 and 112.5, which
        // gives "100° E".
        assertEquals("100\u00b0 E", ReflectionHelpers.getField(engine, "bearingText"));

        // The engine gets a 300 × 400 surface before drawing, the same size as the bitmap, so its
        // layout fits the frame being checked.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 300, 400);
        Bitmap frame = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        engine.drawCompass(new Canvas(frame));
        assertEquals(0xFF1A237E, frame.getPixel(5, 5)); // background
        assertEquals(0xFFB0BEC5, frame.getPixel(150, 270)); // the compass dial, below its centre
        assertTrue(differsFromBackground(frame, 40)); // bearing text above the dial
        assertTrue(differsFromBackground(frame, 365)); // position text below it
    }

    @Test
    public void bearingsFallInEightSectorsCentredOnTheirPoints() {
        // The values sit on both sides of sector edges: 22.4 is still N while 22.5 is NE, 67.5
        // starts E, and 337.5 starts N again. Degrees are truncated, so 22.5 shows as 22 and 359.9
        // as 359.
        double[] azimuths = {0, 22.4, 22.5, 67.4, 67.5, 180, 270, 337.4, 337.5, 359.9};
        String[] texts = {"0° N", "22° N", "22° NE", "67° NE", "67° E", "180° S", "270° W", "337° NW", "337° N",
                "359° N"};
        for (int i = 0; i < azimuths.length; i++) {
            ReflectionHelpers.callInstanceMethod(engine, "updateHeading",
                    ClassParameter.from(double.class, azimuths[i]));
            assertEquals(texts[i], ReflectionHelpers.getField(engine, "bearingText"));
        }
    }

    /**
     * Scans a 16-pixel-high band ending at row, across the whole width, and returns true at the
     * first pixel that is not the background colour. row must be at least 15 for the band to stay
     * on the bitmap.
     */
    private static boolean differsFromBackground(Bitmap frame, int row) {
        for (int x = 0; x < frame.getWidth(); x++) {
            for (int y = row - 15; y <= row; y++) {
                if (frame.getPixel(x, y) != 0xFF1A237E) {
                    return true;
                }
            }
        }
        return false;
    }
}
