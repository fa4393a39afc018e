// Stand-in for WebObjects' com.webobjects.eocontrol.EOClassDescription (a stand-in): the keys of an
// entity and the making of its instances.
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSArray;

public class EOClassDescription {

	public static EOClassDescription classDescriptionForEntityName(String entityName) {
		throw new UnsupportedOperationException();
	}

	public static void registerClassDescription(EOClassDescription description, Class aClass) {
		throw new UnsupportedOperationException();
	}

	public String entityName() {
		throw new UnsupportedOperationException();
	}

	public NSArray attributeKeys() {
		throw new UnsupportedOperationException();
	}

	public NSArray toOneRelationshipKeys() {
		throw new UnsupportedOperationException();
	}

	public NSArray toManyRelationshipKeys() {
		throw new UnsupportedOperationException();
	}

	/** A new record in ec; with a global ID it is a fault, filled on first access. */
	public EOEnterpriseObject createInstanceWithEditingContext(EOEditingContext ec, EOGlobalID gid) {
		throw new UnsupportedOperationException();
	}
}
