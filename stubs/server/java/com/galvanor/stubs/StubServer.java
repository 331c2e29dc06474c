/*
 * Runs one HTTP server on a loopback port picked by the system and sets the JVM's http proxy
 * properties to it, so plain-HTTP requests reach handle whatever host they name. handle turns each
 * exchange into a Req (query, urlencoded or multipart fields; lower-cased headers keeping only the
 * first value of each), finds a route by the path with repeated slashes collapsed, and otherwise
 * serves from the School's file map. An answer becomes JSON, a byte array becomes a file typed
 * from the path, null becomes 404 and any exception a 500 carrying its text. All routes share one
 * School, which reset replaces along with the request log.
 */
package com.galvanor.stubs;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN: the school's servers, which cannot be had. One small HTTP server on this machine does
 * their work for real, with its state in memory (School). The app's URLs name many hosts and a
 * fixed IP; the JVM's proxy setting (useAsProxy) sends them all here, and requests are routed by
 * their path; a path with no route is one of the files the school holds, or 404. One server serves the whole JVM; reset() gives each test a fresh school.
 */
public class StubServer {
    private static StubServer shared;

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    private volatile School school = new School();
    /** The paths asked for since the last reset, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    /**
     * Answers one request: a Map or bean is sent as JSON, a byte[] as a file, null as 404.
     */
    public interface Route {
        Object answer(School school, Req req) throws Exception;
    }

    /**
     * A request as the routes see it: its method, path, parameters (query, form or multipart
     * fields), uploaded files, headers and raw body.
     */
    public static class Req {
        public String method;
        public String host;
        public String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public byte[] body = new byte[0];
        /** Headers the route adds to its answer. */
        public final Map<String, String> replyHeaders = new HashMap<>();

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int intParam(String name) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public String header(String name) {
            String value = headers.get(name.toLowerCase());
            return value == null ? "" : value;
        }
    }

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        AccountRoutes.register(this);
        HomeRoutes.register(this);
        RegisterRoutes.register(this);
        UpdateRoutes.register(this);
        PollingRoutes.register(this);
        HomeworkRoutes.register(this);
        ScoringRoutes.register(this);
        server.start();
    }

    /**
     * The JVM's one server, started on first use, with every HTTP call of the app sent to it.
     */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) {
            shared = new StubServer();
        }
        shared.useAsProxy();
        return shared;
    }

    public School reset() {
        requests.clear();
        school = new School();
        return school;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Req req = read(exchange);
            requests.add(req.path);
            Route route = routes.get(req.path);
            Object answer = route == null ? school.files.get(req.path) : route.answer(school, req);
            req.replyHeaders.forEach(exchange.getResponseHeaders()::set);
            if (answer == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof byte[]) {
                String type = java.net.URLConnection.guessContentTypeFromName(req.path);
                send(exchange, 200, type == null ? "application/octet-stream" : type + ";charset=utf-8", (byte[]) answer);
            } else {
                send(exchange, 200, "application/json;charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Req read(HttpExchange exchange) throws IOException {
        Req req = new Req();
        req.method = exchange.getRequestMethod();
        req.path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        req.host = exchange.getRequestURI().getHost() != null ? exchange.getRequestURI().getHost()
                : String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
        for (Map.Entry<String, java.util.List<String>> header : exchange.getRequestHeaders().entrySet()) {
            req.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        parseForm(exchange.getRequestURI().getRawQuery(), req.params);
        req.body = readAll(exchange.getRequestBody());
        String type = req.header("Content-Type");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(req.body, StandardCharsets.UTF_8), req.params);
        } else if (type.startsWith("multipart/form-data")) {
            Multipart.parse(type, req.body, req.params, req.files);
        }
        return req;
    }

    static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
