/*
 * Builds the map fragment's view as the map view placed inside a new DragFrameLayout, and keeps
 * references to both so a drag listener can be attached to the wrapper later.
 */
package obnoro.apps.gpstools.areameasure.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

import unnamed.DragFrameLayout;

/**
 *  SupportMapFragment whose map view is wrapped in a DragFrameLayout so drag events can be observed
 */
public class Joy_MySupportMapFragment extends SupportMapFragment {
    public DragFrameLayout container;
    public View mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstance) {
        mapView = super.onCreateView(inflater, parent, savedInstance);
        container = new DragFrameLayout(getActivity());
        container.addView(mapView);
        return container;
    }

    /**
     * Returns the inner map view held in mapView, not the DragFrameLayout that onCreateView
     * returned.
     */
    @Override
    public View getView() {return mapView;}

    /**
     * Valid only after onCreateView has run, because container is still null before then.
     */
    public void setDragListener(DragFrameLayout.DragListener dragListener) { container.setOnDragListener(dragListener); }
}
