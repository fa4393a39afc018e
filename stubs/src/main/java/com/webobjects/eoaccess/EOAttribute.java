// Stand-in for WebObjects' com.webobjects.eoaccess.EOAttribute (a stand-in): a class property and its
// column.
package com.webobjects.eoaccess;

public class EOAttribute {

	public String name() {
		throw new UnsupportedOperationException();
	}

	public String columnName() {
		throw new UnsupportedOperationException();
	}
}
