/*
 * Holds one device's registration record as a Thrift struct and converts it to and from Thrift
 * protocols and Java serialization. The eight strings token, country, language, device, deviceOS,
 * appName, appVer and apiVer are demanded by validate(), and the other eleven fields are optional.
 * Presence means non-null for object fields, while flag, created and updated keep presence in a
 * shared bit vector. write() and read() look up a scheme factory in a static map keyed by the
 * protocol's scheme class. The standard scheme sends tagged fields and validates before writing
 * and after reading, while the tuple scheme sends required fields by position, then a presence
 * bitset, then the set optionals; Java serialization goes through the same read() and write(), and
 * equals, compareTo and toString follow the same presence rules.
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
import java.util.Iterator;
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
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * Implements TBase so Thrift's generic code can read, write, compare, deep-copy and inspect fields
 * by _Fields id; Serializable is met by the custom readObject/writeObject below rather than by
 * default field serialization.
 */
public class Device implements Serializable, Cloneable, TBase<Device, Device._Fields> 
{
	/**
	 * Struct name sent by the standard writer's writeStructBegin; the tuple writer sends no struct
	 * or field headers at all.
	 */
	private static final TStruct STRUCT_DESC = new TStruct("Device");
	/**
	 * Each descriptor pairs the wire name, the Thrift type code and the field id; the type codes
	 * match the TType each case of the standard reader accepts for the same id, and the ids must
	 * stay equal to those in _Fields and to the reader's case labels.
	 */
	private static final TField OID_FIELD_DESC = new TField("oid", (byte)11, (short)1);
	private static final TField TOKEN_FIELD_DESC = new TField("token", (byte)11, (short)2);
	private static final TField USER_ID_FIELD_DESC = new TField("userID", (byte)11, (short)3);
	private static final TField FLAG_FIELD_DESC = new TField("flag", (byte)8, (short)4);
	private static final TField CREATED_FIELD_DESC = new TField("created", (byte)10, (short)5);
	private static final TField UPDATED_FIELD_DESC = new TField("updated", (byte)10, (short)6);
	private static final TField GENDER_FIELD_DESC = new TField("gender", (byte)8, (short)7);
	private static final TField BIRTHDAY_FIELD_DESC = new TField("birthday", (byte)11, (short)8);
	private static final TField COUNTRY_FIELD_DESC = new TField("country", (byte)11, (short)9);
	private static final TField LANGUAGE_FIELD_DESC = new TField("language", (byte)11, (short)10);
	private static final TField DEVICE_FIELD_DESC = new TField("device", (byte)11, (short)11);
	private static final TField DEVICE_OS_FIELD_DESC = new TField("deviceOS", (byte)11, (short)12);
	private static final TField DEVICE_OS_VER_FIELD_DESC = new TField("deviceOSVer", (byte)11, (short)13);
	private static final TField APP_NAME_FIELD_DESC = new TField("appName", (byte)11, (short)14);
	private static final TField APP_VER_FIELD_DESC = new TField("appVer", (byte)11, (short)15);
	private static final TField API_VER_FIELD_DESC = new TField("apiVer", (byte)11, (short)16);
	private static final TField TAG_FIELD_DESC = new TField("tag", (byte)11, (short)17);
	private static final TField TIMEZONE_FIELD_DESC = new TField("timezone", (byte)11, (short)18);
	private static final TField TIMEZONE_OFFSET_FIELD_DESC = new TField("timezone_offset", (byte)11, (short)19);
	/**
	 * Maps a scheme class (StandardScheme or TupleScheme) to the factory that builds the matching
	 * Device scheme; filled once in the static initializer and consulted by write() and read().
	 */
	private static final Map schemes = new HashMap();
	/**
	 * Bit positions in __isset_bit_vector for the three primitive fields, which cannot use null to
	 * mean absent; the accessors below use the same positions 0, 1 and 2 as literals.
	 */
	private static final int __FLAG_ISSET_ID = 0;
	private static final int __CREATED_ISSET_ID = 1;
	private static final int __UPDATED_ISSET_ID = 2;
	/**
	 * Presence bits for flag, created and updated only; object fields track presence by being
	 * non-null. Default serialization does not restore it, so readObject recreates it.
	 */
	private BitSet __isset_bit_vector;
	/**
	 * Lists the eleven optional fields in the same order as the bit positions the tuple scheme
	 * uses for its presence bitset, oid at 0 through timezone_offset at 10.
	 */
	private _Fields optionals[];
	
	public String oid;
	
	public String token;
	
	public String userID;
	
	/**
	 * Assigning flag, created or updated directly leaves its presence bit clear, so both writers
	 * omit it and equals, compareTo and toString treat it as absent; use the setters to mark the
	 * value present.
	 */
	public int flag;
	
	public long created;
	
	public long updated;
	
	/**
	 * Sent on the wire as the int from getValue() and mapped back with
	 * NotificationGender.findByValue when read.
	 */
	public NotificationGender gender;
	
	public String birthday;
	
	public String country;
	
	public String language;
	
	public String device;
	
	public String deviceOS;
	
	public String deviceOSVer;
	
	public String appName;
	
	public String appVer;
	
	public String apiVer;
	
	public String tag;
	
	public String timezone;
	
	public String timezone_offset;
	/**
	 * Per-field name, requirement and value type, indexed by _Fields and made unmodifiable in the
	 * static initializer; the requirement byte is 1 for exactly the eight fields validate()
	 * demands and 2 for the rest.
	 */
	public static final Map<_Fields, FieldMetaData> metaDataMap;

	/**
	 * Creates an empty device with no field present; it fails validate() until all eight required
	 * strings are assigned.
	 */
	public Device()
	{
		// Sized for the three primitive presence bits.
		__isset_bit_vector = new BitSet(3);
		
		optionals = (new _Fields[] {
				_Fields.OID, _Fields.USER_ID, _Fields.FLAG, _Fields.CREATED, _Fields.UPDATED, _Fields.GENDER, _Fields.BIRTHDAY, _Fields.DEVICE_OSVER, _Fields.TAG,
				_Fields.TIMEZONE, _Fields.TIMEZONE_OFFSET
			});
	}

	/**
	 * Copies another device field by field; the strings and the enum are immutable, so sharing
	 * references is enough, and copying the presence bits wholesale keeps unset primitives unset
	 * in the copy.
	 */
	public Device(Device device)
	{
		__isset_bit_vector = new BitSet(3);
		optionals = (new _Fields[] {
				_Fields.OID, _Fields.USER_ID, _Fields.FLAG, _Fields.CREATED, _Fields.UPDATED, _Fields.GENDER, _Fields.BIRTHDAY, _Fields.DEVICE_OSVER, _Fields.TAG,
				_Fields.TIMEZONE, _Fields.TIMEZONE_OFFSET
			});
		// Clearing before or-ing leaves the copy's bits exactly equal to the source's.
		__isset_bit_vector.clear();
		__isset_bit_vector.or(device.__isset_bit_vector);
		if(device.isSetOid())
			oid = device.oid;
		if(device.isSetToken())
			token = device.token;
		if(device.isSetUserID())
			userID = device.userID;
		// Primitive values are copied regardless of presence; behind a clear bit they are ignored
		// by the writers, equals and compareTo, so copying them does no harm.
		flag = device.flag;
		created = device.created;
		updated = device.updated;
		if(device.isSetGender())
			gender = device.gender;
		if(device.isSetBirthday())
			birthday = device.birthday;
		if(device.isSetCountry())
			country = device.country;
		if(device.isSetLanguage())
			language = device.language;
		if(device.isSetDevice())
			this.device = device.device;
		if(device.isSetDeviceOS())
			this.deviceOS = device.deviceOS;
		if(device.isSetDeviceOSVer())
			this.deviceOSVer = device.deviceOSVer;		
		if(device.isSetAppName())
			this.appName = device.appName;
		if(device.isSetAppVer())
			this.appVer = device.appVer;
		if(device.isSetApiVer())
			this.apiVer = device.apiVer;
		if(device.isSetTag())
			this.tag = device.tag;		
		if(device.isSetTimezone())
			this.timezone = device.timezone;
		if(device.isSetTimezone_offset())
			this.timezone_offset = device.timezone_offset;
	}

