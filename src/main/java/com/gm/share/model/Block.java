/*
 * Holds one block record as a Thrift struct with six optional fields: bid, to, from, an isBlocked
 * flag, and created and updated timestamps. String fields count as set when they are non-null,
 * while the boolean and the two longs track presence in issetBits. read and write choose a scheme
 * by the protocol's scheme class. The standard scheme writes tagged fields and skips unknown ones,
 * and the tuple scheme writes a six-bit presence mask followed by the present values in fixed
 * order. Java serialization goes through the same Thrift code using the compact protocol, and
 * equals and compareTo look only at fields that are set.
 */
package com.gm.share.model;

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

public class Block implements Serializable, Cloneable, TBase<Block, Block._Fields> {
    /**
     * Bit positions in issetBits for the three primitive fields, whose zero or false defaults
     * cannot by themselves show whether a value was assigned.
     */
    private static final int ISSET_IS_BLOCKED_BIT = 0;
    private static final int ISSET_CREATED_BIT = 1;
    private static final int ISSET_UPDATED_BIT = 2;
    private static final TStruct STRUCT_DESC = new TStruct("Block");
    /**
     * Each descriptor pairs a field name with a Thrift type code (11 string, 10 i64, 2 bool) and a
     * field id. The ids 1 to 4, 20 and 21 must match _Fields and the cases in
     * BlockStandardScheme.read, or written data will be skipped when read back.
     */
    private static final TField BID_FIELD_DESC = new TField("bid", (byte) 11, (short) 1);
    private static final TField CREATED_FIELD_DESC = new TField("created", (byte) 10, (short) 20);
    private static final TField FROM_FIELD_DESC = new TField("from", (byte) 11, (short) 3);
    private static final TField IS_BLOCKED_FIELD_DESC = new TField("isBlocked", (byte) 2, (short) 4);
    private static final TField TO_FIELD_DESC = new TField("to", (byte) 11, (short) 2);
    private static final TField UPDATED_FIELD_DESC = new TField("updated", (byte) 10, (short) 21);
    /**
     * The set of Fields which are available in the Thrift data model.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;
    /**
     * Keyed by scheme class, so read and write can pick the encoding from TProtocol.getScheme.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> SCHEME_FACTORIES = new HashMap();

    static {
        SCHEME_FACTORIES.put(StandardScheme.class, new BlockStandardSchemeFactory());
        SCHEME_FACTORIES.put(TupleScheme.class, new BlockTupleSchemeFactory());
        // Requirement code 2 marks every field optional, and the two longs carry the typedef name
        // Timestamp. The map is wrapped unmodifiable and registered with FieldMetaData so generic
        // Thrift code can find it by class.
        Map tmpMap = new EnumMap(_Fields.class);
        tmpMap.put(_Fields.BID, new FieldMetaData("bid", (byte) 2, new FieldValueMetaData((byte) 11)));
        tmpMap.put(_Fields.TO, new FieldMetaData("to", (byte) 2, new FieldValueMetaData((byte) 11)));
        tmpMap.put(_Fields.FROM, new FieldMetaData("from", (byte) 2, new FieldValueMetaData((byte) 11)));
        tmpMap.put(_Fields.IS_BLOCKED, new FieldMetaData("isBlocked", (byte) 2, new FieldValueMetaData((byte) 2)));
        tmpMap.put(_Fields.CREATED, new FieldMetaData("created", (byte) 2, new FieldValueMetaData((byte) 10, "Timestamp")));
        tmpMap.put(_Fields.UPDATED, new FieldMetaData("updated", (byte) 2, new FieldValueMetaData((byte) 10, "Timestamp")));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(Block.class, metaDataMap);
    }

    /**
     * Presence bits for isBlocked (0), created (1) and updated (2). Three bits suffice because the
     * strings use null for absence.
     */
    private BitSet issetBits = new BitSet(3);
    private _Fields[] allFields;
    /**
     * Assigning a primitive field directly bypasses issetBits, and the schemes write only fields
     * whose presence is set, so values meant to go on the wire should be set through the setters.
     */
    public String bid;
    public long created;
    public String from;
    public boolean isBlocked;
    public String to;
    public long updated;

