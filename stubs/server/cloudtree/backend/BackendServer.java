/* Stand-in for the app's backend (Service.baseUrl) and for the Qiniu upload host, which can't be
 * had: a small HTTP server on 127.0.0.1 (port chosen at start) keeping its state in memory. This
 * file holds the plumbing: start, request parsing (query, form, multipart), routing, envelope. */
package cloudtree.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer implements HttpHandler {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static String sUrl;
    private final Store mStore;
    private final Calls[] mCalls;

    /** One group of calls: answers a path it knows, or null. */
    interface Calls {
        Object call(String path, Req r) throws Exception;
    }

    /** A failure answered as {"rc":rc,"tm":…,"msg":msg}. */
    static final class Fail extends RuntimeException {
        final int rc;

        Fail(int rc, String msg) {
            super(msg);
            this.rc = rc;
        }
    }

    /** A reply that is not the JSON envelope: a file, an HTML page, a Qiniu answer. */
    static final class Raw {
        final int status;
        final String type;
        final byte[] data;

        Raw(int status, String type, byte[] data) {
            this.status = status;
            this.type = type;
            this.data = data;
        }
    }

    static final class Part {
        String name, filename = "", type = "";
        byte[] data;
    }

    /** One request: its form fields (query, urlencoded or multipart) and its file parts. */
    static final class Req {
        final String method, path, auth;
        final Map<String, String> p = new HashMap<String, String>();
        final Map<String, Part> files = new LinkedHashMap<String, Part>();
        final byte[] body;
        final HttpExchange ex;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            this.path = path.startsWith("/") ? path.substring(1) : path;
            form(ex.getRequestURI().getRawQuery());
            body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
                if (m.find()) multipart(("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1));
            } else if (body.length > 0 && (ct == null || ct.contains("x-www-form-urlencoded"))) {
                form(new String(body, StandardCharsets.UTF_8));
            }
            auth = s("auth");
        }

        private void form(String q) throws UnsupportedEncodingException {
            if (q == null) return;
            for (String kv : q.split("&")) {
                int eq = kv.indexOf('=');
                if (kv.isEmpty()) continue;
                p.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        }

        private void multipart(byte[] delim) {
            byte[] crlf2 = {13, 10, 13, 10};
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 >= body.length || body[start] == '-') break;
                start += 2;
                int next = indexOf(body, delim, start);
                int he = indexOf(body, crlf2, start);
                if (next < 0 || he < 0 || he > next) break;
                String head = new String(body, start, he - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, he + 4, Math.max(he + 4, next - 2));
                Part part = new Part();
                part.data = data;
                Matcher m = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(head);
                part.name = m.find() ? m.group(1) : "";
                m = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
                if (m.find()) {
                    part.filename = m.group(1);
                    m = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
                    if (m.find()) part.type = m.group(1);
                    files.put(part.name, part);
                } else {
                    p.put(part.name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        long l(String k) {
            return (long) d(k);
        }

        int i(String k) {
            return (int) d(k);
        }

        /** The first of the named file parts that came along. */
        Part file(String... names) {
            for (String n : names) {
                if (files.containsKey(n)) return files.get(n);
            }
            return null;
        }
    }

    /**
     * Starts the server once per JVM on a free port; returns "http://127.0.0.1:PORT/". The URL is
     * also kept in the system property cloudtree.backend.url, so a copy of this class in another
     * class loader (a test sandbox) finds the running server.
     */
    public static synchronized String start() {
        if (sUrl == null) sUrl = System.getProperty("cloudtree.backend.url");
        if (sUrl != null) return sUrl;
        final Object[] out = new Object[1];
        // The dispatcher thread takes its daemon flag from the thread that starts it.
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
                    server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
                        public Thread newThread(Runnable r) {
                            Thread th = new Thread(r, "backend-stand-in");
                            th.setDaemon(true);
                            return th;
                        }
                    }));
                    String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
                    server.createContext("/", new BackendServer(new Store(url)));
                    server.start();
                    out[0] = url;
                } catch (Exception e) {
                    out[0] = e;
                }
            }
        }, "backend-start");
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (out[0] instanceof Exception) throw new IllegalStateException("backend stand-in did not start", (Exception) out[0]);
        sUrl = (String) out[0];
        System.setProperty("cloudtree.backend.url", sUrl);
        return sUrl;
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("Backend stand-in (app backend and Qiniu upload host) at " + start());
        new CountDownLatch(1).await();
    }

    BackendServer(Store store) {
        mStore = store;
        mCalls = new Calls[]{new AccountCalls(store), new SpaceCalls(store), new MessageCalls(store),
                new GrowthCalls(store), new ShowCalls(store), new Uploads(store)};
    }

    public void handle(HttpExchange ex) throws IOException {
        Object out;
        try {
            Req r = new Req(ex);
            synchronized (mStore) {
                out = route(r);
            }
        } catch (Fail f) {
            out = fail(f.rc, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            out = fail(500, "服务器错误: " + e);
        }
        Raw raw = out instanceof Raw ? (Raw) out
                : new Raw(200, "application/json; charset=utf-8", GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        ex.sendResponseHeaders(raw.status, raw.data.length == 0 ? -1 : raw.data.length);
        OutputStream os = ex.getResponseBody();
        os.write(raw.data);
        os.close();
    }

    private Object route(Req r) throws Exception {
        for (Calls c : mCalls) {
            Object o;
            try {
                o = c.call(r.path, r);
            } catch (Fail f) {
                return fail(f.rc, f.getMessage());
            }
            if (o != null) return o;
        }
        return fail(404, "没有这个接口: " + r.path);
    }

    // ---- envelope and JSON helpers ----

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    static JsonObject fail(int rc, String msg) {
        return o("rc", rc, "tm", now(), "msg", msg);
    }

    /** The success envelope with the given payload fields at the top level. */
    static JsonObject ok(Object... kv) {
        return put(o("rc", 0, "tm", now(), "msg", ""), kv);
    }

    static JsonObject o(Object... kv) {
        return put(new JsonObject(), kv);
    }

    static JsonObject put(JsonObject j, Object... kv) {
        for (int i = 0; i + 1 < kv.length; i += 2) j.add((String) kv[i], el(kv[i + 1]));
        return j;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(String.valueOf(v));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        int n;
        while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
        in.close();
        return bo.toByteArray();
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A plain HTML page with a title and a body. */
    static Raw page(String title, String body) {
        return new Raw(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
