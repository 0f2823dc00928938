package com.weldabex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stub of the app's HTTP API (every *.app.example host): a loopback server that answers the
 * "mapi/..." paths with the envelope {"retCode":int,"retData":...,"tl_timestamp":seconds} from the
 * shared State. Requests are form-urlencoded POSTs (query parameters count too); uploads are
 * multipart with parts userfile0, userfile1, ... The files it keeps are served back by GET at the
 * path the app builds after the image host (a "@!style" suffix is ignored). Handlers are a map:
 * {@code api.on("mapi/x/y.html", req -> data)}, or {@code api.on("api.php?act=x", ...)} for an act of
 * api.php; a handler throws ApiError for a non-zero retCode.
 * A handler that answers a Page answers a web page (text/html), as do the kept files named *.html.
 */
public class ApiServer implements Closeable {

    /** Computes retData of one path from the request and the state. */
    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    /** A non-zero retCode, with the retMsg that goes with it. */
    public static class ApiError extends Exception {
        public final int code;
        /** retData of the answer: "" unless the path answers this error with data. */
        public Object data = "";

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }

        /** This error answered with data, as the account paths answer theirs with the message. */
        public ApiError with(Object data) {
            this.data = data;
            return this;
        }
    }

    /** An answer sent as it is, without the envelope: an outside service's own format. */
    public static class Raw {
        final String body;

        public Raw(String body) {
            this.body = body;
        }
    }

    /** A web page, in its plainest form: a title, a body and the page's own script. */
    public static class Page {
        final String title;
        final String body;
        String script = "";

        public Page(String title, String body) {
            this.title = title;
            this.body = body;
        }

        /** The page's script, run by the browser as the page loads. */
        public Page script(String script) {
            this.script = script;
            return this;
        }

        String html() {
            return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title>"
                    + (script.isEmpty() ? "" : "<script>" + script + "</script>") + "</head><body>" + body + "</body></html>";
        }
    }

    /** One request: its path key, its parameters (query then body) and its uploaded files. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public byte[] body = new byte[0];
        /** "http://host:port" as the client reached this server. */
        public String origin;

        Request(String path) {
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** A parameter that must be there; its absence is retCode 1. */
        public String require(String name) throws ApiError {
            String v = params.get(name);
            if (v == null || v.isEmpty()) throw new ApiError(1, "missing " + name);
            return v;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return def;
            }
        }

        /** The caller's uin, as every request carries it. */
        public String uin() {
            return params.get("uin");
        }
    }

    private final State state;
    private final HttpServer server;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    /** The last API request answered, as the server read it. */
    public volatile Request lastRequest;

    public ApiServer(State state, int port) throws IOException {
        this.state = state;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        BaseApi.register(this, state);
        TuiboApi.register(this, state);
        RoomApi.register(this, state);
        AccountApi.register(this, state);
        ProfileApi.register(this, state);
        DiscoverApi.register(this, state);
        EmoApi.register(this, state);
        WebPages.register(this, state);
    }

    /** Adds or replaces the handler of a path such as "mapi/version/info.html". */
    public ApiServer on(String path, Handler handler) {
        handlers.put(key(path), handler);
        return this;
    }

    public ApiServer start() {
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public State state() {
        return state;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static String key(String path) {
        while (path.startsWith("/")) path = path.substring(1);
        if (path.startsWith("api/")) path = path.substring(4);
        if (path.endsWith("?")) path = path.substring(0, path.length() - 1);
        return path;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String rawPath = ex.getRequestURI().getRawPath();
            String path = key(URLDecoder.decode(rawPath, "UTF-8"));
            Request req = new Request(path);
            req.origin = "http://" + ex.getRequestHeaders().getFirst("Host");
            parseForm(ex.getRequestURI().getRawQuery(), req.params);
            req.body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(req, type.substring(type.indexOf("boundary=") + 9));
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(req.body, StandardCharsets.UTF_8), req.params);
            }
            // each act of a *.php path is a path of its own: "api.php?act=addUserReport"
            String act = path.endsWith(".php") ? req.param("act") : null;
            Handler handler = handlers.get(act == null ? path : path + "?act=" + act);
            if (handler == null) {
                byte[] file = "GET".equals(ex.getRequestMethod()) ? state.getFile(stripStyle(path)) : null;
                if (file == null) {
                    send(ex, 404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, path.endsWith(".html") ? "text/html; charset=utf-8"
                            : path.endsWith(".png") ? "image/png" : "image/jpeg", file);
                }
                return;
            }
            lastRequest = req;
            JSONObject envelope = new JSONObject();
            try {
                Object data = handler.handle(req);
                if (data instanceof Page) {
                    send(ex, 200, "text/html; charset=utf-8", ((Page) data).html().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                if (data instanceof Raw) {
                    send(ex, 200, "application/json; charset=utf-8", ((Raw) data).body.getBytes(StandardCharsets.UTF_8));
                    return;
                }
                envelope.put("retCode", 0);
                envelope.put("retData", data == null ? "" : data);
            } catch (ApiError e) {
                envelope.put("retCode", e.code);
                envelope.put("retData", e.data);
                envelope.put("retMsg", e.getMessage());
            }
            envelope.put("tl_timestamp", System.currentTimeMillis() / 1000);
            send(ex, 200, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** "a/b.jpg@!avator" is the file "a/b.jpg". */
    static String stripStyle(String path) {
        int at = path.indexOf("@!");
        return at < 0 ? path : path.substring(0, at);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                into.put(name, value);
            }
        }
    }

    /** Keeps each part with a filename as a file, each other part as a parameter. */
    private static void parseMultipart(Request req, String boundary) {
        byte[] body = req.body;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) break;
            int next = indexOf(body, delim, headerEnd + 4);
            if (next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int end = next - 2; // the CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, end - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            String name = attr(headers, "name");
            if (headers.contains("filename=")) {
                req.files.put(name, content);
            } else if (name != null) {
                req.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String attr) {
        int i = headers.indexOf(" " + attr + "=\"");
        if (i < 0) i = headers.indexOf(";" + attr + "=\"");
        if (i < 0) return null;
        int s = i + attr.length() + 3;
        int e = headers.indexOf('"', s);
        return e < 0 ? null : headers.substring(s, e);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** A JSON array of the given values. */
    public static JSONArray array(Object... values) {
        JSONArray a = new JSONArray();
        for (Object v : values) a.put(v);
        return a;
    }
}
