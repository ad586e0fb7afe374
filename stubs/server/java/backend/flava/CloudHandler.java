// Part of the stand-in for Flava's backend servers (test support, in-memory).
// GMCloudService (/GMCore/FlavaService): notes, their attached files, sync
// counters, single pages and short links (SinglePages serves the public pages).
//
// Every create, update and remove raises the account's updateCount by one and
// stamps the note with it as syncID (SyncManager checks syncID == previous
// count + 1). Removed notes stay as tombstones (isDeleted) so getSyncChunk
// reports them. Attached file bytes are kept per account by resource pid and
// count towards CloudInformation.usage.
package backend.flava;

import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;
import com.gm.common.model.DataResource;
import com.gm.common.model.Flava;
import com.gm.common.model.MediaData;
import com.gm.common.model.SyncChunk;
import com.gm.common.model.SyncState;
import com.gm.common.thrift.service.GMCloudService;

import java.nio.ByteBuffer;
import java.util.*;

import static backend.flava.State.error;

final class CloudHandler implements GMCloudService.Iface {
    private final State s;

    CloudHandler(State s) { this.s = s; }

    static List<DataResource> resources(Flava f) {
        List<DataResource> r = new ArrayList<>();
        for (List<DataResource> l : Arrays.asList(f.voice, f.images, f.video))
            if (l != null) r.addAll(l);
        for (List<MediaData> l : Arrays.asList(f.music, f.book, f.movie, f.webLink))
            if (l != null) for (MediaData m : l) if (m.data != null) r.add(m.data);
        return r;
    }

    /** Copy of a stored note, with the file bytes filled in when withContent. */
    static Flava copy(State.Account owner, Flava stored, boolean withContent) {
        Flava c = stored.deepCopy();
        if (withContent)
            for (DataResource d : resources(c)) {
                byte[] b = d.pid == null ? null : owner.binaries.get(d.pid);
                if (b != null) d.setFile(ByteBuffer.wrap(b.clone()));
            }
        return c;
    }

    /**
     * Stores f (already a private copy) as the note's new content: file bytes move into the
     * account's binaries under fresh pids, resources without bytes must name a binary the note
     * already had. Raises updateCount and returns the stored note.
     */
    Flava store(State.Account a, Flava f, State.Note note) throws CoreException {
        Map<String, byte[]> added = new HashMap<>();
        Set<String> refs = new HashSet<>();
        for (DataResource d : resources(f)) {
            if (d.file != null) {
                String pid = s.newId("b");
                added.put(pid, d.getFile());
                d.setPid(pid);
                d.setFile((ByteBuffer) null);
                refs.add(pid);
            } else if (d.pid != null) {
                if (note == null || !note.binaryPids.contains(d.pid))
                    throw error(CoreErrCode.DATA_INVALID, "resource " + d.pid + " has no content");
                refs.add(d.pid);
            }
        }
        long addedBytes = 0, freedBytes = 0;
        for (byte[] b : added.values()) addedBytes += b.length;
        if (note != null)
            for (String pid : note.binaryPids) if (!refs.contains(pid)) freedBytes += a.binaries.get(pid).length;
        if (a.user.cloudInformation.usage - freedBytes + addedBytes > a.user.cloudInformation.capacity)
            throw error(CoreErrCode.EXCEED_CAPACITY, "storage capacity exceeded");

        if (note == null) note = new State.Note();
        for (String pid : note.binaryPids) if (!refs.contains(pid)) a.binaries.remove(pid);
        a.binaries.putAll(added);
        note.binaryPids.clear();
        note.binaryPids.addAll(refs);
        long now = System.currentTimeMillis();
        f.setUserID(a.user.userID);
        f.setSyncID(++a.updateCount);
        f.setIsDeleted(false);
        if (!f.isSetCreated()) f.setCreated(now);
        if (!f.isSetUpdated()) f.setUpdated(now);
        note.flava = f;
        a.notes.put(f.pid, note);
        s.updateUsage(a);
        return f.deepCopy();
    }

    private State.Note live(State.Account a, String pid) throws CoreException {
        State.Note n = pid == null ? null : a.notes.get(pid);
        if (n == null || n.flava.isDeleted) throw error(CoreErrCode.NOT_FOUND_DATA, "no note " + pid);
        return n;
    }

    @Override
    public SyncState getSyncState(String authToken) throws CoreException {
        synchronized (s) {
            SyncState st = new SyncState();
            st.setUpdateCount(s.auth(authToken).updateCount);
            st.setCurrentTime(System.currentTimeMillis());
            return st;
        }
    }

    @Override
    public SyncChunk getSyncChunk(String authToken, int lastUpdateCount, int count) throws CoreException {
        synchronized (s) {
            State.Account a = s.auth(authToken);
            List<Flava> changed = new ArrayList<>();
            for (State.Note n : a.notes.values()) if (n.flava.syncID > lastUpdateCount) changed.add(n.flava);
            changed.sort(Comparator.comparingInt(f -> f.syncID));
            List<Flava> chunk = new ArrayList<>();
            for (Flava f : State.page(changed, 0, Math.max(1, count))) chunk.add(f.deepCopy());
            SyncChunk c = new SyncChunk();
            c.setCurrentTime(System.currentTimeMillis());
            c.setUpdateCount(a.updateCount);
            // The client resumes from chunkHighSN; when this chunk holds the rest, that is the count.
            c.setChunkHighSN(chunk.size() == changed.size() ? a.updateCount : chunk.get(chunk.size() - 1).syncID);
            c.setFlavas(chunk);
            return c;
        }
    }

