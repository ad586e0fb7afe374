package net.braremex.flava;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The open web for a test: pages the test puts up, served on 127.0.0.1 as the HTTP proxy of this
 * JVM, so an address a user types (http://news.example.com/story) reaches them. Unknown pages are 404.
 */
public class WebPages {
	private final HttpServer server;
	private final Map<String, byte[]> pages = new ConcurrentHashMap<String, byte[]>();

	private WebPages(HttpServer server) {
		this.server = server;
	}

	public static WebPages start() throws IOException {
		WebPages web = new WebPages(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
		web.server.createContext("/", exchange -> {
			byte[] body = web.pages.get(exchange.getRequestURI().getPath());
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		web.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + web.server.getAddress().getPort());
		return web;
	}

	public void page(String path, String html) {
		pages.put(path, html.getBytes(StandardCharsets.UTF_8));
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}
}
