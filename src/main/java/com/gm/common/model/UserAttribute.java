/*
 * Holds four optional string attributes of a user (pid, platform, language and country) as a
 * Thrift struct that can be copied, compared, printed and serialized. A field counts as set
 * exactly when it is non-null. Setters, unsetters, equality, ordering, printing and both wire
 * schemes all rely on those null checks. Serialization goes through read and write, which pick a
 * scheme from a static map keyed by the protocol's scheme class: the standard scheme writes tagged
 * fields and skips unknown ones, while the tuple scheme writes a four-bit presence mask followed
 * by the set values in field order. Java serialization runs through the same path using the
 * compact protocol.
 */
package com.gm.common.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

public class UserAttribute implements Serializable, Cloneable, TBase<UserAttribute, UserAttribute._Fields> {
   private static final TStruct structDesc = new TStruct("UserAttribute");
   /**
    * Each descriptor carries the wire name, type code and field id that the standard scheme writes
    * before a value. Ids 1 to 4 must match the _Fields ids and the cases in the standard read
    * switch.
    */
   private static final TField pidField = new TField("pid", (byte)11, (short)1);
   private static final TField platformField = new TField("platform", (byte)11, (short)2);
   private static final TField languageField = new TField("language", (byte)11, (short)3);
   private static final TField countryField = new TField("country", (byte)11, (short)4);
   /**
    * Maps a protocol's scheme class to this struct's factory. read and write look it up with
    * getScheme(), so a scheme class other than the two registered in the static block gives a null
    * lookup and a NullPointerException.
    */
   private static final Map<Class<? extends IScheme>, SchemeFactory> schemeFactories = new HashMap();
   public String pid;
   public String platform;
   public String language;
   public String country;
   private UserAttribute._Fields[] allFields;
   /**
    * Filled in the static block with one entry per field, then wrapped so it cannot be modified.
    */
   public static final Map<UserAttribute._Fields, FieldMetaData> metaDataMap;

   public UserAttribute() {
      this.allFields = new UserAttribute._Fields[]{UserAttribute._Fields.PID, UserAttribute._Fields.PLATFORM, UserAttribute._Fields.LANGUAGE, UserAttribute._Fields.COUNTRY};
   }

   /**
    * Copies only the fields that are set; an unset field is null and stays null either way. String
    * references are shared, which is enough for a copy because String is immutable.
    */
   public UserAttribute(UserAttribute other) {
      this.allFields = new UserAttribute._Fields[]{UserAttribute._Fields.PID, UserAttribute._Fields.PLATFORM, UserAttribute._Fields.LANGUAGE, UserAttribute._Fields.COUNTRY};
      if(other.isSetPid()) {
         this.pid = other.pid;
      }

      if(other.isSetPlatform()) {
         this.platform = other.platform;
      }

      if(other.isSetLanguage()) {
         this.language = other.language;
      }

      if(other.isSetCountry()) {
         this.country = other.country;
      }

   }

   /**
    * Java serialization hook that restores the fields by reading Thrift compact-protocol bytes
    * straight from the object stream, so it must mirror writeObject. A TException is rethrown as
    * an IOException carrying only its message, without the exception as cause.
    */
   private void readObject(ObjectInputStream in) throws IOException {
      try {
         this.read(new TCompactProtocol(new TIOStreamTransport(in)));
      } catch (TException e) {
         throw new IOException(e.getMessage());
      }
   }

   /**
    * Writes compact-protocol bytes into the object stream. The compact protocol is not a tuple
    * protocol, so write selects the standard scheme.
    */
   private void writeObject(ObjectOutputStream out) throws IOException {
      try {
         this.write(new TCompactProtocol(new TIOStreamTransport(out)));
      } catch (TException e) {
         throw new IOException(e.getMessage());
      }
   }

   /**
    * Delegates to the copy constructor, so the copy is a new object that shares the same String
    * values.
    */
   public UserAttribute deepCopy() {
      return new UserAttribute(this);
   }

