// Part of the stand-in for the BaaS servers (test support, in-memory).
// RewardService (/api/v2/reward/*): a reward-point ledger per user (the balance is the sum of its
// entries), offerwall ads from reward_ads.tsv (participate, then complete once for the points),
// daily attendance points kept per device until moved to a user, refunds and donations, a gift
// shop from reward_gifts.tsv paid in points (stock counts down, each purchase makes a coupon),
// event presents from reward_events.tsv (once per user; 409 when already received) and the
// notices of reward_notices.tsv.
package backend.baas;

import backend.baas.BaasBackend.Auth;
import backend.baas.BaasBackend.HttpError;
import backend.baas.BaasBackend.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import static backend.baas.BaasBackend.intOf;
import static backend.baas.BaasBackend.ok;
import static backend.baas.BaasBackend.requireSelf;
import static backend.baas.BaasBackend.result;
import static backend.baas.State.str;

final class RewardHandler {
    /** Points a device earns for its first attendance of a day. */
    static final int ATTEND_POINTS = 10;
    static final String LEDGER = "rewardPoint", PARTICIPATION = "rewardAd", COUPON = "rewardCoupon", DEVICE = "rewardDevice";
    private static final String[] NOTICE_SLOTS = {"alarm", "notice", "update", "event", "reward", "styleBanner"};

    private final State s;
    private final List<String[]> ads = State.tsv("reward_ads.tsv"), gifts = State.tsv("reward_gifts.tsv"),
            events = State.tsv("reward_events.tsv"), notices = State.tsv("reward_notices.tsv");
    private final Random random = new Random();

    RewardHandler(State s) { this.s = s; }

    void register(BaasBackend b) {
        b.post("/api/v2/reward/getAdList", Auth.OPTIONAL, this::getAdList);
        b.post("/api/v2/reward/participateAd", Auth.USER, this::participateAd);
        b.post("/api/v2/reward/completeAd", Auth.USER, this::completeAd);
        b.post("/api/v2/reward/requestRefund", Auth.USER, this::requestRefund);
        b.post("/api/v2/reward/getPointHistory", Auth.USER, this::getPointHistory);
        b.post("/api/v2/reward/getRefundAmount", Auth.USER, this::getRefundAmount);
        b.post("/api/v2/reward/saveDevicePoint", Auth.OPTIONAL, this::saveDevicePoint);
        b.post("/api/v2/reward/transferDevicePoint", Auth.USER, this::transferDevicePoint);
        b.get("/api/v2/reward/getTotalDonationAmount", Auth.PUBLIC, this::getTotalDonationAmount);
        b.post("/api/v2/reward/createDonationRequest", Auth.USER, this::createDonationRequest);
        b.get("/api/v2/reward/getGiftList", Auth.OPTIONAL, this::getGiftList);
        b.post("/api/v2/reward/getCouponList", Auth.USER, this::getCouponList);
        b.post("/api/v2/reward/purchaseGift", Auth.USER, this::purchaseGift);
        b.post("/api/v2/reward/receivePresent", Auth.USER, this::receivePresent);
        b.get("/api/v2/reward/getEventList", Auth.OPTIONAL, this::getEventList);
        b.get("/api/v2/reward/getNotice", Auth.OPTIONAL, this::getNotice);
    }

    // ---- the ledger ----

    /** A user's points: earnings minus what was spent, refunded or donated. */
    static int balance(State s, String userId) {
        int n = 0;
        for (JsonObject e : s.records(LEDGER, userId))
            n += State.bool(e, "isConsume", false) ? -e.get("amount").getAsInt() : e.get("amount").getAsInt();
        return n;
    }

    private void entry(String userId, String type, String message, int amount, boolean consume) {
        JsonObject e = s.newRecord(LEDGER, userId);
        e.addProperty("type", type);
        e.addProperty("message", message);
        e.addProperty("amount", amount);
        e.addProperty("isConsume", consume);
        e.addProperty("isBonus", false);
        e.addProperty("bonusPercent", 0);
    }

