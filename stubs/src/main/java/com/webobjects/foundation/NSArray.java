// Stand-in for WebObjects' com.webobjects.foundation.NSArray: an immutable ordered list that holds no null.
package com.webobjects.foundation;

import java.util.ArrayList;

/**
 * Implements no java.util.List or Iterable, unlike the WebObjects class, so code that loops over
 * it or hands it on as a List works there but not against this stub.
 */
public class NSArray implements NSKeyValueCoding {

	final ArrayList<Object> list = new ArrayList<>();

	public NSArray() {
	}

	public NSArray(Object object) {
		list.add(checked(object));
	}

	public NSArray(Object[] objects) {
		for (Object object : objects)
			list.add(checked(object));
	}

	static Object checked(Object object) {
		if (object == null)
			throw new IllegalArgumentException("null cannot be put in a collection");
		return object;
	}

	/** Splits on the literal separator, keeping empty parts; null or "" gives an empty array. */
	public static NSArray componentsSeparatedByString(String s, String separator) {
		NSArray parts = new NSArray();
		if (s != null && s.length() > 0) {
			int from = 0;
			for (int at; (at = s.indexOf(separator, from)) >= 0; from = at + separator.length())
				parts.list.add(s.substring(from, at));
			parts.list.add(s.substring(from));
		}
		return parts;
	}

	public int count() {
		return list.size();
	}

	public Object objectAtIndex(int index) {
		return list.get(index);
	}

	public boolean containsObject(Object object) {
		return list.contains(object);
	}

	public NSArray arrayByAddingObject(Object object) {
		NSArray array = new NSArray(objects());
		array.list.add(checked(object));
		return array;
	}

	public NSArray sortedArrayUsingComparator(NSComparator comparator) throws NSComparator.ComparisonException {
		Object[] a = objects();
		for (int i = 1; i < a.length; i++)
			for (int j = i; j > 0 && comparator.compare(a[j - 1], a[j]) > 0; j--) {
				Object o = a[j];
				a[j] = a[j - 1];
				a[j - 1] = o;
			}
		return new NSArray(a);
	}

	/** The value for key of each element, NullValue standing for null. */
	public Object valueForKey(String key) {
		NSArray values = new NSArray();
		for (Object object : list) {
			Object value = NSKeyValueCoding.Utility.valueForKey(object, key);
			values.list.add(value == null ? NullValue : value);
		}
		return values;
	}

	public Object[] objects() {
		return list.toArray();
	}

	public Object lastObject() {
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	public String componentsJoinedByString(String separator) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.size(); i++)
			s.append(i > 0 ? separator : "").append(list.get(i));
		return s.toString();
	}

	static String describe(Object object) {
		return object instanceof String ? "\"" + object + "\"" : String.valueOf(object);
	}

	public String toString() {
		StringBuilder s = new StringBuilder("(");
		for (int i = 0; i < list.size(); i++)
			s.append(i > 0 ? ", " : "").append(describe(list.get(i)));
		return s.append(")").toString();
	}
}
