// Part of the stand-in for Flava's backend servers (test support, in-memory).
// ShareService (/GMShare/Send): sharing notes between users, friend lists,
// blocking, alarms, invitations and scraps.
//
// A share from A to B (State.Share) is at once A's outbound and B's inbound
// relation; it holds the pids of A's notes sent to B and B's unread count.
// sendTo, add and cancel take the friends' userIDs and one note pid, as
// FamSvcManager's callers (SendToFriendActivity, OutboundFriendsActivity) pass them.
// Friend-list offsets are 1-based, as the app sends them (offset 1 = first).
package backend.flava;

import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;
import com.gm.common.model.Flava;
import com.gm.common.model.FlavaList;
import com.gm.common.model.Friend;
import com.gm.common.model.FriendList;
import com.gm.common.model.RelationCode;
import com.gm.common.model.User;
import com.gm.common.model.UserList;
import com.gm.share.model.InboundInfo;
import com.gm.share.model.InboundInfoList;
import com.gm.share.model.SearchType;
import com.gm.share.model.ShareInfo;
import com.gm.share.service.ShareService;

import java.util.*;
import java.util.function.Predicate;

import static backend.flava.State.empty;
import static backend.flava.State.error;

final class ShareHandler implements ShareService.Iface {
    private static final int IN = 1, OUT = 2, ANY = 3;
    private final State s;
    private final CloudHandler cloud;

    ShareHandler(State s, CloudHandler cloud) { this.s = s; this.cloud = cloud; }

    private State.Note ownNote(State.Account a, String pid) throws CoreException {
        State.Note n = pid == null ? null : a.notes.get(pid);
        if (n == null || n.flava.isDeleted) throw error(CoreErrCode.PERMISSION_DENIED, "not your note: " + pid);
        return n;
    }

    private State.Account other(State.Account me, String userID) throws CoreException {
        State.Account o = s.user(userID);
        if (o == me) throw error(CoreErrCode.DATA_INVALID, "that is your own id");
        return o;
    }

    /** Live notes of a share, in the order they were shared. */
    private List<Flava> notes(String ownerID, State.Share sh) {
        List<Flava> r = new ArrayList<>();
        State.Account o = s.accounts.get(ownerID);
        if (sh == null || o == null) return r;
        for (String pid : sh.pids) {
            State.Note n = o.notes.get(pid);
            if (n != null && !n.flava.isDeleted) r.add(n.flava);
        }
        return r;
    }

    /** Shares the caller's note flavaID with each of toIDs; a blocked pair is silently skipped. */
    private void share(String authToken, List<String> toIDs, String flavaID) throws CoreException {
        synchronized (s) {
            State.Account me = s.auth(authToken);
            ownNote(me, flavaID);
            if (toIDs == null || toIDs.isEmpty()) throw error(CoreErrCode.DATA_REQUIRED, "no friends given");
            List<State.Account> to = new ArrayList<>();
            for (String id : toIDs) to.add(other(me, id));
            for (State.Account o : to) {
                if (s.blockedBetween(me.user.userID, o.user.userID)) continue; // silently not delivered
                State.Share sh = s.share(me.user.userID, o.user.userID, true);
                if (sh.pids.add(flavaID)) sh.unread++;
            }
        }
    }

    @Override public void sendTo(String authToken, List<String> toIDs, String flavaID) throws CoreException { share(authToken, toIDs, flavaID); }

    @Override public void add(String authToken, List<String> toIDs, String flavaID) throws CoreException { share(authToken, toIDs, flavaID); }

    /** Stops sharing the caller's note flavaID with each of toIDs. */
    @Override
    public void cancel(String authToken, List<String> toIDs, String flavaID) throws CoreException {
        synchronized (s) {
            State.Account me = s.auth(authToken);
            for (String toID : toIDs == null ? Collections.<String>emptyList() : toIDs) {
                State.Share sh = s.share(me.user.userID, other(me, toID).user.userID, false);
                if (sh == null || !sh.pids.remove(flavaID)) throw error(CoreErrCode.NOT_FOUND_DATA, flavaID + " is not shared with " + toID);
            }
        }
    }

    /** count: how many users the caller's note flavaID is shared with, -1 when with none. */
    @Override
    public ShareInfo getShareInfo(String authToken, String flavaID) throws CoreException {
        synchronized (s) {
            State.Account me = s.auth(authToken);
            ownNote(me, flavaID);
            int count = 0;
            for (State.Account o : s.accounts.values()) {
                State.Share sh = s.share(me.user.userID, o.user.userID, false);
                if (sh != null && sh.pids.contains(flavaID)) count++;
            }
            ShareInfo i = new ShareInfo();
            i.setCount(count == 0 ? -1 : count);
            return i;
        }
    }

    private FlavaList list(List<Flava> all, String startKey, int limit) {
        int from = 0;
        if (!empty(startKey))
            for (int i = 0; i < all.size(); i++) if (startKey.equals(all.get(i).pid)) from = i + 1;
        List<Flava> page = new ArrayList<>();
        for (Flava f : State.page(all, from, limit)) page.add(f.deepCopy());
        FlavaList l = new FlavaList();
        l.setFlavas(page);
        l.setTotalCount(all.size());
        return l;
    }

