// Stand-in for Google Maps' UiSettings (Google Play services can't be had here): it only keeps
// what the app asks for, as the stand-in map has no gestures, compass or buttons to switch.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean rotateGestures = true;
    boolean compass = true;
    boolean mapToolbar = true;
    boolean myLocationButton = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }
}
