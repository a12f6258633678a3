/*
 * Runs fetchCategories so that the app writes records to its Logs table, then notes the highest pk
 * and the first record's text. After sendLogsToServer, it waits until no record up to that pk is
 * left and checks that the first text reached the server with device android.
 */
package com.syvotix.app.main;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.google.gson.JsonObject;
import com.syvotix.app.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInRecords;
import stubs.server.StubServer;

/** With the user's consent (the default until refused), the app's records are kept, sent with AddLog and deleted. */
@RunWith(RobolectricTestRunner.class)
public class LogsManagerJobsTest {

    private static int count(String sql) {
        try (Cursor c = Project.getProject().getDatabase().getCursor(sql)) {
            // Reads column 0 of the cursor without moving it. It is meant for single-value queries
            // such as COUNT and MAX.
            return c.getInt(0);
        }
    }

    @Test
    public void keptRecordsAreSentAndThenDeleted() throws Exception {
        StubServer server = StandIn.server();
        Object[] done = new Object[1];
        Project.getProject().getAPIManager().fetchCategories(e -> done[0] = "done");
        StandIn.waitFor(() -> done[0] != null && count("SELECT COUNT(*) FROM Logs") > 0);
        // The wait below checks only rows with pk up to lastKept, so records added after this
        // point do not hold the test up.
        int lastKept = count("SELECT MAX(pk) FROM Logs");
        String text;
        try (Cursor first = Project.getProject().getDatabase().getCursor("SELECT text FROM Logs ORDER BY pk LIMIT 1")) {
            text = first.getString(0);
        }

        Project.getProject().getLogsManager().sendLogsToServer();
        StandIn.waitFor(() -> count("SELECT COUNT(*) FROM Logs WHERE pk <= " + lastKept) == 0);
        boolean delivered = false;
        // Any matching record counts, since the server may hold other log records as well.
        for (JsonObject record : StandInRecords.logs(server)) {
            delivered |= text.equals(record.get("text").getAsString()) && "android".equals(record.get("device").getAsString());
        }
        assertTrue(delivered);
    }
}