    public Block() {
        this.allFields = new _Fields[]{_Fields.BID, _Fields.TO, _Fields.FROM, _Fields.IS_BLOCKED, _Fields.CREATED, _Fields.UPDATED};
    }

    /**
     * Copies presence bits by clearing this object's bits and then OR-ing in the source's bits.
     * Strings are copied only when set, but primitives are always copied, so an unset primitive
     * keeps its stored value in the copy too.
     */
    public Block(Block other) {
        this.allFields = new _Fields[]{_Fields.BID, _Fields.TO, _Fields.FROM, _Fields.IS_BLOCKED, _Fields.CREATED, _Fields.UPDATED};
        this.issetBits.clear();
        this.issetBits.or(other.issetBits);
        if (other.isSetBid()) {
            this.bid = other.bid;
        }
        if (other.isSetTo()) {
            this.to = other.to;
        }
        if (other.isSetFrom()) {
            this.from = other.from;
        }
        this.isBlocked = other.isBlocked;
        this.created = other.created;
        this.updated = other.updated;
    }

    private void readObject(ObjectInputStream in) throws IOException {
        try {
            // Java deserialization does not run field initializers, so issetBits would be null
            // here and the first setXIsSet call inside read would throw. The new BitSet grows as
            // bits are set.
            this.issetBits = new BitSet(1);
            // Reads back the compact-protocol bytes that writeObject produced, decoded by the
            // standard scheme.
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            // Only the message of the Thrift error is carried into the IOException.
            throw new IOException(te.getMessage());
        }
    }

