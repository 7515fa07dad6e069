// Stand-in for android-maps-utils' DefaultClusterRenderer: one marker per item, styled by
// onBeforeClusterItemRendered.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultClusterRenderer<T extends ClusterItem> {

    private final GoogleMap map;
    private final Map<Marker, T> shown = new HashMap<>();

    /**
     * The context and cluster manager are ignored here.
     */
    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    /** Called before an item's marker is added; subclasses set its look here. */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    public T getClusterItem(Marker marker) {
        return shown.get(marker);
    }

    /** Replaces the markers of the last render with one per item. */
    public void render(List<T> items) {
        clear();
        for (T item : items) {
            MarkerOptions options = new MarkerOptions().position(item.getPosition()).title(item.getTitle()).snippet(item.getSnippet());
            onBeforeClusterItemRendered(item, options);
            shown.put(map.addMarker(options), item);
        }
    }

    public void clear() {
        for (Marker marker : shown.keySet()) {
            marker.remove();
        }
        shown.clear();
    }
}
