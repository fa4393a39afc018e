/*
 * Starts the example application once with CAS turned on and pointed at a local CAS server started
 * by CasServer, then follows the browser's redirects by hand. casLogin sends the browser to CAS
 * login with the callback URL as the service; CAS sends it back with a ticket; casCallBack
 * validates the ticket and calls the success or failure hook. The Actions subclass makes those
 * hooks return plain text so their arguments can be read. Logout, the sso cookie and the login URL
 * builders are also checked. setCasValidateURL and setUseCasService change state shared by the
 * application, so every test that calls them resets it in finally.
 */
package fr.ellevia.cri.webapp;

import static fr.ellevia.cri.webapp.WebAppTests.body;
import static fr.ellevia.cri.webapp.WebAppTests.open;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.CasServer;

/** The CAS jobs of the example's DirectAction, against the CAS stand-in. */
class CRIWebActionTest {

	/**
	 * url is the application's base URL; cas is the CAS base URL, ending with a slash.
	 */
	static String url, cas;

	/** Direct actions of their own (wa/CRIWebActionTest$Actions/...): no login page, the hooks' arguments as text. */
	public static class Actions extends CRIWebAction {
		public Actions(WORequest request) {
			super(request);
		}

		/**
		 * Returning null here makes casLogin without CAS answer with the NO_LOGIN_PAGE message.
		 */
		public WOActionResults loginNoCasPage(NSDictionary actionParams) {
			return null;
		}

		/**
		 * The parameters are printed with NSDictionary's own text form.
		 */
		public WOActionResults loginCasSuccessPage(String netid, NSDictionary actionParams) {
			return text(netid + " " + actionParams);
		}

		public WOActionResults loginCasFailurePage(String errorMessage, String errorCode) {
			return text(errorCode + " : " + errorMessage);
		}

		static WOResponse text(String s) {
			WOResponse response = new WOResponse();
			response.setContent(s);
			return response;
		}
	}

	@BeforeAll
	static void start() throws Exception {
		// The CAS server is started on a free port and knows the one given user.
		cas = "http://127.0.0.1:" + CasServer.start(0, "jdupont").getAddress().getPort() + "/cas/";
		WebAppTests.config("APP_USE_DATABASE = YES", "APP_USE_CAS = YES", "CAS_USE_CAS = YES", "CAS_SERVICE_URL = " + cas);
		url = WebAppTests.start();
	}

	static String location(String u) throws Exception {
		// Each response is expected to be a 302, and its Location header is returned.
		HttpURLConnection c = open(u);
		assertEquals(302, c.getResponseCode());
		return c.getHeaderField("Location");
	}

	static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** The callback URL CAS sends the browser to, jdupont logged in from the action casLogin of path. */
	static String login(String path) throws Exception {
		// The first redirect leads to the CAS login page; adding the user name there makes CAS log
		// in and redirect back with a ticket.
		return location(location(url + path) + "&username=jdupont");
	}

	static String newSession() {
		return WebAppTests.context("/wa/default").session().sessionID();
	}

	static boolean isLive(String id) {
		// A session that has been terminated can no longer be checked out, so the lookup gives
		// null.
		return WOApplication.application().sessionStore().checkOutSessionWithID(id, null) != null;
	}

	@Test
	void casLoginConnectsTheSessionToTheUser() throws Exception {
		String callBack = url + "/wa/casCallBack";
		// The callback URL is URL-encoded into the service parameter.
		assertEquals(cas + "login?service=" + encode(callBack), location(url + "/wa/casLogin"));
		String back = login("/wa/casLogin");
		assertTrue(back.startsWith(callBack + "?ticket=ST-"), back);
		String page = body(open(back));
		// The example's success page greets the user and shows their name from the database.
		assertTrue(page.contains("Bienvenue jdupont (session ") && page.contains("<p class=\"utilisateur\">Jean DUPONT, VLAN P"), page);
	}

