/*
 * Stand-in for GitHub's repository contents API, which can't be reached here. It serves a folder
 * tree from disk on 127.0.0.1: GET <base><folder>/ answers the JSON array of that folder's entries,
 * each with "name" and "type"; GET <base><folder>/<file> with Accept: application/vnd.github.v3.raw
 * answers the file's bytes. Anything else, such as a missing folder or file, answers 404.
 */
package github;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ContentsApiStub implements AutoCloseable {
    private final HttpServer server;
    private final Path root;

    public ContentsApiStub(Path root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** The base URL that GitHubFileFetcher's setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path target = root.resolve(path.substring(1));
        byte[] body = null;
        if (path.endsWith("/") && Files.isDirectory(target)) {
            try (Stream<Path> entries = Files.list(target)) {
                body = entries.map(entry -> "{\"name\":\"" + entry.getFileName() + "\",\"type\":\""
                                + (Files.isDirectory(entry) ? "dir" : "file") + "\"}")
                        .collect(Collectors.joining(",", "[", "]")).getBytes(StandardCharsets.UTF_8);
            }
        } else if ("application/vnd.github.v3.raw".equals(exchange.getRequestHeaders().getFirst("Accept"))
                && Files.isRegularFile(target)) {
            body = Files.readAllBytes(target);
        }
        // A file requested without the raw Accept type gets 404 here, unlike GitHub, which answers
        // its JSON metadata.
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
