// Part of the Google Maps stand-in (Google Play services can't be had here): what MapFragment and
// SupportMapFragment share. It makes the fragment's view, a scrolling column of marker rows, and
// hands the map to each getMapAsync callback, on the main thread, once that view exists.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

final class MapHost {
    private GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    View createView(Context context) {
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView view = new ScrollView(context);
        view.setBackgroundColor(0xffe3f2d8);
        view.addView(rows);
        map = new GoogleMap(rows);
        for (OnMapReadyCallback callback : waiting) {
            deliver(callback);
        }
        waiting.clear();
        return view;
    }

    void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            waiting.add(callback);
        } else {
            deliver(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