	@Test
	void callBackCarriesTheParametersAndTheSession() throws Exception {
		String id = newSession(), action = url + "/wa/CRIWebActionTest$Actions/";
		// In the callback URL the wosid comes first, then the other parameters sorted by name with
		// uppercase first, whatever their order in the request; the ticket is appended with &
		// because a query already exists.
		String callBack = action + "casCallBack?wosid=" + id + "&A=x&b=2+3";
		assertEquals(cas + "login?service=" + encode(callBack), location(action + "casLogin?wosid=" + id + "&b=2+3&A=x"));
		String back = login("/wa/CRIWebActionTest$Actions/casLogin?wosid=" + id + "&b=2+3&A=x");
		assertTrue(back.startsWith(callBack + "&ticket=ST-"), back);
		// The hook gets the parameters without wosid or ticket, with their values URL-decoded, so
		// 2+3 becomes "2 3".
		assertEquals("jdupont {\"A\" = \"x\"; \"b\" = \"2 3\"; }", body(open(back)));
		assertEquals(encode(action + "casCallBack?wosid=" + id), body(open(action + "getCasCallBackURL?wosid=" + id)));
		assertEquals(encode(url + "/wa/casCallBack"), body(open(url + "/wa/getCasCallBackURL")));
	}

	@Test
	void callBackFailures() throws Exception {
		String back = login("/wa/CRIWebActionTest$Actions/casLogin");
		assertTrue(body(open(back)).startsWith("jdupont"));
		// A ticket validates only once; replaying it gives INVALID_TICKET.
		assertEquals("INVALID_TICKET : ticket not recognized", body(open(back)));
		String other = location(cas + "login?username=jdupont&service=" + encode("http://127.0.0.1/autre"));
		String ticket = other.substring(other.indexOf("ticket="));
		// A ticket issued for another service URL is refused with INVALID_SERVICE.
		assertEquals("INVALID_SERVICE : ticket issued for another service", body(open(url + "/wa/CRIWebActionTest$Actions/casCallBack?" + ticket)));
		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		try {
			CRIWebAction.setCasValidateURL(cas + "validate");
			// With this validation URL a fresh ticket still works, while the replayed one gives
			// NO_USER.
			assertTrue(body(open(login("/wa/CRIWebActionTest$Actions/casLogin"))).startsWith("jdupont"));
			assertEquals("NO_USER : User not recognized by CAS", body(open(back)));
			CRIWebAction.setCasValidateURL(cas + "login");
			// An answer that holds neither success nor failure gives NO_ANSWER.
			assertEquals("NO_ANSWER : No indication of success or failure from CAS", body(open(back)));
			CRIWebAction.setCasValidateURL("http://127.0.0.1:" + closed + "/cas/proxyValidate");
			// A validation request that cannot connect gives CALLBACK_ERROR followed by the cause.
			assertTrue(body(open(back)).startsWith("CALLBACK_ERROR : "));
		} finally {
			// Reset with null so the later tests validate through the configured URL.
			CRIWebAction.setCasValidateURL(null);
		}
	}

	@Test
	void callBackReadsACas2AnswerAfterAnXmlDeclaration() throws Exception {
		HttpServer v2 = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers every path with a CAS 2 success that follows an XML declaration, to show the
		// callback reads past the declaration.
		v2.createContext("/", e -> {
			byte[] b = ("<?xml version=\"1.0\"?>\n<cas:serviceResponse xmlns:cas=\"http://www.yale.edu/tp/cas\">"
					+ "<cas:authenticationSuccess><cas:user>jdupont</cas:user></cas:authenticationSuccess></cas:serviceResponse>").getBytes();
			e.sendResponseHeaders(200, b.length);
			e.getResponseBody().write(b);
			e.close();
		});
		v2.start();
		try {
			CRIWebAction.setCasValidateURL("http://127.0.0.1:" + v2.getAddress().getPort() + "/");
			// With only a ticket in the query, the hook gets an empty dictionary.
			assertEquals("jdupont {}", body(open(url + "/wa/CRIWebActionTest$Actions/casCallBack?ticket=ST-1")));
		} finally {
			CRIWebAction.setCasValidateURL(null);
			v2.stop(0);
		}
	}

