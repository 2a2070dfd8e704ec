/*
 * Stand-in for Google Play services' map fragment. Its view is a blank map (a plain grey view that
 * passes taps to its GoogleMap); getMapAsync answers later on the main looper, never inside the
 * call, as the real one does.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private BlankMapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstance) {
        mapView = new BlankMapView(inflater.getContext());
        return mapView;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        // Posts from whatever thread calls it, while the library requires this call on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mapView == null) {
                    mapView = new BlankMapView(getActivity());
                }
                callback.onMapReady(mapView.map);
            }
        });
    }

    private static class BlankMapView extends View {

        final GoogleMap map = new GoogleMap(this);
        private final GestureDetector detector;

        BlankMapView(Context context) {
            super(context);
            setBackgroundColor(0xFFE5E3DF);
            detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    map.onTap(Math.round(e.getX()), Math.round(e.getY()));
                    return true;
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return detector.onTouchEvent(event);
        }
    }
}