   /**
    * Sets all four fields to null, after which every isSet method returns false.
    */
   public void clear() {
      this.pid = null;
      this.platform = null;
      this.language = null;
      this.country = null;
   }

   public String getPid() {
      return this.pid;
   }

   /**
    * Returns this so calls can be chained, e.g. new UserAttribute().setPid("p1").setCountry("US").
    * Passing null has the same effect as unsetPid.
    */
   public UserAttribute setPid(String pid) {
      this.pid = pid;
      return this;
   }

   public void unsetPid() {
      this.pid = null;
   }

   public boolean isSetPid() {
      return this.pid != null;
   }

   /**
    * Only false has an effect. Set-ness is derived from the value being non-null, so passing true
    * leaves the field as it is and cannot mark a null field as set.
    */
   public void setPidIsSet(boolean value) {
      if(!value) {
         this.pid = null;
      }

   }

   public String getPlatform() {
      return this.platform;
   }

   public UserAttribute setPlatform(String platform) {
      this.platform = platform;
      return this;
   }

   public void unsetPlatform() {
      this.platform = null;
   }

   public boolean isSetPlatform() {
      return this.platform != null;
   }

   /**
    * As with setPidIsSet, only false changes anything, by clearing the field.
    */
   public void setPlatformIsSet(boolean value) {
      if(!value) {
         this.platform = null;
      }

   }

   public String getLanguage() {
      return this.language;
   }

   public UserAttribute setLanguage(String language) {
      this.language = language;
      return this;
   }

   public void unsetLanguage() {
      this.language = null;
   }

   public boolean isSetLanguage() {
      return this.language != null;
   }

   public void setLanguageIsSet(boolean value) {
      if(!value) {
         this.language = null;
      }

   }

   public String getCountry() {
      return this.country;
   }

   public UserAttribute setCountry(String country) {
      this.country = country;
      return this;
   }

   public void unsetCountry() {
      this.country = null;
   }

   public boolean isSetCountry() {
      return this.country != null;
   }

   public void setCountryIsSet(boolean value) {
      if(!value) {
         this.country = null;
      }

   }

   /**
    * A null value unsets the field. Any other value is cast to String, so a non-String value
    * throws ClassCastException.
    */
   public void setFieldValue(UserAttribute._Fields field, Object value) {
      switch(field) {
      case PID:
         if(value == null) {
            this.unsetPid();
         } else {
            this.setPid((String)value);
         }
         break;
      case PLATFORM:
         if(value == null) {
            this.unsetPlatform();
         } else {
            this.setPlatform((String)value);
         }
         break;
      case LANGUAGE:
         if(value == null) {
            this.unsetLanguage();
         } else {
            this.setLanguage((String)value);
         }
         break;
      case COUNTRY:
         if(value == null) {
            this.unsetCountry();
         } else {
            this.setCountry((String)value);
         }
      }

   }

   /**
    * Returns null for an unset field because the getters return the raw field. A null argument
    * throws NullPointerException from the enum switch.
    */
   public Object getFieldValue(UserAttribute._Fields field) {
      switch(field) {
      case PID:
         return this.getPid();
      case PLATFORM:
         return this.getPlatform();
      case LANGUAGE:
         return this.getLanguage();
      case COUNTRY:
         return this.getCountry();
      default:
         throw new IllegalStateException();
      }
   }

   /**
    * Unlike getFieldValue, this rejects a null field explicitly with IllegalArgumentException
    * before reaching the switch.
    */
   public boolean isSet(UserAttribute._Fields field) {
      if(field == null) {
         throw new IllegalArgumentException();
      } else {
         switch(field) {
         case PID:
            return this.isSetPid();
         case PLATFORM:
            return this.isSetPlatform();
         case LANGUAGE:
            return this.isSetLanguage();
         case COUNTRY:
            return this.isSetCountry();
         default:
            throw new IllegalStateException();
         }
      }
   }

