/*
 * Holds one store item record as a Thrift struct and converts it to and from Thrift protocols.
 * Primitive fields record whether they are present in a bit set with 11 positions, while String
 * and enum fields count as present when they are non-null. equals, compareTo, toString, both wire
 * schemes and Java serialization all go by these presence checks rather than by the raw values.
 * read and write look up a scheme factory by the protocol's scheme class. The standard scheme
 * writes tagged fields ending in a stop marker, while the tuple scheme writes a 19-bit presence
 * mask followed by bare values, and Java serialization is routed through the standard scheme over
 * the compact protocol.
 */
package net.braremex.flava.store.thrift.model;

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

/**
 * Every field is optional and public. Assigning a primitive field directly, for example item.price
 * = 2.0, leaves its presence bit clear, so write, equals and toString still treat price as absent
 * until setPrice or setPriceIsSet(true) is called.
 */
public class Item implements Serializable, Cloneable, TBase<Item, Item._Fields> {
    /**
     * These are the bit positions in __isset_bit_vector for the 11 primitive fields. The isSet,
     * set and unset methods below repeat the same numbers as literals (isSetPrice reads bit 3,
     * matching __PRICE_ISSET_ID), so changing a constant here would not move any bit on its own.
     */
    private static final int __IS_PURCHASED_ISSET_ID = 5;
    private static final int __DISPLAY_ISSET_ID = 6;
    private static final int __ISDC_ISSET_ID = 7;
    private static final int __DC_START_ISSET_ID = 8;
    private static final int __DC_END_ISSET_ID = 9;
    private static final int __DC_LIMITATION_ISSET_ID = 10;
    private static final int __ID_ISSET_ID = 0;
    private static final int __CATEGORY_ISSET_ID = 1;
    private static final int __CAPACITY_ISSET_ID = 2;
    private static final int __PRICE_ISSET_ID = 3;
    private static final int __TIER_ISSET_ID = 4;
    /**
     * These descriptors are used by the standard scheme when writing; each TField carries the wire
     * name, the Thrift type code and the field id. The type codes match the read paths: field 1
     * uses code 8 and is read with readI32, field 2 uses 11 and readString, field 8 uses 4 and
     * readDouble, field 13 uses 2 and readBool, and field 23 uses 10 and readI64.
     */
    private static final TStruct STRUCT_DESC = new TStruct("Item");
    private static final TField ID_FIELD_DESC = new TField("_id", (byte) 8, (short) 1);
    private static final TField APP_STORE_PID_FIELD_DESC = new TField("appStorePID", (byte) 11, (short) 2);
    private static final TField CATEGORY_FIELD_DESC = new TField("category", (byte) 8, (short) 3);
    private static final TField NAME_FIELD_DESC = new TField("name", (byte) 11, (short) 4);
    private static final TField PRODUCT_ID_FIELD_DESC = new TField("productID", (byte) 11, (short) 5);
    private static final TField TYPE_FIELD_DESC = new TField("type", (byte) 8, (short) 6);
    private static final TField DURATION_FIELD_DESC = new TField("duration", (byte) 11, (short) 7);
    private static final TField CAPACITY_FIELD_DESC = new TField("capacity", (byte) 4, (short) 8);
    private static final TField PRICE_FIELD_DESC = new TField("price", (byte) 4, (short) 9);
    private static final TField TIER_FIELD_DESC = new TField("tier", (byte) 8, (short) 10);
    private static final TField LIST_IMAGE_FIELD_DESC = new TField("listImage", (byte) 11, (short) 11);
    private static final TField DETAIL_IMAGE_FIELD_DESC = new TField("detailImage", (byte) 11, (short) 12);
    private static final TField IS_PURCHASED_FIELD_DESC = new TField("isPurchased", (byte) 2, (short) 13);
    private static final TField DISPLAY_FIELD_DESC = new TField("display", (byte) 2, (short) 20);
    private static final TField PLATFORM_FIELD_DESC = new TField("platform", (byte) 8, (short) 21);
    private static final TField IS_DC_FIELD_DESC = new TField("isDc", (byte) 2, (short) 22);
    /**
     * dc_start carries id 23, while dc_end and dc_limitation carry 14 and 15. It is the ids, not
     * the declaration order, that identify these three fields on the wire.
     */
    private static final TField DC_START_FIELD_DESC = new TField("dc_start", (byte) 10, (short) 23);
    private static final TField DC_END_FIELD_DESC = new TField("dc_end", (byte) 10, (short) 14);
    private static final TField DC_LIMITATION_FIELD_DESC = new TField("dc_limitation", (byte) 8, (short) 15);
    /**
     * Maps a protocol's scheme class to the factory for this struct. read and write index this map
     * with the result of the protocol's getScheme, so only protocols that report StandardScheme or
     * TupleScheme find an entry.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> SCHEME_FACTORIES = new HashMap();
    /**
     * Holds per-field metadata keyed by _Fields, built once in the static block and exposed
     * read-only.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;

    static {
        // Each factory hands out a new scheme object on every getScheme call, so no reading or
        // writing state is kept between calls.
        SCHEME_FACTORIES.put(StandardScheme.class, new ItemStandardSchemeFactory());
        SCHEME_FACTORIES.put(TupleScheme.class, new ItemTupleSchemeFactory());
        // Every entry uses requirement code 2, which is Thrift's optional requirement; this
        // matches the presence checks that let any field be omitted on the wire. The two
        // enum-typed fields use EnumMetaData with type code 16 and their enum class instead of a
        // plain FieldValueMetaData.
        Map tmpMap = new EnumMap(_Fields.class);
        tmpMap.put(_Fields._ID, new FieldMetaData("_id", (byte) 2, new FieldValueMetaData((byte) 8)));
        tmpMap.put(_Fields.APP_STORE_PID, new FieldMetaData("appStorePID", (byte) 2, new FieldValueMetaData((byte) 11)));
        tmpMap.put(_Fields.CATEGORY, new FieldMetaData("category", (byte) 2, new FieldValueMetaData((byte) 8)));
        tmpMap.put(_Fields.NAME, new FieldMetaData("name", (byte) 2, new FieldValueMetaData((byte) 11)));
        tmpMap.put(_Fields.PRODUCT_ID, new FieldMetaData("productID", (byte) 2, new FieldValueMetaData((byte) 11)));
        tmpMap.put(_Fields.TYPE, new FieldMetaData("type", (byte) 2, new EnumMetaData((byte) 16, PaymentType.class)));
        tmpMap.put(_Fields.DURATION, new FieldMetaData("duration", (byte) 2, new FieldValueMetaData((byte) 11)));
        tmpMap.put(_Fields.CAPACITY, new FieldMetaData("capacity", (byte) 2, new FieldValueMetaData((byte) 4)));
        tmpMap.put(_Fields.PRICE, new FieldMetaData("price", (byte) 2, new FieldValueMetaData((byte) 4)));
        tmpMap.put(_Fields.TIER, new FieldMetaData("tier", (byte) 2, new FieldValueMetaData((byte) 8)));
        tmpMap.put(_Fields.LIST_IMAGE, new FieldMetaData("listImage", (byte) 2, new FieldValueMetaData((byte) 11)));
        tmpMap.put(_Fields.DETAIL_IMAGE, new FieldMetaData("detailImage", (byte) 2, new FieldValueMetaData((byte) 11)));
        tmpMap.put(_Fields.IS_PURCHASED, new FieldMetaData("isPurchased", (byte) 2, new FieldValueMetaData((byte) 2)));
        tmpMap.put(_Fields.DISPLAY, new FieldMetaData("display", (byte) 2, new FieldValueMetaData((byte) 2)));
        tmpMap.put(_Fields.PLATFORM, new FieldMetaData("platform", (byte) 2, new EnumMetaData((byte) 16, DeviceOS.class)));
        tmpMap.put(_Fields.IS_DC, new FieldMetaData("isDc", (byte) 2, new FieldValueMetaData((byte) 2)));
        tmpMap.put(_Fields.DC_START, new FieldMetaData("dc_start", (byte) 2, new FieldValueMetaData((byte) 10)));
        tmpMap.put(_Fields.DC_END, new FieldMetaData("dc_end", (byte) 2, new FieldValueMetaData((byte) 10)));
        tmpMap.put(_Fields.DC_LIMITATION, new FieldMetaData("dc_limitation", (byte) 2, new FieldValueMetaData((byte) 8)));
        // Wrapping the EnumMap keeps callers from changing the shared map. addStructMetaDataMap
        // then registers the map under Item.class in Thrift's global metadata registry.
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(Item.class, metaDataMap);
    }

    /**
     * These are the data fields. A String or enum field doubles as its own presence flag, with
     * null meaning unset. A primitive field keeps its value even when unset, so get_id after
     * unset_id still returns the last stored number.
     */
    public String appStorePID;
    public double capacity;
    public int category;
    /**
     * Lists the fields in _Fields declaration order, which places the fields with ids 20 to 23
     * ahead of those with ids 14 and 15.
     */
    private _Fields[] FIELD_ORDER = new _Fields[]{_Fields._ID, _Fields.APP_STORE_PID, _Fields.CATEGORY, _Fields.NAME, _Fields.PRODUCT_ID, _Fields.TYPE, _Fields.DURATION, _Fields.CAPACITY, _Fields.PRICE, _Fields.TIER, _Fields.LIST_IMAGE, _Fields.DETAIL_IMAGE, _Fields.IS_PURCHASED, _Fields.DISPLAY, _Fields.PLATFORM, _Fields.IS_DC, _Fields.DC_START, _Fields.DC_END, _Fields.DC_LIMITATION};
    // Tracks which primitive fields have been assigned
    private BitSet __isset_bit_vector;
    public int _id;
    public String detailImage;
    public String duration;
    public String listImage;
    public String name;
    public String productID;
    public double price;
    public PaymentType type;
    public int tier;
    public boolean isPurchased;
    public boolean display;
    public DeviceOS platform;
    public boolean isDc;
    public long dc_start;
    public long dc_end;
    public int dc_limitation;