    private State.User me(Req q, String key) {
        requireSelf(q, str(q.json, key));
        return s.user(q.userId);
    }

    // ---- offerwall ----

    private static boolean servesCarrier(String[] ad, String carrier) {
        return ad[10].isEmpty() || Arrays.asList(ad[10].split(",")).contains(carrier);
    }

    private String[] ad(String id) {
        for (String[] a : ads)
            if (a[0].equals(id)) return a;
        throw new HttpError(404, "no such ad");
    }

    private JsonObject participation(String userId, String adId) {
        for (JsonObject p : s.records(PARTICIPATION, userId))
            if (str(p, "adId").equals(adId)) return p;
        return null;
    }

    /** The ads of a carrier (all carriers when it names none), with the asking user's progress. */
    private Object getAdList(Req q) {
        String userId = str(q.json, "id");
        requireSelf(q, userId);
        JsonArray list = new JsonArray();
        for (String[] a : ads) {
            if (!servesCarrier(a, str(q.json, "carrier"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("_id", a[0]);
            o.addProperty("adId", a[0]);
            o.addProperty("adFrom", a[1]);
            o.addProperty("title", a[2]);
            o.addProperty("description", a[3]);
            o.addProperty("actionDescription", a[4]);
            o.addProperty("adType", a[5]);
            o.addProperty("adTypeString", a[6]);
            o.addProperty("iconLink", s.backend.url() + "/reward/" + a[0] + ".png");
            o.addProperty("packageName", a[7]);
            o.addProperty("rewardPoint", Integer.parseInt(a[8]));
            JsonObject p = userId.isEmpty() ? null : participation(userId, a[0]);
            o.addProperty("isParticipated", p != null);
            o.addProperty("isCompleted", p != null && State.bool(p, "completed", false));
            list.add(o);
        }
        JsonObject o = ok();
        o.add("ads", list);
        return o;
    }

    /** Records that the user went to the ad; the landing URL carries the participation id. */
    private Object participateAd(Req q) {
        State.User u = me(q, "userId");
        String[] a = ad(str(q.json, "adId"));
        JsonObject p = participation(u.id, a[0]);
        if (p == null) {
            p = s.newRecord(PARTICIPATION, u.id);
            p.addProperty("adId", a[0]);
            p.addProperty("completed", false);
        }
        p.addProperty("unitId", str(q.json, "unitId"));
        p.addProperty("ifa", str(q.json, "ifa"));
        JsonObject o = ok();
        o.addProperty("landingUrl", a[9] + "?click=" + str(p, "_id"));
        return o;
    }

    /** Pays the ad's points once, after a participation. */
    private Object completeAd(Req q) {
        String[] a = ad(str(q.json, "adId"));
        JsonObject p = participation(q.userId, a[0]);
        if (p == null || State.bool(p, "completed", false)) return result(false);
        p.addProperty("completed", true);
        entry(q.userId, "ad", a[2], Integer.parseInt(a[8]), false);
        return ok();
    }

    // ---- points: history, refunds, donations, device points ----

    private Object getPointHistory(Req q) {
        List<JsonObject> list = new ArrayList<>(s.records(LEDGER, me(q, "id").id));
        java.util.Collections.reverse(list);
        JsonArray a = new JsonArray();
        for (JsonObject e : list) a.add(e.deepCopy());
        JsonObject o = ok();
        o.add("histories", a);
        return o;
    }

    private Object getRefundAmount(Req q) {
        JsonObject o = ok();
        o.addProperty("amount", balance(s, me(q, "id").id));
        return o;
    }

    /** A refund of part of the points: refused (false) beyond the balance. */
    private Object requestRefund(Req q) {
        State.User u = me(q, "id");
        int amount = intOf(str(q.json, "amount"), 0);
        if (amount <= 0 || amount > balance(s, u.id) || str(q.json, "bankNumber").isEmpty()) return result(false);
        entry(u.id, "refund", str(q.json, "bankName") + " " + str(q.json, "bankNumber") + " " + str(q.json, "name"), amount, true);
        return ok();
    }

    /** Gives away (donation) or asks back (refund) the whole balance; false when there is none. */
    private Object createDonationRequest(Req q) {
        State.User u = me(q, "userId");
        String type = str(q.json, "type");
        int amount = balance(s, u.id);
        if (amount <= 0) return result(false);
        if (type.equals("donation")) entry(u.id, "donation", "donation", amount, true);
        else if (type.equals("refund") && !str(q.json, "accountNumber").isEmpty())
            entry(u.id, "refund", str(q.json, "bankName") + " " + str(q.json, "accountNumber") + " " + str(q.json, "username"), amount, true);
        else return result(false);
        JsonObject o = ok();
        o.add("user", s.userJson(u, true));
        return o;
    }

    private Object getTotalDonationAmount(Req q) {
        int total = 0;
        for (String id : s.users.keySet())
            for (JsonObject e : s.records(LEDGER, id))
                if (str(e, "type").equals("donation")) total += e.get("amount").getAsInt();
        JsonObject o = ok();
        o.addProperty("total", total);
        return o;
    }

    /** The device's first call of a day earns ATTEND_POINTS (balloon type 1, else 0); point is what it holds. */
    private Object saveDevicePoint(Req q) {
        String device = str(q.json, "deviceId");
        if (device.isEmpty()) throw new HttpError(400, "deviceId required");
        List<JsonObject> days = s.records(DEVICE, device);
        boolean attended = false;
        for (JsonObject d : days)
            if (str(d, "day").equals(State.today())) attended = true;
        if (!attended) {
            JsonObject d = s.newRecord(DEVICE, device);
            d.addProperty("day", State.today());
            d.addProperty("point", ATTEND_POINTS);
        }
        int point = 0;
        for (JsonObject d : days) point += d.get("point").getAsInt();
        JsonObject o = ok();
        o.addProperty("point", point);
        o.addProperty("attendBalloonType", attended ? 0 : 1);
        return o;
    }

    /** Moves the device's points to the user; inc is how many (0 when it held none). */
    private Object transferDevicePoint(Req q) {
        State.User u = me(q, "userId");
        List<JsonObject> days = s.records(DEVICE, str(q.json, "deviceId"));
        int inc = 0;
        for (JsonObject d : days) {
            inc += d.get("point").getAsInt();
            d.addProperty("point", 0);
        }
        if (inc > 0) entry(u.id, "attend", "attendance", inc, false);
        JsonObject o = ok();
        o.add("user", s.userJson(u, true));
        o.addProperty("inc", inc);
        return o;
    }

    // ---- gift shop ----

    private int sold(String giftId) {
        int n = 0;
        for (String id : s.users.keySet())
            for (JsonObject c : s.records(COUPON, id))
                if (str(c, "giftId").equals(giftId)) n++;
        return n;
    }

    private JsonObject giftJson(String[] g) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", g[0]);
        o.addProperty("giftId", g[0]);
        o.addProperty("giftFrom", "stand-in");
        o.addProperty("categoryId", g[1]);
        o.addProperty("categoryName", g[2]);
        o.addProperty("giftName", g[3]);
        o.addProperty("companyName", g[4]);
        o.addProperty("marketCost", Integer.parseInt(g[5]));
        o.addProperty("userCost", Integer.parseInt(g[6]));
        o.addProperty("stockCount", Math.max(0, Integer.parseInt(g[7]) - sold(g[0])));
        o.addProperty("minAge", Integer.parseInt(g[8]));
        o.addProperty("validType", Integer.parseInt(g[9]));
        o.addProperty("validDate", Integer.parseInt(g[10]));
        o.addProperty("saleGB", Integer.parseInt(g[11]));
        o.addProperty("pinType", Integer.parseInt(g[12]));
        o.addProperty("isValid", Boolean.parseBoolean(g[13]));
        o.addProperty("isExpired", false);
        o.addProperty("warnInfo", g[14]);
        o.addProperty("useInfo", g[15]);
        o.addProperty("imageUrl", s.backend.url() + "/reward/" + g[0] + ".png");
        return o;
    }

    private Object getGiftList(Req q) {
        Set<String> names = new LinkedHashSet<>();
        JsonArray list = new JsonArray();
        for (String[] g : gifts) {
            names.add(g[2]);
            list.add(giftJson(g));
        }
        JsonArray categories = new JsonArray();
        for (String n : names) {
            JsonObject c = new JsonObject();
            c.addProperty("name", n);
            categories.add(c);
        }
        JsonObject o = ok();
        o.add("categories", categories);
        o.add("gifts", list);
        return o;
    }

    private Object getCouponList(Req q) {
        JsonArray a = new JsonArray();
        for (JsonObject c : s.records(COUPON, me(q, "userId").id)) a.add(c.deepCopy());
        JsonObject o = ok();
        o.add("coupons", a);
        return o;
    }

    /** Buys a gift with points: false when it is not on sale, out of stock or costs more than the balance. */
    private Object purchaseGift(Req q) {
        State.User u = me(q, "userId");
        String[] g = null;
        for (String[] x : gifts)
            if (x[0].equals(str(q.json, "giftId"))) g = x;
        if (g == null) throw new HttpError(404, "no such gift");
        JsonObject gift = giftJson(g);
        int cost = gift.get("userCost").getAsInt();
        if (!gift.get("isValid").getAsBoolean() || gift.get("stockCount").getAsInt() <= 0 || cost > balance(s, u.id))
            return result(false);
        entry(u.id, "gift", g[3], cost, true);
        JsonObject c = s.newRecord(COUPON, u.id);
        c.addProperty("userId", u.id);
        c.addProperty("giftId", g[0]);
        c.addProperty("couponId", str(c, "_id"));
        c.addProperty("couponName", g[3]);
        c.addProperty("couponImage", gift.get("imageUrl").getAsString());
        c.addProperty("companyName", g[4]);
        c.addProperty("pinNumber", String.format("%04d-%04d-%04d", random.nextInt(10000), random.nextInt(10000), random.nextInt(10000)));
        c.addProperty("authNumber", String.format("%06d", random.nextInt(1000000)));
        c.addProperty("approvalNumber", String.format("%08d", random.nextInt(100000000)));
        c.addProperty("warnInfo", g[14]);
        c.addProperty("expireAt", s.date(System.currentTimeMillis() + Integer.parseInt(g[10]) * 86400000L));
        JsonObject o = ok();
        o.add("coupon", c.deepCopy());
        return o;
    }

    // ---- events and notices ----

    /** An event's points, once per user: 404 unknown event, 409 already received. */
    private Object receivePresent(Req q) {
        State.User u = me(q, "userId");
        String name = str(q.json, "eventName");
        for (String[] e : events)
            if (e[0].equals(name)) {
                for (JsonObject x : s.records(LEDGER, u.id))
                    if (str(x, "type").equals("present") && str(x, "message").equals(name)) throw new HttpError(409, "already received");
                entry(u.id, "present", name, Integer.parseInt(e[1]), false);
                return ok();
            }
        throw new HttpError(404, "no such event");
    }

    private Object getEventList(Req q) {
        JsonArray a = new JsonArray();
        for (String[] e : events) {
            JsonObject o = new JsonObject();
            o.addProperty("imageUrl", s.backend.url() + e[2]);
            o.addProperty("linkUrl", e[3]);
            a.add(o);
        }
        JsonObject o = ok();
        o.add("events", a);
        return o;
    }

    private Object getNotice(Req q) {
        JsonObject o = ok();
        for (String slot : NOTICE_SLOTS) o.add(slot, JsonNull.INSTANCE);
        for (String[] n : notices) {
            JsonObject notice = new JsonObject();
            notice.addProperty("type", n[1]);
            notice.addProperty("limitCnt", n[2]);
            notice.addProperty("imageUrl", n[3].isEmpty() ? "" : s.backend.url() + n[3]);
            notice.addProperty("linkUrl", n[4]);
            JsonObject text = new JsonObject();
            text.addProperty("en", n[5]);
            text.addProperty("ko", n[6]);
            notice.add("text", text);
            o.add(n[0], notice);
        }
        return o;
    }
}
