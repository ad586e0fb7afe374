/*
 * Wraps one food item held as JSON, exposing its name, manufacturer, serving size, nutrient
 * values, timestamps and a validity flag through Entity readers.
 */
package com.quavotor.baas.scheme.dieter;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

import java.util.Date;

public class DieterFood extends Entity {

    public DieterFood(JsonObject jsonObject) {
        super(jsonObject);
    }

    public String getName() {
        return getProperty("name");
    }

    public String getManufacturer() {
        return getProperty("manufacturer");
    }

    public double getServingSize() {
        return getDouble("servingSize");
    }

    public double getCalorie() {
        return getDouble("calorie");
    }

    public double getCarbohydrate() {
        return getDouble("carbohydrate");
    }

    public double getProtein() {
        return getDouble("protein");
    }

    public double getFat() {
        return getDouble("fat");
    }

    public double getNatrium() {
        return getDouble("natrium");
    }

    public double getSugars() {
        return getDouble("sugars");
    }

    public Date getCreated() {
        return getDate("created");
    }

    public Date getUpdated() {
        return getDate("updateAt");
    }

    /**
     * Reads "isValid" with Gson's getAsBoolean on the raw element. If get returns null, this ends
     * in a NullPointerException.
     */
    public boolean isValid(){
        return get("isValid").getAsBoolean();
    }
}
