// Stand-in for play-services-maps' Polyline: a line on the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {

    private final Collection<Polyline> owner;
    private final Runnable redraw;
    private List<LatLng> points;
    /**
     * Fixed at creation here, unlike the library's Polyline, which has setColor, setWidth and
     * setClickable.
     */
    private final int color;
    private final float width;
    private final boolean clickable;
    private Object tag;

    /** Made by GoogleMap.addPolyline: owner is the map's polyline list, redraw repaints the map. */
    public Polyline(PolylineOptions options, Collection<Polyline> owner, Runnable redraw) {
        this.owner = owner;
        this.redraw = redraw;
        this.points = new ArrayList<>(options.getPoints());
        this.color = options.getColor();
        this.width = options.getWidth();
        this.clickable = options.isClickable();
    }

    /** A copy: changes reach the line only through setPoints. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        redraw.run();
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void remove() {
        owner.remove(this);
        redraw.run();
    }
}
