/*
 * Stand-ins for the three outside servers the application calls, which cannot be had here.
 * One JDK-only program (run with `java stubs/StandIns.java [port]`, default port 8090, loopback):
 *
 *  - Registration site (configure.properties `hescsite`): POST /site/getcenteral receives
 *    UrpTaskTrigger's nightly form (ip, usernums, webDailyVisitCount, webLoginSumCount, ONLYUUID,
 *    urp_version); each one is printed and appended to stubs/data/registrations.log.
 *  - Operation-log server (system setting `mongodbLogAddress`): POST /mongo/insertLog receives one
 *    JSON LogOperate per logged request; each is printed and appended to stubs/data/operate-log.jsonl.
 *  - File service (system setting `fileservice`): POST /file/upload stores the multipart field
 *    "file" under stubs/data/files/ and answers [{"newPath": "<address of the stored file>"}];
 *    GET /file/files/<name> serves it back. Browser calls from the application's page are allowed (CORS).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.UUID;

public class StandIns {
    static final Path DATA = Paths.get("stubs", "data");
    static int port;

    public static void main(String[] args) throws IOException {
        port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        Files.createDirectories(DATA.resolve("files"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/site/getcenteral", ex -> record(ex, "registrations.log", "registration"));
        server.createContext("/mongo/insertLog", ex -> record(ex, "operate-log.jsonl", "operation log"));
        server.createContext("/file/upload", StandIns::upload);
        server.createContext("/file/files/", StandIns::download);
        server.start();
        System.out.println("stand-ins listening on http://127.0.0.1:" + port + " (data in " + DATA.toAbsolutePath() + ")");
    }

    /** Registration site and operation-log server: keep what was received, one line each. */
    static void record(HttpExchange ex, String file, String what) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (body.contains("=") && !body.trim().startsWith("{")) {
            body = URLDecoder.decode(body, "UTF-8");
        }
        String line = body.replace("\n", " ").trim();
        System.out.println(what + ": " + line);
        Files.write(DATA.resolve(file), (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
    }

    /** File service: store the multipart field "file" and answer where it can be fetched. */
    static void upload(HttpExchange ex) throws IOException {
        if ("OPTIONS".equals(ex.getRequestMethod())) {
            send(ex, 204, "text/plain", new byte[0]);
            return;
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            send(ex, 400, "text/plain", "multipart/form-data expected".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, boundary, start + boundary.length);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int f = headers.indexOf("filename=\"");
            if (headers.contains("name=\"file\"") && f >= 0) {
                String original = headers.substring(f + 10, headers.indexOf('"', f + 10));
                String name = UUID.randomUUID().toString().replace("-", "") + "-" + Paths.get(original).getFileName().toString().replaceAll("[^\\w.\\-]", "_");
                Files.write(DATA.resolve("files").resolve(name), Arrays.copyOfRange(body, headerEnd + 4, next - 2));
                String newPath = "http://127.0.0.1:" + port + "/file/files/" + name;
                System.out.println("file stored: " + original + " -> " + newPath);
                send(ex, 200, "application/json;charset=UTF-8", ("[{\"newPath\":\"" + newPath + "\"}]").getBytes(StandardCharsets.UTF_8));
                return;
            }
            start = next;
        }
        send(ex, 400, "text/plain", "no file field".getBytes(StandardCharsets.UTF_8));
    }

    static void download(HttpExchange ex) throws IOException {
        Path file = DATA.resolve("files").resolve(Paths.get(ex.getRequestURI().getPath().substring("/file/files/".length())).getFileName());
        if (!Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(file);
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        ex.getResponseHeaders().set("Access-Control-Allow-Methods", "GET, POST, OPTIONS");
        ex.getResponseHeaders().set("Access-Control-Allow-Headers", "*");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
