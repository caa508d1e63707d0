// Stand-in for the app's API server (https://api.example/app/) and the ip-api.com country lookup, which can't be reached here.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * HTTPS on :443 answers the app's POST /app/ actions; HTTP on :80 answers GET /json (the country
 * lookup) and GET /img/NAME.png. Files are found relative to the working directory (the repo root).
 * Run alone: java stubs/server/stubserver/StubServer.java [COUNTRY]
 */
public final class StubServer {

    private static final Path DIR = Paths.get("stubs/server");
    private static final char[] PASSWORD = "stubpass".toCharArray();

    // The answer to action=app_data; tests may replace it (e.g. another "status").
    public static volatile String appData;
    // The countryCode the lookup answers.
    public static volatile String country;
    // Decoded form fields of every action=contact and action=event request, in order.
    public static final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());

    private static boolean started;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : "DE");
        System.out.println("stub server running: https :443, http :80, country " + country);
        Thread.currentThread().join();
    }

    /**
     * Sets the country and reloads appData from the data file on every call; the servers are
     * bound by the first call only, so tests in one JVM may all call it.
     */
    public static synchronized void start(String country) throws Exception {
        StubServer.country = country;
        appData = new String(Files.readAllBytes(DIR.resolve("app_data.json")), UTF_8);
        if (started) return;

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(DIR.resolve("stub.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("0.0.0.0", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/app/", StubServer::api);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();

        HttpServer http = HttpServer.create(new InetSocketAddress("0.0.0.0", 80), 0);
        // Answers only status, query and countryCode, and always succeeds. ip-api.com also returns
        // the country name, region, city and more fields, and can answer status "fail". Here query
        // is the address that connected, which may be a local one.
        http.createContext("/json", exchange -> send(exchange, 200, "application/json",
                "{\"status\":\"success\",\"query\":\"" + exchange.getRemoteAddress().getAddress().getHostAddress()
                        + "\",\"countryCode\":\"" + StubServer.country + "\"}"));
        http.createContext("/img/", StubServer::image);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        started = true;
    }

    private static void api(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        String action = form.getOrDefault("action", "");
        if (action.equals("app_data")) {
            send(exchange, 200, "application/json", appData);
        } else if (action.equals("contact") || action.equals("event")) {
            received.add(form);
            System.out.println("stub server received: " + form);
            send(exchange, 200, "application/json", "{\"status\":\"success\",\"message\":\"received\"}");
        } else {
            send(exchange, 200, "application/json", "{\"status\":\"error\",\"message\":\"unknown action\"}");
        }
    }

    private static void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/img/".length());
        Path file = DIR.resolve("img").resolve(name);
        if (name.matches("[\\w-]+\\.png") && Files.isRegularFile(file)) {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
