/*
 * Tests the date-picking dialog of CRICalendar and the month grid ULRCalendarMatrix it shows.
 * Expected strings come from expected, computed from today's date at run time, so the dialog tests
 * hold on any day. The dialog returns the chosen date formatted, or null on cancel, and keeps its
 * date between showings. The grid test fixes a date in March 2024 and follows the cells and the
 * notifications the grid posts.
 */
package fr.ellevia.cri.javaclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.webobjects.foundation.NSNotification;
import com.webobjects.foundation.NSNotificationCenter;
import com.webobjects.foundation.NSSelector;
import com.webobjects.foundation.NSTimestampFormatter;

public class CRICalendarTest {

	/** Today's date moved to day 15, then by the given months and years, in the given pattern. */
	private static String expected(int months, int years, String pattern) {
		// Day 15 exists in every month, so the month and year shifts below never clamp from a
		// short month; this matches a click on the "15" button.
		GregorianCalendar day = new GregorianCalendar();
		day.set(Calendar.DATE, 15);
		day.add(Calendar.MONTH, months);
		day.add(Calendar.YEAR, years);
		return new java.text.SimpleDateFormat(pattern).format(day.getTime());
	}

	@Test
	void theDatePickedAndMovedIsGivenWhenValidated() throws Exception {
		CRICalendar calendar = new CRICalendar();
		String picked = Modal.run(calendar::choisirDate, dialog -> {
			assertEquals("Calendrier", dialog.getTitle());
			// Picks day 15, then moves two months forward and one back, a net one month, then one
			// year back, which gives expected(1, -1, ...).
			Modal.button(calendar.calendarView, "15").doClick();
			calendar.rightButton.doClick();
			calendar.rightButton.doClick();
			calendar.leftButton.doClick();
			calendar.previousYear.doClick();
			assertEquals(expected(1, -1, "yyyy"), calendar.yearLabel.getText());
			assertEquals(expected(1, -1, "MMMM"), calendar.monthName.getText());
			Modal.button(dialog, "Valider").doClick();
		});
		// Without a formatter the picked date comes back as dd/MM/yyyy.
		assertEquals(expected(1, -1, "dd/MM/yyyy"), picked);

		// The next showing goes on from the day picked before.
		String withFormatter = Modal.run(() -> calendar.choisirDateAvecFormatter(new NSTimestampFormatter("%Y-%m-%d")), dialog -> {
			// This showing starts from the previous pick, so one year forward brings the offset to
			// one month and zero years, printed with the formatter's pattern.
			calendar.nextYear.doClick();
			Modal.button(dialog, "Valider").doClick();
		});
		assertEquals(expected(1, 0, "yyyy-MM-dd"), withFormatter);

		// Cancelling returns null.
		assertNull(Modal.run(calendar::choisirDate, dialog -> Modal.button(dialog, "Annuler").doClick()));
	}

	@Test
	void afficherPanelWritesTheDateOnlyWhenValidated() throws Exception {
		CRICalendar calendar = new CRICalendar();
		JTextField field = new JTextField("avant");
		// Cancelling leaves the field's text unchanged; the second run validates and writes the
		// date into the field as dd/MM/yyyy.
		Modal.run(() -> {
			calendar.afficherPanel(field);
			return null;
		}, dialog -> Modal.button(dialog, "Annuler").doClick());
		assertEquals("avant", field.getText());
		Modal.run(() -> {
			calendar.afficherPanel(field);
			return null;
		}, dialog -> {
			Modal.button(calendar.calendarView, "15").doClick();
			Modal.button(dialog, "Valider").doClick();
		});
		assertEquals(expected(0, 0, "dd/MM/yyyy"), field.getText());
	}

	/**
	 * Records each notification delivered to changed, in arrival order, for the grid test.
	 */
	public static class Observer {
		final List<NSNotification> received = new ArrayList<>();

		public void changed(NSNotification notification) {
			received.add(notification);
		}
	}

	@Test
	void theMatrixShowsTheMonthFromMondayAndPostsEachChange() {
		ULRCalendarMatrix matrix = new ULRCalendarMatrix();
		Observer observer = new Observer();
		// Observes only notifications this matrix posts under CalendarDidChangeSelection.
		NSNotificationCenter.defaultCenter().addObserver(observer, new NSSelector("changed", new Class[] { NSNotification.class }),
				ULRCalendarMatrix.CalendarDidChangeSelection, matrix);
		// Setting the day from code posts nothing, as the empty list confirms.
		matrix.setSelectedDay(new GregorianCalendar(2024, Calendar.MARCH, 5).getTime());
		assertTrue(observer.received.isEmpty());
		// 1 March 2024 is a Friday: four cells before it, day d at index d + 3.
		assertFalse(matrix.getComponent(3).isVisible());
		assertEquals("1", ((ULRCalendarMatrix.ULRCalendarButton) matrix.getComponent(4)).getText());
		// Day 5 is at index 8, that is 5 + 3, and shows selected. Index 34 holds day 31, and index
		// 35 is the first hidden cell after the month.
		assertTrue(((ULRCalendarMatrix.ULRCalendarButton) matrix.getComponent(8)).isSelected());
		assertEquals("31", ((ULRCalendarMatrix.ULRCalendarButton) matrix.getComponent(34)).getText());
		assertFalse(matrix.getComponent(35).isVisible());

		((ULRCalendarMatrix.ULRCalendarButton) matrix.getComponent(23)).doClick();
		assertFalse(((ULRCalendarMatrix.ULRCalendarButton) matrix.getComponent(8)).isSelected());
		assertTrue(((ULRCalendarMatrix.ULRCalendarButton) matrix.getComponent(23)).isSelected());
		// Each of the five moves posts one more notification, six in all, and keeps day 20. The
		// dates go 20 March, 20 April, 20 April 2023, then back through 20 March to 20 April 2024.
		matrix.nextMonth();
		matrix.previousYear();
		matrix.nextYear();
		matrix.previousMonth();
		matrix.nextMonth();
		// Each notification carries the matrix as its object and the new date under nouvelleDate
		// in userInfo.
		Date[] dates = new Date[observer.received.size()];
		for (int i = 0; i < dates.length; i++) {
			assertSame(matrix, observer.received.get(i).object());
			dates[i] = (Date) observer.received.get(i).userInfo().objectForKey("nouvelleDate");
		}
		assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 20).getTime(), dates[0]);
		assertEquals(new GregorianCalendar(2024, Calendar.APRIL, 20).getTime(), dates[1]);
		assertEquals(new GregorianCalendar(2023, Calendar.APRIL, 20).getTime(), dates[2]);
		assertEquals(new GregorianCalendar(2024, Calendar.APRIL, 20).getTime(), matrix.getSelectedDay());
		assertEquals(6, dates.length);
		// April 2024 starts on a Monday.
		assertEquals("1", ((ULRCalendarMatrix.ULRCalendarButton) matrix.getComponent(0)).getText());
	}
}
