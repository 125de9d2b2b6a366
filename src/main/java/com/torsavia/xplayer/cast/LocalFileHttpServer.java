/*
 * Serves registered local files over HTTP through NanoHTTPD. Each request path maps to a file path
 * and MIME type added with addFile, and the map is shared between addFile and serve. serve looks
 * up the path and answers 404 when the path is unknown or the file is missing. Otherwise it hands
 * off to serveWholeFile or serveRange, depending on whether a range header is present. Every
 * successful response carries an Access-Control-Allow-Origin of *.
 */
package com.torsavia.xplayer.cast;

import androidx.annotation.WorkerThread;
import androidx.core.util.Pair;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class LocalFileHttpServer extends NanoHTTPD {

    /**
     * Maps a request path to a pair of the file path on disk (first) and the MIME type used for
     * Content-Type (second).
     */
    private Map<String, Pair<String, String>> files = new HashMap<>();

    LocalFileHttpServer(int port) {
        super(port);
    }

    // Nothing to reset between requests.
    private void prepare() {
    }

    /**
     * Streams the whole file with status 200. For text types the MIME goes through headers with a
     * utf-8 charset instead of the response's own type argument; other types pass the MIME
     * directly.
     */
    private NanoHTTPD.Response serveWholeFile(String filePath, String mime) throws IOException {
        prepare();
        FileInputStream fis = new FileInputStream(filePath);
        // The length on disk sets the fixed response length for the stream.
        long len = new File(filePath).length();
        NanoHTTPD.Response response = null;
        if (mime != null && mime.startsWith("text/")) {
            response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, null, fis, len);
            response.addHeader("Content-Length", String.valueOf(len));
            response.addHeader("Content-Range", "bytes");
            response.addHeader("Content-Type", mime + ";charset=utf-8");
            response.addHeader("Access-Control-Allow-Origin", "*");
        } else {
            response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, mime, fis, len);
            response.addHeader("Access-Control-Allow-Origin", "*");
        }
        return response;
    }

    /**
     * Answers a byte-range request with 206, or with 416 when the start lies past the clamped end.
     */
    private NanoHTTPD.Response serveRange(String filePath, String mime, String range) throws IOException {
        final File file = new File(filePath);
        // Drops the six-character "bytes=" prefix, so "bytes=100-199" becomes "100-199".
        range = range.trim().substring(6);
        long startFrom = 0, endAt = -1;
        long len = file.length();
        // Suffix form "-N". With len 1000 and "-100", endAt is 999 and startFrom is 900.
        if (range.startsWith("-")) {
            endAt = len - 1;
            startFrom = len - Long.parseLong(range.substring(1));
        } else {
            // An open-ended form like "500-" splits to one element, so the end falls back to the
            // last byte of the file.
            final String[] ranges = range.split("-");
            startFrom = Long.parseLong(ranges[0]);
            if (ranges.length > 1) {
                endAt = Long.parseLong(ranges[1]);
            } else {
                endAt = len - 1;
            }
        }
        // An end beyond the file is clamped: with len 1000, "900-2000" serves bytes 900 to 999.
        if (endAt > len - 1) {
            endAt = len - 1;
        }

        // With len 1000, "1200-" gives startFrom 1200 and endAt 999, so the reply is 416 with no
        // body.
        if (startFrom > endAt) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.RANGE_NOT_SATISFIABLE, null, null, -1L);
        } else {
            prepare();
            final FileInputStream fis = new FileInputStream(file);
            // Skipping positions the stream at the first requested byte before NanoHTTPD starts
            // reading from it.
            fis.skip(startFrom);
            NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.PARTIAL_CONTENT, mime, fis, fis.available());
            // The header length is the inclusive span, so 100-199 gives 100.
            response.addHeader("Content-Length", "" + (endAt - startFrom + 1));
            // Reports start, end and total size, for example "bytes 100-199/1000".
            response.addHeader("Content-Range", "bytes " + startFrom + "-" + endAt + "/" + len);
            if (mime != null && mime.startsWith("text")) {
                response.addHeader("Content-Type", mime + ";charset=utf-8");
            } else if (mime != null) {
                response.addHeader("Content-Type", mime);
            }
            response.addHeader("Access-Control-Allow-Origin", "*");
            return response;
        }
    }

    @WorkerThread
    void addFile(String uri, String filePath, String type) {
        if (uri == null) {
            return;
        }
        files.put(uri, new Pair<>(filePath, type));
    }

    @WorkerThread
    @Override
    public NanoHTTPD.Response serve(String uri, NanoHTTPD.Method method, Map<String, String> header, Map<String, String> parameters, Map<String, String> files) {
        if (uri == null) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", new ByteArrayInputStream("File not found".getBytes()), -1L);
        }
        Pair<String, String> filePair = this.files.get(uri);

        if (filePair == null || !(new File(filePair.first).exists())) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", new ByteArrayInputStream("File not found".getBytes()), -1L);
        }
        String filePath = filePair.first;

        String range = null;
        // Only the exact lowercase key "range" is matched.
        for (String key : header.keySet()) {
            if ("range".equals(key)) {
                range = header.get(key);
            }
        }
        try {
            if (range == null) {
                return serveWholeFile(filePath, filePair.second);
            } else {
                return serveRange(filePath, filePair.second, range);
            }
        } catch (IOException ioe) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", new ByteArrayInputStream("File not found".getBytes()), -1L);
        }
    }

    @WorkerThread
    @Override
    public void stop() {
        // super.stop() shuts down the NanoHTTPD listener.
        super.stop();
        prepare();
    }
}
