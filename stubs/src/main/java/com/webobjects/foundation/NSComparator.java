// Stand-in for WebObjects' com.webobjects.foundation.NSComparator: orders two objects.
package com.webobjects.foundation;

public abstract class NSComparator {

	public static final NSComparator AscendingCaseInsensitiveStringComparator = new NSComparator() {
		public int compare(Object a, Object b) throws ComparisonException {
			if (!(a instanceof String) || !(b instanceof String))
				throw new ComparisonException("Not two strings: " + a + ", " + b);
			return ((String) a).compareToIgnoreCase((String) b);
		}
	};

	/** Negative, zero or positive as a comes before, with or after b. */
	public abstract int compare(Object a, Object b) throws ComparisonException;

	public static class ComparisonException extends Exception {
		public ComparisonException(String message) {
			super(message);
		}
	}
}
