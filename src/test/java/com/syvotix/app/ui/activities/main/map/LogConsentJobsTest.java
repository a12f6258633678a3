/*
 * Checks the consent overlay that the map shows when it first opens. Allowing hides it and sets
 * both the app_info_send_logs preference and LirApplication.sendingLogsIsAllowed to true. Refusing
 * sets both to false, and a later MainActivity keeps the overlay hidden.
 */
package com.syvotix.app.ui.activities.main.map;

import static com.syvotix.app.ui.activities.reg.SignInSteps.openMain;
import static com.syvotix.app.ui.activities.reg.SignInSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.syvotix.app.LirApplication;
import com.syvotix.app.R;
import com.syvotix.app.StandIn;
import com.syvotix.app.main.Utils;
import com.syvotix.app.ui.activities.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "help us get better" overlay on the map's first showing. */
@RunWith(RobolectricTestRunner.class)
public class LogConsentJobsTest {

    @Before
    public void startServer() throws Exception {
        // The returned server is not used by either test.
        StandIn.server();
    }

    @Test
    public void allowingOnTheFirstMapTurnsLogSendingOn() {
        MainActivity main = openMain();
        View overlay = main.findViewById(R.id.helpUsGetBetterDlgCl_MapFrag);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // Allowing hides the overlay at once, and both the stored preference and the static flag
        // read true.
        tap(main.findViewById(R.id.allowBtnTv_MapFrag));
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(Utils.getBooleanPref("app_info_send_logs"));
        assertTrue(LirApplication.sendingLogsIsAllowed);
    }

    @Test
    public void refusingTurnsItOffAndTheOverlayIsNotShownAgain() {
        MainActivity main = openMain();
        // bunBtnTv is the refusing button, as the false values asserted next show.
        tap(main.findViewById(R.id.bunBtnTv_MapFrag));
        assertEquals(View.GONE, main.findViewById(R.id.helpUsGetBetterDlgCl_MapFrag).getVisibility());
        assertFalse(Utils.getBooleanPref("app_info_send_logs"));
        assertFalse(LirApplication.sendingLogsIsAllowed);

        // A new MainActivity in the same process finds the stored refusal, so the overlay stays
        // hidden there too.
        MainActivity next = openMain();
        assertEquals(View.GONE, next.findViewById(R.id.helpUsGetBetterDlgCl_MapFrag).getVisibility());
    }
}
