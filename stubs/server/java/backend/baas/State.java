// Part of the stand-in for the BaaS servers (test support, in-memory).
// All data of one BaasBackend: users with their login ids, auth tokens, social contents (a Metime
// answer is a content with a question and a day), comments, likes, activities, terms consent,
// uploaded files and media, reports, feedback, view history and the per-user records of the
// Dieter and Dday services; plus the JSON views the client parses.
// The router runs every handler while holding this object's lock.
package backend.baas;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the backend's data in plain in-memory maps and lists, and builds each JSON view afresh
 * from them when asked. Counts such as contentCount, likedCount, subscribedCount, likeCount and
 * commentCount are not stored; they are recomputed by scanning every user, content or comment on
 * each call. Ids come from newId (hex seconds plus a running sequence), and times come from now(),
 * which never repeats a millisecond. Id lookups throw HttpError 404 for missing or removed
 * entries, and bad dates or numbers throw 400. Removed contents and comments stay in their maps
 * flagged, but deleteUser erases a user's entries and any references left dangling. The user view
 * always reports isBan, isMuse and isAdmin as false and visitorCount as 0, and the content view
 * always reports isValid true and isReadonly and isBlocked false.
 */
final class State {
    /** Zone of the "created" strings: Metime's TimeUtil.getLocalDate reads them as GMT+9 wall time. */
    static final TimeZone ZONE = TimeZone.getTimeZone("GMT+9");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final String[] LOGIN_TYPES = {"account", "facebook", "google", "twitter", "kakao"};
    /** User keys that updateInfo / signUp's "user" field cannot set. */
    static final Set<String> SERVER_KEYS = new HashSet<>(Arrays.asList(
            "_id", "created", "account", "facebook", "google", "twitter", "kakao", "username", "password",
            "profile", "likes", "subscribes", "subscribedCount", "contentCount", "likedCount", "visitorCount",
            "rewardPoint", "isBan", "isMuse", "isAdmin", "isPrivate", "partner", "firstMeetDate",
            "recentContents", "adblockExpireAt", "muffineCnt"));
    private static final String[] STRICT_DOUBLES = {"height", "weight", "intakeCalorie", "useCalorie",
            "goalWeight", "exerciseLevel", "mealAmount"};
    private static final Pattern HASHTAG = Pattern.compile("#([\\p{L}\\p{N}_]+)");

    final BaasBackend backend;
    private final SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private long lastMillis, seq;

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();            // token -> user id
    final Map<String, Content> contents = new LinkedHashMap<>();   // creation order
    final Map<String, Comment> comments = new LinkedHashMap<>();   // creation order
    final List<Activity> activities = new ArrayList<>();
    final Map<String, JsonObject> terms = new HashMap<>();         // user id or device UUID -> tos object
    final Map<String, StoredFile> files = new HashMap<>();
    final Map<String, Media> medias = new LinkedHashMap<>();
    final Map<String, String> reports = new LinkedHashMap<>();     // reporter \n type \n target -> message
    final List<JsonObject> feedback = new ArrayList<>();
    final Map<String, String> shortUrls = new HashMap<>();         // code -> long url
    final Map<String, Integer> passwordResets = new HashMap<>();   // user id -> requests
    final Map<String, String> clientDays = new HashMap<>();        // user id -> day (yyyyMMdd) last asked for
    final List<Question> questions = new ArrayList<>();
    final Map<String, JsonObject> categories = new LinkedHashMap<>(); // social categories by _id
    final List<String[]> posts, banners;
    final List<History> histories = new ArrayList<>();
    /** Records of the other apps' services (Dieter meals, Dday logs, ...): kind + "\n" + owner id -> objects with _id. */
    final Map<String, List<JsonObject>> records = new HashMap<>();
    int versionNumber = 1;
    String versionString = "1.0.0";
    boolean forcedUpdate;

