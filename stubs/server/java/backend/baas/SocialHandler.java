// Part of the stand-in for the BaaS servers (test support, in-memory).
// SocialService (/api/v2/social/*, /api/v1/common/getShortenUrl, /api/v1/social/getBannerList)
// and MuseService (/api/v2/muse/*): contents and their lists, media uploads, likes, comments and
// replies, follows, reports, view history, activities (made when someone likes or comments on your
// content or replies to your comment), categories, hashtags, banners and short links.
// Lists that are newest first take afterAt = "created" of the last item shown and go on with older ones.
package backend.baas;

import backend.baas.BaasBackend.Auth;
import backend.baas.BaasBackend.HttpError;
import backend.baas.BaasBackend.Raw;
import backend.baas.BaasBackend.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static backend.baas.BaasBackend.ok;
import static backend.baas.BaasBackend.requireSelf;
import static backend.baas.BaasBackend.result;
import static backend.baas.State.str;

final class SocialHandler {
    static final int ACTIVITY_LIMIT = 100, RANK_LIMIT = 50, MUSE_PAGE = 20;
    /** A 1x1 transparent PNG served for the banner images of banners.tsv. */
    private static final byte[] PIXEL = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");

    private final State s;

    SocialHandler(State s) { this.s = s; }

    void register(BaasBackend b) {
        b.post("/api/v2/social/getActivityList", Auth.USER, this::getActivityList);
        b.post("/api/v2/social/likeContent", Auth.USER, q -> like(q, true));
        b.post("/api/v2/social/unlikeContent", Auth.USER, q -> like(q, false));
        b.post("/api/v2/social/reportIt", Auth.USER, this::reportIt);
        b.post("/api/v2/social/createComment", Auth.USER, this::createComment);
        b.post("/api/v2/social/getCommentList", Auth.OPTIONAL, this::getCommentList);
        b.post("/api/v2/social/getSubCommentList", Auth.OPTIONAL, this::getSubCommentList);
        b.post("/api/v2/social/removeComment", Auth.USER, this::removeComment);
        b.post("/api/v1/common/getShortenUrl", Auth.OPTIONAL, this::getShortenUrl);
        b.prefix("GET", "/s/", Auth.PUBLIC, this::followShortUrl);
        b.prefix("GET", "/single/", Auth.PUBLIC, q -> sharePage(q.rest));              // SocialService.getSharingUrl
        b.get("/shared/metime", Auth.PUBLIC, q -> sharePage(q.query.get("contentId"))); // MetimeService.createShareURL

        b.post("/api/v2/social/getContent", Auth.OPTIONAL, this::getContent);
        b.post("/api/v2/social/getContentList", Auth.OPTIONAL, this::getContentList);
        b.post("/api/v2/social/getTodayRankContentList", Auth.OPTIONAL, this::getTodayRankContentList);
        b.post("/api/v2/social/getLikeContentList", Auth.USER, this::getLikeContentList);
        b.post("/api/v2/social/searchContentList", Auth.OPTIONAL, this::searchContentList);
        b.post("/api/v2/social/viewContent", Auth.OPTIONAL, this::viewContent);
        b.post("/api/v2/social/createContent", Auth.USER, this::createContent);
        b.post("/api/v2/social/updateContent", Auth.USER, this::updateContent);
        b.post("/api/v2/social/removeContent", Auth.USER, this::removeContent);
        b.prefix("POST", "/api/v2/social/uploadPhoto/", Auth.USER, q -> upload(q, false));
        b.prefix("POST", "/api/v2/social/uploadVideo/", Auth.USER, q -> upload(q, true));
        b.post("/api/v2/social/getMediaList", Auth.USER, this::getMediaList);
        b.post("/api/v2/social/removeMedia", Auth.USER, this::removeMedia);
        b.post("/api/v2/social/removeMediaList", Auth.USER, this::removeMedia);
        b.post("/api/v2/social/updateComment", Auth.USER, this::updateComment);
        b.post("/api/v2/social/getLikeComment", Auth.USER, this::getLikeComment);
        b.post("/api/v2/social/likeComment", Auth.USER, q -> likeComment(q, true));
        b.post("/api/v2/social/unlikeComment", Auth.USER, q -> likeComment(q, false));
        b.post("/api/v2/social/getLikedUserList", Auth.OPTIONAL, this::getLikedUserList);
        b.post("/api/v2/social/subscribeUser", Auth.USER, q -> subscribe(q, true));
        b.post("/api/v2/social/unsubscribeUser", Auth.USER, q -> subscribe(q, false));
        b.post("/api/v2/social/getSubscriptionList", Auth.OPTIONAL, q -> follows(q, true));
        b.post("/api/v2/social/getSubscribedList", Auth.OPTIONAL, q -> follows(q, false));
        b.post("/api/v2/social/setActivityRead", Auth.USER, this::setActivityRead);
        b.post("/api/v2/social/removeActivityList", Auth.USER, this::removeActivityList);
        b.post("/api/v2/social/getHistoryList", Auth.USER, this::getHistoryList);
        b.post("/api/v2/social/removeHistoryList", Auth.USER, this::removeHistoryList);
        b.post("/api/v2/social/removeAllHistoryList", Auth.USER, this::removeHistoryList);
        b.post("/api/v2/social/getCategoryList", Auth.PUBLIC, this::getCategoryList);
        b.post("/api/v2/social/searchHashtagList", Auth.OPTIONAL, this::searchHashtagList);
        b.post("/api/v2/social/checkReported", Auth.USER, this::checkReported);
        b.post("/api/v2/social/inquiryIt", Auth.OPTIONAL, this::inquiryIt);
        b.get("/api/v1/social/getBannerList", Auth.PUBLIC, this::getBannerList);
        b.prefix("GET", "/banner/", Auth.PUBLIC, q -> new Raw(200, "image/png", PIXEL, null));
        b.post("/api/v2/muse/getTopUserList", Auth.OPTIONAL, this::getTopUserList);
        b.post("/api/v2/muse/getFeaturedUserList", Auth.OPTIONAL, this::getFeaturedUserList);
        b.post("/api/v2/muse/getRankingList", Auth.OPTIONAL, this::getRankingList);
    }

