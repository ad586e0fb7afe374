/*
 * Read-only wrapper over a JSON object describing a school; each getter returns the string stored
 * under its own key, such as name, code, type and area, without computing or checking anything.
 */
package com.quavotor.baas.scheme.schoolmeal;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

public class SchoolMealSchool extends Entity {
    public SchoolMealSchool(JsonObject object) {
        super(object);
    }

    public String getName() {
        return getProperty("name");
    }

    public String getCode() {
        return getProperty("code");
    }

    public String getType() {
        return getProperty("type");
    }

    public String getTypeCode() {
        return getProperty("typeCode");
    }

    public String getArea() {
        return getProperty("area");
    }

    public String getAreaAddress() {
        return getProperty("areaAddress");
    }
}
