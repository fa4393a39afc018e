/*
 * Tests CRIClientApp's formatting and parsing helpers, its quit guard, remote method calls and
 * stored procedures on the server session, and reverting an editing context. Before each test
 * NSLog.out is swapped for a logger that collects lines in log, and it is restored after, so tests
 * can count the lines the app writes on failure. The remote and revert tests connect to the
 * example server first; the others need no connection.
 */
package fr.ellevia.cri.javaclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import fr.ellevia.cri.eoutilities.CRIFetchUtilities;
import fr.ellevia.cri.eoutilities.CRIInstanceUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSLog;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimeZone;
import com.webobjects.foundation.NSTimestamp;

class CRIClientAppTest {

	/**
	 * Lines appended to NSLog.out during the current test; the list is fresh per test because
	 * JUnit creates one instance per test method.
	 */
	private final List<String> log = new ArrayList<>();
	/**
	 * The logger that was in place before the test, put back by restoreLog.
	 */
	private NSLog.Logger out;

	@BeforeEach
	void captureLog() {
		out = NSLog.out;
		NSLog.out = new NSLog.Logger() {
			public void appendln(Object message) {
				log.add(String.valueOf(message));
			}
		};
	}

	@AfterEach
	void restoreLog() {
		NSLog.out = out;
	}

	/**
	 * Builds a timestamp with zero seconds in the default time zone; the month is one-based, as
	 * "05/03/2024" for month 3 shows.
	 */
	private static NSTimestamp date(int year, int month, int day, int hour, int minute) {
		return new NSTimestamp(year, month, day, hour, minute, 0, NSTimeZone.defaultTimeZone());
	}

	@Test
	void formatsAndParsesWithTheDefaultPatterns() {
		CRIClientApp app = new CRIClientApp();
		// Default patterns: money with two decimals, integers padded to three digits, dates as
		// day/month/year and times as hours:minutes.
		assertEquals("1234.50", app.formatMoney(new BigDecimal("1234.5")));
		assertEquals("-3.00", app.formatMoney(new BigDecimal("-3")));
		assertEquals("007", app.formatInteger(7));
		NSTimestamp t = date(2024, 3, 5, 14, 7);
		assertEquals("05/03/2024", app.formatDate(t));
		assertEquals("14:07", app.formatTime(t));
		assertEquals("05/03/2024 14:07", app.formatDateTime(t));
		// A null date formats to null without a log line, as the empty log at the end confirms.
		assertNull(app.formatDate(null));
		assertEquals(0, new BigDecimal("12.30").compareTo(app.parseMoney("12.30")));
		assertEquals(Integer.valueOf(42), app.parseInteger("042"));
		assertEquals(date(2024, 3, 5, 0, 0), app.parseDate("05/03/2024"));
		assertEquals(date(2024, 3, 5, 14, 7), app.parseDateTime("05/03/2024 14:07"));
		assertEquals("14:07", app.formatTime(app.parseTime("14:07")));
		assertTrue(log.isEmpty());
	}

	@Test
	void badInputGivesNullAndALogLine() {
		CRIClientApp app = new CRIClientApp();
		// Each failed parse returns null and logs one line; formatMoney(null) also logs, which
		// makes six lines.
		assertNull(app.parseMoney("abc"));
		assertNull(app.parseInteger("x12"));
		assertNull(app.parseDate("05-03-2024"));
		assertNull(app.parseTime("14h07"));
		assertNull(app.parseDateTime("05/03/2024"));
		assertNull(app.formatMoney(null));
		assertEquals(6, log.size());
		// Each log line holds the bracketed date and time, the class's short and fully qualified
		// names, then "Exception :" and a message carrying the rejected input.
		assertTrue(log.get(0).matches("\\[\\d\\d/\\d\\d/\\d{4} - \\d\\d:\\d\\d:\\d\\d\\] CRIClientApp - fr\\.ellevia\\.cri\\.javaclient\\.CRIClientApp"
				+ " - Exception : Impossible de convertir le montant : abc"), log.get(0));
		assertTrue(log.get(2).endsWith("Impossible de conveertir la date : 05-03-2024"), log.get(2));
	}

