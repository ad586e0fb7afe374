/*
 * Wraps one media item from a JSON object, giving its id, author, type, links, creation date and
 * video size. The thumbnail builders turn the stored photo link into a request URL on the
 * thumbnail endpoint. First they rewrite the link's media host prefix to the storage host. Then
 * they append width, height and the URL-encoded link as query parameters.
 */
package com.quavotor.baas.scheme.social;

import android.net.Uri;

import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.Entity;
import com.quavotor.baas.scheme.user.User;

import java.util.Date;

public class SocialMedia extends Entity {

    public static final String KEY_ID = "_id";
    public static final String KEY_AUTHOR = "author";
    public static final String KEY_TYPE = "type";
    public static final String KEY_VIDEO_LINK = "videoLink";
    public static final String KEY_HLS_LINK = "hlsLink";
    public static final String KEY_PHOTO_LINK = "photoLink";
    public static final String KEY_CREATED = "created";
    public static final String KEY_VIDEO_WIDTH = "videoWidth";
    public static final String KEY_VIDEO_HEIGHT = "videoHeight";
    public static final String KEY_FEATURED_THUMB_LINK = "featuredThumbLink";

    public static final String KEY_THUMBNAIL_ENDPOINT = "http://thumb.cdn.example";
    public static final String THUMBLINK_SCALETYPE_ADAPT = "adapt";
    public static final String THUMBLINK_SCALETYPE_CROP = "crop";

    public SocialMedia(JsonObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Overrides the inherited id to read the _id key directly.
     */
    @Override
    public String getId() {
        return getProperty(KEY_ID);
    }

    /**
     * This getter is unguarded, unlike the author getters in SocialComment and SocialContent, so a
     * JSON null author makes getAsJsonObject throw.
     */
    public User getAuthor() {
        if (mAuthor == null) {
            mAuthor = new User(get(KEY_AUTHOR).getAsJsonObject());
        }

        return mAuthor;
    }
    private User mAuthor;
    public String getType() {
        return getProperty(KEY_TYPE);
    }


    /**
     * Falls back to defaultThumbLink only when no photo link is stored. A size of 0 or below
     * leaves its parameter empty: width 300 and height 0 give mode=adapt&w=300&h=&url= followed by
     * the encoded link.
     */
    public String getThumbLink(int imageWidth, int imageHeight, String defaultThumbLink) {
        String photoLink = getProperty(KEY_PHOTO_LINK);
        if (photoLink != null) {
            // replace swaps every occurrence of the media host prefix, not just the first.
            if (photoLink.indexOf("http://media.cdn.example") >= 0) {
                photoLink = photoLink.replace("http://media.cdn.example", "http://s3-ap-northeast-1.amazonaws.com/example-backend");
            }

            String linkString = KEY_THUMBNAIL_ENDPOINT + "/?" + "mode=adapt";
            linkString += "&w=" + (imageWidth > 0 ? imageWidth : "");
            linkString += "&h=" + (imageHeight > 0 ? imageHeight : "");
            // Uri.encode escapes the link's ':' and '/' characters so the whole link travels as a
            // single url parameter.
            linkString += "&url=" + Uri.encode(photoLink) ;

            return linkString;
        }

        return defaultThumbLink;
    }
    /**
     * Works like the three-argument form but takes a caller-chosen mode, such as one of the
     * THUMBLINK_SCALETYPE constants. The mode value is not encoded, and a null scaleType yields
     * mode=null.
     */
    public String getThumbLink(int imageWidth, int imageHeight, String scaleType, String defaultThumbLink) {
        String photoLink = getProperty(KEY_PHOTO_LINK);
        if (photoLink != null) {
            if (photoLink.indexOf("http://media.cdn.example") >= 0) {
                photoLink = photoLink.replace("http://media.cdn.example", "http://s3-ap-northeast-1.amazonaws.com/example-backend");
            }

            String linkString = KEY_THUMBNAIL_ENDPOINT + "/?" + "mode=" + scaleType;
            linkString += "&w=" + (imageWidth > 0 ? imageWidth : "");
            linkString += "&h=" + (imageHeight > 0 ? imageHeight : "");
            linkString += "&url=" + Uri.encode(photoLink) ;

            return linkString;
        }

        return defaultThumbLink;
    }

    public String getFeaturedThumbLink() {
        return getProperty(KEY_FEATURED_THUMB_LINK);
    }

    public String getVideoLink() {
        return getProperty(KEY_VIDEO_LINK);
    }
    public String getHlsLink(){
        return  getProperty(KEY_HLS_LINK);
    }
    public String getPhotoLink() {
        String photoLink =  getProperty(KEY_PHOTO_LINK);

        return photoLink;
    }
    public Date getCreated() {
        return getDate(KEY_CREATED);
    }
    public int getVideoWidth() {
        return get(KEY_VIDEO_WIDTH).getAsInt();
    }
    public int getVideoHeigth() {
        return get(KEY_VIDEO_HEIGHT).getAsInt();
    }
}
