// Stand-in for the app's own server, which can't be had: a small HTTP server on 127.0.0.1 that
// keeps its state in memory, starts from the seed data file beside it (seed.json), and answers
// only the endpoints the app calls, computing each answer from its state and the request. The
// endpoint groups register themselves in Endpoints. The app reaches it through UrlConfig's
// settings: opdj.server (the main host), opdj.server.ysf and opdj.server.ysffile (the two YSF
// hosts), each a base URL ending in "/".
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {

    /** One endpoint: computes the answer from the state and the request. */
    public interface Handler {
        Object handle(Request request, JsonObject state) throws Exception;
    }

    /** A request's path, its parameters (query, form or JSON body) and its raw body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;
        public final JsonObject json;

        Request(String method, String path, Map<String, String> params, byte[] body, JsonObject json) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
            this.json = json;
        }

        public String param(String name) {
            String value = params.get(name);
            if (value == null && json != null && json.has(name) && !json.get(name).isJsonNull()) {
                JsonElement e = json.get(name);
                value = e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return value;
        }

        public String param(String name, String fallback) {
            String value = param(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name, String.valueOf(fallback)));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** A reply that is not JSON: raw bytes with a content type. */
    public static final class Raw {
        final String contentType;
        final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final Gson GSON = new Gson();
    private static StubServer instance;

    private final HttpServer http;
    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    private final List<Request> requests = new ArrayList<>();
    private JsonObject state;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        reset();
        Endpoints.registerAll(this);
        http.start();
    }

    /**
     * The server of this JVM, started on the port that the opdj.server setting names (0 or no
     * setting: a free port, and the settings are then set to it).
     */
    public static synchronized StubServer get() throws IOException {
        if (instance == null) {
            String base = System.getProperty("opdj.server");
            int port = base == null ? 0 : URI.create(base).getPort();
            instance = new StubServer(Math.max(port, 0));
            String root = "http://127.0.0.1:" + instance.http.getAddress().getPort() + "/";
            System.setProperty("opdj.server", root);
            System.setProperty("opdj.server.ysf", root + "ysf/");
            System.setProperty("opdj.server.ysffile", root + "ysffile/");
        }
        return instance;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("stub server at " + get().url());
    }

    public String url() {
        return System.getProperty("opdj.server");
    }

    /**
     * Back to the seed data (seed.json, then each endpoint group's own seed file, merged by top
     * level key); forgets the requests seen.
     */
    public synchronized void reset() {
        state = new JsonObject();
        for (String name : Endpoints.SEEDS) {
            try (InputStream in = StubServer.class.getResourceAsStream(name)) {
                if (in == null) {
                    continue;
                }
                JsonObject seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                    state.add(e.getKey(), e.getValue());
                }
            } catch (IOException e) {
                throw new IllegalStateException(name, e);
            }
        }
        requests.clear();
    }

    public synchronized JsonObject state() {
        return state;
    }

    /** The requests seen for a path (without host), oldest first. */
    public synchronized List<Request> requests(String path) {
        List<Request> seen = new ArrayList<>();
        for (Request r : requests) {
            if (r.path.equals(path)) {
                seen.add(r);
            }
        }
        return seen;
    }

    /** Registers an endpoint under its path, e.g. "wechat/orderCenter/searchOrderV2.do". */
    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            JsonObject json = null;
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("json") && body.length > 0) {
                JsonElement parsed = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                json = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
            } else if (type != null && type.contains("form")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Request request = new Request(exchange.getRequestMethod(), path, params, body, json);
            Handler handler = handlers.get(path);
            Object answer;
            boolean down;
            synchronized (this) {
                requests.add(request);
                // The paths listed under "outage" in the state are down: they answer 503, as an
                // overloaded or restarting server does, and change nothing.
                down = state.has("outage") && state.getAsJsonArray("outage").contains(new JsonPrimitive(path));
                answer = handler == null || down ? null : handler.handle(request, state);
            }
            if (down) {
                send(exchange, 503, "text/plain", "Service Unavailable".getBytes(StandardCharsets.UTF_8));
            } else if (handler == null) {
                send(exchange, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof Raw) {
                send(exchange, 200, ((Raw) answer).contentType, ((Raw) answer).bytes);
            } else {
                String text = answer instanceof JsonElement ? answer.toString() : GSON.toJson(answer);
                send(exchange, 200, "application/json;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    // Helpers the endpoint groups share.

    /** {"code": code, "msg": msg} plus the given data under "data" when not null. */
    public static JsonObject reply(String code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return o;
    }

    public static JsonObject ok(Object data) {
        return reply("0000", "成功", data);
    }

    public static JsonObject fail(String msg) {
        return reply("9999", msg, null);
    }

    /** The array under name in state, made if missing. */
    public static JsonArray list(JsonObject state, String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    /** The first object of the array whose field equals value, or null. */
    public static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** Items [from, from + size) of the array, clipped to its end. */
    public static JsonArray page(JsonArray array, int currentPage, int size) {
        JsonArray out = new JsonArray();
        int from = Math.max(currentPage - 1, 0) * size;
        for (int i = from; i < Math.min(from + size, array.size()); i++) {
            out.add(array.get(i));
        }
        return out;
    }

    /** The account whose field has the value, or null. */
    public static JsonObject accountBy(JsonObject state, String field, String value) {
        return find(list(state, "accounts"), field, value);
    }

    /** The account of the phone number (userAccount), or null. */
    public static JsonObject account(JsonObject state, String user) {
        return accountBy(state, "userAccount", user);
    }

    /** Now, as the server writes times: yyyy-MM-dd HH:mm:ss. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }
}
