/*
 * Stand-in for the app's backend API (the real server cannot be had here): a small JDK HTTP server
 * on this machine that keeps its state in memory, seeded from the files in stubs/backend/seed/.
 * Each area of the app registers its routes from its own *Routes class.
 * Start: java -cp <test class path> com.lorrono.backend.BackendServer [port]  (default 8090)
 */
package com.lorrono.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {
    /** One route: answers a request under its path prefix. */
    public interface Route {
        Response handle(Request request) throws Exception;
    }

    /** A parsed request: method, path below the route's prefix, query and body parameters, uploaded files. */
    public static class Request {
        public String method;
        public String path;
        public String rest;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, byte[]> files = new HashMap<String, byte[]>();
        public final Map<String, String> fileNames = new HashMap<String, String>();

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int fallback) {
            String value = params.get(name);
            try {
                return value == null ? fallback : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** An answer: status, content type and body. */
    public static class Response {
        final int status;
        final String contentType;
        final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(Object json) {
            return text(200, String.valueOf(json));
        }

        public static Response text(int status, String text) {
            try {
                return new Response(status, "application/json; charset=utf-8", text.getBytes("UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        public static Response error(int status, String message) {
            return text(status, "{\"error\":\"" + message + "\"}");
        }
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
    /** Files the server hands out (uploaded avatars, videos), by path below /files/. */
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free one) with every area's routes. */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.route("/files/", new Route() {
            @Override
            public Response handle(Request request) {
                byte[] data = backend.files.get(request.rest);
                return data == null ? Response.error(404, "no such file")
                        : new Response(200, "application/octet-stream", data);
            }
        });
        // AREA-ROUTES: each area of the app registers its routes here.
        MainRoutes.register(backend);
        HomeRoutes.register(backend);
        MineRoutes.register(backend, SettingRoutes.register(backend));
        SearchRoutes.register(backend);
        backend.server.start();
        return backend;
    }

    public void route(String prefix, Route route) {
        routes.put(prefix, route);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** What the app's api_base_url setting is pointed at. */
    public String apiBase() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public String fileUrl(String name) {
        return "http://127.0.0.1:" + port() + "/files/" + name;
    }

    public void stop() {
        server.stop(0);
    }

    /** The text of a seed file in stubs/backend/seed/. */
    public static String seed(String name) throws IOException {
        File file = new File("stubs/backend/seed", name);
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Response response = Response.error(404, "no route");
        String best = null;
        for (String prefix : routes.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        if (best != null) {
            try {
                Request request = parse(exchange);
                request.path = path;
                request.rest = path.substring(best.length());
                synchronized (this) {
                    response = routes.get(best).handle(request);
                }
            } catch (Exception e) {
                response = Response.error(500, e.toString().replace('"', '\''));
            }
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(response.body);
        out.close();
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        addForm(request.params, exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(request, body, type.substring(type.indexOf("boundary=") + 9));
        } else if (body.length > 0) {
            addForm(request.params, new String(body, "UTF-8"));
        }
        return request;
    }

    private static void addForm(Map<String, String> params, String form) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(Request request, byte[] body, String boundary) throws IOException {
        String text = new String(body, "ISO-8859-1");
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            String name = between(headers, "name=\"", "\"");
            String fileName = between(headers, "filename=\"", "\"");
            if (fileName != null) {
                request.files.put(name, content.getBytes("ISO-8859-1"));
                request.fileNames.put(name, fileName);
            } else if (name != null) {
                request.params.put(name, new String(content.getBytes("ISO-8859-1"), "UTF-8"));
            }
        }
    }

    private static String between(String text, String start, String end) {
        int from = text.indexOf(start);
        if (from < 0) {
            return null;
        }
        from += start.length();
        return text.substring(from, text.indexOf(end, from));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("backend listening on " + backend.apiBase());
    }
}
