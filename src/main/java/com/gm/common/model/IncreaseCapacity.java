/*
 * Holds one record made of a user id, an expiration time, an executed flag, an accumulated count,
 * a list of IncreaseCapacityLog entries and created/updated times, and moves it to and from Apache
 * Thrift protocols. The primitive fields track presence in the setFields bit set, while userID and
 * logs count as present whenever they are non-null; isSet, equals, compareTo, toString and both
 * wire formats all decide what to include by that presence. read and write look up a scheme
 * factory by the protocol's scheme class and delegate to it. The standard scheme writes tagged
 * fields ended by a stop marker, and the tuple scheme writes a seven-bit presence mask followed by
 * the present values in field order. Java serialization reuses the same read and write through the
 * compact protocol.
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
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * 增加服务量
 */
public class IncreaseCapacity implements Serializable, Cloneable, TBase<IncreaseCapacity, IncreaseCapacity._Fields> {
    /**
     * Bit positions in setFields for the five primitive fields; the accessors below use these same
     * positions as literal indices 0 to 4, so any change must be made in both places.
     */
    private static final int EXPIRATION_BIT = 0;
    private static final int EXECUTED_BIT = 1;
    private static final int ACCUMULATED_BIT = 2;
    private static final int CREATED_BIT = 3;
    private static final int UPDATED_BIT = 4;
    /**
     * Struct descriptor that the standard scheme passes to writeStructBegin.
     */
    private static final TStruct STRUCT_DESC = new TStruct("IncreaseCapacity");
    /**
     * Each descriptor pairs a field name with its Thrift type code (11 string, 10 i64, 2 bool, 8
     * i32, 15 list) and its field id; the ids jump from 5 to 20 for created and updated, and they
     * must stay in step with _Fields and the standard read switch.
     */
    private static final TField USER_ID_FIELD_DESC = new TField("userID", (byte) 11, (short) 1);
    private static final TField EXPIRATION_FIELD_DESC = new TField("expiration", (byte) 10, (short) 2);
    private static final TField EXECUTED_FIELD_DESC = new TField("executed", (byte) 2, (short) 3);
    private static final TField ACCUMULATED_FIELD_DESC = new TField("accumulated", (byte) 8, (short) 4);
    private static final TField LOGS_FIELD_DESC = new TField("logs", (byte) 15, (short) 5);
    private static final TField CREATED_FIELD_DESC = new TField("created", (byte) 10, (short) 20);
    private static final TField UPDATED_FIELD_DESC = new TField("updated", (byte) 10, (short) 21);
    /**
     * Maps a scheme class to the factory that builds its reader and writer; it is filled in the
     * static block, and read and write look it up by the protocol's getScheme(), so a protocol
     * reporting any other scheme class gets null and fails with a NullPointerException.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> SCHEME_FACTORIES = new HashMap<>();
    /**
     * Read-only per-field metadata, built in the static block and also registered globally under
     * this class.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;
    /**
     * Presence bits for expiration (0), executed (1), accumulated (2), created (3) and updated
     * (4); userID and logs have no bit because their presence is taken from null.
     */
    private BitSet setFields = new BitSet(5);
    /**
     * Every _Fields constant in id order, assigned by both constructors.
     */
    private _Fields[] allFields;
    /**
     * These fields are public and may be assigned directly, but assigning a primitive that way
     * leaves its presence bit untouched, so isSet, equals and both writers still treat it as
     * absent until the matching setXIsSet(true) or setter is called.
     */
    public String userID;
    public long expiration;
    public boolean executed;
    public int accumulated;
    public List<IncreaseCapacityLog> logs;
    public long created;
    public long updated;

    /**
     * Starts with no bits set and null reference fields, so every field reads as absent.
     */
    public IncreaseCapacity() {
        this.allFields = new _Fields[]{_Fields.USER_ID, _Fields.EXPIRATION, _Fields.EXECUTED, _Fields.ACCUMULATED, _Fields.LOGS, _Fields.CREATED, _Fields.UPDATED};
    }

