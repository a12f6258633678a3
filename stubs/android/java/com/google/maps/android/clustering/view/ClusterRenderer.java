package com.google.maps.android.clustering.view;

import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Set;

/**
 * Plain stand-in for the Google Maps SDK utility library (com.google.maps.android), whose map
 * can't render without Google Play services. Draws a ClusterManager's groups as markers.
 */
public interface ClusterRenderer<T extends ClusterItem> {

    void onClustersChanged(Set<? extends Cluster<T>> clusters);

    void setOnClusterClickListener(ClusterManager.OnClusterClickListener<T> listener);

    void setOnClusterItemClickListener(ClusterManager.OnClusterItemClickListener<T> listener);

    /** Takes this renderer's markers off the map. */
    void onRemove();

    /**
     * A tap on a map marker; true when a listener consumed it. (The library routes it through the
     * marker collection that the renderer registers; the stand-in has no marker collections.)
     */
    boolean onMarkerClick(Marker marker);
}