	/**
	 * Sets exactly the eight fields validate() requires, so a device built with non-null arguments
	 * can be written by the standard scheme with no further setup; every optional field starts
	 * absent.
	 */
	public Device(String token, String country, String language, String device, String deviceOS, String appName, String appVer, String apiVer)
	{
		// Runs the no-arg constructor first so the presence bit vector exists before any setter
		// touches it.
		this();
		this.token = token;
		this.country = country;
		this.language = language;
		this.device = device;
		this.deviceOS = deviceOS;
		this.appName = appName;
		this.appVer = appVer;
		this.apiVer = apiVer;
	}

	/**
	 * Java deserialization hook: instead of default field reading, parses the bytes that
	 * writeObject produced with a compact protocol, filling fields through read().
	 */
	private void readObject(ObjectInputStream in) throws IOException
	{
		try
		{
			// Deserialization does not run the constructor and writeObject writes no default
			// fields, so the bit vector must be made here before read() sets bits; BitSet grows on
			// demand, so the size hint does not stop bits 1 and 2 being set.
			__isset_bit_vector = new BitSet(1);
			read(new TCompactProtocol(new TIOStreamTransport(in)));
		}
		catch(TException exception)
		{
			// Only the Thrift exception's message is carried into the IOException that
			// serialization callers see.
			throw new IOException(exception.getMessage());
		}
	}
	
	/**
	 * Java serialization hook writing this struct with a compact protocol straight onto the object
	 * stream; because write() validates, serializing a device that lacks a required field ends in
	 * an IOException.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		try
		{
			write(new TCompactProtocol(new TIOStreamTransport(out)));
		}
		catch(TException exception)
		{
			throw new IOException(exception.getMessage());
		}
	}

	/**
	 * Resets every field to absent: object fields to null and the three primitives to zero with
	 * their presence bits cleared, matching the state the no-arg constructor leaves.
	 */
	public void clear()
	{
		oid = null;
		token = null;
		userID = null;
		setFlagIsSet(false);
		flag = 0;
		setCreatedIsSet(false);
		created = 0L;
		setUpdatedIsSet(false);
		updated = 0L;
		gender = null;
		birthday = null;
		country = null;
		language = null;
		device = null;
		deviceOS = null;
		deviceOSVer = null;
		appName = null;
		appVer = null;
		apiVer = null;
		tag = null;		
		timezone = null;
		timezone_offset = null;
	}

	/**
	 * Orders devices field by field in id order; for each field an absent value sorts before a
	 * present one, and values are compared only when both are present. The first difference
	 * decides: if this device lacks oid and other has oid "x", Boolean false compared with true
	 * gives -1, and this device sorts first whatever its later fields hold.
	 */
	public int compareTo(Device other)
	{
		int lastComparison = 0;
		// Differs only when a subclass is involved; objects of different classes are then ordered
		// by class name.
		if(!getClass().equals(other.getClass()))
			return getClass().getName().compareTo(other.getClass().getName());
		lastComparison = Boolean.valueOf(isSetOid()).compareTo(Boolean.valueOf(other.isSetOid()));
		if(lastComparison != 0)
			return lastComparison;
		if(isSetOid())
		{
			lastComparison = TBaseHelper.compareTo(oid, other.oid);
			if(lastComparison != 0)
				return lastComparison;
		}
		lastComparison = Boolean.valueOf(isSetToken()).compareTo(Boolean.valueOf(other.isSetToken()));
		if(lastComparison != 0)
			return lastComparison;
		if(isSetToken())
		{
			lastComparison = TBaseHelper.compareTo(token, other.token);
			if(lastComparison != 0)
				return lastComparison;
		}
		lastComparison = Boolean.valueOf(isSetUserID()).compareTo(Boolean.valueOf(other.isSetUserID()));
		if(lastComparison != 0)
			return lastComparison;
		if(isSetUserID())
		{
			lastComparison = TBaseHelper.compareTo(userID, other.userID);
			if(lastComparison != 0)
				return lastComparison;
		}
		lastComparison = Boolean.valueOf(isSetFlag()).compareTo(Boolean.valueOf(other.isSetFlag()));
		if(lastComparison != 0)
			return lastComparison;
		if(isSetFlag())
		{
			// Primitive values are compared only when both presence bits are set, so a stale value
			// behind a clear bit never affects the order.
			lastComparison = TBaseHelper.compareTo(flag, other.flag);
			if(lastComparison != 0)
				return lastComparison;
		}
		lastComparison = Boolean.valueOf(isSetCreated()).compareTo(Boolean.valueOf(other.isSetCreated()));
		if(lastComparison != 0)
			return lastComparison;
		if(isSetCreated())
		{
			lastComparison = TBaseHelper.compareTo(created, other.created);
			if(lastComparison != 0)
				return lastComparison;
		}
		lastComparison = Boolean.valueOf(isSetUpdated()).compareTo(Boolean.valueOf(other.isSetUpdated()));
		if(lastComparison != 0)
			return lastComparison;
		if(isSetUpdated())
		{
			lastComparison = TBaseHelper.compareTo(updated, other.updated);
			if(lastComparison != 0)
				return lastComparison;
		}
		lastComparison = Boolean.valueOf(isSetGender()).compareTo(Boolean.valueOf(other.isSetGender()));
		if(lastComparison != 0)
			return lastComparison;
		if(isSetGender())
		{
			lastComparison = TBaseHelper.compareTo(gender, other.gender);
			if(lastComparison != 0)
				return lastComparison;
		}
		lastComparison = Boolean.valueOf(isSetBirthday()).compareTo(Boolean.valueOf(other.isSetBirthday()));
		if(lastComparison != 0)
			return lastComparison;
		if(isSetBirthday())
		{
			lastComparison = TBaseHelper.compareTo(birthday, other.birthday);
			if(lastComparison != 0)
				return lastComparison;
		}
		lastComparison = Boolean.valueOf(isSetCountry()).compareTo(Boolean.valueOf(other.isSetCountry()));
		if(lastComparison != 0)
			return lastComparison;
		if(isSetCountry())
		{
			lastComparison = TBaseHelper.compareTo(country, other.country);
			if(lastComparison != 0)
				return lastComparison;
		}
		lastComparison = Boolean.valueOf(isSetLanguage()).compareTo(Boolean.valueOf(other.isSetLanguage()));
		if(lastComparison != 0)
			return lastComparison;
		if(isSetLanguage())
		{
			lastComparison = TBaseHelper.compareTo(language, other.language);
			if(lastComparison != 0)
				return lastComparison;
		}
		lastComparison = Boolean.valueOf(isSetDevice()).compareTo(Boolean.valueOf(other.isSetDevice()));
		if(lastComparison != 0)
			return lastComparison;
		if(isSetDevice())
		{
			lastComparison = TBaseHelper.compareTo(device, other.device);
			if(lastComparison != 0)
				return lastComparison;
		}
		lastComparison = Boolean.valueOf(isSetDeviceOS()).compareTo(Boolean.valueOf(other.isSetDeviceOS()));
		if(lastComparison != 0)
			return lastComparison;
		if(isSetDeviceOS())
		{
			lastComparison = TBaseHelper.compareTo(deviceOS, other.deviceOS);
			if(lastComparison != 0)
				return lastComparison;
		}
		lastComparison = Boolean.valueOf(isSetDeviceOSVer()).compareTo(Boolean.valueOf(other.isSetDeviceOSVer()));
		if(lastComparison != 0)
			return lastComparison;
		if(isSetDeviceOSVer())
		{
			lastComparison = TBaseHelper.compareTo(deviceOSVer, other.deviceOSVer);
			if(lastComparison != 0)
				return lastComparison;
		}
		lastComparison = Boolean.valueOf(isSetAppName()).compareTo(Boolean.valueOf(other.isSetAppName()));
		if(lastComparison != 0)
			return lastComparison;
		if(isSetAppName())
		{
			lastComparison = TBaseHelper.compareTo(appName, other.appName);
			if(lastComparison != 0)
				return lastComparison;
		}
		lastComparison = Boolean.valueOf(isSetAppVer()).compareTo(Boolean.valueOf(other.isSetAppVer()));
		if(lastComparison != 0)
			return lastComparison;
		if(isSetAppVer())
		{
			lastComparison = TBaseHelper.compareTo(appVer, other.appVer);
			if(lastComparison != 0)
				return lastComparison;
		}
		lastComparison = Boolean.valueOf(isSetApiVer()).compareTo(Boolean.valueOf(other.isSetApiVer()));
		if(lastComparison != 0)
			return lastComparison;
		if(isSetApiVer())
		{
			lastComparison = TBaseHelper.compareTo(apiVer, other.apiVer);
			if(lastComparison != 0)
				return lastComparison;
		}
		lastComparison = Boolean.valueOf(isSetTag()).compareTo(Boolean.valueOf(other.isSetTag()));
		if(lastComparison != 0)
			return lastComparison;
		if(isSetTag())
		{
			lastComparison = TBaseHelper.compareTo(tag, other.tag);
			if(lastComparison != 0)
				return lastComparison;
		}
		lastComparison = Boolean.valueOf(isSetTimezone()).compareTo(Boolean.valueOf(other.isSetTimezone()));
		if(lastComparison != 0)
			return lastComparison;
		if(isSetTimezone())
		{
			lastComparison = TBaseHelper.compareTo(timezone, other.timezone);
			if(lastComparison != 0)
				return lastComparison;
		}
		lastComparison = Boolean.valueOf(isSetTimezone_offset()).compareTo(Boolean.valueOf(other.isSetTimezone_offset()));
		if(lastComparison != 0)
			return lastComparison;
		if(isSetTimezone_offset())
		{
			lastComparison = TBaseHelper.compareTo(timezone_offset, other.timezone_offset);
			if(lastComparison != 0)
				return lastComparison;
		}
		
		// Every field matched in both presence and value.
		return 0;
	}
	
