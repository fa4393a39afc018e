// Stand-in for WebObjects' com.webobjects.eoaccess.EOModel (a stand-in): entities, stored procedures,
// connection dictionary and userInfo read from a model file (format in EOModelGroup).
package com.webobjects.eoaccess;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

public class EOModel {

	public String name() {
		throw new UnsupportedOperationException();
	}

	public NSArray entities() {
		throw new UnsupportedOperationException();
	}

	public NSDictionary connectionDictionary() {
		throw new UnsupportedOperationException();
	}

	public void setConnectionDictionary(NSDictionary dictionary) {
		throw new UnsupportedOperationException();
	}

	public NSDictionary userInfo() {
		throw new UnsupportedOperationException();
	}
}
