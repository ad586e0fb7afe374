/*
 * Carries a User, a token string and two 64-bit timestamps as a Thrift struct that can be written
 * to and read from Thrift protocols and also through Java serialization. Presence is tracked in
 * two ways: the User and the token count as set when they are non-null, while each long has its
 * own bit in isSetBits that the setters, unsetters and readers keep in step with the value. read
 * and write look up a scheme factory by the protocol's scheme class. A standard protocol therefore
 * goes through the tagged field-by-field scheme with ids 2 to 5, and a tuple protocol goes through
 * the bitmask scheme. equals, compareTo, toString and both writers all consult the presence
 * checks, so an unset long is ignored whatever value it holds.
 */
package com.gm.common.model;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

/**
 * Instances are mutable and not synchronized. The public fields bypass the isSetBits bookkeeping,
 * so assigning currentTime or expired directly leaves that field reported as unset.
 */
public class AuthResult
        implements Serializable, Cloneable, TBase<AuthResult, AuthResult._Fields> {

    /**
     * These are bit positions within isSetBits. Only the two primitive fields need one, because
     * the object fields use null to mean absent.
     */
    private static final int ISSET_CURRENT_TIME_BIT = 0;
    private static final int ISSET_EXPIRED_BIT = 1;
    /**
     * The standard scheme's writer emits these descriptors. The short in each TField is the wire
     * id, and findByThriftId and the reader's switch must match it.
     */
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC
            = new org.apache.thrift.protocol.TStruct("AuthResult");
    private static final org.apache.thrift.protocol.TField USER_FIELD_DESC
            = new org.apache.thrift.protocol.TField("user", org.apache.thrift.protocol.TType.STRUCT,
            (short) 2);
    private static final org.apache.thrift.protocol.TField AUTH_TOKEN_FIELD_DESC
            = new org.apache.thrift.protocol.TField("authToken",
            org.apache.thrift.protocol.TType.STRING, (short) 3);
    private static final org.apache.thrift.protocol.TField CURRENT_TIME_FIELD_DESC
            = new org.apache.thrift.protocol.TField("currentTime",
            org.apache.thrift.protocol.TType.I64, (short) 4);
    private static final org.apache.thrift.protocol.TField EXPIRED_FIELD_DESC
            = new org.apache.thrift.protocol.TField("expired",
            org.apache.thrift.protocol.TType.I64, (short) 5);
    /**
     * The map is keyed by the scheme class that a protocol reports from getScheme(). If a protocol
     * reports a class not registered in the static block, the lookup yields null and read or write
     * fails with a NullPointerException.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> schemeFactories = new HashMap<>();
    /**
     * It is published read-only once the static block finishes, and it is also registered with
     * Thrift's global struct metadata registry under AuthResult.class.
     */
    public static final Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;
    /**
     * For user and authToken, a non-null value is all that presence means; assigning null here
     * unsets the field.
     */
    public User user; // required
    public String authToken; // required
    public long currentTime; // required
    public long expired; // required
    // isset id assignments
    private BitSet isSetBits;

    static {
        schemeFactories.put(StandardScheme.class, new AuthResultStandardSchemeFactory());
        schemeFactories.put(TupleScheme.class, new AuthResultTupleSchemeFactory());
        // EnumMap keeps its entries in _Fields declaration order, which is also ascending wire-id
        // order.
        final Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap
                = new EnumMap<>(_Fields.class);
        // All four fields are registered as OPTIONAL, which matches the writers: they emit only
        // the fields that are present.
        tmpMap.put(_Fields.USER, new org.apache.thrift.meta_data.FieldMetaData("user",
                org.apache.thrift.TFieldRequirementType.OPTIONAL,
                new org.apache.thrift.meta_data.StructMetaData(
                        org.apache.thrift.protocol.TType.STRUCT, User.class)));
        tmpMap.put(_Fields.AUTH_TOKEN,
                new org.apache.thrift.meta_data.FieldMetaData("authToken",
                        org.apache.thrift.TFieldRequirementType.OPTIONAL,
                        new org.apache.thrift.meta_data.FieldValueMetaData(
                                org.apache.thrift.protocol.TType.STRING)));
        // In the metadata, the two longs carry the typedef name Timestamp. On the wire they remain
        // plain I64 values.
        tmpMap.put(_Fields.CURRENT_TIME,
                new org.apache.thrift.meta_data.FieldMetaData("currentTime",
                        org.apache.thrift.TFieldRequirementType.OPTIONAL,
                        new org.apache.thrift.meta_data.FieldValueMetaData(
                                org.apache.thrift.protocol.TType.I64, "Timestamp")));
        tmpMap.put(_Fields.EXPIRED, new org.apache.thrift.meta_data.FieldMetaData("expired",
                org.apache.thrift.TFieldRequirementType.OPTIONAL,
                new org.apache.thrift.meta_data.FieldValueMetaData(
                        org.apache.thrift.protocol.TType.I64, "Timestamp")));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(AuthResult.class, metaDataMap);
    }

    {
        // This runs before every constructor body, including the copy constructor, which relies on
        // the set already existing when it clears it and ORs into it.
        isSetBits = new BitSet(2);

        // Lists the four fields in wire-id order.
        AuthResult._Fields[] temp = {
                AuthResult._Fields.USER, AuthResult._Fields.AUTH_TOKEN,
                AuthResult._Fields.CURRENT_TIME, AuthResult._Fields.EXPIRED,};
        this.allFields = temp;
    }

    private _Fields[] allFields;

    /**
     * Leaves every field unset: both references are null and both presence bits are clear.
     */
    public AuthResult() {

    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public AuthResult(AuthResult other) {
        // The presence bits are copied first so that each long keeps its set or unset state. The
        // long values are then copied unconditionally, which does no harm because an unset long's
        // value is ignored everywhere else.
        isSetBits.clear();
        isSetBits.or(other.isSetBits);
        if (other.isSetUser()) {
            // A new User is built from the source's user through User's copy constructor, instead
            // of sharing the reference.
            this.user = new User(other.user);
        }
        if (other.isSetAuthToken()) {
            // String is immutable, so sharing the reference is enough here.
            this.authToken = other.authToken;
        }
        this.currentTime = other.currentTime;
        this.expired = other.expired;
    }

    /**
     * Replaces default Java serialization with a Thrift read over the object stream, using the
     * compact protocol.
     */
    private void readObject(final java.io.ObjectInputStream in)
            throws java.io.IOException {
        try {
            // Java serialization doesn't call the default constructor, so the bit set has to be
            // created here.
            isSetBits = new BitSet(1);
            read(new org.apache.thrift.protocol.TCompactProtocol(
                    new org.apache.thrift.transport.TIOStreamTransport(in)));
        } catch (final org.apache.thrift.TException te) {
            // Only the message of the Thrift exception is carried into the IOException.
            throw new java.io.IOException(te.getMessage());
        }
    }

    /**
     * This must use the same protocol as readObject, because each side decodes only what the other
     * encodes.
     */
    private void writeObject(final java.io.ObjectOutputStream out) throws java.io.IOException {
        try {
            write(new org.apache.thrift.protocol.TCompactProtocol(
                    new org.apache.thrift.transport.TIOStreamTransport(out)));
        } catch (final org.apache.thrift.TException te) {
            throw new java.io.IOException(te.getMessage());
        }
    }

    /**
     * Resets every field to the state the no-argument constructor gives. The longs are zeroed as
     * well as unflagged, so a later read of the public field sees 0.
     */
    @Override
    public void clear() {
        this.user = null;
        this.authToken = null;
        setCurrentTimeIsSet(false);
        this.currentTime = 0;
        setExpiredIsSet(false);
        this.expired = 0;
    }

    /**
     * Orders the structs field by field in id order. For each field, an unset value sorts before a
     * set one, because false compares below true, and the values are compared only when both are
     * set. For example, if neither struct has a user and their tokens are "a" and "b", the token
     * step returns a negative number and the timestamps are never looked at. Objects of different
     * runtime classes are ordered by class name instead.
     */
    @Override
    public int compareTo(final AuthResult other) {
        int lastComparison = 0;
        if (!this.getClass().equals(other.getClass())) {
            return this.getClass().getName().compareTo(other.getClass().getName());
        }
        lastComparison = Boolean.valueOf(isSetUser()).compareTo(other.isSetUser());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetUser()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.user, other.user);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetAuthToken()).compareTo(other.isSetAuthToken());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetAuthToken()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.authToken, other.authToken);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetCurrentTime()).compareTo(other.isSetCurrentTime());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetCurrentTime()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.currentTime, other.currentTime);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetExpired()).compareTo(other.isSetExpired());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetExpired()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.expired, other.expired);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    @Override
    public AuthResult deepCopy() {
        return new AuthResult(this);
    }

    /**
     * Delegates to the typed overload. Null and any object that is not an AuthResult are unequal.
     */
    @Override
    public boolean equals(final Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof AuthResult) {
            return this.equals((AuthResult) that);
        }
        return false;
    }

    /**
     * Two structs are equal when every field is either unset in both, or set in both with equal
     * values. A long whose bit is clear is skipped, so two structs that differ only in the stored
     * value of an unset currentTime are still equal.
     */
    public boolean equals(final AuthResult that) {
        if (that == null) {
            return false;
        }
        final boolean thisPresentUser = isSetUser();
        final boolean thatPresentUser = that.isSetUser();
        if (thisPresentUser || thatPresentUser) {
            if (!(thisPresentUser && thatPresentUser)) {
                return false;
            }
            // The nested comparison relies on User.equals.
            if (!this.user.equals(that.user)) {
                return false;
            }
        }
        final boolean thisPresentAuthToken = isSetAuthToken();
        final boolean thatPresentAuthToken = that.isSetAuthToken();
        if (thisPresentAuthToken || thatPresentAuthToken) {
            if (!(thisPresentAuthToken && thatPresentAuthToken)) {
                return false;
            }
            if (!this.authToken.equals(that.authToken)) {
                return false;
            }
        }
        final boolean thisPresentCurrentTime = isSetCurrentTime();
        final boolean thatPresentCurrentTime = that.isSetCurrentTime();
        if (thisPresentCurrentTime || thatPresentCurrentTime) {
            if (!(thisPresentCurrentTime && thatPresentCurrentTime)) {
                return false;
            }
            if (this.currentTime != that.currentTime) {
                return false;
            }
        }
        final boolean thisPresentExpired = isSetExpired();
        final boolean thatPresentExpired = that.isSetExpired();
        if (thisPresentExpired || thatPresentExpired) {
            if (!(thisPresentExpired && thatPresentExpired)) {
                return false;
            }
            if (this.expired != that.expired) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null, rather than throwing, for an id outside 2 to 5.
     */
    @Override
    public _Fields fieldForId(final int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    public String getAuthToken() {
        return this.authToken;
    }

    public long getCurrentTime() {
        return this.currentTime;
    }

    public long getExpired() {
        return this.expired;
    }

    /**
     * The longs come back boxed. They are returned even when unset, in which case the result is
     * whatever value was last stored (0 after clear). A null field throws NullPointerException
     * from the switch.
     */
    @Override
    public Object getFieldValue(final _Fields field) {
        switch (field) {
            case USER:
                return getUser();
            case AUTH_TOKEN:
                return getAuthToken();
            case CURRENT_TIME:
                return getCurrentTime();
            case EXPIRED:
                return getExpired();
        }
        throw new IllegalStateException();
    }

    public User getUser() {
        return this.user;
    }

    @Override
    public int hashCode() {
        final int hashCode = 0;
        return hashCode;
    }

    /**
     * Returns true if field corresponding to fieldID is set (has been assigned a value) and false
     * otherwise
     */
    @Override
    public boolean isSet(final _Fields field) {
        // Unlike getFieldValue, this rejects a null field with IllegalArgumentException before the
        // switch runs.
        if (field == null) {
            throw new IllegalArgumentException();
        }
        switch (field) {
            case USER:
                return isSetUser();
            case AUTH_TOKEN:
                return isSetAuthToken();
            case CURRENT_TIME:
                return isSetCurrentTime();
            case EXPIRED:
                return isSetExpired();
        }
        throw new IllegalStateException();
    }

    public boolean isSetAuthToken() {
        return this.authToken != null;
    }

    /**
     * True only after setCurrentTime, a read that found the field, or setCurrentTimeIsSet(true).
     * Assigning the public field does not set the bit.
     */
    public boolean isSetCurrentTime() {
        return this.isSetBits.get(ISSET_CURRENT_TIME_BIT);
    }

    public boolean isSetExpired() {
        return this.isSetBits.get(ISSET_EXPIRED_BIT);
    }

    public boolean isSetUser() {
        return this.user != null;
    }

    /**
     * The scheme is chosen from the protocol, so this one call decodes both the standard and the
     * tuple encodings. Nothing is cleared beforehand, so fields absent from the input keep
     * whatever this instance already held.
     */
    @Override
    public void read(final org.apache.thrift.protocol.TProtocol iProt)
            throws org.apache.thrift.TException {
        schemeFactories.get(iProt.getScheme()).getScheme().read(iProt, this);
    }

    public AuthResult setAuthToken(final String authToken) {
        this.authToken = authToken;
        return this;
    }

    /**
     * The token's presence is its non-null reference, so false clears it and true has no effect.
     * The readers call this with true after assigning the string, which leaves that value in
     * place.
     */
    public void setAuthTokenIsSet(final boolean value) {
        if (!value) {
            this.authToken = null;
        }
    }

    /**
     * Stores the value and raises its presence bit together, which makes it visible to equals,
     * compareTo, toString and the writers. Setting 0 still marks the field present, which differs
     * from never setting it. Returns this for chaining.
     */
    public AuthResult setCurrentTime(final long currentTime) {
        this.currentTime = currentTime;
        setCurrentTimeIsSet(true);
        return this;
    }

    public void setCurrentTimeIsSet(final boolean value) {
        this.isSetBits.set(ISSET_CURRENT_TIME_BIT, value);
    }

    public AuthResult setExpired(final long expired) {
        this.expired = expired;
        setExpiredIsSet(true);
        return this;
    }

    public void setExpiredIsSet(final boolean value) {
        this.isSetBits.set(ISSET_EXPIRED_BIT, value);
    }

    /**
     * A null value unsets the field. Any other value is cast to the field's type, so a long field
     * needs a Long, which is then unboxed; passing an Integer throws ClassCastException.
     */
    @Override
    public void setFieldValue(final _Fields field, Object value) {
        switch (field) {
            case USER:
                if (value == null) {
                    unsetUser();
                } else {
                    setUser((User) value);
                }
                break;

            case AUTH_TOKEN:
                if (value == null) {
                    unsetAuthToken();
                } else {
                    setAuthToken((String) value);
                }
                break;

            case CURRENT_TIME:
                if (value == null) {
                    unsetCurrentTime();
                } else {
                    setCurrentTime((Long) value);
                }
                break;

            case EXPIRED:
                if (value == null) {
                    unsetExpired();
                } else {
                    setExpired((Long) value);
                }
                break;

        }
    }

    /**
     * Passing null has the same effect as unsetUser, because presence is the reference itself.
     */
    public AuthResult setUser(final User user) {
        this.user = user;
        return this;
    }

    /**
     * As with the token, false clears the user and true leaves it as it is.
     */
    public void setUserIsSet(final boolean value) {
        if (!value) {
            this.user = null;
        }
    }

    /**
     * Lists only the present fields, in id order and separated by commas. For example, with only
     * the token "t" and expired 5 set, the result is AuthResult(authToken:t, expired:5).
     */
    @Override
    public String toString() {
        final StringBuilder stringbuilder = new StringBuilder("AuthResult(");
        // Records whether a separator is needed before the next entry.
        boolean first = true;
        if (isSetUser()) {
            stringbuilder.append("user:");
            if (this.user == null) {
                stringbuilder.append("null");
            } else {
                stringbuilder.append(this.user);
            }
            first = false;
        }
        if (isSetAuthToken()) {
            if (!first) {
                stringbuilder.append(", ");
            }
            stringbuilder.append("authToken:");
            if (this.authToken == null) {
                stringbuilder.append("null");
            } else {
                stringbuilder.append(this.authToken);
            }
            first = false;
        }
        if (isSetCurrentTime()) {
            if (!first) {
                stringbuilder.append(", ");
            }
            stringbuilder.append("currentTime:");
            stringbuilder.append(this.currentTime);
            first = false;
        }
        if (isSetExpired()) {
            if (!first) {
                stringbuilder.append(", ");
            }
            stringbuilder.append("expired:");
            stringbuilder.append(this.expired);
            first = false;
        }
        stringbuilder.append(")");
        return stringbuilder.toString();
    }

    public void unsetAuthToken() {
        this.authToken = null;
    }

    /**
     * Clears only the presence bit. The old value stays in the field, but every method that checks
     * isSetCurrentTime ignores it.
     */
    public void unsetCurrentTime() {
        this.isSetBits.clear(ISSET_CURRENT_TIME_BIT);
    }

    public void unsetExpired() {
        this.isSetBits.clear(ISSET_EXPIRED_BIT);
    }

    public void unsetUser() {
        this.user = null;
    }

    /**
     * Checks that the struct is still reasonably sensible.
     */
    public void validate() {
    }

    /**
     * Dispatches by scheme the same way read does. In the standard scheme, validate runs inside
     * the scheme's write, not here.
     */
    @Override
    public void write(final org.apache.thrift.protocol.TProtocol oprot)
            throws org.apache.thrift.TException {
        schemeFactories.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    /**
     * The set of fields this struct contains, along with convenience methods for finding and
     * manipulating them.
     */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
        /**
         * The short is the wire id that the standard scheme writes and findByThriftId matches. The
         * string is the name used by findByName and by the metadata.
         */
        USER((short) 2, "user"),
        AUTH_TOKEN((short) 3, "authToken"),
        CURRENT_TIME((short) 4, "currentTime"),
        EXPIRED((short) 5, "expired");

        /**
         * Filled once when the enum initializes, keyed by the camel-case field name.
         */
        private static final Map<String, _Fields> BY_NAME = new HashMap<>();

        static {
            for (final _Fields field : EnumSet.allOf(_Fields.class)) {
                BY_NAME.put(field.getFieldName(), field);
            }
        }

        private final short THRIFT_ID;
        private final String FIELD_NAME;

        _Fields(final short thriftId, final String fieldName) {
            THRIFT_ID = thriftId;
            FIELD_NAME = fieldName;
        }

        /**
         * Find the _Fields constant that matches name, or null if its not found.
         */
        public static _Fields findByName(final String name) {
            // The lookup is exact and case-sensitive: "authToken" gives AUTH_TOKEN, while
            // "AUTH_TOKEN" gives null.
            return BY_NAME.get(name);
        }

        /**
         * Find the _Fields constant that matches fieldId, or null if its not found.
         */
        public static _Fields findByThriftId(final int fieldId) {
            // Ids 2 through 5 are the only valid ones; 1, 6 or any other id gives null.
            switch (fieldId) {
                case 2: // USER
                    return USER;
                case 3: // AUTH_TOKEN
                    return AUTH_TOKEN;
                case 4: // CURRENT_TIME
                    return CURRENT_TIME;
                case 5: // EXPIRED
                    return EXPIRED;
                default:
                    return null;
            }
        }

        /**
         * Find the _Fields constant that matches fieldId, throwing an exception if it is not found.
         */
        public static _Fields findByThriftIdOrThrow(final int fieldId) {
            // For example, an id of 7 throws IllegalArgumentException with the message "Field 7
            // doesn't exist!".
            final _Fields fields = findByThriftId(fieldId);
            if (fields == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            }
            return fields;
        }

        @Override
        public String getFieldName() {
            return this.FIELD_NAME;
        }

        /**
         * @return the short id of the thrift field with name #FIELD_NAME.
         */
        @Override
        public short getThriftFieldId() {
            return this.THRIFT_ID;
        }
    }

    /**
     * Reads tagged fields until a STOP marker, matching each one by id and by expected type. A
     * field with an unknown id, or a known id carrying a different type, is skipped with
     * TProtocolUtil.skip. Input that has extra fields or differently typed fields therefore still
     * decodes.
     */
    private static class AuthResultStandardScheme extends StandardScheme<AuthResult> {

        @Override
        public void read(final org.apache.thrift.protocol.TProtocol iProt,
                         final AuthResult struct) throws org.apache.thrift.TException {
            org.apache.thrift.protocol.TField schemeField;
            iProt.readStructBegin();
            while (true) {
                schemeField = iProt.readFieldBegin();
                if (schemeField.type == org.apache.thrift.protocol.TType.STOP) {
                    break;
                }
                switch (schemeField.id) {
                    case 2: // USER
                        if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
                            // A fresh User is created and filled from the stream, replacing any
                            // existing one.
                            struct.user = new User();
                            struct.user.read(iProt);
                            // This call leaves the user as it is; presence is already established
                            // by the assignment above.
                            struct.setUserIsSet(true);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iProt, schemeField.type);
                        }
                        break;
                    case 3: // AUTH_TOKEN
                        if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
                            struct.authToken = iProt.readString();
                            struct.setAuthTokenIsSet(true);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iProt, schemeField.type);
                        }
                        break;
                    case 4: // CURRENT_TIME
                        if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
                            struct.currentTime = iProt.readI64();
                            struct.setCurrentTimeIsSet(true);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iProt, schemeField.type);
                        }
                        break;
                    case 5: // EXPIRED
                        if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
                            struct.expired = iProt.readI64();
                            struct.setExpiredIsSet(true);
                        } else {
                            org.apache.thrift.protocol.TProtocolUtil.skip(iProt, schemeField.type);
                        }
                        break;
                    default:
                        org.apache.thrift.protocol.TProtocolUtil.skip(iProt, schemeField.type);
                }
                iProt.readFieldEnd();
            }
            iProt.readStructEnd();
            // validate has an empty body, so a struct with any field missing is accepted.
            struct.validate();
        }

        /**
         * Writes only the present fields, each with its descriptor's id and type, and then a STOP
         * marker. For user and token, the outer null check and the isSet check test the same
         * condition.
         */
        @Override
        public void write(final org.apache.thrift.protocol.TProtocol oProt,
                          final AuthResult struct) throws org.apache.thrift.TException {
            struct.validate();
            oProt.writeStructBegin(AuthResult.STRUCT_DESC);
            if (struct.user != null) {
                if (struct.isSetUser()) {
                    oProt.writeFieldBegin(AuthResult.USER_FIELD_DESC);
                    struct.user.write(oProt);
                    oProt.writeFieldEnd();
                }
            }
            if (struct.authToken != null) {
                if (struct.isSetAuthToken()) {
                    oProt.writeFieldBegin(AuthResult.AUTH_TOKEN_FIELD_DESC);
                    oProt.writeString(struct.authToken);
                    oProt.writeFieldEnd();
                }
            }
            // The longs are written only when their presence bits are set. A stored value whose
            // bit is clear is not written, and a reader then sees the field as absent.
            if (struct.isSetCurrentTime()) {
                oProt.writeFieldBegin(AuthResult.CURRENT_TIME_FIELD_DESC);
                oProt.writeI64(struct.currentTime);
                oProt.writeFieldEnd();
            }
            if (struct.isSetExpired()) {
                oProt.writeFieldBegin(AuthResult.EXPIRED_FIELD_DESC);
                oProt.writeI64(struct.expired);
                oProt.writeFieldEnd();
            }
            oProt.writeFieldStop();
            oProt.writeStructEnd();
        }

    }

    /**
     * Builds a new scheme object on each getScheme call; the scheme holds no state of its own.
     */
    private static class AuthResultStandardSchemeFactory implements SchemeFactory {

        public AuthResultStandardScheme newStandardScheme() {
            return new AuthResultStandardScheme();
        }

        @Override
        public AuthResultStandardScheme getScheme() {
            return newStandardScheme();
        }

    }

    /**
     * Encodes presence as a 4-bit set up front: bit 0 is user, bit 1 the token, bit 2 currentTime
     * and bit 3 expired. It then writes only the present values in that order, with no field ids
     * or types. Reader and writer must agree on this exact order and bit assignment, because
     * nothing else in the stream identifies the values.
     */
    private static class AuthResultTupleScheme extends TupleScheme<AuthResult> {

        @Override
        public void read(final org.apache.thrift.protocol.TProtocol prot, final AuthResult struct)
                throws org.apache.thrift.TException {
            final org.apache.thrift.protocol.TTupleProtocol iProt
                    = (org.apache.thrift.protocol.TTupleProtocol) prot;
            // The width of 4 must match the writer's writeBitSet call. Reading a different number
            // of bits would shift every value that follows.
            BitSet incoming = iProt.readBitSet(4);
            if (incoming.get(0)) {
                struct.user = new User();
                struct.user.read(iProt);
                struct.setUserIsSet(true);
            }
            if (incoming.get(1)) {
                struct.authToken = iProt.readString();
                struct.setAuthTokenIsSet(true);
            }
            if (incoming.get(2)) {
                struct.currentTime = iProt.readI64();
                struct.setCurrentTimeIsSet(true);
            }
            if (incoming.get(3)) {
                struct.expired = iProt.readI64();
                struct.setExpiredIsSet(true);
            }
        }

        @Override
        public void write(final org.apache.thrift.protocol.TProtocol prot, final AuthResult struct)
                throws org.apache.thrift.TException {
            final org.apache.thrift.protocol.TTupleProtocol oProt
                    = (org.apache.thrift.protocol.TTupleProtocol) prot;
            // For example, with only the token and expired present, bits 1 and 3 are set, and the
            // values follow as one string and then one i64.
            BitSet optionals = new BitSet();
            if (struct.isSetUser()) {
                optionals.set(0);
            }
            if (struct.isSetAuthToken()) {
                optionals.set(1);
            }
            if (struct.isSetCurrentTime()) {
                optionals.set(2);
            }
            if (struct.isSetExpired()) {
                optionals.set(3);
            }
            oProt.writeBitSet(optionals, 4);
            // The values go out in bit order after the bit set, which is the order in which the
            // reader consumes them.
            if (struct.isSetUser()) {
                struct.user.write(oProt);
            }
            if (struct.isSetAuthToken()) {
                oProt.writeString(struct.authToken);
            }
            if (struct.isSetCurrentTime()) {
                oProt.writeI64(struct.currentTime);
            }
            if (struct.isSetExpired()) {
                oProt.writeI64(struct.expired);
            }
        }

    }

    /**
     * Like the standard factory, this hands out a new stateless scheme object on each call.
     */
    private static class AuthResultTupleSchemeFactory implements SchemeFactory {

        public AuthResultTupleScheme newTupleScheme() {
            return new AuthResultTupleScheme();
        }

        @Override
        public AuthResultTupleScheme getScheme() {
            return newTupleScheme();
        }

    }

}
