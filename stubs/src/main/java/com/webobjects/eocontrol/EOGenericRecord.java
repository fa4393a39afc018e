// Stand-in for WebObjects' com.webobjects.eocontrol.EOGenericRecord (a stand-in): a record holding its
// values by key.
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSDictionary;

public class EOGenericRecord implements EOEnterpriseObject {

	public EOGenericRecord(EOClassDescription classDescription) {
		throw new UnsupportedOperationException();
	}

	public Object valueForKey(String key) {
		throw new UnsupportedOperationException();
	}

	public void takeValueForKey(Object value, String key) {
		throw new UnsupportedOperationException();
	}

	public NSDictionary snapshot() {
		throw new UnsupportedOperationException();
	}

	public void updateFromSnapshot(NSDictionary snapshot) {
		throw new UnsupportedOperationException();
	}

	public EOEditingContext editingContext() {
		throw new UnsupportedOperationException();
	}

	public EOClassDescription classDescription() {
		throw new UnsupportedOperationException();
	}

	public String entityName() {
		throw new UnsupportedOperationException();
	}

	public boolean isFault() {
		throw new UnsupportedOperationException();
	}
}
