package com.syvotix.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.server.components.OKHTTPConnector;
import com.syvotix.app.main.server.wss.WebSocketTaskManager;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * Does the host's part for a test: starts the backend stand-in (stubs/server) on a free local port,
 * points the app at it with the syvotix.server setting and creates the content provider that
 * Picasso needs (Robolectric creates none); runs the main looper while the app waits for answers.
 */
public final class StandIn {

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
     * Runs the main looper until no request of the app's is under way (an HTTP call's thread, a
     * websocket request waiting for its answer or a socket event being handled) and nothing is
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
                if (isOf(frame, OKHTTPConnector.class) || isOf(frame, WebSocketTaskManager.class)) return true;
            }
        }
        if (Project.getProject() == null || Project.getProject().getServerManager() == null) return false;
        try {
            Field socket = Project.getProject().getServerManager().getClass().getDeclaredField("webSocketTaskManager");
            socket.setAccessible(true);
            Object manager = socket.get(Project.getProject().getServerManager());
            Field requests = manager.getClass().getDeclaredField("requests");
            requests.setAccessible(true);
            return !((Map<?, ?>) requests.get(manager)).isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
