/*
 * Holds six optional strings (kid, path, path_debug, password, password_debug, appName) and two
 * optional longs (created, updated), and moves them to and from Apache Thrift protocols. A string
 * counts as present when it is non-null; each long has a presence bit in __isset_bitfield, because
 * a primitive cannot be null. read and write look up a scheme object in the static schemes map by
 * the protocol's scheme class. The standard scheme writes tagged fields with ids 1–6, 20 and 21
 * and skips unknown ones on read; the tuple scheme writes an eight-bit presence mask and then only
 * the present values. Java serialization goes through the same read and write over a compact
 * protocol, and _Fields maps ids and names to fields for the generic accessors.
 */
package com.gm.notification.model;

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

public class AppKeyStore
  implements Serializable, Cloneable, TBase<AppKeyStore, AppKeyStore._Fields>
{
  /**
   * Struct header passed to writeStructBegin by the standard scheme.
   */
  private static final TStruct STRUCT_DESC = new TStruct("AppKeyStore");

  /**
   * Each descriptor pairs a field name with a Thrift type code (11 is string, 10 is i64) and a
   * field id. The standard scheme writes these ids, and its read switch dispatches on the same
   * numbers. Changing an id here must be matched in that switch, in _Fields and in the metadata
   * map.
   */
  private static final TField KID_FIELD_DESC = new TField("kid", (byte)11, (short)1);
  private static final TField PATH_FIELD_DESC = new TField("path", (byte)11, (short)2);
  private static final TField PATH_DEBUG_FIELD_DESC = new TField("path_debug", (byte)11, (short)3);
  private static final TField PASSWORD_FIELD_DESC = new TField("password", (byte)11, (short)4);
  private static final TField PASSWORD_DEBUG_FIELD_DESC = new TField("password_debug", (byte)11, (short)5);
  private static final TField APP_NAME_FIELD_DESC = new TField("appName", (byte)11, (short)6);
  private static final TField CREATED_FIELD_DESC = new TField("created", (byte)10, (short)20);
  private static final TField UPDATED_FIELD_DESC = new TField("updated", (byte)10, (short)21);

  /**
   * Bit positions in __isset_bitfield: created uses bit 0 and updated uses bit 1. The accessors
   * below use the literals 0 and 1 rather than these constants.
   */
  private static final int CREATED_ISSET_ID = 0;
  private static final int UPDATED_ISSET_ID = 1;
  /**
   * Presence flags for the two long fields only. A long of 0 cannot tell "set to zero" apart from
   * "never set", so isSetCreated and isSetUpdated read these bits instead of the values.
   */
  private BitSet __isset_bitfield = new BitSet(2);

  /**
   * Keyed by the IScheme class that TProtocol.getScheme() returns. read and write index this map
   * directly, so a protocol reporting any other scheme class gets null here and fails with a
   * NullPointerException.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();

  static
  {
    // Registers the two encodings once per class load; read and write depend on these entries
    // being present.
    schemes.put(StandardScheme.class, new AppKeyStoreStandardSchemeFactory());
    schemes.put(TupleScheme.class, new AppKeyStoreTupleSchemeFactory());
  }

  private _Fields[] optionals = { _Fields.KID, _Fields.PATH, _Fields.PATH_DEBUG, _Fields.PASSWORD, _Fields.PASSWORD_DEBUG, _Fields.APP_NAME, _Fields.CREATED, _Fields.UPDATED };
  /**
   * For each string field, null means unset. The setters, unset methods and the isSet*(false)
   * methods all act by changing the reference.
   */
  public String kid;
  public String path;
  public String path_debug;
  public String password;
  public String password_debug;
  public String appName;
  /**
   * The created and updated values stay in place when their bits are cleared, so check
   * isSetCreated or isSetUpdated before trusting them.
   */
  public long created;
  public long updated;
  /**
   * Assigned in the static block near the end of the class, as an unmodifiable EnumMap of
   * per-field metadata.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;

  public AppKeyStore()
  {
  }

  /**
   * Copy constructor used by deepCopy. Strings are copied only when present, which leaves absent
   * ones null. Both longs are copied whatever their bits say, and the bitset is copied as well, so
   * presence in the copy matches the source.
   */
  public AppKeyStore(AppKeyStore other)
  {
    // Clearing before the OR makes this bitset an exact copy of the other one's flags rather than
    // a union with anything already set.
    this.__isset_bitfield.clear();
    this.__isset_bitfield.or(other.__isset_bitfield);
    if (other.isSetKid())
      this.kid = other.kid;
    if (other.isSetPath())
      this.path = other.path;
    if (other.isSetPath_debug())
      this.path_debug = other.path_debug;
    if (other.isSetPassword())
      this.password = other.password;
    if (other.isSetPassword_debug())
      this.password_debug = other.password_debug;
    if (other.isSetAppName())
      this.appName = other.appName;
    this.created = other.created;
    this.updated = other.updated;
  }

  /**
   * Returns an independent instance whose presence flags and values equal this one. The strings
   * are shared, which is harmless because String is immutable.
   */
  public AppKeyStore deepCopy()
  {
    return new AppKeyStore(this);
  }

  /**
   * Returns every field to the unset state. The longs are also zeroed, so a later getCreated or
   * getUpdated returns 0 instead of a stale value.
   */
  public void clear()
  {
    this.kid = null;
    this.path = null;
    this.path_debug = null;
    this.password = null;
    this.password_debug = null;
    this.appName = null;
    setCreatedIsSet(false);
    this.created = 0L;
    setUpdatedIsSet(false);
    this.updated = 0L;
  }

  public String getKid()
  {
    return this.kid;
  }

  /**
   * Returns this so setters can be chained. Passing null leaves kid unset.
   */
  public AppKeyStore setKid(String kid) {
    this.kid = kid;
    return this;
  }

  public void unsetKid() {
    this.kid = null;
  }

  public boolean isSetKid()
  {
    return this.kid != null;
  }

  /**
   * For a string field, passing true does nothing, because presence comes only from a non-null
   * value. The readers therefore assign the value first and then call this.
   */
  public void setKidIsSet(boolean value) {
    if (!value)
      this.kid = null;
  }

  public String getPath()
  {
    return this.path;
  }

  public AppKeyStore setPath(String path) {
    this.path = path;
    return this;
  }

  public void unsetPath() {
    this.path = null;
  }

  public boolean isSetPath()
  {
    return this.path != null;
  }

  public void setPathIsSet(boolean value) {
    if (!value)
      this.path = null;
  }

  public String getPath_debug()
  {
    return this.path_debug;
  }

  public AppKeyStore setPath_debug(String path_debug) {
    this.path_debug = path_debug;
    return this;
  }

  public void unsetPath_debug() {
    this.path_debug = null;
  }

  public boolean isSetPath_debug()
  {
    return this.path_debug != null;
  }

  public void setPath_debugIsSet(boolean value) {
    if (!value)
      this.path_debug = null;
  }

  public String getPassword()
  {
    return this.password;
  }

  public AppKeyStore setPassword(String password) {
    this.password = password;
    return this;
  }

  public void unsetPassword() {
    this.password = null;
  }

  public boolean isSetPassword()
  {
    return this.password != null;
  }

  public void setPasswordIsSet(boolean value) {
    if (!value)
      this.password = null;
  }

  public String getPassword_debug()
  {
    return this.password_debug;
  }

  public AppKeyStore setPassword_debug(String password_debug) {
    this.password_debug = password_debug;
    return this;
  }

  public void unsetPassword_debug() {
    this.password_debug = null;
  }

  public boolean isSetPassword_debug()
  {
    return this.password_debug != null;
  }

  public void setPassword_debugIsSet(boolean value) {
    if (!value)
      this.password_debug = null;
  }

  public String getAppName()
  {
    return this.appName;
  }

  public AppKeyStore setAppName(String appName) {
    this.appName = appName;
    return this;
  }

  public void unsetAppName() {
    this.appName = null;
  }

  public boolean isSetAppName()
  {
    return this.appName != null;
  }

  public void setAppNameIsSet(boolean value) {
    if (!value)
      this.appName = null;
  }

  public long getCreated()
  {
    return this.created;
  }

  /**
   * Stores the value and raises bit 0 together, so setCreated(0) still counts as present.
   */
  public AppKeyStore setCreated(long created) {
    this.created = created;
    setCreatedIsSet(true);
    return this;
  }

  /**
   * Clears only the presence bit. The old value stays, and getCreated keeps returning it.
   */
  public void unsetCreated() {
    this.__isset_bitfield.clear(0);
  }

  public boolean isSetCreated()
  {
    return this.__isset_bitfield.get(0);
  }

  public void setCreatedIsSet(boolean value) {
    this.__isset_bitfield.set(0, value);
  }

  public long getUpdated()
  {
    return this.updated;
  }

  public AppKeyStore setUpdated(long updated) {
    this.updated = updated;
    setUpdatedIsSet(true);
    return this;
  }

  public void unsetUpdated() {
    this.__isset_bitfield.clear(1);
  }

  public boolean isSetUpdated()
  {
    return this.__isset_bitfield.get(1);
  }

  public void setUpdatedIsSet(boolean value) {
    this.__isset_bitfield.set(1, value);
  }

  /**
   * Generic setter keyed by _Fields. A null value unsets the field; otherwise the value is cast to
   * the field's type, so a wrong type throws ClassCastException. For CREATED and UPDATED the Long
   * is unboxed, which also sets the matching bit.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field)
    {
    case KID:
      if (value == null)
        unsetKid();
      else {
        setKid((String)value);
      }
      break;

    case PATH:
      if (value == null)
        unsetPath();
      else {
        setPath((String)value);
      }
      break;

    case PATH_DEBUG:
      if (value == null)
        unsetPath_debug();
      else {
        setPath_debug((String)value);
      }
      break;

    case PASSWORD:
      if (value == null)
        unsetPassword();
      else {
        setPassword((String)value);
      }
      break;

    case PASSWORD_DEBUG:
      if (value == null)
        unsetPassword_debug();
      else {
        setPassword_debug((String)value);
      }
      break;

    case APP_NAME:
      if (value == null)
        unsetAppName();
      else {
        setAppName((String)value);
      }
      break;

    case CREATED:
      if (value == null)
        unsetCreated();
      else {
        setCreated((Long)value);
      }
      break;

    case UPDATED:
      if (value == null)
        unsetUpdated();
      else
        setUpdated((Long)value);
      break;
    }
  }

  /**
   * Generic getter. The longs are autoboxed and returned even when unset, so an unset created
   * reads as 0 or its last value. A null field throws NullPointerException from the enum switch
   * before the trailing IllegalStateException can be reached.
   */
  public Object getFieldValue(_Fields field)
  {
    switch (field)
    {
    case KID:
      return getKid();

    case PATH:
      return getPath();

    case PATH_DEBUG:
      return getPath_debug();

    case PASSWORD:
      return getPassword();

    case PASSWORD_DEBUG:
      return getPassword_debug();

    case APP_NAME:
      return getAppName();

    case CREATED:
      return getCreated();

    case UPDATED:
      return getUpdated();
    }
    throw new IllegalStateException();
  }

  /**
   * Reports presence through the per-field isSet methods. A null field is rejected explicitly with
   * IllegalArgumentException.
   */
  public boolean isSet(_Fields field)
  {
    if (field == null) {
      throw new IllegalArgumentException();
    }
    switch (field)
    {
    case KID:
      return isSetKid();
    case PATH:
      return isSetPath();
    case PATH_DEBUG:
      return isSetPath_debug();
    case PASSWORD:
      return isSetPassword();
    case PASSWORD_DEBUG:
      return isSetPassword_debug();
    case APP_NAME:
      return isSetAppName();
    case CREATED:
      return isSetCreated();
    case UPDATED:
      return isSetUpdated();
    }
    throw new IllegalStateException();
  }

  /**
   * Only another AppKeyStore can be equal; any other type, or null, gives false.
   */
  public boolean equals(Object that)
  {
    if (that == null)
      return false;
    if ((that instanceof AppKeyStore))
      return equals((AppKeyStore)that);
    return false;
  }

  /**
   * Compares every field in id order. Two unset fields are equal, a field set on one side only
   * makes the objects unequal, and set fields are compared by value. Longs are compared only when
   * both bits are set. For example, an instance after setCreated(5) and then unsetCreated() equals
   * a fresh instance, even though its created value is still 5.
   */
  public boolean equals(AppKeyStore that) {
    if (that == null)
      return false;

    boolean this_present_kid = isSetKid();
    boolean that_present_kid = that.isSetKid();
    if ((this_present_kid) || (that_present_kid)) {
      if ((!this_present_kid) || (!that_present_kid)) {
        return false;
      }
      if (!this.kid.equals(that.kid)) {
        return false;
      }
    }

    boolean this_present_path = isSetPath();
    boolean that_present_path = that.isSetPath();
    if ((this_present_path) || (that_present_path)) {
      if ((!this_present_path) || (!that_present_path)) {
        return false;
      }
      if (!this.path.equals(that.path)) {
        return false;
      }
    }

    boolean this_present_path_debug = isSetPath_debug();
    boolean that_present_path_debug = that.isSetPath_debug();
    if ((this_present_path_debug) || (that_present_path_debug)) {
      if ((!this_present_path_debug) || (!that_present_path_debug)) {
        return false;
      }
      if (!this.path_debug.equals(that.path_debug)) {
        return false;
      }
    }

    boolean this_present_password = isSetPassword();
    boolean that_present_password = that.isSetPassword();
    if ((this_present_password) || (that_present_password)) {
      if ((!this_present_password) || (!that_present_password)) {
        return false;
      }
      if (!this.password.equals(that.password)) {
        return false;
      }
    }

    boolean this_present_password_debug = isSetPassword_debug();
    boolean that_present_password_debug = that.isSetPassword_debug();
    if ((this_present_password_debug) || (that_present_password_debug)) {
      if ((!this_present_password_debug) || (!that_present_password_debug)) {
        return false;
      }
      if (!this.password_debug.equals(that.password_debug)) {
        return false;
      }
    }

    boolean this_present_appName = isSetAppName();
    boolean that_present_appName = that.isSetAppName();
    if ((this_present_appName) || (that_present_appName)) {
      if ((!this_present_appName) || (!that_present_appName)) {
        return false;
      }
      if (!this.appName.equals(that.appName)) {
        return false;
      }
    }

    boolean this_present_created = isSetCreated();
    boolean that_present_created = that.isSetCreated();
    if ((this_present_created) || (that_present_created)) {
      if ((!this_present_created) || (!that_present_created)) {
        return false;
      }
      if (this.created != that.created) {
        return false;
      }
    }

    boolean this_present_updated = isSetUpdated();
    boolean that_present_updated = that.isSetUpdated();
    if ((this_present_updated) || (that_present_updated)) {
      if ((!this_present_updated) || (!that_present_updated)) {
        return false;
      }
      if (this.updated != that.updated) {
        return false;
      }
    }

    return true;
  }

  /**
   * Returns 0 for every instance. This agrees with equals, since equal objects always get equal
   * hashes, but every instance falls into the same hash bucket.
   */
  public int hashCode()
  {
    int hashCode = 0;
    return hashCode;
  }

  /**
   * Instances of different classes are ordered by class name. Otherwise fields are compared in id
   * order, and the first difference decides the result. At each field an unset value sorts before
   * a set one, because Boolean false is less than true; only when both are set are the values
   * compared through TBaseHelper. For example, if this has kid "a" and other has no kid, the
   * result is positive without looking at any later field. A null other throws
   * NullPointerException at getClass.
   */
  public int compareTo(AppKeyStore other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    lastComparison = Boolean.valueOf(isSetKid()).compareTo(Boolean.valueOf(other.isSetKid()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetKid()) {
      lastComparison = TBaseHelper.compareTo(this.kid, other.kid);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetPath()).compareTo(Boolean.valueOf(other.isSetPath()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPath()) {
      lastComparison = TBaseHelper.compareTo(this.path, other.path);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetPath_debug()).compareTo(Boolean.valueOf(other.isSetPath_debug()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPath_debug()) {
      lastComparison = TBaseHelper.compareTo(this.path_debug, other.path_debug);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetPassword()).compareTo(Boolean.valueOf(other.isSetPassword()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPassword()) {
      lastComparison = TBaseHelper.compareTo(this.password, other.password);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetPassword_debug()).compareTo(Boolean.valueOf(other.isSetPassword_debug()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPassword_debug()) {
      lastComparison = TBaseHelper.compareTo(this.password_debug, other.password_debug);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAppName()).compareTo(Boolean.valueOf(other.isSetAppName()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAppName()) {
      lastComparison = TBaseHelper.compareTo(this.appName, other.appName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetCreated()).compareTo(Boolean.valueOf(other.isSetCreated()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCreated()) {
      lastComparison = TBaseHelper.compareTo(this.created, other.created);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetUpdated()).compareTo(Boolean.valueOf(other.isSetUpdated()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUpdated()) {
      lastComparison = TBaseHelper.compareTo(this.updated, other.updated);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Maps a wire id to its field, returning null for ids this struct does not define, such as 7.
   */
  public _Fields fieldForId(int fieldId)
  {
    return _Fields.findByThriftId(fieldId);
  }

  public void read(TProtocol iprot) throws TException {
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  /**
   * Writes through the scheme that matches the protocol's scheme class.
   */
  public void write(TProtocol oprot) throws TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  /**
   * Lists only set fields, separated by ", ", with the first flag keeping a separator off the
   * front. For example, kid "a" with created 5 produces "AppKeyStore(kid:a, created:5)", and an
   * empty instance produces "AppKeyStore()".
   */
  public String toString() {
    StringBuilder sb = new StringBuilder("AppKeyStore(");
    boolean first = true;

    if (isSetKid()) {
      sb.append("kid:");
      if (this.kid == null)
        sb.append("null");
      else {
        sb.append(this.kid);
      }
      first = false;
    }
    if (isSetPath()) {
      if (!first) sb.append(", ");
      sb.append("path:");
      if (this.path == null)
        sb.append("null");
      else {
        sb.append(this.path);
      }
      first = false;
    }
    if (isSetPath_debug()) {
      if (!first) sb.append(", ");
      sb.append("path_debug:");
      if (this.path_debug == null)
        sb.append("null");
      else {
        sb.append(this.path_debug);
      }
      first = false;
    }
    if (isSetPassword()) {
      if (!first) sb.append(", ");
      sb.append("password:");
      if (this.password == null)
        sb.append("null");
      else {
        sb.append(this.password);
      }
      first = false;
    }
    if (isSetPassword_debug()) {
      if (!first) sb.append(", ");
      sb.append("password_debug:");
      if (this.password_debug == null)
        sb.append("null");
      else {
        sb.append(this.password_debug);
      }
      first = false;
    }
    if (isSetAppName()) {
      if (!first) sb.append(", ");
      sb.append("appName:");
      if (this.appName == null)
        sb.append("null");
      else {
        sb.append(this.appName);
      }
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
    sb.append(")");
    return sb.toString();
  }

  /**
   * Has nothing to check, because the metadata marks every field optional. The standard scheme
   * calls it after reading and before writing.
   */
  public void validate()
  {
  }

  /**
   * Java serialization writes the compact Thrift encoding of this struct instead of the default
   * field layout. A TException is rethrown as an IOException that carries only its message.
   */
  private void writeObject(ObjectOutputStream out)
          throws IOException {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te.getMessage());
    }
  }

  /**
   * Deserialization does not run field initializers, so __isset_bitfield would be null here. It
   * has to be created before read sets any bits. BitSet grows on demand, so an initial size of 1
   * still holds bits 0 and 1.
   */
  private void readObject(ObjectInputStream in) throws IOException {
    try {
      this.__isset_bitfield = new BitSet(1);
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te.getMessage());
    }
  }

  /**
   * Builds the metadata map once. Requirement type 2 marks each field optional, matching the
   * standard scheme, which writes only present fields. The map is then registered with
   * FieldMetaData under this class.
   */
  static
  {
    Map tmpMap = new EnumMap(_Fields.class);
    tmpMap.put(_Fields.KID, new FieldMetaData("kid", (byte)2, new FieldValueMetaData((byte)11)));

    tmpMap.put(_Fields.PATH, new FieldMetaData("path", (byte)2, new FieldValueMetaData((byte)11)));

    tmpMap.put(_Fields.PATH_DEBUG, new FieldMetaData("path_debug", (byte)2, new FieldValueMetaData((byte)11)));

    tmpMap.put(_Fields.PASSWORD, new FieldMetaData("password", (byte)2, new FieldValueMetaData((byte)11)));

    tmpMap.put(_Fields.PASSWORD_DEBUG, new FieldMetaData("password_debug", (byte)2, new FieldValueMetaData((byte)11)));

    tmpMap.put(_Fields.APP_NAME, new FieldMetaData("appName", (byte)2, new FieldValueMetaData((byte)11)));

    // Both timestamps are i64 values tagged with the typedef name NotificationTimestamp, which is
    // recorded in the metadata only; the wire format is a plain i64.
    tmpMap.put(_Fields.CREATED, new FieldMetaData("created", (byte)2, new FieldValueMetaData((byte)10, "NotificationTimestamp")));

    tmpMap.put(_Fields.UPDATED, new FieldMetaData("updated", (byte)2, new FieldValueMetaData((byte)10, "NotificationTimestamp")));

    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(AppKeyStore.class, metaDataMap); }

  /**
   * read and write call getScheme each time, so every call gets a new scheme object and no state
   * is shared between calls.
   */
  private static class AppKeyStoreTupleSchemeFactory implements SchemeFactory {
    public AppKeyStore.AppKeyStoreTupleScheme getScheme() {
      return new AppKeyStore.AppKeyStoreTupleScheme();
    }
  }

  private static class AppKeyStoreStandardSchemeFactory implements SchemeFactory {
    public AppKeyStore.AppKeyStoreStandardScheme getScheme() {
      return new AppKeyStore.AppKeyStoreStandardScheme();
    }
  }

  /**
   * Compact positional encoding with no field ids. Writer and reader must agree on the bit
   * positions, the mask width of 8 and the value order; adding, removing or reordering a field
   * breaks data written with the old layout.
   */
  private static class AppKeyStoreTupleScheme extends TupleScheme<AppKeyStore> {
    public void write(TProtocol prot, AppKeyStore struct) throws TException {
      TTupleProtocol oprot = (TTupleProtocol)prot;
      // Bit i marks the i-th field in id order as present. This local mask is separate from the
      // struct's __isset_bitfield.
      BitSet optionals = new BitSet();
      if (struct.isSetKid()) {
        optionals.set(0);
      }
      if (struct.isSetPath()) {
        optionals.set(1);
      }
      if (struct.isSetPath_debug()) {
        optionals.set(2);
      }
      if (struct.isSetPassword()) {
        optionals.set(3);
      }
      if (struct.isSetPassword_debug()) {
        optionals.set(4);
      }
      if (struct.isSetAppName()) {
        optionals.set(5);
      }
      if (struct.isSetCreated()) {
        optionals.set(6);
      }
      if (struct.isSetUpdated()) {
        optionals.set(7);
      }
      // Writes exactly 8 mask bits. For example, with only kid and updated set, bits 0 and 7 are
      // written, followed by one string and one i64.
      oprot.writeBitSet(optionals, 8);
      // Values follow in the same order as their mask bits, so the reader can consume them one
      // after another.
      if (struct.isSetKid()) {
        oprot.writeString(struct.kid);
      }
      if (struct.isSetPath()) {
        oprot.writeString(struct.path);
      }
      if (struct.isSetPath_debug()) {
        oprot.writeString(struct.path_debug);
      }
      if (struct.isSetPassword()) {
        oprot.writeString(struct.password);
      }
      if (struct.isSetPassword_debug()) {
        oprot.writeString(struct.password_debug);
      }
      if (struct.isSetAppName()) {
        oprot.writeString(struct.appName);
      }
      if (struct.isSetCreated()) {
        oprot.writeI64(struct.created);
      }
      if (struct.isSetUpdated())
        oprot.writeI64(struct.updated);
    }

    public void read(TProtocol prot, AppKeyStore struct) throws TException
    {
      TTupleProtocol iprot = (TTupleProtocol)prot;
      // Must read the same width of 8 that write used, or every later value is read from the wrong
      // position.
      BitSet incoming = iprot.readBitSet(8);
      if (incoming.get(0)) {
        // The string is assigned directly; the setKidIsSet(true) call that follows changes
        // nothing, because a non-null kid already counts as present.
        struct.kid = iprot.readString();
        struct.setKidIsSet(true);
      }
      if (incoming.get(1)) {
        struct.path = iprot.readString();
        struct.setPathIsSet(true);
      }
      if (incoming.get(2)) {
        struct.path_debug = iprot.readString();
        struct.setPath_debugIsSet(true);
      }
      if (incoming.get(3)) {
        struct.password = iprot.readString();
        struct.setPasswordIsSet(true);
      }
      if (incoming.get(4)) {
        struct.password_debug = iprot.readString();
        struct.setPassword_debugIsSet(true);
      }
      if (incoming.get(5)) {
        struct.appName = iprot.readString();
        struct.setAppNameIsSet(true);
      }
      if (incoming.get(6)) {
        // For the longs the bit must be raised explicitly, since assigning the field alone leaves
        // isSetCreated false.
        struct.created = iprot.readI64();
        struct.setCreatedIsSet(true);
      }
      if (incoming.get(7)) {
        struct.updated = iprot.readI64();
        struct.setUpdatedIsSet(true);
      }
    }
  }

  /**
   * Tagged encoding: each field carries its id and type, so readers tolerate added, missing or
   * reordered fields.
   */
  private static class AppKeyStoreStandardScheme extends StandardScheme<AppKeyStore> {
    /**
     * Loops over incoming fields until the stop marker, assigning each known id whose type
     * matches. Fields absent from the input keep their previous values, because nothing is cleared
     * first.
     */
    public void read(TProtocol iprot, AppKeyStore struct) throws TException {
      iprot.readStructBegin();
      while (true)
      {
        TField schemeField = iprot.readFieldBegin();
        // Type 0 is the Thrift stop marker that ends the field list written by writeFieldStop.
        if (schemeField.type == 0) {
          break;
        }
        switch (schemeField.id) {
          case 1:
            // A known id with an unexpected type is skipped rather than rejected, so that field
            // stays unset instead of failing the whole read.
            if (schemeField.type == 11) {
              struct.kid = iprot.readString();
              struct.setKidIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2:
            if (schemeField.type == 11) {
              struct.path = iprot.readString();
              struct.setPathIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3:
            if (schemeField.type == 11) {
              struct.path_debug = iprot.readString();
              struct.setPath_debugIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4:
            if (schemeField.type == 11) {
              struct.password = iprot.readString();
              struct.setPasswordIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5:
            if (schemeField.type == 11) {
              struct.password_debug = iprot.readString();
              struct.setPassword_debugIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6:
            if (schemeField.type == 11) {
              struct.appName = iprot.readString();
              struct.setAppNameIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 20:
            if (schemeField.type == 10) {
              struct.created = iprot.readI64();
              struct.setCreatedIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 21:
            if (schemeField.type == 10) {
              struct.updated = iprot.readI64();
              struct.setUpdatedIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          // Unknown ids are skipped, so data from a writer with extra fields still reads.
          default:
            TProtocolUtil.skip(iprot, schemeField.type);
        }

        // Closes each field, including skipped ones, before the next readFieldBegin.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      struct.validate();
    }

    /**
     * Writes only present fields, in id order, then the stop marker. Absent fields leave no trace
     * on the wire, and the reader leaves them unset.
     */
    public void write(TProtocol oprot, AppKeyStore struct) throws TException {
      struct.validate();

      oprot.writeStructBegin(AppKeyStore.STRUCT_DESC);
      // For string fields the null test and isSetKid are the same condition, since presence is
      // defined as non-null.
      if ((struct.kid != null) && (struct.isSetKid())) {
        oprot.writeFieldBegin(AppKeyStore.KID_FIELD_DESC);
        oprot.writeString(struct.kid);
        oprot.writeFieldEnd();
      }
      if ((struct.path != null) && (struct.isSetPath())) {
        oprot.writeFieldBegin(AppKeyStore.PATH_FIELD_DESC);
        oprot.writeString(struct.path);
        oprot.writeFieldEnd();
      }
      if ((struct.path_debug != null) && (struct.isSetPath_debug())) {
        oprot.writeFieldBegin(AppKeyStore.PATH_DEBUG_FIELD_DESC);
        oprot.writeString(struct.path_debug);
        oprot.writeFieldEnd();
      }
      if ((struct.password != null) && (struct.isSetPassword())) {
        oprot.writeFieldBegin(AppKeyStore.PASSWORD_FIELD_DESC);
        oprot.writeString(struct.password);
        oprot.writeFieldEnd();
      }
      if ((struct.password_debug != null) && (struct.isSetPassword_debug())) {
        oprot.writeFieldBegin(AppKeyStore.PASSWORD_DEBUG_FIELD_DESC);
        oprot.writeString(struct.password_debug);
        oprot.writeFieldEnd();
      }
      if ((struct.appName != null) && (struct.isSetAppName())) {
        oprot.writeFieldBegin(AppKeyStore.APP_NAME_FIELD_DESC);
        oprot.writeString(struct.appName);
        oprot.writeFieldEnd();
      }
      // Longs have no null form, so the presence bit alone decides whether created is written.
      if (struct.isSetCreated()) {
        oprot.writeFieldBegin(AppKeyStore.CREATED_FIELD_DESC);
        oprot.writeI64(struct.created);
        oprot.writeFieldEnd();
      }
      if (struct.isSetUpdated()) {
        oprot.writeFieldBegin(AppKeyStore.UPDATED_FIELD_DESC);
        oprot.writeI64(struct.updated);
        oprot.writeFieldEnd();
      }
      // Without the stop marker, the reader's loop would not find where this struct ends.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }
  }

  /**
   * Field identifiers used by the generic accessors and by fieldForId. Each constant carries its
   * wire id and its name as written in toString and the metadata.
   */
  public static enum _Fields
          implements TFieldIdEnum
  {
    KID((short)1, "kid"), 
    PATH((short)2, "path"), 
    PATH_DEBUG((short)3, "path_debug"), 
    PASSWORD((short)4, "password"), 
    PASSWORD_DEBUG((short)5, "password_debug"), 
    APP_NAME((short)6, "appName"), 
    CREATED((short)20, "created"), 
    UPDATED((short)21, "updated");

    /**
     * Name-to-field index, filled by the static block below once all constants exist.
     */
    private static final Map<String, _Fields> byName = new HashMap();
    private final short _thriftId;
    private final String _fieldName;

    /**
     * Looks up a field by wire id through an explicit switch; returns null for any other id, such
     * as 0 or 7.
     */
    public static _Fields findByThriftId(int fieldId)
    {
      switch (fieldId) {
        case 1:
          return KID;
        case 2:
          return PATH;
        case 3:
          return PATH_DEBUG;
        case 4:
          return PASSWORD;
        case 5:
          return PASSWORD_DEBUG;
        case 6:
          return APP_NAME;
        case 20:
          return CREATED;
        case 21:
          return UPDATED;
      }
      return null;
    }

    /**
     * Same lookup as findByThriftId, but an unknown id raises IllegalArgumentException whose
     * message includes that id.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId)
    {
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Case-sensitive match against the names given to the constants, for example "path_debug" or
     * "appName" (not "APP_NAME"). Unknown names give null.
     */
    public static _Fields findByName(String name)
    {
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

    /**
     * Runs after every constant has been constructed, so EnumSet.allOf sees all eight, and each is
     * indexed by its field name.
     */
    static
    {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }
  }
}
