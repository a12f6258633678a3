package com.google.android.gms.maps.model;

/**
 * Plain stand-in for the Google Maps SDK (com.google.android.gms.maps), which can't render without
 * Google Play services. The four corners of the map view (near is the bottom edge, far the top)
 * and the bounds that hold them.
 */
public final class VisibleRegion {

    public final LatLng nearLeft;
    public final LatLng nearRight;
    public final LatLng farLeft;
    public final LatLng farRight;
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight, LatLngBounds latLngBounds) {
        this.nearLeft = nearLeft;
        this.nearRight = nearRight;
        this.farLeft = farLeft;
        this.farRight = farRight;
        this.latLngBounds = latLngBounds;
    }
}
