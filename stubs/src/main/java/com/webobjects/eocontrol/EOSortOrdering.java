// Stand-in for WebObjects' com.webobjects.eocontrol.EOSortOrdering (a stand-in): a key path and a
// direction; nil sorts first when ascending.
package com.webobjects.eocontrol;

import java.util.Arrays;
import java.util.Comparator;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSSelector;

public class EOSortOrdering {

	public static final NSSelector CompareAscending = new NSSelector("compareAscending", null);
	public static final NSSelector CompareDescending = new NSSelector("compareDescending", null);
	public static final NSSelector CompareCaseInsensitiveAscending = new NSSelector("compareCaseInsensitiveAscending", null);

	private final String key;
	private final NSSelector selector;

	public EOSortOrdering(String key, NSSelector selector) {
		this.key = key;
		this.selector = selector;
	}

	public static EOSortOrdering sortOrderingWithKey(String key, NSSelector selector) {
		return new EOSortOrdering(key, selector);
	}

	public String key() {
		return key;
	}

	public NSSelector selector() {
		return selector;
	}

	public static NSArray sortedArrayUsingKeyOrderArray(NSArray objects, NSArray orderings) {
		Object[] a = objects.objects();
		Arrays.sort(a, comparator(orderings));
		return new NSArray(a);
	}

	public static void sortArrayUsingKeyOrderArray(NSMutableArray objects, NSArray orderings) {
		NSArray sorted = sortedArrayUsingKeyOrderArray(objects, orderings);
		objects.removeAllObjects();
		for (int i = 0; i < sorted.count(); i++)
			objects.addObject(sorted.objectAtIndex(i));
	}

	private static Comparator<Object> comparator(NSArray orderings) {
		return (x, y) -> {
			for (int i = 0; orderings != null && i < orderings.count(); i++) {
				EOSortOrdering o = (EOSortOrdering) orderings.objectAtIndex(i);
				Object a = EOQualifier.valueForKeyPath(x, o.key), b = EOQualifier.valueForKeyPath(y, o.key);
				// Selectors are matched by identity with these constants, so any other NSSelector,
				// even a new one named "compareDescending", sorts ascending here; WebObjects
				// instead calls the selector by its name on the values.
				if (o.selector == CompareCaseInsensitiveAscending && a instanceof String && b instanceof String) {
					a = ((String) a).toLowerCase();
					b = ((String) b).toLowerCase();
				}
				int c = a == null ? (b == null ? 0 : -1) : b == null ? 1 : EOQualifier.compare(a, b);
				if (c != 0)
					return o.selector == CompareDescending ? -c : c;
			}
			return 0;
		};
	}
}
