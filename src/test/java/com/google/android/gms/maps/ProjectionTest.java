/*
 * Checks Projection's mapping between LatLng and screen pixels around the camera target: the
 * centre, the quarter-world and pole-edge offsets, the inverse conversion, the shortest way across
 * the date line and a round trip at high zoom.
 */
package com.google.android.gms.maps;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProjectionTest {

    @Test
    public void webMercatorAroundTheCamerasTarget() {
        // zoom 1 at density 2: the world is 1024 px wide
        Projection projection = new Projection(new CameraPosition(new LatLng(0, 0), 1), 400, 300, 2f);
        // The target lands at the view's centre: 400 by 300 halves to 200, 150.
        assertEquals(new Point(200, 150), projection.toScreenLocation(new LatLng(0, 0)));
        // 90 degrees east is a quarter of the 1024 px world, so 256 px to the right.
        assertEquals(new Point(200 + 256, 150), projection.toScreenLocation(new LatLng(0, 90)));
        // The Mercator latitude limit lies half the world's height above the equator, so 512 px
        // up.
        assertEquals(new Point(200, 150 - 512), projection.toScreenLocation(new LatLng(85.05112878, 0)));
        LatLng back = projection.fromScreenLocation(new Point(200 - 256, 150 + 100));
        assertEquals(-90, back.longitude, 1e-9);
        // 200 px below the centre of a 1024 px world maps back through the inverse Mercator
        // formula.
        assertEquals(Math.toDegrees(Math.atan(Math.sinh(-Math.PI * 200 / 1024))), back.latitude, 1e-9);
        // the nearest copy across the date line
        Projection east = new Projection(new CameraPosition(new LatLng(0, 179), 1), 400, 300, 2f);
        // With the target at 179 E, -179 lies 2 degrees east across the line: 2/360 × 1024 ≈ 5.7,
        // rounded to 6 px, not 358 degrees to the west.
        assertEquals(new Point(200 + 6, 150), east.toScreenLocation(new LatLng(0, -179)));

        Projection near = new Projection(new CameraPosition(new LatLng(48.8566, 2.3522), 17.5f), 320, 400, 1f);
        LatLng corner = near.fromScreenLocation(new Point(10, 390));
        // At zoom 17.5, converting a corner pixel to LatLng and back must give the same pixel.
        assertEquals(new Point(10, 390), near.toScreenLocation(corner));
    }
}
