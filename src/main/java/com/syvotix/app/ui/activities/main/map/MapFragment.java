/*
 * Shows nearby items (called lirs in the code) on a Google map as clustered markers, and lets the
 * user search, filter, switch between two display modes, and create or open items from the map.
 * Items come from the server in pages: fetchMapPromotions sends the current center, the visible
 * distance, an offset and the filters, and showMapLirsNotify either asks for the next page or
 * finishes at offset -1. After each page, addLirMarkersToMap reads the matching rows from the
 * local DB and compares them with the items held by the ClusterManager. The map center in
 * latitude/longitude, the paging offset and the loading flags are shared by the camera listener,
 * the timers and these callbacks. onCreate prepares the icon generators, onMapReady creates the
 * ClusterManager, and onMapLoaded installs the click and camera listeners, in that order. Timer
 * tasks run off the main thread and switch back with runOnUiThread before touching views or
 * markers.
 */
package com.syvotix.app.ui.activities.main.map;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;
import butterknife.OnTouch;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.syvotix.app.LirApplication;
import com.syvotix.app.R;
import com.syvotix.app.main.AppExtensions;
import com.syvotix.app.main.FiltersManager;
import com.syvotix.app.main.ImageManager;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Users;
import com.syvotix.app.main.dto.AddressItem;
import com.syvotix.app.main.dto.IdItem;
import com.syvotix.app.main.dto.LirMapItem;
import com.syvotix.app.main.dto.MapClusterItem;
import com.syvotix.app.main.dto.MapImageItem;
import com.syvotix.app.main.dto.MapSearchItem;
import com.syvotix.app.main.dto.MapSelectLirItem;
import com.syvotix.app.main.dto.MyLocationItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.images.MyImageView;
import com.syvotix.app.ui.activities.images.MyRoundedImageView;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.chat.ChatFragment;
import com.syvotix.app.ui.activities.main.profile.FriendProfileDlgFragment;
import com.syvotix.app.ui.activities.main.profile.ILirFiltersDlgFragment;
import com.syvotix.app.ui.activities.main.profile.LirFiltersDlgFragment;
import com.syvotix.app.ui.activities.reg.PhoneFragment;
import com.syvotix.app.ui.activities.reg.UsernameFragment;
import com.syvotix.app.ui.controls.LocationRepository;
import com.syvotix.app.ui.controls.LocationTracker;
import com.syvotix.app.ui.controls.MyTextView;
import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import static com.syvotix.app.config.IConstants.CH_SAVE;
import static com.syvotix.app.config.IConstants.ERROR_TYPE.ALERT;
import static com.syvotix.app.config.IConstants.ERROR_TYPE.BANNER;
import static com.syvotix.app.config.IConstants.LS_SAVE;
import static com.syvotix.app.config.IConstants.MAP_ERR;
import static com.syvotix.app.config.IConstants.MAP_SAVE;
import static com.syvotix.app.config.IConstants.T_SAVE;

/**
 * The fragment is itself the map-ready, map-loaded, cluster-click and cluster-item-click listener,
 * so the map and the ClusterManager call straight back into its methods.
 */
public class MapFragment extends BaseFragment implements OnMapReadyCallback, GoogleMap.OnMapLoadedCallback, ClusterManager.OnClusterClickListener<MapClusterItem>, ClusterManager.OnClusterItemClickListener<MapClusterItem> {

    /**
     * Passed as the first argument, and usually also the third, of each L.log call in this class.
     */
    public static final String N = "Map";

    @BindView(R.id.screenCl_MapFrag) ConstraintLayout screenCl;
    @BindView(R.id.helpUsGetBetterDlgCl_MapFrag) ConstraintLayout helpUsGetBetterDlgCl;
    @BindView(R.id.textTv_AddLirNotifView) TextView textTv;
    @BindView(R.id.lirAddNotifCl_AddLirNotifView) ConstraintLayout lirAddNotifCl;
    @BindView(R.id.lirAddCl_AddLirView) ConstraintLayout lirAddCl;
    @BindView(R.id.createFirstLirBtnTv_MapFrag) TextView createFirstLirBtnTv;
    @BindView(R.id.datingBtnTv_MapFrag) MyTextView datingBtnTv;
    @BindView(R.id.interestsBtnTv_MapFrag) MyTextView interestsBtnTv;
    @BindView(R.id.clearSearchIv_MapFrag) ImageView clearSearchIv;
    @BindView(R.id.searchCl_MapFrag) ConstraintLayout searchCl;
    @BindView(R.id.searchOnIv_MapFrag) ImageView searchOnIv;
    @BindView(R.id.searchEt_MapFrag) EditText searchEt;
    @BindView(R.id.mapSearchLL_MapFrag) LinearLayout mapSearchLL;
    @BindView(R.id.mapSearchRv_MapFrag) RecyclerView mapSearchRv;
    @BindView(R.id.selectLirLl_MapFrag) LinearLayout selectLirLl;
    @BindView(R.id.selectLirRv_MapFrag) RecyclerView selectLirRv;
    @BindView(R.id.lirModeCl_MapFrag) ConstraintLayout lirModeCl;
    @BindView(R.id.lirModeBtnLl_MapFrag) LinearLayout lirModeBtnLl;
    @BindView(R.id.filtersIv_MapFrag) ImageView filtersIv;
    @BindView(R.id.filtersLl_MapFrag) LinearLayout filtersLl;
    @BindView(R.id.markerRl_MapFrag) RelativeLayout markerRl;
    @BindView(R.id.markerLirAddIv_MapFrag) ImageView markerLirAddIv;
    @BindView(R.id.myLocationIv_MapFrag) ImageView myLocationIv;
    @BindView(R.id.quizBtnIv_MapFrag) ImageView quizBtnIv;

    /**
     * Cast from getActivity in onCreate; almost every method dereferences it, so the fragment is
     * expected to be hosted by MainActivity.
     */
    private MainActivity act;
    SupportMapFragment mapFragment;
    private GoogleMap map;

    /**
     * Null until setMapClustering runs from onMapReady. Some methods check it; searchILirUpdateMap
     * and addLirMarkersToMap use it directly and so need the map to be ready.
     */
    private ClusterManager<MapClusterItem> clusterManager;

    MapSearchAdapter msAdapter;
    MapSelectLirAdapter mslAdapter;

    /**
     * Both generators turn an inflated layout into a bitmap. The one for single items has its
     * content view swapped by setMapIcons on each mode change; the cluster one keeps the layout
     * set in setMapClusterIcons.
     */
    private IconGenerator iconGeneratorLirs;
    private IconGenerator iconGeneratorClusters;

    /**
     * Views inside the marker layout currently held by iconGeneratorLirs. getLirIcon and
     * getILirIcon fill them and then call makeIcon, so this one set of views is reused for every
     * marker bitmap.
     */
    private RoundedImageView markerIv;
    private ConstraintLayout markerBgCl;
    /**
     * Both are set to null by setMapIcons in the non-lir mode, and getLirIcon returns no icon
     * while they are null.
     */
    private TextView newMessagesQtyTv, subscribersQtyTv;
    private TextView clustersQtyTv;
    private int dimensionMarker;

    /**
     * Set in onMapReady to half the screen width and half the screen height less 44 dp.
     */
    int targetX, targetY;
    /**
     * Pixel offsets converted from 13 dp and 49 dp. showLirAddDialog subtracts them from the
     * projected long-press point to place the add-marker image.
     */
    private int markerLirAddIvX, markerLirAddIvY;
    private RelativeLayout.LayoutParams markerLirAddIvLp;
    /**
     * locationChangedTime counts one-second ticks of the camera debounce timer. offset is the
     * paging cursor returned by showMapLirsNotify; -1 means every page has been loaded.
     */
    int locationChangedTime, offset;
    float distanceMap;

    List<MapSearchItem> mapSearchList;
    private List<AddressItem> searchAddresses;
    List<MapSelectLirItem> mapSelectLirList;

    /**
     * Current map center as boxed Doubles. They are first read from the stored address item, then
     * overwritten by each camera change, and sent with every page fetch and search.
     */
    Double latitude, longitude;

    LocationRepository locationRepository;
    boolean notAuthorizedCreateLirFlag, notAuthorizedLirFlag;
    boolean hideLocationFlag;
    /**
     * True while the address geocoding from searchAddresses is running; runDisplayMapSearchData
     * polls it before merging the address rows.
     */
    Boolean addressesSearching;

    FiltersManager filtersManager;

    private int userId;
    MyLocationItem myLocationItem;
    private AddressItem addressItem;

    Timer locationChangedTimer, expiredDialogsTimer;
    private LocationTracker lt;

    /**
     * startFlag is true only until the first onStart. isLirsLoading allows one page request at a
     * time. lirsReloading asks showMapLirsNotify to restart from offset 0 once the current page
     * arrives.
     */
    Boolean startFlag, isLirsLoading, lirsReloading;
    /**
     * changeModeFlag and filtersFlag make showMapLirsNotify rebuild markers even when a page
     * brings no items. filtersMapFlag makes the next addLirMarkersToMap drop every cluster item
     * first.
     */
    boolean isFragmentActive, setMyLocationFlag, changeModeFlag, isMapLoaded, filtersFlag, filtersMapFlag;
    public boolean lirAddDialogFlag;
    boolean isMapUpdatedAfter;
    /**
     * Read by MyMapItemsRenderer; when false, every item is drawn as its own marker instead of
     * being grouped.
     */
    boolean shouldRenderAsCluster;
    boolean isVip;
    String phoneNumber;
    private String searchStr, addressStr;

    DisplayMetrics metrics;

    /**
     * Markers added directly to the map, outside the ClusterManager. Each is tagged
     * MY_LOCATION_MARKER or SIMPLE_POINT_MARKER so that removeServiceMarkersByTag can clear one
     * kind of marker.
     */
    private List<Marker> serviceMarkers;
    /**
     * Cache of downloaded item images as bitmap descriptors, keyed by file name; it is filled and
     * capped by addMapIcons and read by getMapIcons.
     */
    List<MapImageItem> iconsList;

    private static final String MY_LOCATION_MARKER = "MyLocation";
    private static final String SIMPLE_POINT_MARKER = "SimplePoint";
    /**
     * Side length in pixels of the service marker bitmaps built by generateIcon.
     */
    private static final int MAP_ICON_WIDTH = 125;
    private static final int MAP_ICON_HEIGHT = 125;
    private static final float MAP_ZOOM_MY_LOCATION = 14f;
    private static final float MAP_ZOOM_SEARCH_LOCATION = 17f;
    private static final float MAP_ZOOM_CHANGE_LOCATION = 13f;
    /**
     * Compared with LocationTracker.getDistance in onClusterClick, in whatever unit that method
     * returns.
     */
    private static final float LIRS_BETWEEN_DISTANCE = .05f;
    /**
     * Period in milliseconds between expiry checks of the markers.
     */
    private static final int DIALOGS_CHECK_TIME = 20000;

    /**
     * Placeholder images chosen in getILirIcon by gender: 0 picks onoStubIcon, 2 picks
     * maleStubIcon, and any other value picks femaleStubIcon.
     */
    Drawable maleStubIcon, femaleStubIcon, onoStubIcon;

