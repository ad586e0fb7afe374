// Stand-in for Last.fm's web API (ws.audioscrobbler.com/2.0/?method=artist.getimages), test support: an HTTP server on
// 127.0.0.1 that answers an artist's images from artists.tsv, in Last.fm's XML, and serves the image files themselves.
//
//   Lastfm lastfm = Lastfm.start();
//   System.setProperty("server.url", lastfm.url());   // the app's Last.fm address now reaches it
//   lastfm.stop();
package backend.lastfm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Lastfm {
    private final HttpServer server;
    /** Artist name (as Last.fm matches it, case-insensitive) to its image files. */
    private final Map<String, String[]> images = new LinkedHashMap<>();

    private Lastfm(HttpServer server) throws IOException {
        this.server = server;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Lastfm.class.getResourceAsStream("/backend/lastfm/artists.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("#") || line.isBlank())
                    continue;
                String[] f = line.split("\t");
                images.put(f[0].toLowerCase(), f[1].split(","));
            }
        }
        server.createContext("/2.0/", this::api);
        server.createContext("/images/", this::image);
    }

    public static Lastfm start() {
        try {
            Lastfm l = new Lastfm(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
            l.server.start();
            return l;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the Last.fm stand-in", e);
        }
    }

    /** Answers on a server already listening (the Flava backend's), so the one server.url reaches it too. */
    public static void mount(HttpServer server) {
        try {
            new Lastfm(server);
        } catch (IOException e) {
            throw new IllegalStateException("cannot mount the Last.fm stand-in", e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void api(HttpExchange exchange) throws IOException {
        // Last.fm requires an api_key on every call and answers in JSON when format=json is given;
        // this stub reads only method, artist and limit, so it accepts a call without a key and
        // always answers in XML.
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        if (!"artist.getimages".equals(params.get("method"))) {
            send(exchange, 400, "text/xml", "<lfm status=\"failed\"><error code=\"3\">Invalid Method</error></lfm>");
            return;
        }
        String artist = String.valueOf(params.get("artist")).trim();
        String[] files = images.get(artist.toLowerCase());
        if (files == null) {
            send(exchange, 400, "text/xml", "<lfm status=\"failed\"><error code=\"6\">The artist you supplied could not be found</error></lfm>");
            return;
        }
        // Last.fm pages the images of artist.getimages by a page parameter; this stub ignores page
        // and always serves the first page, with page and totalPages fixed at 1.
        int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : 50;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><lfm status=\"ok\"><images artist=\"")
                .append(artist).append("\" page=\"1\" totalPages=\"1\" total=\"").append(files.length).append("\">");
        for (int i = 0; i < files.length && i < limit; i++) {
            // Each size name gets the same file and a fixed 120 by 120, whatever the image's real
            // dimensions, where Last.fm lists each size's own measures.
            String src = url() + "/images/" + files[i];
            xml.append("<image><title>").append(artist).append("</title><url>").append(src).append("</url><sizes>")
                    .append("<size name=\"original\" width=\"120\" height=\"120\">").append(src).append("</size>")
                    .append("<size name=\"extralarge\" width=\"120\" height=\"120\">").append(src).append("</size>")
                    .append("<size name=\"large\" width=\"120\" height=\"120\">").append(src).append("</size>")
                    .append("</sizes></image>");
        }
        send(exchange, 200, "text/xml", xml.append("</images></lfm>").toString());
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        try (InputStream in = name.contains("/") ? null : Lastfm.class.getResourceAsStream("/backend/lastfm/" + name)) {
            if (in == null) {
                send(exchange, 404, "text/plain", "not found");
                return;
            }
            byte[] bytes = in.readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
