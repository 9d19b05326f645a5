// Stand-in for Google Maps' GoogleMap (Google Play services can't be had here). It draws no map:
// it keeps its markers and its camera, and shows each marker as a row of text (title and snippet)
// in its fragment's view; a tap on a row is a tap on that marker's info window.
package com.google.android.gms.maps;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final LinearLayout rows;
    private final UiSettings uiSettings = new UiSettings();
    private OnInfoWindowClickListener infoWindowClickListener;
    private int markerCount;
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;

    GoogleMap(LinearLayout rows) {
        this.rows = rows;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker("m" + markerCount++, options);
        TextView row = new TextView(rows.getContext());
        row.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
        row.setTextColor(0xff000000);
        row.setPadding(16, 8, 16, 8);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        rows.addView(row);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public void clear() {
        rows.removeAllViews();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }
}
