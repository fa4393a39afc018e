/*
 * Builds the example application from given config lines and checks what it derives from them:
 * time zone, proxy properties, buses, accepted logins, admin password and mail, image URLs,
 * application URLs and log reading. The last test exercises LRConfig directly. Each call to app
 * first writes a new config through WebAppTests.config and then instantiates the class named
 * Application by reflection, so the config is in place before the constructor runs. The time zone
 * and the proxy settings are JVM-wide, so any check of them sees what the latest start set.
 */
package fr.ellevia.cri.webapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.webobjects.foundation.NSTimeZone;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The example application built (not run) from a given config, and LRConfig. */
class CRIWebApplicationTest {

	/**
	 * Also used by the SAUT tests; the cast requires Application to extend CRIWebApplication.
	 */
	static CRIWebApplication app(String... config) throws Exception {
		WebAppTests.config(config);
		return (CRIWebApplication) Class.forName("Application").getDeclaredConstructor().newInstance();
	}

	@Test
	void startsFromItsConfig() throws Exception {
		// The booleans are written as oui and non here; the host list repeats entries on purpose.
		CRIWebApplication app = app("DEFAULT_TIME_ZONE = America/Montreal", "NET_PROXY_HOST = proxy.lan", "NET_PROXY_PORT = 3128",
				"NET_NO_PROXY_HOSTS = 127.0.0.1|*.lan|127.0.0.1|localhost|*.lan", "APP_USE_GEDFS = oui", "APP_USE_MAIL = non");
		assertEquals("America/Montreal", NSTimeZone.defaultTimeZone().getID());
		assertEquals("America/Montreal", TimeZone.getDefault().getID());
		assertEquals("proxy.lan", System.getProperty("http.proxyHost"));
		assertEquals("3128", System.getProperty("http.proxyPort"));
		// Repeated hosts are dropped and first occurrences are kept in order, so five entries
		// become three, and the ftp property gets the same list as http.
		assertEquals("127.0.0.1|*.lan|localhost", System.getProperty("http.nonProxyHosts"));
		assertEquals("127.0.0.1|*.lan|localhost", System.getProperty("ftp.nonProxyHosts"));
		assertTrue(app.useGed());
		assertNotNull(app.gedBus());
		assertFalse(app.useMail());
		assertNull(app.mailBus());
		// This config has no GED or MAIL line, so the defaults apply: GED off, mail on, and with
		// database use off there is no data bus.
		app = app("APP_USE_DATABASE = NO");
		assertFalse(app.useGed());
		assertNull(app.gedBus());
		assertTrue(app.useMail());
		assertNotNull(app.mailBus());
		assertNull(app.dataBus());
		app = app("APP_USE_DATABASE = YES");
		assertEquals("ul_IndividuUlr", app.mainEntityName());
		assertNotNull(app.dataBus());
	}

	@Test
	void acceptsTheListedLogins() throws Exception {
		// APP_ACCEPT_LOGINS takes precedence over ACCEPT_LOGINS, and names are compared after
		// trimming, so the padded name matches.
		CRIWebApplication app = app("APP_ACCEPT_LOGINS = alice, bob", "ACCEPT_LOGINS = carol");
		assertTrue(app.acceptLoginName(" bob "));
		assertFalse(app.acceptLoginName("carol"));
		assertFalse(app.acceptLoginName(null));
		// A semicolon separates names as well as a comma.
		app = app("ACCEPT_LOGINS = carol;dave");
		assertTrue(app.acceptLoginName("dave"));
		assertFalse(app.acceptLoginName("alice"));
		// With no list at all every login is accepted, whereas an empty list accepts none.
		assertTrue(app("# none").acceptLoginName("anybody"));
		assertFalse(app("APP_ACCEPT_LOGINS =").acceptLoginName("anybody"));
	}

