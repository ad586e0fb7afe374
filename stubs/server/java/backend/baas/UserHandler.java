// Part of the stand-in for the BaaS servers (test support, in-memory).
// UserService (/api/v2/user/*, /api/v2/common/*): accounts with email/password, guest and
// Facebook/Google/Twitter/Kakao logins, sessions, profile and photo, password, feedback, version
// and posts. Status codes follow what Metime reacts to: 403 wrong password, 404 no account,
// 409 duplicate account.
package backend.baas;

import backend.baas.BaasBackend.Auth;
import backend.baas.BaasBackend.HttpError;
import backend.baas.BaasBackend.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static backend.baas.BaasBackend.intOf;
import static backend.baas.BaasBackend.ok;
import static backend.baas.BaasBackend.requireSelf;
import static backend.baas.BaasBackend.result;
import static backend.baas.State.str;

final class UserHandler {
    private final State s;

    UserHandler(State s) { this.s = s; }

    void register(BaasBackend b) {
        b.prefix("GET", "/api/v2/user/getAccountType/", Auth.PUBLIC, this::getAccountType);
        b.post("/api/v2/user/signUp", Auth.PUBLIC, this::signUp);
        b.post("/api/v2/user/signIn", Auth.PUBLIC, this::signIn);
        b.post("/api/v2/user/linkAccount", Auth.USER, this::linkAccount);
        b.post("/api/v2/user/renewAuthToken", Auth.PUBLIC, this::renewAuthToken);
        b.post("/api/v2/user/updateInfo", Auth.USER, this::updateInfo);
        b.post("/api/v2/user/updateInfoWithProfilePhoto", Auth.USER, this::updateInfoWithProfilePhoto);
        b.post("/api/v2/user/getUserInfo", Auth.USER, this::getUserInfo);
        b.post("/api/v2/user/uploadProfilePhoto", Auth.USER, this::uploadProfilePhoto);
        b.post("/api/v2/user/removeProfilePhoto", Auth.USER, this::removeProfilePhoto);
        b.post("/api/v2/user/search", Auth.OPTIONAL, this::search);
        b.post("/api/v2/user/isValidId", Auth.OPTIONAL, this::isValidId);
        b.post("/api/v2/user/isValidEmail", Auth.OPTIONAL, this::isValidEmail);
        b.post("/api/v2/user/isValidNickname", Auth.OPTIONAL, this::isValidNickname);
        b.post("/api/v2/user/changePassword", Auth.USER, this::changePassword);
        b.post("/api/v2/user/resetPassword", Auth.PUBLIC, this::resetPassword);
        b.post("/api/v2/user/signDrop", Auth.USER, this::signDrop);
        b.post("/api/v2/user/createFeedback", Auth.USER, this::createFeedback);
        b.get("/api/v2/common/getVersion", Auth.PUBLIC, this::getVersion);
        b.get("/api/v2/common/getWordpressPost", Auth.PUBLIC, this::getWordpressPost);
        b.post("/api/v2/common/verifyPurchase", Auth.OPTIONAL, q -> result(false)); // no receipt is ever paid
    }

    /** {user, authToken} with a fresh token: the reply of signUp and signIn. */
    private JsonObject auth(State.User u) {
        JsonObject o = new JsonObject();
        o.add("user", s.userJson(u, true));
        o.addProperty("authToken", s.issueToken(u.id));
        return o;
    }

    private JsonObject userReply(State.User u) {
        JsonObject o = ok();
        o.add("user", s.userJson(u, true));
        return o;
    }

    private static boolean isLoginType(String type) {
        for (String t : State.LOGIN_TYPES)
            if (t.equals(type)) return true;
        return false;
    }

