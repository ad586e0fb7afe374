/*
 * Holds one sync chunk as a Thrift struct with four optional fields (an i64 time, two i32 counters
 * and a list of Flava structs) and encodes or decodes it with any Thrift protocol. read and write
 * look up a scheme factory in the static schemes map by the protocol's scheme class. A standard
 * protocol then goes through field-tagged encoding, and a tuple protocol through a presence bitset
 * followed by bare values. Presence of the three primitive fields lives in one shared BitSet that
 * their setters, unsetters, equals, compareTo, toString and both schemes consult, while flavas
 * counts as present whenever it is non-null. Java serialization reuses the same path by wrapping
 * the object streams in a compact protocol.
 */
package com.gm.common.model;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

public class SyncChunk implements org.apache.thrift.TBase<SyncChunk, SyncChunk._Fields>, java.io.Serializable, Cloneable {
  /**
   * Struct name passed to writeStructBegin by the standard scheme.
   */
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("SyncChunk");

  /**
   * Wire descriptors: ids 1 to 4 and their types must stay in step with the _Fields ids and the
   * case labels in the standard read, or encoded data will no longer decode into the same fields.
   */
  private static final org.apache.thrift.protocol.TField CURRENT_TIME_FIELD_DESC = new org.apache.thrift.protocol.TField("currentTime", org.apache.thrift.protocol.TType.I64, (short)1);
  private static final org.apache.thrift.protocol.TField CHUNK_HIGH_SN_FIELD_DESC = new org.apache.thrift.protocol.TField("chunkHighSN", org.apache.thrift.protocol.TType.I32, (short)2);
  private static final org.apache.thrift.protocol.TField UPDATE_COUNT_FIELD_DESC = new org.apache.thrift.protocol.TField("updateCount", org.apache.thrift.protocol.TType.I32, (short)3);
  private static final org.apache.thrift.protocol.TField FLAVAS_FIELD_DESC = new org.apache.thrift.protocol.TField("flavas", org.apache.thrift.protocol.TType.LIST, (short)4);

  /**
   * Keyed by scheme class and filled once in the static block; read and write find no entry for a
   * protocol that reports any other scheme class.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<>();
  /**
   * Assigning these public fields directly does not touch the presence bits, so the schemes skip a
   * primitive value unless its setX or setXIsSet method was also called.
   */
  public long currentTime;
  public int chunkHighSN;
  public int updateCount;
  public List<Flava> flavas;

  /**
   * Bit positions in __isset_bit_vector for the three primitive fields; flavas needs none because
   * null already marks it absent.
   */
  private static final int __CURRENTTIME_ISSET_ID = 0;
  private static final int __CHUNKHIGHSN_ISSET_ID = 1;
  private static final int __UPDATECOUNT_ISSET_ID = 2;
  /**
   * One presence bit per primitive field, indexed by the __*_ISSET_ID constants above.
   */
  private BitSet __isset_bit_vector = new BitSet(3);
  private _Fields[] optionals = new _Fields[]{_Fields.CURRENT_TIME,_Fields.CHUNK_HIGH_SN,_Fields.UPDATE_COUNT,_Fields.FLAVAS};

