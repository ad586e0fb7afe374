// Part of the stand-in for Flava's backend servers (test support, in-memory).
// An HTTP server on 127.0.0.1 that answers the app's eight Thrift services
// (TBinaryProtocol over HTTP POST, one context per service path) with
// in-memory handlers sharing one State.
//
//   FlavaBackend backend = FlavaBackend.start();
//   String base = backend.url();          // "http://127.0.0.1:<port>", + "/GMCore/UserService" etc.
//   backend.tokenLifetimeMillis = 0;      // tokens issued from now on are already expired
//   backend.stop();
package backend.flava;

import com.gm.archiving.service.ArchivingService;
import com.gm.common.thrift.service.GMCloudService;
import com.gm.common.thrift.service.SearchService;
import com.gm.common.thrift.service.UserService;
import com.gm.common.thrift.service.WPService;
import com.gm.notification.service.NotificationService;
import com.gm.share.service.ShareService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import net.braremex.flava.store.thrift.service.StoreService;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TIOStreamTransport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FlavaBackend {
    /** Lifetime of tokens issued from now on (signIn/signUp); past it calls fail with AUTH_EXPIRED. */
    public volatile long tokenLifetimeMillis = 60 * 60 * 1000L;
    /** How long a requested data export stays IN_PROGRESS before getStatus reports DONE. */
    public volatile long archiveMillis = 500;

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final State state = new State(this);

    private FlavaBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        CloudHandler cloud = new CloudHandler(state);
        route("/GMCore/UserService", new UserService.Processor<>(new UserHandler(state)));
        route("/GMCore/Search", new SearchService.Processor<>(new SearchHandler()));
        route("/GMCore/FlavaService", new GMCloudService.Processor<>(cloud));
        route("/GMCore/WP", new WPService.Processor<>(new NoticeHandler(state)));
        route("/GMShare/Send", new ShareService.Processor<>(new ShareHandler(state, cloud)));
        route("/GMNotification/Register", new NotificationService.Processor<>(new NotificationHandler(state)));
        route("/GMArchiving/Export", new ArchivingService.Processor<>(new ArchivingHandler(state)));
        route("/FlavaStore/Store", new StoreService.Processor<>(new StoreHandler(state)));
        HelpPages help = new HelpPages(state);
        server.createContext("/inapp/", help);
        server.createContext("/notice/", help);
        server.createContext("/GMFiles/", new FileServer(state, cloud));
        server.createContext("/", new SinglePages(state));
        server.setExecutor(executor);
    }

    /** Starts a server with empty state on a free port of 127.0.0.1. */
    public static FlavaBackend start() {
        try {
            FlavaBackend b = new FlavaBackend();
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the Flava backend stand-in", e);
        }
    }

    /** "http://127.0.0.1:<port>"; service URLs are this plus the service path. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Sets the cloud capacity (bytes) of an account, as a full or a roomy account. */
    public void setCapacity(String userID, double bytes) {
        synchronized (state) {
            state.accounts.get(userID).user.cloudInformation.setCapacity(bytes);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The HTTP server behind url(), so another web API stand-in can answer on it too (one server.url). */
    public HttpServer server() {
        return server;
    }

    private void route(String path, TProcessor processor) {
        server.createContext(path, exchange -> serve(exchange, processor));
    }

    private static void serve(HttpExchange exchange, TProcessor processor) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] reply;
            int status = 200;
            try {
                TIOStreamTransport t = new TIOStreamTransport(in, out);
                processor.process(new TBinaryProtocol(t), new TBinaryProtocol(t));
                reply = out.toByteArray();
            } catch (Exception e) {
                status = 500;
                reply = String.valueOf(e).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/x-thrift" : "text/plain");
            exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
            try (OutputStream o = exchange.getResponseBody()) {
                o.write(reply);
            }
        } finally {
            exchange.close();
        }
    }
}
