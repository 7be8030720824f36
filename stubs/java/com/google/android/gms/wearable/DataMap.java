/*
 * Holds only long, String and Asset values; the real DataMap takes many more types.
 */
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Wearable data layer: the typed values of a data item. */
public final class DataMap {
	private final Map<String, Object> mValues = new HashMap<String, Object>();

	DataMap() {
	}

	DataMap(DataMap other) {
		mValues.putAll(other.mValues);
	}

	public void putLong(String key, long value) {
		mValues.put(key, value);
	}

	public void putString(String key, String value) {
		mValues.put(key, value);
	}

	public void putAsset(String key, Asset value) {
		mValues.put(key, value);
	}

	public String getString(String key) {
		Object value = mValues.get(key);
		return value instanceof String ? (String) value : null;
	}

	public Asset getAsset(String key) {
		Object value = mValues.get(key);
		return value instanceof Asset ? (Asset) value : null;
	}
}
