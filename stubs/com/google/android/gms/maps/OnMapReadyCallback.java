// Stand-in for Google Maps (a renderer, not served by any registry here): a plain stand-in.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