	@Test
	void logoutEndsTheSessionThroughCasOrNot() throws Exception {
		String id = newSession();
		String through = location(url + "/wa/casLogout?wosid=" + id);
		// Logout goes through CAS logout with the application URL as the service, not encoded, and
		// CAS then redirects back; the session is ended in both cases.
		assertEquals(cas + "logout?service=" + url, through);
		assertEquals(url, location(through));
		assertFalse(isLive(id));
		id = newSession();
		CRIWebAction.setUseCasService(false);
		try {
			// Without CAS, logout redirects straight to the application, and casLogin shows the
			// application's own password form instead.
			assertEquals(url, location(url + "/wa/casLogout?wosid=" + id));
			assertFalse(isLive(id));
			assertTrue(body(open(url + "/wa/casLogin")).contains("<input type=\"password\" name=\"password\">"));
			assertEquals("NO_LOGIN_PAGE : La page de connexion a l'application n'existe pas !", body(open(url + "/wa/CRIWebActionTest$Actions/casLogin")));
		} finally {
			CRIWebAction.setUseCasService(true);
		}
	}

	@Test
	void ssoPutsTheTicketCookieOnBothCasDomains() throws Exception {
		HttpURLConnection c = open(url + "/wa/sso?CASTGC=TGT-1");
		// The ticket cookie is set twice, for the host and for the host without its first label,
		// always with path /cas and secure.
		assertEquals(Set.of("CASTGC=TGT-1; path=/cas; domain=127.0.0.1; secure", "CASTGC=TGT-1; path=/cas; domain=.0.0.1; secure"),
				Set.copyOf(c.getHeaderFields().get("Set-cookie")));
		// The response then refreshes the page at once to the application URL.
		assertEquals("<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + url + "\"></head></html>", body(c));
		// Without the CASTGC parameter no cookie is set.
		assertNull(open(url + "/wa/sso").getHeaderField("Set-Cookie"));
	}

	@Test
	void loginActionURLs() throws Exception {
		WOContext context = WebAppTests.context("/wa/DirectAction/casLogin");
		String id = context.session().sessionID(), login = url + "/wa/casLogin";
		assertEquals(login, CRIWebAction.getDefaultLoginActionURL(context));
		// By default the login URL has no session id; true adds the wosid, and a third true keeps
		// the request's own action class in the path.
		assertEquals(login, CRIWebAction.getLoginActionURL(context));
		assertEquals(login, CRIWebAction.getLoginActionURL(context, false));
		assertEquals(login + "?wosid=" + id, CRIWebAction.getLoginActionURL(context, true));
		assertEquals(url + "/wa/DirectAction/casLogin?wosid=" + id, CRIWebAction.getLoginActionURL(context, true, true));
		NSDictionary params = new NSDictionary(new NSArray(new Object[] {"2 3", "x"}), new NSArray(new Object[] {"b", "A"}));
		// Named parameters are sorted by name and URL-encoded into the query.
		assertEquals(url + "/wa/DirectAction/casLogin?A=x&b=2+3", CRIWebAction.getLoginActionURL(context, false, "DirectAction", false, params));
		// A class name that is not a direct action falls back to the default login URL.
		assertEquals(login, CRIWebAction.getLoginActionURL(context, false, "java.lang.String", false, null));
		// Even without a context, the default login URL is built.
		assertEquals(login, CRIWebAction.getDefaultLoginActionURL(null));
		// DirectAction is loaded by name and built with the context's request, as the application
		// would build it.
		CRIWebAction action = (CRIWebAction) Class.forName("DirectAction").getConstructor(WORequest.class).newInstance(context.request());
		assertEquals("127.0.0.1", action.fullHostName());
		assertEquals("127.0.0.1", action.casDomain(false));
		// casDomain(true) drops the first label of the host name.
		assertEquals(".0.0.1", action.casDomain(true));
	}
}