    /** Activities for the session user, newest first (those of removed contents or blocked senders left out). */
    private Object getActivityList(Req q) {
        requireSelf(q, str(q.json, "userId"));
        List<State.Activity> mine = new ArrayList<>();
        for (State.Activity a : s.activities)
            if (a.receiverId.equals(q.userId) && !s.blocks(q.userId, a.senderId)) {
                State.Content c = s.contents.get(a.contentId);
                if (c != null && !c.removed) mine.add(a);
            }
        Collections.reverse(mine);
        JsonArray list = new JsonArray();
        for (State.Activity a : State.page(mine, 0, ACTIVITY_LIMIT)) list.add(s.activityJson(a));
        JsonObject o = ok();
        o.add("activities", list);
        return o;
    }

    /** like/unlike: result false (with the content) when nothing changes; true adds the updated user. */
    private Object like(Req q, boolean like) {
        requireSelf(q, str(q.json, "userId"));
        State.Content c = s.visibleContent(str(q.json, "contentId"), q.userId);
        State.User u = s.user(q.userId);
        boolean changed = like ? c.likers.add(u.id) : c.likers.remove(u.id);
        if (like) u.likes.add(c.id);
        else u.likes.remove(c.id);
        if (changed && like) s.addActivity(c.authorId, u.id, 1, c.id, null);
        if (changed && !like)
            s.activities.removeIf(a -> a.type == 1 && a.senderId.equals(u.id) && a.contentId.equals(c.id));
        JsonObject o = result(changed);
        if (changed) o.add("user", s.userJson(u, true));
        o.add("content", s.contentJson(c, u.id));
        return o;
    }

    /** One report per reporter and target (a repeat answers false); counts on contents and comments. */
    private Object reportIt(Req q) {
        requireSelf(q, str(q.json, "userId"));
        String type = str(q.json, "type");
        String target = str(q.json.has("targetObject") && q.json.get("targetObject").isJsonObject()
                ? q.json.getAsJsonObject("targetObject") : null, "_id");
        String key = q.userId + "\n" + type + "\n" + target;
        if ("CONTENT".equals(type)) s.content(target);
        else if ("COMMENT".equals(type)) s.comment(target);
        else if ("USER".equals(type)) s.user(target);
        else throw new HttpError(400, "unknown report type " + type);
        if (s.reports.containsKey(key)) return result(false);
        s.reports.put(key, str(q.json, "message"));
        if ("CONTENT".equals(type)) s.content(target).reportedCount++;
        if ("COMMENT".equals(type)) s.comment(target).reportedCount++;
        return ok();
    }

