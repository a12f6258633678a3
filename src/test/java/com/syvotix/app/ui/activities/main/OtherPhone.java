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

import stubs.server.StubServer;

/**
 * Another user's phone: talks to the backend stand-in over HTTP as any client would, so that there
 * is someone else's data (lirs, users) on the server. Also signs the app's own user in through the
 * app's UserManager, so a job's test starts behind the sign-in.
 */
public final class OtherPhone {

    public final StubServer server;
    public final int id;
    private final String token;

    private OtherPhone(StubServer server, int id, String token) {
        this.server = server;
        this.id = id;
        this.token = token;
    }

    /** Signs a new user in by SMS code and gives them a profile; extra holds more profile fields. */
    public static OtherPhone signUp(String username, JsonObject extra) throws IOException {
        StubServer server = StandIn.server();
        JsonObject reply = StandIn.signUp(server, StandIn.newPhone());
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
        message.addProperty("uid", StandIn.newPhone());
        call("AddMessage", message);
    }

    public JsonObject call(String action, JsonObject params) throws IOException {
        JsonObject reply = JsonParser.parseString(StandIn.post(server, token, action, params.toString())).getAsJsonObject();
        assertEquals(action + ": " + reply, 1, reply.get("code").getAsInt());
        return reply;
    }

    /**
     * Signs the app's own user in through UserManager (SignIn with the phone, then with the SMS
     * code) and gives them a username and the gender through UserManager.updateUserProfile.
     */
    public static Users signInApp(String username, int gender) throws IOException {
        int id = StandIn.signInApp(StandIn.server(), StandIn.newPhone());
        StandIn.run(done -> Project.getProject().getUserManager().updateUserProfile(id, username, 0, username, "1995-05-05", gender,
                "", "", -1, -1, -1, -1, -1, -1, true, done));
        Users user = Project.getProject().getUserManager().getActiveUser();
        assertNull(user == null ? "no active user" : null);
        return user;
    }

    /**
     * The app's user buys 500 points with a payment the test confirms to the stand-in, then VIP
     * (ActivateVip), through APIManager.
     */
    public static void buyVip() throws IOException {
        StandIn.server().payNextBuy();
        StandIn.run(done -> Project.getProject().getAPIManager().buyBalance(500f, 500, "order-" + StandIn.newPhone(), done));
        StandIn.run(done -> Project.getProject().getAPIManager().byVipStatus(done));
        // As VipDlgFragment does once ActivateVip has answered.
        Project.getProject().getUserManager().updateActiveUser();
    }
}
