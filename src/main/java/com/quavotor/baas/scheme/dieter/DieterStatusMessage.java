/*
 * Wraps one status message record held as JSON, exposing the text under "statusMessage" and its
 * creation time.
 */
package com.quavotor.baas.scheme.dieter;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;

import java.util.Date;

public class DieterStatusMessage extends Entity {

    public DieterStatusMessage(JsonObject jsonObject) {
        super(jsonObject);
    }

    public String getStatusMessage() {
        return getProperty("statusMessage");
    }

    public Date getCreated() {
        return getDate("created");
    }
}
