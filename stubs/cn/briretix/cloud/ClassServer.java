// Stand-in for the Briretix class server, which is not reachable here: see README "Stand-ins".
// It serves, on this machine, what a host hands it: each meeting's config (POST
// liveclass/getMeetingConfig), converted PDFs (GET /ppt/getPdf?furl=) and downloadable files; and the
// web whiteboard page of the WebView classroom (GET /liveclass/board?CLASS_URL).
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
        server.createContext("/liveclass/board", exchange -> send(exchange, "text/html; charset=utf-8", BOARD));
        server.createContext("/ppt/getPdf", exchange -> serve(exchange, files.get(query(exchange).get("furl"))));
        server.createContext("/", exchange -> serve(exchange, files.get(exchange.getRequestURI().getPath())));
        server.start();
    }

    /** The address to give the SDK as ClassConfig.host. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The web whiteboard page upimeActivity loads, with the class URL as its query. */
    public String getBoardUrl() {
        return getUrl() + "liveclass/board";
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
        send(exchange, "application/json; charset=utf-8", new Gson().toJson(resp));
    }

    private static void send(HttpExchange exchange, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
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

    /**
     * The plainest web board: a canvas to draw on, the elements the native side measures (rec_left_bar,
     * statusDom) and the functions it calls (player.*, window.*, UPIME.*). On load it tells the native
     * classroom (upimeNative_) its class URL and role. The class's live messages (the AV notice, the users
     * and their states, commands, pictures) reach the real board over the server's connection, which this
     * stand-in does not serve; a host plays them by calling upimeNative_ as the board does.
     */
    private static final String BOARD = """
            <!DOCTYPE html>
            <html><head><meta charset="utf-8"><title>Board</title></head>
            <body style="margin:0;background:#F5F8FA;overflow:hidden">
            <div id="rec_left_bar" style="position:absolute;left:0;top:0;width:0;height:100%"></div>
            <canvas id="board" style="position:absolute;left:0;top:0"></canvas>
            <div id="statusDom" style="position:absolute;right:0;top:0;width:160px;height:100%"></div>
            <script>
            var query = location.search.substring(1), params = new URLSearchParams(query);
            var users = {}; // media id -> {loginName, name, status, upimeRole}, from the class's messages
            var pen = {mode: 'draw', color: '#FF3B30', size: 2, rubber: 10}, last = null;
            var board = document.getElementById('board'), ctx = board.getContext('2d');
            board.width = innerWidth - 160;
            board.height = innerHeight;
            board.onpointerdown = function (e) { last = e; };
            board.onpointerup = function () { last = null; };
            board.onpointermove = function (e) {
              if (!last || (pen.mode != 'draw' && pen.mode != 'cleaner')) return;
              ctx.globalCompositeOperation = pen.mode == 'draw' ? 'source-over' : 'destination-out';
              ctx.strokeStyle = pen.color;
              ctx.lineWidth = pen.mode == 'draw' ? pen.size : pen.rubber;
              ctx.beginPath(); ctx.moveTo(last.offsetX, last.offsetY); ctx.lineTo(e.offsetX, e.offsetY); ctx.stroke();
              last = e;
            };
            function color(c) { return Array.isArray(c) ? 'rgb(' + c.join(',') + ')' : c; }
            window.player = {
              setMode: function (m) { pen.mode = m; },
              setPen: function (c) { pen.color = color(c); },
              setPenSize: function (s) { pen.size = s; },
              setRube: function (s) { pen.rubber = s; },
              setTextColor: function (c) { pen.textColor = color(c); },
              setTextSize: function (s) { pen.textSize = s; },
              prepareImage: function (src) {
                var img = new Image();
                img.onload = function () {
                  var k = Math.min(1, board.width / img.width, board.height / img.height);
                  ctx.globalCompositeOperation = 'source-over';
                  ctx.drawImage(img, 0, 0, img.width * k, img.height * k);
                };
                img.src = src;
              }
            };
            window.getUserInfoByMediaId = function (id) { return users[id] || null; };
            window.switchUserStatus = function (id, bit, on) {
              var u = id == -1 ? null : users[id];
              if (u) u.status = on ? u.status | bit : u.status & ~bit;
            };
            window.UPIME = {
              sendUpimeCmd: function (cmd) { console.log('command ' + cmd); },
              logout: function (reason) { console.log('logout ' + reason); }
            };
            window.sendUpimeCmd = UPIME.sendUpimeCmd;
            upimeNative_.meetingConfigQuery(JSON.stringify([query]));
            upimeNative_.upimeRole(JSON.stringify([params.get('userType')]));
            </script>
            </body></html>
            """;
}
