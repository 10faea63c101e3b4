// Stand-in for Google Maps (a renderer, not served by any registry here): a plain stand-in; the
// stand-in map draws no icons.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
