package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the SDK's own server (not part of the SDK). It answers every path from a folder: POST /config
 * with config.json, POST /geo with geo.json, GET /images/a.png with images/a.png, reading the files anew on each
 * request. Bodies posted to /event are kept in order and listed as a JSON array by GET /events.
 * Run: java -cp target/classes stubserver.SdkServer stubs/server 18080
 */
public class SdkServer implements HttpHandler {
    private final HttpServer server;
    private final File folder;
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private SdkServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static SdkServer start(File folder, int port) throws IOException {
        return new SdkServer(folder, port);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        byte[] answer;
        if (path.equals("/event")) {
            events.add(new String(body, "utf-8"));
            answer = "{}".getBytes("utf-8");
        } else if (path.equals("/events")) {
            synchronized (events) {
                answer = ("[" + String.join(",", events) + "]").getBytes("utf-8");
            }
        } else {
            File file = new File(folder, path);
            if (!file.isFile()) {
                file = new File(folder, path + ".json");
            }
            if (!file.isFile() || path.contains("..")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            answer = Files.readAllBytes(file.toPath());
        }
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1;) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "stubs/server");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 18080;
        start(folder, port);
        System.out.println("SDK server on http://127.0.0.1:" + port + " serving " + folder.getAbsolutePath());
    }
}
