// What the stand-in servers share: a plain JDK HTTP server on this machine, its address, a request's query values and the replies.
package servers;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

abstract class StandInServer {

    private final HttpServer server;
    private final Gson gson = new Gson();

    /** Port 0 takes a free port. */
    StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    }

    /** Hands the requests under the path to handle; each constructor calls it last, once its fields are set. */
    final void start(String path) {
        server.createContext(path, this::handle);
        server.start();
    }

    abstract void handle(HttpExchange exchange) throws IOException;

    /** This machine's address with the server's port, then the path. */
    final String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        send(exchange, status, "application/json", body == null ? new byte[0] : gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