    /**
     * Runs once per fragment instance, before any view exists. It resets the state flags, clears
     * stored ids that onStart, openChat and addMarkersToMapStart would otherwise act on, and
     * builds the icon generators. setMapClusterIcons must run before setMapIcons, because
     * setMapIcons sets the content view of the generator that setMapClusterIcons creates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.log(N, "onCreate()", N, MAP_SAVE, 1);

        act = (MainActivity) getActivity();
        // Without a host activity nothing is initialised, so later callbacks would meet null
        // fields.
        if (act == null) return;

        act.deleteReceivedMessage(101);

        // A true startFlag makes onViewCreated request the map asynchronously instead of redrawing
        // an existing one.
        startFlag = true;
        isFragmentActive = true;
        setMyLocationFlag = false;
        isMapLoaded = false;
        isLirsLoading = false;
        lirsReloading = false;
        changeModeFlag = false;
        filtersFlag = false;
        filtersMapFlag = false;
        notAuthorizedCreateLirFlag = false;
        notAuthorizedLirFlag = false;
        lirAddDialogFlag = false;
        isMapUpdatedAfter = false;
        shouldRenderAsCluster = true;
        hideLocationFlag = false;

        iconsList = new ArrayList<>();

        targetX = 0;
        targetY = 0;
        distanceMap = 0;

        searchStr = "";
        addressStr = "";

        lt = null;

        locationRepository = new LocationRepository(act);

        serviceMarkers = new ArrayList<>();

        // These stored values are reset to 0 or false so that ids left by an earlier session
        // cannot trigger a chat, a deletion or a reopened item on this start.
        Utils.putBooleanPref("return_from_chat", false);
        Utils.putIntPref("open_chat_friend_id", 0);

        Utils.putIntPref("lir_id_to_delete", 0);

        setStInt("support_chat_lir_id", 0);

        setStInt("lir_liked_id", 0);

        setStInt("lir_id_subscriptions_qty_changed", 0);

        setMapClusterIcons();
        setMapIcons();

        maleStubIcon = Utils.getDrawable(R.drawable.ic_map_male_avatar_stub);
        femaleStubIcon = Utils.getDrawable(R.drawable.ic_map_female_avatar_stub);
        onoStubIcon = Utils.getDrawable(R.drawable.ic_map_ono_avatar_stub);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_map, container, false);

        unbinder = ButterKnife.bind(this, v);

        return v;
    }

    /**
     * Runs each time the view is created. It rebuilds the lists and adapters, reloads the user,
     * location and filters, and then takes one of two paths. On the first start it asks for the
     * map asynchronously and leaves the drawing to onMapReady. When the map already exists, it
     * redraws markers and fetches data directly.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        L.log(N, "onViewCreated()", N, MAP_SAVE, 1);

        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen insets, so the map is drawn
        // under the system bars.
        act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        act.setCurrentFragment(this);
        act.showMenuBottom(true);
        changeMenuBottomIcon(act, "MapFragment");

        Utils.putStringPref("last_opened_fragment", "MapFragment");

        drawLirMode();

        act.showProgress(false);

        isFragmentActive = true;
        isLirsLoading = false;
        lirsReloading = false;

        isMapUpdatedAfter = false;
        Utils.putBooleanPref("map_need_update_after_background", false);
        Utils.putBooleanPref("map_need_update_after_lir", false);

        // Without an active user the fragment runs with userId 0, which hides filters and sends
        // actions that need an account to PhoneFragment.
        Users user = Project.getProject().getUserManager().getActiveUser();
        if (user != null) {
            userId = user.getIntValue("id");
            phoneNumber = user.getStringValue("phone_number");
            isVip = Utils.isVip(user.getIntValue("vip"), user.getStringValue("vip_expired_at"));
        } else {
            userId = 0;
            phoneNumber = "";
            isVip = false;
        }

        addressesSearching = false;

        mapSearchList = new ArrayList<>();

        searchAddresses = new ArrayList<>();

        msAdapter = new MapSearchAdapter();

        mapSearchRv.setLayoutManager(new LinearLayoutManager(act));
        mapSearchRv.setItemAnimator(null);
        mapSearchRv.setAdapter(msAdapter);

        mapSearchRv.setVisibility(View.GONE);

        mapSearchLL.setVisibility(View.GONE);

        mapSelectLirList = new ArrayList<>();

        mslAdapter = new MapSelectLirAdapter();

        selectLirRv.setLayoutManager(new LinearLayoutManager(act));
        selectLirRv.setItemAnimator(null);
        selectLirRv.setAdapter(mslAdapter);

        selectLirRv.setVisibility(View.GONE);
        selectLirLl.setVisibility(View.GONE);

        // Keeps the layout params object so showLirAddDialog can change its margins in place.
        markerLirAddIvLp = (RelativeLayout.LayoutParams) markerLirAddIv.getLayoutParams();
        markerLirAddIvX = Utils.dpToPixels(13);
        markerLirAddIvY = Utils.dpToPixels(49);

        hideLirAddDialog();

        metrics = act.getResources().getDisplayMetrics();
        // The bottom padding is 250 dp on screens up to 1920 px tall and 280 dp on taller ones;
        // for example, heightPixels 2400 selects 280 dp, converted to pixels.
        float padding = Utils.dpToPixels(metrics.heightPixels <= 1920 ? 250 : 280);
        mapSearchLL.setPadding(0, 0, 0, (int) padding);

        // searchStr is reset in onCreate, so the search panel reopens only when the view is
        // recreated within the same instance after a search. The 100 ms post runs showSearch after
        // this method returns.
        if (!isEmpty(searchStr)) {
            int runAfter = 100;
            new Handler().postDelayed(this::showSearch, runAfter);
        }

        // On the very first start the log-sharing dialog appears unless sharing was already
        // allowed, and the icon map is not fetched; on later starts the dialog is hidden and
        // fetchIconsMap runs.
        if (!Utils.getBooleanPref("app_first_start_flag")) {
            Utils.putBooleanPref("app_first_start_flag", true);
            if (!Utils.getBooleanPref("app_info_send_logs")) {
                screenCl.setVisibility(View.VISIBLE);
                helpUsGetBetterDlgCl.setVisibility(View.VISIBLE);
            }
        } else {
            helpUsGetBetterDlgCl.setVisibility(View.GONE);

            Project.getProject().getAPIManager().fetchIconsMap(act);
        }

        if (userId == 0) {
            hideLocationFlag = false;
        } else {
            // For a signed-in user the DB decides whether the user's own position is hidden; that
            // hides the my-location button and the my-location marker.
            hideLocationFlag = Project.getProject().getDBManager().checkHideLocation(userId);
        }

        myLocationIv.setVisibility(hideLocationFlag ? View.GONE : View.VISIBLE);

        // Passes the current tracker (null after onCreate or onStop) and keeps the tracker
        // returned with the item, so onStop stops the same one.
        myLocationItem = Utils.getMyLocation(lt, userId, N, act);
        lt = myLocationItem.getLocationTracker();

        // Must follow getMyLocation, because getAddressItem falls back to myLocationItem when no
        // stored location exists.
        getAddressItem();

        Utils.putBooleanPref("chat_create_flag", false);

        searchCl.setVisibility(View.GONE);

        lirAddNotifCl.setVisibility(View.GONE);

        // Creates filtersManager, whose filters field every page fetch and DB read uses, so it
        // must exist before any updateMap.
        setFilters();

        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment == null) return;
        // The first start ends here; onMapReady draws markers and fetches once the map is
        // available.
        if (startFlag) {
            mapFragment.getMapAsync(this);
            return;
        }

        // A location change made on another screen moves the camera to the stored center at zoom
        // 13 without animation.
        boolean geolocationChangedFlag = Utils.getBooleanPref("geolocation_changed_flag");
        if (geolocationChangedFlag) {
            Utils.putBooleanPref("geolocation_changed_flag", false);
            setLocationOnMap(MAP_ZOOM_CHANGE_LOCATION);
        }

        // Reached only when the map already exists from an earlier view, so markers and data are
        // refreshed without waiting for onMapReady.
        showMyLocationOnMap();
        addMarkersToMapStart("onViewCreated");
        updateMap("onViewCreated");
    }

    /**
     * Runs after onViewCreated and on every return to the foreground. It handles a forced logout,
     * starts the expiry timer, and applies changes that other screens left in stored flags:
     * reopening an item after support chat, refreshing counts, removing a deleted item, adding a
     * newly created one, and finally a delayed full updateMap.
     */
    @Override
    public void onStart() {
        super.onStart();
        L.log(N, "onStart()", N, MAP_SAVE, 1);

        isFragmentActive = true;

        // Guests (userId 0) do not get the filters button.
        filtersIv.setVisibility(userId == 0 ? View.GONE : View.VISIBLE);

        if (!Utils.getBooleanPref("lir_dialog_online_flag")) {
            Utils.putIntPref("chat_frag_online_chat_id", 0);
        }

        Utils.putIntPref("lir_online_chat_id", 0);

        // A stored not-authorized flag ends in a forced logout, and the rest of onStart, including
        // the expiry timer, is skipped.
        if (Utils.getBooleanPref("is_not_authorized_flag")) {
            startFlag = false;
            act.logoutForce();
            return;
        }

        // Clearing startFlag makes a later view recreation redraw directly instead of calling
        // getMapAsync again.
        if (startFlag) startFlag = false;

        startTimerExpiredDialogs();

        showLirCreateBtn();

        int supportChatLirId = getStInt("support_chat_lir_id");
        // The support-chat item opens only when profile_support_chat is 0, and its id is cleared
        // first so it opens once.
        if (getStInt("profile_support_chat") == 0 && supportChatLirId != 0) {
            setStInt("support_chat_lir_id", 0);

            int lirType = Project.getProject().getDBManager().getLirTypeById(supportChatLirId);

            act.openLir(supportChatLirId, 0, lirType, this, "MapFragment onStart() after support chat");
        }

        boolean updateAfterLir = Utils.getBooleanPref("map_need_update_after_lir");
        // Both stored reasons lead to the same work; updateAfterLir only changes the label passed
        // to updateMap.
        if (updateAfterLir || Utils.getBooleanPref("map_need_update_after_background")) {
            L.log(N, "onStart(): *** " + (updateAfterLir ? "MAP_NEED_UPDATE_AFTER_LIR" : "MAP_NEED_UPDATE_AFTER_BACKGROUND"), N, MAP_SAVE, 1);

            // Makes the next camera change call updateMap at once instead of going through the
            // debounce timer.
            isMapUpdatedAfter = true;

            Utils.putBooleanPref("map_need_update_after_lir", false);
            Utils.putBooleanPref("map_need_update_after_background", false);

            int lirId = getStInt("lir_id_subscriptions_qty_changed");
            if (lirId != 0) {
                setStInt("lir_id_subscriptions_qty_changed", 0);
                addLirMarkersToMap("onStart()", "SubscriptionsQty");
            }

            // Removes an item deleted on another screen from the local map table and from the
            // clusters.
            int id = Utils.getIntPref("lir_id_to_delete");
            if (id != 0) {
                Project.getProject().getDBManager().deleteMapLir(id);
                deleteMarkerByLirId(id);
            }

            int idLirAdded = getStInt("lir_added");
            if (idLirAdded != 0) {
                setStInt("lir_added", 0);

                Project.getProject().getDBManager().deleteMapLir(idLirAdded);

                // Moves the stored center 0.001 degree north before the delayed updateMap sends
                // it.
                latitude += .001;

                boolean lirCreateFlag = getStBoolean("lir_create_flag");
                if (lirCreateFlag) {
                    setStBoolean("lir_create_flag", false);
                    // withDistanceCheck false adds the new item even if it lies outside the
                    // visible area.
                    addNewMarker(idLirAdded, false);
                }

                int lirType = Project.getProject().getDBManager().getLirTypeById(idLirAdded);
                // Returns a message to show after creation, or null when there is nothing to show.
                String message = Utils.checkAfterCreatingLir(userId, lirType);

                L.log(N, "onStart(): id = " + idLirAdded + " : lirType = " + lirType + " : str = " + message, N, MAP_SAVE, 4);
                if (message != null) {
                    screenCl.setVisibility(View.VISIBLE);
                    textTv.setText(message);
                    lirAddNotifCl.setVisibility(View.VISIBLE);
                }

            }

            // The 800 ms delay lets the steps above settle first. The posted runnable already runs
            // on the main looper, so runOnUiThread executes its body immediately.
            int runAfter = 800;
            new Handler().postDelayed(() -> act.runOnUiThread(() -> {
                L.log(N, "onStart(): updateMap() : " + (updateAfterLir ? "After LIR" : "After Background"), N, MAP_SAVE, 4);
                updateMap(updateAfterLir ? "After LIR" : "After Background");
            }), runAfter);
        }
    }

    /**
     * Called after a like or dislike: the item leaves the local map table and its marker is
     * removed. An id of 0 is rejected early.
     */
    public void runAfterLikeDislike(int lirId) {
        if (lirId == 0) {
            L.log(N, "runAfterLikeDislike(): Error! : lirId = 0", "Likes", LS_SAVE, 4);
            return;
        }
        L.log(N, "runAfterLikeDislike(): lirId = " + lirId + " : deleteMarkerByLirId()", "Likes", LS_SAVE);

        Project.getProject().getDBManager().deleteMapLir(lirId);

        deleteMarkerByLirId(lirId);
    }

    /**
     * updateMapFirstStart runs here and again from onMapLoaded, so whichever of the two comes
     * second performs it. The pending chat opens 600 ms later.
     */
    @Override
    public void onResume() {
        super.onResume();
        isFragmentActive = true;
        L.log(N, "onResume()", N, MAP_SAVE, 1);

        updateMapFirstStart();

        int runAfter = 600;
        new Handler().postDelayed(this::openChat, runAfter);
    }

    /**
     * Runs the first-start fetch once. A stored value of 1 means it is pending, and it proceeds
     * only after the map has loaded. Setting the value to 2 stops repeats, and getDefaultDistance
     * is called only for its side effect of storing the visible width.
     */
    public void updateMapFirstStart() {
        int showLirs = Utils.getIntPref("map_need_show_lirs");
        if (showLirs != 1) return;

        if (!isMapLoaded) return;

        Utils.putIntPref("map_need_show_lirs", 2);

        getDefaultDistance();

        updateMap("First start");
    }

