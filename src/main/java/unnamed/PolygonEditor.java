package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;

import obnoro.apps.gpstools.R;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;

public class PolygonEditor {


    Polygon polygon;

    /**
     * Half-width in pixels of the box around the drag origin in hitTestMarkers; the same box
     * reaches touchRadius*4 = 168 pixels below that origin.
     */
    int touchRadius = 42;
    /**
     * Corners and midpoints in drawing order: 1 entry for one corner, V M V for two, then V M V M
     * ... V M with the last midpoint closing back to index 0, so as onMapTouch adds corners the
     * length runs 1, 3, 6, 8, 10 and corners sit at even indices.
     */
    ArrayList<MeasurePoint> points = new ArrayList<>();

    GoogleMap map;

    /**
     * Its refresh is called after each rebuild that draws a polygon, and when updatePolygon
     * removes the polygon.
     */
    Refreshable listener;

    boolean markerSelected = false;
    /**
     * True from a down event near the selected marker until a touch lands outside every marker and
     * outside the drag box; while true no corner is added and the selected corner is drawn with
     * the pin icon.
     */
    boolean dragging = false;
    boolean active = true;


    /**
     * Screen position of the dragged marker: taken from the marker at drag start and from the
     * lifted position on each move, and used as the origin of the drag box and of dragOffsetX and
     * dragOffsetY.
     */
    int downX = 0;
    int downY = 0;

    int dragOffsetX = 0;
    int dragOffsetY = 0;
    /**
     * Whether the current touch is on the drag area; dragMarker moves the marker only while this
     * and dragging are both true.
     */
    boolean touchingMarker = false;

    /**
     * Index into points of the selected marker, corner or midpoint, or -1 for none.
     */
    int selectedIndex = -1;
    /**
     * The LatLng of every entry in points, midpoints included, in list order; rebuilt on each
     * redraw and used for the inside test in onMapTouch and for the area.
     */
    ArrayList<LatLng> vertices = new ArrayList<>();
    Context context;

    /**
     * Stores the map the shapes are drawn on, the listener told after each redraw, and the context
     * whose resources supply the polygon fill and stroke colours.
     */
    public PolygonEditor(GoogleMap map, Refreshable listener, Context context) {
        this.map = map;
        points.clear();
        selectedIndex = -1;
        markerSelected = false;
        this.listener = listener;
        this.context = context;
    }

    /**
     * Turns the selected midpoint into a corner and adds a fresh midpoint on each side of it, so
     * the alternating layout holds and the list grows by 2; with no selection or a corner
     * selected, only the drag state is touched.
     */
    public void splitAtMidpoint( MotionEvent event){
        float x = event.getX();
        float y = event.getY();
        // Rounds to the nearest whole pixel.
        int currentX = Math.round(x);
        int currentY = Math.round(y);

        // Refreshes touchingMarker and the drag offset from this touch before the split, through
        // the same drag-area test used while dragging.
        updateDragOffset(new Point(currentX,currentY), currentX,currentY);

        if(selectedIndex!=-1&& points.get(selectedIndex).isMidpoint){

            // Closing midpoint case. V0 M V1 M V2 Mc (6 entries, index 5): a midpoint goes in
            // before Mc, Mc becomes vertex V3, and a new closing midpoint from V3 to V0 is
            // appended, giving 8. The selection steps on to V3 as in the other case.
            if(selectedIndex==points.size()-1) {

                MeasurePoint measurePoint = new MeasurePoint();
                LatLng midpoint = midpoint(points.get(points.size()-2).point, points.get(points.size() - 1).point);
                measurePoint.point = midpoint;
                measurePoint.isMidpoint = true;
                points.add(points.size() - 1, measurePoint);
                selectedIndex++;
                points.get(points.size() - 1).isMidpoint = false;

                MeasurePoint measurePoint1 = new MeasurePoint();
                LatLng  end = midpoint(points.get(points.size()-1).point, points.get(0).point);
                measurePoint1.point = end;
                measurePoint1.isMidpoint = true;
                points.add(measurePoint1);
                redrawAll();

            }else {

                // Inner midpoint case. In V0 M1 V2 M3 V4 M5 with M1 selected, the midpoint of V0
                // and M1 goes in at 1, the selection moves on to the old M1, which becomes a
                // corner, and the midpoint of it and V2 goes in right after it, giving 8 entries
                // with V2 M3 V4 M5 unchanged at the end.
                MeasurePoint measurePoint = new MeasurePoint();
                LatLng midpoint = midpoint(points.get(selectedIndex-1).point, points.get(selectedIndex).point);
                measurePoint.point = midpoint;
                measurePoint.isMidpoint = true;
                points.add(selectedIndex, measurePoint);
                selectedIndex++;
                points.get(selectedIndex).isMidpoint = false;

                MeasurePoint measurePoint1 = new MeasurePoint();
                LatLng  end = midpoint(points.get(selectedIndex).point, points.get(selectedIndex + 1).point);
                measurePoint1.point = end;
                measurePoint1.isMidpoint = true;
                points.add(selectedIndex + 1, measurePoint1);
                redrawAll();
            }
        }

    }