    @Override
    public FlavaList getInbound(String authToken, String fromID, String startKey, int limit) throws CoreException {
        synchronized (s) {
            State.Account me = s.auth(authToken);
            State.Account from = other(me, fromID);
            return list(notes(fromID, s.share(from.user.userID, me.user.userID, false)), startKey, limit);
        }
    }

    @Override
    public FlavaList getOutbound(String authToken, String toID, String startKey, int limit) throws CoreException {
        synchronized (s) {
            State.Account me = s.auth(authToken);
            State.Account to = other(me, toID);
            return list(notes(me.user.userID, s.share(me.user.userID, to.user.userID, false)), startKey, limit);
        }
    }

    @Override
    public boolean alarm(String authToken, String toID, boolean isSoundOn) throws CoreException {
        synchronized (s) {
            State.Account me = s.auth(authToken);
            me.alarms.put(other(me, toID).user.userID, isSoundOn);
            return true;
        }
    }

    @Override
    public void block(String authToken, String targetID) throws CoreException {
        synchronized (s) {
            State.Account me = s.auth(authToken);
            me.blocked.add(other(me, targetID).user.userID);
        }
    }

    @Override
    public void unblock(String authToken, String targetID) throws CoreException {
        synchronized (s) {
            State.Account me = s.auth(authToken);
            me.blocked.remove(other(me, targetID).user.userID);
        }
    }

    @Override
    public UserList getBlockList(String authToken, int offset, int limit) throws CoreException {
        synchronized (s) {
            State.Account me = s.auth(authToken);
            List<User> all = new ArrayList<>();
            for (String id : me.blocked) all.add(State.view(s.accounts.get(id).user, false));
            UserList l = new UserList();
            l.setUsers(State.page(all, offset - 1, limit));
            l.setTotalCount(all.size());
            return l;
        }
    }

    @Override
    public void cancelOutboundForUser(String authToken, String toID) throws CoreException {
        synchronized (s) {
            State.Account me = s.auth(authToken);
            s.shares.remove(me.user.userID + "\n" + other(me, toID).user.userID);
        }
    }

    @Override
    public InboundInfoList getInboundTotalCount(String authToken) throws CoreException {
        synchronized (s) {
            State.Account me = s.auth(authToken);
            List<InboundInfo> senders = new ArrayList<>();
            for (State.Account o : s.accounts.values()) {
                State.Share sh = s.share(o.user.userID, me.user.userID, false);
                if (sh != null && sh.unread > 0 && !me.blocked.contains(o.user.userID)) {
                    InboundInfo i = new InboundInfo();
                    i.setUserID(o.user.userID);
                    i.setName(o.user.name);
                    senders.add(i);
                }
            }
            InboundInfoList l = new InboundInfoList();
            l.setUserData(senders);
            return l;
        }
    }

    @Override
    public void putIsNew(String authToken, String friendID, boolean isNew) throws CoreException {
        synchronized (s) {
            State.Account me = s.auth(authToken);
            State.Share sh = s.share(other(me, friendID).user.userID, me.user.userID, false);
            if (sh == null) throw error(CoreErrCode.NOT_FOUND_DATA, friendID + " has sent you nothing");
            sh.unread = isNew ? Math.max(1, sh.unread) : 0;
        }
    }

    /** Records an invitation of a non-user; DATA_EXISTS_USERID when the email already has an account. */
    @Override
    public String invite(String authToken, String email, String notePid, String contents) throws CoreException {
        synchronized (s) {
            State.Account me = s.auth(authToken);
            if (empty(email) || !email.contains("@")) throw error(CoreErrCode.DATA_INVALID, "invalid email");
            if (s.findByEmail(email) != null) throw error(CoreErrCode.DATA_EXISTS_USERID, email + " is already a user");
            if (!empty(notePid)) ownNote(me, notePid);
            String id = s.newId("i");
            s.invitations.put(id, new String[]{me.user.userID, email, notePid, contents});
            return s.backend.url() + "/invite/" + id;
        }
    }

    /** Copies a note fromID shared with the caller into the caller's notes; isScrap = stamp it with the current time. */
    @Override
    public Flava scrapFlava(String authToken, String fromID, String flavaID, boolean isScrap) throws CoreException {
        synchronized (s) {
            State.Account me = s.auth(authToken);
            State.Account from = other(me, fromID);
            State.Share sh = s.share(from.user.userID, me.user.userID, false);
            State.Note n = flavaID == null ? null : from.notes.get(flavaID);
            if (sh == null || !sh.pids.contains(flavaID) || n == null || n.flava.isDeleted)
                throw error(CoreErrCode.PERMISSION_DENIED, "note " + flavaID + " is not shared with you");
            if (from.user.isSetAcceptScrap() && !from.user.acceptScrap)
                throw error(CoreErrCode.PERMISSION_DENIED, fromID + " does not allow scraps");
            Flava c = CloudHandler.copy(from, n.flava, true);
            c.setPid(s.newId("n"));
            c.setIsPublic(false);
            if (isScrap) {
                long now = System.currentTimeMillis();
                c.setCreated(now);
                c.setUpdated(now);
            }
            return cloud.store(me, c, null);
        }
    }