    /**
     * Reads and clears the pending friend id before any check, so it is handled at most once.
     * Opens the chat found in the DB, or creates one on the server first and then opens it.
     */
    public void openChat() {
        int friendId = Project.getProject().getPreferences().getInt("open_chat_friend_id");
        Project.getProject().getPreferences().putInt("open_chat_friend_id", 0);
        if (friendId == 0) return;

        if (Utils.isNotAuthorized(act, userId)) return;

        int chatId = Project.getProject().getDBManager().getChatIdByFriendId(userId, friendId);
        if (chatId != 0) {
            Fragment fragment = new ChatFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("chat_id", chatId);
            bundle.putInt("friend_id", friendId);
            fragment.setArguments(bundle);

            act.changeFragment(fragment, "ChatFragment");
            return;
        }

        // The callback receives the new chat id, or an exception that is shown as an alert.
        Project.getProject().getAPIManager().createChat(friendId, (id, ex) -> {
            if (ex != null) {
                act.showError(ex.getMessage(), act, ALERT);
                return;
            }

            Fragment fragment = new ChatFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("chat_id", id);
            bundle.putInt("friend_id", friendId);
            fragment.setArguments(bundle);

            act.changeFragment(fragment, "ChatFragment");
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        L.log(N, "onPause()", N, MAP_SAVE, 1);
        // While isFragmentActive is false, the fetch callbacks and notifications return without
        // touching the markers.
        isFragmentActive = false;
    }

    /**
     * Stops the expiry timer and the location tracker; lt becomes null so the next getMyLocation
     * receives null.
     */
    @Override
    public void onStop() {
        super.onStop();
        isFragmentActive = false;
        L.log(N, "onStop()", N, MAP_SAVE, 1);

        stopTimerExpiredDialogs();

        Utils.stopLocationListener(lt);
        lt = null;
    }

    //region HELP US GET BETTER DIALOG

    @OnClick(R.id.allowBtnTv_HelpUsGetBetterDlg)
    void onAllowBtnTvClick() {
        // Both buttons hide the overlay and the dialog; the choice is stored and also set on
        // LirApplication for the running process.
        screenCl.setVisibility(View.GONE);
        helpUsGetBetterDlgCl.setVisibility(View.GONE);

        LirApplication.sendingLogsIsAllowed = true;
        Utils.putBooleanPref("app_info_send_logs", true);
    }

    @OnClick(R.id.bunBtnTv_HelpUsGetBetterDlg)
    void onBunBtnTvClick() {
        screenCl.setVisibility(View.GONE);
        helpUsGetBetterDlgCl.setVisibility(View.GONE);

        LirApplication.sendingLogsIsAllowed = false;
        Utils.putBooleanPref("app_info_send_logs", false);
    }

    //endregion

    //region LIR MODE CLICK

    @OnClick(R.id.lirModeBtnIv_MapFrag)
    void onLirModeBtnIvClick() {
       switchMode();
     }

    @OnClick(R.id.interestsBtnTv_MapFrag)
    void onInterestsBtnTvClick() {
        switchMode();
    }

    /**
     * Flips the stored lir_mode and the activity's mode together, toggles the stored
     * switch_lir_mode value, then redraws for the new mode.
     */
    private void switchMode() {
        if (Utils.getBooleanPref("lir_mode")) {
            Utils.putBooleanPref("lir_mode", false);
            act.setLirMode(false);
        } else {
            Utils.putBooleanPref("lir_mode", true);
            act.setLirMode(true);
        }

        boolean b = getStBoolean("switch_lir_mode");

        L.log(N, "onLirModeBtnIvClick(): lirMode = " + act.isLirMode() + " : b = " + b + " -> " + !b, N, MAP_SAVE);

        setStBoolean("switch_lir_mode", !b);

        updateMapAfterChangeMode();

        showLirCreateBtn();
    }

    /**
     * The order matters. setMapIcons swaps the marker layout before anything is rendered again,
     * clearing the items removes the old mode's markers, and changeModeFlag makes
     * showMapLirsNotify rebuild even if the first page is empty.
     */
    private void updateMapAfterChangeMode() {
        drawLirMode();
        setMapIcons();
        filtersManager.getFilters(act.isLirMode(), "ChangeMode()");

        if (clusterManager != null) {
            clusterManager.clearItems();
            clusterManager.cluster();
        }

        changeModeFlag = true;

        updateMap("LIR mode -> " + (act.isLirMode() ? "true" : "false"));
    }

    //endregion

    private void drawLirMode() {
        if (act.isLirMode()) {
            changeMenuBottomIcon(act, "MapFragment");

            lirModeCl.setBackground(getDrawable(R.drawable.bg_lir_mode));
            datingBtnTv.setTextColor(getColor(R.color.map_buttons_text_gray));
            datingBtnTv.setBackground(null);
            interestsBtnTv.setTextColor(getColor(R.color.white));
            interestsBtnTv.setBackground(getDrawable(R.drawable.btn_map_button_blue));

            searchOnIv.setImageDrawable(getDrawable(R.drawable.ic_map_lir_search));
            filtersIv.setImageDrawable(getDrawable(R.drawable.ic_map_lir_filter));
            quizBtnIv.setImageDrawable(getDrawable(R.drawable.ic_quiz_btn_black));
        } else {
            changeMenuBottomIcon(act, "MapFragment");

            lirModeCl.setBackground(getDrawable(R.drawable.bg_i_lir_mode));
            datingBtnTv.setTextColor(getColor(R.color.white));
            datingBtnTv.setBackground(getDrawable(R.drawable.btn_map_button_blue));
            interestsBtnTv.setTextColor(getColor(R.color.map_buttons_text_gray));
            interestsBtnTv.setBackground(null);

            searchOnIv.setImageDrawable(getDrawable(R.drawable.ic_map_i_lir_search));
            filtersIv.setImageDrawable(getDrawable(R.drawable.ic_map_i_lir_filter));
            quizBtnIv.setImageDrawable(getDrawable(R.drawable.ic_quiz_btn_white));
        }
    }

    //region LIKES / DISLIKES

    //region QUIZ

    @OnClick(R.id.quizBtnIv_MapFrag)
    void onQuizBtnIvClick() {
        // Sends a survey notification request; only an error is acted on, as a banner.
        int notId = 842;
        L.log(N, "fetchQuiz(): fetchQuiz() : Start : userId = " + userId, N, MAP_SAVE);

        Project.getProject().getAPIManager().sendSurveyNotifications(notId, e -> {
            if (e != null) {
                L.log(N, "fetchQuiz(): Error! : ex = " + e.getMessage(), N, MAP_SAVE);
                act.showError(e.getMessage(), act, BANNER);
                return;
            }
            L.log(N, "fetchQuiz(): fetchQuiz() : End", N, MAP_SAVE);
        });

    }

    private void onQuizSelected(int res) {
        L.log(N, "onQuizSelected(): id = " + res, N, MAP_SAVE);
    }

    //endregion

    @OnClick(R.id.dislikeUndoClCl_MapFrag)
    void onDislikeUndoClClClick() {
        act.dislikeUndoLir(act);
    }

    /**
     * Hides the undo view if the view still exists, then reloads the map from the first page.
     */
    public void runAfterDislikeUndo() {
        View v = getView();
        if (v != null) v.findViewById(R.id.dislikeUndoCl_DislikeUndoView).setVisibility(View.GONE);
        updateMap("After dislikeUndo");
    }

    //endregion

    //region SEARCH

    @OnClick(R.id.searchHeaderIv_MapFrag)
    void onSearchHeaderIvClick() {
        showSearch();
        act.showKeyboard(searchEt);
    }

    @OnEditorAction(R.id.searchEt_MapFrag)
    boolean onSearchEtEnter() {
        search();
        return true;
    }

    @OnClick(R.id.searchIv_MapFrag)
    void onSearchIvClick() {
        search();
    }

    @OnClick(R.id.clearSearchIv_MapFrag)
    void onClearSearchIvClick() {
        clearSearch();
    }

    /**
     * Hides the mode switch, the search icon, the filters button and the bottom menu while the
     * search panel is open.
     */
    private void showSearch() {
        searchCl.setVisibility(View.VISIBLE);

        lirModeBtnLl.setVisibility(View.GONE);
        searchOnIv.setVisibility(View.GONE);
        filtersIv.setVisibility(View.GONE);

        act.showMenuBottom(false);

        searchEt.requestFocus();
    }

    /**
     * Uses searchStr, the last submitted query, not the text in the field. With no submitted query
     * the panel closes and the point marker and results are removed. Otherwise only the query is
     * cleared and the panel stays open with the keyboard. Both paths rebuild markers with the now
     * empty search text.
     */
    private void clearSearch() {
        if (isEmpty(searchStr)) {
            searchStr = "";
            searchEt.setText(null);

            new Handler().postDelayed(() -> hideKeyboard(searchEt), 500);

            act.showMenuBottom(true);
            searchCl.setVisibility(View.GONE);

            lirModeBtnLl.setVisibility(View.VISIBLE);
            searchOnIv.setVisibility(View.VISIBLE);

            filtersIv.setVisibility(userId == 0 ? View.GONE : View.VISIBLE);

            removeServiceMarkersByTag(SIMPLE_POINT_MARKER);

            mapSearchList.clear();
            mapSearchRv.setVisibility(View.GONE);
            mapSearchLL.setVisibility(View.GONE);

            searchILirUpdateMap("clearSearch() close");
        } else {
            searchStr = "";
            searchEt.setText(null);

            act.showKeyboard(searchEt);

            searchILirUpdateMap("clearSearch()");
        }
    }

    /**
     * Drops every cluster item and re-adds the DB rows that match the current searchStr;
     * clusterManager must already exist.
     */
    private void searchILirUpdateMap(String reason) {
        clusterManager.getAlgorithm().clearItems();
        addLirMarkersToMap("", reason);
    }

    /**
     * An empty query only shows an alert. Otherwise address geocoding and the server search start
     * side by side, and runDisplayMapSearchData merges their results.
     */
    private void search() {
        searchStr = searchEt.getText().toString().trim();
        if (isEmpty(searchStr)) {
            act.showError(getString(R.string.enter_value_for_search_ru), act, ALERT);
            return;
        }

        new Handler().postDelayed(() -> hideKeyboard(searchEt), 500);

        searchAddresses();

        runMapSearch();
    }

    @OnFocusChange(R.id.searchEt_MapFrag)
    void searchEtOnFocusChange(boolean hasFocus) {
        // Focusing the search field hides the cluster selection list.
        if (!hasFocus) return;

        selectLirRv.setVisibility(View.GONE);
        selectLirLl.setVisibility(View.GONE);
    }

    /**
     * Requests search results around the current center with offset 0. Both success and error end
     * in runDisplayMapSearchData, so the local search table is shown either way.
     */
    private void runMapSearch() {
        L.log(N, "runMapSearch() -> Start", N, MAP_SAVE);

        Utils.putIntPref("fetch_promotions_qty", 0);

        act.showProgress(true);

        Project.getProject().getAPIManager().fetchMapSearch(latitude, longitude, 0, searchStr, act.isLirMode(), (res, e) -> {
            L.log(N, "runMapSearch()" + " -> End", N, MAP_SAVE);

            if (e != null) {
                act.showProgress(false);

                runDisplayMapSearchData();

                act.showError(e.getMessage(), act, ALERT);
                return;
            }

            act.showProgress(false);

            runDisplayMapSearchData();
        });
    }

    /**
     * Reads the server results from the DB first, then appends the address rows. If geocoding is
     * still running, a timer checks once a second, starting after 1 s. Geocoding clears the flag
     * on success and on error, so the checks always stop.
     */
    private void runDisplayMapSearchData() {
        mapSearchList = Project.getProject().getDBManager().getMapSearch(userId, latitude, longitude, act.isLirMode());
        if (mapSearchRv == null) return;

        L.log(N, "runDisplayMapSearchData(): lirs size = " + mapSearchList.size(), N, MAP_SAVE);

        if (addressesSearching) {
            L.log(N, "runDisplayMapSearchData: addressesSearching ... -> timer start", N, MAP_SAVE);

            // Waits until the address search has finished before showing the results
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    L.log(N, "runDisplayMapSearchData: tik", N, MAP_SAVE);

                    if (addressesSearching) return;

                    timer.cancel();

                    L.log(N, "runDisplayMapSearchData: -> timer stop", N, MAP_SAVE);
                    act.runOnUiThread(MapFragment.this::displayMapSearchData);
                }
            }, 1000, 1000);
        } else displayMapSearchData();
    }

    /**
     * Builds one address row per geocoded address that has text, sorts them by distance from the
     * center, and appends them after the server rows. For example, distances 2.0 and 0.5 place the
     * 0.5 row first. The last row loses its divider.
     */
    private void displayMapSearchData() {
        List<MapSearchItem> list = new ArrayList<>();

        float distance;

        for (AddressItem item: searchAddresses) {
            if (item.getAddressStr() == null) continue;

            distance = LocationTracker.getDistance(latitude, longitude, item.getLatitude(), item.getLongitude());

            // Only the address text, coordinates, distance and the address row type are filled;
            // the other constructor arguments are zero, empty or null.
            list.add(new MapSearchItem(0, 0, 0, "", "", "", false, Utils.getAddressStr2(item), item.getLatitude(), item.getLongitude(), null, distance, 0, "", 0, true, MapSearchAdapter.ITEM_TYPE_MAP_SEARCH_ADDRESS, 0, "", "", 0, 0));
        }

        list.sort(Comparator.comparingDouble(MapSearchItem::getDistance));

        mapSearchList.addAll(list);

        if (mapSearchRv == null) return;

        mapSearchRv.setVisibility(mapSearchList.size() == 0 ? View.GONE : View.VISIBLE);

        mapSearchLL.setVisibility(mapSearchList.size() == 0 ? View.GONE : View.VISIBLE);

        L.log(N, "displayMapSearchData(): size = " + mapSearchList.size(), N, MAP_SAVE);

        // With no rows, a short toast appears 200 px below the top of the screen.
        if (mapSearchList.size() == 0) {
            Toast toast = Toast.makeText(act, getString(R.string.nothing_found), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 200);
            toast.show();
        } else {
            hideKeyboard();
            searchEt.clearFocus();
            mapSearchList.get(mapSearchList.size() - 1).setUnderline(false);
        }
        msAdapter.notifyDataSetChanged();
    }

    /**
     * Closes the results, moves the center to the item without animation at zoom 17, and then
     * either sends a guest to PhoneFragment or opens the item 800 ms later.
     */
    private void findAndOpenLir(int id, int type, Double newLatitude, Double newLongitude) {
        clearSearchResults();

        latitude = newLatitude;
        longitude = newLongitude;

        setLocationOnMap(MAP_ZOOM_SEARCH_LOCATION);

        if (userId == 0) {
            act.changeFragment(new PhoneFragment(), "PhoneFragment");
            return;
        }

        int runAfter = 800;
        new Handler().postDelayed(() -> act.openLir(id, 0, type, this, "MapFragment findAndOpenLir()"), runAfter);
    }

    /**
     * Builds an address item from just the coordinates and text, replaces the orange point marker,
     * and animates the camera there at zoom 17.
     */
    private void showAddressOnMap(String newAddressStr, Double newLatitude, Double newLongitude) {
        clearSearchResults();

        addressItem  = new AddressItem(null, null, null, null, null, null, newLatitude, newLongitude, newAddressStr, null, null);
        addressStr = addressItem.getAddressStr();

        removeServiceMarkersByTag(SIMPLE_POINT_MARKER);

        LatLng location = new LatLng(addressItem.getLatitude(), addressItem.getLongitude());
        addServiceMarkerToMap(location, SIMPLE_POINT_MARKER);

        moveCamera(location, MAP_ZOOM_SEARCH_LOCATION, true);
    }

    private void clearSearchResults() {
        hideKeyboard();
        searchEt.clearFocus();

        mapSearchList.clear();
        mapSearchRv.setVisibility(View.GONE);
        mapSearchLL.setVisibility(View.GONE);
    }

    /**
     * Opens the friend profile dialog with chat_id 0; the dialog reports back a friend id to
     * openChatFriend.
     */
    private void showFriendProfile(int friendId) {
        FriendProfileDlgFragment fragment = FriendProfileDlgFragment.newInstance(this::openChatFriend);
        Bundle bundle = new Bundle();
        bundle.putInt("friend_id", friendId);
        bundle.putInt("chat_id", 0);
        fragment.setArguments(bundle);
        fragment.show(act.getSupportFragmentManager(), "FriendProfileDlgFragment");
    }

    /**
     * Returns early for friend id 0, -100 or -200. Otherwise it opens the chat from the DB, or
     * creates one on the server first, like openChat.
     */
    private void openChatFriend(int friendId) {
        L.log(N, "doOpenChatFriend(): friendId = " + friendId, N, MAP_SAVE);

        if (friendId == 0) return;
        if (friendId == -100 || friendId == -200) return;

        int chatId = Project.getProject().getDBManager().getChatIdByFriendId(userId, friendId);
        if (chatId != 0) {
            Fragment fragment = new ChatFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("chat_id", chatId);
            bundle.putInt("friend_id", friendId);
            fragment.setArguments(bundle);

            act.changeFragment(fragment, "ChatFragment");
            return;
        }

        Project.getProject().getAPIManager().createChat(friendId, (id, ex) -> {
            if (ex != null) {
                act.showError(ex.getMessage(), act, ALERT);
                return;
            }

            Fragment fragment = new ChatFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("chat_id", id);
            bundle.putInt("friend_id", friendId);
            fragment.setArguments(bundle);

            act.changeFragment(fragment, "ChatFragment");
        });
    }

    //endregion

    //region LIR DIALOGS

    @OnClick(R.id.closeLirAddDialogIv_MapFrag)
    void onCloseLirAddDialogIvClick() {
        hideLirAddDialog();
    }

    /**
     * The three buttons of the create dialog pass types 0, 1 and 2 to createLirMap.
     */
    @OnClick(R.id.lirDialogIv_LirCreateDialog)
    void onLirDialogIvClick() {
        createLirMap(0);
    }

    @OnClick(R.id.lirIv_LirCreateDialog)
    void onLirIvClick(){
        createLirMap(1);
    }

    @OnClick(R.id.lirBusinessIv_LirCreateDialog)
    void onLirBusinessIvClick(){
        createLirMap(2);
    }

    @OnClick(R.id.createFirstLirBtnTv_MapFrag)
    void onCreateFirstLirBtnTvClick() {
        // Lir mode creates type 1 and the other mode type 4, the same values showLirCreateBtn
        // passes for each mode.
        if (act.isLirMode()) {
            createLirMap(1);
        } else {
            createLirMap(4);
        }
    }

    //endregion

    //region FETCH MAP PROMOTIONS

    private void fetchMapPromotions(String label) {
        // Requests one page of items around the center. It skips when the fragment is inactive,
        // when either coordinate is 0, or while a page is already in flight. The callback handles
        // only errors; on success showMapLirsNotify clears isLirsLoading and decides what comes
        // next.
        String logLabel = "fetchMapPromotions(): " + label + " : ";

        if (!isFragmentActive) {
            L.log(N, logLabel + "isFragmentActive = false -> return", N, MAP_SAVE);
            return;
        }

        if (latitude == 0 || longitude == 0) {
            L.log(N, "latitude = 0 || longitude = 0 -> return", N, MAP_SAVE);
            return;
        }

        if (isLirsLoading) {
            L.log(N, "Lirs Loading ... -> return", N, MAP_SAVE);
            return;
        }

        // The visible width of the map, or the stored default when the map cannot measure it, is
        // sent with the request.
        distanceMap = getMapDistance();

        L.log(N, logLabel + "Start : offset = " + offset + getThreadStr(), N, MAP_SAVE);

        // Set before the request, so a second call made before showMapLirsNotify or the error
        // branch clears it returns early.
        isLirsLoading = true;

        Project.getProject().getAPIManager().fetchMapPromotions(latitude, longitude, distanceMap, offset, filtersManager.filters, act.isLirMode(), (res, e) -> {
            // Cleared on error even when the fragment is inactive, so a later updateMap can fetch
            // again.
            if (e != null) isLirsLoading = false;

            if (!isFragmentActive) return;

            if (e != null) {
                L.log(N, logLabel + "Error! : offset = " + offset + " : ex = " + e.getMessage() + getThreadStr(), MAP_ERR, N, 4);
                act.showError(e.getMessage(), act, BANNER);
                isLirsLoading = false;
            }
        });
    }

    /**
     * Started once all pages are loaded; its callback only reports errors, as a banner.
     */
    private void fetchUpdatedMapPromotions() {
        if (!isFragmentActive) {
            L.log(N, "fetchUpdatedMapPromotions(): isFragmentActive = false -> return", N, MAP_SAVE);
            return;
        }

        Project.getProject().getAPIManager().fetchUpdatedMapPromotions((res, e) -> {
            if (!isFragmentActive) return;

            if (e != null) {
                L.log(N, "fetchUpdatedMapPromotions(): Error! : ex = " + e + getThreadStr(), MAP_ERR, N, 4);
                act.showError(e.getMessage(), act, BANNER);
            }
        });
    }

    /**
     * Started once all pages are loaded, next to fetchUpdatedMapPromotions; on error it also
     * clears isLirsLoading.
     */
    private void fetchRemovedMapPromotions() {
        if (!isFragmentActive) {
            L.log(N, "fetchRemovedMapPromotions(): isFragmentActive = false -> return", N, MAP_SAVE);
            return;
        }

        Project.getProject().getAPIManager().fetchRemovedMapPromotions((res, e) -> {
            if (!isFragmentActive) return;

            if (e != null) {
                L.log(N, "fetchRemovedMapPromotions(): Error! : ex = " + e + getThreadStr(), MAP_ERR, N, 4);
                isLirsLoading = false;
                act.showError(e.getMessage(), act, BANNER);
            }
        });
    }

    //endregion

    //region FETCH MAP PROMOTIONS CALLBACK

    @Override
    public void showMapLirsNotify(int offset, int offset_, int qty) {
        isLirsLoading = false;

        if (!isFragmentActive) return;
        if (clusterManager == null) return;

        this.offset = offset;

        int qtyAll = Project.getProject().getDBManager().getMapLirsQty();

        // An empty page with no pending mode or filter change only re-clusters; any other page
        // rebuilds markers from the DB.
        if (qty == 0 && !changeModeFlag && !filtersFlag) {
            clusterManager.cluster();
        } else addLirMarkersToMap("", "showMapLirsNotify()");

        if (lirsReloading) {
            lirsReloading = false;
            L.log(N, "showMapLirsNotify(): offset_ = " + offset_ + " : offset = res = " + offset + " : qty = " + qty + " : qty all = " + qtyAll + " : lirsReloading = true : -> updateMap()" + getThreadStr(), N, MAP_SAVE);
            updateMap("showMapLirsNotify");
            return;
        }

        // At -1 the pending flags are cleared, the center is stored with the address item, and the
        // follow-up fetches for updated and removed items start.
        if (offset == -1) {
            L.log(N, "All Lirs Loaded : offset_ = " + offset_ + " -> offset = res = -1" + " : qty = " + qty  + " : qty all = " + qtyAll + " : -> return"+ getThreadStr(), N, MAP_SAVE, 1);
            filtersFlag = false;
            changeModeFlag = false;

            L.log(N, "All Lirs Loaded : lat, lng = " + latitude + " , " + longitude, N, MAP_SAVE, 4);
            Utils.saveAddressItem(addressItem, latitude, longitude);

            fetchUpdatedMapPromotions();
            fetchRemovedMapPromotions();
            return;
        }
        L.log(N, "showMapLirsNotify(): offset_ = " + offset_ + " -> offset = res = " + this.offset + " : qty = " + qty + " : qty all = " + qtyAll + " : -> fetchMapPromotions()"+ getThreadStr(), N, MAP_SAVE);

        fetchMapPromotions("showMapLirsNotify()");
    }

    /**
     * Any non-empty id string triggers a full rebuild from the DB; the ids themselves are not
     * parsed here.
     */
    @Override
    public void updatedMapLirsNotify(String str) {
        if (!isFragmentActive) return;

        if (isEmpty(str)) {
            L.log(N, "updatedMapLirsNotify(): idsStr = null -> return", N, MAP_SAVE, 1);
            return;
        }

        L.log(N, "updatedMapLirsNotify(): idsStr = " + str + getThreadStr(), N, MAP_SAVE, 1);

        addLirMarkersToMap("", "updatedMapLirsNotify()");
    }

    /**
     * Parses the id string and removes every cluster item whose id matches.
     */
    @Override
    public void deleteMapLirsNotify(String str) {
        if (!isFragmentActive) return;
        if (isEmpty(str)) {
            L.log(N, "deleteMapLirsNotify(): idsStr = null -> return", N, MAP_SAVE, 1);
            return;
        }

        List<Integer> ids = Utils.getIntList(str);

        L.log(N, "deleteMapLirsNotify(): idsStr = " + str + " : ids = " + ids + " : -> deleteMarkersByLirIds()" + getThreadStr(), N, MAP_SAVE, 1);

        deleteMarkersByLirIds(ids);
    }

    //endregion

    private void updateMap(String label) {
        label = "[* " + label + " *]";

        act.getNumberOfBadges();

        offset = 0;

        fetchMapPromotions(label);
    }

    /**
     * Returns the measured visible width, or the stored default distance when the map cannot
     * measure it yet.
     */
    private float getMapDistance() {
        float distance = getMapClearDistance();

        return distance == 0 ? getDefaultDistance() : distance;
    }

    /**
     * Returns the stored width when there is one. Otherwise it measures the map once and stores
     * the result, for example "8000.0". When the map cannot be measured it returns 5000 without
     * storing anything, so a later call tries again.
     */
    private float getDefaultDistance() {
        String str = Utils.getStringPref("map_default_distance");
        if (!isEmpty(str)) return Float.parseFloat(str);

        float distance = getMapClearDistance();
        if (distance == 0) return 5000;

        Utils.putStringPref("map_default_distance", String.valueOf(distance));

        return distance;
    }

    /**
     * Measures the width of the visible region along its bottom edge, in meters. Widths above
     * 10000 are halved but not below 10000: 8000 stays 8000, 16000 becomes 10000, and 30000
     * becomes 15000. Returns 0 while there is no map or projection.
     */
    private float getMapClearDistance() {
        if (map == null) return 0;

        Projection projection = map.getProjection();
        if (projection == null) return 0;

        VisibleRegion vr = projection.getVisibleRegion();
        if (projection == null) return 0;

        LatLng nearLeft = vr.nearLeft;
        LatLng nearRight = vr.nearRight;

        float distance = LocationTracker.getDistanceInMeters(nearLeft.latitude, nearLeft.longitude, nearRight.latitude, nearRight.longitude);
        if (distance > 10000) {
            distance /= 2f;
            if (distance < 10000) distance = 10000;
        }

        return distance;
    }

    /**
     * An item counts as visible when it is within half the map distance of the center; with a
     * distance of 10000 m, that means 5000 m or less.
     */
    public boolean isLirVisibleOnTheMap(LirMapItem lir) {
        float mapDistance = getMapDistance();
        float lirDistance = LocationTracker.getDistanceInMeters(latitude, longitude, lir.getLatitude(), lir.getLongitude());

        L.log(N, "isLirVisibleOnTheMap(): distance = " + mapDistance + " : lirDistance = " + lirDistance, N, MAP_SAVE);

        float distance = mapDistance / 2f;

        return lirDistance <= distance;
    }

    /**
     * Adds an item announced by a push message only if it falls inside the visible area.
     */
    public void processFBSMessageNewLir(int id) {
        L.log(N, "FBS NewLir: lirId = " + id, N, MAP_SAVE);

        addNewMarker(id, true);
    }

    /**
     * Refreshes the badge count and the item's unread count. The item is removed and re-added as a
     * new object, so its marker icon is built again with the new count.
     */
    public void processFBSMessageLir(int id) {
        act.getNumberOfBadges();

        int qty = Project.getProject().getDBManager().getLirUnreadMessagesQtyOld(id);

        L.log(N, "FBS Lir: lirId = " + id + " : qty = " + qty + " : updateMapMarker()", N, MAP_SAVE);

        MapClusterItem item = getMarkerByLirId(id);
        if (item == null) return;

        clusterManager.removeItem(item);

        item.setUnreadMessagesQty(qty);
        addMarker(getNewLirMarker(item));
    }

    public void processFBSMessageLirBlocked(int id) {
        deleteMarkerByLirId(id);
    }

    //region MARKERS

    private void addMarkersToMapStart(String label) {
        if (map == null) return;
        if (clusterManager == null) return;

        label = "addMarkersToMapStart(): " + label + " : ";

        Utils.saveAddressItem(addressItem, latitude, longitude);

        int lirId = getStInt("lir_liked_id");
        if (lirId != 0) {
            setStInt("lir_liked_id", 0);

            L.log(N, "addMarkersToMapStart(): lirId = " + lirId + " : -> deleteMarkerByLirId()", N, MAP_SAVE, 4);

            deleteMarkerByLirId(lirId);
        }

        addLirMarkersToMap(label, "");

        checkForRunNotAuthorizedLir();
        checkForRunNotAuthorizedTape();
    }

    /**
     * A stored type of -1 means nothing is pending. The first call with a pending type only sets
     * notAuthorizedCreateLirFlag and falls through to runNotAuthorizedLir. The next call creates
     * the item and resets the type to -1.
     */
    private void checkForRunNotAuthorizedLir() {
        int type = Utils.getIntPref("not_authorized_lir_type_for_create");
        if (type != -1) {
            if (notAuthorizedCreateLirFlag) {
                Utils.putIntPref("not_authorized_lir_type_for_create", -1);

                createLirMap(type);
                return;
            }
            notAuthorizedCreateLirFlag = true;
        }

        runNotAuthorizedLir();
    }

    /**
     * Checks the stored subscribe, send-message and participate ids in that order, and handles
     * only the first one that is not -1. The first call only sets notAuthorizedLirFlag; a later
     * call opens the item.
     */
    private void runNotAuthorizedLir() {
        int id = Utils.getIntPref("not_authorized_lir_subscribe");
        if (id != -1) {
             if (notAuthorizedLirFlag) {
                 act.openLir(id, 0, -1, this, "MapFragment NOT_AUTHORIZED_LIR_SUBSCRIBE");
             } else notAuthorizedLirFlag = true;
             return;
         }

        id = Utils.getIntPref("not_authorized_lir_send_message");
        if (id != -1) {
             if (notAuthorizedLirFlag) {
                 act.openLir(id, 0, -1, this, "MapFragment NOT_AUTHORIZED_LIR_SEND_MESSAGE");
             } else notAuthorizedLirFlag  = true;
             return;
         }

        id = Utils.getIntPref("not_authorized_lir_participate");
        if (id != -1) {
            if (notAuthorizedLirFlag) {
                act.openLir(id, 0, -1, this, "MapFragment NOT_AUTHORIZED_LIR_PARTICIPATE");
            } else notAuthorizedLirFlag  = true;
            return;
        }
    }

    private void checkForRunNotAuthorizedTape() {
        if (!Utils.getBooleanPref("not_authorized_tape")) return;

        act.onTapeClClick();
    }

    /**
     * Reads the rows that match the user, filters, mode and search text, then compares them with
     * the ClusterManager items. Unknown ids are added, changed ones are replaced by new objects,
     * and unchanged ones are left alone. For example, DB ids 1, 2, 3 against items 2 (new count),
     * 3 and 4 add 1, replace 2 and keep 3 and 4. Removals happen elsewhere, or through the
     * clearItems call below.
     */
    private void addLirMarkersToMap(String label, String reason) {
        label =  (isEmpty(label) ? "addLirMarkersToMap(): " + reason + " : " : label + "addLirMarkersToMap(): ");

        L.log(N, label + "-> getLirsMap(): Start" + getThreadStr(), N, MAP_SAVE, 3);

        // After a filter change every item is dropped once, so items excluded by the new filters
        // disappear.
        if (filtersMapFlag) {
            filtersMapFlag = false;

            L.log(N, label + "filtersMapFlag = true -> clearItems() : size = " + 0, N, MAP_SAVE, 3);

            clusterManager.getAlgorithm().clearItems();
        }

        List<LirMapItem> lirs = Project.getProject().getDBManager().getLirsMap(userId, filtersManager.filters, act.isLirMode(), searchStr);

        L.log(N, label + "lirs size = " + lirs.size(), N, MAP_SAVE, 3);

        Collection<MapClusterItem> mapItems = clusterManager.getAlgorithm().getItems();

        // item1 holds the new items, item2 the old objects to remove, and item3 their
        // replacements.
        Collection<MapClusterItem> item1 = new HashSet<>();
        Collection<MapClusterItem> item2 = new HashSet<>();
        Collection<MapClusterItem> item3 = new HashSet<>();

        MapClusterItem item;
        LatLng location;
        for (LirMapItem lir: lirs) {
            item = getMarkerByLirId(lir.getId(), mapItems);

            location = new LatLng(lir.getLatitude(), lir.getLongitude());

            if (item == null) {
                item1.add(getNewLirMarker(lir, location));
            } else {
                MapClusterItem mapClusterItem = getMarkerForUpdate(lir, item, location);
                if (mapClusterItem != null) {
                    item2.add(item);
                    item3.add(mapClusterItem);
                }
            }
        }

        if(!item1.isEmpty()) {
            L.log(N, label + "ADD : size = " + item1.size(), N, MAP_SAVE, 3);
            clusterManager.addItems(item1);
        }

        if (!item3.isEmpty()) {
            L.log(N, label + "UPDATE : size = " + item3.size(), N, MAP_SAVE, 3);
            // The old objects are removed before the replacements are added, so a replaced id is
            // not present twice.
            clusterManager.removeItems(item2);
            clusterManager.addItems(item3);
        }

        // A single cluster call renders all additions and replacements together.
        clusterManager.cluster();

    }

    /**
     * Linear search by item id in the snapshot taken once by the caller.
     */
    private MapClusterItem getMarkerByLirId(int id, Collection<MapClusterItem> items) {
        if (items == null) return null;

        for (MapClusterItem item: items) {
            if (item != null && item.getLirId() == id) return item;
        }
        return null;
    }

    private MapClusterItem getNewLirMarker(LirMapItem lir, LatLng location) {
        return new MapClusterItem(location, lir.getId(), lir.getType(), lir.getIconId(), lir.getIconPath(), lir.getUnreadMessagesQty(), lir.getSubscribersQty(), lir.isTransparent(), lir.getExpired(),lir.getOwnerId(), lir.getFileName(), lir.getUrl(), lir.getGender());
    }

    /**
     * Returns a fresh item when the position, icon id, file name, unread count, subscriber count
     * or transparency differs, and null when none of them do. A null or empty file name is
     * compared as "". For example, an unread count going from 0 to 3 yields a new item.
     */
    private MapClusterItem getMarkerForUpdate(LirMapItem lir, MapClusterItem item, LatLng location) {
        if (lir == null) return null;
        if (item == null) return null;

        String fileName = lir.getFileName() != null && !isEmpty(lir.getFileName()) ? lir.getFileName() : "";

        boolean f =    item.getPosition().latitude == location.latitude && item.getPosition().longitude == location.longitude &&
                          item.getIconId() == lir.getIconId() && item.getFileName().contentEquals(fileName) &&
                          item.getUnreadMessagesQty() == lir.getUnreadMessagesQty() &&
                          item.getSubscribersQty() == lir.getSubscribersQty() &&
                          item.isTransparent() == lir.isTransparent();
        if (!f) {
            return getNewLirMarker(lir, location);
        }
        return null;
    }

    private void deleteMarkerByLirId(int id) {
        MapClusterItem item =  getMarkerByLirId(id);
        if (item == null) return;

        deleteMarker(item);
    }

    /**
     * Removes type 3 items one by one without calling cluster afterwards.
     */
    private void deleteMarkersCheckType(Collection<MapClusterItem> items) {
        if (items == null) return;

        int lirType;
        for (MapClusterItem item: items) {
            if (item == null) continue;

            lirType = item.getType();
            if (lirType == 3) clusterManager.removeItem(item);
        }
    }

    /**
     * Copies every field into a new object, so the ClusterManager treats it as a new item to
     * render.
     */
    private MapClusterItem getNewLirMarker(MapClusterItem item) {
        return new MapClusterItem(item.getPosition(), item.getLirId(), item.getType(), item.getIconId(), item.getIconPath(), item.getUnreadMessagesQty(), item.getSubscribersQty(), item.isTransparent(), item.getExpired(), item.getOwnerId(), item.getFileName(), item.getUrl(), item.getGender());
    }

    private MapClusterItem getNewLirMarker(LirMapItem lir) {
        return getNewLirMarker(lir, new LatLng(lir.getLatitude(), lir.getLongitude()));
    }

    /**
     * Collects every item matching any of the ids, with a loop over ids times items, then removes
     * them all with a single re-cluster.
     */
    private void deleteMarkersByLirIds(List<Integer> ids) {
        if (clusterManager == null || ids.isEmpty()) return;

        Collection<MapClusterItem> deleteItems = new HashSet<>();

        Collection<MapClusterItem> mapItems = clusterManager.getAlgorithm().getItems();

        for (int id: ids) {
            for (MapClusterItem item: mapItems) {
                if (item == null || item.getLirId() != id) continue;

                deleteItems.add(item);
            }
        }

        L.log(N, "deleteMarkersByLirIds(): ids = " + ids + " : size = " + deleteItems.size() + " -> deleteMarkers()", N, MAP_SAVE, 4);

        deleteMarkers(deleteItems);
    }

    private void deleteMarkers(Collection<MapClusterItem> items) {
        // An empty set returns before touching the ClusterManager, so no needless re-cluster
        // happens.
        if (items.isEmpty()) return;
        clusterManager.removeItems(items);
        clusterManager.cluster();
    }

    private MapClusterItem getMarkerByLirId(int id) {
        if (clusterManager == null) return null;
        for (MapClusterItem item: clusterManager.getAlgorithm().getItems()) {
            if (item != null && item.getLirId() == id) return item;
        }
        return null;
    }

    /**
     * Loads the item from the promotions data and optionally rejects it when it lies outside the
     * visible area. It then saves it through checkAndSaveMapLir and rebuilds from the DB, so the
     * item shows only if getLirsMap returns it.
     */
    private void addNewMarker(int id, boolean withDistanceCheck) {
        LirMapItem lir = Project.getProject().getDBManager().getLirMapByIdFromPromotions(id, userId);
        if (lir == null) {
            L.log(N, "addNewMarker(): Error! : lir = null : -> return", N, MAP_SAVE, 4);
            return;
        }

        if (withDistanceCheck && !isLirVisibleOnTheMap(lir)) {
            L.log(N, "addNewMarker(): withDistanceCheck && !isLirVisibleOnTheMap(lir) : -> return", N, MAP_SAVE, 4);
            return;
        }

        L.log(N, "addNewMarker(): id = " + lir.getId() + " : -> checkAndSaveMapLir()", N, MAP_SAVE, 4);

        Project.getProject().getDBManager().checkAndSaveMapLir(lir);

        addLirMarkersToMap("", "LIR_ADDED");
    }

    private void addMarker(LirMapItem lir) {
        clusterManager.addItem(getNewLirMarker(lir));
        clusterManager.cluster();
    }

    private void addMarker(MapClusterItem item) {
        clusterManager.addItem(item);
        clusterManager.cluster();
    }

    private void deleteMarker(MapClusterItem item) {
        L.log(N, "deleteMarker(): lirId = " + item.getLirId(), N, MAP_SAVE, 4);
        clusterManager.removeItem(item);
        clusterManager.cluster();
    }

    //endregion

    //region SHOW LIR ADD DIALOG

    private void checkForExpiredDialogs() {
        if (clusterManager == null) return;

        long currentTime = System.currentTimeMillis();

        Collection<MapClusterItem> currentClusterItems = clusterManager.getAlgorithm().getItems();

        Collection<MapClusterItem> deleteItems = new HashSet<>();

        for (MapClusterItem item: currentClusterItems) {
            if (item == null) continue;
            if (item.getType() != 0) continue;

            if (Utils.isExpired(item.getExpired(), currentTime)) {
                deleteItems.add(item);
                L.log(N, "checkForExpiredDialogs(): marker DELETED : lirId = "  + item.getLirId(), N, MAP_SAVE);
            }
        }
        deleteMarkers(deleteItems);
    }

    /**
     * Removes from the map every stored service marker whose tag text equals the given tag.
     */
    private void removeServiceMarkersByTag(String tag) {
        if (isEmpty(tag)) return;

        for (Marker marker: serviceMarkers) {
            if (marker == null) continue;
            if (marker.getTag() == null) continue;
            if (marker.getTag().toString().contentEquals(tag)) marker.remove();

        }
    }

    /**
     * Shows the overlay and the create dialog, then places the add-marker image at the screen
     * point of addressItem, which a long press has just set. For example, a point at (540, 1000)
     * with offsets of 39 and 147 px gives margins of 501 and 853.
     */
    private void showLirAddDialog() {
        lirAddDialogFlag = true;

        act.showMenuBottom(false);
        screenCl.setVisibility(View.VISIBLE);
        markerRl.setVisibility(View.VISIBLE);

        lirAddCl.setVisibility(View.VISIBLE);

        Point targetPoint = map.getProjection().toScreenLocation(new LatLng(addressItem.getLatitude(), addressItem.getLongitude()));

        markerLirAddIvLp.leftMargin =  targetPoint.x - markerLirAddIvX;
        markerLirAddIvLp.topMargin =  targetPoint.y - markerLirAddIvY;

        markerLirAddIv.setLayoutParams(markerLirAddIvLp);
        markerLirAddIv.setVisibility(View.VISIBLE);
    }

    /**
     * Public and may run before views are bound, as in onViewCreated, so it returns while act or
     * the views are missing.
     */
    public void hideLirAddDialog() {
        if (act == null) return;
        if (screenCl == null) return;

        lirAddDialogFlag = false;

        act.showMenuBottom(true);
        screenCl.setVisibility(View.GONE);
        markerRl.setVisibility(View.GONE);
        markerLirAddIv.setVisibility(View.GONE);

        lirAddCl.setVisibility(View.GONE);
    }

    /**
     * Hides the dialog and updates the address first. A guest or a user without a username is sent
     * to sign-up, and the type is stored so checkForRunNotAuthorizedLir can resume it later. A
     * non-null message from checkBeforeCreatingLir blocks creation and is shown instead. Otherwise
     * the item is created at addressItem's coordinates.
     */
    private void createLirMap(int type) {
        hideLirAddDialog();

        Utils.updateAddressItem(addressItem);

        Users user = Project.getProject().getUserManager().getActiveUser();
        if (user == null || userId == 0) {
            Utils.putIntPref("not_authorized_lir_type_for_create", type);

            act.changeFragment(new PhoneFragment(), "PhoneFragment");
            return;
        }

        if (isEmpty(user.getStringValue("username"))) {
            Utils.putIntPref("not_authorized_lir_type_for_create", type);

            act.changeFragment(new UsernameFragment(), "UsernameFragment");
            return;
        }

        String str = Utils.checkBeforeCreatingLir(userId, type);
        if (str != null) {
            screenCl.setVisibility(View.VISIBLE);
            textTv.setText(str);
            lirAddNotifCl.setVisibility(View.VISIBLE);
            return;
        }

        act.createLir(type, addressItem.getLatitude(), addressItem.getLongitude(), this, "MapFragment");
    }

    @OnClick(R.id.addLirNotifBtnTv_AddLirNotifView)
    void onAddLirNotifBtnTvClick() {
        screenCl.setVisibility(View.GONE);
        lirAddNotifCl.setVisibility(View.GONE);
    }

    //endregion

    public void runAfterLirDialog() {
        isFragmentActive = true;

        act.setCurrentFragment(this);
        act.showMenuBottom(true);

        updateMap("After LIR Dialog");
    }

    /**
     * Passes mode value 1 or 4; an empty result hides the button, and any other text becomes its
     * label.
     */
    private void showLirCreateBtn() {
        int lirMode = act.isLirMode() ? 1 : 4;
        String str = Utils.showCreateLirBtn(userId, lirMode);
        createFirstLirBtnTv.setText(str);
        createFirstLirBtnTv.setVisibility(isEmpty(str) ? View.GONE : View.VISIBLE);
    }

    //region FILTERS

    @OnClick(R.id.filterHeaderIv_MapFrag)
    void onFilterHeaderIvClick() {
        // Each mode has its own filter dialog, and each reports back through its apply method.
        if (act.isLirMode()) {
            LirFiltersDlgFragment.newInstance(this::applyLirFilters).show(act.getSupportFragmentManager(), "LirFiltersDlgFragment");
        } else {
            ILirFiltersDlgFragment.newInstance(this::applyILirFilters).show(act.getSupportFragmentManager(), "ILirFiltersDlgFragment");
        }
    }

    /**
     * A result of 0 ends without a reload.
     */
    private void applyLirFilters(int res) {
        L.log(N, "applyLirFilters(): res = " + res, T_SAVE, "Tape");

        if (res == 0) return;

        sendRequestWitFilters("LIR Filters");
    }

    /**
     * When the dialog stored filters_location, the center is first reloaded from the stored
     * address item, so the next fetch uses the chosen place.
     */
    private void applyILirFilters(int res) {
        L.log(N, "applyILirFilters(): res = " + res, T_SAVE, "Tape");

        if (res == 0) return;

        boolean changeLocationFlag = getStBoolean("filters_location");
        if (changeLocationFlag) {
            setStBoolean("filters_location", false);
            addressItem = Utils.getAddressItem();
            latitude = addressItem.getLatitude();
            longitude = addressItem.getLongitude();

            L.log(N, "setILirFiltersInfo(): MAP_FILTERS_LOCATION_FLAG : lat, lng = " + latitude + ", " + longitude, T_SAVE, "Tape");
        }

        sendRequestWitFilters("I LIR Filters");
    }

    /**
     * The manager draws its chips into filtersLl and reloads the map through its callback when
     * they change.
     */
    private void setFilters() {
        filtersManager = new FiltersManager(filtersLl, act.isLirMode(), false, () -> sendRequestWitFilters("Filters"));
    }

    /**
     * filtersFlag forces a rebuild even on an empty page, and filtersMapFlag clears all items on
     * the next rebuild. The filters are reloaded before updateMap sends them.
     */
    private void sendRequestWitFilters(String str) {
        filtersFlag = true;
        filtersMapFlag = true;

        filtersManager.getFilters(act.isLirMode(), str);

        updateMap(str);
    }

    //endregion

    //region MAP

    //region GET MAP

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setCompassEnabled(true);

        map.setOnMapLoadedCallback(this);

        showMyLocationOnMap();
        setLocationOnMap(MAP_ZOOM_MY_LOCATION);

        View mapView = mapFragment.getView();
        if (mapView == null) return;

        metrics = act.getResources().getDisplayMetrics();

        // The compass is found by a view tag inside the map's own view. The try block means a
        // missing tag or a different params type only skips the move.
        try {
            View compassButton = mapView.findViewWithTag("GoogleMapCompass");
            if (compassButton != null) {
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) compassButton.getLayoutParams();
                rlp.addRule(RelativeLayout.ALIGN_PARENT_END);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_START, 0);
                // Margins are raw pixels: 38 or 45 depending on whether the width is at most 1080
                // px, and 330 or 310 depending on whether the height is at most 1920 px.
                rlp.rightMargin = metrics.widthPixels <= 1080 ? 38 : 45;
                rlp.topMargin = metrics.heightPixels <= 1920 ? 330 : 310;
                compassButton.setLayoutParams(rlp);
            }
        } catch (Exception ex) {
            L.log(N, "onMapReady(): Error! : ex = " + ex.getMessage(), MAP_ERR, N, 4);
        }

        targetX = metrics.widthPixels / 2;
        targetY = metrics.heightPixels / 2 - Utils.dpToPixels(44);

        setMapClustering();

        addMarkersToMapStart("onMapReady");

        updateMap("onMapReady");
    }

    /**
     * Installs the tap, long-press and camera listeners only after the map has loaded, then marks
     * it loaded so updateMapFirstStart can proceed.
     */
    @Override
    public void onMapLoaded() {
        map.setOnMapClickListener(latLng -> {
            L.log(N, "onMapClick: Lat = " + latLng.latitude + ", Lng = " + latLng.longitude, N, MAP_SAVE);

            selectLirRv.setVisibility(View.GONE);
            selectLirLl.setVisibility(View.GONE);
        });

        // getAddressByLocation stores the pressed coordinates in addressItem before geocoding
        // starts. The non-lir mode creates a type 4 item right away, and lir mode shows the create
        // dialog.
        map.setOnMapLongClickListener(latLng -> {
            getAddressByLocation(latLng);

            if (!act.isLirMode()) {
                createLirMap(4);
                return;
            }

            showLirAddDialog();
        });

        // Takes the center of the visible bounds and measures how far it is from the previous
        // center, then stores it. Moves under 1 m only consume a pending setMyLocation. After a
        // return from background or from an item, the first move fetches immediately; other moves
        // go through the debounce timer. lirsReloading copies isLirsLoading so an in-flight page
        // ends with a restart.
        map.setOnCameraChangeListener(cameraPosition -> {
            LatLng target = map.getProjection().getVisibleRegion().latLngBounds.getCenter();

            float distance = LocationTracker.getDistanceInMeters(latitude, longitude, target.latitude, target.longitude);

            latitude = target.latitude;
            longitude = target.longitude;

            if (distance < 1f) {
                if (setMyLocationFlag) {
                    setMyLocationFlag = false;
                    updateMap("setMyLocation");
                }
                return;
            }

            if (isMapUpdatedAfter) {
                isMapUpdatedAfter = false;
                lirsReloading = isLirsLoading;
                updateMap("Location changed");
            } else startLocationChangedTimer();
        });

        isMapLoaded = true;

        updateMapFirstStart();
    }

    //endregion

    private void startLocationChangedTimer() {
        if (locationChangedTimer != null) {
            locationChangedTime = 0;
            return;
        }

        int period = 1000;

        locationChangedTime = 0;

        // Updates the map once the camera has stayed still for about two seconds
        locationChangedTimer = new Timer();
        locationChangedTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Incremented on the timer thread; updateMap and stopping the timer run on the UI
                // thread.
                locationChangedTime++;

                if (locationChangedTime < 2) return;

                act.runOnUiThread(() -> {
                    lirsReloading = isLirsLoading;
                    updateMap("Location changed");
                    stopLocationChangedTimer();
                });
            }
        }, 10, period);
    }

    /**
     * The cancel and the nulling run on the UI thread, so startLocationChangedTimer on that thread
     * sees a consistent field.
     */
    public void stopLocationChangedTimer() {
        if (locationChangedTimer == null) return;
        act.runOnUiThread(() -> {
            locationChangedTimer.cancel();
            locationChangedTimer = null;
        });
    }

    /**
     * Uses the stored address item, or the device position with empty address text when it has no
     * location, and copies its coordinates into the map center.
     */
    private void getAddressItem() {
        addressItem = Utils.getAddressItem();
        if (addressItem.getLocation() == null) {
            L.log(N, "getAddressItem(): location = null -> set my location", N, MAP_SAVE);
            addressItem.setLatitude(myLocationItem.getLatitude());
            addressItem.setLongitude(myLocationItem.getLongitude());
            addressItem.setAddressStr("");
            addressItem.setLocation(new LatLng(myLocationItem.getLatitude(), myLocationItem.getLongitude()));
            addressItem.setLocationStr(Utils.getLocationStr(myLocationItem.getLatitude(), myLocationItem.getLongitude()));
        }
        latitude = addressItem.getLatitude();
        longitude = addressItem.getLongitude();
        L.log(N, "getAddressItem(): latLng = " + latitude + " , " + longitude, N, MAP_SAVE);
    }

    @OnClick(R.id.zoomInIv_MapFrag)
    void onZoomInIvClick() {
        map.animateCamera(CameraUpdateFactory.zoomIn());
    }

    @OnClick(R.id.zoomOutIv_MapFrag)
    void onZoomOutIvClick() {
        map.animateCamera(CameraUpdateFactory.zoomOut());
    }

    @OnClick(R.id.myLocationIv_MapFrag)
    void onMyLocationIvClick() {
        setMyLocation();
    }

    /**
     * latitude and longitude are set to the destination before the camera moves, so the camera
     * change that lands there measures under 1 m and the flag turns it into one updateMap.
     */
    public void setMyLocation() {
        setMyLocationFlag = true;

        myLocationItem = Utils.getMyLocation(lt, userId, N, act);
        lt = myLocationItem.getLocationTracker();

        latitude = myLocationItem.getLatitude();
        longitude = myLocationItem.getLongitude();

        setMyLocationOnMap();
    }

    /**
     * Replaces the my-location marker, unless the user's location is hidden, and animates the
     * camera to the center at zoom 14.
     */
    private void setMyLocationOnMap() {
        L.log(N, "setMyLocationOnMap(): zoom = " + MAP_ZOOM_MY_LOCATION, N, MAP_SAVE);
        removeServiceMarkersByTag(MY_LOCATION_MARKER);

        LatLng location = new LatLng(latitude, longitude);

        if (!hideLocationFlag) addServiceMarkerToMap(location, MY_LOCATION_MARKER);

        moveCamera(location, MAP_ZOOM_MY_LOCATION, true);
    }

    /**
     * Uses the device position, not the map center, and leaves the camera where it is.
     */
    private void showMyLocationOnMap() {
        removeServiceMarkersByTag(MY_LOCATION_MARKER);

        if (hideLocationFlag) return;
        LatLng location = new LatLng(myLocationItem.getLatitude(), myLocationItem.getLongitude());
        addServiceMarkerToMap(location, MY_LOCATION_MARKER);
    }

    private void setLocationOnMap(float zoom) {
        LatLng location = new LatLng(latitude, longitude);

        moveCamera(location, zoom, false);
    }

    /**
     * Without a map the call does nothing; animateF chooses an animated or an instant move.
     */
    private void moveCamera(LatLng location, float zoom, Boolean animateF) {
        if (map == null) return;

        if (animateF) map.animateCamera(CameraUpdateFactory.newLatLngZoom(location, zoom));
        else map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, zoom));
    }

    /**
     * Only the two known tags get an icon; any other tag, a missing map or a failed icon adds no
     * marker. The my-location marker gets z-index 2, so it is drawn above the point marker at 1.
     */
    private void addServiceMarkerToMap(LatLng latLng, String tag) {
        if (latLng == null) return;
        if (isEmpty(tag)) return;

        BitmapDescriptor bd = null;

        if (tag.contentEquals(MY_LOCATION_MARKER)) bd = generateIcon(R.drawable.ic_my_location);

        if (tag.contentEquals(SIMPLE_POINT_MARKER)) bd = generateIcon(R.drawable.ic_location_orange);

        if (map == null) return;
        if (bd == null) return;

        MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(bd);
        Marker marker = map.addMarker(markerOptions);
        Objects.requireNonNull(marker).setTag(tag);

        marker.setZIndex(tag.contentEquals(MY_LOCATION_MARKER) ? 2 : 1);

        serviceMarkers.add(marker);
    }

    /**
     * Renders the drawable to a 125 by 125 bitmap; any exception yields null, and then no marker
     * is added.
     */
    private BitmapDescriptor generateIcon(int resId) {
        BitmapDescriptor bd = null;
        try {
            Drawable d = Utils.getDrawable(resId);

            Bitmap b = AppExtensions.INSTANCE.toBitmapWithBadge(d, MAP_ICON_WIDTH, MAP_ICON_HEIGHT, 0);

            b = Bitmap.createScaledBitmap(b, MAP_ICON_WIDTH, MAP_ICON_HEIGHT, true);
            bd =  BitmapDescriptorFactory.fromBitmap(b);
        } catch (Exception ignored) {
        }
        return bd;
    }

    //endregion

    //region RECYCLER VIEW ADAPTER MAP SEARCH

    class MapSearchAdapter extends RecyclerView.Adapter<MapSearchAdapter.ViewHolder> {

        /**
         * View types; each item's own type field uses the same numbers, as the address rows built
         * in displayMapSearchData do.
         */
        private static final int ITEM_TYPE_UNKNOWN = 0;
        private static final int ITEM_TYPE_MAP_SEARCH_LIR = 1;
        private static final int ITEM_TYPE_MAP_SEARCH_ADDRESS = 2;
        private static final int ITEM_TYPE_MAP_SEARCH_FRIEND = 3;

        /**
         * Maps the item's type field to one of the three row layouts, with ITEM_TYPE_UNKNOWN for
         * any other value.
         */
        @Override
        public int getItemViewType(int position) {
            if (position > mapSearchList.size()) return ITEM_TYPE_UNKNOWN;

            int itemType;

            MapSearchItem item = mapSearchList.get(position);

            switch (item.getType()) {
                case ITEM_TYPE_MAP_SEARCH_LIR:
                    itemType = ITEM_TYPE_MAP_SEARCH_LIR;
                    break;
                case ITEM_TYPE_MAP_SEARCH_ADDRESS:
                    itemType = ITEM_TYPE_MAP_SEARCH_ADDRESS;
                    break;
                case ITEM_TYPE_MAP_SEARCH_FRIEND:
                    itemType = ITEM_TYPE_MAP_SEARCH_FRIEND;
                    break;
                default:
                    itemType = ITEM_TYPE_UNKNOWN;
            }

            return itemType;
        }

        /**
         * Inflates the item, address or friend row layout depending on the view type.
         */
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v;
            switch (viewType) {
                case ITEM_TYPE_MAP_SEARCH_LIR:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map_search_lir, parent, false);
                    return new ShowLirViewHolder(v);
                case ITEM_TYPE_MAP_SEARCH_ADDRESS:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map_search_address, parent, false);
                    return new ShowAddressViewHolder(v);
                case ITEM_TYPE_MAP_SEARCH_FRIEND:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map_search_friend, parent, false);
                    return new ShowFriendViewHolder(v);
                default:
                    return null;
            }
        }

        /**
         * Item rows show a file icon in lir mode. Otherwise they pick the preview image, then the
         * item's first image from the DB, then the avatar, then the stub. Tapping a row opens the
         * item at its coordinates.
         */
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
             int viewType = getItemViewType(position);

            if (viewType == ITEM_TYPE_MAP_SEARCH_LIR) {
                ShowLirViewHolder vh = (ShowLirViewHolder) holder;

                MapSearchItem item = mapSearchList.get(position);

                if (act.isLirMode()) {
                    vh.avatarStubIv.setVisibility(View.GONE);
                    vh.avatarIv.setVisibility(View.GONE);
                    vh.iconIv.setVisibility(View.VISIBLE);

                    Drawable drawable = isEmpty(item.getIconPath()) ? Utils.getDrawable(R.drawable.ic_no_photo16): Drawable.createFromPath(item.getIconPath());
                    vh.iconIv.setImageDrawable(drawable);
                } else {
                    vh.iconIv.setVisibility(View.GONE);

                    if (item.getPreviewId() != 0) {
                        L.log(N, "onBindViewHolder(): previewId = " + item.getPreviewId(), CH_SAVE, "ChoiceDlg", 4);

                        vh.avatarStubIv.setVisibility(View.GONE);
                        vh.avatarIv.setVisibility(View.VISIBLE);
                        putImage(item.getPreviewId(), vh.avatarIv, 1);
                    } else {
                        List<IdItem> list = Project.getProject().getDBManager().getLirImagesIds(item.getLirId());

                        if (list.size() > 0) {
                            int imgId = list.get(0).getId();

                            L.log(N, "onBindViewHolder(): previewId = 0 : imgId = " + imgId, CH_SAVE, "ChoiceDlg", 4);

                            vh.avatarStubIv.setVisibility(View.GONE);
                            vh.avatarIv.setVisibility(View.VISIBLE);
                            putImage(imgId, vh.avatarIv, 1);

                            putRoundedImage(item.getImageId(), vh.avatarIv, 1);

                        } else if (item.getAvatarId() != 0) {
                            vh.avatarStubIv.setVisibility(View.GONE);
                            vh.avatarIv.setVisibility(View.VISIBLE);
                            putImage(item.getAvatarId(), vh.avatarIv, 1);
                        } else {
                            vh.avatarIv.setVisibility(View.GONE);
                            vh.avatarStubIv.setVisibility(View.VISIBLE);
                        }
                    }
                }

                vh.titleTv.setText(item.getTitle());

                vh.detailsTv.setText(item.getDetails());
                vh.detailsTv.setVisibility(isEmpty(item.getDetails()) ? View.GONE : View.VISIBLE);

                vh.subscribeCl.setVisibility(View.GONE);

                vh.underlineV.setVisibility(item.getUnderline() ? View.VISIBLE : View.GONE);

                vh.mainCl.setOnClickListener(v -> findAndOpenLir(item.getLirId(), item.getLirType(), item.getLatitude(), item.getLongitude()));
             }
            // Address rows show the text and the distance formatted by Utils.getValidDistance;
            // tapping marks the address on the map.
            if (viewType == ITEM_TYPE_MAP_SEARCH_ADDRESS) {
                ShowAddressViewHolder vh = (ShowAddressViewHolder) holder;

                MapSearchItem item = mapSearchList.get(position);

                vh.underlineV.setVisibility(item.getUnderline() ? View.VISIBLE : View.GONE);

                vh.addressTv.setText(item.getAddressStr());

                vh.distanceTv.setText(Utils.getValidDistance(item.getDistance()));

                vh.mainCl.setOnClickListener(v -> showAddressOnMap(item.getAddressStr(), item.getLatitude(), item.getLongitude()));
            }
            // Friend rows draw the avatar or initials; tapping opens the friend's profile dialog.
            if (viewType == ITEM_TYPE_MAP_SEARCH_FRIEND) {
                ShowFriendViewHolder vh = (ShowFriendViewHolder) holder;

                MapSearchItem item = mapSearchList.get(position);

                vh.underlineV.setVisibility(item.getUnderline() ? View.VISIBLE : View.GONE);

                String userName = item.getUserName();
                vh.userNameTv.setText(userName);

                Utils.drawAvatar(item.getAvatarId(), vh.avatarIv, vh.initialsTv, userName);

                vh.mainCl.setOnClickListener(v -> showFriendProfile(item.getUserId()));
            }
        }

        @Override
        public int getItemCount() {
            return mapSearchList.size();
        }

        /**
         * Common base, so one adapter type can hold all three row holders.
         */
        abstract class ViewHolder extends RecyclerView.ViewHolder {
            ViewHolder(View v) {
                super(v);
            }
            protected void releaseResources() {
            }
        }

        class ShowLirViewHolder extends ViewHolder {
            @BindView(R.id.mainLl_MapSearchItem) LinearLayout mainCl;
            @BindView(R.id.iconIv_MapSearchItem) ImageView iconIv;
            @BindView(R.id.avatarStubIv_MapSearchItem) ImageView avatarStubIv;
            @BindView(R.id.avatarIv_MapSearchItem) MyRoundedImageView avatarIv;
            @BindView(R.id.titleTv_MapSearchItem) TextView titleTv;
            @BindView(R.id.detailsTv_MapSearchItem) TextView detailsTv;
            @BindView(R.id.subscribeCl_MapSearchItem) ConstraintLayout subscribeCl;
            @BindView(R.id.underlineV_MapSearchItem) View underlineV;

            ShowLirViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }
        }

        class ShowAddressViewHolder extends ViewHolder {
            @BindView(R.id.mainLl_MapSearchItem) LinearLayout mainCl;
            @BindView(R.id.addressTv_MapSearchItem) TextView addressTv;
            @BindView(R.id.distanceTv_MapSearchItem) TextView distanceTv;
            @BindView(R.id.underlineV_MapSearchItem) View underlineV;

            ShowAddressViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }
        }

        class ShowFriendViewHolder extends ViewHolder {
            @BindView(R.id.mainLl_MapSearchItem) LinearLayout mainCl;
            @BindView(R.id.avatarIv_MapSearchItem) MyImageView avatarIv;
            @BindView(R.id.initialsTv_MapSearchItem) TextView initialsTv;
            @BindView(R.id.userNameTv_MapSearchItem) TextView userNameTv;
            @BindView(R.id.underlineV_MapSearchItem) View underlineV;

            ShowFriendViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }
        }
    }

    //endregion

    //region RECYCLER VIEW ADAPTER SELECT LIR DIALOG

    class MapSelectLirAdapter extends RecyclerView.Adapter<MapSelectLirAdapter.ViewHolder> {

        /**
         * Every row uses the same layout, so the view type is not used.
         */
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(act).inflate(R.layout.item_map_select_lir, parent, false);
            return new ViewHolder(v);
        }

        /**
         * Picks the image in the same order as the search rows. Type 0 rows show the chat icon and
         * hide details, subscribers and the online dot. Tapping hides the list, then sends a guest
         * to PhoneFragment or opens the item.
         */
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            MapSelectLirItem item = mapSelectLirList.get(position);

            holder.titleTv.setText(item.getTitle());

            holder.newMessagesQtyTv.setText(String.valueOf(item.getMessagesQty()));
            holder.newMessagesQtyTv.setVisibility(item.getMessagesQty() > 0 ? View.VISIBLE : View.GONE);


            holder.underlineV.setVisibility(item.getUnderline() ? View.VISIBLE : View.GONE);

            if (act.isLirMode()) {
                holder.avatarStubIv.setVisibility(View.GONE);
                holder.avatarIv.setVisibility(View.GONE);
                holder.iconIv.setVisibility(View.VISIBLE);

                Drawable drawable = isEmpty(item.getIconPath()) ? Utils.getDrawable(R.drawable.ic_no_photo16): Drawable.createFromPath(item.getIconPath());
                holder.iconIv.setImageDrawable(drawable);
            } else {
                holder.iconIv.setVisibility(View.GONE);

                if (item.getPreviewId() != 0) {
                    L.log(N, "onBindViewHolder(): previewId = " + item.getPreviewId(), CH_SAVE, "ChoiceDlg", 4);

                    holder.avatarStubIv.setVisibility(View.GONE);
                    holder.avatarIv.setVisibility(View.VISIBLE);
                    putImage(item.getPreviewId(), holder.avatarIv, 1);
                } else {
                    List<IdItem> list = Project.getProject().getDBManager().getLirImagesIds(item.getLirId());
                    if (list.size() > 0) {
                        int imgId = list.get(0).getId();

                        L.log(N, "onBindViewHolder(): previewId = 0 : imgId = " + imgId, CH_SAVE, "ChoiceDlg", 4);

                        holder.avatarStubIv.setVisibility(View.GONE);
                        holder.avatarIv.setVisibility(View.VISIBLE);
                        putImage(imgId, holder.avatarIv, 1);

                        putRoundedImage(item.getImageId(), holder.avatarIv, 1);

                    } else if (item.getAvatarId() != 0) {
                        holder.avatarStubIv.setVisibility(View.GONE);
                        holder.avatarIv.setVisibility(View.VISIBLE);
                        putImage(item.getAvatarId(), holder.avatarIv, 1);
                    } else {
                        holder.avatarIv.setVisibility(View.GONE);
                        holder.avatarStubIv.setVisibility(View.VISIBLE);
                    }
                }
            }

            holder.mainCl.setOnClickListener(v -> {
                selectLirRv.setVisibility(View.GONE);
                selectLirLl.setVisibility(View.GONE);

                if (userId == 0) {
                    act.changeFragment(new PhoneFragment(), "PhoneFragment");
                    return;
                }

                act.openLir(item.getLirId(), 0, item.getType(), MapFragment.this, "MapFragment SelectLir");
            });

            // The icon set here replaces the mode-based icon; in the non-lir mode the icon view
            // stays hidden from above.
            if (item.getType() == 0) {
                holder.iconIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_map_chat_easy));

                holder.detailsTv.setVisibility(View.GONE);
                holder.subscribersQtyTv.setVisibility(View.GONE);
                holder.onlineV.setVisibility(View.GONE);
            } else {
                holder.detailsTv.setText(item.getDetails());
                holder.detailsTv.setVisibility(isEmpty(item.getDetails()) ? View.GONE : View.VISIBLE);

                holder.onlineV.setVisibility(item.isOnline() ? View.VISIBLE : View.GONE);

                if (item.getSubscribersQty() > 0) {
                    holder.subscribersQtyTv.setText(String.valueOf(item.getSubscribersQty()));
                    holder.subscribersQtyTv.setVisibility(View.VISIBLE);
                } else holder.subscribersQtyTv.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mapSelectLirList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.mainLl_MapSelectLirItem) LinearLayout mainCl;
            @BindView(R.id.iconIv_MapSelectLirItem) ImageView iconIv;
            @BindView(R.id.avatarStubIv_MapSelectLirItem) ImageView avatarStubIv;
            @BindView(R.id.avatarIv_MapSelectLirItem) MyRoundedImageView avatarIv;
            @BindView(R.id.titleTv_MapSelectLirItem) TextView titleTv;
            @BindView(R.id.detailsTv_MapSelectLirItem) TextView detailsTv;
            @BindView(R.id.newMessagesQtyTv_MapSelectLirItem) TextView newMessagesQtyTv;
            @BindView(R.id.subscribersQtyTv_MapSelectLirItem) TextView subscribersQtyTv;
            @BindView(R.id.onlineV_MapSelectLirItem) View onlineV;
            @BindView(R.id.underlineV_MapSelectLirItem) View underlineV;

            ViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }
        }
    }

    //endregion

    @Override
    public boolean onClusterClick(Cluster<MapClusterItem> cluster) {
        List<Integer> ids = new ArrayList<>();

        double lat = cluster.getPosition().latitude;
        double lng = cluster.getPosition().longitude;
        L.log(N, "onClusterClick(): cLatLng = " + lat + " : " + lng, N, MAP_SAVE);
        float dist;
        boolean allInFlag = true;
        LatLng latLng;

        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (MapClusterItem item: cluster.getItems()) {
            latLng = item.getPosition();

            dist = LocationTracker.getDistance(lat, lng, latLng.latitude, latLng.longitude);
            if (dist > LIRS_BETWEEN_DISTANCE)  allInFlag = false;
            ids.add(item.getLirId());
            builder.include(latLng);
        }

        // All items of the cluster share almost one place, so a list is shown instead of zooming
        if (allInFlag) {
            L.log(N, "onClusterClick(): allInFlag = true -> showSelectLirDialog()", N, MAP_SAVE);

            displaySelectLirData(ids);

            return true;
        }
        LatLngBounds latLngBounds = builder.build();
        int padding = 300;

        // newLatLngBounds with padding can throw before the map view has its size; the try then
        // just skips the zoom.
        try {
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, padding));
        } catch (Exception ignored) {}
        return true;
    }

    @Override
    public boolean onClusterItemClick(MapClusterItem item) {
        if (item == null) return false;

        if (item.getType() == 3) {
            onClusterMarkerClick();
            return false;
        }

        MapClusterItem marker = getMarkerByLirId(item.getLirId());
        if (marker == null) {
            L.log(N, "onClusterItemClick(): marker = null -> return", N, MAP_SAVE);
            return false;
        }

        Users user = Project.getProject().getUserManager().getActiveUser();
        if (user == null || userId == 0) {
            act.changeFragment(new PhoneFragment(), "PhoneFragment");
            return false;
        }

        if (isEmpty(user.getStringValue("username"))) {
            act.changeFragment(new UsernameFragment(), "UsernameFragment");
            return false;
        }

        if (item.getType() == 4) {
            isFragmentActive = false;
            act.openLir(item.getLirId(), 0, item.getType(), this, "MapFragment onClusterItemClick() I Lir");
        } else {
            isFragmentActive = false;
            act.openLir(item.getLirId(), 0, item.getType(), this, "MapFragment onClusterItemClick() Lir");
        }

        return false;
    }

    /**
     * Zooms in one level 50 ms after the tap.
     */
    public void onClusterMarkerClick() {
        int runAfter = 50;
        new Handler().postDelayed(() -> map.animateCamera(CameraUpdateFactory.zoomIn()), runAfter);
    }

    /**
     * Loads the rows for the given ids and shows the list only when it has at least one row.
     */
    private void displaySelectLirData(List<Integer> ids) {
        mapSelectLirList = Project.getProject().getDBManager().getSelectLirs(ids, userId, act.isLirMode());

        if (selectLirRv == null || mapSelectLirList == null) return;

        selectLirRv.setVisibility(mapSelectLirList.isEmpty() ? View.GONE : View.VISIBLE);
        selectLirLl.setVisibility(mapSelectLirList.isEmpty() ? View.GONE : View.VISIBLE);

        L.log(N, "displaySelectLirData(): size = " + mapSelectLirList.size(), N, MAP_SAVE);

        mslAdapter.notifyDataSetChanged();
    }

    /**
     * Returns if a timer already exists. Otherwise it runs one check at once and then one every 20
     * s, each switched to the UI thread.
     */
    private void startTimerExpiredDialogs() {
        if (expiredDialogsTimer != null) return;

        expiredDialogsTimer = new Timer();

        checkForExpiredDialogs();

        expiredDialogsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                act.runOnUiThread(MapFragment.this::checkForExpiredDialogs);
            }
        }, DIALOGS_CHECK_TIME, DIALOGS_CHECK_TIME);
    }

    /**
     * Cancels and clears the timer on the UI thread, so a later startTimerExpiredDialogs can
     * create a new one.
     */
    public void stopTimerExpiredDialogs() {
        if (expiredDialogsTimer == null) return;

        act.runOnUiThread(() -> {
            expiredDialogsTimer.cancel();
            expiredDialogsTimer = null;
        });
    }

    /**
     * Geocodes the query near the center on a single background thread and receives the results on
     * the main thread. Only addresses that pass Utils.checkAddress are kept. The flag is cleared
     * on success and on error, so the polling in runDisplayMapSearchData ends either way.
     */
    private void searchAddresses() {
        addressesSearching = true;
        searchAddresses = new ArrayList<>();

        L.log(N, "searchAddresses(): searchStr = " + searchStr, N, MAP_SAVE);

        locationRepository.setSearchParams(searchStr, latitude, longitude);
        locationRepository.searchAddresses()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.single())
                .subscribe(addresses -> {
                    for (AddressItem item: addresses) {
                        if (!Utils.checkAddress(item)) continue;

                        searchAddresses.add(item);
                        L.log(N, "N, item.getAddressStr()", N, MAP_SAVE);
                    }

                    addressesSearching = false;

                    L.log(N, "searchAddresses(): addresses size = " + addresses.size() + " -> searchAddresses size = " + searchAddresses.size(), N, MAP_SAVE);
                }, e -> addressesSearching = false);
    }

    /**
     * Geocodes searchStr into addressItem, places the orange point marker and moves the camera
     * there before validating; an invalid address stops only the success step that follows.
     */
    private void getCoordinatesByAddress() {
        addressStr = searchStr;

        L.log(N, "getCoordinatesByAddress(): addressStr = " + addressStr, N, MAP_SAVE);

        addressItem.setAddressStr(addressStr);

        locationRepository.setAddressItem(addressItem);
        locationRepository.getCoordinatesByAddress()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.single())
                .subscribe(addresses -> {
                    addressItem = getResAddressItem(addresses);
                    if (addressItem.getAddressStr() == null) return;

                    hideKeyboard();

                    addressStr = addressItem.getAddressStr();

                    removeServiceMarkersByTag(SIMPLE_POINT_MARKER);

                    LatLng location = new LatLng(addressItem.getLatitude(), addressItem.getLongitude());
                    addServiceMarkerToMap(location, SIMPLE_POINT_MARKER);

                    moveCamera(location, MAP_ZOOM_SEARCH_LOCATION, true);

                    if (!Utils.checkAddress(addressItem)) {
                        L.log(N, "getCoordinatesByAddress(): Error! -> " + getString(R.string.address_not_recognized_no_valid), MAP_ERR, N);
                        return;
                    }

                    L.log(N, "getCoordinatesByAddress(): Success! addressStr = " + addressStr, N, MAP_SAVE);
                }, e -> {});
    }

    /**
     * Returns the first geocoded address when it is not null. Otherwise it returns a
     * coordinates-only item at the device position, or at the fixed pair when that position is 0.
     * Only an empty or null list shows the toast.
     */
    private AddressItem getResAddressItem(List<AddressItem> addresses) {
        // Without a known device location a fixed default position is used
        double lat = myLocationItem.getLatitude() == 0 ? 55.75222 : myLocationItem.getLatitude();
        double lng = myLocationItem.getLongitude() == 0 ? 37.61556 : myLocationItem.getLongitude();

        AddressItem defaultItem = new AddressItem(null, null, null, null, null, null, lat, lng, null, null, null);

        if (addresses != null && !addresses.isEmpty()) {
            return addresses.get(0) != null ? addresses.get(0) : defaultItem;
        }

        Toast.makeText(act, "\u041d\u0438\u0447\u0435\u0433\u043e \u043d\u0435 \u043d\u0430\u0439\u0434\u0435\u043d\u043e", Toast.LENGTH_SHORT).show();

        L.log(N, "getCoordinatesByAddress(): Fail! -> " + getString(R.string.address_not_recognized), N, MAP_SAVE);

        return defaultItem;
    }

    /**
     * Writes the pressed coordinates into the current addressItem at once, so the dialog and
     * createLirMap can use them before geocoding returns. On success the geocoded item replaces it
     * but keeps the pressed coordinates. A failure, an invalid address or an error leaves
     * addressStr empty.
     */
    private void getAddressByLocation(LatLng latLng) {
        addressItem.setLatitude(latLng.latitude);
        addressItem.setLongitude(latLng.longitude);
        addressItem.setLocationStr(Utils.getLocationStr(latLng.latitude, latLng.longitude));

        L.log(N, "getAddressByLocation(): lat = " + latLng.latitude + " : lng = " + latLng.longitude, N, MAP_SAVE);

        locationRepository.setAddressItem(addressItem);
        locationRepository.getAddressByCoordinates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.single())
                .subscribe(addresses -> {
                    if (addresses == null || addresses.isEmpty() || addresses.get(0) == null) {
                        addressStr = "";

                        L.log(N, "getAddressByLocation(): Fail! -> " + getString(R.string.address_not_recognized), N, MAP_SAVE);
                        return;
                    }

                    addressItem = addresses.get(0);
                    addressItem.setLatitude(latLng.latitude);
                    addressItem.setLongitude(latLng.longitude);
                    addressItem.setLocationStr(Utils.getLocationStr(latLng.latitude, latLng.longitude));

                    addressStr = addressItem.getAddressStr();

                    L.log(N, "getAddressByLocation(): res -> lat = " + addressItem.getLatitude() + " : lng = " + addressItem.getLongitude(), N, MAP_SAVE);

                    if (!Utils.checkAddress(addressItem)) {
                        L.log(N, "getAddressByLocation(): Error! -> " + getString(R.string.address_not_recognized_no_valid), MAP_ERR, N);
                        addressStr = "";
                        return;
                    }

                    L.log(N, "getAddressByLocation(): Success! addressStr = " + addressStr, N, MAP_SAVE);
                }, e -> addressStr = "");
    }

    /**
     * Sets the count text, hidden at 0, renders the cluster layout, and scales it to a square
     * whose side comes from getIconClusterSize; for example, 42 gives 130 px.
     */
    private BitmapDescriptor getClusterIcon(int qty) {
        int size = getIconClusterSize(qty);

        clustersQtyTv.setText(String.valueOf(qty));
        clustersQtyTv.setVisibility(qty == 0 ? View.GONE : View.VISIBLE);

        iconGeneratorClusters.setBackground(null);
        Bitmap bitmap = iconGeneratorClusters.makeIcon();

        bitmap = Bitmap.createScaledBitmap(bitmap, size, size, false);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Called from onCreate: it creates both generators and gives the cluster generator its fixed
     * layout and count view.
     */
    private void setMapClusterIcons() {
        iconGeneratorLirs = new IconGenerator(act);
        iconGeneratorClusters = new IconGenerator(act);

        @SuppressLint("InflateParams")
        View mapClusterIconView = getLayoutInflater().inflate(R.layout.item_map_cluster_icon, null);
        iconGeneratorClusters.setContentView(mapClusterIconView);
        clustersQtyTv = mapClusterIconView.findViewById(R.id.clustersQtyTv_MapClusterIconItem);
    }

    /**
     * Inflates the marker layout for the current mode into iconGeneratorLirs. In the non-lir mode
     * the counter views are cleared to null, which makes getLirIcon return no icon.
     * dimensionMarker is the image size in pixels taken from the mode's dimension.
     */
    private void setMapIcons() {
        View mapMarkerIconView;

        if (!act.isLirMode()) {
            mapMarkerIconView = getLayoutInflater().inflate(R.layout.item_map_marker_icon_i_lir, null);
            iconGeneratorLirs.setContentView(mapMarkerIconView);

            markerBgCl = mapMarkerIconView.findViewById(R.id.markerBgCl_MapMarkerIconItem);
            markerIv = mapMarkerIconView.findViewById(R.id.imageIv_MapMarkerIconItem);

            newMessagesQtyTv = null;
            subscribersQtyTv = null;

            dimensionMarker = (int) getResources().getDimension(R.dimen.map_marker_icon_i_lir_width);
        } else {
            mapMarkerIconView = getLayoutInflater().inflate(R.layout.item_map_marker_icon, null);
            iconGeneratorLirs.setContentView(mapMarkerIconView);

            markerBgCl = mapMarkerIconView.findViewById(R.id.markerBgCl_MapMarkerIconItem);
            markerIv = mapMarkerIconView.findViewById(R.id.imageIv_MapMarkerIconItem);

            newMessagesQtyTv = mapMarkerIconView.findViewById(R.id.newMessagesQtyTv_MapMarkerIconItem);
            subscribersQtyTv = mapMarkerIconView.findViewById(R.id.subscribersQtyTv_MapMarkerIconItem);

            dimensionMarker = (int) getResources().getDimension(R.dimen.map_marker_icon_width);
        }
    }

    /**
     * Fills the shared counter views, picks the icon file or the chat stub, uses the business
     * background for type 2, and applies 0.7 and 0.6 alpha for transparent items before making the
     * bitmap.
     */
    private BitmapDescriptor getLirIcon(MapClusterItem item) {
        if (newMessagesQtyTv == null) return null;

        newMessagesQtyTv.setText(String.valueOf(item.getUnreadMessagesQty()));
        newMessagesQtyTv.setVisibility(item.getUnreadMessagesQty() == 0 ? View.GONE : View.VISIBLE);

        if (item.getSubscribersQty() > 0) {
            subscribersQtyTv.setText(String.valueOf(item.getSubscribersQty()));
            subscribersQtyTv.setVisibility(View.VISIBLE);
        } else subscribersQtyTv.setVisibility(View.GONE);

        Drawable drawable;

        if (isEmpty(item.getIconPath())) {
            drawable = Utils.getDrawable(R.drawable.ic_map_chat_easy);
        } else {
            drawable = Drawable.createFromPath(item.getIconPath());
        }

        if (drawable != null) {
            drawable.setBounds(0, 0, dimensionMarker, dimensionMarker);
            markerBgCl.setBackground(Utils.getDrawable(item.getType() == 2 ? R.drawable.ic_map_marker_icon_lir_business_round_bg : R.drawable.ic_map_marker_icon_lir_round_bg));
            markerIv.setImageDrawable(drawable);
            if (item.isTransparent()) {
                float alpha = .7f;
                markerBgCl.setAlpha(alpha);
                markerIv.setAlpha(alpha);

                alpha = .6f;
                newMessagesQtyTv.setAlpha(alpha);
                subscribersQtyTv.setAlpha(alpha);
            } else {
                markerBgCl.setAlpha(1f);
                markerIv.setAlpha(1f);

                newMessagesQtyTv.setAlpha(1f);
                subscribersQtyTv.setAlpha(1f);
            }
        }


        iconGeneratorLirs.setBackground(null);
        Bitmap bitmap = iconGeneratorLirs.makeIcon();
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Tries, in order, the cached bitmap for the file name, the local icon path, and the gender
     * stub when there is no URL or file name. The stub is also used while the image status is not
     * 0. At status 0 a download starts and the stub is returned for now. When it finishes, the
     * icon is cached and the item is re-added, so it re-renders with the cached image.
     */
    private BitmapDescriptor getILirIcon(MapClusterItem item) {
        if (markerBgCl == null) return null;

        BitmapDescriptor bd = null;

        String fileName = item.getFileName();
        MapImageItem mapImageItem = getMapIcons(fileName);

        Drawable defaultIconDrawable = item.getGender() == 0 ? onoStubIcon : (item.getGender() == 2 ? maleStubIcon : femaleStubIcon);

        if (mapImageItem != null) {
            bd = mapImageItem.getImage();
        } else {
            if (!isEmpty(item.getIconPath())) {
                bd = getILirIcon(Drawable.createFromPath(item.getIconPath()));
            } else {
                if (isEmpty(item.getUrl()) && isEmpty(fileName)) {
                    bd = getILirIcon(defaultIconDrawable);
                } else {
                    int statusILirImage = ImageManager.getStatusILirImage(fileName);

                    if (statusILirImage != 0) {
                        bd = getILirIcon(defaultIconDrawable);
                    } else {
                        // Status 1 marks the download as running, 2 as finished, 0 lets it be retried
                        ImageManager.updateStatusILirImage(fileName, 1);

                        Project.getProject().getServerManager().downloadFile(0, fileName, item.getUrl(), 0, (context, imgId, res, e) -> {
                            if (e != null) {
                                // A failed download resets the status to 0, so the next render
                                // starts it again.
                                ImageManager.updateStatusILirImage(fileName, 0);
                                return;
                            }

                            ImageManager.updateStatusILirImage(fileName, 2);

                            String iconPath = Project.getProject().getDBManager().getLirsMapIconPath(item.getLirId());
                            if (isEmpty(iconPath)) return;

                            BitmapDescriptor iconBd = getILirIcon(Drawable.createFromPath(iconPath));

                            addMapIcons(item.getFileName(), iconBd);

                            LirMapItem lirMapItem = Project.getProject().getDBManager().getLirMap(item.getLirId(), userId, filtersManager.filters, act.isLirMode());
                            if (lirMapItem == null) return;
                            if (clusterManager == null) return;

                            clusterManager.removeItem(item);
                            clusterManager.addItem(getNewLirMarker(lirMapItem));
                            clusterManager.cluster();
                        });

                        bd = getILirIcon(defaultIconDrawable);
                    }
                }
            }
        }
        return bd;
    }

    /**
     * A null drawable leaves the shared views as the previous call set them, and that content is
     * what the bitmap shows.
     */
    private BitmapDescriptor getILirIcon(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, dimensionMarker, dimensionMarker);
            markerBgCl.setBackground(Utils.getDrawable(R.drawable.ic_map_marker_i_lir_icon_round_bg));
            markerIv.setImageDrawable(drawable);
            markerBgCl.setAlpha(1f);
            markerIv.setAlpha(1f);
        }

        iconGeneratorLirs.setBackground(null);
        Bitmap bitmap = iconGeneratorLirs.makeIcon();
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Above 100 entries the five oldest are dropped first, so 101 entries become 96 before the new
     * one is added. An entry whose file name is already cached is not added again.
     */
    private void addMapIcons(String fileName, BitmapDescriptor bd) {
        if (iconsList.size() > 100) {
            iconsList.remove(0);
            iconsList.remove(0);
            iconsList.remove(0);
            iconsList.remove(0);
            iconsList.remove(0);
        }

        for (MapImageItem item: iconsList) {
            if (!item.getFileName().contentEquals(fileName)) continue;

            return;
        }

        iconsList.add(new MapImageItem(fileName, bd));
    }

    /**
     * Linear search by exact file name; null when the image is not cached.
     */
    private MapImageItem getMapIcons(String fileName) {
        for (MapImageItem item: iconsList) {
            if (!item.getFileName().contentEquals(fileName)) continue;

            return item;
        }
        return null;
    }

    /**
     * Returns totalMem from ActivityManager.MemoryInfo, which is the device's total memory, not
     * the app's usage.
     */
    public long getMemoryUsage() {
        ActivityManager actManager = (ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        return memInfo.totalMem;
    }

    /**
     * The ClusterManager receives camera-idle and marker-click events, so it re-clusters when the
     * camera stops and forwards taps to the two click listeners.
     */
    private void setMapClustering() {
        clusterManager = new ClusterManager<>(act, map);

        clusterManager.setRenderer(new MyMapItemsRenderer());

        map.setOnCameraIdleListener(clusterManager);
        map.setOnMarkerClickListener(clusterManager);

        clusterManager.setOnClusterClickListener(this);
        clusterManager.setOnClusterItemClickListener(this);
    }

    private class MyMapItemsRenderer extends DefaultClusterRenderer<MapClusterItem> {

        public MyMapItemsRenderer() {
            super(act, map, clusterManager);
        }

        /**
         * Type 3 items get the cluster-style icon with their unread count as the number, type 4
         * the image icon, and all other types the counter icon. A null icon leaves the default
         * marker.
         */
        @Override
        protected void onBeforeClusterItemRendered(@NonNull MapClusterItem item, @NonNull MarkerOptions markerOptions) {
            if (item.getType() == 3) {
                markerOptions.icon(getClusterIcon(item.getUnreadMessagesQty()));
                return;
            }

            if (item.getType() == 4) {
                BitmapDescriptor bd = getILirIcon(item);
                if (bd == null) return;
                markerOptions.icon(bd);
                return;
            }

            BitmapDescriptor bd = getLirIcon(item);
            if (bd == null) return;
            markerOptions.icon(bd);
        }

        /**
         * Only groups of two or more items are drawn as a cluster.
         */
        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            return shouldRenderAsCluster && cluster.getSize() > 1;
        }
    }

    /**
     * Larger counts get larger icons: 9 gives 120, 10 gives 130, 1000 gives 150, and counts above
     * 99,999,999 fall back to 120.
     */
    private int getIconClusterSize(int qty) {
        if (qty < 10) return 120;
        else if (qty < 100) return 130;
        else if (qty <= 999) return 140;
        else if (qty <= 9999) return 150;
        else if (qty <= 99999) return 160;
        else if (qty <= 999999) return 170;
        else if (qty <= 9999999) return 180;
        else if (qty <= 99999999) return 190;
        return 120;
    }

    @SuppressLint("ClickableViewAccessibility")
    @OnTouch(R.id.screenCl_MapFrag)
    boolean onScreenLlTouch(View v, MotionEvent event) {
        // Consumes every touch on the overlay, so the map beneath cannot be used while a dialog is
        // showing.
        return true;
    }

    /**
     * Shows the undo view only while the fragment's view exists.
     */
    public void showDislikeUndoBtn() {
        View v = getView();
        if (v != null) v.findViewById(R.id.dislikeUndoCl_DislikeUndoView).setVisibility(View.VISIBLE);
    }
}
