/*
 * Stand-in for the app's backend servers, which cannot be had here (test code only).
 * One JDK HttpServer on port 80 (and an HttpsServer on 443) of the address stubs/hosts gives (127.0.0.1) answers for every host name the app uses (stubs/hosts maps them
 * to this machine through -Djdk.net.hosts.file). Each module's paths are registered by a *Routes class
 * beside this file; the in-memory Store, seeded from stubs/server/seed.json, keeps what the app sends.
 * Every picture address seed.json names answers a small placeholder PNG of one colour. Unknown paths answer 404.
 */
package com.evdazo.f3.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** One request as the server received it. */
    public static class Req {
        public String method, host, path, body;
        /** Whether it came over https. */
        public boolean secure;
        public Map<String, String> query = new LinkedHashMap<>();

        /** A value sent in the query, a form body, an XML <Request> body or a flat JSON body. */
        public String param(String name) {
            if (query.containsKey(name)) return query.get(name);
            if (body == null) return null;
            if (body.trim().startsWith("<")) {
                Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(body);
                return m.find() ? m.group(1) : null;
            }
            if (body.trim().startsWith("{")) {
                Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}\\s]+)").matcher(body);
                return m.find() ? (m.group(2) != null ? m.group(2) : m.group(1)) : null;
            }
            return parseForm(body).get(name);
        }
    }

    public interface Route {
        /** Returns the reply body: a String (XML, HTML or JSON by its first character) or a byte[] picture; null for 404. */
        Object handle(Req req) throws Exception;
    }

    private static StubServer instance;
    private final Map<String, Route> routes = new HashMap<>();
    private final List<Req> received = Collections.synchronizedList(new ArrayList<Req>());
    public final Store store = new Store();

    /** Starts the server once per JVM and returns it. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                StubServer s = new StubServer();
                CoreRoutes.register(s);
                UtilRoutes.register(s);
                UserRoutes.register(s);
                McRoutes.register(s);
                CoreUiRoutes.register(s);
                MallRoutes.register(s);
                EcbRoutes.register(s);
                EccRoutes.register(s);
                CircleRoutes.register(s);
                TopicRoutes.register(s);
                MediaRoutes.register(s);
                PlatformRoutes.register(s);
                for (String url : s.store.pictureUrls()) {
                    String path = URI.create(url).getPath();
                    s.route(path, req -> picture(path.hashCode() & 0xff));
                }
                // binds where the hosts file points the app's host names (127.0.0.1 in stubs/hosts)
                HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("mod.example"), 80), 50);
                http.createContext("/", s::serve);
                http.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                http.start();
                // the https addresses (third-party sign-in, the account binding, the push registration, the
                // profile read of the member audit, the avatar uploads) on 443, with the certificate in
                // stubs/server/stub.p12 that the tests' JVM trusts (surefire's javax.net.ssl.trustStore)
                HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("mod.example"), 443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                https.createContext("/", s::serve);
                https.setExecutor(http.getExecutor());
                https.start();
                instance = s;
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server could not start on ports 80 and 443", e);
            }
        }
        return instance;
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = "stubpass".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(System.getProperty("user.dir"), "stubs/server/stub.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Sets the route of a path; returns the one it replaces (a test puts it back). */
    public Route route(String path, Route route) {
        return routes.put(path.toLowerCase(), route);
    }

    /** Requests received so far on a path (tests read what the app sent). */
    public List<Req> received(String path) {
        List<Req> out = new ArrayList<>();
        synchronized (received) {
            for (Req r : received) if (r.path.equalsIgnoreCase(path)) out.add(r);
        }
        return out;
    }

    private void serve(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.secure = ex instanceof HttpsExchange;
        req.host = ex.getRequestHeaders().getFirst("Host");
        req.path = ex.getRequestURI().getPath();
        if (ex.getRequestURI().getRawQuery() != null) req.query.putAll(parseForm(ex.getRequestURI().getRawQuery()));
        req.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        received.add(req);
        Object reply = null;
        int status = 200;
        try {
            Route r = routes.get(req.path.toLowerCase());
            reply = r == null ? null : r.handle(req);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = "";
        }
        if (reply == null) {
            status = 404;
            reply = "";
        }
        String type = "image/png";
        byte[] bytes;
        if (reply instanceof byte[]) {
            bytes = (byte[]) reply;
        } else {
            String text = (String) reply;
            bytes = text.getBytes(StandardCharsets.UTF_8);
            type = (text.startsWith("<!") || text.startsWith("<html") ? "text/html"
                    : text.startsWith("<") ? "text/xml" : "application/json") + "; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            try {
                m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            } catch (Exception e) {
                m.put(kv, "");
            }
        }
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) bo.write(b, 0, n);
        return bo.toByteArray();
    }

    /** A small PNG of one colour, which follows n. */
    static byte[] picture(int n) throws IOException {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Color c = new Color((n * 67) % 256, (n * 131) % 256, (n * 29 + 90) % 256);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** XML reply in the app's <Response> shape: Result, ResultDesc, then the given tag/value pairs. */
    public static String xml(boolean result, String desc, String... tagValues) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Response><Result>")
                .append(result).append("</Result><ResultDesc>").append(desc).append("</ResultDesc>");
        for (int i = 0; i + 1 < tagValues.length; i += 2) {
            sb.append('<').append(tagValues[i]).append('>').append(tagValues[i + 1]).append("</").append(tagValues[i]).append('>');
        }
        return sb.append("</Response>").toString();
    }
}
