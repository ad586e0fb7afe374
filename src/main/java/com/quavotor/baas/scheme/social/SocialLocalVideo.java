/*
 * Holds a local video's type, dimensions, file path and thumbnail path as Entity properties. Each
 * value is written by a setter and read back by the matching getter under the same KEY_ constant.
 */
package com.quavotor.baas.scheme.social;

import com.quavotor.baas.scheme.Entity;

public class SocialLocalVideo extends Entity {

    public static final String KEY_TYPE = "type";
    public static final String KEY_VIDEO_WIDTH = "videoWidth";
    public static final String KEY_VIDEO_HEIGHT = "videoHeight";
    public static final String KEY_VIDEO_PATH = "videoPath";
    public static final String KEY_THUMB_PATH = "thumbPath";


    public String getType() {
        return getProperty(KEY_TYPE);
    }

    public void setType(String type) {
        setProperty(KEY_TYPE, type);
    }

    public void setVideoWidth(int videoWidth) {
        setProperty(KEY_VIDEO_WIDTH, videoWidth);
    }

    /**
     * Reads the value with getAsInt, so a JSON null value throws; getVideoHeigth behaves the same
     * way for height.
     */
    public int getVideoWidth() {
        return get(KEY_VIDEO_WIDTH).getAsInt();
    }


    public void setVideoHeight(int videoHeight) {
        setProperty(KEY_VIDEO_HEIGHT, videoHeight);
    }

    public int getVideoHeigth() {
        return get(KEY_VIDEO_HEIGHT).getAsInt();
    }


    public void setVideoPath(String videoPath) {
        setProperty(KEY_VIDEO_PATH, videoPath);
    }


    public String getVideoPath() {
        return getProperty(KEY_VIDEO_PATH);
    }

    public void setThumbPath(String thumbPath) {
        setProperty(KEY_THUMB_PATH, thumbPath);
    }


    public String getThumbPath() {
        return getProperty(KEY_THUMB_PATH);
    }


}
