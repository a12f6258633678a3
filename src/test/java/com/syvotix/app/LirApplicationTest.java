/*
 * Checks what LirApplication's onCreate leaves behind once Robolectric has created the application
 * for each test: the database, the stored device id, the notification channels, Firebase, and
 * tracking of whether the app is in the foreground.
 */
package com.syvotix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.syvotix.app.main.services.notifications.NotificationHelper;
import com.syvotix.app.ui.activities.start.WelcomeActivity;

import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LirApplicationTest {

    @Test
    public void startOpensTheDatabaseAndKeepsTheDeviceIdAcrossStarts() {
        // Robolectric has already run onCreate on this instance before the test starts.
        LirApplication app = (LirApplication) RuntimeEnvironment.getApplication();
        assertNotNull(Project.getProject().getDatabase());
        String deviceId = LirApplication.appDeviceId;
        assertFalse(Utils.isEmpty(deviceId));
        // The id must also be stored in the database under "app_device_id", where a later start
        // reads it back.
        assertEquals(deviceId, Project.getProject().getDBManager().getStString("app_device_id"));

        // The next start of the process finds the id that the first one stored.
        Project.project = null;
        // With the project cleared, onCreate builds it again and must reuse the stored id rather
        // than make a new one.
        app.onCreate();
        assertEquals(deviceId, LirApplication.appDeviceId);
    }

    @Test
    public void startMakesTheNotificationChannelsFirebaseAndTheForegroundCheck() {
        LirApplication app = (LirApplication) RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly three channels are expected.
        assertEquals(3, notifications.getNotificationChannels().size());
        assertNotNull(notifications.getNotificationChannel(NotificationHelper.PUSH_CHANNEL_ID));
        assertFalse(FirebaseApp.getApps(app).isEmpty());

        // The app is in the foreground while one of its screens is started.
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertFalse(Utils.isApplicationInTheBackground());
        // Pausing and stopping the only started screen must leave the app counted as in the
        // background.
        welcome.pause().stop();
        assertTrue(Utils.isApplicationInTheBackground());
    }
}