	@Test
	void rootPasswordContactMailAndImages() throws Exception {
		CRIWebApplication app = app("APP_ADMIN_PASSWORD = ab12", "APP_ADMIN_MAIL = a@example.org,b@example.org", "ADMIN_MAIL = c@example.org",
				"HTML_IMAGES_ROOT = /img", "HTML_MAIN_BG_IMAGE = /bg/main.png");
		assertEquals("ab12", app.getRootPassword());
		// Only the first address of APP_ADMIN_MAIL becomes the contact, and it takes precedence
		// over ADMIN_MAIL.
		assertEquals("a@example.org", app.contactMail());
		assertEquals("/bg/main.png", app.getImageURL("HTML_MAIN_BG_IMAGE", "fond.jpg"));
		// An image without its own key resolves to HTML_IMAGES_ROOT followed by the default file
		// name.
		assertEquals("/img/fondMenu.jpg", app.getImageURL("HTML_MENU_BG_IMAGE", "fondMenu.jpg"));
		app = app("APP_ADMIN_PASSWORD =  a ", "ADMIN_MAIL = c@example.org");
		// This short, padded password yields no root password.
		assertNull(app.getRootPassword());
		assertEquals("c@example.org", app.contactMail());
		// Without an images root, the default name comes back bare; a null key with a null default
		// gives null.
		assertEquals("fond.jpg", app.getImageURL("HTML_MAIN_BG_IMAGE", "fond.jpg"));
		assertNull(app.getImageURL(null, null));
		assertNull(app("# none").contactMail());
	}

	@Test
	void applicationURLsStopAtTheApplication() throws Exception {
		CRIWebApplication app = app("# none");
		// The direct URL ends at Application.woa, and getApplicationURL reduces any request to it:
		// it drops the instance number and the path, with or without the adaptor version header,
		// and a null context gives it too.
		String base = app.directConnectURL();
		assertTrue(base.endsWith("/cgi-bin/WebObjects/Application.woa"));
		assertEquals(base, app.getApplicationURL(WebAppTests.context("/-4000/wa/x")));
		assertEquals(base, app.getApplicationURL(WebAppTests.context("/wa/x", "x-webobjects-adaptor-version", "5")));
		assertTrue(app.webserverConnectURL().length() > base.length());
		// The instance URL keeps the -4000 segment when the request has one and otherwise equals
		// the base.
		assertEquals(base + "/-4000", app.getApplicationInstanceURL(WebAppTests.context("/-4000/wa/x")));
		assertEquals(base, app.getApplicationInstanceURL(WebAppTests.context("/wa/x")));
		assertEquals(base, app.getApplicationURL(null));
	}

	@Test
	void logsAreReadFromWOOutputPath() throws Exception {
		Path log = Files.createTempFile("app", ".log");
		Files.writeString(log, "ligne 1\nligne 2\n");
		assertEquals("ligne 1\nligne 2\n", app("WOOutputPath = " + log).getLogs());
		// With no WOOutputPath the returned text names the missing key, and a missing file gives a
		// message starting with Une erreur instead of an exception.
		assertTrue(app("# none").getLogs().contains("(WOOutputPath)"));
		assertTrue(app("WOOutputPath = " + log + ".absent").getLogs().startsWith("Une erreur"));
	}

	@Test
	void configGivesValuesListsAndBooleans() throws Exception {
		// The lines are a comment, a value containing =, a repeated key, two booleans and a line
		// without =.
		WebAppTests.config("# A = commentaire", "A = 1 = un", "L = x", "L = y", "B = oui", "C = non", "sans egal");
		LRConfig config = new LRConfig(System.getProperty("CRIAppConfig"));
		// Only the first = splits key from value, with the spaces around it trimmed.
		assertEquals("1 = un", config.stringForKey("A"));
		// valuesForKey gives the lone value as a String for a single occurrence and a Vector of
		// all values for a repeated key, while stringForKey gives the first.
		assertEquals("1 = un", config.valuesForKey("A"));
		assertEquals("x", config.stringForKey("L"));
		assertEquals(new Vector<>(java.util.List.of("x", "y")), config.valuesForKey("L"));
		// oui reads as true; non and an absent key both read as false.
		assertTrue(config.booleanForKey("B"));
		assertFalse(config.booleanForKey("C"));
		assertFalse(config.booleanForKey("D"));
		assertNull(config.stringForKey("D"));
		assertNull(config.valuesForKey("D"));
		// A line without = defines no key.
		assertNull(config.stringForKey("sans egal"));
		// A null or missing config path yields an empty config rather than an error.
		assertNull(new LRConfig(null).stringForKey("A"));
		assertNull(new LRConfig("/absent.config").stringForKey("A"));
	}
}
