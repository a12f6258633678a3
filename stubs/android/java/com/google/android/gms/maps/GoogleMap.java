package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plain stand-in for the Google Maps SDK (com.google.android.gms.maps), which can't render without
 * Google Play services. The map of a SupportMapFragment: it keeps the markers added and the camera,
 * and calls the listeners on the main looper as the SDK does. It draws no tiles: its view shows a
 * plain land colour with the markers at their projected places. With no touch handling, a test or
 * the host taps through performMapClick, performMapLongClick and performMarkerClick.
 */
public final class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;
    private static final int LAND_COLOR = Color.rgb(232, 228, 216);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View view;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private int markersMade;
    private boolean cameraChangePending;

    private OnCameraChangeListener onCameraChangeListener;
    private OnCameraIdleListener onCameraIdleListener;
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMarkerClickListener onMarkerClickListener;

    GoogleMap() {
    }

    /**
     * The fragment's current map view, whose size the projection uses; null while it has none.
     */
    void setView(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + markersMade++, options, markers, this::redraw);
        markers.add(marker);
        redraw();
        return marker;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, getWidth(), getHeight(), getDensity());
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition moved = update.move.apply(camera, getWidth(), getHeight(), getDensity());
        camera = new CameraPosition(moved.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, moved.zoom)), moved.tilt, moved.bearing);
        redraw();
        reportCameraChange();
    }

    /**
     * The stand-in has no animation: the camera takes its end position at once, and the listeners
     * hear of it as they do after an animation ends.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /**
     * The map counts as loaded once its view is attached and drawn, so the callback comes after
     * the view's next pass on the main looper.
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback == null) return;
        if (view != null) view.post(callback::onMapLoaded);
        else handler.post(callback::onMapLoaded);
    }

    /**
     * Test and host hook (not in the SDK): the markers now on the map, in the order added.
     */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /**
     * Test and host hook (not in the SDK): a tap on the map away from any marker.
     */
    public void performMapClick(LatLng latLng) {
        for (Marker marker : getMarkers()) marker.hideInfoWindow();
        if (onMapClickListener != null) onMapClickListener.onMapClick(latLng);
    }

    /**
     * Test and host hook (not in the SDK): a long press on the map.
     */
    public void performMapLongClick(LatLng latLng) {
        if (onMapLongClickListener != null) onMapLongClickListener.onMapLongClick(latLng);
    }

    /**
     * Test and host hook (not in the SDK): a tap on a marker. When the listener does not consume
     * it, the map does what the SDK does by default: it moves the camera to the marker and shows
     * its info window. Returns whether the listener consumed the tap.
     */
    public boolean performMarkerClick(Marker marker) {
        if (!markers.contains(marker)) return false;
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) return true;
        animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
        marker.showInfoWindow();
        return false;
    }

    /**
     * Paints the view: the land colour, then the markers by rising z-index, each image standing
     * on its point (the SDK's default anchor, bottom centre), and the open info windows.
     */
    void draw(Canvas canvas) {
        canvas.drawColor(LAND_COLOR);
        Projection projection = getProjection();
        float density = getDensity();
        List<Marker> sorted = getMarkers();
        Collections.sort(sorted, (a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        for (Marker marker : sorted) {
            Point point = projection.toScreenLocation(marker.getPosition());
            Bitmap bitmap = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
            float top;
            if (bitmap != null) {
                top = point.y - bitmap.getHeight();
                canvas.drawBitmap(bitmap, point.x - bitmap.getWidth() / 2f, top, null);
            } else {
                float radius = 8 * density;
                top = point.y - 2 * radius;
                paint.setColor(Color.rgb(219, 68, 55));
                canvas.drawCircle(point.x, point.y - radius, radius, paint);
            }
            if (!marker.isInfoWindowShown()) continue;
            paint.setColor(Color.BLACK);
            paint.setTextSize(14 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(marker.getTitle(), point.x, top - 4 * density, paint);
        }
    }

    private void redraw() {
        if (view != null) view.postInvalidate();
    }

    /**
     * The camera listeners run once on the main looper for the latest position, however many
     * moves came before.
     */
    private void reportCameraChange() {
        if (cameraChangePending) return;
        cameraChangePending = true;
        handler.post(() -> {
            cameraChangePending = false;
            if (onCameraChangeListener != null) onCameraChangeListener.onCameraChange(camera);
            if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
        });
    }

    private int getWidth() {
        return view == null ? 0 : view.getWidth();
    }

    private int getHeight() {
        return view == null ? 0 : view.getHeight();
    }

    private float getDensity() {
        return view == null ? 1 : view.getResources().getDisplayMetrics().density;
    }
}