    static final class User {
        final String id;
        final long created;
        final JsonObject profile = new JsonObject();                 // client-set keys (nickname, email, ...)
        final Map<String, String> logins = new LinkedHashMap<>();    // login type -> login id / username
        final Set<String> likes = new LinkedHashSet<>();             // liked content ids
        final Set<String> blocked = new LinkedHashSet<>();           // user ids
        final Set<String> subscribes = new LinkedHashSet<>();        // user ids
        String password, adId, photoId;
        String partnerId, firstMeetDate = "";                       // DdayService pairing
        boolean isPrivate;

        User(String id, long created) { this.id = id; this.created = created; }
    }

    static final class Content {
        final String id, authorId;
        long created, updated;
        String title = "", text = "", language = "", questionId, day;
        boolean isHidden, isPrivate, isAnonymity, removed;
        final Set<String> likers = new LinkedHashSet<>();
        int viewCount, reportedCount;
        List<String> categories = new ArrayList<>(), medias = new ArrayList<>();
        final JsonObject extra = new JsonObject();                   // further keys sent by other apps
        Long expireAt;

        Content(String id, String authorId, long created) { this.id = id; this.authorId = authorId; this.created = created; updated = created; }
    }

    static final class Comment {
        final String id, contentId, authorId, parentId;              // parentId "" for a top-level comment
        final long created;
        String text = "";
        boolean removed;
        final Set<String> likers = new LinkedHashSet<>();
        List<String> medias = new ArrayList<>();
        int reportedCount;

        Comment(String id, String contentId, String authorId, String parentId, long created) {
            this.id = id; this.contentId = contentId; this.authorId = authorId; this.parentId = parentId; this.created = created;
        }
    }

    static final class Activity {
        final String id, receiverId, senderId, contentId, commentId; // commentId null for likes
        final int type;                                              // 0 comment, 1 like, 2 reply
        final long created;
        Long readAt;

        Activity(String id, String receiverId, String senderId, int type, String contentId, String commentId, long created) {
            this.id = id; this.receiverId = receiverId; this.senderId = senderId; this.type = type;
            this.contentId = contentId; this.commentId = commentId; this.created = created;
        }
    }

    /** A content a user viewed (viewContent): created at the first view, updated at the last. */
    static final class History {
        final String id, userId, contentId;
        final long created;
        long updated;

        History(String id, String userId, String contentId, long created) {
            this.id = id; this.userId = userId; this.contentId = contentId; this.created = created; updated = created;
        }
    }

    static final class Question {
        final String id, code, category, en, ko;

        Question(String id, String code, String category, String en, String ko) {
            this.id = id; this.code = code; this.category = category; this.en = en; this.ko = ko;
        }
    }

    static final class StoredFile {
        final String ownerId, name;
        final byte[] data;

        StoredFile(String ownerId, String name, byte[] data) { this.ownerId = ownerId; this.name = name; this.data = data; }
    }

    static final class Media {
        final String id, authorId, type;                              // type: CONTENT, DAILY_MEAL, COMMENT, ...
        final long created;
        String photoFile, videoFile, thumbFile;
        int width, height;

        Media(String id, String authorId, String type, long created) { this.id = id; this.authorId = authorId; this.type = type; this.created = created; }
    }

    State(BaasBackend backend) {
        this.backend = backend;
        dates.setTimeZone(ZONE);
        for (String[] r : tsv("questions.tsv"))
            questions.add(new Question("5e7a00000000000000000" + r[0].substring(1), r[0], r[1], r[2], r[3]));
        posts = tsv("posts.tsv");
        banners = tsv("banners.tsv");
        for (String[] r : tsv("categories.tsv")) {
            JsonObject c = new JsonObject();
            c.addProperty("_id", r[0]);
            JsonObject text = new JsonObject();
            text.addProperty("en", r[3]);
            text.addProperty("ko", r[4]);
            c.add("text", text);
            c.addProperty("colorCode", r[1]);
            c.addProperty("highlightColorCode", r[2]);
            c.addProperty("backgroundImageLink", "");
            c.addProperty("created", date(0));
            categories.put(r[0], c);
        }
    }

    // ---- clock, ids, dates ----

    /** Strictly increasing milliseconds, so "created" strings order entities and work as cursors. */
    long now() {
        lastMillis = Math.max(System.currentTimeMillis(), lastMillis + 1);
        return lastMillis;
    }

