/*
 * Lets the user view, attach or pick a point on a Google map, and keeps that point paired with a
 * street address. onCreate reads the intent extras to pick one of three modes: show, attach, or
 * plain select. It fills the shared addressItem from the extras or from the device location, then
 * requests the map. onMapReady places the camera and the screen target pixel, and onMapLoaded
 * wires the tap, marker and camera-idle listeners. Map taps, camera stops and the send bar go
 * through getAddressByLocation, and typed searches go through getLocationByAddress; both update
 * addressItem, location and the search field on the main thread. finishActivity then hands the
 * result on through preferences, following the mode.
 */
package com.syvotix.app.ui.activities.main.map;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.AppExtensions;
import com.syvotix.app.main.ImageManager;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.AddressItem;
import com.syvotix.app.main.dto.LirItem;
import com.syvotix.app.main.dto.MapClusterItem;
import com.syvotix.app.main.dto.MapImageItem;
import com.syvotix.app.main.dto.MapSelectLirItem;
import com.syvotix.app.main.dto.MyLocationItem;
import com.syvotix.app.ui.activities.base.BaseActivity;
import com.syvotix.app.ui.controls.LocationRepository;
import com.syvotix.app.ui.controls.LocationTracker;
import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements both map callbacks: getMapAsync delivers onMapReady here, and onMapReady registers
 * this same object for onMapLoaded. Listeners that need a fully loaded map are attached only in
 * the second callback.
 */
public class GeolocationActivity extends BaseActivity implements OnMapReadyCallback, GoogleMap.OnMapLoadedCallback {

    /**
     * Zoom level used by moveCamera for every camera placement, whether instant or animated.
     */
    private static final int MAP_ZOOM_DEFAULT = 17;
    public static final String LOG_TAG = "Geolocation";

    /**
     * Marker tags set through Marker.setTag. addServiceMarkerToMap chooses the icon and z-index by
     * them, and removeMarkersByTag compares against them.
     */
    private static final String MY_LOCATION_MARKER = "MyLocation";
    private static final String SIMPLE_POINT_MARKER = "SimplePoint";

    /**
     * Pixel size of the bitmap built by generateIcon: the drawable is rendered and then scaled to
     * 125 by 125.
     */
    private static final int MAP_ICON_HEIGHT = 125;
    private static final int MAP_ICON_WIDTH = 125;

    @BindView(R.id.mainContainer)
    ConstraintLayout mainContainer;
    @BindView(R.id.searchEt_GeolocationAct)
    EditText searchEt;
    @BindView(R.id.clearSearchIv_GeolocationAct)
    ImageView clearSearchIv;
    @BindView(R.id.locationIv_GeolocationAct)
    ImageView locationIv;
    @BindView(R.id.sendTv_GeolocationAct)
    TextView sendTv;
    @BindView(R.id.sendGeolocationCl_GeolocationAct)
    ConstraintLayout sendGeolocationCl;

    /**
     * Looked up in onCreate. onMapReady reads its view to reach the compass and the display size.
     */
    SupportMapFragment mapFragment;
    private GoogleMap map;
    /**
     * Zero means no lir was passed. A non-zero value turns on marker icons and disables
     * camera-idle lookups and the clear button. It is also written as every marker's title.
     */
    int lirId;
    /**
     * The selected point. getNewLocation compares against it to skip unchanged positions, and the
     * send bar geocodes it.
     */
    LatLng location;
    /**
     * Screen pixel from which getNewLocation reads the selected point. onMapReady sets targetX to
     * half the display width (1080 px gives 540) and targetY to half the height minus 44 dp
     * converted by Utils.
     */
    int targetX;
    int targetY;
    LocationRepository locationRepository;
    /**
     * Record shared by every path. It is handed to locationRepository before each request and
     * replaced by the repository's first result when that result passes Utils.checkAddress.
     */
    private AddressItem addressItem;
    private String addressStr;
    /**
     * True when the "show" extra is present. The activity then only displays a fixed point with a
     * marker, and camera-idle lookups and the send bar are off.
     */
    Boolean isShowLocation;
    Boolean isAttachLocation;
    /**
     * Stays true when addressItem already carried a location at start, and map taps are ignored
     * while it is true. onCreate clears it only when it falls back to the device location.
     */
    Boolean showStartLocationFlag;
    /**
     * Makes the camera-idle listener ignore moves until 1000 ms after onMapLoaded. This keeps the
     * first camera placement from starting a reverse lookup.
     */
    Boolean startFlag;
    /**
     * Set by the send bar. The next reverse-geocode answer, success or failure, then calls
     * finishActivity.
     */
    Boolean finishFlag;
    /**
     * Handed to and refreshed from Utils.getMyLocation. onStop stops it and sets it to null, and
     * onStart obtains a new one.
     */
    LocationTracker locationTracker;
    /**
     * Every marker added by addServiceMarkerToMap; removeMarkersByTag walks this list.
     */
    private List<Marker> markers;
    /**
     * The generator and the marker views below are created only by setMapIcons, which runs only
     * for a non-zero lirId. The views belong to the one layout the generator renders, so each icon
     * build overwrites the previous content.
     */
    private IconGenerator iconGenerator;
    MyLocationItem myLocationItem;
    private ConstraintLayout markerBgCl;
    private RoundedImageView markerIv;
    private TextView newMessagesQtyTv;
    private TextView subscribersQtyTv;
    private int dimensionMarker;

