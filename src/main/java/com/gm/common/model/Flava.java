/*
 * Holds one record of optional values (identifiers, text, coordinates, numeric flags and sizes,
 * two timestamps, and lists of MediaData, DataResource and Place) and converts it to and from
 * Thrift protocols. The fifteen primitive fields record presence in the bit vector
 * __isset_bit_vector, while the string and list fields count as present exactly when they are
 * non-null. The isSet checks, equals, compareTo, toString and both writers all depend on that
 * split. read and write look up the protocol's scheme class in the static schemes map and pass the
 * object to one of two schemes: a field-tagged standard scheme, or a tuple scheme that writes a
 * 31-bit presence mask followed by bare values. Java serialization goes through the same write and
 * read using TCompactProtocol, and the copy constructor rebuilds each list through the element
 * types' copy constructors.
 */
package com.gm.common.model;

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
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * Implements TBase, so Thrift protocols, the metadata registry and generic callers can drive it
 * through _Fields, read, write, deepCopy and compareTo. Serializable support is rerouted through
 * the compact protocol by writeObject and readObject near the end of the class.
 */
public class Flava implements Serializable, Cloneable, TBase<Flava, Flava._Fields> {
  /**
   * Struct header name passed to writeStructBegin by the standard scheme. The tuple scheme writes
   * no header at all.
   */
  private static final TStruct structDesc = new TStruct("Flava");

  /**
   * Each descriptor pairs the wire name, the wire type and the field id that the standard scheme
   * writes before a value. Ids run 1–13, 15–22, 30–31, 50–56 and 60. The gaps 14, 23–29, 32–49 and
   * 57–59 carry no field, and readers skip them.
   */
  private static final TField pidFieldDesc = new TField("pid", TType.STRING, (short)1);
  /**
   * syncID travels as a 32-bit integer. A reader that sees id 2 with any other type skips the
   * value instead of failing.
   */
  private static final TField syncIDFieldDesc = new TField("syncID", TType.I32, (short)2);
  private static final TField userIDFieldDesc = new TField("userID", TType.STRING, (short)3);
  private static final TField clientIDFieldDesc = new TField("clientID", TType.STRING, (short)4);
  private static final TField titleFieldDesc = new TField("title", TType.STRING, (short)5);
  private static final TField contentsFieldDesc = new TField("contents", TType.STRING, (short)6);
  private static final TField contentsExtFieldDesc = new TField("contentsExt", TType.STRING, (short)7);
  /**
   * Coordinates are 64-bit doubles on the wire, matched by readDouble and writeDouble in both
   * schemes.
   */
  private static final TField latitudeFieldDesc = new TField("latitude", TType.DOUBLE, (short)8);
  private static final TField longitudeFieldDesc = new TField("longitude", TType.DOUBLE, (short)9);
  /**
   * iconTags, flag and attachedContentFlag all travel as 64-bit integers, matching the Java long
   * fields that hold them.
   */
  private static final TField iconTagsFieldDesc = new TField("iconTags", TType.I64, (short)10);
  private static final TField textTagsFieldDesc = new TField("textTags", TType.STRING, (short)11);
  private static final TField flagFieldDesc = new TField("flag", TType.I64, (short)12);
  private static final TField coverTypeFieldDesc = new TField("coverType", TType.I32, (short)13);
  private static final TField attachedContentFlagFieldDesc = new TField("attachedContentFlag", TType.I64, (short)15);
  private static final TField isDirtyFieldDesc = new TField("isDirty", TType.BOOL, (short)16);
  private static final TField folderIDFieldDesc = new TField("folderID", TType.STRING, (short)17);
  private static final TField contentSizeFieldDesc = new TField("contentSize", TType.I32, (short)18);
  private static final TField isPublicFieldDesc = new TField("isPublic", TType.BOOL, (short)19);
  private static final TField flavaSizeFieldDesc = new TField("flavaSize", TType.I32, (short)20);
  /**
   * status is the only 16-bit field, so it maps to a Java short and is handled by readI16 and
   * writeI16.
   */
  private static final TField statusFieldDesc = new TField("status", TType.I16, (short)21);
  private static final TField isDeletedFieldDesc = new TField("isDeleted", TType.BOOL, (short)22);
  /**
   * created and updated are plain 64-bit integers on the wire. The metadata below tags them with
   * the Timestamp name, which does not change how they are encoded.
   */
  private static final TField createdFieldDesc = new TField("created", TType.I64, (short)30);
  private static final TField updatedFieldDesc = new TField("updated", TType.I64, (short)31);
  /**
   * List descriptors carry only the LIST type. The element type STRUCT and the element count go
   * into the separate list header written inside the field.
   */
  private static final TField musicFieldDesc = new TField("music", TType.LIST, (short)50);
  private static final TField bookFieldDesc = new TField("book", TType.LIST, (short)51);
  private static final TField movieFieldDesc = new TField("movie", TType.LIST, (short)52);
  private static final TField webLinkFieldDesc = new TField("webLink", TType.LIST, (short)53);
  private static final TField voiceFieldDesc = new TField("voice", TType.LIST, (short)54);
  private static final TField imagesFieldDesc = new TField("images", TType.LIST, (short)55);
  private static final TField videoFieldDesc = new TField("video", TType.LIST, (short)56);
  private static final TField placeFieldDesc = new TField("place", TType.LIST, (short)60);

  /**
   * Maps a scheme class to the factory that builds the matching reader and writer. read and write
   * look up the protocol's getScheme() result here, and only StandardScheme and TupleScheme are
   * registered.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    // Field-tagged encoding: every present value is preceded by its id and type, so unknown or
    // mistyped fields can be skipped by a reader.
    schemes.put(StandardScheme.class, new FlavaStandardSchemeFactory());
    // Tuple encoding: a presence mask followed by bare values. It is smaller, but only code that
    // uses the same field order can read it.
    schemes.put(TupleScheme.class, new FlavaTupleSchemeFactory());
  }

  /**
   * String and list fields have no presence bit. They count as set exactly when non-null, so
   * assigning null directly to the public field unsets them.
   */
  public String pid; // optional
  /**
   * Primitive fields cannot be null, so their presence lives in __isset_bit_vector. Assigning the
   * public field directly does not raise its bit, and neither scheme will then write the value.
   */
  public int syncID; // optional
  public String userID; // optional
  public String clientID; // optional
  public String title; // optional
  public String contents; // optional
  public String contentsExt; // optional
  /**
   * latitude and longitude keep their presence in bits 1 and 2. An unset coordinate still reads as
   * 0.0 through the getter.
   */
  public double latitude; // optional
  public double longitude; // optional
  public long iconTags; // optional
  public String textTags; // optional
  public long flag; // optional
  public int coverType; // optional
  public long attachedContentFlag; // optional
  public boolean isDirty; // optional
  public String folderID; // optional
  public int contentSize; // optional
  public boolean isPublic; // optional
  public int flavaSize; // optional
  public short status; // optional
  public boolean isDeleted; // optional
  /**
   * created and updated use presence bits 13 and 14, the last two of the fifteen bits.
   */
  public long created; // optional
  public long updated; // optional
  /**
   * The list fields are public, so any caller may replace or mutate them. An empty non-null list
   * still counts as set and is written with a count of zero.
   */
  public List<MediaData> music; // optional
  public List<MediaData> book; // optional
  public List<MediaData> movie; // optional
  public List<MediaData> webLink; // optional
  /**
   * voice, images and video hold DataResource elements, while music, book, movie and webLink hold
   * MediaData.
   */
  public List<DataResource> voice; // optional
  public List<DataResource> images; // optional
  public List<DataResource> video; // optional
  /**
   * place is the last field: id 60 on the wire and bit 30 of the tuple mask.
   */
  public List<Place> place; // optional

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements TFieldIdEnum {
    /**
     * Each constant pairs a field id with its wire name. Constants are declared in ascending id
     * order, which is also the order the EnumMap behind metaDataMap iterates in.
     */
    PID((short)1, "pid"),
    SYNC_ID((short)2, "syncID"),
    USER_ID((short)3, "userID"),
    CLIENT_ID((short)4, "clientID"),
    TITLE((short)5, "title"),
    CONTENTS((short)6, "contents"),
    CONTENTS_EXT((short)7, "contentsExt"),
    LATITUDE((short)8, "latitude"),
    LONGITUDE((short)9, "longitude"),
    ICON_TAGS((short)10, "iconTags"),
    TEXT_TAGS((short)11, "textTags"),
    FLAG((short)12, "flag"),
    COVER_TYPE((short)13, "coverType"),
    ATTACHED_CONTENT_FLAG((short)15, "attachedContentFlag"),
    IS_DIRTY((short)16, "isDirty"),
    FOLDER_ID((short)17, "folderID"),
    CONTENT_SIZE((short)18, "contentSize"),
    IS_PUBLIC((short)19, "isPublic"),
    FLAVA_SIZE((short)20, "flavaSize"),
    STATUS((short)21, "status"),
    IS_DELETED((short)22, "isDeleted"),
    CREATED((short)30, "created"),
    UPDATED((short)31, "updated"),
    MUSIC((short)50, "music"),
    BOOK((short)51, "book"),
    MOVIE((short)52, "movie"),
    WEB_LINK((short)53, "webLink"),
    VOICE((short)54, "voice"),
    IMAGES((short)55, "images"),
    VIDEO((short)56, "video"),
    PLACE((short)60, "place");

    /**
     * Name lookup table filled once from every constant's wire name. Lookups are exact and case
     * sensitive, so findByName("syncID") gives SYNC_ID while "SYNC_ID" gives null.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      // EnumSet.allOf visits every constant, so all 31 names are registered when the enum
      // initializes, before any findByName call can run.
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Maps a wire id straight to its constant. Ids in the gaps return null (for example 14 or
      // 23), and fieldForId passes that null on to its callers.
      switch(fieldId) {
        case 1: // PID
          return PID;
        case 2: // SYNC_ID
          return SYNC_ID;
        case 3: // USER_ID
          return USER_ID;
        case 4: // CLIENT_ID
          return CLIENT_ID;
        case 5: // TITLE
          return TITLE;
        case 6: // CONTENTS
          return CONTENTS;
        case 7: // CONTENTS_EXT
          return CONTENTS_EXT;
        case 8: // LATITUDE
          return LATITUDE;
        case 9: // LONGITUDE
          return LONGITUDE;
        case 10: // ICON_TAGS
          return ICON_TAGS;
        case 11: // TEXT_TAGS
          return TEXT_TAGS;
        case 12: // FLAG
          return FLAG;
        case 13: // COVER_TYPE
          return COVER_TYPE;
        case 15: // ATTACHED_CONTENT_FLAG
          return ATTACHED_CONTENT_FLAG;
        case 16: // IS_DIRTY
          return IS_DIRTY;
        case 17: // FOLDER_ID
          return FOLDER_ID;
        case 18: // CONTENT_SIZE
          return CONTENT_SIZE;
        case 19: // IS_PUBLIC
          return IS_PUBLIC;
        case 20: // FLAVA_SIZE
          return FLAVA_SIZE;
        case 21: // STATUS
          return STATUS;
        case 22: // IS_DELETED
          return IS_DELETED;
        case 30: // CREATED
          return CREATED;
        case 31: // UPDATED
          return UPDATED;
        case 50: // MUSIC
          return MUSIC;
        case 51: // BOOK
          return BOOK;
        case 52: // MOVIE
          return MOVIE;
        case 53: // WEB_LINK
          return WEB_LINK;
        case 54: // VOICE
          return VOICE;
        case 55: // IMAGES
          return IMAGES;
        case 56: // VIDEO
          return VIDEO;
        case 60: // PLACE
          return PLACE;
        // Any id without a field lands here, including negative numbers and ids above 60.
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      // Same lookup as findByThriftId, but a miss becomes an IllegalArgumentException naming the
      // id; for example, 14 gives the message "Field 14 doesn't exist!".
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      // Returns null for unknown names and also for a null name, because HashMap.get accepts null
      // and no null key is ever stored.
      return byName.get(name);
    }

    /**
     * The short id that the standard scheme writes in field headers. getThriftFieldId exposes it
     * to the Thrift runtime.
     */
    private final short thriftId;
    private final String fieldName;

    _Fields(short thriftId, String fieldName) {
      this.thriftId = thriftId;
      this.fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return thriftId;
    }

    public String getFieldName() {
      return fieldName;
    }
  }

