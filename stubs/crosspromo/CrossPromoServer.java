/*
 * Stand-in for the cross-promotion server: serves the version number, the promoted-app lists and
 * their placeholder icons from stubs/crosspromo/data on this machine.
 */
package crosspromo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class CrossPromoServer {

    public static final int PORT = 8765;
    private static final Path DATA = Paths.get("stubs", "crosspromo", "data");

    private final HttpServer server;

    private CrossPromoServer(HttpServer server) {
        this.server = server;
    }

    /** Starts serving on the loopback address; "{base}" in a JSON file becomes the server's own address. */
    public static CrossPromoServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        String base = "http://localhost:" + PORT + "/";
        server.createContext("/", exchange -> answer(exchange, base));
        server.start();
        return new CrossPromoServer(server);
    }

    private static void answer(HttpExchange exchange, String base) throws IOException {
        Path file = DATA.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(DATA) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        if (file.toString().endsWith(".json")) {
            body = new String(body, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        } else {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the server alone until the process is stopped. */
    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Cross-promotion stand-in on http://localhost:" + PORT + "/");
    }
}