    /** Account types of the user with this email (or username, or advertising id); 404 when none. */
    private Object getAccountType(Req q) {
        State.User u = s.findByEmail(q.rest);
        if (u == null) u = s.findByLogin("account", q.rest);
        if (u == null)
            for (State.User x : s.users.values())
                if (q.rest.equals(x.adId)) u = x;
        if (u == null) throw new HttpError(404, "no account");
        JsonObject o = new JsonObject();
        o.add("accountType", State.strings(u.logins.keySet()));
        return o;
    }

    private Object signUp(Req q) {
        String type = q.field("type");
        String email = q.field("email").trim();
        String loginId = null;
        if (type.equals("account")) {
            loginId = q.field("username").trim();
            if (loginId.isEmpty() || q.field("password").isEmpty()) throw new HttpError(400, "username and password required");
            if (s.findByLogin("account", loginId) != null) throw new HttpError(409, "username in use");
        } else if (isLoginType(type)) {
            loginId = q.field(type + "Id");
            if (loginId.isEmpty()) throw new HttpError(400, type + "Id required");
            if (s.findByLogin(type, loginId) != null) throw new HttpError(409, type + " account exists");
        } else if (!type.equals("anonymous")) {
            throw new HttpError(400, "unknown type " + type);
        }
        if (s.findByEmail(email) != null) throw new HttpError(409, "email in use");
        JsonObject profile = q.fields.containsKey("user") ? JsonParser.parseString(q.fields.get("user")).getAsJsonObject() : null;
        State.User u = s.newUser();
        if (loginId != null) u.logins.put(type, loginId);
        if (type.equals("account")) u.password = q.field("password");
        if (!email.isEmpty()) u.profile.addProperty("email", email);
        u.adId = q.field("adId");
        if (!q.field("recommend").isEmpty()) u.profile.addProperty("recommend", q.field("recommend"));
        if (profile != null) s.applyProfile(u, profile);
        if (q.files.containsKey("file")) u.photoId = s.storeFile(u.id, q.fileNames.get("file"), q.files.get("file"));
        return auth(u);
    }

    private Object signIn(Req q) {
        String type = str(q.json, "type");
        State.User u;
        if (type.equals("account")) {
            String username = str(q.json, "username");
            u = s.findByLogin("account", username);
            if (u == null) {
                State.User byEmail = s.findByEmail(username);
                if (byEmail != null && byEmail.logins.containsKey("account")) u = byEmail;
            }
            if (u == null) throw new HttpError(404, "no account");
            if (!str(q.json, "password").equals(u.password)) throw new HttpError(403, "wrong password");
        } else if (isLoginType(type)) {
            u = s.findByLogin(type, str(q.json, type + "Id"));
            if (u == null) throw new HttpError(404, "no account");
        } else {
            throw new HttpError(400, "unknown type " + type);
        }
        if (!str(q.json, "adId").isEmpty()) u.adId = str(q.json, "adId");
        return auth(u);
    }

    /** Adds a login to the session user; 409 when that login or email belongs to someone else. */
    private Object linkAccount(Req q) {
        requireSelf(q, str(q.json, "userId"));
        State.User u = s.user(q.userId);
        String type = str(q.json, "type");
        if (!isLoginType(type)) throw new HttpError(400, "unknown type " + type);
        String loginId = str(q.json, type.equals("account") ? "username" : type + "Id");
        if (loginId.isEmpty()) throw new HttpError(400, "login id required");
        State.User owner = s.findByLogin(type, loginId);
        if (owner != null && owner != u) throw new HttpError(409, "login belongs to another account");
        if (u.logins.containsKey(type) && !u.logins.get(type).equals(loginId)) throw new HttpError(409, "already linked to another " + type);
        String email = str(q.json, "email").trim();
        State.User byEmail = s.findByEmail(email);
        if (byEmail != null && byEmail != u) throw new HttpError(409, "email in use");
        if (type.equals("account")) {
            if (str(q.json, "password").isEmpty()) throw new HttpError(400, "password required");
            u.password = str(q.json, "password");
        }
        u.logins.put(type, loginId);
        if (!email.isEmpty() && State.email(u).isEmpty()) u.profile.addProperty("email", email);
        return userReply(u);
    }

