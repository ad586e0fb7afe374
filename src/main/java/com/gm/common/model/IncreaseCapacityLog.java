/*
 * Holds a record with three optional Thrift fields (a string execution, a double increment and a
 * long created) and moves it through Thrift protocols or Java serialization. The string counts as
 * present when it is non-null. The two primitives count as present through a two-bit set, and
 * every setter, unsetter, reader and the copy constructor keep that set in step with the values.
 * read and write look up a scheme factory by the protocol's scheme class: a field-tagged standard
 * scheme or a header-free tuple scheme. equals, compareTo, toString and both writers check
 * presence first, so an unset primitive is ignored even if its stored value is nonzero.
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

public class IncreaseCapacityLog
  implements Serializable, Cloneable, TBase<IncreaseCapacityLog, IncreaseCapacityLog._Fields>
{
  private static final TStruct STRUCT_DESC = new TStruct("IncreaseCapacityLog");
  /**
   * The byte is the wire type and the short is the field id; the standard reader below matches
   * incoming fields on these same id and type pairs.
   */
  private static final TField EXECUTION_FIELD_DESC = new TField("execution", (byte)11, (short)1);
  private static final TField INCREMENT_FIELD_DESC = new TField("increment", (byte)4, (short)2);
  private static final TField CREATED_FIELD_DESC = new TField("created", (byte)10, (short)3);
  /**
   * Filled with exactly two entries in the static block; read and write pick the entry whose key
   * is the protocol's scheme class.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> SCHEME_FACTORIES = new HashMap();
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  /**
   * Presence bits for the primitives; the accessors below use the literal indexes 0 and 1, which
   * must match these constants.
   */
  private static final int __INCREMENT_ISSET_ID = 0;
  private static final int __CREATED_ISSET_ID = 1;
  /**
   * Bit 0 marks increment as set and bit 1 marks created; execution has no bit because null
   * already means absent.
   */
  private BitSet __isset_bit_vector = new BitSet(2);
  private _Fields[] optionalFields = { _Fields.EXECUTION, _Fields.INCREMENT, _Fields.CREATED };
  public String execution;
  public double increment;
  public long created;

  public IncreaseCapacityLog()
  {
  }

  /**
   * Presence bits are replaced wholesale by clearing and OR-ing the other's set; primitive values
   * are copied even when unset, and the execution String reference is shared, which is harmless
   * because strings are immutable.
   */
  public IncreaseCapacityLog(IncreaseCapacityLog other)
  {
    this.__isset_bit_vector.clear();
    this.__isset_bit_vector.or(other.__isset_bit_vector);
    if (other.isSetExecution()) {
      this.execution = other.execution;
    }
    this.increment = other.increment;
    this.created = other.created;
  }

  public IncreaseCapacityLog deepCopy()
  {
    return new IncreaseCapacityLog(this);
  }

  /**
   * After this, every isSet check returns false and the primitives hold their zero defaults,
   * matching a freshly constructed instance.
   */
  public void clear()
  {
    this.execution = null;
    setIncrementIsSet(false);
    this.increment = 0.0D;
    setCreatedIsSet(false);
    this.created = 0L;
  }

  public String getExecution()
  {
    return this.execution;
  }

  /**
   * Passing null here leaves execution unset, because presence is only a null check.
   */
  public IncreaseCapacityLog setExecution(String execution)
  {
    this.execution = execution;
    return this;
  }

  public void unsetExecution()
  {
    this.execution = null;
  }

  public boolean isSetExecution()
  {
    return this.execution != null;
  }

  /**
   * Passing true does nothing; execution becomes present only when a non-null string is assigned.
   */
  public void setExecutionIsSet(boolean value)
  {
    if (!value)
      this.execution = null;
  }

  public double getIncrement()
  {
    return this.increment;
  }

  /**
   * Marks the field set even for 0.0, so an explicit zero is written on the wire while an unset
   * field is not.
   */
  public IncreaseCapacityLog setIncrement(double increment)
  {
    this.increment = increment;
    setIncrementIsSet(true);
    return this;
  }

  /**
   * Only the flag is cleared and the old value stays in the field, but no caller that checks
   * presence will look at it.
   */
  public void unsetIncrement()
  {
    this.__isset_bit_vector.clear(0);
  }

  public boolean isSetIncrement()
  {
    return this.__isset_bit_vector.get(0);
  }

  public void setIncrementIsSet(boolean value)
  {
    this.__isset_bit_vector.set(0, value);
  }

  public long getCreated()
  {
    return this.created;
  }

  public IncreaseCapacityLog setCreated(long created)
  {
    this.created = created;
    setCreatedIsSet(true);
    return this;
  }

  public void unsetCreated()
  {
    this.__isset_bit_vector.clear(1);
  }

  public boolean isSetCreated()
  {
    return this.__isset_bit_vector.get(1);
  }

  public void setCreatedIsSet(boolean value)
  {
    this.__isset_bit_vector.set(1, value);
  }

  /**
   * A null value unsets the field; any other value is cast, so passing an Integer for INCREMENT or
   * CREATED throws ClassCastException.
   */
  public void setFieldValue(_Fields field, Object value)
  {
    switch (field) { case EXECUTION:
      if (value == null) {
        unsetExecution();
      } else {
        setExecution((String)value); } 
      break;
    case INCREMENT:
      if (value == null) {
        unsetIncrement();
      } else {
        setIncrement(((Double)value).doubleValue());
      }
      break;
    case CREATED:
      if (value == null) {
        unsetCreated();
      } else
        setCreated(((Long)value).longValue()); 
      break;
    default:
      break;
    }
  }

  /**
   * Primitives come back boxed whether set or not, so an unset created returns 0L rather than
   * null.
   */
  public Object getFieldValue(_Fields field)
  {
    switch (field) { case EXECUTION:
      return getExecution();
    case INCREMENT:
      return getIncrement();
    case CREATED:
      return getCreated();
    default:
      throw new IllegalStateException();
    }
  }

  public boolean isSet(_Fields field) {
    if (field == null) {
      throw new IllegalArgumentException();
    }
    switch (field) { case EXECUTION:
      return isSetExecution();
    case INCREMENT:
      return isSetIncrement();
    case CREATED:
      return isSetCreated();
    default:
      throw new IllegalStateException();
    }
  }

  public boolean equals(Object that)
  {
    if (that == null) {
      return false;
    }
    if ((that instanceof IncreaseCapacityLog)) {
      return equals((IncreaseCapacityLog)that);
    }
    return false;
  }

  /**
   * A field matches when it is absent on both sides, or present on both with equal values; for
   * example, two unset increments holding 1.0 and 2.0 still compare equal. Doubles use !=, so NaN
   * never equals NaN while 0.0 equals -0.0.
   */
  public boolean equals(IncreaseCapacityLog that)
  {
    if (that == null) {
      return false;
    }
    boolean this_present_execution = isSetExecution();
    boolean that_present_execution = that.isSetExecution();
    if ((this_present_execution) || (that_present_execution)) {
      if (!this_present_execution)
        return false;
      if (!that_present_execution) {
        return false;
      }
      if (!this.execution.equals(that.execution))
        return false;
    }
    boolean this_present_increment = isSetIncrement();
    boolean that_present_increment = that.isSetIncrement();
    if ((this_present_increment) || (that_present_increment)) {
      if (!this_present_increment)
        return false;
      if (!that_present_increment) {
        return false;
      }
      if (this.increment != that.increment) {
        return false;
      }
    }
    boolean this_present_created = isSetCreated();
    boolean that_present_created = that.isSetCreated();
    if ((this_present_created) || (that_present_created)) {
      if (!this_present_created)
        return false;
      if (!that_present_created) {
        return false;
      }
      if (this.created != that.created)
        return false;
    }
    return true;
  }

  /**
   * A constant hash keeps equal instances hashing alike, but puts every instance in the same hash
   * bucket.
   */
  public int hashCode()
  {
    return 0;
  }

  /**
   * Fields are compared in id order, and for each one an unset value sorts before a set one
   * because false orders before true; a record without execution sorts ahead of one with execution
   * "a" whatever its later fields hold.
   */
  public int compareTo(IncreaseCapacityLog other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    lastComparison = Boolean.valueOf(isSetExecution()).compareTo(Boolean.valueOf(other.isSetExecution()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetExecution()) {
      lastComparison = TBaseHelper.compareTo(this.execution, other.execution);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIncrement()).compareTo(Boolean.valueOf(other.isSetIncrement()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIncrement()) {
      lastComparison = TBaseHelper.compareTo(this.increment, other.increment);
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
    return 0;
  }

  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * Delegates to a fresh scheme instance for this protocol's scheme class; the scheme fills fields
   * and presence flags in place.
   */
  public void read(TProtocol iprot) throws TException {
    ((SchemeFactory)SCHEME_FACTORIES.get(iprot.getScheme())).getScheme().read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    ((SchemeFactory)SCHEME_FACTORIES.get(oprot.getScheme())).getScheme().write(oprot, this);
  }

  /**
   * Unset fields are left out and first decides whether a separator is needed; with only increment
   * 2.5 and created 10 set, the result is IncreaseCapacityLog(increment:2.5, created:10).
   */
  public String toString()
  {
    StringBuilder sb = new StringBuilder("IncreaseCapacityLog(");
    boolean first = true;

    if (isSetExecution()) {
      sb.append("execution:");
      if (this.execution == null) {
        sb.append("null");
      } else {
        sb.append(this.execution);
      }
      first = false;
    }
    if (isSetIncrement()) {
      if (!first) sb.append(", ");
      sb.append("increment:");
      sb.append(this.increment);
      first = false;
    }
    if (isSetCreated()) {
      if (!first) sb.append(", ");
      sb.append("created:");
      sb.append(this.created);
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Has no checks; the standard scheme still calls it before writing and after reading.
   */
  public void validate()
  {
  }

  /**
   * Java serialization is routed through the compact Thrift protocol over the object stream; a
   * TException is rethrown as an IOException carrying only its message.
   */
  private void writeObject(ObjectOutputStream out) throws IOException
  {
    try
    {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te.getMessage());
    }
  }

  /**
   * Deserialization does not run this class's field initializers, so the presence set would be
   * null; it is allocated before read sets bits in it.
   */
  private void readObject(ObjectInputStream in) throws IOException
  {
    try {
      this.__isset_bit_vector = new BitSet(1);
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te.getMessage());
    }
  }

  /**
   * Must run before any read or write, since both depend on the factory map filled here.
   */
  static
  {
    SCHEME_FACTORIES.put(StandardScheme.class, new StandardSchemeFactory());
    SCHEME_FACTORIES.put(TupleScheme.class, new TupleSchemeFactory());

    // Every entry uses the same requirement code, and its value type matches the wire type in the
    // descriptors above; created also carries the typedef name Timestamp.
    Map tmpMap = new EnumMap(_Fields.class);
    tmpMap.put(_Fields.EXECUTION, new FieldMetaData("execution", (byte)2, new FieldValueMetaData((byte)11)));

    tmpMap.put(_Fields.INCREMENT, new FieldMetaData("increment", (byte)2, new FieldValueMetaData((byte)4)));

    tmpMap.put(_Fields.CREATED, new FieldMetaData("created", (byte)2, new FieldValueMetaData((byte)10, "Timestamp")));

    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the map in Thrift's global metadata registry so generic code can look up this
    // struct's fields by class.
    FieldMetaData.addStructMetaDataMap(IncreaseCapacityLog.class, metaDataMap);
  }

  private static class TupleSchemeFactory
    implements SchemeFactory
  {
    public IncreaseCapacityLog.TupleSchemeImpl getScheme()
    {
      return new IncreaseCapacityLog.TupleSchemeImpl();
    }
  }

  /**
   * Writes no field headers, so writer and reader must agree on the three-bit presence mask and on
   * the field order.
   */
  private static class TupleSchemeImpl extends TupleScheme<IncreaseCapacityLog>
  {
    /**
     * With execution and created set but increment unset, the mask has bits 0 and 2, and the mask
     * is followed by the string and then the i64.
     */
    public void write(TProtocol prot, IncreaseCapacityLog struct) throws TException
    {
      TTupleProtocol oprot = (TTupleProtocol)prot;
      BitSet optionals = new BitSet();
      if (struct.isSetExecution()) {
        optionals.set(0);
      }
      if (struct.isSetIncrement()) {
        optionals.set(1);
      }
      if (struct.isSetCreated()) {
        optionals.set(2);
      }
      oprot.writeBitSet(optionals, 3);
      if (struct.isSetExecution()) {
        oprot.writeString(struct.execution);
      }
      if (struct.isSetIncrement()) {
        oprot.writeDouble(struct.increment);
      }
      if (struct.isSetCreated())
        oprot.writeI64(struct.created);
    }

    /**
     * Only values flagged in the mask are read, in id order; fields whose bit is clear keep
     * whatever this instance already held.
     */
    public void read(TProtocol prot, IncreaseCapacityLog struct) throws TException
    {
      TTupleProtocol iprot = (TTupleProtocol)prot;
      BitSet incoming = iprot.readBitSet(3);
      if (incoming.get(0)) {
        struct.execution = iprot.readString();
        struct.setExecutionIsSet(true);
      }
      if (incoming.get(1)) {
        struct.increment = iprot.readDouble();
        struct.setIncrementIsSet(true);
      }
      if (incoming.get(2)) {
        struct.created = iprot.readI64();
        struct.setCreatedIsSet(true);
      }
    }
  }

  private static class StandardSchemeFactory
    implements SchemeFactory
  {
    public IncreaseCapacityLog.StandardSchemeImpl getScheme()
    {
      return new IncreaseCapacityLog.StandardSchemeImpl();
    }
  }

  private static class StandardSchemeImpl extends StandardScheme<IncreaseCapacityLog>
  {
    /**
     * Reads headers until the stop field, whose type is 0. A known id with an unexpected type is
     * skipped, and so are unknown ids, so a stream carrying extra fields still decodes.
     */
    public void read(TProtocol iprot, IncreaseCapacityLog struct)
      throws TException
    {
      iprot.readStructBegin();
      while (true)
      {
        TField schemeField = iprot.readFieldBegin();
        if (schemeField.type == 0) {
          break;
        }
        switch (schemeField.id) {
        case 1:
          if (schemeField.type == 11) {
            struct.execution = iprot.readString();
            struct.setExecutionIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 2:
          if (schemeField.type == 4) {
            struct.increment = iprot.readDouble();
            struct.setIncrementIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 3:
          if (schemeField.type == 10) {
            struct.created = iprot.readI64();
            struct.setCreatedIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        default:
          TProtocolUtil.skip(iprot, schemeField.type);
        }

        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      struct.validate();
    }

    /**
     * Writes each present field with its header and then the stop marker that the standard
     * reader's loop waits for.
     */
    public void write(TProtocol oprot, IncreaseCapacityLog struct) throws TException
    {
      struct.validate();

      oprot.writeStructBegin(IncreaseCapacityLog.STRUCT_DESC);
      if ((struct.execution != null) && 
        (struct.isSetExecution())) {
        oprot.writeFieldBegin(IncreaseCapacityLog.EXECUTION_FIELD_DESC);
        oprot.writeString(struct.execution);
        oprot.writeFieldEnd();
      }

      if (struct.isSetIncrement()) {
        oprot.writeFieldBegin(IncreaseCapacityLog.INCREMENT_FIELD_DESC);
        oprot.writeDouble(struct.increment);
        oprot.writeFieldEnd();
      }
      if (struct.isSetCreated()) {
        oprot.writeFieldBegin(IncreaseCapacityLog.CREATED_FIELD_DESC);
        oprot.writeI64(struct.created);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }
  }

  /**
   * Maps each field to its wire id and name, for the generic TBase accessors and for metadata.
   */
  public static enum _Fields
    implements TFieldIdEnum
  {
    EXECUTION((short)1, "execution"), 
    INCREMENT((short)2, "increment"), 
    CREATED((short)3, "created");

    private static final Map<String, _Fields> byName = new HashMap();
    private final short _thriftId;
    private final String _fieldName;

    /**
     * Returns null for ids other than 1 to 3; fieldForId passes that null straight back to its
     * caller.
     */
    public static _Fields findByThriftId(int fieldId)
    {
      switch (fieldId) { case 1:
        return EXECUTION;
      case 2:
        return INCREMENT;
      case 3:
        return CREATED;
      }
      return null;
    }

    public static _Fields findByThriftIdOrThrow(int fieldId)
    {
      _Fields fields = findByThriftId(fieldId);
      if (fields == null)
        throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Returns null for unknown names; byName is filled by the static block below.
     */
    public static _Fields findByName(String name)
    {
      return (_Fields)byName.get(name);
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
     * Runs after the constants exist, so allOf sees all three and fills byName with their field
     * names.
     */
    static
    {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }
  }
}
