// Part of the stand-in for Flava's backend servers (test support, in-memory).
// State shared by all service handlers of one FlavaBackend: accounts, tokens,
// notes with their binaries, shares between users, purchases and devices.
// Every method that touches it synchronizes on the State instance.
package backend.flava;

import com.gm.common.model.CloudInformation;
import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;
import com.gm.common.model.Flava;
import com.gm.common.model.User;
import com.gm.notification.model.Device;
import com.gm.archiving.model.ProgressStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.*;

final class State {
    /** Capacity of a new account in bytes (FlavaAccountManager/StorePage work in bytes). */
    static final double DEFAULT_CAPACITY = 1024.0 * 1024 * 1024;

    final FlavaBackend backend;
    private long seq;

    final Map<String, Account> accounts = new LinkedHashMap<>();      // by userID
    final Map<String, Object[]> tokens = new HashMap<>();             // token -> {userID, expiry}
    final Map<String, Share> shares = new LinkedHashMap<>();          // fromID + "\n" + toID
    final Map<String, String> shortLinks = new HashMap<>();           // note pid -> short code
    final Map<String, String[]> invitations = new LinkedHashMap<>();  // id -> {from, email, pid, contents}
    final Map<String, Device> devices = new LinkedHashMap<>();        // by device token
    final Map<String, String[]> orders = new HashMap<>();             // orderID -> {userID, productID}

    static final class Account {
        User user;
        int updateCount;
        final Map<String, Note> notes = new LinkedHashMap<>();
        final Map<String, byte[]> binaries = new HashMap<>();
        final Set<String> singlePages = new LinkedHashSet<>();
        final Set<String> blocked = new LinkedHashSet<>();
        final Map<String, Boolean> alarms = new HashMap<>();
        ProgressStatus archive = ProgressStatus.NONE;
        long archiveStarted;
        int archiveLinks;
    }

    static final class Note {
        Flava flava;                                  // stored without binary content
        final Set<String> binaryPids = new HashSet<>();
    }

    static final class Share {
        final LinkedHashSet<String> pids = new LinkedHashSet<>();
        int unread;
    }

    State(FlavaBackend backend) { this.backend = backend; }

    /** A fresh id (pids of users, notes, files, invitations), unique within this server. */
    synchronized String newId(String prefix) { return prefix + Long.toString(++seq, 36); }

    static CoreException error(CoreErrCode what, String message) {
        CoreException e = new CoreException();
        e.setWhat(what);
        e.setMessage(message);
        return e;
    }

    static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

    // ---- accounts and tokens ----

    synchronized Account find(String idOrEmail) {
        if (idOrEmail == null) return null;
        Account a = accounts.get(idOrEmail);
        if (a != null) return a;
        for (Account x : accounts.values())
            if (idOrEmail.equalsIgnoreCase(x.user.email)) return x;
        return null;
    }

    synchronized Account findByEmail(String email) {
        if (email == null) return null;
        for (Account x : accounts.values())
            if (email.equalsIgnoreCase(x.user.email)) return x;
        return null;
    }

    synchronized String issueToken(String userID) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, new Object[]{userID, System.currentTimeMillis() + backend.tokenLifetimeMillis});
        return token;
    }

    synchronized long expiry(String token) { return (Long) tokens.get(token)[1]; }

    /** The account of a token; INVALID_AUTH when unknown, AUTH_EXPIRED when past its expiry. */
    synchronized Account auth(String token) throws CoreException {
        Object[] t = token == null ? null : tokens.get(token);
        Account a = t == null ? null : accounts.get((String) t[0]);
        if (a == null) throw error(CoreErrCode.INVALID_AUTH, "unknown auth token");
        if (System.currentTimeMillis() >= (Long) t[1]) throw error(CoreErrCode.AUTH_EXPIRED, "auth token expired");
        return a;
    }

    synchronized Account user(String userID) throws CoreException {
        Account a = userID == null ? null : accounts.get(userID);
        if (a == null) throw error(CoreErrCode.NOT_FOUND_DATA, "no user " + userID);
        return a;
    }

    synchronized void removeAccount(Account a) {
        String id = a.user.userID;
        accounts.remove(id);
        tokens.values().removeIf(t -> id.equals(t[0]));
        shares.keySet().removeIf(k -> k.startsWith(id + "\n") || k.endsWith("\n" + id));
        for (Account x : accounts.values()) { x.blocked.remove(id); x.alarms.remove(id); }
        devices.values().removeIf(d -> id.equals(d.userID));
    }

    /** Copy of a user as other clients see it: no password, profile only when asked. */
    static User view(User u, boolean withProfile) {
        User c = u.deepCopy();
        c.setPassword(null);
        if (!withProfile) c.setProfile((java.nio.ByteBuffer) null);
        if (c.profileHash == null) c.setProfileHash("");   // no photo: an empty hash
        return c;
    }

    synchronized void updateUsage(Account a) {
        long used = 0;
        for (byte[] b : a.binaries.values()) used += b.length;
        CloudInformation ci = a.user.cloudInformation;
        ci.setUsage(used);
        ci.setUpdated(System.currentTimeMillis());
    }

    // ---- shares ----

    synchronized Share share(String fromID, String toID, boolean create) {
        String key = fromID + "\n" + toID;
        Share s = shares.get(key);
        if (s == null && create) shares.put(key, s = new Share());
        return s;
    }

    synchronized boolean blockedBetween(String a, String b) {
        Account x = accounts.get(a), y = accounts.get(b);
        return (x != null && x.blocked.contains(b)) || (y != null && y.blocked.contains(a));
    }

    // ---- data files ----

    /** Rows of a tab-separated resource next to this class; '#' lines and blank lines are skipped. */
    static List<String[]> tsv(String name) {
        List<String[]> rows = new ArrayList<>();
        try (InputStream in = State.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("missing resource backend/flava/" + name);
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = r.readLine()) != null; )
                if (!line.trim().isEmpty() && !line.startsWith("#")) rows.add(line.split("\t", -1));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    static <T> List<T> page(List<T> all, int offset, int limit) {
        int from = Math.min(all.size(), Math.max(0, offset));
        int to = limit <= 0 ? all.size() : (int) Math.min(all.size(), (long) from + limit);
        return new ArrayList<>(all.subList(from, to));
    }
}
