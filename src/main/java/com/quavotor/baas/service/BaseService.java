/*
 * Holds one shared Gson instance and one timestamp formatter that subclass services inherit as
 * statics.
 */
package com.quavotor.baas.service;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;

public class BaseService {
    protected static Gson mGson = new Gson();
    protected static SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
}
