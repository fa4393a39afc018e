// Stand-in for WebObjects' com.webobjects.foundation.NSDictionary: an immutable map with no null key
// or value; keys keep their order of insertion, so allKeys and allValues match.
package com.webobjects.foundation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keys keep their order of insertion only in this stub; the WebObjects class hashes its entries
 * and leaves their order unspecified.
 */
public class NSDictionary implements NSKeyValueCoding {

	final LinkedHashMap<Object, Object> map = new LinkedHashMap<>();

	NSDictionary() {
	}

	/** Values first, keys second, paired by index. */
	public NSDictionary(NSArray values, NSArray keys) {
		this(values.objects(), keys.objects());
	}

	NSDictionary(Object[] values, Object[] keys) {
		if (values.length != keys.length)
			throw new IllegalArgumentException(values.length + " values for " + keys.length + " keys");
		for (int i = 0; i < keys.length; i++)
			put(values[i], keys[i]);
	}

	void put(Object value, Object key) {
		map.put(NSArray.checked(key), NSArray.checked(value));
	}

	public Object objectForKey(Object key) {
		return map.get(key);
	}

	public NSArray allKeys() {
		return new NSArray(map.keySet().toArray());
	}

	public NSArray allValues() {
		return new NSArray(map.values().toArray());
	}

	public int count() {
		return map.size();
	}

	public Object valueForKey(String key) {
		return objectForKey(key);
	}

	public Enumeration objectEnumerator() {
		return Collections.enumeration(new ArrayList<>(map.values()));
	}

	public Object mutableClone() {
		NSMutableDictionary clone = new NSMutableDictionary();
		clone.map.putAll(map);
		return clone;
	}

	public String toString() {
		StringBuilder s = new StringBuilder("{");
		for (Map.Entry<Object, Object> e : map.entrySet())
			s.append(NSArray.describe(e.getKey())).append(" = ").append(NSArray.describe(e.getValue())).append("; ");
		return s.append("}").toString();
	}
}
