// Stand-in for Google Maps (a renderer, not served by any registry here): a plain stand-in; the
// stand-in map draws no controls, so the settings change nothing.
package com.google.android.gms.maps;

public class UiSettings {

    UiSettings() {
    }

    /**
     * This stub does nothing; the library shows or hides the map toolbar.
     */
    public void setMapToolbarEnabled(boolean enabled) {
    }
}
