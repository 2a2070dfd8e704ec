/*
 * Edits a measured route on a Google map: taps add points, touches near a marker select it, and
 * drags move the selected marker. During a drag, map scrolling and zooming are switched off. Each
 * MeasurePoint in points holds a position and its current marker. Every change rebuilds all
 * markers and one polyline from that list, refills routePoints in the same order and calls the
 * Refreshable callback. The distance getters read routePoints, so they reflect the last redraw.
 * Hit tests compare screen pixels, projecting marker positions with the map's current projection.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;

import obnoro.apps.gpstools.R;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;

public class RouteEditor {


    GoogleMap map;
    /**
     * Route in drawing order; each entry's marker field is replaced on every redraw.
     */
    ArrayList<MeasurePoint> points = new ArrayList<MeasurePoint>();
    /**
     * True while a marker is selected for dragging. onDown drags only when this is set and
     * selectedIndex is not -1.
     */
    boolean dragging = false;
    /**
     * False once a drag has moved the selected marker, which then keeps the drag icon until
     * resetDrag.
     */
    boolean dragAllowed = true;
    int selectedIndex = -1;
    Polyline routeLine;
    /**
     * Positions copied from points on the last redraw, used for the line and for measuring.
     */
    ArrayList<LatLng> routePoints = new ArrayList<LatLng>();
    Refreshable callback;
    Context context;

    public RouteEditor(GoogleMap map, Refreshable callback, Context context) {
        this.map = map;
        points.clear();
        selectedIndex = -1;
        dragging = false;
        this.callback = callback;
        this.context = context;
    }


    public void onTap(MotionEvent event) {
        Point screenPoint = new Point(Math.round(event.getX()), Math.round(event.getY()));
        selectNearestMarker(screenPoint);

    }

    /**
     * New points are always appended, so the route grows from its last point. A touch within 50 px
     * of an existing marker adds nothing.
     */
    public void addPointAt(MotionEvent event) {
        Point loc = new Point(Math.round(event.getX()), Math.round(event.getY()));
        // transform screen location to lat/lng
        LatLng coords = map.getProjection().fromScreenLocation(loc);
        if (!isNearAnyMarker(loc)) {
            MeasurePoint newPoint = new MeasurePoint();
            newPoint.point = coords;
            newPoint.isMidpoint = false;
            points.add(newPoint);
            redrawRoute();
        }
    }

    private boolean isNearAnyMarker(Point loc) {
        boolean nearAny = false;
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i).marker != null) {
                Point thisPoint = map.getProjection().toScreenLocation(points.get(i).marker.getPosition());
                if (isWithin(loc, thisPoint, 50)) {
                    nearAny = true;
                    break;
                }
            }
        }
        return nearAny;
    }

    /**
     * Finds the point whose marker id matches, ignoring case. dragging is set even for a null
     * marker, and with no match selectedIndex keeps its old value.
     */
    public void selectMarker(Marker marker, boolean selected) {
        dragging = selected;
        if (marker == null) {
            return;
        }
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i).marker != null) {
                if (points.get(i).marker.getId().equalsIgnoreCase(marker.getId())) {
                    selectedIndex = i;
                    break;
                }
            }
        }
    }

    public void onDown(MotionEvent event) {
        if (dragging && selectedIndex != -1) {
            dragSelected(event);
        } else {
            setMapGesturesEnabled(true);
        }
    }

    /**
     * Expects selectedIndex to be a valid position; onDown checks it against -1 first.
     */
    public void dragSelected(MotionEvent event) {
        Point screenPoint = new Point(Math.round(event.getX()), Math.round(event.getY()));
        // transform screen location to lat/lng
        LatLng coords = map.getProjection().fromScreenLocation(screenPoint);

        if (points.get(selectedIndex).marker != null) {

            boolean itemTouched = isWithin(screenPoint, map.getProjection().toScreenLocation(points.get(selectedIndex).marker.getPosition()), 50);
            // Only a single-pointer touch within 50 px of the selected marker drags. Two fingers,
            // or a touch elsewhere, give the gestures back to the map for pinch or pan.
            if (itemTouched && event.getPointerCount() < 2) {
                dragAllowed = false;
                setMapGesturesEnabled(false);
                points.get(selectedIndex).marker.setPosition(coords);
                // The moved position is copied back to the point, since the redraw rebuilds
                // markers from points.
                points.get(selectedIndex).point = points.get(selectedIndex).marker.getPosition();
                redrawWithSelection();
            } else {
                setMapGesturesEnabled(true);
            }
        }
    }

    /**
     * Rebuilds every marker and the line from points. With an empty list the old markers and any
     * old line are removed, and callback is called when there was a line.
     */
    public void redrawRoute() {
        routePoints.clear();
        // Old markers leave the map before new ones are added, or each redraw would leave a copy
        // behind.
        removeMarkers();
        int len = points.size();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                LatLng pos = points.get(i).point;

                points.get(i).marker = map.addMarker(new MarkerOptions()
                                .position(pos)
                                .flat(true)
                                .draggable(false)
                                .anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_point))
                );
                routePoints.add(pos);
            }
            PolylineOptions rectOptions = new PolylineOptions();
            rectOptions.addAll(routePoints);
            rectOptions.color(context.getResources().getColor(R.color.map_polygon_fill));
            rectOptions.width(4);
            // The previous line is removed so only one polyline shows.
            if (routeLine != null) {
                routeLine.remove();
                routeLine = map.addPolyline(rectOptions);
            } else {
                routeLine = map.addPolyline(rectOptions);
            }
            callback.refresh();
        } else if (routeLine != null) {
            routeLine.remove();
            routeLine = null;
            callback.refresh();
        }
    }

    /**
     * Takes markers off the map but leaves the references in points until a redraw replaces them.
     */
    void removeMarkers() {
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i).marker != null) {
                points.get(i).marker.remove();
            }
        }
    }

    /**
     * Same rebuild as redrawRoute, except the selected point gets the map_marker icon, anchored at
     * its top centre, while a drag is under way. With an empty list it removes markers only,
     * keeping any line and skipping the callback.
     */
    private void redrawWithSelection() {
        routePoints.clear();
        removeMarkers();

        int len = points.size();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                routePoints.add(points.get(i).point);
                if (selectedIndex == i && !dragAllowed) {
                    points.get(selectedIndex).marker = map.addMarker(new MarkerOptions()
                                    .position(points.get(i).point)
                                    .flat(true)
                                    .draggable(false)
                                    .anchor(0.5f, 0.f)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker))
                    );
                } else {
                    points.get(i).marker = map.addMarker(new MarkerOptions()
                                    .position(points.get(i).point)
                                    .flat(true)
                                    .draggable(false)
                                    .anchor(0.5f, 0.5f)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_point))
                    );
                }
            }
            PolylineOptions rectOptions = new PolylineOptions();
            rectOptions.addAll(routePoints);
            rectOptions.color(context.getResources().getColor(R.color.map_polygon_fill));
            rectOptions.width(4);
            if (routeLine != null) {
                routeLine.remove();
                routeLine = map.addPolyline(rectOptions);
            } else {
                routeLine = map.addPolyline(rectOptions);
            }
            callback.refresh();
        }
    }

    /**
     * Sums geodesic distances in meters between consecutive route points. Points A, B, C give
     * d(A,B) + d(B,C); a single point gives 0.
     */
    public double getMeasuredValue() {
        double result = 0;
        if (routePoints.size() > 0) {
            for (int i = 0; i < routePoints.size() - 1; i++) {
                result = result + SphericalUtil.computeDistanceBetween(routePoints.get(i), routePoints.get(i + 1));
            }
            return result;
        }
        return result;
    }

    /**
     * Measures the same routePoints list as getMeasuredValue and returns 0 when it is empty.
     */
    public double getSecondaryValue() {
        double result = 0;
        if (routePoints.size() > 0) {
            return SphericalUtil.computeLength(routePoints);
        }
        return result;
    }

    /**
     * Picks the first point in list order whose marker is within 50 px, and arms dragging. With no
     * hit, the selection clears but dragging is left as it was.
     */
    private void selectNearestMarker(Point loc) {
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i).marker != null) {
                Point thisPoint = map.getProjection().toScreenLocation(points.get(i).marker.getPosition());
                if (isWithin(loc, thisPoint, 50)) {
                    selectedIndex = i;
                    dragging = true;
                    return;
                }
            }
        }
        selectedIndex = -1;
    }

    private void setMapGesturesEnabled(boolean value) {
        map.getUiSettings().setScrollGesturesEnabled(value);
        map.getUiSettings().setZoomGesturesEnabled(value);
    }

    /**
     * Strict box test on both axes. With pos (100, 100) and margin 50, x from 51 to 149 passes and
     * 150 fails.
     */
    public static boolean isWithin(Point touchPos, Point pos, int margin) {
        boolean accepted = false;
        if (touchPos.x < pos.x + margin && touchPos.x > pos.x - margin) {
            // we touched the item
            if (touchPos.y < pos.y + margin && touchPos.y > pos.y - margin) {
                accepted = true;
            }
        }
        return accepted;
    }

    public ArrayList<MeasurePoint> getPoints() {
        // Returns the live list, so caller changes affect the editor but draw nothing until a
        // redraw.
        return points;
    }

    /**
     * Copies the elements into this editor's own list; the caller's list object is not kept. The
     * old points' markers leave the map first.
     */
    public void setPoints(ArrayList<MeasurePoint> points) {
        removeMarkers();
        this.points.clear();
        this.points.addAll(points);
        redrawRoute();
    }

    public boolean deleteSelectedPoint() {
        if (selectedIndex == -1) {
            return false;
        } else {
            // The removed point's marker is taken off here because removeMarkers only sees points
            // still in the list.
            if (points.get(selectedIndex).marker != null) {
                points.get(selectedIndex).marker.remove();
            }
            points.remove(selectedIndex);
            // Redraws while selectedIndex still holds the old position, then clears it.
            redrawWithSelection();
            selectedIndex = -1;
            return true;
        }
    }

    /**
     * Ends a drag so the selected marker gets the normal icon again.
     */
    public void resetDrag() {
        dragAllowed = true;
        redrawWithSelection();
    }

    /**
     * Two points are the fewest that form a line segment.
     */
    public boolean hasMinimumPoints() {
        boolean result = false;
        if (points.size() >= 2) {
            result = true;
        }
        return result;
    }
}
