/*
 * Starts the example application in this JVM and drives its /wa/casLogin page over HTTP. It
 * fetches the form, posts a good login, reuses the session id from that answer on the default
 * page, then posts a wrong password.
 */
package fr.ellevia.cri.webapp;

import static fr.ellevia.cri.webapp.WebAppTests.body;
import static fr.ellevia.cri.webapp.WebAppTests.open;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** The example's login without CAS, against its database. */
class ExampleLoginTest {

	/**
	 * Setting doOutput and then writing a body turns the request into a POST. The form is encoded
	 * as ISO-8859-1, the same charset body decodes answers with.
	 */
	static String post(String url, String form) throws Exception {
		HttpURLConnection c = open(url, "Content-Type", "application/x-www-form-urlencoded");
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.ISO_8859_1));
		return body(c);
	}

	@Test
	void loginShowsTheUserFromTheDatabase() throws Exception {
		String url = WebAppTests.start() + "/wa/casLogin";
		assertTrue(body(open(url)).contains("<input type=\"password\" name=\"password\">"));
		String page = post(url, "login=jdupont&password=secret");
		assertTrue(page.contains("<p class=\"utilisateur\">Jean DUPONT, VLAN P, services : Service informatique, Ressources humaines</p>"), page);
		// The session id is the text between the first wosid= and the next double quote, as in a
		// link ending wosid=abc followed by a quote, which gives abc.
		String wosid = page.substring(page.indexOf("wosid=") + 6, page.indexOf("\"", page.indexOf("wosid=")));
		// The default page, opened with that id, must still name the user, so the login lives in
		// the session.
		assertTrue(body(open(url.replace("casLogin", "default?wosid=" + wosid))).contains("Jean DUPONT, VLAN P"));
		page = post(url, "login=jdupont&password=faux");
		assertTrue(page.contains("Login ou mot de passe incorrect") && page.contains("<p class=\"utilisateur\"></p>"), page);
	}
}