	/**
	 * Returns a copy made by the copy constructor, so it carries the same presence state as this
	 * device.
	 */
	public Device deepCopy()
	{
		return new Device(this);
	}

	/**
	 * Accepts any object; null and non-Device values are unequal, and Device arguments go to the
	 * typed overload.
	 */
	public boolean equals(Object that)
	{
		if(that == null)
			return false;
		if(that instanceof Device)
			return equals((Device)that);
		else
			return false;
	}
	
	/**
	 * Compares field by field: a field absent on both sides is skipped, one present on only one
	 * side makes the devices unequal, and one present on both must hold equal values. Primitive
	 * fields use their presence bits, so two devices with flag 0 where only one called setFlag are
	 * unequal.
	 */
	public boolean equals(Device that)
	{
		if(that == null)
			return false;
		boolean this_present_oid = isSetOid();
		boolean that_present_oid = that.isSetOid();
		if(this_present_oid || that_present_oid)
		{
			if(!this_present_oid || !that_present_oid)
				return false;
			// Safe to dereference, since presence for object fields means non-null and both sides
			// were found present just above.
			if(!oid.equals(that.oid))
				return false;
		}
		boolean this_present_token = isSetToken();
		boolean that_present_token = that.isSetToken();
		if(this_present_token || that_present_token)
		{
			if(!this_present_token || !that_present_token)
				return false;
			if(!token.equals(that.token))
				return false;
		}
		boolean this_present_userID = isSetUserID();
		boolean that_present_userID = that.isSetUserID();
		if(this_present_userID || that_present_userID)
		{
			if(!this_present_userID || !that_present_userID)
				return false;
			if(!userID.equals(that.userID))
				return false;
		}
		boolean this_present_flag = isSetFlag();
		boolean that_present_flag = that.isSetFlag();
		if(this_present_flag || that_present_flag)
		{
			if(!this_present_flag || !that_present_flag)
				return false;
			if(flag != that.flag)
				return false;
		}
		boolean this_present_created = isSetCreated();
		boolean that_present_created = that.isSetCreated();
		if(this_present_created || that_present_created)
		{
			if(!this_present_created || !that_present_created)
				return false;
			if(created != that.created)
				return false;
		}
		boolean this_present_updated = isSetUpdated();
		boolean that_present_updated = that.isSetUpdated();
		if(this_present_updated || that_present_updated)
		{
			if(!this_present_updated || !that_present_updated)
				return false;
			if(updated != that.updated)
				return false;
		}
		boolean this_present_gender = isSetGender();
		boolean that_present_gender = that.isSetGender();
		if(this_present_gender || that_present_gender)
		{
			if(!this_present_gender || !that_present_gender)
				return false;
			if(!gender.equals(that.gender))
				return false;
		}
		boolean this_present_birthday = isSetBirthday();
		boolean that_present_birthday = that.isSetBirthday();
		if(this_present_birthday || that_present_birthday)
		{
			if(!this_present_birthday || !that_present_birthday)
				return false;
			if(!birthday.equals(that.birthday))
				return false;
		}
		boolean this_present_country = isSetCountry();
		boolean that_present_country = that.isSetCountry();
		if(this_present_country || that_present_country)
		{
			if(!this_present_country || !that_present_country)
				return false;
			if(!country.equals(that.country))
				return false;
		}
		boolean this_present_language = isSetLanguage();
		boolean that_present_language = that.isSetLanguage();
		if(this_present_language || that_present_language)
		{
			if(!this_present_language || !that_present_language)
				return false;
			if(!language.equals(that.language))
				return false;
		}
		boolean this_present_device = isSetDevice();
		boolean that_present_device = that.isSetDevice();
		if(this_present_device || that_present_device)
		{
			if(!this_present_device || !that_present_device)
				return false;
			if(!device.equals(that.device))
				return false;
		}
		boolean this_present_deviceOS = isSetDeviceOS();
		boolean that_present_deviceOS = that.isSetDeviceOS();
		if(this_present_deviceOS || that_present_deviceOS)
		{
			if(!this_present_deviceOS || !that_present_deviceOS)
				return false;
			if(!deviceOS.equals(that.deviceOS))
				return false;
		}
		boolean this_present_deviceOSVer = isSetDeviceOSVer();
		boolean that_present_deviceOSVer = that.isSetDeviceOSVer();
		if(this_present_deviceOSVer || that_present_deviceOSVer)
		{
			if(!this_present_deviceOSVer || !that_present_deviceOSVer)
				return false;
			if(!deviceOSVer.equals(that.deviceOSVer))
				return false;
		}
		boolean this_present_appName = isSetAppName();
		boolean that_present_appName = that.isSetAppName();
		if(this_present_appName || that_present_appName)
		{
			if(!this_present_appName || !that_present_appName)
				return false;
			if(!appName.equals(that.appName))
				return false;
		}
		boolean this_present_appVer = isSetAppVer();
		boolean that_present_appVer = that.isSetAppVer();
		if(this_present_appVer || that_present_appVer)
		{
			if(!this_present_appVer || !that_present_appVer)
				return false;
			if(!appVer.equals(that.appVer))
				return false;
		}
		boolean this_present_apiVer = isSetApiVer();
		boolean that_present_apiVer = that.isSetApiVer();
		if(this_present_apiVer || that_present_apiVer)
		{
			if(!this_present_apiVer || !that_present_apiVer)
				return false;
			if(!apiVer.equals(that.apiVer))
				return false;
		}
		boolean this_present_tag = isSetTag();
		boolean that_present_tag = that.isSetTag();
		if(this_present_tag || that_present_tag)
		{
			if(!this_present_tag || !that_present_tag)
				return false;
			if(!tag.equals(that.tag))
				return false;
		}
		boolean this_present_timezone = isSetTimezone();
		boolean that_present_timezone = that.isSetTimezone();
		if(this_present_timezone || that_present_timezone)
		{
			if(!this_present_timezone || !that_present_timezone)
				return false;
			if(!timezone.equals(that.timezone))
				return false;
		}
		boolean this_present_timezone_offset = isSetTimezone_offset();
		boolean that_present_timezone_offset = that.isSetTimezone_offset();
		if(this_present_timezone_offset || that_present_timezone_offset)
		{
			if(!this_present_timezone_offset || !that_present_timezone_offset)
				return false;
			if(!timezone_offset.equals(that.timezone_offset))
				return false;
		}
		return true;
	}

	/**
	 * Returns 0 for every device, which keeps the equals/hashCode contract because equal devices
	 * get equal hashes.
	 */
	public int hashCode()
	{
		return 0;
	}

	/**
	 * Maps a numeric Thrift id to its _Fields constant, returning null for ids outside 1 to 19.
	 */
	public _Fields fieldForId(int fieldId)
	{
		return _Fields.findByThriftId(fieldId);
	}

	public String getOid()
	{
		return oid;
	}

	public Device setOid(String oid)
	{
		this.oid = oid;
		return this;
	}

	public void unsetOid()
	{
		oid = null;
	}

	/**
	 * Presence for object fields is just non-null, so passing null to setOid also makes oid
	 * absent.
	 */
	public boolean isSetOid()
	{
		return oid != null;
	}

	/**
	 * Passing true does nothing: an object field becomes present only when a non-null value is
	 * assigned, which is why the readers assign the value before calling this.
	 */
	public void setOidIsSet(boolean value)
	{
		if(!value)
			oid = null;
	}

	public String getToken()
	{
		return token;
	}

