/*
 * Runs the map's first showing for a signed-in user, step by step. The location permission is
 * asked with code 321 and the default place shows meanwhile. The test then grants the permission
 * and gives a fix at LAT/LNG. Nearby lirs are then fetched into MapLirs and drawn as markers, and
 * a marker tap opens LirActivity. The test borrows MapJobsTest's static helpers and its shared
 * OPENED list, which the @After step empties by destroying every screen still alive.
 */
package com.syvotix.app.ui.activities.main.map;

import static com.syvotix.app.ui.activities.main.map.MapJobsTest.LAT;
import static com.syvotix.app.ui.activities.main.map.MapJobsTest.LNG;
import static com.syvotix.app.ui.activities.main.map.MapJobsTest.count;
import static com.syvotix.app.ui.activities.main.map.MapJobsTest.giveLocation;
import static com.syvotix.app.ui.activities.main.map.MapJobsTest.googleMap;
import static com.syvotix.app.ui.activities.main.map.MapJobsTest.mapFragment;
import static com.syvotix.app.ui.activities.main.map.MapJobsTest.markersAt;
import static com.syvotix.app.ui.activities.main.map.MapJobsTest.openMain;
import static com.syvotix.app.ui.activities.main.map.MapJobsTest.started;
import static com.syvotix.app.StandIn.waitAsTimePasses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.gms.maps.GoogleMap;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.OtherPhone;
import com.syvotix.app.ui.activities.main.lirs.LirActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The first showing of the map, in a process of its own, before any other test's. */
@RunWith(RobolectricTestRunner.class)
public class MapBrowseJobsTest {

    @After
    public void closeScreens() {
        // Uses the same OPENED list and clean-up as MapJobsTest, so no screen from this test stays
        // alive afterwards.
        MapJobsTest.closeOpened();
    }

    // The map asks for the location (321), the host grants it and gives a fix; the lirs
    // around arrive in pages into MapLirs and show as markers; a tap on one opens LirActivity.
    @Test
    public void browsingTheMapShowsTheLirsAroundAndATapOpensOne() throws Exception {
        OtherPhone bob = OtherPhone.signUp("bob16", null);
        // Coffee corner is 0.002 degrees from the fix in both directions; Far away is three
        // degrees off, so it shows that the fetch around the point leaves distant lirs out.
        int lirId = bob.createLir(1, "Coffee corner", LAT + 0.002, LNG + 0.002);
        bob.createLir(1, "Far away", LAT - 3, LNG - 3);
        OtherPhone.signInApp("alice16", 1);

        // The fix is given and the screen opened in LIR mode without the location permission,
        // unlike MapJobsTest.startAt, so the map has to ask for it.
        giveLocation(LAT, LNG);
        MainActivity main = openMain(true);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(321, asked.requestCode);
        // Meanwhile the map shows the default place (Moscow); the user answers the dialog after that.
        waitAsTimePasses(() -> Math.abs(Utils.getAddressItem().getLatitude() - 55.75222) < 0.01);

        // Robolectric shows no permission dialog, so the permissions are granted on the
        // application and the answer is delivered by calling onRequestPermissionsResult with the
        // asked code and permissions.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        main.onRequestPermissionsResult(321, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        GoogleMap map = googleMap(mapFragment(main));
        // Once Coffee corner's marker shows, the camera sits on the fix, the lir has exactly one
        // MapLirs row, and nothing is drawn at Far away.
        waitAsTimePasses(() -> !markersAt(map, LAT + 0.002, LNG + 0.002).isEmpty());
        assertEquals(LAT, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(1, count("SELECT COUNT(*) FROM MapLirs WHERE id = " + lirId));
        assertTrue(markersAt(map, LAT - 3, LNG - 3).isEmpty());

        // The marker tap starts LirActivity with the lir's id in the id extra, and the lir is
        // stored in Promotions by then.
        map.performMarkerClick(markersAt(map, LAT + 0.002, LNG + 0.002).get(0));
        Intent opened = started(main, LirActivity.class);
        assertEquals(LirActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(lirId, opened.getIntExtra("id", 0));
        assertNotNull(Project.getProject().getDatabase().getItemById("Promotions", lirId));
    }
}
