package unnamed;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The app's server calls. retrievePin asks the PIN-recovery server to e-mail the saved PIN to the
 * saved recovery address, in the language of the screen.
 */
public class ServerApi {

    /**
     * The server's base URL; the system property "pin.server" points the app at another host
     * (e.g. a server on this machine).
     */
    static String getPinServer() {
        return System.getProperty("pin.server", "https://pin.example");
    }

    public interface RetrieveCallback {
        /**
         * No usable answer: networkError is true when the server could not be reached (no
         * network, timeout), false when it answered with an error.
         */
        void onRequestFailed(boolean networkError);

        /**
         * The server answered: sent is true when it e-mailed the PIN.
         */
        void onResponse(boolean sent);
    }

    /**
     * Posts {"email", "pin", "lang"} as JSON to <server>/retrievePin on a worker thread; the server
     * answers {"sent": true|false}. The callback runs on the main thread.
     */
    public static void retrievePin(String email, String pin, Locale locale, RetrieveCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            JSONObject answer = null;
            boolean networkError = false;
            try {
                JSONObject body = new JSONObject();
                body.put("email", email);
                body.put("pin", pin);
                body.put("lang", locale == null ? "" : locale.toLanguageTag());
                answer = postJson(getPinServer() + "/retrievePin", body);
            } catch (IOException e) {
                e.printStackTrace();
                networkError = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final JSONObject result = answer;
            final boolean unreachable = networkError;
            main.post(() -> {
                if (result == null) {
                    callback.onRequestFailed(unreachable);
                } else {
                    callback.onResponse(result.optBoolean("sent", false));
                }
            });
        }, "retrievePin").start();
    }

    /**
     * The JSON the server answers, or null for an answer that is not 2xx; an IOException when it
     * could not be reached, a JSONException when its answer is not JSON.
     */
    private static JSONObject postJson(String url, JSONObject body) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            }
        } finally {
            connection.disconnect();
        }
    }
}
