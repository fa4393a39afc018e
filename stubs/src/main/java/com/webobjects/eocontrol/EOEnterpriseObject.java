// Stand-in for WebObjects' com.webobjects.eocontrol.EOEnterpriseObject (a stand-in): a record an
// editing context manages.
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSDictionary;

public interface EOEnterpriseObject extends EOKeyValueCoding {

	void takeValueForKey(Object value, String key);

	/** The current values of the attributes and of the to-one relationships read or set (NullValue for null). */
	NSDictionary snapshot();

	/** Takes the values of a row (attribute name to value) as the saved state; clears a fault. */
	void updateFromSnapshot(NSDictionary snapshot);

	EOEditingContext editingContext();

	String entityName();

	boolean isFault();
}
