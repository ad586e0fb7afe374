/*
 * Maps device platform constants to the Thrift integer codes 0 to 6, plus 100 for ALL. findByValue
 * turns a received code back into its constant and returns null for unknown codes such as 7 or 99,
 * so callers must check for null.
 */
package net.braremex.flava.store.thrift.model;

import org.apache.thrift.TEnum;

public enum DeviceOS implements TEnum {
   IPHONEOS(0),
   ANDROID(1),
   TIZEN(2),
   WEB(3),
   OSX(4),
   WINDOWS(5),
   LINUX(6),
   ALL(100);

   private final int value;


   private DeviceOS(int value) {
      this.value = value;
   }

   public int getValue() {
      return this.value;
   }

   public static DeviceOS findByValue(int value) {
      switch(value) {
      case 0:
         return IPHONEOS;
      case 1:
         return ANDROID;
      case 2:
         return TIZEN;
      case 3:
         return WEB;
      case 4:
         return OSX;
      case 5:
         return WINDOWS;
      case 6:
         return LINUX;
      case 100:
         return ALL;
      default:
         return null;
      }
   }
}
