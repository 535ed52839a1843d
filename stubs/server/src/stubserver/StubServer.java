/*
 * Stand-in for the app's backend server: the HTTP side. Plain JDK (com.sun.net.httpserver),
 * listening on 127.0.0.1. Every path answers POST and GET; API replies use the envelope
 * {"code":0,"msg":"ok","data":...}; the `token` header names the signed-in user (401 when it is
 * not valid). Tests may run it in the same JVM: StubServer.start(port) ... stop().
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    /** One request handler; its return value becomes the reply's data (or a Raw reply). */
    public interface Handler {
        Object handle(Req r);
    }

    /** A reply sent as is, without the envelope (config files, downloads). */
    public static final class Raw {
        final int status;
        final String type;
        final byte[] bytes;

        public Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        public static Raw json(Object value) {
            return new Raw(200, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final class Route {
        final boolean auth;
        final Handler h;

        Route(boolean auth, Handler h) {
            this.auth = auth;
            this.h = h;
        }
    }

    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Route> prefixes = new TreeMap<>();
    private final Store store;
    private HttpServer http;
    private ExecutorService pool;

    private StubServer(int port) {
        this.store = new Store("http://127.0.0.1:" + port);
        ConfigHandlers config = new ConfigHandlers(store);
        config.register(this);
        AccountHandlers accounts = new AccountHandlers(store);
        accounts.useConfig(config);
        accounts.register(this);
        new UserHandlers(store).register(this);
        ChatHandlers chat = new ChatHandlers(store);
        chat.register(this);
        new FamilyHandlers(store).register(this);
        new MomentHandlers(store).register(this);
        new WalletHandlers(store).register(this);
        new TaskHandlers(store).register(this);
        new GameHandlers(store).register(this);
        CallHandlers calls = new CallHandlers(store);
        calls.register(this);
        chat.useCalls(calls);
        new TestHandlers(store).register(this);
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port); {@link #port()} tells which. */
    public static StubServer start(int port) throws IOException {
        // Captcha and icon images are drawn off screen.
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        StubServer s = new StubServer(port);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        if (port == 0) {
            // The base URL handed out in replies names the real port.
            s.store.setBase("http://127.0.0.1:" + s.http.getAddress().getPort());
        }
        s.pool = Executors.newFixedThreadPool(4);
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        log("stub server listening on " + s.store.base());
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return store.base();
    }

    public Store store() {
        return store;
    }

    /** The last SMS code sent to a phone number (the app's user reads it from the log). */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    /** Test-only: sets a user's coin balance (coin type 1). */
    public void setBalance(long userId, long coins) {
        synchronized (store) {
            store.user(userId).coins.put(1, coins);
        }
    }

    /** Test-only: makes a user VIP for the given number of days (0 ends it). */
    public void setVip(long userId, int days) {
        synchronized (store) {
            store.setVip(store.user(userId), days);
        }
    }

    /** Registers a path that needs a signed-in user. */
    void route(String path, Handler h) {
        routes.put(path, new Route(true, h));
    }

    /** Registers a path open without a token (the user is still attached when the token is valid). */
    void open(String path, Handler h) {
        routes.put(path, new Route(false, h));
    }

    /** Registers every path under a prefix (uploads and files). */
    void openPrefix(String prefix, Handler h) {
        prefixes.put(prefix, new Route(false, h));
    }

    public java.util.Set<String> paths() {
        return routes.keySet();
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        Object result;
        int code = 0;
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, Object> p = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            Object body = null;
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (ct != null && ct.contains("x-www-form-urlencoded")) {
                form(text, p);
            } else if ((ct == null || ct.contains("json") || ct.startsWith("text"))
                    && (text.startsWith("{") || text.startsWith("["))) {
                body = Json.parse(text);
                if (body instanceof Map) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) body).entrySet()) {
                        p.put(String.valueOf(e.getKey()), e.getValue());
                    }
                }
            }
            Route route = routes.get(path);
            if (route == null) {
                for (Map.Entry<String, Route> e : prefixes.entrySet()) {
                    if (path.startsWith(e.getKey())) {
                        route = e.getValue();
                    }
                }
            }
            if (route == null) {
                throw ApiError.notFound("path " + path);
            }
            synchronized (store) {
                Store.User user = store.userByToken(ex.getRequestHeaders().getFirst("token"));
                if (route.auth && user == null) {
                    throw ApiError.unauthorized();
                }
                if (user != null) {
                    store.touch(user);
                }
                result = route.h.handle(new Req(path, p, body, raw, ct, user));
            }
        } catch (ApiError e) {
            code = e.code;
            Raw err = Raw.json(Json.obj("code", e.code, "msg", e.getMessage(), "data", e.data));
            // API paths always answer HTTP 200 with the envelope; files and pages answer an HTTP error.
            boolean api = path.startsWith("/api/") || path.startsWith("/open/") || path.startsWith("/im/") || path.startsWith("/test/");
            result = api ? err : new Raw(e.code == 404 ? 404 : 400, err.type, err.bytes);
        } catch (RuntimeException e) {
            code = 500;
            e.printStackTrace();
            result = Raw.json(Json.obj("code", 500, "msg", String.valueOf(e), "data", null));
        }
        if (!(result instanceof Raw)) {
            result = Raw.json(Json.obj("code", 0, "msg", "ok", "data", result));
        }
        Raw r = (Raw) result;
        log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + (code == 0 ? r.status : "code " + code));
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.bytes.length == 0 ? -1 : r.bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(r.bytes);
        }
    }

    private static void form(String q, Map<String, Object> into) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(k, v);
        }
    }
}
