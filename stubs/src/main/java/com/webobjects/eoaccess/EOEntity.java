// Stand-in for WebObjects' com.webobjects.eoaccess.EOEntity (a stand-in): an entity and its table.
package com.webobjects.eoaccess;

import com.webobjects.eocontrol.EOClassDescription;
import com.webobjects.foundation.NSArray;

public class EOEntity {

	public String name() {
		throw new UnsupportedOperationException();
	}

	public String externalName() {
		throw new UnsupportedOperationException();
	}

	public EOModel model() {
		throw new UnsupportedOperationException();
	}

	public NSArray attributes() {
		throw new UnsupportedOperationException();
	}

	public EOAttribute attributeNamed(String name) {
		throw new UnsupportedOperationException();
	}

	public NSArray primaryKeyAttributes() {
		throw new UnsupportedOperationException();
	}

	public EORelationship relationshipNamed(String name) {
		throw new UnsupportedOperationException();
	}

	public EOClassDescription classDescriptionForInstances() {
		throw new UnsupportedOperationException();
	}
}
