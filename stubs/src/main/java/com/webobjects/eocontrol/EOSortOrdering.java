// Stand-in for WebObjects' com.webobjects.eocontrol.EOSortOrdering (a stand-in): a key path and a
// direction.
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSSelector;

public class EOSortOrdering {

	public static final NSSelector CompareAscending = new NSSelector("compareAscending", null);
	public static final NSSelector CompareDescending = new NSSelector("compareDescending", null);
	public static final NSSelector CompareCaseInsensitiveAscending = new NSSelector("compareCaseInsensitiveAscending", null);

	public EOSortOrdering(String key, NSSelector selector) {
		throw new UnsupportedOperationException();
	}

	public static EOSortOrdering sortOrderingWithKey(String key, NSSelector selector) {
		throw new UnsupportedOperationException();
	}

	public String key() {
		throw new UnsupportedOperationException();
	}

	public NSSelector selector() {
		throw new UnsupportedOperationException();
	}

	public static NSArray sortedArrayUsingKeyOrderArray(NSArray objects, NSArray orderings) {
		throw new UnsupportedOperationException();
	}

	public static void sortArrayUsingKeyOrderArray(NSMutableArray objects, NSArray orderings) {
		throw new UnsupportedOperationException();
	}
}
