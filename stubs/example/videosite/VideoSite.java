/*
 * Stands in for the video sites the app's site rules name (they can't be had here): an HTTP
 * server on this machine serving the pages (text files) of one folder. A request with a query string is
 * answered from <path>/<query> when that file exists (an API answer per id), else from <path>.
 * In text files "{host}" stands for this server's host:port, so pages can carry absolute links
 * to it. Site rules pointing at it go in the file the system property "site.rules" names
 * (read by unnamed.SettingsStore).
 */
package example.videosite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class VideoSite {

    private final File root;
    private final HttpServer server;

    /** Serves the files of root on a free port of the loopback address. */
    public VideoSite(File root) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** "127.0.0.1:port". */
    public String getHost() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://" + getHost();
    }

    /** A text with "{host}" replaced by this server's host:port. */
    public String fill(String text) {
        return text.replace("{host}", getHost());
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        File file = new File(root, path).getCanonicalFile();
        if (query != null && new File(file, query).isFile()) file = new File(file, query).getCanonicalFile();
        boolean found = file.isFile() && file.getPath().startsWith(root.getPath() + File.separator);
        byte[] body = new byte[0];
        if (found) {
            body = fill(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", typeOf(file.getName()));
        }
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(found ? 200 : 404, !found || head ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (found && !head) out.write(body);
        }
    }

    private static String typeOf(String name) {
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".xml") || name.endsWith(".rss")) return "application/xml; charset=utf-8";
        if (name.endsWith(".txt")) return "text/plain; charset=utf-8";
        return "application/json; charset=utf-8";
    }
}
