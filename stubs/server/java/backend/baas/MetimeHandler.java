// Part of the stand-in for the BaaS servers (test support, in-memory).
// MetimeService (/api/v2/metime/*) and the terms consent (/api/v1/tos/{id}/). A day has one
// question (questions.tsv, by day of year); an answer is a social content of its author for that
// question and day. Feeds are computed from the stored answers: today's card, the feed of public
// answers (sort new/hot, pages of 10), details, the author's timeline, privacy and blocking.
package backend.baas;

import backend.baas.BaasBackend.Auth;
import backend.baas.BaasBackend.HttpError;
import backend.baas.BaasBackend.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import static backend.baas.BaasBackend.ok;
import static backend.baas.BaasBackend.requireSelf;
import static backend.baas.BaasBackend.result;
import static backend.baas.State.str;

final class MetimeHandler {
    static final int FEED_PAGE = 10, TIMELINE_PAGE = 20, TODAY_OTHERS = 5, RANDOM_TODAY = 5, RANDOM_TIMELINE = 10;
    private static final String[] TERMS = {"TOS", "PRIVACY", "LOCATION", "MARKETING", "NIGHT", "OFFERWALL"};

    private final State s;

    MetimeHandler(State s) { this.s = s; }

    void register(BaasBackend b) {
        b.post("/api/v2/metime/getTodayFeed", Auth.OPTIONAL, this::getTodayFeed);
        b.post("/api/v2/metime/createContent", Auth.USER, this::createContent);
        b.post("/api/v2/metime/updateContent", Auth.USER, this::updateContent);
        b.post("/api/v2/metime/getMainFeed", Auth.OPTIONAL, this::getMainFeed);
        b.post("/api/v2/metime/getFeedDetail", Auth.OPTIONAL, this::getFeedDetail);
        b.post("/api/v2/metime/getTimelineFeed", Auth.USER, this::getTimelineFeed);
        b.post("/api/v2/metime/getTimelineFeedDetail", Auth.USER, this::getTimelineFeedDetail);
        b.post("/api/v2/metime/getTimelineCalendarInfo", Auth.USER, this::getTimelineCalendarInfo);
        b.post("/api/v2/metime/togglePrivacy", Auth.USER, this::togglePrivacy);
        b.post("/api/v2/metime/blockUser", Auth.USER, this::blockUser);
        b.post("/api/v2/metime/createFeedback", Auth.OPTIONAL, this::createFeedback);
        b.prefix("GET", "/api/v1/tos/", Auth.OPTIONAL, this::terms);
        b.prefix("POST", "/api/v1/tos/", Auth.OPTIONAL, this::terms);
    }

    /** Public answers to a question on a day (hidden, private, removed and blocked authors' left out). */
    private List<State.Content> publicAnswers(String day, String questionId, String viewerId) {
        List<State.Content> list = new ArrayList<>();
        for (State.Content c : s.contents.values())
            if (!c.removed && questionId.equals(c.questionId) && day.equals(c.day) && !c.isHidden && !c.isPrivate
                    && !s.blocks(viewerId, c.authorId)) list.add(c);
        list.sort(State.NEWEST_FIRST);
        return list;
    }

    private State.Content answerOn(String userId, String day, String questionId) {
        for (State.Content c : s.answersOf(userId, questionId))
            if (day.equals(c.day)) return c;
        return null;
    }

    /** The same pick for a user all day long: a shuffle seeded with user and day. */
    private static List<State.Content> randomPick(List<State.Content> all, String userId, String day, int n) {
        List<State.Content> list = new ArrayList<>(all);
        Collections.shuffle(list, new Random((userId + day).hashCode()));
        return list.subList(0, Math.min(n, list.size()));
    }

    private List<State.Content> answersOf(String userId) {
        List<State.Content> list = new ArrayList<>();
        for (State.Content c : s.contents.values())
            if (!c.removed && c.questionId != null && c.authorId.equals(userId)) list.add(c);
        list.sort(State.NEWEST_FIRST);
        return list;
    }

    /** MetimeTodayFeed of a viewer for a day's question; mine is the viewer's answer shown on the card. */
    private JsonObject todayFeed(String viewerId, String day, State.Question q, State.Content mine) {
        int count = viewerId == null ? 0 : s.answersOf(viewerId, q.id).size();
        JsonObject o = new JsonObject();
        o.add("question", s.questionJson(q, day, count));
        o.add("myAnswer", mine == null ? JsonNull.INSTANCE : s.contentJson(mine, viewerId));
        o.addProperty("myAnswerCount", count);
        List<State.Content> others = new ArrayList<>();
        for (State.Content c : publicAnswers(day, q.id, viewerId))
            if (!c.authorId.equals(viewerId) && others.size() < TODAY_OTHERS) others.add(c);
        o.add("otherAnswers", s.contentArray(others, viewerId));
        List<State.Content> mineAll = viewerId == null ? new ArrayList<State.Content>() : answersOf(viewerId);
        mineAll.remove(mine);
        o.add("myRandomAnswers", s.contentArray(randomPick(mineAll, viewerId, day, RANDOM_TODAY), viewerId));
        return o;
    }

