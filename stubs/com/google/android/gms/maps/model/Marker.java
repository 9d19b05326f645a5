// Stand-in for Google Maps' Marker (Google Play services can't be had here): what a map's
// addMarker made from its MarkerOptions.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String id;
    private final MarkerOptions options;

    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.options = options;
    }

    public String getId() {
        return id;
    }

    // The app sets no tag.
    public Object getTag() {
        return null;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public LatLng getPosition() {
        return options.position;
    }
}
