// Stand-in for the app's server (stubs/server): an HTTPS server for https://portal.example/ that answers
// the app's PHP pages from an in-memory data model (Actions, Store) and serves the fileman/ files.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * System properties (defaults): portal.port (443), portal.bind (127.0.0.1), portal.keystore
 * (target/https/server.p12), portal.storepass (changeit), portal.seed (stubs/server/seed.tsv),
 * portal.files (stubs/server/files), portal.base (https://portal.example/), portal.username (any non-empty).
 */
public final class PortalServer {
    private static HttpsServer server;
    private static ExecutorService executor;
    static volatile Actions actions;

    private PortalServer() {
    }

    /** Starts the stand-in in this JVM (once), with TLS on Conscrypt when it is on the class path. */
    public static synchronized void start() throws Exception {
        if (server == null) {
            start(conscrypt());
        }
    }

    public static synchronized void reset() throws IOException {
        actions = new Actions(Store.load(Paths.get(System.getProperty("portal.seed", "stubs/server/seed.tsv"))));
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public static void main(String[] args) throws Exception {
        start(Boolean.getBoolean("portal.conscrypt") ? conscrypt() : null);
        InetSocketAddress at = server.getAddress();
        System.out.println("PortalServer listening on https://" + at.getHostString() + ":" + at.getPort()
                + "/ (portal.example), seed " + System.getProperty("portal.seed", "stubs/server/seed.tsv"));
    }

    private static Provider conscrypt() throws ReflectiveOperationException {
        Class<?> c;
        try {
            c = Class.forName("org.conscrypt.Conscrypt");
        } catch (ClassNotFoundException e) {
            return null;
        }
        return (Provider) c.getMethod("newProvider").invoke(null);
    }

    private static void start(Provider provider) throws Exception {
        reset();
        char[] pass = System.getProperty("portal.storepass", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("portal.keystore", "target/https/server.p12")))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pass);
        SSLContext ssl = provider != null ? SSLContext.getInstance("TLS", provider) : SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        InetAddress bind = InetAddress.getByName(System.getProperty("portal.bind", "127.0.0.1"));
        HttpsServer s = HttpsServer.create(new InetSocketAddress(bind, Integer.getInteger("portal.port", 443)), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/", PortalServer::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "portal-server");
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(executor);
        s.start();
        server = s;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod()) && path.endsWith(".php")) {
                Map<String, String> form = new LinkedHashMap<>();
                Map<String, byte[]> files = new LinkedHashMap<>();
                parseBody(ex, readAll(ex.getRequestBody()), form, files);
                String query = ex.getRequestURI().getRawQuery();
                if (query != null) {
                    parseUrlEncoded(query, form);
                }
                String reply;
                try {
                    reply = actions.handle(form, files);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = Actions.fail("Kesalahan server: " + e);
                }
                send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            } else {
                serveFile(ex, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void serveFile(HttpExchange ex, String path) throws IOException {
        String rel = path.replaceFirst("^/+", "").replaceFirst("^fileman/", "");
        byte[] data = actions.file(rel);
        if (data == null && !rel.contains("..")) {
            Path p = Paths.get(System.getProperty("portal.files", "stubs/server/files")).resolve(rel);
            if (Files.isRegularFile(p)) {
                data = Files.readAllBytes(p);
            }
        }
        if (data == null || data.length == 0) {
            send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = rel.endsWith(".png") ? "image/png" : rel.endsWith(".jpg") || rel.endsWith(".jpeg") ? "image/jpeg"
                : rel.endsWith(".pdf") ? "application/pdf" : rel.endsWith(".html") ? "text/html; charset=utf-8"
                : "application/octet-stream";
        send(ex, 200, type, "HEAD".equals(ex.getRequestMethod()) ? null : data);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static void parseBody(HttpExchange ex, byte[] body, Map<String, String> form, Map<String, byte[]> files) {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (type.startsWith("multipart/") && b >= 0) {
            parseMultipart(body, type.substring(b + 9).replace("\"", "").split(";")[0].trim(), form, files);
        } else {
            parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1), form);
        }
    }

    static void parseUrlEncoded(String text, Map<String, String> form) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (all.startsWith("--", start)) {
                break;
            }
            int next = all.indexOf("\r\n" + delim, start);
            if (next < 0) {
                break;
            }
            String part = all.substring(start, next).replaceFirst("^\r\n", "");
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0) {
                String headers = part.substring(0, split);
                String content = part.substring(split + 4);
                String name = attr(headers, "name");
                String filename = attr(headers, "filename");
                if (filename != null) {
                    files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                    form.putIfAbsent(name + ".filename", filename);
                } else if (name != null) {
                    form.put(name, content);
                }
            }
            pos = next + 2;
        }
    }

    private static String attr(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }
}
