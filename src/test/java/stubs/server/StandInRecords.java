package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Reads what the backend stand-in keeps, so that a test can check a job's result on the server's side. */
public final class StandInRecords {

    private StandInRecords() {
    }

    /** The rows of one of the stand-in's tables (users, survey_results, notifications…). */
    public static List<JsonObject> rows(StubServer server, String table) {
        synchronized (server.store) {
            return new ArrayList<>(server.store.table(table).values());
        }
    }

    /** The records that AddLog delivered. */
    public static List<JsonObject> logs(StubServer server) {
        synchronized (server.store) {
            return new ArrayList<>(server.store.logs);
        }
    }

    /** True while the user has a websocket open to the stand-in. */
    public static boolean online(StubServer server, int userId) {
        return server.isOnline(userId);
    }
}
