// Stand-in for Google Maps (a renderer, not served by any registry here): a plain stand-in that
// holds markers, camera and listeners; MapView turns a tap into a map or marker click.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).build();
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public void animateCamera(CameraUpdate update) {
        // This stub moves the camera at once, with no animation, unlike the library, which
        // animates the move.
        moveCamera(update);
    }

    public void moveCamera(CameraUpdate update) {
        camera = new CameraPosition.Builder().target(update.target)
                .zoom(update.zoom != null ? update.zoom : camera.zoom).build();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    // A tap at (x, y) on a width x height view: the view spans latitudes 90..-90 from top to bottom
    // and longitudes -180..180 from left to right. A marker within 24 px (the last added on top)
    // takes the tap, else the map does.
    void tap(float x, float y, int width, int height) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            LatLng position = markers.get(i).getPosition();
            double markerX = (position.longitude + 180) / 360 * width;
            double markerY = (90 - position.latitude) / 180 * height;
            if (Math.hypot(markerX - x, markerY - y) <= 24) {
                if (markerClickListener != null) {
                    // This stub ignores the listener's result. In the library, returning false
                    // lets the default behaviour centre the camera on the marker and open its info
                    // window.
                    markerClickListener.onMarkerClick(markers.get(i));
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(new LatLng(90 - 180.0 * y / height, -180 + 360.0 * x / width));
        }
    }
}
