/*
 * Tests the static checks of AvantModifPlanning against a local planning HTTP server started on a
 * free port from an example data file. The server URL is passed through the SP_KEY_URL system
 * property, which the checks read on each call. Each check answers Properties that are read back
 * through getBoolean, getStatut, getMessage and getError: the boolean is the answer, the status
 * tells whether the check could be made, and the message lists conflicts or working hours. One
 * test points the property at a closed port to see how connection failures are reported, then
 * restores it.
 */
package fr.ellevia.cri.planning;

import static fr.ellevia.cri.planning.AvantModifPlanning.getBoolean;
import static fr.ellevia.cri.planning.AvantModifPlanning.getError;
import static fr.ellevia.cri.planning.AvantModifPlanning.getMessage;
import static fr.ellevia.cri.planning.AvantModifPlanning.getStatut;
import static fr.ellevia.cri.planning.AvantModifPlanning.isDisponible;
import static fr.ellevia.cri.planning.AvantModifPlanning.isInConflict;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

import fr.ellevia.cri.util.wo5.DateCtrl;
import standin.PlanningServer;

/** Against the planning server stand-in and its example data: individual 42 works 08:30-12:00 and
 * 13:30-17:30 on Monday 03/06/2024 and is busy 14:00-16:00; room 7 (idkey 3) is busy 08:00-10:00. */
class AvantModifPlanningTest {

	/**
	 * Kept for all tests so that the last one can restore the URL of the running server.
	 */
	static HttpServer server;

