// Stand-in for the maker's content server: a small HTTP server on this machine that answers the
// app's CGI requests from its own data file (catalog.json). Each answer is computed from the
// request's parameters and the catalog, and written with the structs that the request's parser
// reads (the app's JCE structs through the JCE codec, or JSON). A path that no route serves gets
// HTTP 404, the app's network failure, and is logged.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;

public final class ContentServer {

    /** The app's partner config, whose VIDEO_DOMAIN names this server as host:port. */
    public static final String CONFIG_FILE = "001_com/src/main/assets/config.ini";

    /** The server's data file. */
    public static final String CATALOG_FILE = "stubs/contentserver/catalog.json";

    /** Answers one path. */
    public interface Route {
        Answer answer(Request request, Catalog catalog) throws Exception;
    }

    private static final Map<String, Route> ROUTES = new LinkedHashMap<>();
    private static final Set<String> NOT_SERVED = Collections.synchronizedSet(new LinkedHashSet<>());
    private static HttpServer sServer;
    private static Catalog sCatalog;

    static {
        HomeRoutes.register(ROUTES);
        ProgramRoutes.register(ROUTES);
        SettingsRoutes.register(ROUTES);
        AccountRoutes.register(ROUTES);
        PlayRoutes.register(ROUTES);
        DetailRoutes.register(ROUTES);
        SearchRoutes.register(ROUTES);
        ListRoutes.register(ROUTES);
        ShortRoutes.register(ROUTES);
        PopupRoutes.register(ROUTES);
    }

    private ContentServer() {
    }

    /** Starts the server with the files under the working folder (the project's root). */
    public static void start() throws IOException {
        start(new File(CONFIG_FILE), new File(CATALOG_FILE));
    }

    /**
     * Starts the server on the host and port that the config's VIDEO_DOMAIN names; a second call
     * keeps the running server. Where the port is taken already, the server that holds it (one
     * started by another class loader of this run) is the one the app reaches.
     */
    public static synchronized void start(File config, File catalog) throws IOException {
        if (sServer != null) {
            return;
        }
        sCatalog = Catalog.load(catalog);
        final String domain = readConfig(config).getProperty("VIDEO_DOMAIN", "");
        final int colon = domain.lastIndexOf(':');
        if (colon <= 0) {
            throw new IOException("VIDEO_DOMAIN in " + config + " names no host:port: " + domain);
        }
        final InetSocketAddress address = new InetSocketAddress(
                InetAddress.getByName(domain.substring(0, colon)), Integer.parseInt(domain.substring(colon + 1)));
        try {
            final HttpServer server = HttpServer.create(address, 0);
            server.createContext("/", ContentServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                final Thread thread = new Thread(runnable, "content-server");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
            sServer = server;
            log("listening on " + domain + ", catalog " + catalog);
        } catch (BindException e) {
            log(domain + " is taken; the server that holds it answers");
        }
    }

    /** Every request asked of this server (path and query), in the order asked. */
    public static List<String> asked() {
        final List<String> log = askedLog();
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /**
     * The request log is kept in the system properties, so that it is one list for every class
     * loader of the run, as the server is (see start).
     */
    @SuppressWarnings("unchecked")
    private static List<String> askedLog() {
        return (List<String>) System.getProperties().computeIfAbsent("contentserver.asked",
                key -> Collections.synchronizedList(new ArrayList<String>()));
    }

    /** The paths asked for that no route serves, in the order first asked. */
    public static Set<String> notServed() {
        return NOT_SERVED;
    }

    public static void main(String[] args) throws Exception {
        start(new File(args.length > 0 ? args[0] : CONFIG_FILE), new File(args.length > 1 ? args[1] : CATALOG_FILE));
        Thread.currentThread().join();
    }

    private static Properties readConfig(File file) throws IOException {
        final Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        return properties;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            final Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI(),
                    exchange.getRequestHeaders(), readAll(exchange.getRequestBody()),
                    exchange.getRemoteAddress().getAddress().getHostAddress());
            final Route route = ROUTES.get(request.path);
            askedLog().add(exchange.getRequestURI().toString());
            if (route == null) {
                if (NOT_SERVED.add(request.path)) {
                    log("not served: " + request.path);
                }
                answer = Answer.notServed();
            } else {
                answer = route.answer(request, sCatalog);
            }
        } catch (Exception e) {
            log("failed on " + exchange.getRequestURI().getPath() + ": " + e);
            answer = Answer.error(e);
        }
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void log(String text) {
        System.err.println("content-server: " + text);
    }
}
