/*
 * Defines a major and a minor version number, both 1.
 */
package net.braremex.flava.store.thrift.model;

public class Constants {
   public static final short GMSTORE_VER_MAJOR = 1;
   public static final short GMSTORE_VER_MINOR = 1;
}
