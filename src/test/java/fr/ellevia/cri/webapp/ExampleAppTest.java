/*
 * Runs the example once for the class and talks to it over HTTP through WebAppTests.open and body.
 * It covers the alive check, the insertions in the home page's head, a static stylesheet, and a
 * session from wosid cookie through logout to expiry. The last test uses in-process contexts
 * instead and checks that leaving redirects to the application URL returned by start.
 */
package fr.ellevia.cri.webapp;

import static fr.ellevia.cri.webapp.WebAppTests.body;
import static fr.ellevia.cri.webapp.WebAppTests.count;
import static fr.ellevia.cri.webapp.WebAppTests.open;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOContext;

import java.net.HttpURLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The example started with its own config, over HTTP. */
class ExampleAppTest {

	static String url;

	@BeforeAll
	static void start() throws Exception {
		url = WebAppTests.start();
	}

	@Test
	void aliveCheckAnswersOkAsText() throws Exception {
		HttpURLConnection c = open(url + "/wa/WOAliveCheck");
		assertEquals("text/plain", c.getContentType());
		assertEquals("OK", body(c));
	}

	@Test
	void homePageHasEachInsertionOnce() throws Exception {
		String page = body(open(url));
		// The head is everything before the first </head>; the title and onLoad are also counted
		// over the whole page to catch copies in the body.
		String head = page.substring(0, page.indexOf("</head>"));
		assertEquals(1, count(head, "<title>Accueil</title>"));
		assertEquals(1, count(page, "<title>"));
		assertEquals(1, count(head, "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">"));
		assertEquals(1, count(head, "<meta http-equiv=\"Content-Language\" content=\"french\">"));
		assertEquals(1, count(head, "WebServerResources/logo.svg\">"));
		assertEquals(1, count(head, "WebServerResources/exemple.css\">"));
		assertEquals(1, count(head, "<style type=\"text/css\">body.chargee h1"));
		assertEquals(1, count(head, "background-image:url(/WebObjects/Application.woa/Contents/WebServerResources/fond.svg);"));
		assertEquals(1, count(page, "<body onLoad=\"document.body.className='chargee';\" >"));
		assertEquals(1, count(page, "onLoad"));
		assertTrue(page.contains("<h1>Accueil</h1>\n\n<p>Bienvenue"));
		// Static resources are served from the server root, so the application URL is cut at
		// /cgi-bin/.
		HttpURLConnection css = open(url.replaceFirst("/cgi-bin/.*", "") + "/WebObjects/Application.woa/Contents/WebServerResources/exemple.css");
		assertEquals("text/css", css.getContentType());
		assertTrue(body(css).startsWith("body {"));
	}

	@Test
	void sessionsFollowTheirWosidUntilLogout() throws Exception {
		// The home page carries a logout link whose query holds the session id: group 1 is the
		// link path and group 2 the id.
		Matcher logout = Pattern.compile("href=\"(/cgi-bin/[^\"]*wosid=(\\w+))\"").matcher(body(open(url)));
		assertTrue(logout.find());
		String id = logout.group(2);
		// A wosid cookie alone is enough to find the session again.
		assertTrue(body(open(url + "/wa/default", "Cookie", "wosid=" + id)).contains("Session " + id + " :"));
		HttpURLConnection c = open(url.replaceFirst("/cgi-bin/.*", "") + logout.group(1));
		assertEquals(302, c.getResponseCode());
		assertEquals(url, c.getHeaderField("Location"));
		// Both the logged-out id and an id never issued lead to the expired-session page.
		for (String expired : new String[] { url + "/wa/default?wosid=" + id, url + "?wosid=inconnu" }) {
			String page = body(open(expired));
			assertTrue(page.contains("<title>Session expirée</title>"), page);
			assertTrue(page.contains("<h2>Session expirée</h2>"));
		}
	}

	@Test
	void leavingWithoutMainSiteGoesToTheApplication() {
		WOContext context = WebAppTests.context("/wa/default");
		CRIWebSession session = (CRIWebSession) context.session();
		assertEquals(url, session.goToMainSite().generateResponse().headerForKey("location"));
		assertEquals(url, ((CRIWebSession) WebAppTests.context("").session()).goToApplicationSite().generateResponse().headerForKey("location"));
		// goToMainSite ended the first session, so the store no longer returns it.
		assertNull(WOApplication.application().sessionStore().checkOutSessionWithID(session.sessionID(), null));
	}
}
