// Part of a stand-in of the app's backend server, for local runs and tests (not the real service).
// StubServer: one port on 127.0.0.1 for the HTTP commands (POST {"action","params"}, JSON or multipart)
// and the websocket at /websocket2/; the commands themselves are served by Api.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoWSD;
import fi.iki.elonen.NanoWSD.WebSocket;
import fi.iki.elonen.NanoWSD.WebSocketFrame;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    /** A file part of a multipart request. */
    static final class Upload {
        final String name;
        final String fileName;
        final byte[] bytes;

        Upload(String name, String fileName, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** A command's answer when it is a file rather than JSON. */
    static final class FileReply {
        final byte[] bytes;
        final String mimeType;

        FileReply(byte[] bytes, String mimeType) {
            this.bytes = bytes;
            this.mimeType = mimeType;
        }
    }

    final Store store;
    final Api api;
    private final String baseUrl;
    private final Map<Integer, Set<Socket>> sockets = new HashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Http http;

    private StubServer(int port, Path dataDir) throws IOException {
        http = new Http(port);
        baseUrl = "http://127.0.0.1:" + port;
        store = new Store(dataDir);
        api = new Api(this, store, new Views(store, baseUrl));
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        Path dataDir = null;
        for (int k = 0; k + 1 < args.length; k += 2) {
            if (args[k].equals("--port")) port = Integer.parseInt(args[k + 1]);
            else if (args[k].equals("--data")) dataDir = Paths.get(args[k + 1]);
        }
        StubServer server = new StubServer(port, dataDir != null ? dataDir : defaultDataDir());
        server.http.start(0, false);
        log("stand-in server listening on " + server.baseUrl() + " (websocket ws://127.0.0.1:" + server.port() + "/websocket2/)");
    }

    /** Starts a server in this process; port 0 takes a free one. */
    public static StubServer start(int port) throws IOException {
        if (port == 0) {
            try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                port = probe.getLocalPort();
            }
        }
        StubServer server = new StubServer(port, defaultDataDir());
        server.http.start(0, true);
        return server;
    }

    private static Path defaultDataDir() {
        for (Path candidate : new Path[]{Paths.get("stubs/server/data"), Paths.get("data"), Paths.get("../data")}) {
            if (Files.exists(candidate.resolve("catalog.json"))) return candidate;
        }
        throw new IllegalStateException("stubs/server/data not found; pass --data DIR");
    }

    public int port() {
        return http.getListeningPort();
    }

    public void stop() {
        http.stop();
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** The sign-in code that SignIn printed to the log for this phone number, or null. */
    public String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    private boolean paidBuy;

    /**
     * Test hook: the payment service confirms the next purchase of points (Buy); later ones are
     * refused again. Nothing in the app calls it.
     */
    public synchronized void payNextBuy() {
        paidBuy = true;
    }

    synchronized boolean takePaidBuy() {
        boolean paid = paidBuy;
        paidBuy = false;
        return paid;
    }

    /** Test hook: the types of the notifications the stand-in keeps for the user, oldest first. */
    public List<Integer> notificationTypes(int userId) {
        List<Integer> types = new ArrayList<>();
        synchronized (store) {
            for (JsonObject row : store.where("notifications", r -> Store.i(r, "owner_id") == userId)) types.add(Store.i(row, "type"));
        }
        return types;
    }

    void smsSent(String phone, String code) {
        smsCodes.put(phone, code);
        log("[SMS] " + phone + " code " + code);
    }

    static void log(String text) {
        System.out.println("[stub-server] " + text);
    }

    // ---------------------------------------------------------------- HTTP and websocket

    private final class Http extends NanoWSD {

        Http(int port) {
            super("127.0.0.1", port);
        }

        @Override
        public Response serve(IHTTPSession session) {
            if (isWebsocketRequested(session) && !session.getUri().startsWith("/websocket2")) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Not found");
            }
            return super.serve(session);
        }

        @Override
        protected Response serveHttp(IHTTPSession session) {
            try {
                byte[] body = readBody(session);
                String uri = session.getUri();
                if (uri.startsWith("/files/")) {
                    String[] parts = uri.split("/");
                    return file(parts.length > 2 ? api.fileOfImage(Integer.parseInt(parts[2])) : null);
                }
                String contentType = session.getHeaders().getOrDefault("content-type", "");
                List<Upload> uploads = new ArrayList<>();
                String request = contentType.startsWith("multipart/")
                        ? parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), uploads)
                        : new String(body, StandardCharsets.UTF_8);
                JsonObject command = request.isBlank() ? new JsonObject() : JsonParser.parseString(request).getAsJsonObject();
                Object reply = api.run(command, session.getHeaders().get("token"), uploads);
                if (reply instanceof FileReply || reply == null) return file((FileReply) reply);
                return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", reply.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
                return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8",
                        Api.error(-1, String.valueOf(ex.getMessage())).toString());
            }
        }

        private Response file(FileReply reply) {
            if (reply == null) return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Not found");
            return newFixedLengthResponse(Response.Status.OK, reply.mimeType, new ByteArrayInputStream(reply.bytes), reply.bytes.length);
        }

        private static byte[] readBody(IHTTPSession session) throws IOException {
            String length = session.getHeaders().get("content-length");
            if (length == null) return new byte[0];
            InputStream in = session.getInputStream();
            return in.readNBytes(Integer.parseInt(length.trim()));
        }

        /** Collects the file parts into uploads and returns the "json" part. */
        private static String parseMultipart(byte[] body, String boundary, List<Upload> uploads) {
            byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            String json = "";
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int partStart = start + delimiter.length + 2;
                int next = indexOf(body, delimiter, partStart);
                if (next < 0) break;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
                String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                if (fileName == null && "json".equals(name)) json = new String(data, StandardCharsets.UTF_8);
                else if (fileName != null) uploads.add(new Upload(name, fileName, data));
                start = next;
            }
            uploads.sort((a, b) -> Integer.compare(fileIndex(a.name), fileIndex(b.name)));
            return json;
        }

        private static int fileIndex(String name) {
            return name != null && name.startsWith("file_") ? Integer.parseInt(name.substring(5)) : Integer.MAX_VALUE;
        }

        private static String attribute(String headers, String key) {
            int at = headers.indexOf(" " + key + "=\"");
            if (at < 0) at = headers.indexOf(";" + key + "=\"");
            if (at < 0) return null;
            int from = at + key.length() + 3;
            return headers.substring(from, headers.indexOf('"', from));
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int k = from; k <= data.length - pattern.length; k++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[k + j] != pattern[j]) continue outer;
                }
                return k;
            }
            return -1;
        }


        @Override
        protected WebSocket openWebSocket(IHTTPSession handshake) {
            return new Socket(handshake);
        }
    }

    /** Sends an event to every open socket of the user. */
    void push(int userId, JsonObject event) {
        Set<Socket> open;
        synchronized (sockets) {
            open = new LinkedHashSet<>(sockets.getOrDefault(userId, Set.of()));
        }
        for (Socket socket : open) socket.sendText(event.toString());
    }

    boolean isOnline(int userId) {
        synchronized (sockets) {
            return !sockets.getOrDefault(userId, Set.of()).isEmpty();
        }
    }

    final class Socket extends WebSocket {
        final String token;
        int userId;

        Socket(IHTTPSession handshake) {
            super(handshake);
            token = handshake.getHeaders().getOrDefault("authorization", "");
        }

        void sendText(String text) {
            try {
                send(text);
            } catch (IOException ex) {
                log("websocket send failed: " + ex.getMessage());
            }
        }

        @Override
        protected void onOpen() {
            synchronized (store) {
                userId = store.sessions.getOrDefault(token, 0);
                boolean first;
                synchronized (sockets) {
                    Set<Socket> set = sockets.computeIfAbsent(userId, k -> new LinkedHashSet<>());
                    first = set.isEmpty();
                    set.add(this);
                }
                if (userId != 0 && first) api.onlineChanged(userId, true);
            }
        }

        @Override
        protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
            synchronized (store) {
                boolean last;
                synchronized (sockets) {
                    Set<Socket> set = sockets.getOrDefault(userId, new LinkedHashSet<>());
                    set.remove(this);
                    last = set.isEmpty();
                }
                if (userId != 0 && last) api.onlineChanged(userId, false);
            }
        }

        @Override
        protected void onMessage(WebSocketFrame frame) {
            try {
                JsonObject message = JsonParser.parseString(frame.getTextPayload()).getAsJsonObject();
                String reply = api.frame(userId, message);
                if (reply != null) sendText(reply);
            } catch (RuntimeException ex) {
                log("bad websocket frame: " + ex.getMessage());
            }
        }

        @Override
        protected void onPong(WebSocketFrame pong) {
        }

        @Override
        protected void onException(IOException exception) {
        }
    }
}
