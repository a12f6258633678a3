package com.syvotix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.PicassoProvider;
import com.syvotix.app.main.APIManager;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.server.base.ServerBase;
import com.syvotix.app.main.server.ServerManager;
import com.syvotix.app.main.server.components.OKHTTPConnector;
import com.syvotix.app.main.server.wss.WebSocketTaskManager;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.time.Duration;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubs.server.StandInRecords;
import stubs.server.StubServer;

/**
 * Does the host's part for a test: starts the backend stand-in (stubs/server) on a free local port,
 * points the app at it with the syvotix.server setting and creates the content provider that
 * Picasso needs (Robolectric creates none); runs the main looper while the app waits for answers.
 * Signs the app's user in, and other users up, against it.
 */
public final class StandIn {

    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 100000));
    private static StubServer server;

    private StandIn() {
    }

    public static synchronized StubServer server() throws IOException {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("syvotix.server", server.baseUrl());
        Robolectric.setupContentProvider(PicassoProvider.class);
        return server;
    }

    /** A phone number that no user of the stand-in has yet (the stand-in lives as long as the JVM). */
    public static String newPhone() {
        return String.format("+7998%07d", PHONES.incrementAndGet());
    }

    /** Runs one call of the app's managers and waits for its answer, which must be no error. */
    public static void run(Consumer<ServerBase.ResultUIDone> call) {
        AtomicReference<Object> result = new AtomicReference<>();
        call.accept(e -> result.set(e == null ? "ok" : e));
        waitFor(() -> result.get() != null);
        assertEquals("ok", result.get());
    }

    /**
     * Signs the app in through UserManager as the user does (SignIn with the phone, then with the
     * code the stand-in sent) and returns the user's id once the app's socket is open again.
     */
    public static int signInApp(StubServer server, String phone) {
        run(done -> Project.getProject().getUserManager().signIn(phone, null, null, done));
        String signInToken = Project.getProject().getPreferences().getString("signInToken");
        run(done -> Project.getProject().getUserManager().signIn(null, server.lastSmsCode(phone), signInToken, done));
        int id = Project.getProject().getUserManager().getActiveUserId();
        // The app reconnects its socket with the new token; a request sent meanwhile would go down with the old one.
        waitFor(() -> StandInRecords.online(server, id) && appSocket().isConnected());
        return id;
    }

    /** Signs a new user up by SMS code from a device of their own; returns the SignIn answer (user, token). */
    public static JsonObject signUp(StubServer server, String phone) throws IOException {
        String signInToken = JsonParser.parseString(post(server, null, "SignIn", "{\"phone_number\":\"" + phone + "\"}"))
                .getAsJsonObject().get("signInToken").getAsString();
        return JsonParser.parseString(post(server, signInToken, "SignIn", "{\"code\":\"" + server.lastSmsCode(phone) + "\"}"))
                .getAsJsonObject();
    }

    /** Sends a command (params: a JSON object's text) to the stand-in as the token's holder; returns the answer's text. */
    public static String post(StubServer server, String token, String action, String params) throws IOException {
        Request.Builder request = new Request.Builder().url(server.baseUrl() + "/").post(RequestBody.create(
                "{\"action\":\"" + action + "\",\"params\":" + params + "}", MediaType.get("application/json")));
        if (token != null) request.header("token", token);
        try (Response response = HTTP.newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    /** Runs the main looper until the condition holds; fails after a minute. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted");
            }
        }
    }

    /**
     * Like waitFor, but the looper's clock moves on too (10 ms a round), so that what the app
     * posts with a delay (timers, debounced taps, delayed redraws) comes due while it waits.
     */
    public static void waitAsTimePasses(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            pause();
        }
    }

    /**
     * Runs the main looper until no request of the app's is under way (an HTTP call's thread, a
     * websocket request waiting for its answer, a socket event being handled or an answer being
     * saved on a thread of APIManager's) and nothing is
     * left to run, so that no answer reaches a screen after the test has closed it.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 30_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while ((requestsUnderWay() || !shadowOf(Looper.getMainLooper()).isIdle())
                && System.currentTimeMillis() < end && pause());
    }

    private static boolean pause() {
        try {
            Thread.sleep(10);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private static boolean isOf(StackTraceElement frame, Class<?> type) {
        return frame.getClassName().equals(type.getName()) || frame.getClassName().startsWith(type.getName() + "$");
    }

    private static boolean requestsUnderWay() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (isOf(frame, OKHTTPConnector.class) || isOf(frame, WebSocketTaskManager.class)
                        || isOf(frame, APIManager.class)) return true;
            }
        }
        if (Project.getProject() == null || Project.getProject().getServerManager() == null) return false;
        try {
            Field requests = WebSocketTaskManager.class.getDeclaredField("requests");
            requests.setAccessible(true);
            return !((Map<?, ?>) requests.get(appSocket())).isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's websocket, as ServerManager keeps it. */
    public static WebSocketTaskManager appSocket() {
        try {
            Field socket = ServerManager.class.getDeclaredField("webSocketTaskManager");
            socket.setAccessible(true);
            return (WebSocketTaskManager) socket.get(Project.getProject().getServerManager());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
