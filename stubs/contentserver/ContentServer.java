/**
 * Stand-in for the app's content servers (the code's *.example hosts: remote config, bonus
 * puzzles and their images, level packages, the cross-promotion API and its images). It serves the
 * files of a folder over HTTP on the JDK's HttpServer: a request for http://HOST/PATH?QUERY answers
 * with FOLDER/HOST/PATH, or 404 with a short text when there is no such file. The query is not looked at.
 *
 * Start: java -cp target/classes contentserver.ContentServer FOLDER [PORT]   (port 80 by default)
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentServer implements HttpHandler {

    private final File folder;
    private final HttpServer server;

    public ContentServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
    }

    public ContentServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "";
        }
        int colon = host.indexOf(':');
        if (colon >= 0) {
            host = host.substring(0, colon);
        }
        File file = new File(new File(folder, host), exchange.getRequestURI().getPath());
        if (file.isFile()) {
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } else {
            byte[] body = "not found".getBytes("UTF-8");
            exchange.sendResponseHeaders(404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        new ContentServer(new File(args[0]), port).start();
        System.out.println("serving " + args[0] + " on port " + port);
    }
}
