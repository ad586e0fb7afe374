/*
 * Holds a local photo's type and file path as Entity properties, written with setProperty and read
 * back with getProperty under the KEY_ constants.
 */
package com.quavotor.baas.scheme.social;

import com.quavotor.baas.scheme.Entity;

public class SocialLocalPhoto extends Entity {

    public static final String KEY_TYPE = "type";
    public static final String KEY_PHOTO_WIDTH = "photoWidth";
    public static final String KEY_PHOTO_HEIGHT = "photoHeight";
    public static final String KEY_PHOTO_PATH = "photoPath";
    public static final String KEY_THUMB_WIDTH = "thumbWidth";
    public static final String KEY_THUMB_HEIGHT = "thumbHeight";
    public static final String KEY_THUMB_PATH = "thumbPath";



    public String getType() {
        return getProperty(KEY_TYPE);
    }

    public void setType(String type) {
        setProperty(KEY_TYPE, type);
    }

    public void setPhotoPath(String photoPath) {
        setProperty(KEY_PHOTO_PATH, photoPath);
    }

    public String getPhotoPath() {
        return getProperty(KEY_PHOTO_PATH);
    }

}
