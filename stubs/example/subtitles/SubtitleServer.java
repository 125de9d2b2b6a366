/*
 * Stands in for the OpenSubtitles servers the subtitle search talks to (REST search at
 * rest.opensubtitles.org, XML-RPC at api.opensubtitles.org, downloads of .gz files): an HTTP server
 * on this machine that searches one folder of subtitle files, laid out as <root>/<language>/<file>
 * with 3-letter language codes (e.g. eng/Big.Buck.Bunny.srt). A file matches a text query when its
 * name holds every word of the query; the folder knows no video hashes, so a hash search finds
 * nothing. The system property "opensubtitles.host" set to getBaseUrl() points the app's clients at
 * it.
 */
package example.subtitles;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SubtitleServer {
    private final File root;
    private final HttpServer server;
    private final Set<String> tokens = new HashSet<>();

    /** Serves the subtitle files under root on a free port of the loopback address. */
    public SubtitleServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/search/", this::restSearch);
        server.createContext("/xml-rpc", this::xmlRpc);
        server.createContext("/download/", this::download);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The files of the given languages ("all" or a comma list) whose names hold the query's words. */
    private List<File> find(String languages, String query) {
        List<File> found = new ArrayList<>();
        File[] dirs = root.listFiles(File::isDirectory);
        if (dirs == null || query == null) {
            return found;
        }
        List<String> wanted = Arrays.asList(languages == null ? new String[0] : languages.split(","));
        for (File dir : dirs) {
            if (!wanted.contains("all") && !wanted.contains(dir.getName())) {
                continue;
            }
            File[] files = dir.listFiles(File::isFile);
            for (File file : files == null ? new File[0] : files) {
                if (words(file.getName()).containsAll(words(query))) {
                    found.add(file);
                }
            }
        }
        return found;
    }

    private static Set<String> words(String text) {
        Set<String> words = new HashSet<>(Arrays.asList(text.toLowerCase(Locale.ENGLISH).split("[^\\p{L}\\p{N}]+")));
        words.remove("");
        return words;
    }

    /** The fields OpenSubtitles gives for a subtitle. */
    private Map<String, Object> describe(File file) {
        String language = file.getParentFile().getName();
        String name = file.getName();
        Map<String, Object> entry = new HashMap<>();
        entry.put("SubFileName", name);
        entry.put("SubFormat", name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH));
        entry.put("SubLanguageID", language);
        entry.put("LanguageName", languageName(language));
        entry.put("SubSize", String.valueOf(file.length()));
        try {
            entry.put("SubDownloadLink", getBaseUrl() + "/download/" + language + "/"
                    + URLEncoder.encode(name, "UTF-8").replace("+", "%20") + ".gz");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return entry;
    }

    private static String languageName(String iso3) {
        for (String code : Locale.getISOLanguages()) {
            Locale locale = new Locale(code);
            if (locale.getISO3Language().equals(iso3)) {
                return locale.getDisplayLanguage(Locale.ENGLISH);
            }
        }
        return iso3;
    }

    /** GET /search/[moviebytesize-N/moviehash-H/|query-Q/]sublanguageid-L: a JSON array. */
    private void restSearch(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String part : exchange.getRequestURI().getRawPath().substring("/search/".length()).split("/")) {
            int dash = part.indexOf('-');
            if (dash > 0) {
                params.put(part.substring(0, dash), URLDecoder.decode(part.substring(dash + 1), "UTF-8"));
            }
        }
        if (!params.containsKey("sublanguageid")) {
            send(exchange, 200, "text/plain", "no valid parameters specified".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONArray results = new JSONArray();
        for (File file : find(params.get("sublanguageid"), params.get("query"))) {
            results.put(new JSONObject(describe(file)));
        }
        send(exchange, 200, "application/json", results.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** POST /xml-rpc: LogIn and SearchSubtitles. */
    private void xmlRpc(HttpExchange exchange) throws IOException {
        Object result;
        try {
            Element call = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(exchange.getRequestBody()).getDocumentElement();
            String method = call.getElementsByTagName("methodName").item(0).getTextContent().trim();
            List<Object> params = new ArrayList<>();
            Node list = call.getElementsByTagName("params").item(0);
            for (Node param = list == null ? null : list.getFirstChild(); param != null; param = param.getNextSibling()) {
                if (param instanceof Element) {
                    params.add(readValue(child((Element) param, "value")));
                }
            }
            result = answer(method, params);
        } catch (Exception e) {
            result = null;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><methodResponse>");
        if (result == null) {
            xml.append("<fault><value><struct><member><name>faultCode</name><value><int>1</int></value></member>"
                    + "<member><name>faultString</name><value><string>bad call</string></value></member>"
                    + "</struct></value></fault>");
        } else {
            xml.append("<params><param>");
            writeValue(xml, result);
            xml.append("</param></params>");
        }
        xml.append("</methodResponse>");
        send(exchange, 200, "text/xml", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private Object answer(String method, List<Object> params) {
        Map<String, Object> response = new HashMap<>();
        if (method.equals("LogIn")) {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            response.put("token", token);
            response.put("status", "200 OK");
            return response;
        }
        if (!method.equals("SearchSubtitles")) {
            return null;
        }
        if (!tokens.contains(params.get(0))) {
            response.put("status", "401 Unauthorized");
            return response;
        }
        List<Object> data = new ArrayList<>();
        for (Object criterion : (List<?>) params.get(1)) {
            Map<?, ?> c = (Map<?, ?>) criterion;
            for (File file : find((String) c.get("sublanguageid"), (String) c.get("query"))) {
                data.add(describe(file));
            }
        }
        response.put("status", "200 OK");
        response.put("data", data.isEmpty() ? Boolean.FALSE : data);
        return response;
    }

    private static Element child(Element parent, String tag) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (tag == null || node.getNodeName().equals(tag))) {
                return (Element) node;
            }
        }
        return null;
    }

    private static Object readValue(Element value) {
        Element typed = child(value, null);
        if (typed == null) {
            return value.getTextContent();
        }
        switch (typed.getNodeName()) {
            case "struct":
                Map<String, Object> struct = new HashMap<>();
                for (Node m = typed.getFirstChild(); m != null; m = m.getNextSibling()) {
                    if (m instanceof Element) {
                        struct.put(child((Element) m, "name").getTextContent().trim(), readValue(child((Element) m, "value")));
                    }
                }
                return struct;
            case "array":
                List<Object> array = new ArrayList<>();
                Element data = child(typed, "data");
                for (Node v = data == null ? null : data.getFirstChild(); v != null; v = v.getNextSibling()) {
                    if (v instanceof Element) {
                        array.add(readValue((Element) v));
                    }
                }
                return array;
            case "int":
            case "i4":
                return Integer.parseInt(typed.getTextContent().trim());
            default:
                return typed.getTextContent();
        }
    }

    private static void writeValue(StringBuilder xml, Object value) {
        xml.append("<value>");
        if (value instanceof Map) {
            xml.append("<struct>");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                xml.append("<member><name>").append(e.getKey()).append("</name>");
                writeValue(xml, e.getValue());
                xml.append("</member>");
            }
            xml.append("</struct>");
        } else if (value instanceof List) {
            xml.append("<array><data>");
            for (Object item : (List<?>) value) {
                writeValue(xml, item);
            }
            xml.append("</data></array>");
        } else if (value instanceof Boolean) {
            xml.append("<boolean>").append((Boolean) value ? 1 : 0).append("</boolean>");
        } else {
            xml.append("<string>").append(String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</string>");
        }
        xml.append("</value>");
    }

    /** GET /download/<language>/<file>.gz: the file, gzip-compressed. */
    private void download(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/download/".length()), "UTF-8");
        File file = new File(root, path.endsWith(".gz") ? path.substring(0, path.length() - 3) : path).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(root.getCanonicalPath() + File.separator)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(body)) {
            gzip.write(Files.readAllBytes(file.toPath()));
        }
        send(exchange, 200, "application/x-gzip", body.toByteArray());
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
