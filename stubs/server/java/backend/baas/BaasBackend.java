// Part of the stand-in for the BaaS servers (test support, in-memory).
// An HTTP server on 127.0.0.1 that answers the JSON endpoints of the com.quavotor.baas client
// (MalangAPI + service/*Service): a router by method and path, request decoding (JSON bodies,
// multipart forms, query strings), the userId/authorization/otp header check, and handlers
// grouped by service sharing one State.
//
//   BaasBackend backend = BaasBackend.start();
//   MalangAPI.init(context, backend.url(), callback);   // paths are appended: url() + "/api/v2/..."
//   backend.revokeTokens(userId);                        // renewAuthToken -> false, other calls -> 401
//   backend.stop();
package backend.baas;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BaasBackend {
    /** PUBLIC ignores the session headers; OPTIONAL checks them when userId is sent; USER requires them. */
    enum Auth { PUBLIC, OPTIONAL, USER }

    /** Returns a JsonObject (sent with 200) or a Raw reply; throws HttpError for other statuses. */
    interface Handler { Object handle(Req q) throws Exception; }

    /** A non-2xx answer: the client hands the status to onException. */
    static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status, String message) { super(message); this.status = status; }
    }

    /** A reply that is not JSON (stored files, redirects). */
    static final class Raw {
        final int status;
        final String contentType, location;
        final byte[] body;

        Raw(int status, String contentType, byte[] body, String location) {
            this.status = status; this.contentType = contentType; this.body = body; this.location = location;
        }
    }

    /** One decoded request. */
    static final class Req {
        String method, path, rest;                               // rest: the part of the path after a prefix route
        Headers headers;
        final Map<String, String> query = new HashMap<>();
        JsonObject json = new JsonObject();                      // JSON body ({} for other bodies)
        final Map<String, String> fields = new LinkedHashMap<>(); // multipart text fields
        final Map<String, byte[]> files = new LinkedHashMap<>();   // multipart file parts
        final Map<String, String> fileNames = new HashMap<>();
        String userId;                                           // the checked session user, or null

        String header(String name) { return headers.getFirst(name); }

        /** A multipart field, or a JSON body key when the request was JSON. */
        String field(String name) {
            return fields.containsKey(name) ? fields.get(name) : State.str(json, name);
        }
    }

    private static final class Route {
        final String method;
        final Auth auth;
        final Handler handler;

        Route(String method, Auth auth, Handler handler) { this.method = method; this.auth = auth; this.handler = handler; }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    final State state = new State(this);
    private final Map<String, Route> exact = new HashMap<>();            // "METHOD path"
    private final Map<String, List<Route>> prefixes = new LinkedHashMap<>(); // path prefix -> routes

    private BaasBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        new UserHandler(state).register(this);
        new MetimeHandler(state).register(this);
        new SocialHandler(state).register(this);
        new DieterHandler(state).register(this);
        new DdayHandler(state).register(this);
        new RewardHandler(state).register(this);
        new CoupleRecipeHandler(state).register(this);
        prefix("GET", "/files/", Auth.PUBLIC, q -> {
            State.StoredFile f = state.files.get(q.rest);
            if (f == null) throw new HttpError(404, "no such file");
            return new Raw(200, contentType(f.data), f.data, null);
        });
        server.createContext("/", this::serve);
        server.setExecutor(executor);
    }

    /** Starts a server with empty state on a free port of 127.0.0.1. */
    public static BaasBackend start() {
        try {
            BaasBackend b = new BaasBackend();
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the BaaS backend stand-in", e);
        }
    }

    /** "http://127.0.0.1:<port>", MalangAPI's base URL (it appends "/api/v2/..."). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- knobs for tests ----

    /** Ends every session of a user: renewAuthToken answers result false, authenticated calls 401. */
    public void revokeTokens(String userId) {
        synchronized (state) {
            state.tokens.values().removeIf(userId::equals);
        }
    }

    /** Moves a content's creation back by whole days, as if it had been written then. */
    public void backdate(String contentId, int days) {
        synchronized (state) {
            State.Content c = state.content(contentId);
            c.created -= days * 86400000L;
            c.updated = c.created;
        }
    }

    /** _id of the user with this email or username, or null. */
    public String userIdFor(String emailOrUsername) {
        synchronized (state) {
            State.User u = state.findByEmail(emailOrUsername);
            if (u == null) u = state.findByLogin("account", emailOrUsername);
            return u == null ? null : u.id;
        }
    }

    /** _id of the Metime question of a day given as yyyyMMdd (the client's own date). */
    public String questionIdFor(String day) {
        synchronized (state) {
            return state.questionOfDay(day).id;
        }
    }

    /** How many password-reset mails were requested for this email or username. */
    public int passwordResetRequests(String emailOrUsername) {
        String id = userIdFor(emailOrUsername);
        synchronized (state) {
            Integer n = id == null ? null : state.passwordResets.get(id);
            return n == null ? 0 : n;
        }
    }

    /** Version that getVersion reports (starts at 1, "1.0.0", not forced). */
    public void setVersion(int versionNumber, String versionString, boolean forcedUpdate) {
        synchronized (state) {
            state.versionNumber = versionNumber;
            state.versionString = versionString;
            state.forcedUpdate = forcedUpdate;
        }
    }

    /** The phone code CoupleRecipeService's createOTP last sent to this phone (the SMS), or null. */
    public String smsCode(String phone) {
        synchronized (state) {
            return CoupleRecipeHandler.smsCode(state, phone);
        }
    }

    /** Copies of the feedback received so far (Metime suggestions, sign-drop notes, ...), oldest first. */
    public List<JsonObject> feedback() {
        synchronized (state) {
            List<JsonObject> copies = new ArrayList<>();
            for (JsonObject f : state.feedback) copies.add(f.deepCopy());
            return copies;
        }
    }

    // ---- routing ----

    void post(String path, Auth auth, Handler h) { exact.put("POST " + path, new Route("POST", auth, h)); }

    void get(String path, Auth auth, Handler h) { exact.put("GET " + path, new Route("GET", auth, h)); }

    /** Route for every path under a prefix; the remainder (decoded) is Req.rest. */
    void prefix(String method, String prefix, Auth auth, Handler h) {
        prefixes.computeIfAbsent(prefix, k -> new ArrayList<>()).add(new Route(method, auth, h));
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8", location = null;
        try (InputStream in = ex.getRequestBody()) {
            Object reply;
            try {
                Req q = new Req();
                q.method = ex.getRequestMethod();
                q.path = ex.getRequestURI().getPath();
                q.headers = ex.getRequestHeaders();
                Route r = route(q);
                decode(q, ex.getRequestURI().getRawQuery(), in.readAllBytes());
                synchronized (state) {
                    q.userId = authenticate(r.auth, q);
                    reply = r.handler.handle(q);
                }
            } catch (HttpError e) {
                status = e.status;
                reply = error(e.getMessage());
            } catch (JsonParseException | IllegalArgumentException | IllegalStateException | ClassCastException
                     | UnsupportedOperationException e) {
                status = 400;                     // a body or field of the wrong shape
                reply = error(String.valueOf(e));
            } catch (Exception e) {
                status = 500;
                reply = error(String.valueOf(e));
            }
            if (reply instanceof Raw) {
                Raw raw = (Raw) reply;
                status = raw.status;
                type = raw.contentType;
                body = raw.body == null ? new byte[0] : raw.body;
                location = raw.location;
            } else {
                body = GSON.toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("Cache-Control", "no-store");   // the client keeps an okhttp cache
            if (location != null) ex.getResponseHeaders().set("Location", location);
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            if (body.length > 0)
                try (OutputStream o = ex.getResponseBody()) {
                    o.write(body);
                }
        } finally {
            ex.close();
        }
    }

    private Route route(Req q) {
        Route r = exact.get(q.method + " " + q.path);
        if (r != null) return r;
        boolean pathKnown = exact.containsKey("GET " + q.path) || exact.containsKey("POST " + q.path);
        for (Map.Entry<String, List<Route>> e : prefixes.entrySet())
            if (q.path.startsWith(e.getKey()) && q.path.length() > e.getKey().length())
                for (Route p : e.getValue()) {
                    pathKnown = true;
                    if (p.method.equals(q.method)) {
                        q.rest = q.path.substring(e.getKey().length());
                        return p;
                    }
                }
        throw new HttpError(pathKnown ? 405 : 404, "no route for " + q.method + " " + q.path);
    }

    private String authenticate(Auth auth, Req q) {
        if (auth == Auth.PUBLIC) return null;
        String userId = q.header("userId");
        if (userId == null || userId.isEmpty()) {
            if (auth == Auth.USER) throw new HttpError(401, "sign-in required");
            return null;
        }
        if (!state.validSession(userId, q.header("authorization"), q.header("otp")))
            throw new HttpError(401, "invalid session");
        return userId;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", false);
        o.addProperty("message", message);
        return o;
    }

    // ---- request decoding ----

    private static void decode(Req q, String rawQuery, byte[] body) {
        if (rawQuery != null)
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                q.query.put(urlDecode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : urlDecode(pair.substring(eq + 1)));
            }
        String type = q.header("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("multipart/form-data")) {
            multipart(q, body, boundary(q.header("Content-Type")));
        } else if (body.length > 0) {
            JsonElement e = com.google.gson.JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (!e.isJsonObject()) throw new HttpError(400, "body is not a JSON object");
            q.json = e.getAsJsonObject();
        }
    }

    private static String urlDecode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String boundary(String contentType) {
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                String b = p.substring(9);
                return b.startsWith("\"") ? b.substring(1, b.length() - 1) : b;
            }
        }
        throw new HttpError(400, "multipart without boundary");
    }

    /** okhttp's MultipartBuilder.FORM body: parts with Content-Disposition name (and filename for files). */
    private static void multipart(Req q, byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        if (pos < 0) throw new HttpError(400, "bad multipart body");
        while (true) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;                                                   // CRLF after the delimiter
            int end = indexOf(body, next, start);
            if (end < 0) throw new HttpError(400, "bad multipart body");
            int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (split < 0 || split > end) throw new HttpError(400, "bad multipart part");
            String head = new String(body, start, split - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, split + 4, end);
            String name = null, fileName = null;
            for (String line : head.split("\r\n"))
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    name = param(line, "name");
                    fileName = param(line, "filename");
                }
            if (name != null) {
                if (fileName != null) {
                    q.files.put(name, data);
                    q.fileNames.put(name, fileName);
                } else q.fields.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = end + 2;
        }
    }

    private static String param(String line, String key) {
        for (String p : line.split(";")) {
            p = p.trim();
            if (p.startsWith(key + "=")) {
                String v = p.substring(key.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++)
                if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String contentType(byte[] d) {
        if (d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) return "image/jpeg";
        if (d.length > 3 && d[0] == (byte) 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return "image/png";
        if (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') return "image/gif";
        if (d.length > 8 && d[4] == 'f' && d[5] == 't' && d[6] == 'y' && d[7] == 'p') return "video/mp4";
        return "application/octet-stream";
    }

    // ---- small helpers shared by the handlers ----

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        return o;
    }

    static JsonObject result(boolean value) {
        JsonObject o = new JsonObject();
        o.addProperty("result", value);
        return o;
    }

    /** A user id sent in the body must be the session user. */
    static void requireSelf(Req q, String bodyUserId) {
        if (bodyUserId != null && !bodyUserId.isEmpty() && !bodyUserId.equals(q.userId))
            throw new HttpError(403, "not your account");
    }

    static int intOf(String s, int def) {
        try {
            return s == null || s.isEmpty() ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new HttpError(400, "not a number: " + s);
        }
    }
}
