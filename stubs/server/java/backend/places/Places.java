// Stand-in for the Foursquare venues API (/v2/venues/search, /v2/venues/add) and the Google
// Geocoding API (/maps/api/geocode/json) that Flava's place picker calls (test support).
// Venues and addresses come from venues.tsv and addresses.tsv; added venues are kept in memory.
//
//   Places places = new Places();
//   places.mount(server);   // answers on an HttpServer already listening on 127.0.0.1
package backend.places;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Places {
    /** Venues farther than this from the searched point are not found (Foursquare's checkin radius, roughly). */
    static final int RADIUS_METRES = 5000;

    /** name, category (empty for none), lat, lng */
    private final List<String[]> venues = new ArrayList<>(tsv("venues.tsv"));
    /** formatted address, lat, lng */
    private final List<String[]> addresses = tsv("addresses.tsv");

    public void mount(HttpServer server) {
        // Foursquare requires client credentials or an OAuth token, and a version parameter v, on
        // each call; this stub checks none of them.
        server.createContext("/v2/venues/search", e -> reply(e, () -> search(query(e.getRequestURI().getRawQuery()))));
        server.createContext("/v2/venues/add", e -> {
            // Foursquare takes venues/add only as a POST; here the form is read from the request
            // body whatever the method.
            Map<String, String> form = query(new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply(e, () -> add(form));
        });
        server.createContext("/maps/api/geocode/json", e -> reply(e, () -> geocode(query(e.getRequestURI().getRawQuery()))));
    }

    /** Venues within the radius of ll whose name holds the query (any, when it is empty), nearest first. */
    String search(Map<String, String> q) throws JSONException {
        String[] ll = q.getOrDefault("ll", "").split(",");
        // Foursquare also accepts near in place of ll, but a search here fails without ll.
        if (ll.length != 2)
            return new JSONObject().put("meta", new JSONObject().put("code", 400).put("errorDetail", "Must provide parameter ll")).toString();
        double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[1]);
        String words = q.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
        JSONArray found = new JSONArray();
        synchronized (venues) {
            for (String[] v : venues) {
                int distance = distance(lat, lng, Double.parseDouble(v[2]), Double.parseDouble(v[3]));
                if (distance > RADIUS_METRES || !v[0].toLowerCase(Locale.ROOT).contains(words))
                    continue;
                JSONArray categories = new JSONArray();
                if (!v[1].isEmpty())
                    categories.put(new JSONObject().put("name", v[1]));
                // Each venue lacks the id that every Foursquare venue carries.
                found.put(new JSONObject().put("name", v[0]).put("categories", categories)
                        .put("location", new JSONObject().put("lat", Double.parseDouble(v[2])).put("lng", Double.parseDouble(v[3])).put("distance", distance)));
            }
        }
        return new JSONObject().put("meta", new JSONObject().put("code", 200)).put("response", new JSONObject().put("venues", found)).toString();
    }

    /** Keeps a new venue (name, ll) so later searches find it. */
    String add(Map<String, String> q) throws JSONException {
        String[] ll = q.getOrDefault("ll", "").split(",");
        if (ll.length != 2 || q.getOrDefault("name", "").isEmpty())
            return new JSONObject().put("meta", new JSONObject().put("code", 400)).toString();
        synchronized (venues) {
            venues.add(new String[] { q.get("name"), "", ll[0], ll[1] });
        }
        // Foursquare answers an add with the full new venue, id included; this stub answers with
        // its name alone.
        return new JSONObject().put("meta", new JSONObject().put("code", 200)).put("response", new JSONObject().put("venue", new JSONObject().put("name", q.get("name")))).toString();
    }

    /** address=: the first address that holds the words; latlng=: the nearest address. */
    String geocode(Map<String, String> q) throws JSONException {
        String[] hit = null;
        if (q.containsKey("address")) {
            String words = q.get("address").trim().toLowerCase(Locale.ROOT);
            for (String[] a : addresses)
                if (!words.isEmpty() && a[0].toLowerCase(Locale.ROOT).contains(words)) {
                    hit = a;
                    break;
                }
        } else if (q.containsKey("latlng")) {
            String[] ll = q.get("latlng").split(",");
            int best = Integer.MAX_VALUE;
            for (String[] a : addresses) {
                int d = distance(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]), Double.parseDouble(a[1]), Double.parseDouble(a[2]));
                if (d < best && d <= RADIUS_METRES) {
                    best = d;
                    hit = a;
                }
            }
        }
        // Google's geocoding needs a key and gives INVALID_REQUEST when neither address nor latlng
        // is sent; this stub asks for no key and gives ZERO_RESULTS then. Its results also lack
        // the address_components, place_id and types that Google's carry.
        JSONArray results = new JSONArray();
        if (hit != null)
            results.put(new JSONObject().put("formatted_address", hit[0])
                    .put("geometry", new JSONObject().put("location", new JSONObject().put("lat", Double.parseDouble(hit[1])).put("lng", Double.parseDouble(hit[2])))));
        return new JSONObject().put("results", results).put("status", hit == null ? "ZERO_RESULTS" : "OK").toString();
    }

    /** Great-circle distance in whole metres. */
    static int distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return (int) (6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return q;
    }

    private interface Answer {
        String get() throws JSONException;
    }

    private static void reply(HttpExchange exchange, Answer answer) throws IOException {
        byte[] bytes;
        try {
            bytes = answer.get().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException | RuntimeException e) {
            // A malformed request, such as a number that does not parse, gets a bare 400 with no
            // body, where both Foursquare and Google describe the error in JSON.
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }

    private static List<String[]> tsv(String name) {
        List<String[]> rows = new ArrayList<>();
        try (InputStream in = Places.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("missing resource backend/places/" + name);
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = r.readLine()) != null; )
                if (!line.trim().isEmpty() && !line.startsWith("#")) rows.add(line.split("\t", -1));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }
}
