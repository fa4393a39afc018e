// Stand-in for WebObjects' com.webobjects.eoaccess.EOAttribute (a stand-in): a class property and its
// column.
package com.webobjects.eoaccess;

public class EOAttribute {

	private final String name, columnName;

	EOAttribute(String name, String columnName) {
		this.name = name;
		this.columnName = columnName;
	}

	public String name() {
		return name;
	}

	public String columnName() {
		return columnName;
	}
}
