/*
 * Read-only wrapper over a JSON object for a news item, returning its title and link strings by
 * key.
 */
package com.quavotor.baas.scheme.today;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

public class News extends Entity {
    public News(JsonObject object) {
        super(object);
    }

    public String getTitle() {
        return getProperty("title");
    }

    public String getLink() {
        return getProperty("link");
    }
}
