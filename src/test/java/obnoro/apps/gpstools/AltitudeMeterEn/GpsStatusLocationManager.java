/*
 * Lets the test drive GPS status. Listeners are kept in a list, and send rebuilds a GnssStatus
 * with the asked number of GPS satellites before calling every listener. getGpsStatus wraps the
 * latest status, so a listener that reads the status inside its callback sees the new satellites.
 */
package obnoro.apps.gpstools.AltitudeMeterEn;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The location manager as an app targeting API 25 has it: GpsStatus listeners are taken
 * (Robolectric refuses them above API 30, whatever the target), and getGpsStatus reports the
 * satellites last sent.
 */
@Implements(LocationManager.class)
public class GpsStatusLocationManager extends ShadowLocationManager {

    private final List<GpsStatus.Listener> listeners = new ArrayList<>();
    /**
     * Starts with no satellites, so getGpsStatus before any send reports none.
     */
    private GnssStatus status = new GnssStatus.Builder().build();

    @Implementation
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        listeners.add(listener);
        return true;
    }

    @Implementation
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        listeners.remove(listener);
    }

    @Implementation
    protected GpsStatus getGpsStatus(GpsStatus reuse) {
        // Ignores reuse and builds a new GpsStatus on each call.
        return GpsStatus.create(status, 0);
    }

    /** Sends this event, with this many GPS satellites in view, to the listeners. */
    void send(int event, int satellites) {
        GnssStatus.Builder builder = new GnssStatus.Builder();
        for (int svid = 1; svid <= satellites; svid++) {
            // Satellite ids run from 1 to the count, each marked as used in the fix, with the same
            // fixed values for the rest.
            builder.addSatellite(GnssStatus.CONSTELLATION_GPS, svid, 30, 45, 90, true, true, true, false, 0, false, 0);
        }
        status = builder.build();
        // Iterates over a copy, so a listener that removes itself during the callback does not
        // break the loop.
        for (GpsStatus.Listener listener : new ArrayList<>(listeners)) {
            listener.onGpsStatusChanged(event);
        }
    }
}
