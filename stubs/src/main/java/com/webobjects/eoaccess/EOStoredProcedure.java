// Stand-in for WebObjects' com.webobjects.eoaccess.EOStoredProcedure (a stand-in): a procedure of a
// model, run as a database function whose result columns are its OUT values in order.
package com.webobjects.eoaccess;

public class EOStoredProcedure {

	public String name() {
		throw new UnsupportedOperationException();
	}
}
