package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's HTTP servers, which can't be had here: one small in-process server on this
 * machine. The app's hosts keep their names; the JVM setting jdk.net.hosts.file (see pom.xml)
 * resolves them to 127.0.0.1, and this server listens on port 80 (system property standin.port) and,
 * for the hosts the app reaches over HTTPS (reader-api.example), on port 443 (standin.httpsPort) with
 * the self-signed certificate in stubs/standin/standin.p12, which the tests' JVM trusts
 * (javax.net.ssl.trustStore in pom.xml).
 * Each route answers a path from the data that the server keeps (see the *Data classes beside it).
 */
public class StandInServer {

    /**
     * One request as a route sees it: the host it was sent to, its path, and its query and form
     * parameters (decoded; the first value of each name).
     */
    public static class Request {
        public final String host;
        public final String path;
        public final String method;
        public final Map<String, String> params;
        public final byte[] body;
        /** The exchange itself: its request headers (the session cookie) and response headers. */
        public final HttpExchange exchange;

        Request(String host, String path, String method, Map<String, String> params, byte[] body, HttpExchange exchange) {
            this.host = host;
            this.path = path;
            this.method = method;
            this.params = params;
            this.body = body;
            this.exchange = exchange;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    public interface Route {
        /**
         * The response body (UTF-8), or null for 404.
         */
        String answer(Request request) throws Exception;
    }

    /**
     * A route that writes the whole exchange itself (status, headers, bytes), for answers that are
     * not UTF-8 text.
     */
    public interface RawRoute {
        void handle(HttpExchange exchange) throws IOException;
    }

    private static StandInServer instance;

    private final Map<String, RawRoute> rawRoutes = new ConcurrentHashMap<String, RawRoute>();

    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();

    private final HttpServer server;

    private final HttpsServer httpsServer;

    private StandInServer(int port, int httpsPort) throws IOException, GeneralSecurityException {
        httpsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        char[] pass = "standin".toCharArray();
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        httpsServer.createContext("/", this::handle);
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            httpsServer.stop(0);
            throw e;
        }
        server.createContext("/", this::handle);
        server.start();
        httpsServer.start();
    }

    /**
     * The running server, started on first use.
     */
    public static synchronized StandInServer get() {
        // The JVM of the test class before may still be letting go of the port: try for a few seconds
        for (int tries = 0; instance == null; tries++) {
            try {
                instance = new StandInServer(Integer.getInteger("standin.port", 80),
                        Integer.getInteger("standin.httpsPort", 443));
            } catch (IOException | GeneralSecurityException e) {
                if (tries == 50) {
                    throw new IllegalStateException("stand-in server can't listen", e);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException stop) {
                    throw new IllegalStateException(stop);
                }
            }
        }
        return instance;
    }

    /**
     * Answers requests for this path (on any of the app's hosts) with the route.
     */
    public StandInServer route(String path, Route route) {
        routes.put(path, route);
        return this;
    }

    /**
     * Hands every request whose path starts with the prefix to the raw route.
     */
    public StandInServer rawRoute(String prefix, RawRoute route) {
        rawRoutes.put(prefix, route);
        return this;
    }

    private void handle(HttpExchange exchange) throws IOException {
        for (Map.Entry<String, RawRoute> raw : rawRoutes.entrySet()) {
            if (exchange.getRequestURI().getPath().startsWith(raw.getKey())) {
                raw.getValue().handle(exchange);
                return;
            }
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> params = new LinkedHashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        String path = exchange.getRequestURI().getPath();
        Route route = routes.get(path);
        String answer = null;
        int status = 404;
        try {
            if (route != null) {
                answer = route.answer(new Request(host, path, exchange.getRequestMethod(), params, body, exchange));
            }
            if (answer != null) {
                status = 200;
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e);
        }
        byte[] out = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.putIfAbsent(name, value);
        }
    }
}
