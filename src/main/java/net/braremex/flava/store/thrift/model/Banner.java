/*
 * Holds a banner record with three optional fields: a background string, a list of image strings
 * and a content string. It moves that record to and from Thrift protocols. A field counts as set
 * exactly when its reference is non-null, so the set, unset and presence methods all work on that
 * reference, and equality, ordering, printing and both wire formats follow that presence. read and
 * write pick a scheme factory from the static map by the protocol's scheme class, and Java
 * serialization goes through the same calls over a compact protocol.
 */
package net.braremex.flava.store.thrift.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

public class Banner implements Serializable, Cloneable, TBase<Banner, Banner._Fields> {
   /**
    * Descriptors used by the standard scheme. Type 11 is Thrift's string type and 15 its list
    * type, and the short is the field id written on the wire, so changing an id makes data already
    * written unreadable as that field.
    */
   private static final TStruct STRUCT_DESC = new TStruct("Banner");
   private static final TField BG_FIELD_DESC = new TField("bg", (byte)11, (short)1);
   private static final TField IMAGE_FIELD_DESC = new TField("image", (byte)15, (short)2);
   private static final TField CONTENT_FIELD_DESC = new TField("content", (byte)11, (short)3);
   /**
    * Keyed by StandardScheme or TupleScheme and filled in the static block. A protocol that
    * reports any other scheme class makes get return null, and read or write then throw a
    * NullPointerException.
    */
   private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<>();

   /**
    * The nested schemes read and write these public fields directly. Null is the only not-set
    * marker, so assigning null here is the same as unsetting.
    */
   public String bg;
   public List<String> image;
   public String content;
   private _Fields[] optionals;
   public static final Map<_Fields, FieldMetaData> metaDataMap;

   public Banner() {
      this.optionals = new _Fields[]{Banner._Fields.BG, Banner._Fields.IMAGE, Banner._Fields.CONTENT};
   }

   /**
    * Copies only the set fields. The image list is rebuilt as a new ArrayList, so adding to or
    * removing from the copy leaves the source's list unchanged, while the element strings, being
    * immutable, are shared.
    */
   public Banner(Banner other) {
      this.optionals = new _Fields[]{Banner._Fields.BG, Banner._Fields.IMAGE, Banner._Fields.CONTENT};
      if(other.isSetBg()) {
         this.bg = other.bg;
      }

      if(other.isSetImage()) {
         List __this__image = new ArrayList();
         Iterator it = other.image.iterator();

         while(it.hasNext()) {
            String other_element = (String)it.next();
            __this__image.add(other_element);
         }

         this.image = __this__image;
      }

      if(other.isSetContent()) {
         this.content = other.content;
      }

   }

   public Banner deepCopy() {
      return new Banner(this);
   }

   public void clear() {
      this.bg = null;
      this.image = null;
      this.content = null;
   }

   public String getBg() {
      return this.bg;
   }

   public Banner setBg(String bg) {
      this.bg = bg;
      return this;
   }

   public void unsetBg() {
      this.bg = null;
   }

   public boolean isSetBg() {
      return this.bg != null;
   }

   /**
    * Passing true has no effect, because presence is derived from the value; only false clears the
    * field. The readers call this with true right after assigning, which changes nothing.
    */
   public void setBgIsSet(boolean value) {
      if(!value) {
         this.bg = null;
      }

   }

   /**
    * Returns 0 both for an unset list and for an empty one; use isSetImage to tell them apart.
    */
   public int getImageSize() {
      return this.image == null?0:this.image.size();
   }

   /**
    * Returns null rather than an empty iterator when the list is unset.
    */
   public Iterator<String> getImageIterator() {
      return this.image == null?null:this.image.iterator();
   }

   /**
    * Creates the list on the first add, so one call turns an unset image field into a set one
    * holding a single element.
    */
   public void addToImage(String elem) {
      if(this.image == null) {
         this.image = new ArrayList();
      }

      this.image.add(elem);
   }

