/*
 * Stand-in for Google Play services' map polygon: its outline on the map that made it.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {

    private final List<Polygon> map;
    private final List<LatLng> points;

    public Polygon(List<Polygon> map, List<LatLng> points) {
        this.map = map;
        this.points = new ArrayList<>(points);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    /** Takes the polygon off its map. */
    public void remove() {
        map.remove(this);
    }
}
