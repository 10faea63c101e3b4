// Stand-in for Google Maps (a renderer, not served by any registry here): a plain stand-in. Ids
// are "m0", "m1", ... unique per process.
package com.google.android.gms.maps.model;

public final class Marker {
    private static int count;

    private final String id = "m" + count++;
    private final LatLng position;
    private final String title;

    // Made by GoogleMap.addMarker.
    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
