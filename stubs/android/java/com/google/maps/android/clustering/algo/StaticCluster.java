package com.google.maps.android.clustering.algo;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Plain stand-in for the Google Maps SDK utility library (com.google.maps.android), whose map
 * can't render without Google Play services. A cluster at a fixed centre; two clusters are equal
 * when they have the same centre and items.
 */
public class StaticCluster<T extends ClusterItem> implements Cluster<T> {

    private final LatLng center;
    private final List<T> items = new ArrayList<>();

    public StaticCluster(LatLng center) {
        this.center = center;
    }

    public boolean add(T item) {
        return items.add(item);
    }

    public boolean remove(T item) {
        return items.remove(item);
    }

    @Override
    public LatLng getPosition() {
        return center;
    }

    @Override
    public Collection<T> getItems() {
        return items;
    }

    @Override
    public int getSize() {
        return items.size();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StaticCluster)) return false;
        StaticCluster<?> other = (StaticCluster<?>) o;
        return center.equals(other.center) && items.equals(other.items);
    }

    @Override
    public int hashCode() {
        return center.hashCode() + items.hashCode();
    }
}
