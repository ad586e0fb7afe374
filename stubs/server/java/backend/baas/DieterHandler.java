// Part of the stand-in for the BaaS servers (test support, in-memory).
// DieterService (/api/v2/dieter/*): a food table (foods.tsv plus foods users add), daily meals and
// water per day, body records (which also set the user's weight, height and BMI), status messages,
// an exercise catalogue (exercises.tsv) and daily exercises. Its social posts go through
// SocialHandler's createContent. Data lives in State.records by kind and user.
package backend.baas;

import backend.baas.BaasBackend.Auth;
import backend.baas.BaasBackend.HttpError;
import backend.baas.BaasBackend.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static backend.baas.BaasBackend.ok;
import static backend.baas.BaasBackend.requireSelf;
import static backend.baas.State.str;

/**
 * Builds an in-memory diet service on the shared State: the constructor parses foods.tsv and
 * exercises.tsv into records kept under the empty user key "", and user-created foods join that
 * same list, so search sees both. Each handler first passes the body's userId to requireSelf
 * through me() and then reads or writes the session user's records by kind ("meal", "water",
 * "body", "status", "dailyExercise"). The create and update routes for meals and exercises share
 * one method, which edits the stored record when an id is sent and makes a new one otherwise. Meal
 * nutrient totals are recomputed from the given foods on every save. Body and status writes also
 * change the user's profile, which each of those replies returns. Most replies carry deep copies
 * of the stored objects.
 */
final class DieterHandler {
    private static final String[] NUTRIENTS = {"calorie", "carbohydrate", "protein", "fat", "sugars", "natrium"};
    private static final String[] EXERCISE_KEYS = {"distance", "cnt", "setCnt", "weight", "minute", "calorie"};

    private final State s;

    DieterHandler(State s) {
        this.s = s;
        for (String[] r : State.tsv("foods.tsv")) {
            JsonObject f = new JsonObject();
            f.addProperty("_id", r[0]);
            f.addProperty("name", r[1]);
            f.addProperty("manufacturer", r[2]);
            f.addProperty("servingSize", Double.parseDouble(r[3]));
            for (int i = 0; i < NUTRIENTS.length; i++) f.addProperty(NUTRIENTS[i], Double.parseDouble(r[4 + i]));
            f.addProperty("created", s.date(0));
            f.addProperty("updateAt", s.date(0));
            f.addProperty("isValid", true);
            s.records("food", "").add(f);
        }
        for (String[] r : State.tsv("exercises.tsv")) {
            JsonObject e = new JsonObject();
            e.addProperty("_id", r[0]);
            e.addProperty("name", r[1]);
            e.add("type", State.strings(Arrays.asList(r[2].split(","))));
            e.add("parts", State.strings(Arrays.asList(r[3].split(","))));
            e.add("fields", State.strings(Arrays.asList(r[4].split(","))));
            JsonObject intensity = new JsonObject(), criteria = new JsonObject();
            intensity.addProperty("min", Double.parseDouble(r[5]));
            intensity.addProperty("max", Double.parseDouble(r[6]));
            criteria.addProperty("min", Double.parseDouble(r[7]));
            criteria.addProperty("max", Double.parseDouble(r[8]));
            e.add("intensity", intensity);
            e.add("criteria", criteria);
            e.addProperty("created", s.date(0));
            s.records("exercise", "").add(e);
        }
    }