	@Test
	void theFormatSettersReplaceThePatternsBeforeOrAfterFirstUse() {
		CRIClientApp app = new CRIClientApp();
		NSTimestamp t = date(2024, 3, 5, 14, 7);
		// Number patterns set before first use take effect at once, while the date formatter keeps
		// its default.
		app.setMoneyFormat("0.0");
		app.setIntegerFormat("0");
		assertEquals("1234.5", app.formatMoney(new BigDecimal("1234.5")));
		assertEquals("7", app.formatInteger(7));
		assertEquals("05/03/2024", app.formatDate(t));
		// Date patterns, written with percent codes, still replace the formatter after it was
		// first used, and parseDate reads the new pattern too.
		app.setDateFormat("%Y-%m-%d");
		app.setTimeFormat("%Hh%M");
		app.setDateTimeFormat("%d.%m.%Y %H:%M");
		assertEquals("2024-03-05", app.formatDate(t));
		assertEquals("14h07", app.formatTime(t));
		assertEquals("05.03.2024 14:07", app.formatDateTime(t));
		assertEquals(date(2024, 3, 5, 0, 0), app.parseDate("2024-03-05"));
	}

	@Test
	void quitIsRefusedWhileCanQuitIsFalse() throws Exception {
		// With canQuit false, quit shows an error dialog instead of quitting; the callback checks
		// its title and message, then hides it.
		CRIClientApp app = new CRIClientApp() {
			public boolean canQuit() {
				return false;
			}
		};
		Modal.run(() -> {
			app.quit();
			return null;
		}, dialog -> {
			assertEquals("ERREUR", dialog.getTitle());
			assertEquals("Impossible de quitter l'application pour le moment", ((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage());
			// Hiding the modal dialog ends its modal wait so the quit call can return.
			dialog.setVisible(false);
		});
	}

	@Test
	void remoteMethodsRunOnTheServerSessionWithNullValueAsNull() throws Exception {
		ExampleTests.connect();
		CRIClientApp app = new CRIClientApp();
		EOEditingContext ec = app.editingContext();
		// Argument classes and values for the server's fetchArray; NullValue fills the null slots
		// of the argument list.
		NSArray types = new NSArray(new Object[] { String.class, String.class, NSArray.class, NSArray.class });
		NSArray vlans = new NSArray(new Object[] { "ul_Vlans", "priorite<3", NSKeyValueCoding.NullValue, NSKeyValueCoding.NullValue });
		NSArray others = new NSArray(new Object[] { "ul_Vlans", "priorite>=3", NSKeyValueCoding.NullValue, NSKeyValueCoding.NullValue });
		// The stateful call goes through the editing context and the stateless one does not. Both
		// return the fetched array: two rows for one qualifier and four for the other.
		assertEquals(2, ((NSArray) app.invokeRemoteMethod(ec, "session.dataBus", "fetchArray", types, vlans)).count());
		assertEquals(4, ((NSArray) app.invokeStatelessRemoteMethod("session.dataBus", "fetchArray", types, others)).count());
		// A call with no result gives null. The connected user is then read back statelessly, so
		// both kinds of call reach the same session.
		assertNull(app.invokeRemoteMethod(ec, "session", "setConnectedUser", new NSArray("pdurand")));
		assertEquals("DURAND", app.invokeStatelessRemoteMethod("session.connectedUserInfo", "nom", null));
		assertNotNull(app.invokeStatelessRemoteMethod("session", "setConnectedUser", new NSArray("inconnu")));
		// With an unknown login, and with a NullValue argument, the setter call gives a non-null
		// result.
		assertNotNull(app.invokeRemoteMethod(ec, "session", "setConnectedUser", new NSArray(String.class), new NSArray(NSKeyValueCoding.NullValue)));
		// Empty class and value arrays behave like passing null for the arguments.
		assertEquals("DURAND", app.invokeStatelessRemoteMethod("session.connectedUserInfo", "nom", new NSArray(), new NSArray()));
		assertTrue(log.isEmpty());
		// A call to an unknown method rethrows and writes one log line per failed call, two in
		// all. Both lines carry the invokeRemoteMethod text, the stateless call's line included.
		assertThrows(Exception.class, () -> app.invokeRemoteMethod(ec, "session", "inconnue", null));
		assertThrows(Exception.class, () -> app.invokeStatelessRemoteMethod("session", "inconnue", null, null));
		assertEquals(2, log.size());
		assertTrue(log.get(1).contains(" - Exception : execution de invokeRemoteMethod() - "), log.get(1));

		NSMutableDictionary arguments = new NSMutableDictionary();
		arguments.setObjectForKey("mmartin", "cptLogin");
		arguments.setObjectForKey("nouveau", "cptPasswd");
		// Procedure arguments are keyed by parameter name. On success executeProcedure returns
		// true, and the return values stay readable from the context afterwards, here a count of
		// two accounts changed.
		assertTrue(app.executeProcedure(ec, "ul_ModifierMotDePasse", arguments));
		assertEquals(2, ((Number) app.returnValuesForLastStoredProcedureInvocation(ec).objectForKey("nbComptes")).intValue());
		assertEquals("nouveau", ((EOEnterpriseObject) CRIFetchUtilities.objectForEntityWithKeyAndValue(ec, "ul_Compte", "cptOrdre", 3)).valueForKey("cptPasswd"));
		arguments.setObjectForKey("personne", "cptLogin");
		// An unknown login makes executeProcedure return false, and the error text is under ERREUR
		// in the return values.
		assertFalse(app.executeProcedure(ec, "ul_ModifierMotDePasse", arguments));
		assertTrue(((String) app.returnValuesForLastStoredProcedureInvocation(ec).objectForKey("ERREUR")).contains("Login inconnu : personne"));
	}

	@Test
	void revertChangesForgetsTheEditingContextsChanges() throws Exception {
		ExampleTests.connect();
		EOEditingContext ec = new EOEditingContext();
		// Sets up three kinds of pending change: an edited attribute, a deletion and a new
		// insertion.
		EOEnterpriseObject compte = (EOEnterpriseObject) CRIFetchUtilities.objectForEntityWithKeyAndValue(ec, "ul_Compte", "cptLogin", "jdupont");
		compte.takeValueForKey("autre", "cptEmail");
		// Inserted and saved by a separate context, so the deletion below removes a stored row
		// rather than an unsaved one.
		ExampleTests.insert(new EOEditingContext(), "PAIE", "Paie", "DRH");
		EOEnterpriseObject paie = (EOEnterpriseObject) CRIFetchUtilities.objectForEntityWithKeyAndValue(ec, "ul_StructureUlr", "cStructure", "PAIE");
		ec.deleteObject(paie);
		EOEnterpriseObject nouvelle = CRIInstanceUtilities.instanceForEntity(ec, "ul_StructureUlr");
		assertTrue(ec.hasChanges());
		// After revert the edit is undone, and the inserted object no longer has a global ID in
		// the context. The deletion never reaches the database, which the count of seven below
		// confirms.
		CRIClientApp.revertChanges(ec);
		assertFalse(ec.hasChanges());
		assertEquals("jean.dupont", compte.valueForKey("cptEmail"));
		assertNull(ec.globalIDForObject(nouvelle));
		// The six structures of the example and PAIE, whose deletion was reverted.
		assertEquals(7, CRIFetchUtilities.objectsForEntityWithQualifier(new EOEditingContext(), "ul_StructureUlr", null).count());
	}

	@Test
	void addJokersToStringSurroundsWithStars() {
		// Puts one star on each side of the string.
		assertEquals("*dupon*", CRIClientApp.addJokersToString("dupon"));
	}
}
