// Back-end stand-in: a localhost HTTP server that plays the app's fleet, gateway and pool-car back ends from an in-memory store.
package hu.qualaza.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves every request path of the app's clients on 127.0.0.1 from a {@link Store} seeded from
 * seed.json. Start it with {@code java hu.qualaza.backend.BackendServer [port]}, or in-process with
 * {@code new BackendServer().start(0)} and {@link #getPort()}.
 */
public class BackendServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** One request: path parameters, query and form fields, multipart file counts and a JSON body. */
    public static final class Request {
        final String method;
        final String path;
        final Headers headers;
        final Map<String, String> pathParams = new HashMap<>();
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, Integer> files = new HashMap<>();
        JsonElement json;
        String token;
        JsonObject user;

        Request(String method, String path, Headers headers) {
            this.method = method;
            this.path = path;
            this.headers = headers;
        }

        String path(String name) {
            return pathParams.get(name);
        }

        /** The first value sent under the name in the query, the form or a JSON object body. */
        String param(String name) {
            List<String> values = params.get(name);
            if (values != null && !values.isEmpty()) {
                return values.get(0);
            }
            if (json != null && json.isJsonObject() && json.getAsJsonObject().has(name) && !json.getAsJsonObject().get(name).isJsonNull()) {
                JsonElement e = json.getAsJsonObject().get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return null;
        }

        String param(String name, String def) {
            String v = param(name);
            return v == null ? def : v;
        }

        boolean has(String name) {
            return param(name) != null;
        }

        /** Every value sent under name, name[] or name[i], or the items of a JSON array under name. */
        List<String> list(String name) {
            List<String> out = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                String k = e.getKey();
                if (k.equals(name) || k.equals(name + "[]") || k.matches(Pattern.quote(name) + "\\[\\d+\\]")) {
                    out.addAll(e.getValue());
                }
            }
            if (out.isEmpty() && json != null && json.isJsonObject() && json.getAsJsonObject().has(name)) {
                JsonElement e = json.getAsJsonObject().get(name);
                if (e.isJsonArray()) {
                    for (JsonElement item : e.getAsJsonArray()) {
                        out.add(item.isJsonPrimitive() ? item.getAsString() : item.toString());
                    }
                }
            }
            return out;
        }

        int fileCount(String name) {
            int n = 0;
            for (Map.Entry<String, Integer> e : files.entrySet()) {
                if (e.getKey().equals(name) || e.getKey().startsWith(name + "[")) {
                    n += e.getValue();
                }
            }
            return n;
        }
    }

    /** A status, a content type and a body. */
    public static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** Thrown by a handler to answer with an error status. */
    static final class Fail extends RuntimeException {
        final Response response;

        Fail(Response response) {
            super(null, null, false, false);
            this.response = response;
        }
    }

    interface Handler {
        Object handle(Request r) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final boolean open;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, boolean open, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.open = open;
            this.handler = handler;
        }
    }

    private final Store store;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    public BackendServer() {
        this(Store.seeded());
    }

    BackendServer(Store store) {
        this.store = store;
        FleetRoutes.register(this, store);
        PoolRoutes.register(this, store);
    }

    /** Serves on 127.0.0.1:port; port 0 picks a free one. */
    public synchronized BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread t = new Thread(runnable, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Test hook: makes every user's subscription current (or expired again, as seeded). */
    public void setSubscriptionCurrent(boolean current) {
        synchronized (store) {
            store.setSubscriptionCurrent(current);
        }
    }

    /** Test hook: asks the app to move to the other app (forcetov2 / needToForce). */
    public void setForceMove(boolean force) {
        synchronized (store) {
            store.setForceMove(force);
        }
    }

    /** Test hook: the app version the server offers (seeded as the app's own, 604). */
    public void setLatestVersion(int versionCode) {
        synchronized (store) {
            store.setLatestVersion(versionCode);
        }
    }

    /** Test hook: a parking runs (or none) for every vehicle; it is started by SMS to the zone's operator, not here. */
    public void setParkingActive(boolean active) {
        synchronized (store) {
            for (JsonElement v : store.arr("vehicles")) {
                v.getAsJsonObject().addProperty("parking_active", active);
            }
        }
    }

    /** Test hook: forgets every access token, so the next authorised request gets 401. */
    public void expireTokens() {
        synchronized (store) {
            store.expireTokens();
        }
    }

    /** Test hook: a copy of the stored data, to check what the clients' requests left there. */
    public JsonObject data() {
        synchronized (store) {
            return store.db.deepCopy();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        BackendServer backend = new BackendServer().start(port);
        System.out.println(backend.getUrl());
    }

    // ---- routing ----

    /** Registers a handler for a method and a path pattern with {name} segments; open routes need no token. */
    void route(String method, String pattern, boolean open, Handler handler) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(pattern);
        StringBuilder regex = new StringBuilder();
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(pattern.substring(last, m.start()))).append("([^/]*)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(pattern.substring(last)));
        routes.add(new Route(method, Pattern.compile(regex.toString()), names, open, handler));
    }

    void get(String pattern, Handler h) {
        route("GET", pattern, false, h);
    }

    void post(String pattern, Handler h) {
        route("POST", pattern, false, h);
    }

    void put(String pattern, Handler h) {
        route("PUT", pattern, false, h);
    }

    void delete(String pattern, Handler h) {
        route("DELETE", pattern, false, h);
    }

    Response dispatch(Request r) {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(r.method)) {
                continue;
            }
            for (int i = 0; i < route.names.size(); i++) {
                r.pathParams.put(route.names.get(i), decode(m.group(i + 1)));
            }
            synchronized (store) {
                r.user = store.userByToken(r.token);
                if (!route.open && r.user == null) {
                    return json(401, error("unauthorized", "The access token is missing or expired."));
                }
                try {
                    return toResponse(route.handler.handle(r));
                } catch (Fail f) {
                    return f.response;
                } catch (Exception e) {
                    return json(500, error("server.error", e.toString()));
                }
            }
        }
        return json(pathKnown ? 405 : 404, error(pathKnown ? "method.not.allowed" : "not.found", r.method + " " + r.path));
    }

    private static Response toResponse(Object o) {
        if (o instanceof Response) {
            return (Response) o;
        }
        if (o instanceof JsonElement) {
            return json(200, (JsonElement) o);
        }
        return json(200, GSON.toJsonTree(o));
    }

    // ---- responses ----

    static Response json(int status, JsonElement body) {
        return new Response(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static Response text(int status, String body) {
        return new Response(status, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static Fail fail(int status, JsonElement body) {
        return new Fail(json(status, body));
    }

    static JsonObject error(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.addProperty("error", code);
        o.addProperty("description", message);
        return o;
    }

    // ---- HTTP plumbing ----

    private void serve(HttpExchange ex) throws IOException {
        Response resp;
        try {
            resp = dispatch(parse(ex));
        } catch (Exception e) {
            resp = json(400, error("bad.request", e.toString()));
        }
        ex.getResponseHeaders().set("Content-Type", resp.contentType);
        boolean noBody = "HEAD".equals(ex.getRequestMethod()) || resp.status == 204;
        ex.sendResponseHeaders(resp.status, noBody ? -1 : resp.body.length);
        if (!noBody) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(resp.body);
            }
        }
        ex.close();
    }

    private static Request parse(HttpExchange ex) throws IOException {
        String rawPath = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        if (rawPath.length() > 1 && rawPath.endsWith("/")) {
            rawPath = rawPath.substring(0, rawPath.length() - 1);
        }
        Request r = new Request(ex.getRequestMethod().toUpperCase(), rawPath, ex.getRequestHeaders());
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            auth = auth.substring(7);
        }
        r.token = auth;
        addUrlEncoded(r, ex.getRequestURI().getRawQuery());

        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (body.length == 0) {
            return r;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            addUrlEncoded(r, new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
            if (m.find()) {
                addMultipart(r, body, m.group(1));
            }
        } else {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{") || text.startsWith("[")) {
                r.json = new JsonParser().parse(text);
            } else if (text.contains("=")) {
                addUrlEncoded(r, text);
            }
        }
        return r;
    }

    private static void addUrlEncoded(Request r, String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            r.params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    /** Text parts become fields; file parts are only counted per field name. */
    private static void addMultipart(Request r, byte[] body, String boundary) {
        // ISO-8859-1 maps every byte to one char, so binary parts survive the split unchanged.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String head = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            if (head.contains("filename=")) {
                r.files.merge(name.group(1), 1, Integer::sum);
            } else {
                String value = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                r.params.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(value);
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