	@BeforeAll
	static void start() throws IOException {
		// Port 0 lets the system pick a free port, read back from the server's address on the next
		// line.
		server = PlanningServer.start(0, "stubs/src/main/resources/standin/planning.txt");
		System.setProperty(SPConstantes.SP_KEY_URL, url(server.getAddress().getPort()));
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	static String url(int port) {
		return "http://127.0.0.1:" + port + "/cgi-bin/WebObjects/Planning.woa";
	}

	/**
	 * Parses an hour on the one example day in the planning date format; every timestamp in these
	 * tests falls on that day.
	 */
	static NSTimestamp d(String heure) {
		return DateCtrl.stringToDate("03/06/2024 " + heure, SPConstantes.DATE_FORMAT);
	}

	static NSArray arr(Object... objects) {
		return new NSArray(objects);
	}

	static SPOccupation occ(String debut, String fin) {
		return new SPOccupation(d(debut), d(fin), SPConstantes.SPOCC_TYPE_MISSION, null);
	}

	@Test
	void isInConflictWithOccupations() {
		// With no conflict the answer is false and the status true, there is no message, and the
		// error is the text "null" rather than a null value.
		Properties libre = isInConflict("http://appelant", 1, 42, arr(occ("09:00", "10:00")));
		assertFalse(getBoolean(libre));
		assertTrue(getStatut(libre));
		assertNull(getMessage(libre));
		assertEquals("null", getError(libre));
		// "x" is skipped, so the busy occupation is sent as number 1, where the server reads it.
		Properties occupe = isInConflict("http://appelant", 1, 42, arr(occ("09:00", "10:00"), "x", occ("15:00", "17:00")));
		assertTrue(getBoolean(occupe));
		assertEquals("Occupation 1 en conflit avec MIS du 03/06/2024 14:00 au 03/06/2024 16:00 ; ", getMessage(occupe));
	}

	@Test
	void isInConflictWithArrays() {
		// The arrays may mix timestamps and strings in the planning date format; the second
		// period, 15:00 to 15:30, overlaps the busy 14:00 to 16:00.
		Properties occupe = isInConflict("x", 1, 42, arr(d("09:00"), "03/06/2024 15:00"), arr("03/06/2024 10:00", d("15:30")), arr("MIS", "MIS"));
		assertTrue(getBoolean(occupe));
		assertTrue(getMessage(occupe).startsWith("Occupation 1 en conflit"), getMessage(occupe));
		// Unequal lengths: only the indexes all three arrays have are sent, not the busy third start.
		Properties libre = isInConflict("x", 1, 42, arr(d("09:00"), d("10:00"), d("15:00")), arr(d("10:00"), d("11:00")), arr("MIS", "MIS"));
		assertFalse(getBoolean(libre));
		assertTrue(getStatut(libre));
		// A start that is not a date makes the status false, and the error names the text that
		// could not be read.
		Properties invalide = isInConflict("x", 1, 42, arr("demain"), arr(d("10:00")), arr("MIS"));
		assertFalse(getStatut(invalide));
		assertTrue(getError(invalide).contains("demain"), getError(invalide));
	}

	@Test
	void isDisponibleForAnIndividual() {
		// 09:00 to 11:00 lies inside the morning hours and clashes with nothing, so the individual
		// is free.
		Properties libre = isDisponible("x", 1, 42, d("09:00"), d("11:00"));
		assertTrue(getBoolean(libre));
		assertTrue(getStatut(libre));
		assertNull(getMessage(libre));
		// The type may also be passed as a long. 12:30 to 13:00 falls in the gap between the two
		// working periods, so the answer is false with status true, and the message lists both
		// periods.
		Properties horsHoraires = isDisponible("x", 1L, 42, d("12:30"), d("13:00"));
		assertFalse(getBoolean(horsHoraires));
		assertTrue(getStatut(horsHoraires));
		assertEquals("PERIODE HORS HORAIRES de travail; Horaire defini de 08:30 a 12:00 ; Horaire defini de 13:30 a 17:30 ; ",
				getMessage(horsHoraires));
		// 15:00 to 16:30 is within the afternoon hours but overlaps the busy 14:00 to 16:00,
		// reported as occupation 0.
		Properties occupe = isDisponible("x", 1, 42, d("15:00"), d("16:30"));
		assertFalse(getBoolean(occupe));
		assertEquals("Occupation 0 en conflit avec MIS du 03/06/2024 14:00 au 03/06/2024 16:00 ; ", getMessage(occupe));
		// The server has no hours for individual 43 (isDisponibleConnected=false): any free period will do.
		assertTrue(getBoolean(isDisponible("x", 1, 43, d("22:00"), d("23:00"))));
	}

	@Test
	void isDisponibleForAnObjectAndErrors() throws IOException {
		// For object 7 of type 3 a late evening is free, while 09:00 to 11:00 overlaps its 08:00
		// to 10:00 occupation, reported with type PRE.
		assertTrue(getBoolean(isDisponible("x", 3, 7, d("22:00"), d("23:00"))));
		Properties salleOccupee = isDisponible("x", 3, 7, d("09:00"), d("11:00"));
		assertFalse(getBoolean(salleOccupee));
		assertTrue(getMessage(salleOccupee).startsWith("Occupation 0 en conflit avec PRE"));
		// A null date gives status false and a fixed error text.
		Properties sansDate = isDisponible("x", 1, 42, null, d("11:00"));
		assertFalse(getStatut(sansDate));
		assertEquals("Dates invalides.", getError(sansDate));
		// A socket opened on port 0 and closed right away yields a port with nothing listening,
		// which makes the server unreachable.
		int ferme;
		try (ServerSocket socket = new ServerSocket(0)) {
			ferme = socket.getLocalPort();
		}
		System.setProperty(SPConstantes.SP_KEY_URL, url(ferme));
		try {
			Properties injoignable = isDisponible("x", 1, 42, d("09:00"), d("11:00"));
			assertFalse(getBoolean(injoignable));
			assertFalse(getStatut(injoignable));
			// For an individual the answer is false, and the error starts with the text null, a
			// plus sign and the connection exception.
			assertTrue(getError(injoignable).startsWith("null + java.net.ConnectException"), getError(injoignable));
			Properties salleInjoignable = isDisponible("x", 3, 7, d("22:00"), d("23:00"));
			assertFalse(getStatut(salleInjoignable));
			// For an object the unreachable server leaves only the text "null" as error.
			assertEquals("null", getError(salleInjoignable));
			// connectionAuServeur for the availability action also fails with status false, and
			// its error starts with the exception itself.
			Properties horaires = DemandePlanning.connectionAuServeur(SPConstantes.DIRECT_ACTION_IS_DISPONIBLE, 1, 42, d("00:00"), d("23:59"));
			assertFalse(getStatut(horaires));
			assertTrue(getError(horaires).startsWith("java.net.ConnectException"), getError(horaires));
		} finally {
			// The property is global and read by the other tests, so the running server's URL is
			// put back even when an assertion fails.
			System.setProperty(SPConstantes.SP_KEY_URL, url(server.getAddress().getPort()));
		}
	}
}
