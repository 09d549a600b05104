// Stand-in for the Briretix class server, which is not reachable here: see README "Stand-ins".
// It serves, on this machine, what a host hands it: each meeting's config (POST
// liveclass/getMeetingConfig), converted PDFs (GET /ppt/getPdf?furl=) and downloadable files.
package cn.briretix.cloud;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClassServer {
    private final HttpServer server;
    private final Map<String, Map<String, Object>> meetings = new ConcurrentHashMap<>();
    private final Map<String, Path> files = new ConcurrentHashMap<>();

    public ClassServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/liveclass/getMeetingConfig", this::meetingConfig);
        server.createContext("/ppt/getPdf", exchange -> serve(exchange, files.get(query(exchange).get("furl"))));
        server.createContext("/", exchange -> serve(exchange, files.get(exchange.getRequestURI().getPath())));
        server.start();
    }

    /** The address to give the SDK as ClassConfig.host. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The config the server gives for a meeting: its media host, port and the query with the protocol version. */
    public void putMeeting(String meetingId, String host, int port, String query) {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("host", host);
        config.put("port", port);
        config.put("query", query);
        meetings.put(meetingId, config);
    }

    /** A file served at this path, and as the PDF of a document whose URL is this path. */
    public void putFile(String path, Path file) {
        files.put(path, file);
    }

    public void stop() {
        server.stop(0);
    }

    private void meetingConfig(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Map<String, Object> config = meetings.get(form.get("meetingId"));
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("code", config != null ? 0 : 1);
        resp.put("obj", config);
        resp.put("msg", config != null ? "ok" : "No meeting " + form.get("meetingId"));
        byte[] body = new Gson().toJson(resp).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void serve(HttpExchange exchange, Path file) throws IOException {
        if (file == null || !Files.exists(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String name = file.getFileName().toString().toLowerCase();
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream");
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        return parse(query == null ? "" : query);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
