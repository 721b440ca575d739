/*
 * Stand-in for the app's server and its object storage, which cannot be had here: the HTTP part.
 *
 * A minimal HTTP/1.1 server on a ServerSocket: one request per connection (answered with
 * "Connection: close"), bodies by Content-Length or chunked. The JDK's com.sun.net.httpserver is
 * not used because it rewrites header names ("ETag" goes out as "Etag"), and the OSS SDK reads
 * "ETag" as written, by exact name.
 */
package com.velritec.standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

final class Http {
    static final class Request {
        String method, rawPath, rawQuery;
        /** Header names as sent, in order. */
        final List<String[]> headers = new ArrayList<>();
        byte[] body = new byte[0];

        /** The first header of this name, any case, or null. */
        String header(String name) {
            for (String[] h : headers) {
                if (h[0].equalsIgnoreCase(name)) {
                    return h[1];
                }
            }
            return null;
        }
    }

    static final class Response {
        final int status;
        final Map<String, String> headers = new LinkedHashMap<>();
        final byte[] body;

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.body = body;
            if (type != null) {
                headers.put("Content-Type", type);
            }
        }

        Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    interface Handler {
        Response handle(Request r) throws Exception;
    }

    private final ServerSocket socket;
    private final ExecutorService pool;
    private final Handler handler;

    Http(int port, Handler handler, ExecutorService pool) throws IOException {
        this.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.pool = pool;
        this.handler = handler;
    }

    void start() {
        Thread accept = new Thread(this::accept, "standin-accept");
        accept.setDaemon(true);
        accept.setContextClassLoader(Http.class.getClassLoader());
        accept.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        pool.shutdownNow();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                pool.execute(() -> serve(s));
            } catch (Exception e) {
                // closed, or the pool is shut down
            }
        }
    }

    private void serve(Socket s) {
        try (Socket conn = s) {
            conn.setSoTimeout(60000);
            InputStream in = new BufferedInputStream(conn.getInputStream());
            OutputStream out = conn.getOutputStream();
            Request r = read(in, out);
            if (r == null) {
                return;
            }
            Response resp;
            try {
                resp = handler.handle(r);
            } catch (Exception e) {
                e.printStackTrace();
                resp = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            write(out, r, resp);
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (b.size() > (1 << 20)) {
                throw new IOException("line too long");
            }
            b.write(c);
        }
        if (c == -1 && b.size() == 0) {
            return null;
        }
        String s = b.toString(StandardCharsets.ISO_8859_1);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private static Request read(InputStream in, OutputStream out) throws IOException {
        String first = line(in);
        if (first == null || first.isEmpty()) {
            return null;
        }
        String[] parts = first.split(" ");
        if (parts.length < 3) {
            throw new IOException("bad request line");
        }
        Request r = new Request();
        r.method = parts[0];
        int q = parts[1].indexOf('?');
        r.rawPath = q < 0 ? parts[1] : parts[1].substring(0, q);
        r.rawQuery = q < 0 ? null : parts[1].substring(q + 1);
        String h;
        while ((h = line(in)) != null && !h.isEmpty()) {
            int colon = h.indexOf(':');
            if (colon > 0) {
                r.headers.add(new String[]{h.substring(0, colon).trim(), h.substring(colon + 1).trim()});
            }
        }
        if ("100-continue".equalsIgnoreCase(r.header("Expect"))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        if ("chunked".equalsIgnoreCase(r.header("Transfer-Encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (true) {
                String size = line(in);
                int n = Integer.parseInt((size == null ? "0" : size).split(";")[0].trim(), 16);
                if (n == 0) {
                    while ((h = line(in)) != null && !h.isEmpty()) {
                        // trailers are not used
                    }
                    break;
                }
                body.write(in.readNBytes(n));
                line(in);
            }
            r.body = body.toByteArray();
        } else if (r.header("Content-Length") != null) {
            int n = Integer.parseInt(r.header("Content-Length").trim());
            r.body = in.readNBytes(n);
            if (r.body.length != n) {
                throw new IOException("body cut short");
            }
        }
        return r;
    }

    private static void write(OutputStream out, Request r, Response resp) throws IOException {
        boolean noBody = r.method.equals("HEAD") || resp.status == 204 || resp.status == 304;
        StringBuilder b = new StringBuilder("HTTP/1.1 ").append(resp.status).append(' ').append(reason(resp.status)).append("\r\n");
        for (Map.Entry<String, String> h : resp.headers.entrySet()) {
            b.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
        }
        if (resp.status != 204 && resp.status != 304) {
            b.append("Content-Length: ").append(resp.body.length).append("\r\n");
        }
        b.append("Connection: close\r\n\r\n");
        out.write(b.toString().getBytes(StandardCharsets.UTF_8));
        if (!noBody) {
            out.write(resp.body);
        }
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 204: return "No Content";
            case 302: return "Found";
            case 400: return "Bad Request";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            default: return status >= 500 ? "Internal Server Error" : "Status";
        }
    }
}
