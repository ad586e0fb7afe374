/*
 * A data record that pairs a nested User with a RelationCode, two int counters and three boolean
 * flags, stored as an Apache Thrift struct in which every field is optional, and converted to and
 * from Thrift protocols and Java serialization. Presence is tracked two ways: the two reference
 * fields count as set when non-null, while each of the five primitives has a bit in issetBitSet
 * that its setter turns on and its unset method clears. Reading and writing go through read and
 * write, which pick the standard scheme (tagged fields) or the tuple scheme (presence mask, then
 * values) from the protocol. Equality, ordering, toString and both wire forms consult the same
 * presence checks, so unset fields are ignored throughout.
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
import org.apache.thrift.meta_data.EnumMetaData;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.StructMetaData;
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

public class Friend implements Serializable, Cloneable, TBase<Friend, Friend._Fields> {
    /**
     * Bit positions in issetBitSet for the five primitives, from unreadCount at 0 to isBlocked at
     * 4; the accessors below repeat these positions as literal numbers, so changing a position
     * here means changing those literals too.
     */
    private static final int UNREAD_COUNT_ISSET_ID = 0;
    private static final int TOTAL_COUNT_ISSET_ID = 1;
    private static final int ALARM_ISSET_ID = 2;
    private static final int IS_NEW_ISSET_ID = 3;
    private static final int IS_BLOCKED_ISSET_ID = 4;
    private static final TStruct STRUCT_DESC = new TStruct("Friend");
    /**
     * Wire descriptors: the byte is the Thrift type code (12 struct, 8 i32, 2 bool) and the short
     * is the field id; the standard scheme's read switch checks the same ids and types, so both
     * places must stay in step.
     */
    private static final TField USER_FIELD_DESC = new TField("user", (byte) 12, (short) 1);
    private static final TField RELATION_FIELD_DESC = new TField("relation", (byte) 8, (short) 2);
    private static final TField UNREAD_COUNT_FIELD_DESC = new TField("unreadCount", (byte) 8, (short) 3);
    private static final TField TOTAL_COUNT_FIELD_DESC = new TField("totalCount", (byte) 8, (short) 4);
    private static final TField ALARM_FIELD_DESC = new TField("alarm", (byte) 2, (short) 5);
    private static final TField IS_NEW_FIELD_DESC = new TField("isNew", (byte) 2, (short) 6);
    private static final TField IS_BLOCKED_FIELD_DESC = new TField("isBlocked", (byte) 2, (short) 7);
    /**
     * Maps the scheme class reported by TProtocol.getScheme() to the factory that builds the
     * matching reader and writer; it is filled once in the static block.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> SCHEME_FACTORIES = new HashMap<>();
    /**
     * Per-field metadata, read-only after class initialization and also registered with
     * FieldMetaData under Friend.class.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;
    /**
     * Presence bits for the primitives only; user and relation need no bit because null means
     * unset.
     */
    private BitSet issetBitSet;
    private _Fields[] optionals;
    /**
     * Assigning null to user or relation directly is the same as unsetting it, since their
     * presence is only a null check.
     */
    public User user;
    public RelationCode relation;
    /**
     * Assigning these primitives directly bypasses the setters and leaves their isset bits
     * unchanged, so a value written this way stays absent to equals, compareTo, toString and both
     * writers until the bit is set.
     */
    public int unreadCount;
    public int totalCount;
    public boolean alarm;
    public boolean isNew;
    public boolean isBlocked;

    /**
     * The set of fields this struct contains, along with convenience methods for finding and manipulating them.
     */
    public enum _Fields implements TFieldIdEnum {
        /**
         * Each constant carries its Thrift field id and the name used in metadata and toString;
         * the ids must match the TField descriptors above.
         */
        USER((short) 1, "user"),
        RELATION((short) 2, "relation"),
        UNREAD_COUNT((short) 3, "unreadCount"),
        TOTAL_COUNT((short) 4, "totalCount"),
        ALARM((short) 5, "alarm"),
        IS_NEW((short) 6, "isNew"),
        IS_BLOCKED((short) 7, "isBlocked");

        /**
         * Built once in the static block below, after all constants exist, so findByName works as
         * soon as the enum is initialized.
         */
        private static final Map<String, _Fields> BY_NAME = new HashMap<>();
        private final short thriftId;
        private final String fieldName;

        static {
            for (_Fields fields : EnumSet.allOf(_Fields.class)) {
                BY_NAME.put(fields.getFieldName(), fields);
            }
        }

        _Fields(short thriftId, String fieldName) {
            this.thriftId = thriftId;
            this.fieldName = fieldName;
        }

        /**
         * An unknown name gives null, not an exception.
         */
        public static _Fields findByName(String name) {
            return BY_NAME.get(name);
        }

        /**
         * Any id outside 1 to 7, such as 0 or 8, gives null, and fieldForId passes that null
         * straight to its caller.
         */
        public static _Fields findByThriftId(int fieldId) {
            _Fields field;
            switch(fieldId) {
                case 1: field = USER; break;
                case 2: field = RELATION; break;
                case 3: field = UNREAD_COUNT; break;
                case 4: field = TOTAL_COUNT; break;
                case 5: field = ALARM; break;
                case 6: field = IS_NEW; break;
                case 7: field = IS_BLOCKED; break;
                default: field = null;
            }

            return field;
        }

        /**
         * For callers that treat an unknown id as an error: id 9, for example, throws
         * IllegalArgumentException with the message "Field 9 doesn't exist!".
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields field = findByThriftId(fieldId);
            if (field == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            } else {
                return field;
            }
        }

        public String getFieldName() {
            return this.fieldName;
        }

        public short getThriftFieldId()  {
            return this.thriftId;
        }
    }

    static {
        // read and write look up a factory here by the protocol's scheme class, so both entries
        // must exist before any serialization; a protocol reporting any other scheme class finds
        // no entry.
        SCHEME_FACTORIES.put(StandardScheme.class, new StandardSchemeFactory());
        SCHEME_FACTORIES.put(TupleScheme.class, new TupleSchemeFactory());
        // Requirement byte 2 is Thrift's optional marker, so every field is declared optional; the
        // value metadata repeats the wire type codes, with 16 marking the enum.
        Map map = new EnumMap(_Fields.class);
        map.put(_Fields.USER, new FieldMetaData("user", (byte) 2, new StructMetaData((byte) 12, User.class)));
        map.put(_Fields.RELATION, new FieldMetaData("relation", (byte) 2, new EnumMetaData((byte) 16, RelationCode.class)));
        map.put(_Fields.UNREAD_COUNT, new FieldMetaData("unreadCount", (byte) 2, new FieldValueMetaData((byte) 8)));
        map.put(_Fields.TOTAL_COUNT, new FieldMetaData("totalCount", (byte) 2, new FieldValueMetaData((byte) 8)));
        map.put(_Fields.ALARM, new FieldMetaData("alarm", (byte) 2, new FieldValueMetaData((byte) 2)));
        map.put(_Fields.IS_NEW, new FieldMetaData("isNew", (byte) 2, new FieldValueMetaData((byte) 2)));
        map.put(_Fields.IS_BLOCKED, new FieldMetaData("isBlocked", (byte) 2, new FieldValueMetaData((byte) 2)));
        // Wrapped read-only before it is published, then registered so generic Thrift code can
        // find Friend's field metadata by class.
        metaDataMap = Collections.unmodifiableMap(map);
        FieldMetaData.addStructMetaDataMap( Friend.class, metaDataMap);
    }

    public Friend() {
        // Five bits, one per primitive; all start clear, so a new Friend reports every field unset
        // even though the primitives hold 0 or false.
        this.issetBitSet = new BitSet(5);
        this.optionals = new _Fields[]{_Fields.USER, _Fields.RELATION, _Fields.UNREAD_COUNT, _Fields.TOTAL_COUNT, _Fields.ALARM, _Fields.IS_NEW, _Fields.IS_BLOCKED};
    }

    /**
     * Deep copy: user is copied through User's copy constructor, relation is shared because it is
     * an enum constant, and primitives are copied even when unset, which changes nothing visible
     * because unset values are ignored.
     */
    public Friend(Friend other) {
        this.issetBitSet = new BitSet(5);
        this.optionals = new _Fields[]{_Fields.USER, _Fields.RELATION, _Fields.UNREAD_COUNT, _Fields.TOTAL_COUNT, _Fields.ALARM, _Fields.IS_NEW, _Fields.IS_BLOCKED};
        // Clearing and then or-ing copies other's bits into this object's own BitSet instead of
        // sharing the instance, so later presence changes on either object stay separate.
        this.issetBitSet.clear();
        this.issetBitSet.or(other.issetBitSet);
        if (other.isSetUser()) {
            this.user = new User(other.user);
        }

        if (other.isSetRelation()) {
            this.relation = other.relation;
        }

        this.unreadCount = other.unreadCount;
        this.totalCount = other.totalCount;
        this.alarm = other.alarm;
        this.isNew = other.isNew;
        this.isBlocked = other.isBlocked;
    }

    /**
     * Java deserialization does not run Friend's constructors, so issetBitSet would be null at
     * this point; it is created before read fills it. The body is decoded as compact Thrift,
     * matching writeObject, and a TException is rethrown as an IOException carrying only its
     * message.
     */
    private void readObject(ObjectInputStream stream) throws IOException {
        try {
            this.issetBitSet = new BitSet(1);
            this.read(new TCompactProtocol(new TIOStreamTransport(stream)));
        } catch (TException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * The stream receives compact Thrift bytes instead of default Java field serialization, so it
     * carries only set fields.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException {
        try {
            this.write(new TCompactProtocol(new TIOStreamTransport(stream)));
        } catch (TException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Unlike the unset methods, which drop only presence, clear also resets each primitive to 0 or
     * false and nulls both references.
     */
    public void clear() {
        this.user = null;
        this.relation = null;
        this.setUnreadCountIsSet(false);
        this.unreadCount = 0;
        this.setTotalCountIsSet(false);
        this.totalCount = 0;
        this.setAlarmIsSet(false);
        this.alarm = false;
        this.setIsNewIsSet(false);
        this.isNew = false;
        this.setIsBlockedIsSet(false);
        this.isBlocked = false;
    }

    /**
     * Compares field by field in id order. For each field an unset one sorts before a set one
     * (Boolean false before true), values are compared only when both are set, and the first
     * difference decides. For example, if this has unreadCount unset and other has it set to 0,
     * the result is negative even if everything else matches. Objects of different runtime classes
     * are ordered by class name.
     */
    public int compareTo(Friend other) {
        int equal = 0;
        int result;
        if (!this.getClass().equals(other.getClass())) {
            result = this.getClass().getName().compareTo(other.getClass().getName());
        } else {
            result = Boolean.valueOf(this.isSetUser()).compareTo(other.isSetUser());
            if (result == 0) {
                if (this.isSetUser()) {
                    result = TBaseHelper.compareTo(this.user, other.user);
                    if (result != 0) {
                        return result;
                    }
                }

                result = Boolean.valueOf(this.isSetRelation()).compareTo(other.isSetRelation());
                if (result == 0) {
                    if (this.isSetRelation()) {
                        result = TBaseHelper.compareTo(this.relation, other.relation);
                        if (result != 0) {
                            return result;
                        }
                    }

                    result = Boolean.valueOf(this.isSetUnreadCount()).compareTo(other.isSetUnreadCount());
                    if (result == 0) {
                        if (this.isSetUnreadCount()) {
                            result = TBaseHelper.compareTo(this.unreadCount, other.unreadCount);
                            if (result != 0) {
                                return result;
                            }
                        }

                        result = Boolean.valueOf(this.isSetTotalCount()).compareTo(other.isSetTotalCount());
                        if (result == 0) {
                            if (this.isSetTotalCount()) {
                                result = TBaseHelper.compareTo(this.totalCount, other.totalCount);
                                if (result != 0) {
                                    return result;
                                }
                            }

                            result = Boolean.valueOf(this.isSetAlarm()).compareTo(other.isSetAlarm());
                            if (result == 0) {
                                if (this.isSetAlarm()) {
                                    result = TBaseHelper.compareTo(this.alarm, other.alarm);
                                    if (result != 0) {
                                        return result;
                                    }
                                }

                                result = Boolean.valueOf(this.isSetIsNew()).compareTo(other.isSetIsNew());
                                if (result == 0) {
                                    if (this.isSetIsNew()) {
                                        result = TBaseHelper.compareTo(this.isNew, other.isNew);
                                        if (result != 0) {
                                            return result;
                                        }
                                    }

                                    result = Boolean.valueOf(this.isSetIsBlocked()).compareTo(other.isSetIsBlocked());
                                    if (result == 0) {
                                        if (this.isSetIsBlocked()) {
                                            result = TBaseHelper.compareTo(this.isBlocked, other.isBlocked);
                                            if (result != 0) {
                                                return result;
                                            }
                                        }

                                        // All seven fields matched in both presence and value.
                                        result = equal;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    public Friend deepCopy() {
        return new Friend(this);
    }

    /**
     * Two fields match when both are unset, or both are set with equal values. A primitive's
     * stored value counts only while it is set: two unset counters holding 5 and 0 are equal, but
     * calling unsetUnreadCount on one of two otherwise identical objects makes them unequal.
     */
    public boolean equals(Friend other) {
        boolean result = false;
        if (other != null) {
            boolean thisPresent = this.isSetUser();
            boolean thatPresent = other.isSetUser();
            if (!thisPresent && !thatPresent || thisPresent && thatPresent && this.user.equals(other.user)) {
                thisPresent = this.isSetRelation();
                thatPresent = other.isSetRelation();
                if (!thisPresent && !thatPresent || thisPresent && thatPresent && this.relation.equals(other.relation)) {
                    thisPresent = this.isSetUnreadCount();
                    thatPresent = other.isSetUnreadCount();
                    if (!thisPresent && !thatPresent || thisPresent && thatPresent && this.unreadCount == other.unreadCount) {
                        thisPresent = this.isSetTotalCount();
                        thatPresent = other.isSetTotalCount();
                        if (!thisPresent && !thatPresent || thisPresent && thatPresent && this.totalCount == other.totalCount) {
                            thisPresent = this.isSetAlarm();
                            thatPresent = other.isSetAlarm();
                            if (!thisPresent && !thatPresent || thisPresent && thatPresent && this.alarm == other.alarm) {
                                thisPresent = this.isSetIsNew();
                                thatPresent = other.isSetIsNew();
                                if (!thisPresent && !thatPresent || thisPresent && thatPresent && this.isNew == other.isNew) {
                                    thisPresent = this.isSetIsBlocked();
                                    thatPresent = other.isSetIsBlocked();
                                    if (!thisPresent && !thatPresent || thisPresent && thatPresent && this.isBlocked == other.isBlocked) {
                                        result = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    public boolean equals(Object other) {
        // Anything that is not a Friend, including null, is unequal; Friends go to the typed
        // overload.
        return other != null && other instanceof Friend ? this.equals((Friend)other) : false;
    }

    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    /**
     * Returns the stored value even for an unset field, with primitives boxed, so an unset
     * unreadCount on a new object yields Integer 0; use isSet to tell absence apart.
     */
    public Object getFieldValue(_Fields field) {
        Object value;
        switch(field) {
            case USER:
                value = this.getUser();
                break;
            case RELATION:
                value = this.getRelation();
                break;
            case UNREAD_COUNT:
                value = this.getUnreadCount();
                break;
            case TOTAL_COUNT:
                value = this.getTotalCount();
                break;
            case ALARM:
                value = this.isAlarm();
                break;
            case IS_NEW:
                value = this.isIsNew();
                break;
            case IS_BLOCKED:
                value = this.isIsBlocked();
                break;
            default:
                throw new IllegalStateException();
        }

        return value;
    }

    public RelationCode getRelation() {
        return this.relation;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public int getUnreadCount() {
        return this.unreadCount;
    }

    public User getUser() {
        return this.user;
    }

    public int hashCode() {
        return 0;
    }

    public boolean isAlarm() {
        return this.alarm;
    }

    public boolean isIsBlocked() {
        return this.isBlocked;
    }

    public boolean isIsNew() {
        return this.isNew;
    }

    /**
     * Dispatches to the matching presence check; a null field is rejected with
     * IllegalArgumentException before the switch.
     */
    public boolean isSet(_Fields field) {
        if (field == null) {
            throw new IllegalArgumentException();
        } else {
            boolean set;
            switch(field) {
                case USER:
                    set = this.isSetUser();
                    break;
                case RELATION:
                    set = this.isSetRelation();
                    break;
                case UNREAD_COUNT:
                    set = this.isSetUnreadCount();
                    break;
                case TOTAL_COUNT:
                    set = this.isSetTotalCount();
                    break;
                case ALARM:
                    set = this.isSetAlarm();
                    break;
                case IS_NEW:
                    set = this.isSetIsNew();
                    break;
                case IS_BLOCKED:
                    set = this.isSetIsBlocked();
                    break;
                default:
                    throw new IllegalStateException();
            }

            return set;
        }
    }

    public boolean isSetAlarm() {
        // Bit 2 is ALARM_ISSET_ID; the other isSet and unset methods below use positions 0, 1, 3
        // and 4 the same way.
        return this.issetBitSet.get(2);
    }

    public boolean isSetIsBlocked() {
        return this.issetBitSet.get(4);
    }

    public boolean isSetIsNew() {
        return this.issetBitSet.get(3);
    }

    /**
     * relation has no bit: it is present exactly when non-null, so setRelation(null) also unsets
     * it.
     */
    public boolean isSetRelation() {
        boolean set;
        if (this.relation != null) {
            set = true;
        } else {
            set = false;
        }

        return set;
    }

    public boolean isSetTotalCount() {
        return this.issetBitSet.get(1);
    }

    public boolean isSetUnreadCount() {
        return this.issetBitSet.get(0);
    }

    public boolean isSetUser() {
        boolean set;
        if (this.user != null) {
            set = true;
        } else {
            set = false;
        }

        return set;
    }

    public void read(TProtocol protocol) throws TException {
        // getScheme() selects the standard or tuple implementation, and the factory builds a new
        // scheme object for each call, so no state carries over between reads.
        SCHEME_FACTORIES.get(protocol.getScheme()).getScheme().read(protocol, this);
    }

    /**
     * Primitive setters store the value, mark it present and return this, so calls chain, for
     * example new Friend().setAlarm(true).setUnreadCount(3).
     */
    public Friend setAlarm(boolean alarm) {
        this.alarm = alarm;
        this.setAlarmIsSet(true);
        return this;
    }

    public void setAlarmIsSet(boolean value) {
        this.issetBitSet.set(2, value);
    }

    /**
     * Generic setter: null unsets the field; otherwise the value is cast to the field's type and
     * unboxed into the typed setter, so a Long passed for UNREAD_COUNT throws ClassCastException.
     */
    public void setFieldValue(_Fields field, Object value) {
        switch(field) {
            case USER:
                if (value == null) {
                    this.unsetUser();
                } else {
                    this.setUser((User)value);
                }
                break;
            case RELATION:
                if (value == null) {
                    this.unsetRelation();
                } else {
                    this.setRelation((RelationCode)value);
                }
                break;
            case UNREAD_COUNT:
                if (value == null) {
                    this.unsetUnreadCount();
                } else {
                    this.setUnreadCount((Integer)value);
                }
                break;
            case TOTAL_COUNT:
                if (value == null) {
                    this.unsetTotalCount();
                } else {
                    this.setTotalCount((Integer)value);
                }
                break;
            case ALARM:
                if (value == null) {
                    this.unsetAlarm();
                } else {
                    this.setAlarm((Boolean)value);
                }
                break;
            case IS_NEW:
                if (value == null) {
                    this.unsetIsNew();
                } else {
                    this.setIsNew((Boolean)value);
                }
                break;
            case IS_BLOCKED:
                if (value == null) {
                    this.unsetIsBlocked();
                } else {
                    this.setIsBlocked((Boolean)value);
                }
        }

    }

    public Friend setIsBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
        this.setIsBlockedIsSet(true);
        return this;
    }

    public void setIsBlockedIsSet(boolean value) {
        this.issetBitSet.set(4, value);
    }

    public Friend setIsNew(boolean isNew) {
        this.isNew = isNew;
        this.setIsNewIsSet(true);
        return this;
    }

    public void setIsNewIsSet(boolean value) {
        this.issetBitSet.set(3, value);
    }

    /**
     * There is no presence bit to update here: storing a non-null value is what makes relation
     * set.
     */
    public Friend setRelation(RelationCode relation) {
        this.relation = relation;
        return this;
    }

    /**
     * Passing true changes nothing; relation becomes set only by holding a non-null value, and
     * false nulls it.
     */
    public void setRelationIsSet(boolean value) {
        if (!value) {
            this.relation = null;
        }

    }

    public Friend setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        this.setTotalCountIsSet(true);
        return this;
    }

    public void setTotalCountIsSet(boolean value) {
        this.issetBitSet.set(1, value);
    }

    public Friend setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
        this.setUnreadCountIsSet(true);
        return this;
    }

    public void setUnreadCountIsSet(boolean value) {
        this.issetBitSet.set(0, value);
    }

    /**
     * setUser(null) leaves user unset, because its presence is the null check.
     */
    public Friend setUser(User user) {
        this.user = user;
        return this;
    }

    /**
     * Same rule as setRelationIsSet: only false has an effect, and it drops the User reference.
     */
    public void setUserIsSet(boolean value) {
        if (!value) {
            this.user = null;
        }

    }

    /**
     * Lists only set fields, in id order, separated by ", ". With only unreadCount 3 and alarm
     * true set, the output is Friend(unreadCount:3, alarm:true); with nothing set, it is Friend().
     */
    public String toString() {
        StringBuilder builder = new StringBuilder("Friend(");
        boolean first = true;
        if (this.isSetUser()) {
            builder.append("user:");
            if (this.user == null) {
                builder.append("null");
            } else {
                builder.append(this.user);
            }

            first = false;
        }

        // first and next take turns as the flag meaning nothing has been printed yet: each step
        // reads one and writes the other, and the value moves across at each hand-off.
        boolean next = first;
        if (this.isSetRelation()) {
            if (!first) {
                builder.append(", ");
            }

            builder.append("relation:");
            if (this.relation == null) {
                builder.append("null");
            } else {
                builder.append(this.relation);
            }

            next = false;
        }

        first = next;
        if (this.isSetUnreadCount()) {
            if (!next) {
                builder.append(", ");
            }

            builder.append("unreadCount:");
            builder.append(this.unreadCount);
            first = false;
        }

        next = first;
        if (this.isSetTotalCount()) {
            if (!first) {
                builder.append(", ");
            }

            builder.append("totalCount:");
            builder.append(this.totalCount);
            next = false;
        }

        first = next;
        if (this.isSetAlarm()) {
            if (!next) {
                builder.append(", ");
            }

            builder.append("alarm:");
            builder.append(this.alarm);
            first = false;
        }

        next = first;
        if (this.isSetIsNew()) {
            if (!first) {
                builder.append(", ");
            }

            builder.append("isNew:");
            builder.append(this.isNew);
            next = false;
        }

        if (this.isSetIsBlocked()) {
            if (!next) {
                builder.append(", ");
            }

            builder.append("isBlocked:");
            builder.append(this.isBlocked);
        }

        builder.append(")");
        return builder.toString();
    }

    /**
     * Unset methods clear only the presence bit; the old value stays in the field and the getter
     * still returns it.
     */
    public void unsetAlarm() {
        this.issetBitSet.clear(2);
    }

    public void unsetIsBlocked() {
        this.issetBitSet.clear(4);
    }

    public void unsetIsNew() {
        this.issetBitSet.clear(3);
    }

    public void unsetRelation() {
        this.relation = null;
    }

    public void unsetTotalCount() {
        this.issetBitSet.clear(1);
    }

    public void unsetUnreadCount() {
        this.issetBitSet.clear(0);
    }

    public void unsetUser() {
        this.user = null;
    }

    /**
     * No field is required, so there is nothing to check; both schemes still call it, after
     * reading and before writing.
     */
    public void validate() {
    }

    public void write(TProtocol protocol) throws TException {
        // Same dispatch as read: the protocol's scheme class picks the standard or tuple writer.
        SCHEME_FACTORIES.get(protocol.getScheme()).getScheme().write(protocol, this);
    }

    /**
     * Each factory returns a fresh scheme per call; both getScheme and newScheme build a new
     * instance.
     */
    private static class StandardSchemeFactory implements SchemeFactory { private StandardSchemeFactory() {
    }

        public Friend.StandardSchemeImpl newScheme() {
            return new Friend.StandardSchemeImpl();
        }

        public IScheme getScheme() {
            return this.newScheme();
        }
    }

    private static class StandardSchemeImpl extends StandardScheme<Friend> { private StandardSchemeImpl() {
    }

        /**
         * Reads fields in whatever order they arrive, until the STOP marker of type 0. A known id
         * with the expected type is stored and marked present. An unknown id, or a known id with a
         * different type, is skipped with TProtocolUtil.skip, so input from a peer with a
         * different field set still parses. Fields missing from the input keep this object's
         * existing value and presence.
         */
        public void read(TProtocol protocol, Friend friend) throws TException {
            protocol.readStructBegin();

            while(true) {
                TField field = protocol.readFieldBegin();
                if (field.type == 0) {
                    protocol.readStructEnd();
                    friend.validate();
                    return;
                }

                switch(field.id) {
                    case 1:
                        if (field.type == 12) {
                            // A new User is created and filled from the stream, replacing any
                            // existing reference.
                            friend.user = new User();
                            friend.user.read(protocol);
                            friend.setUserIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;
                    case 2:
                        if (field.type == 8) {
                            // The number is read as an i32 and mapped to a constant; if
                            // findByValue yields null for it, relation stays unset, because its
                            // presence is a null check.
                            friend.relation = RelationCode.findByValue(protocol.readI32());
                            friend.setRelationIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;
                    case 3:
                        if (field.type == 8) {
                            friend.unreadCount = protocol.readI32();
                            friend.setUnreadCountIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;
                    case 4:
                        if (field.type == 8) {
                            friend.totalCount = protocol.readI32();
                            friend.setTotalCountIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;
                    case 5:
                        if (field.type == 2) {
                            friend.alarm = protocol.readBool();
                            friend.setAlarmIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;
                    case 6:
                        if (field.type == 2) {
                            friend.isNew = protocol.readBool();
                            friend.setIsNewIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;
                    case 7:
                        if (field.type == 2) {
                            friend.isBlocked = protocol.readBool();
                            friend.setIsBlockedIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(protocol, field.type);
                }

                // Each field is closed before the next header is read, keeping the protocol's
                // field framing balanced.
                protocol.readFieldEnd();
            }
        }

        /**
         * Writes only set fields, in id order 1 to 7, each framed by its descriptor, then the STOP
         * marker that ends the reader's loop on the other side.
         */
        public void write(TProtocol protocol, Friend friend) throws TException {
            friend.validate();
            protocol.writeStructBegin(Friend.STRUCT_DESC);
            if (friend.user != null && friend.isSetUser()) {
                protocol.writeFieldBegin(Friend.USER_FIELD_DESC);
                friend.user.write(protocol);
                protocol.writeFieldEnd();
            }

            if (friend.relation != null && friend.isSetRelation()) {
                protocol.writeFieldBegin(Friend.RELATION_FIELD_DESC);
                protocol.writeI32(friend.relation.getValue());
                protocol.writeFieldEnd();
            }

            if (friend.isSetUnreadCount()) {
                protocol.writeFieldBegin(Friend.UNREAD_COUNT_FIELD_DESC);
                protocol.writeI32(friend.unreadCount);
                protocol.writeFieldEnd();
            }

            if (friend.isSetTotalCount()) {
                protocol.writeFieldBegin(Friend.TOTAL_COUNT_FIELD_DESC);
                protocol.writeI32(friend.totalCount);
                protocol.writeFieldEnd();
            }

            if (friend.isSetAlarm()) {
                protocol.writeFieldBegin(Friend.ALARM_FIELD_DESC);
                protocol.writeBool(friend.alarm);
                protocol.writeFieldEnd();
            }

            if (friend.isSetIsNew()) {
                protocol.writeFieldBegin(Friend.IS_NEW_FIELD_DESC);
                protocol.writeBool(friend.isNew);
                protocol.writeFieldEnd();
            }

            if (friend.isSetIsBlocked()) {
                protocol.writeFieldBegin(Friend.IS_BLOCKED_FIELD_DESC);
                protocol.writeBool(friend.isBlocked);
                protocol.writeFieldEnd();
            }

            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }
    }

    private static class TupleSchemeFactory implements SchemeFactory { private TupleSchemeFactory() {
    }

        public Friend.TupleSchemeImpl newScheme() {
            return new Friend.TupleSchemeImpl();
        }

        public IScheme getScheme() {
            return this.newScheme();
        }
    }

    private static class TupleSchemeImpl extends TupleScheme<Friend> { private TupleSchemeImpl() {
    }

        /**
         * The tuple form carries no field ids or types: a 7-bit presence mask comes first, then
         * the set values in id order. For example, with only unreadCount 3 and alarm true set,
         * bits 2 and 4 are written, followed by i32 3 and bool true. Both sides must agree on this
         * field list and order, because the reader cannot skip fields it does not know.
         */
        public void write(TProtocol protocol, Friend friend) throws TException {
            // The cast requires a TTupleProtocol, the protocol whose scheme class selects this
            // implementation.
            TTupleProtocol tuple = (TTupleProtocol)protocol;
            BitSet present = new BitSet();
            if (friend.isSetUser()) {
                present.set(0);
            }

            if (friend.isSetRelation()) {
                present.set(1);
            }

            if (friend.isSetUnreadCount()) {
                present.set(2);
            }

            if (friend.isSetTotalCount()) {
                present.set(3);
            }

            if (friend.isSetAlarm()) {
                present.set(4);
            }

            if (friend.isSetIsNew()) {
                present.set(5);
            }

            if (friend.isSetIsBlocked()) {
                present.set(6);
            }

            // Mask bits 0 to 6 follow field ids 1 to 7 and are unrelated to the issetBitSet
            // positions.
            tuple.writeBitSet(present, 7);
            if (friend.isSetUser()) {
                friend.user.write(tuple);
            }

            if (friend.isSetRelation()) {
                tuple.writeI32(friend.relation.getValue());
            }

            if (friend.isSetUnreadCount()) {
                tuple.writeI32(friend.unreadCount);
            }

            if (friend.isSetTotalCount()) {
                tuple.writeI32(friend.totalCount);
            }

            if (friend.isSetAlarm()) {
                tuple.writeBool(friend.alarm);
            }

            if (friend.isSetIsNew()) {
                tuple.writeBool(friend.isNew);
            }

            if (friend.isSetIsBlocked()) {
                tuple.writeBool(friend.isBlocked);
            }

        }

        /**
         * Mirrors write: it reads the 7-bit mask, then each flagged value in the same order;
         * unflagged fields keep whatever this object already held.
         */
        public void read(TProtocol protocol, Friend friend) throws TException {
            TTupleProtocol tuple = (TTupleProtocol)protocol;
            BitSet incoming = tuple.readBitSet(7);
            if (incoming.get(0)) {
                friend.user = new User();
                friend.user.read(tuple);
                friend.setUserIsSet(true);
            }

            if (incoming.get(1)) {
                // As in the standard reader, relation stays unset if the read number maps to no
                // constant.
                friend.relation = RelationCode.findByValue(tuple.readI32());
                friend.setRelationIsSet(true);
            }

            if (incoming.get(2)) {
                friend.unreadCount = tuple.readI32();
                friend.setUnreadCountIsSet(true);
            }

            if (incoming.get(3)) {
                friend.totalCount = tuple.readI32();
                friend.setTotalCountIsSet(true);
            }

            if (incoming.get(4)) {
                friend.alarm = tuple.readBool();
                friend.setAlarmIsSet(true);
            }

            if (incoming.get(5)) {
                friend.isNew = tuple.readBool();
                friend.setIsNewIsSet(true);
            }

            if (incoming.get(6)) {
                friend.isBlocked = tuple.readBool();
                friend.setIsBlockedIsSet(true);
            }

        }
    }
}