	public Device setToken(String token)
	{
		this.token = token;
		return this;
	}

	public void unsetToken()
	{
		token = null;
	}

	public boolean isSetToken()
	{
		return token != null;
	}

	public void setTokenIsSet(boolean value)
	{
		if(!value)
			token = null;
	}

	public String getUserID()
	{
		return userID;
	}

	public Device setUserID(String userID)
	{
		this.userID = userID;
		return this;
	}

	public void unsetUserID()
	{
		userID = null;
	}

	public boolean isSetUserID()
	{
		return userID != null;
	}

	public void setUserIDIsSet(boolean value)
	{
		if(!value)
			userID = null;
	}

	public int getFlag()
	{
		return flag;
	}

	/**
	 * Stores the value and sets presence bit 0 so the writers, equals and compareTo include it,
	 * even when the value is 0.
	 */
	public Device setFlag(int flag)
	{
		this.flag = flag;
		setFlagIsSet(true);
		return this;
	}

	/**
	 * Clears only the presence bit; the old value stays in the field and is still returned by
	 * getFlag, but the writers, equals and compareTo ignore it.
	 */
	public void unsetFlag()
	{
		__isset_bit_vector.clear(0);
	}

	public boolean isSetFlag()
	{
		return __isset_bit_vector.get(0);
	}

	public void setFlagIsSet(boolean value)
	{
		__isset_bit_vector.set(0, value);
	}

	public long getCreated()
	{
		return created;
	}

	/**
	 * Sets bit 1 together with the value; created is an i64 that the metadata records under the
	 * typedef name NotificationTimestamp.
	 */
	public Device setCreated(long created)
	{
		this.created = created;
		setCreatedIsSet(true);
		return this;
	}

	public void unsetCreated()
	{
		__isset_bit_vector.clear(1);
	}

	public boolean isSetCreated()
	{
		return __isset_bit_vector.get(1);
	}

	public void setCreatedIsSet(boolean value)
	{
		__isset_bit_vector.set(1, value);
	}

	public long getUpdated()
	{
		return updated;
	}

	/**
	 * Same pattern as created, using presence bit 2.
	 */
	public Device setUpdated(long updated)
	{
		this.updated = updated;
		setUpdatedIsSet(true);
		return this;
	}

	public void unsetUpdated()
	{
		__isset_bit_vector.clear(2);
	}

	public boolean isSetUpdated()
	{
		return __isset_bit_vector.get(2);
	}

	public void setUpdatedIsSet(boolean value)
	{
		__isset_bit_vector.set(2, value);
	}

	public NotificationGender getGender()
	{
		return gender;
	}

	/**
	 * Presence follows non-null, so passing null makes gender absent.
	 */
	public Device setGender(NotificationGender gender)
	{
		this.gender = gender;
		return this;
	}

	public void unsetGender()
	{
		gender = null;
	}

	public boolean isSetGender()
	{
		return gender != null;
	}

	public void setGenderIsSet(boolean value)
	{
		if(!value)
			gender = null;
	}

	public String getBirthday()
	{
		return birthday;
	}

	public Device setBirthday(String birthday)
	{
		this.birthday = birthday;
		return this;
	}

	public void unsetBirthday()
	{
		birthday = null;
	}

	public boolean isSetBirthday()
	{
		return birthday != null;
	}

	public void setBirthdayIsSet(boolean value)
	{
		if(!value)
			birthday = null;
	}

	public String getCountry()
	{
		return country;
	}

	public Device setCountry(String country)
	{
		this.country = country;
		return this;
	}

	public void unsetCountry()
	{
		country = null;
	}

	public boolean isSetCountry()
	{
		return country != null;
	}

	public void setCountryIsSet(boolean value)
	{
		if(!value)
			country = null;
	}

	public String getLanguage()
	{
		return language;
	}

	public Device setLanguage(String language)
	{
		this.language = language;
		return this;
	}

	public void unsetLanguage()
	{
		language = null;
	}

	public boolean isSetLanguage()
	{
		return language != null;
	}

	public void setLanguageIsSet(boolean value)
	{
		if(!value)
			language = null;
	}

	public String getDevice()
	{
		return device;
	}

	public Device setDevice(String device)
	{
		this.device = device;
		return this;
	}

	public void unsetDevice()
	{
		device = null;
	}

	public boolean isSetDevice()
	{
		return device != null;
	}

	public void setDeviceIsSet(boolean value)
	{
		if(!value)
			device = null;
	}

	public String getDeviceOS()
	{
		return deviceOS;
	}

	public Device setDeviceOS(String deviceOS)
	{
		this.deviceOS = deviceOS;
		return this;
	}

	public void unsetDeviceOS()
	{
		deviceOS = null;
	}

	public boolean isSetDeviceOS()
	{
		return deviceOS != null;
	}

	public void setDeviceOSIsSet(boolean value)
	{
		if(!value)
			this.deviceOS = null;
	}
	
	public String getDeviceOSVer()
	{
		return deviceOSVer;
	}

	public Device setDeviceOSVer(String deviceOSVer)
	{
		this.deviceOSVer = deviceOSVer;
		return this;
	}

	public void unsetDeviceOSVer()
	{
		deviceOSVer = null;
	}

	public boolean isSetDeviceOSVer()
	{
		return deviceOSVer != null;
	}

	public void setDeviceOSVerIsSet(boolean value)
	{
		if(!value)
			this.deviceOSVer = null;
	}

	
	public String getAppName()
	{
		return appName;
	}

	public Device setAppName(String appName)
	{
		this.appName = appName;
		return this;
	}

	public void unsetAppName()
	{
		appName = null;
	}

	public boolean isSetAppName()
	{
		return appName != null;
	}

	public void setAppNameIsSet(boolean value)
	{
		if(!value)
			appName = null;
	}

	public String getAppVer()
	{
		return appVer;
	}

	public Device setAppVer(String appVer)
	{
		this.appVer = appVer;
		return this;
	}

	public void unsetAppVer()
	{
		appVer = null;
	}

	public boolean isSetAppVer()
	{
		return appVer != null;
	}

	public void setAppVerIsSet(boolean value)
	{
		if(!value)
			appVer = null;
	}

	public String getApiVer()
	{
		return apiVer;
	}

	public Device setApiVer(String apiVer)
	{
		this.apiVer = apiVer;
		return this;
	}

	public void unsetApiVer()
	{
		apiVer = null;
	}

	public boolean isSetApiVer()
	{
		return apiVer != null;
	}

	public void setApiVerIsSet(boolean value)
	{
		if(!value)
			apiVer = null;
	}

	public String getTag()
	{
		return tag;
	}

	public Device setTag(String tag)
	{
		this.tag = tag;
		return this;
	}

	public void unsetTag()
	{
		tag = null;
	}

	public boolean isSetTag()
	{
		return tag != null;
	}

	public void setTagIsSet(boolean value)
	{
		if(!value)
			tag = null;
	}	
	
	public String getTimezone()
	{
		return timezone;
	}

	public Device setTimezone(String timezone)
	{
		this.timezone = timezone;
		return this;
	}

	public void unsetTimezone()
	{
		timezone = null;
	}

	public boolean isSetTimezone()
	{
		return timezone != null;
	}

	public void setTimezoneIsSet(boolean value)
	{
		if(!value)
			timezone = null;
	}	
	
	public String getTimezone_offset()
	{
		return timezone_offset;
	}

	public Device setTimezone_offset(String timezone_offset)
	{
		this.timezone_offset = timezone_offset;
		return this;
	}

	public void unsetTimezone_offset()
	{
		timezone_offset = null;
	}

	public boolean isSetTimezone_offset()
	{
		return timezone_offset != null;
	}

	public void setTimezone_offsetIsSet(boolean value)
	{
		if(!value)
			timezone_offset = null;
	}	

