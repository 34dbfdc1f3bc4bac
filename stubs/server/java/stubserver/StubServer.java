/*
 * Stand-in for the app's own server (not served by any registry): the real server can't be had,
 * so this small replacement answers every path the app calls, on 127.0.0.1, from in-memory data
 * seeded by the JSON files in stubs/server/data. JDK HttpServer + Gson.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Start with {@link #start(int)} (0 takes a free port) and point the app at {@link #url()}.
 * Replies carry the envelope {code, msg, data}: code 0 on success, code 1 with a message the app
 * shows on a refusal (HTTP 200); a call that needs a user and has no valid Bearer token gets HTTP
 * 401. The token logins answer OAuth-style JSON without the envelope.
 */
public class StubServer {

    /** Handles one path. Returns data for the envelope (null: none), a {@link Done} or a raw {@link Res}. */
    interface Route {
        Object handle(Req r) throws Exception;
    }

    /** A refusal: the message goes to the app with code 1 (HTTP 200 unless another status is set). */
    static class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** Success with a message the app shows. */
    static class Done {
        final String msg;
        final Object data;

        Done(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    /** A reply sent as it is. */
    static class Res {
        final int status;
        final String type;
        final byte[] body;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Res json(int status, JsonElement e) {
            return new Res(status, "application/json;charset=UTF-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Db db;
    final Model m;
    /** access token -> user id */
    final Map<String, Long> tokens = new HashMap<>();
    /** phone -> last SMS code sent */
    final Map<String, String> smsCodes = new HashMap<>();
    /** uploaded file name -> bytes */
    final Map<String, byte[]> files = new HashMap<>();

    private final Map<String, Route> routes = new HashMap<>();
    private final List<String> prefixes = new ArrayList<>();
    private final HttpServer http;

    private StubServer(int port) throws IOException {
        db = new Db(new File(System.getProperty("stubserver.data", "stubs/server/data")));
        m = new Model(db);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        m.base = url();
        AccountRoutes.register(this);
        BrowseRoutes.register(this);
        BidRoutes.register(this);
        OrderRoutes.register(this);
        MyRoutes.register(this);
    }

    /** Loads the seed data (directory from -Dstubserver.data, default stubs/server/data) and starts. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("Stub server did not start: " + e.getMessage(), e);
        }
    }

    /** "http://127.0.0.1:PORT" */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The last SMS code sent to this phone (no SMS can be sent here), or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The rows of a table as JSON text, so tests can check what was stored. */
    public synchronized String table(String name) {
        return GSON.toJson(db.t(name));
    }

    /** Runs the stand-in alone (port from the first argument, default 8080, UrlUtils.online's). */
    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server on " + s.url());
    }

    // ---- routing ----

    /** Registers a route; a path ending in "/*" matches everything below it (see Req.tail). */
    void on(String method, String path, Route route) {
        if (path.endsWith("/*")) {
            path = path.substring(0, path.length() - 1);
            prefixes.add(method + " " + path);
        }
        routes.put(method + " " + path, route);
    }

    static Refusal refuse(String msg) {
        return new Refusal(200, msg);
    }

    /** Success with a message and no data. */
    static Done done(String msg) {
        return new Done(msg, null);
    }

    /** One page of rows as {records, total}; current counts from 1, size defaults to 10. */
    static JsonObject page(List<JsonObject> rows, long current, long size) {
        current = Math.max(1, current);
        size = size <= 0 ? 10 : size;
        JsonArray records = new JsonArray();
        for (long i = (current - 1) * size; i < Math.min(rows.size(), current * size); i++) {
            records.add(rows.get((int) i));
        }
        JsonObject p = new JsonObject();
        p.add("records", records);
        p.addProperty("total", rows.size());
        return p;
    }

    private void serve(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = new Req(this, ex);
            String key = r.method + " " + r.path;
            Route route = routes.get(key);
            if (route == null) {
                String best = null;
                for (String p : prefixes) {
                    if (key.startsWith(p) && (best == null || p.length() > best.length())) {
                        best = p;
                    }
                }
                if (best != null) {
                    route = routes.get(best);
                    r.tail = key.substring(best.length());
                }
            }
            if (route == null) {
                res = envelope(404, 1, "接口不存在: " + key, null);
            } else {
                Object out;
                synchronized (this) {
                    m.settle();
                    out = route.handle(r);
                }
                if (out instanceof Res) {
                    res = (Res) out;
                } else if (out instanceof Done) {
                    res = envelope(200, 0, ((Done) out).msg, ((Done) out).data);
                } else {
                    res = envelope(200, 0, "success", out);
                }
            }
        } catch (Refusal e) {
            res = envelope(e.status, 1, e.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            res = envelope(500, 1, "服务器错误: " + e, null);
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(res.body);
        }
    }

    private static Res envelope(int status, int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return Res.json(status, o);
    }

    /** One request: path, query, body fields (JSON or form), raw bytes and the caller. */
    static class Req {
        final String method;
        final String path;
        /** The rest of the path after a "/*" route's prefix. */
        String tail = "";
        final Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        final byte[] raw;
        final String contentType;
        /** The token of "Authorization: Bearer TOKEN", else null. */
        final String token;
        private final StubServer server;

        Req(StubServer server, HttpExchange ex) throws IOException {
            this.server = server;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                parseForm(q, query);
            }
            raw = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            contentType = ct == null ? "" : ct;
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (contentType.contains("json") || text.startsWith("{")) {
                try {
                    JsonElement e = JsonParser.parseString(text);
                    if (e.isJsonObject()) {
                        body = e.getAsJsonObject();
                    }
                } catch (RuntimeException ignored) {
                    // not JSON: no body fields
                }
            } else if (contentType.contains("x-www-form-urlencoded")) {
                Map<String, String> form = new HashMap<>();
                parseForm(text, form);
                for (Map.Entry<String, String> f : form.entrySet()) {
                    body.addProperty(f.getKey(), f.getValue());
                }
            }
        }

        /** A parameter from the body, else from the query; null when absent or JSON null. */
        String p(String k) {
            String v = Db.s(body, k);
            return v != null ? v : query.get(k);
        }

        long n(String k) {
            return Db.num(p(k));
        }

        /** The caller, from "Authorization: Bearer TOKEN"; a missing or revoked token is refused (401). */
        JsonObject user() {
            Long id = token == null ? null : server.tokens.get(token);
            JsonObject u = id == null ? null : server.m.user(id);
            if (u == null) {
                throw new Refusal(401, "请先登录");
            }
            return u;
        }

        private static void parseForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            }
        }
    }
}