   public boolean equals(Object that) {
      // Null and non-UserAttribute arguments are unequal; every other argument goes to the typed
      // overload.
      return that == null?false:(that instanceof UserAttribute?this.equals((UserAttribute)that):false);
   }

   /**
    * Compares the fields in id order. A field unset on both sides counts as equal, a field set on
    * only one side makes the objects unequal, and a field set on both sides compares the strings.
    * For example, {pid:"p1"} equals {pid:"p1"} but not {pid:"p1", country:"US"}, because country
    * is present on only one side.
    */
   public boolean equals(UserAttribute that) {
      if(that == null) {
         return false;
      } else {
         boolean this_present_pid = this.isSetPid();
         boolean that_present_pid = that.isSetPid();
         // The value comparison runs only when both sides are present, so equals is never called
         // on a null field.
         if(this_present_pid || that_present_pid) {
            if(!this_present_pid || !that_present_pid) {
               return false;
            }

            if(!this.pid.equals(that.pid)) {
               return false;
            }
         }

         boolean this_present_platform = this.isSetPlatform();
         boolean that_present_platform = that.isSetPlatform();
         if(this_present_platform || that_present_platform) {
            if(!this_present_platform || !that_present_platform) {
               return false;
            }

            if(!this.platform.equals(that.platform)) {
               return false;
            }
         }

         boolean this_present_language = this.isSetLanguage();
         boolean that_present_language = that.isSetLanguage();
         if(this_present_language || that_present_language) {
            if(!this_present_language || !that_present_language) {
               return false;
            }

            if(!this.language.equals(that.language)) {
               return false;
            }
         }

         boolean this_present_country = this.isSetCountry();
         boolean that_present_country = that.isSetCountry();
         if(this_present_country || that_present_country) {
            if(!this_present_country || !that_present_country) {
               return false;
            }

            if(!this.country.equals(that.country)) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * Returns the same constant for every instance, which keeps the hashes of equal objects equal
    * whatever their field values.
    */
   public int hashCode() {
      return 0;
   }

   /**
    * Orders first by class name if the classes differ, then, for each field in id order, by
    * presence and then by value. Presence is compared as Boolean, where false sorts before true,
    * so an object lacking a field sorts first: {} against {pid:"a"} gives false.compareTo(true) =
    * -1. A null other throws NullPointerException at getClass.
    */
   public int compareTo(UserAttribute other) {
      if(!this.getClass().equals(other.getClass())) {
         return this.getClass().getName().compareTo(other.getClass().getName());
      } else {
         int lastComparison = 0;
         lastComparison = Boolean.valueOf(this.isSetPid()).compareTo(Boolean.valueOf(other.isSetPid()));
         if(lastComparison != 0) {
            return lastComparison;
         } else {
            // Both sides are set at this point, because the presence comparison returned 0 and
            // this side is set.
            if(this.isSetPid()) {
               lastComparison = TBaseHelper.compareTo(this.pid, other.pid);
               if(lastComparison != 0) {
                  return lastComparison;
               }
            }

            lastComparison = Boolean.valueOf(this.isSetPlatform()).compareTo(Boolean.valueOf(other.isSetPlatform()));
            if(lastComparison != 0) {
               return lastComparison;
            } else {
               if(this.isSetPlatform()) {
                  lastComparison = TBaseHelper.compareTo(this.platform, other.platform);
                  if(lastComparison != 0) {
                     return lastComparison;
                  }
               }

               lastComparison = Boolean.valueOf(this.isSetLanguage()).compareTo(Boolean.valueOf(other.isSetLanguage()));
               if(lastComparison != 0) {
                  return lastComparison;
               } else {
                  if(this.isSetLanguage()) {
                     lastComparison = TBaseHelper.compareTo(this.language, other.language);
                     if(lastComparison != 0) {
                        return lastComparison;
                     }
                  }

                  lastComparison = Boolean.valueOf(this.isSetCountry()).compareTo(Boolean.valueOf(other.isSetCountry()));
                  if(lastComparison != 0) {
                     return lastComparison;
                  } else {
                     if(this.isSetCountry()) {
                        lastComparison = TBaseHelper.compareTo(this.country, other.country);
                        if(lastComparison != 0) {
                           return lastComparison;
                        }
                     }

                     return 0;
                  }
               }
            }
         }
      }
   }

   /**
    * Returns null for any id outside 1 to 4.
    */
   public UserAttribute._Fields fieldForId(int fieldId) {
      return UserAttribute._Fields.findByThriftId(fieldId);
   }

   public void read(TProtocol iprot) throws TException {
      // Picks the scheme from the protocol. In the Thrift library a TTupleProtocol reports the
      // tuple scheme class and other protocols report the standard one.
      schemeFactories.get(iprot.getScheme()).getScheme().read(iprot, this);
   }

   public void write(TProtocol oprot) throws TException {
      // Uses the same lookup as read, so data must be read with the same kind of protocol that
      // wrote it.
      schemeFactories.get(oprot.getScheme()).getScheme().write(oprot, this);
   }

   /**
    * Lists only the set fields, comma-separated in id order. For example, pid "p1" and country
    * "US" give UserAttribute(pid:p1, country:US), and an empty struct gives UserAttribute().
    */
   public String toString() {
      StringBuilder sb = new StringBuilder("UserAttribute(");
      // first records whether a field has been appended yet, which decides whether the next field
      // needs a ", " separator.
      boolean first = true;
      if(this.isSetPid()) {
         sb.append("pid:");
         if(this.pid == null) {
            sb.append("null");
         } else {
            sb.append(this.pid);
         }

         first = false;
      }

      if(this.isSetPlatform()) {
         if(!first) {
            sb.append(", ");
         }

         sb.append("platform:");
         if(this.platform == null) {
            sb.append("null");
         } else {
            sb.append(this.platform);
         }

         first = false;
      }

      if(this.isSetLanguage()) {
         if(!first) {
            sb.append(", ");
         }

         sb.append("language:");
         if(this.language == null) {
            sb.append("null");
         } else {
            sb.append(this.language);
         }

         first = false;
      }

      if(this.isSetCountry()) {
         if(!first) {
            sb.append(", ");
         }

         sb.append("country:");
         if(this.country == null) {
            sb.append("null");
         } else {
            sb.append(this.country);
         }
      }

      sb.append(")");
      return sb.toString();
   }

   /**
    * The standard scheme calls this after reading and before writing. It checks nothing, so any
    * mix of set and unset fields is accepted.
    */
   public void validate() {
   }

   static {
      // Both schemes are registered during class initialization, so the map is complete before any
      // read or write can run.
      schemeFactories.put(StandardScheme.class, new UserAttribute.UserAttributeStandardSchemeFactory());
      schemeFactories.put(TupleScheme.class, new UserAttribute.UserAttributeTupleSchemeFactory());
      Map tmpMap = new EnumMap(UserAttribute._Fields.class);
      tmpMap.put(UserAttribute._Fields.PID, new FieldMetaData("pid", (byte)2, new FieldValueMetaData((byte)11)));
      tmpMap.put(UserAttribute._Fields.PLATFORM, new FieldMetaData("platform", (byte)2, new FieldValueMetaData((byte)11)));
      tmpMap.put(UserAttribute._Fields.LANGUAGE, new FieldMetaData("language", (byte)2, new FieldValueMetaData((byte)11)));
      tmpMap.put(UserAttribute._Fields.COUNTRY, new FieldMetaData("country", (byte)2, new FieldValueMetaData((byte)11)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      // Publishes the field metadata in Thrift's global registry, keyed by this class.
      FieldMetaData.addStructMetaDataMap(UserAttribute.class, metaDataMap);
   }

   /**
    * Maps each field to its wire id and name. The ids must stay in sync with the TField
    * descriptors, findByThriftId and the standard read switch.
    */
   public static enum _Fields implements TFieldIdEnum {
      PID((short)1, "pid"),
      PLATFORM((short)2, "platform"),
      LANGUAGE((short)3, "language"),
      COUNTRY((short)4, "country");

      /**
       * Name lookup table, filled by the enum's static block once all constants exist.
       */
      private static final Map<String, UserAttribute._Fields> byName = new HashMap();
      private final short _thriftId;
      private final String _fieldName;

      public static UserAttribute._Fields findByThriftId(int fieldId) {
         switch(fieldId) {
         case 1:
            return PID;
         case 2:
            return PLATFORM;
         case 3:
            return LANGUAGE;
         case 4:
            return COUNTRY;
         default:
            return null;
         }
      }

      /**
       * Throws IllegalArgumentException naming the id, e.g. "Field 7 doesn't exist!" for id 7.
       */
      public static UserAttribute._Fields findByThriftIdOrThrow(int fieldId) {
         UserAttribute._Fields fields = findByThriftId(fieldId);
         if(fields == null) {
            throw new IllegalArgumentException("Field " + fieldId + " doesn\'t exist!");
         } else {
            return fields;
         }
      }

      /**
       * Returns null for an unknown name. Matching is an exact HashMap key lookup on the stored
       * field name.
       */
      public static UserAttribute._Fields findByName(String name) {
         return byName.get(name);
      }

      private _Fields(short thriftId, String fieldName) {
         this._thriftId = thriftId;
         this._fieldName = fieldName;
      }

      public short getThriftFieldId() {
         return this._thriftId;
      }

      public String getFieldName() {
         return this._fieldName;
      }

      static {
         // Runs after the constants are constructed, so every field is registered. The four names
         // are distinct, so no entry overwrites another.
         for(UserAttribute._Fields field : EnumSet.allOf(UserAttribute._Fields.class)) {
            byName.put(field.getFieldName(), field);
         }

      }
   }

   /**
    * Compact positional form. No field ids or names are written, so the reader and writer must
    * agree on the field order and count.
    */
   private static class UserAttributeTupleScheme extends TupleScheme<UserAttribute> {
      private UserAttributeTupleScheme() {
      }

      public void write(TProtocol prot, UserAttribute struct) throws TException {
         TTupleProtocol oprot = (TTupleProtocol)prot;
         // Bit i is set when the field with id i+1 is present. For example, pid and language set
         // gives bits 0 and 2.
         BitSet optionals = new BitSet();
         if(struct.isSetPid()) {
            optionals.set(0);
         }

         if(struct.isSetPlatform()) {
            optionals.set(1);
         }

         if(struct.isSetLanguage()) {
            optionals.set(2);
         }

         if(struct.isSetCountry()) {
            optionals.set(3);
         }

         // Writes exactly four bits, then the values of the set fields in id order. With pid and
         // language set, two strings follow, pid first.
         oprot.writeBitSet(optionals, 4);
         if(struct.isSetPid()) {
            oprot.writeString(struct.pid);
         }

         if(struct.isSetPlatform()) {
            oprot.writeString(struct.platform);
         }

         if(struct.isSetLanguage()) {
            oprot.writeString(struct.language);
         }

         if(struct.isSetCountry()) {
            oprot.writeString(struct.country);
         }

      }

      public void read(TProtocol prot, UserAttribute struct) throws TException {
         TTupleProtocol iprot = (TTupleProtocol)prot;
         // Reads the four-bit mask, then one string per set bit in the order write used. Reading
         // out of that order would assign values to the wrong fields.
         BitSet incoming = iprot.readBitSet(4);
         if(incoming.get(0)) {
            struct.pid = iprot.readString();
            // setPidIsSet(true) leaves the value in place; the field counts as set because it now
            // holds what readString returned.
            struct.setPidIsSet(true);
         }

         if(incoming.get(1)) {
            struct.platform = iprot.readString();
            struct.setPlatformIsSet(true);
         }

         if(incoming.get(2)) {
            struct.language = iprot.readString();
            struct.setLanguageIsSet(true);
         }

         if(incoming.get(3)) {
            struct.country = iprot.readString();
            struct.setCountryIsSet(true);
         }

      }
   }

   private static class UserAttributeTupleSchemeFactory implements SchemeFactory {
      private UserAttributeTupleSchemeFactory() {
      }

      /**
       * Returns a new scheme object on each call; the scheme classes hold no fields.
       */
      public UserAttribute.UserAttributeTupleScheme getScheme() {
         return new UserAttribute.UserAttributeTupleScheme();
      }
   }

   /**
    * Tagged form. Each field goes out with its id and type, so a reader can skip fields it does
    * not recognise.
    */
   private static class UserAttributeStandardScheme extends StandardScheme<UserAttribute> {
      private UserAttributeStandardScheme() {
      }

      public void read(TProtocol iprot, UserAttribute struct) throws TException {
         iprot.readStructBegin();

         // Loops until a field header of type 0 arrives, which ends the struct. validate then runs
         // on the filled object.
         while(true) {
            TField schemeField = iprot.readFieldBegin();
            if(schemeField.type == 0) {
               iprot.readStructEnd();
               struct.validate();
               return;
            }

            // An unknown id, or a known id whose type differs from the expected code, is passed to
            // TProtocolUtil.skip, which consumes its bytes so the next field header is read from
            // the right place.
            switch(schemeField.id) {
            case 1:
               if(schemeField.type == 11) {
                  struct.pid = iprot.readString();
                  struct.setPidIsSet(true);
               } else {
                  TProtocolUtil.skip(iprot, schemeField.type);
               }
               break;
            case 2:
               if(schemeField.type == 11) {
                  struct.platform = iprot.readString();
                  struct.setPlatformIsSet(true);
               } else {
                  TProtocolUtil.skip(iprot, schemeField.type);
               }
               break;
            case 3:
               if(schemeField.type == 11) {
                  struct.language = iprot.readString();
                  struct.setLanguageIsSet(true);
               } else {
                  TProtocolUtil.skip(iprot, schemeField.type);
               }
               break;
            case 4:
               if(schemeField.type == 11) {
                  struct.country = iprot.readString();
                  struct.setCountryIsSet(true);
               } else {
                  TProtocolUtil.skip(iprot, schemeField.type);
               }
               break;
            default:
               TProtocolUtil.skip(iprot, schemeField.type);
            }

            // Called after every field, whether it was read or skipped, to close that field's
            // framing before the next readFieldBegin.
            iprot.readFieldEnd();
         }
      }

      /**
       * Validates first, then writes only the non-null fields in id order and ends with a field
       * stop, which is the marker the read loop waits for.
       */
      public void write(TProtocol oprot, UserAttribute struct) throws TException {
         struct.validate();
         oprot.writeStructBegin(UserAttribute.structDesc);
         // Both checks test the same thing, since set means non-null. An unset field is left out
         // of the output rather than written as empty.
         if(struct.pid != null && struct.isSetPid()) {
            oprot.writeFieldBegin(UserAttribute.pidField);
            oprot.writeString(struct.pid);
            oprot.writeFieldEnd();
         }

         if(struct.platform != null && struct.isSetPlatform()) {
            oprot.writeFieldBegin(UserAttribute.platformField);
            oprot.writeString(struct.platform);
            oprot.writeFieldEnd();
         }

         if(struct.language != null && struct.isSetLanguage()) {
            oprot.writeFieldBegin(UserAttribute.languageField);
            oprot.writeString(struct.language);
            oprot.writeFieldEnd();
         }

         if(struct.country != null && struct.isSetCountry()) {
            oprot.writeFieldBegin(UserAttribute.countryField);
            oprot.writeString(struct.country);
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   private static class UserAttributeStandardSchemeFactory implements SchemeFactory {
      private UserAttributeStandardSchemeFactory() {
      }

      /**
       * Like the tuple factory, this returns a fresh, stateless scheme on each call.
       */
      public UserAttribute.UserAttributeStandardScheme getScheme() {
         return new UserAttribute.UserAttributeStandardScheme();
      }
   }
}
