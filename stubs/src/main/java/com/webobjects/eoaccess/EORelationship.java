// Stand-in for WebObjects' com.webobjects.eoaccess.EORelationship (a stand-in): a to-one or to-many
// join from source attributes to destination attributes.
package com.webobjects.eoaccess;

public class EORelationship {

	public String name() {
		throw new UnsupportedOperationException();
	}

	public boolean isToMany() {
		throw new UnsupportedOperationException();
	}

	public EOEntity destinationEntity() {
		throw new UnsupportedOperationException();
	}
}
