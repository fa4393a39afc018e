// Stand-in for WebObjects' com.webobjects.eointerface.EOMasterDetailAssociation (a stand-in): its
// object, a detail display group, holds the to-many relationship key ("parent" aspect) of the master
// group's selected object.
package com.webobjects.eointerface;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCoding;

public class EOMasterDetailAssociation extends EOAssociation {

	public EOMasterDetailAssociation(EODisplayGroup detail) {
		super(detail);
	}

	public void subjectChanged() {
		Object selected = displayGroup.selectedObject();
		((EODisplayGroup) object()).setObjectArray(selected == null ? new NSArray() : (NSArray) NSKeyValueCoding.Utility.valueForKey(selected, key));
	}
}
