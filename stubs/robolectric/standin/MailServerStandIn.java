/*
 * STAND-IN for the mail server that the e-mail request goes to (EmailSendRunnable's URL). A small
 * HTTP server on this machine that records the query of each request it gets and answers 200. The
 * URL's host name is pointed at 127.0.0.1 by stubs/hosts (-Djdk.net.hosts.file in the pom); the URL
 * names no port, so it listens on port 80 (root only).
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MailServerStandIn {
    private final HttpServer server;
    /** The raw query of each request, in the order received. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public MailServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            requests.add(exchange.getRequestURI().getRawQuery());
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
