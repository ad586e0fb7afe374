// Part of the stand-in for the BaaS servers (test support, in-memory).
// CoupleRecipeService (/api/v2/couplerecipe/*, /api/v2/user/createOTP, removeOTP, /upload/*):
// phone codes (the SMS that would carry one is kept for BaasBackend.smsCode), the secure profile
// and account recovery by phone code, daily matches between users of the other gender (a day
// runs from 18:00 to 18:00, each side's flags kept apart and shown as key / key_p), a muffin
// ledger (gifts from couplerecipe_gifts.tsv earn muffins, items of couplerecipe_items.tsv cost
// them and act on a match), in-app products from couplerecipe_products.tsv (receipts are never
// paid) and file uploads.
package backend.baas;

import backend.baas.BaasBackend.Auth;
import backend.baas.BaasBackend.HttpError;
import backend.baas.BaasBackend.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

import static backend.baas.BaasBackend.intOf;
import static backend.baas.BaasBackend.ok;
import static backend.baas.BaasBackend.result;
import static backend.baas.State.str;

final class CoupleRecipeHandler {
    /** New partners a user gets a day. */
    static final int DAILY_MATCHES = 2;
    static final String OTP = "crOtp", MUFFIN = "crMuffin", MATCH = "crMatch";
    /** Items that act on one match, and the flag each one sets on the buyer's side. */
    private static final List<String> MATCH_ITEMS = Arrays.asList("cardopen", "like", "likeagain", "contactopen", "openprofile", "ilikeyou", "wholikeme");
    private static final List<String> MATCH_FLAGS = Arrays.asList("open", "like", "likeagain", "contactopen", "profileopen", "ilikeyou", "wholikeme");
    private static final DateTimeFormatter NOW = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private final State s;
    private final List<String[]> items = State.tsv("couplerecipe_items.tsv"), products = State.tsv("couplerecipe_products.tsv"),
            gifts = State.tsv("couplerecipe_gifts.tsv");
    private final Random random = new Random();

    CoupleRecipeHandler(State s) { this.s = s; }

    void register(BaasBackend b) {
        b.prefix("POST", "/upload/", Auth.OPTIONAL, this::upload);
        b.post("/api/v2/user/createOTP", Auth.OPTIONAL, this::createOTP);
        b.prefix("POST", "/api/v2/user/removeOTP/", Auth.OPTIONAL, this::removeOTP);
        b.post("/api/v2/couplerecipe/updateSecureUserinfo", Auth.USER, this::updateSecureUserinfo);
        b.post("/api/v2/couplerecipe/updateSuspendStatus", Auth.USER, this::updateSuspendStatus);
        b.prefix("GET", "/api/v2/couplerecipe/checkAccountTypeWithCode/", Auth.OPTIONAL, this::checkAccountTypeWithCode);
        b.post("/api/v2/couplerecipe/updatePasswordWidhCode", Auth.OPTIONAL, this::updatePasswordWithCode);
        b.prefix("GET", "/api/v2/couplerecipe/getAccountWithCode/", Auth.OPTIONAL, this::getAccountWithCode);
        b.get("/api/v2/couplerecipe/getMuffinInfo", Auth.USER, this::getMuffinInfo);
        b.get("/api/v2/couplerecipe/getTodayPartnerList", Auth.USER, this::getTodayPartnerList);
        b.get("/api/v2/couplerecipe/getMatchedList", Auth.USER, this::getMatchedList);
        b.prefix("GET", "/api/v2/couplerecipe/getMatchInfo/", Auth.USER, q -> data(matchJson(match(q, q.rest), q.userId)));
        b.post("/api/v2/couplerecipe/openTodayPartner", Auth.USER, q -> setFlag(q, "open"));
        b.post("/api/v2/couplerecipe/likeTodayPartner", Auth.USER, q -> setFlag(q, "like"));
        b.get("/api/v2/couplerecipe/getItemList", Auth.OPTIONAL, q -> data(itemArray(true)));
        b.post("/api/v2/couplerecipe/purchaseItem", Auth.USER, this::purchaseItem);
        b.get("/api/v2/couplerecipe/getPurchaseList", Auth.USER, this::getPurchaseList);
        b.get("/api/v2/couplerecipe/getPreviousItemList", Auth.OPTIONAL, q -> data(itemArray(false)));
        b.get("/api/v2/couplerecipe/getProductList", Auth.OPTIONAL, this::getProductList);
        b.post("/api/v2/couplerecipe/purchaseProduct", Auth.USER, q -> result(false)); // no receipt is ever paid
        b.get("/api/v2/couplerecipe/checkReceiveMuffine", Auth.USER, q -> result(gift(q.userId, q.query.get("gift_id")) != null));
        b.post("/api/v2/couplerecipe/receiveMuffine", Auth.USER, this::receiveMuffine);
    }

