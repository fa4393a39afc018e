// Stand-in for WebObjects' com.webobjects.appserver.WOSession: a user's state between requests, kept
// by the application's session store under a random id until terminate or the time-out.
package com.webobjects.appserver;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import java.util.UUID;

public class WOSession {

	private final String sessionID;
	private EOEditingContext editingContext;
	WOContext context;
	long lastUse = System.currentTimeMillis();

	public WOSession() {
		this(UUID.randomUUID().toString().replace("-", ""));
	}

	public WOSession(String sessionID) {
		this.sessionID = sessionID;
	}

	public String sessionID() {
		return sessionID;
	}

	/** The context of the request being handled. */
	public WOContext context() {
		return context;
	}

	/** Ends the session: the store forgets it, so its id no longer finds it. */
	public void terminate() {
		WOApplication.application().sessionStore().sessions.remove(sessionID);
	}

	/** The languages of the request's Accept-Language header, in its order. */
	public NSArray languages() {
		NSMutableArray languages = new NSMutableArray();
		String header = (context == null ? null : context.request().headerForKey("accept-language"));
		if (header != null)
			for (String language : header.split(","))
				if (language.replaceAll(";.*", "").trim().length() > 0)
					languages.addObject(language.replaceAll(";.*", "").trim());
		return languages;
	}

	public EOEditingContext defaultEditingContext() {
		if (editingContext == null)
			editingContext = new EOEditingContext();
		return editingContext;
	}
}
