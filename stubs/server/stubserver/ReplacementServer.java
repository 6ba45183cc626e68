package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The replacement backend of the app, on loopback. The app's fixed addresses are reached through the
 * JVM proxy setting (http.proxyHost/http.proxyPort pointing here), so every request line carries the
 * full URL and the server answers by its port: 8080 takes the commands (a form POST whose one field
 * holds the JSON envelope) and serves the captcha images, 8099 is the file host (upload at
 * /file/upload, then download of what was uploaded); anything else gets a 404.
 */
public final class ReplacementServer {
    public static final int COMMAND_PORT = 8080;
    public static final int FILE_PORT = 8099;

    public final Db db = new Db("accounts.json", "teams.json", "home.json", "contacts.json",
            "bookings.json", "workorders.json", "sign.json");
    private final Map<Integer, Handler> commands = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> fileTypes = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final java.util.List<Runnable> stops = new java.util.ArrayList<>();

    private ReplacementServer(int port) throws IOException {
        AccountCommands.register(this);
        TeamCommands.register(this);
        HomeCommands.register(this);
        ContactCommands.register(this);
        BookingCommands.register(this);
        WorkOrderCommands.register(this);
        SignCommands.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
    }

    /** Starts the server on the port (0 takes a free one). */
    public static ReplacementServer start(int port) throws IOException {
        return new ReplacementServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        for (Runnable r : stops) r.run();
        http.stop(0);
    }

    /** Registers the answer to a command. */
    public void on(int command, Handler handler) {
        commands.put(command, handler);
    }

    /** Runs when the server stops (for the side servers an area starts). */
    public void onStop(Runnable r) {
        stops.add(r);
    }

    /** Keeps a file and returns the path it is served under. */
    public String store(String path, String contentType, byte[] bytes) {
        files.put(key(path), bytes);
        fileTypes.put(key(path), contentType);
        return path;
    }

    public byte[] file(String path) {
        return files.get(key(path));
    }

    /** Paths are kept with '.' read as '/', since the app asks for images under path.replace(".", "/"). */
    private static String key(String path) {
        return path.replace('.', '/');
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            // A proxied request names its host and port; a direct one (no proxy) goes to the commands.
            int port = uri.getHost() == null ? COMMAND_PORT : uri.getPort() == -1 ? 80 : uri.getPort();
            String path = uri.getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (port == COMMAND_PORT && "POST".equals(ex.getRequestMethod())) {
                send(ex, 200, "application/json;charset=utf-8", command(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
            } else if (port == FILE_PORT && "POST".equals(ex.getRequestMethod()) && "/file/upload".equals(path)) {
                String stored = upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
                JsonObject reply = new JsonObject();
                reply.addProperty("path", stored);
                send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if ((port == COMMAND_PORT || port == FILE_PORT) && "GET".equals(ex.getRequestMethod()) && file(path) != null) {
                send(ex, 200, fileTypes.get(key(path)), file(path));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A form body of one field (the app names it ""), holding the envelope. */
    String command(String form) throws Exception {
        String json = URLDecoder.decode(form, "UTF-8");
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq >= 0) {
                json = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                break;
            }
        }
        JsonObject envelope = new JsonParser().parse(json).getAsJsonObject();
        JsonObject message = envelope.getAsJsonObject("message");
        int command = message.get("command").getAsInt();
        JsonElement data = message.get("data");
        Handler handler = commands.get(command);
        Reply reply;
        if (handler == null) {
            reply = Reply.code(-1, "unknown command " + command);
        } else {
            synchronized (db) {
                reply = handler.handle(data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject(), db);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("version", "1.0");
        out.addProperty("sender", "server");
        out.addProperty("timestamp", (int) (System.currentTimeMillis() / 1000));
        out.addProperty("digest", "digest");
        out.addProperty("signture", "signture");
        JsonObject m = new JsonObject();
        m.addProperty("command", command);
        m.addProperty("rescode", reply.rescode);
        m.addProperty("resdesc", reply.resdesc);
        m.add("data", reply.data);
        out.add("message", m);
        return out.toString();
    }

    /** Keeps the first file part of a multipart body; answers the stored path. */
    private String upload(String contentType, byte[] body) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(boundary);
        int headersEnd = text.indexOf("\r\n\r\n", start) + 4;
        int end = text.indexOf("\r\n" + boundary, headersEnd);
        String headers = text.substring(start, headersEnd);
        String ext = "jpg";
        int fn = headers.indexOf("filename=\"");
        if (fn >= 0) {
            String name = headers.substring(fn + 10, headers.indexOf('"', fn + 10));
            if (name.contains(".")) ext = name.substring(name.lastIndexOf('.') + 1);
        }
        byte[] bytes = java.util.Arrays.copyOfRange(body, headersEnd, end);
        return store("/upload/" + System.nanoTime() + "." + ext, "image/" + ext, bytes);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Starts the server alone: java stubserver.ReplacementServer [port] (default 8888). */
    public static void main(String[] args) throws IOException {
        ReplacementServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8888);
        System.out.println("replacement server on 127.0.0.1:" + s.port()
                + " (start the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port() + ")");
    }
}
