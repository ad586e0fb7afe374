/*
 * Holds three optional numeric readings (a usage and a capacity as doubles, and an update stamp as
 * a long), each paired with a bit in a shared BitSet that records whether it has been assigned.
 * Setters store the value and raise its bit, and unset methods clear only the bit. equals,
 * compareTo, toString and both wire schemes read those bits rather than the raw values. read and
 * write pick a scheme factory by the protocol's scheme class: the standard scheme emits tagged
 * fields ending in a stop marker, and the tuple scheme emits a presence mask followed by the
 * values. Java serialization goes through the same Thrift path using the compact protocol.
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

public class CloudInformation implements Serializable, Cloneable, TBase<CloudInformation, CloudInformation._Fields> {
    /**
     * Field ids 1, 2 and 20 here must match the ids in _Fields and the case labels in
     * StandardSchemeImpl.readFields, or incoming values would be skipped instead of stored.
     */
    private static final TStruct STRUCT_DESC;
    private static final TField USAGE_FIELD_DESC;
    private static final TField CAPACITY_FIELD_DESC;
    private static final TField UPDATED_FIELD_DESC;
    /**
     * Keyed by scheme class and indexed with the protocol's getScheme(). A protocol whose scheme
     * is neither StandardScheme nor TupleScheme finds null here, and read or write then throws
     * NullPointerException.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> SCHEME_FACTORIES;
    /**
     * These public fields can be assigned directly without touching the isset bits, in which case
     * equals, toString and both schemes still treat the field as absent.
     */
    public double usage;
    public double capacity;
    public long updated;
    /**
     * These are bit positions in __isset_bit_vector. The accessors below use the literals 0, 1 and
     * 2 rather than these names, so the two must stay in step.
     */
    private static final int __USAGE_ISSET_ID = 0;
    private static final int __CAPACITY_ISSET_ID = 1;
    private static final int __UPDATED_ISSET_ID = 2;
    /**
     * One bit per field. A cleared bit means absent, whatever number the field holds.
     */
    private BitSet __isset_bit_vector;
    private _Fields[] optionalFields;
    /**
     * Built in the static block as an unmodifiable EnumMap and registered with FieldMetaData.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;

    public CloudInformation() {
        this.__isset_bit_vector = new BitSet(3);
        this.optionalFields = new _Fields[]{_Fields.USAGE, _Fields.CAPACITY, _Fields.UPDATED};
    }

    /**
     * Clears its own bits and then ORs in the other object's bits, so presence is copied exactly.
     * The three primitives are copied by value, so the copy shares no mutable state with the
     * source.
     */
    public CloudInformation(final CloudInformation other) {
        this.__isset_bit_vector = new BitSet(3);
        this.optionalFields = new _Fields[]{_Fields.USAGE, _Fields.CAPACITY, _Fields.UPDATED};
        this.__isset_bit_vector.clear();
        this.__isset_bit_vector.or(other.__isset_bit_vector);
        this.usage = other.usage;
        this.capacity = other.capacity;
        this.updated = other.updated;
    }

    @Override
    public CloudInformation deepCopy() {
        // Delegates to the copy constructor. Because every data field is primitive and the BitSet
        // is new, the result is fully independent of this object.
        return new CloudInformation(this);
    }

    @Override
    public void clear() {
        // Resets both each flag and each value, so a cleared object equals a newly constructed
        // one.
        this.setUsageIsSet(false);
        this.usage = 0.0;
        this.setCapacityIsSet(false);
        this.capacity = 0.0;
        this.setUpdatedIsSet(false);
        this.updated = 0L;
    }

    public double getUsage() {
        return this.usage;
    }

    /**
     * Returns this so that calls can be chained. For example, new
     * CloudInformation().setUsage(3.5).setCapacity(10.0) leaves updated unset.
     */
    public CloudInformation setUsage(final double usage) {
        this.usage = usage;
        this.setUsageIsSet(true);
        return this;
    }

    /**
     * Clears only the flag. The old number stays in usage, and getUsage still returns it.
     */
    public void unsetUsage() {
        this.__isset_bit_vector.clear(0);
    }

    public boolean isSetUsage() {
        return this.__isset_bit_vector.get(0);
    }

    /**
     * Flips only the flag and leaves the value alone. Setters, clear and both read schemes go
     * through this method.
     */
    public void setUsageIsSet(final boolean value) {
        this.__isset_bit_vector.set(0, value);
    }

    public double getCapacity() {
        return this.capacity;
    }

    public CloudInformation setCapacity(final double capacity) {
        this.capacity = capacity;
        this.setCapacityIsSet(true);
        return this;
    }

    public void unsetCapacity() {
        this.__isset_bit_vector.clear(1);
    }

    public boolean isSetCapacity() {
        return this.__isset_bit_vector.get(1);
    }

    public void setCapacityIsSet(final boolean value) {
        this.__isset_bit_vector.set(1, value);
    }

    public long getUpdated() {
        return this.updated;
    }

    public CloudInformation setUpdated(final long updated) {
        this.updated = updated;
        this.setUpdatedIsSet(true);
        return this;
    }

    public void unsetUpdated() {
        this.__isset_bit_vector.clear(2);
    }

    public boolean isSetUpdated() {
        return this.__isset_bit_vector.get(2);
    }

    public void setUpdatedIsSet(final boolean value) {
        this.__isset_bit_vector.set(2, value);
    }

    @Override
    public void setFieldValue(final _Fields field, final Object value) {
        // A null value unsets the field. Otherwise the value is cast and unboxed, so passing an
        // Integer or a Long for USAGE throws ClassCastException. The default branch ignores the
        // call.
        switch (field) {
            case USAGE: {
                if (value == null) {
                    this.unsetUsage();
                    break;
                }
                this.setUsage((Double) value);
                break;
            }
            case CAPACITY: {
                if (value == null) {
                    this.unsetCapacity();
                    break;
                }
                this.setCapacity((Double) value);
                break;
            }
            case UPDATED: {
                if (value == null) {
                    this.unsetUpdated();
                    break;
                }
                this.setUpdated((Long) value);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public Object getFieldValue(final _Fields field) {
        // Returns the boxed value even when its flag is clear, so absence can only be seen through
        // isSet.
        switch (field) {
            case USAGE: {
                return this.getUsage();
            }
            case CAPACITY: {
                return this.getCapacity();
            }
            case UPDATED: {
                return this.getUpdated();
            }
            default: {
                throw new IllegalStateException();
            }
        }
    }

    @Override
    public boolean isSet(final _Fields field) {
        // Rejects a null field before the switch, which would otherwise throw
        // NullPointerException.
        if (field == null) {
            throw new IllegalArgumentException();
        }
        switch (field) {
            case USAGE: {
                return this.isSetUsage();
            }
            case CAPACITY: {
                return this.isSetCapacity();
            }
            case UPDATED: {
                return this.isSetUpdated();
            }
            default: {
                throw new IllegalStateException();
            }
        }
    }

    @Override
    public boolean equals(final Object that) {
        // The instanceof check already yields false for null before this delegates to the typed
        // overload.
        return that != null && that instanceof CloudInformation && this.equals((CloudInformation) that);
    }

    /**
     * For each field, if either side has it set, then both must have it set and hold the same
     * value; if neither has it set, the stored numbers are ignored. For example, two objects with
     * usage unset but holding 1.0 and 2.0 are still equal. Doubles are compared with !=, so a set
     * NaN never matches, not even itself, while 0.0 matches -0.0.
     */
    public boolean equals(final CloudInformation that) {
        if (that == null) {
            return false;
        }
        final boolean this_present_usage = this.isSetUsage();
        final boolean that_present_usage = that.isSetUsage();
        if (this_present_usage || that_present_usage) {
            if (!this_present_usage || !that_present_usage) {
                return false;
            }
            if (this.usage != that.usage) {
                return false;
            }
        }
        final boolean this_present_capacity = this.isSetCapacity();
        final boolean that_present_capacity = that.isSetCapacity();
        if (this_present_capacity || that_present_capacity) {
            if (!this_present_capacity || !that_present_capacity) {
                return false;
            }
            if (this.capacity != that.capacity) {
                return false;
            }
        }
        final boolean this_present_updated = this.isSetUpdated();
        final boolean that_present_updated = that.isSetUpdated();
        if (this_present_updated || that_present_updated) {
            if (!this_present_updated || !that_present_updated) {
                return false;
            }
            if (this.updated != that.updated) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Returns a constant, so every instance hashes to the same value. This agrees with equals,
        // because equal objects always get equal hashes.
        return 0;
    }

    @Override
    public int compareTo(final CloudInformation other) {
        // Objects of different runtime classes are ordered by class name.
        if (!this.getClass().equals(other.getClass())) {
            return this.getClass().getName().compareTo(other.getClass().getName());
        }
        int lastComparison = 0;
        // For each field in the order usage, capacity, updated: an unset field sorts before a set
        // one (false before true), and values are compared only when both sides are set. The first
        // nonzero result is returned. For example, usage unset against usage 5.0 gives -1 without
        // looking at capacity.
        lastComparison = Boolean.valueOf(this.isSetUsage()).compareTo(other.isSetUsage());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.isSetUsage()) {
            lastComparison = TBaseHelper.compareTo(this.usage, other.usage);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(this.isSetCapacity()).compareTo(other.isSetCapacity());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.isSetCapacity()) {
            lastComparison = TBaseHelper.compareTo(this.capacity, other.capacity);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(this.isSetUpdated()).compareTo(other.isSetUpdated());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.isSetUpdated()) {
            lastComparison = TBaseHelper.compareTo(this.updated, other.updated);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    @Override
    public _Fields fieldForId(final int fieldId) {
        // Returns null for any id other than 1, 2 or 20.
        return _Fields.findByThriftId(fieldId);
    }

    @Override
    public void read(final TProtocol iprot) throws TException {
        // Each call creates a new scheme from the factory matching the protocol's scheme class,
        // then reads into this object.
        CloudInformation.SCHEME_FACTORIES.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    @Override
    public void write(final TProtocol oprot) throws TException {
        CloudInformation.SCHEME_FACTORIES.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    @Override
    public String toString() {
        // Lists only the set fields, separated by commas. An object with nothing set prints
        // CloudInformation().
        final StringBuilder sb = new StringBuilder("CloudInformation(");
        boolean first = true;
        if (this.isSetUsage()) {
            sb.append("usage:");
            sb.append(this.usage);
            first = false;
        }
        if (this.isSetCapacity()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("capacity:");
            sb.append(this.capacity);
            first = false;
        }
        if (this.isSetUpdated()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("updated:");
            sb.append(this.updated);
            first = false;
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Empty. The standard scheme calls it before writing and after reading, so any check added
     * here would run on both paths.
     */
    public void validate() {
    }

    /**
     * Writes the Thrift compact encoding to the object stream. A TException is rewrapped as an
     * IOException that carries only its message.
     */
    private void writeObject(final ObjectOutputStream out) throws IOException {
        try {
            this.write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te.getMessage());
        }
    }

    private void readObject(final ObjectInputStream in) throws IOException {
        try {
            // Constructors do not run on deserialization, so the isset bits are recreated here.
            this.__isset_bit_vector = new BitSet(1);
            // TCompactProtocol does not override getScheme, so this read goes through
            // StandardSchemeImpl.readFields.
            this.read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te.getMessage());
        }
    }

    static {
        STRUCT_DESC = new TStruct("CloudInformation");
        // Type code 4 is paired with the two doubles and 10 with the long.
        // StandardSchemeImpl.readFields checks these same codes before accepting a field.
        USAGE_FIELD_DESC = new TField("usage", (byte) 4, (short) 1);
        CAPACITY_FIELD_DESC = new TField("capacity", (byte) 4, (short) 2);
        UPDATED_FIELD_DESC = new TField("updated", (byte) 10, (short) 20);
        SCHEME_FACTORIES = new HashMap<Class<? extends IScheme>, SchemeFactory>();
        CloudInformation.SCHEME_FACTORIES.put(StandardScheme.class, new StandardSchemeFactory());
        CloudInformation.SCHEME_FACTORIES.put(TupleScheme.class, new TupleSchemeFactory());
        // All three entries carry the same requirement code, and updated also records the typedef
        // name Timestamp.
        final Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
        tmpMap.put(_Fields.USAGE, new FieldMetaData("usage", (byte) 2, new FieldValueMetaData((byte) 4)));
        tmpMap.put(_Fields.CAPACITY, new FieldMetaData("capacity", (byte) 2, new FieldValueMetaData((byte) 4)));
        tmpMap.put(_Fields.UPDATED, new FieldMetaData("updated", (byte) 2, new FieldValueMetaData((byte) 10, "Timestamp")));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers the map under this class so that the metadata can be looked up from the class
        // object.
        FieldMetaData.addStructMetaDataMap(CloudInformation.class, CloudInformation.metaDataMap);
    }

    /**
     * A positional encoding: a 3-bit presence mask, then only the present values in field order,
     * with no ids or types. Both ends must therefore agree on the field list and its order.
     */
    private static class TupleSchemeImpl extends TupleScheme {
        @Override
        public void write(final TProtocol prot, final TBase struct) throws TException {
            this.writeFields(prot, (CloudInformation) struct);
        }

        public void writeFields(final TProtocol prot, final CloudInformation struct) throws TException {
            final TTupleProtocol oprot = (TTupleProtocol) prot;
            // Example: with usage and updated set and capacity unset, bits 0 and 2 are raised, and
            // the output is the mask, a double and then a long.
            final BitSet optionals = new BitSet();
            if (struct.isSetUsage()) {
                optionals.set(0);
            }
            if (struct.isSetCapacity()) {
                optionals.set(1);
            }
            if (struct.isSetUpdated()) {
                optionals.set(2);
            }
            // The width 3 must equal the width passed to readBitSet in readFields, or the mask and
            // the values that follow it would be misread.
            oprot.writeBitSet(optionals, 3);
            if (struct.isSetUsage()) {
                oprot.writeDouble(struct.usage);
            }
            if (struct.isSetCapacity()) {
                oprot.writeDouble(struct.capacity);
            }
            if (struct.isSetUpdated()) {
                oprot.writeI64(struct.updated);
            }
        }

        @Override
        public void read(final TProtocol prot, final TBase struct) throws TException {
            this.readFields(prot, (CloudInformation) struct);
        }

        public void readFields(final TProtocol prot, final CloudInformation struct) throws TException {
            final TTupleProtocol iprot = (TTupleProtocol) prot;
            // Reads values in the same order writeFields wrote them. A field whose bit is clear is
            // left untouched on the target object, neither reset nor unset.
            final BitSet incoming = iprot.readBitSet(3);
            if (incoming.get(0)) {
                struct.usage = iprot.readDouble();
                struct.setUsageIsSet(true);
            }
            if (incoming.get(1)) {
                struct.capacity = iprot.readDouble();
                struct.setCapacityIsSet(true);
            }
            if (incoming.get(2)) {
                struct.updated = iprot.readI64();
                struct.setUpdatedIsSet(true);
            }
        }
    }

    /**
     * The scheme classes have no fields, so each call returns a new object with no state.
     */
    private static class TupleSchemeFactory implements SchemeFactory {
        @Override
        public TupleSchemeImpl getScheme() {
            return new TupleSchemeImpl();
        }
    }

    /**
     * A self-describing encoding: each set field is written with its id and type code, and a stop
     * marker closes the struct. This lets a reader skip fields it does not recognize.
     */
    private static class StandardSchemeImpl extends StandardScheme {
        @Override
        public void write(final TProtocol prot, final TBase struct) throws TException {
            this.writeFields(prot, (CloudInformation) struct);
        }

        public void writeFields(final TProtocol oprot, final CloudInformation struct) throws TException {
            struct.validate();
            oprot.writeStructBegin(CloudInformation.STRUCT_DESC);
            if (struct.isSetUsage()) {
                oprot.writeFieldBegin(CloudInformation.USAGE_FIELD_DESC);
                oprot.writeDouble(struct.usage);
                oprot.writeFieldEnd();
            }
            if (struct.isSetCapacity()) {
                oprot.writeFieldBegin(CloudInformation.CAPACITY_FIELD_DESC);
                oprot.writeDouble(struct.capacity);
                oprot.writeFieldEnd();
            }
            if (struct.isSetUpdated()) {
                oprot.writeFieldBegin(CloudInformation.UPDATED_FIELD_DESC);
                oprot.writeI64(struct.updated);
                oprot.writeFieldEnd();
            }
            // The stop marker is what ends the while loop in readFields; without it the reader
            // would run past the struct.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        @Override
        public void read(final TProtocol prot, final TBase struct) throws TException {
            this.readFields(prot, (CloudInformation) struct);
        }

        public void readFields(final TProtocol iprot, final CloudInformation struct) throws TException {
            iprot.readStructBegin();
            // Loops until readFieldBegin returns type 0, the stop marker, so fields may arrive in
            // any order.
            while (true) {
                final TField schemeField = iprot.readFieldBegin();
                if (schemeField.type == 0) {
                    break;
                }
                // An unknown id, or a known id with a type code other than the expected one, is
                // skipped with TProtocolUtil.skip. This keeps the stream aligned and leaves that
                // field unset.
                switch (schemeField.id) {
                    case 1: {
                        if (schemeField.type == 4) {
                            struct.usage = iprot.readDouble();
                            struct.setUsageIsSet(true);
                            break;
                        }
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    case 2: {
                        if (schemeField.type == 4) {
                            struct.capacity = iprot.readDouble();
                            struct.setCapacityIsSet(true);
                            break;
                        }
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    case 20: {
                        if (schemeField.type == 10) {
                            struct.updated = iprot.readI64();
                            struct.setUpdatedIsSet(true);
                            break;
                        }
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    default: {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
            struct.validate();
        }
    }

    private static class StandardSchemeFactory implements SchemeFactory {
        @Override
        public StandardSchemeImpl getScheme() {
            return new StandardSchemeImpl();
        }
    }

    /**
     * Binds each field to its wire id and name. The ids 1, 2 and 20 match the field descriptors.
     */
    public enum _Fields implements TFieldIdEnum {
        USAGE((short) 1, "usage"),
        CAPACITY((short) 2, "capacity"),
        UPDATED((short) 20, "updated");

        private static final Map<String, _Fields> BY_NAME;
        private final short thriftId;
        private final String fieldName;

        /**
         * Returns null for an unknown id. findByThriftIdOrThrow wraps this call and throws
         * IllegalArgumentException instead.
         */
        public static _Fields findByThriftId(final int fieldId) {
            switch (fieldId) {
                case 1: {
                    return _Fields.USAGE;
                }
                case 2: {
                    return _Fields.CAPACITY;
                }
                case 20: {
                    return _Fields.UPDATED;
                }
                default: {
                    return null;
                }
            }
        }

        public static _Fields findByThriftIdOrThrow(final int fieldId) {
            final _Fields fields = findByThriftId(fieldId);
            if (fields == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            }
            return fields;
        }

        /**
         * An exact, case-sensitive lookup in BY_NAME that returns null for an unknown name.
         */
        public static _Fields findByName(final String name) {
            return _Fields.BY_NAME.get(name);
        }

        private _Fields(final short thriftId, final String fieldName) {
            this.thriftId = thriftId;
            this.fieldName = fieldName;
        }

        @Override
        public short getThriftFieldId() {
            return this.thriftId;
        }

        @Override
        public String getFieldName() {
            return this.fieldName;
        }

        static {
            // Filled once when the enum class initializes, keyed by each constant's field name.
            BY_NAME = new HashMap<String, _Fields>();
            for (final _Fields field : EnumSet.allOf(_Fields.class)) {
                _Fields.BY_NAME.put(field.getFieldName(), field);
            }
        }
    }
}
