package net.braremex.flava.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java serialization to and from a Base64 string, for keeping objects in preferences.
 */
public class ObjectSerializer {

	public static String serialize(Serializable obj) throws IOException {
		if (obj == null)
			return null;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(obj);
		out.close();
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	/** Returns null for a null or empty string. */
	public static Object deserialize(String str) throws IOException {
		if (str == null || str.length() == 0)
			return null;
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
		try {
			return in.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		} finally {
			in.close();
		}
	}
}
