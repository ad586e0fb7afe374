/*
 * Reads the "timelineCalendarInfo" array of date strings into a cached list of Dates. It uses its
 * own formatter with the same pattern as Entity's.
 */
package com.quavotor.baas.scheme.metime;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MetimeTimelineCalendarInfo extends Entity {
    private List<Date> mDateList;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    public MetimeTimelineCalendarInfo(JsonObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Requires the key to be present. Entries that fail to parse are skipped silently, so three
     * strings with one malformed give a list of two dates.
     */
    public List<Date> getAnswers() {
        if (mDateList == null) {
            mDateList = new ArrayList<>();
            for (JsonElement question : get("timelineCalendarInfo").getAsJsonArray()) {
                String dateStr = question.getAsString();
                try {
                    Date date = mDateFormat.parse(dateStr);
                    mDateList.add(date);
                } catch (Exception e) {

                }
            }
        }
        return mDateList;
    }

}
