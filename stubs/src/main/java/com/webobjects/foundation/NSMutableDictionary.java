// Stand-in for WebObjects' com.webobjects.foundation.NSMutableDictionary: an NSDictionary that can change.
package com.webobjects.foundation;

public class NSMutableDictionary extends NSDictionary {

	public NSMutableDictionary() {
	}

	/** Values first, keys second, paired by index. */
	public NSMutableDictionary(Object[] values, Object[] keys) {
		super(values, keys);
	}

	public void setObjectForKey(Object value, Object key) {
		put(value, key);
	}

	public Object removeObjectForKey(Object key) {
		return map.remove(key);
	}

	public void removeAllObjects() {
		map.clear();
	}

	public void addEntriesFromDictionary(NSDictionary dictionary) {
		map.putAll(dictionary.map);
	}

	/** Key-value coding on a dictionary: puts the entry, or removes it when value is null. */
	public void takeValueForKey(Object value, String key) {
		if (value == null)
			map.remove(key);
		else
			put(value, key);
	}
}