    /**
     * Copies presence bits first and then values; the primitives are copied whether or not their
     * bits are set, so even an unset value carries over and would reappear if its bit were later
     * turned on.
     */
    public IncreaseCapacity(IncreaseCapacity other) {
        this.allFields = new _Fields[]{_Fields.USER_ID, _Fields.EXPIRATION, _Fields.EXECUTED, _Fields.ACCUMULATED, _Fields.LOGS, _Fields.CREATED, _Fields.UPDATED};
        // Clearing and then OR-ing makes this object's bits an exact match of the source's bits.
        this.setFields.clear();
        this.setFields.or(other.setFields);
        if (other.isSetUserID()) {
            this.userID = other.userID;
        }

        this.expiration = other.expiration;
        this.executed = other.executed;
        this.accumulated = other.accumulated;
        if (other.isSetLogs()) {
            // Each element is rebuilt through IncreaseCapacityLog's copy constructor, so adding to
            // or removing from the new list does not touch the source's list.
            List<IncreaseCapacityLog> copiedLogs = new ArrayList();

            for (IncreaseCapacityLog otherElement : other.logs) {
                copiedLogs.add(new IncreaseCapacityLog(otherElement));
            }

            this.logs = copiedLogs;
        }

        this.created = other.created;
        this.updated = other.updated;
    }