    /**
     * Starts with every field unset: the bit set is empty and the object fields are null. The
     * argument 11 only sizes the initial storage for the 11 presence bits.
     */
    public Item() {
        this.__isset_bit_vector = new BitSet(11);
    }

    /**
     * Copies the presence bits first, then the values. Primitives are copied whether or not they
     * are present, so an unset field still carries over its stored value. Strings and enum values
     * are assigned by reference only when non-null, which leaves the copy's unset object fields
     * null, as they are on the source.
     */
    public Item(Item other) {
        // OR-ing into an empty set reproduces the source's presence bits exactly without sharing
        // the BitSet instance, so later set or unset calls on either object stay independent.
        this.__isset_bit_vector = new BitSet(11);
        this.__isset_bit_vector.clear();
        this.__isset_bit_vector.or(other.__isset_bit_vector);
        this._id = other._id;
        if (other.isSetAppStorePID()) {
            this.appStorePID = other.appStorePID;
        }
        this.category = other.category;
        if (other.isSetName()) {
            this.name = other.name;
        }
        if (other.isSetProductID()) {
            this.productID = other.productID;
        }
        if (other.isSetType()) {
            this.type = other.type;
        }
        if (other.isSetDuration()) {
            this.duration = other.duration;
        }
        this.capacity = other.capacity;
        this.price = other.price;
        this.tier = other.tier;
        if (other.isSetListImage()) {
            this.listImage = other.listImage;
        }
        if (other.isSetDetailImage()) {
            this.detailImage = other.detailImage;
        }
        this.isPurchased = other.isPurchased;
        this.display = other.display;
        if (other.isSetPlatform()) {
            this.platform = other.platform;
        }
        this.isDc = other.isDc;
        this.dc_start = other.dc_start;
        this.dc_end = other.dc_end;
        this.dc_limitation = other.dc_limitation;
    }

    /**
     * Java deserialization does not run this class's constructor or field initializers, so the
     * presence BitSet would otherwise still be null when read reaches the first setXIsSet call. It
     * is allocated here before reading. BitSet grows on demand, so an initial size of 1 still
     * holds all 11 bits.
     */
    private void readObject(ObjectInputStream in) throws IOException {
        try {
            this.__isset_bit_vector = new BitSet(1);
            // TCompactProtocol reports the standard scheme, so the stream is decoded by
            // ItemStandardScheme, the same path writeObject encodes with.
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            // Only the message is carried into the IOException; the TException itself is not
            // attached as a cause.
            throw new IOException(te.getMessage());
        }
    }

    /**
     * Encodes the struct with the compact protocol through the standard scheme instead of Java's
     * default field serialization. readObject must decode the stream with the same protocol.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te.getMessage());
        }
    }

    /**
     * Returns the object to its freshly constructed state: presence bits cleared, primitives
     * zeroed and object fields nulled. Nulling the object fields also unsets them, because their
     * presence is a null check.
     */
    public void clear() {
        set_idIsSet(false);
        this._id = 0;
        this.appStorePID = null;
        setCategoryIsSet(false);
        this.category = 0;
        this.name = null;
        this.productID = null;
        this.type = null;
        this.duration = null;
        setCapacityIsSet(false);
        this.capacity = 0.0d;
        setPriceIsSet(false);
        this.price = 0.0d;
        setTierIsSet(false);
        this.tier = 0;
        this.listImage = null;
        this.detailImage = null;
        setIsPurchasedIsSet(false);
        this.isPurchased = false;
        setDisplayIsSet(false);
        this.display = false;
        this.platform = null;
        setIsDcIsSet(false);
        this.isDc = false;
        setDc_startIsSet(false);
        this.dc_start = 0;
        setDc_endIsSet(false);
        this.dc_end = 0;
        setDc_limitationIsSet(false);
        this.dc_limitation = 0;
    }

