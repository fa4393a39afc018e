// Stand-in for WebObjects' com.webobjects.foundation.NSMutableArray: an NSArray that can change. It
// declares no add(Object)/remove(Object) and is no java.util.List (LRArray declares its own).
package com.webobjects.foundation;

import java.util.Arrays;
import java.util.Vector;

public class NSMutableArray extends NSArray {

	public NSMutableArray() {
	}

	public NSMutableArray(int capacity) {
		list.ensureCapacity(capacity);
	}

	public NSMutableArray(Object object) {
		super(object);
	}

	public NSMutableArray(Object[] objects) {
		super(objects);
	}

	public NSMutableArray(Object[] objects, NSRange range) {
		super(Arrays.copyOfRange(objects, range.location(), range.location() + range.length()));
	}

	public NSMutableArray(NSArray otherArray) {
		super(otherArray.objects());
	}

	/** With ignoreNull the nulls of the range are skipped, otherwise they throw. */
	public NSMutableArray(Vector vector, NSRange range, boolean ignoreNull) {
		for (Object object : vector.subList(range.location(), range.location() + range.length()))
			if (object != null || !ignoreNull)
				list.add(checked(object));
	}

	public void addObject(Object object) {
		list.add(checked(object));
	}

	/** Removes every element equal to object. */
	public void removeObject(Object object) {
		list.removeIf(o -> o.equals(object));
	}

	public void removeAllObjects() {
		list.clear();
	}
}