   public List<String> getImage() {
      return this.image;
   }

   /**
    * Stores the caller's list by reference, so later changes to that list show through this
    * object. Passing null unsets the field.
    */
   public Banner setImage(List<String> image) {
      this.image = image;
      return this;
   }

   public void unsetImage() {
      this.image = null;
   }

   public boolean isSetImage() {
      return this.image != null;
   }

   public void setImageIsSet(boolean value) {
      if(!value) {
         this.image = null;
      }

   }

   public String getContent() {
      return this.content;
   }

   public Banner setContent(String content) {
      this.content = content;
      return this;
   }

   public void unsetContent() {
      this.content = null;
   }

   public boolean isSetContent() {
      return this.content != null;
   }

   public void setContentIsSet(boolean value) {
      if(!value) {
         this.content = null;
      }

   }

   /**
    * Null unsets the field, and any other value is cast to the field's type, so a value of the
    * wrong type throws ClassCastException. The IMAGE cast is unchecked, so non-string elements are
    * caught only later, when they are used as strings.
    */
   public void setFieldValue(Banner._Fields field, Object value) {
      switch(field) {
      case BG:
         if(value == null) {
            this.unsetBg();
         } else {
            this.setBg((String)value);
         }
         break;
      case IMAGE:
         if(value == null) {
            this.unsetImage();
         } else {
            this.setImage((List)value);
         }
         break;
      case CONTENT:
         if(value == null) {
            this.unsetContent();
         } else {
            this.setContent((String)value);
         }
      }

   }

   /**
    * An unset field yields null. A null argument throws NullPointerException from the switch,
    * whereas isSet checks for null first and throws IllegalArgumentException.
    */
   public Object getFieldValue(Banner._Fields field) {
      switch(field) {
      case BG:
         return this.getBg();
      case IMAGE:
         return this.getImage();
      case CONTENT:
         return this.getContent();
      default:
         throw new IllegalStateException();
      }
   }

   public boolean isSet(Banner._Fields field) {
      if(field == null) {
         throw new IllegalArgumentException();
      } else {
         switch(field) {
         case BG:
            return this.isSetBg();
         case IMAGE:
            return this.isSetImage();
         case CONTENT:
            return this.isSetContent();
         default:
            throw new IllegalStateException();
         }
      }
   }

   public boolean equals(Object that) {
      return that == null?false:(that instanceof Banner?this.equals((Banner)that):false);
   }

   /**
    * Two unset fields match, while one set and one unset do not. Two set fields must be equal by
    * value, the list through List.equals, so element order and duplicates matter. For example, a
    * banner holding only bg "a" does not equal one that also has an empty image list, because an
    * empty list still counts as set.
    */
   public boolean equals(Banner that) {
      if(that == null) {
         return false;
      } else {
         boolean this_present_bg = this.isSetBg();
         boolean that_present_bg = that.isSetBg();
         if(this_present_bg || that_present_bg) {
            if(!this_present_bg || !that_present_bg) {
               return false;
            }

            if(!this.bg.equals(that.bg)) {
               return false;
            }
         }

         boolean this_present_image = this.isSetImage();
         boolean that_present_image = that.isSetImage();
         if(this_present_image || that_present_image) {
            if(!this_present_image || !that_present_image) {
               return false;
            }

            if(!this.image.equals(that.image)) {
               return false;
            }
         }

         boolean this_present_content = this.isSetContent();
         boolean that_present_content = that.isSetContent();
         if(this_present_content || that_present_content) {
            if(!this_present_content || !that_present_content) {
               return false;
            }

            if(!this.content.equals(that.content)) {
               return false;
            }
         }

         return true;
      }
   }

   public int hashCode() {
      return 0;
   }

