/*
 * Shared names for the Share database, its five collections and the Share queue, plus the major
 * and minor parts of version 1.1.
 */
package com.gm.share.model;

/**
 * gmshare tables and queue name
 *
 */
public class Constants {

    public static final short GMSHARE_VER_MAJOR = 1;
    public static final short GMSHARE_VER_MINOR = 1;

    // database name
    public static final String DBNAME = "Share";

    // collection names
    public static final String BLOCK_COLLNAME = "block";
    public static final String INVITE_COLLNAME = "invite";
    public static final String RELATE_COLLNAME = "relate";
    public static final String SEND_COLLNAME = "send";
    public static final String RECEIVE_COLLNAME = "receive";

    // queue names
    public static final String QUEUENAME = "Share";
}
