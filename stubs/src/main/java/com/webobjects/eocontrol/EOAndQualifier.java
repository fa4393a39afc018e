// Stand-in for WebObjects' com.webobjects.eocontrol.EOAndQualifier (a stand-in).
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSArray;

public class EOAndQualifier extends EOQualifier {

	public EOAndQualifier(NSArray qualifiers) {
		throw new UnsupportedOperationException();
	}

	public NSArray qualifiers() {
		throw new UnsupportedOperationException();
	}

	public boolean evaluateWithObject(Object object) {
		throw new UnsupportedOperationException();
	}
}
