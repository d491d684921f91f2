/*
 * Stand-in for the servers the app names, which cannot be had here: appserver.example (Explore)
 * and applock.example (themes) over https, ads-config.example (ad switch) and update.example (the
 * update library's check and download). One JDK HttpServer on 127.0.0.1:80 and an HttpsServer on
 * :443, answering from the data files in stubs/data and from each request. The JVM reaches it
 * through -Djdk.net.hosts.file=stubs/hosts and trusts its key through -Djavax.net.ssl.trustStore.
 *
 * Start (from the project root, as root): java stubs/java/stubserver/StubServer.java
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    private static final Pattern NUMBER = Pattern.compile("-?\\d+");
    private static final Pattern FILE_NAME = Pattern.compile("[\\w.-]+");
    private static boolean started;

    private final File dir;

    private StubServer(File dir) {
        this.dir = dir;
    }

    public static void main(String[] args) throws Exception {
        if (!start()) {
            System.err.println("stub server: ports 80/443 are taken (is it running already?)");
            System.exit(1);
        }
        System.out.println("stub server on 127.0.0.1:80 and :443, data in " + dataDir());
        Thread.currentThread().join();
    }

    /**
     * Starts the server once per JVM. Returns false when the ports are held by another process,
     * such as a server started by the start command or another test run, which then answers;
     * this JVM takes the ports over as soon as they are free.
     */
    public static synchronized boolean start() throws Exception {
        if (started || bind()) {
            started = true;
            return true;
        }
        System.err.println("stub server: ports 80/443 are held by another process; taking them when free");
        Thread waiter = daemon(() -> {
            try {
                while (!bind()) {
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        waiter.start();
        started = true;
        return false;
    }

    private static boolean bind() throws Exception {
        File root = new File(System.getProperty("stubs.dir", "stubs"));
        StubServer stub = new StubServer(new File(root, "data"));
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        HttpServer http;
        HttpsServer https;
        try {
            http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
        } catch (BindException e) {
            return false;
        }
        try {
            https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
        } catch (BindException e) {
            http.stop(0);
            return false;
        }
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(root, "stub-server.p12"))));
        http.createContext("/ad.do", stub::adSwitch);
        http.createContext("/upgrade/check", stub::upgradeCheck);
        http.createContext("/upgrade/files/", ex -> stub.file(ex, "update"));
        https.createContext("/app/theme.action", stub::themes);
        https.createContext("/app/preview/", ex -> stub.file(ex, "previews"));
        https.createContext("/appController.do", stub::appController);
        https.createContext("/icons/", ex -> stub.file(ex, "icons"));
        http.setExecutor(Executors.newCachedThreadPool(StubServer::daemon));
        https.setExecutor(Executors.newCachedThreadPool(StubServer::daemon));
        http.start();
        https.start();
        return true;
    }

    private static String dataDir() {
        return new File(System.getProperty("stubs.dir", "stubs"), "data").getAbsolutePath();
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    }

    private static SSLContext sslContext(File store) throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** https://appserver.example/appController.do?isopen&... and ?listforjson&...&limit=&offset= */
    private void appController(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        if (q.containsKey("isopen")) {
            Properties p = properties();
            String country = q.getOrDefault("countryIso", "").toLowerCase();
            boolean open = Boolean.parseBoolean(p.getProperty("explore.isopen"))
                && q.containsKey("packageName")
                && !(("," + p.getProperty("explore.closedCountries", "") + ",").contains("," + country + ","));
            send(ex, 200, "application/json", "{\"result\":" + open + "}");
        } else if (q.containsKey("listforjson")) {
            int limit = intParam(q, "limit", 10);
            int offset = intParam(q, "offset", 0);
            List<Map<String, String>> apps = table("apps.tsv");
            if (limit < 0 || offset < 0 || !q.containsKey("packageName")) {
                send(ex, 200, "application/json", "{\"result\":false}");
                return;
            }
            List<Map<String, String>> page = apps.subList(Math.min(offset, apps.size()),
                Math.min(offset + limit, apps.size()));
            send(ex, 200, "application/json", "{\"result\":true,\"data\":" + json(page, null) + "}");
        } else {
            send(ex, 404, "text/plain", "unknown action");
        }
    }

    /** http://ads-config.example/ad.do?switch: plain text [status&type&frequency&flag] */
    private void adSwitch(HttpExchange ex) throws IOException {
        if (!query(ex).containsKey("switch")) {
            send(ex, 404, "text/plain", "unknown action");
            return;
        }
        Properties p = properties();
        send(ex, 200, "text/plain", "[" + p.getProperty("ads.status") + "&" + p.getProperty("ads.type")
            + "&" + p.getProperty("ads.frequency") + "&" + p.getProperty("ads.flag") + "]");
    }

    /** https://applock.example/app/theme.action?uid=&channel=&language=&displaySize=&pageNum= */
    private void themes(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        int pageNum = intParam(q, "pageNum", 0);
        if (q.getOrDefault("uid", "").isEmpty() || pageNum < 1) {
            send(ex, 200, "application/json", "{\"code\":\"1\",\"message\":\"uid and pageNum are required\"}");
            return;
        }
        int size = Integer.parseInt(properties().getProperty("themes.pageSize", "10"));
        List<Map<String, String>> themes = table("themes.tsv");
        int from = Math.min((pageNum - 1) * size, themes.size());
        String base = "https://" + host(ex) + "/app/preview/";
        send(ex, 200, "application/json", "{\"code\":\"0\",\"themeList\":"
            + json(themes.subList(from, Math.min(from + size, themes.size())), base) + "}");
    }

    /**
     * http://update.example/upgrade/check?packageName=&versionCode=: an update only when the sent
     * versionCode is older than the one in update.tsv; an unknown package gets 404.
     */
    private void upgradeCheck(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        if (!q.containsKey("versionCode") || !NUMBER.matcher(q.get("versionCode")).matches()) {
            send(ex, 400, "text/plain", "versionCode is required");
            return;
        }
        for (Map<String, String> row : table("update.tsv")) {
            if (row.get("packageName").equals(q.get("packageName"))) {
                File apk = new File(dir, "update/" + row.get("file"));
                boolean newer = Long.parseLong(row.get("versionCode")) > Long.parseLong(q.get("versionCode"));
                send(ex, 200, "application/json", "{\"hasUpdate\":" + newer
                    + ",\"forceUpdate\":" + row.get("forceUpdate")
                    + ",\"versionCode\":" + row.get("versionCode")
                    + ",\"versionName\":" + quote(row.get("versionName"))
                    + ",\"description\":" + quote(row.get("description"))
                    + ",\"fileSize\":" + apk.length()
                    + ",\"md5\":" + quote(md5(apk))
                    + ",\"downloadUrl\":" + quote("http://" + host(ex) + "/upgrade/files/" + row.get("file")) + "}");
                return;
            }
        }
        send(ex, 404, "text/plain", "unknown package");
    }

    /** Serves a file of stubs/data/<sub>/ named by the last path segment, with its length. */
    private void file(HttpExchange ex, String sub) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        File f = new File(dir, sub + "/" + name);
        if (!FILE_NAME.matcher(name).matches() || !f.isFile()) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, f.length());
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(f.toPath(), out);
        }
    }

    private Properties properties() throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(new File(dir, "server.properties"))) {
            p.load(in);
        }
        return p;
    }

    /** Rows of a tab-separated file whose first line (after # comments) names the columns. */
    private List<Map<String, String>> table(String name) throws IOException {
        List<String> lines = Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8);
        lines.removeIf(line -> line.startsWith("#") || line.trim().isEmpty());
        String[] keys = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < keys.length; i++) {
                row.put(keys[i], i < values.length ? values[i] : "");
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * JSON array of the rows: whole numbers and true/false as such, other values as strings; a
     * column named "x[]" becomes an array "x" of its comma-separated values, each prefixed with
     * base (the URL of a file) when base is given.
     */
    private static String json(List<Map<String, String>> rows, String base) {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            sb.append(sb.length() > 1 ? ",{" : "{");
            boolean first = true;
            for (Map.Entry<String, String> e : row.entrySet()) {
                String key = e.getKey(), v = e.getValue();
                sb.append(first ? "" : ",");
                first = false;
                if (key.endsWith("[]")) {
                    sb.append(quote(key.substring(0, key.length() - 2))).append(":[");
                    String[] items = v.isEmpty() ? new String[0] : v.split(",");
                    for (int i = 0; i < items.length; i++) {
                        sb.append(i > 0 ? "," : "").append(quote((base == null ? "" : base) + items[i]));
                    }
                    sb.append("]");
                } else {
                    boolean literal = NUMBER.matcher(v).matches() || v.equals("true") || v.equals("false");
                    sb.append(quote(key)).append(":").append(literal ? v : quote(v));
                }
            }
            sb.append("}");
        }
        return sb.append("]").toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String md5(File f) throws IOException {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h == null ? "localhost" : h;
    }

    private static int intParam(Map<String, String> q, String key, int def) {
        String v = q.get(key);
        return v != null && NUMBER.matcher(v).matches() ? Integer.parseInt(v) : def;
    }

    /** Query parameters; a bare key such as "isopen" maps to "". */
    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
