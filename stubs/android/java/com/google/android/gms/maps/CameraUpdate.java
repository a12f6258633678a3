package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Plain stand-in for the Google Maps SDK (com.google.android.gms.maps), which can't render without
 * Google Play services. A camera move made by CameraUpdateFactory and applied by
 * GoogleMap.moveCamera or animateCamera.
 */
public final class CameraUpdate {

    interface Move {
        /** The camera after the move, from the current camera and the map view's size in pixels. */
        CameraPosition apply(CameraPosition camera, int width, int height, float density);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