   /**
    * Orders by class name if the classes differ, and otherwise field by field in id order. Unset
    * sorts before set because false compares below true, and the values go through TBaseHelper
    * only when both sides are set. For example, this with bg unset against other with bg "x"
    * returns -1 without looking at image or content.
    */
   public int compareTo(Banner other) {
      if(!this.getClass().equals(other.getClass())) {
         return this.getClass().getName().compareTo(other.getClass().getName());
      } else {
         int lastComparison = 0;
         lastComparison = Boolean.valueOf(this.isSetBg()).compareTo(Boolean.valueOf(other.isSetBg()));
         if(lastComparison != 0) {
            return lastComparison;
         } else {
            if(this.isSetBg()) {
               lastComparison = TBaseHelper.compareTo(this.bg, other.bg);
               if(lastComparison != 0) {
                  return lastComparison;
               }
            }

            lastComparison = Boolean.valueOf(this.isSetImage()).compareTo(Boolean.valueOf(other.isSetImage()));
            if(lastComparison != 0) {
               return lastComparison;
            } else {
               if(this.isSetImage()) {
                  lastComparison = TBaseHelper.compareTo(this.image, other.image);
                  if(lastComparison != 0) {
                     return lastComparison;
                  }
               }

               lastComparison = Boolean.valueOf(this.isSetContent()).compareTo(Boolean.valueOf(other.isSetContent()));
               if(lastComparison != 0) {
                  return lastComparison;
               } else {
                  if(this.isSetContent()) {
                     lastComparison = TBaseHelper.compareTo(this.content, other.content);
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

   public Banner._Fields fieldForId(int fieldId) {
      return Banner._Fields.findByThriftId(fieldId);
   }

   /**
    * Each call gets a new scheme object from the factory. Reading assigns only the fields present
    * in the input, so a field already set here and absent from the input keeps its old value.
    */
   public void read(TProtocol iprot) throws TException {
      schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
   }

   public void write(TProtocol oprot) throws TException {
      schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
   }

   /**
    * Lists only the set fields, comma-separated in id order. For example, bg "red" and content
    * "hi" with no image gives Banner(bg:red, content:hi).
    */
   public String toString() {
      StringBuilder sb = new StringBuilder("Banner(");
      boolean first = true;
      if(this.isSetBg()) {
         sb.append("bg:");
         if(this.bg == null) {
            sb.append("null");
         } else {
            sb.append(this.bg);
         }

         first = false;
      }

      if(this.isSetImage()) {
         if(!first) {
            sb.append(", ");
         }

         sb.append("image:");
         if(this.image == null) {
            sb.append("null");
         } else {
            sb.append(this.image);
         }

         first = false;
      }

      if(this.isSetContent()) {
         if(!first) {
            sb.append(", ");
         }

         sb.append("content:");
         if(this.content == null) {
            sb.append("null");
         } else {
            sb.append(this.content);
         }

         first = false;
      }

      sb.append(")");
      return sb.toString();
   }

   public void validate() {
   }

   /**
    * Replaces default field serialization with the Thrift compact form written straight onto the
    * object stream. A TException becomes an IOException that carries only its message, so the
    * cause is not attached.
    */
   private void writeObject(ObjectOutputStream out) throws IOException {
      try {
         this.write(new TCompactProtocol(new TIOStreamTransport(out)));
      } catch (TException e) {
         throw new IOException(e.getMessage());
      }
   }

   private void readObject(ObjectInputStream in) throws IOException {
      try {
         this.read(new TCompactProtocol(new TIOStreamTransport(in)));
      } catch (TException e) {
         throw new IOException(e.getMessage());
      }
   }

   static {
      // Registers both scheme factories so that read and write can dispatch. The metadata marks
      // every field optional (requirement type 2) and declares bg and content as strings and image
      // as a list of strings, matching the descriptors above.
      schemes.put(StandardScheme.class, new Banner.BannerStandardSchemeFactory());
      schemes.put(TupleScheme.class, new Banner.BannerTupleSchemeFactory());
      EnumMap tmpMap = new EnumMap(Banner._Fields.class);
      tmpMap.put(Banner._Fields.BG, new FieldMetaData("bg", (byte)2, new FieldValueMetaData((byte)11)));
      tmpMap.put(Banner._Fields.IMAGE, new FieldMetaData("image", (byte)2, new ListMetaData((byte)15, new FieldValueMetaData((byte)11))));
      tmpMap.put(Banner._Fields.CONTENT, new FieldMetaData("content", (byte)2, new FieldValueMetaData((byte)11)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(Banner.class, metaDataMap);
   }

   /**
    * Links each field to its wire id and its name. byName is filled in the enum's static block,
    * which runs after all constants exist, so every constant is in the map before findByName can
    * be called.
    */
   public static enum _Fields implements TFieldIdEnum {
      BG((short)1, "bg"),
      IMAGE((short)2, "image"),
      CONTENT((short)3, "content");

      private static final Map byName = new HashMap();
      private final short _thriftId;
      private final String _fieldName;


      /**
       * Returns null for an unknown id such as 4, and fieldForId passes that null on.
       * findByThriftIdOrThrow turns the null into an IllegalArgumentException.
       */
      public static Banner._Fields findByThriftId(int fieldId) {
         switch(fieldId) {
         case 1:
            return BG;
         case 2:
            return IMAGE;
         case 3:
            return CONTENT;
         default:
            return null;
         }
      }

      public static Banner._Fields findByThriftIdOrThrow(int fieldId) {
         Banner._Fields fields = findByThriftId(fieldId);
         if(fields == null) {
            throw new IllegalArgumentException("Field " + fieldId + " doesn\'t exist!");
         } else {
            return fields;
         }
      }

      public static Banner._Fields findByName(String name) {
         return (Banner._Fields)byName.get(name);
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
         Iterator it = EnumSet.allOf(Banner._Fields.class).iterator();

         while(it.hasNext()) {
            Banner._Fields field = (Banner._Fields)it.next();
            byName.put(field.getFieldName(), field);
         }

      }
   }

   /**
    * Writes no field ids or type tags: a three-bit presence mask, then the set values in id order,
    * with the list as an i32 count followed by its strings. Reader and writer must agree on the
    * field count and order, so adding or reordering fields breaks tuple data already written.
    */
   private static class BannerTupleScheme extends TupleScheme {
      private BannerTupleScheme() {
      }

      public void write(TProtocol prot, TBase struct) throws TException {
         Banner struct1 = (Banner)struct;
         TTupleProtocol oprot = (TTupleProtocol)prot;
         // Bit i stands for field id i+1. For example, bg and content set with image unset gives
         // bits 0 and 2, and the reader then reads two strings and no list.
         BitSet optionals = new BitSet();
         if(struct1.isSetBg()) {
            optionals.set(0);
         }

         if(struct1.isSetImage()) {
            optionals.set(1);
         }

         if(struct1.isSetContent()) {
            optionals.set(2);
         }

         oprot.writeBitSet(optionals, 3);
         if(struct1.isSetBg()) {
            oprot.writeString(struct1.bg);
         }

         if(struct1.isSetImage()) {
            oprot.writeI32(struct1.image.size());
            Iterator it = struct1.image.iterator();

            while(it.hasNext()) {
               String elem = (String)it.next();
               oprot.writeString(elem);
            }
         }

         if(struct1.isSetContent()) {
            oprot.writeString(struct1.content);
         }

      }

      public void read(TProtocol prot, TBase struct) throws TException {
         Banner struct1 = (Banner)struct;
         TTupleProtocol iprot = (TTupleProtocol)prot;
         BitSet incoming = iprot.readBitSet(3);
         if(incoming.get(0)) {
            struct1.bg = iprot.readString();
            struct1.setBgIsSet(true);
         }

         if(incoming.get(1)) {
            // The tuple form carries no element type, so the list header is rebuilt locally with
            // string type 11 and the count just read. A negative count makes the ArrayList
            // constructor throw IllegalArgumentException.
            TList list = new TList((byte)11, iprot.readI32());
            struct1.image = new ArrayList(list.size);

            for(int i = 0; i < list.size; ++i) {
               String elem;
               elem = iprot.readString();
               struct1.image.add(elem);
            }

            struct1.setImageIsSet(true);
         }

         if(incoming.get(2)) {
            struct1.content = iprot.readString();
            struct1.setContentIsSet(true);
         }

      }
   }

   private static class BannerTupleSchemeFactory implements SchemeFactory {
      private BannerTupleSchemeFactory() {
      }

      public Banner.BannerTupleScheme getScheme() {
         return new Banner.BannerTupleScheme();
      }
   }

   private static class BannerStandardScheme extends StandardScheme {
      private BannerStandardScheme() {
      }

      /**
       * Reads tagged fields until the stop marker, type 0. A known id with the wrong wire type,
       * and any unknown id, are skipped with TProtocolUtil.skip, so input with extra fields still
       * parses. validate runs only once the stop marker is reached.
       */
      public void read(TProtocol iprot, TBase struct) throws TException {
         Banner struct1 = (Banner)struct;
         iprot.readStructBegin();

         while(true) {
            TField schemeField = iprot.readFieldBegin();
            if(schemeField.type == 0) {
               iprot.readStructEnd();
               struct1.validate();
               return;
            }

            switch(schemeField.id) {
            case 1:
               if(schemeField.type == 11) {
                  struct1.bg = iprot.readString();
                  struct1.setBgIsSet(true);
               } else {
                  TProtocolUtil.skip(iprot, schemeField.type);
               }
               break;
            case 2:
               if(schemeField.type == 15) {
                  TList list = iprot.readListBegin();
                  struct1.image = new ArrayList(list.size);

                  for(int i = 0; i < list.size; ++i) {
                     String elem;
                     elem = iprot.readString();
                     struct1.image.add(elem);
                  }

                  iprot.readListEnd();
                  struct1.setImageIsSet(true);
               } else {
                  TProtocolUtil.skip(iprot, schemeField.type);
               }
               break;
            case 3:
               if(schemeField.type == 11) {
                  struct1.content = iprot.readString();
                  struct1.setContentIsSet(true);
               } else {
                  TProtocolUtil.skip(iprot, schemeField.type);
               }
               break;
            default:
               TProtocolUtil.skip(iprot, schemeField.type);
            }

            iprot.readFieldEnd();
         }
      }

      /**
       * Emits each non-null field as header, value and end, then a stop field that ends the
       * reader's loop. An unset field is left out entirely rather than written as null.
       */
      public void write(TProtocol oprot, TBase struct) throws TException {
         Banner struct1 = (Banner)struct;
         struct1.validate();
         oprot.writeStructBegin(Banner.STRUCT_DESC);
         if(struct1.bg != null && struct1.isSetBg()) {
            oprot.writeFieldBegin(Banner.BG_FIELD_DESC);
            oprot.writeString(struct1.bg);
            oprot.writeFieldEnd();
         }

         if(struct1.image != null && struct1.isSetImage()) {
            oprot.writeFieldBegin(Banner.IMAGE_FIELD_DESC);
            oprot.writeListBegin(new TList((byte)11, struct1.image.size()));
            Iterator it = struct1.image.iterator();

            while(it.hasNext()) {
               String elem = (String)it.next();
               oprot.writeString(elem);
            }

            oprot.writeListEnd();
            oprot.writeFieldEnd();
         }

         if(struct1.content != null && struct1.isSetContent()) {
            oprot.writeFieldBegin(Banner.CONTENT_FIELD_DESC);
            oprot.writeString(struct1.content);
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   private static class BannerStandardSchemeFactory implements SchemeFactory {
      private BannerStandardSchemeFactory() {
      }

      public Banner.BannerStandardScheme getScheme() {
         return new Banner.BannerStandardScheme();
      }
   }
}
