/*
 * Lists three category codes carried as Thrift enum integers 1 to 3. findByValue maps an integer
 * back to its constant and returns null for any other value, such as 0 or 4.
 */
package net.braremex.flava.store.thrift.model;

import org.apache.thrift.TEnum;

public enum Category implements TEnum {
   STORAGE(1),
   FEATURE(2),
   THEME(3);

   private final int value;


   private Category(int value) {
      this.value = value;
   }

   public int getValue() {
      return this.value;
   }

   public static Category findByValue(int value) {
      switch(value) {
      case 1:
         return STORAGE;
      case 2:
         return FEATURE;
      case 3:
         return THEME;
      default:
         return null;
      }
   }
}
