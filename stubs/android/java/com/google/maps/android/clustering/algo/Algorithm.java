package com.google.maps.android.clustering.algo;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Collection;
import java.util.Set;

/**
 * Plain stand-in for the Google Maps SDK utility library (com.google.maps.android), whose map
 * can't render without Google Play services. Keeps the items and groups them for a zoom level.
 */
public interface Algorithm<T extends ClusterItem> {

    boolean addItem(T item);

    boolean addItems(Collection<T> items);

    boolean removeItem(T item);

    boolean removeItems(Collection<T> items);

    void clearItems();

    /** A copy of the items, safe to keep while items are added or removed. */
    Collection<T> getItems();

    Set<? extends Cluster<T>> getClusters(float zoom);
}