    private static JsonObject data(com.google.gson.JsonElement data) {
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    // ---- files ----

    private Object upload(Req q) {
        byte[] file = q.files.get("file");
        if (file == null) throw new HttpError(400, "file required");
        String id = s.storeFile(q.userId, q.fileNames.get("file"), file);
        JsonObject o = ok();
        o.addProperty("filename", id);
        o.addProperty("url", s.fileUrl(id));
        return o;
    }

    // ---- phone codes and the accounts they open ----

    /** The code last sent to a phone, or null: what the SMS would have carried. */
    static String smsCode(State s, String phone) {
        List<JsonObject> codes = s.records(OTP, phone);
        return codes.isEmpty() ? null : str(codes.get(codes.size() - 1), "code");
    }

    /** A new 6-digit code for the phone (replacing an older one); data is the key that cancels it. */
    private Object createOTP(Req q) {
        String phone = str(q.json, "phone");
        if (!phone.matches("\\+?[0-9-]{7,}")) return result(false);
        s.records(OTP, phone).clear();
        JsonObject otp = s.newRecord(OTP, phone);
        otp.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        JsonObject o = ok();
        o.addProperty("data", str(otp, "_id"));
        return o;
    }

    private Object removeOTP(Req q) {
        for (java.util.Map.Entry<String, List<JsonObject>> e : s.records.entrySet())
            if (e.getKey().startsWith(OTP + "\n") && e.getValue().removeIf(r -> str(r, "_id").equals(q.rest))) return ok();
        return result(false);
    }

    /** True (and the code is used up) when code is the live code of the phone. */
    private boolean useCode(String phone, String code) {
        return !code.isEmpty() && s.records(OTP, phone).removeIf(r -> str(r, "code").equals(code));
    }

    private State.User byPhone(String phone) {
        for (State.User u : s.users.values())
            if (!phone.isEmpty() && phone.equals(str(u.profile, "cellPhone"))) return u;
        return null;
    }

    /** Sets nickname, phone, gender and birthday when the phone's code is right and no one else has that phone. */
    private Object updateSecureUserinfo(Req q) {
        State.User u = s.user(q.userId), other = byPhone(str(q.json, "cellPhone"));
        if ((other != null && other != u) || !useCode(str(q.json, "cellPhone"), str(q.json, "code"))) return result(false);
        JsonObject in = new JsonObject();
        for (String k : new String[]{"nickname", "cellPhone", "gender", "birthday"})
            if (q.json.has(k)) in.add(k, q.json.get(k));
        s.applyProfile(u, in);
        return data(s.userJson(u, true));
    }

    private Object updateSuspendStatus(Req q) {
        State.User u = s.user(q.userId);
        u.profile.addProperty("isSuspended", State.bool(q.json, "suspend_status", false));
        return data(s.userJson(u, true));
    }

    private Object checkAccountTypeWithCode(Req q) {
        String[] p = q.rest.split("/", 3);
        if (p.length < 3) throw new HttpError(404, "cellphone, code and email required");
        State.User u = byPhone(p[0]);
        return result(u != null && p[2].equalsIgnoreCase(State.email(u)) && useCode(p[0], p[1]));
    }

    private Object updatePasswordWithCode(Req q) {
        String phone = str(q.json, "phone"), password = str(q.json, "password");
        State.User u = byPhone(phone);
        if (u == null || !u.logins.containsKey("account") || password.isEmpty() || !useCode(phone, str(q.json, "code")))
            return result(false);
        u.password = password;
        return ok();
    }

    /** The email and first login type of the phone's user; the code stays live for a following password change. */
    private Object getAccountWithCode(Req q) {
        String[] p = q.rest.split("/", 2);
        State.User u = p.length < 2 ? null : byPhone(p[0]);
        boolean right = false;
        for (JsonObject r : s.records(OTP, p[0]))
            if (p.length == 2 && str(r, "code").equals(p[1])) right = true;
        if (u == null || !right) return result(false);
        JsonObject o = ok();
        o.addProperty("email", State.email(u));
        o.addProperty("type", u.logins.isEmpty() ? "anonymous" : u.logins.keySet().iterator().next());
        return o;
    }

    // ---- muffins ----

    /** A user's muffins: the sum of their ledger. */
    static int muffins(State s, String userId) {
        int n = 0;
        for (JsonObject e : s.records(MUFFIN, userId)) n += Integer.parseInt(str(e, "amount"));
        return n;
    }

    private void ledger(String userId, String type, String name, int amount) {
        JsonObject e = s.newRecord(MUFFIN, userId);
        e.addProperty("type", type);
        JsonObject what = new JsonObject();
        what.addProperty("name", name);
        e.add(type, what);
        e.addProperty("amount", String.valueOf(amount));
    }

    private Object getMuffinInfo(Req q) {
        JsonObject o = ok();
        o.addProperty("data", muffins(s, q.userId));
        return o;
    }

    private Object getPurchaseList(Req q) {
        List<JsonObject> list = new ArrayList<>(s.records(MUFFIN, q.userId));
        Collections.reverse(list);
        JsonArray a = new JsonArray();
        for (JsonObject e : State.page(list, intOf(q.query.get("skip"), 0), intOf(q.query.get("limit"), 0))) a.add(e.deepCopy());
        return data(a);
    }

    /** A gift the user can still receive today, or null. */
    private String[] gift(String userId, String giftId) {
        String today = State.today();
        for (String[] g : gifts)
            if (g[0].equals(giftId) && today.compareTo(g[3]) >= 0 && today.compareTo(g[4]) <= 0) {
                for (JsonObject e : s.records(MUFFIN, userId))
                    if (e.has("gift") && str(e.getAsJsonObject("gift"), "name").equals(g[1])) return null;
                return g;
            }
        return null;
    }

    private Object receiveMuffine(Req q) {
        String[] g = gift(q.userId, str(q.json, "gift_id"));
        if (g == null) throw new HttpError(409, "no gift to receive");
        ledger(q.userId, "gift", g[1], Integer.parseInt(g[2]));
        return ok();
    }

    /** Items on sale today (current) or whose sale has ended. */
    private JsonArray itemArray(boolean current) {
        String today = State.today();
        JsonArray a = new JsonArray();
        for (String[] i : items) {
            boolean ended = today.compareTo(i[5]) > 0;
            if (current == ended || (current && today.compareTo(i[4]) < 0)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("pid", i[0]);
            o.addProperty("name", i[1]);
            o.addProperty("price", Integer.parseInt(i[2]));
            o.addProperty("memo", i[3]);
            o.addProperty("isValid", current);
            o.addProperty("startDate", i[4]);
            o.addProperty("endDate", i[5]);
            a.add(o);
        }
        return a;
    }

    /** Pays an item with muffins (false when short or not on sale) and applies it to the match it names. */
    private Object purchaseItem(Req q) {
        String pid = str(q.json, "pid");
        JsonObject item = null;
        for (com.google.gson.JsonElement e : itemArray(true))
            if (str(e.getAsJsonObject(), "pid").equals(pid)) item = e.getAsJsonObject();
        if (item == null) throw new HttpError(404, "no such item");
        int price = item.get("price").getAsInt();
        JsonObject match = MATCH_ITEMS.contains(pid) ? match(q, str(q.json, "match_id")) : null;
        if (price > muffins(s, q.userId)) return result(false);
        if (match != null) {
            String flag = MATCH_FLAGS.get(MATCH_ITEMS.indexOf(pid));
            if (flag.equals("likeagain")) side(match, q.userId).addProperty(flag, Integer.parseInt(str(q.json, "dateString")));
            else side(match, q.userId).addProperty(flag, true);
        } else if (pid.startsWith("match")) {
            if (newMatches(s.user(q.userId), today(), 1, true) == 0) return result(false);
        }
        ledger(q.userId, "item", str(item, "name"), -price);
        return ok();
    }

    private Object getProductList(Req q) {
        String platform = q.query.getOrDefault("platform", "google");
        JsonArray a = new JsonArray();
        for (String[] p : products) {
            if (!p[0].equals(platform)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("platformKey", p[1]);
            o.addProperty("pid", p[2]);
            o.addProperty("name", p[3]);
            o.addProperty("price", p[4]);
            o.addProperty("amount", p[5]);
            o.addProperty("bonus", p[6]);
            o.addProperty("isValid", Boolean.parseBoolean(p[7]));
            a.add(o);
        }
        return data(a);
    }

    // ---- matches ----

    /** The matching day: before 18:00 it is still the day before. */
    private static String today() {
        LocalDateTime now = LocalDateTime.now();
        return (now.getHour() < 18 ? now.minusDays(1) : now).format(State.DAY);
    }

    private List<JsonObject> matches() {
        return s.records(MATCH, "");
    }

    private static boolean involves(JsonObject m, String userId) {
        return str(m, "a").equals(userId) || str(m, "b").equals(userId);
    }

    private static String partnerOf(JsonObject m, String userId) {
        return str(m, "a").equals(userId) ? str(m, "b") : str(m, "a");
    }

    private static JsonObject side(JsonObject m, String userId) {
        return m.getAsJsonObject("sides").getAsJsonObject(userId);
    }

    /** The viewer's match with this id whose partner still exists; 404 otherwise. */
    private JsonObject match(Req q, String id) {
        for (JsonObject m : matches())
            if (str(m, "_id").equals(id) && involves(m, q.userId) && s.users.containsKey(partnerOf(m, q.userId))) return m;
        throw new HttpError(404, "no such match");
    }

    /** Pairs the user with up to n new partners of the other gender, never met before and not suspended. */
    private int newMatches(State.User u, String ds, int n, boolean plus) {
        String gender = str(u.profile, "gender");
        List<State.User> candidates = new ArrayList<>();
        for (State.User x : s.users.values()) {
            String g = str(x.profile, "gender");
            if (x == u || g.isEmpty() || g.equals(gender) || State.bool(x.profile, "isSuspended", false)) continue;
            boolean met = false;
            for (JsonObject m : matches())
                if (involves(m, u.id) && partnerOf(m, u.id).equals(x.id)) met = true;
            if (!met) candidates.add(x);
        }
        int made = 0;
        for (State.User x : candidates.subList(0, Math.min(n, candidates.size()))) {
            JsonObject m = s.newRecord(MATCH, "");
            m.addProperty("ds", ds);
            m.addProperty("a", u.id);
            m.addProperty("b", x.id);
            m.addProperty("plus", plus);
            JsonObject sides = new JsonObject();
            sides.add(u.id, new JsonObject());
            sides.add(x.id, new JsonObject());
            m.add("sides", sides);
            made++;
        }
        return made;
    }

    /** Round of a match for a user: how many matching days they had up to its day. */
    private int round(String userId, String ds) {
        TreeSet<String> days = new TreeSet<>();
        for (JsonObject m : matches())
            if (involves(m, userId) && str(m, "ds").compareTo(ds) <= 0) days.add(str(m, "ds"));
        return days.size();
    }

    private int todayLikedCnt(String userId) {
        int n = 0;
        for (JsonObject m : matches())
            if (involves(m, userId) && str(m, "ds").equals(today()) && State.bool(side(m, partnerOf(m, userId)), "like", false)) n++;
        return n;
    }

    /** A match as one side sees it: its flags as keys, the partner's as key_p. */
    private JsonObject matchJson(JsonObject m, String viewerId) {
        String partnerId = partnerOf(m, viewerId);
        JsonObject o = new JsonObject();
        o.addProperty("_id", str(m, "_id"));
        o.addProperty("ds", str(m, "ds"));
        o.addProperty("plus", State.bool(m, "plus", false));
        for (String flag : MATCH_FLAGS) {
            o.add(flag, side(m, viewerId).has(flag) ? side(m, viewerId).get(flag) : new com.google.gson.JsonPrimitive(false));
            o.add(flag + "_p", side(m, partnerId).has(flag) ? side(m, partnerId).get(flag) : new com.google.gson.JsonPrimitive(false));
        }
        o.addProperty("round", round(viewerId, str(m, "ds")));
        o.addProperty("round_p", round(partnerId, str(m, "ds")));
        o.addProperty("todayLikedCnt", todayLikedCnt(viewerId));
        JsonObject partner = s.userJson(s.users.get(partnerId), false);
        if (State.bool(side(m, viewerId), "contactopen", false))
            partner.addProperty("cellPhone", str(s.users.get(partnerId).profile, "cellPhone"));
        o.add("partner", partner);
        o.addProperty("now", LocalDateTime.now().format(NOW));
        return o;
    }

    /** Today's partners, first made on the day's first call; false while the user has no gender. */
    private Object getTodayPartnerList(Req q) {
        State.User u = s.user(q.userId);
        if (str(u.profile, "gender").isEmpty()) return result(false);
        String ds = today();
        boolean any = false;
        for (JsonObject m : matches())
            if (involves(m, u.id) && str(m, "a").equals(u.id) && str(m, "ds").equals(ds)) any = true;
        if (!any) newMatches(u, ds, DAILY_MATCHES, false);
        JsonArray a = new JsonArray();
        for (JsonObject m : matches())
            if (involves(m, u.id) && str(m, "ds").equals(ds) && s.users.containsKey(partnerOf(m, u.id))) a.add(matchJson(m, u.id));
        JsonObject o = ok();
        o.add("matches", a);
        o.addProperty("todayLikedCnt", todayLikedCnt(u.id));
        return o;
    }

    /** Matches where both sides like each other. */
    private Object getMatchedList(Req q) {
        JsonArray a = new JsonArray();
        for (JsonObject m : matches())
            if (involves(m, q.userId) && s.users.containsKey(partnerOf(m, q.userId))
                    && State.bool(side(m, str(m, "a")), "like", false) && State.bool(side(m, str(m, "b")), "like", false))
                a.add(matchJson(m, q.userId));
        return data(a);
    }

    /** Opening is free; a like needs the card opened first (false otherwise). */
    private Object setFlag(Req q, String flag) {
        JsonObject m = match(q, str(q.json, "match_id"));
        if (flag.equals("like") && !State.bool(side(m, q.userId), "open", false)) return result(false);
        side(m, q.userId).addProperty(flag, true);
        return ok();
    }
}
