// Stand-in for Google Maps' CameraUpdate (Google Play services can't be had here): a new target,
// a new zoom, or both; null or NaN where it leaves the camera's value alone.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