    @Override
    public Flava getFlava(String authToken, String pid, boolean withContent) throws CoreException {
        synchronized (s) {
            State.Account a = s.auth(authToken);
            State.Note n = pid == null ? null : a.notes.get(pid);
            if (n != null) return copy(a, n.flava, withContent);
            for (State.Account o : s.accounts.values()) {
                State.Note x = o.notes.get(pid);
                if (x == null || x.flava.isDeleted) continue;
                State.Share sh = s.share(o.user.userID, a.user.userID, false);
                if (sh != null && sh.pids.contains(pid)) return copy(o, x.flava, withContent);
                throw error(CoreErrCode.PERMISSION_DENIED, "note " + pid + " is not shared with you");
            }
            throw error(CoreErrCode.NOT_FOUND_DATA, "no note " + pid);
        }
    }

    @Override
    public Flava createFlava(String authToken, Flava flava) throws CoreException {
        synchronized (s) {
            State.Account a = s.auth(authToken);
            if (flava == null) throw error(CoreErrCode.DATA_REQUIRED, "flava is required");
            Flava f = flava.deepCopy();
            f.setPid(s.newId("n"));
            return store(a, f, null);
        }
    }

    @Override
    public Flava updateFlava(String authToken, Flava flava) throws CoreException {
        synchronized (s) {
            State.Account a = s.auth(authToken);
            if (flava == null) throw error(CoreErrCode.DATA_REQUIRED, "flava is required");
            State.Note n = live(a, flava.pid);
            Flava f = flava.deepCopy();
            f.setCreated(n.flava.created);
            if (!flava.isSetUpdated() || flava.updated == n.flava.updated) f.setUpdated(System.currentTimeMillis());
            return store(a, f, n);
        }
    }

    /** Returns the removal's syncID, or -1 (SyncManager then skips the note) when there is no such live note. */
    @Override
    public int removeFlava(String authToken, Flava flava) throws CoreException {
        synchronized (s) {
            State.Account a = s.auth(authToken);
            State.Note n = flava == null || flava.pid == null ? null : a.notes.get(flava.pid);
            if (n == null || n.flava.isDeleted) return -1;
            for (String pid : n.binaryPids) a.binaries.remove(pid);
            n.binaryPids.clear();
            Flava t = new Flava();
            t.setPid(n.flava.pid);
            t.setUserID(a.user.userID);
            t.setCreated(n.flava.created);
            t.setUpdated(flava.isSetUpdated() ? flava.updated : System.currentTimeMillis());
            t.setIsDeleted(true);
            t.setSyncID(++a.updateCount);
            n.flava = t;
            a.singlePages.remove(t.pid);
            s.updateUsage(a);
            return t.syncID;
        }
    }

    @Override
    public ByteBuffer getBinary(String authToken, String pid) throws CoreException {
        synchronized (s) {
            State.Account a = s.auth(authToken);
            byte[] b = pid == null ? null : a.binaries.get(pid);
            if (b != null) return ByteBuffer.wrap(b.clone());
            for (State.Account o : s.accounts.values()) {
                if (pid == null || !o.binaries.containsKey(pid)) continue;
                State.Share sh = s.share(o.user.userID, a.user.userID, false);
                if (sh != null)
                    for (String notePid : sh.pids) {
                        State.Note n = o.notes.get(notePid);
                        if (n != null && n.binaryPids.contains(pid)) return ByteBuffer.wrap(o.binaries.get(pid).clone());
                    }
                throw error(CoreErrCode.PERMISSION_DENIED, "file " + pid + " is not shared with you");
            }
            throw error(CoreErrCode.NOT_FOUND_DATA, "no file " + pid);
        }
    }

    /** Short path (the app prefixes its share host) of a live note whose single page is public; "" while it is not. */
    @Override
    public String getShortenbyId(String shareId) throws CoreException {
        synchronized (s) {
            for (State.Account o : s.accounts.values()) {
                State.Note n = shareId == null ? null : o.notes.get(shareId);
                if (n != null && !n.flava.isDeleted)
                    return !o.singlePages.contains(shareId) ? "" : s.shortLinks.computeIfAbsent(shareId, k -> "f" + Integer.toString(s.shortLinks.size() + 1000, 36));
            }
            throw error(CoreErrCode.NOT_FOUND_DATA, "no note " + shareId);
        }
    }

    @Override
    public String setSinglepage(String authToken, String pid, boolean isPublic) throws CoreException {
        synchronized (s) {
            State.Account a = s.auth(authToken);
            State.Note n = live(a, pid);
            n.flava.setIsPublic(isPublic);
            if (isPublic) a.singlePages.add(pid);
            else a.singlePages.remove(pid);
            return isPublic ? s.backend.url() + "/s/" + pid : "";
        }
    }

    @Override
    public List<String> getSinglePageList(String authToken) throws CoreException {
        synchronized (s) {
            return new ArrayList<>(s.auth(authToken).singlePages);
        }
    }
}