  /**
   * Per-field name, requirement (all four OPTIONAL) and value type, registered globally under
   * SyncChunk.class in the static block.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;

  static {
    schemes.put(StandardScheme.class, new StandardSchemeFactory());
    schemes.put(TupleScheme.class, new TupleSchemeFactory());
    // EnumMap keeps the entries in _Fields declaration order before the map is wrapped read-only.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<>(_Fields.class);
    // "Timestamp" is only a type name recorded in the metadata; the value still travels as a plain
    // I64.
    tmpMap.put(_Fields.CURRENT_TIME, new FieldMetaData("currentTime", org.apache.thrift.TFieldRequirementType.OPTIONAL,
            new FieldValueMetaData(org.apache.thrift.protocol.TType.I64, "Timestamp")));
    tmpMap.put(_Fields.CHUNK_HIGH_SN, new FieldMetaData("chunkHighSN", org.apache.thrift.TFieldRequirementType.OPTIONAL,
            new FieldValueMetaData(org.apache.thrift.protocol.TType.I32)));
    tmpMap.put(_Fields.UPDATE_COUNT, new FieldMetaData("updateCount", org.apache.thrift.TFieldRequirementType.OPTIONAL,
            new FieldValueMetaData(org.apache.thrift.protocol.TType.I32)));
    tmpMap.put(_Fields.FLAVAS, new FieldMetaData("flavas", org.apache.thrift.TFieldRequirementType.OPTIONAL,
            new ListMetaData(org.apache.thrift.protocol.TType.LIST,
                    new StructMetaData(org.apache.thrift.protocol.TType.STRUCT, Flava.class))));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registration lets Thrift's FieldMetaData look up this struct's field metadata by class.
    FieldMetaData.addStructMetaDataMap(SyncChunk.class, metaDataMap);
  }

  public SyncChunk() {
  }

  /**
   * Copies the presence bits with clear plus or, copies primitives by value, and deep-copies
   * flavas by building a new list of new Flava copies; if other has no list, this one stays null.
   */
  public SyncChunk(SyncChunk other) {
    this.__isset_bit_vector.clear();
    this.__isset_bit_vector.or(other.__isset_bit_vector);
    this.currentTime = other.currentTime;
    this.chunkHighSN = other.chunkHighSN;
    this.updateCount = other.updateCount;
    if (other.isSetFlavas()) {
      List<Flava> __this__flavas = new ArrayList<>();
      for (Flava other_element : other.flavas) {
        __this__flavas.add(new Flava(other_element));
      }
      this.flavas = __this__flavas;
    }
  }

