// Stands in for the app's backend, which cannot be had: a small working server on 127.0.0.1 (JDK
// HttpServer) answering on the paths the app calls: POST /api/registerUser (accounts), POST
// /api/sync (content by revision from content.json), POST /api/usersync (per-user action logs),
// GET /media/<path> and /premium/media/<path> (placeholder.png for images, a placeholder file for
// videos). Run alone: java -cp <classes>:<org.json> server.FeastServer [port]. The setting
// server.staff (-Dserver.staff=a@example.com,b@example.com) names the staff accounts by e-mail.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FeastServer {
    /** A minimal ISO media file (an ftyp box) served for every video path. */
    private static final byte[] VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JSONObject content;
    private final List<JSONObject> changes = new ArrayList<>();
    private final long latestRev;
    private final byte[] image;
    final Accounts accounts = new Accounts();
    /** A client reporting an older app build than this is told to update (0 = never). */
    volatile int minAppBuild;
    boolean log;

    private FeastServer(int port) throws IOException {
        image = resource("placeholder.png");
        long rev = 0;
        try {
            content = new JSONObject(new String(resource("content.json"), StandardCharsets.UTF_8));
            JSONArray all = content.getJSONArray("changes");
            for (int i = 0; i < all.length(); i++) {
                changes.add(all.getJSONObject(i));
                rev = Math.max(rev, all.getJSONObject(i).getLong("rev"));
            }
        } catch (JSONException e) {
            throw new IOException("server/content.json: " + e.getMessage(), e);
        }
        latestRev = rev;
        for (String email : System.getProperty("server.staff", "").split(",")) {
            if (!email.isBlank()) {
                accounts.staff.add(email.trim().toLowerCase(Locale.US));
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", this::api);
        http.createContext("/media/", ex -> media(ex, false));
        http.createContext("/premium/media/", ex -> media(ex, true));
        http.setExecutor(pool);
    }

    public static FeastServer start(int port) throws IOException {
        FeastServer server = new FeastServer(port);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public void setMinAppBuild(int build) {
        minAppBuild = build;
    }

    public static void main(String[] args) throws Exception {
        FeastServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.log = true;
        server.accounts.log = true;
        System.out.println("Feast server listening on " + server.baseUrl());
        Thread.currentThread().join();
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = FeastServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("missing resource server/" + name);
            }
            return in.readAllBytes();
        }
    }

    // ---------------------------------------------------------------- JSON API

    private void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", new byte[0]);
                return;
            }
            JSONObject body = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String token = ex.getRequestHeaders().getFirst("authToken");
            JSONObject reply;
            if (path.equals("/api/registerUser")) {
                reply = accounts.registerUser(body, token, minAppBuild);
            } else if (path.equals("/api/sync")) {
                reply = sync(body);
            } else if (path.equals("/api/usersync")) {
                reply = accounts.userSync(body, token);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            if (reply == null) {
                send(ex, 401, "application/json; charset=utf-8", "{}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(ex, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        }
    }

    /**
     * Content by revision: each entity changed after the client's rev, once, with its latest
     * value, at the place of its first such change (so what it refers to comes first). Deletes of
     * entities the client never had are left out. A rev above the server's gives a full resync.
     */
    JSONObject sync(JSONObject req) throws JSONException {
        JSONObject out = new JSONObject();
        if (minAppBuild > 0 && req.optInt("appBuild", 0) < minAppBuild) {
            out.put("forceAppUpdate", true);
            return out;
        }
        long rev = req.optLong("rev", 0);
        if (rev > latestRev) {
            out.put("resync", true);
            rev = 0;
        }
        Map<String, Long> firstRev = new LinkedHashMap<>();
        Map<String, JSONObject> latest = new LinkedHashMap<>();
        for (JSONObject change : changes) {
            String key = change.getString("type") + "/" + uuidOf(change);
            firstRev.putIfAbsent(key, change.getLong("rev"));
            if (change.getLong("rev") > rev) {
                latest.put(key, change);
            }
        }
        JSONArray global = new JSONArray();
        for (Map.Entry<String, JSONObject> e : latest.entrySet()) {
            JSONObject change = e.getValue();
            JSONObject entry = new JSONObject().put("type", change.getString("type"));
            if (change.optBoolean("deleted")) {
                if (firstRev.get(e.getKey()) <= rev) {
                    global.put(entry.put("deleted", true).put("uuid", uuidOf(change)));
                }
            } else {
                global.put(entry.put("value", change.getJSONObject("value")));
            }
        }
        out.put("globalRev", latestRev);
        out.put("globalChanges", global);
        if (req.optInt("feedRev", 0) < content.getInt("feedRev")) {
            out.put("feed", content.getJSONArray("feed")).put("feedRev", content.getInt("feedRev"));
        }
        if (req.optLong("polyFeedRev", 0) < content.getLong("polyFeedRev")) {
            out.put("polyFeed", content.getJSONArray("polyFeed")).put("polyFeedRev", content.getLong("polyFeedRev"));
        }
        // Seasons change with the month: the revision is the year and month (e.g. 202507).
        LocalDate today = LocalDate.now();
        long seasonRev = today.getYear() * 100L + today.getMonthValue();
        if (req.optLong("recipeUserDataRev", 0) != seasonRev) {
            JSONObject seasons = content.getJSONObject("seasons");
            JSONArray data = new JSONArray();
            for (Iterator<String> it = seasons.keys(); it.hasNext(); ) {
                String recipe = it.next();
                JSONArray months = seasons.getJSONArray(recipe);
                boolean inSeason = false;
                for (int i = 0; i < months.length(); i++) {
                    inSeason |= months.getInt(i) == today.getMonthValue();
                }
                data.put(new JSONObject().put("uuid", recipe).put("inSeason", inSeason));
            }
            out.put("recipeUserData", data).put("recipeUserDataRev", seasonRev);
        }
        return out;
    }

    private static String uuidOf(JSONObject change) throws JSONException {
        return change.has("value") ? change.getJSONObject("value").getString("uuid") : change.getString("uuid");
    }

    // ---------------------------------------------------------------- media

    /** Every image path gets placeholder.png, every video path the placeholder file; Range is honoured. */
    private void media(HttpExchange ex, boolean premium) throws IOException {
        String method = ex.getRequestMethod();
        if (!"GET".equals(method) && !"HEAD".equals(method)) {
            send(ex, 405, "text/plain", new byte[0]);
            return;
        }
        if (premium && !accounts.checkSignature(ex.getRequestURI().getRawQuery())) {
            send(ex, 403, "text/plain", new byte[0]);
            return;
        }
        String path = ex.getRequestURI().getPath().toLowerCase();
        boolean video = path.endsWith(".mp4") || path.endsWith(".m4v") || path.endsWith(".mov") || path.contains("/videos/");
        byte[] data = video ? VIDEO : image;
        String type = video ? "video/mp4" : "image/png";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", -1);
            int from = ends[0].isEmpty() ? Math.max(0, data.length - Integer.parseInt(ends[1])) : Integer.parseInt(ends[0]);
            int to = ends[0].isEmpty() || ends[1].isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(ends[1]), data.length - 1);
            if (from >= data.length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, type, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            data = Arrays.copyOfRange(data, from, to + 1);
            status = 206;
        }
        if ("HEAD".equals(method)) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        send(ex, status, type, data);
    }

    private void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (log) {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + status);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
