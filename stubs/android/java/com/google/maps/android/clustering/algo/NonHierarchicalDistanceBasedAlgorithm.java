package com.google.maps.android.clustering.algo;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Plain stand-in for the Google Maps SDK utility library (com.google.maps.android), whose map
 * can't render without Google Play services. The library's default grouping: each item not yet
 * taken, in the order added, gathers the items within a square 100 dp wide at the zoom around it
 * (on the 256 dp world of zoom 0); an item within reach of several keeps the nearest.
 */
public class NonHierarchicalDistanceBasedAlgorithm<T extends ClusterItem> implements Algorithm<T> {

    private static final int MAX_DISTANCE_AT_ZOOM = 100;

    private final Set<T> items = new LinkedHashSet<>();

    @Override
    public synchronized boolean addItem(T item) {
        return items.add(item);
    }

    @Override
    public synchronized boolean addItems(Collection<T> items) {
        return this.items.addAll(items);
    }

    @Override
    public synchronized boolean removeItem(T item) {
        return items.remove(item);
    }

    @Override
    public synchronized boolean removeItems(Collection<T> items) {
        return this.items.removeAll(items);
    }

    @Override
    public synchronized void clearItems() {
        items.clear();
    }

    @Override
    public synchronized Collection<T> getItems() {
        return new ArrayList<>(items);
    }

    @Override
    public synchronized Set<? extends Cluster<T>> getClusters(float zoom) {
        double halfSpan = MAX_DISTANCE_AT_ZOOM / Math.pow(2, (int) zoom) / 256 / 2;

        List<T> list = new ArrayList<>(items);
        int size = list.size();
        double[] xs = new double[size];
        double[] ys = new double[size];
        for (int i = 0; i < size; i++) {
            double latitude = Math.max(-85.05112878, Math.min(85.05112878, list.get(i).getPosition().latitude));
            double sin = Math.sin(Math.toRadians(latitude));
            xs[i] = list.get(i).getPosition().longitude / 360 + 0.5;
            ys[i] = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        }

        List<StaticCluster<T>> clusters = new ArrayList<>();
        Map<T, Double> distanceToCluster = new HashMap<>();
        Map<T, StaticCluster<T>> itemToCluster = new HashMap<>();
        for (int i = 0; i < size; i++) {
            T candidate = list.get(i);
            if (distanceToCluster.containsKey(candidate)) continue;

            StaticCluster<T> cluster = new StaticCluster<>(candidate.getPosition());
            clusters.add(cluster);
            // Each candidate checks every item against its square, where the library searches a
            // quadtree for the items inside it; the work here grows with the square of the item
            // count.
            for (int j = 0; j < size; j++) {
                double dx = xs[j] - xs[i];
                double dy = ys[j] - ys[i];
                if (Math.abs(dx) > halfSpan || Math.abs(dy) > halfSpan) continue;

                T item = list.get(j);
                double distance = dx * dx + dy * dy;
                Double existing = distanceToCluster.get(item);
                if (existing != null) {
                    if (existing < distance) continue;
                    itemToCluster.get(item).remove(item);
                }
                distanceToCluster.put(item, distance);
                itemToCluster.put(item, cluster);
                cluster.add(item);
            }
        }
        return new LinkedHashSet<>(clusters);
    }
}
