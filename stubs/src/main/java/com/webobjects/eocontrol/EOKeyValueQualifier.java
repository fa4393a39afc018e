// Stand-in for WebObjects' com.webobjects.eocontrol.EOKeyValueQualifier (a stand-in): key path,
// operator, value (null for nil).
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSSelector;

public class EOKeyValueQualifier extends EOQualifier {

	public EOKeyValueQualifier(String key, NSSelector selector, Object value) {
		throw new UnsupportedOperationException();
	}

	public String key() {
		throw new UnsupportedOperationException();
	}

	public NSSelector selector() {
		throw new UnsupportedOperationException();
	}

	public Object value() {
		throw new UnsupportedOperationException();
	}

	public boolean evaluateWithObject(Object object) {
		throw new UnsupportedOperationException();
	}
}
