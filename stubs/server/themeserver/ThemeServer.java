/*
 * Stand-in for the theme list server, which can't be had here. It serves the app's theme list,
 * GET /www/AppLock/ThemeList.php, from stubs/themes/ThemeList.json, with "{base}" in it replaced by
 * this server's own address, and the preview images under /www/AppLock/previews/ from
 * stubs/themes/previews/. Run from the project folder:
 *
 *     java stubs/server/themeserver/ThemeServer.java [port]
 *
 * and point the app at it with the themes.server system property (see README).
 */
package themeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ThemeServer {

    private static final Path THEMES = Paths.get("stubs", "themes");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/www/AppLock/ThemeList.php", ThemeServer::themeList);
        server.createContext("/www/AppLock/previews/", ThemeServer::preview);
        server.start();
        return server;
    }

    private static void themeList(HttpExchange exchange) throws IOException {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String json = new String(Files.readAllBytes(THEMES.resolve("ThemeList.json")), StandardCharsets.UTF_8);
        send(exchange, 200, "application/json", json.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
    }

    private static void preview(HttpExchange exchange) throws IOException {
        Path file = THEMES.resolve("previews").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (Files.isRegularFile(file)) {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Theme list server at http://localhost:" + server.getAddress().getPort());
    }
}