    /** 24 hex digits like a Mongo ObjectId: seconds then a sequence number. */
    String newId() {
        return String.format("%08x%016x", System.currentTimeMillis() / 1000, ++seq);
    }

    String date(long millis) {
        return dates.format(new Date(millis));
    }

    /** Parses a "created" string sent back as a cursor; null when absent or malformed. */
    Long parseDate(String s) {
        if (s == null || s.isEmpty()) return null;
        try {
            return dates.parse(s).getTime();
        } catch (ParseException e) {
            throw new BaasBackend.HttpError(400, "bad date " + s);
        }
    }

    /** A date the client formats from a Date (afterAt, expireAt): device wall time with a literal Z. */
    static Long parseClientDate(String s) {
        if (s == null || s.isEmpty()) return null;
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parse(s).getTime();
        } catch (ParseException e) {
            throw new BaasBackend.HttpError(400, "bad date " + s);
        }
    }

    /** Day (yyyyMMdd) of a client datetime: its own wall-clock date, whatever zone the device is in. */
    static String dayOf(String datetime) {
        if (datetime != null && datetime.length() >= 10 && datetime.charAt(4) == '-' && datetime.charAt(7) == '-')
            return datetime.substring(0, 4) + datetime.substring(5, 7) + datetime.substring(8, 10);
        return today();
    }

    static String today() {
        return LocalDate.now().format(DAY);
    }

    // ---- users, tokens ----

    User newUser() {
        User u = new User(newId(), now());
        users.put(u.id, u);
        return u;
    }

    String issueToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /** The client's otp header: hex HMAC-SHA256 keyed with the user id over the 5-minute slot number. */
    static String otp(String userId, long slot) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(userId.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(("" + slot).getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Headers of a signed-in client: known user, a live token of that user, otp of this or the previous slot. */
    boolean validSession(String userId, String token, String otp) {
        if (userId == null || !users.containsKey(userId) || token == null || !userId.equals(tokens.get(token)) || otp == null)
            return false;
        long slot = System.currentTimeMillis() / 300000;
        return otp.equalsIgnoreCase(otp(userId, slot)) || otp.equalsIgnoreCase(otp(userId, slot - 1));
    }

    static String email(User u) {
        return str(u.profile, "email");
    }

    User findByLogin(String type, String loginId) {
        if (loginId == null || loginId.isEmpty()) return null;
        for (User u : users.values())
            if (type.equals("account") ? loginId.equalsIgnoreCase(u.logins.get(type)) : loginId.equals(u.logins.get(type))) return u;
        return null;
    }

    User findByEmail(String email) {
        if (email == null || email.isEmpty()) return null;
        for (User u : users.values())
            if (email.equalsIgnoreCase(email(u))) return u;
        return null;
    }

    User user(String id) {
        User u = id == null ? null : users.get(id);
        if (u == null) throw new BaasBackend.HttpError(404, "no such user");
        return u;
    }

    /** True when viewer has blocked author. */
    boolean blocks(String viewerId, String authorId) {
        User v = viewerId == null ? null : users.get(viewerId);
        return v != null && v.blocked.contains(authorId);
    }

    String fileUrl(String fileId) {
        return fileId == null ? "" : backend.url() + "/files/" + fileId;
    }

    String storeFile(String ownerId, String name, byte[] data) {
        String id = newId();
        files.put(id, new StoredFile(ownerId, name, data));
        return id;
    }

    /** The User view; self adds the private parts (email, login ids, likes, subscriptions). */
    JsonObject userJson(User u, boolean self) {
        JsonObject o = userJson(u, self, null);
        User partner = u.partnerId == null ? null : users.get(u.partnerId);
        if (partner != null) o.add("partner", userJson(partner, false, null));
        return o;
    }

    private JsonObject userJson(User u, boolean self, Void noPartner) {
        JsonObject o = u.profile.deepCopy();
        if (!self) {
            o.remove("email");
            o.remove("cellPhone");
        }
        o.addProperty("_id", u.id);
        o.addProperty("created", date(u.created));
        if (!o.has("birthday")) o.addProperty("birthday", 0);
        o.addProperty("profile", fileUrl(u.photoId));
        if (self) {
            for (String t : LOGIN_TYPES)
                if (u.logins.containsKey(t)) o.addProperty(t, u.logins.get(t));
            if (u.logins.containsKey("account")) o.addProperty("username", u.logins.get("account"));
            o.add("likes", strings(u.likes));
            o.add("subscribes", strings(u.subscribes));
        }
        int subscribed = 0;
        for (User x : users.values())
            if (x.subscribes.contains(u.id)) subscribed++;
        o.addProperty("contentCount", counts(u.id)[0]);
        o.addProperty("likedCount", counts(u.id)[1]);
        o.addProperty("subscribedCount", subscribed);
        o.addProperty("visitorCount", 0);
        o.addProperty("rewardPoint", RewardHandler.balance(this, u.id));
        o.addProperty("muffineCnt", CoupleRecipeHandler.muffins(this, u.id));
        o.addProperty("isPrivate", u.isPrivate);
        o.addProperty("isBan", false);
        o.addProperty("isMuse", false);
        o.addProperty("isAdmin", false);
        for (String k : STRICT_DOUBLES)
            if (!o.has(k)) o.addProperty(k, 0);
        o.addProperty("firstMeetDate", u.firstMeetDate);
        return o;
    }

    /** {contents, likes received on them} of a user. */
    int[] counts(String userId) {
        int[] n = new int[2];
        for (Content c : contents.values())
            if (!c.removed && c.authorId.equals(userId)) {
                n[0]++;
                n[1] += c.likers.size();
            }
        return n;
    }

    /** Stores the client-settable keys of a user JSON (updateInfo body, signUp "user" field). */
    void applyProfile(User u, JsonObject in) {
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            String k = e.getKey();
            if (SERVER_KEYS.contains(k)) continue;
            JsonElement v = e.getValue();
            if (k.equals("email")) {
                String email = v.isJsonNull() ? "" : v.getAsString();
                User other = findByEmail(email);
                if (other != null && other != u) throw new BaasBackend.HttpError(409, "email in use");
            }
            if (k.equals("birthday") && v.isJsonPrimitive() && v.getAsString().matches("\\d{1,8}"))
                v = new JsonPrimitive(Integer.parseInt(v.getAsString()));
            if (v.isJsonNull()) u.profile.remove(k);
            else u.profile.add(k, v);
        }
    }

    // ---- contents ----

    Content content(String id) {
        Content c = id == null ? null : contents.get(id);
        if (c == null || c.removed) throw new BaasBackend.HttpError(404, "no such content");
        return c;
    }

    /** The author always sees a content; others only when it is neither hidden nor private nor blocked. */
    boolean visible(Content c, String viewerId) {
        if (c.removed) return false;
        if (c.authorId.equals(viewerId)) return true;
        if (c.expireAt != null && c.expireAt < System.currentTimeMillis()) return false;
        return !c.isHidden && !c.isPrivate && !blocks(viewerId, c.authorId);
    }

    Content visibleContent(String id, String viewerId) {
        Content c = content(id);
        if (!visible(c, viewerId)) throw new BaasBackend.HttpError(403, "content not visible");
        return c;
    }

    List<Comment> topComments(Content c) {
        return replies(c.id, "");
    }

    List<Comment> replies(String contentId, String parentId) {
        List<Comment> list = new ArrayList<>();
        for (Comment m : comments.values())
            if (!m.removed && m.contentId.equals(contentId) && m.parentId.equals(parentId)) list.add(m);
        return list;
    }

    /** nth answer of its author to its question (1-based, by creation). */
    int nth(Content c) {
        if (c.questionId == null) return 0;
        int n = 0;
        for (Content x : contents.values())
            if (!x.removed && x.authorId.equals(c.authorId) && c.questionId.equals(x.questionId) && x.created <= c.created) n++;
        return n;
    }

    /** A user's answers to a question, newest first. */
    List<Content> answersOf(String userId, String questionId) {
        List<Content> list = new ArrayList<>();
        for (Content c : contents.values())
            if (!c.removed && c.authorId.equals(userId) && questionId != null && questionId.equals(c.questionId)) list.add(c);
        list.sort(NEWEST_FIRST);
        return list;
    }

    static final Comparator<Content> NEWEST_FIRST = (a, b) -> Long.compare(b.created, a.created);

    JsonObject contentJson(Content c, String viewerId) {
        JsonObject o = c.extra.deepCopy();
        o.addProperty("_id", c.id);
        o.add("author", userJson(users.get(c.authorId), c.authorId.equals(viewerId)));
        o.addProperty("title", c.title);
        o.addProperty("text", c.text);
        o.addProperty("language", c.language);
        o.add("medias", mediaArray(c.medias));
        o.addProperty("nth", nth(c));
        o.add("hashtags", hashtags(c.text));
        if (c.questionId != null) {
            Question q = question(c.questionId);
            o.add("question", questionJson(q, c.day, answersOf(c.authorId, q.id).size()));
        }
        o.add("categories", categoryArray(c.categories));
        o.addProperty("viewCount", c.viewCount);
        o.addProperty("likeCount", c.likers.size());
        o.addProperty("commentCount", topComments(c).size());
        o.addProperty("created", date(c.created));
        o.addProperty("updated", date(c.updated));
        o.addProperty("isValid", true);
        o.addProperty("isAnonymity", c.isAnonymity);
        o.addProperty("isHidden", c.isHidden);
        o.addProperty("isPrivate", c.isPrivate);
        o.addProperty("isReadonly", false);
        o.addProperty("reportedCount", c.reportedCount);
        o.addProperty("isBlocked", false);
        if (c.expireAt != null) o.addProperty("expireAt", date(c.expireAt));
        return o;
    }

    JsonArray contentArray(Collection<Content> list, String viewerId) {
        JsonArray a = new JsonArray();
        for (Content c : list) a.add(contentJson(c, viewerId));
        return a;
    }

    /** Category objects for the ids of a content (part B keeps a category list; unknown ids get a bare object). */
    JsonArray categoryArray(List<String> ids) {
        JsonArray a = new JsonArray();
        for (String id : ids) {
            JsonObject cat = categories.get(id);
            if (cat == null) {
                cat = new JsonObject();
                cat.addProperty("_id", id);
                JsonObject text = new JsonObject();
                text.addProperty("en", id);
                cat.add("text", text);
            }
            a.add(cat);
        }
        return a;
    }

    static JsonArray hashtags(String text) {
        JsonArray a = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        Matcher m = HASHTAG.matcher(text == null ? "" : text);
        while (m.find()) seen.add(m.group(1));
        for (String t : seen) a.add(t);
        return a;
    }

    // ---- comments, activities ----

    Comment comment(String id) {
        Comment m = id == null ? null : comments.get(id);
        if (m == null || m.removed) throw new BaasBackend.HttpError(404, "no such comment");
        return m;
    }

    JsonObject commentJson(Comment m) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", m.id);
        o.addProperty("contentId", m.contentId);
        o.add("author", userJson(users.get(m.authorId), false));
        o.add("medias", mediaArray(m.medias));
        o.addProperty("text", m.text);
        o.add("hashtags", hashtags(m.text));
        o.addProperty("parentCommentId", m.parentId);
        o.addProperty("created", date(m.created));
        o.addProperty("likeCount", m.likers.size());
        o.addProperty("isValid", true);
        o.addProperty("subCommentsCount", replies(m.contentId, m.id).size());
        o.addProperty("siblingCommentsCount", replies(m.contentId, m.parentId).size());
        o.addProperty("reportedCount", m.reportedCount);
        o.addProperty("isBlocked", false);
        return o;
    }

    /** SocialLikeComment of a viewer in one content: the comments they liked there, or JSON null (unless always). */
    JsonElement likeCommentJson(String viewerId, Content c, boolean always) {
        JsonArray likes = new JsonArray();
        for (Comment m : comments.values())
            if (!m.removed && m.contentId.equals(c.id) && m.likers.contains(viewerId)) likes.add(m.id);
        if (viewerId == null || (likes.size() == 0 && !always)) return JsonNull.INSTANCE;
        JsonObject o = new JsonObject();
        o.addProperty("userId", viewerId);
        o.addProperty("contentId", c.id);
        o.add("likes", likes);
        o.addProperty("created", date(c.created));
        return o;
    }

    void addActivity(String receiverId, String senderId, int type, String contentId, String commentId) {
        if (receiverId.equals(senderId)) return;
        activities.add(new Activity(newId(), receiverId, senderId, type, contentId, commentId, now()));
    }

    JsonObject activityJson(Activity a) {
        User sender = users.get(a.senderId);
        String nick = str(sender.profile, "nickname");
        Content c = contents.get(a.contentId);
        Comment m = a.commentId == null ? null : comments.get(a.commentId);
        String snippet = m == null ? "" : m.text;
        JsonObject text = new JsonObject();
        if (a.type == 1) {
            text.addProperty("en", (nick.isEmpty() ? "Someone" : nick) + " liked your post.");
            text.addProperty("ko", (nick.isEmpty() ? "누군가" : nick + "님") + "이 회원님의 글을 좋아합니다.");
        } else if (a.type == 0) {
            text.addProperty("en", (nick.isEmpty() ? "Someone" : nick) + " commented on your post: " + snippet);
            text.addProperty("ko", (nick.isEmpty() ? "누군가" : nick + "님") + "이 회원님의 글에 댓글을 남겼습니다: " + snippet);
        } else {
            text.addProperty("en", (nick.isEmpty() ? "Someone" : nick) + " replied to your comment: " + snippet);
            text.addProperty("ko", (nick.isEmpty() ? "누군가" : nick + "님") + "이 회원님의 댓글에 답글을 남겼습니다: " + snippet);
        }
        JsonObject o = new JsonObject();
        o.addProperty("_id", a.id);
        o.add("sender", userJson(sender, false));
        o.addProperty("type", a.type);
        o.add("text", text);
        o.addProperty("created", date(a.created));
        if (a.readAt != null) o.addProperty("readAt", date(a.readAt));
        JsonObject extra = new JsonObject();
        if (c != null) extra.add("content", contentJson(c, a.receiverId));
        if (m != null) extra.add("comment", commentJson(m));
        o.add("extraValue", extra);
        return o;
    }

    // ---- records of the other services ----

    List<JsonObject> records(String kind, String ownerId) {
        return records.computeIfAbsent(kind + "\n" + ownerId, k -> new ArrayList<>());
    }

    /** A record by _id (404 when the owner has none with that id). */
    JsonObject record(String kind, String ownerId, String id) {
        for (JsonObject r : records(kind, ownerId))
            if (str(r, "_id").equals(id)) return r;
        throw new BaasBackend.HttpError(404, "no such " + kind);
    }

    /** A new record with _id, created and updateAt, appended to the owner's list. */
    JsonObject newRecord(String kind, String ownerId) {
        JsonObject r = new JsonObject();
        r.addProperty("_id", newId());
        String now = date(now());
        r.addProperty("created", now);
        r.addProperty("updateAt", now);
        records(kind, ownerId).add(r);
        return r;
    }

    // ---- questions ----

    Question questionOfDay(String day) {
        int doy = LocalDate.parse(day, DAY).getDayOfYear();
        return questions.get((doy - 1) % questions.size());
    }

    Question question(String id) {
        for (Question q : questions)
            if (q.id.equals(id)) return q;
        throw new BaasBackend.HttpError(404, "no such question");
    }

    JsonObject questionJson(Question q, String day, int myAnswerCount) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", q.id);
        o.addProperty("code", q.code);
        o.addProperty("category", q.category);
        o.addProperty("day", day == null ? "" : day.substring(4));
        JsonObject text = new JsonObject();
        text.addProperty("en", q.en);
        text.addProperty("ko", q.ko);
        o.add("text", text);
        o.addProperty("myAnswerCount", myAnswerCount);
        return o;
    }

    // ---- media ----

    JsonObject mediaJson(Media m) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", m.id);
        o.addProperty("type", m.type);
        o.add("author", userJson(users.get(m.authorId), false));
        o.addProperty("photoLink", fileUrl(m.photoFile != null ? m.photoFile : m.thumbFile));
        o.addProperty("featuredThumbLink", fileUrl(m.thumbFile != null ? m.thumbFile : m.photoFile));
        o.addProperty("videoLink", fileUrl(m.videoFile));
        o.addProperty("hlsLink", fileUrl(m.videoFile));
        o.addProperty("videoWidth", m.width);
        o.addProperty("videoHeight", m.height);
        o.addProperty("created", date(m.created));
        return o;
    }

    JsonArray mediaArray(List<String> ids) {
        JsonArray a = new JsonArray();
        for (String id : ids) {
            Media m = medias.get(id);
            if (m != null && users.containsKey(m.authorId)) a.add(mediaJson(m));
        }
        return a;
    }

    // ---- deleting a user ----

    /** signDrop: the user, their sessions, contents, comments, likes, media, activities and consent. */
    void deleteUser(User u) {
        users.remove(u.id);
        tokens.values().removeIf(u.id::equals);
        terms.remove(u.id);
        clientDays.remove(u.id);
        passwordResets.remove(u.id);
        for (Content c : contents.values())
            if (c.authorId.equals(u.id)) {
                for (User x : users.values()) x.likes.remove(c.id);
            } else c.likers.remove(u.id);
        contents.values().removeIf(c -> c.authorId.equals(u.id));
        comments.values().removeIf(m -> m.authorId.equals(u.id) || !contents.containsKey(m.contentId));
        for (Comment m : comments.values()) m.likers.remove(u.id);
        histories.removeIf(h -> h.userId.equals(u.id) || !contents.containsKey(h.contentId));
        records.keySet().removeIf(k -> k.endsWith("\n" + u.id));
        activities.removeIf(a -> a.receiverId.equals(u.id) || a.senderId.equals(u.id)
                || !contents.containsKey(a.contentId) || (a.commentId != null && !comments.containsKey(a.commentId)));
        medias.values().removeIf(m -> m.authorId.equals(u.id));
        files.values().removeIf(f -> u.id.equals(f.ownerId));
        for (User x : users.values()) {
            x.blocked.remove(u.id);
            x.subscribes.remove(u.id);
            if (u.id.equals(x.partnerId)) x.partnerId = null;
        }
    }

    // ---- JSON and data-file helpers ----

    /** String value of a key; "" when missing or JSON null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean bool(JsonObject o, String key, boolean def) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return def;
        return e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : Boolean.parseBoolean(e.getAsString());
    }

    static double num(JsonObject o, String key, double def) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || str(o, key).isEmpty()) return def;
        try {
            return e.getAsDouble();
        } catch (NumberFormatException x) {
            throw new BaasBackend.HttpError(400, "not a number: " + key);
        }
    }

    static List<String> stringList(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return list;
        if (!e.isJsonArray()) {
            list.add(e.getAsString());
            return list;
        }
        for (JsonElement x : e.getAsJsonArray()) list.add(x.isJsonObject() ? str(x.getAsJsonObject(), "_id") : x.getAsString());
        return list;
    }

    static JsonArray strings(Collection<String> values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }

    static <T> List<T> page(List<T> all, int offset, int limit) {
        int from = Math.min(all.size(), Math.max(0, offset));
        int to = limit <= 0 ? all.size() : (int) Math.min(all.size(), (long) from + limit);
        return new ArrayList<>(all.subList(from, to));
    }

    /** Rows of a tab-separated resource next to this class; '#' lines and blank lines are skipped. */
    static List<String[]> tsv(String name) {
        List<String[]> rows = new ArrayList<>();
        try (InputStream in = State.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("missing resource backend/baas/" + name);
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = r.readLine()) != null; )
                if (!line.trim().isEmpty() && !line.startsWith("#")) rows.add(line.split("\t", -1));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }
}
