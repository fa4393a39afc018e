/*
 * Checks the date helpers of DateCtrl on NSTimestamp values: completing a partly typed date from
 * today's date, strict parsing and formatting with %-patterns, comparisons at the millisecond,
 * French holidays with the lists of added and ignored days, holiday lookup that ignores the time
 * of day, week numbers that depend on the locale, and day-of-week indexes. holidaysFR results are
 * turned into dd/mm/yyyy strings so they can be compared as lists.
 */
package fr.ellevia.cri.util.wo5;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimeZone;
import com.webobjects.foundation.NSTimestamp;

/** holidaysFR keeps each year it computes: every test uses years of its own. */
class DateCtrlTest {

	/**
	 * Seconds are zero, and the default time zone is used so the formatted values match the input.
	 */
	private static NSTimestamp date(int year, int month, int day, int hour, int minute) {
		return new NSTimestamp(year, month, day, hour, minute, 0, NSTimeZone.defaultTimeZone());
	}

	/**
	 * Order is kept, so each assertion also checks the order in which holidaysFR lists the days.
	 */
	private static List<String> holidays(int year) {
		NSArray dates = DateCtrl.holidaysFR(year);
		List<String> list = new ArrayList<>();
		for (int i = 0; i < dates.count(); i++)
			list.add(DateCtrl.dateToString((NSTimestamp) dates.objectAtIndex(i)));
		return list;
	}

	@Test
	void dateCompletionFillsFromTodayForEachLength() {
		// Expected values are computed from today's date, so the test does not depend on the day
		// it runs.
		LocalDate today = LocalDate.now();
		String y = String.valueOf(today.getYear()), my = String.format("/%02d/%s", today.getMonthValue(), y);
		// Empty input gives today's date.
		assertEquals(String.format("%02d", today.getDayOfMonth()) + my, DateCtrl.dateCompletion(""));
		// One or two digits are the day, completed with the current month and year; a single digit
		// is padded to two.
		assertEquals("05" + my, DateCtrl.dateCompletion("5"));
		assertEquals("16" + my, DateCtrl.dateCompletion("16"));
		// With three digits the first two are the day and the last one is the month, padded to two
		// digits.
		assertEquals("01/06/" + y, DateCtrl.dateCompletion("016"));
		assertEquals("01/06/" + y, DateCtrl.dateCompletion("0106"));
		// From five to seven digits, the year digits typed replace the end of the current year:
		// one digit replaces the last digit, two the last two, and three the last three.
		assertEquals("01/06/" + y.substring(0, 3) + "2", DateCtrl.dateCompletion("01062"));
		assertEquals("01/06/" + y.substring(0, 2) + "02", DateCtrl.dateCompletion("010602"));
		assertEquals("01/06/" + y.charAt(0) + "002", DateCtrl.dateCompletion("0106002"));
		assertEquals("01/06/2002", DateCtrl.dateCompletion("01062002"));
		// The result stops at a four-digit year, so the extra trailing digits are dropped.
		assertEquals("01/06/2002", DateCtrl.dateCompletion("01/06/200299"));
		// A date that does not exist gives an empty string, for example the 31st of February or
		// month 13.
		assertEquals("", DateCtrl.dateCompletion("31022024"));
		assertEquals("", DateCtrl.dateCompletion("0113"));
	}

	@Test
	void stringToDateAndIsValidTakeOnlyTheExactForm() {
		// A parsed date is set to midnight.
		NSTimestamp d = DateCtrl.stringToDate("01/06/2002");
		assertEquals("01/06/2002 00:00", DateCtrl.dateToString(d, "%d/%m/%Y %H:%M"));
		assertTrue(DateCtrl.isValid("29/02/2024"));
		// Only the exact form is accepted: two-digit day and month, a four-digit year, slashes, no
		// trailing text, and a real calendar day.
		for (String s : new String[] { "1/6/2002", "31/02/2024", "29/02/2023", "01/06/02", "01-06-2002", "01/06/2002 x" }) {
			assertNull(DateCtrl.stringToDate(s), s);
			assertFalse(DateCtrl.isValid(s), s);
		}
		// The pattern must match the text, so a one-space pattern parses nothing.
		assertNull(DateCtrl.stringToDate("01/06/2002", " "));
		assertNotNull(DateCtrl.stringToDate("2002-06-01 13:45", "%Y-%m-%d %H:%M"));
		// Fields out of range, such as hour 25, make the parse fail.
		assertNull(DateCtrl.stringToDate("2002-06-01 25:45", "%Y-%m-%d %H:%M"));
	}

	@Test
	void dateToStringFormatsWithThePattern() {
		NSTimestamp d = date(2024, 5, 9, 13, 45);
		assertEquals("09/05/2024", DateCtrl.dateToString(d));
		assertEquals("09/05/2024 - 13:45:00", DateCtrl.dateToString(d, "%d/%m/%Y - %H:%M:%S"));
		// A null date formats as an empty string.
		assertEquals("", DateCtrl.dateToString(null));
	}

