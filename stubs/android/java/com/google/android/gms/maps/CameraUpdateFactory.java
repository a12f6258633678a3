package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Plain stand-in for the Google Maps SDK (com.google.android.gms.maps), which can't render without
 * Google Play services. Makes camera moves.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((camera, width, height, density) -> new CameraPosition(latLng, zoom, camera.tilt, camera.bearing));
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1);
    }

    /**
     * Centres the bounds and takes the largest zoom at which they fit inside the view less the
     * padding on every side. As in the SDK, applying it throws IllegalStateException while the
     * view has no size yet or the padding leaves no room.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((camera, width, height, density) -> {
            int innerWidth = width - 2 * padding;
            int innerHeight = height - 2 * padding;
            if (width <= 0 || height <= 0) throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. Most likely, layout has not yet occured for the map view.");
            if (innerWidth <= 0 || innerHeight <= 0) throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): View size is too small after padding is applied.");

            double west = Projection.worldX(bounds.southwest.longitude);
            double east = Projection.worldX(bounds.northeast.longitude);
            if (east < west) east += 1;
            double north = Projection.worldY(bounds.northeast.latitude);
            double south = Projection.worldY(bounds.southwest.latitude);

            double tile = Projection.TILE_SIZE * density;
            double zoomX = east > west ? log2(innerWidth / ((east - west) * tile)) : Double.MAX_VALUE;
            double zoomY = south > north ? log2(innerHeight / ((south - north) * tile)) : Double.MAX_VALUE;
            LatLng center = new LatLng(Projection.latitude((north + south) / 2), Projection.longitude((west + east) / 2));
            return new CameraPosition(center, (float) Math.min(zoomX, zoomY), camera.tilt, camera.bearing);
        });
    }

    private static CameraUpdate zoomBy(float amount) {
        return new CameraUpdate((camera, width, height, density) -> new CameraPosition(camera.target, camera.zoom + amount, camera.tilt, camera.bearing));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
