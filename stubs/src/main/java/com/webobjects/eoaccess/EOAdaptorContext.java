// Stand-in for WebObjects' com.webobjects.eoaccess.EOAdaptorContext (a stand-in): the transaction of
// an adaptor's connection.
package com.webobjects.eoaccess;

public class EOAdaptorContext {

	public EOAdaptor adaptor() {
		throw new UnsupportedOperationException();
	}

	public boolean hasOpenTransaction() {
		throw new UnsupportedOperationException();
	}

	public void beginTransaction() {
		throw new UnsupportedOperationException();
	}

	public void commitTransaction() {
		throw new UnsupportedOperationException();
	}

	public void rollbackTransaction() {
		throw new UnsupportedOperationException();
	}
}
