// Part of the stand-in for Flava's backend servers (test support, in-memory).
// The help web pages that FlavaWeb shows (help.service.example/inapp/*.php and the notices'
// /notice/<pid>): static pages from help/<name>.html, the notice list and pages from notices.tsv,
// the storage usage page, and the forgot- and change-password forms. A form that succeeds ends on
// the marker URL FlavaWeb waits for (toFlava:forgotPage:1, toFlava:changePWPage:1).
package backend.flava;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class HelpPages implements HttpHandler {
    private final State s;
    private final List<String[]> notices = State.tsv("notices.tsv");
    /** Password-reset mails "sent" by the forgot page, by userID. */
    final Map<String, Integer> resetMails = new HashMap<>();

    HelpPages(State s) { this.s = s; }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod()))
                try (InputStream in = ex.getRequestBody()) {
                    q.putAll(form(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                }
            String name = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
            String page;
            if (path.startsWith("/notice/")) page = notice(name);
            else if (name.equals("notice")) page = noticeList();
            else if (name.equals("usage")) page = usage(q);
            else if (name.equals("forgot")) page = forgot(ex.getRequestMethod(), q);
            else if (name.equals("change_password")) page = changePassword(ex.getRequestMethod(), q);
            else page = file(name);
            reply(ex, page == null ? 404 : 200, page == null ? "<p>No such page.</p>" : page);
        } finally {
            ex.close();
        }
    }

    private String file(String name) throws IOException {
        try (InputStream in = State.class.getResourceAsStream("help/" + name + ".html")) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private String noticeList() {
        StringBuilder b = new StringBuilder("<h1>Notices</h1><ul>");
        for (String[] r : notices)
            b.append("<li><a href=\"/notice/").append(r[0]).append("\">").append(esc(r[4])).append("</a> ").append(r[1]).append("</li>");
        return b.append("</ul>").toString();
    }

    private String notice(String pid) {
        for (String[] r : notices)
            if (r[0].equals(pid)) return "<h1>" + esc(r[4]) + "</h1><p>" + r[1] + "</p>";
        return null;
    }

    /** usage.php?usage=<bytes>&capacity=<bytes>: the share of the storage in use. */
    private static String usage(Map<String, String> q) {
        try {
            long usage = Long.parseLong(q.get("usage")), capacity = Long.parseLong(q.get("capacity"));
            long percent = capacity > 0 ? usage * 100 / capacity : 0;
            return "<h1>Storage</h1><p>" + usage + " of " + capacity + " bytes used (" + percent + "%)</p>";
        } catch (RuntimeException e) {
            return "<h1>Storage</h1><p>Unknown usage.</p>";
        }
    }

    /** GET: the form; POST email=...: "mails" a reset link to that account, then the marker. */
    private String forgot(String method, Map<String, String> q) {
        String form = "<form method=\"post\"><input name=\"email\"><button>Send</button></form>";
        if (!"POST".equals(method)) return "<h1>Forgot password</h1>" + form;
        synchronized (s) {
            State.Account a = s.findByEmail(q.get("email"));
            if (a == null) return "<h1>Forgot password</h1><p>No account uses this e-mail address.</p>" + form;
            resetMails.merge(a.user.userID, 1, Integer::sum);
        }
        return done("A reset link has been sent.", "toFlava:forgotPage:1");
    }

    /** GET ?userID=: the form; POST userID, password, newPassword: changes the password, then the marker. */
    private String changePassword(String method, Map<String, String> q) {
        String form = "<form method=\"post\"><input type=\"hidden\" name=\"userID\" value=\"" + esc(q.get("userID"))
                + "\"><input type=\"password\" name=\"password\"><input type=\"password\" name=\"newPassword\"><button>Change</button></form>";
        if (!"POST".equals(method)) return "<h1>Change password</h1>" + form;
        synchronized (s) {
            State.Account a = s.accounts.get(q.get("userID"));
            String next = q.get("newPassword");
            if (a == null || !a.user.password.equals(q.get("password")))
                return "<h1>Change password</h1><p>The current password is wrong.</p>" + form;
            if (State.empty(next) || next.length() < 6)
                return "<h1>Change password</h1><p>The new password needs six characters or more.</p>" + form;
            a.user.setPassword(next);
        }
        return done("Your password has been changed.", "toFlava:changePWPage:1");
    }

    private static String done(String message, String marker) {
        return "<p>" + message + "</p><a id=\"back\" href=\"" + marker + "\">Back to Flava</a><script>location.href='" + marker + "';</script>";
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) m.put(dec(pair.substring(0, i)), dec(pair.substring(i + 1)));
            }
        return m;
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] b = ("<!DOCTYPE html><html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }
}
