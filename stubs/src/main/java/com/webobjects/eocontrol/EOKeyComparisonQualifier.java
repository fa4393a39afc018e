// Stand-in for WebObjects' com.webobjects.eocontrol.EOKeyComparisonQualifier (a stand-in): two key
// paths compared.
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSSelector;

public class EOKeyComparisonQualifier extends EOQualifier {

	public EOKeyComparisonQualifier(String leftKey, NSSelector selector, String rightKey) {
		throw new UnsupportedOperationException();
	}

	public String leftKey() {
		throw new UnsupportedOperationException();
	}

	public NSSelector selector() {
		throw new UnsupportedOperationException();
	}

	public String rightKey() {
		throw new UnsupportedOperationException();
	}

	public boolean evaluateWithObject(Object object) {
		throw new UnsupportedOperationException();
	}
}
