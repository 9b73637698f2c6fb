import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Stand-in for the purchase lock's server, a billing service that cannot be had here: a small HTTP
 * server on this machine that answers the lock's request with "false", unpaid. The JVM's HTTP
 * proxy is pointed at it, so the lock's own URL reaches it. main starts it and then the emulator;
 * both end with the emulator.
 */
public class PurchaseServer implements HttpHandler {

    public static HttpServer start(HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/u2.aspx", handler);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        return server;
    }

    String answer() {
        return "false";
    }

    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = answer().getBytes();
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws Exception {
        start(new PurchaseServer());
        org.microemu.app.Main.main(args);
    }
}
