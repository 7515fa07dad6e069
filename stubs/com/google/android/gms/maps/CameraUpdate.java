// Stand-in for play-services-maps' CameraUpdate: a camera change that GoogleMap applies.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Move {
        /** The new camera, from the current one and the map's size in pixels. */
        CameraPosition apply(CameraPosition current, int width, int height, float tileSize);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