    private JsonObject todayReply(String viewerId, String day, State.Question q, State.Content mine) {
        JsonObject o = ok();
        if (viewerId != null) o.add("user", s.userJson(s.user(viewerId), true));
        o.add("todayFeed", todayFeed(viewerId, day, q, mine));
        return o;
    }

    private Object getTodayFeed(Req q) {
        String day = State.dayOf(str(q.json, "datetime"));
        if (q.userId != null) s.clientDays.put(q.userId, day);
        State.Question question = s.questionOfDay(day);
        State.Content mine = q.userId == null ? null : answerOn(q.userId, day, question.id);
        return todayReply(q.userId, day, question, mine);
    }

    /**
     * Today's answer. The body has no date: the day is the one the client last asked getTodayFeed
     * about when its question is this one, else the server's date. One answer per user and day (409).
     */
    private Object createContent(Req q) {
        requireSelf(q, str(q.json, "author"));
        State.Question question = s.question(str(q.json, "questionId"));
        String day = s.clientDays.get(q.userId);
        if (day == null || !s.questionOfDay(day).id.equals(question.id)) day = State.today();
        if (!s.questionOfDay(day).id.equals(question.id) || str(q.json, "text").trim().isEmpty()) return result(false);
        if (answerOn(q.userId, day, question.id) != null) throw new HttpError(409, "already answered today");
        State.Content c = new State.Content(s.newId(), q.userId, s.now());
        c.questionId = question.id;
        c.day = day;
        c.text = str(q.json, "text");
        c.language = str(q.json, "language");
        c.isPrivate = State.bool(q.json, "isPrivate", s.user(q.userId).isPrivate);
        s.contents.put(c.id, c);
        return todayReply(q.userId, day, question, c);
    }

    /** Edits text and hidden flag of an own answer; the reply's todayFeed is built around that answer. */
    private Object updateContent(Req q) {
        requireSelf(q, str(q.json, "userId"));
        State.Content c = s.content(str(q.json, "contentId"));
        if (!c.authorId.equals(q.userId)) throw new HttpError(403, "not your content");
        if (q.json.has("text")) {
            if (str(q.json, "text").trim().isEmpty()) return result(false);
            c.text = str(q.json, "text");
        }
        if (q.json.has("language")) c.language = str(q.json, "language");
        c.isHidden = State.bool(q.json, "isHidden", c.isHidden);
        c.updated = s.now();
        if (c.questionId == null) throw new HttpError(400, "not a Metime answer");
        return todayReply(q.userId, c.day, s.question(c.questionId), c);
    }

    /** Public answers to the day's question: sort "new" (default) or "hot" (likes, comments), pages of 10. */
    private Object getMainFeed(Req q) {
        String day = State.dayOf(str(q.json, "datetime"));
        if (q.userId != null) s.clientDays.put(q.userId, day);
        State.Question question = s.questionOfDay(day);
        List<State.Content> list = publicAnswers(day, question.id, q.userId);
        if ("hot".equals(str(q.json, "sort")))
            list.sort((a, b) -> a.likers.size() != b.likers.size() ? b.likers.size() - a.likers.size()
                    : s.topComments(a).size() != s.topComments(b).size() ? s.topComments(b).size() - s.topComments(a).size()
                    : Long.compare(b.created, a.created));
        int page = (int) State.num(q.json, "page", 0);
        JsonObject feed = new JsonObject();
        feed.add("question", s.questionJson(question, day, q.userId == null ? 0 : s.answersOf(q.userId, question.id).size()));
        feed.add("answers", s.contentArray(State.page(list, page * FEED_PAGE, FEED_PAGE), q.userId));
        feed.addProperty("answerCount", list.size());
        JsonObject o = ok();
        o.add("mainFeed", feed);
        return o;
    }

    /** One answer (404 removed, 403 hidden/private/blocked for others); counts a view by others. */
    private Object getFeedDetail(Req q) {
        State.Content c = s.visibleContent(str(q.json, "contentId"), q.userId);
        if (!c.authorId.equals(q.userId)) c.viewCount++;
        JsonObject detail = new JsonObject();
        detail.add("answer", s.contentJson(c, q.userId));
        detail.addProperty("answerCount", c.questionId == null ? 0 : publicAnswers(c.day, c.questionId, q.userId).size());
        JsonObject o = ok();
        o.add("feedDetail", detail);
        return o;
    }

