/*
 * Checks saved pages, logout and leaving for sessions of the example, which is started once with
 * MAIN_WEB_SITE_URL set so that leaving has a site to go to. The config must be written before
 * start, which returns the application URL used as the logout target. Sessions come from contexts
 * built by WebAppTests.context, and isLive asks the application's session store whether an id can
 * still be checked out.
 */
package fr.ellevia.cri.webapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Sessions of the example started with a main web site. */
class CRIWebSessionTest {

	static String url;

	@BeforeAll
	static void start() throws Exception {
		WebAppTests.config("MAIN_WEB_SITE_URL = http://www.example.org/");
		url = WebAppTests.start();
	}

	static CRIWebSession session(WOContext context) {
		return (CRIWebSession) context.session();
	}

	static boolean isLive(CRIWebSession session) {
		// A null result is taken to mean the session has ended.
		return WOApplication.application().sessionStore().checkOutSessionWithID(session.sessionID(), null) != null;
	}

	@Test
	void savedPagesAreKeptAndAwakenedAgain() {
		CRIWebSession session = session(WebAppTests.context("/wa/default"));
		WOComponent page = session.getSavedPageWithName("Main");
		assertNotNull(page);
		// Passing wosid in the query attaches the same session to a new context.
		WOContext next = WebAppTests.context("/wa/default?wosid=" + session.sessionID());
		assertSame(session, next.session());
		// The saved page is returned again rather than rebuilt, and it now belongs to the new
		// context.
		assertSame(page, session.getSavedPageWithName("Main"));
		assertSame(next, page.context());
		// An empty path gives another session, with its own Main page.
		assertNotSame(page, session(WebAppTests.context("")).getSavedPageWithName("Main"));
	}

	@Test
	void logoutEndsTheSessionAndGoesToTheApplication() {
		CRIWebSession session = session(WebAppTests.context("/wa/default"));
		// Logout answers with a 302 redirect to the application URL and ends the session.
		WOResponse response = session.logout().generateResponse();
		assertEquals(302, response.status());
		assertEquals(url, response.headerForKey("location"));
		assertFalse(isLive(session));
	}

	@Test
	void leavingGoesToTheMainSite() {
		for (int i = 0; i < 2; i++) {
			CRIWebSession session = session(WebAppTests.context(""));
			// With a main site configured, both goToMainSite and goToApplicationSite redirect
			// there and end the session.
			WOComponent page = (i == 0 ? session.goToMainSite() : session.goToApplicationSite());
			assertEquals("http://www.example.org/", page.generateResponse().headerForKey("location"));
			assertFalse(isLive(session));
		}
	}
}
