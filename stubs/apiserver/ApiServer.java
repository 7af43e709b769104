// Plain stand-in for the app's API server: serves every path of shared/api.md from one origin (envelope
// {code, msg, data}), the ad server path, chapter files, images and plain H5 pages, with its own in-memory state.
// Start alone: java apiserver.ApiServer [port] (or -Dapi.port=...); tests: ApiServer.start(0).
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {
    interface H { Object run(Req q) throws Exception; }

    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    static final class Req {
        final Map<String, String> p = new HashMap<>();
        Store.User user;
        byte[] file;
        String fileName;
        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        int i(String k, int d) {
            try { return (int) Double.parseDouble(s(k)); } catch (NumberFormatException e) { return d; }
        }
        Store.User need() {
            if (user == null) throw new Fail(300, "请先登录");
            return user;
        }
    }

    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, H> routes = new HashMap<>();
    private final Map<String, java.util.concurrent.CountDownLatch> holds = new java.util.concurrent.ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Store store;

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store(url());
        UserApi.register(routes, store);
        BookApi.register(routes, store);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "apiserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() { return "http://127.0.0.1:" + port(); }
    public int port() { return http.getAddress().getPort(); }
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("api.port", "8080"));
        System.out.println("API server listening on " + start(port).url());
    }

    // for tests: arrange and check state
    public String lastSmsCode(String phone) { synchronized (store) { return store.sms.get(phone); } }
    public int balance(String token) {
        synchronized (store) { Store.User u = store.user(token); return u == null ? -1 : u.beans + u.give; }
    }
    public void addBeans(String token, int beans) {
        synchronized (store) { Store.User u = store.user(token); if (u != null) u.beans += beans; }
    }
    /** The statistics records received of one kind (read, route, share), oldest first. */
    public java.util.List<java.util.Map<String, Object>> stats(String kind) {
        java.util.List<java.util.Map<String, Object>> l = new java.util.ArrayList<>();
        synchronized (store) { for (java.util.Map<String, Object> r : store.stats) if (kind.equals(r.get("kind"))) l.add(new java.util.HashMap<>(r)); }
        return l;
    }

    /** Keeps requests to this path unanswered until the latch opens, as a slow network would. */
    public void hold(String path, java.util.concurrent.CountDownLatch until) { holds.put(path, until); }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().trim();
            Req q = new Req();
            parse(ex.getRequestURI().getRawQuery(), q);
            byte[] body = read(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            if (type.startsWith("multipart/form-data")) multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), q);
            else if (!type.startsWith("application/json")) parse(new String(body, StandardCharsets.ISO_8859_1), q);
            H h = routes.get(path);
            if (holds.containsKey(path)) holds.get(path).await();
            if (h != null) {
                Object r;
                synchronized (store) {
                    q.user = store.user(q.s("token"));
                    try {
                        r = h.run(q);
                    } catch (Fail f) {
                        r = Store.m("code", f.code, "msg", f.getMessage());
                    }
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(r).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                byte[] f;
                synchronized (store) { f = file(path, q); }
                if (f == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, path.endsWith(".txt") ? "text/plain; charset=utf-8" : "image/png", f);
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", PNG);
            } else if (path.endsWith(".html") || path.equals("/") || path.startsWith("/h5/") || path.endsWith("View")) {
                String t = path.substring(path.lastIndexOf('/') + 1);
                send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t
                        + "</title></head><body><h3>" + t + "</h3><p>Stand-in page of the API server.</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "application/json; charset=utf-8", "{\"code\":404,\"msg\":\"no such path\"}".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", "{\"code\":500,\"msg\":\"server error\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private byte[] file(String path, Req q) {
        String[] s = path.split("/");
        if (path.startsWith("/files/avatar/")) return store.avatars.get(s[s.length - 1]);
        if (!path.startsWith("/files/chapter/") || s.length != 5) return null;
        Store.Book b = store.book(s[3], null);
        Store.Chapter c = b == null || !s[4].matches("\\d+\\.txt") ? null : store.chapter(b, Integer.parseInt(s[4].replace(".txt", "")));
        Store.User u = null;
        for (Store.User x : store.users) if (x.fileKey.equals(q.s("k"))) u = x;
        return c == null || !store.readable(u, b, c) ? null : store.chapterText(c).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    private static void parse(String s, Req q) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        try {
            return URLDecoder.decode(new String(b, StandardCharsets.UTF_8), "UTF-8");
        } catch (Exception e) {
            return new String(b, StandardCharsets.UTF_8);
        }
    }

    private static void multipart(byte[] body, String boundary, Req q) {
        String all = new String(body, StandardCharsets.ISO_8859_1), sep = "--" + boundary;
        for (String part : all.split(java.util.regex.Pattern.quote(sep))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), value = part.substring(h + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (name == null) continue;
            if (fileName != null) {
                q.file = value.getBytes(StandardCharsets.ISO_8859_1);
                q.fileName = fileName;
            } else {
                q.p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
