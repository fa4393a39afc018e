// Stand-in for WebObjects' com.webobjects.eocontrol.EOOrQualifier (a stand-in).
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSArray;

public class EOOrQualifier extends EOQualifier {

	public EOOrQualifier(NSArray qualifiers) {
		throw new UnsupportedOperationException();
	}

	public NSArray qualifiers() {
		throw new UnsupportedOperationException();
	}

	public boolean evaluateWithObject(Object object) {
		throw new UnsupportedOperationException();
	}
}
