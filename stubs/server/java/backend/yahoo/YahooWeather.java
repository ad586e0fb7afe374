// Stand-in for Yahoo's weather web APIs (query.yahooapis.com YQL geo.places and weather.yahooapis.com forecastrss),
// test support: an HTTP server on 127.0.0.1 that finds the place nearest the asked coordinates in places.tsv and
// answers that place's current condition.
//
//   YahooWeather weather = YahooWeather.start();
//   System.setProperty("server.url", weather.url());   // the app's weather addresses now reach it
//   weather.stop();
package backend.yahoo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class YahooWeather {
    /** One row of places.tsv. */
    static final class Place {
        String woeid, name, code, temp;
        double latitude, longitude;
    }

    private final HttpServer server;
    private final List<Place> places = new ArrayList<>();

    private YahooWeather(HttpServer server) throws IOException {
        this.server = server;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                YahooWeather.class.getResourceAsStream("/backend/yahoo/places.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("#") || line.isBlank())
                    continue;
                String[] f = line.split("\t");
                Place p = new Place();
                p.woeid = f[0];
                p.name = f[1];
                p.latitude = Double.parseDouble(f[2]);
                p.longitude = Double.parseDouble(f[3]);
                p.code = f[4];
                p.temp = f[5];
                places.add(p);
            }
        }
        server.createContext("/v1/public/yql", this::places);
        server.createContext("/forecastrss", this::forecast);
    }

    public static YahooWeather start() {
        try {
            YahooWeather w = new YahooWeather(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
            w.server.start();
            return w;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the Yahoo weather stand-in", e);
        }
    }

    /** Answers on a server already listening (the Flava backend's), so the one server.url reaches it too. */
    public static void mount(HttpServer server) {
        try {
            new YahooWeather(server);
        } catch (IOException e) {
            throw new IllegalStateException("cannot mount the Yahoo weather stand-in", e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The place of places.tsv nearest the point (by great-circle angle). */
    Place nearest(double latitude, double longitude) {
        Place best = null;
        double bestCos = -2;
        for (Place p : places) {
            double cos = Math.sin(Math.toRadians(latitude)) * Math.sin(Math.toRadians(p.latitude))
                    + Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(p.latitude)) * Math.cos(Math.toRadians(longitude - p.longitude));
            if (cos > bestCos) {
                bestCos = cos;
                best = p;
            }
        }
        return best;
    }

    /** YQL "SELECT * FROM geo.places WHERE text="<lat> <lon>" ...": the nearest place's woeid. */
    private void places(HttpExchange exchange) throws IOException {
        String query = URLDecoder.decode(String.valueOf(exchange.getRequestURI().getRawQuery()), StandardCharsets.UTF_8);
        // Only the first text="lat lon" pair is read, and the rest of the YQL statement is
        // ignored. Yahoo's YQL service ran the whole statement, whereas this stub always answers
        // one place.
        Matcher m = Pattern.compile("text=\"(-?[0-9.]+) (-?[0-9.]+)\"").matcher(query);
        if (!m.find()) {
            send(exchange, 400, "<error><description>query syntax error</description></error>");
            return;
        }
        Place p = nearest(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)));
        send(exchange, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><query xmlns:yahoo=\"http://www.yahooapis.com/v1/base.rng\" yahoo:count=\"1\"><results>"
                + "<place><woeid>" + p.woeid + "</woeid><name>" + p.name + "</name><centroid><latitude>" + p.latitude
                + "</latitude><longitude>" + p.longitude + "</longitude></centroid></place></results></query>");
    }

    /** forecastrss?w=<woeid>: the place's current condition; 404 for a woeid not in the file. */
    private void forecast(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        for (Place p : places)
            if (query.equals("w=" + p.woeid)) {
                send(exchange, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\" xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\">"
                        + "<channel><title>Yahoo! Weather - " + p.name + "</title><item><title>Conditions for " + p.name + "</title>"
                        + "<yweather:condition text=\"\" code=\"" + p.code + "\" temp=\"" + p.temp + "\"/></item></channel></rss>");
                return;
            }
        send(exchange, 404, "<rss><channel><title>City not found</title></channel></rss>");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
