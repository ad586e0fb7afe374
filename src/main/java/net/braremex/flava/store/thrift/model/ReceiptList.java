/*
 * Holds a list of Receipt records as a Thrift struct with one optional field, id 1, and moves it
 * on and off the wire. read and write look up a scheme by the protocol's scheme class. The same
 * object is therefore encoded either as tagged fields (standard scheme) or as a presence bitset
 * followed by bare values (tuple scheme). Java serialization goes through the compact protocol via
 * readObject and writeObject. A null list means the field is unset, and presence checks,
 * comparison, equality and both writers all key on that.
 */
package net.braremex.flava.store.thrift.model;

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

public class ReceiptList implements Serializable, Cloneable, TBase<ReceiptList, ReceiptList._Fields> {
    private static final TStruct STRUCT_DESC = new TStruct("ReceiptList");
    private static final TField RECEIPT_LIST_FIELD_DESC = new TField("receiptList", TType.LIST, (short) 1);
    /**
     * Maps a protocol's scheme class to its factory; read and write throw a NullPointerException
     * if a protocol reports a scheme class missing from this map.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap();
    /**
     * Read-only per-field metadata, also registered with FieldMetaData so generic Thrift code can
     * find this struct's schema by class.
     */
    public static final Map<ReceiptList._Fields, FieldMetaData> metaDataMap;

    /**
     * Null means unset; the field is public, so callers can replace it directly without going
     * through setReceiptList.
     */
    public List<Receipt> receiptList;
    private ReceiptList._Fields[] optionals;

    static {
        schemes.put(StandardScheme.class, new ReceiptList.ReceiptStandardSchemeFactory());
        schemes.put(TupleScheme.class, new ReceiptList.ReceiptTupleSchemeFactory());
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap(ReceiptList._Fields.class);
        // Byte 2 is TFieldRequirementType.OPTIONAL, 15 is TType.LIST and 12 is TType.STRUCT,
        // declaring an optional list of Receipt structs.
        tmpMap.put(ReceiptList._Fields.RECEIPT_LIST, new FieldMetaData("receiptList", (byte) 2, new ListMetaData((byte) 15, new StructMetaData((byte) 12, Receipt.class))));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(ReceiptList.class, metaDataMap);
    }

    public ReceiptList() {
        this.optionals = new ReceiptList._Fields[]{ReceiptList._Fields.RECEIPT_LIST};
    }

    /**
     * Deep copy: each Receipt goes through its own copy constructor into a fresh ArrayList, so
     * later changes to either object's list or elements do not reach the other; an unset source
     * leaves this list null.
     */
    public ReceiptList(ReceiptList other) {
        this.optionals = new ReceiptList._Fields[]{ReceiptList._Fields.RECEIPT_LIST};
        if (other.isSetReceiptList()) {
            List<Receipt> __this__receiptList = new ArrayList();
            Iterator iterator = other.receiptList.iterator();

            while (iterator.hasNext()) {
                Receipt other_element = (Receipt) iterator.next();
                __this__receiptList.add(new Receipt(other_element));
            }

            this.receiptList = __this__receiptList;
        }

    }

