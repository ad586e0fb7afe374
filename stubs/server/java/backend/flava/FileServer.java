// Part of the stand-in for Flava's backend servers (test support, in-memory).
// The file server the app builds addresses for in Util: /GMFiles/GMFamFile/<token>?id=<pid>&type=
// Flava|VideoThumb (a note's file, to its owner or to a friend it was shared with, as getBinary
// decides), type=Common (a user's profile photo by userID), and /GMFiles/GMMediaFile?id=<pid> (a
// note's media file, no token). Files are served whole; the thumbnail size asked for is not applied.
package backend.flava;

import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class FileServer implements HttpHandler {
    private final State s;
    private final CloudHandler cloud;

    FileServer(State s, CloudHandler cloud) {
        this.s = s;
        this.cloud = cloud;
    }

    @Override
    public void handle(HttpExchange e) throws IOException {
        String path = e.getRequestURI().getPath();
        Map<String, String> q = query(e.getRequestURI().getRawQuery());
        String id = q.get("id");
        byte[] file = null;
        int status = 200;
        try {
            if (path.startsWith("/GMFiles/GMMediaFile"))
                file = media(id);
            else if ("Common".equals(q.get("type")))
                file = profile(id);
            else {
                ByteBuffer b = cloud.getBinary(path.substring(path.lastIndexOf('/') + 1), id);
                file = new byte[b.remaining()];
                b.get(file);
            }
        } catch (CoreException x) {
            status = x.what == CoreErrCode.PERMISSION_DENIED ? 403 : x.what == CoreErrCode.NOT_FOUND_DATA ? 404 : 401;
        }
        if (file == null && status == 200)
            status = 404;
        byte[] body = file != null ? file : new byte[0];
        e.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(body);
        }
    }

    private byte[] media(String pid) {
        synchronized (s) {
            for (State.Account a : s.accounts.values())
                if (pid != null && a.binaries.containsKey(pid))
                    return a.binaries.get(pid);
        }
        return null;
    }

    private byte[] profile(String userID) {
        synchronized (s) {
            State.Account a = userID == null ? null : s.accounts.get(userID);
            return a == null || !a.user.isSetProfile() ? null : a.user.getProfile();
        }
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
}