    /** A comment (or a reply when parentCommentId is given); 404 when the content or the parent is gone. */
    private Object createComment(Req q) {
        requireSelf(q, str(q.json, "author"));
        State.Content c = s.visibleContent(str(q.json, "contentId"), q.userId);
        String parentId = str(q.json, "parentCommentId");
        State.Comment parent = parentId.isEmpty() ? null : s.comment(parentId);
        if (parent != null && !parent.contentId.equals(c.id)) throw new HttpError(404, "comment of another content");
        List<String> medias = State.stringList(q.json, "medias");
        medias.addAll(State.stringList(q.json, "media"));
        for (String m : medias)
            if (!s.medias.containsKey(m)) throw new HttpError(404, "no such media " + m);
        if (str(q.json, "text").trim().isEmpty() && medias.isEmpty()) throw new HttpError(400, "empty comment");
        State.Comment m = new State.Comment(s.newId(), c.id, q.userId, parentId, s.now());
        m.text = str(q.json, "text");
        m.medias = medias;
        s.comments.put(m.id, m);
        if (parent == null) s.addActivity(c.authorId, q.userId, 0, c.id, m.id);
        else s.addActivity(parent.authorId, q.userId, 2, c.id, m.id);
        JsonObject o = ok();
        o.add("comment", s.commentJson(m));
        return o;
    }

    private Object getCommentList(Req q) {
        State.Content c = s.visibleContent(str(q.json, "contentId"), q.userId);
        return commentPage(q, c, s.topComments(c));
    }

    private Object getSubCommentList(Req q) {
        State.Comment parent = s.comment(str(q.json, "parentCommentId"));
        State.Content c = s.visibleContent(parent.contentId, q.userId);
        return commentPage(q, c, s.replies(c.id, parent.id));
    }

    /**
     * Oldest first; afterAt/beforeAt ("created" of a comment) narrow the list, direction "desc" or "-"
     * turns it newest first, then offset and limit. Totals count the whole thread level.
     */
    private JsonObject commentPage(Req q, State.Content c, List<State.Comment> all) {
        Long after = s.parseDate(str(q.json, "afterAt")), before = s.parseDate(str(q.json, "beforeAt"));
        List<State.Comment> list = new ArrayList<>();
        int mediaCount = 0;
        for (State.Comment m : all) {
            if (!m.medias.isEmpty()) mediaCount++;
            if ((after == null || m.created > after) && (before == null || m.created < before)) list.add(m);
        }
        String direction = str(q.json, "direction");
        if (direction.equals("desc") || direction.equals("-")) Collections.reverse(list);
        JsonArray page = new JsonArray();
        for (State.Comment m : State.page(list, (int) State.num(q.json, "offset", 0), (int) State.num(q.json, "limit", 0)))
            page.add(s.commentJson(m));
        JsonObject o = ok();
        o.add("commentList", page);
        o.addProperty("totalCommentCount", all.size());
        o.addProperty("totalMediaCount", mediaCount);
        o.add("likeComment", s.likeCommentJson(q.userId, c, false));
        return o;
    }

    /** The comment's author or the content's author may remove it; 404 when already gone. */
    private Object removeComment(Req q) {
        requireSelf(q, str(q.json, "userId"));
        State.Comment m = s.comment(str(q.json, "commentId"));
        State.Content c = s.contents.get(m.contentId);
        if (!m.authorId.equals(q.userId) && (c == null || !c.authorId.equals(q.userId)))
            throw new HttpError(403, "not your comment");
        m.removed = true;
        s.activities.removeIf(a -> m.id.equals(a.commentId));
        return ok();
    }

    private Object getShortenUrl(Req q) {
        String url = str(q.json, "url");
        if (url.isEmpty()) throw new HttpError(400, "url required");
        String code = null;
        for (Map.Entry<String, String> e : s.shortUrls.entrySet())
            if (e.getValue().equals(url)) code = e.getKey();
        if (code == null) {
            code = Integer.toString(s.shortUrls.size() + 1, 36);
            s.shortUrls.put(code, url);
        }
        JsonObject o = ok();
        o.addProperty("url", s.backend.url() + "/s/" + code);
        return o;
    }

    /** The web page a shared link opens: the content's text, for contents anyone may see. */
    private Object sharePage(String contentId) {
        State.Content c = s.visibleContent(contentId, null);
        String text = c.text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Shared post</title></head><body><p>"
                + text + "</p></body></html>";
        return new Raw(200, "text/html; charset=utf-8", page.getBytes(java.nio.charset.StandardCharsets.UTF_8), null);
    }

