/*
 * Wraps one point of interest held as JSON and builds readable address strings from its separate
 * parts. getAddress joins the region names with the lot number, and getStreetName joins the road
 * name with the building number. Each adds a hyphenated sub-number only when it is present,
 * non-empty and not "0".
 */
package com.quavotor.baas.scheme.location;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

public class TmapPoi extends Entity {
    /**
     * Key names matching the literals read by the getters below.
     */
    public static final String KEY_FRONT_LATITUDE = "frontLat";
    public static final String KEY_FRONT_LONGITUDE = "frontLon";
    public static final String KEY_NAME = "name";
    public static final String KEY_TEL_NUMBER = "telNo";

    public TmapPoi(JsonObject jsonObject) {
        super(jsonObject);
    }

    public String getName() {
        return getProperty("name");
    }

    public String getTelNumber() {
        return getProperty("telNo");
    }

    public String getFrontLat() {
        return getProperty("frontLat");
    }

    public String getFrontLon() {
        return getProperty("frontLon");
    }

    /**
     * For parts "A", "B", "C", "D", first number "12" and second number "3", the result is "A B C
     * D 12-3". With a second number of "0" or "", it is "A B C D 12". Any null part is written as
     * "null" by string concatenation.
     */
    public String getAddress() {
        String address = getProperty("upperAddrName") + " " +
                getProperty("middleAddrName") + " " +
                getProperty("lowerAddrName") + " " +
                getProperty("detailAddrName") + " " +
                getProperty("firstNo");

        String subAddr = getProperty("secondNo");
        if(subAddr != null && !subAddr.isEmpty() && !subAddr.equals("0")) {
            address = address + "-" + subAddr;
        }

        return address;
    }

    /**
     * Road name "R", first building number "7" and second "2" give "R 7-2".
     */
    public String getStreetName() {
        String streetName = getProperty("roadName") + " " +
                getProperty("firstBuildNo");

        String subBuildNo = getProperty("secondBuildNo");
        if(subBuildNo != null && !subBuildNo.isEmpty() && !subBuildNo.equals("0")) {
            streetName = streetName + "-" + subBuildNo;
        }

        return streetName;
    }
}
