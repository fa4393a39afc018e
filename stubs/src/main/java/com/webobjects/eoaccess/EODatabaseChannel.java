// Stand-in for WebObjects' com.webobjects.eoaccess.EODatabaseChannel (a stand-in).
package com.webobjects.eoaccess;

/**
 * Holds one adaptor channel and nothing else; unlike the real class it has no fetch methods, so
 * fetches go through the database context.
 */
public class EODatabaseChannel {

	private final EOAdaptorChannel adaptorChannel;

	EODatabaseChannel(EOAdaptorChannel adaptorChannel) {
		this.adaptorChannel = adaptorChannel;
	}

	public EOAdaptorChannel adaptorChannel() {
		return adaptorChannel;
	}
}