    List<LirItem> lirsList;
    /**
     * Rendered icons keyed by file name. getILirIcon reads it before loading anything, and
     * addMapIcons caps its size.
     */
    List<MapImageItem> iconsList;	// иконки iLIRов

    /**
     * Stub images that getILirIcon picks by gender: 0 gives onoStubIcon, 2 gives maleStubIcon, and
     * any other value gives femaleStubIcon.
     */
    Drawable maleStubIcon;
    Drawable femaleStubIcon;
    Drawable onoStubIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geolocation);
        // Binding must come before any bound view is used below; it also attaches the text and
        // editor handlers.
        unbinder = ButterKnife.bind(this);

        L.log(LOG_TAG, "onCreate()", IConstants.GEO_SHOW, LOG_TAG, 1);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        Utils.putBooleanPref("address_updated", true);
        Utils.putBooleanPref("chat_geolocation_flag", true);

        startFlag = true;
        finishFlag = false;
        showStartLocationFlag = true;
        targetX = 0;
        targetY = 0;
        markers = new ArrayList<>();
        lirsList = new ArrayList<>();
        iconsList = new ArrayList<>();

        maleStubIcon = Utils.getDrawable(R.drawable.ic_map_male_avatar_stub);
        femaleStubIcon = Utils.getDrawable(R.drawable.ic_map_female_avatar_stub);
        onoStubIcon = Utils.getDrawable(R.drawable.ic_map_ono_avatar_stub);

        // Latitude and longitude arrive as strings and are parsed with Double.parseDouble. A
        // missing key or null string gives 0.0, while text that cannot be parsed throws
        // NumberFormatException.
        Bundle bundle = getIntent().getExtras();
        isAttachLocation = bundle != null && bundle.containsKey("attach");
        isShowLocation = bundle != null && bundle.containsKey("show");
        double latitude = bundle != null && bundle.containsKey("latitude") && bundle.getString("latitude") != null ? Double.parseDouble(bundle.getString("latitude")) : 0.0;
        double longitude = bundle != null && bundle.containsKey("longitude") && bundle.getString("longitude") != null ? Double.parseDouble(bundle.getString("longitude")) : 0.0;
        String addressStrTemp = bundle != null && bundle.containsKey("address_str") ? bundle.getString("address_str") : "";
        lirId = bundle != null && bundle.containsKey("lir_id") ? bundle.getInt("lir_id") : 0;

        // Show mode hides the my-location button and the send bar. The send label reads "send
        // geolocation" in attach mode and "select" otherwise.
        locationIv.setVisibility(isShowLocation ? View.GONE : View.VISIBLE);
        sendGeolocationCl.setVisibility(isShowLocation ? View.GONE : View.VISIBLE);
        sendTv.setText(getString(isAttachLocation ? R.string.send_geolocation : R.string.select));

        locationRepository = new LocationRepository(this);
        // locationTracker is still null on this first call. The returned item carries the tracker
        // that later calls reuse.
        myLocationItem = Utils.getMyLocation(locationTracker, 0, LOG_TAG, this);
        locationTracker = myLocationItem.getLocationTracker();

        addressItem = Utils.getAddressItem();

        // In show mode the extras overwrite the stored addressItem, so the passed point is used
        // even when it fell back to 0.0, 0.0.
        if (isShowLocation) {
            addressItem.setLatitude(latitude);
            addressItem.setLongitude(longitude);
            addressItem.setAddressStr(addressStrTemp);
            location = new LatLng(latitude, longitude);
            addressItem.setLocation(location);
            addressItem.setLocationStr(Utils.getLocationStr(latitude, longitude));
        }
        // Must run before onMapReady's addServiceMarkerToMap, which needs iconGenerator and the
        // marker views whenever lirId is non-zero.
        if (lirId != 0) {
            setMapIcons();
        }
        // Falls back to the device coordinates, with an empty address, when addressItem has no
        // location. This is the only path that clears showStartLocationFlag.
        location = addressItem.getLocation();
        if (location == null) {
            showStartLocationFlag = false;
            addressItem.setLatitude(myLocationItem.getLatitude());
            addressItem.setLongitude(myLocationItem.getLongitude());
            addressItem.setAddressStr("");
            location = new LatLng(myLocationItem.getLatitude(), myLocationItem.getLongitude());
            addressItem.setLocation(location);
            addressItem.setLocationStr(Utils.getLocationStr(myLocationItem.getLatitude(), myLocationItem.getLongitude()));
        }
        // The text handler is already bound, so setText here fires searchIvAfterTextChanged. In
        // select mode without a lir, that shows the clear button again when the address is not
        // empty.
        clearSearchIv.setVisibility(View.GONE);
        addressStr = addressItem.getAddressStr();
        searchEt.setText(addressStr);
        L.log(LOG_TAG, "!!! onCreate(): addressStr = " + addressStr + " : latLng = " + addressItem.getLatitude() + " , " + addressItem.getLongitude(), IConstants.GEO_SHOW, LOG_TAG, 1);

        // Without the fragment, no map callbacks arrive and map stays null.
        if ((mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)) == null)
            return;
        mapFragment.getMapAsync(this);
    }

    /**
     * isLirMode picks the layout. The lir layout has the message and subscriber counters. The iLIR
     * layout has none, so both counter fields become null, and getLirIcon returns null on that.
     * The icon size comes from a dimension resource, with the fraction truncated by the int cast.
     */
    private void setMapIcons() {
        iconGenerator = new IconGenerator(this);
        if (isLirMode()) {
            View markerView = getLayoutInflater().inflate(R.layout.item_map_marker_icon, null);
            iconGenerator.setContentView(markerView);
            markerBgCl = markerView.findViewById(R.id.markerBgCl_MapMarkerIconItem);
            markerIv = markerView.findViewById(R.id.imageIv_MapMarkerIconItem);
            newMessagesQtyTv = markerView.findViewById(R.id.newMessagesQtyTv_MapMarkerIconItem);
            subscribersQtyTv = markerView.findViewById(R.id.subscribersQtyTv_MapMarkerIconItem);
            dimensionMarker = (int) getResources().getDimension(R.dimen.map_marker_icon_width);
        } else {
            View markerView = getLayoutInflater().inflate(R.layout.item_map_marker_icon_i_lir, null);
            iconGenerator.setContentView(markerView);
            markerBgCl = markerView.findViewById(R.id.markerBgCl_MapMarkerIconItem);
            markerIv = markerView.findViewById(R.id.imageIv_MapMarkerIconItem);
            newMessagesQtyTv = null;
            subscribersQtyTv = null;
            dimensionMarker = (int) getResources().getDimension(R.dimen.map_marker_icon_i_lir_width);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        L.log(LOG_TAG, "onStart()", IConstants.GEO_SHOW, LOG_TAG, 1);

        // Only a tracker cleared by onStop is replaced. On the first start the one from onCreate
        // is kept.
        if (locationTracker == null) {
            myLocationItem = Utils.getMyLocation(null, 0, LOG_TAG, this);
            locationTracker = myLocationItem.getLocationTracker();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        L.log(LOG_TAG, "onStop()", IConstants.GEO_SHOW, LOG_TAG, 1);

        Utils.stopLocationListener(locationTracker);
        locationTracker = null;
    }

    @OnClick(R.id.backBtn_BaseToolbar)
    void onBackBtnClick() {
        // Empties the send_geolocation preference, which finishActivity fills in attach mode, so
        // leaving by this button stores no coordinates.
        Utils.putStringPref("send_geolocation", "");
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Besides the cleared send_geolocation, a system back also resets address_updated_real to
        // false.
        Utils.putBooleanPref("address_updated_real", false);
        Utils.putStringPref("send_geolocation", "");
        finish();
    }

    @OnClick(R.id.sendGeolocationCl_GeolocationAct)
    void onSendGeolocationClClick() {
        L.log(LOG_TAG, "onSendGeolocationBtnClick() -> getAddressByLocation(location)", IConstants.GEO_SHOW, LOG_TAG);
        // The flag must be set before the request, because the subscriber reads it when the answer
        // arrives. The activity then closes whether or not an address was found.
        finishFlag = true;
        getAddressByLocation(location);
    }

    /**
     * Show mode just closes. Attach mode stores latitude and longitude in send_geolocation,
     * formatted by Utils.getString with the "%s:%s" pattern. Select mode raises two preference
     * flags and saves addressItem through Utils.updateAddressItem.
     */
    private void finishActivity() {
        if (isShowLocation) {
            L.log(LOG_TAG, "finishActivity(): isShowLocation = true : addressStr = " + addressStr + " : latLng = " + addressItem.getLatitude() + " , " + addressItem.getLongitude(), IConstants.GEO_SHOW, LOG_TAG);
            finish();
        } else {
            if (isAttachLocation) {
                L.log(LOG_TAG, "finishActivity(): isAttachLocation = true : addressStr = " + addressStr + " : latLng = " + addressItem.getLatitude() + " , " + addressItem.getLongitude(), IConstants.GEO_SHOW, LOG_TAG);
                Utils.putStringPref("send_geolocation", Utils.getString("%s:%s", String.valueOf(addressItem.getLatitude()), String.valueOf(addressItem.getLongitude())));
                finish();
            } else {
                Utils.putBooleanPref("geolocation_changed_flag", true);
                Utils.putBooleanPref("address_updated_real", true);
                Utils.updateAddressItem(addressItem);
                L.log(LOG_TAG, "!!! finishActivity(): updateAddressItem(): latLng = " + addressItem.getLatitude() + " , " + addressItem.getLongitude(), IConstants.GEO_SHOW, LOG_TAG);
                finish();
            }
        }
    }

    @OnEditorAction(R.id.searchEt_GeolocationAct)
    boolean onSearchEtEnter() {
        addressStr = searchEt.getText().toString().trim();
        if (isEmpty(addressStr)) {
            return false;
        }
        getLocationByAddress();
        return true;
    }

    @OnTextChanged(value = R.id.searchEt_GeolocationAct, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void searchIvAfterTextChanged(Editable editable) {
        // Only in select mode without a lir. It keeps addressStr in step with typing and shows the
        // clear button only while the text is not blank.
        if (!isShowLocation && lirId == 0) {
            addressStr = editable.toString().trim();
            clearSearchIv.setVisibility(Utils.isEmpty(addressStr) ? View.GONE : View.VISIBLE);
        }
    }

    @OnClick(R.id.clearSearchIv_GeolocationAct)
    void onClearSearchIvClick() {
        addressStr = "";
        searchEt.setText(addressStr);
        searchEt.clearFocus();
        // setText above already ran the text handler, so this INVISIBLE is the final state: the
        // button keeps its layout space, unlike the GONE used elsewhere.
        clearSearchIv.setVisibility(View.INVISIBLE);
        hideKeyboard();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // From here on the zoom, camera and marker methods can use map.
        map = googleMap;

        UiSettings mUiSettings = googleMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);	// включить или отключить элементы управления масштабированием
        mUiSettings.setMapToolbarEnabled(false);	// включить или отключить панель инструментов Google Карт
        mUiSettings.setCompassEnabled(true);		// включить или отключить компас

        googleMap.setOnMapLoadedCallback(this);

        // Instant move (isShowTitle false) to the starting point, with no animation on first
        // display.
        moveCamera(location, false);

        View mapView = mapFragment.getView();
        if (mapView == null)
            return;

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // Move the compass to the top end corner of the map
        try {
            // The compass is found by a view tag. If the cast or the rule changes fail, the
            // exception is swallowed and setup continues. The right margin is in raw pixels: 38
            // for display widths up to 1080, and 45 above.
            View compass = mapView.findViewWithTag("GoogleMapCompass");
            if (compass != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) compass.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, 0);
                layoutParams.rightMargin = metrics.widthPixels <= 1080 ? 38 : 45;
            }
        } catch (Exception ignored) {}

        // Example: a display 1080 px wide gives targetX 540. targetY sits 44 dp above the vertical
        // middle.
        targetX = metrics.widthPixels / 2;
        targetY = (int) (metrics.heightPixels / 2 - Utils.convertDpToPixel(44.0f, this));

        // Only show mode draws the passed point as a marker. In the other modes the point is
        // whatever lies under the target pixel.
        if (!isShowLocation)
            return;

        addServiceMarkerToMap(addressItem.getLocation(), SIMPLE_POINT_MARKER);
    }

    @Override
    public void onMapLoaded() {
        // Taps are ignored while showStartLocationFlag is true. Otherwise the tapped point is
        // reverse-geocoded into addressItem, while location and the camera stay where they were.
        map.setOnMapClickListener(latLng -> {
            L.log(LOG_TAG, "onMapClick(): Lat = " + latLng.latitude + ", Lng = " + latLng.longitude, IConstants.GEO_SHOW, LOG_TAG);
            if (showStartLocationFlag) {
                return;
            }
            getAddressByLocation(latLng);
        });
        map.setOnMapLongClickListener(latLng -> {});
        // The title holds lirId as text, since every marker is added by addServiceMarkerToMap, so
        // parseInt always sees a number. Zero consumes the click and does nothing else. Any other
        // id is stored under geolocation_lir_id and the activity closes. Returning true also
        // suppresses the default marker handling.
        map.setOnMarkerClickListener(marker -> {
            L.log(LOG_TAG, "onMarkerClick(): id = " + marker.getId() + " : lirId = " + marker.getTitle() + " : Lat, Lng = " + marker.getPosition().latitude + " , " + marker.getPosition().longitude, IConstants.GEO_SHOW, LOG_TAG, 4);
            marker.hideInfoWindow();
            int markerMessageId = marker.getTitle() != null && !isEmpty(marker.getTitle()) ? Integer.parseInt(marker.getTitle()) : 0;
            if (markerMessageId == 0)
                return true;
            setStInt("geolocation_lir_id", lirId);
            finish();
            return true;
        });
        // Camera-idle lookups are wired only in select mode without a lir. The Handler is created
        // on the main thread, so it clears startFlag there after one second.
        if (!isShowLocation && lirId == 0) {
            map.setOnCameraIdleListener(() -> {
                if (startFlag) {
                    L.log(LOG_TAG, "onCameraIdle(): startFlag = true -> return", IConstants.GEO_SHOW, LOG_TAG);
                    return;
                }
                L.log(LOG_TAG, "onCameraIdle() -> getNewLocation()", IConstants.GEO_SHOW, LOG_TAG);
                getNewLocation();
            });
            new Handler().postDelayed(() -> {
                L.log(LOG_TAG, "postDelayed(): startFlag = false", IConstants.GEO_SHOW, LOG_TAG);
                startFlag = false;
            }, 1000);
        }
    }

    private void getNewLocation() {
        // Converts the target pixel through the current projection. The exact double comparison
        // treats any shift as new, and location is updated before the request so the send bar uses
        // the new point.
        LatLng latLng = map.getProjection().fromScreenLocation(new Point(targetX, targetY));
        if (latLng.latitude == location.latitude && latLng.longitude == location.longitude) {
            L.log(LOG_TAG, "getNewLocation(): latLng not changed -> return", IConstants.GEO_SHOW, LOG_TAG);
            return;
        }
        location = latLng;
        L.log(LOG_TAG, "getNewLocation(): new latLng = " + location.latitude + " , " + location.longitude + " : -> getAddressByLocation()", IConstants.GEO_SHOW, LOG_TAG);
        getAddressByLocation(location);
    }

    @OnClick(R.id.zoomInIv_GeolocationAct)
    void onZoomInIvClick() {
        map.animateCamera(CameraUpdateFactory.zoomIn());
    }

    @OnClick(R.id.zoomOutIv_GeolocationAct)
    void onZoomOutIvClick() {
        map.animateCamera(CameraUpdateFactory.zoomOut());
    }

    @OnClick(R.id.locationIv_GeolocationAct)
    void onMyLocationIvClick() {
        // Refreshes the tracker first. In show mode the old my-location marker is replaced and the
        // camera animates to it. Otherwise addressItem takes the device coordinates with an empty
        // address, and when the animation ends, the camera-idle listener does the reverse lookup.
        myLocationItem = Utils.getMyLocation(locationTracker, 0, LOG_TAG, this);
        locationTracker = myLocationItem.getLocationTracker();
        L.log(LOG_TAG, "onMyLocationIvClick(): my Lat, Lng = " + myLocationItem.getLatitude() + " , " + myLocationItem.getLongitude(), IConstants.GEO_SHOW, LOG_TAG);
        if (isShowLocation) {
            LatLng myLatLng = new LatLng(myLocationItem.getLatitude(), myLocationItem.getLongitude());
            removeMarkersByTag(MY_LOCATION_MARKER);
            addServiceMarkerToMap(myLatLng, MY_LOCATION_MARKER);
            moveCamera(myLatLng, true);
        } else {
            addressItem.setLatitude(myLocationItem.getLatitude());
            addressItem.setLongitude(myLocationItem.getLongitude());
            addressItem.setAddressStr("");
            location = new LatLng(myLocationItem.getLatitude(), myLocationItem.getLongitude());
            addressItem.setLocation(location);
            addressItem.setLocationStr(Utils.getLocationStr(myLocationItem.getLatitude(), myLocationItem.getLongitude()));
            moveCamera(location, true);
        }
    }

    /**
     * Null coordinates or an empty tag add nothing, and so does a tag matching neither constant.
     * For a point with a lir, type 4 takes the iLIR icon and every other type takes the lir icon;
     * a null icon also adds nothing. The my-location marker gets z-index 2 so it draws above the
     * point marker at 1.
     */
    private void addServiceMarkerToMap(LatLng latLng, String markerType) {
        if (latLng == null || isEmpty(markerType)) {
            return;
        }
        BitmapDescriptor icon = null;
        if (markerType.contentEquals(MY_LOCATION_MARKER))
            icon = generateIcon(R.drawable.ic_my_location);
        if (markerType.contentEquals(SIMPLE_POINT_MARKER)) {
            if (lirId == 0)
                icon = generateIcon(R.drawable.ic_location_orange);
            else {
                LirItem lirItem = getLir();
                if (lirItem == null)
                    return;
                if (lirItem.getType() == 4) {
                    icon = getILirIcon(lirItem);
                } else {
                    icon = getLirIcon(lirItem);
                }
            }
        }
        if (icon != null && map != null) {
            MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(icon).title(String.valueOf(lirId));
            Marker marker = map.addMarker(markerOptions);
            Objects.requireNonNull(marker).setTag(markerType);
            marker.setZIndex(markerType.contentEquals(MY_LOCATION_MARKER) ? 2 : 1);
            markers.add(marker);
        }
    }

    /**
     * ResourcesCompat returns null for a missing drawable, which requireNonNull turns into an
     * exception. The bitmap from toBitmapWithBadge is then scaled with filtering to 125 by 125.
     */
    private BitmapDescriptor generateIcon(int iconId) {
        return BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(
                AppExtensions.INSTANCE.toBitmapWithBadge(Objects.requireNonNull(ResourcesCompat.getDrawable(getResources(), iconId, null)),
                        MAP_ICON_WIDTH, MAP_ICON_HEIGHT, 0), MAP_ICON_WIDTH, MAP_ICON_HEIGHT, true));
    }

    /**
     * Scans every lir returned by the database manager for the current mode and returns the first
     * with a matching id. It returns null when none matches, and then no point marker is drawn.
     */
    private LirItem getLir() {
        List<LirItem> lirList = Project.getProject().getDBManager().getLirs(0, isLirMode());
        for (LirItem lirItem : lirList) {
            if (lirItem.getId() != lirId)
                continue;
            return lirItem;
        }
        return null;
    }

    /**
     * Renders the shared lir layout. The unread counter is hidden at zero and the subscriber
     * counter is hidden below one. An empty icon path uses the chat stub. If
     * Drawable.createFromPath cannot decode the file, only the counters change and the view keeps
     * its previous image. Type 2 gets the business background. Transparent lirs drop to alpha 0.7
     * for the image and 0.6 for the counters. Clearing the generator background renders the layout
     * without the default bubble.
     */
    private BitmapDescriptor getLirIcon(LirItem lirItem) {
        if (newMessagesQtyTv == null) {
            return null;
        }
        newMessagesQtyTv.setText(String.valueOf(lirItem.getUnreadMessagesQty()));
        newMessagesQtyTv.setVisibility(lirItem.getUnreadMessagesQty() == 0 ? View.GONE : View.VISIBLE);
        if (lirItem.getSubscribersQty() > 0) {
            subscribersQtyTv.setText(String.valueOf(lirItem.getSubscribersQty()));
            subscribersQtyTv.setVisibility(View.VISIBLE);
        } else
            subscribersQtyTv.setVisibility(View.GONE);

        Drawable drawableTemp = isEmpty(lirItem.getIconPath()) ? Utils.getDrawable(R.drawable.ic_map_chat_easy) : Drawable.createFromPath(lirItem.getIconPath());
        if (drawableTemp != null) {
            drawableTemp.setBounds(0, 0, dimensionMarker, dimensionMarker);
            markerBgCl.setBackground(Utils.getDrawable(lirItem.getType() == 2 ? R.drawable.ic_map_marker_icon_lir_business_round_bg : R.drawable.ic_map_marker_icon_lir_round_bg));
            markerIv.setImageDrawable(drawableTemp);
            if (lirItem.isTransparent()) {
                markerBgCl.setAlpha(0.7f);
                markerIv.setAlpha(0.7f);
                newMessagesQtyTv.setAlpha(0.6f);
                subscribersQtyTv.setAlpha(0.6f);
            } else {
                markerBgCl.setAlpha(1f);
                markerIv.setAlpha(1f);
                newMessagesQtyTv.setAlpha(1f);
                subscribersQtyTv.setAlpha(1f);
            }
        }
        iconGenerator.setBackground(null);
        return BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon());
    }

    /**
     * Tries each source in order: select-lir rows for this lir and the active user, then
     * getSelectLirs2, then the cached icon by file name, then a local icon path, and then a
     * download. No rows gives the ono stub, and an empty URL gives the gender stub. Latitude and
     * longitude are stored as strings and parsed here.
     */
    private BitmapDescriptor getILirIcon(LirItem lirItem) {
        if (markerBgCl == null) {
            return null;
        }
        List<Integer> lirIdsList = new ArrayList<>();
        lirIdsList.add(lirId);
        List<MapSelectLirItem> mapSelectLirList = Project.getProject().getDBManager().getSelectLirs(lirIdsList, Project.getProject().getUserManager().getActiveUserId(), isLirMode());
        if (mapSelectLirList.isEmpty())
            mapSelectLirList = Project.getProject().getDBManager().getSelectLirs2(lirId);
        if (mapSelectLirList.isEmpty()) {
            L.log(LOG_TAG, "@ getILirIcon(): mapSelectLirList size = 0 : -> return", IConstants.MAP_SAVE, "Map", 4);
            return getILirIcon(onoStubIcon);
        }
        MapSelectLirItem msLir = mapSelectLirList.get(0);
        L.log(LOG_TAG, "@ getILirIcon(): lirItem = " + lirItem, IConstants.MAP_SAVE, "Map", 3);
        L.log(LOG_TAG, "@ getILirIcon(): msLir = " + msLir, IConstants.MAP_SAVE, "Map", 3);
        LatLng latLng = new LatLng(Double.parseDouble(lirItem.getLatitude()), Double.parseDouble(lirItem.getLongitude()));
        MapClusterItem clusterItem = new MapClusterItem(latLng, lirItem.getId(), lirItem.getType(), msLir.getIconId(), msLir.getIconPath(),
                lirItem.getUnreadMessagesQty(), lirItem.getSubscribersQty(), lirItem.isTransparent(), lirItem.getExpired(), lirItem.getOwnerId(), msLir.getFileName(), msLir.getUrl(), msLir.getGender());
        Drawable stubDrawable = clusterItem.getGender() == 0 ? onoStubIcon : clusterItem.getGender() == 2 ? maleStubIcon : femaleStubIcon;

        String imageFileName = clusterItem.getFileName();
        MapImageItem mapImageItem = getMapIcons(imageFileName);
        if (mapImageItem != null) {
            L.log(LOG_TAG, "@ getILirIcon(): RETURN : lirId = " + clusterItem.getLirId() + " : fileName = " + imageFileName, IConstants.MAP_SAVE, "Map");
            return mapImageItem.getImage();
        }

        if (!isEmpty(clusterItem.getIconPath())) {
            L.log(LOG_TAG, "@ getILirIcon(): DISK : lirId = " + clusterItem.getLirId() + " : fileName = " + imageFileName, IConstants.MAP_SAVE, "Map");
            return getILirIcon(Drawable.createFromPath(clusterItem.getIconPath()));
        }

        if (isEmpty(clusterItem.getUrl())) {
            L.log(LOG_TAG, "@ getILirIcon(): STUB : lirId = " + clusterItem.getLirId() + " : fileName = " + imageFileName, IConstants.MAP_SAVE, "Map");
            return getILirIcon(stubDrawable);
        }

        // Download status per file name: only 0 starts a download. It is set to 1 before the
        // request, back to 0 on error so a later call can retry, and to 2 on success. Any non-zero
        // status returns the stub.
        int statusILirImage = ImageManager.getStatusILirImage(imageFileName);
        L.log(LOG_TAG, "@ getILirIcon(): Start : lirId = " + clusterItem.getLirId() + " : status = " + statusILirImage + " : fileName = " + clusterItem.getFileName()
                + " : url = " + clusterItem.getUrl(), IConstants.MAP_SAVE, "Map");
        if (statusILirImage != 0) {
            return getILirIcon(stubDrawable);
        }

        ImageManager.updateStatusILirImage(imageFileName, 1);
        L.log(LOG_TAG, "@ getILirIcon(): Start : lirId = " + clusterItem.getLirId() + " : fileName = " + clusterItem.getFileName()
                + " : url = " + clusterItem.getUrl() + Utils.getThreadStr(), IConstants.MAP_SAVE, "Map");
        // While the download runs, the stub is returned at once. On success the file is rendered,
        // cached under its name, and the point marker is rebuilt. The rebuild comes back into this
        // method, which now returns the cached icon from the getMapIcons check.
        Project.getProject().getServerManager().downloadFile(0, imageFileName, clusterItem.getUrl(), 0, (contextTemp, requestCode, result, ex) -> {
            if (ex != null) {
                ImageManager.updateStatusILirImage(imageFileName, 0);
                L.log(LOG_TAG, "@ getILirIcon(): Error! : lirId = " + clusterItem.getLirId() + " : ex = " + ex.getMessage(), IConstants.MAP_ERR, "Map", 4);
                return;
            }
            ImageManager.updateStatusILirImage(imageFileName, 2);
            L.log(LOG_TAG, "@ getILirIcon(): End : lirId = " + clusterItem.getLirId() + " : fileName = " + imageFileName + " : -> clusterManager.cluster()", IConstants.MAP_SAVE, "Map");
            // The path is built from the file name by Utils.getPathToFile. An empty result leaves
            // the stub marker in place.
            String iconPath = Utils.isEmpty(imageFileName) ? "" : Utils.getPathToFile(imageFileName);
            if (isEmpty(iconPath)) {
                L.log(LOG_TAG, "@ getILirIcon(): Error! : iconPath = null : lirId = " + clusterItem.getLirId() + " : fileName = " + clusterItem.getFileName(), IConstants.MAP_ERR, "Map", 4);
                return;
            }
            BitmapDescriptor iLirIcon = getILirIcon(Drawable.createFromPath(iconPath));
            addMapIcons(clusterItem.getFileName(), iLirIcon);
            removeMarkersByTag(SIMPLE_POINT_MARKER);
            addServiceMarkerToMap(latLng, SIMPLE_POINT_MARKER);
            L.log(LOG_TAG, "@ getILirIcon(): End : ADD : lirId = " + clusterItem.getLirId() + " : fileName = " + clusterItem.getFileName() + " : iconsList size = " + iconsList.size(), IConstants.MAP_SAVE, "Map", 4);
        });
        return getILirIcon(stubDrawable);
    }

    /**
     * Needs markerBgCl, which the LirItem overload checks. A null drawable renders the layout with
     * whatever image and background it held before.
     */
    private BitmapDescriptor getILirIcon(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, dimensionMarker, dimensionMarker);
            markerBgCl.setBackground(Utils.getDrawable(R.drawable.ic_map_marker_i_lir_icon_round_bg));
            markerIv.setImageDrawable(drawable);
            markerBgCl.setAlpha(1f);
            markerIv.setAlpha(1f);
        }
        iconGenerator.setBackground(null);
        return BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon());
    }

    /**
     * The trim runs before the duplicate check. Past 100 entries, the five oldest are dropped, so
     * a list at 101 falls to 96 and then holds 97 after the add; the list never exceeds 101. A
     * name already present keeps its first image.
     */
    private void addMapIcons(String fileName, BitmapDescriptor image) {
        if (iconsList.size() > 100) {
            iconsList.remove(0);
            iconsList.remove(0);
            iconsList.remove(0);
            iconsList.remove(0);
            iconsList.remove(0);
        }
        for (MapImageItem mapImageItem : this.iconsList) {
            if (!mapImageItem.getFileName().contentEquals(fileName))
                continue;
            return;
        }
        iconsList.add(new MapImageItem(fileName, image));
    }

    /**
     * Linear search returning the first entry whose file name matches exactly, or null when there
     * is none.
     */
    private MapImageItem getMapIcons(String fileName) {
        for (MapImageItem mapImageItem : this.iconsList) {
            if (!mapImageItem.getFileName().contentEquals(fileName))
                continue;
            return mapImageItem;
        }
        return null;
    }

    /**
     * An owner avatar id of 0 shows the default user drawable. Any other id is loaded through
     * putImage into markerIv before the layout is rendered.
     */
    private BitmapDescriptor getILirIconOld(LirItem lirItem) {
        int avatarId = Project.getProject().getDBManager().getLirOwnerAvatarId(lirItem.getId());
        if (avatarId == 0) {
            Drawable drawableTemp = Utils.getDrawable(R.drawable.ic_avatar_user);
            drawableTemp.setBounds(0, 0, dimensionMarker, dimensionMarker);
            markerBgCl.setBackground(Utils.getDrawable(R.drawable.ic_map_marker_i_lir_icon_round_bg));
            markerIv.setImageDrawable(drawableTemp);
        } else {
            markerBgCl.setBackground(Utils.getDrawable(R.drawable.ic_map_marker_i_lir_icon_round_bg));
            putImage(avatarId, markerIv, true, 1);
        }
        markerBgCl.setAlpha(1f);
        markerIv.setAlpha(1f);
        iconGenerator.setBackground(null);
        return BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon());
    }

    /**
     * isShowTitle chooses between an animated move (true) and an instant one (false); both use
     * MAP_ZOOM_DEFAULT.
     */
    private void moveCamera(LatLng latLng, Boolean isShowTitle) {
        if (isShowTitle) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, MAP_ZOOM_DEFAULT));
        } else {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, MAP_ZOOM_DEFAULT));
        }
    }

    /**
     * An empty tag removes nothing. Markers that are null, untagged or tagged differently are
     * skipped.
     */
    private void removeMarkersByTag(String tag) {
        if (isEmpty(tag)) {
            return;
        }
        for (Marker marker : markers) {
            if (marker == null || marker.getTag() == null || !marker.getTag().toString().contentEquals(tag))
                continue;
            marker.remove();
        }
    }

    private void getLocationByAddress() {
        L.log(LOG_TAG, "getCoordinatesByAddress(): addressStr = " + addressStr, IConstants.GEO_SHOW, LOG_TAG);
        // The previous address string is kept because addressItem is changed before the request.
        // Every failure branch restores it.
        String addressStrTemp = addressItem.getAddressStr();
        addressItem.setAddressStr(addressStr);
        // The repository reads the address from the item set here, so setAddressItem must come
        // before getCoordinatesByAddress. The request runs on the single scheduler and its results
        // are handled on the main thread.
        locationRepository.setAddressItem(addressItem);
        locationRepository.getCoordinatesByAddress()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.single())
                .subscribe(addressItemList -> {
                    // A valid first result replaces addressItem completely and updates addressStr,
                    // the search text and location, then animates there. In select mode, the
                    // camera-idle listener then reverse-geocodes the point under the target.
                    if (addressItemList != null && !addressItemList.isEmpty() && addressItemList.get(0) != null) {
                        if (Utils.checkAddress(addressItemList.get(0))) {
                            hideKeyboard();
                            addressItem = addressItemList.get(0);
                            addressStr = addressItem.getAddressStr();
                            if (searchEt != null)
                                searchEt.setText(addressStr);
                            location = new LatLng(addressItem.getLatitude(), addressItem.getLongitude());
                            moveCamera(location, true);
                            L.log(LOG_TAG, "getLocationByAddress(): Success! addressStr = " + addressStr + " : latLng = " + addressItem.getLatitude() + " , " + addressItem.getLongitude(), IConstants.GEO_SHOW, LOG_TAG);
                        } else {
                            addressItem.setAddressStr(addressStrTemp);
                            L.log(LOG_TAG, "getLocationByAddress(): Error! -> " + getString(R.string.address_not_recognized_no_valid), IConstants.GEO_ERR, LOG_TAG);
                            Toast.makeText(this, getString(R.string.address_not_recognized_no_valid), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        addressItem.setAddressStr(addressStrTemp);
                        L.log(LOG_TAG, "getLocationByAddress(): Fail! -> " + getString(R.string.address_not_recognized), IConstants.GEO_SHOW, LOG_TAG);
                        Toast.makeText(this, getString(R.string.address_not_recognized), Toast.LENGTH_LONG).show();
                    }
                }, throwable -> {
                    addressItem.setAddressStr(addressStrTemp);
                    L.log(LOG_TAG, "getLocationByAddress(): Error! -> " + throwable.getMessage(), IConstants.GEO_ERR, LOG_TAG);
                    Toast.makeText(this, getString(R.string.address_not_recognized), Toast.LENGTH_LONG).show();
                });
    }

    private void getAddressByLocation(LatLng latLng) {
        // Coordinates go into addressItem before the request because the repository reads them. On
        // failure they stay set, and only the address text is cleared.
        addressItem.setLatitude(latLng.latitude);
        addressItem.setLongitude(latLng.longitude);
        addressItem.setLocationStr(Utils.getLocationStr(latLng.latitude, latLng.longitude));
        L.log(LOG_TAG, "getAddressByLocation(): lat = " + latLng.latitude + " : lng = " + latLng.longitude, IConstants.GEO_SHOW, LOG_TAG);
        locationRepository.setAddressItem(addressItem);
        locationRepository.getAddressByCoordinates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.single())
                .subscribe(addressItemList -> {
                    if (addressItemList != null && !addressItemList.isEmpty() && addressItemList.get(0) != null) {
                        if (Utils.checkAddress(addressItemList.get(0))) {
                            // The result replaces addressItem, but the requested coordinates and
                            // location string are written back, so the stored point stays the one
                            // that was asked for.
                            addressItem = addressItemList.get(0);
                            addressItem.setLatitude(latLng.latitude);
                            addressItem.setLongitude(latLng.longitude);
                            addressStr = addressItem.getAddressStr();
                            addressItem.setLocationStr(Utils.getLocationStr(latLng.latitude, latLng.longitude));
                            if (searchEt != null)
                                searchEt.setText(addressStr);
                            L.log(LOG_TAG, "getAddressByLocation(): Success! addressStr = " + addressStr + " : latLng = " + addressItem.getLatitude() + " , " + addressItem.getLongitude(), IConstants.GEO_SHOW, LOG_TAG);
                            // When send was pressed, finishActivity runs after the answer in every
                            // branch, including an unrecognised address or an error.
                            if (finishFlag)
                                finishActivity();
                        } else {
                            setUnknownAddress();
                            L.log(LOG_TAG, "getAddressByLocation(): Error! -> " + getString(R.string.address_not_recognized_no_valid), IConstants.GEO_ERR, LOG_TAG);
                            if (finishFlag)
                                finishActivity();
                        }
                    } else {
                        setUnknownAddress();
                        L.log(LOG_TAG, "getAddressByLocation(): Fail! -> " + getString(R.string.address_not_recognized), IConstants.GEO_SHOW, LOG_TAG);
                        if (finishFlag)
                            finishActivity();
                    }
                }, throwable -> {
                    setUnknownAddress();
                    L.log(LOG_TAG, "getAddressByLocation(): Error! -> " + throwable.getMessage(), IConstants.GEO_ERR, LOG_TAG);
                    if (finishFlag)
                        finishActivity();
                });
    }

    /**
     * Does nothing when searchEt is null. In that case addressStr and the address in addressItem
     * also keep their old values.
     */
    private void setUnknownAddress() {
        if (searchEt == null) {
            return;
        }
        addressStr = "";
        addressItem.setAddressStr(addressStr);
        searchEt.setText(addressStr);
    }
}