    /**
     * Orders items field by field in _Fields declaration order, which is not id order, and stops
     * at the first difference. For each field, presence is compared first; Boolean false sorts
     * before true, so an item without _id comes before one that has it. Values are compared only
     * when both items have the field. Example: if A has _id 3 and B has _id 5, the _id step
     * returns a negative result and no later field is examined.
     */
    public int compareTo(Item other) {
        int lastComparison = 0;
        // Objects of different classes, such as a subclass, are ordered by class name, so the
        // field comparisons below only run on the same concrete class. A null argument throws
        // NullPointerException at other.getClass().
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        // If only one side has the field, this non-zero result decides the order before either
        // value is read.
        lastComparison = Boolean.valueOf(isSet_id()).compareTo(Boolean.valueOf(other.isSet_id()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSet_id()) {
            lastComparison = TBaseHelper.compareTo(this._id, other._id);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetAppStorePID()).compareTo(Boolean.valueOf(other.isSetAppStorePID()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetAppStorePID()) {
            lastComparison = TBaseHelper.compareTo(this.appStorePID, other.appStorePID);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetCategory()).compareTo(Boolean.valueOf(other.isSetCategory()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetCategory()) {
            lastComparison = TBaseHelper.compareTo(this.category, other.category);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetName()).compareTo(Boolean.valueOf(other.isSetName()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetName()) {
            lastComparison = TBaseHelper.compareTo(this.name, other.name);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetProductID()).compareTo(Boolean.valueOf(other.isSetProductID()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetProductID()) {
            lastComparison = TBaseHelper.compareTo(this.productID, other.productID);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetType()).compareTo(Boolean.valueOf(other.isSetType()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetType()) {
            lastComparison = TBaseHelper.compareTo(this.type, other.type);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetDuration()).compareTo(Boolean.valueOf(other.isSetDuration()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetDuration()) {
            lastComparison = TBaseHelper.compareTo(this.duration, other.duration);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetCapacity()).compareTo(Boolean.valueOf(other.isSetCapacity()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetCapacity()) {
            lastComparison = TBaseHelper.compareTo(this.capacity, other.capacity);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetPrice()).compareTo(Boolean.valueOf(other.isSetPrice()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetPrice()) {
            lastComparison = TBaseHelper.compareTo(this.price, other.price);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetTier()).compareTo(Boolean.valueOf(other.isSetTier()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetTier()) {
            lastComparison = TBaseHelper.compareTo(this.tier, other.tier);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetListImage()).compareTo(Boolean.valueOf(other.isSetListImage()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetListImage()) {
            lastComparison = TBaseHelper.compareTo(this.listImage, other.listImage);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetDetailImage()).compareTo(Boolean.valueOf(other.isSetDetailImage()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetDetailImage()) {
            lastComparison = TBaseHelper.compareTo(this.detailImage, other.detailImage);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetIsPurchased()).compareTo(Boolean.valueOf(other.isSetIsPurchased()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetIsPurchased()) {
            lastComparison = TBaseHelper.compareTo(this.isPurchased, other.isPurchased);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetDisplay()).compareTo(Boolean.valueOf(other.isSetDisplay()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetDisplay()) {
            lastComparison = TBaseHelper.compareTo(this.display, other.display);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }

        lastComparison = Boolean.valueOf(isSetPlatform()).compareTo(Boolean.valueOf(other.isSetPlatform()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetPlatform()) {
            lastComparison = TBaseHelper.compareTo(this.platform, other.platform);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetIsDc()).compareTo(Boolean.valueOf(other.isSetIsDc()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetIsDc()) {
            lastComparison = TBaseHelper.compareTo(this.isDc, other.isDc);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetDc_start()).compareTo(Boolean.valueOf(other.isSetDc_start()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetDc_start()) {
            lastComparison = TBaseHelper.compareTo(this.dc_start, other.dc_start);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetDc_end()).compareTo(Boolean.valueOf(other.isSetDc_end()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetDc_end()) {
            lastComparison = TBaseHelper.compareTo(this.dc_end, other.dc_end);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetDc_limitation()).compareTo(Boolean.valueOf(other.isSetDc_limitation()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetDc_limitation()) {
            lastComparison = TBaseHelper.compareTo(this.dc_limitation, other.dc_limitation);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        // Reaching this point means every field agrees in presence and, where present, in value,
        // which is the same condition under which equals(Item) returns true.
        return 0;
    }

    /**
     * Delegates to the copy constructor, so the copy shares the String references but has its own
     * presence BitSet.
     */
    public Item deepCopy() {
        return new Item(this);
    }

    /**
     * Any argument that is not an Item, including null, is unequal. An Item argument is passed to
     * the typed overload.
     */
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof Item) {
            return equals((Item) that);
        }
        return false;
    }

    /**
     * Two items are equal when each field is either absent on both sides or present on both sides
     * with the same value. Stored values of unset primitives are ignored, so two items with
     * different _id numbers but no _id bit set still compare equal. Doubles are compared with ==,
     * so a price of 0.0 equals -0.0 and a NaN price never equals anything, including itself.
     */
    public boolean equals(Item that) {
        if (that == null) {
            return false;
        }
        boolean this_present__id = isSet_id();
        boolean that_present__id = that.isSet_id();
        // Presence must match before values are compared; if one side has the field and the other
        // does not, the result is false.
        if (this_present__id || that_present__id) {
            if (!this_present__id || !that_present__id) {
                return false;
            }
            if (this._id != that._id) {
                return false;
            }
        }
        boolean this_present_appStorePID = isSetAppStorePID();
        boolean that_present_appStorePID = that.isSetAppStorePID();
        if (this_present_appStorePID || that_present_appStorePID) {
            if (!this_present_appStorePID || !that_present_appStorePID) {
                return false;
            }
            // Both references are non-null here, because presence for a String field is a non-null
            // test and both sides passed it.
            if (!this.appStorePID.equals(that.appStorePID)) {
                return false;
            }
        }
        boolean this_present_category = isSetCategory();
        boolean that_present_category = that.isSetCategory();
        if (this_present_category || that_present_category) {
            if (!this_present_category || !that_present_category) {
                return false;
            }
            if (this.category != that.category) {
                return false;
            }
        }
        boolean this_present_name = isSetName();
        boolean that_present_name = that.isSetName();
        if (this_present_name || that_present_name) {
            if (!this_present_name || !that_present_name) {
                return false;
            }
            if (!this.name.equals(that.name)) {
                return false;
            }
        }
        boolean this_present_productID = isSetProductID();
        boolean that_present_productID = that.isSetProductID();
        if (this_present_productID || that_present_productID) {
            if (!this_present_productID || !that_present_productID) {
                return false;
            }
            if (!this.productID.equals(that.productID)) {
                return false;
            }
        }
        boolean this_present_type = isSetType();
        boolean that_present_type = that.isSetType();
        if (this_present_type || that_present_type) {
            if (!this_present_type || !that_present_type) {
                return false;
            }
            if (!this.type.equals(that.type)) {
                return false;
            }
        }
        boolean this_present_duration = isSetDuration();
        boolean that_present_duration = that.isSetDuration();
        if (this_present_duration || that_present_duration) {
            if (!this_present_duration || !that_present_duration) {
                return false;
            }
            if (!this.duration.equals(that.duration)) {
                return false;
            }
        }
        boolean this_present_capacity = isSetCapacity();
        boolean that_present_capacity = that.isSetCapacity();
        if (this_present_capacity || that_present_capacity) {
            if (!this_present_capacity || !that_present_capacity) {
                return false;
            }
            // The primitive double comparison applies to capacity and price alike; it never uses
            // Double.equals, whose rules for NaN and -0.0 differ.
            if (this.capacity != that.capacity) {
                return false;
            }
        }
        boolean this_present_price = isSetPrice();
        boolean that_present_price = that.isSetPrice();
        if (this_present_price || that_present_price) {
            if (!this_present_price || !that_present_price) {
                return false;
            }
            if (this.price != that.price) {
                return false;
            }
        }
        boolean this_present_tier = isSetTier();
        boolean that_present_tier = that.isSetTier();
        if (this_present_tier || that_present_tier) {
            if (!this_present_tier || !that_present_tier) {
                return false;
            }
            if (this.tier != that.tier) {
                return false;
            }
        }
        boolean this_present_listImage = isSetListImage();
        boolean that_present_listImage = that.isSetListImage();
        if (this_present_listImage || that_present_listImage) {
            if (!this_present_listImage || !that_present_listImage) {
                return false;
            }
            if (!this.listImage.equals(that.listImage)) {
                return false;
            }
        }
        boolean this_present_detailImage = isSetDetailImage();
        boolean that_present_detailImage = that.isSetDetailImage();
        if (this_present_detailImage || that_present_detailImage) {
            if (!this_present_detailImage || !that_present_detailImage) {
                return false;
            }
            if (!this.detailImage.equals(that.detailImage)) {
                return false;
            }
        }
        boolean this_present_isPurchased = isSetIsPurchased();
        boolean that_present_isPurchased = that.isSetIsPurchased();
        if (this_present_isPurchased ||
                that_present_isPurchased) {
            if (!this_present_isPurchased
                    || !that_present_isPurchased)
                return false;
            if (this.isPurchased != that.isPurchased)
                return false;
        }
        boolean this_present_display = isSetDisplay();
        boolean that_present_display = that.isSetDisplay();
        if (this_present_display ||
                that_present_display) {
            if (!this_present_display
                    || !that_present_display)
                return false;
            if (this.display != that.display)
                return false;
        }
        boolean this_present_platform = isSetPlatform();
        boolean that_present_platform = that.isSetPlatform();
        if (this_present_platform ||
                that_present_platform) {
            if (!this_present_platform
                    || !that_present_platform)
                return false;
            if (!this.platform.equals(that.platform))
                return false;
        }

        boolean this_present_isDc = isSetIsDc();
        boolean that_present_isDc = that.isSetIsDc();
        if (this_present_isDc ||
                that_present_isDc) {
            if (!this_present_isDc
                    || !that_present_isDc)
                return false;
            if (this.isDc != that.isDc)
                return false;
        }
        boolean this_present_dc_start = isSetDc_start();
        boolean that_present_dc_start = that.isSetDc_start();
        if (this_present_dc_start ||
                that_present_dc_start) {
            if (!this_present_dc_start
                    || !that_present_dc_start)
                return false;
            if (this.dc_start != that.dc_start)
                return false;
        }
        boolean this_present_dc_end = isSetDc_end();
        boolean that_present_dc_end = that.isSetDc_end();
        if (this_present_dc_end ||
                that_present_dc_end) {
            if (!this_present_dc_end
                    || !that_present_dc_end)
                return false;
            if (this.dc_end != that.dc_end)
                return false;
        }
        boolean this_present_dc_limitation = isSetDc_limitation();
        boolean that_present_dc_limitation = that.isSetDc_limitation();
        if (this_present_dc_limitation ||
                that_present_dc_limitation) {
            if (!this_present_dc_limitation
                    || !that_present_dc_limitation)
                return false;
            if (this.dc_limitation != that.dc_limitation)
                return false;
        }
        return true;
    }

    /**
     * Every Item returns the same hash, which keeps hashCode consistent with equals for any
     * combination of fields. Hash-based collections therefore place all Items in one bucket and
     * rely on equals to tell them apart.
     */
    public int hashCode() {
        return 0;
    }

    /**
     * Returns null for ids that no field uses, such as 16 through 19.
     */
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    public String getAppStorePID() {
        return this.appStorePID;
    }

    public double getCapacity() {
        return this.capacity;
    }

    public int getCategory() {
        return this.category;
    }

    public long getDc_end() {
        return this.dc_end;
    }

    public int getDc_limitation() {
        return this.dc_limitation;
    }

    public long getDc_start() {
        return this.dc_start;
    }

    public String getDetailImage() {
        return this.detailImage;
    }

    public String getDuration() {
        return this.duration;
    }

    /**
     * Returns primitives boxed and object fields as stored, without checking presence, so an unset
     * int field yields its current stored value (0 after clear). A null field argument makes the
     * switch throw NullPointerException before any case is reached.
     */
    public Object getFieldValue(_Fields field) {
        switch (field) {
            case _ID:
                return Integer.valueOf(get_id());
            case APP_STORE_PID:
                return getAppStorePID();
            case CATEGORY:
                return Integer.valueOf(getCategory());
            case NAME:
                return getName();
            case PRODUCT_ID:
                return getProductID();
            case TYPE:
                return getType();
            case DURATION:
                return getDuration();
            case CAPACITY:
                return Double.valueOf(getCapacity());
            case PRICE:
                return Double.valueOf(getPrice());
            case TIER:
                return Integer.valueOf(getTier());
            case LIST_IMAGE:
                return getListImage();
            case DETAIL_IMAGE:
                return getDetailImage();
            case IS_PURCHASED:
                return Boolean.valueOf(isIsPurchased());
            case DISPLAY:
                return Boolean.valueOf(isDisplay());
            case PLATFORM:
                return getPlatform();

            case IS_DC:
                return Boolean.valueOf(isIsDc());
            case DC_START:
                return Long.valueOf(getDc_start());
            case DC_END:
                return Long.valueOf(getDc_end());
            case DC_LIMITATION:
                return Integer.valueOf(getDc_limitation());
        }

        // Reached only if a _Fields constant has no case above, for example after adding a
        // constant without extending this switch.
        throw new IllegalStateException();
    }

    public String getListImage() {
        return this.listImage;
    }

    public String getName() {
        return this.name;
    }

    public DeviceOS getPlatform() {
        return this.platform;
    }

    public double getPrice() {
        return this.price;
    }

    public String getProductID() {
        return this.productID;
    }

    public int getTier() {
        return this.tier;
    }

    public PaymentType getType() {
        return this.type;
    }

    /**
     * Returns the stored value even when the _id bit is clear; call isSet_id to tell an unset
     * field apart from a real value of 0.
     */
    public int get_id() {
        return this._id;
    }

    public boolean isDisplay() {
        return this.display;
    }

    public boolean isIsDc() {
        return this.isDc;
    }

    public boolean isIsPurchased() {
        return this.isPurchased;
    }

    /**
     * Unlike getFieldValue, this method rejects a null field explicitly with
     * IllegalArgumentException.
     */
    public boolean isSet(_Fields field) {
        if (field == null) {
            throw new IllegalArgumentException();
        }
        switch (field) {
            case _ID:
                return isSet_id();
            case APP_STORE_PID:
                return isSetAppStorePID();
            case CATEGORY:
                return isSetCategory();
            case NAME:
                return isSetName();
            case PRODUCT_ID:
                return isSetProductID();
            case TYPE:
                return isSetType();
            case DURATION:
                return isSetDuration();
            case CAPACITY:
                return isSetCapacity();
            case PRICE:
                return isSetPrice();
            case TIER:
                return isSetTier();
            case LIST_IMAGE:
                return isSetListImage();
            case DETAIL_IMAGE:
                return isSetDetailImage();
            case IS_PURCHASED:
                return isSetIsPurchased();
            case DISPLAY:
                return isSetDisplay();
            case PLATFORM:
                return isSetPlatform();
            case IS_DC:
                return isSetIsDc();
            case DC_START:
                return isSetDc_start();
            case DC_END:
                return isSetDc_end();
            case DC_LIMITATION:
                return isSetDc_limitation();
        }
        throw new IllegalStateException();
    }

    /**
     * String and enum fields have no presence bit, so a non-null reference is what counts as
     * present.
     */
    public boolean isSetAppStorePID() {
        return this.appStorePID != null;
    }

    /**
     * Presence bits use the positions of the __*_ISSET_ID constants: _id 0, category 1, capacity
     * 2, price 3, tier 4, isPurchased 5, display 6, isDc 7, dc_start 8, dc_end 9 and dc_limitation
     * 10.
     */
    public boolean isSetCapacity() {
        return this.__isset_bit_vector.get(2);
    }

    public boolean isSetCategory() {
        return this.__isset_bit_vector.get(1);
    }

    public boolean isSetDc_end() {
        return this.__isset_bit_vector.get(9);
    }

    public boolean isSetDc_limitation() {
        return this.__isset_bit_vector.get(10);
    }

    public boolean isSetDc_start() {
        return this.__isset_bit_vector.get(8);
    }

    public boolean isSetDetailImage() {
        return this.detailImage != null;
    }

    public boolean isSetDisplay() {
        return this.__isset_bit_vector.get(6);
    }

    public boolean isSetDuration() {
        return this.duration != null;
    }

    public boolean isSetIsDc() {
        return this.__isset_bit_vector.get(7);
    }

    public boolean isSetIsPurchased() {
        return this.__isset_bit_vector.get(5);
    }

    public boolean isSetListImage() {
        return this.listImage != null;
    }

    public boolean isSetName() {
        return this.name != null;
    }

    public boolean isSetPlatform() {
        return this.platform != null;
    }

    public boolean isSetPrice() {
        return this.__isset_bit_vector.get(3);
    }

    public boolean isSetProductID() {
        return this.productID != null;
    }

    public boolean isSetTier() {
        return this.__isset_bit_vector.get(4);
    }

    public boolean isSetType() {
        return this.type != null;
    }

    public boolean isSet_id() {
        return this.__isset_bit_vector.get(0);
    }

    /**
     * Chooses the scheme from the protocol: a TTupleProtocol reports TupleScheme and gets the
     * tuple reader, while other protocols report StandardScheme. A protocol whose scheme class is
     * not in the map finds no factory. The struct is filled in place and is not cleared first, so
     * fields missing from the input keep their earlier values.
     */
    public void read(TProtocol iprot) throws TException {
        SCHEME_FACTORIES.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    /**
     * Passing null here has the same effect as unsetAppStorePID, since presence is the null check.
     */
    public Item setAppStorePID(String appStorePID) {
        this.appStorePID = appStorePID;
        return this;
    }

    /**
     * Only false has an effect, and it nulls the field. true changes nothing, so after
     * setAppStorePIDIsSet(true) presence still depends on whether a String was assigned. Both
     * readers call it with true right after assigning a value.
     */
    public void setAppStorePIDIsSet(boolean value) {
        if (!value) {
            this.appStorePID = null;
        }
    }

    /**
     * Stores the value and marks it present in one call. A value of 0.0 still counts as present
     * and is written out, unlike a field that was never set.
     */
    public Item setCapacity(double capacity) {
        this.capacity = capacity;
        setCapacityIsSet(true);
        return this;
    }

    /**
     * Only toggles the presence bit. Turning it on without assigning capacity exposes whatever
     * value is stored, which is 0.0 on a new or cleared item.
     */
    public void setCapacityIsSet(boolean value) {
        this.__isset_bit_vector.set(2, value);
    }

    public Item setCategory(int category) {
        this.category = category;
        setCategoryIsSet(true);
        return this;
    }

    public void setCategoryIsSet(boolean value) {
        this.__isset_bit_vector.set(1, value);
    }

    /**
     * The long value travels as an i64 in both schemes, and the presence bit is 9.
     */
    public Item setDc_end(long dc_end) {
        this.dc_end = dc_end;
        setDc_endIsSet(true);
        return this;
    }

    public void setDc_endIsSet(boolean value) {
        this.__isset_bit_vector.set(9, value);
    }

    /**
     * The int value travels as an i32 in both schemes, and the presence bit is 10.
     */
    public Item setDc_limitation(int dc_limitation) {
        this.dc_limitation = dc_limitation;
        setDc_limitationIsSet(true);
        return this;
    }

    public void setDc_limitationIsSet(boolean value) {
        this.__isset_bit_vector.set(10, value);
    }

    public Item setDc_start(long dc_start) {
        this.dc_start = dc_start;
        setDc_startIsSet(true);
        return this;
    }

    public void setDc_startIsSet(boolean value) {
        this.__isset_bit_vector.set(8, value);
    }

    public Item setDetailImage(String detailImage) {
        this.detailImage = detailImage;
        return this;
    }

    public void setDetailImageIsSet(boolean value) {
        if (!value) {
            this.detailImage = null;
        }
    }

    public Item setDisplay(boolean display) {
        this.display = display;
        setDisplayIsSet(true);
        return this;
    }

    public void setDisplayIsSet(boolean value) {
        this.__isset_bit_vector.set(6, value);
    }

    public Item setDuration(String duration) {
        this.duration = duration;
        return this;
    }

    public void setDurationIsSet(boolean value) {
        if (!value) {
            this.duration = null;
        }
    }

    /**
     * null goes to the matching unset method, and any other value is cast to the field's boxed
     * type. Passing a Long for _ID or an Integer for DC_START therefore throws ClassCastException.
     * A null field argument throws NullPointerException at the switch.
     */
    public void setFieldValue(_Fields field, Object value) {
        switch (field) {
            case _ID:
                if (value == null) {
                    unset_id();
                    return;
                }
                set_id(((Integer) value).intValue());
                return;
            case APP_STORE_PID:
                if (value == null) {
                    unsetAppStorePID();
                    return;
                }
                setAppStorePID((String) value);
                return;
            case CATEGORY:
                if (value == null) {
                    unsetCategory();
                    return;
                }
                setCategory(((Integer) value).intValue());
                return;
            case NAME:
                if (value == null) {
                    unsetName();
                    return;
                }
                setName((String) value);
                return;
            case PRODUCT_ID:
                if (value == null) {
                    unsetProductID();
                    return;
                }
                setProductID((String) value);
                return;
            case TYPE:
                if (value == null) {
                    unsetType();
                    return;
                }
                setType((PaymentType) value);
                return;
            case DURATION:
                if (value == null) {
                    unsetDuration();
                    return;
                }
                setDuration((String) value);
                return;
            case CAPACITY:
                if (value == null) {
                    unsetCapacity();
                    return;
                }
                setCapacity(((Double) value).doubleValue());
                return;
            case PRICE:
                if (value == null) {
                    unsetPrice();
                    return;
                }
                setPrice(((Double) value).doubleValue());
                return;
            case TIER:
                if (value == null) {
                    unsetTier();
                    return;
                }
                setTier(((Integer) value).intValue());
                return;
            case LIST_IMAGE:
                if (value == null) {
                    unsetListImage();
                    return;
                }
                setListImage((String) value);
                return;
            case DETAIL_IMAGE:
                if (value == null) {
                    unsetDetailImage();
                    return;
                }
                setDetailImage((String) value);
                return;
            case IS_PURCHASED:
                if (value == null) {
                    unsetIsPurchased();
                    return;
                }
                setIsPurchased(((Boolean) value).booleanValue());
                return;
            case DISPLAY:
                if (value == null) {
                    unsetDisplay();
                    return;
                }
                setDisplay(((Boolean) value).booleanValue());
                return;
            case PLATFORM:
                if (value == null) {
                    unsetPlatform();
                    return;
                }
                setPlatform((DeviceOS) value);
                return;
            case IS_DC:
                if (value == null) {
                    unsetIsDc();
                    return;
                }
                setIsDc(((Boolean) value).booleanValue());
                return;
            case DC_START:
                if (value == null) {
                    unsetDc_start();
                    return;
                }
                setDc_start(((Long) value).longValue());
                return;
            case DC_END:
                if (value == null) {
                    unsetDc_end();
                    return;
                }
                setDc_end(((Long) value).longValue());
                return;
            // The last case needs no return, because control leaves the switch after it.
            case DC_LIMITATION:
                if (value == null) {
                    unsetDc_limitation();
                    return;
                } else
                    setDc_limitation(((Integer) value).intValue());
        }
    }

    /**
     * Marks isDc present even when the value is false, so both writers emit an explicit false
     * instead of omitting the field.
     */
    public Item setIsDc(boolean isDc) {
        this.isDc = isDc;
        setIsDcIsSet(true);
        return this;
    }

    public void setIsDcIsSet(boolean value) {
        this.__isset_bit_vector.set(7, value);
    }

    public Item setIsPurchased(boolean isPurchased) {
        this.isPurchased = isPurchased;
        setIsPurchasedIsSet(true);
        return this;
    }

    public void setIsPurchasedIsSet(boolean value) {
        this.__isset_bit_vector.set(5, value);
    }

    public Item setListImage(String listImage) {
        this.listImage = listImage;
        return this;
    }

    public void setListImageIsSet(boolean value) {
        if (!value) {
            this.listImage = null;
        }
    }

    public Item setName(String name) {
        this.name = name;
        return this;
    }

    public void setNameIsSet(boolean value) {
        if (!value) {
            this.name = null;
        }
    }

    /**
     * Passing null unsets the platform, since its presence is the null check and it has no bit.
     */
    public Item setPlatform(DeviceOS platform) {
        this.platform = platform;
        return this;
    }

    public void setPlatformIsSet(boolean value) {
        if (!value) {
            this.platform = null;
        }
    }

    /**
     * Stores the price and sets presence bit 3. Assigning the public field directly would skip
     * that bit.
     */
    public Item setPrice(double price) {
        this.price = price;
        setPriceIsSet(true);
        return this;
    }

    public void setPriceIsSet(boolean value) {
        this.__isset_bit_vector.set(3, value);
    }

    public Item setProductID(String productID) {
        this.productID = productID;
        return this;
    }

    public void setProductIDIsSet(boolean value) {
        if (!value) {
            this.productID = null;
        }
    }

    public Item setTier(int tier) {
        this.tier = tier;
        setTierIsSet(true);
        return this;
    }

    public void setTierIsSet(boolean value) {
        this.__isset_bit_vector.set(4, value);
    }

    /**
     * The enum value is stored as given. On the wire it becomes type.getValue() as an i32, and
     * readers map it back with PaymentType.findByValue.
     */
    public Item setType(PaymentType type) {
        this.type = type;
        return this;
    }

    public void setTypeIsSet(boolean value) {
        if (!value) {
            this.type = null;
        }
    }

    public Item set_id(int _id) {
        this._id = _id;
        set_idIsSet(true);
        return this;
    }

    public void set_idIsSet(boolean value) {
        this.__isset_bit_vector.set(0, value);
    }

    /**
     * Lists only the present fields, in _Fields declaration order, separated by commas. Example:
     * an item with _id 7, price 1.5 and nothing else prints Item(_id:7, price:1.5). The first flag
     * suppresses the separator before the first present field.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("Item(");
        boolean first = true;
        if (isSet_id()) {
            sb.append("_id:");
            sb.append(this._id);
            first = false;
        }
        if (isSetAppStorePID()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("appStorePID:");
            if (this.appStorePID == null) {
                sb.append("null");
            } else {
                sb.append(this.appStorePID);
            }
            first = false;
        }
        if (isSetCategory()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("category:");
            sb.append(this.category);
            first = false;
        }
        if (isSetName()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("name:");
            if (this.name == null) {
                sb.append("null");
            } else {
                sb.append(this.name);
            }
            first = false;
        }
        if (isSetProductID()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("productID:");
            if (this.productID == null) {
                sb.append("null");
            } else {
                sb.append(this.productID);
            }
            first = false;
        }
        if (isSetType()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("type:");
            if (this.type == null) {
                sb.append("null");
            } else {
                sb.append(this.type);
            }
            first = false;
        }
        if (isSetDuration()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("duration:");
            if (this.duration == null) {
                sb.append("null");
            } else {
                sb.append(this.duration);
            }
            first = false;
        }
        if (isSetCapacity()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("capacity:");
            sb.append(this.capacity);
            first = false;
        }
        if (isSetPrice()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("price:");
            sb.append(this.price);
            first = false;
        }
        if (isSetTier()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("tier:");
            sb.append(this.tier);
            first = false;
        }
        if (isSetListImage()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("listImage:");
            if (this.listImage == null) {
                sb.append("null");
            } else {
                sb.append(this.listImage);
            }
            first = false;
        }
        if (isSetDetailImage()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("detailImage:");
            if (this.detailImage == null) {
                sb.append("null");
            } else {
                sb.append(this.detailImage);
            }
            first = false;
        }
        if (isSetIsPurchased()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("isPurchased:");
            sb.append(this.isPurchased);
            first = false;
        }
        if (isSetDisplay()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("display:");
            sb.append(this.display);
            first = false;
        }
        if (isSetPlatform()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("platform:");
            if (this.platform == null) {
                sb.append("null");
            } else {
                sb.append(this.platform);
            }
            first = false;
        }
        if (isSetIsDc()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("isDc:");
            sb.append(this.isDc);
            first = false;
        }
        if (isSetDc_start()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("dc_start:");
            sb.append(this.dc_start);
            first = false;
        }
        if (isSetDc_end()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("dc_end:");
            sb.append(this.dc_end);
            first = false;
        }
        // dc_limitation is the last field, so first does not need updating after it.
        if (isSetDc_limitation()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("dc_limitation:");
            sb.append(this.dc_limitation);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Unset methods for object fields null the reference. Those for primitives below only clear
     * the bit and leave the stored value untouched.
     */
    public void unsetAppStorePID() {
        this.appStorePID = null;
    }

    /**
     * Clears only the presence bit. capacity keeps its value, so getCapacity and getFieldValue
     * still return it, while equals, compareTo, toString and both writers ignore it.
     */
    public void unsetCapacity() {
        this.__isset_bit_vector.clear(2);
    }

    public void unsetCategory() {
        this.__isset_bit_vector.clear(1);
    }

    public void unsetDc_end() {
        this.__isset_bit_vector.clear(9);
    }

    public void unsetDc_limitation() {
        this.__isset_bit_vector.clear(10);
    }

    public void unsetDc_start() {
        this.__isset_bit_vector.clear(8);
    }

    public void unsetDetailImage() {
        this.detailImage = null;
    }

    public void unsetDisplay() {
        this.__isset_bit_vector.clear(6);
    }

    public void unsetDuration() {
        this.duration = null;
    }

    public void unsetIsDc() {
        this.__isset_bit_vector.clear(7);
    }

    public void unsetIsPurchased() {
        this.__isset_bit_vector.clear(5);
    }

    public void unsetListImage() {
        this.listImage = null;
    }

    public void unsetName() {
        this.name = null;
    }

    public void unsetPlatform() {
        this.platform = null;
    }

    public void unsetPrice() {
        this.__isset_bit_vector.clear(3);
    }

    public void unsetProductID() {
        this.productID = null;
    }

    public void unsetTier() {
        this.__isset_bit_vector.clear(4);
    }

    public void unsetType() {
        this.type = null;
    }

    public void unset_id() {
        this.__isset_bit_vector.clear(0);
    }

    /**
     * The body performs no checks, so read and write accept any mix of present and absent fields.
     */
    public void validate() {
    }

    /**
     * Uses the same scheme lookup as read, so data written with one kind of protocol must be read
     * back with a protocol of the same scheme. Tuple output carries no field ids or type tags, so
     * the standard reader cannot decode it.
     */
    public void write(TProtocol oprot) throws TException {
        SCHEME_FACTORIES.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    /**
     * Pairs each field with its wire id and name. It is the declaration order, not the id, that
     * drives compareTo, toString, FIELD_ORDER and the tuple bit positions; for example, DC_START
     * (id 23) takes tuple bit 16 and DC_END (id 14) takes bit 17.
     */
    public static enum _Fields
            implements TFieldIdEnum {
        _ID((short) 1, "_id"),
        APP_STORE_PID((short) 2, "appStorePID"),
        CATEGORY((short) 3, "category"),
        NAME((short) 4, "name"),
        PRODUCT_ID((short) 5, "productID"),
        TYPE((short) 6, "type"),
        DURATION((short) 7, "duration"),
        CAPACITY((short) 8, "capacity"),
        PRICE((short) 9, "price"),
        TIER((short) 10, "tier"),
        LIST_IMAGE((short) 11, "listImage"),
        DETAIL_IMAGE((short) 12, "detailImage"),
        IS_PURCHASED((short) 13, "isPurchased"),
        DISPLAY((short) 20, "display"),
        PLATFORM((short) 21, "platform"),
        IS_DC((short) 22, "isDc"),
        DC_START((short) 23, "dc_start"),
        DC_END((short) 14, "dc_end"),
        DC_LIMITATION((short) 15, "dc_limitation");

        /**
         * Maps names to constants and is filled once in the static block. findByName returns null
         * for any name it does not hold.
         */
        private static final Map<String, _Fields> NAME_LOOKUP = new HashMap();
        private final String _fieldName;
        private final short _thriftId;

        static {
            // EnumSet.allOf iterates in declaration order. The names are unique, so no entry
            // overwrites another.
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                NAME_LOOKUP.put(field.getFieldName(), field);
            }
        }

        private _Fields(short thriftId, String fieldName) {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        public static _Fields findByName(String name) {
            return (_Fields) NAME_LOOKUP.get(name);
        }

        /**
         * Uses a switch because the ids have a gap from 16 to 19 and are not in declaration order.
         * Any unlisted id, including 0 and negative values, falls to default and returns null.
         */
        public static _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                default:
                    return null;
                case 1:
                    return _ID;
                case 2:
                    return APP_STORE_PID;
                case 3:
                    return CATEGORY;
                case 4:
                    return NAME;
                case 5:
                    return PRODUCT_ID;
                case 6:
                    return TYPE;
                case 7:
                    return DURATION;
                case 8:
                    return CAPACITY;
                case 9:
                    return PRICE;
                case 10:
                    return TIER;
                case 11:
                    return LIST_IMAGE;
                case 12:
                    return DETAIL_IMAGE;
                case 13:
                    return IS_PURCHASED;
                case 14:
                    return DC_END;
                case 15:
                    return DC_LIMITATION;
                case 20:
                    return DISPLAY;
                case 21:
                    return PLATFORM;
                case 22:
                    return IS_DC;
                case 23:
                    return DC_START;
            }
        }

        /**
         * For callers that treat an unknown id as an error; for example, id 16 throws
         * IllegalArgumentException with the message Field 16 doesn't exist!
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            }
            return fields;
        }

        public String getFieldName() {
            return this._fieldName;
        }

        public short getThriftFieldId() {
            return this._thriftId;
        }
    }

    /**
     * Handles the tagged form, in which each field carries its id and type. A reader can therefore
     * skip fields it does not know, and fields may arrive in any order.
     */
    private static class ItemStandardScheme extends StandardScheme<Item> {
        /**
         * Loops over fields until the stop marker, whose type code is 0. Each known id is accepted
         * only with its expected type; a mismatch, such as id 8 arriving as an i32 instead of a
         * double, is skipped and leaves capacity unchanged. Fields absent from the input keep
         * whatever the struct held before.
         */
        public void read(TProtocol iprot, Item struct) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField schemeField = iprot.readFieldBegin();
                if (schemeField.type == 0) {
                    break;
                }
                // The case order has no effect, because the switch matches on the id carried by
                // each field header.
                switch (schemeField.id) {
                    case 1:
                        if (schemeField.type != 8) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        } else {
                            struct._id = iprot.readI32();
                            // Setting the bit after assigning is what makes the value count for
                            // write, equals and toString; without it the value would be read but
                            // treated as absent.
                            struct.set_idIsSet(true);
                        }
                        break;
                    case 2:
                        if (schemeField.type != 11) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        } else {
                            struct.appStorePID = iprot.readString();
                            // For String fields this call with true changes nothing; the non-null
                            // value just assigned is what marks the field present.
                            struct.setAppStorePIDIsSet(true);
                        }
                        break;
                    case 3:
                        if (schemeField.type != 8) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        } else {
                            struct.category = iprot.readI32();
                            struct.setCategoryIsSet(true);
                        }
                        break;
                    case 4:
                        if (schemeField.type != 11) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        } else {
                            struct.name = iprot.readString();
                            struct.setNameIsSet(true);
                        }
                        break;
                    case 5:
                        if (schemeField.type != 11) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        } else {
                            struct.productID = iprot.readString();
                            struct.setProductIDIsSet(true);
                        }
                        break;
                    case 6:
                        if (schemeField.type != 8) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        } else {
                            // The numeric value is mapped through PaymentType.findByValue. type
                            // then counts as present only if that lookup returns non-null, because
                            // setTypeIsSet(true) marks nothing.
                            struct.type = PaymentType.findByValue(iprot.readI32());
                            struct.setTypeIsSet(true);
                        }
                        break;
                    case 7:
                        if (schemeField.type != 11) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        } else {
                            struct.duration = iprot.readString();
                            struct.setDurationIsSet(true);
                        }
                        break;
                    case 8:
                        if (schemeField.type != 4) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        } else {
                            struct.capacity = iprot.readDouble();
                            struct.setCapacityIsSet(true);
                        }
                        break;
                    case 9:
                        if (schemeField.type != 4) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        } else {
                            struct.price = iprot.readDouble();
                            struct.setPriceIsSet(true);
                        }
                        break;
                    case 10:
                        if (schemeField.type != 8) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        } else {
                            struct.tier = iprot.readI32();
                            struct.setTierIsSet(true);
                        }
                        break;
                    case 11:
                        if (schemeField.type != 11) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        } else {
                            struct.listImage = iprot.readString();
                            struct.setListImageIsSet(true);
                        }
                        break;
                    case 12:
                        if (schemeField.type != 11) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        } else {
                            struct.detailImage = iprot.readString();
                            struct.setDetailImageIsSet(true);
                        }
                        break;
                    case 13:
                        if (schemeField.type != 2) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        } else {
                            struct.isPurchased = iprot.readBool();
                            struct.setIsPurchasedIsSet(true);
                        }
                        break;
                    case 20:
                        if (schemeField.type != 2) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        } else {
                            struct.display = iprot.readBool();
                            struct.setDisplayIsSet(true);
                        }
                        break;
                    case 21:
                        if (schemeField.type != 8) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        } else {
                            // platform follows the same rule as type: it is present only if
                            // DeviceOS.findByValue returned a non-null value.
                            struct.platform = DeviceOS.findByValue(iprot.readI32());
                            struct.setPlatformIsSet(true);
                        }
                        break;
                    case 22:
                        if (schemeField.type != 2) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        } else {
                            struct.isDc = iprot.readBool();
                            struct.setIsDcIsSet(true);
                        }
                        break;
                    case 23:
                        if (schemeField.type != 10) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        } else {
                            struct.dc_start = iprot.readI64();
                            struct.setDc_startIsSet(true);
                        }
                        break;

                    // Field 14 is handled among the 20-series cases, but because matching is by
                    // id, an incoming dc_end at any position is decoded the same way.
                    case 14:
                        if (schemeField.type != 10) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        } else {
                            struct.dc_end = iprot.readI64();
                            struct.setDc_endIsSet(true);
                        }
                        break;
                    case 15:
                        if (schemeField.type != 8) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        } else {
                            struct.dc_limitation = iprot.readI32();
                            struct.setDc_limitationIsSet(true);
                        }
                        break;
                    // Unknown ids, such as 16, are consumed with skip so that the stream stays
                    // aligned for the next field header.
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                }
                // readFieldEnd runs after every field, whether it was read, skipped or unknown.
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();

            // Runs after the whole struct has been consumed, so a check added to validate would
            // see every field read from this input.
            struct.validate();
        }

