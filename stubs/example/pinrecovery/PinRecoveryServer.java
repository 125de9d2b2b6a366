/*
 * Stands in for the PIN-recovery server that unnamed.ServerApi.retrievePin calls (placeholder host
 * https://pin.example): an HTTP server on this machine. POST /retrievePin takes the JSON the app
 * sends ({"email", "pin", "lang"}); for a well-formed address and a four-digit PIN it writes the
 * recovery mail as a message file into its outbox folder (in place of sending it) and answers
 * {"sent": true}, otherwise {"sent": false}; a body that is not JSON gets 400. The system property
 * "pin.server" set to getBaseUrl() points the app at it.
 */
package example.pinrecovery;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Pattern;

public class PinRecoveryServer {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern PIN = Pattern.compile("\\d{4}");

    private final File outbox;
    private final HttpServer server;
    private int count;

    /** Listens on a free port of the loopback address; mails go to files in outbox. */
    public PinRecoveryServer(File outbox) throws IOException {
        this.outbox = outbox;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/retrievePin", this::retrievePin);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void retrievePin(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, null);
            return;
        }
        JSONObject request;
        try {
            request = new JSONObject(readAll(exchange.getRequestBody()));
        } catch (JSONException e) {
            answer(exchange, 400, null);
            return;
        }
        String email = request.optString("email");
        String pin = request.optString("pin");
        boolean sent = EMAIL.matcher(email).matches() && PIN.matcher(pin).matches();
        if (sent) {
            writeMail(email, pin, request.optString("lang"));
        }
        try {
            answer(exchange, 200, new JSONObject().put("sent", sent).toString());
        } catch (JSONException e) {
            answer(exchange, 500, null);
        }
    }

    private synchronized void writeMail(String email, String pin, String lang) throws IOException {
        outbox.mkdirs();
        String mail = "To: " + email + "\r\nContent-Language: " + lang
                + "\r\nSubject: Your PIN\r\n\r\nThe PIN of your private folder is " + pin + "\r\n";
        Files.write(new File(outbox, "mail-" + (++count) + ".eml").toPath(), mail.getBytes(StandardCharsets.UTF_8));
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        if (json != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(code, json == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