    private Object followShortUrl(Req q) {
        String url = s.shortUrls.get(q.rest);
        if (url == null) throw new HttpError(404, "no such short url");
        return new Raw(302, "text/plain", new byte[0], url);
    }

    // ---- contents (part B) ----

    private JsonObject contentReply(State.Content c, String viewerId) {
        JsonObject o = ok();
        o.add("content", s.contentJson(c, viewerId));
        return o;
    }

    private JsonObject listReply(String key, List<State.Content> list, String viewerId) {
        JsonObject o = ok();
        o.add(key, s.contentArray(list, viewerId));
        return o;
    }

    private Object getContent(Req q) {
        return contentReply(s.visibleContent(str(q.json, "contentId"), q.userId), q.userId);
    }

    /** Visible contents passing a filter, in the order of sort with the afterAt cursor, at most limit. */
    private List<State.Content> query(Req q, java.util.function.Predicate<State.Content> filter, String sort) {
        Long after = s.parseDate(str(q.json, "afterAt"));
        boolean oldestFirst = "+".equals(sort), byLikes = "like".equals(sort) || "hot".equals(sort);
        List<State.Content> list = new ArrayList<>();
        for (State.Content c : s.contents.values())
            if (s.visible(c, q.userId) && filter.test(c)
                    && (after == null || (oldestFirst ? c.created > after : c.created < after))) list.add(c);
        list.sort(State.NEWEST_FIRST);
        if (oldestFirst) Collections.reverse(list);
        if (byLikes) list.sort((a, b) -> b.likers.size() - a.likers.size());
        return State.page(list, 0, (int) State.num(q.json, "limit", 0));
    }

    /** Category filter: any of categories (all of them with categoryAndQuery), none of excludeCategories. */
    private static boolean inCategories(State.Content c, JsonObject in) {
        List<String> want = State.stringList(in, "categories"), not = State.stringList(in, "excludeCategories");
        for (String x : not)
            if (c.categories.contains(x)) return false;
        if (want.isEmpty()) return true;
        return State.bool(in, "categoryAndQuery", false) ? c.categories.containsAll(want)
                : !Collections.disjoint(c.categories, want);
    }

    private static boolean hasTag(State.Content c, String tag) {
        return tag.isEmpty() || State.hashtags(c.text).contains(new com.google.gson.JsonPrimitive(tag.startsWith("#") ? tag.substring(1) : tag));
    }

    private Object getContentList(Req q) {
        String userId = str(q.json, "userId"), tag = str(q.json, "hashtag");
        return listReply("contentList", query(q, c -> (userId.isEmpty() || c.authorId.equals(userId))
                && inCategories(c, q.json) && hasTag(c, tag), str(q.json, "sort")), q.userId);
    }

    /** Today's contents (server date) by likes, then views, then newest. */
    private Object getTodayRankContentList(Req q) {
        String today = State.today(), tag = str(q.json, "hashtag");
        List<State.Content> list = new ArrayList<>();
        for (State.Content c : s.contents.values())
            if (s.visible(c, q.userId) && inCategories(c, q.json) && hasTag(c, tag)
                    && java.time.Instant.ofEpochMilli(c.created).atZone(java.time.ZoneId.systemDefault()).toLocalDate().format(State.DAY).equals(today))
                list.add(c);
        list.sort((a, b) -> a.likers.size() != b.likers.size() ? b.likers.size() - a.likers.size()
                : a.viewCount != b.viewCount ? b.viewCount - a.viewCount : Long.compare(b.created, a.created));
        return listReply("contentList", State.page(list, 0, RANK_LIMIT), q.userId);
    }

    private Object getLikeContentList(Req q) {
        requireSelf(q, str(q.json, "userId"));
        State.User u = s.user(q.userId);
        return listReply("likeContents", query(q, c -> u.likes.contains(c.id), ""), q.userId);
    }

    private Object searchContentList(Req q) {
        String query = str(q.json, "query").toLowerCase();
        return listReply("contentList", query(q, c -> c.text.toLowerCase().contains(query) || hasTag(c, query), str(q.json, "sort")), q.userId);
    }

