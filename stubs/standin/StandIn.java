/*
 * Stands in for the outside servers the app talks to: the app maker's web service and download
 * folder (WebService) and Dropbox's API and sign-in page (Dropbox), all on one local port. The app
 * goes there when the system property app.server holds this server's base URL (tools.Settings).
 *
 * Command line: mvn -q compile exec:java -Dexec.mainClass=standin.StandIn [-Dexec.args=PORT]
 * Tests: System.setProperty("app.server", StandIn.start(0)); ... StandIn.stop();
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public class StandIn {

    /** Templates, notices and the download folder (relative to the project folder). */
    static final File DATA = new File("stubs/data");
    /** The Dropbox stand-in's file store. */
    static final File DROPBOX_STORE = new File("target/dropbox-stand-in");

    private static HttpServer server;

    /**
     * Starts the stand-ins on 127.0.0.1 (port 0 picks a free one) and answers their base URL, the
     * value for app.server.
     */
    public static synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        WebService webService = new WebService(DATA);
        server.createContext("/api/", webService::api);
        server.createContext("/Download/", webService::download);
        Dropbox dropbox = new Dropbox(DROPBOX_STORE);
        server.createContext("/2/files/", dropbox::files);
        server.createContext("/1/connect", dropbox::connect);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static synchronized void stop() {
        if (server != null)
            server.stop(0);
        server = null;
    }

    public static void main(String[] args) throws IOException {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Stand-in servers at " + url + " (run the app with -Dapp.server=" + url + ")");
    }

    static void reply(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        if (contentType != null)
            exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void replyText(HttpExchange exchange, int code, String text) throws IOException {
        reply(exchange, code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static void replyJson(HttpExchange exchange, int code, String json) throws IOException {
        reply(exchange, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
