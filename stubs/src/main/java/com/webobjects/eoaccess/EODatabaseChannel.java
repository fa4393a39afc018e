// Stand-in for WebObjects' com.webobjects.eoaccess.EODatabaseChannel (a stand-in).
package com.webobjects.eoaccess;

public class EODatabaseChannel {

	public EOAdaptorChannel adaptorChannel() {
		throw new UnsupportedOperationException();
	}
}
