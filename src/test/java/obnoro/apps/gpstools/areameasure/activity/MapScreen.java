/*
 * Sets up the map measuring screen for tests and gives them finger-level actions on it. The
 * constructor fixes the area and distance units, grants location permissions, builds
 * Joy_MapsActivity, waits for the fragment's map and centres it on PLACE at zoom 17; every later
 * helper relies on map being set and the camera staying there. Touches are built as MotionEvents
 * and sent either to the fragment's container or to the window's decor view. Each action ends by
 * advancing the main looper's clock so that delayed handlers run. Projection helpers convert
 * between pixels and LatLng so tests can compare shown values with spherical math.
 */
package obnoro.apps.gpstools.areameasure.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import obnoro.apps.gpstools.R;
import obnoro.apps.gpstools.areameasure.map.Joy_MySupportMapFragment;
import obnoro.apps.gpstools.weatherforecast.data.GlobalVariable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Test helper: the map screen started as the app starts it, used by taps and drags on its map view. */
class MapScreen {

    /**
     * A fixed camera target, so a pixel position maps to the same coordinates in every test.
     */
    static final LatLng PLACE = new LatLng(48.8566, 2.3522);

    final ActivityController<Joy_MapsActivity> controller;
    final Joy_MapsActivity activity;
    final Joy_MySupportMapFragment fragment;
    /**
     * Set by the map-ready callback; if the map is not delivered during the constructor's idle it
     * stays null, and every helper using it throws NullPointerException.
     */
    GoogleMap map;
    /** The map view's centre, where the camera's target shows. */
    final int cx;
    final int cy;

    MapScreen() {
        // GlobalVariable holds these units statically across tests, so they are reset here; the
        // tests' " ha" and " m" checks depend on them.
        GlobalVariable.setUnitTypeArea("hectare");
        GlobalVariable.setUnitTypeDistance("meter");
        // Permissions are granted before setup, so the activity already holds them when it is
        // created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        controller = Robolectric.buildActivity(Joy_MapsActivity.class).setup();
        activity = controller.get();
        fragment = (Joy_MySupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        // The callback may run later on the main looper, which the idle below advances.
        fragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
            }
        });
        // 200 ms of main-looper time lets the map be delivered and the first layout happen before
        // the camera is moved.
        idle(200);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(PLACE, 17));
        // The centre is half the map view's laid-out size; for a view 320 px wide and 480 px high
        // it is (160, 240).
        cx = fragment.getView().getWidth() / 2;
        cy = fragment.getView().getHeight() / 2;
    }

    /** A triangle's corners (x, y, x, y, x, y) around the centre: 160 px wide, 200 px high. */
    int[] triangle() {
        // With the centre at (160, 240) the corners are (80, 140), (240, 140) and (160, 340).
        return new int[] {cx - 80, cy - 100, cx + 80, cy - 100, cx, cy + 100};
    }

    static void idle(long millis) {
        // idleFor advances the looper's clock by the given time and runs everything due by then,
        // so delayed posts such as gesture timeouts fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void send(int action, long down, float x, float y) {
        send(fragment.container, action, down, x, y);
    }

    private static void send(View target, int action, long down, float x, float y) {
        // The down time ties every event of one gesture to its ACTION_DOWN; the event time is now,
        // and the last argument of 0 is the meta state.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        target.dispatchTouchEvent(event);
        // The event goes back to the pool after dispatch, so the receiving view must not keep a
        // reference to it.
        event.recycle();
    }

    /** A finger's tap, then the wait that tells it from a double tap. */
    void tap(float x, float y) {
        tap(fragment.container, x, y);
    }

    private static void tap(View target, float x, float y) {
        long down = SystemClock.uptimeMillis();
        send(target, MotionEvent.ACTION_DOWN, down, x, y);
        // A 50 ms hold between down and up is far shorter than a long press, so the gesture counts
        // as a tap.
        idle(50);
        send(target, MotionEvent.ACTION_UP, down, x, y);
        // 400 ms is longer than the 300 ms double-tap timeout, so the next tap starts a new single
        // tap rather than completing a double tap.
        idle(400);
    }

    /** A finger's tap on the window at the middle of where the view is laid out: whatever is on top there takes it. */
    void touch(int id) {
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Sending to the decor view lets the view hierarchy decide who gets the tap, as on a
        // device, so a view that is collapsed or covered there does not receive it.
        tap(activity.getWindow().getDecorView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    void tap(LatLng at) {
        // Converting through the current projection makes the tap land on the point's pixel
        // wherever the camera is.
        android.graphics.Point p = map.getProjection().toScreenLocation(at);
        tap(p.x, p.y);
    }

    /** A finger put down at (x, y) and moved by (dx, dy) in steps. */
    void drag(float x, float y, float dx, float dy) {
        long down = SystemClock.uptimeMillis();
        send(MotionEvent.ACTION_DOWN, down, x, y);
        // Four moves of a quarter each, 20 ms apart: a drag of (40, 40) from (80, 200) passes (90,
        // 210), (100, 220) and (110, 230), then ends at (120, 240).
        for (int i = 1; i <= 4; i++) {
            idle(20);
            send(MotionEvent.ACTION_MOVE, down, x + dx * i / 4, y + dy * i / 4);
        }
        send(MotionEvent.ACTION_UP, down, x + dx, y + dy);
        // The same 400 ms pause as after a tap keeps the next gesture apart from this one.
        idle(400);
    }

    LatLng at(int x, int y) {
        return map.getProjection().fromScreenLocation(new android.graphics.Point(x, y));
    }

    void menu(int id) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // performIdentifierAction runs the handler of the toolbar item as if it had been chosen,
        // without opening the overflow menu.
        toolbar.getMenu().performIdentifierAction(id, 0);
        idle(300);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle(300);
    }

    /** Measures with the given action button and taps (x, y, x, y...), then saves it under the name. */
    void save(int actionButton, String name, int... xy) {
        click(actionButton);
        for (int i = 0; i < xy.length; i += 2) {
            tap(xy[i], xy[i + 1]);
        }
        menu(R.id.action_save);
        // Saving is expected to start the name screen; that recorded intent is then answered
        // directly.
        answerSaveScreen(shadowOf(activity).getNextStartedActivity(), name);
    }

    /** Runs the name screen the map asked for, types the name, saves and hands its result back. */
    void answerSaveScreen(Intent asked, String name) {
        Joy_SaveMeasureActivity save = Robolectric.buildActivity(Joy_SaveMeasureActivity.class, asked).setup().get();
        ((EditText) save.findViewById(R.id.ed_measure_name)).setText(name);
        save.findViewById(R.id.ivbtn_save).performClick();
        // The save screen's result code and data are handed to the map with the intent it started,
        // so the map's result handling matches the request.
        shadowOf(activity).receiveResult(asked, shadowOf(save).getResultCode(), shadowOf(save).getResultIntent());
        idle(400);
    }

    String shown() {
        View panel = activity.findViewById(R.id.ll_show_area);
        // An empty string marks a hidden result panel, so shown never reads stale text from a
        // panel that is not visible.
        return panel.getVisibility() == View.VISIBLE
                ? ((TextView) activity.findViewById(R.id.tv_area_display)).getText().toString() : "";
    }

    /** The number in the result panel, e.g. 1.25 of "Area: 1.25 ha". */
    double shownValue() {
        // Takes the second space-separated word; text without a space, including the empty string
        // for a hidden panel, makes the index throw.
        return Double.parseDouble(shown().split(" ")[1]);
    }
}
