package fr.ellevia.cri.javaclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.webobjects.foundation.NSLog;
import com.webobjects.foundation.NSTimeZone;
import com.webobjects.foundation.NSTimestamp;

class CRIClientAppTest {

	private final List<String> log = new ArrayList<>();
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

	private static NSTimestamp date(int year, int month, int day, int hour, int minute) {
		return new NSTimestamp(year, month, day, hour, minute, 0, NSTimeZone.defaultTimeZone());
	}

	@Test
	void formatsAndParsesWithTheDefaultPatterns() {
		CRIClientApp app = new CRIClientApp();
		assertEquals("1234.50", app.formatMoney(new BigDecimal("1234.5")));
		assertEquals("-3.00", app.formatMoney(new BigDecimal("-3")));
		assertEquals("007", app.formatInteger(7));
		NSTimestamp t = date(2024, 3, 5, 14, 7);
		assertEquals("05/03/2024", app.formatDate(t));
		assertEquals("14:07", app.formatTime(t));
		assertEquals("05/03/2024 14:07", app.formatDateTime(t));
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
		assertNull(app.parseMoney("abc"));
		assertNull(app.parseInteger("x12"));
		assertNull(app.parseDate("05-03-2024"));
		assertNull(app.parseTime("14h07"));
		assertNull(app.parseDateTime("05/03/2024"));
		assertNull(app.formatMoney(null));
		assertEquals(6, log.size());
		assertTrue(log.get(0).matches("\\[\\d\\d/\\d\\d/\\d{4} - \\d\\d:\\d\\d:\\d\\d\\] CRIClientApp - fr\\.ellevia\\.cri\\.javaclient\\.CRIClientApp"
				+ " - Exception : Impossible de convertir le montant : abc"), log.get(0));
		assertTrue(log.get(2).endsWith("Impossible de conveertir la date : 05-03-2024"), log.get(2));
	}

	@Test
	void theFormatSettersReplaceThePatternsBeforeOrAfterFirstUse() {
		CRIClientApp app = new CRIClientApp();
		NSTimestamp t = date(2024, 3, 5, 14, 7);
		app.setMoneyFormat("0.0");
		app.setIntegerFormat("0");
		assertEquals("1234.5", app.formatMoney(new BigDecimal("1234.5")));
		assertEquals("7", app.formatInteger(7));
		assertEquals("05/03/2024", app.formatDate(t));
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
			dialog.setVisible(false);
		});
	}

	@Test
	void addJokersToStringSurroundsWithStars() {
		assertEquals("*dupon*", CRIClientApp.addJokersToString("dupon"));
	}
}