	/**
	 * Generic setter keyed by _Fields: a null value unsets the field and any other value is cast
	 * to the field's type, so a wrong boxed type throws ClassCastException. Primitive fields unbox
	 * Integer or Long and go through the typed setters, which also set their presence bits.
	 */
	public void setFieldValue(_Fields field, Object value)
	{
		switch(field)
		{
		case OID:
			if(value == null)
			{
				unsetOid();
				break;
			}
			setOid((String)value);
			break;

		case TOKEN:
			if(value == null)
			{
				unsetToken();
				break;
			}
			setToken((String)value);
			break;

		case USER_ID:
			if(value == null)
			{
				unsetUserID();
				break;
			}
			setUserID((String)value);
			break;

		case FLAG:
			if(value == null)
			{
				unsetFlag();
				break;
			}
			// Unboxes an Integer; passing a Long for FLAG throws ClassCastException.
			setFlag(((Integer)value).intValue());
			break;

		case CREATED:
			if(value == null)
			{
				unsetCreated();
				break;
			}
			setCreated(((Long)value).longValue());
			break;

		case UPDATED:
			if(value == null)
			{
				unsetUpdated();
				break;
			}
			setUpdated(((Long)value).longValue());
			break;

		case GENDER:
			if(value == null)
			{
				unsetGender();
				break;
			}
			setGender((NotificationGender)value);
			break;

		case BIRTHDAY:
			if(value == null)
			{
				unsetBirthday();
				break;
			}
			setBirthday((String)value);
			break;

		case COUNTRY:
			if(value == null)
			{
				unsetCountry();
				break;
			}
			setCountry((String)value);
			break;

		case LANGUAGE:
			if(value == null)
			{
				unsetLanguage();
				break;
			}
			setLanguage((String)value);
			break;

		case DEVICE:
			if(value == null)
			{
				unsetDevice();
				break;
			}
			setDevice((String)value);
			break;

		case DEVICE_OS:
			if(value == null)
			{
				unsetDeviceOS();
				break;
			}
			setDeviceOS((String)value);
			break;

		case DEVICE_OSVER:
			if(value == null)
			{
				unsetDeviceOSVer();
				break;
			}
			setDeviceOSVer((String)value);
			break;
			
		case APP_NAME:
			if(value == null)
			{
				unsetAppName();
				break;
			}
			setAppName((String)value);
			break;

		case APP_VER:
			if(value == null)
			{
				unsetAppVer();
				break;
			}
			setAppVer((String)value);
			break;

		case API_VER:
			if(value == null)
			{
				unsetApiVer();
				break;
			}
			setApiVer((String)value);
			break;
		case TAG:
			if(value == null)
			{
				unsetTag();
				break;
			}
			setTag((String)value);
			break;
			
		case TIMEZONE:
			if(value == null)
			{
				unsetTimezone();
				break;
			}
			setTimezone((String)value);
			break;
		case TIMEZONE_OFFSET:
			if(value == null)
			{
				unsetTimezone_offset();
				break;
			}
			setTimezone_offset((String)value);
			break;
		}
	}

	/**
	 * Generic getter; primitives are boxed and returned even when absent, so an unset flag reads
	 * as Integer 0, and callers that need presence should ask isSet.
	 */
	public Object getFieldValue(_Fields field)
	{
		switch(field)
		{
		case OID:
			return getOid();

		case TOKEN:
			return getToken();

		case USER_ID:
			return getUserID();

		case FLAG:
			return Integer.valueOf(getFlag());

		case CREATED:
			return Long.valueOf(getCreated());

		case UPDATED:
			return Long.valueOf(getUpdated());

		case GENDER:
			return getGender();

		case BIRTHDAY:
			return getBirthday();

		case COUNTRY:
			return getCountry();

		case LANGUAGE:
			return getLanguage();

		case DEVICE:
			return getDevice();

		case DEVICE_OS:
			return getDeviceOS();
			
		case DEVICE_OSVER:
			return getDeviceOSVer();			

		case APP_NAME:
			return getAppName();

		case APP_VER:
			return getAppVer();

		case API_VER:
			return getApiVer();

		case TAG:
			return getTag();
			
		case TIMEZONE:
			return getTimezone();
			
		case TIMEZONE_OFFSET:
			return getTimezone_offset();
		}

		// Reached only by a _Fields constant with no case above; a null field throws
		// NullPointerException at the switch before this.
		throw new IllegalStateException();
	}
	
	/**
	 * Presence test by _Fields that rejects null with IllegalArgumentException before switching.
	 */
	public boolean isSet(_Fields field)
	{
		if(field == null)
			throw new IllegalArgumentException();
		switch(field)
		{
		case OID:
			return isSetOid();

		case TOKEN:
			return isSetToken();

		case USER_ID:
			return isSetUserID();

		case FLAG:
			return isSetFlag();

		case CREATED:
			return isSetCreated();

		case UPDATED:
			return isSetUpdated();

		case GENDER:
			return isSetGender();

		case BIRTHDAY:
			return isSetBirthday();

		case COUNTRY:
			return isSetCountry();

		case LANGUAGE:
			return isSetLanguage();

		case DEVICE:
			return isSetDevice();

		case DEVICE_OS:
			return isSetDeviceOS();
			
		case DEVICE_OSVER:
			return isSetDeviceOSVer();			

		case APP_NAME:
			return isSetAppName();

		case APP_VER:
			return isSetAppVer();

		case API_VER:
			return isSetApiVer();

		case TAG:
			return isSetTag();
			
		case TIMEZONE:
			return isSetTimezone();	
			
		case TIMEZONE_OFFSET:
			return isSetTimezone_offset();				
		}
		throw new IllegalStateException();
	}

	/**
	 * Builds a readable form in id order: required strings are printed unconditionally, showing
	 * null if missing, while optional fields appear only when present. A device with only the
	 * required fields set yields Device(token:t, country:c, language:l, device:d, deviceOS:o,
	 * appName:a, appVer:v, apiVer:p).
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder("Device(");
		// Only oid can come before token, so this flag decides whether token needs a leading
		// separator; because token is printed unconditionally, every later entry starts with a
		// comma.
		boolean first = true;
		if(isSetOid())
		{
			sb.append("oid:");
			// Inside the presence check oid is non-null, so this always takes the else branch.
			if(oid == null)
				sb.append("null");
			else
				sb.append(oid);
			first = false;
		}
		if(!first)
			sb.append(", ");
		sb.append("token:");
		if(token == null)
		{
			sb.append("null");
		} else
		{
			sb.append(token);
		}
		if(isSetUserID())
		{
			sb.append(", ");
			sb.append("userID:");
			if(userID == null)
			{
				sb.append("null");
			} else
			{
				sb.append(userID);
			}
		}
		// Primitive optionals print their raw value once their presence bit is set.
		if(isSetFlag())
		{
			sb.append(", ");
			sb.append("flag:");
			sb.append(flag);
		}
		if(isSetCreated())
		{
			sb.append(", ");
			sb.append("created:");
			sb.append(created);
		}
		if(isSetUpdated())
		{
			sb.append(", ");
			sb.append("updated:");
			sb.append(updated);
		}
		if(isSetGender())
		{
			sb.append(", ");
			sb.append("gender:");
			if(gender == null)
			{
				sb.append("null");
			} else
			{
				sb.append(gender);
			}
		}
		if(isSetBirthday())
		{
			sb.append(", ");
			sb.append("birthday:");
			if(birthday == null)
			{
				sb.append("null");
			} else
			{
				sb.append(birthday);
			}
		}
		// Required fields are printed without a presence check.
		sb.append(", ");
		sb.append("country:");
		if(country == null)
		{
			sb.append("null");
		} else
		{
			sb.append(country);
		}
		sb.append(", ");
		sb.append("language:");
		if(language == null)
		{
			sb.append("null");
		} else
		{
			sb.append(language);
		}
		sb.append(", ");
		sb.append("device:");
		if(device == null)
		{
			sb.append("null");
		} else
		{
			sb.append(device);
		}
		sb.append(", ");
		sb.append("deviceOS:");
		if(deviceOS == null)
		{
			sb.append("null");
		} else
		{
			sb.append(deviceOS);
		}
		if(isSetDeviceOSVer())
		{
			sb.append(", ");
			sb.append("deviceOSVer:");
			if(deviceOSVer == null)
			{
				sb.append("null");
			} else
			{
				sb.append(deviceOSVer);
			}
		}		
		sb.append(", ");
		sb.append("appName:");
		if(appName == null)
		{
			sb.append("null");
		} else
		{
			sb.append(appName);
		}
		sb.append(", ");
		sb.append("appVer:");
		if(appVer == null)
		{
			sb.append("null");
		} else
		{
			sb.append(appVer);
		}
		sb.append(", ");
		sb.append("apiVer:");
		if(apiVer == null)
		{
			sb.append("null");
		} else
		{
			sb.append(apiVer);
		}
		if(isSetTag())
		{
			sb.append(", ");
			sb.append("tag:");
			if(tag == null)
			{
				sb.append("null");
			} else
			{
				sb.append(tag);
			}
		}		
		
		if(isSetTimezone())
		{
			sb.append(", ");
			sb.append("timezone:");
			if(timezone == null)
			{
				sb.append("null");
			} else
			{
				sb.append(timezone);
			}
		}
		if(isSetTimezone_offset())
		{
			sb.append(", ");
			sb.append("timezone_offset:");
			if(timezone_offset == null)
			{
				sb.append("null");
			} else
			{
				sb.append(timezone_offset);
			}
		}
		
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Checks the eight required strings in order and throws TProtocolException naming the first
	 * one that is null, with the full toString in the message; optional fields are not checked.
	 * The standard writer calls it before output and the standard reader after input.
	 */
	public void validate() throws TProtocolException 
	{
		// token is checked first, so a device missing both token and country is reported for
		// token.
		if(token == null)
			throw new TProtocolException((new StringBuilder()).append("Required field 'token' was not present! Struct: ").append(toString()).toString());
		if(country == null)
			throw new TProtocolException((new StringBuilder()).append("Required field 'country' was not present! Struct: ").append(toString()).toString());
		if(language == null)
			throw new TProtocolException((new StringBuilder()).append("Required field 'language' was not present! Struct: ").append(toString()).toString());
		if(device == null)
			throw new TProtocolException((new StringBuilder()).append("Required field 'device' was not present! Struct: ").append(toString()).toString());
		if(deviceOS == null)
			throw new TProtocolException((new StringBuilder()).append("Required field 'deviceOS' was not present! Struct: ").append(toString()).toString());
		if(appName == null)
			throw new TProtocolException((new StringBuilder()).append("Required field 'appName' was not present! Struct: ").append(toString()).toString());
		if(appVer == null)
			throw new TProtocolException((new StringBuilder()).append("Required field 'appVer' was not present! Struct: ").append(toString()).toString());
		if(apiVer == null)
		{
			throw new TProtocolException((new StringBuilder()).append("Required field 'apiVer' was not present! Struct: ").append(toString()).toString());
		} else
		{
			return;
		}
	}

