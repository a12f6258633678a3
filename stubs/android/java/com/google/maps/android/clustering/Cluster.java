package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

/**
 * Plain stand-in for the Google Maps SDK utility library (com.google.maps.android), whose map
 * can't render without Google Play services. Items drawn together at one position.
 */
public interface Cluster<T extends ClusterItem> {

    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
}
