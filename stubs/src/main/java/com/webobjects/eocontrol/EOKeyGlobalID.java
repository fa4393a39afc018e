// Stand-in for WebObjects' com.webobjects.eocontrol.EOKeyGlobalID (a stand-in): an entity name and
// primary key values; numbers are equal by value.
package com.webobjects.eocontrol;

public class EOKeyGlobalID extends EOGlobalID {

	public static EOKeyGlobalID globalIDWithEntityName(String entityName, Object[] keyValues) {
		throw new UnsupportedOperationException();
	}

	public String entityName() {
		throw new UnsupportedOperationException();
	}

	public Object[] keyValues() {
		throw new UnsupportedOperationException();
	}
}