	/**
	 * Takes the Device scheme matching the protocol's scheme class from the static map and
	 * delegates to it, so standard and tuple protocols get different encodings of the same fields.
	 */
	public void write(TProtocol iprot) throws TException
	{
		((SchemeFactory)schemes.get(iprot.getScheme())).getScheme().write(iprot, this);
	}

	public void read(TProtocol iprot) throws TException
	{
		((SchemeFactory)schemes.get(iprot.getScheme())).getScheme().read(iprot, this);
	}

	/**
	 * Runs at class load, before any read or write: registers both scheme factories and builds the
	 * field metadata.
	 */
	static 
	{
		schemes.put(org.apache.thrift.scheme.StandardScheme.class, new DeviceStandardSchemeFactory());
		schemes.put(org.apache.thrift.scheme.TupleScheme.class, new DeviceTupleSchemeFactory());
		// EnumMap keeps its entries in _Fields declaration order, which is also id order.
		Map tmpMap = new EnumMap(_Fields.class);
		tmpMap.put(_Fields.OID, new FieldMetaData("oid", (byte)2, new FieldValueMetaData((byte)11)));
		tmpMap.put(_Fields.TOKEN, new FieldMetaData("token", (byte)1, new FieldValueMetaData((byte)11)));
		tmpMap.put(_Fields.USER_ID, new FieldMetaData("userID", (byte)2, new FieldValueMetaData((byte)11)));
		tmpMap.put(_Fields.FLAG, new FieldMetaData("flag", (byte)2, new FieldValueMetaData((byte)8)));
		// The extra string records the typedef name the field was declared with; the value itself
		// is an i64.
		tmpMap.put(_Fields.CREATED, new FieldMetaData("created", (byte)2, new FieldValueMetaData((byte)10, "NotificationTimestamp")));
		tmpMap.put(_Fields.UPDATED, new FieldMetaData("updated", (byte)2, new FieldValueMetaData((byte)10, "NotificationTimestamp")));
		// Gender is described as an enum of NotificationGender, while both schemes carry it as an
		// i32.
		tmpMap.put(_Fields.GENDER, new FieldMetaData("gender", (byte)2, new EnumMetaData((byte)16, NotificationGender.class)));
		tmpMap.put(_Fields.BIRTHDAY, new FieldMetaData("birthday", (byte)2, new FieldValueMetaData((byte)11)));
		tmpMap.put(_Fields.COUNTRY, new FieldMetaData("country", (byte)1, new FieldValueMetaData((byte)11)));
		tmpMap.put(_Fields.LANGUAGE, new FieldMetaData("language", (byte)1, new FieldValueMetaData((byte)11)));
		tmpMap.put(_Fields.DEVICE, new FieldMetaData("device", (byte)1, new FieldValueMetaData((byte)11)));
		tmpMap.put(_Fields.DEVICE_OS, new FieldMetaData("deviceOS", (byte)1, new FieldValueMetaData((byte)11)));
		tmpMap.put(_Fields.DEVICE_OSVER, new FieldMetaData("deviceOSVer", (byte)2, new FieldValueMetaData((byte)11)));
		tmpMap.put(_Fields.APP_NAME, new FieldMetaData("appName", (byte)1, new FieldValueMetaData((byte)11)));
		tmpMap.put(_Fields.APP_VER, new FieldMetaData("appVer", (byte)1, new FieldValueMetaData((byte)11)));
		tmpMap.put(_Fields.API_VER, new FieldMetaData("apiVer", (byte)1, new FieldValueMetaData((byte)11)));
		tmpMap.put(_Fields.TAG, new FieldMetaData("tag", (byte)2, new FieldValueMetaData((byte)11)));		
		tmpMap.put(_Fields.TIMEZONE, new FieldMetaData("timezone", (byte)2, new FieldValueMetaData((byte)11)));
		tmpMap.put(_Fields.TIMEZONE_OFFSET, new FieldMetaData("timezone_offset", (byte)2, new FieldValueMetaData((byte)11)));
		
		metaDataMap = Collections.unmodifiableMap(tmpMap);
		// Registers the map in Thrift's global struct metadata registry under Device.class.
		FieldMetaData.addStructMetaDataMap(Device.class, metaDataMap);
	}
	
	/**
	 * Compact positional encoding: no field ids or types are sent, so reader and writer must agree
	 * exactly on order, and the required strings carry no presence marker.
	 */
	private static class DeviceTupleScheme extends TupleScheme<Device> 
	{
		public void write(TProtocol prot, Device struct) throws TException
		{
			TTupleProtocol oprot = (TTupleProtocol)prot;
			// Required strings go first in the fixed order token, country, language, device,
			// deviceOS, appName, appVer, apiVer; the reader consumes them in the same order.
			oprot.writeString(struct.token);
			oprot.writeString(struct.country);
			oprot.writeString(struct.language);
			oprot.writeString(struct.device);
			oprot.writeString(struct.deviceOS);
			oprot.writeString(struct.appName);
			oprot.writeString(struct.appVer);
			oprot.writeString(struct.apiVer);
			// One bit per optional field, positions 0 to 10 in the same order as the optionals
			// array.
			BitSet optionals = new BitSet();
			if(struct.isSetOid())
				optionals.set(0);
			if(struct.isSetUserID())
				optionals.set(1);
			if(struct.isSetFlag())
				optionals.set(2);
			if(struct.isSetCreated())
				optionals.set(3);
			if(struct.isSetUpdated())
				optionals.set(4);
			if(struct.isSetGender())
				optionals.set(5);
			if(struct.isSetBirthday())
				optionals.set(6);
			if(struct.isSetDeviceOSVer())
				optionals.set(7);
			if(struct.isSetTag())
				optionals.set(8);
			if(struct.isSetTimezone())
				optionals.set(9);
			if(struct.isSetTimezone_offset())
				optionals.set(10);
			
			// Writes exactly 11 bits, the count the reader asks for. For a device whose only
			// optionals are oid and tag, bits 0 and 8 are set and just oid then tag follow.
			oprot.writeBitSet(optionals, 11);
			// Present optional values follow in bit order; absent ones take no space.
			if(struct.isSetOid())
				oprot.writeString(struct.oid);
			if(struct.isSetUserID())
				oprot.writeString(struct.userID);
			if(struct.isSetFlag())
				oprot.writeI32(struct.flag);
			if(struct.isSetCreated())
				oprot.writeI64(struct.created);
			if(struct.isSetUpdated())
				oprot.writeI64(struct.updated);
			// Gender goes out as its numeric value.
			if(struct.isSetGender())
				oprot.writeI32(struct.gender.getValue());
			if(struct.isSetBirthday())
				oprot.writeString(struct.birthday);
			if(struct.isSetDeviceOSVer())
				oprot.writeString(struct.deviceOSVer);
			if(struct.isSetTag())
				oprot.writeString(struct.tag);		
			if(struct.isSetTimezone())
				oprot.writeString(struct.timezone);
			if(struct.isSetTimezone_offset())
				oprot.writeString(struct.timezone_offset);
			
		}

