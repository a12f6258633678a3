package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Plain stand-in for the Google Maps SDK (com.google.android.gms.maps), which can't render without
 * Google Play services. A marker that GoogleMap.addMarker put on the map; it stays in the map's
 * marker list until remove().
 */
public final class Marker {

    private final String id;
    private final List<Marker> mapMarkers;
    private final Runnable redraw;
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private Object tag;
    private float zIndex;
    private boolean infoWindowShown;

    /**
     * Made by the stand-in GoogleMap: mapMarkers is its marker list, redraw repaints its view.
     */
    public Marker(String id, MarkerOptions options, List<Marker> mapMarkers, Runnable redraw) {
        this.id = id;
        this.mapMarkers = mapMarkers;
        this.redraw = redraw;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.title = options.getTitle();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getZIndex() {
        return zIndex;
    }

    /**
     * Markers with a higher z-index are drawn above the others.
     */
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        redraw.run();
    }

    /**
     * The info window shows the title above the marker; a marker without a title has none.
     */
    public void showInfoWindow() {
        if (title == null || title.isEmpty()) return;
        infoWindowShown = true;
        redraw.run();
    }

    public void hideInfoWindow() {
        if (!infoWindowShown) return;
        infoWindowShown = false;
        redraw.run();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        if (mapMarkers.remove(this)) redraw.run();
    }
}
