// Stand-in for Google Maps' CameraPosition (Google Play services can't be had here): where the
// stand-in map's camera is.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
