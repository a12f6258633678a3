/*
 * Static helpers and end-to-end tests for the map screen in MainActivity and for
 * GeolocationActivity, run under Robolectric against a StubServer. Helpers that open screens
 * register each ActivityController in the shared OPENED list, and closeOpened empties it after
 * every test, here and in MapBrowseJobsTest. Map checks go through the real GoogleMap obtained
 * with getMapAsync. markersAt finds untagged markers at a point, started drains the shadow's
 * started intents for one activity, and count reads a SQL count from the app database. dialogView
 * and alertTexts reach into dialogs by fragment tag.
 */
package com.syvotix.app.ui.activities.main.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.JsonObject;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.syvotix.app.R;
import com.syvotix.app.StandIn;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.OtherPhone;
import com.syvotix.app.ui.activities.main.lirs.LirActivity;
import com.syvotix.app.ui.activities.main.lirs.LirCreateActivity;
import com.syvotix.app.ui.activities.reg.PhoneFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Every test works around its own point, LAT shifted by a whole number of degrees (1, 2, 4, 5 and
 * so on up to 12), so the lirs made for one test lie degrees away from another test's view;
 * MapBrowseJobsTest keeps LAT itself.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    /**
     * Base point for the map tests; lirs are placed 0.001 to 0.003 degrees from a test's point,
     * far apart compared with the 1e-6 tolerance of markersAt.
     */
    static final double LAT = 59.9386, LNG = 30.3141;


    /** A tap as the user gives it; the looper then runs, which also lets ButterKnife take the next tap. */
    public static void tap(android.app.Activity on, int id) {
        on.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's part: a network fix at the point; the permission is granted or not. */
    public static void giveLocation(double latitude, double longitude) {
        // The network provider is enabled before the fix is simulated; the fix is stamped with the
        // current wall time and elapsed realtime, so its age on either clock is zero when it is
        // given.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
    }

    /**
     * Static and shared by every test in the process; closeOpened must run after each test, or the
     * list keeps earlier tests' screens.
     */
    public static final List<ActivityController<?>> OPENED = new ArrayList<>();

    public static MainActivity openMain(boolean lirMode) {
        // The mode preference is written before the activity is built: true opens in LIR mode,
        // false in dating mode, as the lir_mode check in the dating test shows.
        Utils.putBooleanPref("lir_mode", lirMode);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        OPENED.add(controller);
        // setup runs create, start, postCreate, resume and visible; the idle after it runs what
        // the screen posted while starting.
        MainActivity main = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Closes the screens a test opened, so that none of them hears the next test's broadcasts. */
    @After
    public void closeScreens() {
        closeOpened();
    }

    public static void closeOpened() {
        // StandIn.settle runs first; then each screen still alive is paused, stopped and destroyed
        // in that order, and a screen the test already destroyed is skipped.
        StandIn.settle();
        for (ActivityController<?> controller : OPENED) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        // Clearing the list keeps the next test from seeing this test's controllers; the final
        // idle runs what the destroys posted.
        OPENED.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the app on the map with the location allowed and a fix at the point. */
    public static MainActivity startAt(double latitude, double longitude, boolean lirMode) {
        // Permissions are granted before the fix and before the screen opens, so the map never has
        // to ask, unlike MapBrowseJobsTest, which sees request 321.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        giveLocation(latitude, longitude);
        return openMain(lirMode);
    }

    public static MapFragment mapFragment(MainActivity main) {
        // The map is the fragment in R.id.container; the cast fails if another fragment, such as
        // PhoneFragment, has replaced it.
        return (MapFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public static GoogleMap googleMap(MapFragment fragment) {
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        // The SupportMapFragment sits in MapFragment's child manager; getMapAsync hands the map to
        // the callback later, so the helper waits until the reference is set.
        SupportMapFragment mapFragment = (SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(map::set);
        StandIn.waitAsTimePasses(() -> map.get() != null);
        return map.get();
    }

    public static int count(String sql) {
        // A COUNT(*) query yields one row, so reading column 0 after moveToFirst gives the count;
        // try-with-resources closes the cursor.
        try (Cursor rows = Project.getProject().getDatabase().getCursor(sql)) {
            rows.moveToFirst();
            return rows.getInt(0);
        }
    }

    /** Waits for the screen to start the activity; the intents started before it are passed over. */
    public static Intent started(android.app.Activity from, Class<?> activity) {
        AtomicReference<Intent> found = new AtomicReference<>();
        // Each pass drains every intent started so far and prints it. Intents with no component
        // are passed over, and a later match overwrites an earlier one, so with two LirActivity
        // starts the second is returned. The wait ends once any match has been seen.
        StandIn.waitAsTimePasses(() -> {
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                System.out.println("started: " + next);
                if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) found.set(next);
            }
            return found.get() != null;
        });
        return found.get();
    }

    public static List<Marker> markersAt(GoogleMap map, double latitude, double longitude) {
        List<Marker> found = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            // Both coordinates must lie within 1e-6 degrees of the point; for a query at LAT +
            // 0.002, a marker at LAT + 0.0021 is 1e-4 off and misses.
            if (Math.abs(marker.getPosition().latitude - latitude) < 1e-6 && Math.abs(marker.getPosition().longitude - longitude) < 1e-6
                    && marker.getTag() == null) found.add(marker);
        }
        return found;
    }

    // The dating button turns LIR mode off: the people's cards (type 4) replace the lirs
    // on the map, and the Likes tab replaces Subs.
    @Test
    public void switchingToDatingModeShowsPeopleInsteadOfLirsAndTheLikesTab() throws Exception {
        // Bob's type-1 lir is 0.002 degrees north of the point and his type-4 card 0.002 degrees
        // east, so each kind has its own spot for markersAt.
        double lat = LAT + 1, lng = LNG;
        OtherPhone bob = OtherPhone.signUp("bob17", null);
        bob.createLir(1, "Board games", lat + 0.002, lng);
        bob.createLir(4, "Bob", lat, lng + 0.002);
        OtherPhone.signInApp("alice17", 1);
        MainActivity main = startAt(lat, lng, true);
        GoogleMap map = googleMap(mapFragment(main));
        // In LIR mode the lir's marker appears while the card's spot stays empty, Subs shows and
        // Likes is hidden.
        StandIn.waitAsTimePasses(() -> !markersAt(map, lat + 0.002, lng).isEmpty());
        assertTrue(markersAt(map, lat, lng + 0.002).isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.subscriptionsLl_MainAct).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.likesLl_MainAct).getVisibility());

        tap(main, R.id.datingBtnTv_MapFrag);

        // After the tap the card's marker appears and the lir's goes, with the tabs swapped and
        // lir_mode stored as false.
        StandIn.waitAsTimePasses(() -> !markersAt(map, lat, lng + 0.002).isEmpty());
        assertTrue(markersAt(map, lat + 0.002, lng).isEmpty());
        assertFalse(Utils.getBooleanPref("lir_mode"));
        assertEquals(View.GONE, main.findViewById(R.id.subscriptionsLl_MainAct).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.likesLl_MainAct).getVisibility());
    }

    // A search finds the lir (SearchLirs, kept in SearchItems) and the host geocoder's
    // address; the address row moves the camera there, the lir row opens the lir.
    @Test
    @Config(shadows = HostGeocoder.class)
    public void searchingTheMapListsLirsAndAddressesThatOpenOrShowThePlace() throws Exception {
        double lat = LAT + 2, lng = LNG;
        OtherPhone bob = OtherPhone.signUp("bob18", null);
        int lirId = bob.createLir(1, "Bakery Pushkin", lat + 0.003, lng);
        // The address is 0.01 degrees south and east of the point, apart from the lir at lat +
        // 0.003. The query "pushkin" matches both the lir title and the address line, since
        // HostGeocoder compares in lower case.
        HostGeocoder.place("Pushkin street 10", "Saint Petersburg", lat - 0.01, lng + 0.01);
        OtherPhone.signInApp("alice18", 1);
        MainActivity main = startAt(lat, lng, true);
        GoogleMap map = googleMap(mapFragment(main));

        tap(main, R.id.searchOnIv_MapFrag);
        ((EditText) main.findViewById(R.id.searchEt_MapFrag)).setText("pushkin");
        tap(main, R.id.searchIv_MapFrag);

        RecyclerView results = main.findViewById(R.id.mapSearchRv_MapFrag);
        // Both the adapter count and the laid-out child count must reach 2, because rows are read
        // through getChildAt and exist only once laid out.
        StandIn.waitAsTimePasses(() -> results.getAdapter().getItemCount() == 2 && results.getChildCount() == 2);
        assertEquals(1, count("SELECT COUNT(*) FROM SearchItems WHERE item_id = " + lirId));
        // The lir row comes first and the address row second.
        assertEquals("Bakery Pushkin", ((TextView) results.getChildAt(0).findViewById(R.id.titleTv_MapSearchItem)).getText().toString());
        assertEquals("Pushkin street 10", ((TextView) results.getChildAt(1).findViewById(R.id.addressTv_MapSearchItem)).getText().toString());

        // The address row moves the camera at once to the place's latitude, lat - 0.01, and hides
        // the results list.
        results.getChildAt(1).findViewById(R.id.mainLl_MapSearchItem).performClick();
        assertEquals(lat - 0.01, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(View.GONE, results.getVisibility());

        // The search is sent again to bring the list back; the lir row then opens LirActivity with
        // the lir's id after a second of looper time runs.
        tap(main, R.id.searchIv_MapFrag);
        StandIn.waitAsTimePasses(() -> results.getAdapter().getItemCount() == 2 && results.getChildCount() == 2);
        results.getChildAt(0).findViewById(R.id.mainLl_MapSearchItem).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(lirId, started(main, LirActivity.class).getIntExtra("id", 0));
    }

    public static View dialogView(MainActivity main, String tag, int id) {
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        // A missing dialog fails with its tag as the message; the view is looked up in the
        // dialog's own window, not in the activity's.
        assertNotNull(tag, dialog);
        return dialog.getDialog().getWindow().getDecorView().findViewById(id);
    }

    public static View rowWithText(RecyclerView list, int textId, String text) {
        // Only rows that are laid out are searched, in child order, and rows without the text view
        // are skipped. Null means no row matched yet, which is why callers wait on it.
        for (int k = 0; k < list.getChildCount(); k++) {
            TextView title = list.getChildAt(k).findViewById(textId);
            if (title != null && text.contentEquals(title.getText())) return list.getChildAt(k);
        }
        return null;
    }

    // The category filter (FetchCategories into the dialog, table Filters) goes with the
    // map's fetch and leaves only that category's lirs on the map.
    @Test
    public void filteringByACategoryKeepsOnlyItsLirsOnTheMap() throws Exception {
        double lat = LAT + 4, lng = LNG;
        OtherPhone bob = OtherPhone.signUp("bob19", null);
        // Pizza is made with category 1 and Concert with category 2; the Filters row checked later
        // has category_id 2, so the Events row stands for Concert's category.
        bob.createLir(1, 1, "Pizza", lat + 0.002, lng);
        bob.createLir(1, 2, "Concert", lat, lng + 0.002);
        OtherPhone.signInApp("alice19", 1);
        MainActivity main = startAt(lat, lng, true);
        GoogleMap map = googleMap(mapFragment(main));
        // Both markers must show before filtering, so their later disappearance comes from the
        // filter.
        StandIn.waitAsTimePasses(() -> !markersAt(map, lat + 0.002, lng).isEmpty() && !markersAt(map, lat, lng + 0.002).isEmpty());

        tap(main, R.id.filtersIv_MapFrag);
        RecyclerView categories = (RecyclerView) dialogView(main, "LirFiltersDlgFragment", R.id.categoriesRv_LirFiltersDlgFrag);
        // The category list fills in after the dialog opens, so the test waits for the Events row
        // before clicking its main area.
        StandIn.waitAsTimePasses(() -> rowWithText(categories, R.id.titleTv_LirFiltersDlgItem, "Events") != null);
        rowWithText(categories, R.id.titleTv_LirFiltersDlgItem, "Events").findViewById(R.id.mainCl_LirFiltersDlgItem).performClick();
        // The idle runs the click's work before apply is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        dialogView(main, "LirFiltersDlgFragment", R.id.applyBtnTv_LirFiltersDlgFrag).performClick();

        // After apply, Pizza's marker goes and Concert's single marker stays; one Filters row
        // holds category 2, and the filters strip holds exactly one child.
        StandIn.waitAsTimePasses(() -> markersAt(map, lat + 0.002, lng).isEmpty());
        assertEquals(1, markersAt(map, lat, lng + 0.002).size());
        assertEquals(1, count("SELECT COUNT(*) FROM Filters WHERE category_id = 2"));
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.filtersLl_MapFrag)).getChildCount());
    }

    // In dating mode the people filter (ILirFiltersDlgFragment, gender) goes with the
    // map's fetch and leaves only those people's cards on the map.
    @Test
    public void filteringPeopleByGenderKeepsOnlyThemOnTheMap() throws Exception {
        double lat = LAT + 12, lng = LNG;
        // Bob gets gender 2 and Carol gender 1; the female button later stores gender 1 in
        // Filters, and only Carol's card stays.
        JsonObject man = new JsonObject();
        man.addProperty("gender", 2);
        JsonObject woman = new JsonObject();
        woman.addProperty("gender", 1);
        OtherPhone.signUp("bob19g", man).createLir(4, "Bob", lat + 0.002, lng);
        OtherPhone.signUp("carol19g", woman).createLir(4, "Carol", lat, lng + 0.002);
        OtherPhone.signInApp("alice19g", 2);
        // false opens in dating mode, where people's cards are the markers.
        MainActivity main = startAt(lat, lng, false);
        GoogleMap map = googleMap(mapFragment(main));
        StandIn.waitAsTimePasses(() -> !markersAt(map, lat + 0.002, lng).isEmpty() && !markersAt(map, lat, lng + 0.002).isEmpty());

        tap(main, R.id.filtersIv_MapFrag);
        dialogView(main, "ILirFiltersDlgFragment", R.id.femaleTv_ILirFiltersDlgFrag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialogView(main, "ILirFiltersDlgFragment", R.id.applyBtnTv_ILirFiltersDlgFrag).performClick();

        StandIn.waitAsTimePasses(() -> markersAt(map, lat + 0.002, lng).isEmpty());
        assertEquals(1, markersAt(map, lat, lng + 0.002).size());
        assertEquals(1, count("SELECT COUNT(*) FROM Filters WHERE gender = 1"));
    }

    // A long press offers the three kinds; a LIR opens LirCreateActivity at the pressed
    // point, a location dialog is created on the server (CreateDialog) and opens over the map.
    @Test
    public void aLongPressStartsALirOrALocationDialogAtThatPoint() throws Exception {
        double lat = LAT + 5, lng = LNG;
        OtherPhone.signInApp("alice20", 2);
        MainActivity main = startAt(lat, lng, true);
        GoogleMap map = googleMap(mapFragment(main));
        // The wait needs the LIR-mode view present and the camera moved off latitude 0; one more
        // second of looper time runs before the long press.
        StandIn.waitAsTimePasses(() -> main.findViewById(R.id.lirModeCl_MapFrag) != null && map.getCameraPosition().target.latitude != 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        map.performMapLongClick(new LatLng(lat + 0.001, lng + 0.001));
        // The long press shows the add view; choosing LIR stores the pressed point as the address
        // item and starts LirCreateActivity with type 1.
        assertEquals(View.VISIBLE, main.findViewById(R.id.lirAddCl_AddLirView).getVisibility());
        main.findViewById(R.id.lirIv_AddLirView).performClick();
        assertEquals(lat + 0.001, Utils.getAddressItem().getLatitude(), 1e-6);
        Intent create = started(main, LirCreateActivity.class);
        assertEquals(1, create.getIntExtra("type", 0));

        // The second long press, 0.001 degrees south, leads to the location dialog. Once
        // LirDialogFragment shows, the user owns exactly one Promotions row, since the LIR branch
        // only started an intent, which Robolectric records without running.
        map.performMapLongClick(new LatLng(lat - 0.001, lng));
        shadowOf(Looper.getMainLooper()).idle();
        tap(main, R.id.lirDialogIv_AddLirView);
        StandIn.waitAsTimePasses(() -> main.getSupportFragmentManager().findFragmentByTag("LirDialogFragment") != null);
        assertEquals(1, count("SELECT COUNT(*) FROM Promotions WHERE owner_id = " + Project.getProject().getUserManager().getActiveUserId()));
    }

    // The quiz button asks the server (SendSurveyNotifications) to push the active survey
    // to the account the button names; the stand-in keeps that survey notification (type 25).
    @Test
    public void theQuizButtonHasTheServerPushTheSurvey() throws Exception {
        OtherPhone.signInApp("alice21", 1);
        MainActivity main = startAt(LAT + 6, LNG, true);
        StubServer server = StandIn.server();
        // The count of types stored for 842 is taken before the tap. With 3 stored before, the
        // wait ends at 4 and index 3 must hold 25.
        int before = server.notificationTypes(842).size();

        tap(main, R.id.quizBtnIv_MapFrag);

        StandIn.waitAsTimePasses(() -> server.notificationTypes(842).size() == before + 1);
        assertEquals(Integer.valueOf(25), server.notificationTypes(842).get(before));
    }

    // Opened to attach a location (as a chat does), the screen finds the typed address
    // through the host geocoder and hands the point back in send_geolocation; opened to show a
    // point, it only marks it, with nothing to send.
    @Test
    @Config(shadows = HostGeocoder.class)
    public void theLocationScreenSendsAFoundPointOrOnlyShowsOne() {
        double lat = LAT + 7, lng = LNG;
        // The place is at the search target while the fix is at LAT, seven degrees south of it, so
        // the camera reaching lat can only come from the search.
        HostGeocoder.place("Sadovaya street 5", "Saint Petersburg", lat, lng);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        giveLocation(LAT, LNG);
        GeolocationActivity attach = openLocationScreen(new Intent().putExtra("attach", true));
        GoogleMap map = googleMap(attach);

        EditText search = attach.findViewById(R.id.searchEt_GeolocationAct);
        search.setText("sadovaya");
        // The search runs from the keyboard's search action, not a button.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandIn.waitAsTimePasses(() -> Math.abs(map.getCameraPosition().target.latitude - lat) < 1e-6);
        tap(attach, R.id.sendGeolocationCl_GeolocationAct);

        // Sending finishes the screen; send_geolocation then holds latitude and longitude joined
        // by a colon, and each is checked within 0.01.
        StandIn.waitAsTimePasses(attach::isFinishing);
        String[] sent = Utils.getStringPref("send_geolocation").split(":");
        assertEquals(lat, Double.parseDouble(sent[0]), 0.01);
        assertEquals(lng, Double.parseDouble(sent[1]), 0.01);

        // Show mode gets the point and its address as string extras.
        GeolocationActivity show = openLocationScreen(new Intent().putExtra("show", true)
                .putExtra("latitude", String.valueOf(lat)).putExtra("longitude", String.valueOf(lng)).putExtra("address_str", "Sadovaya street 5"));
        GoogleMap shown = googleMap(show);
        // The map holds exactly one marker, at the given latitude, and the send button is hidden.
        StandIn.waitAsTimePasses(() -> shown.getMarkers().size() == 1);
        assertEquals(lat, shown.getMarkers().get(0).getPosition().latitude, 1e-6);
        assertEquals(View.GONE, show.findViewById(R.id.sendGeolocationCl_GeolocationAct).getVisibility());
    }

    public static GeolocationActivity openLocationScreen(Intent extras) {
        // The given intent is pointed at GeolocationActivity, and its controller joins OPENED so
        // that closeOpened destroys it.
        ActivityController<GeolocationActivity> controller = Robolectric.buildActivity(GeolocationActivity.class,
                extras.setClass(RuntimeEnvironment.getApplication(), GeolocationActivity.class));
        OPENED.add(controller);
        GeolocationActivity screen = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    public static GoogleMap googleMap(GeolocationActivity screen) {
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(map::set);
        StandIn.waitAsTimePasses(() -> map.get() != null);
        return map.get();
    }

    // On the map, a VIP user who dislikes a person's card opened from its marker gets the
    // map's undo button; RedoDislike takes the dislike back and the button goes.
    @Test
    public void onTheMapAVipUserUndoesTheDislikeOfACardOpenedFromItsMarker() throws Exception {
        double lat = LAT + 8, lng = LNG;
        // Bob's card is 0.001 degrees north of the point; Alice signs in and buys VIP before the
        // screen opens in dating mode.
        OtherPhone.signUp("bob25m", null).createLir(4, "Bob", lat + 0.001, lng);
        OtherPhone.signInApp("alice25m", 1);
        OtherPhone.buyVip();
        MainActivity main = startAt(lat, lng, false);
        GoogleMap map = googleMap(mapFragment(main));
        StandIn.waitAsTimePasses(() -> !markersAt(map, lat + 0.001, lng).isEmpty());
        View undo = main.findViewById(R.id.dislikeUndoCl_DislikeUndoView);
        assertEquals(View.GONE, undo.getVisibility());

        // The marker tap opens ChoiceDlgFragment, whose dislike button makes the undo view
        // visible.
        map.performMarkerClick(markersAt(map, lat + 0.001, lng).get(0));
        StandIn.waitAsTimePasses(() -> main.getSupportFragmentManager().findFragmentByTag("ChoiceDlgFragment") != null);
        dialogView(main, "ChoiceDlgFragment", R.id.dislikeBtnIv_ChoiceDlgFrag).performClick();
        StandIn.waitAsTimePasses(() -> undo.getVisibility() == View.VISIBLE);

        // Clicking undo hides it again and leaves lir_id_disliked at 0.
        undo.performClick();
        StandIn.waitAsTimePasses(() -> undo.getVisibility() == View.GONE);
        assertEquals(0, (int) Utils.getIntPref("lir_id_disliked"));
    }

    /** The texts of the alert the screen shows (PopupDialog), or none. */
    static List<String> alertTexts(MainActivity main) {
        List<String> texts = new ArrayList<>();
        // PopupDialog is looked up in the platform fragment manager, not the support one; with no
        // such fragment or no dialog, the list stays empty.
        android.app.DialogFragment alert = (android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("PopupDialog");
        if (alert != null && alert.getDialog() != null) collectTexts(alert.getDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Drains every started intent and fails on any that names a component, so only intents without
     * one may have been started.
     */
    static void assertNoScreenOpened(MainActivity main) {
        Intent next;
        while ((next = shadowOf(main).getNextStartedActivity()) != null) assertEquals(null, next.getComponent());
    }

    /**
     * Collects texts depth first, a parent before its children; EditText and Button views count
     * too, since they are TextViews.
     */
    static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) collectTexts(((ViewGroup) view).getChildAt(k), texts);
        }
    }

    // Guest gating: a guest has no filters, and the create button sends them to sign in, keeping
    // the kind of lir to create afterwards.
    @Test
    public void aGuestIsSentToSignInAndTheLirToCreateIsKept() {
        // With no sign-in, the filter icon is hidden.
        MainActivity main = startAt(LAT + 9, LNG, true);
        assertEquals(View.GONE, main.findViewById(R.id.filtersIv_MapFrag).getVisibility());

        // The create tap swaps the container to PhoneFragment and stores 1, the kind for LIR mode,
        // where GuestGatingJobsTest sees 4.
        tap(main, R.id.createFirstLirBtnTv_MapFrag);

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PhoneFragment);
        assertEquals(1, (int) Utils.getIntPref("not_authorized_lir_type_for_create"));
    }

    // The checks on input: an empty search is refused with its alert, and a second person card
    // (type 4) is refused with checkBeforeCreatingLir's message instead of opening the editor.
    @Test
    public void anEmptySearchAndASecondPersonCardAreRefusedWithTheirMessages() throws Exception {
        double lat = LAT + 10, lng = LNG;
        OtherPhone.signInApp("alice20c", 1);
        // Alice's first person card is created through the APIManager; the callback stores the id
        // or the error, and the Integer check shows the creation succeeded.
        JSONObject card = new JSONObject().put("type", 4).put("title", "Alice").put("category_id", 1)
                .put("latitude", String.valueOf(lat)).put("longitude", String.valueOf(lng));
        AtomicReference<Object> done = new AtomicReference<>();
        Project.getProject().getAPIManager().createPromotion(card, true, (id, e) -> done.set(e == null ? id : e));
        StandIn.waitAsTimePasses(() -> done.get() != null);
        assertTrue(done.get() instanceof Integer);
        MainActivity main = startAt(lat, lng, false);
        GoogleMap map = googleMap(mapFragment(main));
        // The camera must reach the card's area before the search.
        StandIn.waitAsTimePasses(() -> map.getCameraPosition().target.latitude > lat - 0.01);

        tap(main, R.id.searchOnIv_MapFrag);
        // The search is sent with its field left empty.
        tap(main, R.id.searchIv_MapFrag);
        assertTrue(alertTexts(main).contains(main.getString(R.string.enter_value_for_search_ru)));

        // Two seconds of looper time run before the long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // In dating mode the long press shows the add notice with the existing-card message, and
        // no screen is started.
        map.performMapLongClick(new LatLng(lat + 0.001, lng));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.lirAddNotifCl_AddLirNotifView).getVisibility());
        assertTrue(((TextView) main.findViewById(R.id.textTv_AddLirNotifView)).getText().toString().startsWith("У вас уже есть Я-ЛИР"));
        assertNoScreenOpened(main);
    }

    // An error path: a lir removed on the server after the map showed it opens nothing, and the
    // user is told it was not found.
    @Test
    public void aLirRemovedMeanwhileIsReportedNotFound() throws Exception {
        double lat = LAT + 11, lng = LNG;
        OtherPhone bob = OtherPhone.signUp("bob16e", null);
        int lirId = bob.createLir(1, "Pop-up shop", lat + 0.001, lng);
        OtherPhone.signInApp("alice16e", 1);
        MainActivity main = startAt(lat, lng, true);
        GoogleMap map = googleMap(mapFragment(main));
        // The marker is on the map before Bob deletes the lir through DeletePromotion, so the app
        // still shows a lir the server no longer has.
        StandIn.waitAsTimePasses(() -> !markersAt(map, lat + 0.001, lng).isEmpty());
        JsonObject delete = new JsonObject();
        delete.addProperty("promotion_id", lirId);
        bob.call("DeletePromotion", delete);

        // The tap then brings the lir_not_found alert and starts no screen.
        map.performMarkerClick(markersAt(map, lat + 0.001, lng).get(0));

        StandIn.waitAsTimePasses(() -> alertTexts(main).contains(main.getString(R.string.lir_not_found)));
        assertNoScreenOpened(main);
    }
}