    /** Counts a view by someone else and records it in the viewer's history. */
    private Object viewContent(Req q) {
        requireSelf(q, str(q.json, "userId"));
        State.Content c = s.visibleContent(str(q.json, "contentId"), q.userId);
        if (!c.authorId.equals(q.userId)) c.viewCount++;
        if (q.userId != null) {
            State.History h = null;
            for (State.History x : s.histories)
                if (x.userId.equals(q.userId) && x.contentId.equals(c.id)) h = x;
            if (h == null) s.histories.add(new State.History(s.newId(), q.userId, c.id, s.now()));
            else h.updated = s.now();
        }
        return ok();
    }

    private List<String> ownMedias(Req q) {
        List<String> ids = State.stringList(q.json, "medias");
        ids.addAll(State.stringList(q.json, "media"));
        for (String id : ids) {
            State.Media m = s.medias.get(id);
            if (m == null) throw new HttpError(404, "no such media " + id);
            if (!m.authorId.equals(q.userId)) throw new HttpError(403, "not your media");
        }
        return ids;
    }

    /** A social content; afterAt (DieterService: expireAt) is when it stops being shown to others. */
    private Object createContent(Req q) {
        requireSelf(q, str(q.json, "author"));
        List<String> medias = ownMedias(q);
        if (str(q.json, "text").trim().isEmpty() && medias.isEmpty()) throw new HttpError(400, "empty content");
        State.Content c = new State.Content(s.newId(), q.userId, s.now());
        c.text = str(q.json, "text");
        c.isAnonymity = State.bool(q.json, "isAnonymity", false);
        c.categories = State.stringList(q.json, "categories");
        c.medias = medias;
        c.expireAt = State.parseClientDate(str(q.json, "afterAt"));
        for (String key : new String[]{"exercise", "meal", "latitude", "longitude", "title"})
            if (q.json.has(key)) c.extra.add(key, q.json.get(key));
        s.contents.put(c.id, c);
        return contentReply(c, q.userId);
    }

    private State.Content ownContent(Req q) {
        requireSelf(q, str(q.json, "userId"));
        State.Content c = s.content(str(q.json, "contentId"));
        if (!c.authorId.equals(q.userId)) throw new HttpError(403, "not your content");
        return c;
    }

    private Object updateContent(Req q) {
        State.Content c = ownContent(q);
        if (q.json.has("text")) c.text = str(q.json, "text");
        if (q.json.has("categories")) c.categories = State.stringList(q.json, "categories");
        if (q.json.has("medias")) c.medias = ownMedias(q);
        c.updated = s.now();
        return contentReply(c, q.userId);
    }

    private Object removeContent(Req q) {
        State.Content c = ownContent(q);
        c.removed = true;
        for (State.User u : s.users.values()) u.likes.remove(c.id);
        s.activities.removeIf(a -> a.contentId.equals(c.id));
        s.histories.removeIf(h -> h.contentId.equals(c.id));
        return ok();
    }

    // ---- media ----

    /** uploadPhoto/{userId}/{fileType} (file "photo") or uploadVideo/{userId}/{fileType} ("video", "thumb", sizes). */
    private Object upload(Req q, boolean video) {
        String[] parts = q.rest.split("/");
        if (parts.length != 2) throw new HttpError(404, "expected {userId}/{fileType}");
        requireSelf(q, parts[0]);
        if (!q.files.containsKey(video ? "video" : "photo")) throw new HttpError(400, "file required");
        State.Media m = new State.Media(s.newId(), q.userId, parts[1], s.now());
        if (video) {
            m.videoFile = s.storeFile(q.userId, q.fileNames.get("video"), q.files.get("video"));
            if (q.files.containsKey("thumb")) m.thumbFile = s.storeFile(q.userId, q.fileNames.get("thumb"), q.files.get("thumb"));
            m.width = BaasBackend.intOf(q.field("videoWidth"), 0);
            m.height = BaasBackend.intOf(q.field("videoHeight"), 0);
        } else {
            m.photoFile = s.storeFile(q.userId, q.fileNames.get("photo"), q.files.get("photo"));
        }
        s.medias.put(m.id, m);
        JsonObject o = ok();
        o.add(video ? "video" : "photo", s.mediaJson(m));
        return o;
    }

    private Object getMediaList(Req q) {
        requireSelf(q, str(q.json, "userId"));
        String type = str(q.json, "type");
        Long after = s.parseDate(str(q.json, "afterAt"));
        List<State.Media> list = new ArrayList<>();
        for (State.Media m : s.medias.values())
            if (m.authorId.equals(q.userId) && (type.isEmpty() || type.equals(m.type)) && (after == null || m.created < after)) list.add(m);
        Collections.reverse(list);
        JsonArray a = new JsonArray();
        for (State.Media m : State.page(list, 0, (int) State.num(q.json, "limit", 0))) a.add(s.mediaJson(m));
        JsonObject o = ok();
        o.add("mediaList", a);
        return o;
    }