    /**
     * Java deserialization reads the compact Thrift encoding instead of default field
     * serialization; a TException is rethrown as an IOException carrying only its message.
     */
    private void readObject(ObjectInputStream in) throws IOException {
        try {
            this.read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Mirrors readObject, so a Java-serialized stream holds the compact Thrift bytes of this
     * struct.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            this.write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Creates an ArrayList on first add, so adding turns an unset field into a set one; a list
     * supplied through setReceiptList must support add.
     */
    public void addToReceiptList(Receipt elem) {
        if (this.receiptList == null) {
            this.receiptList = new ArrayList();
        }

        this.receiptList.add(elem);
    }

    public void clear() {
        this.receiptList = null;
    }

    /**
     * Orders by class name when the classes differ, then unset before set (Boolean false < true),
     * then by TBaseHelper's list comparison; two unset lists compare equal. Example: unset against
     * a set empty list gives -1.
     */
    public int compareTo(ReceiptList other) {
        int lastComparison = 0;
        if (!this.getClass().equals(other.getClass())) {
            return this.getClass().getName().compareTo(other.getClass().getName());
        } else {
            lastComparison = Boolean.valueOf(this.isSetReceiptList()).compareTo(other.isSetReceiptList());
            if (lastComparison != 0) {
                return lastComparison;
            } else {
                if (this.isSetReceiptList()) {
                    lastComparison = TBaseHelper.compareTo(this.receiptList, other.receiptList);
                    if (lastComparison != 0) {
                        return lastComparison;
                    }
                }

                return 0;
            }
        }
    }

    public ReceiptList deepCopy() {
        return new ReceiptList(this);
    }

    public boolean equals(Object that) {
        return that == null ? false : (that instanceof ReceiptList ? this.equals((ReceiptList) that) : false);
    }

    /**
     * Presence is checked before contents, so an unset list and a set empty list are unequal;
     * element equality falls to List.equals and thus Receipt.equals.
     */
    public boolean equals(ReceiptList that) {
        if (that == null) {
            return false;
        } else {
            boolean this_present_receiptList = this.isSetReceiptList();
            boolean that_present_receiptList = that.isSetReceiptList();
            boolean this_present_receiptList_or = false;
            boolean that_present_receiptList_or = false;
            this_present_receiptList_or |= this_present_receiptList;
            that_present_receiptList_or |= that_present_receiptList;
            if (this_present_receiptList_or || that_present_receiptList_or) {
                if (!this_present_receiptList_or || !that_present_receiptList_or) {
                    return false;
                }

                if (!this.receiptList.equals(that.receiptList)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Returns null for any id other than 1.
     */
    public ReceiptList._Fields fieldForId(int fieldId) {
        return ReceiptList._Fields.findByThriftId(fieldId);
    }

    public Object getFieldValue(ReceiptList._Fields field) {
        switch (field) {
            case RECEIPT_LIST:
                return this.getReceiptList();
            default:
                throw new IllegalStateException();
        }
    }

    public List<Receipt> getReceiptList() {
        return this.receiptList;
    }

    /**
     * Returns null rather than an empty iterator when unset, whereas getReceiptListSize returns 0
     * in that case.
     */
    public Iterator<Receipt> getReceiptListIterator() {
        return this.receiptList == null ? null : this.receiptList.iterator();
    }

    public int getReceiptListSize() {
        return this.receiptList == null ? 0 : this.receiptList.size();
    }

    /**
     * Returns the same value for every instance, which stays consistent with equals whatever the
     * contents.
     */
    public int hashCode() {
        return 0;
    }

    public boolean isSet(ReceiptList._Fields field) {
        if (field == null) {
            throw new IllegalArgumentException();
        } else {
            switch (field) {
                case RECEIPT_LIST:
                    return this.isSetReceiptList();
                default:
                    throw new IllegalStateException();
            }
        }
    }

    public boolean isSetReceiptList() {
        return this.receiptList != null;
    }

    public void read(TProtocol iprot) throws TException {
        schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    /**
     * A null value unsets the field; a non-null value is cast to a raw List with no check on its
     * element types.
     */
    public void setFieldValue(ReceiptList._Fields field, Object value) {
        switch (field) {
            case RECEIPT_LIST:
                if (value == null) {
                    this.unsetReceiptList();
                } else {
                    this.setReceiptList((List) value);
                }
            default:
        }
    }

    public ReceiptList setReceiptList(List<Receipt> receiptList) {
        this.receiptList = receiptList;
        return this;
    }

    /**
     * Passing true has no effect because presence is derived from the list being non-null; only
     * false changes state, by clearing the list.
     */
    public void setReceiptListIsSet(boolean value) {
        if (!value) {
            this.receiptList = null;
        }

    }

    /**
     * Gives ReceiptList() when unset, otherwise ReceiptList(receiptList:[...]) using the list's
     * own toString.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("ReceiptList(");
        if (this.isSetReceiptList()) {
            sb.append("receiptList:");
            if (this.receiptList == null) {
                sb.append("null");
            } else {
                sb.append(this.receiptList);
            }
        }

        sb.append(")");
        return sb.toString();
    }

    public void unsetReceiptList() {
        this.receiptList = null;
    }

    /**
     * There are no required fields, so this never fails; the standard scheme still calls it after
     * reading and before writing.
     */
    public void validate() {
    }

    public void write(TProtocol oprot) throws TException {
        schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    /**
     * Positional encoding with no field ids or types on the wire, so writer and reader must share
     * the same field set: one presence bit, then the values.
     */
    private static class ReceiptTupleScheme extends TupleScheme<ReceiptList> {
        private ReceiptTupleScheme() {
        }

        public void write(TProtocol prot, ReceiptList struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol) prot;
            BitSet optionals = new BitSet();
            if (struct.isSetReceiptList()) {
                optionals.set(0);
            }

            // One bit; bit 0 set means a count and that many Receipts follow.
            oprot.writeBitSet(optionals, 1);
            if (struct.isSetReceiptList()) {
                // The count goes out as a bare i32 with no list header, matched by the plain
                // readI32 in read.
                oprot.writeI32(struct.receiptList.size());
                Iterator iterator = struct.receiptList.iterator();

                while (iterator.hasNext()) {
                    Receipt receipt = (Receipt) iterator.next();
                    receipt.write(oprot);
                }
            }

        }

        public void read(TProtocol prot, ReceiptList struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            BitSet incoming = iprot.readBitSet(1);
            if (incoming.get(0)) {
                // Rebuilds the list header locally with element type 12 (struct), since only the
                // count is on the wire; a negative count makes the ArrayList constructor throw.
                TList list = new TList((byte) 12, iprot.readI32());
                struct.receiptList = new ArrayList(list.size);

                for (int i = 0; i < list.size; ++i) {
                    Receipt element = new Receipt();
                    element.read(iprot);
                    struct.receiptList.add(element);
                }

                // Has no further effect, because assigning the list above already made the field
                // set.
                struct.setReceiptListIsSet(true);
            }

        }
    }

    private static class ReceiptTupleSchemeFactory implements SchemeFactory {
        private ReceiptTupleSchemeFactory() {
        }

        public ReceiptList.ReceiptTupleScheme getScheme() {
            return new ReceiptList.ReceiptTupleScheme();
        }
    }

    /**
     * Self-describing encoding: each field carries its id and type, so unknown ids and a field 1
     * of the wrong type are skipped instead of failing the read.
     */
    private static class ReceiptStandardScheme extends StandardScheme<ReceiptList> {
        private ReceiptStandardScheme() {
        }

        public void read(TProtocol iprot, ReceiptList struct) throws TException {
            iprot.readStructBegin();

            while (true) {
                TField schemeField = iprot.readFieldBegin();
                // Type 0 is TType.STOP and ends the struct; validate runs only after the whole
                // struct has been consumed.
                if (schemeField.type == 0) {
                    iprot.readStructEnd();
                    struct.validate();
                    return;
                }

                switch (schemeField.id) {
                    case 1:
                        if (schemeField.type != 15) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        } else {
                            TList list = iprot.readListBegin();
                            // Each occurrence replaces the list, so if field 1 appears twice only
                            // the last one is kept.
                            struct.receiptList = new ArrayList(list.size);

                            for (int i = 0; i < list.size; ++i) {
                                Receipt element = new Receipt();
                                element.read(iprot);
                                struct.receiptList.add(element);
                            }

                            iprot.readListEnd();
                            struct.setReceiptListIsSet(true);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                }

                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot, ReceiptList struct) throws TException {
            struct.validate();
            oprot.writeStructBegin(ReceiptList.STRUCT_DESC);
            // Omits field 1 when unset, so a reader leaves its list null rather than empty; a set
            // empty list is written as a zero-length list.
            if (struct.receiptList != null && struct.isSetReceiptList()) {
                oprot.writeFieldBegin(ReceiptList.RECEIPT_LIST_FIELD_DESC);
                oprot.writeListBegin(new TList((byte) 12, struct.receiptList.size()));
                Iterator iterator = struct.receiptList.iterator();

                while (iterator.hasNext()) {
                    Receipt receipt = (Receipt) iterator.next();
                    receipt.write(oprot);
                }

                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }

            // The stop marker is written even when no field was, and it is what the reader's
            // type-0 check ends on.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    private static class ReceiptStandardSchemeFactory implements SchemeFactory {
        private ReceiptStandardSchemeFactory() {
        }

        public ReceiptList.ReceiptStandardScheme getScheme() {
            return new ReceiptList.ReceiptStandardScheme();
        }
    }

    /**
     * Field ids and names for this struct; byName is filled once in the static block, and
     * findByName returns null for an unknown name.
     */
    public static enum _Fields implements TFieldIdEnum {
        RECEIPT_LIST((short) 1, "receiptList");

        private static final Map<String, ReceiptList._Fields> byName = new HashMap();
        private final short _thriftId;
        private final String _fieldName;

        public static ReceiptList._Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return RECEIPT_LIST;
                default:
                    return null;
            }
        }

        /**
         * Unlike findByThriftId, an unknown id throws instead of returning null.
         */
        public static ReceiptList._Fields findByThriftIdOrThrow(int fieldId) {
            ReceiptList._Fields fields = findByThriftId(fieldId);
            if (fields == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            } else {
                return fields;
            }
        }

        public static ReceiptList._Fields findByName(String name) {
            return (ReceiptList._Fields) byName.get(name);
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

        static {
            // Indexes every constant by its Thrift field name for findByName.
            ReceiptList._Fields[] allFields = EnumSet.allOf(ReceiptList._Fields.class).toArray(new ReceiptList._Fields[0]);
            int count = allFields.length;

            for (int i = 0; i < count; ++i) {
                ReceiptList._Fields field = allFields[i];
                byName.put(field.getFieldName(), field);
            }

        }
    }
}