    /** result false for an unknown user or a token that is not (any longer) theirs; true issues a new token. */
    private Object renewAuthToken(Req q) {
        String userId = str(q.json, "userId");
        if (!s.validSession(userId, q.header("authorization"), q.header("otp"))) return result(false);
        JsonObject o = ok();
        State.User u = s.users.get(userId);
        o.add("user", s.userJson(u, true));
        o.addProperty("authToken", s.issueToken(u.id));
        return o;
    }

    private Object updateInfo(Req q) {
        requireSelf(q, str(q.json, "_id"));
        State.User u = s.user(q.userId);
        s.applyProfile(u, q.json);
        JsonObject o = new JsonObject();
        o.add("user", s.userJson(u, true));
        return o;
    }

    private Object updateInfoWithProfilePhoto(Req q) {
        State.User u = s.user(q.userId);
        if (q.fields.containsKey("user")) {
            JsonObject in = JsonParser.parseString(q.fields.get("user")).getAsJsonObject();
            requireSelf(q, str(in, "_id"));
            s.applyProfile(u, in);
        }
        if (q.files.containsKey("file")) setPhoto(u, q);
        JsonObject o = new JsonObject();
        o.add("user", s.userJson(u, true));
        return o;
    }

    private void setPhoto(State.User u, Req q) {
        if (u.photoId != null) s.files.remove(u.photoId);
        u.photoId = s.storeFile(u.id, q.fileNames.get("file"), q.files.get("file"));
    }

    private Object getUserInfo(Req q) {
        requireSelf(q, str(q.json, "id"));
        JsonObject o = new JsonObject();
        o.add("user", s.userJson(s.user(q.userId), true));
        return o;
    }

    private Object uploadProfilePhoto(Req q) {
        requireSelf(q, q.field("userId"));
        if (!q.files.containsKey("file")) throw new HttpError(400, "file required");
        State.User u = s.user(q.userId);
        setPhoto(u, q);
        return userReply(u);
    }

    private Object removeProfilePhoto(Req q) {
        requireSelf(q, str(q.json, "userId"));
        State.User u = s.user(q.userId);
        if (u.photoId != null) s.files.remove(u.photoId);
        u.photoId = null;
        return userReply(u);
    }

    /** Users whose nickname contains the query, oldest first, after the afterAt cursor. */
    private Object search(Req q) {
        String nick = str(q.json, "nickname").toLowerCase();
        Long after = s.parseDate(str(q.json, "afterAt"));
        int limit = (int) State.num(q.json, "limit", 20);
        JsonArray users = new JsonArray();
        for (State.User u : s.users.values()) {
            String n = str(u.profile, "nickname");
            if (n.isEmpty() || !n.toLowerCase().contains(nick) || (after != null && u.created <= after)) continue;
            if (s.blocks(q.userId, u.id)) continue;
            if (limit > 0 && users.size() >= limit) break;
            users.add(s.userJson(u, u.id.equals(q.userId)));
        }
        JsonObject o = ok();
        o.add("users", users);
        return o;
    }

    private Object isValidId(Req q) {
        String id = str(q.json, "id").trim();
        State.User owner = s.findByLogin("account", id);
        return result(id.matches("[A-Za-z0-9_.@+-]{4,64}") && (owner == null || owner.id.equals(q.userId)));
    }

