/*
 * Segment is a Thrift record with six optional fields: four strings and two long timestamps. It
 * converts to and from Thrift protocols through one of two schemes. The standard scheme writes
 * tagged fields with ids. The tuple scheme writes a presence bitmask followed by the values. A
 * string field counts as present when it is non-null, and each long field has a bit in
 * __isset_bit_vector. Every accessor, equals, compareTo, copy and serializer goes through these
 * presence checks. Java serialization is sent through the same Thrift path using the compact
 * protocol.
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

public class Segment implements Serializable,
		Cloneable,
		TBase<Segment, Segment._Fields> {

	/**
	 * These are the positions in __isset_bit_vector for created and updated. A long cannot be
	 * null, so a bit records whether each one is present. isSetCreated and isSetUpdated read
	 * positions 0 and 1 directly, so these values must stay 0 and 1.
	 */
	private static final int CREATED_BIT = 0;
	private static final int UPDATED_BIT = 1;
	private static final TStruct STRUCT_DESC = new TStruct("Segment");
	/**
	 * Each field's wire name, Thrift type code (11 is STRING, 10 is I64) and field id. The ids 1
	 * to 4, 20 and 21 must match the cases in readStandard and findByThriftId, or values will be
	 * skipped on read.
	 */
	private static final TField SID_FIELD_DESC = new TField("sid", (byte) 11,
			(short) 1);
	private static final TField APP_NAME_FIELD_DESC = new TField("appName",
			(byte) 11, (short) 2);
	private static final TField TITLE_FIELD_DESC = new TField("title",
			(byte) 11, (short) 3);
	private static final TField EXPRESSION_FIELD_DESC = new TField(
			"expression", (byte) 11, (short) 4);
	private static final TField CREATED_FIELD_DESC = new TField("created",
			(byte) 10, (short) 20);
	private static final TField UPDATED_FIELD_DESC = new TField("updated",
			(byte) 10, (short) 21);
	/**
	 * Maps a scheme class to the factory for it. read and write look up the class returned by the
	 * protocol's getScheme(), so only StandardScheme and TupleScheme protocols are supported.
	 */
	private static final Map<Class<? extends IScheme>, SchemeFactory> schemeFactories = new HashMap();

	/**
	 * Read-only metadata for each field. Code 2 marks every field as OPTIONAL, and the two
	 * timestamps carry the typedef name NotificationTimestamp.
	 */
	public static final Map<Segment._Fields, FieldMetaData> metaDataMap;
	/**
	 * Holds presence bits for the long fields only. The string fields use null to mean absent.
	 */
	private BitSet __isset_bit_vector = new BitSet(2);
	private Segment._Fields optionals[] = { Segment._Fields.SID,
			Segment._Fields.APP_NAME, Segment._Fields.TITLE,
			Segment._Fields.EXPRESSION, Segment._Fields.CREATED,
			Segment._Fields.UPDATED };

	static {
		schemeFactories.put(StandardScheme.class, new StandardSchemeFactory());
		schemeFactories.put(TupleScheme.class, new TupleSchemeFactory());
		// An EnumMap iterates in _Fields declaration order. It is wrapped as unmodifiable and then
		// registered with FieldMetaData, so generic Thrift tools can look up Segment.class.
		Map<Segment._Fields, FieldMetaData> tmpMap = new EnumMap(Segment._Fields.class);
		tmpMap.put(Segment._Fields.SID, new FieldMetaData("sid", (byte) 2,
				new FieldValueMetaData((byte) 11)));
		tmpMap.put(Segment._Fields.APP_NAME, new FieldMetaData("appName",
				(byte) 2, new FieldValueMetaData((byte) 11)));
		tmpMap.put(Segment._Fields.TITLE, new FieldMetaData("title", (byte) 2,
				new FieldValueMetaData((byte) 11)));
		tmpMap.put(Segment._Fields.EXPRESSION, new FieldMetaData("expression",
				(byte) 2, new FieldValueMetaData((byte) 11)));
		tmpMap.put(Segment._Fields.CREATED,
				new FieldMetaData("created", (byte) 2, new FieldValueMetaData((byte) 10,
						"NotificationTimestamp")));
		tmpMap.put(Segment._Fields.UPDATED,
				new FieldMetaData("updated", (byte) 2, new FieldValueMetaData((byte) 10,
						"NotificationTimestamp")));
		metaDataMap = Collections.unmodifiableMap(tmpMap);
		FieldMetaData.addStructMetaDataMap(com.gm.notification.model.Segment.class,
				metaDataMap);
	}

	public String sid;
	public String appName;
	public String title;
	public String expression;
	/**
	 * Clearing a timestamp's bit does not zero its value. A caller must check isSetCreated or
	 * isSetUpdated before trusting the number.
	 */
	public long created;
	public long updated;


	/**
	 * Every field starts unset: strings are null and both presence bits are clear.
	 */
	public Segment() {
	}


	/**
	 * Copies presence and values from another Segment. The string references are shared, which is
	 * enough for a deep copy because Java strings are immutable. A null argument throws
	 * NullPointerException.
	 */
	public Segment(Segment segment) {
		__isset_bit_vector.clear();
		__isset_bit_vector.or(segment.__isset_bit_vector);
		if (segment.isSetSid())
			sid = segment.sid;
		if (segment.isSetAppName())
			appName = segment.appName;
		if (segment.isSetTitle())
			title = segment.title;
		if (segment.isSetExpression())
			expression = segment.expression;
		// Both longs are copied whether or not they are set, so an unset timestamp keeps its stale
		// number in the copy as well.
		created = segment.created;
		updated = segment.updated;
	}

	/**
	 * Java deserialization does not run field initializers here, and no default field data is
	 * read. The bit vector has to be created before read() sets bits, or isSet calls would fail on
	 * null. A TException is wrapped in an IOException that keeps only the message.
	 */
	private void readObject(ObjectInputStream s)
			throws IOException {
		try {
			__isset_bit_vector = new BitSet(1);
			read(new TCompactProtocol(new TIOStreamTransport(s)));
		} catch (TException te) {
			throw new IOException(te.getMessage());
		}
	}

	/**
	 * Writes the whole object as compact-protocol Thrift instead of default Java field data, so
	 * readObject must read it back in the same format.
	 */
	private void writeObject(ObjectOutputStream s) throws IOException {
		try {
			write(new TCompactProtocol(new TIOStreamTransport(s)));
		} catch (TException te) {
			throw new IOException(te.getMessage());
		}
	}

	/**
	 * Returns the object to its freshly built state. Unlike unsetCreated and unsetUpdated, it also
	 * sets both timestamps to 0.
	 */
	public void clear() {
		sid = null;
		appName = null;
		title = null;
		expression = null;
		setCreatedIsSet(false);
		created = 0L;
		setUpdatedIsSet(false);
		updated = 0L;
	}


	/**
	 * Orders by field in the order sid, appName, title, expression, created, updated. For each
	 * field, presence is compared first and then the value, and the first difference decides. A
	 * different concrete class is ordered by class name.
	 */
	public int compareTo(Segment segment) {
		int lastComparison = 0;
		if (!getClass().equals(segment.getClass()))
			return getClass().getName().compareTo(segment.getClass().getName());
		// Boolean.FALSE.compareTo(Boolean.TRUE) is -1, so a Segment without sid sorts before one
		// with sid "a", whatever their other fields hold.
		lastComparison = Boolean.valueOf(isSetSid()).compareTo(
				Boolean.valueOf(segment.isSetSid()));
		if (lastComparison != 0)
			return lastComparison;
		if (isSetSid()) {
			lastComparison = TBaseHelper.compareTo(sid, segment.sid);
			if (lastComparison != 0)
				return lastComparison;
		}
		lastComparison = Boolean.valueOf(isSetAppName()).compareTo(
				Boolean.valueOf(segment.isSetAppName()));
		if (lastComparison != 0)
			return lastComparison;
		if (isSetAppName()) {
			lastComparison = TBaseHelper.compareTo(appName, segment.appName);
			if (lastComparison != 0)
				return lastComparison;
		}
		lastComparison = Boolean.valueOf(isSetTitle()).compareTo(
				Boolean.valueOf(segment.isSetTitle()));
		if (lastComparison != 0)
			return lastComparison;
		if (isSetTitle()) {
			lastComparison = TBaseHelper.compareTo(title, segment.title);
			if (lastComparison != 0)
				return lastComparison;
		}
		lastComparison = Boolean.valueOf(isSetExpression()).compareTo(
				Boolean.valueOf(segment.isSetExpression()));
		if (lastComparison != 0)
			return lastComparison;
		if (isSetExpression()) {
			lastComparison = TBaseHelper.compareTo(expression, segment.expression);
			if (lastComparison != 0)
				return lastComparison;
		}
		lastComparison = Boolean.valueOf(isSetCreated()).compareTo(
				Boolean.valueOf(segment.isSetCreated()));
		if (lastComparison != 0)
			return lastComparison;
		// An unset timestamp's stored value is never compared, so two Segments with created unset
		// but different numbers compare as equal here.
		if (isSetCreated()) {
			lastComparison = TBaseHelper.compareTo(created, segment.created);
			if (lastComparison != 0)
				return lastComparison;
		}
		lastComparison = Boolean.valueOf(isSetUpdated()).compareTo(
				Boolean.valueOf(segment.isSetUpdated()));
		if (lastComparison != 0)
			return lastComparison;
		if (isSetUpdated()) {
			lastComparison = TBaseHelper.compareTo(updated, segment.updated);
			if (lastComparison != 0)
				return lastComparison;
		}
		return 0;
	}


	/**
	 * Delegates to the copy constructor, so the same sharing of string references applies.
	 */
	public Segment deepCopy() {
		return new Segment(this);
	}

	/**
	 * Two Segments are equal when each field is absent in both, or present in both with equal
	 * values. A stored value behind a cleared timestamp bit is ignored, just as in compareTo.
	 */
	public boolean equals(Segment segment) {
		if (segment == null)
			return false;
		boolean this_present_sid = isSetSid();
		boolean that_present_sid = segment.isSetSid();
		// This branch is skipped when both sides lack sid. When only one side has it, the result
		// is false.
		if (this_present_sid || that_present_sid) {
			if (!this_present_sid || !that_present_sid)
				return false;
			if (!sid.equals(segment.sid))
				return false;
		}
		boolean this_present_appName = isSetAppName();
		boolean that_present_appName = segment.isSetAppName();
		if (this_present_appName || that_present_appName) {
			if (!this_present_appName || !that_present_appName)
				return false;
			if (!appName.equals(segment.appName))
				return false;
		}
		boolean this_present_title = isSetTitle();
		boolean that_present_title = segment.isSetTitle();
		if (this_present_title || that_present_title) {
			if (!this_present_title || !that_present_title)
				return false;
			if (!title.equals(segment.title))
				return false;
		}
		boolean this_present_expression = isSetExpression();
		boolean that_present_expression = segment.isSetExpression();
		if (this_present_expression || that_present_expression) {
			if (!this_present_expression || !that_present_expression)
				return false;
			if (!expression.equals(segment.expression))
				return false;
		}
		boolean this_present_created = isSetCreated();
		boolean that_present_created = segment.isSetCreated();
		if (this_present_created || that_present_created) {
			if (!this_present_created || !that_present_created)
				return false;
			if (created != segment.created)
				return false;
		}
		boolean this_present_updated = isSetUpdated();
		boolean that_present_updated = segment.isSetUpdated();
		if (this_present_updated || that_present_updated) {
			if (!this_present_updated || !that_present_updated)
				return false;
			if (updated != segment.updated)
				return false;
		}
		return true;
	}

	/**
	 * Non-Segment arguments and null give false, and any Segment goes to the typed overload above.
	 */
	public boolean equals(Object that) {
		if (that == null)
			return false;
		if (that instanceof Segment)
			return equals((Segment) that);
		return false;
	}

	/**
	 * Returns null for an id this struct does not define, rather than throwing.
	 */
	public Segment._Fields fieldForId(int fieldId) {
		return Segment._Fields.findByThriftId(fieldId);
	}

	public String getAppName() {
		return appName;
	}

	public long getCreated() {
		return created;
	}

	public String getExpression() {
		return expression;
	}

	/**
	 * Returns the raw field value whether or not it is set. Timestamps are boxed to Long, so an
	 * unset created comes back as its stored number, for example 0 after clear().
	 */
	public Object getFieldValue(Segment._Fields field) {
		switch (field)
		{
			case SID :
				return getSid();

			case APP_NAME :
				return getAppName();

			case TITLE:
				return getTitle();

			case EXPRESSION:
				return getExpression();

			case CREATED:
				return Long.valueOf(getCreated());

			case UPDATED:
				return Long.valueOf(getUpdated());
		}

		throw new IllegalStateException();
	}

	public String getSid() {
		return sid;
	}

	public String getTitle() {
		return title;
	}

	public long getUpdated() {
		return updated;
	}

	public int hashCode() {
		return 0;
	}

	/**
	 * A null field is rejected with IllegalArgumentException before the switch.
	 */
	public boolean isSet(Segment._Fields field) {
		if (field == null)
			throw new IllegalArgumentException();
		switch (field)
		{
			case SID :
				return isSetSid();

			case APP_NAME :
				return isSetAppName();

			case TITLE:
				return isSetTitle();

			case EXPRESSION:
				return isSetExpression();

			case CREATED:
				return isSetCreated();

			case UPDATED:
				return isSetUpdated();
		}

		throw new IllegalStateException();
	}

	/**
	 * For the string fields, presence is the same as being non-null. Assigning null to the public
	 * field unsets it.
	 */
	public boolean isSetAppName() {
		return appName != null;
	}

	/**
	 * Reads CREATED_BIT (position 0).
	 */
	public boolean isSetCreated() {
		return __isset_bit_vector.get(0);
	}

	public boolean isSetExpression() {
		return expression != null;
	}

	public boolean isSetSid() {
		return sid != null;
	}

	public boolean isSetTitle() {
		return title != null;
	}

	public boolean isSetUpdated() {
		return __isset_bit_vector.get(1);
	}

	/**
	 * The protocol reports which scheme family it belongs to. A new scheme instance from the
	 * matching factory then does the decoding into this object.
	 */
	public void read(TProtocol iprot) throws TException {
		schemeFactories.get(iprot.getScheme()).getScheme().read(iprot, this);
	}

	public Segment setAppName(String appName) {
		this.appName = appName;
		return this;
	}

	/**
	 * Passing true does nothing, because a string only counts as set once it holds a non-null
	 * value. Passing false drops the value.
	 */
	public void setAppNameIsSet(boolean value) {
		if (!value)
			this.appName = null;
	}

	/**
	 * Setting a timestamp also raises its presence bit, so setCreated(0L) counts as set while a
	 * fresh object's 0 does not.
	 */
	public Segment setCreated(long created) {
		this.created = created;
		setCreatedIsSet(true);
		return this;
	}

	public void setCreatedIsSet(boolean value) {
		__isset_bit_vector.set(CREATED_BIT, value);
	}

	public Segment setExpression(String expression) {
		this.expression = expression;
		return this;
	}

	public void setExpressionIsSet(boolean value) {
		if (!value)
			this.expression = null;
	}

	/**
	 * A null value unsets the field, and any other value is cast. A value of the wrong type, such
	 * as an Integer for CREATED, throws ClassCastException.
	 */
	public void setFieldValue(Segment._Fields field, Object value) {
		switch (field)
		{
			case SID :
				if (value == null)
					unsetSid();
				else
					setSid((String) value);
				break;

			case APP_NAME :
				if (value == null)
					unsetAppName();
				else
					setAppName((String) value);
				break;

			case TITLE:
				if (value == null)
					unsetTitle();
				else
					setTitle((String) value);
				break;

			case EXPRESSION:
				if (value == null)
					unsetExpression();
				else
					setExpression((String) value);
				break;

			case CREATED:
				// The cast needs a Long specifically. An Integer does not widen and throws
				// instead.
				if (value == null)
					unsetCreated();
				else
					setCreated(((Long) value).longValue());
				break;

			case UPDATED:
				if (value == null)
					unsetUpdated();
				else
					setUpdated(((Long) value).longValue());
				break;
		}
	}

	public Segment setSid(String sid) {
		this.sid = sid;
		return this;
	}

	public void setSidIsSet(boolean value) {
		if (!value)
			this.sid = null;
	}

	public Segment setTitle(String title) {
		this.title = title;
		return this;
	}

	public void setTitleIsSet(boolean value) {
		if (!value)
			this.title = null;
	}

	public Segment setUpdated(long updated) {
		this.updated = updated;
		setUpdatedIsSet(true);
		return this;
	}

	public void setUpdatedIsSet(boolean value) {
		__isset_bit_vector.set(UPDATED_BIT, value);
	}

	/**
	 * Lists only the present fields, comma-separated, in declaration order. For example, sid "s1"
	 * with created 5 gives "Segment(sid:s1, created:5)", and an empty object gives "Segment()".
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder("Segment(");
		boolean first = true;
		if (isSetSid()) {
			sb.append("sid:");
			if (sid == null)
				sb.append("null");
			else
				sb.append(sid);
			first = false;
		}
		if (isSetAppName()) {
			if (!first)
				sb.append(", ");
			sb.append("appName:");
			if (appName == null)
				sb.append("null");
			else
				sb.append(appName);
			first = false;
		}
		if (isSetTitle()) {
			if (!first)
				sb.append(", ");
			sb.append("title:");
			if (title == null)
				sb.append("null");
			else
				sb.append(title);
			first = false;
		}
		if (isSetExpression()) {
			if (!first)
				sb.append(", ");
			sb.append("expression:");
			if (expression == null)
				sb.append("null");
			else
				sb.append(expression);
			first = false;
		}
		if (isSetCreated()) {
			if (!first)
				sb.append(", ");
			sb.append("created:");
			sb.append(created);
			first = false;
		}
		if (isSetUpdated()) {
			if (!first)
				sb.append(", ");
			sb.append("updated:");
			sb.append(updated);
			first = false;
		}
		sb.append(")");
		return sb.toString();
	}

	public void unsetAppName() {
		this.appName = null;
	}

	/**
	 * Clears only the presence bit and leaves the stored number in place.
	 */
	public void unsetCreated() {
		__isset_bit_vector.clear(CREATED_BIT);
	}

	public void unsetExpression() {
		this.expression = null;
	}

	public void unsetSid() {
		this.sid = null;
	}

	public void unsetTitle() {
		this.title = null;
	}

	public void unsetUpdated() {
		__isset_bit_vector.clear(UPDATED_BIT);
	}

	/**
	 * Called after each standard read and before each standard write. Because every field is
	 * optional, there is nothing to check.
	 */
	public void validate() {}

	/**
	 * Picks the scheme the same way read() does, so writer and reader must use the same protocol
	 * family.
	 */
	public void write(TProtocol oprot) throws TException {
		schemeFactories.get(oprot.getScheme()).getScheme().write(oprot, this);
	}

	/**
	 * The compact tuple encoding has no field ids. Both sides must agree on the exact field order
	 * and count, and adding a field changes the format.
	 */
	private static class TupleSegmentScheme extends TupleScheme {
		public void read(TProtocol prot, TBase struct) throws TException {
			readTuple(prot, (com.gm.notification.model.Segment) struct);
		}

		public void readTuple(TProtocol prot, Segment struct) throws TException {
			TTupleProtocol iprot = (TTupleProtocol) prot;
			// The first value is a 6-bit mask, one bit per field in declaration order. Only values
			// whose bit is set follow, in that same order.
			BitSet incoming = iprot.readBitSet(6);
			if (incoming.get(0)) {
				struct.sid = iprot.readString();
				struct.setSidIsSet(true);
			}
			if (incoming.get(1)) {
				struct.appName = iprot.readString();
				struct.setAppNameIsSet(true);
			}
			if (incoming.get(2)) {
				struct.title = iprot.readString();
				struct.setTitleIsSet(true);
			}
			if (incoming.get(3)) {
				struct.expression = iprot.readString();
				struct.setExpressionIsSet(true);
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

		public void write(TProtocol prot, TBase struct) throws TException {
			writeTuple(prot, (Segment) struct);
		}

		/**
		 * For example, with only sid and created set, bits 0 and 4 are written, then the sid
		 * string, then the created long. No other values are written.
		 */
		public void writeTuple(TProtocol prot, Segment struct) throws TException {
			TTupleProtocol oprot = (TTupleProtocol) prot;
			BitSet optionals = new BitSet();
			if (struct.isSetSid())
				optionals.set(0);
			if (struct.isSetAppName())
				optionals.set(1);
			if (struct.isSetTitle())
				optionals.set(2);
			if (struct.isSetExpression())
				optionals.set(3);
			if (struct.isSetCreated())
				optionals.set(4);
			if (struct.isSetUpdated())
				optionals.set(5);
			// The mask width here must match the 6 passed to readBitSet in readTuple.
			oprot.writeBitSet(optionals, 6);
			if (struct.isSetSid())
				oprot.writeString(struct.sid);
			if (struct.isSetAppName())
				oprot.writeString(struct.appName);
			if (struct.isSetTitle())
				oprot.writeString(struct.title);
			if (struct.isSetExpression())
				oprot.writeString(struct.expression);
			if (struct.isSetCreated())
				oprot.writeI64(struct.created);
			if (struct.isSetUpdated()) {
				oprot.writeI64(struct.updated);
			}
		}

	}

	private static class TupleSchemeFactory implements SchemeFactory {
		public IScheme getScheme() {
			return new TupleSegmentScheme();
		}

	}

	/**
	 * The tagged encoding places a field id and type before each value, so the reader can skip
	 * fields it does not know or whose type does not match.
	 */
	private static class StandardSegmentScheme extends StandardScheme {
		public void read(TProtocol iprot, TBase struct) throws TException {
			readStandard(iprot, (Segment) struct);
		}

		/**
		 * Reads field headers until the STOP marker. Each header is dispatched by id, and every
		 * field still missing afterwards stays unset.
		 */
		public void readStandard(TProtocol iprot, Segment struct) throws TException {
			iprot.readStructBegin();
			do {
				TField schemeField = iprot.readFieldBegin();
				// Type 0 is Thrift's STOP marker, which ends the struct. It is the only way out of
				// the loop.
				if (schemeField.type == 0)
					break;
				switch (schemeField.id) {
					case 1 :
						// When the id matches but the type does not, the value is skipped. This
						// keeps the stream aligned instead of throwing, and the field stays unset.
						if (schemeField.type == 11) {
							struct.sid = iprot.readString();
							struct.setSidIsSet(true);
						} else {
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;

					case 2 :
						if (schemeField.type == 11) {
							struct.appName = iprot.readString();
							struct.setAppNameIsSet(true);
						} else {
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;

					case 3 :
						if (schemeField.type == 11) {
							struct.title = iprot.readString();
							struct.setTitleIsSet(true);
						} else {
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;

					case 4 :
						if (schemeField.type == 11) {
							struct.expression = iprot.readString();
							struct.setExpressionIsSet(true);
						} else {
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;

					case 20 :
						if (schemeField.type == 10) {
							struct.created = iprot.readI64();
							struct.setCreatedIsSet(true);
						} else {
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;

					case 21 :
						if (schemeField.type == 10) {
							struct.updated = iprot.readI64();
							struct.setUpdatedIsSet(true);
						} else {
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;

					// Unknown ids, such as fields added by a newer writer, are consumed and
					// ignored.
					default :
						TProtocolUtil.skip(iprot, schemeField.type);
						break;
				}
				iprot.readFieldEnd();
			} while (true);
			iprot.readStructEnd();
			struct.validate();
		}

		public void write(TProtocol oprot, TBase struct) throws TException {
			writeStandard(oprot, (Segment) struct);
		}

		/**
		 * Writes only the fields that are present, using the descriptors defined above, then a
		 * STOP marker. Absent fields take no space on the wire.
		 */
		public void writeStandard(TProtocol oprot, Segment struct)
				throws TException {
			struct.validate();
			oprot.writeStructBegin(com.gm.notification.model.Segment.STRUCT_DESC);
			// For strings, the null check and isSetSid test the same condition.
			if (struct.sid != null && struct.isSetSid()) {
				oprot.writeFieldBegin(com.gm.notification.model.Segment.SID_FIELD_DESC);
				oprot.writeString(struct.sid);
				oprot.writeFieldEnd();
			}
			if (struct.appName != null && struct.isSetAppName()) {
				oprot.writeFieldBegin(com.gm.notification.model.Segment.APP_NAME_FIELD_DESC);
				oprot.writeString(struct.appName);
				oprot.writeFieldEnd();
			}
			if (struct.title != null && struct.isSetTitle()) {
				oprot.writeFieldBegin(com.gm.notification.model.Segment.TITLE_FIELD_DESC);
				oprot.writeString(struct.title);
				oprot.writeFieldEnd();
			}
			if (struct.expression != null && struct.isSetExpression()) {
				oprot.writeFieldBegin(com.gm.notification.model.Segment.EXPRESSION_FIELD_DESC);
				oprot.writeString(struct.expression);
				oprot.writeFieldEnd();
			}
			if (struct.isSetCreated()) {
				oprot.writeFieldBegin(com.gm.notification.model.Segment.CREATED_FIELD_DESC);
				oprot.writeI64(struct.created);
				oprot.writeFieldEnd();
			}
			if (struct.isSetUpdated()) {
				oprot.writeFieldBegin(com.gm.notification.model.Segment.UPDATED_FIELD_DESC);
				oprot.writeI64(struct.updated);
				oprot.writeFieldEnd();
			}
			// The STOP marker lets readStandard's loop end, and it must come before
			// writeStructEnd.
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

	private static class StandardSchemeFactory implements SchemeFactory {
		public IScheme getScheme() {
			return new StandardSegmentScheme();
		}

	}

	/**
	 * Links each field's wire id and name to an enum constant, for generic access through
	 * getFieldValue, setFieldValue and isSet.
	 */
	public static enum _Fields
			implements
				TFieldIdEnum {

		SID((short) 1, "sid"), APP_NAME((short) 2, "appName"), TITLE(
				(short) 3, "title"), EXPRESSION((short) 4, "expression"), CREATED(
				(short) 20, "created"), UPDATED((short) 21, "updated");

		private static final Map<String, _Fields> byName = new HashMap();
		private final short thriftId;
		private final String fieldName;

		static {
			// Runs after all the constants are built, filling the name lookup used by findByName.
			// Unknown names give null.
			for (Segment._Fields field : EnumSet.allOf(Segment._Fields.class)) {
				byName.put(field.getFieldName(), field);
			}

		}

		public static Segment._Fields findByName(String name) {
			return (Segment._Fields) byName.get(name);
		}

		/**
		 * Returns null for any id outside 1 to 4, 20 and 21. Those are the same ids the standard
		 * reader accepts.
		 */
		public static Segment._Fields findByThriftId(int fieldId) {
			switch (fieldId) {
				case 1 :
					return SID;

				case 2 :
					return APP_NAME;

				case 3:
					return TITLE;

				case 4:
					return EXPRESSION;

				case 20 :
					return CREATED;

				case 21 :
					return UPDATED;
			}

			return null;
		}

		/**
		 * Fails loudly on an unknown id instead of returning null. For example, id 5 gives
		 * IllegalArgumentException("Field 5 doesn't exist!").
		 */
		public static Segment._Fields findByThriftIdOrThrow(int fieldId) {
            Segment._Fields fields = findByThriftId(fieldId);
			if (fields == null)
				throw new IllegalArgumentException((new StringBuilder())
						.append("Field ").append(fieldId)
						.append(" doesn't exist!").toString());
			else
				return fields;
		}


		public String getFieldName() {
			return fieldName;
		}

		public short getThriftFieldId() {
			return thriftId;
		}

		private _Fields(short thriftId, String fieldName) {
			this.thriftId = thriftId;
			this.fieldName = fieldName;

		}

	}

}