    /**
     * Handles a down event. A touch outside the polygon that hits no marker and is not part of a
     * drag appends a corner; afterwards a touch within 100 pixels of the selected marker starts a
     * drag.
     */
    public void onMapTouch(MotionEvent event) {

        Point downPoint = new Point(Math.round(event.getX()), Math.round(event.getY()));
        LatLng touchLocation = map.getProjection().fromScreenLocation(downPoint);

        // Geodesic inside test against vertices; a touch inside the polygon neither adds a corner
        // nor runs hitTestMarkers, so the selection from the last touch stays.
        if(!PolyUtil.containsLocation(touchLocation, vertices, true)) {

            // hitTestMarkers runs first for its side effects: it selects a marker within 50 pixels
            // or clears the selection, and it also returns true for a touch that continues or ends
            // a drag, so that touch adds no corner.
            if (!hitTestMarkers(downPoint) && !dragging)  {

                int pointsLength = points.size();

                // Second corner: V becomes V M V; the closing midpoint is only added from the
                // third corner on.
                if (pointsLength == 1) {

                    // draw midpoint
                    MeasurePoint measurePoint = new MeasurePoint();
                    LatLng midpoint = midpoint(points.get(pointsLength - 1).point, touchLocation);
                    measurePoint.point = midpoint;
                    measurePoint.isMidpoint = true;
                    points.add(measurePoint);

                    // draw new points
                    MeasurePoint measurePoint1 = new MeasurePoint();
                    measurePoint1.point = touchLocation;
                    measurePoint1.isMidpoint = false;
                    points.add(measurePoint1);


                } else if (pointsLength <= 0) {

                    // draw the first point on the map
                    MeasurePoint measurePoint1 = new MeasurePoint();
                    measurePoint1.point = touchLocation;
                    measurePoint1.isMidpoint = false;
                    points.add(measurePoint1);


                } else {

                    // drop the closing midpoint before adding the new point
                    if (points.get(pointsLength - 1).isMidpoint ) {


                        // With V M V the last entry is a corner, so nothing is dropped and the
                        // list grows from 3 to 6; with 6 or more the closing midpoint is removed
                        // here and rebuilt after the new corner.
                        if(points.get(pointsLength-1).marker!=null)
                        points.get(pointsLength-1).marker.remove();

                        points.remove(pointsLength-1);
                        pointsLength = points.size();

                    }


                    // midpoint to the new point
                    MeasurePoint measurePoint = new MeasurePoint();
                    // pointsLength was refreshed after any removal, so this pairs the new corner
                    // with the previous last corner.
                    LatLng midpoint = midpoint(points.get(pointsLength - 1).point, touchLocation);
                    measurePoint.point = midpoint;
                    measurePoint.isMidpoint = true;
                    points.add(measurePoint);

                    // new point
                    MeasurePoint measurePoint1 = new MeasurePoint();
                    measurePoint1.point = touchLocation;
                    measurePoint1.isMidpoint = false;
                    points.add(measurePoint1);

                    // closing midpoint back to the first point
                     pointsLength = points.size();
                    MeasurePoint measurePoint2 = new MeasurePoint();
                    // Example: V0 M V1 M V2 Mc plus a touch at P drops Mc, then adds the midpoint
                    // of V2 and P, then P, then the midpoint of P and V0, giving 8 entries.
                    LatLng closing = midpoint(points.get(pointsLength-1).point, points.get(0).point);
                    measurePoint2.point = closing;
                    measurePoint2.isMidpoint = true;
                    points.add(measurePoint2);


                }

                // Runs only when a corner was added; clearing a selection in hitTestMarkers
                // already redraws on its own.
                updatePolygon();
            }
        }


        // Uses the selection just set by hitTestMarkers; the 100-pixel box is twice the 50 used to
        // select, so a touch beside the marker still starts the drag.
        if(selectedIndex!=-1) {
            Point point = new Point(downPoint);

            // check if hitting the near drag area
            if (points.get(selectedIndex).marker!= null && isNear(point, map.getProjection().toScreenLocation(points.get(selectedIndex).marker.getPosition()), 100)) {
                // An event with a second pointer, or one during a drag, leaves the state alone, so
                // a second finger does not start a drag.
                if (event.getPointerCount() < 2 && !dragging) {

                    Log.i("  Down point " , point.x + "");
                    // downX and downY take the marker's own screen position, not the finger's, so
                    // the drag box in hitTestMarkers is placed from the marker.
                    downX = map.getProjection().toScreenLocation(points.get(selectedIndex).marker.getPosition()).x;
                    downY = map.getProjection().toScreenLocation(points.get(selectedIndex).marker.getPosition()).y;

                    dragging = true;
                    touchingMarker = true;
                    // Redraws so the selected corner switches to the pin icon that redrawAll uses
                    // while dragging.
                    redrawAll();
                }
            }


        }




    }



