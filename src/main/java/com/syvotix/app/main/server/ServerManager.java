package com.syvotix.app.main.server;

import android.os.Handler;

import com.syvotix.app.LirApplication;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.server.base.ServerBase;
import com.syvotix.app.main.server.components.OKHTTPConnector;
import com.syvotix.app.main.server.components.base.ConnectorBase;
import com.syvotix.app.main.server.wss.WebSocketTaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Sends the app's commands to the server: as HTTP POSTs through the connector, or over the
 * socket while it is connected, and keeps the socket itself.
 */
public class ServerManager {

    private final ConnectorBase connector = new OKHTTPConnector();
    private final WebSocketTaskManager webSocketTaskManager = new WebSocketTaskManager();

    /**
     * The base URL of the server, without a trailing slash: the system property syvotix.server
     * when set (a server on this machine), else the app's own host. HTTP commands go to its root,
     * and the socket to the same host with ws/wss.
     */
    public static String getServerUrl() {
        String url = System.getProperty("syvotix.server", "https://api.messenger.example");
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public void runCommand(String command, JSONObject params, ServerBase.ResultDone result) {
        runCommand(command, Utils.getToken(), params, null, result);
    }

    public void runCommand(String command, JSONObject params, List<File> files, ServerBase.ResultDone result) {
        runCommand(command, Utils.getToken(), params, files, result);
    }

    /**
     * Sends {"action": command, "params": params}. Without files it goes over the socket while that
     * is connected, otherwise as an HTTP POST; any file list, even an empty one, makes it a
     * multipart POST.
     */
    public void runCommand(String command, String token, JSONObject params, List<File> files, ServerBase.ResultDone result) {
        try {
            JSONObject request = new JSONObject();
            request.put("action", command);
            request.put("params", params == null ? new JSONObject() : params);
            if (files == null && webSocketTaskManager.isConnected()) {
                webSocketTaskManager.run(token, request, result);
                return;
            }
            connector.connect(getServerUrl() + "/", token, request, files == null ? null : new ArrayList<>(files), null, result);
        } catch (Exception e) {
            doneMainError(e, result);
        }
    }

    public void runCommandWithFiles(String command, JSONObject params, List<File> files, ServerBase.ResultDone result) {
        runCommand(command, Utils.getToken(), params, files == null ? new ArrayList<>() : files, result);
    }

    /**
     * Fetches an icon or a gift by id: command is "FetchIcon" or "FetchGift", and the connector
     * saves the reply under fileName in the icon or gift folder.
     */
    public void downloadFile(int id, String fileName, String command, ServerBase.ResultDone result) {
        try {
            JSONObject params = new JSONObject();
            params.put("id", id);
            JSONObject request = new JSONObject();
            request.put("action", command);
            request.put("params", params);
            connector.connect(getServerUrl() + "/", Utils.getToken(), request, null, fileName, result);
        } catch (Exception e) {
            doneMainError(e, result);
        }
    }

    /**
     * Saves a media file under fileName in the file folder: from url when it is a full http(s)
     * URL, otherwise through the FetchFile command.
     */
    public void downloadFile(int fileId, String fileName, String url, int accessType, ServerBase.ResultDone result) {
        try {
            if (!Utils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                connector.connect(url, Utils.getToken(), null, null, fileName, result);
                return;
            }
            JSONObject params = new JSONObject();
            params.put("id", fileId);
            params.put("filename", fileName);
            params.put("access_type", accessType);
            JSONObject request = new JSONObject();
            request.put("action", "FetchFile");
            request.put("params", params);
            connector.connect(getServerUrl() + "/", Utils.getToken(), request, null, fileName, result);
        } catch (Exception e) {
            doneMainError(e, result);
        }
    }

    public void connectToSocket() {
        String token = Utils.getToken();
        webSocketTaskManager.connectWS(token == null ? "" : token);
    }

    public void disconnectWS() {
        webSocketTaskManager.disconnectWS();
    }

    /**
     * Hands a frame to the socket, which drops it while disconnected. Only a failure to hand it
     * on reaches result.
     */
    public void sendCommandToSocket(String command, ServerBase.ResultDone result) {
        try {
            webSocketTaskManager.send(command);
        } catch (Exception e) {
            doneMainError(e, result);
        }
    }

    /** Tells the other members of the chat that this user is typing. */
    public void startTyping(int chatId) {
        webSocketTaskManager.send(Utils.getString("{\"type\":11,\"chat_id\":%d}", chatId));
    }

    private void doneMainError(final Exception e, final ServerBase.ResultDone result) {
        new Handler(LirApplication.getAppContext().getMainLooper()).post(() ->
                result.done(LirApplication.getAppContext(), -1, null, e));
    }
}
