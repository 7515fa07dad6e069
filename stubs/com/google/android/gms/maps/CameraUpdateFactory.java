// Stand-in for play-services-maps' CameraUpdateFactory: builds the camera changes the code asks for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate((current, width, height, tile) -> new CameraPosition(latLng, current.zoom));
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate((current, width, height, tile) -> new CameraPosition(latLng, zoom));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate((current, width, height, tile) -> new CameraPosition(current.target, zoom));
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate((current, width, height, tile) -> position);
    }

    /** Centres the bounds and, once the map has a size, zooms so they fit inside padding pixels. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate((current, width, height, tile) -> {
            double west = GoogleMap.worldX(bounds.southwest.longitude);
            double east = GoogleMap.worldX(bounds.northeast.longitude);
            double north = GoogleMap.worldY(bounds.northeast.latitude);
            double south = GoogleMap.worldY(bounds.southwest.latitude);
            LatLng centre = GoogleMap.fromWorld((west + east) / 2, (north + south) / 2);
            float zoom = current.zoom;
            // A map with no room inside the padding keeps its zoom, where Google Maps throws
            // IllegalStateException before layout.
            if (width > 2 * padding && height > 2 * padding) {
                double scale = Math.min((width - 2 * padding) / Math.max(east - west, 1e-9),
                        (height - 2 * padding) / Math.max(south - north, 1e-9));
                zoom = (float) (Math.log(scale / tile) / Math.log(2));
            }
            return new CameraPosition(centre, zoom);
        });
    }
}