    private Friend friend(State.Account me, State.Account o, int mode) {
        State.Share out = s.share(me.user.userID, o.user.userID, false);
        State.Share in = s.share(o.user.userID, me.user.userID, false);
        Friend f = new Friend();
        f.setUser(State.view(o.user, false));
        f.setRelation(out != null && in != null ? RelationCode.BOTH : out != null ? RelationCode.OUTBOUND
                : in != null ? RelationCode.INBOUND : RelationCode.NONE);
        f.setUnreadCount(in == null ? 0 : in.unread);
        f.setTotalCount(((mode & IN) != 0 ? notes(o.user.userID, in).size() : 0)
                + ((mode & OUT) != 0 ? notes(me.user.userID, out).size() : 0));
        f.setAlarm(me.alarms.getOrDefault(o.user.userID, true));
        f.setIsNew(in != null && in.unread > 0);
        f.setIsBlocked(me.blocked.contains(o.user.userID));
        return f;
    }

    private FriendList friends(String authToken, int mode, boolean includeBlocked, int offset, int limit,
                               Predicate<State.Account> extra) throws CoreException {
        synchronized (s) {
            State.Account me = s.auth(authToken);
            List<Friend> all = new ArrayList<>();
            for (State.Account o : s.accounts.values()) {
                if (o == me || (!includeBlocked && me.blocked.contains(o.user.userID)) || !extra.test(o)) continue;
                boolean out = s.share(me.user.userID, o.user.userID, false) != null;
                boolean in = s.share(o.user.userID, me.user.userID, false) != null;
                if (((mode & OUT) != 0 && out) || ((mode & IN) != 0 && in)) all.add(friend(me, o, mode));
            }
            FriendList l = new FriendList();
            l.setFriends(State.page(all, offset - 1, limit));
            l.setTotalCount(all.size());
            return l;
        }
    }

    @Override
    public FriendList getInboundFriends(String authToken, boolean includeBlocked, int offset, int limit) throws CoreException {
        return friends(authToken, IN, includeBlocked, offset, limit, o -> true);
    }

    @Override
    public FriendList getOutboundFriends(String authToken, boolean includeBlocked, int offset, int limit) throws CoreException {
        return friends(authToken, OUT, includeBlocked, offset, limit, o -> true);
    }

    /** The caller's outbound friends who were sent the note flavaID. */
    @Override
    public FriendList getOutboundFriendsByID(String authToken, String flavaID, int offset, int limit) throws CoreException {
        synchronized (s) {
            State.Account me = s.auth(authToken);
            return friends(authToken, OUT, true, offset, limit, o -> {
                State.Share sh = s.share(me.user.userID, o.user.userID, false);
                return sh != null && sh.pids.contains(flavaID);
            });
        }
    }

    @Override
    public FriendList getFriendList(String authToken, int offset, int limit) throws CoreException {
        return friends(authToken, ANY, false, offset, limit, o -> true);
    }

    /** Friends to whom the caller's note startKey has not been sent. */
    @Override
    public FriendList getExcludingOutbound(String authToken, String startKey, int offset, int limit) throws CoreException {
        synchronized (s) {
            State.Account me = s.auth(authToken);
            ownNote(me, startKey);
            return friends(authToken, ANY, false, offset, limit, o -> {
                State.Share sh = s.share(me.user.userID, o.user.userID, false);
                return sh == null || !sh.pids.contains(startKey);
            });
        }
    }

    private State.Account search(SearchType type, String id) throws CoreException {
        State.Account a = null;
        if (!empty(id)) {
            if (type != SearchType.EMAIL) a = s.accounts.get(id);
            if (a == null && type != SearchType.USER_ID) a = s.findByEmail(id);
        }
        if (a == null) throw error(CoreErrCode.NOT_FOUND_DATA, "no user " + id);
        return a;
    }

    @Override
    public User searchUser(String authToken, SearchType type, String id) throws CoreException {
        synchronized (s) {
            s.auth(authToken);
            return State.view(search(type, id).user, false);
        }
    }

    /** Like searchUser; DATA_EXISTS_USERID when the caller's note flavaID was already sent to that user. */
    @Override
    public User searchUserWithFlavaID(String authToken, SearchType type, String id, String flavaID) throws CoreException {
        synchronized (s) {
            State.Account me = s.auth(authToken);
            ownNote(me, flavaID);
            State.Account a = search(type, id);
            State.Share sh = s.share(me.user.userID, a.user.userID, false);
            if (sh != null && sh.pids.contains(flavaID))
                throw error(CoreErrCode.DATA_EXISTS_USERID, "note already sent to " + a.user.userID);
            return State.view(a.user, false);
        }
    }
}