		/**
		 * Mirror of write: reads the eight required strings unconditionally, then the 11-bit
		 * presence set, then each optional value whose bit is set, in bit order. Unlike the
		 * standard reader it does not call validate().
		 */
		public void read(TProtocol prot, Device struct) throws TException
		{
			TTupleProtocol iprot = (TTupleProtocol)prot;
			struct.token = iprot.readString();
			// For object fields these calls with true leave the just-assigned value as is;
			// presence comes from the non-null assignment.
			struct.setTokenIsSet(true);
			struct.country = iprot.readString();
			struct.setCountryIsSet(true);
			struct.language = iprot.readString();
			struct.setLanguageIsSet(true);
			struct.device = iprot.readString();
			struct.setDeviceIsSet(true);
			struct.deviceOS = iprot.readString();
			struct.setDeviceOSIsSet(true);
			struct.appName = iprot.readString();
			struct.setAppNameIsSet(true);
			struct.appVer = iprot.readString();
			struct.setAppVerIsSet(true);
			struct.apiVer = iprot.readString();
			struct.setApiVerIsSet(true);
			// Must request the same 11 bits the writer sent, or the values that follow are read
			// out of step.
			BitSet incoming = iprot.readBitSet(11);
			if(incoming.get(0))
			{
				struct.oid = iprot.readString();
				struct.setOidIsSet(true);
			}
			if(incoming.get(1))
			{
				struct.userID = iprot.readString();
				struct.setUserIDIsSet(true);
			}
			if(incoming.get(2))
			{
				struct.flag = iprot.readI32();
				struct.setFlagIsSet(true);
			}
			if(incoming.get(3))
			{
				struct.created = iprot.readI64();
				struct.setCreatedIsSet(true);
			}
			if(incoming.get(4))
			{
				struct.updated = iprot.readI64();
				struct.setUpdatedIsSet(true);
			}
			if(incoming.get(5))
			{
				// Maps the wire integer back to an enum constant through findByValue.
				struct.gender = NotificationGender.findByValue(iprot.readI32());
				struct.setGenderIsSet(true);
			}
			if(incoming.get(6))
			{
				struct.birthday = iprot.readString();
				struct.setBirthdayIsSet(true);
			}
			if(incoming.get(7))
			{
				struct.deviceOSVer = iprot.readString();
				struct.setDeviceOSVerIsSet(true);
			}			
			if(incoming.get(8)) 
			{
				struct.tag = iprot.readString();
				struct.setTagIsSet(true);
			}			
			if(incoming.get(9)) 
			{
				struct.timezone = iprot.readString();
				struct.setTimezoneIsSet(true);
			}
			if(incoming.get(10)) 
			{
				struct.timezone_offset = iprot.readString();
				struct.setTimezone_offsetIsSet(true);
			}			
		}
	}

	/**
	 * Returns a fresh tuple scheme on each call; registered under TupleScheme.class.
	 */
	private static class DeviceTupleSchemeFactory implements SchemeFactory 
	{
		public DeviceTupleScheme getScheme()
		{
			return new DeviceTupleScheme();
		}

	}
	