    private Object isValidEmail(Req q) {
        String email = str(q.json, "email").trim();
        State.User owner = s.findByEmail(email);
        return result(email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") && (owner == null || owner.id.equals(q.userId)));
    }

    private Object isValidNickname(Req q) {
        String nick = str(q.json, "nickname").trim();
        if (nick.isEmpty()) return result(false);
        for (State.User u : s.users.values())
            if (!u.id.equals(q.userId) && nick.equalsIgnoreCase(str(u.profile, "nickname"))) return result(false);
        return result(true);
    }

    private Object changePassword(Req q) {
        requireSelf(q, str(q.json, "id"));
        State.User u = s.user(q.userId);
        String newPassword = str(q.json, "new_password");
        if (!u.logins.containsKey("account") || !str(q.json, "password").equals(u.password) || newPassword.isEmpty())
            return result(false);
        u.password = newPassword;
        return ok();
    }

    /** Records a reset mail for an email account; false when there is none. */
    private Object resetPassword(Req q) {
        String username = str(q.json, "username");
        State.User u = s.findByLogin("account", username);
        if (u == null) {
            State.User byEmail = s.findByEmail(username);
            if (byEmail != null && byEmail.logins.containsKey("account")) u = byEmail;
        }
        if (u == null) return result(false);
        s.passwordResets.merge(u.id, 1, Integer::sum);
        return ok();
    }

    private Object signDrop(Req q) {
        requireSelf(q, str(q.json, "id"));
        State.User u = s.user(q.userId);
        JsonObject note = new JsonObject();
        note.addProperty("type", "signDrop");
        note.addProperty("userId", u.id);
        note.addProperty("message", str(q.json, "message"));
        s.feedback.add(note);
        s.deleteUser(u);
        return ok();
    }

    private Object createFeedback(Req q) {
        requireSelf(q, q.field("author"));
        if (q.field("message").trim().isEmpty()) return result(false);
        JsonObject f = new JsonObject();
        f.addProperty("type", "user");
        f.addProperty("author", q.userId);
        f.addProperty("category", q.field("category"));
        f.addProperty("message", q.field("message"));
        if (q.files.containsKey("file")) f.addProperty("file", s.storeFile(q.userId, q.fileNames.get("file"), q.files.get("file")));
        f.addProperty("created", s.date(s.now()));
        s.feedback.add(f);
        return ok();
    }

    private Object getVersion(Req q) {
        JsonObject v = new JsonObject();
        v.addProperty("versionNumber", s.versionNumber);
        v.addProperty("versionString", s.versionString);
        v.addProperty("linkType", "market");
        v.addProperty("linkPath", q.query.getOrDefault("market", ""));
        v.addProperty("memo", "");
        JsonObject title = new JsonObject(), message = new JsonObject();
        title.addProperty("en", "Update available");
        title.addProperty("ko", "업데이트 안내");
        message.addProperty("en", "Version " + s.versionString + " is available.");
        message.addProperty("ko", s.versionString + " 버전을 사용할 수 있습니다.");
        v.add("title", title);
        v.add("message", message);
        v.addProperty("isForcedUpdate", s.forcedUpdate);
        JsonObject o = ok();
        o.add("version", v);
        return o;
    }

    /** Posts of a category (and tag, when given), newest first, paged by offset/limit. */
    private Object getWordpressPost(Req q) {
        String category = q.query.getOrDefault("category", ""), tag = q.query.getOrDefault("tag", "");
        List<String[]> rows = new ArrayList<>();
        for (String[] r : s.posts)
            if ((category.isEmpty() || r[1].equals(category)) && (tag.isEmpty() || tag.equals("null") || r[2].equals(tag))) rows.add(r);
        rows.sort((a, b) -> b[3].compareTo(a[3]));
        JsonArray posts = new JsonArray();
        DateTimeFormatter in = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        DateTimeFormatter out = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'+09:00'");
        for (String[] r : State.page(rows, intOf(q.query.get("offset"), 0), intOf(q.query.get("limit"), 0))) {
            JsonObject p = new JsonObject();
            p.addProperty("ID", Integer.parseInt(r[0]));
            p.addProperty("title", r[4]);
            p.addProperty("content", r[5]);
            p.addProperty("date", LocalDateTime.parse(r[3], in).format(out));
            posts.add(p);
        }
        JsonObject o = new JsonObject();
        o.add("posts", posts);
        return o;
    }
}
