// Stand-in for WebObjects' com.webobjects.eoaccess.EOModelGroup (a stand-in): the models of the
// application. Rule: the default group reads the model files named, one per line, in every classpath
// resource "eomodels.index"; the model of resource "x/Name.eomodel" is named Name.
package com.webobjects.eoaccess;

import com.webobjects.foundation.NSArray;

public class EOModelGroup {

	public static EOModelGroup defaultGroup() {
		throw new UnsupportedOperationException();
	}

	public NSArray models() {
		throw new UnsupportedOperationException();
	}

	public EOModel modelNamed(String name) {
		throw new UnsupportedOperationException();
	}

	public EOEntity entityNamed(String name) {
		throw new UnsupportedOperationException();
	}

	public EOStoredProcedure storedProcedureNamed(String name) {
		throw new UnsupportedOperationException();
	}
}