    /**
     * Encodes through the standard scheme into the compact protocol, so the Java stream holds only
     * the fields that are set.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te.getMessage());
        }
    }

    @Override
    public void clear() {
        // Resets every field to absent: strings become null, and each primitive loses both its bit
        // and its value, so equals and toString afterwards see no fields.
        this.bid = null;
        this.to = null;
        this.from = null;
        setIsBlockedIsSet(false);
        this.isBlocked = false;
        setCreatedIsSet(false);
        this.created = 0;
        setUpdatedIsSet(false);
        this.updated = 0;
    }

    @Override
    public int compareTo(Block other) {
        int lastComparison;
        // Objects of different classes are ordered by class name before any field is examined.
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        // Each field is compared first on presence, where false sorts before true, so an unset
        // field orders first, and values are compared only when both sides are set. Fields are
        // checked in the order bid, to, from, isBlocked, created, updated. For example, bid "a"
        // against bid "b" returns a negative result before to is looked at, and a Block with no
        // bid sorts before any Block that has one.
        lastComparison = Boolean.valueOf(isSetBid()).compareTo(Boolean.valueOf(other.isSetBid()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetBid()) {
            lastComparison = TBaseHelper.compareTo(this.bid, other.bid);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetTo()).compareTo(Boolean.valueOf(other.isSetTo()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetTo()) {
            lastComparison = TBaseHelper.compareTo(this.to, other.to);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetFrom()).compareTo(Boolean.valueOf(other.isSetFrom()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetFrom()) {
            lastComparison = TBaseHelper.compareTo(this.from, other.from);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetIsBlocked()).compareTo(Boolean.valueOf(other.isSetIsBlocked()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetIsBlocked()) {
            lastComparison = TBaseHelper.compareTo(this.isBlocked, other.isBlocked);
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

    @Override
    public Block deepCopy() {
        // Same result as the copy constructor; String values are immutable, so sharing them does
        // not tie the two copies together.
        return new Block(this);
    }

    /**
     * Two Blocks are equal when every field is either absent in both or present in both with equal
     * values. The stored value of an absent primitive is ignored, so a Block after
     * setIsBlocked(true) then unsetIsBlocked() still equals a fresh Block.
     */
    public boolean equals(Block that) {
        boolean this_present_isBlocked;
        if (that == null) {
            return false;
        }
        boolean this_present_bid = isSetBid();
        boolean that_present_bid = that.isSetBid();
        // A field present on only one side fails, as does a pair of present strings that differ.
        if ((this_present_bid || that_present_bid) && !(this_present_bid && that_present_bid && this.bid.equals(that.bid))) {
            return false;
        }
        boolean this_present_to = isSetTo();
        boolean that_present_to = that.isSetTo();
        if ((this_present_to || that_present_to) && !(this_present_to && that_present_to && this.to.equals(that.to))) {
            return false;
        }
        boolean this_present_from = isSetFrom();
        boolean that_present_from = that.isSetFrom();
        if ((this_present_from || that_present_from) && !(this_present_from && that_present_from && this.from.equals(that.from))) {
            return false;
        }
        this_present_isBlocked = isSetIsBlocked();
        boolean that_present_isBlocked = that.isSetIsBlocked();
        // The nested tests check isBlocked, then created, then updated, reusing the two presence
        // locals for each field; any mismatch falls through to a false return.
        if ((!this_present_isBlocked && !that_present_isBlocked) || (this_present_isBlocked && that_present_isBlocked && this.isBlocked == that.isBlocked)) {
            this_present_isBlocked = isSetCreated();
            that_present_isBlocked = that.isSetCreated();
            if ((!this_present_isBlocked && !that_present_isBlocked) || (this_present_isBlocked && that_present_isBlocked && this.created == that.created)) {
                this_present_isBlocked = isSetUpdated();
                that_present_isBlocked = that.isSetUpdated();
                if ((this_present_isBlocked || that_present_isBlocked) && !(this_present_isBlocked && that_present_isBlocked && this.updated == that.updated)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean equals(Object that) {
        // instanceof already rejects null; subclass instances pass and are compared field by
        // field.
        if (that == null || !(that instanceof Block)) {
            return false;
        }
        return equals((Block) that);
    }

    @Override
    public _Fields fieldForId(int fieldId) {
        // Returns null for any id other than 1 to 4, 20 and 21.
        return _Fields.findByThriftId(fieldId);
    }

    public String getBid() {
        return this.bid;
    }

    public long getCreated() {
        return this.created;
    }

    @Override
    public Object getFieldValue(_Fields field) {
        // Primitives are boxed and returned even when unset, so callers need isSet to tell 0 or
        // false apart from absence. A null field throws NullPointerException from the switch.
        switch (field) {
            case BID:
                return getBid();
            case TO:
                return getTo();
            case FROM:
                return getFrom();
            case IS_BLOCKED:
                return Boolean.valueOf(isIsBlocked());
            case CREATED:
                return Long.valueOf(getCreated());
            case UPDATED:
                return Long.valueOf(getUpdated());
            default:
                throw new IllegalStateException();
        }
    }

    public String getFrom() {
        return this.from;
    }

    public String getTo() {
        return this.to;
    }

    public long getUpdated() {
        return this.updated;
    }

    @Override
    public int hashCode() {
        // Returns the same constant for every instance, which stays consistent with equals because
        // equal objects always share a code.
        return 0;
    }

    public boolean isIsBlocked() {
        return this.isBlocked;
    }

    @Override
    public boolean isSet(_Fields field) {
        // Null is rejected with IllegalArgumentException before the switch is reached.
        if (field == null) {
            throw new IllegalArgumentException();
        }
        switch (field) {
            case BID:
                return isSetBid();
            case TO:
                return isSetTo();
            case FROM:
                return isSetFrom();
            case IS_BLOCKED:
                return isSetIsBlocked();
            case CREATED:
                return isSetCreated();
            case UPDATED:
                return isSetUpdated();
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * String fields have no presence bit: non-null means set.
     */
    public boolean isSetBid() {
        return this.bid != null;
    }

    public boolean isSetCreated() {
        return this.issetBits.get(1);
    }

    public boolean isSetFrom() {
        return this.from != null;
    }

    public boolean isSetIsBlocked() {
        return this.issetBits.get(0);
    }

    public boolean isSetTo() {
        return this.to != null;
    }

    public boolean isSetUpdated() {
        return this.issetBits.get(2);
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        // The protocol reports its scheme class: StandardScheme for tagged protocols, TupleScheme
        // for TTupleProtocol. The matching factory builds a new scheme object on each call.
        SCHEME_FACTORIES.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    /**
     * Passing null leaves bid unset, since presence is the non-null test.
     */
    public Block setBid(String bid) {
        this.bid = bid;
        return this;
    }

    /**
     * true does nothing because presence comes from the value itself; only false has an effect,
     * clearing the string.
     */
    public void setBidIsSet(boolean value) {
        if (!value) {
            this.bid = null;
        }
    }

    public Block setCreated(long created) {
        this.created = created;
        setCreatedIsSet(true);
        return this;
    }

    public void setCreatedIsSet(boolean value) {
        this.issetBits.set(1, value);
    }

    @Override
    public void setFieldValue(_Fields field, Object value) {
        // Null unsets the field. Other values are cast to String, Boolean or Long, so a value of
        // the wrong type throws ClassCastException and leaves the field unchanged.
        switch (field) {
            case BID:
                if (value == null) {
                    unsetBid();
                    return;
                } else {
                    setBid((String) value);
                    return;
                }
            case TO:
                if (value == null) {
                    unsetTo();
                    return;
                } else {
                    setTo((String) value);
                    return;
                }
            case FROM:
                if (value == null) {
                    unsetFrom();
                    return;
                } else {
                    setFrom((String) value);
                    return;
                }
            case IS_BLOCKED:
                if (value == null) {
                    unsetIsBlocked();
                    return;
                } else {
                    setIsBlocked(((Boolean) value).booleanValue());
                    return;
                }
            case CREATED:
                if (value == null) {
                    unsetCreated();
                    return;
                } else {
                    setCreated(((Long) value).longValue());
                    return;
                }
            case UPDATED:
                if (value == null) {
                    unsetUpdated();
                    return;
                } else {
                    setUpdated(((Long) value).longValue());
                    return;
                }
            // Not reached with the six constants defined here; it returns quietly, whereas
            // getFieldValue and isSet throw.
            default:
                return;
        }
    }

    public Block setFrom(String from) {
        this.from = from;
        return this;
    }

    public void setFromIsSet(boolean value) {
        if (!value) {
            this.from = null;
        }
    }

    public Block setIsBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
        setIsBlockedIsSet(true);
        return this;
    }

    public void setIsBlockedIsSet(boolean value) {
        this.issetBits.set(0, value);
    }

    public Block setTo(String to) {
        this.to = to;
        return this;
    }

    public void setToIsSet(boolean value) {
        if (!value) {
            this.to = null;
        }
    }

    public Block setUpdated(long updated) {
        this.updated = updated;
        setUpdatedIsSet(true);
        return this;
    }

    public void setUpdatedIsSet(boolean value) {
        this.issetBits.set(2, value);
    }

    @Override
    public String toString() {
        boolean first;
        StringBuilder sb = new StringBuilder("Block(");
        // Lists only set fields, comma-separated, in declaration order, so bid b1 with created 5
        // gives Block(bid:b1, created:5). first starts true when bid is absent, so no leading
        // comma appears.
        if (isSetBid()) {
            sb.append("bid:");
            if (this.bid == null) {
                sb.append("null");
            } else {
                sb.append(this.bid);
            }
            first = false;
        } else {
            first = true;
        }
        if (isSetTo()) {
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append("to:");
            if (this.to == null) {
                sb.append("null");
            } else {
                sb.append(this.to);
            }
        }
        if (isSetFrom()) {
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append("from:");
            if (this.from == null) {
                sb.append("null");
            } else {
                sb.append(this.from);
            }
        }
        if (isSetIsBlocked()) {
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append("isBlocked:");
            sb.append(this.isBlocked);
        }
        if (isSetCreated()) {
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append("created:");
            sb.append(this.created);
        }
        if (isSetUpdated()) {
            if (!first) {
                sb.append(", ");
            }
            // As the last field, updated needs no change to first.
            sb.append("updated:");
            sb.append(this.updated);
        }
        sb.append(")");
        return sb.toString();
    }

    public void unsetBid() {
        this.bid = null;
    }

    /**
     * Only clears the bit; the stored long stays and is still returned by getCreated.
     */
    public void unsetCreated() {
        this.issetBits.clear(1);
    }

    public void unsetFrom() {
        this.from = null;
    }

    public void unsetIsBlocked() {
        this.issetBits.clear(0);
    }

    public void unsetTo() {
        this.to = null;
    }

    public void unsetUpdated() {
        this.issetBits.clear(2);
    }

    /**
     * No field is required, so there is nothing to check; the standard scheme calls it after
     * reading and before writing.
     */
    public void validate() {
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        SCHEME_FACTORIES.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    private static class BlockStandardScheme extends StandardScheme<Block> {
        private BlockStandardScheme() {
        }

        @Override
        public void read(TProtocol iprot, Block struct) throws TException {
            iprot.readStructBegin();
            // Loops over field headers until type 0, the stop marker, ends the struct. Each field
            // is matched on id and then on its expected type code.
            while (true) {
                TField schemeField = iprot.readFieldBegin();
                if (schemeField.type == (byte) 0) {
                    iprot.readStructEnd();
                    struct.validate();
                    return;
                }
                switch (schemeField.id) {
                    case (short) 1:
                        // A known id arriving with an unexpected type is skipped, not read, so the
                        // field keeps its previous value.
                        if (schemeField.type != (short) 11) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        }
                        struct.bid = iprot.readString();
                        struct.setBidIsSet(true);
                        break;
                    case (short) 2:
                        if (schemeField.type != (short) 11) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        }
                        struct.to = iprot.readString();
                        struct.setToIsSet(true);
                        break;
                    case (short) 3:
                        if (schemeField.type != (short) 11) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        }
                        struct.from = iprot.readString();
                        struct.setFromIsSet(true);
                        break;
                    case (short) 4:
                        if (schemeField.type != (short) 2) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        }
                        struct.isBlocked = iprot.readBool();
                        struct.setIsBlockedIsSet(true);
                        break;
                    case (short) 20:
                        if (schemeField.type != (short) 10) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        }
                        struct.created = iprot.readI64();
                        struct.setCreatedIsSet(true);
                        break;
                    case (short) 21:
                        if (schemeField.type != (short) 10) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        }
                        struct.updated = iprot.readI64();
                        struct.setUpdatedIsSet(true);
                        break;
                    // Unknown ids are skipped, which lets data from a struct with extra fields
                    // still be read.
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                }
                iprot.readFieldEnd();
            }
        }

        @Override
        public void write(TProtocol oprot, Block struct) throws TException {
            struct.validate();
            oprot.writeStructBegin(Block.STRUCT_DESC);
            // Absent fields are left out of the output entirely, and the reader then leaves those
            // fields untouched.
            if (struct.bid != null && struct.isSetBid()) {
                oprot.writeFieldBegin(Block.BID_FIELD_DESC);
                oprot.writeString(struct.bid);
                oprot.writeFieldEnd();
            }
            if (struct.to != null && struct.isSetTo()) {
                oprot.writeFieldBegin(Block.TO_FIELD_DESC);
                oprot.writeString(struct.to);
                oprot.writeFieldEnd();
            }
            if (struct.from != null && struct.isSetFrom()) {
                oprot.writeFieldBegin(Block.FROM_FIELD_DESC);
                oprot.writeString(struct.from);
                oprot.writeFieldEnd();
            }
            if (struct.isSetIsBlocked()) {
                oprot.writeFieldBegin(Block.IS_BLOCKED_FIELD_DESC);
                oprot.writeBool(struct.isBlocked);
                oprot.writeFieldEnd();
            }
            if (struct.isSetCreated()) {
                oprot.writeFieldBegin(Block.CREATED_FIELD_DESC);
                oprot.writeI64(struct.created);
                oprot.writeFieldEnd();
            }
            if (struct.isSetUpdated()) {
                oprot.writeFieldBegin(Block.UPDATED_FIELD_DESC);
                oprot.writeI64(struct.updated);
                oprot.writeFieldEnd();
            }
            // The stop marker is what ends the reader's field loop.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    private static class BlockStandardSchemeFactory implements SchemeFactory {
        private BlockStandardSchemeFactory() {
        }

        @Override
        public BlockStandardScheme getScheme() {
            return new BlockStandardScheme();
        }
    }

    private static class BlockTupleScheme extends TupleScheme<Block> {
        private BlockTupleScheme() {
        }

        @Override
        public void write(TProtocol prot, Block struct) throws TException {
            // Writes a six-bit presence mask, with bit i for the i-th field in declaration order,
            // then only the present values in that same order. For example, bid and created set
            // gives bits 0 and 4, followed by one string and one i64. No field ids are written, so
            // both sides must share this exact layout.
            TTupleProtocol oprot = (TTupleProtocol) prot;
            BitSet optionals = new BitSet();
            if (struct.isSetBid()) {
                optionals.set(0);
            }
            if (struct.isSetTo()) {
                optionals.set(1);
            }
            if (struct.isSetFrom()) {
                optionals.set(2);
            }
            if (struct.isSetIsBlocked()) {
                optionals.set(3);
            }
            if (struct.isSetCreated()) {
                optionals.set(4);
            }
            if (struct.isSetUpdated()) {
                optionals.set(5);
            }
            oprot.writeBitSet(optionals, 6);
            if (struct.isSetBid()) {
                oprot.writeString(struct.bid);
            }
            if (struct.isSetTo()) {
                oprot.writeString(struct.to);
            }
            if (struct.isSetFrom()) {
                oprot.writeString(struct.from);
            }
            if (struct.isSetIsBlocked()) {
                oprot.writeBool(struct.isBlocked);
            }
            if (struct.isSetCreated()) {
                oprot.writeI64(struct.created);
            }
            if (struct.isSetUpdated()) {
                oprot.writeI64(struct.updated);
            }
        }

        @Override
        public void read(TProtocol prot, Block struct) throws TException {
            // Reads the mask and then each flagged value in the order the writer used. Fields
            // whose bits are clear are not touched and keep whatever the struct already held.
            TTupleProtocol iprot = (TTupleProtocol) prot;
            // The width 6 must match the writer's, or the mask and every value after it would be
            // misread.
            BitSet incoming = iprot.readBitSet(6);
            if (incoming.get(0)) {
                struct.bid = iprot.readString();
                struct.setBidIsSet(true);
            }
            if (incoming.get(1)) {
                struct.to = iprot.readString();
                struct.setToIsSet(true);
            }
            if (incoming.get(2)) {
                struct.from = iprot.readString();
                struct.setFromIsSet(true);
            }
            if (incoming.get(3)) {
                struct.isBlocked = iprot.readBool();
                struct.setIsBlockedIsSet(true);
            }
            if (incoming.get(4)) {
                struct.created = iprot.readI64();
                struct.setCreatedIsSet(true);
            }
            if (incoming.get(5)) {
                struct.updated = iprot.readI64();
                struct.setUpdatedIsSet(true);
            }
        }
    }

    private static class BlockTupleSchemeFactory implements SchemeFactory {
        private BlockTupleSchemeFactory() {
        }

        @Override
        public BlockTupleScheme getScheme() {
            return new BlockTupleScheme();
        }
    }

    /**
     * Maps each field to its Thrift id and wire name; id lookups use a switch and name lookups use
     * BY_NAME.
     */
    public enum _Fields implements TFieldIdEnum {
        BID((short) 1, "bid"),
        TO((short) 2, "to"),
        FROM((short) 3, "from"),
        IS_BLOCKED((short) 4, "isBlocked"),
        CREATED((short) 20, "created"),
        UPDATED((short) 21, "updated");

        private static final Map<String, _Fields> BY_NAME = new HashMap();
        private final String fieldName;
        private final short thriftId;

        static {
            // Filled once when the enum class initializes, keyed by wire name.
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                BY_NAME.put(field.getFieldName(), field);
            }
        }

        private _Fields(short thriftId, String fieldName) {
            this.thriftId = thriftId;
            this.fieldName = fieldName;
        }

        /**
         * Returns null for an unknown id; findByThriftIdOrThrow turns that case into
         * IllegalArgumentException.
         */
        public static _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return BID;
                case 2:
                    return TO;
                case 3:
                    return FROM;
                case 4:
                    return IS_BLOCKED;
                case 20:
                    return CREATED;
                case 21:
                    return UPDATED;
                default:
                    return null;
            }
        }

        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields != null) {
                return fields;
            }
            throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
        }

        /**
         * Matches the wire name exactly and case-sensitively, for example isBlocked rather than
         * IS_BLOCKED, and returns null when there is no match.
         */
        public static _Fields findByName(String name) {
            return BY_NAME.get(name);
        }

        @Override
        public String getFieldName() {
            return this.fieldName;
        }

        @Override
        public short getThriftFieldId() {
            return this.thriftId;
        }
    }

}
