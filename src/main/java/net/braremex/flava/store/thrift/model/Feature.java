/*
 * Maps two feature constants to the codes 200 and 201. findByValue returns null for any other
 * integer, including the category codes 1 to 3.
 */
package net.braremex.flava.store.thrift.model;

import org.apache.thrift.TEnum;

public enum Feature implements TEnum {
   PICTURE(200),
   TEXT(201);

   private final int value;


   private Feature(int value) {
      this.value = value;
   }

   public int getValue() {
      return this.value;
   }

   public static Feature findByValue(int value) {
      switch(value) {
      case 200:
         return PICTURE;
      case 201:
         return TEXT;
      default:
         return null;
      }
   }
}
