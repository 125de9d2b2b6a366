/*
 * Serves local files over HTTP through NanoHTTPD, so a cast receiver can fetch them by URI.
 * registerFile maps a URI string to a file path and MIME type, and serve looks up each request URI
 * in that map. When the file exists, serve sends the whole file or, if the request has a range
 * header, only the requested byte span. Unknown URIs, missing files and IOExceptions all end in
 * the same plain-text 404 response.
 */
package com.torsavia.xplayer.cast;

import androidx.core.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

class FileServer extends NanoHTTPD {

    public static final String TAG = FileServer.class.getSimpleName();

    /**
     * Keyed by the request URI exactly as NanoHTTPD passes it to serve; first is the file path and
     * second is the MIME type.
     */
    private Map<String, Pair<String, String>> fileRegistry = new HashMap<>();

    FileServer(int port) {
        super(port);
    }

    /**
     * Null ids are ignored, and registering an existing id replaces its earlier path and type.
     */
    void registerFile(String id, String path, String mimeType) {
        if (id != null) {
            fileRegistry.put(id, new Pair<>(path, mimeType));
        }
    }

    @Override
    public Response serve(String uri,
                   Method method, Map<String, String> headers, Map<String, String> parms, Map<String, String> files) {
        if (uri != null) {
            Pair<String, String> fileInfo = fileRegistry.get(uri);
            if (fileInfo != null) {
                File sourceFile = new File(fileInfo.first);
                if (sourceFile.exists()) {
                    String filePath = fileInfo.first;
                    String range = null;
                    // Only a header key that is exactly "range" matches; if it appears more than
                    // once, the last one read wins.
                    for (String headerKey : headers.keySet()) {
                        range = "range".equals(headerKey) ? headers.get(headerKey) : range;
                    }
                    try {
                        final String s = fileInfo.second;
                        // FileNotFoundException from opening the file is an IOException, so it is
                        // caught here and the method falls through to the 404.
                        return range == null ? serveFull(filePath, s) : serveRange(filePath, s, range);
                    } catch (IOException e) {
                        // fall through to the not-found response
                    }
                }
            }
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", new ByteArrayInputStream("File not found".getBytes()), -1);
    }



    private Response serveFull(String filePath, String contentType)
            throws FileNotFoundException {
        prepareResponse();
        FileInputStream fis = new FileInputStream(filePath);
        long fileSize = new File(filePath).length();
        Response res;

        // For text types the charset is added through an extra Content-Type header, because the
        // response itself is built with a null MIME type.
        if (contentType != null && contentType.startsWith("text/")) {
            res = newFixedLengthResponse(
                    Response.Status.OK,
                    null,
                    fis, fileSize);
            res.addHeader("Content-Length", String.valueOf(fileSize));
            res.addHeader("Content-Range", "bytes");
            res.addHeader("Content-Type", contentType + ";charset=utf-8");
            res.addHeader("Access-Control-Allow-Origin", "*");
        } else {
            res = newFixedLengthResponse(Response.Status.OK,
                    contentType,
                    fis, fileSize);
            res.addHeader("Access-Control-Allow-Origin", "*");
        }
        return res;
    }

    private Response serveRange(String filePath, String contentType, String range)
            throws IOException {
        File file = new File(filePath);
        range = range.trim();

        final String RANGE_HEADER_PREFIX = "bytes=";

        // Drops the first six characters, the length of "bytes=", without checking that they
        // actually are that prefix.
        range = range.substring(RANGE_HEADER_PREFIX.length());

        long srcSize = file.length();
        long start;
        long end;

        if (range.startsWith("-")) { // suffix range counted from the end of the file
            end = srcSize - 1;
            // For "-500" on a 1000-byte file, end is 999 and start is 500.
            start = srcSize - Long.parseLong(range.substring("-".length()));
        } else {
            // For "100-", split returns only ["100"], so end defaults to the last byte; for
            // "100-199", both bounds are read.
            String[] bounds = range.split("-");
            start = Long.parseLong(bounds[0]);
            if (bounds.length > 1) {
                end = Long.parseLong(bounds[1]);
            } else {
                end = srcSize - 1;
            }
        }
        // End is clamped to the last byte, so "bytes=900-2000" on a 1000-byte file becomes
        // 900-999.
        end = end > srcSize - 1 ? srcSize - 1 : end;

        Response partialResponse;
        // A start past the end, such as "bytes=1200-" on a 1000-byte file (start 1200, end 999),
        // gets a 416 response with no body.
        if (start <= end) {
            prepareResponse();
            FileInputStream input = new FileInputStream(file);
            // Moves the stream to the first requested byte, so the body begins at start.
            input.skip(start);
            partialResponse = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT,
                    contentType,
                    input, input.available());
            partialResponse.addHeader("Content-Length", "" + (end - start + 1));
            // Tells the client which span it got and the full size, for example "bytes
            // 0-499/1000".
            partialResponse.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + srcSize);
            if (contentType != null && contentType.startsWith("text")) {
                partialResponse.addHeader("Content-Type", contentType + ";charset=utf-8");
            } else {
                partialResponse.addHeader("Content-Type", contentType);
            }
            partialResponse.addHeader("Access-Control-Allow-Origin", "*");
        } else {
            partialResponse = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE,
                    null,
                    null, -1);
        }
        return partialResponse;
    }

    @Override
    public void stop() {
        super.stop();
        prepareResponse();
    }

    private void prepareResponse() {

    }

}
