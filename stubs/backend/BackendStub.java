/*
 * BackendStub: a local stand-in for the maker's backend, for runs and tests only.
 * It serves what the app's three HTTP clients ask for:
 *   - music search and download by phone number (CustomerMusicApiClient), files read from
 *     DATA_DIR/music/<phone>/*.mp3;
 *   - the published version JSON (update check), read from DATA_DIR/app-version.json;
 *   - licence activation and entitlement (CloudflareWorkerClient), which ALWAYS refuse.
 * Run:   java stubs/backend/BackendStub.java PORT DATA_DIR
 * Then point the app at it with the About screen's custom server field, e.g. http://127.0.0.1:PORT
 * Tests: BackendStub.start(0, dataDir) starts it on a free port of 127.0.0.1.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendStub {
    private static final Pattern PHONE = Pattern.compile("\"phone\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/backend/BackendStub.java PORT DATA_DIR");
            System.exit(2);
        }
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("BackendStub on http://127.0.0.1:" + server.getAddress().getPort() + " data " + args[1]);
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = a free port); stop it with server.stop(0). */
    public static HttpServer start(int port, File dataDir) throws IOException {
        File musicDir = new File(dataDir, "music");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/download/search", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher m = PHONE.matcher(body);
            String phone = m.find() ? m.group(1).trim() : "";
            File dir = phoneDir(musicDir, phone);
            File[] files = dir == null ? null : dir.listFiles((d, n) -> n.toLowerCase().endsWith(".mp3"));
            if (!"POST".equals(ex.getRequestMethod()) || files == null || files.length == 0) {
                send(ex, 404, json("{\"success\":false,\"message\":\"Không tìm thấy nhạc cho số " + esc(phone) + "\"}"), "application/json");
                return;
            }
            Arrays.sort(files);
            StringBuilder list = new StringBuilder();
            for (File f : files) list.append(list.length() == 0 ? "" : ",").append('"').append(esc(f.getName())).append('"');
            send(ex, 200, json("{\"success\":true,\"customerName\":\"Khách hàng " + esc(phone)
                    + "\",\"files\":[" + list + "]}"), "application/json");
        });
        server.createContext("/download/download", ex -> {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            File dir = phoneDir(musicDir, q.getOrDefault("phone", ""));
            File file = dir == null ? null : inside(dir, q.getOrDefault("file", ""));
            if (!"GET".equals(ex.getRequestMethod()) || file == null || !file.isFile()) {
                send(ex, 404, json("{\"success\":false,\"message\":\"Không có file\"}"), "application/json");
                return;
            }
            send(ex, 200, Files.readAllBytes(file.toPath()), "audio/mpeg");
        });
        server.createContext("/api/app-version.json", ex -> {
            File file = new File(dataDir, "app-version.json");
            if (!file.isFile()) send(ex, 404, json("{\"message\":\"Chưa có phiên bản phát hành\"}"), "application/json");
            else send(ex, 200, Files.readAllBytes(file.toPath()), "application/json");
        });
        // The licence routes always refuse: this stand-in never activates anything.
        server.createContext("/api/activate", ex -> refuse(ex, "Mã kích hoạt không hợp lệ (máy chủ thử nghiệm luôn từ chối)"));
        server.createContext("/api/entitlement", ex -> refuse(ex, "Thiết bị chưa được kích hoạt (máy chủ thử nghiệm luôn từ chối)"));
        server.createContext("/", ex -> send(ex, 404, json("{\"success\":false,\"message\":\"Not found\"}"), "application/json"));
        server.start();
        return server;
    }

    private static void refuse(HttpExchange ex, String message) throws IOException {
        ex.getRequestBody().readAllBytes();
        send(ex, 200, json("{\"success\":false,\"message\":\"" + esc(message) + "\"}"), "application/json");
    }

    /** The phone's folder, or null if the number would lead outside DATA_DIR/music. */
    private static File phoneDir(File musicDir, String phone) throws IOException {
        return phone.isEmpty() ? null : inside(musicDir, phone);
    }

    /** dir/name when that stays directly inside dir (no "..", no sub-folders), else null. */
    private static File inside(File dir, String name) throws IOException {
        File f = new File(dir, name);
        return f.getCanonicalFile().getParentFile().equals(dir.getCanonicalFile()) ? f : null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String esc(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.toString();
    }

    private static byte[] json(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("application/json") ? "; charset=utf-8" : ""));
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
