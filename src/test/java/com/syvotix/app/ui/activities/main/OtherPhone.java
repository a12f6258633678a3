package com.syvotix.app.ui.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvotix.app.StandIn;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Users;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.StubServer;

/**
 * Another user's phone: talks to the backend stand-in over HTTP as any client would, so that there
 * is someone else's data (lirs, users) on the server. Also signs the app's own user in through the
 * app's UserManager, so a job's test starts behind the sign-in.
 */
public final class OtherPhone {

    private static final AtomicInteger NUMBERS = new AtomicInteger((int) (System.nanoTime() % 1000) * 1000);

    public final StubServer server;
    public final int id;
    private final String token;

    private OtherPhone(StubServer server, int id, String token) {
        this.server = server;
        this.id = id;
        this.token = token;
    }

    public static String newPhone() {
        return String.format("+7900%07d", NUMBERS.incrementAndGet());
    }

    /** Signs a new user in by SMS code and gives them a profile; extra holds more profile fields. */
    public static OtherPhone signUp(String username, JsonObject extra) throws IOException {
        StubServer server = StandIn.server();
        String phone = newPhone();
        JsonObject ask = new JsonObject();
        ask.addProperty("phone_number", phone);
        String signInToken = call(server, null, "SignIn", ask).get("signInToken").getAsString();
        JsonObject code = new JsonObject();
        code.addProperty("code", server.lastSmsCode(phone));
        JsonObject reply = call(server, signInToken, "SignIn", code);
        OtherPhone other = new OtherPhone(server, reply.getAsJsonObject("user").get("id").getAsInt(), reply.get("token").getAsString());
        JsonObject data = extra == null ? new JsonObject() : extra.deepCopy();
        data.addProperty("id", other.id);
        data.addProperty("username", username);
        JsonObject update = new JsonObject();
        update.addProperty("table", "User");
        update.add("data", data);
        other.call("UpdateObject", update);
        return other;
    }

    /** Creates a lir of this user's at the point and returns its id. */
    public int createLir(int type, String title, double latitude, double longitude) throws IOException {
        return createLir(type, 1, title, latitude, longitude);
    }

    public int createLir(int type, int categoryId, String title, double latitude, double longitude) throws IOException {
        JsonObject lir = new JsonObject();
        lir.addProperty("type", type);
        lir.addProperty("title", title);
        lir.addProperty("details", title + " details");
        lir.addProperty("category_id", categoryId);
        lir.addProperty("icon_id", 1);
        lir.addProperty("latitude", String.valueOf(latitude));
        lir.addProperty("longitude", String.valueOf(longitude));
        return call("CreatePromotion", lir).getAsJsonObject("object").get("id").getAsInt();
    }

    /** The app's own user on another of their devices (the app's token). */
    public static OtherPhone appUserElsewhere() throws IOException {
        return new OtherPhone(StandIn.server(), Project.getProject().getUserManager().getActiveUserId(), Utils.getToken());
    }

    /** Writes a message in the lir's chat (the lir's comments). */
    public void writeInLir(int lirId, String text) throws IOException {
        JsonObject ask = new JsonObject();
        ask.addProperty("id", lirId);
        JsonObject lir = call("FetchPromotion", ask).getAsJsonArray("objects").get(0).getAsJsonObject();
        JsonObject message = new JsonObject();
        message.addProperty("chat_id", lir.getAsJsonObject("chat").get("id").getAsInt());
        message.addProperty("text", text);
        message.addProperty("uid", newPhone());
        call("AddMessage", message);
    }

    public JsonObject call(String action, JsonObject params) throws IOException {
        return call(server, token, action, params);
    }

    private static JsonObject call(StubServer server, String token, String action, JsonObject params) throws IOException {
        JsonObject request = new JsonObject();
        request.addProperty("action", action);
        request.add("params", params);
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "/").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        if (token != null) http.setRequestProperty("token", token);
        try (OutputStream out = http.getOutputStream()) {
            out.write(request.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals(action + ": " + reply, 1, reply.get("code").getAsInt());
            return reply;
        }
    }

    /**
     * Signs the app's own user in through UserManager (SignIn with the phone, then with the SMS
     * code) and gives them a username and the gender through UserManager.updateUserProfile.
     */
    public static Users signInApp(String username, int gender) throws IOException {
        StubServer server = StandIn.server();
        String phone = newPhone();
        AtomicReference<Object> done = new AtomicReference<>();
        Project.getProject().getUserManager().signIn(phone, null, null, e -> done.set(e == null ? "ok" : e));
        StandIn.waitFor(() -> done.get() != null);
        assertEquals("ok", done.getAndSet(null));
        String signInToken = Project.getProject().getPreferences().getString("signInToken");
        Project.getProject().getUserManager().signIn(null, server.lastSmsCode(phone), signInToken, e -> done.set(e == null ? "ok" : e));
        StandIn.waitFor(() -> done.get() != null);
        assertEquals("ok", done.getAndSet(null));
        // The app now reconnects its socket with the new token; a request sent meanwhile would
        // go down with the old socket.
        long settled = System.currentTimeMillis() + 1500;
        StandIn.waitFor(() -> System.currentTimeMillis() > settled);
        int id = Project.getProject().getUserManager().getActiveUserId();
        Project.getProject().getUserManager().updateUserProfile(id, username, 0, username, "1995-05-05", gender,
                "", "", -1, -1, -1, -1, -1, -1, true, e -> done.set(e == null ? "ok" : e));
        StandIn.waitFor(() -> done.get() != null);
        assertEquals("ok", done.get());
        Users user = Project.getProject().getUserManager().getActiveUser();
        assertNull(user == null ? "no active user" : null);
        return user;
    }

    /**
     * The app's user buys 500 points with a payment the test confirms to the stand-in, then VIP
     * (ActivateVip), through APIManager.
     */
    public static void buyVip() throws IOException {
        AtomicReference<Object> done = new AtomicReference<>();
        StandIn.server().payNextBuy();
        Project.getProject().getAPIManager().buyBalance(500f, 500, "order-" + newPhone(), e -> done.set(e == null ? "ok" : e));
        StandIn.waitFor(() -> done.get() != null);
        assertEquals("ok", done.getAndSet(null));
        Project.getProject().getAPIManager().byVipStatus(e -> done.set(e == null ? "ok" : e));
        StandIn.waitFor(() -> done.get() != null);
        assertEquals("ok", done.get());
        // As VipDlgFragment does once ActivateVip has answered.
        Project.getProject().getUserManager().updateActiveUser();
    }
}
