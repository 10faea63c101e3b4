// Stand-in for Google Maps (a renderer, not served by any registry here): a plain stand-in.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0;

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor();
    }

    /**
     * This stub ignores the hue, which tints the marker in the library.
     */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor();
    }
}
