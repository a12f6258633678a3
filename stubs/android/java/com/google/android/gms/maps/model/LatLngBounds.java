package com.google.android.gms.maps.model;

/**
 * Plain stand-in for the Google Maps SDK (com.google.android.gms.maps), which can't render without
 * Google Play services. A latitude/longitude rectangle; it may cross the 180th meridian, in which
 * case the southwest longitude is greater than the northeast one.
 */
public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    public LatLng getCenter() {
        double latitude = (southwest.latitude + northeast.latitude) / 2;
        double west = southwest.longitude;
        double east = northeast.longitude;
        // Across the 180th meridian the east edge is counted one turn further east.
        double longitude = west <= east ? (west + east) / 2 : (west + east + 360) / 2;
        return new LatLng(latitude, longitude);
    }

    /**
     * Grows the smallest rectangle that holds every included point; a new longitude extends the
     * side, west or east, that needs the shorter extension.
     */
    public static final class Builder {

        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN;
        private double east = Double.NaN;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            double longitude = point.longitude;
            if (Double.isNaN(west)) {
                west = longitude;
                east = longitude;
            } else if (!containsLongitude(longitude)) {
                if ((west - longitude + 360) % 360 < (longitude - east + 360) % 360) west = longitude;
                else east = longitude;
            }
            return this;
        }

        public LatLngBounds build() {
            if (Double.isNaN(west)) throw new IllegalStateException("no included points");
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }

        private boolean containsLongitude(double longitude) {
            if (west <= east) return west <= longitude && longitude <= east;
            return west <= longitude || longitude <= east;
        }
    }
}