    /** removeMedia {mediaId} and removeMediaList {mediaIdList}: own media only; false when one is not. */
    private Object removeMedia(Req q) {
        requireSelf(q, str(q.json, "userId"));
        List<String> ids = State.stringList(q.json, q.json.has("mediaIdList") ? "mediaIdList" : "mediaId");
        for (String id : ids) {
            State.Media m = s.medias.get(id);
            if (m == null || !m.authorId.equals(q.userId)) return result(false);
        }
        for (String id : ids) {
            State.Media m = s.medias.remove(id);
            s.files.remove(m.photoFile);
            s.files.remove(m.videoFile);
            s.files.remove(m.thumbFile);
        }
        return ok();
    }

    // ---- comments (part B) ----

    private Object updateComment(Req q) {
        requireSelf(q, str(q.json, "userId"));
        State.Comment m = s.comment(str(q.json, "commentId"));
        if (!m.authorId.equals(q.userId)) throw new HttpError(403, "not your comment");
        if (str(q.json, "text").trim().isEmpty()) return result(false);
        m.text = str(q.json, "text");
        JsonObject o = ok();
        o.add("comment", s.commentJson(m));
        return o;
    }

    private Object getLikeComment(Req q) {
        requireSelf(q, str(q.json, "userId"));
        JsonObject o = ok();
        o.add("likeComment", s.likeCommentJson(q.userId, s.visibleContent(str(q.json, "contentId"), q.userId), false));
        return o;
    }

    /** Idempotent; the reply's likeComment lists the caller's liked comments of that content. */
    private Object likeComment(Req q, boolean like) {
        requireSelf(q, str(q.json, "userId"));
        State.Comment m = s.comment(str(q.json, "commentId"));
        State.Content c = s.visibleContent(m.contentId, q.userId);
        if (like) m.likers.add(q.userId);
        else m.likers.remove(q.userId);
        JsonObject o = ok();
        o.add("likeComment", s.likeCommentJson(q.userId, c, true));
        return o;
    }

    // ---- users: likes, follows ----

    private JsonObject usersReply(String key, List<State.User> users, String viewerId) {
        JsonArray a = new JsonArray();
        for (State.User u : users) a.add(s.userJson(u, u.id.equals(viewerId)));
        JsonObject o = ok();
        o.add(key, a);
        return o;
    }

    private int offset(Req q) { return (int) State.num(q.json, "offset", 0); }

    private int limit(Req q) { return (int) State.num(q.json, "limit", 0); }

    /** Latest likers first. */
    private Object getLikedUserList(Req q) {
        State.Content c = s.visibleContent(str(q.json, "contentId"), q.userId);
        List<State.User> users = new ArrayList<>();
        for (String id : c.likers) users.add(0, s.users.get(id));
        return usersReply("users", State.page(users, offset(q), limit(q)), q.userId);
    }

    private Object subscribe(Req q, boolean on) {
        requireSelf(q, str(q.json, "userId"));
        State.User target = s.user(str(q.json, "targetUserId"));
        State.User u = s.user(q.userId);
        boolean changed = target != u && (on ? u.subscribes.add(target.id) : u.subscribes.remove(target.id));
        JsonObject o = result(changed);
        if (changed) o.add("user", s.userJson(u, true));
        return o;
    }

    /** Whom userId follows (subscriptions) or who follows userId (subscribed). */
    private Object follows(Req q, boolean subscriptions) {
        State.User u = s.user(str(q.json, "userId"));
        List<State.User> users = new ArrayList<>();
        if (subscriptions) for (String id : u.subscribes) users.add(s.users.get(id));
        else for (State.User x : s.users.values()) if (x.subscribes.contains(u.id)) users.add(x);
        return usersReply("users", State.page(users, offset(q), limit(q)), q.userId);
    }

    // ---- activities, history ----

    private Object setActivityRead(Req q) {
        String id = str(q.json, "activity_id");
        for (State.Activity a : s.activities)
            if (a.id.equals(id) && a.receiverId.equals(q.userId)) {
                if (a.readAt == null) a.readAt = s.now();
                return ok();
            }
        throw new HttpError(404, "no such activity");
    }

