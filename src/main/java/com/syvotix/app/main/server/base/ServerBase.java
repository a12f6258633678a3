package com.syvotix.app.main.server.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.syvotix.app.LirApplication;
import com.syvotix.app.main.dto.QuizItem;

import java.util.List;

import org.json.JSONObject;

/**
 * The callback types shared by the connectors and the managers, and a network check.
 */
public class ServerBase {

    /**
     * A server reply: code is the HTTP status (or 1 for a socket reply) on success, and the
     * negative server code, -3 or -1 with e set on failure.
     */
    public interface ResultDone {
        void done(Context context, int code, JSONObject result, Exception e);
    }

    public interface ResultUIDone {
        void doneMain(Exception e);
    }

    public interface ResultUIIntDone {
        void doneMain(int key, Exception e);
    }

    public interface ResultUIBooleanDone {
        void doneMain(boolean key, Exception e);
    }

    public interface ResultUIStringDone {
        void doneMain(String key, Exception e);
    }

    public interface ResultUIListIntDone {
        void doneMain(List<Integer> key, Exception e);
    }

    public interface ResultUIQuizDone {
        void doneMain(QuizItem key, Exception e);
    }

    /**
     * Work handed to a new thread, with the context it may need. Subclasses override run.
     */
    public abstract static class RunnableHelper implements Runnable {
        public Context context;
        public Object data;

        public RunnableHelper(Context context, Object data) {
            this.context = context;
            this.data = data;
        }
    }

    /**
     * True when the device has no network that reaches the internet. Safe to call from any
     * thread.
     */
    public static boolean internetNotAvailable() {
        ConnectivityManager cm = (ConnectivityManager) LirApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return true;
        Network network = cm.getActiveNetwork();
        if (network == null) return true;
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        return capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