  // isset id assignments
  private static final int __SYNCID_ISSET_ID = 0;
  /**
   * Only the fifteen primitive fields own a bit, numbered 0 to 14 in field order: syncID is 0,
   * latitude 1, and so on up to updated at 14. These indexes are unrelated to the wire ids and to
   * the tuple mask positions.
   */
  private static final int __LATITUDE_ISSET_ID = 1;
  private static final int __LONGITUDE_ISSET_ID = 2;
  private static final int __ICONTAGS_ISSET_ID = 3;
  private static final int __FLAG_ISSET_ID = 4;
  private static final int __COVERTYPE_ISSET_ID = 5;
  private static final int __ATTACHEDCONTENTFLAG_ISSET_ID = 6;
  private static final int __ISDIRTY_ISSET_ID = 7;
  private static final int __CONTENTSIZE_ISSET_ID = 8;
  private static final int __ISPUBLIC_ISSET_ID = 9;
  private static final int __FLAVASIZE_ISSET_ID = 10;
  private static final int __STATUS_ISSET_ID = 11;
  private static final int __ISDELETED_ISSET_ID = 12;
  private static final int __CREATED_ISSET_ID = 13;
  private static final int __UPDATED_ISSET_ID = 14;
  /**
   * Holds the presence bits listed above. It is sized for fifteen bits, but BitSet grows on
   * demand, which is why readObject can replace it with a one-bit set.
   */
  private BitSet __isset_bit_vector = new BitSet(15);
  /**
   * Lists every field, in id order, as optional. No field of this struct is required.
   */
  private _Fields optionals[] = {_Fields.PID,_Fields.SYNC_ID,_Fields.USER_ID,_Fields.CLIENT_ID,_Fields.TITLE,_Fields.CONTENTS,_Fields.CONTENTS_EXT,_Fields.LATITUDE,_Fields.LONGITUDE,_Fields.ICON_TAGS,_Fields.TEXT_TAGS,_Fields.FLAG,_Fields.COVER_TYPE,_Fields.ATTACHED_CONTENT_FLAG,_Fields.IS_DIRTY,_Fields.FOLDER_ID,_Fields.CONTENT_SIZE,_Fields.IS_PUBLIC,_Fields.FLAVA_SIZE,_Fields.STATUS,_Fields.IS_DELETED,_Fields.CREATED,_Fields.UPDATED,_Fields.MUSIC,_Fields.BOOK,_Fields.MOVIE,_Fields.WEB_LINK,_Fields.VOICE,_Fields.IMAGES,_Fields.VIDEO,_Fields.PLACE};
  /**
   * Public, read-only table from each field to its name, requirement level and value type. It is
   * built once when the class loads.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    // An EnumMap keeps entries in constant order, so walking metaDataMap visits the fields by
    // ascending id.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    // Every entry is marked OPTIONAL, which matches validate checking nothing.
    tmpMap.put(_Fields.PID, new FieldMetaData("pid", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.SYNC_ID, new FieldMetaData("syncID", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.USER_ID, new FieldMetaData("userID", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.CLIENT_ID, new FieldMetaData("clientID", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.TITLE, new FieldMetaData("title", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.CONTENTS, new FieldMetaData("contents", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.CONTENTS_EXT, new FieldMetaData("contentsExt", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.LATITUDE, new FieldMetaData("latitude", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.DOUBLE)));
    tmpMap.put(_Fields.LONGITUDE, new FieldMetaData("longitude", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.DOUBLE)));
    tmpMap.put(_Fields.ICON_TAGS, new FieldMetaData("iconTags", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.TEXT_TAGS, new FieldMetaData("textTags", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.FLAG, new FieldMetaData("flag", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.COVER_TYPE, new FieldMetaData("coverType", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.ATTACHED_CONTENT_FLAG, new FieldMetaData("attachedContentFlag", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.IS_DIRTY, new FieldMetaData("isDirty", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.BOOL)));
    tmpMap.put(_Fields.FOLDER_ID, new FieldMetaData("folderID", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.CONTENT_SIZE, new FieldMetaData("contentSize", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.IS_PUBLIC, new FieldMetaData("isPublic", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.BOOL)));
    tmpMap.put(_Fields.FLAVA_SIZE, new FieldMetaData("flavaSize", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.STATUS, new FieldMetaData("status", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I16)));
    tmpMap.put(_Fields.IS_DELETED, new FieldMetaData("isDeleted", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.BOOL)));
    // The extra Timestamp argument records a type name for created and updated. The value type
    // itself stays I64.
    tmpMap.put(_Fields.CREATED, new FieldMetaData("created", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I64, "Timestamp")));
    tmpMap.put(_Fields.UPDATED, new FieldMetaData("updated", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I64, "Timestamp")));
    // Each list entry nests a ListMetaData whose element metadata names the element class, here
    // MediaData.
    tmpMap.put(_Fields.MUSIC, new FieldMetaData("music", TFieldRequirementType.OPTIONAL, 
        new ListMetaData(TType.LIST, 
            new StructMetaData(TType.STRUCT, MediaData.class))));
    tmpMap.put(_Fields.BOOK, new FieldMetaData("book", TFieldRequirementType.OPTIONAL, 
        new ListMetaData(TType.LIST, 
            new StructMetaData(TType.STRUCT, MediaData.class))));
    tmpMap.put(_Fields.MOVIE, new FieldMetaData("movie", TFieldRequirementType.OPTIONAL, 
        new ListMetaData(TType.LIST, 
            new StructMetaData(TType.STRUCT, MediaData.class))));
    tmpMap.put(_Fields.WEB_LINK, new FieldMetaData("webLink", TFieldRequirementType.OPTIONAL, 
        new ListMetaData(TType.LIST, 
            new StructMetaData(TType.STRUCT, MediaData.class))));
    // voice, images and video name DataResource as their element class.
    tmpMap.put(_Fields.VOICE, new FieldMetaData("voice", TFieldRequirementType.OPTIONAL, 
        new ListMetaData(TType.LIST, 
            new StructMetaData(TType.STRUCT, DataResource.class))));
    tmpMap.put(_Fields.IMAGES, new FieldMetaData("images", TFieldRequirementType.OPTIONAL, 
        new ListMetaData(TType.LIST, 
            new StructMetaData(TType.STRUCT, DataResource.class))));
    tmpMap.put(_Fields.VIDEO, new FieldMetaData("video", TFieldRequirementType.OPTIONAL, 
        new ListMetaData(TType.LIST, 
            new StructMetaData(TType.STRUCT, DataResource.class))));
    // place is the only list whose element class is Place.
    tmpMap.put(_Fields.PLACE, new FieldMetaData("place", TFieldRequirementType.OPTIONAL, 
        new ListMetaData(TType.LIST, 
            new StructMetaData(TType.STRUCT, Place.class))));
    // Wrapping the map in an unmodifiable view stops callers from adding or removing entries
    // through metaDataMap.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the table globally under Flava.class, so code that holds only the class can look
    // up its field metadata.
    FieldMetaData.addStructMetaDataMap(Flava.class, metaDataMap);
  }

  /**
   * Leaves every field unset: strings and lists are null, primitives are zero or false, and all
   * presence bits are clear.
   */
  public Flava() {
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public Flava(Flava other) {
    // Clearing first and then OR-ing in the other object's bits gives the copy exactly the same
    // fifteen presence bits as the source.
    __isset_bit_vector.clear();
    __isset_bit_vector.or(other.__isset_bit_vector);
    // Strings are shared by reference, which is enough because String is immutable.
    if (other.isSetPid()) {
      this.pid = other.pid;
    }
    // Primitive values are copied whether set or not. An unset value travels along but stays
    // unset, because its bit was copied as clear.
    this.syncID = other.syncID;
    if (other.isSetUserID()) {
      this.userID = other.userID;
    }
    if (other.isSetClientID()) {
      this.clientID = other.clientID;
    }
    if (other.isSetTitle()) {
      this.title = other.title;
    }
    if (other.isSetContents()) {
      this.contents = other.contents;
    }
    if (other.isSetContentsExt()) {
      this.contentsExt = other.contentsExt;
    }
    this.latitude = other.latitude;
    this.longitude = other.longitude;
    this.iconTags = other.iconTags;
    if (other.isSetTextTags()) {
      this.textTags = other.textTags;
    }
    this.flag = other.flag;
    this.coverType = other.coverType;
    this.attachedContentFlag = other.attachedContentFlag;
    this.isDirty = other.isDirty;
    if (other.isSetFolderID()) {
      this.folderID = other.folderID;
    }
    this.contentSize = other.contentSize;
    this.isPublic = other.isPublic;
    this.flavaSize = other.flavaSize;
    this.status = other.status;
    this.isDeleted = other.isDeleted;
    this.created = other.created;
    this.updated = other.updated;
    // Each set list is rebuilt as a new ArrayList, so adding to or removing from one object's list
    // never affects the other object.
    if (other.isSetMusic()) {
      List<MediaData> __this__music = new ArrayList<MediaData>();
      for (MediaData other_element : other.music) {
        // Elements go through the MediaData copy constructor, so the copy holds new element
        // objects rather than the originals.
        __this__music.add(new MediaData(other_element));
      }
      this.music = __this__music;
    }
    if (other.isSetBook()) {
      List<MediaData> __this__book = new ArrayList<MediaData>();
      for (MediaData other_element : other.book) {
        __this__book.add(new MediaData(other_element));
      }
      this.book = __this__book;
    }
    if (other.isSetMovie()) {
      List<MediaData> __this__movie = new ArrayList<MediaData>();
      for (MediaData other_element : other.movie) {
        __this__movie.add(new MediaData(other_element));
      }
      this.movie = __this__movie;
    }
    if (other.isSetWebLink()) {
      List<MediaData> __this__webLink = new ArrayList<MediaData>();
      for (MediaData other_element : other.webLink) {
        __this__webLink.add(new MediaData(other_element));
      }
      this.webLink = __this__webLink;
    }
    // DataResource lists are rebuilt the same way, with one new DataResource per source element.
    if (other.isSetVoice()) {
      List<DataResource> __this__voice = new ArrayList<DataResource>();
      for (DataResource other_element : other.voice) {
        __this__voice.add(new DataResource(other_element));
      }
      this.voice = __this__voice;
    }
    if (other.isSetImages()) {
      List<DataResource> __this__images = new ArrayList<DataResource>();
      for (DataResource other_element : other.images) {
        __this__images.add(new DataResource(other_element));
      }
      this.images = __this__images;
    }
    if (other.isSetVideo()) {
      List<DataResource> __this__video = new ArrayList<DataResource>();
      for (DataResource other_element : other.video) {
        __this__video.add(new DataResource(other_element));
      }
      this.video = __this__video;
    }
    // place is rebuilt with the Place copy constructor in the same way. An unset list stays null
    // in the copy.
    if (other.isSetPlace()) {
      List<Place> __this__place = new ArrayList<Place>();
      for (Place other_element : other.place) {
        __this__place.add(new Place(other_element));
      }
      this.place = __this__place;
    }
  }

  /**
   * Returns a separate object built by the copy constructor and leaves the source untouched.
   * Mutating the copy's lists does not reach the source.
   */
  public Flava deepCopy() {
    return new Flava(this);
  }

  @Override
  public void clear() {
    // Reference fields are nulled, which is all it takes to mark them unset.
    this.pid = null;
    // For each primitive, the bit is cleared and the value reset to its default. After clear,
    // isSetSyncID and getSyncID therefore agree with a fresh object.
    setSyncIDIsSet(false);
    this.syncID = 0;
    this.userID = null;
    this.clientID = null;
    this.title = null;
    this.contents = null;
    this.contentsExt = null;
    setLatitudeIsSet(false);
    // Coordinates reset to 0.0, the same as a new instance.
    this.latitude = 0.0;
    setLongitudeIsSet(false);
    this.longitude = 0.0;
    setIconTagsIsSet(false);
    this.iconTags = 0;
    this.textTags = null;
    setFlagIsSet(false);
    this.flag = 0;
    setCoverTypeIsSet(false);
    this.coverType = 0;
    setAttachedContentFlagIsSet(false);
    this.attachedContentFlag = 0;
    setIsDirtyIsSet(false);
    this.isDirty = false;
    this.folderID = null;
    setContentSizeIsSet(false);
    this.contentSize = 0;
    setIsPublicIsSet(false);
    this.isPublic = false;
    setFlavaSizeIsSet(false);
    this.flavaSize = 0;
    setStatusIsSet(false);
    this.status = 0;
    setIsDeletedIsSet(false);
    this.isDeleted = false;
    setCreatedIsSet(false);
    this.created = 0;
    setUpdatedIsSet(false);
    this.updated = 0;
    // All eight lists are dropped rather than emptied. A list a caller still holds keeps its
    // elements.
    this.music = null;
    this.book = null;
    this.movie = null;
    this.webLink = null;
    this.voice = null;
    this.images = null;
    this.video = null;
    this.place = null;
  }

  /**
   * Returns null when pid is unset.
   */
  public String getPid() {
    return this.pid;
  }

  /**
   * Stores the reference as given; passing null is the same as calling unsetPid. The return value
   * allows chained calls such as setPid(a).setTitle(b). On the wire pid is field 1 and tuple mask
   * bit 0.
   */
  public Flava setPid(String pid) {
    this.pid = pid;
    return this;
  }

  public void unsetPid() {
    this.pid = null;
  }

  /** Returns true if field pid is set (has been assigned a value) and false otherwise */
  public boolean isSetPid() {
    // Presence is nothing more than nullness; pid has no bit of its own in __isset_bit_vector.
    return this.pid != null;
  }

  /**
   * Passing true does nothing, because a string field is set only by holding a value; passing
   * false nulls the field. The read schemes call it with true right after assigning, which leaves
   * the value in place.
   */
  public void setPidIsSet(boolean value) {
    if (!value) {
      this.pid = null;
    }
  }

  /**
   * Returns the stored int even when unset, so a 0 here may mean absent. Check isSetSyncID to tell
   * the two apart.
   */
  public int getSyncID() {
    return this.syncID;
  }

  /**
   * Stores the value and raises presence bit 0. On the wire it is field 2 in the standard scheme
   * and mask bit 1 in the tuple scheme.
   */
  public Flava setSyncID(int syncID) {
    this.syncID = syncID;
    setSyncIDIsSet(true);
    return this;
  }

  /**
   * Clears bit 0 only; the old value stays in the field. For example, after setSyncID(7) and
   * unsetSyncID, getSyncID still returns 7, but isSetSyncID is false and neither scheme writes the
   * field.
   */
  public void unsetSyncID() {
    __isset_bit_vector.clear(__SYNCID_ISSET_ID);
  }

  /** Returns true if field syncID is set (has been assigned a value) and false otherwise */
  public boolean isSetSyncID() {
    // Reads bit 0. The result is true even when the stored value is 0, as long as setSyncID or a
    // read assigned it.
    return __isset_bit_vector.get(__SYNCID_ISSET_ID);
  }

  /**
   * Calling with true marks whatever value the field already holds as present, including the
   * default 0.
   */
  public void setSyncIDIsSet(boolean value) {
    __isset_bit_vector.set(__SYNCID_ISSET_ID, value);
  }

  public String getUserID() {
    return this.userID;
  }

  /**
   * Field 3 in the standard scheme and mask bit 2 in the tuple scheme. Passing null leaves userID
   * unset.
   */
  public Flava setUserID(String userID) {
    this.userID = userID;
    return this;
  }

  public void unsetUserID() {
    this.userID = null;
  }

  /** Returns true if field userID is set (has been assigned a value) and false otherwise */
  public boolean isSetUserID() {
    return this.userID != null;
  }

  /**
   * As with pid, true is a no-op and false nulls userID.
   */
  public void setUserIDIsSet(boolean value) {
    if (!value) {
      this.userID = null;
    }
  }

  public String getClientID() {
    return this.clientID;
  }

  /**
   * Field 4 and tuple mask bit 3. Passing null leaves clientID unset.
   */
  public Flava setClientID(String clientID) {
    this.clientID = clientID;
    return this;
  }

  public void unsetClientID() {
    this.clientID = null;
  }

  /** Returns true if field clientID is set (has been assigned a value) and false otherwise */
  public boolean isSetClientID() {
    return this.clientID != null;
  }

  public void setClientIDIsSet(boolean value) {
    if (!value) {
      this.clientID = null;
    }
  }

  public String getTitle() {
    return this.title;
  }

  /**
   * Field 5 and tuple mask bit 4. Passing null leaves title unset.
   */
  public Flava setTitle(String title) {
    this.title = title;
    return this;
  }

  public void unsetTitle() {
    this.title = null;
  }

  /** Returns true if field title is set (has been assigned a value) and false otherwise */
  public boolean isSetTitle() {
    return this.title != null;
  }

  public void setTitleIsSet(boolean value) {
    if (!value) {
      this.title = null;
    }
  }

  public String getContents() {
    return this.contents;
  }

  /**
   * Field 6 and tuple mask bit 5. Passing null leaves contents unset.
   */
  public Flava setContents(String contents) {
    this.contents = contents;
    return this;
  }

  public void unsetContents() {
    this.contents = null;
  }

  /** Returns true if field contents is set (has been assigned a value) and false otherwise */
  public boolean isSetContents() {
    return this.contents != null;
  }

  public void setContentsIsSet(boolean value) {
    if (!value) {
      this.contents = null;
    }
  }

  public String getContentsExt() {
    return this.contentsExt;
  }

  /**
   * Field 7 and tuple mask bit 6. Passing null leaves contentsExt unset.
   */
  public Flava setContentsExt(String contentsExt) {
    this.contentsExt = contentsExt;
    return this;
  }

  public void unsetContentsExt() {
    this.contentsExt = null;
  }

  /** Returns true if field contentsExt is set (has been assigned a value) and false otherwise */
  public boolean isSetContentsExt() {
    return this.contentsExt != null;
  }

  public void setContentsExtIsSet(boolean value) {
    if (!value) {
      this.contentsExt = null;
    }
  }

  /**
   * Returns 0.0 when never set, which is also a valid coordinate, so callers must check
   * isSetLatitude.
   */
  public double getLatitude() {
    return this.latitude;
  }

  /**
   * Raises presence bit 1. latitude travels as field 8 and tuple mask bit 7.
   */
  public Flava setLatitude(double latitude) {
    this.latitude = latitude;
    setLatitudeIsSet(true);
    return this;
  }

  /**
   * Clears bit 1 and leaves the stored double in place.
   */
  public void unsetLatitude() {
    __isset_bit_vector.clear(__LATITUDE_ISSET_ID);
  }

  /** Returns true if field latitude is set (has been assigned a value) and false otherwise */
  public boolean isSetLatitude() {
    return __isset_bit_vector.get(__LATITUDE_ISSET_ID);
  }

  public void setLatitudeIsSet(boolean value) {
    __isset_bit_vector.set(__LATITUDE_ISSET_ID, value);
  }

  public double getLongitude() {
    return this.longitude;
  }

  /**
   * Raises presence bit 2. longitude travels as field 9 and tuple mask bit 8.
   */
  public Flava setLongitude(double longitude) {
    this.longitude = longitude;
    setLongitudeIsSet(true);
    return this;
  }

  /**
   * Clears bit 2 only, so longitude keeps its last value while reading as unset.
   */
  public void unsetLongitude() {
    __isset_bit_vector.clear(__LONGITUDE_ISSET_ID);
  }

  /** Returns true if field longitude is set (has been assigned a value) and false otherwise */
  public boolean isSetLongitude() {
    return __isset_bit_vector.get(__LONGITUDE_ISSET_ID);
  }

  public void setLongitudeIsSet(boolean value) {
    __isset_bit_vector.set(__LONGITUDE_ISSET_ID, value);
  }

  public long getIconTags() {
    return this.iconTags;
  }

  /**
   * Raises presence bit 3. iconTags travels as field 10 and tuple mask bit 9.
   */
  public Flava setIconTags(long iconTags) {
    this.iconTags = iconTags;
    setIconTagsIsSet(true);
    return this;
  }

  /**
   * Clears bit 3. iconTags then drops out of equals, compareTo, toString and both writers.
   */
  public void unsetIconTags() {
    __isset_bit_vector.clear(__ICONTAGS_ISSET_ID);
  }

  /** Returns true if field iconTags is set (has been assigned a value) and false otherwise */
  public boolean isSetIconTags() {
    return __isset_bit_vector.get(__ICONTAGS_ISSET_ID);
  }

  public void setIconTagsIsSet(boolean value) {
    __isset_bit_vector.set(__ICONTAGS_ISSET_ID, value);
  }

  public String getTextTags() {
    return this.textTags;
  }

  /**
   * Field 11 and tuple mask bit 10. Passing null leaves textTags unset.
   */
  public Flava setTextTags(String textTags) {
    this.textTags = textTags;
    return this;
  }

  public void unsetTextTags() {
    this.textTags = null;
  }

  /** Returns true if field textTags is set (has been assigned a value) and false otherwise */
  public boolean isSetTextTags() {
    return this.textTags != null;
  }

  public void setTextTagsIsSet(boolean value) {
    if (!value) {
      this.textTags = null;
    }
  }

  public long getFlag() {
    return this.flag;
  }

  /**
   * Raises presence bit 4. flag travels as field 12 and tuple mask bit 11.
   */
  public Flava setFlag(long flag) {
    this.flag = flag;
    setFlagIsSet(true);
    return this;
  }

  /**
   * Clears bit 4 and keeps the stored long.
   */
  public void unsetFlag() {
    __isset_bit_vector.clear(__FLAG_ISSET_ID);
  }

  /** Returns true if field flag is set (has been assigned a value) and false otherwise */
  public boolean isSetFlag() {
    return __isset_bit_vector.get(__FLAG_ISSET_ID);
  }

  public void setFlagIsSet(boolean value) {
    __isset_bit_vector.set(__FLAG_ISSET_ID, value);
  }

  public int getCoverType() {
    return this.coverType;
  }

  /**
   * Raises presence bit 5. coverType travels as field 13 and tuple mask bit 12.
   */
  public Flava setCoverType(int coverType) {
    this.coverType = coverType;
    setCoverTypeIsSet(true);
    return this;
  }

  /**
   * Clears bit 5 and keeps the stored int.
   */
  public void unsetCoverType() {
    __isset_bit_vector.clear(__COVERTYPE_ISSET_ID);
  }

  /** Returns true if field coverType is set (has been assigned a value) and false otherwise */
  public boolean isSetCoverType() {
    return __isset_bit_vector.get(__COVERTYPE_ISSET_ID);
  }

  public void setCoverTypeIsSet(boolean value) {
    __isset_bit_vector.set(__COVERTYPE_ISSET_ID, value);
  }

  public long getAttachedContentFlag() {
    return this.attachedContentFlag;
  }

  /**
   * Raises presence bit 6. attachedContentFlag travels as field 15 and tuple mask bit 13; id 14
   * has no field.
   */
  public Flava setAttachedContentFlag(long attachedContentFlag) {
    this.attachedContentFlag = attachedContentFlag;
    setAttachedContentFlagIsSet(true);
    return this;
  }

  /**
   * Clears bit 6 and keeps the stored long.
   */
  public void unsetAttachedContentFlag() {
    __isset_bit_vector.clear(__ATTACHEDCONTENTFLAG_ISSET_ID);
  }

  /** Returns true if field attachedContentFlag is set (has been assigned a value) and false otherwise */
  public boolean isSetAttachedContentFlag() {
    return __isset_bit_vector.get(__ATTACHEDCONTENTFLAG_ISSET_ID);
  }

  public void setAttachedContentFlagIsSet(boolean value) {
    __isset_bit_vector.set(__ATTACHEDCONTENTFLAG_ISSET_ID, value);
  }

  /**
   * Returns false both when isDirty is false and when it was never set. isSetIsDirty separates the
   * two cases.
   */
  public boolean isIsDirty() {
    return this.isDirty;
  }

  /**
   * Raises presence bit 7. isDirty travels as field 16 and tuple mask bit 14.
   */
  public Flava setIsDirty(boolean isDirty) {
    this.isDirty = isDirty;
    setIsDirtyIsSet(true);
    return this;
  }

  /**
   * Clears bit 7. A stored true stays in the field but is no longer written.
   */
  public void unsetIsDirty() {
    __isset_bit_vector.clear(__ISDIRTY_ISSET_ID);
  }

  /** Returns true if field isDirty is set (has been assigned a value) and false otherwise */
  public boolean isSetIsDirty() {
    return __isset_bit_vector.get(__ISDIRTY_ISSET_ID);
  }

  public void setIsDirtyIsSet(boolean value) {
    __isset_bit_vector.set(__ISDIRTY_ISSET_ID, value);
  }

  public String getFolderID() {
    return this.folderID;
  }

  /**
   * Field 17 and tuple mask bit 15. Passing null leaves folderID unset.
   */
  public Flava setFolderID(String folderID) {
    this.folderID = folderID;
    return this;
  }

  public void unsetFolderID() {
    this.folderID = null;
  }

  /** Returns true if field folderID is set (has been assigned a value) and false otherwise */
  public boolean isSetFolderID() {
    return this.folderID != null;
  }

  public void setFolderIDIsSet(boolean value) {
    if (!value) {
      this.folderID = null;
    }
  }

  public int getContentSize() {
    return this.contentSize;
  }

  /**
   * Raises presence bit 8. contentSize travels as field 18 and tuple mask bit 16.
   */
  public Flava setContentSize(int contentSize) {
    this.contentSize = contentSize;
    setContentSizeIsSet(true);
    return this;
  }

  /**
   * Clears bit 8 and keeps the stored int.
   */
  public void unsetContentSize() {
    __isset_bit_vector.clear(__CONTENTSIZE_ISSET_ID);
  }

  /** Returns true if field contentSize is set (has been assigned a value) and false otherwise */
  public boolean isSetContentSize() {
    return __isset_bit_vector.get(__CONTENTSIZE_ISSET_ID);
  }

  public void setContentSizeIsSet(boolean value) {
    __isset_bit_vector.set(__CONTENTSIZE_ISSET_ID, value);
  }

  /**
   * Like isIsDirty, an unset isPublic reads as false.
   */
  public boolean isIsPublic() {
    return this.isPublic;
  }

  /**
   * Raises presence bit 9. isPublic travels as field 19 and tuple mask bit 17.
   */
  public Flava setIsPublic(boolean isPublic) {
    this.isPublic = isPublic;
    setIsPublicIsSet(true);
    return this;
  }

  /**
   * Clears bit 9 and keeps the stored boolean.
   */
  public void unsetIsPublic() {
    __isset_bit_vector.clear(__ISPUBLIC_ISSET_ID);
  }

  /** Returns true if field isPublic is set (has been assigned a value) and false otherwise */
  public boolean isSetIsPublic() {
    return __isset_bit_vector.get(__ISPUBLIC_ISSET_ID);
  }

  public void setIsPublicIsSet(boolean value) {
    __isset_bit_vector.set(__ISPUBLIC_ISSET_ID, value);
  }

  public int getFlavaSize() {
    return this.flavaSize;
  }

  /**
   * Raises presence bit 10. flavaSize travels as field 20 and tuple mask bit 18.
   */
  public Flava setFlavaSize(int flavaSize) {
    this.flavaSize = flavaSize;
    setFlavaSizeIsSet(true);
    return this;
  }

  /**
   * Clears bit 10 and keeps the stored int.
   */
  public void unsetFlavaSize() {
    __isset_bit_vector.clear(__FLAVASIZE_ISSET_ID);
  }

  /** Returns true if field flavaSize is set (has been assigned a value) and false otherwise */
  public boolean isSetFlavaSize() {
    return __isset_bit_vector.get(__FLAVASIZE_ISSET_ID);
  }

  public void setFlavaSizeIsSet(boolean value) {
    __isset_bit_vector.set(__FLAVASIZE_ISSET_ID, value);
  }

  public short getStatus() {
    return this.status;
  }

  /**
   * Raises presence bit 11. status travels as field 21 and tuple mask bit 19, as a 16-bit integer.
   */
  public Flava setStatus(short status) {
    this.status = status;
    setStatusIsSet(true);
    return this;
  }

  /**
   * Clears bit 11 and keeps the stored short.
   */
  public void unsetStatus() {
    __isset_bit_vector.clear(__STATUS_ISSET_ID);
  }

  /** Returns true if field status is set (has been assigned a value) and false otherwise */
  public boolean isSetStatus() {
    return __isset_bit_vector.get(__STATUS_ISSET_ID);
  }

  public void setStatusIsSet(boolean value) {
    __isset_bit_vector.set(__STATUS_ISSET_ID, value);
  }

  public boolean isIsDeleted() {
    return this.isDeleted;
  }

  /**
   * Raises presence bit 12. isDeleted travels as field 22 and tuple mask bit 20.
   */
  public Flava setIsDeleted(boolean isDeleted) {
    this.isDeleted = isDeleted;
    setIsDeletedIsSet(true);
    return this;
  }

  /**
   * Clears bit 12 and keeps the stored boolean.
   */
  public void unsetIsDeleted() {
    __isset_bit_vector.clear(__ISDELETED_ISSET_ID);
  }

  /** Returns true if field isDeleted is set (has been assigned a value) and false otherwise */
  public boolean isSetIsDeleted() {
    return __isset_bit_vector.get(__ISDELETED_ISSET_ID);
  }

  public void setIsDeletedIsSet(boolean value) {
    __isset_bit_vector.set(__ISDELETED_ISSET_ID, value);
  }

  /**
   * Returns the raw long; an unset created reads as 0.
   */
  public long getCreated() {
    return this.created;
  }

  /**
   * Raises presence bit 13. created travels as field 30 and tuple mask bit 21.
   */
  public Flava setCreated(long created) {
    this.created = created;
    setCreatedIsSet(true);
    return this;
  }

  /**
   * Clears bit 13 and keeps the stored long.
   */
  public void unsetCreated() {
    __isset_bit_vector.clear(__CREATED_ISSET_ID);
  }

  /** Returns true if field created is set (has been assigned a value) and false otherwise */
  public boolean isSetCreated() {
    return __isset_bit_vector.get(__CREATED_ISSET_ID);
  }

  public void setCreatedIsSet(boolean value) {
    __isset_bit_vector.set(__CREATED_ISSET_ID, value);
  }

  public long getUpdated() {
    return this.updated;
  }

  /**
   * Raises presence bit 14, the highest bit in use. updated travels as field 31 and tuple mask bit
   * 22.
   */
  public Flava setUpdated(long updated) {
    this.updated = updated;
    setUpdatedIsSet(true);
    return this;
  }

  /**
   * Clears bit 14 and keeps the stored long.
   */
  public void unsetUpdated() {
    __isset_bit_vector.clear(__UPDATED_ISSET_ID);
  }

  /** Returns true if field updated is set (has been assigned a value) and false otherwise */
  public boolean isSetUpdated() {
    return __isset_bit_vector.get(__UPDATED_ISSET_ID);
  }

  public void setUpdatedIsSet(boolean value) {
    __isset_bit_vector.set(__UPDATED_ISSET_ID, value);
  }

  /**
   * Returns 0 both for an unset list and for an empty one; isSetMusic tells them apart.
   */
  public int getMusicSize() {
    return (this.music == null) ? 0 : this.music.size();
  }

  /**
   * Returns null, not an empty iterator, when music is unset, so callers must check before
   * looping.
   */
  public Iterator<MediaData> getMusicIterator() {
    return (this.music == null) ? null : this.music.iterator();
  }

  /**
   * Creates the list on first use, so adding a single element also makes music count as set.
   */
  public void addToMusic(MediaData elem) {
    if (this.music == null) {
      this.music = new ArrayList<MediaData>();
    }
    this.music.add(elem);
  }

  /**
   * Returns the live list, not a copy, so changes made through it change this object.
   */
  public List<MediaData> getMusic() {
    return this.music;
  }

  /**
   * Keeps the caller's list itself, so later changes by the caller show up here; passing null
   * unsets music. On the wire it is field 50 and tuple mask bit 23.
   */
  public Flava setMusic(List<MediaData> music) {
    this.music = music;
    return this;
  }

  public void unsetMusic() {
    this.music = null;
  }

  /** Returns true if field music is set (has been assigned a value) and false otherwise */
  public boolean isSetMusic() {
    return this.music != null;
  }

  /**
   * true is a no-op, since only a non-null list marks music as set; false drops the list.
   */
  public void setMusicIsSet(boolean value) {
    if (!value) {
      this.music = null;
    }
  }

  public int getBookSize() {
    return (this.book == null) ? 0 : this.book.size();
  }

  /**
   * Returns null when book is unset, like getMusicIterator.
   */
  public Iterator<MediaData> getBookIterator() {
    return (this.book == null) ? null : this.book.iterator();
  }

  /**
   * Same lazy creation as addToMusic: the first element turns an unset book into a one-element
   * list.
   */
  public void addToBook(MediaData elem) {
    if (this.book == null) {
      this.book = new ArrayList<MediaData>();
    }
    this.book.add(elem);
  }

  /**
   * Live list; null when book is unset.
   */
  public List<MediaData> getBook() {
    return this.book;
  }

  /**
   * Field 51 and tuple mask bit 24. The list is kept by reference, and null unsets it.
   */
  public Flava setBook(List<MediaData> book) {
    this.book = book;
    return this;
  }

  public void unsetBook() {
    this.book = null;
  }

  /** Returns true if field book is set (has been assigned a value) and false otherwise */
  public boolean isSetBook() {
    return this.book != null;
  }

  public void setBookIsSet(boolean value) {
    if (!value) {
      this.book = null;
    }
  }

  public int getMovieSize() {
    return (this.movie == null) ? 0 : this.movie.size();
  }

  /**
   * Returns null when movie is unset.
   */
  public Iterator<MediaData> getMovieIterator() {
    return (this.movie == null) ? null : this.movie.iterator();
  }

  public void addToMovie(MediaData elem) {
    if (this.movie == null) {
      this.movie = new ArrayList<MediaData>();
    }
    this.movie.add(elem);
  }

  public List<MediaData> getMovie() {
    return this.movie;
  }

  /**
   * Field 52 and tuple mask bit 25. The list is kept by reference, and null unsets it.
   */
  public Flava setMovie(List<MediaData> movie) {
    this.movie = movie;
    return this;
  }

  public void unsetMovie() {
    this.movie = null;
  }

  /** Returns true if field movie is set (has been assigned a value) and false otherwise */
  public boolean isSetMovie() {
    return this.movie != null;
  }

  public void setMovieIsSet(boolean value) {
    if (!value) {
      this.movie = null;
    }
  }

  public int getWebLinkSize() {
    return (this.webLink == null) ? 0 : this.webLink.size();
  }

  public Iterator<MediaData> getWebLinkIterator() {
    return (this.webLink == null) ? null : this.webLink.iterator();
  }

  public void addToWebLink(MediaData elem) {
    if (this.webLink == null) {
      this.webLink = new ArrayList<MediaData>();
    }
    this.webLink.add(elem);
  }

  /**
   * Live list; null when webLink is unset.
   */
  public List<MediaData> getWebLink() {
    return this.webLink;
  }

  /**
   * Field 53 and tuple mask bit 26. The list is kept by reference, and null unsets it.
   */
  public Flava setWebLink(List<MediaData> webLink) {
    this.webLink = webLink;
    return this;
  }

  public void unsetWebLink() {
    this.webLink = null;
  }

  /** Returns true if field webLink is set (has been assigned a value) and false otherwise */
  public boolean isSetWebLink() {
    return this.webLink != null;
  }

  public void setWebLinkIsSet(boolean value) {
    if (!value) {
      this.webLink = null;
    }
  }

  public int getVoiceSize() {
    return (this.voice == null) ? 0 : this.voice.size();
  }

  /**
   * Returns null when voice is unset.
   */
  public Iterator<DataResource> getVoiceIterator() {
    return (this.voice == null) ? null : this.voice.iterator();
  }

  /**
   * Creates a DataResource list on the first add, which makes voice count as set.
   */
  public void addToVoice(DataResource elem) {
    if (this.voice == null) {
      this.voice = new ArrayList<DataResource>();
    }
    this.voice.add(elem);
  }

  /**
   * Live list of DataResource; null when unset.
   */
  public List<DataResource> getVoice() {
    return this.voice;
  }

  /**
   * Field 54 and tuple mask bit 27. The DataResource list is kept by reference.
   */
  public Flava setVoice(List<DataResource> voice) {
    this.voice = voice;
    return this;
  }

  public void unsetVoice() {
    this.voice = null;
  }

  /** Returns true if field voice is set (has been assigned a value) and false otherwise */
  public boolean isSetVoice() {
    return this.voice != null;
  }

  public void setVoiceIsSet(boolean value) {
    if (!value) {
      this.voice = null;
    }
  }

  public int getImagesSize() {
    return (this.images == null) ? 0 : this.images.size();
  }

  public Iterator<DataResource> getImagesIterator() {
    return (this.images == null) ? null : this.images.iterator();
  }

  public void addToImages(DataResource elem) {
    if (this.images == null) {
      this.images = new ArrayList<DataResource>();
    }
    this.images.add(elem);
  }

  /**
   * Live list; null when images is unset.
   */
  public List<DataResource> getImages() {
    return this.images;
  }

  /**
   * Field 55 and tuple mask bit 28. The list is kept by reference, and null unsets it.
   */
  public Flava setImages(List<DataResource> images) {
    this.images = images;
    return this;
  }

  public void unsetImages() {
    this.images = null;
  }

  /** Returns true if field images is set (has been assigned a value) and false otherwise */
  public boolean isSetImages() {
    return this.images != null;
  }

  public void setImagesIsSet(boolean value) {
    if (!value) {
      this.images = null;
    }
  }

  public int getVideoSize() {
    return (this.video == null) ? 0 : this.video.size();
  }

  public Iterator<DataResource> getVideoIterator() {
    return (this.video == null) ? null : this.video.iterator();
  }

  public void addToVideo(DataResource elem) {
    if (this.video == null) {
      this.video = new ArrayList<DataResource>();
    }
    this.video.add(elem);
  }

  /**
   * Live list; null when video is unset.
   */
  public List<DataResource> getVideo() {
    return this.video;
  }

  /**
   * Field 56 and tuple mask bit 29. The list is kept by reference, and null unsets it.
   */
  public Flava setVideo(List<DataResource> video) {
    this.video = video;
    return this;
  }

  public void unsetVideo() {
    this.video = null;
  }

  /** Returns true if field video is set (has been assigned a value) and false otherwise */
  public boolean isSetVideo() {
    return this.video != null;
  }

  public void setVideoIsSet(boolean value) {
    if (!value) {
      this.video = null;
    }
  }

  /**
   * Returns 0 for both an unset and an empty place list.
   */
  public int getPlaceSize() {
    return (this.place == null) ? 0 : this.place.size();
  }

  /**
   * Returns null when place is unset.
   */
  public Iterator<Place> getPlaceIterator() {
    return (this.place == null) ? null : this.place.iterator();
  }

  /**
   * The first add creates the Place list and so makes place count as set.
   */
  public void addToPlace(Place elem) {
    if (this.place == null) {
      this.place = new ArrayList<Place>();
    }
    this.place.add(elem);
  }

  /**
   * Live list of Place; null when unset.
   */
  public List<Place> getPlace() {
    return this.place;
  }

  /**
   * Field 60 and tuple mask bit 30, the last bit of the tuple mask. The list is kept by reference.
   */
  public Flava setPlace(List<Place> place) {
    this.place = place;
    return this;
  }

  public void unsetPlace() {
    this.place = null;
  }

  /** Returns true if field place is set (has been assigned a value) and false otherwise */
  public boolean isSetPlace() {
    return this.place != null;
  }

  public void setPlaceIsSet(boolean value) {
    if (!value) {
      this.place = null;
    }
  }

  /**
   * Generic setter keyed by _Fields. A null value unsets the field; anything else is cast to the
   * field's boxed or list type and passed to the typed setter, so primitive fields also get their
   * presence bit raised.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case PID:
      if (value == null) {
        unsetPid();
      } else {
        // A value of the wrong class fails the cast with ClassCastException before anything is
        // assigned, leaving the field unchanged.
        setPid((String)value);
      }
      break;

    case SYNC_ID:
      if (value == null) {
        unsetSyncID();
      } else {
        // The value must be an Integer. Unboxing it into setSyncID raises bit 0, so
        // setFieldValue(SYNC_ID, 5) acts like setSyncID(5).
        setSyncID((Integer)value);
      }
      break;

    case USER_ID:
      if (value == null) {
        unsetUserID();
      } else {
        setUserID((String)value);
      }
      break;

    case CLIENT_ID:
      if (value == null) {
        unsetClientID();
      } else {
        setClientID((String)value);
      }
      break;

    case TITLE:
      if (value == null) {
        unsetTitle();
      } else {
        setTitle((String)value);
      }
      break;

    case CONTENTS:
      if (value == null) {
        unsetContents();
      } else {
        setContents((String)value);
      }
      break;

    case CONTENTS_EXT:
      if (value == null) {
        unsetContentsExt();
      } else {
        setContentsExt((String)value);
      }
      break;

    case LATITUDE:
      if (value == null) {
        unsetLatitude();
      } else {
        // Needs a Double, so a boxed Integer such as 3 fails the cast; pass 3.0 instead.
        setLatitude((Double)value);
      }
      break;

    case LONGITUDE:
      if (value == null) {
        unsetLongitude();
      } else {
        setLongitude((Double)value);
      }
      break;

    case ICON_TAGS:
      if (value == null) {
        unsetIconTags();
      } else {
        // iconTags needs a Long; a boxed Integer is rejected by the cast.
        setIconTags((Long)value);
      }
      break;

    case TEXT_TAGS:
      if (value == null) {
        unsetTextTags();
      } else {
        setTextTags((String)value);
      }
      break;

    case FLAG:
      if (value == null) {
        unsetFlag();
      } else {
        setFlag((Long)value);
      }
      break;

    case COVER_TYPE:
      if (value == null) {
        unsetCoverType();
      } else {
        setCoverType((Integer)value);
      }
      break;

    case ATTACHED_CONTENT_FLAG:
      if (value == null) {
        unsetAttachedContentFlag();
      } else {
        setAttachedContentFlag((Long)value);
      }
      break;

    case IS_DIRTY:
      if (value == null) {
        unsetIsDirty();
      } else {
        setIsDirty((Boolean)value);
      }
      break;

    case FOLDER_ID:
      if (value == null) {
        unsetFolderID();
      } else {
        setFolderID((String)value);
      }
      break;

    case CONTENT_SIZE:
      if (value == null) {
        unsetContentSize();
      } else {
        setContentSize((Integer)value);
      }
      break;

    case IS_PUBLIC:
      if (value == null) {
        unsetIsPublic();
      } else {
        setIsPublic((Boolean)value);
      }
      break;

    case FLAVA_SIZE:
      if (value == null) {
        unsetFlavaSize();
      } else {
        setFlavaSize((Integer)value);
      }
      break;

    case STATUS:
      if (value == null) {
        unsetStatus();
      } else {
        // status needs a Short. A plain int literal boxes to Integer and fails, so cast it to
        // short first.
        setStatus((Short)value);
      }
      break;

    case IS_DELETED:
      if (value == null) {
        unsetIsDeleted();
      } else {
        setIsDeleted((Boolean)value);
      }
      break;

    case CREATED:
      if (value == null) {
        unsetCreated();
      } else {
        setCreated((Long)value);
      }
      break;

    case UPDATED:
      if (value == null) {
        unsetUpdated();
      } else {
        setUpdated((Long)value);
      }
      break;

    case MUSIC:
      if (value == null) {
        unsetMusic();
      } else {
        // The list cast is unchecked, so element types are not verified here. A wrong element
        // surfaces only when the list is used or written.
        setMusic((List<MediaData>)value);
      }
      break;

    case BOOK:
      if (value == null) {
        unsetBook();
      } else {
        setBook((List<MediaData>)value);
      }
      break;

    case MOVIE:
      if (value == null) {
        unsetMovie();
      } else {
        setMovie((List<MediaData>)value);
      }
      break;

    case WEB_LINK:
      if (value == null) {
        unsetWebLink();
      } else {
        setWebLink((List<MediaData>)value);
      }
      break;

    case VOICE:
      if (value == null) {
        unsetVoice();
      } else {
        setVoice((List<DataResource>)value);
      }
      break;

    case IMAGES:
      if (value == null) {
        unsetImages();
      } else {
        setImages((List<DataResource>)value);
      }
      break;

    case VIDEO:
      if (value == null) {
        unsetVideo();
      } else {
        setVideo((List<DataResource>)value);
      }
      break;

    case PLACE:
      if (value == null) {
        unsetPlace();
      } else {
        setPlace((List<Place>)value);
      }
      break;

    }
  }

  /**
   * Returns each value in boxed form without checking presence. An unset primitive comes back as 0
   * or false, while an unset string or list comes back as null.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case PID:
      return getPid();

    case SYNC_ID:
      // Integer.valueOf boxes the int, so callers get an Integer even when syncID is unset.
      return Integer.valueOf(getSyncID());

    case USER_ID:
      return getUserID();

    case CLIENT_ID:
      return getClientID();

    case TITLE:
      return getTitle();

    case CONTENTS:
      return getContents();

    case CONTENTS_EXT:
      return getContentsExt();

    case LATITUDE:
      return Double.valueOf(getLatitude());

    case LONGITUDE:
      return Double.valueOf(getLongitude());

    case ICON_TAGS:
      return Long.valueOf(getIconTags());

    case TEXT_TAGS:
      return getTextTags();

    case FLAG:
      return Long.valueOf(getFlag());

    case COVER_TYPE:
      return Integer.valueOf(getCoverType());

    case ATTACHED_CONTENT_FLAG:
      return Long.valueOf(getAttachedContentFlag());

    case IS_DIRTY:
      return Boolean.valueOf(isIsDirty());

    case FOLDER_ID:
      return getFolderID();

    case CONTENT_SIZE:
      return Integer.valueOf(getContentSize());

    case IS_PUBLIC:
      return Boolean.valueOf(isIsPublic());

    case FLAVA_SIZE:
      return Integer.valueOf(getFlavaSize());

    case STATUS:
      return Short.valueOf(getStatus());

    case IS_DELETED:
      return Boolean.valueOf(isIsDeleted());

    case CREATED:
      return Long.valueOf(getCreated());

    case UPDATED:
      return Long.valueOf(getUpdated());

    case MUSIC:
      return getMusic();

    case BOOK:
      return getBook();

    case MOVIE:
      return getMovie();

    case WEB_LINK:
      return getWebLink();

    case VOICE:
      return getVoice();

    case IMAGES:
      return getImages();

    case VIDEO:
      return getVideo();

    case PLACE:
      return getPlace();

    }
    // Reached only when the switch matches no case; every current constant has one.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // A null field is rejected up front with IllegalArgumentException, before the switch.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    // Dispatches to the per-field check, so primitives answer from their bit and references answer
    // from nullness.
    switch (field) {
    case PID:
      return isSetPid();
    case SYNC_ID:
      return isSetSyncID();
    case USER_ID:
      return isSetUserID();
    case CLIENT_ID:
      return isSetClientID();
    case TITLE:
      return isSetTitle();
    case CONTENTS:
      return isSetContents();
    case CONTENTS_EXT:
      return isSetContentsExt();
    case LATITUDE:
      return isSetLatitude();
    case LONGITUDE:
      return isSetLongitude();
    case ICON_TAGS:
      return isSetIconTags();
    case TEXT_TAGS:
      return isSetTextTags();
    case FLAG:
      return isSetFlag();
    case COVER_TYPE:
      return isSetCoverType();
    case ATTACHED_CONTENT_FLAG:
      return isSetAttachedContentFlag();
    case IS_DIRTY:
      return isSetIsDirty();
    case FOLDER_ID:
      return isSetFolderID();
    case CONTENT_SIZE:
      return isSetContentSize();
    case IS_PUBLIC:
      return isSetIsPublic();
    case FLAVA_SIZE:
      return isSetFlavaSize();
    case STATUS:
      return isSetStatus();
    case IS_DELETED:
      return isSetIsDeleted();
    case CREATED:
      return isSetCreated();
    case UPDATED:
      return isSetUpdated();
    case MUSIC:
      return isSetMusic();
    case BOOK:
      return isSetBook();
    case MOVIE:
      return isSetMovie();
    case WEB_LINK:
      return isSetWebLink();
    case VOICE:
      return isSetVoice();
    case IMAGES:
      return isSetImages();
    case VIDEO:
      return isSetVideo();
    case PLACE:
      return isSetPlace();
    }
    // As in getFieldValue, reached only for a constant without a case.
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    // Anything that is not a Flava, including null, is unequal.
    if (that == null)
      return false;
    if (that instanceof Flava)
      return this.equals((Flava)that);
    return false;
  }

  /**
   * Compares field by field in id order and returns false at the first difference.
   */
  public boolean equals(Flava that) {
    if (that == null)
      return false;

    // For each field: both absent means no difference, exactly one present means unequal, and both
    // present means the values are compared. The leading true has no effect on the result.
    boolean this_present_pid = true && this.isSetPid();
    boolean that_present_pid = true && that.isSetPid();
    if (this_present_pid || that_present_pid) {
      if (!(this_present_pid && that_present_pid))
        return false;
      // Both strings are non-null here because presence means non-null, so calling equals on
      // this.pid cannot hit null.
      if (!this.pid.equals(that.pid))
        return false;
    }

    boolean this_present_syncID = true && this.isSetSyncID();
    boolean that_present_syncID = true && that.isSetSyncID();
    if (this_present_syncID || that_present_syncID) {
      if (!(this_present_syncID && that_present_syncID))
        return false;
      // Unset primitive values are never compared. For example, two objects with syncID unset but
      // holding 5 and 7 internally are still equal.
      if (this.syncID != that.syncID)
        return false;
    }

    boolean this_present_userID = true && this.isSetUserID();
    boolean that_present_userID = true && that.isSetUserID();
    if (this_present_userID || that_present_userID) {
      if (!(this_present_userID && that_present_userID))
        return false;
      if (!this.userID.equals(that.userID))
        return false;
    }

    boolean this_present_clientID = true && this.isSetClientID();
    boolean that_present_clientID = true && that.isSetClientID();
    if (this_present_clientID || that_present_clientID) {
      if (!(this_present_clientID && that_present_clientID))
        return false;
      if (!this.clientID.equals(that.clientID))
        return false;
    }

    boolean this_present_title = true && this.isSetTitle();
    boolean that_present_title = true && that.isSetTitle();
    if (this_present_title || that_present_title) {
      if (!(this_present_title && that_present_title))
        return false;
      if (!this.title.equals(that.title))
        return false;
    }

    boolean this_present_contents = true && this.isSetContents();
    boolean that_present_contents = true && that.isSetContents();
    if (this_present_contents || that_present_contents) {
      if (!(this_present_contents && that_present_contents))
        return false;
      if (!this.contents.equals(that.contents))
        return false;
    }

    boolean this_present_contentsExt = true && this.isSetContentsExt();
    boolean that_present_contentsExt = true && that.isSetContentsExt();
    if (this_present_contentsExt || that_present_contentsExt) {
      if (!(this_present_contentsExt && that_present_contentsExt))
        return false;
      if (!this.contentsExt.equals(that.contentsExt))
        return false;
    }

    boolean this_present_latitude = true && this.isSetLatitude();
    boolean that_present_latitude = true && that.isSetLatitude();
    if (this_present_latitude || that_present_latitude) {
      if (!(this_present_latitude && that_present_latitude))
        return false;
      // Doubles are compared with the primitive != operator rather than Double.equals.
      if (this.latitude != that.latitude)
        return false;
    }

    boolean this_present_longitude = true && this.isSetLongitude();
    boolean that_present_longitude = true && that.isSetLongitude();
    if (this_present_longitude || that_present_longitude) {
      if (!(this_present_longitude && that_present_longitude))
        return false;
      if (this.longitude != that.longitude)
        return false;
    }

    boolean this_present_iconTags = true && this.isSetIconTags();
    boolean that_present_iconTags = true && that.isSetIconTags();
    if (this_present_iconTags || that_present_iconTags) {
      if (!(this_present_iconTags && that_present_iconTags))
        return false;
      // iconTags values are compared as longs only when both sides have bit 3 set.
      if (this.iconTags != that.iconTags)
        return false;
    }

    boolean this_present_textTags = true && this.isSetTextTags();
    boolean that_present_textTags = true && that.isSetTextTags();
    if (this_present_textTags || that_present_textTags) {
      if (!(this_present_textTags && that_present_textTags))
        return false;
      if (!this.textTags.equals(that.textTags))
        return false;
    }

    boolean this_present_flag = true && this.isSetFlag();
    boolean that_present_flag = true && that.isSetFlag();
    if (this_present_flag || that_present_flag) {
      if (!(this_present_flag && that_present_flag))
        return false;
      if (this.flag != that.flag)
        return false;
    }

    boolean this_present_coverType = true && this.isSetCoverType();
    boolean that_present_coverType = true && that.isSetCoverType();
    if (this_present_coverType || that_present_coverType) {
      if (!(this_present_coverType && that_present_coverType))
        return false;
      if (this.coverType != that.coverType)
        return false;
    }

    boolean this_present_attachedContentFlag = true && this.isSetAttachedContentFlag();
    boolean that_present_attachedContentFlag = true && that.isSetAttachedContentFlag();
    if (this_present_attachedContentFlag || that_present_attachedContentFlag) {
      if (!(this_present_attachedContentFlag && that_present_attachedContentFlag))
        return false;
      if (this.attachedContentFlag != that.attachedContentFlag)
        return false;
    }

    boolean this_present_isDirty = true && this.isSetIsDirty();
    boolean that_present_isDirty = true && that.isSetIsDirty();
    if (this_present_isDirty || that_present_isDirty) {
      if (!(this_present_isDirty && that_present_isDirty))
        return false;
      // Booleans are compared only when both sides have bit 7 set; an unset false and an unset
      // true compare as equal.
      if (this.isDirty != that.isDirty)
        return false;
    }

    boolean this_present_folderID = true && this.isSetFolderID();
    boolean that_present_folderID = true && that.isSetFolderID();
    if (this_present_folderID || that_present_folderID) {
      if (!(this_present_folderID && that_present_folderID))
        return false;
      if (!this.folderID.equals(that.folderID))
        return false;
    }

    boolean this_present_contentSize = true && this.isSetContentSize();
    boolean that_present_contentSize = true && that.isSetContentSize();
    if (this_present_contentSize || that_present_contentSize) {
      if (!(this_present_contentSize && that_present_contentSize))
        return false;
      if (this.contentSize != that.contentSize)
        return false;
    }

    boolean this_present_isPublic = true && this.isSetIsPublic();
    boolean that_present_isPublic = true && that.isSetIsPublic();
    if (this_present_isPublic || that_present_isPublic) {
      if (!(this_present_isPublic && that_present_isPublic))
        return false;
      if (this.isPublic != that.isPublic)
        return false;
    }

    boolean this_present_flavaSize = true && this.isSetFlavaSize();
    boolean that_present_flavaSize = true && that.isSetFlavaSize();
    if (this_present_flavaSize || that_present_flavaSize) {
      if (!(this_present_flavaSize && that_present_flavaSize))
        return false;
      if (this.flavaSize != that.flavaSize)
        return false;
    }

    boolean this_present_status = true && this.isSetStatus();
    boolean that_present_status = true && that.isSetStatus();
    if (this_present_status || that_present_status) {
      if (!(this_present_status && that_present_status))
        return false;
      if (this.status != that.status)
        return false;
    }

    boolean this_present_isDeleted = true && this.isSetIsDeleted();
    boolean that_present_isDeleted = true && that.isSetIsDeleted();
    if (this_present_isDeleted || that_present_isDeleted) {
      if (!(this_present_isDeleted && that_present_isDeleted))
        return false;
      if (this.isDeleted != that.isDeleted)
        return false;
    }

    boolean this_present_created = true && this.isSetCreated();
    boolean that_present_created = true && that.isSetCreated();
    if (this_present_created || that_present_created) {
      if (!(this_present_created && that_present_created))
        return false;
      // created is compared only when both sides have bit 13, so objects that differ only in an
      // unset timestamp are equal.
      if (this.created != that.created)
        return false;
    }

    boolean this_present_updated = true && this.isSetUpdated();
    boolean that_present_updated = true && that.isSetUpdated();
    if (this_present_updated || that_present_updated) {
      if (!(this_present_updated && that_present_updated))
        return false;
      if (this.updated != that.updated)
        return false;
    }

    boolean this_present_music = true && this.isSetMusic();
    boolean that_present_music = true && that.isSetMusic();
    if (this_present_music || that_present_music) {
      if (!(this_present_music && that_present_music))
        return false;
      // Lists are equal only when they have the same length and equal elements in the same order,
      // by List.equals and each element's equals.
      if (!this.music.equals(that.music))
        return false;
    }

    boolean this_present_book = true && this.isSetBook();
    boolean that_present_book = true && that.isSetBook();
    if (this_present_book || that_present_book) {
      if (!(this_present_book && that_present_book))
        return false;
      if (!this.book.equals(that.book))
        return false;
    }

    boolean this_present_movie = true && this.isSetMovie();
    boolean that_present_movie = true && that.isSetMovie();
    if (this_present_movie || that_present_movie) {
      if (!(this_present_movie && that_present_movie))
        return false;
      if (!this.movie.equals(that.movie))
        return false;
    }

    boolean this_present_webLink = true && this.isSetWebLink();
    boolean that_present_webLink = true && that.isSetWebLink();
    if (this_present_webLink || that_present_webLink) {
      if (!(this_present_webLink && that_present_webLink))
        return false;
      if (!this.webLink.equals(that.webLink))
        return false;
    }

    boolean this_present_voice = true && this.isSetVoice();
    boolean that_present_voice = true && that.isSetVoice();
    if (this_present_voice || that_present_voice) {
      if (!(this_present_voice && that_present_voice))
        return false;
      if (!this.voice.equals(that.voice))
        return false;
    }

    boolean this_present_images = true && this.isSetImages();
    boolean that_present_images = true && that.isSetImages();
    if (this_present_images || that_present_images) {
      if (!(this_present_images && that_present_images))
        return false;
      if (!this.images.equals(that.images))
        return false;
    }

    boolean this_present_video = true && this.isSetVideo();
    boolean that_present_video = true && that.isSetVideo();
    if (this_present_video || that_present_video) {
      if (!(this_present_video && that_present_video))
        return false;
      if (!this.video.equals(that.video))
        return false;
    }

    boolean this_present_place = true && this.isSetPlace();
    boolean that_present_place = true && that.isSetPlace();
    if (this_present_place || that_present_place) {
      if (!(this_present_place && that_present_place))
        return false;
      if (!this.place.equals(that.place))
        return false;
    }

    // Reached only when all 31 fields matched under the presence rule above.
    return true;
  }

  @Override
  public int hashCode() {
    // Every instance returns the same hash. Equal objects therefore always hash alike, and
    // hash-based collections tell objects apart through equals alone.
    return 0;
  }

  /**
   * Orders two objects field by field in id order, stopping at the first field that differs.
   */
  public int compareTo(Flava other) {
    // Objects of different runtime classes are ordered by class name instead of by their fields.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    Flava typedOther = (Flava)other;

    // Presence is compared first, and Boolean false sorts before true. An object lacking pid
    // therefore comes before one that has it; for example, unset against "a" gives a negative
    // result.
    lastComparison = Boolean.valueOf(isSetPid()).compareTo(typedOther.isSetPid());
    if (lastComparison != 0) {
      return lastComparison;
    }
    // Values are compared only when both sides have the field, since the presence check above
    // already returned when they differ.
    if (isSetPid()) {
      // TBaseHelper.compareTo on two strings uses String.compareTo, so "a" sorts before "b".
      lastComparison = TBaseHelper.compareTo(this.pid, typedOther.pid);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSyncID()).compareTo(typedOther.isSetSyncID());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSyncID()) {
      // Primitive comparisons go through TBaseHelper overloads and give a negative, zero or
      // positive result by numeric order; for example, syncID 3 against 5 is negative.
      lastComparison = TBaseHelper.compareTo(this.syncID, typedOther.syncID);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetUserID()).compareTo(typedOther.isSetUserID());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUserID()) {
      lastComparison = TBaseHelper.compareTo(this.userID, typedOther.userID);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetClientID()).compareTo(typedOther.isSetClientID());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetClientID()) {
      lastComparison = TBaseHelper.compareTo(this.clientID, typedOther.clientID);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTitle()).compareTo(typedOther.isSetTitle());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTitle()) {
      lastComparison = TBaseHelper.compareTo(this.title, typedOther.title);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetContents()).compareTo(typedOther.isSetContents());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetContents()) {
      lastComparison = TBaseHelper.compareTo(this.contents, typedOther.contents);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetContentsExt()).compareTo(typedOther.isSetContentsExt());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetContentsExt()) {
      lastComparison = TBaseHelper.compareTo(this.contentsExt, typedOther.contentsExt);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLatitude()).compareTo(typedOther.isSetLatitude());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLatitude()) {
      // Doubles compare by numeric order through the TBaseHelper double overload.
      lastComparison = TBaseHelper.compareTo(this.latitude, typedOther.latitude);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLongitude()).compareTo(typedOther.isSetLongitude());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLongitude()) {
      lastComparison = TBaseHelper.compareTo(this.longitude, typedOther.longitude);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIconTags()).compareTo(typedOther.isSetIconTags());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIconTags()) {
      lastComparison = TBaseHelper.compareTo(this.iconTags, typedOther.iconTags);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTextTags()).compareTo(typedOther.isSetTextTags());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTextTags()) {
      lastComparison = TBaseHelper.compareTo(this.textTags, typedOther.textTags);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFlag()).compareTo(typedOther.isSetFlag());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFlag()) {
      lastComparison = TBaseHelper.compareTo(this.flag, typedOther.flag);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetCoverType()).compareTo(typedOther.isSetCoverType());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCoverType()) {
      lastComparison = TBaseHelper.compareTo(this.coverType, typedOther.coverType);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAttachedContentFlag()).compareTo(typedOther.isSetAttachedContentFlag());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAttachedContentFlag()) {
      lastComparison = TBaseHelper.compareTo(this.attachedContentFlag, typedOther.attachedContentFlag);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIsDirty()).compareTo(typedOther.isSetIsDirty());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIsDirty()) {
      // Booleans compare with false before true, so isDirty false sorts ahead of isDirty true.
      lastComparison = TBaseHelper.compareTo(this.isDirty, typedOther.isDirty);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFolderID()).compareTo(typedOther.isSetFolderID());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFolderID()) {
      lastComparison = TBaseHelper.compareTo(this.folderID, typedOther.folderID);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetContentSize()).compareTo(typedOther.isSetContentSize());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetContentSize()) {
      lastComparison = TBaseHelper.compareTo(this.contentSize, typedOther.contentSize);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIsPublic()).compareTo(typedOther.isSetIsPublic());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIsPublic()) {
      lastComparison = TBaseHelper.compareTo(this.isPublic, typedOther.isPublic);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFlavaSize()).compareTo(typedOther.isSetFlavaSize());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFlavaSize()) {
      lastComparison = TBaseHelper.compareTo(this.flavaSize, typedOther.flavaSize);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetStatus()).compareTo(typedOther.isSetStatus());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetStatus()) {
      lastComparison = TBaseHelper.compareTo(this.status, typedOther.status);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIsDeleted()).compareTo(typedOther.isSetIsDeleted());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIsDeleted()) {
      lastComparison = TBaseHelper.compareTo(this.isDeleted, typedOther.isDeleted);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetCreated()).compareTo(typedOther.isSetCreated());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCreated()) {
      lastComparison = TBaseHelper.compareTo(this.created, typedOther.created);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetUpdated()).compareTo(typedOther.isSetUpdated());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUpdated()) {
      lastComparison = TBaseHelper.compareTo(this.updated, typedOther.updated);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetMusic()).compareTo(typedOther.isSetMusic());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMusic()) {
      lastComparison = TBaseHelper.compareTo(this.music, typedOther.music);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetBook()).compareTo(typedOther.isSetBook());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetBook()) {
      lastComparison = TBaseHelper.compareTo(this.book, typedOther.book);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetMovie()).compareTo(typedOther.isSetMovie());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMovie()) {
      lastComparison = TBaseHelper.compareTo(this.movie, typedOther.movie);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetWebLink()).compareTo(typedOther.isSetWebLink());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetWebLink()) {
      lastComparison = TBaseHelper.compareTo(this.webLink, typedOther.webLink);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetVoice()).compareTo(typedOther.isSetVoice());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetVoice()) {
      lastComparison = TBaseHelper.compareTo(this.voice, typedOther.voice);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetImages()).compareTo(typedOther.isSetImages());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetImages()) {
      lastComparison = TBaseHelper.compareTo(this.images, typedOther.images);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetVideo()).compareTo(typedOther.isSetVideo());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetVideo()) {
      lastComparison = TBaseHelper.compareTo(this.video, typedOther.video);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetPlace()).compareTo(typedOther.isSetPlace());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPlace()) {
      lastComparison = TBaseHelper.compareTo(this.place, typedOther.place);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Zero only when all 31 fields have matching presence and, where present, compare equal.
    return 0;
  }

  /**
   * Adapter required by TBase; returns null for ids in the gaps.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * Picks the scheme that matches the protocol (standard or tuple) and lets it fill this object in
   * place. Fields absent from the input keep their current values.
   */
  public void read(TProtocol iprot) throws TException {
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  /**
   * Picks the scheme that matches the protocol and writes this object through it.
   */
  public void write(TProtocol oprot) throws TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    // Builds a one-line description listing only present fields in id order, e.g. "Flava(pid:a,
    // syncID:3)". Strings appear without quotes, and lists print through their own toString.
    StringBuilder sb = new StringBuilder("Flava(");
    // first suppresses the separator before the first printed field, whichever field that turns
    // out to be.
    boolean first = true;

    if (isSetPid()) {
      sb.append("pid:");
      if (this.pid == null) {
        sb.append("null");
      } else {
        sb.append(this.pid);
      }
      first = false;
    }
    if (isSetSyncID()) {
      if (!first) sb.append(", ");
      sb.append("syncID:");
      // syncID is printed only when bit 0 is set, so an object holding 7 with the bit clear shows
      // no syncID at all.
      sb.append(this.syncID);
      first = false;
    }
    if (isSetUserID()) {
      if (!first) sb.append(", ");
      sb.append("userID:");
      if (this.userID == null) {
        sb.append("null");
      } else {
        sb.append(this.userID);
      }
      first = false;
    }
    if (isSetClientID()) {
      if (!first) sb.append(", ");
      sb.append("clientID:");
      if (this.clientID == null) {
        sb.append("null");
      } else {
        sb.append(this.clientID);
      }
      first = false;
    }
    if (isSetTitle()) {
      if (!first) sb.append(", ");
      sb.append("title:");
      if (this.title == null) {
        sb.append("null");
      } else {
        sb.append(this.title);
      }
      first = false;
    }
    if (isSetContents()) {
      if (!first) sb.append(", ");
      sb.append("contents:");
      if (this.contents == null) {
        sb.append("null");
      } else {
        sb.append(this.contents);
      }
      first = false;
    }
    if (isSetContentsExt()) {
      if (!first) sb.append(", ");
      sb.append("contentsExt:");
      if (this.contentsExt == null) {
        sb.append("null");
      } else {
        sb.append(this.contentsExt);
      }
      first = false;
    }
    if (isSetLatitude()) {
      if (!first) sb.append(", ");
      sb.append("latitude:");
      // Unset primitives are left out entirely, even though they hold a value.
      sb.append(this.latitude);
      first = false;
    }
    if (isSetLongitude()) {
      if (!first) sb.append(", ");
      sb.append("longitude:");
      sb.append(this.longitude);
      first = false;
    }
    if (isSetIconTags()) {
      if (!first) sb.append(", ");
      sb.append("iconTags:");
      sb.append(this.iconTags);
      first = false;
    }
    if (isSetTextTags()) {
      if (!first) sb.append(", ");
      sb.append("textTags:");
      if (this.textTags == null) {
        sb.append("null");
      } else {
        sb.append(this.textTags);
      }
      first = false;
    }
    if (isSetFlag()) {
      if (!first) sb.append(", ");
      sb.append("flag:");
      sb.append(this.flag);
      first = false;
    }
    if (isSetCoverType()) {
      if (!first) sb.append(", ");
      sb.append("coverType:");
      sb.append(this.coverType);
      first = false;
    }
    if (isSetAttachedContentFlag()) {
      if (!first) sb.append(", ");
      sb.append("attachedContentFlag:");
      sb.append(this.attachedContentFlag);
      first = false;
    }
    if (isSetIsDirty()) {
      if (!first) sb.append(", ");
      sb.append("isDirty:");
      sb.append(this.isDirty);
      first = false;
    }
    if (isSetFolderID()) {
      if (!first) sb.append(", ");
      sb.append("folderID:");
      if (this.folderID == null) {
        sb.append("null");
      } else {
        sb.append(this.folderID);
      }
      first = false;
    }
    if (isSetContentSize()) {
      if (!first) sb.append(", ");
      sb.append("contentSize:");
      sb.append(this.contentSize);
      first = false;
    }
    if (isSetIsPublic()) {
      if (!first) sb.append(", ");
      sb.append("isPublic:");
      sb.append(this.isPublic);
      first = false;
    }
    if (isSetFlavaSize()) {
      if (!first) sb.append(", ");
      sb.append("flavaSize:");
      sb.append(this.flavaSize);
      first = false;
    }
    if (isSetStatus()) {
      if (!first) sb.append(", ");
      sb.append("status:");
      sb.append(this.status);
      first = false;
    }
    if (isSetIsDeleted()) {
      if (!first) sb.append(", ");
      sb.append("isDeleted:");
      sb.append(this.isDeleted);
      first = false;
    }
    if (isSetCreated()) {
      if (!first) sb.append(", ");
      sb.append("created:");
      sb.append(this.created);
      first = false;
    }
    if (isSetUpdated()) {
      if (!first) sb.append(", ");
      sb.append("updated:");
      sb.append(this.updated);
      first = false;
    }
    if (isSetMusic()) {
      if (!first) sb.append(", ");
      sb.append("music:");
      if (this.music == null) {
        sb.append("null");
      } else {
        // The list prints through List.toString, which calls each element's toString inside square
        // brackets.
        sb.append(this.music);
      }
      first = false;
    }
    if (isSetBook()) {
      if (!first) sb.append(", ");
      sb.append("book:");
      if (this.book == null) {
        sb.append("null");
      } else {
        sb.append(this.book);
      }
      first = false;
    }
    if (isSetMovie()) {
      if (!first) sb.append(", ");
      sb.append("movie:");
      if (this.movie == null) {
        sb.append("null");
      } else {
        sb.append(this.movie);
      }
      first = false;
    }
    if (isSetWebLink()) {
      if (!first) sb.append(", ");
      sb.append("webLink:");
      if (this.webLink == null) {
        sb.append("null");
      } else {
        sb.append(this.webLink);
      }
      first = false;
    }
    if (isSetVoice()) {
      if (!first) sb.append(", ");
      sb.append("voice:");
      if (this.voice == null) {
        sb.append("null");
      } else {
        sb.append(this.voice);
      }
      first = false;
    }
    if (isSetImages()) {
      if (!first) sb.append(", ");
      sb.append("images:");
      if (this.images == null) {
        sb.append("null");
      } else {
        sb.append(this.images);
      }
      first = false;
    }
    if (isSetVideo()) {
      if (!first) sb.append(", ");
      sb.append("video:");
      if (this.video == null) {
        sb.append("null");
      } else {
        sb.append(this.video);
      }
      first = false;
    }
    if (isSetPlace()) {
      if (!first) sb.append(", ");
      sb.append("place:");
      if (this.place == null) {
        sb.append("null");
      } else {
        sb.append(this.place);
      }
      first = false;
    }
    // The closing parenthesis is appended even when no field was printed, giving "Flava()".
    sb.append(")");
    return sb.toString();
  }

  /**
   * Checks nothing, since every field is optional. The standard scheme still calls it after
   * reading and before writing; the tuple scheme does not call it.
   */
  public void validate() {
  }

  /**
   * Java serialization writes only the compact-protocol encoding of this object into the stream,
   * using the scheme chosen for TCompactProtocol.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      // A TException is rethrown as an IOException that carries only the original message.
      throw new IOException(te.getMessage());
    }
  }

  /**
   * Reverses writeObject by reading the compact encoding back into this freshly allocated object.
   */
  private void readObject(ObjectInputStream in) throws IOException {
    try {
      // Java serialization doesn't run the field initializers, so the isset vector has to be created here.
      __isset_bit_vector = new BitSet(1);
      // read raises presence bits as it goes, and the one-bit set grows as needed to hold bits up
      // to 14.
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te.getMessage());
    }
  }

  /**
   * Each getScheme call hands out a new scheme object.
   */
  private static class FlavaStandardSchemeFactory implements SchemeFactory {
    public FlavaStandardScheme getScheme() {
      return new FlavaStandardScheme();
    }
  }

  private static class FlavaStandardScheme extends StandardScheme<Flava> {

    /**
     * Reads field headers in a loop until STOP, routing each field by id and type. Values already
     * in struct are overwritten only for fields present in the input.
     */
    public void read(TProtocol iprot, Flava struct) throws TException {
      TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        // STOP ends the struct; without this check the loop would keep reading field headers.
        if (schemeField.type == TType.STOP) { 
          break;
        }
        // Dispatch uses only the id; the field name in the header plays no part.
        switch (schemeField.id) {
          case 1: // PID
            // A field whose id matches but whose wire type does not is skipped, leaving the
            // struct's value untouched.
            if (schemeField.type == TType.STRING) {
              struct.pid = iprot.readString();
              // For a string field this call does nothing; the non-null value just read is what
              // marks pid as present.
              struct.setPidIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // SYNC_ID
            if (schemeField.type == TType.I32) {
              // Primitive reads assign the value and then raise the matching bit, here bit 0.
              struct.syncID = iprot.readI32();
              struct.setSyncIDIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // USER_ID
            if (schemeField.type == TType.STRING) {
              struct.userID = iprot.readString();
              struct.setUserIDIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // CLIENT_ID
            if (schemeField.type == TType.STRING) {
              struct.clientID = iprot.readString();
              struct.setClientIDIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // TITLE
            if (schemeField.type == TType.STRING) {
              struct.title = iprot.readString();
              struct.setTitleIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // CONTENTS
            if (schemeField.type == TType.STRING) {
              struct.contents = iprot.readString();
              struct.setContentsIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // CONTENTS_EXT
            if (schemeField.type == TType.STRING) {
              struct.contentsExt = iprot.readString();
              struct.setContentsExtIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 8: // LATITUDE
            if (schemeField.type == TType.DOUBLE) {
              struct.latitude = iprot.readDouble();
              struct.setLatitudeIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 9: // LONGITUDE
            if (schemeField.type == TType.DOUBLE) {
              // longitude is read as a double and marks presence bit 2.
              struct.longitude = iprot.readDouble();
              struct.setLongitudeIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 10: // ICON_TAGS
            if (schemeField.type == TType.I64) {
              struct.iconTags = iprot.readI64();
              struct.setIconTagsIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 11: // TEXT_TAGS
            if (schemeField.type == TType.STRING) {
              struct.textTags = iprot.readString();
              struct.setTextTagsIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 12: // FLAG
            if (schemeField.type == TType.I64) {
              struct.flag = iprot.readI64();
              struct.setFlagIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 13: // COVER_TYPE
            if (schemeField.type == TType.I32) {
              struct.coverType = iprot.readI32();
              struct.setCoverTypeIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 15: // ATTACHED_CONTENT_FLAG
            if (schemeField.type == TType.I64) {
              struct.attachedContentFlag = iprot.readI64();
              struct.setAttachedContentFlagIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 16: // IS_DIRTY
            if (schemeField.type == TType.BOOL) {
              struct.isDirty = iprot.readBool();
              struct.setIsDirtyIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 17: // FOLDER_ID
            if (schemeField.type == TType.STRING) {
              struct.folderID = iprot.readString();
              struct.setFolderIDIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 18: // CONTENT_SIZE
            if (schemeField.type == TType.I32) {
              struct.contentSize = iprot.readI32();
              struct.setContentSizeIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 19: // IS_PUBLIC
            if (schemeField.type == TType.BOOL) {
              struct.isPublic = iprot.readBool();
              struct.setIsPublicIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 20: // FLAVA_SIZE
            if (schemeField.type == TType.I32) {
              struct.flavaSize = iprot.readI32();
              struct.setFlavaSizeIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 21: // STATUS
            if (schemeField.type == TType.I16) {
              // status is read with readI16 and marks presence bit 11.
              struct.status = iprot.readI16();
              struct.setStatusIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 22: // IS_DELETED
            if (schemeField.type == TType.BOOL) {
              struct.isDeleted = iprot.readBool();
              struct.setIsDeletedIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 30: // CREATED
            if (schemeField.type == TType.I64) {
              // created is read as a long and marks presence bit 13.
              struct.created = iprot.readI64();
              struct.setCreatedIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 31: // UPDATED
            if (schemeField.type == TType.I64) {
              struct.updated = iprot.readI64();
              struct.setUpdatedIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 50: // MUSIC
            if (schemeField.type == TType.LIST) {
              {
                // The list header supplies the element count, which both sizes the ArrayList and
                // bounds the loop.
                TList list = iprot.readListBegin();
                struct.music = new ArrayList<MediaData>(list.size);
                for (int i = 0; i < list.size; ++i)
                {
                  MediaData elem;
                  // Each element is a new MediaData that decodes itself from the same protocol,
                  // consuming its own bytes before the next element starts.
                  elem = new MediaData();
                  elem.read(iprot);
                  struct.music.add(elem);
                }
                // readListEnd closes the list before the field end is read.
                iprot.readListEnd();
              }
              // No-op for a list; the list assigned above already marks music as set, even when it
              // is empty.
              struct.setMusicIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 51: // BOOK
            if (schemeField.type == TType.LIST) {
              {
                TList list = iprot.readListBegin();
                // book replaces any list the struct already held with a newly read one.
                struct.book = new ArrayList<MediaData>(list.size);
                for (int i = 0; i < list.size; ++i)
                {
                  MediaData elem;
                  elem = new MediaData();
                  elem.read(iprot);
                  struct.book.add(elem);
                }
                iprot.readListEnd();
              }
              struct.setBookIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 52: // MOVIE
            if (schemeField.type == TType.LIST) {
              {
                TList list = iprot.readListBegin();
                struct.movie = new ArrayList<MediaData>(list.size);
                for (int i = 0; i < list.size; ++i)
                {
                  MediaData elem;
                  elem = new MediaData();
                  elem.read(iprot);
                  struct.movie.add(elem);
                }
                iprot.readListEnd();
              }
              struct.setMovieIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 53: // WEB_LINK
            if (schemeField.type == TType.LIST) {
              {
                TList list = iprot.readListBegin();
                struct.webLink = new ArrayList<MediaData>(list.size);
                for (int i = 0; i < list.size; ++i)
                {
                  MediaData elem;
                  elem = new MediaData();
                  elem.read(iprot);
                  struct.webLink.add(elem);
                }
                iprot.readListEnd();
              }
              struct.setWebLinkIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 54: // VOICE
            if (schemeField.type == TType.LIST) {
              {
                TList list = iprot.readListBegin();
                struct.voice = new ArrayList<DataResource>(list.size);
                for (int i = 0; i < list.size; ++i)
                {
                  DataResource elem;
                  elem = new DataResource();
                  elem.read(iprot);
                  struct.voice.add(elem);
                }
                iprot.readListEnd();
              }
              struct.setVoiceIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 55: // IMAGES
            if (schemeField.type == TType.LIST) {
              {
                TList list = iprot.readListBegin();
                // images is read element by element into new DataResource objects.
                struct.images = new ArrayList<DataResource>(list.size);
                for (int i = 0; i < list.size; ++i)
                {
                  DataResource elem;
                  elem = new DataResource();
                  elem.read(iprot);
                  struct.images.add(elem);
                }
                iprot.readListEnd();
              }
              struct.setImagesIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 56: // VIDEO
            if (schemeField.type == TType.LIST) {
              {
                TList list = iprot.readListBegin();
                struct.video = new ArrayList<DataResource>(list.size);
                for (int i = 0; i < list.size; ++i)
                {
                  DataResource elem;
                  elem = new DataResource();
                  elem.read(iprot);
                  struct.video.add(elem);
                }
                iprot.readListEnd();
              }
              struct.setVideoIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 60: // PLACE
            if (schemeField.type == TType.LIST) {
              {
                TList list = iprot.readListBegin();
                struct.place = new ArrayList<Place>(list.size);
                for (int i = 0; i < list.size; ++i)
                {
                  Place elem;
                  elem = new Place();
                  elem.read(iprot);
                  struct.place.add(elem);
                }
                iprot.readListEnd();
              }
              struct.setPlaceIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          // Ids with no field, such as 14 or 40, are skipped whole so that later fields still line
          // up.
          default:
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        // Each field, whether read or skipped, is closed before the next header is read.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // Validation runs after the whole struct is read; here it performs no checks.
      struct.validate();
    }

    /**
     * Writes present fields in ascending id order, each with a header from the descriptors above,
     * and ends with a STOP marker.
     */
    public void write(TProtocol oprot, Flava struct) throws TException {
      // Validation runs before any bytes go out.
      struct.validate();

      oprot.writeStructBegin(structDesc);
      // A string field is written only when non-null; the nested isSetPid test checks the same
      // condition.
      if (struct.pid != null) {
        if (struct.isSetPid()) {
          oprot.writeFieldBegin(pidFieldDesc);
          oprot.writeString(struct.pid);
          oprot.writeFieldEnd();
        }
      }
      // Primitives are written only when their bit is set, so a value assigned directly to the
      // public field without its bit is dropped.
      if (struct.isSetSyncID()) {
        oprot.writeFieldBegin(syncIDFieldDesc);
        oprot.writeI32(struct.syncID);
        oprot.writeFieldEnd();
      }
      if (struct.userID != null) {
        if (struct.isSetUserID()) {
          oprot.writeFieldBegin(userIDFieldDesc);
          oprot.writeString(struct.userID);
          oprot.writeFieldEnd();
        }
      }
      if (struct.clientID != null) {
        if (struct.isSetClientID()) {
          oprot.writeFieldBegin(clientIDFieldDesc);
          oprot.writeString(struct.clientID);
          oprot.writeFieldEnd();
        }
      }
      if (struct.title != null) {
        if (struct.isSetTitle()) {
          oprot.writeFieldBegin(titleFieldDesc);
          oprot.writeString(struct.title);
          oprot.writeFieldEnd();
        }
      }
      if (struct.contents != null) {
        if (struct.isSetContents()) {
          oprot.writeFieldBegin(contentsFieldDesc);
          oprot.writeString(struct.contents);
          oprot.writeFieldEnd();
        }
      }
      if (struct.contentsExt != null) {
        if (struct.isSetContentsExt()) {
          oprot.writeFieldBegin(contentsExtFieldDesc);
          oprot.writeString(struct.contentsExt);
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetLatitude()) {
        oprot.writeFieldBegin(latitudeFieldDesc);
        // latitude is written as a double under id 8 only when bit 1 is set.
        oprot.writeDouble(struct.latitude);
        oprot.writeFieldEnd();
      }
      if (struct.isSetLongitude()) {
        oprot.writeFieldBegin(longitudeFieldDesc);
        oprot.writeDouble(struct.longitude);
        oprot.writeFieldEnd();
      }
      if (struct.isSetIconTags()) {
        oprot.writeFieldBegin(iconTagsFieldDesc);
        oprot.writeI64(struct.iconTags);
        oprot.writeFieldEnd();
      }
      if (struct.textTags != null) {
        if (struct.isSetTextTags()) {
          oprot.writeFieldBegin(textTagsFieldDesc);
          oprot.writeString(struct.textTags);
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetFlag()) {
        oprot.writeFieldBegin(flagFieldDesc);
        oprot.writeI64(struct.flag);
        oprot.writeFieldEnd();
      }
      if (struct.isSetCoverType()) {
        oprot.writeFieldBegin(coverTypeFieldDesc);
        oprot.writeI32(struct.coverType);
        oprot.writeFieldEnd();
      }
      if (struct.isSetAttachedContentFlag()) {
        oprot.writeFieldBegin(attachedContentFlagFieldDesc);
        oprot.writeI64(struct.attachedContentFlag);
        oprot.writeFieldEnd();
      }
      if (struct.isSetIsDirty()) {
        oprot.writeFieldBegin(isDirtyFieldDesc);
        oprot.writeBool(struct.isDirty);
        oprot.writeFieldEnd();
      }
      if (struct.folderID != null) {
        if (struct.isSetFolderID()) {
          oprot.writeFieldBegin(folderIDFieldDesc);
          oprot.writeString(struct.folderID);
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetContentSize()) {
        oprot.writeFieldBegin(contentSizeFieldDesc);
        oprot.writeI32(struct.contentSize);
        oprot.writeFieldEnd();
      }
      if (struct.isSetIsPublic()) {
        oprot.writeFieldBegin(isPublicFieldDesc);
        oprot.writeBool(struct.isPublic);
        oprot.writeFieldEnd();
      }
      if (struct.isSetFlavaSize()) {
        oprot.writeFieldBegin(flavaSizeFieldDesc);
        oprot.writeI32(struct.flavaSize);
        oprot.writeFieldEnd();
      }
      if (struct.isSetStatus()) {
        oprot.writeFieldBegin(statusFieldDesc);
        // status goes out with writeI16 under id 21.
        oprot.writeI16(struct.status);
        oprot.writeFieldEnd();
      }
      if (struct.isSetIsDeleted()) {
        oprot.writeFieldBegin(isDeletedFieldDesc);
        oprot.writeBool(struct.isDeleted);
        oprot.writeFieldEnd();
      }
      if (struct.isSetCreated()) {
        oprot.writeFieldBegin(createdFieldDesc);
        oprot.writeI64(struct.created);
        oprot.writeFieldEnd();
      }
      if (struct.isSetUpdated()) {
        oprot.writeFieldBegin(updatedFieldDesc);
        oprot.writeI64(struct.updated);
        oprot.writeFieldEnd();
      }
      if (struct.music != null) {
        if (struct.isSetMusic()) {
          oprot.writeFieldBegin(musicFieldDesc);
          {
            // The list header records STRUCT as the element type and the current size; then each
            // element writes itself in order.
            oprot.writeListBegin(new TList(TType.STRUCT, struct.music.size()));
            for (MediaData elem : struct.music)
            {
              elem.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.book != null) {
        if (struct.isSetBook()) {
          oprot.writeFieldBegin(bookFieldDesc);
          {
            // book is written with its own header under id 51, even when the list is empty.
            oprot.writeListBegin(new TList(TType.STRUCT, struct.book.size()));
            for (MediaData elem : struct.book)
            {
              elem.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.movie != null) {
        if (struct.isSetMovie()) {
          oprot.writeFieldBegin(movieFieldDesc);
          {
            oprot.writeListBegin(new TList(TType.STRUCT, struct.movie.size()));
            for (MediaData elem : struct.movie)
            {
              elem.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.webLink != null) {
        if (struct.isSetWebLink()) {
          oprot.writeFieldBegin(webLinkFieldDesc);
          {
            oprot.writeListBegin(new TList(TType.STRUCT, struct.webLink.size()));
            for (MediaData elem : struct.webLink)
            {
              elem.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.voice != null) {
        if (struct.isSetVoice()) {
          oprot.writeFieldBegin(voiceFieldDesc);
          {
            // voice elements are DataResource structs, each writing itself in turn.
            oprot.writeListBegin(new TList(TType.STRUCT, struct.voice.size()));
            for (DataResource elem : struct.voice)
            {
              elem.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.images != null) {
        if (struct.isSetImages()) {
          oprot.writeFieldBegin(imagesFieldDesc);
          {
            oprot.writeListBegin(new TList(TType.STRUCT, struct.images.size()));
            for (DataResource elem : struct.images)
            {
              elem.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.video != null) {
        if (struct.isSetVideo()) {
          oprot.writeFieldBegin(videoFieldDesc);
          {
            oprot.writeListBegin(new TList(TType.STRUCT, struct.video.size()));
            for (DataResource elem : struct.video)
            {
              elem.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.place != null) {
        if (struct.isSetPlace()) {
          oprot.writeFieldBegin(placeFieldDesc);
          {
            // place is the last field written, under id 60.
            oprot.writeListBegin(new TList(TType.STRUCT, struct.place.size()));
            for (Place elem : struct.place)
            {
              elem.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      // The STOP marker is what ends the reader's loop.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Each getScheme call returns a new tuple scheme object.
   */
  private static class FlavaTupleSchemeFactory implements SchemeFactory {
    public FlavaTupleScheme getScheme() {
      return new FlavaTupleScheme();
    }
  }

  /**
   * Compact encoding for TTupleProtocol: a 31-bit presence mask, then the present values in fixed
   * field order with no ids or types.
   */
  private static class FlavaTupleScheme extends TupleScheme<Flava> {

    @Override
    public void write(TProtocol prot, Flava struct) throws TException {
      // The cast requires a TTupleProtocol; any other protocol fails with ClassCastException.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Mask bit i stands for the i-th field in id order, from pid at 0 through place at 30. For
      // example, with only pid and latitude present, bits 0 and 7 are set.
      BitSet optionals = new BitSet();
      if (struct.isSetPid()) {
        optionals.set(0);
      }
      if (struct.isSetSyncID()) {
        // syncID takes mask bit 1, which is separate from its presence bit 0.
        optionals.set(1);
      }
      if (struct.isSetUserID()) {
        optionals.set(2);
      }
      if (struct.isSetClientID()) {
        optionals.set(3);
      }
      if (struct.isSetTitle()) {
        optionals.set(4);
      }
      if (struct.isSetContents()) {
        optionals.set(5);
      }
      if (struct.isSetContentsExt()) {
        optionals.set(6);
      }
      if (struct.isSetLatitude()) {
        // latitude takes mask bit 7, while its presence bit is 1.
        optionals.set(7);
      }
      if (struct.isSetLongitude()) {
        optionals.set(8);
      }
      if (struct.isSetIconTags()) {
        optionals.set(9);
      }
      if (struct.isSetTextTags()) {
        optionals.set(10);
      }
      if (struct.isSetFlag()) {
        optionals.set(11);
      }
      if (struct.isSetCoverType()) {
        optionals.set(12);
      }
      if (struct.isSetAttachedContentFlag()) {
        // attachedContentFlag takes mask bit 13 although its id is 15, because the mask counts
        // fields, not ids.
        optionals.set(13);
      }
      if (struct.isSetIsDirty()) {
        optionals.set(14);
      }
      if (struct.isSetFolderID()) {
        optionals.set(15);
      }
      if (struct.isSetContentSize()) {
        optionals.set(16);
      }
      if (struct.isSetIsPublic()) {
        optionals.set(17);
      }
      if (struct.isSetFlavaSize()) {
        optionals.set(18);
      }
      if (struct.isSetStatus()) {
        optionals.set(19);
      }
      if (struct.isSetIsDeleted()) {
        optionals.set(20);
      }
      if (struct.isSetCreated()) {
        // created takes mask bit 21 although its id is 30.
        optionals.set(21);
      }
      if (struct.isSetUpdated()) {
        optionals.set(22);
      }
      if (struct.isSetMusic()) {
        // music takes mask bit 23 although its id is 50.
        optionals.set(23);
      }
      if (struct.isSetBook()) {
        optionals.set(24);
      }
      if (struct.isSetMovie()) {
        optionals.set(25);
      }
      if (struct.isSetWebLink()) {
        optionals.set(26);
      }
      if (struct.isSetVoice()) {
        optionals.set(27);
      }
      if (struct.isSetImages()) {
        optionals.set(28);
      }
      if (struct.isSetVideo()) {
        optionals.set(29);
      }
      if (struct.isSetPlace()) {
        optionals.set(30);
      }
      // Writes exactly 31 bits, one per field; the reader must ask for the same count.
      oprot.writeBitSet(optionals, 31);
      // Values follow in the same order as the mask bits, so reordering either side breaks
      // decoding.
      if (struct.isSetPid()) {
        oprot.writeString(struct.pid);
      }
      if (struct.isSetSyncID()) {
        oprot.writeI32(struct.syncID);
      }
      if (struct.isSetUserID()) {
        oprot.writeString(struct.userID);
      }
      if (struct.isSetClientID()) {
        oprot.writeString(struct.clientID);
      }
      if (struct.isSetTitle()) {
        oprot.writeString(struct.title);
      }
      if (struct.isSetContents()) {
        oprot.writeString(struct.contents);
      }
      if (struct.isSetContentsExt()) {
        oprot.writeString(struct.contentsExt);
      }
      if (struct.isSetLatitude()) {
        oprot.writeDouble(struct.latitude);
      }
      if (struct.isSetLongitude()) {
        oprot.writeDouble(struct.longitude);
      }
      if (struct.isSetIconTags()) {
        oprot.writeI64(struct.iconTags);
      }
      if (struct.isSetTextTags()) {
        oprot.writeString(struct.textTags);
      }
      if (struct.isSetFlag()) {
        oprot.writeI64(struct.flag);
      }
      if (struct.isSetCoverType()) {
        oprot.writeI32(struct.coverType);
      }
      if (struct.isSetAttachedContentFlag()) {
        oprot.writeI64(struct.attachedContentFlag);
      }
      if (struct.isSetIsDirty()) {
        oprot.writeBool(struct.isDirty);
      }
      if (struct.isSetFolderID()) {
        oprot.writeString(struct.folderID);
      }
      if (struct.isSetContentSize()) {
        oprot.writeI32(struct.contentSize);
      }
      if (struct.isSetIsPublic()) {
        oprot.writeBool(struct.isPublic);
      }
      if (struct.isSetFlavaSize()) {
        oprot.writeI32(struct.flavaSize);
      }
      if (struct.isSetStatus()) {
        oprot.writeI16(struct.status);
      }
      if (struct.isSetIsDeleted()) {
        oprot.writeBool(struct.isDeleted);
      }
      if (struct.isSetCreated()) {
        oprot.writeI64(struct.created);
      }
      if (struct.isSetUpdated()) {
        oprot.writeI64(struct.updated);
      }
      if (struct.isSetMusic()) {
        {
          // Lists carry only an I32 element count followed by the elements; there is no
          // element-type marker.
          oprot.writeI32(struct.music.size());
          for (MediaData elem : struct.music)
          {
            elem.write(oprot);
          }
        }
      }
      if (struct.isSetBook()) {
        {
          oprot.writeI32(struct.book.size());
          for (MediaData elem : struct.book)
          {
            elem.write(oprot);
          }
        }
      }
      if (struct.isSetMovie()) {
        {
          oprot.writeI32(struct.movie.size());
          for (MediaData elem : struct.movie)
          {
            elem.write(oprot);
          }
        }
      }
      if (struct.isSetWebLink()) {
        {
          oprot.writeI32(struct.webLink.size());
          for (MediaData elem : struct.webLink)
          {
            elem.write(oprot);
          }
        }
      }
      if (struct.isSetVoice()) {
        {
          oprot.writeI32(struct.voice.size());
          for (DataResource elem : struct.voice)
          {
            elem.write(oprot);
          }
        }
      }
      if (struct.isSetImages()) {
        {
          oprot.writeI32(struct.images.size());
          for (DataResource elem : struct.images)
          {
            elem.write(oprot);
          }
        }
      }
      if (struct.isSetVideo()) {
        {
          oprot.writeI32(struct.video.size());
          for (DataResource elem : struct.video)
          {
            elem.write(oprot);
          }
        }
      }
      if (struct.isSetPlace()) {
        {
          oprot.writeI32(struct.place.size());
          for (Place elem : struct.place)
          {
            elem.write(oprot);
          }
        }
      }
    }

    @Override
    public void read(TProtocol prot, Flava struct) throws TException {
      // Like the writer, reading requires a TTupleProtocol.
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Reads the same 31-bit mask. A clear bit leaves the struct's existing value for that field
      // untouched.
      BitSet incoming = iprot.readBitSet(31);
      // Bits are tested in the writer's order, so each read consumes exactly the value the writer
      // emitted for that field.
      if (incoming.get(0)) {
        struct.pid = iprot.readString();
        struct.setPidIsSet(true);
      }
      if (incoming.get(1)) {
        // syncID is read as an I32 and raises presence bit 0.
        struct.syncID = iprot.readI32();
        struct.setSyncIDIsSet(true);
      }
      if (incoming.get(2)) {
        struct.userID = iprot.readString();
        struct.setUserIDIsSet(true);
      }
      if (incoming.get(3)) {
        struct.clientID = iprot.readString();
        struct.setClientIDIsSet(true);
      }
      if (incoming.get(4)) {
        struct.title = iprot.readString();
        struct.setTitleIsSet(true);
      }
      if (incoming.get(5)) {
        struct.contents = iprot.readString();
        struct.setContentsIsSet(true);
      }
      if (incoming.get(6)) {
        struct.contentsExt = iprot.readString();
        struct.setContentsExtIsSet(true);
      }
      if (incoming.get(7)) {
        struct.latitude = iprot.readDouble();
        struct.setLatitudeIsSet(true);
      }
      if (incoming.get(8)) {
        struct.longitude = iprot.readDouble();
        struct.setLongitudeIsSet(true);
      }
      if (incoming.get(9)) {
        struct.iconTags = iprot.readI64();
        struct.setIconTagsIsSet(true);
      }
      if (incoming.get(10)) {
        struct.textTags = iprot.readString();
        struct.setTextTagsIsSet(true);
      }
      if (incoming.get(11)) {
        struct.flag = iprot.readI64();
        struct.setFlagIsSet(true);
      }
      if (incoming.get(12)) {
        struct.coverType = iprot.readI32();
        struct.setCoverTypeIsSet(true);
      }
      if (incoming.get(13)) {
        struct.attachedContentFlag = iprot.readI64();
        struct.setAttachedContentFlagIsSet(true);
      }
      if (incoming.get(14)) {
        struct.isDirty = iprot.readBool();
        struct.setIsDirtyIsSet(true);
      }
      if (incoming.get(15)) {
        struct.folderID = iprot.readString();
        struct.setFolderIDIsSet(true);
      }
      if (incoming.get(16)) {
        struct.contentSize = iprot.readI32();
        struct.setContentSizeIsSet(true);
      }
      if (incoming.get(17)) {
        struct.isPublic = iprot.readBool();
        struct.setIsPublicIsSet(true);
      }
      if (incoming.get(18)) {
        struct.flavaSize = iprot.readI32();
        struct.setFlavaSizeIsSet(true);
      }
      if (incoming.get(19)) {
        // status is read with readI16 and raises presence bit 11.
        struct.status = iprot.readI16();
        struct.setStatusIsSet(true);
      }
      if (incoming.get(20)) {
        struct.isDeleted = iprot.readBool();
        struct.setIsDeletedIsSet(true);
      }
      if (incoming.get(21)) {
        struct.created = iprot.readI64();
        struct.setCreatedIsSet(true);
      }
      if (incoming.get(22)) {
        struct.updated = iprot.readI64();
        struct.setUpdatedIsSet(true);
      }
      if (incoming.get(23)) {
        {
          // A TList is built locally from the count read as I32, only to carry the size; its
          // element type is fixed as STRUCT.
          TList list = new TList(TType.STRUCT, iprot.readI32());
          struct.music = new ArrayList<MediaData>(list.size);
          for (int i = 0; i < list.size; ++i)
          {
            MediaData elem;
            // Each element decodes itself from the same tuple protocol.
            elem = new MediaData();
            elem.read(iprot);
            struct.music.add(elem);
          }
        }
        // No-op for lists; the new list already marks music as set.
        struct.setMusicIsSet(true);
      }
      if (incoming.get(24)) {
        {
          // book follows at mask bit 24 with its own count and elements.
          TList list = new TList(TType.STRUCT, iprot.readI32());
          struct.book = new ArrayList<MediaData>(list.size);
          for (int i = 0; i < list.size; ++i)
          {
            MediaData elem;
            elem = new MediaData();
            elem.read(iprot);
            struct.book.add(elem);
          }
        }
        struct.setBookIsSet(true);
      }
      if (incoming.get(25)) {
        {
          TList list = new TList(TType.STRUCT, iprot.readI32());
          struct.movie = new ArrayList<MediaData>(list.size);
          for (int i = 0; i < list.size; ++i)
          {
            MediaData elem;
            elem = new MediaData();
            elem.read(iprot);
            struct.movie.add(elem);
          }
        }
        struct.setMovieIsSet(true);
      }
      if (incoming.get(26)) {
        {
          TList list = new TList(TType.STRUCT, iprot.readI32());
          struct.webLink = new ArrayList<MediaData>(list.size);
          for (int i = 0; i < list.size; ++i)
          {
            MediaData elem;
            elem = new MediaData();
            elem.read(iprot);
            struct.webLink.add(elem);
          }
        }
        struct.setWebLinkIsSet(true);
      }
      if (incoming.get(27)) {
        {
          // voice is read into new DataResource objects, one per counted element.
          TList list = new TList(TType.STRUCT, iprot.readI32());
          struct.voice = new ArrayList<DataResource>(list.size);
          for (int i = 0; i < list.size; ++i)
          {
            DataResource elem;
            elem = new DataResource();
            elem.read(iprot);
            struct.voice.add(elem);
          }
        }
        struct.setVoiceIsSet(true);
      }
      if (incoming.get(28)) {
        {
          TList list = new TList(TType.STRUCT, iprot.readI32());
          struct.images = new ArrayList<DataResource>(list.size);
          for (int i = 0; i < list.size; ++i)
          {
            DataResource elem;
            elem = new DataResource();
            elem.read(iprot);
            struct.images.add(elem);
          }
        }
        struct.setImagesIsSet(true);
      }
      if (incoming.get(29)) {
        {
          TList list = new TList(TType.STRUCT, iprot.readI32());
          struct.video = new ArrayList<DataResource>(list.size);
          for (int i = 0; i < list.size; ++i)
          {
            DataResource elem;
            elem = new DataResource();
            elem.read(iprot);
            struct.video.add(elem);
          }
        }
        struct.setVideoIsSet(true);
      }
      if (incoming.get(30)) {
        {
          // place is the last value in the tuple stream, at mask bit 30.
          TList list = new TList(TType.STRUCT, iprot.readI32());
          struct.place = new ArrayList<Place>(list.size);
          for (int i = 0; i < list.size; ++i)
          {
            Place elem;
            elem = new Place();
            elem.read(iprot);
            struct.place.add(elem);
          }
        }
        // Last field of the tuple read; no validate call follows on this path.
        struct.setPlaceIsSet(true);
      }
    }
  }

}