    /**
     * Selects the first entry in points whose marker is strictly within 50 pixels of the touch on
     * both axes and returns true. With no hit and no drag it clears the selection and returns
     * false. During a drag, a touch in the box from downX - 42 to downX + 42 and from downY to
     * downY + 168 keeps the drag and records the offset, and any other touch ends the drag; both
     * return true.
     */
    private boolean hitTestMarkers(Point point) {

        boolean hitTestMarkers = false;

        for (int i = 0; i < points.size(); i++) {
            // Entries without a marker, such as midpoints hidden while there are 3 or fewer
            // entries, can never be hit; where markers overlap the lower index wins.
            if (points.get(i).marker!=null && isNear(point, map.getProjection().toScreenLocation(points.get(i).marker.getPosition()), 50)) {
                selectedIndex = i;
                markerSelected = true;
                hitTestMarkers = true;
                break;
            }
        }

        if (!hitTestMarkers) {
            if (!dragging) {
                selectedIndex = -1;
                dragging = false;
                touchingMarker = false;
                markerSelected = false;
                redrawAll();
            } else {

                // Example: with downX 300 and downY 500, a touch at (320, 600) is inside, as 258 <
                // 320 < 342 and 500 < 600 < 668.
                if (downX - touchRadius < point.x && downX + touchRadius> point.x && downY  < point.y  && downY + touchRadius*4  > point.y) {
                    dragOffsetX = point.x - downX;
                    dragOffsetY = point.y - downY;
                    hitTestMarkers = true;
                }else {

                    // Ending the drag still returns true, so onMapTouch does not turn the touch
                    // that ends it into a new corner.
                    selectedIndex = -1;
                    dragging = false;
                    touchingMarker = false;
                    markerSelected = false;
                    redrawAll();
                    hitTestMarkers = true;
                }
            }

        }


        return hitTestMarkers;
    }




    /**
     * Sets markerSelected from the flag even when marker is null or matches nothing; selectedIndex
     * changes only on a match by marker id, compared ignoring case.
     */
    public void selectMarker(Marker marker, boolean selected) {
        markerSelected = selected;

        if(marker!=null) {

            for (int i = 0; i < points.size(); i++) {

                if(points.get(i).marker!=null)
                if (points.get(i).marker.getId().equalsIgnoreCase(marker.getId())) {
                    selectedIndex = i;

                    break;
                }

            }
        }
    }


