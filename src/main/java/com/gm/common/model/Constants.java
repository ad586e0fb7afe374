/*
 * Exposes a major and minor version number as public short constants.
 */
package com.gm.common.model;

public class Constants {
    public static final short GMCORE_VER_MAJOR = 1;
    public static final short GMCORE_VER_MINOR = 9;
}
