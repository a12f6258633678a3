/*
 * Starts LaunchActivity against the server from StandIn.server() and waits until DBManager reports
 * every icon and gift downloaded. It then checks that three of each are stored and that each file
 * at its icon path has the same bytes as the file of the same id under stubs/server/data.
 */
package com.syvotix.app.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.syvotix.app.StandIn;
import com.syvotix.app.main.dto.GiftItem;
import com.syvotix.app.main.dto.IconItem;
import com.syvotix.app.ui.activities.start.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** The icon and gift catalogs and their files, fetched at the start. */
@RunWith(RobolectricTestRunner.class)
public class IconGiftCacheJobsTest {

    /**
     * Reads a file by name, relative to the working directory of the test run. Callers build the
     * name as icon_<id>.png or gift_<id>.png.
     */
    private static byte[] standInFile(String name) throws Exception {
        return Files.readAllBytes(Paths.get("stubs/server/data", name));
    }

    @Test
    public void theStartStoresTheIconsAndGiftsAndDownloadsTheirFiles() throws Exception {
        StandIn.server();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        DBManager db = Project.getProject().getDBManager();
        // Both catalogs must finish before either is read. The launch fills them after setup
        // returns, so only polling shows when they are done.
        StandIn.waitFor(() -> db.isAllIconsDownloaded("Icons") && db.isAllIconsDownloaded("Gifts"));

        List<IconItem> icons = db.getIcons();
        assertEquals(3, icons.size());
        for (IconItem icon : icons) {
            assertArrayEquals(standInFile("icon_" + icon.getId() + ".png"), Files.readAllBytes(Paths.get(icon.getIconPath())));
        }
        List<GiftItem> gifts = db.getGifts();
        assertEquals(3, gifts.size());
        for (GiftItem gift : gifts) {
            assertArrayEquals(standInFile("gift_" + gift.getId() + ".png"), Files.readAllBytes(Paths.get(gift.getIconPath())));
        }
    }
}