    private Object removeActivityList(Req q) {
        requireSelf(q, str(q.json, "userId"));
        s.activities.removeIf(a -> a.receiverId.equals(q.userId));
        return ok();
    }

    /** Viewed contents, last viewed first; afterAt is the "updated" of the last history item shown. */
    private Object getHistoryList(Req q) {
        requireSelf(q, str(q.json, "userId"));
        Long after = s.parseDate(str(q.json, "afterAt"));
        List<State.History> list = new ArrayList<>();
        for (State.History h : s.histories) {
            State.Content c = s.contents.get(h.contentId);
            if (h.userId.equals(q.userId) && c != null && s.visible(c, q.userId) && (after == null || h.updated < after)) list.add(h);
        }
        list.sort((a, b) -> Long.compare(b.updated, a.updated));
        JsonArray a = new JsonArray();
        for (State.History h : State.page(list, 0, limit(q))) {
            JsonObject o = new JsonObject();
            o.addProperty("_id", h.id);
            o.addProperty("userId", h.userId);
            o.add("content", s.contentJson(s.contents.get(h.contentId), q.userId));
            o.addProperty("created", s.date(h.created));
            o.addProperty("updated", s.date(h.updated));
            a.add(o);
        }
        JsonObject o = ok();
        o.add("historyList", a);
        return o;
    }

    /** removeHistoryList {ids} or removeAllHistoryList (no ids). */
    private Object removeHistoryList(Req q) {
        requireSelf(q, str(q.json, "userId"));
        List<String> ids = State.stringList(q.json, "ids");
        boolean all = !q.json.has("ids");
        s.histories.removeIf(h -> h.userId.equals(q.userId) && (all || ids.contains(h.id)));
        return ok();
    }

    // ---- categories, hashtags, reports, banners ----

    private Object getCategoryList(Req q) {
        JsonArray a = new JsonArray();
        for (JsonObject c : s.categories.values()) a.add(c.deepCopy());
        JsonObject o = ok();
        o.add("categoryList", a);
        return o;
    }

    /** Hashtags of the visible contents containing the query: most used first, or newest with sort "new". */
    private Object searchHashtagList(Req q) {
        String query = str(q.json, "query").toLowerCase();
        Map<String, long[]> tags = new java.util.LinkedHashMap<>();      // tag -> {contents, views, first created}
        for (State.Content c : s.contents.values())
            if (s.visible(c, q.userId))
                for (com.google.gson.JsonElement t : State.hashtags(c.text)) {
                    String tag = t.getAsString();
                    if (!tag.toLowerCase().contains(query)) continue;
                    long[] n = tags.computeIfAbsent(tag, k -> new long[]{0, 0, c.created});
                    n[0]++;
                    n[1] += c.viewCount;
                }
        List<Map.Entry<String, long[]>> list = new ArrayList<>(tags.entrySet());
        if ("new".equals(str(q.json, "sort"))) list.sort((a, b) -> Long.compare(b.getValue()[2], a.getValue()[2]));
        else list.sort((a, b) -> Long.compare(b.getValue()[0], a.getValue()[0]));
        JsonArray a = new JsonArray();
        for (Map.Entry<String, long[]> e : State.page(list, offset(q), limit(q))) {
            JsonObject o = new JsonObject();
            o.addProperty("_tag", e.getKey());
            o.addProperty("contentCount", e.getValue()[0]);
            o.addProperty("viewCount", e.getValue()[1]);
            o.addProperty("created", s.date(e.getValue()[2]));
            a.add(o);
        }
        JsonObject o = ok();
        o.add("hashtagList", a);
        return o;
    }

    private Object checkReported(Req q) {
        requireSelf(q, str(q.json, "userId"));
        String target = str(q.json.has("targetObject") && q.json.get("targetObject").isJsonObject()
                ? q.json.getAsJsonObject("targetObject") : null, "_id");
        JsonObject o = ok();
        o.addProperty("isReported", s.reports.containsKey(q.userId + "\n" + str(q.json, "type") + "\n" + target));
        return o;
    }

    private Object inquiryIt(Req q) {
        if (str(q.json, "message").trim().isEmpty()) return result(false);
        JsonObject f = new JsonObject();
        f.addProperty("type", "inquiry");
        if (q.userId != null) f.addProperty("author", q.userId);
        f.addProperty("email", str(q.json, "email"));
        f.addProperty("message", str(q.json, "message"));
        if (q.json.has("info")) f.add("info", q.json.get("info"));
        f.addProperty("created", s.date(s.now()));
        s.feedback.add(f);
        return ok();
    }