    /**
     * Java deserialization hook; it builds a fresh setFields before reading, because writeObject
     * stores only the Thrift bytes and the field initializer does not run on this path, and it
     * rethrows Thrift errors as IOException carrying only the message.
     */
    private void readObject(ObjectInputStream in) throws IOException {
        try {
            this.setFields = new BitSet(1);
            this.read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Java serialization hook that writes the Thrift compact encoding directly to the object
     * stream instead of Java's default field layout.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            this.write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Creates the list on first use, so a single call also makes logs count as present for
     * isSetLogs and both writers.
     */
    public void addToLogs(IncreaseCapacityLog elem) {
        if (this.logs == null) {
            this.logs = new ArrayList();
        }

        this.logs.add(elem);
    }

    /**
     * Returns the object to the same state as the no-arg constructor: reference fields nulled,
     * bits cleared and primitives zeroed.
     */
    public void clear() {
        this.userID = null;
        this.setExpirationIsSet(false);
        this.expiration = 0L;
        this.setExecutedIsSet(false);
        this.executed = false;
        this.setAccumulatedIsSet(false);
        this.accumulated = 0;
        this.logs = null;
        this.setCreatedIsSet(false);
        this.created = 0L;
        this.setUpdatedIsSet(false);
        this.updated = 0L;
    }

    /**
     * Orders field by field in id order; for each field, presence is compared first, and because
     * false sorts before true an absent field sorts before a present one; values are compared only
     * when both are present. Example: if this has userID "a" and other has none,
     * Boolean.TRUE.compareTo(false) is 1, so this sorts after other.
     */
    public int compareTo(IncreaseCapacity other) {
        // Objects of different runtime classes are ordered by class name instead of by field.
        if (!this.getClass().equals(other.getClass())) {
            return this.getClass().getName().compareTo(other.getClass().getName());
        } else {
            int lastComparison = 0;
            lastComparison = Boolean.valueOf(this.isSetUserID()).compareTo(other.isSetUserID());
            if (lastComparison != 0) {
                return lastComparison;
            } else {
                if (this.isSetUserID()) {
                    lastComparison = TBaseHelper.compareTo(this.userID, other.userID);
                    if (lastComparison != 0) {
                        return lastComparison;
                    }
                }

                lastComparison = Boolean.valueOf(this.isSetExpiration()).compareTo(other.isSetExpiration());
                if (lastComparison != 0) {
                    return lastComparison;
                } else {
                    if (this.isSetExpiration()) {
                        lastComparison = TBaseHelper.compareTo(this.expiration, other.expiration);
                        if (lastComparison != 0) {
                            return lastComparison;
                        }
                    }

                    lastComparison = Boolean.valueOf(this.isSetExecuted()).compareTo(other.isSetExecuted());
                    if (lastComparison != 0) {
                        return lastComparison;
                    } else {
                        if (this.isSetExecuted()) {
                            lastComparison = TBaseHelper.compareTo(this.executed, other.executed);
                            if (lastComparison != 0) {
                                return lastComparison;
                            }
                        }

                        lastComparison = Boolean.valueOf(this.isSetAccumulated()).compareTo(other.isSetAccumulated());
                        if (lastComparison != 0) {
                            return lastComparison;
                        } else {
                            if (this.isSetAccumulated()) {
                                lastComparison = TBaseHelper.compareTo(this.accumulated, other.accumulated);
                                if (lastComparison != 0) {
                                    return lastComparison;
                                }
                            }

                            lastComparison = Boolean.valueOf(this.isSetLogs()).compareTo(other.isSetLogs());
                            if (lastComparison != 0) {
                                return lastComparison;
                            } else {
                                if (this.isSetLogs()) {
                                    // List order is decided by TBaseHelper's list comparison of
                                    // the two logs lists.
                                    lastComparison = TBaseHelper.compareTo(this.logs, other.logs);
                                    if (lastComparison != 0) {
                                        return lastComparison;
                                    }
                                }

                                lastComparison = Boolean.valueOf(this.isSetCreated()).compareTo(other.isSetCreated());
                                if (lastComparison != 0) {
                                    return lastComparison;
                                } else {
                                    if (this.isSetCreated()) {
                                        lastComparison = TBaseHelper.compareTo(this.created, other.created);
                                        if (lastComparison != 0) {
                                            return lastComparison;
                                        }
                                    }

                                    lastComparison = Boolean.valueOf(this.isSetUpdated()).compareTo(other.isSetUpdated());
                                    if (lastComparison != 0) {
                                        return lastComparison;
                                    } else {
                                        if (this.isSetUpdated()) {
                                            lastComparison = TBaseHelper.compareTo(this.updated, other.updated);
                                            if (lastComparison != 0) {
                                                return lastComparison;
                                            }
                                        }

                                        // Reached only when every field has the same presence and
                                        // every present value matches.
                                        return 0;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Delegates to the copy constructor, so logs is rebuilt as a new list while userID is shared.
     */
    public IncreaseCapacity deepCopy() {
        return new IncreaseCapacity(this);
    }

    /**
     * For each field, two absent values are equal, exactly one present means unequal, and two
     * present values are compared; the value of an unset primitive is ignored, so two objects that
     * differ only in an unset expiration are equal.
     */
    public boolean equals(IncreaseCapacity that) {
        if (that == null) {
            return false;
        } else {
            boolean this_present_userID = this.isSetUserID();
            boolean that_present_userID = that.isSetUserID();
            if (this_present_userID || that_present_userID) {
                if (!this_present_userID || !that_present_userID) {
                    return false;
                }

                if (!this.userID.equals(that.userID)) {
                    return false;
                }
            }

            boolean this_present_expiration = this.isSetExpiration();
            boolean that_present_expiration = that.isSetExpiration();
            if (this_present_expiration || that_present_expiration) {
                if (!this_present_expiration || !that_present_expiration) {
                    return false;
                }

                if (this.expiration != that.expiration) {
                    return false;
                }
            }

            boolean this_present_executed = this.isSetExecuted();
            boolean that_present_executed = that.isSetExecuted();
            if (this_present_executed || that_present_executed) {
                if (!this_present_executed || !that_present_executed) {
                    return false;
                }

                if (this.executed != that.executed) {
                    return false;
                }
            }

            boolean this_present_accumulated = this.isSetAccumulated();
            boolean that_present_accumulated = that.isSetAccumulated();
            if (this_present_accumulated || that_present_accumulated) {
                if (!this_present_accumulated || !that_present_accumulated) {
                    return false;
                }

                if (this.accumulated != that.accumulated) {
                    return false;
                }
            }

            boolean this_present_logs = this.isSetLogs();
            boolean that_present_logs = that.isSetLogs();
            if (this_present_logs || that_present_logs) {
                if (!this_present_logs || !that_present_logs) {
                    return false;
                }

                // Compares the lists element by element in order using IncreaseCapacityLog's
                // equals.
                if (!this.logs.equals(that.logs)) {
                    return false;
                }
            }

            boolean this_present_created = this.isSetCreated();
            boolean that_present_created = that.isSetCreated();
            if (this_present_created || that_present_created) {
                if (!this_present_created || !that_present_created) {
                    return false;
                }

                if (this.created != that.created) {
                    return false;
                }
            }

            boolean this_present_updated = this.isSetUpdated();
            boolean that_present_updated = that.isSetUpdated();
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
    }

    /**
     * Any argument that is not an IncreaseCapacity, including null, is unequal.
     */
    public boolean equals(Object that) {
        return that != null && that instanceof IncreaseCapacity ? this.equals((IncreaseCapacity) that) : false;
    }

    /**
     * Returns null for an id that no field uses, such as 6.
     */
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    public int getAccumulated() {
        return this.accumulated;
    }

    public long getCreated() {
        return this.created;
    }

    public long getExpiration() {
        return this.expiration;
    }

    /**
     * Returns the stored value with primitives boxed, whether or not the field is set, so an unset
     * accumulated comes back as 0; a null field makes the switch throw NullPointerException.
     */
    public Object getFieldValue(_Fields field) {
        switch (field) {
            case USER_ID:
                return this.getUserID();
            case EXPIRATION:
                return this.getExpiration();
            case EXECUTED:
                return this.isExecuted();
            case ACCUMULATED:
                return this.getAccumulated();
            case LOGS:
                return this.getLogs();
            case CREATED:
                return this.getCreated();
            case UPDATED:
                return this.getUpdated();
            default:
                throw new IllegalStateException();
        }
    }

    public List<IncreaseCapacityLog> getLogs() {
        return this.logs;
    }

    /**
     * Returns null instead of an empty iterator when no list exists.
     */
    public Iterator<IncreaseCapacityLog> getLogsIterator() {
        return this.logs == null ? null : this.logs.iterator();
    }

    /**
     * Gives 0 both for a null list and for an empty list, so callers cannot tell absent from empty
     * by size alone.
     */
    public int getLogsSize() {
        return this.logs == null ? 0 : this.logs.size();
    }

    public long getUpdated() {
        return this.updated;
    }

    public String getUserID() {
        return this.userID;
    }

    public int hashCode() {
        return 0;
    }

    public boolean isExecuted() {
        return this.executed;
    }

    /**
     * Maps a field constant to its presence check; unlike getFieldValue, a null argument is
     * rejected with IllegalArgumentException.
     */
    public boolean isSet(_Fields field) {
        if (field == null) {
            throw new IllegalArgumentException();
        } else {
            switch (field) {
                case USER_ID:
                    return this.isSetUserID();
                case EXPIRATION:
                    return this.isSetExpiration();
                case EXECUTED:
                    return this.isSetExecuted();
                case ACCUMULATED:
                    return this.isSetAccumulated();
                case LOGS:
                    return this.isSetLogs();
                case CREATED:
                    return this.isSetCreated();
                case UPDATED:
                    return this.isSetUpdated();
                default:
                    throw new IllegalStateException();
            }
        }
    }

    /**
     * The bit index in each isSetX must match the one used by the setXIsSet and unsetX methods for
     * the same field.
     */
    public boolean isSetAccumulated() {
        return this.setFields.get(2);
    }

    public boolean isSetCreated() {
        return this.setFields.get(3);
    }

    public boolean isSetExecuted() {
        return this.setFields.get(1);
    }

    public boolean isSetExpiration() {
        return this.setFields.get(0);
    }

    /**
     * Present means non-null, so an empty list still counts as present and is written with a size
     * of zero.
     */
    public boolean isSetLogs() {
        return this.logs != null;
    }

    public boolean isSetUpdated() {
        return this.setFields.get(4);
    }

    /**
     * Present means non-null, so an empty string counts as present.
     */
    public boolean isSetUserID() {
        return this.userID != null;
    }

    /**
     * Picks the standard or tuple reader according to the protocol's scheme class.
     */
    public void read(TProtocol iprot) throws TException {
        SCHEME_FACTORIES.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    /**
     * Each primitive setter stores the value, sets its presence bit and returns this so calls can
     * be chained.
     */
    public IncreaseCapacity setAccumulated(int accumulated) {
        this.accumulated = accumulated;
        this.setAccumulatedIsSet(true);
        return this;
    }

    public void setAccumulatedIsSet(boolean value) {
        this.setFields.set(2, value);
    }

    public IncreaseCapacity setCreated(long created) {
        this.created = created;
        this.setCreatedIsSet(true);
        return this;
    }

    public void setCreatedIsSet(boolean value) {
        this.setFields.set(3, value);
    }

    public IncreaseCapacity setExecuted(boolean executed) {
        this.executed = executed;
        this.setExecutedIsSet(true);
        return this;
    }

    public void setExecutedIsSet(boolean value) {
        this.setFields.set(1, value);
    }

    public IncreaseCapacity setExpiration(long expiration) {
        this.expiration = expiration;
        this.setExpirationIsSet(true);
        return this;
    }

    public void setExpirationIsSet(boolean value) {
        this.setFields.set(0, value);
    }

    /**
     * A null value unsets the field; any other value is cast to the field's boxed type and
     * unboxed, so the type must match exactly, for example a Long for expiration, since an Integer
     * there throws ClassCastException.
     */
    public void setFieldValue(_Fields field, Object value) {
        switch (field) {
            case USER_ID:
                if (value == null) {
                    this.unsetUserID();
                } else {
                    this.setUserID((String) value);
                }
                break;
            case EXPIRATION:
                if (value == null) {
                    this.unsetExpiration();
                } else {
                    this.setExpiration((Long) value);
                }
                break;
            case EXECUTED:
                if (value == null) {
                    this.unsetExecuted();
                } else {
                    this.setExecuted((Boolean) value);
                }
                break;
            case ACCUMULATED:
                if (value == null) {
                    this.unsetAccumulated();
                } else {
                    this.setAccumulated((Integer) value);
                }
                break;
            case LOGS:
                if (value == null) {
                    this.unsetLogs();
                } else {
                    this.setLogs((List) value);
                }
                break;
            case CREATED:
                if (value == null) {
                    this.unsetCreated();
                } else {
                    this.setCreated((Long) value);
                }
                break;
            case UPDATED:
                if (value == null) {
                    this.unsetUpdated();
                } else {
                    this.setUpdated((Long) value);
                }
        }

    }

    /**
     * Stores the caller's list reference directly, so later changes to that list show up here;
     * passing null makes logs absent.
     */
    public IncreaseCapacity setLogs(List<IncreaseCapacityLog> logs) {
        this.logs = logs;
        return this;
    }

    /**
     * Only false has an effect; presence of logs follows the list reference, so true cannot mark
     * it present without a list.
     */
    public void setLogsIsSet(boolean value) {
        if (!value) {
            this.logs = null;
        }

    }

    public IncreaseCapacity setUpdated(long updated) {
        this.updated = updated;
        this.setUpdatedIsSet(true);
        return this;
    }

    public void setUpdatedIsSet(boolean value) {
        this.setFields.set(4, value);
    }

    /**
     * Stores the reference as given; passing null makes userID absent, since its presence follows
     * null.
     */
    public IncreaseCapacity setUserID(String userID) {
        this.userID = userID;
        return this;
    }

    /**
     * Only false has an effect, by nulling userID; true leaves presence to whatever value is
     * already stored.
     */
    public void setUserIDIsSet(boolean value) {
        if (!value) {
            this.userID = null;
        }

    }

    /**
     * Lists only the present fields in id order, separated by commas; the first flag decides
     * whether a separator is needed. Example: with userID "u1" and accumulated 3 set, the result
     * is "IncreaseCapacity(userID:u1, accumulated:3)".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("IncreaseCapacity(");
        boolean first = true;
        if (this.isSetUserID()) {
            sb.append("userID:");
            if (this.userID == null) {
                sb.append("null");
            } else {
                sb.append(this.userID);
            }

            first = false;
        }

        if (this.isSetExpiration()) {
            if (!first) {
                sb.append(", ");
            }

            sb.append("expiration:");
            sb.append(this.expiration);
            first = false;
        }

        if (this.isSetExecuted()) {
            if (!first) {
                sb.append(", ");
            }

            sb.append("executed:");
            sb.append(this.executed);
            first = false;
        }

        if (this.isSetAccumulated()) {
            if (!first) {
                sb.append(", ");
            }

            sb.append("accumulated:");
            sb.append(this.accumulated);
            first = false;
        }

        if (this.isSetLogs()) {
            if (!first) {
                sb.append(", ");
            }

            sb.append("logs:");
            if (this.logs == null) {
                sb.append("null");
            } else {
                sb.append(this.logs);
            }

            first = false;
        }

        if (this.isSetCreated()) {
            if (!first) {
                sb.append(", ");
            }

            sb.append("created:");
            sb.append(this.created);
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
     * Each unsetX for a primitive clears only the bit and leaves the old value in place; clear()
     * is the method that also zeroes values.
     */
    public void unsetAccumulated() {
        this.setFields.clear(2);
    }

    public void unsetCreated() {
        this.setFields.clear(3);
    }

    public void unsetExecuted() {
        this.setFields.clear(1);
    }

    public void unsetExpiration() {
        this.setFields.clear(0);
    }

    /**
     * For the reference fields, unsetting and nulling are the same step.
     */
    public void unsetLogs() {
        this.logs = null;
    }

    public void unsetUpdated() {
        this.setFields.clear(4);
    }

    public void unsetUserID() {
        this.userID = null;
    }

    /**
     * Performs no checks; it is called before each standard write and after each standard read, so
     * adding rules here affects both paths.
     */
    public void validate() {
    }

    /**
     * Picks the standard or tuple writer according to the protocol's scheme class.
     */
    public void write(TProtocol oprot) throws TException {
        SCHEME_FACTORIES.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    static {
        // Registers both scheme factories before any read or write can look them up.
        SCHEME_FACTORIES.put(StandardScheme.class, new IncreaseCapacity.IncreaseCapacityStandardSchemeFactory());
        SCHEME_FACTORIES.put(TupleScheme.class, new IncreaseCapacity.IncreaseCapacityTupleSchemeFactory());
        // Every field is marked optional (requirement code 2); the three i64 time fields also
        // carry the typedef name "Timestamp", and logs is described as a list of
        // IncreaseCapacityLog structs (type code 12).
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap(_Fields.class);
        tmpMap.put(_Fields.USER_ID, new FieldMetaData("userID", (byte) 2, new FieldValueMetaData((byte) 11)));
        tmpMap.put(_Fields.EXPIRATION, new FieldMetaData("expiration", (byte) 2, new FieldValueMetaData((byte) 10, "Timestamp")));
        tmpMap.put(_Fields.EXECUTED, new FieldMetaData("executed", (byte) 2, new FieldValueMetaData((byte) 2)));
        tmpMap.put(_Fields.ACCUMULATED, new FieldMetaData("accumulated", (byte) 2, new FieldValueMetaData((byte) 8)));
        tmpMap.put(_Fields.LOGS, new FieldMetaData("logs", (byte) 2, new ListMetaData((byte) 15, new StructMetaData((byte) 12, IncreaseCapacityLog.class))));
        tmpMap.put(_Fields.CREATED, new FieldMetaData("created", (byte) 2, new FieldValueMetaData((byte) 10, "Timestamp")));
        tmpMap.put(_Fields.UPDATED, new FieldMetaData("updated", (byte) 2, new FieldValueMetaData((byte) 10, "Timestamp")));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Makes this class's metadata available to Thrift's global metadata lookup by class.
        FieldMetaData.addStructMetaDataMap(IncreaseCapacity.class, metaDataMap);
    }

    /**
     * Links each field's Thrift id to its name, as used by the wire formats, fieldForId and
     * findByName.
     */
    public static enum _Fields implements TFieldIdEnum {
        USER_ID((short) 1, "userID"),
        EXPIRATION((short) 2, "expiration"),
        EXECUTED((short) 3, "executed"),
        ACCUMULATED((short) 4, "accumulated"),
        LOGS((short) 5, "logs"),
        CREATED((short) 20, "created"),
        UPDATED((short) 21, "updated");

        /**
         * Filled from the enum's static block, which runs after all constants exist.
         */
        private static final Map<String, _Fields> BY_NAME = new HashMap();
        private final short thriftId;
        private final String fieldName;

        private _Fields(short thriftId, String fieldName) {
            this.thriftId = thriftId;
            this.fieldName = fieldName;
        }

        /**
         * Returns null for any name not listed, including differently cased names.
         */
        public static _Fields findByName(String name) {
            return (_Fields) BY_NAME.get(name);
        }

        /**
         * Maps a numeric id to its constant; for example 20 gives CREATED, and an unused id such
         * as 6 gives null.
         */
        public static _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return USER_ID;
                case 2:
                    return EXPIRATION;
                case 3:
                    return EXECUTED;
                case 4:
                    return ACCUMULATED;
                case 5:
                    return LOGS;
                case 20:
                    return CREATED;
                case 21:
                    return UPDATED;
                default:
                    return null;
            }
        }

        /**
         * Same lookup as findByThriftId, but turns an unknown id into an IllegalArgumentException
         * naming that id.
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            } else {
                return fields;
            }
        }

        public short getThriftFieldId() {
            return this.thriftId;
        }

        public String getFieldName() {
            return this.fieldName;
        }

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                BY_NAME.put(field.getFieldName(), field);
            }

        }
    }

    /**
     * Tagged format: every field carries its id and type, so fields may arrive in any order and
     * unknown fields can be skipped.
     */
    private static class IncreaseCapacityStandardScheme extends StandardScheme<IncreaseCapacity> {
        private IncreaseCapacityStandardScheme() {
        }

        public void read(TProtocol iprot, IncreaseCapacity struct) throws TException {
            iprot.readStructBegin();

            while (true) {
                TField schemeField = iprot.readFieldBegin();
                // Type 0 is the stop marker that ends the struct, and validation runs only after
                // the whole struct has been read.
                if (schemeField.type == 0) {
                    iprot.readStructEnd();
                    struct.validate();
                    return;
                }

                TList logList;
                int index;
                // A field is accepted only when both id and type match; a known id with an
                // unexpected type is skipped and stays absent, and unknown ids are skipped, so
                // data with extra fields still reads.
                switch (schemeField.id) {
                    case 1:
                        if (schemeField.type == 11) {
                            struct.userID = iprot.readString();
                            struct.setUserIDIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 2:
                        if (schemeField.type == 10) {
                            struct.expiration = iprot.readI64();
                            struct.setExpirationIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 3:
                        if (schemeField.type == 2) {
                            struct.executed = iprot.readBool();
                            struct.setExecutedIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 4:
                        if (schemeField.type == 8) {
                            struct.accumulated = iprot.readI32();
                            struct.setAccumulatedIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 5:
                        if (schemeField.type == 15) {
                            logList = iprot.readListBegin();
                            // Pre-sizes the list from the declared count and then reads each
                            // element through IncreaseCapacityLog.read.
                            struct.logs = new ArrayList(logList.size);

                            for (index = 0; index < logList.size; ++index) {
                                IncreaseCapacityLog log = new IncreaseCapacityLog();
                                log.read(iprot);
                                struct.logs.add(log);
                            }

                            iprot.readListEnd();
                            // Has no effect for true; logs is already present because the list was
                            // assigned above.
                            struct.setLogsIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    // The default label may sit before cases 20 and 21 because Java matches cases
                    // by value, not by position.
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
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
                }

                iprot.readFieldEnd();
            }
        }

        /**
         * Writes only present fields, in id order, then the stop marker the reader needs to end
         * its loop.
         */
        public void write(TProtocol oprot, IncreaseCapacity struct) throws TException {
            struct.validate();
            oprot.writeStructBegin(IncreaseCapacity.STRUCT_DESC);
            if (struct.userID != null && struct.isSetUserID()) {
                oprot.writeFieldBegin(IncreaseCapacity.USER_ID_FIELD_DESC);
                oprot.writeString(struct.userID);
                oprot.writeFieldEnd();
            }

            if (struct.isSetExpiration()) {
                oprot.writeFieldBegin(IncreaseCapacity.EXPIRATION_FIELD_DESC);
                oprot.writeI64(struct.expiration);
                oprot.writeFieldEnd();
            }

            if (struct.isSetExecuted()) {
                oprot.writeFieldBegin(IncreaseCapacity.EXECUTED_FIELD_DESC);
                oprot.writeBool(struct.executed);
                oprot.writeFieldEnd();
            }

            if (struct.isSetAccumulated()) {
                oprot.writeFieldBegin(IncreaseCapacity.ACCUMULATED_FIELD_DESC);
                oprot.writeI32(struct.accumulated);
                oprot.writeFieldEnd();
            }

            if (struct.logs != null && struct.isSetLogs()) {
                oprot.writeFieldBegin(IncreaseCapacity.LOGS_FIELD_DESC);
                // The list header declares struct elements (type 12) and the element count, which
                // the reader uses to size its loop.
                oprot.writeListBegin(new TList((byte) 12, struct.logs.size()));

                for (IncreaseCapacityLog log : struct.logs) {
                    log.write(oprot);
                }

                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }

            if (struct.isSetCreated()) {
                oprot.writeFieldBegin(IncreaseCapacity.CREATED_FIELD_DESC);
                oprot.writeI64(struct.created);
                oprot.writeFieldEnd();
            }

            if (struct.isSetUpdated()) {
                oprot.writeFieldBegin(IncreaseCapacity.UPDATED_FIELD_DESC);
                oprot.writeI64(struct.updated);
                oprot.writeFieldEnd();
            }

            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Returns a new standard scheme on each call.
     */
    private static class IncreaseCapacityStandardSchemeFactory implements SchemeFactory {
        private IncreaseCapacityStandardSchemeFactory() {
        }

        public IncreaseCapacity.IncreaseCapacityStandardScheme getScheme() {
            return new IncreaseCapacity.IncreaseCapacityStandardScheme();
        }
    }

    /**
     * Compact format without field ids or types: the writer and reader must agree on the seven
     * presence positions and the value order, so a field added on one side must be added to the
     * other in the same position.
     */
    private static class IncreaseCapacityTupleScheme extends TupleScheme<IncreaseCapacity> {
        private IncreaseCapacityTupleScheme() {
        }

        public void write(TProtocol prot, IncreaseCapacity struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol) prot;
            // Bits 0 to 6 follow field order (userID, expiration, executed, accumulated, logs,
            // created, updated), which differs from setFields' numbering. Example: with only
            // userID and accumulated present, bits 0 and 3 are set.
            BitSet optionals = new BitSet();
            if (struct.isSetUserID()) {
                optionals.set(0);
            }

            if (struct.isSetExpiration()) {
                optionals.set(1);
            }

            if (struct.isSetExecuted()) {
                optionals.set(2);
            }

            if (struct.isSetAccumulated()) {
                optionals.set(3);
            }

            if (struct.isSetLogs()) {
                optionals.set(4);
            }

            if (struct.isSetCreated()) {
                optionals.set(5);
            }

            if (struct.isSetUpdated()) {
                optionals.set(6);
            }

            // Writes exactly seven presence bits; the reader must request the same width.
            oprot.writeBitSet(optionals, 7);
            if (struct.isSetUserID()) {
                oprot.writeString(struct.userID);
            }

            if (struct.isSetExpiration()) {
                oprot.writeI64(struct.expiration);
            }

            if (struct.isSetExecuted()) {
                oprot.writeBool(struct.executed);
            }

            if (struct.isSetAccumulated()) {
                oprot.writeI32(struct.accumulated);
            }

            if (struct.isSetLogs()) {
                // The list is written as an i32 count followed by the elements, with no element
                // type header, unlike the standard scheme.
                oprot.writeI32(struct.logs.size());

                for (IncreaseCapacityLog log : struct.logs) {
                    log.write(oprot);
                }
            }

            if (struct.isSetCreated()) {
                oprot.writeI64(struct.created);
            }

            if (struct.isSetUpdated()) {
                oprot.writeI64(struct.updated);
            }

        }

        /**
         * Reads values in the same order the writer produced them; fields whose bit is clear are
         * left as they were in this object, not reset.
         */
        public void read(TProtocol prot, IncreaseCapacity struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            BitSet incoming = iprot.readBitSet(7);
            if (incoming.get(0)) {
                struct.userID = iprot.readString();
                struct.setUserIDIsSet(true);
            }

            if (incoming.get(1)) {
                struct.expiration = iprot.readI64();
                struct.setExpirationIsSet(true);
            }

            if (incoming.get(2)) {
                struct.executed = iprot.readBool();
                struct.setExecutedIsSet(true);
            }

            if (incoming.get(3)) {
                struct.accumulated = iprot.readI32();
                struct.setAccumulatedIsSet(true);
            }

            TList logList;
            int index;
            if (incoming.get(4)) {
                // Builds the list header locally from the count just read, since the tuple format
                // stores no element type.
                logList = new TList((byte) 12, iprot.readI32());
                struct.logs = new ArrayList(logList.size);

                for (index = 0; index < logList.size; ++index) {
                    IncreaseCapacityLog log = new IncreaseCapacityLog();
                    log.read(iprot);
                    struct.logs.add(log);
                }

                // No effect for true; the assigned list already makes logs present.
                struct.setLogsIsSet(true);
            }

            if (incoming.get(5)) {
                struct.created = iprot.readI64();
                struct.setCreatedIsSet(true);
            }

            if (incoming.get(6)) {
                struct.updated = iprot.readI64();
                struct.setUpdatedIsSet(true);
            }

        }
    }

    /**
     * Returns a new tuple scheme on each call.
     */
    private static class IncreaseCapacityTupleSchemeFactory implements SchemeFactory {
        private IncreaseCapacityTupleSchemeFactory() {
        }

        public IncreaseCapacity.IncreaseCapacityTupleScheme getScheme() {
            return new IncreaseCapacity.IncreaseCapacityTupleScheme();
        }
    }
}
