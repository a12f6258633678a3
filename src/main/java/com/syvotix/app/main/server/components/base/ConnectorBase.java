/*
 * Defines the contract for server connectors: connect sends a request and reports back
 * asynchronously through a ServerBase.ResultDone callback. Result carries the HTTP status code,
 * the parsed JSON reply and its raw text.
 */
package com.syvotix.app.main.server.components.base;

import android.content.Context;

import com.syvotix.app.main.server.base.ServerBase;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public abstract class ConnectorBase {
    public abstract void connect(final String url,
                                 final String token,
                                 final JSONObject parameters,
                                 final ArrayList<File> files,
                                 final String fileNameOut,
                                 final ServerBase.ResultDone result) throws Exception;

    public static class Result {
        public int code;
        public JSONObject responseJSON;
        public String responseString;
    }


    /**
     * A non-static inner class, so each instance needs an enclosing connector. It holds the
     * Context for worker threads, and its default run does nothing.
     */
    public abstract class RunnableConnectorHelper implements Runnable {
        public Context context;
        protected RunnableConnectorHelper(Context context) {
            this.context = context;
        }

        @Override
        public void run() {}
    }
}
