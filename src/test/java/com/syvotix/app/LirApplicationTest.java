package com.syvotix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LirApplicationTest {

    @Test
    public void startOpensTheDatabaseAndKeepsTheDeviceIdAcrossStarts() {
        LirApplication app = (LirApplication) RuntimeEnvironment.getApplication();
        assertNotNull(Project.getProject().getDatabase());
        String deviceId = LirApplication.appDeviceId;
        assertFalse(Utils.isEmpty(deviceId));
        assertEquals(deviceId, Project.getProject().getDBManager().getStString("app_device_id"));

        // The next start of the process finds the id that the first one stored.
        Project.project = null;
        app.onCreate();
        assertEquals(deviceId, LirApplication.appDeviceId);
    }
}
