/*
 * Runs fetchCategories against the server that StandIn.server() sets up, then checks that the
 * callback reports success and that the server's three categories are in the Categories table.
 */
package com.syvotix.app.main;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.syvotix.app.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class APIManagerTest {

    @Test
    public void fetchCategoriesStoresTheServersCategories() throws Exception {
        StandIn.server();
        AtomicReference<Object> result = new AtomicReference<>();
        // The callback gets null on success. Mapping null to "ok" keeps the reference non-null
        // either way, so a failure also ends the wait, and the assert then prints the error.
        Project.getProject().getAPIManager().fetchCategories(e -> result.set(e == null ? "ok" : e));
        StandIn.waitFor(() -> result.get() != null);
        assertEquals("ok", result.get());

        try (Cursor rows = Project.getProject().getDatabase().getCursor(
                "SELECT id, title, show_services FROM Categories ORDER BY id")) {
            assertEquals(3, rows.getCount());
            // The query orders rows by id, so the first row is category 1.
            rows.moveToFirst();
            assertEquals(1, rows.getInt(0));
            assertEquals("Food", rows.getString(1));
            assertEquals(1, rows.getInt(2));
        }
    }
}
