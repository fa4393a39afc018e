// Stand-in for WebObjects' com.webobjects.foundation.NSRange: a location and a length.
package com.webobjects.foundation;

public class NSRange {

	private final int location, length;

	public NSRange(int location, int length) {
		this.location = location;
		this.length = length;
	}

	public int location() {
		return location;
	}

	public int length() {
		return length;
	}
}
