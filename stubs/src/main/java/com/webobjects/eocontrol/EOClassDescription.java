// Stand-in for WebObjects' com.webobjects.eocontrol.EOClassDescription (a stand-in): the keys of an
// entity and the making of its instances (subclasses give the keys).
package com.webobjects.eocontrol;

import java.util.Hashtable;

import com.webobjects.foundation.NSArray;

public class EOClassDescription {

	private static final Hashtable<String, EOClassDescription> registered = new Hashtable<>();

	/** The description registered for the entity, or null. */
	public static EOClassDescription classDescriptionForEntityName(String entityName) {
		return registered.get(entityName);
	}

	public static void registerClassDescription(EOClassDescription description, Class aClass) {
		registered.put(description.entityName(), description);
	}

	public String entityName() {
		return null;
	}

	public NSArray attributeKeys() {
		return new NSArray();
	}

	public NSArray toOneRelationshipKeys() {
		return new NSArray();
	}

	public NSArray toManyRelationshipKeys() {
		return new NSArray();
	}

	/** A new record for ec (not inserted); with a global ID it is a fault, filled on first access. */
	public EOEnterpriseObject createInstanceWithEditingContext(EOEditingContext ec, EOGlobalID gid) {
		EOGenericRecord eo = new EOGenericRecord(this);
		eo.fault = gid != null;
		return eo;
	}
}
