/*
 * A user profile stored as a Gson JsonObject, with typed accessors that read and write named
 * fields through the inherited Entity helpers. Scalar getters and setters go straight to the JSON
 * on each call. The list getters for recent contents, subscribes, likes and photos instead build a
 * Java list on first call and keep it in a field, so later changes to those JSON arrays are not
 * seen by those getters. A nested partner object is wrapped in a fresh User on each request.
 */
package com.quavotor.baas.scheme.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;
import com.quavotor.baas.scheme.social.SocialContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class User extends Entity {

    /**
     * Account-type keys are looked up as top-level JSON fields by getAccountType; the presence of
     * a non-null value under a key marks that login type as linked.
     */
    public static final String TYPE_ACCOUNT     = "account";            // 계정별 타입구분
    public static final String TYPE_FACEBOOK    = "facebook";
    public static final String TYPE_GOOGLE      = "google";
    public static final String TYPE_TWITTER     = "twitter";
    public static final String TYPE_KAKAO       = "kakao";

    /**
     * Allowed string values for the dietMode field, written and read by setDietMode and
     * getDietMode.
     */
    public static final String DIET_MODE_KEEP   = "KEEP";
    public static final String DIET_MODE_FAST   = "FAST";
    public static final String DIET_MODE_DIET   = "DIET";

    public static final String GENDER_MALE      = "MALE";
    public static final String GENDER_FEMALE    = "FEMALE";
    public static final String GENDER_OTHER     = "OTHER";

    /**
     * Ordered codes from LOW (0) up to VERY_HIGH (3), alongside KEY_BMI_POSITION, which
     * getBmiPosition reads as an int.
     */
    public static final int BMI_POSITION_LOW      = 0;
    public static final int BMI_POSITION_MID      = 1;
    public static final int BMI_POSITION_HIGH     = 2;
    public static final int BMI_POSITION_VERY_HIGH= 3;

    /**
     * JSON field names for the profile; each accessor below passes one of these to the Entity
     * helpers, so renaming a value changes the field read or written.
     */
    public static final String KEY_NICKNAME                 = "nickname";
    public static final String KEY_EMAIL                    = "email";
    public static final String KEY_USERNAME                 = "username";
    public static final String KEY_BIRTH_YEAR               = "birthyear";
    public static final String KEY_BIRTHDAY                 = "birthday";
    public static final String KEY_GENDER                   = "gender";
    public static final String KEY_AREA                     = "area";
    public static final String KEY_FIRST_MEET_DATE          = "firstMeetDate";
    public static final String KEY_TERMS_REG_DATE           = "termsRegDate";
    public static final String KEY_VISITOR_COUNT            = "visitorCount";
    public static final String KEY_LIKED_COUNT              = "likedCount";
    public static final String KEY_STATUS_MESSAGE           = "statusMessage";
    public static final String KEY_CREATED                  = "created";
    public static final String KEY_IS_ADMIN                 = "isAdmin";
    public static final String KEY_PROFILE                  = "profile";
    public static final String KEY_SUBSCRIBED_COUNT         = "subscribedCount";
    public static final String KEY_CONTENT_COUNT            = "contentCount";
    public static final String KEY_LIKES                    = "likes";
    public static final String KEY_SUBSCRIBES               = "subscribes";
    public static final String KEY_IS_MUSE                  = "isMuse";
    public static final String KEY_IS_PRIVATE               = "isPrivate";
    public static final String KEY_IS_BAN                   = "isBan";
    public static final String KEY_HEIGHT                   = "height";
    public static final String KEY_WEIGHT                   = "weight";
    public static final String KEY_INTAKE_CALORIE           = "intakeCalorie";
    public static final String KEY_USE_CALORIE              = "useCalorie";
    public static final String KEY_GOAL_WEIGHT              = "goalWeight";
    public static final String KEY_DIET_MODE                = "dietMode";
    public static final String KEY_DIET_FOCUS_DATE_START    = "dietFocusDateStart";
    public static final String KEY_DIET_FOCUS_DATE_END      = "dietFocusDateEnd";
    public static final String KEY_EXCERCISE_LEVEL          = "exerciseLevel";
    public static final String KEY_MEAL_AMOUNT              = "mealAmount";
    public static final String KEY_BMI                      = "bmi";
    public static final String KEY_REWARD_POINT             = "rewardPoint";
    public static final String KEY_LAST_NOTI_TIME           = "lastNotiTime";
    public static final String KEY_GOAL_WATER               = "goalWater";
    public static final String KEY_BMI_POSITION             = "bmiPosition";
    public static final String KEY_RECENT_CONTENTS          = "recentContents";
    public static final String KEY_ADBLOCK_EXPIREAT         = "adblockExpireAt";
    public static final String KEY_PARTNER                  = "partner";
    public static final String KEY_WATER_UNIT               = "waterUnit";

    public static final String KEY_MUFFINE_CNT                  = "muffineCnt";
    public static final String KEY_CELL_PHONE                   = "cellPhone";
    public static final String KEY_REGION                       = "region";
    public static final String KEY_BLOOD                        = "blood";
    public static final String KEY_STATUS                       = "status";
    public static final String KEY_JOB                          = "job";
    public static final String KEY_JOB_SUB                      = "jobSub";
    public static final String KEY_RELIGION                     = "religion";
    public static final String KEY_CARD_OPEN_CNT                = "cardOpenCnt";
    public static final String KEY_CARD_OPEN_CNT_P              = "cardOpenCntP";
    public static final String KEY_LIKE_CNT                     = "likeCnt";
    public static final String KEY_LIKE_CNT_P                   = "likeCntP";
    public static final String KEY_LIKE_AGAIN_CNT               = "likeAgainCnt";
    public static final String KEY_LIKE_AGAIN_CNT_P             = "likeAgainCntP";
    public static final String KEY_MATCH_CNT                    = "matchCnt";
    public static final String KEY_TODAY_MATCH_CNT              = "todayMatchCnt";
    public static final String KEY_IS_REPORTED                  = "isReported";
    public static final String KEY_IS_SUSPENDED                 = "isSuspended";

    /**
     * Photo and keyword field names; KEY_KEYWROD_PLACE keeps its spelling as a constant but maps
     * to the field "keywordPlace".
     */
    public static final String KEY_PHOTOS = "photos";
    public static final String KEY_KEYWORD_IAM = "keywordIam";
    public static final String KEY_KEYWORD_JOB = "keywordJob";
    public static final String KEY_KEYWORD_LIKE = "keywordLike";
    public static final String KEY_KEYWORD_HAVE = "keywordHave";
    public static final String KEY_KEYWROD_PLACE = "keywordPlace";
    public static final String KEY_KEYWORD_TRAVEL = "keywordTravel";
    public static final String KEY_KEYWORD_WANT = "keywordWant";
    public static final String KEY_KEYWORD_HATE = "keywordHate";
    public static final String KEY_KEYWORD_LOVEIS = "keywordLoveis";


    /**
     * Lazily built caches of JSON arrays, each filled on first call to its getter and reused after
     * that.
     */
    private List<SocialContent> mRecentSocialContentList;
    private List<String> mSubscribedList;
    private List<String> mContentLikeList;
    private List<String> mPhotoList;

    /**
     * Starts from an empty JSON object, so every getter begins with nothing present until a setter
     * or a load fills it.
     */
    public User() {
        super(new JsonObject());
    }

    public User(JsonObject object) {
        super(object);
    }

    public Date getCreated() {
        return getDate(KEY_CREATED);
    }

    public String getNickName() {
        return getProperty(KEY_NICKNAME);
    }

    public void setNickName(String nickName) {
        setProperty(KEY_NICKNAME, nickName);
    }

    public String getEmail() {
        return getProperty(KEY_EMAIL);
    }

    public void setEmail(String email) {
        setProperty(KEY_EMAIL, email);
    }

    public String getUsername() {
        return getProperty(KEY_USERNAME);
    }

    public void setUsername(String userName) {
        setProperty(KEY_USERNAME, userName);
    }

    public String getBirthYear() {
        return getProperty(KEY_BIRTH_YEAR);
    }

    /**
     * Stores the year as a number, while getBirthYear reads it back through getProperty as a
     * String.
     */
    public void setBirthYear(int birth) { setProperty(KEY_BIRTH_YEAR, birth); }

    public int getBirthday() {
        return getInt(KEY_BIRTHDAY);
    }

    /**
     * Packs the date as zero-padded yyyyMMdd, so (1990, 3, 7) becomes "19900307"; Locale.ENGLISH
     * keeps the digits ASCII whatever the device locale.
     */
    public void setBirthday(int year, int month, int day) { setProperty(KEY_BIRTHDAY, String.format(Locale.ENGLISH, "%04d%02d%02d", year, month, day)); }

    public String getGender() {
        return getProperty(KEY_GENDER);
    }

    public void setGender(String gender){
        setProperty(KEY_GENDER, gender);
    }

    public String getArea() {
        return getProperty(KEY_AREA);
    }

    public void setArea(String area) {
        setProperty(KEY_AREA, area);
    }

    /**
     * Checks each account key in fixed order (account, facebook, google, twitter, kakao) and adds
     * its name when the field exists and is not JSON null. For example,
     * {"google":{...},"kakao":null} yields ["google"], and an object with none of these yields an
     * empty list.
     */
    public List<String> getAccountType(){
        List<String> types = new ArrayList<>();
        if(get(TYPE_ACCOUNT) != null && !get(TYPE_ACCOUNT).isJsonNull()) types.add(TYPE_ACCOUNT);
        if(get(TYPE_FACEBOOK) != null && !get(TYPE_FACEBOOK).isJsonNull()) types.add(TYPE_FACEBOOK);
        if(get(TYPE_GOOGLE) != null && !get(TYPE_GOOGLE).isJsonNull()) types.add(TYPE_GOOGLE);
        if(get(TYPE_TWITTER) != null && !get(TYPE_TWITTER).isJsonNull()) types.add(TYPE_TWITTER);
        if(get(TYPE_KAKAO) != null && !get(TYPE_KAKAO).isJsonNull()) types.add(TYPE_KAKAO);
        return types;
    }

    public String getProfile(){
        return getProperty(KEY_PROFILE);
    }

    /**
     * Returns 0 only when the field is absent; a present value that is not a number is not caught
     * here.
     */
    public int getRewardPoint() {
        if(has(KEY_REWARD_POINT)) return get(KEY_REWARD_POINT).getAsInt();
        return 0;
    }

    /**
     * The cache is built only when the recentContents field exists, so with no such field this
     * returns null rather than an empty list. Each array element must be a JSON object, which is
     * wrapped in a SocialContent.
     */
    public List<SocialContent> getRecentContentList() {
        if(has(KEY_RECENT_CONTENTS) && mRecentSocialContentList == null){
            mRecentSocialContentList = new ArrayList<>();
            if(has(KEY_RECENT_CONTENTS)) {
                JsonArray listJson = get(KEY_RECENT_CONTENTS).getAsJsonArray();
                for (JsonElement o : listJson) {
                    SocialContent content = new SocialContent(o.getAsJsonObject());
                    mRecentSocialContentList.add(content);
                }
            }
        }

        return mRecentSocialContentList;
    }

    /**
     * Always returns a list: empty when the subscribes field is absent. Each element is read with
     * getAsString, so the array must hold primitives.
     */
    public List<String> getSubscribeList() {
        if(mSubscribedList == null) {
            mSubscribedList = new ArrayList<>();
            if(has(KEY_SUBSCRIBES)) {
                JsonArray listJson = get(KEY_SUBSCRIBES).getAsJsonArray();
                for (JsonElement o : listJson) {
                    mSubscribedList.add(o.getAsString());
                }
            }
        }
        return mSubscribedList;
    }

    /**
     * Any exception from reading the value, such as a non-numeric string or a JSON null, is
     * printed and turned into 0, the same result as a missing field.
     */
    public int getSubscribedCount() {
        try{
            if(has(KEY_SUBSCRIBED_COUNT)) return get(KEY_SUBSCRIBED_COUNT).getAsInt();
        } catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same fallback as getSubscribedCount: a missing or unreadable count gives 0.
     */
    public int getContentCount() {
        try{
            if(has(KEY_CONTENT_COUNT)) return get(KEY_CONTENT_COUNT).getAsInt();
        } catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    public void setStatusMessage(String message) {
        setProperty(KEY_STATUS_MESSAGE, message);
    }

    public String getStatusMessage() {
        return getProperty(KEY_STATUS_MESSAGE);
    }

    /**
     * Built once from the likes array; elements are read as strings, and an absent field gives an
     * empty list that stays cached.
     */
    public List<String> getContentLikeList() {
        if(mContentLikeList == null) {
            mContentLikeList = new ArrayList<>();
            if (has(KEY_LIKES)) {
                JsonArray likeArray = get(KEY_LIKES).getAsJsonArray();
                for (JsonElement element : likeArray) {
                    mContentLikeList.add(element.getAsString());
                }
            }
        }
        return mContentLikeList;
    }

    /**
     * Reads the element directly with getAsBoolean, with no has() check as used in getRewardPoint.
     */
    public boolean isBan() {
        return get(KEY_IS_BAN).getAsBoolean();
    }

    public boolean isPrivate() {
        return get(KEY_IS_PRIVATE).getAsBoolean();
    }

    public void setPrivate(boolean isPrivate) {
        // Writes a JSON boolean primitive with addProperty rather than going through setProperty.
        getJsonObject().addProperty(KEY_IS_PRIVATE, isPrivate);
    }

    public Date getLastNotiTime() {return getDate(KEY_LAST_NOTI_TIME); }

    public boolean isMuse() {
        return get(KEY_IS_MUSE).getAsBoolean();
    }

    public int getVisitorCount() {
        return getInt(KEY_VISITOR_COUNT);
    }

    public int getLikedCount() {
        return getInt(KEY_LIKED_COUNT);
    }

    /**
     * The body measurements and calorie setters store JSON numbers through addProperty, and the
     * matching getters read them back with getAsDouble.
     */
    public void setHeight(double height) {
        getJsonObject().addProperty(KEY_HEIGHT, height);
    }

    public double getHeight(){
        return get(KEY_HEIGHT).getAsDouble();
    }

    public void setWeight(double weight) {
        getJsonObject().addProperty(KEY_WEIGHT, weight);
    }

    public double getWeight(){
        return get(KEY_WEIGHT).getAsDouble();
    }

    public void setIntakeCalorie(double calorie) {
        getJsonObject().addProperty(KEY_INTAKE_CALORIE, calorie);
    }

    public double getIntakeCalorie(){
        return get(KEY_INTAKE_CALORIE).getAsDouble();
    }

    public void setUseCalorie(double calorie) {
        getJsonObject().addProperty(KEY_USE_CALORIE, calorie);
    }

    public double getUseCalorie(){
        return get(KEY_USE_CALORIE).getAsDouble();
    }

    public void setGoalWeight(double weight) {
        getJsonObject().addProperty(KEY_GOAL_WEIGHT, weight);
    }

    public double getGoalWeight(){
        return get(KEY_GOAL_WEIGHT).getAsDouble();
    }

    public void setDietMode(String mode) { setProperty(KEY_DIET_MODE, mode); }

    public String getDietMode(){
        return getProperty(KEY_DIET_MODE);
    }

    public void setDietFocusStartDate(Date item) { setDate(KEY_DIET_FOCUS_DATE_START, item); }

    public Date getDietFocusStartDate() { return getDate(KEY_DIET_FOCUS_DATE_START); }

    public void setDietFocusEndDate(Date item) { setDate(KEY_DIET_FOCUS_DATE_END, item); }

    public Date getDietFocusEndDate() { return getDate(KEY_DIET_FOCUS_DATE_END); }

    public void setExcerciseLevel(double level) {
        getJsonObject().addProperty(KEY_EXCERCISE_LEVEL, level);
    }

    public double getExcerciseLevel(){
        return get(KEY_EXCERCISE_LEVEL).getAsDouble();
    }

    public void setMealAmount(double level) {
        getJsonObject().addProperty(KEY_MEAL_AMOUNT, level);
    }

    public double getMealAmount(){
        return get(KEY_MEAL_AMOUNT).getAsDouble();
    }

    public double getBmi(){
        return getDouble(KEY_BMI);
    }

    public int getBmiPosition() { return getInt(KEY_BMI_POSITION); }

    public double getGoalWater(){ return getDouble(KEY_GOAL_WATER); }

    public void setGoalWater(double water){ getJsonObject().addProperty(KEY_GOAL_WATER, water); }

    public double getWaterUnit(){
        return getDouble(KEY_WATER_UNIT);
    }

    public void setWaterUnit(double cc){
        getJsonObject().addProperty(KEY_WATER_UNIT, cc);
    }

    public Date getAdblockExpireAt() {return getDate(KEY_ADBLOCK_EXPIREAT); }

    /**
     * Returns a new User around the nested object on each call, so it starts with empty caches. It
     * gives null when the field is missing, is JSON null, or holds a non-object value such as a
     * string id.
     */
    public User getPartner() {
        if(has(KEY_PARTNER) && !get(KEY_PARTNER).isJsonNull() && get(KEY_PARTNER).isJsonObject()) return new User(get(KEY_PARTNER).getAsJsonObject());
        else return null;
    }

    /**
     * Returns the raw stored text, in the yyyyMMdd form that setFirstMeetDay writes.
     */
    public String getFirstMeetDay() { return get(KEY_FIRST_MEET_DATE).getAsString(); }

    /**
     * Same zero-padded layout as setBirthday: (2021, 12, 5) is stored as "20211205".
     */
    public void setFirstMeetDay(int year, int month, int day) { setProperty(KEY_FIRST_MEET_DATE, String.format(Locale.ENGLISH, "%04d%02d%02d", year, month, day)); }

    public boolean isAdmin() {
        return getBoolean(KEY_IS_ADMIN);
    }

    /**
     * Stores the date as text using the formatter inherited from Entity, so getTermsRegDate must
     * parse with that same formatter for the value to round-trip.
     */
    public void setTermsRegDate(Date date){
        setProperty(KEY_TERMS_REG_DATE, mFormatter.format(date));
    }

    /**
     * Any parse failure, including a missing or malformed value, is printed and yields null
     * instead of throwing.
     */
    public Date getTermsRegDate() {
        String dateStr = getProperty(KEY_TERMS_REG_DATE);
        try {
            return mFormatter.parse(dateStr);
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Read-only counters and flags, plus string fields with setters; each is a one-line
     * pass-through to the Entity helpers under the matching key.
     */
    public int getKeyMuffineCnt(){return getInt(KEY_MUFFINE_CNT);}
    public String getKeyCellPhone(){return getProperty(KEY_CELL_PHONE);}
    public void setKeyCellPhone(String value){setProperty(KEY_CELL_PHONE, value);}
    public String getKeyRegion(){return getProperty(KEY_REGION);}
    public void setKeyRegion(String value){setProperty(KEY_REGION, value);}
    public String getKeyBlood(){return getProperty(KEY_BLOOD);}
    public void setKeyBlood(String value){setProperty(KEY_BLOOD, value);}
    public String getKeyStatus(){return getProperty(KEY_STATUS);}
    public void setKeyStatus(String value){setProperty(KEY_STATUS, value);}
    public String getKeyJob(){return getProperty(KEY_JOB);}
    public void setKeyJob(String value){setProperty(KEY_JOB, value);}
    public String getKeyJobSub(){return getProperty(KEY_JOB_SUB);}
    public void setKeyJobSub(String value){setProperty(KEY_JOB_SUB, value);}
    public String getKeyReligion(){return getProperty(KEY_RELIGION);}
    public void setKeyReligion(String value){setProperty(KEY_RELIGION, value);}
    public int getKeyCardOpenCnt() {return getInt(KEY_CARD_OPEN_CNT);}
    public int getKeyCardOpenCntP() {return getInt(KEY_CARD_OPEN_CNT_P);}
    public int getKeyLikeCnt() {return getInt(KEY_LIKE_CNT);}
    public int getKeyLikeCntP() {return getInt(KEY_LIKE_CNT_P);}
    public int getKeyLikeAgainCnt() {return getInt(KEY_LIKE_AGAIN_CNT);}
    public int getKeyLikeAgainCntP() {return getInt(KEY_LIKE_AGAIN_CNT_P);}
    public int getKeyMatchCnt() {return getInt(KEY_MATCH_CNT);}
    public int getKeyTodayMatchCnt() {return getInt(KEY_TODAY_MATCH_CNT);}
    public boolean getKeyIsReported() {return getBoolean(KEY_IS_REPORTED);}
    public boolean getKeyIsSuspended() {return getBoolean(KEY_IS_SUSPENDED);}
    /**
     * Built once from the photos array as strings; an absent field caches an empty list.
     */
    public List<String> getKeyPhotos() {
        if(mPhotoList == null) {
            mPhotoList = new ArrayList<>();
            if (has(KEY_PHOTOS)) {
                JsonArray listJson = get(KEY_PHOTOS).getAsJsonArray();
                for (JsonElement each : listJson) {
                    mPhotoList.add(each.getAsString());
                }
            }
        }
        return mPhotoList;
    }

    /**
     * Caches the caller's list itself and copies its items into a new JSON array, so later edits
     * to that list show in getKeyPhotos but not in the stored JSON. The list must not be null,
     * since the loop walks it after it is cached.
     */
    public void setKeyPhotos(List<String> photos) {
        mPhotoList = photos;
        JsonArray json = new JsonArray();
        for (String item : photos) {
            json.add(item);
        }
        setProperty(KEY_PHOTOS, json);
    }

    /**
     * Keyword fields are plain string pairs, each getter and setter using the same key.
     */
    public String getKeyKeywordIam() { return getProperty(KEY_KEYWORD_IAM);}
    public void setKeyKeywordIam(String val) { setProperty(KEY_KEYWORD_IAM, val);}
    public String getKeyKeywordJob() { return getProperty(KEY_KEYWORD_JOB);}
    public void setKeyKeywordJob(String val) { setProperty(KEY_KEYWORD_JOB, val);}
    public String getKeyKeywordLike() { return getProperty(KEY_KEYWORD_LIKE);}
    public void setKeyKeywordLike(String val) { setProperty(KEY_KEYWORD_LIKE, val);}
    public String getKeyKeywordHave() { return getProperty(KEY_KEYWORD_HAVE);}
    public void setKeyKeywordHave(String val) { setProperty(KEY_KEYWORD_HAVE, val);}
    public String getKeyKeywordPlace() { return getProperty(KEY_KEYWROD_PLACE);}
    public void setKeyKeywordPlace(String val) { setProperty(KEY_KEYWROD_PLACE, val);}
    public String getKeyKeywordTravel() { return getProperty(KEY_KEYWORD_TRAVEL);}
    public void setKeyKeywordTravel(String val) { setProperty(KEY_KEYWORD_TRAVEL, val);}
    public String getKeyKeywordWant() { return getProperty(KEY_KEYWORD_WANT);}
    public void setKeyKeywordWant(String val) { setProperty(KEY_KEYWORD_WANT, val);}
    public String getKeyKeywordHate() { return getProperty(KEY_KEYWORD_HATE);}
    public void setKeyKeywordHate(String val) { setProperty(KEY_KEYWORD_HATE, val);}
    public String getKeyKeywordLoveis() { return getProperty(KEY_KEYWORD_LOVEIS);}
    public void setKeyKeywordLoveis(String val) { setProperty(KEY_KEYWORD_LOVEIS, val);}
}
