// Stand-in for WebObjects' com.webobjects.eocontrol.EOAndQualifier (a stand-in).
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSArray;

public class EOAndQualifier extends EOQualifier {

	private final NSArray qualifiers;

	public EOAndQualifier(NSArray qualifiers) {
		this.qualifiers = new NSArray(qualifiers.objects());
	}

	public NSArray qualifiers() {
		return qualifiers;
	}

	public boolean evaluateWithObject(Object object) {
		for (int i = 0; i < qualifiers.count(); i++)
			if (!((EOQualifier) qualifiers.objectAtIndex(i)).evaluateWithObject(object))
				return false;
		return true;
	}

	public String toString() {
		return join(qualifiers, "and");
	}
}