    /** Banners of a position (all when empty) whose start..end dates contain today, highest priority first. */
    private Object getBannerList(Req q) {
        String position = q.query.getOrDefault("position", ""), today = java.time.LocalDate.now().toString();
        List<String[]> rows = new ArrayList<>();
        for (String[] r : s.banners)
            if ((position.isEmpty() || position.equals(r[0])) && r[7].compareTo(today) <= 0 && r[8].compareTo(today) >= 0) rows.add(r);
        rows.sort((a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]));
        JsonArray a = new JsonArray();
        for (String[] r : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("position", r[0]);
            o.addProperty("name", r[1]);
            o.addProperty("priority", Integer.parseInt(r[2]));
            o.addProperty("linkType", r[3]);
            o.addProperty("link", r[4]);
            o.addProperty("photoLink", s.backend.url() + r[5]);
            o.addProperty("hasExitBtn", Boolean.parseBoolean(r[6]));
            o.addProperty("startAt", r[7] + "T00:00:00.000Z");
            o.addProperty("endAt", r[8] + "T23:59:59.999Z");
            o.addProperty("created", r[7] + "T00:00:00.000Z");
            o.addProperty("memo", r[9]);
            o.addProperty("isValid", true);
            a.add(o);
        }
        JsonObject o = ok();
        o.add("bannerList", a);
        return o;
    }

    // ---- MuseService ----

    /** Users with visible contents, most recently active first, with recentContentUpdateAt and recentContents. */
    private List<JsonObject> activeUsers(String viewerId) {
        List<JsonObject> list = new ArrayList<>();
        for (State.User u : s.users.values()) {
            if (s.blocks(viewerId, u.id)) continue;
            List<State.Content> own = new ArrayList<>();
            for (State.Content c : s.contents.values())
                if (c.authorId.equals(u.id) && s.visible(c, viewerId)) own.add(c);
            if (own.isEmpty()) continue;
            own.sort(State.NEWEST_FIRST);
            JsonObject o = s.userJson(u, u.id.equals(viewerId));
            o.addProperty("recentContentUpdateAt", s.date(own.get(0).created));
            o.add("recentContents", s.contentArray(State.page(own, 0, 3), viewerId));
            list.add(o);
        }
        list.sort((a, b) -> str(b, "recentContentUpdateAt").compareTo(str(a, "recentContentUpdateAt")));
        return list;
    }

    private static JsonObject usersOf(String key, List<JsonObject> users) {
        JsonArray a = new JsonArray();
        for (JsonObject u : users) a.add(u);
        JsonObject o = ok();
        o.add(key, a);
        return o;
    }

    private static java.util.Comparator<JsonObject> byLikes() {
        return (a, b) -> b.get("likedCount").getAsInt() - a.get("likedCount").getAsInt();
    }

    private Object getTopUserList(Req q) {
        Long after = s.parseDate(str(q.json, "afterAt"));
        String gender = str(q.json, "gender");
        boolean subscribed = State.bool(q.json, "subscribe", false);
        State.User viewer = q.userId == null ? null : s.users.get(q.userId);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : activeUsers(q.userId))
            if ((gender.isEmpty() || gender.equals(str(u, "gender")))
                    && (!subscribed || (viewer != null && viewer.subscribes.contains(str(u, "_id"))))
                    && (after == null || s.parseDate(str(u, "recentContentUpdateAt")) < after)) list.add(u);
        if ("like".equals(str(q.json, "sort"))) list.sort(byLikes());
        return usersOf("users", State.page(list, 0, MUSE_PAGE));
    }

    /** Most liked active users: the first three are topFeatured, the next ten featured. */
    private Object getFeaturedUserList(Req q) {
        List<JsonObject> list = activeUsers(q.userId);
        list.sort(byLikes());
        JsonObject o = usersOf("topFeatured", State.page(list, 0, 3));
        o.add("featured", usersOf("featured", State.page(list, 3, 10)).get("featured"));
        return o;
    }

    /** Ranking by likes received ("like") or otherwise by number of contents. */
    private Object getRankingList(Req q) {
        List<JsonObject> list = activeUsers(null);
        String key = "like".equals(str(q.json, "type")) ? "likedCount" : "contentCount";
        list.sort((a, b) -> b.get(key).getAsInt() - a.get(key).getAsInt());
        return usersOf("users", State.page(list, 0, RANK_LIMIT));
    }
}
