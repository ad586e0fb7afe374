// Stand-in for the video metadata APIs that Flava's web-link preview calls (test support): YouTube's
// /feeds/api/videos/<id> (JSON-C: data.title, data.thumbnail.sqDefault) and Vimeo's
// /api/v2/video/<id>.json ([{title, user_portrait_large}]). Videos come from videos.tsv; an unknown
// id is answered 404, as the sites do. The thumbnail addresses point at this server's /thumbnails/,
// which serves the image files next to videos.tsv.
//
//   VideoSites.mount(server);   // answers on an HttpServer already listening on 127.0.0.1
package backend.video;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VideoSites {
    /** "site/id" to {title, thumbnail path}. */
    private final Map<String, String[]> videos = new HashMap<>();
    private final HttpServer server;

    private VideoSites(HttpServer server) throws IOException {
        this.server = server;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                VideoSites.class.getResourceAsStream("/backend/video/videos.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("#") || line.isBlank())
                    continue;
                String[] f = line.split("\t");
                videos.put(f[0] + "/" + f[1], new String[] { f[2], "/thumbnails/" + f[3] });
            }
        }
    }

    public static void mount(HttpServer server) {
        try {
            VideoSites sites = new VideoSites(server);
            server.createContext("/feeds/api/videos/", sites::youtube);
            server.createContext("/api/v2/video/", sites::vimeo);
            server.createContext("/thumbnails/", sites::thumbnail);
        } catch (IOException e) {
            throw new IllegalStateException("cannot mount the video-site stand-in", e);
        }
    }

    private void youtube(HttpExchange e) throws IOException {
        String[] video = videos.get("youtube/" + last(e, ""));
        try {
            // The answer holds only data.title and data.thumbnail.sqDefault. YouTube's JSON-C
            // video entry carries many more fields under data, so any other field the app reads is
            // absent in this stub.
            reply(e, video == null ? null : new JSONObject().put("data", new JSONObject()
                    .put("title", video[0]).put("thumbnail", new JSONObject().put("sqDefault", url(video[1])))).toString());
        } catch (JSONException x) {
            throw new IOException(x);
        }
    }

    private void vimeo(HttpExchange e) throws IOException {
        String[] video = videos.get("vimeo/" + last(e, ".json"));
        try {
            // The single object holds only title and user_portrait_large. Vimeo's v2 video JSON
            // lists many more fields per video, which this stub leaves out.
            reply(e, video == null ? null : new JSONArray().put(new JSONObject()
                    .put("title", video[0]).put("user_portrait_large", url(video[1]))).toString());
        } catch (JSONException x) {
            throw new IOException(x);
        }
    }

    private void thumbnail(HttpExchange e) throws IOException {
        String name = last(e, "");
        try (InputStream in = name.endsWith(".png") ? VideoSites.class.getResourceAsStream("/backend/video/" + name) : null) {
            byte[] body = in == null ? "not found".getBytes(StandardCharsets.UTF_8) : in.readAllBytes();
            e.getResponseHeaders().set("Content-Type", in == null ? "text/plain" : "image/png");
            e.sendResponseHeaders(in == null ? 404 : 200, body.length);
            try (OutputStream out = e.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** An address on this server. */
    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The last path segment, without the suffix. */
    private static String last(HttpExchange e, String suffix) {
        String path = e.getRequestURI().getPath();
        String id = path.substring(path.lastIndexOf('/') + 1);
        return id.endsWith(suffix) ? id.substring(0, id.length() - suffix.length()) : id;
    }

    private static void reply(HttpExchange e, String json) throws IOException {
        byte[] body = (json == null ? "not found" : json).getBytes(StandardCharsets.UTF_8);
        e.getResponseHeaders().set("Content-Type", json == null ? "text/plain" : "application/json; charset=utf-8");
        e.sendResponseHeaders(json == null ? 404 : 200, body.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(body);
        }
    }
}