    void register(BaasBackend b) {
        b.post("/api/v2/dieter/createFood", Auth.USER, this::createFood);
        b.post("/api/v2/dieter/searchFood", Auth.USER, this::searchFood);
        b.post("/api/v2/dieter/getFoodDiaryList", Auth.USER, this::getFoodDiaryList);
        b.post("/api/v2/dieter/createDailyMeal", Auth.USER, this::saveDailyMeal);
        b.post("/api/v2/dieter/updateDailyMeal", Auth.USER, this::saveDailyMeal);
        b.post("/api/v2/dieter/removeDailyMeal", Auth.USER, q -> remove(q, "meal", "mealId"));
        b.post("/api/v2/dieter/setDailyWater", Auth.USER, this::setDailyWater);
        b.post("/api/v2/dieter/getDailyBodyList", Auth.USER, q -> newestFirst(q, "body", "dailyBodies"));
        b.post("/api/v2/dieter/setDailyBody", Auth.USER, this::setDailyBody);
        b.post("/api/v2/dieter/getStatusMessageList", Auth.USER, q -> newestFirst(q, "status", "statusMessages"));
        b.post("/api/v2/dieter/setStatusMessage", Auth.USER, this::setStatusMessage);
        b.post("/api/v2/dieter/removeStatusMessage", Auth.USER, this::removeStatusMessage);
        b.post("/api/v2/dieter/getExerciseList", Auth.OPTIONAL, this::getExerciseList);
        b.post("/api/v2/dieter/getDailyExerciseList", Auth.USER, this::getDailyExerciseList);
        b.post("/api/v2/dieter/createDailyExercise", Auth.USER, this::saveDailyExercise);
        b.post("/api/v2/dieter/updateDailyExercise", Auth.USER, this::saveDailyExercise);
        b.post("/api/v2/dieter/removeDailyExercise", Auth.USER, q -> remove(q, "dailyExercise", "exerciseId"));
    }

    private String me(Req q) {
        requireSelf(q, str(q.json, "userId"));
        return q.userId;
    }

    private static JsonObject reply(String key, JsonElement value) {
        JsonObject o = ok();
        o.add(key, value);
        return o;
    }

    // ---- foods ----

    private Object createFood(Req q) {
        me(q);
        if (str(q.json, "name").trim().isEmpty()) throw new HttpError(400, "name required");
        JsonObject f = s.newRecord("food", "");
        f.addProperty("name", str(q.json, "name").trim());
        f.addProperty("manufacturer", "");
        f.addProperty("servingSize", State.num(q.json, "weight", 0));
        for (String k : NUTRIENTS) f.addProperty(k, State.num(q.json, k, 0));
        f.addProperty("author", q.userId);
        f.addProperty("isValid", true);
        return reply("food", f);
    }

    /** Foods whose name contains the query; names starting with it first. */
    private Object searchFood(Req q) {
        me(q);
        String query = str(q.json, "query").trim().toLowerCase();
        List<JsonObject> starts = new ArrayList<>(), contains = new ArrayList<>();
        for (JsonObject f : s.records("food", "")) {
            String name = str(f, "name").toLowerCase();
            if (name.startsWith(query)) starts.add(f);
            else if (name.contains(query)) contains.add(f);
        }
        starts.addAll(contains);
        JsonArray a = new JsonArray();
        for (JsonObject f : State.page(starts, (int) State.num(q.json, "offset", 0), (int) State.num(q.json, "limit", 0))) a.add(f);
        return reply("foods", a);
    }

    // ---- meals, water ----

    /** A stored meal with its media id turned into a SocialMedia object. */
    private JsonObject mealJson(JsonObject m) {
        JsonObject o = m.deepCopy();
        State.Media media = s.medias.get(str(m, "media"));
        if (media != null) o.add("media", s.mediaJson(media));
        else o.remove("media");
        return o;
    }