    /** The session user's answers up to the startdate's day, newest first, pages of 20; plus a random pick. */
    private Object getTimelineFeed(Req q) {
        String day = State.dayOf(str(q.json, "startdate"));
        List<State.Content> all = answersOf(q.userId), upTo = new ArrayList<>();
        for (State.Content c : all)
            if (c.day.compareTo(day) <= 0) upTo.add(c);
        int page = (int) State.num(q.json, "page", 0);
        JsonObject feed = new JsonObject();
        feed.add("answers", s.contentArray(State.page(upTo, page * TIMELINE_PAGE, TIMELINE_PAGE), q.userId));
        feed.add("myRandomAnswers", s.contentArray(randomPick(all, q.userId, day, RANDOM_TIMELINE), q.userId));
        JsonObject o = ok();
        o.add("timelineFeed", feed);
        return o;
    }

    /** An answer with all answers of its author to the same question (the ones the viewer may see), newest first. */
    private Object getTimelineFeedDetail(Req q) {
        State.Content c = s.visibleContent(str(q.json, "contentId"), q.userId);
        List<State.Content> same = new ArrayList<>();
        for (State.Content x : c.questionId == null ? Collections.singletonList(c) : s.answersOf(c.authorId, c.questionId))
            if (s.visible(x, q.userId)) same.add(x);
        JsonObject detail = new JsonObject();
        detail.add("answer", s.contentJson(c, q.userId));
        detail.addProperty("myAnswerCount", same.size());
        detail.add("myAnswers", s.contentArray(same, q.userId));
        JsonObject o = ok();
        o.add("feedDetail", detail);
        return o;
    }

    /** "created" of each own answer, oldest first (nested under the same key, as the client reads it). */
    private Object getTimelineCalendarInfo(Req q) {
        List<State.Content> all = answersOf(q.userId);
        Collections.reverse(all);
        JsonArray dates = new JsonArray();
        for (State.Content c : all) dates.add(s.date(c.created));
        JsonObject info = new JsonObject();
        info.add("timelineCalendarInfo", dates);
        JsonObject o = ok();
        o.add("timelineCalendarInfo", info);
        return o;
    }

    /** Public/private account; the user's answers follow the setting. */
    private Object togglePrivacy(Req q) {
        State.User u = s.user(q.userId);
        u.isPrivate = State.bool(q.json, "isPrivate", !u.isPrivate);
        for (State.Content c : s.contents.values())
            if (c.authorId.equals(u.id) && c.questionId != null) c.isPrivate = u.isPrivate;
        JsonObject o = ok();
        o.add("user", s.userJson(u, true));
        return o;
    }

    private Object blockUser(Req q) {
        String target = str(q.json, "blockUserId");
        s.user(target);
        if (target.equals(q.userId)) return result(false);
        s.user(q.userId).blocked.add(target);
        return ok();
    }

    private Object createFeedback(Req q) {
        if (str(q.json, "text").trim().isEmpty()) return result(false);
        JsonObject f = new JsonObject();
        f.addProperty("type", "metime");
        if (q.userId != null) f.addProperty("author", q.userId);
        f.addProperty("email", str(q.json, "email"));
        f.addProperty("text", str(q.json, "text"));
        if (q.json.has("deviceInfo")) f.add("deviceInfo", q.json.get("deviceInfo"));
        f.addProperty("created", s.date(s.now()));
        s.feedback.add(f);
        return ok();
    }

    /**
     * GET reads, POST writes the consent of a user id or device UUID. Each item is {status, created}
     * with created (epoch ms) set when the item is first given or its status changes.
     */
    private Object terms(Req q) {
        String id = q.rest.endsWith("/") ? q.rest.substring(0, q.rest.length() - 1) : q.rest;
        if (id.isEmpty() || id.contains("/")) throw new HttpError(404, "no such terms id");
        JsonObject tos = s.terms.computeIfAbsent(id, k -> new JsonObject());
        if (q.method.equals("POST"))
            for (String key : TERMS) {
                if (!q.json.has(key)) continue;
                boolean status = State.bool(q.json, key, false);
                JsonObject item = tos.has(key) ? tos.getAsJsonObject(key) : null;
                if (item == null || item.get("status").getAsBoolean() != status) {
                    item = new JsonObject();
                    item.addProperty("status", status);
                    item.addProperty("created", System.currentTimeMillis());
                    tos.add(key, item);
                }
            }
        JsonObject o = ok();
        o.add("tos", tos.deepCopy());
        return o;
    }
}
