// Stand-in for Google Maps' SupportMapFragment (Google Play services can't be had here): a fragment whose view
// lists the map's markers (see MapHost).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends android.support.v4.app.Fragment {
    private final MapHost host = new MapHost();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return host.createView(getActivity());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        host.getMapAsync(callback);
    }
}
