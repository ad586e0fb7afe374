/*
 * Maps five payment type constants to the integer codes 0 to 4. findByValue reverses that mapping
 * and returns null for any code outside that range, such as 5 or -1.
 */
package net.braremex.flava.store.thrift.model;

import org.apache.thrift.TEnum;

public enum PaymentType implements TEnum {
   FS(0),
   AR(1),
   NR(2),
   CO(3),
   NC(4);

   private final int value;


   private PaymentType(int value) {
      this.value = value;
   }

   public int getValue() {
      return this.value;
   }

   public static PaymentType findByValue(int value) {
      switch(value) {
      case 0:
         return FS;
      case 1:
         return AR;
      case 2:
         return NR;
      case 3:
         return CO;
      case 4:
         return NC;
      default:
         return null;
      }
   }
}
