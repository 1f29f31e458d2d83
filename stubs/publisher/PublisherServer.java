/*
 * Stand-in for the publisher's web server, which serves the self-ad feed and its images and can't
 * be reached here. An HTTP server on 127.0.0.1, on the port it is given (0 picks a free one): a
 * path ending in .xml gets the feed kept beside this file, publisher_selfad6.xml; a path ending in
 * .png gets the placeholder image icon.png; any other path gets 404. The app's fixed address
 * reaches it through the JVM's http.proxyHost and http.proxyPort settings.
 */
package publisher;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class PublisherServer {
    private final HttpServer mServer;

    public PublisherServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::answer);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String file = path.endsWith(".xml") ? "publisher_selfad6.xml" : path.endsWith(".png") ? "icon.png" : null;
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body;
            try (InputStream in = PublisherServer.class.getResourceAsStream(file)) {
                body = in.readAllBytes();
            }
            exchange.getResponseHeaders().set("Content-Type", file.endsWith(".xml") ? "text/xml; charset=utf-8" : "image/png");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
