// Stand-in for WebObjects' com.webobjects.appserver.WOSessionStore: the live sessions of the
// application, in memory. A session unused for an hour (WebObjects' default time-out) has expired.
package com.webobjects.appserver;

import java.util.concurrent.ConcurrentHashMap;

public class WOSessionStore {

	private static final long TIMEOUT = 3600 * 1000L;

	final ConcurrentHashMap<String, WOSession> sessions = new ConcurrentHashMap<>();

	WOSessionStore() {
	}

	/** The live session with this id, or null. */
	public WOSession checkOutSessionWithID(String sessionID, WORequest request) {
		WOSession session = sessions.get(sessionID);
		long now = System.currentTimeMillis();
		if (session != null && now - session.lastUse > TIMEOUT) {
			sessions.remove(sessionID);
			return null;
		}
		if (session != null)
			session.lastUse = now;
		return session;
	}
}
