package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

/**
 * Plain stand-in for the Google Maps SDK utility library (com.google.maps.android), whose map
 * can't render without Google Play services. An item that a ClusterManager places on the map.
 */
public interface ClusterItem {

    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