  /**
   * Java deserialization does not run this class's field initializers, so the presence BitSet is
   * recreated here before read fills the object from the compact-protocol stream; a TException
   * surfaces as an IOException that carries only its message.
   */
  private void readObject(java.io.ObjectInputStream in)
          throws java.io.IOException {
    try {
      this.__isset_bit_vector = new BitSet(1);
      read(new org.apache.thrift.protocol.TCompactProtocol(
              new org.apache.thrift.transport.TIOStreamTransport(in)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te.getMessage());
    }
  }

  /**
   * Serializes through the same Thrift write path, so the Java stream holds the compact-protocol
   * encoding rather than default field serialization.
   */
  private void writeObject(java.io.ObjectOutputStream out)
          throws java.io.IOException {
    try {
      write(new org.apache.thrift.protocol.TCompactProtocol(
              new org.apache.thrift.transport.TIOStreamTransport(out)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te.getMessage());
    }
  }

  /**
   * Creates the list on first use, so adding one element also makes isSetFlavas true.
   */
  public void addToFlavas(Flava elem) {
    if (this.flavas == null) {
      this.flavas = new ArrayList<>();
    }
    this.flavas.add(elem);
  }

  /**
   * Returns every field to absent and its zero default.
   */
  public void clear() {
    setCurrentTimeIsSet(false);
    this.currentTime = 0L;
    setChunkHighSNIsSet(false);
    this.chunkHighSN = 0;
    setUpdateCountIsSet(false);
    this.updateCount = 0;
    this.flavas = null;
  }

  /**
   * Orders field by field in id order: for each field an unset side sorts before a set side (false
   * before true), and values are compared only when both are set. For example, if this lacks
   * currentTime and other has it, the result is negative before any value is looked at.
   */
  public int compareTo(SyncChunk other) {
    int lastComparison;
    // Instances of different runtime classes are ordered by class name, without comparing any
    // field.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    lastComparison = Boolean.valueOf(isSetCurrentTime()).compareTo(other.isSetCurrentTime());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCurrentTime()) {
      lastComparison = TBaseHelper.compareTo(this.currentTime, other.currentTime);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetChunkHighSN()).compareTo(other.isSetChunkHighSN());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetChunkHighSN()) {
      lastComparison = TBaseHelper.compareTo(this.chunkHighSN, other.chunkHighSN);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetUpdateCount()).compareTo(other.isSetUpdateCount());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUpdateCount()) {
      lastComparison = TBaseHelper.compareTo(this.updateCount, other.updateCount);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFlavas()).compareTo(other.isSetFlavas());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFlavas()) {
      lastComparison = TBaseHelper.compareTo(this.flavas, other.flavas);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public SyncChunk deepCopy() {
    return new SyncChunk(this);
  }

  /**
   * A field absent on both sides counts as equal whatever value is stored, so two chunks that both
   * have currentTime unset, holding 5 and 7, still match on it; flavas is compared with
   * List.equals and so depends on Flava.equals.
   */
  public boolean equals(SyncChunk that) {
    if (that == null)
      return false;

    boolean this_present_currentTime = true && this.isSetCurrentTime();
    boolean that_present_currentTime = true && that.isSetCurrentTime();
    if (this_present_currentTime || that_present_currentTime) {
      if (!(this_present_currentTime && that_present_currentTime))
        return false;
      if (this.currentTime != that.currentTime)
        return false;
    }

    boolean this_present_chunkHighSN = true && this.isSetChunkHighSN();
    boolean that_present_chunkHighSN = true && that.isSetChunkHighSN();
    if (this_present_chunkHighSN || that_present_chunkHighSN) {
      if (!(this_present_chunkHighSN && that_present_chunkHighSN))
        return false;
      if (this.chunkHighSN != that.chunkHighSN)
        return false;
    }

    boolean this_present_updateCount = true && this.isSetUpdateCount();
    boolean that_present_updateCount = true && that.isSetUpdateCount();
    if (this_present_updateCount || that_present_updateCount) {
      if (!(this_present_updateCount && that_present_updateCount))
        return false;
      if (this.updateCount != that.updateCount)
        return false;
    }

    boolean this_present_flavas = true && this.isSetFlavas();
    boolean that_present_flavas = true && that.isSetFlavas();
    if (this_present_flavas || that_present_flavas) {
      if (!(this_present_flavas && that_present_flavas))
        return false;
      if (!this.flavas.equals(that.flavas))
        return false;
    }

    return true;
  }

  /**
   * Routes any SyncChunk to the typed overload; null and other types are unequal.
   */
  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof SyncChunk)
      return this.equals((SyncChunk)that);
    return false;
  }

  /**
   * Every instance hashes to 0, so equal instances always share a hash code.
   */
  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * Returns null for an id other than 1 to 4.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  public int getChunkHighSN() {
    return this.chunkHighSN;
  }

  public long getCurrentTime() {
    return this.currentTime;
  }

  /**
   * Returns the stored value whether or not its presence bit is set, so an unset currentTime reads
   * as its last or default value; primitives come back boxed, and a null field throws
   * NullPointerException from the switch.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
      case CURRENT_TIME:
        return getCurrentTime();

      case CHUNK_HIGH_SN:
        return getChunkHighSN();

      case UPDATE_COUNT:
        return getUpdateCount();

      case FLAVAS:
        return getFlavas();
    }
    throw new IllegalStateException();
  }

  public List<Flava> getFlavas() {
    return this.flavas;
  }

  /**
   * Returns null, not an empty iterator, when no list is present.
   */
  public Iterator<Flava> getFlavasIterator() {
    return (this.flavas == null) ? null : this.flavas.iterator();
  }

  /**
   * Reports 0 both for a null list and for an empty one, so this cannot tell absent from empty.
   */
  public int getFlavasSize() {
    return (this.flavas == null) ? 0 : this.flavas.size();
  }

  public int getUpdateCount() {
    return this.updateCount;
  }

  /**
   * Dispatches to the per-field presence checks; a null field is rejected explicitly.
   */
  @Override
  public boolean isSet(_Fields field) {
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
      case CURRENT_TIME:
        return isSetCurrentTime();
      case CHUNK_HIGH_SN:
        return isSetChunkHighSN();
      case UPDATE_COUNT:
        return isSetUpdateCount();
      case FLAVAS:
        return isSetFlavas();
    }
    throw new IllegalStateException();
  }

  public boolean isSetChunkHighSN() {
    return this.__isset_bit_vector.get(__CHUNKHIGHSN_ISSET_ID);
  }

  public boolean isSetCurrentTime() {
    return this.__isset_bit_vector.get(__CURRENTTIME_ISSET_ID);
  }

  /**
   * An empty list is non-null and so counts as set; it is written as a zero-length list.
   */
  public boolean isSetFlavas() {
    return this.flavas != null;
  }

  public boolean isSetUpdateCount() {
    return this.__isset_bit_vector.get(__UPDATECOUNT_ISSET_ID);
  }

  /**
   * Picks the standard or tuple scheme from the protocol's scheme class and lets it fill this
   * object.
   */
  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  /**
   * Stores the value and marks it present; returns this so setters can be chained.
   */
  public SyncChunk setChunkHighSN(int chunkHighSN) {
    this.chunkHighSN = chunkHighSN;
    setChunkHighSNIsSet(true);
    return this;
  }

  public void setChunkHighSNIsSet(boolean value) {
    this.__isset_bit_vector.set(__CHUNKHIGHSN_ISSET_ID, value);
  }

  public SyncChunk setCurrentTime(long currentTime) {
    this.currentTime = currentTime;
    setCurrentTimeIsSet(true);
    return this;
  }

  public void setCurrentTimeIsSet(boolean value) {
    this.__isset_bit_vector.set(__CURRENTTIME_ISSET_ID, value);
  }

  /**
   * A null value unsets the field; otherwise the cast needs a Long for CURRENT_TIME (an Integer
   * fails with ClassCastException), an Integer for the two counters and a List for FLAVAS.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
      case CURRENT_TIME:
        if (value == null) {
          unsetCurrentTime();
        } else {
          setCurrentTime((Long)value);
        }
        break;

      case CHUNK_HIGH_SN:
        if (value == null) {
          unsetChunkHighSN();
        } else {
          setChunkHighSN((Integer)value);
        }
        break;

      case UPDATE_COUNT:
        if (value == null) {
          unsetUpdateCount();
        } else {
          setUpdateCount((Integer)value);
        }
        break;

      case FLAVAS:
        if (value == null) {
          unsetFlavas();
        } else {
          setFlavas((List<Flava>)value);
        }
        break;

    }
  }

  /**
   * Keeps the caller's list reference, so later changes to that list show up here; passing null
   * unsets the field.
   */
  public SyncChunk setFlavas(List<Flava> flavas) {
    this.flavas = flavas;
    return this;
  }

  /**
   * Only false has an effect: true leaves the list as it is, because presence comes from the list
   * being non-null.
   */
  public void setFlavasIsSet(boolean value) {
    if (!value) {
      this.flavas = null;
    }
  }

  public SyncChunk setUpdateCount(int updateCount) {
    this.updateCount = updateCount;
    setUpdateCountIsSet(true);
    return this;
  }

  public void setUpdateCountIsSet(boolean value) {
    this.__isset_bit_vector.set(__UPDATECOUNT_ISSET_ID, value);
  }

  /**
   * Lists only present fields, comma-separated; with just chunkHighSN 7 and updateCount 2 set, the
   * result is "SyncChunk(chunkHighSN:7, updateCount:2)".
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("SyncChunk(");
    boolean first = true;

    if (isSetCurrentTime()) {
      sb.append("currentTime:");
      sb.append(this.currentTime);
      first = false;
    }
    if (isSetChunkHighSN()) {
      if (!first) sb.append(", ");
      sb.append("chunkHighSN:");
      sb.append(this.chunkHighSN);
      first = false;
    }
    if (isSetUpdateCount()) {
      if (!first) sb.append(", ");
      sb.append("updateCount:");
      sb.append(this.updateCount);
      first = false;
    }
    if (isSetFlavas()) {
      if (!first) sb.append(", ");
      sb.append("flavas:");
      if (this.flavas == null) {
        sb.append("null");
      } else {
        sb.append(this.flavas);
      }
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Clears only the presence bit; the old value stays in the field but is ignored by equals,
   * compareTo, toString and both schemes.
   */
  public void unsetChunkHighSN() {
    this.__isset_bit_vector.clear(__CHUNKHIGHSN_ISSET_ID);
  }

  public void unsetCurrentTime() {
    this.__isset_bit_vector.clear(__CURRENTTIME_ISSET_ID);
  }

  public void unsetFlavas() {
    this.flavas = null;
  }

  public void unsetUpdateCount() {
    this.__isset_bit_vector.clear(__UPDATECOUNT_ISSET_ID);
  }

  /**
   * Called at the end of each scheme read and at the start of the standard write; with every field
   * optional, nothing is checked.
   */
  public void validate() {

  }

  /**
   * Picks the scheme for the protocol and encodes this object through it.
   */
  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  /**
   * The set of fields this struct contains, along with convenience methods for finding and manipulating them.
   */
  public enum _Fields implements TFieldIdEnum {
    /**
     * Each constant pairs a wire id with a field name; both must match the descriptors and the
     * metadata entries.
     */
    CURRENT_TIME((short)1, "currentTime"),
    CHUNK_HIGH_SN((short)2, "chunkHighSN"),
    UPDATE_COUNT((short)3, "updateCount"),
    FLAVAS((short)4, "flavas");

    /**
     * Name lookup table, filled from every constant when the enum class initializes.
     */
    private static final Map<String, _Fields> byName = new HashMap<>();

    static {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    private final short _thriftId;
    private final String _fieldName;

    _Fields(short thriftId, String fieldName) {
      this._thriftId = thriftId;
      this._fieldName = fieldName;
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      switch (fieldId) {
        case 1: // CURRENT_TIME
          return CURRENT_TIME;
        case 2: // CHUNK_HIGH_SN
          return CHUNK_HIGH_SN;
        case 3: // UPDATE_COUNT
          return UPDATE_COUNT;
        case 4: // FLAVAS
          return FLAVAS;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      return byName.get(name);
    }

    /**
     * Field name as used in the descriptors and the byName table.
     */
    public String getFieldName() {
      return _fieldName;
    }

    public short getThriftFieldId() {
      return _thriftId;
    }
  }

  /**
   * Hands out a fresh standard scheme on each call.
   */
  private static class StandardSchemeFactory implements SchemeFactory {
    public SyncChunkStandardScheme getScheme() {
      return new SyncChunkStandardScheme();
    }
  }

  /**
   * Field-tagged encoding: each value carries its id and type, so a reader can skip what it does
   * not recognise.
   */
  private static class SyncChunkStandardScheme extends StandardScheme<SyncChunk> {

    public void read(org.apache.thrift.protocol.TProtocol iprot, SyncChunk struct) throws org.apache.thrift.TException {
      TField schemeField;
      iprot.readStructBegin();
      // Reads field headers until the STOP marker, in whatever order they arrive; an unknown id or
      // a known id with an unexpected type is skipped, leaving that field as it was.
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) {
          break;
        }
        switch (schemeField.id) {
          case 1: // CURRENT_TIME
            if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
              struct.currentTime = iprot.readI64();
              struct.setCurrentTimeIsSet(true);
            } else {
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // CHUNK_HIGH_SN
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.chunkHighSN = iprot.readI32();
              struct.setChunkHighSNIsSet(true);
            } else {
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // UPDATE_COUNT
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.updateCount = iprot.readI32();
              struct.setUpdateCountIsSet(true);
            } else {
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // FLAVAS
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                TList _list0 = iprot.readListBegin();
                // Replaces any existing list, pre-sized to the declared element count; each
                // element is decoded by Flava itself.
                struct.flavas = new ArrayList<>(_list0.size);
                for (int _i1 = 0; _i1 < _list0.size; ++_i1) {
                  Flava _elem2;
                  _elem2 = new Flava();
                  _elem2.read(iprot);
                  struct.flavas.add(_elem2);
                }
                iprot.readListEnd();
              }
              struct.setFlavasIsSet(true);
            } else {
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      // Runs once the whole struct is consumed, including the closing readStructEnd.
      struct.validate();
    }

    public void write(org.apache.thrift.protocol.TProtocol oprot, SyncChunk struct) throws org.apache.thrift.TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // Only present fields are emitted, in id order 1 to 4; absent ones leave no bytes at all.
      if (struct.isSetCurrentTime()) {
        oprot.writeFieldBegin(CURRENT_TIME_FIELD_DESC);
        oprot.writeI64(struct.currentTime);
        oprot.writeFieldEnd();
      }
      if (struct.isSetChunkHighSN()) {
        oprot.writeFieldBegin(CHUNK_HIGH_SN_FIELD_DESC);
        oprot.writeI32(struct.chunkHighSN);
        oprot.writeFieldEnd();
      }
      if (struct.isSetUpdateCount()) {
        oprot.writeFieldBegin(UPDATE_COUNT_FIELD_DESC);
        oprot.writeI32(struct.updateCount);
        oprot.writeFieldEnd();
      }
      if (struct.flavas != null) {
        if (struct.isSetFlavas()) {
          oprot.writeFieldBegin(FLAVAS_FIELD_DESC);
          {
            // The list header records STRUCT as the element type and the current size, ahead of
            // the encoded elements.
            oprot.writeListBegin(new TList(org.apache.thrift.protocol.TType.STRUCT, struct.flavas.size()));
            for (Flava _iter3 : struct.flavas) {
              _iter3.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      // The STOP marker is what ends the read loop on the other side.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Compact positional encoding with no field ids or types, so writer and reader must agree on the
   * same four fields in the same order.
   */
  private static class SyncChunkTupleScheme extends TupleScheme<SyncChunk> {

    public void write(org.apache.thrift.protocol.TProtocol prot, SyncChunk struct) throws org.apache.thrift.TException {
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Bits 0 to 3 stand for fields 1 to 4; with only chunkHighSN and flavas present, bits 1 and
      // 3 are set and only those two values follow.
      BitSet optionals = new BitSet();
      if (struct.isSetCurrentTime()) {
        optionals.set(0);
      }
      if (struct.isSetChunkHighSN()) {
        optionals.set(1);
      }
      if (struct.isSetUpdateCount()) {
        optionals.set(2);
      }
      if (struct.isSetFlavas()) {
        optionals.set(3);
      }
      // Always exactly 4 bits, matching readBitSet(4) in read.
      oprot.writeBitSet(optionals, 4);
      if (struct.isSetCurrentTime()) {
        oprot.writeI64(struct.currentTime);
      }
      if (struct.isSetChunkHighSN()) {
        oprot.writeI32(struct.chunkHighSN);
      }
      if (struct.isSetUpdateCount()) {
        oprot.writeI32(struct.updateCount);
      }
      if (struct.isSetFlavas()) {
        // The list travels as a bare i32 count followed by the elements, with no element-type
        // header.
        oprot.writeI32(struct.flavas.size());
        for (Flava _iter4 : struct.flavas) {
          _iter4.write(oprot);
        }
      }
    }

    public void read(org.apache.thrift.protocol.TProtocol prot, SyncChunk struct) throws org.apache.thrift.TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Presence bits are read in the same order the writer set them, and values follow in that
      // order.
      BitSet incoming = iprot.readBitSet(4);
      if (incoming.get(0)) {
        struct.currentTime = iprot.readI64();
        struct.setCurrentTimeIsSet(true);
      }
      if (incoming.get(1)) {
        struct.chunkHighSN = iprot.readI32();
        struct.setChunkHighSNIsSet(true);
      }
      if (incoming.get(2)) {
        struct.updateCount = iprot.readI32();
        struct.setUpdateCountIsSet(true);
      }
      if (incoming.get(3)) {
        {
          // Builds the list header locally because the tuple encoding sends only the count.
          TList _list5 = new TList(org.apache.thrift.protocol.TType.STRUCT, iprot.readI32());
          struct.flavas = new ArrayList<>(_list5.size);
          for (int _i6 = 0; _i6 < _list5.size; ++_i6) {
            Flava _elem7;
            _elem7 = new Flava();
            _elem7.read(iprot);
            struct.flavas.add(_elem7);
          }
        }
        struct.setFlavasIsSet(true);
      }
    }
  }

  /**
   * Hands out a fresh tuple scheme on each call.
   */
  private static class TupleSchemeFactory implements SchemeFactory {
    public SyncChunkTupleScheme getScheme() {
      return new SyncChunkTupleScheme();
    }
  }

}
