package com.google.maps.android.clustering.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Plain stand-in for the Google Maps SDK utility library (com.google.maps.android), whose map
 * can't render without Google Play services. Draws each group that shouldRenderAsCluster accepts
 * as one marker with a count bubble, and the items of the other groups as their own markers. As in
 * the library, a marker is made (and onBeforeClusterItemRendered or onBeforeClusterRendered is
 * called) only for an item or group not already drawn; the markers of items and groups that are
 * gone are removed. Drawn without animation.
 */
public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {

    private static final int[] BUCKETS = {10, 20, 50, 100, 200, 500, 1000};

    private final GoogleMap map;
    private final float density;
    private final Map<T, Marker> itemMarkers = new HashMap<>();
    private final Map<Cluster<T>, Marker> clusterMarkers = new HashMap<>();
    private final Map<Integer, BitmapDescriptor> bucketIcons = new HashMap<>();
    private ClusterManager.OnClusterClickListener<T> onClusterClickListener;
    private ClusterManager.OnClusterItemClickListener<T> onClusterItemClickListener;

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        Map<T, Marker> newItemMarkers = new HashMap<>();
        Map<Cluster<T>, Marker> newClusterMarkers = new HashMap<>();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                Marker marker = clusterMarkers.remove(cluster);
                if (marker == null) {
                    MarkerOptions markerOptions = new MarkerOptions().position(cluster.getPosition());
                    onBeforeClusterRendered(cluster, markerOptions);
                    marker = map.addMarker(markerOptions);
                }
                newClusterMarkers.put(cluster, marker);
                continue;
            }
            for (T item : cluster.getItems()) {
                Marker marker = itemMarkers.remove(item);
                if (marker == null) {
                    MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition());
                    onBeforeClusterItemRendered(item, markerOptions);
                    marker = map.addMarker(markerOptions);
                }
                newItemMarkers.put(item, marker);
            }
        }
        onRemove();
        itemMarkers.putAll(newItemMarkers);
        clusterMarkers.putAll(newClusterMarkers);
    }

    @Override
    public void setOnClusterClickListener(ClusterManager.OnClusterClickListener<T> listener) {
        onClusterClickListener = listener;
    }

    @Override
    public void setOnClusterItemClickListener(ClusterManager.OnClusterItemClickListener<T> listener) {
        onClusterItemClickListener = listener;
    }

    @Override
    public void onRemove() {
        for (Marker marker : itemMarkers.values()) marker.remove();
        for (Marker marker : clusterMarkers.values()) marker.remove();
        itemMarkers.clear();
        clusterMarkers.clear();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        for (Map.Entry<Cluster<T>, Marker> entry : clusterMarkers.entrySet()) {
            if (entry.getValue() == marker) return onClusterClickListener != null && onClusterClickListener.onClusterClick(entry.getKey());
        }
        for (Map.Entry<T, Marker> entry : itemMarkers.entrySet()) {
            if (entry.getValue() == marker) return onClusterItemClickListener != null && onClusterItemClickListener.onClusterItemClick(entry.getKey());
        }
        return false;
    }

    /**
     * The library's default: a group of four or more is drawn as a cluster.
     */
    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() >= 4;
    }

    /**
     * The library's default: the item's title and, failing it, its snippet become the marker's
     * title.
     */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
        if (item.getTitle() != null) markerOptions.title(item.getTitle());
        else if (item.getSnippet() != null) markerOptions.title(item.getSnippet());
    }

    /**
     * The library's default: a round bubble with the size, counted in buckets (10+, 20+, 50+ …),
     * coloured from blue for small groups towards red for large ones.
     */
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
        int bucket = cluster.getSize();
        for (int i = BUCKETS.length - 1; i >= 0; i--) {
            if (bucket < BUCKETS[i]) continue;
            bucket = BUCKETS[i];
            break;
        }
        BitmapDescriptor icon = bucketIcons.get(bucket);
        if (icon == null) {
            icon = BitmapDescriptorFactory.fromBitmap(drawBubble(bucket < BUCKETS[0] ? String.valueOf(bucket) : bucket + "+", bucket));
            bucketIcons.put(bucket, icon);
        }
        markerOptions.icon(icon);
    }

    private Bitmap drawBubble(String text, int bucket) {
        int size = Math.round(40 * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        float hue = (float) Math.pow(300 - Math.min(bucket, 300), 2) / (300 * 300) * 220;
        paint.setColor(Color.HSVToColor(new float[]{hue, 1f, .6f}));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - 3 * density, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return bitmap;
    }
}