    /** Days of a month (targetDate yyyyMM) in date order. */
    private List<JsonObject> ofMonth(String kind, String userId, String month) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : s.records(kind, userId))
            if (str(r, "dateString").startsWith(month)) list.add(r);
        list.sort((a, b) -> str(a, "dateString").compareTo(str(b, "dateString")));
        return list;
    }

    private Object getFoodDiaryList(Req q) {
        String month = str(q.json, "targetDate");
        JsonArray meals = new JsonArray(), waters = new JsonArray();
        for (JsonObject m : ofMonth("meal", me(q), month)) meals.add(mealJson(m));
        for (JsonObject w : ofMonth("water", q.userId, month)) waters.add(w.deepCopy());
        JsonObject o = reply("dailyMeals", meals);
        o.add("dailyWaters", waters);
        return o;
    }

    /** createDailyMeal / updateDailyMeal (with mealId): the nutrient totals are summed here from the foods. */
    private Object saveDailyMeal(Req q) {
        String userId = me(q);
        JsonObject in = q.json.getAsJsonObject("meal");
        if (in == null) throw new HttpError(400, "meal required");
        if (!str(in, "dateString").matches("\\d{8}")) throw new HttpError(400, "dateString yyyyMMdd required");
        String media = str(in, "media");
        if (!media.isEmpty() && (!s.medias.containsKey(media) || !s.medias.get(media).authorId.equals(userId)))
            throw new HttpError(404, "no such media");
        JsonObject m = q.json.has("mealId") ? s.record("meal", userId, str(q.json, "mealId")) : s.newRecord("meal", userId);
        JsonArray foods = in.has("foods") && in.get("foods").isJsonArray() ? in.getAsJsonArray("foods") : new JsonArray();
        m.add("foods", foods.deepCopy());
        m.addProperty("dateString", Integer.parseInt(str(in, "dateString")));
        m.addProperty("type", (int) State.num(in, "type", 0));
        m.addProperty("text", str(in, "text"));
        m.addProperty("satiety", State.num(in, "satiety", 0));
        m.addProperty("intake", State.num(in, "intake", 0));
        for (String k : NUTRIENTS) {
            double sum = 0;
            for (JsonElement f : foods) sum += State.num(f.getAsJsonObject(), k, 0);
            m.addProperty(k, sum);
        }
        if (media.isEmpty()) m.remove("media");
        else m.addProperty("media", media);
        m.addProperty("updateAt", s.date(s.now()));
        return reply("dailyMeal", mealJson(m));
    }

    private Object remove(Req q, String kind, String idKey) {
        JsonObject r = s.record(kind, me(q), str(q.json, idKey));
        s.records(kind, q.userId).remove(r);
        return ok();
    }

    /** One water record per day; setting it again replaces the amount. */
    private Object setDailyWater(Req q) {
        String userId = me(q), day = str(q.json, "dateString");
        if (!day.matches("\\d{8}")) throw new HttpError(400, "dateString yyyyMMdd required");
        JsonObject w = null;
        for (JsonObject r : s.records("water", userId))
            if (str(r, "dateString").equals(day)) w = r;
        if (w == null) w = s.newRecord("water", userId);
        w.addProperty("dateString", Integer.parseInt(day));
        w.addProperty("amount", State.num(q.json, "amount", 0));
        w.addProperty("updateAt", s.date(s.now()));
        return reply("dailyWater", w.deepCopy());
    }

    // ---- body, status messages ----

    /** A user's records newest first, after the afterAt cursor ("created" of the last one shown). */
    private List<JsonObject> newest(Req q, String kind) {
        Long after = s.parseDate(str(q.json, "afterAt"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : s.records(kind, me(q)))
            if (after == null || s.parseDate(str(r, "created")) < after) list.add(0, r);
        return State.page(list, 0, (int) State.num(q.json, "limit", 0));
    }

    private Object newestFirst(Req q, String kind, String key) {
        JsonArray a = new JsonArray();
        for (JsonObject r : newest(q, kind)) a.add(r.deepCopy());
        return reply(key, a);
    }

    /** Records weight and height and sets them, the BMI and its band (under 18.5, 23, 25, above) on the user. */
    private Object setDailyBody(Req q) {
        State.User u = s.user(me(q));
        double weight = State.num(q.json, "weight", 0), height = State.num(q.json, "height", 0);
        if (weight <= 0 || height <= 0) throw new HttpError(400, "weight and height required");
        JsonObject b = s.newRecord("body", u.id);
        b.addProperty("weight", weight);
        b.addProperty("height", height);
        double bmi = weight / Math.pow(height / 100, 2);
        u.profile.addProperty("weight", weight);
        u.profile.addProperty("height", height);
        u.profile.addProperty("bmi", Math.round(bmi * 10) / 10.0);
        u.profile.addProperty("bmiPosition", bmi < 18.5 ? 0 : bmi < 23 ? 1 : bmi < 25 ? 2 : 3);
        JsonObject o = reply("dailyBody", b.deepCopy());
        o.add("user", s.userJson(u, true));
        return o;
    }

    private Object setStatusMessage(Req q) {
        State.User u = s.user(me(q));
        String text = str(q.json, "statusMessage");
        JsonObject m = s.newRecord("status", u.id);
        m.addProperty("statusMessage", text);
        u.profile.addProperty("statusMessage", text);
        JsonArray all = new JsonArray();
        List<JsonObject> list = s.records("status", u.id);
        for (int i = list.size() - 1; i >= 0; i--) all.add(list.get(i).deepCopy());
        JsonObject o = reply("statusMessages", all);
        o.add("user", s.userJson(u, true));
        return o;
    }

    /** Removes one; the user's status message becomes the newest remaining one (or empty). */
    private Object removeStatusMessage(Req q) {
        State.User u = s.user(me(q));
        List<JsonObject> list = s.records("status", u.id);
        list.remove(s.record("status", u.id, str(q.json, "statusMessageId")));
        u.profile.addProperty("statusMessage", list.isEmpty() ? "" : str(list.get(list.size() - 1), "statusMessage"));
        JsonObject o = ok();
        o.add("user", s.userJson(u, true));
        return o;
    }

    // ---- exercises ----

    private JsonObject exercise(String id) {
        return s.record("exercise", "", id);
    }

    /** The catalogue filtered by name, type and part; with userId: the exercises the user logged, latest first. */
    private Object getExerciseList(Req q) {
        JsonArray a = new JsonArray();
        if (q.json.has("userId")) {
            Set<String> seen = new LinkedHashSet<>();
            List<JsonObject> logged = s.records("dailyExercise", me(q));
            for (int i = logged.size() - 1; i >= 0; i--) seen.add(str(logged.get(i), "exercise"));
            for (String id : seen) a.add(exercise(id).deepCopy());
            return reply("exercises", a);
        }
        String name = str(q.json, "name").toLowerCase(), type = str(q.json, "type"), part = str(q.json, "parts");
        for (JsonObject e : s.records("exercise", ""))
            if (str(e, "name").toLowerCase().contains(name)
                    && (type.isEmpty() || State.stringList(e, "type").contains(type))
                    && (part.isEmpty() || State.stringList(e, "parts").contains(part))) a.add(e.deepCopy());
        return reply("exercises", a);
    }

    private JsonObject dailyExerciseJson(JsonObject d) {
        JsonObject o = d.deepCopy();
        o.add("exercise", exercise(str(d, "exercise")).deepCopy());
        return o;
    }

    private Object getDailyExerciseList(Req q) {
        JsonArray a = new JsonArray();
        for (JsonObject d : ofMonth("dailyExercise", me(q), str(q.json, "targetDate"))) a.add(dailyExerciseJson(d));
        return reply("dailyExercises", a);
    }

    /** createDailyExercise / updateDailyExercise (with exerciseId); exercise.exercise is a catalogue id. */
    private Object saveDailyExercise(Req q) {
        String userId = me(q);
        JsonObject in = q.json.getAsJsonObject("exercise");
        if (in == null) throw new HttpError(400, "exercise required");
        exercise(str(in, "exercise"));
        if (!str(in, "dateString").matches("\\d{8}")) throw new HttpError(400, "dateString yyyyMMdd required");
        JsonObject d = q.json.has("exerciseId") ? s.record("dailyExercise", userId, str(q.json, "exerciseId"))
                : s.newRecord("dailyExercise", userId);
        d.addProperty("exercise", str(in, "exercise"));
        d.addProperty("dateString", str(in, "dateString"));
        for (String k : EXERCISE_KEYS)
            if (in.has(k)) d.addProperty(k, State.num(in, k, 0));
            else d.remove(k);
        d.addProperty("updateAt", s.date(s.now()));
        return reply("dailyExercise", dailyExerciseJson(d));
    }
}