	/**
	 * Tagged encoding: each field carries its id and type, so fields may arrive in any order,
	 * unknown ids are skipped, and a field with an unexpected type is skipped rather than failing
	 * the read.
	 */
	private static class DeviceStandardScheme extends StandardScheme<Device> 
	{
		public void read(TProtocol iprot, Device struct) throws TException 
		{
			TField schemeField;
			iprot.readStructBegin();
			// Loops over field headers until the STOP marker; each branch consumes exactly one
			// field so readFieldEnd stays balanced.
			do
			{				
				schemeField = iprot.readFieldBegin();
				if (schemeField.type == TType.STOP)
					break;
				switch (schemeField.id) 
				{
					case 1: // OID
						// A mismatched type is skipped with TProtocolUtil.skip, leaving the field
						// unchanged; if that field is required and never arrives with the right
						// type, validate() below rejects the struct.
						if (schemeField.type == TType.STRING) 
						{
							struct.oid = iprot.readString();
							struct.setOidIsSet(true);
						}
						else
						{
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;

					case 2: // TOKEN
						if (schemeField.type == TType.STRING) 
						{
							struct.token = iprot.readString();
							struct.setTokenIsSet(true);
						}
						else
						{
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;

					case 3: // USER_ID
						if (schemeField.type == TType.STRING) 
						{
							struct.userID = iprot.readString();
							struct.setUserIDIsSet(true);
						}
						else
						{
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 4: // FLAG
						if (schemeField.type == TType.I32) 
						{
							struct.flag = iprot.readI32();
							struct.setFlagIsSet(true);
						}
						else
						{
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 5: // CREATED
						if (schemeField.type == TType.I64) 
						{
							struct.created = iprot.readI64();
							struct.setCreatedIsSet(true);
						}
						else
						{
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 6: // UPDATED
						if (schemeField.type == TType.I64) 
						{
							struct.updated = iprot.readI64();
							struct.setUpdatedIsSet(true);
						}
						else
						{
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 7: // GENDER
						if (schemeField.type == TType.I32) 
						{
							// Gender arrives as an i32 and is mapped through findByValue.
							struct.gender = NotificationGender.findByValue(iprot.readI32());
							struct.setGenderIsSet(true);
						}
						else
						{
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 8: // BIRTHDAY
						if (schemeField.type == TType.STRING) 
						{
							struct.birthday = iprot.readString();
							struct.setBirthdayIsSet(true);
						}
						else
						{
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 9: // COUNTRY
						if (schemeField.type == TType.STRING) 
						{
							struct.country = iprot.readString();
							struct.setCountryIsSet(true);
						}
						else
						{
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 10: // LANGUAGE
						if (schemeField.type == TType.STRING) 
						{
							struct.language = iprot.readString();
							struct.setLanguageIsSet(true);
						}
						else
						{
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 11: // DEVICE
						if (schemeField.type == TType.STRING) 
						{
							struct.device = iprot.readString();
							struct.setDeviceIsSet(true);
						}
						else
						{
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 12: // DEVICE_OS
						if (schemeField.type == TType.STRING) 
						{
							struct.deviceOS = iprot.readString();
							struct.setDeviceOSIsSet(true);
						}
						else
						{
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 13: // DEVICE_OSVER
						if (schemeField.type == TType.STRING) 
						{
							struct.deviceOSVer = iprot.readString();
							struct.setDeviceOSVerIsSet(true);
						}
						else
						{
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
						
					case 14: // APP_NAME
						if (schemeField.type == TType.STRING) 
						{
							struct.appName = iprot.readString();
							struct.setAppNameIsSet(true);
						}
						else
						{
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 15: // APP_VER
						if (schemeField.type == TType.STRING) 
						{
							struct.appVer = iprot.readString();
							struct.setAppVerIsSet(true);
						}
						else
						{
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 16: // API_VER
						if (schemeField.type == TType.STRING) 
						{
							struct.apiVer = iprot.readString();
							struct.setApiVerIsSet(true);
						}
						else
						{
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 17: // TAG
						if (schemeField.type == TType.STRING) 
						{
							struct.tag = iprot.readString();
							struct.setTagIsSet(true);
						}
						else
						{
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;							
					
					case 18: // TIMEZONE
						if (schemeField.type == TType.STRING) 
						{
							struct.timezone = iprot.readString();
							struct.setTimezoneIsSet(true);
						}
						else
						{
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 19: // TIMEZONE_OFFSET
						if (schemeField.type == TType.STRING) 
						{
							struct.timezone_offset = iprot.readString();
							struct.setTimezone_offsetIsSet(true);
						}
						else
						{
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;							
						
					// Ids outside 1 to 19 are skipped, so input carrying extra fields still
					// parses.
					default:
						TProtocolUtil.skip(iprot, schemeField.type);
				}
				iprot.readFieldEnd();
			} while (true);
			iprot.readStructEnd();
			// Validation runs after the whole struct is consumed, so a missing required field
			// throws only once the input is positioned past this struct.
			struct.validate();
		}

		/**
		 * Validates first so nothing is written for a device missing a required field, then writes
		 * fields in id order, required ones whenever non-null and optional ones only when present,
		 * and ends with the STOP marker the reader loops on.
		 */
		public void write(TProtocol oprot, Device struct) throws TException 
		{
			struct.validate();
			oprot.writeStructBegin(STRUCT_DESC);
			// For object fields the non-null test and the isSet test are the same condition.
			if (struct.oid != null && struct.isSetOid()) 
			{
				oprot.writeFieldBegin(OID_FIELD_DESC);
				oprot.writeString(struct.oid);
				oprot.writeFieldEnd();
			}
			if (struct.token != null) 
			{
				oprot.writeFieldBegin(TOKEN_FIELD_DESC);
				oprot.writeString(struct.token);
				oprot.writeFieldEnd();
			}
			if (struct.userID != null && struct.isSetUserID()) 
			{
				oprot.writeFieldBegin(USER_ID_FIELD_DESC);
				oprot.writeString(struct.userID);
				oprot.writeFieldEnd();
			}
			// Primitive optionals depend only on their presence bit, so a zero stored through
			// setFlag is still sent.
			if (struct.isSetFlag()) 
			{
				oprot.writeFieldBegin(FLAG_FIELD_DESC);
				oprot.writeI32(struct.flag);
				oprot.writeFieldEnd();
			}
			if (struct.isSetCreated()) 
			{
				oprot.writeFieldBegin(CREATED_FIELD_DESC);
				oprot.writeI64(struct.created);
				oprot.writeFieldEnd();
			}
			if (struct.isSetUpdated()) 
			{
				oprot.writeFieldBegin(UPDATED_FIELD_DESC);
				oprot.writeI64(struct.updated);
				oprot.writeFieldEnd();
			}
			if (struct.gender != null && struct.isSetGender()) 
			{
				oprot.writeFieldBegin(GENDER_FIELD_DESC);
				oprot.writeI32(struct.gender.getValue());
				oprot.writeFieldEnd();
			}
			if (struct.birthday != null && struct.isSetBirthday()) 
			{
				oprot.writeFieldBegin(BIRTHDAY_FIELD_DESC);
				oprot.writeString(struct.birthday);
				oprot.writeFieldEnd();
			}
			if (struct.country != null) 
			{
				oprot.writeFieldBegin(COUNTRY_FIELD_DESC);
				oprot.writeString(struct.country);
				oprot.writeFieldEnd();
			}
			if (struct.language != null) 
			{
				oprot.writeFieldBegin(LANGUAGE_FIELD_DESC);
				oprot.writeString(struct.language);
				oprot.writeFieldEnd();
			}
			if (struct.device != null) 
			{
				oprot.writeFieldBegin(DEVICE_FIELD_DESC);
				oprot.writeString(struct.device);
				oprot.writeFieldEnd();
			}
			if (struct.deviceOS != null)
			{
				oprot.writeFieldBegin(DEVICE_OS_FIELD_DESC);
				oprot.writeString(struct.deviceOS);
				oprot.writeFieldEnd();
			}
			if (struct.deviceOSVer != null && struct.isSetDeviceOSVer())
			{
				oprot.writeFieldBegin(DEVICE_OS_VER_FIELD_DESC);
				oprot.writeString(struct.deviceOSVer);
				oprot.writeFieldEnd();
			}	
			if (struct.appName != null)
			{
				oprot.writeFieldBegin(APP_NAME_FIELD_DESC);
				oprot.writeString(struct.appName);
				oprot.writeFieldEnd();
			}
			if (struct.appVer != null)
			{
				oprot.writeFieldBegin(APP_VER_FIELD_DESC);
				oprot.writeString(struct.appVer);
				oprot.writeFieldEnd();
			}
			if (struct.apiVer != null)
			{
				oprot.writeFieldBegin(API_VER_FIELD_DESC);
				oprot.writeString(struct.apiVer);
				oprot.writeFieldEnd();
			}
			if(struct.tag != null && struct.isSetTag())
			{
				oprot.writeFieldBegin(TAG_FIELD_DESC);
				oprot.writeString(struct.tag);
				oprot.writeFieldEnd();
			}			
			
			if (struct.timezone != null && struct.isSetTimezone())
			{
				oprot.writeFieldBegin(TIMEZONE_FIELD_DESC);
				oprot.writeString(struct.timezone);
				oprot.writeFieldEnd();
			}			
			if (struct.timezone_offset != null && struct.isSetTimezone_offset())
			{
				oprot.writeFieldBegin(TIMEZONE_OFFSET_FIELD_DESC);
				oprot.writeString(struct.timezone_offset);
				oprot.writeFieldEnd();
			}						
			// The STOP marker ends the reader's field loop.
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

	/**
	 * Returns a fresh standard scheme on each call; registered under StandardScheme.class.
	 */
	private static class DeviceStandardSchemeFactory implements SchemeFactory 
	{
		public DeviceStandardScheme getScheme()
		{
			return new DeviceStandardScheme();
		}

	}

	/**
	 * Identifies each struct field by its Thrift id and wire name; the ids must match the field
	 * descriptors and the standard reader's case labels.
	 */
	public static enum _Fields implements TFieldIdEnum
	{
		/**
		 * Wire names keep their own spelling, such as userID and timezone_offset, and findByName
		 * expects those names rather than the constant names.
		 */
		OID((short)1, "oid"), TOKEN((short)2, "token"), USER_ID((short)3, "userID"), FLAG((short)4, "flag"), CREATED((short)5, "created"), UPDATED((short)6, "updated"), GENDER((short)7, "gender"), BIRTHDAY((short)8, "birthday"), COUNTRY((short)9, "country"), LANGUAGE((short)10, "language"), DEVICE((short)11, "device"), DEVICE_OS((short)12, "deviceOS"), DEVICE_OSVER((short)13, "deviceOSVer"), APP_NAME((short)14, "appName"), APP_VER((short)15, "appVer"), API_VER((short)16, "apiVer"), TAG((short)17, "tag"), TIMEZONE((short)18, "timezone"), TIMEZONE_OFFSET((short)19, "timezone_offset");

		/**
		 * Switch from id to constant; returns null for any id outside 1 to 19, such as 0 or 20.
		 */
		public static _Fields findByThriftId(int fieldId)
		{
			switch(fieldId)
			{
			case 1:
				return OID;

			case 2:
				return TOKEN;

			case 3:
				return USER_ID;

			case 4:
				return FLAG;

			case 5:
				return CREATED;

			case 6:
				return UPDATED;

			case 7:
				return GENDER;

			case 8:
				return BIRTHDAY;

			case 9:
				return COUNTRY;

			case 10:
				return LANGUAGE;

			case 11:
				return DEVICE;

			case 12:
				return DEVICE_OS;

			case 13:
				return DEVICE_OSVER;
				
			case 14:
				return APP_NAME;

			case 15:
				return APP_VER;

			case 16:
				return API_VER;

			case 17:
				return TAG;
			
			case 18:
				return TIMEZONE;
				
				
			case 19:
				return TIMEZONE_OFFSET;
			}
			return null;
		}

		/**
		 * Same lookup, but throws IllegalArgumentException with a message such as "Field 20
		 * doesn't exist!" for an unknown id.
		 */
		public static _Fields findByThriftIdOrThrow(int fieldId)
		{
			_Fields fields = findByThriftId(fieldId);
			if(fields == null)
			{
				throw new IllegalArgumentException((new StringBuilder()).append("Field ").append(fieldId).append(" doesn't exist!").toString());
			} else
			{
				return fields;
			}
		}

		/**
		 * Looks up by wire name in byName; an unknown name returns null.
		 */
		public static _Fields findByName(String name)
		{
			return (_Fields)byName.get(name);
		}

		public short getThriftFieldId()
		{
			return _thriftId;
		}

		public String getFieldName()
		{
			return _fieldName;
		}

		private final short _thriftId;
		private final String _fieldName;
		/**
		 * Filled from every constant in the static block below.
		 */
		private static final Map byName = new HashMap();

		/**
		 * Enum constants are constructed before this static block runs, so getFieldName() already
		 * returns each name here.
		 */
		static 
		{
			Iterator iterator = EnumSet.allOf(_Fields.class).iterator();
			do
			{
				// Ends once every constant has been added.
				if(!iterator.hasNext())
					break;
				_Fields field = (_Fields)iterator.next();
				byName.put(field.getFieldName(), field);
			} while (true);
		}
		
		private _Fields(short thriftId, String fieldName)
		{
			_thriftId = thriftId;
			_fieldName = fieldName;
		}
	}
}
