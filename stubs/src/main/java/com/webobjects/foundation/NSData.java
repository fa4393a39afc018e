// Stand-in for WebObjects' com.webobjects.foundation.NSData: an immutable byte buffer.
package com.webobjects.foundation;

public class NSData {

	private final byte[] bytes;

	public NSData(byte[] bytes) {
		this.bytes = bytes.clone();
	}

	public int length() {
		return bytes.length;
	}

	public byte[] bytes() {
		return bytes.clone();
	}
}
