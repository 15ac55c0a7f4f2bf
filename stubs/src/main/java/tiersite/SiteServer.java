// Stand-in for the tier site and the skin render service, not their code: on 127.0.0.1, GET /api/data answers with
// the JSON file named on the command line, read afresh each time; GET /api/events is a server-sent-events stream
// that sends "event: update" each time that file changes; any other GET path is the file of that path under the
// folder named on the command line (404 when absent).
// Usage: java tiersite.SiteServer PORT DATA_FILE FOLDER
package tiersite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class SiteServer {
    /** Event streams open now. */
    public static final AtomicInteger LISTENERS = new AtomicInteger();

    private SiteServer() {}

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]), Path.of(args[2]));
        System.out.println("Tier site stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, Path data, Path folder) throws IOException {
        Path root = folder.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "site");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", ex -> {
            try (ex) {
                String path = ex.getRequestURI().getPath();
                Path file = root.resolve(path.substring(1)).normalize();
                if (!ex.getRequestMethod().equals("GET")) ex.sendResponseHeaders(405, -1);
                else if (path.equals("/api/data")) send(ex, data, "application/json");
                else if (path.equals("/api/events")) events(ex, data);
                else if (file.startsWith(root)) send(ex, file, "application/octet-stream");
                else ex.sendResponseHeaders(404, -1);
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange ex, Path file, String type) throws IOException {
        if (!Files.isRegularFile(file)) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        byte[] body = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }

    private static void events(HttpExchange ex, Path data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/event-stream");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        out.write(": connected\n\n".getBytes(StandardCharsets.UTF_8));
        out.flush();
        LISTENERS.incrementAndGet();
        try {
            byte[] seen = read(data);
            while (true) {
                Thread.sleep(200);
                byte[] now = read(data);
                if (Arrays.equals(now, seen)) continue;
                seen = now;
                out.write("event: update\ndata: {}\n\n".getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException | InterruptedException closed) {
            // the client went away
        } finally {
            LISTENERS.decrementAndGet();
        }
    }

    private static byte[] read(Path file) throws IOException {
        try {
            return Files.readAllBytes(file);
        } catch (NoSuchFileException e) {
            return new byte[0];
        }
    }
}
