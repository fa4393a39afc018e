/*
 * Checks how the application resolves database connection dictionaries through a local SAUT HTTP
 * server, which is started once for the class and stopped after all tests. Each test builds a new
 * application from config lines through CRIWebApplicationTest.app, and that only works once the
 * server is up, since the config carries the server's URL. The Annuaire model is shared static
 * state: completed overwrites its connection dictionary before each start and reads back what the
 * start left there. Assertions compare the five connection keys flattened into one string.
 */
package fr.ellevia.cri.webapp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.webobjects.eoaccess.EOModel;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

import java.io.IOException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.SautServer;

/** Connection dictionaries of the example (built, not run) from the SAUT stand-in and its example data. */
class CRIWebApplicationSautTest {

	static HttpServer saut;
	static String sautURL;
	static EOModel model;
	static String url;

	@BeforeAll
	static void start() throws IOException {
		// Port 0 lets the system choose a free port; the actual port is read back on the next line
		// to build the config line.
		saut = SautServer.start(0, "stubs/src/main/resources/standin/saut.txt");
		sautURL = "SAUT_URL = http://127.0.0.1:" + saut.getAddress().getPort() + "/saut";
		model = EOModelGroup.defaultGroup().modelNamed("Annuaire");
		// The model's own URL is kept because completed rebuilds the dictionary from nothing and
		// must put the URL back each time.
		url = (String) model.connectionDictionary().valueForKey("URL");
	}

	@AfterAll
	static void stop() {
		saut.stop(0);
	}

	/**
	 * Joins the values of five keys in a fixed order with spaces; userName and username are read
	 * separately, and a missing key is written as null.
	 */
	static String text(NSDictionary dico) {
		String text = "";
		for (String key : new String[] { "userName", "username", "password", "serverId", "URL" })
			text += dico.valueForKey(key) + " ";
		return text.trim();
	}

	/** The model's connection after a start from the config, the model holding the given keys and values first. */
	static String completed(String[] connection, String... config) throws Exception {
		NSMutableDictionary dico = new NSMutableDictionary();
		dico.setObjectForKey(url, "URL");
		// Entries are read as key, value pairs, so the array length must be even.
		for (int i = 0; i < connection.length; i += 2)
			dico.setObjectForKey(connection[i + 1], connection[i]);
		model.setConnectionDictionary(dico);
		CRIWebApplicationTest.app(config);
		return text(model.connectionDictionary());
	}

	@Test
	void connectionDictionaryForATranslatedId() throws Exception {
		// The translation sends ANCIEN to GEST, so both ids resolve to the same dictionary, while
		// an unknown or null id gives an empty dictionary rather than null.
		CRIWebApplication app = CRIWebApplicationTest.app(sautURL, "SAUT_ID_TRANSLATION = ANCIEN:GEST,C,D:");
		String gest = "grhum grhum grhum GEST jdbc:h2:mem:gest";
		assertEquals(gest, text(app.connectionDictionaryForID("ANCIEN")));
		assertEquals(gest, text(app.connectionDictionaryForID("GEST")));
		assertEquals(0, app.connectionDictionaryForID("INCONNU").count());
		assertEquals(0, app.connectionDictionaryForID(null).count());
		app = CRIWebApplicationTest.app(sautURL, "SAUT_ID_TRANSLATION = ANCIEN:GEST", "APP_ALIAS = TEST");
		// With the alias TEST, the same translated id yields the test variant of the connection,
		// URL included.
		assertEquals("grhum_test grhum_test test GESTTEST jdbc:h2:mem:gesttest", text(app.connectionDictionaryForID("ANCIEN")));
		// Without a SAUT URL in the config, even the application's own id gets no connection.
		assertEquals(0, CRIWebApplicationTest.app("APP_ID = GEST").connectionDictionaryForID("GEST").count());
	}

	@Test
	void modelsLackingUserOrPasswordAreCompletedAtStart() throws Exception {
		String[] none = {};
		String db = "APP_USE_DATABASE = YES";
		// A model holding only a lowercase username is filled from SAUT under its own name,
		// replacing that username, while the URL stays the model's own.
		assertEquals("annuaire annuaire annuaire ANNUAIRE " + url, completed(new String[] { "username", "moi" }, db, sautURL, "APP_ID = GEST"));
		// When the translated id is unknown to SAUT, the application's id with its alias supplies
		// the connection, and this time the URL is replaced too.
		assertEquals("grhum_test grhum_test test GESTTEST jdbc:h2:mem:gesttest",
				completed(none, db, sautURL, "SAUT_ID_TRANSLATION = ANNUAIRE:INCONNU", "APP_ID = GEST", "APP_ALIAS = TEST"));
		// A model that already holds userName and password is left untouched.
		assertEquals("moi null pw null " + url, completed(new String[] { "userName", "moi", "password", "pw" }, db, sautURL, "APP_ID = GEST"));
		// Without a SAUT URL or without database use, nothing is filled in.
		assertEquals("null null null null " + url, completed(none, db, "APP_ID = GEST"));
		assertEquals("null null null null " + url, completed(none, sautURL, "APP_ID = GEST"));
	}
}
