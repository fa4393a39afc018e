// Stand-in for WebObjects' com.webobjects.appserver.WOContext: one request, the response being built
// for it and its session. The session is the one the request's wosid names, or a new one when the
// request names none; a wosid naming no live session is a session restoration error, which the host
// answers with WOApplication.handleSessionRestorationErrorInContext.
package com.webobjects.appserver;

public class WOContext {

	private final WORequest request;
	WOResponse response = new WOResponse();
	private WOSession session;

	public WOContext(WORequest request) {
		this.request = request;
		request.context = this;
	}

	public WORequest request() {
		return request;
	}

	public WOResponse response() {
		return response;
	}

	public boolean hasSession() {
		return session != null;
	}

	public WOSession session() {
		if (existingSession() == null) {
			if (request.sessionID() != null)
				throw new SessionRestorationError();
			session = WOApplication.application().createSession();
			session.context = this;
		}
		return session;
	}

	/** The session the request names if it is live, else null. */
	WOSession existingSession() {
		if (session == null && request.sessionID() != null) {
			session = WOApplication.application().sessionStore().checkOutSessionWithID(request.sessionID(), request);
			if (session != null)
				session.context = this;
		}
		return session;
	}

	static class SessionRestorationError extends RuntimeException {
		SessionRestorationError() {
			super("No live session for this wosid");
		}
	}
}