        /**
         * Emits only the present fields, each with its descriptor, in ascending id order: 1
         * through 13, then 14 and 15, then 20 through 23.
         */
        public void write(TProtocol oprot, Item struct) throws TException {
            struct.validate();

            oprot.writeStructBegin(Item.STRUCT_DESC);
            if (struct.isSet_id()) {
                oprot.writeFieldBegin(Item.ID_FIELD_DESC);
                oprot.writeI32(struct._id);
                oprot.writeFieldEnd();
            }
            // For String and enum fields, the null test and the presence test are the same
            // condition, so an empty string is still written while a null one is omitted.
            if ((struct.appStorePID != null) &&
                    (struct.isSetAppStorePID())) {
                oprot.writeFieldBegin(Item.APP_STORE_PID_FIELD_DESC);
                oprot.writeString(struct.appStorePID);
                oprot.writeFieldEnd();
            }
            if (struct.isSetCategory()) {
                oprot.writeFieldBegin(Item.CATEGORY_FIELD_DESC);
                oprot.writeI32(struct.category);
                oprot.writeFieldEnd();
            }
            if ((struct.name != null) && (struct.isSetName())) {
                oprot.writeFieldBegin(Item.NAME_FIELD_DESC);
                oprot.writeString(struct.name);
                oprot.writeFieldEnd();
            }
            if ((struct.productID != null) &&
                    (struct.isSetProductID())) {
                oprot.writeFieldBegin(Item.PRODUCT_ID_FIELD_DESC);
                oprot.writeString(struct.productID);
                oprot.writeFieldEnd();
            }
            if ((struct.type != null) && (struct.isSetType())) {
                oprot.writeFieldBegin(Item.TYPE_FIELD_DESC);
                oprot.writeI32(struct.type.getValue());
                oprot.writeFieldEnd();
            }
            if ((struct.duration != null) &&
                    (struct.isSetDuration())) {
                oprot.writeFieldBegin(Item.DURATION_FIELD_DESC);
                oprot.writeString(struct.duration);
                oprot.writeFieldEnd();
            }
            if (struct.isSetCapacity()) {
                oprot.writeFieldBegin(Item.CAPACITY_FIELD_DESC);
                oprot.writeDouble(struct.capacity);
                oprot.writeFieldEnd();
            }
            if (struct.isSetPrice()) {
                oprot.writeFieldBegin(Item.PRICE_FIELD_DESC);
                oprot.writeDouble(struct.price);
                oprot.writeFieldEnd();
            }
            if (struct.isSetTier()) {
                oprot.writeFieldBegin(Item.TIER_FIELD_DESC);
                oprot.writeI32(struct.tier);
                oprot.writeFieldEnd();
            }
            if ((struct.listImage != null) &&
                    (struct.isSetListImage())) {
                oprot.writeFieldBegin(Item.LIST_IMAGE_FIELD_DESC);
                oprot.writeString(struct.listImage);
                oprot.writeFieldEnd();
            }
            if ((struct.detailImage != null) &&
                    (struct.isSetDetailImage())) {
                oprot.writeFieldBegin(Item.DETAIL_IMAGE_FIELD_DESC);
                oprot.writeString(struct.detailImage);
                oprot.writeFieldEnd();
            }
            if (struct.isSetIsPurchased()) {
                oprot.writeFieldBegin(Item.IS_PURCHASED_FIELD_DESC);
                oprot.writeBool(struct.isPurchased);
                oprot.writeFieldEnd();
            }

            // dc_end and dc_limitation (ids 14 and 15) are written here, ahead of display and the
            // other 20-series ids, even though they are declared last in _Fields.
            if (struct.isSetDc_end()) {
                oprot.writeFieldBegin(Item.DC_END_FIELD_DESC);
                oprot.writeI64(struct.dc_end);
                oprot.writeFieldEnd();
            }
            if (struct.isSetDc_limitation()) {
                oprot.writeFieldBegin(Item.DC_LIMITATION_FIELD_DESC);
                oprot.writeI32(struct.dc_limitation);
                oprot.writeFieldEnd();
            }

            if (struct.isSetDisplay()) {
                oprot.writeFieldBegin(Item.DISPLAY_FIELD_DESC);
                oprot.writeBool(struct.display);
                oprot.writeFieldEnd();
            }
            if ((struct.platform != null) &&
                    (struct.isSetPlatform())) {
                oprot.writeFieldBegin(Item.PLATFORM_FIELD_DESC);
                oprot.writeI32(struct.platform.getValue());
                oprot.writeFieldEnd();
            }

            if (struct.isSetIsDc()) {
                oprot.writeFieldBegin(Item.IS_DC_FIELD_DESC);
                oprot.writeBool(struct.isDc);
                oprot.writeFieldEnd();
            }
            if (struct.isSetDc_start()) {
                oprot.writeFieldBegin(Item.DC_START_FIELD_DESC);
                oprot.writeI64(struct.dc_start);
                oprot.writeFieldEnd();
            }
            // The stop marker has type code 0 and ends the reader's loop, so it must remain the
            // last field written before writeStructEnd.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Each call returns a new, stateless standard scheme, and read and write call it once per
     * operation.
     */
    private static class ItemStandardSchemeFactory
            implements SchemeFactory {
        public Item.ItemStandardScheme getScheme() {
            return new Item.ItemStandardScheme();
        }
    }

    /**
     * A compact positional form for TTupleProtocol: a presence mask followed by the present
     * values, with no ids or type tags. The writer and the reader must therefore agree on the same
     * field list and bit positions.
     */
    private static class ItemTupleScheme extends TupleScheme<Item> {
        public void write(TProtocol prot, Item struct) throws TException {
            // The cast holds because the SCHEME_FACTORIES lookup reaches this class only for
            // protocols that report TupleScheme.
            TTupleProtocol oprot = (TTupleProtocol) prot;
            // Tuple bit positions follow _Fields order and differ from the __isset_bit_vector
            // positions: capacity is tuple bit 7 but presence bit 2. The String fields take tuple
            // bits 1, 3, 4, 6, 10 and 11 even though they have no presence bit.
            BitSet optionals = new BitSet();
            if (struct.isSet_id()) {
                optionals.set(0);
            }
            if (struct.isSetAppStorePID()) {
                optionals.set(1);
            }
            if (struct.isSetCategory()) {
                optionals.set(2);
            }
            if (struct.isSetName()) {
                optionals.set(3);
            }
            if (struct.isSetProductID()) {
                optionals.set(4);
            }
            if (struct.isSetType()) {
                optionals.set(5);
            }
            if (struct.isSetDuration()) {
                optionals.set(6);
            }
            if (struct.isSetCapacity()) {
                optionals.set(7);
            }
            if (struct.isSetPrice()) {
                optionals.set(8);
            }
            if (struct.isSetTier()) {
                optionals.set(9);
            }
            if (struct.isSetListImage()) {
                optionals.set(10);
            }
            if (struct.isSetDetailImage()) {
                optionals.set(11);
            }
            if (struct.isSetIsPurchased()) {
                optionals.set(12);
            }
            if (struct.isSetDisplay()) {
                optionals.set(13);
            }
            if (struct.isSetPlatform()) {
                optionals.set(14);
            }
            if (struct.isSetIsDc()) {
                optionals.set(15);
            }
            if (struct.isSetDc_start()) {
                optionals.set(16);
            }
            if (struct.isSetDc_end()) {
                optionals.set(17);
            }
            if (struct.isSetDc_limitation()) {
                optionals.set(18);
            }
            // Writes exactly 19 bits, one per field. Example: with only _id and price present,
            // bits 0 and 8 are set, and the mask is followed by one i32 and one double.
            oprot.writeBitSet(optionals, 19);
            // Values follow in the same bit order, so the reader can consume them by position.
            if (struct.isSet_id()) {
                oprot.writeI32(struct._id);
            }
            if (struct.isSetAppStorePID()) {
                oprot.writeString(struct.appStorePID);
            }
            if (struct.isSetCategory()) {
                oprot.writeI32(struct.category);
            }
            if (struct.isSetName()) {
                oprot.writeString(struct.name);
            }
            if (struct.isSetProductID()) {
                oprot.writeString(struct.productID);
            }
            if (struct.isSetType()) {
                oprot.writeI32(struct.type.getValue());
            }
            if (struct.isSetDuration()) {
                oprot.writeString(struct.duration);
            }
            // A double is always written in full width here; the mask alone tells the reader
            // whether to expect it.
            if (struct.isSetCapacity()) {
                oprot.writeDouble(struct.capacity);
            }
            if (struct.isSetPrice()) {
                oprot.writeDouble(struct.price);
            }
            if (struct.isSetTier()) {
                oprot.writeI32(struct.tier);
            }
            if (struct.isSetListImage()) {
                oprot.writeString(struct.listImage);
            }
            if (struct.isSetDetailImage()) {
                oprot.writeString(struct.detailImage);
            }
            if (struct.isSetIsPurchased()) {
                oprot.writeBool(struct.isPurchased);
            }
            if (struct.isSetDisplay()) {
                oprot.writeBool(struct.display);
            }
            if (struct.isSetPlatform()) {
                oprot.writeI32(struct.platform.getValue());
            }
            if (struct.isSetIsDc()) {
                oprot.writeBool(struct.isDc);
            }
            if (struct.isSetDc_start()) {
                oprot.writeI64(struct.dc_start);
            }
            if (struct.isSetDc_end()) {
                oprot.writeI64(struct.dc_end);
            }
            if (struct.isSetDc_limitation()) {
                oprot.writeI32(struct.dc_limitation);
            }
        }

        /**
         * Must read in the same order as write. Values are read only for the bits set in the mask,
         * and the other fields in the struct are left as they were.
         */
        public void read(TProtocol prot, Item struct)
                throws TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            // The width must match the writer's 19; reading a different number of bits would
            // misalign every value after the mask.
            BitSet incoming = iprot.readBitSet(19);
            if (incoming.get(0)) {
                struct._id = iprot.readI32();
                struct.set_idIsSet(true);
            }
            if (incoming.get(1)) {
                struct.appStorePID = iprot.readString();
                struct.setAppStorePIDIsSet(true);
            }
            if (incoming.get(2)) {
                struct.category = iprot.readI32();
                struct.setCategoryIsSet(true);
            }
            if (incoming.get(3)) {
                struct.name = iprot.readString();
                struct.setNameIsSet(true);
            }
            if (incoming.get(4)) {
                struct.productID = iprot.readString();
                struct.setProductIDIsSet(true);
            }
            if (incoming.get(5)) {
                // As in the standard reader, type counts as present only if findByValue returns a
                // non-null value.
                struct.type = PaymentType.findByValue(iprot.readI32());
                struct.setTypeIsSet(true);
            }
            if (incoming.get(6)) {
                struct.duration = iprot.readString();
                struct.setDurationIsSet(true);
            }
            if (incoming.get(7)) {
                struct.capacity = iprot.readDouble();
                struct.setCapacityIsSet(true);
            }
            if (incoming.get(8)) {
                struct.price = iprot.readDouble();
                struct.setPriceIsSet(true);
            }
            if (incoming.get(9)) {
                struct.tier = iprot.readI32();
                struct.setTierIsSet(true);
            }
            if (incoming.get(10)) {
                struct.listImage = iprot.readString();
                struct.setListImageIsSet(true);
            }
            if (incoming.get(11)) {
                struct.detailImage = iprot.readString();
                struct.setDetailImageIsSet(true);
            }
            if (incoming.get(12)) {
                struct.isPurchased = iprot.readBool();
                struct.setIsPurchasedIsSet(true);
            }
            if (incoming.get(13)) {
                struct.display = iprot.readBool();
                struct.setDisplayIsSet(true);
            }
            if (incoming.get(14)) {
                // platform follows the same rule, with its presence decided by
                // DeviceOS.findByValue returning non-null.
                struct.platform = DeviceOS.findByValue(iprot.readI32());
                struct.setPlatformIsSet(true);
            }
            if (incoming.get(15)) {
                struct.isDc = iprot.readBool();
                struct.setIsDcIsSet(true);
            }
            if (incoming.get(16)) {
                struct.dc_start = iprot.readI64();
                struct.setDc_startIsSet(true);
            }
            if (incoming.get(17)) {
                struct.dc_end = iprot.readI64();
                struct.setDc_endIsSet(true);
            }
            if (incoming.get(18)) {
                struct.dc_limitation = iprot.readI32();
                struct.setDc_limitationIsSet(true);
            }
        }
    }

    /**
     * Each call returns a new, stateless tuple scheme, so concurrent reads and writes do not share
     * a scheme object.
     */
    private static class ItemTupleSchemeFactory
            implements SchemeFactory {
        public Item.ItemTupleScheme getScheme() {
            return new Item.ItemTupleScheme();
        }
    }
}
