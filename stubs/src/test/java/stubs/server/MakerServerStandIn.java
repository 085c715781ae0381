// Stand-in for the maker's servers (click reports, ad switch, feedback), on loopback, for runs and tests.
// start() points the app's "maker.server" setting at it; it runs on daemon threads, so it ends with the run.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class MakerServerStandIn {
    private static MakerServerStandIn instance;

    /** Query keys and values of each AppHttpReported request, in order. */
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    /** Each feedback sent: its content and contact. */
    public final List<Map<String, String>> feedbacks = new CopyOnWriteArrayList<>();
    /** Each ad switch request body. */
    public final List<String> switchRequests = new CopyOnWriteArrayList<>();

    private final HttpServer server;

    private MakerServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "maker-server-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/AppHttpReported", ex -> {
            reports.add(parse(ex.getRequestURI().getRawQuery()));
            answer(ex, "\"ok\"");
        });
        server.createContext("/AppSwitchConfig", ex -> {
            switchRequests.add(body(ex));
            answer(ex, "{\"data\":{\"isOpenAD\":false}}");
        });
        server.createContext("/feedback", ex -> {
            feedbacks.add(parse(body(ex)));
            answer(ex, "{\"code\":0,\"msg\":\"success\"}");
        });
        server.start();
        System.setProperty("maker.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the stand-in once and points the "maker.server" setting at it. */
    public static synchronized MakerServerStandIn start() throws IOException {
        if (instance == null) {
            instance = new MakerServerStandIn();
        }
        return instance;
    }

    /** Stops answering; the setting still points here, so calls fail as with the server down. */
    public void stop() {
        server.stop(0);
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String form) throws UnsupportedEncodingException {
        Map<String, String> values = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return values;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return values;
    }

    private static void answer(HttpExchange ex, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