    /**
     * Only a selection made by hitTestMarkers or selectMarker lets a move drag; otherwise the
     * map's scroll and zoom gestures are turned back on.
     */
    public void onMove(MotionEvent event) {

        if(markerSelected && selectedIndex!=-1) {

            dragMarker(event);

        }else {
            setMapGesturesEnabled(true);

        }
    }

    /**
     * Moves the selected marker with the finger and keeps the midpoints on both sides of it at the
     * centre of their edges, then redraws. Without both dragging and touchingMarker it only
     * re-enables map gestures.
     */
    public void dragMarker(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();
        int currentX = Math.round(x);
        int currentY = Math.round(y);

        if(points.get(selectedIndex).marker!= null) {
            if (dragging && touchingMarker) {
                setMapGesturesEnabled(false);

                // The marker is placed 50 pixels left of and 100 pixels above the finger; a touch
                // at (400, 800) puts it at (350, 700).
                Point point = new Point(currentX- 50, currentY -100);

                points.get(selectedIndex).marker.setPosition(map.getProjection().fromScreenLocation(point));
                // The lifted position becomes the new origin of the drag box checked in
                // hitTestMarkers.
                downX =point.x;
                downY = point.y;

                // Reads the LatLng back from the marker, so the stored point matches where the map
                // placed it.
                points.get(selectedIndex).point = points.get(selectedIndex).marker.getPosition();

                int currentPointsLength = points.size();

                // More than 3 entries means a closed ring that ends with a closing midpoint.
                if (currentPointsLength > 3) {


                    // First corner: the closing midpoint at the end lies between V0 and the last
                    // corner at n-2, and index 1 lies between V0 and the corner at 2.
                    if (selectedIndex == 0) {

                        LatLng midpoint = midpoint(points.get(0).point , points.get((currentPointsLength - 2)).point);
                        points.get((currentPointsLength - 1)).point = midpoint;

                        if(points.get((currentPointsLength - 1)).marker!= null)
                        points.get((currentPointsLength - 1)).marker.setPosition(midpoint);


                        LatLng midpoint1 = midpoint(points.get(0).point, points.get(selectedIndex +2).point);
                        points.get(selectedIndex +1).point = midpoint1;

                        if(points.get(selectedIndex +1).marker!= null)
                        points.get(selectedIndex +1).marker.setPosition(midpoint1);

                    } else if (selectedIndex == currentPointsLength - 2) {

                        // Last corner: the closing midpoint joins it to V0, and the midpoint
                        // before it joins it to the corner at selectedIndex - 2.
                        LatLng midpoint = midpoint(points.get(selectedIndex).point, points.get(0).point);
                        points.get((currentPointsLength - 1)).point = midpoint;

                        if(points.get((currentPointsLength - 1)).marker!= null)
                        points.get((currentPointsLength - 1)).marker.setPosition(midpoint);

                        LatLng midpoint1 = midpoint(points.get(selectedIndex -2).point, points.get(selectedIndex).point);
                        points.get(selectedIndex -1).point = midpoint1;

                        if(points.get(selectedIndex -1).marker!= null)
                        points.get(selectedIndex -1).marker.setPosition(midpoint1);

                    } else {

                        // Inner corner: in V0 M1 V2 M3 V4 M5, moving V2 recomputes M1 from V0 and
                        // V2 and M3 from V2 and V4.
                        LatLng midpoint = midpoint(points.get(selectedIndex -2).point, points.get(selectedIndex).point);
                        points.get(selectedIndex -1).point = midpoint;

                        if(points.get(selectedIndex -1).marker!= null)
                        points.get(selectedIndex -1).marker.setPosition(midpoint);

                        if (currentPointsLength > 3) {

                            LatLng midpoint1 = midpoint(points.get(selectedIndex).point, points.get(selectedIndex +2).point);
                            points.get(selectedIndex +1).point = midpoint1;

                            if(points.get(selectedIndex +1).marker!= null)
                            points.get(selectedIndex +1).marker.setPosition(midpoint1);

                        }

                    }

                } else {

                    // two points joined by a single midpoint
                    if (currentPointsLength > 1) {

                        // With V M V both branches give the single midpoint at index 1 the centre
                        // of the two corners; with one entry nothing is recomputed.
                        if (selectedIndex == 0) {
                            LatLng midpoint = midpoint(points.get(0).point, points.get((currentPointsLength - 1)).point);
                            points.get((currentPointsLength - 2)).point = midpoint;

                            if(points.get((currentPointsLength - 2)).marker!= null)
                            points.get((currentPointsLength - 2)).marker.setPosition(midpoint);

                        } else {
                            LatLng midpoint = midpoint(points.get((currentPointsLength - 1)).point, points.get(0).point);
                            points.get((currentPointsLength - 2)).point = midpoint;

                            if(points.get((currentPointsLength - 2)).marker!= null)
                            points.get((currentPointsLength - 2)).marker.setPosition(midpoint);
                        }
                    }
                }

                // Rebuilds all markers, so the moved corner is drawn as the pin and the polygon
                // follows it.
                redrawAll();
            } else {
                setMapGesturesEnabled(true);
            }
        }
    }

