// Stand-in for play-services-places' Place (not served): a picked place's address and position.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public class Place {

    private final CharSequence address;
    private final LatLng latLng;

    public Place(CharSequence address, LatLng latLng) {
        this.address = address;
        this.latLng = latLng;
    }

    public CharSequence getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
