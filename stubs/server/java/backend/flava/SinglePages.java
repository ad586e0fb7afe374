// Part of the stand-in for Flava's backend servers (test support, in-memory).
// A note's public single page, at the address setSinglepage answers (/s/<pid>) and at the short
// link the app builds from getShortenbyId's path (/<code>): the note's title and text, while the
// note is live and its owner has made its page public; 404 otherwise.
package backend.flava;

import com.gm.common.model.Flava;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

final class SinglePages implements HttpHandler {
    private final State s;

    SinglePages(State s) { this.s = s; }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Flava note = null;
        synchronized (s) {
            String pid = path.startsWith("/s/") ? path.substring(3) : null;
            for (Map.Entry<String, String> link : s.shortLinks.entrySet())
                if (pid == null && path.equals("/" + link.getValue())) pid = link.getKey();
            for (State.Account a : s.accounts.values()) {
                State.Note n = pid == null ? null : a.notes.get(pid);
                if (n != null && !n.flava.isDeleted && a.singlePages.contains(pid)) note = n.flava;
            }
        }
        HelpPages.reply(ex, note == null ? 404 : 200, note == null ? "<p>No such page.</p>"
                : "<h1>" + HelpPages.esc(note.title) + "</h1><p>" + HelpPages.esc(note.contents) + "</p>");
    }
}
