// Part of the stand-in for the BaaS servers (test support, in-memory).
// DdayService (/api/v2/dday/*): pairing two users as partners with a 6-digit code, the couple's
// first-meet date (shared by both) and day logs.
package backend.baas;

import backend.baas.BaasBackend.Auth;
import backend.baas.BaasBackend.Req;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Random;

import static backend.baas.BaasBackend.ok;
import static backend.baas.BaasBackend.requireSelf;
import static backend.baas.BaasBackend.result;
import static backend.baas.State.str;

final class DdayHandler {
    private final State s;
    private final Random random = new Random();

    DdayHandler(State s) { this.s = s; }

    void register(BaasBackend b) {
        b.post("/api/v2/dday/updateLog", Auth.USER, this::updateLog);
        b.post("/api/v2/dday/removeLog", Auth.USER, this::removeLog);
        b.post("/api/v2/dday/createAuthorizeToken", Auth.USER, this::createAuthorizeToken);
        b.post("/api/v2/dday/isAuthroizeTokenExist", Auth.USER, this::isAuthorizeTokenExist);
        b.post("/api/v2/dday/checkAuthorizeToken", Auth.USER, this::checkAuthorizeToken);
        b.post("/api/v2/dday/getPartnerInfo", Auth.USER, this::getPartnerInfo);
        b.post("/api/v2/dday/getDevorce", Auth.USER, this::getDevorce);
        b.post("/api/v2/dday/updateFirstMeetDate", Auth.USER, this::updateFirstMeetDate);
        b.post("/api/v2/dday/getFirstMeetDate", Auth.USER, this::getFirstMeetDate);
    }

    private State.User me(Req q) {
        requireSelf(q, str(q.json, "userId"));
        return s.user(q.userId);
    }

    private State.User partner(State.User u) {
        return u.partnerId == null ? null : s.users.get(u.partnerId);
    }

    /** "D+n" of a yyyyMMdd day counted from the first-meet date (that day is D+1), or "" without one. */
    private static String dday(String firstMeet, String day) {
        if (!firstMeet.matches("\\d{8}") || !day.matches("\\d{8}")) return "";
        long n = ChronoUnit.DAYS.between(LocalDate.parse(firstMeet, State.DAY), LocalDate.parse(day, State.DAY));
        return n >= 0 ? "D+" + (n + 1) : "D" + n;
    }

    /** Edits a log of the user; an empty or unknown log id makes a new one (there is no create call). */
    private Object updateLog(Req q) {
        State.User u = me(q);
        String id = str(q.json, "log");
        JsonObject log = null;
        for (JsonObject r : s.records("ddayLog", u.id))
            if (str(r, "_id").equals(id)) log = r;
        if (log == null) log = s.newRecord("ddayLog", u.id);
        String day = str(q.json, "dateString");
        log.addProperty("dateString", day);
        log.addProperty("text", str(q.json, "text"));
        log.addProperty("isPrivate", State.bool(q.json, "isPrivate", false));
        log.addProperty("dday", dday(u.firstMeetDate, day));
        log.addProperty("updateAt", s.date(s.now()));
        JsonObject o = ok();
        o.add("log", log.deepCopy());
        return o;
    }

    private Object removeLog(Req q) {
        State.User u = me(q);
        List<JsonObject> logs = s.records("ddayLog", u.id);
        logs.remove(s.record("ddayLog", u.id, str(q.json, "log")));
        return ok();
    }

    /** A new 6-digit code for the user (replacing an older one); 409-free: a paired user gets result false. */
    private Object createAuthorizeToken(Req q) {
        State.User u = me(q);
        if (partner(u) != null) return result(false);
        List<JsonObject> tokens = s.records("ddayToken", u.id);
        tokens.clear();
        String code;
        do code = String.format("%06d", random.nextInt(1000000)); while (owner(code) != null);
        JsonObject t = s.newRecord("ddayToken", u.id);
        t.addProperty("author", u.id);
        t.addProperty("token", code);
        JsonObject o = ok();
        o.add("token", t.deepCopy());
        return o;
    }

    private State.User owner(String code) {
        for (State.User x : s.users.values())
            for (JsonObject t : s.records("ddayToken", x.id))
                if (str(t, "token").equals(code)) return x;
        return null;
    }

    private Object isAuthorizeTokenExist(Req q) {
        JsonObject o = ok();
        o.addProperty("isExist", !s.records("ddayToken", me(q).id).isEmpty());
        return o;
    }

    /** Entering another user's code pairs the two (both unpaired); the code is used up. */
    private Object checkAuthorizeToken(Req q) {
        State.User u = me(q), other = owner(str(q.json, "token"));
        if (other == null || other == u || partner(u) != null || partner(other) != null) return result(false);
        s.records("ddayToken", other.id).clear();
        s.records("ddayToken", u.id).clear();
        u.partnerId = other.id;
        other.partnerId = u.id;
        if (u.firstMeetDate.isEmpty()) u.firstMeetDate = other.firstMeetDate;
        other.firstMeetDate = u.firstMeetDate;
        return ok();
    }

    private Object getPartnerInfo(Req q) {
        State.User p = partner(me(q));
        if (p == null) return result(false);
        JsonObject o = ok();
        o.add("partner", s.userJson(p, false));
        return o;
    }

    /** Ends the pairing for both; result false when there is none. */
    private Object getDevorce(Req q) {
        State.User u = me(q), p = partner(u);
        if (p == null) return result(false);
        u.partnerId = null;
        p.partnerId = null;
        JsonObject o = ok();
        o.add("user", s.userJson(u, true));
        return o;
    }

    private Object updateFirstMeetDate(Req q) {
        State.User u = me(q);
        String date = str(q.json, "date");
        try {
            LocalDate.parse(date, State.DAY);
        } catch (RuntimeException e) {
            return result(false);
        }
        u.firstMeetDate = date;
        State.User p = partner(u);
        if (p != null) p.firstMeetDate = date;
        return ok();
    }

    private Object getFirstMeetDate(Req q) {
        State.User u = me(q);
        if (u.firstMeetDate.isEmpty()) return result(false);
        JsonObject o = ok();
        o.addProperty("firstMeetDate", u.firstMeetDate);
        return o;
    }
}