    /**
     * Rebuilds every marker and the polygon from points. Midpoint markers appear only once there
     * are more than 3 entries; with V M V the midpoint is still part of the outline. An empty list
     * removes the existing polygon.
     */
    public void updatePolygon() {

        // Midpoints go into the outline as well, so the polygon passes through each of them.
        vertices.clear();

        removeMarkers();

        int currentPointsLength = points.size();


        if (currentPointsLength > 0) {

            for (int i = 0; i < currentPointsLength; i++) {

                vertices.add(points.get(i).point);
                // Example: with V M V (3 entries) only the two corners get markers; with 6 entries
                // all six do.
                if (currentPointsLength > 3 || !points.get(i).isMidpoint) {
                    if (points.get(i).isMidpoint) {

                        points.get(i).marker = map.addMarker(new MarkerOptions().position(points.get(i).point)
                                .flat(true)
                                .draggable(false)
                                .anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_midpoint)));

                    } else {
                        // draw point
                        points.get(i).marker = map.addMarker(new MarkerOptions().position(points.get(i).point)
                                .flat(true)
                                .draggable(false)
                                .anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_point)));

                    }
                }
            }

            PolygonOptions polygonOptions = new PolygonOptions();

            polygonOptions.addAll(vertices);
            polygonOptions.fillColor(context.getResources().getColor(R.color.map_polygon_fill));
            polygonOptions.strokeColor(context.getResources().getColor(R.color.map_polygon_stroke));
            polygonOptions.strokeWidth(4);


            // The old polygon comes off before the new one is added, so only one is on the map.
            if (polygon != null) {
                polygon.remove();
                polygon = map.addPolygon(polygonOptions);

            } else
                polygon = map.addPolygon(polygonOptions);

            listener.refresh();
        } else if (polygon != null) {
            // An emptied list takes the old polygon off the map and refreshes the shown value.
            polygon.remove();
            polygon = null;
            listener.refresh();
        }

    }

    /**
     * Takes markers off the map and clears their references in points, so a midpoint hidden while
     * there are 3 or fewer entries has no marker to be hit.
     */
    void removeMarkers(){
        for (int i = 0; i < points.size(); i++) {
            if(points.get(i).marker!=null) {
                points.get(i).marker.remove();
                points.get(i).marker = null;
            }
        }
    }

    /**
     * Same rebuild as updatePolygon, except that while dragging the selected corner is drawn with
     * the pin icon.
     */
    private void redrawAll() {

        vertices.clear();

        removeMarkers();

        int currentPointsLength = points.size();
        if (currentPointsLength > 0) {
            for (int i = 0; i < currentPointsLength; i++) {

                vertices.add(points.get(i).point);
                if (currentPointsLength > 3 || !points.get(i).isMidpoint) {
                    if (points.get(i).isMidpoint) {
                        // draw midpoint
                        points.get(i).marker = map.addMarker(new MarkerOptions().position(points.get(i).point)
                                .flat(true)
                                .draggable(false)
                                .anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_midpoint)));

                    } else {

                        // Anchor (0.5, 0.0) puts the top centre of the pin image at the point, so
                        // the image hangs below it, toward the finger that dragMarker keeps 100
                        // pixels lower.
                        if (selectedIndex == i && dragging) {
                            // the point being dragged gets the pin marker
                            this.points.get(selectedIndex).marker = map.addMarker(new MarkerOptions().position(points.get(i).point)
                                    .flat(true)
                                    .draggable(false)
                                    .anchor(0.5f, 0.0f)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker)));

                        } else {
                            // draw point
                            points.get(i).marker = map.addMarker(new MarkerOptions().position(points.get(i).point)
                                    .flat(true)
                                    .draggable(false)
                                    .anchor(0.5f, 0.5f)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_point)));
                        }
                    }
                }
            }


            PolygonOptions polygonOptions = new PolygonOptions();

            polygonOptions.addAll(vertices);
            polygonOptions.fillColor(context.getResources().getColor(R.color.map_polygon_fill));
            polygonOptions.strokeColor(context.getResources().getColor(R.color.map_polygon_stroke));
            polygonOptions.strokeWidth(4);


            if (polygon != null) {
                polygon.remove();
                polygon = map.addPolygon(polygonOptions);

            } else
                polygon = map.addPolygon(polygonOptions);

            listener.refresh();
        }

    }

    /**
     * While dragging, sets touchingMarker from whether the touch lies within 50 pixels to either
     * side of the selected marker and up to 400 pixels below it, and records the offset from downX
     * and downY when it does. Outside a drag it changes nothing.
     */
    private void updateDragOffset(Point point, int posX, int posY) {

        if (dragging) {

            Log.i(" offset drag", " " + point.x + " l " + downX);

            // check if hitting the near drag area
            if (selectedIndex!=-1 && points.get(selectedIndex).marker!=null)
            if (isNearDragArea(point, map.getProjection().toScreenLocation(points.get(selectedIndex).marker.getPosition()), 50, 100)) {
                touchingMarker = true;
               Log.i(" offset ", " " + point.x + " l " + downX);

                dragOffsetX = point.x - downX;
                dragOffsetY = point.y - downY;
            } else {
                touchingMarker = false;
            }

        }
    }

    /**
     * Area of the outline in square metres from SphericalUtil.computeArea, or 0 when vertices is
     * empty; since vertices is refilled only on redraw, it reflects the last drawn state.
     */
    public double getMeasuredValue() {

        double area = 0;

        if(vertices.size()>0) {
            area = SphericalUtil.computeArea(vertices);
        }

        return area;
    }

    public double getSecondaryValue(){
        return 0;
    }

    /**
     * Turned off during a drag so the map does not pan or zoom under the finger, and back on
     * otherwise.
     */
    private void setMapGesturesEnabled(boolean enabled) {
        map.getUiSettings().setScrollGesturesEnabled(enabled);
        map.getUiSettings().setZoomGesturesEnabled(enabled);
    }

    /**
     * Great-circle midpoint of two positions. Example: (0, 0) and (0, 90) give unit vectors (1, 0,
     * 0) and (0, 1, 0), whose average is (0.5, 0.5, 0), so longitude is atan2(0.5, 0.5) = 45,
     * latitude is 0 and the result is (0, 45).
     */
    public LatLng midpoint(LatLng latLng1, LatLng latLng2) {
        // average both points as vectors on the unit sphere and convert back to degrees
        double x1 = Math.cos(Math.toRadians(latLng1.latitude)) * Math.cos(Math.toRadians(latLng1.longitude));
        double y1 = Math.cos(Math.toRadians(latLng1.latitude)) * Math.sin(Math.toRadians(latLng1.longitude));
        double x2 = Math.cos(Math.toRadians(latLng2.latitude)) * Math.cos(Math.toRadians(latLng2.longitude));
        double y2 = Math.cos(Math.toRadians(latLng2.latitude)) * Math.sin(Math.toRadians(latLng2.longitude));
        double x = (x1 + x2) / 2.0;
        double y = (y1 + y2) / 2.0;
        double z = (Math.sin(Math.toRadians(latLng1.latitude)) + Math.sin(Math.toRadians(latLng2.latitude))) / 2.0;
        double lon = Math.atan2(y, x);
        // The averaged vector is not normalised, since atan2 depends only on the ratio of its
        // arguments.
        return new LatLng(Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y))), Math.toDegrees(lon));
    }

    /**
     * True when the point is strictly inside a square of half-width nearX centred on target; with
     * nearX 50, a point exactly 50 pixels away on either axis is outside.
     */
    public static boolean isNear(Point point, Point target, int nearX) {
        return point.x < target.x + nearX && point.x > target.x - nearX && point.y < target.y + nearX && point.y > target.y - nearX;
    }

    /**
     * True for a box reaching nearX to each side of target that starts just below it and runs
     * nearY*4 pixels down; nearY 100 gives 400.
     */
    public static boolean isNearDragArea(Point point, Point target, int nearX, int nearY) {
        return point.x < target.x + nearX && point.x > target.x - nearX && point.y < target.y + (nearY*4) && point.y > target.y;
    }

    /**
     * Changes made through this list show on the map only after a later redraw.
     */
    public ArrayList<MeasurePoint> getPoints() {
        return points;
    }

    /**
     * Copies into the existing list, so a reference from getPoints stays the same object. The old
     * points' markers leave the map first. The given list must already follow the alternating
     * layout.
     */
    public void setPoints(ArrayList<MeasurePoint> points) {
        removeMarkers();
        this.points.clear();
        this.points.addAll(points);
        updatePolygon();
    }

    /**
     * Deletes the selected corner and repairs the midpoints so the layout stays alternating, then
     * clears the selection and redraws; returns true only when a corner was removed. Any other
     * selection, or none, just clears selectedIndex.
     */
    public boolean deleteSelectedPoint() {

        boolean isDeleted = false;
        if(selectedIndex!=-1) {

            int pointsLength = points.size();

            // A selected midpoint is no corner, so it is not deleted.
            if (pointsLength > 0 && selectedIndex < pointsLength && !points.get(selectedIndex).isMidpoint) {

                // Up to 3 entries: V M V loses the corner and its lone midpoint, leaving one
                // corner, and a single corner leaves an empty list.
                if (pointsLength <= 3) {
                    if(points.get(selectedIndex).marker!=null)
                    points.get(selectedIndex).marker.remove();
                    points.remove(selectedIndex);

                    // Removes the midpoint left behind by the corner; in V M V there is only one.
                    for (int i = 0; i < points.size(); i++) {
                        if (points.get(i).isMidpoint) {

                            if(points.get(i).marker!=null)
                            points.get(i).marker.remove();
                            points.remove(i);
                        }
                    }

                } else {

                    // A triangle has 6 entries, V0 M1 V2 M3 V4 M5. Removing V4 leaves V0 M1 V2,
                    // removing V0 leaves V2 M3 V4, and removing V2 leaves V0 M5 V4. The midpoint
                    // that remains already joins the survivors.
                    if (pointsLength <= 6) {

                        if (selectedIndex == pointsLength - 2) {

                            // first delete midpoint
                            if(points.get(pointsLength - 1).marker!=null)
                            points.get(pointsLength - 1).marker.remove();

                            points.remove(pointsLength - 1);

                            // then delete the point
                            if(points.get(selectedIndex).marker!=null)
                            points.get(selectedIndex).marker.remove();
                            points.remove(selectedIndex);

                            // delete midpoint
                            if(points.get(selectedIndex - 1).marker!=null)
                            points.get(selectedIndex - 1).marker.remove();
                            points.remove(selectedIndex - 1);

                        } else if (selectedIndex == 0) {

                            // delete midpoint
                            if(points.get(pointsLength - 1).marker!=null)
                            points.get(pointsLength - 1).marker.remove();
                            points.remove(pointsLength - 1);

                            // delete midpoint
                            if(points.get(selectedIndex + 1).marker!=null)
                            points.get(selectedIndex + 1).marker.remove();
                            points.remove(selectedIndex + 1);

                            // delete the point
                            if(points.get(selectedIndex).marker!=null)
                            points.get(selectedIndex).marker.remove();
                            points.remove(selectedIndex);

                        } else {

                            // delete midpoint
                            if(points.get(selectedIndex + 1).marker!=null)
                            points.get(selectedIndex + 1).marker.remove();
                            points.remove(selectedIndex + 1);

                            // delete the point
                            if(points.get(selectedIndex).marker!=null)
                            points.get(selectedIndex).marker.remove();
                            points.remove(selectedIndex);

                            // delete midpoint
                            if(points.get(selectedIndex - 1).marker!=null)
                            points.get(selectedIndex - 1).marker.remove();
                            points.remove(selectedIndex - 1);

                            // the closing midpoint joins the survivors, so it goes between them
                            points.add(selectedIndex - 1, points.remove(points.size() - 1));
                        }

                    } else {
                        // Last corner in V0 M1 V2 M3 V4 M5 V6 M7: M5 becomes the midpoint of V4
                        // and V0, then M7 and V6 go, leaving six entries with M5 as the closing
                        // midpoint.
                        if (selectedIndex == pointsLength - 2) {

                            LatLng midpoint = midpoint(points.get(selectedIndex -2).point, points.get(0).point);

                            points.get(selectedIndex -1).point = midpoint;

                            if(points.get(selectedIndex -1).marker!=null)
                            points.get(selectedIndex -1).marker.setPosition(midpoint);

                            if(points.get(selectedIndex +1).marker!=null)
                            points.get(selectedIndex +1).marker.remove();
                            // The entry after the corner goes first, so selectedIndex still points
                            // at the corner for the next removal.
                            points.remove(selectedIndex + 1);

                            if(points.get(selectedIndex).marker!=null)
                            points.get(selectedIndex).marker.remove();
                            points.remove(selectedIndex);

                        } else if (selectedIndex == 0) {

                            // First corner: M7 becomes the midpoint of V6 and V2, then M1 and V0
                            // go, so V2 is the new first corner and M7 still closes the ring.
                            LatLng midpoint = midpoint(points.get((pointsLength - 2)).point, points.get(selectedIndex +2).point);
                            points.get((pointsLength - 1)).point = midpoint;

                            if(points.get((pointsLength - 1)).marker!=null)
                            points.get((pointsLength - 1)).marker.setPosition(midpoint);


                            if(points.get(selectedIndex +1).marker!=null)
                            points.get(selectedIndex +1).marker.remove();
                            points.remove(selectedIndex +1);

                            if(points.get(selectedIndex).marker!=null)
                            points.get(selectedIndex).marker.remove();
                            points.remove(selectedIndex);

                        } else {

                            // Inner corner V2: M1 becomes the midpoint of V0 and V4, then M3 and
                            // V2 go, giving V0 M1 V4 M5 V6 M7.
                            LatLng midpoint = midpoint(points.get(selectedIndex -2).point, points.get(selectedIndex +2).point);
                            points.get(selectedIndex -1).point = midpoint;

                            if(points.get(selectedIndex -1).marker!=null)
                            points.get(selectedIndex -1).marker.setPosition(midpoint);


                            if(points.get(selectedIndex +1).marker!=null)
                            points.get(selectedIndex +1).marker.remove();
                            points.remove(selectedIndex +1);

                            if(points.get(selectedIndex).marker!=null)
                            points.get(selectedIndex).marker.remove();
                            points.remove(selectedIndex);

                        }
                    }


                }

                // The old index no longer names the same entry, so the selection is dropped before
                // the redraw.
                selectedIndex = -1;
                isDeleted = true;

                redrawAll();
            }else
            {
                selectedIndex = -1;

            }
        }else
        {
            selectedIndex = -1;

        }

        return isDeleted;
    }




    /**
     * Redraws at the end of a touch; the drag state stays until a later down event clears it in
     * hitTestMarkers.
     */
    public void onTouchEnd(MotionEvent event) {
        active = true;
        redrawAll();
    }

    /**
     * 6 entries is the V M V M V M layout of three corners, the first length that closes a shape.
     */
    public boolean hasMinimumPoints() {

        return points.size()>=6;
    }
}