	@Test
	void comparisonsGoToTheMillisecond() {
		NSTimestamp morning = date(2024, 5, 9, 8, 0), evening = date(2024, 5, 9, 20, 0);
		// isBefore and isAfter are strict, while the Eq variants also accept equal instants.
		assertTrue(DateCtrl.isBefore(morning, evening) && DateCtrl.isBeforeEq(morning, evening) && DateCtrl.isBeforeEq(morning, morning));
		assertFalse(DateCtrl.isBefore(morning, morning) || DateCtrl.isBefore(evening, morning) || DateCtrl.isBeforeEq(evening, morning));
		assertTrue(DateCtrl.isAfter(evening, morning) && DateCtrl.isAfterEq(evening, morning) && DateCtrl.isAfterEq(evening, evening));
		assertFalse(DateCtrl.isAfter(evening, evening) || DateCtrl.isAfterEq(morning, evening));
	}

	@Test
	void holidaysFRGivesTheFixedAndEasterHolidays() {
		// The fixed days come first in calendar order, followed by Easter Monday, Ascension and
		// Pentecost Monday, which are 1, 39 and 50 days after Easter; with Easter 2024 on 31 March
		// that gives 1 April, 9 May and 20 May.
		assertEquals(List.of("01/01/2024", "01/05/2024", "08/05/2024", "14/07/2024", "15/08/2024", "01/11/2024", "11/11/2024",
				"25/12/2024", "01/04/2024", "09/05/2024", "20/05/2024"), holidays(2024));
		// Pentecost Monday is off from 2005 to 2008.
		assertEquals(10, holidays(2008).size());
		// The 2008 list holds the eight fixed days plus Easter Monday and Ascension, with no
		// Pentecost Monday.
		assertFalse(holidays(2008).contains("12/05/2008"));
		assertTrue(holidays(2009).contains("01/06/2009"));
		// The years the formula gets wrong have their Easter given.
		assertTrue(holidays(1954).containsAll(List.of("19/04/1954", "27/05/1954", "07/06/1954")));
		assertTrue(holidays(1981).contains("20/04/1981"));
	}

	@Test
	void holidaysFRFollowsTheAdditionalAndIgnoredLists() {
		try {
			// The first list adds days, either dd/mm every year or dd/mm/yyyy for one year, and
			// entries that cannot be read are skipped. The second list removes days, by date or by
			// the names PAQUES, ASCENSION and PENTECOTE. In 2030, removing 30/05 and 10/06 by date
			// drops Ascension and Pentecost Monday, and the added days come after the fixed ones.
			DateCtrl.initStaticFields(" 24/12,02/01/2030,03/01/2031,xx/yy ", "01/01,14/07/2030,PAQUES,30/05,10/06/2030");
			assertEquals(List.of("01/05/2030", "08/05/2030", "15/08/2030", "01/11/2030", "11/11/2030", "25/12/2030", "24/12/2030",
					"02/01/2030"), holidays(2030));
			// Each call replaces both lists, so neither the 2030 additions nor 24/12 appear in
			// 2031.
			DateCtrl.initStaticFields(null, "ASCENSION,PENTECOTE");
			assertEquals(List.of("01/01/2031", "01/05/2031", "08/05/2031", "14/07/2031", "15/08/2031", "01/11/2031", "11/11/2031",
					"25/12/2031", "14/04/2031"), holidays(2031));
		} finally {
			// The lists are reset in finally so the other tests see the default holidays.
			DateCtrl.initStaticFields(null, null);
		}
	}

	@Test
	void isHolidayFRIgnoresTheTimeOfDay() {
		// A holiday at 15:30 still counts; only the day is compared.
		assertTrue(DateCtrl.isHolidayFR(date(2025, 7, 14, 15, 30)));
		// This is Easter Monday, a moveable holiday.
		assertTrue(DateCtrl.isHolidayFR(date(2025, 4, 21, 0, 0)));
		assertFalse(DateCtrl.isHolidayFR(date(2025, 7, 15, 0, 0)));
	}

	@Test
	void weekNumberFollowsTheLocale() {
		assertEquals(2, DateCtrl.weekNumber(date(2024, 1, 10, 12, 0)));
		Locale locale = Locale.getDefault();
		try {
			Locale.setDefault(Locale.FRANCE);
			// In France weeks start on Monday and week 1 must hold four days of the new year, so
			// Friday 1 January 2021 falls in week 53; in the US the week that contains 1 January
			// is week 1.
			assertEquals(53, DateCtrl.weekNumber(date(2021, 1, 1, 12, 0)));
			Locale.setDefault(Locale.US);
			assertEquals(1, DateCtrl.weekNumber(date(2021, 1, 1, 12, 0)));
		} finally {
			// The default locale is restored because it is shared by the whole JVM.
			Locale.setDefault(locale);
		}
	}

	@Test
	void getDayOfWeekGivesCalendarDaysAndMondayFirstIndexes() {
		// For a timestamp the result is the Calendar day constant.
		assertEquals(Calendar.THURSDAY, DateCtrl.getDayOfWeek(date(2024, 5, 9, 12, 0)));
		assertEquals(Calendar.SUNDAY, DateCtrl.getDayOfWeek(date(2024, 5, 12, 12, 0)));
		// The int overload turns 0 into 6, 1 into 0 and 6 into 5, as (i + 6) mod 7 would.
		assertEquals(6, DateCtrl.getDayOfWeek(0));
		assertEquals(0, DateCtrl.getDayOfWeek(1));
		assertEquals(5, DateCtrl.getDayOfWeek(6));
	}
}
