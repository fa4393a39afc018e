// Stand-in for WebObjects' com.webobjects.foundation.NSTimestamp: an instant, as a java.util.Date.
package com.webobjects.foundation;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class NSTimestamp extends Date {

	public NSTimestamp() {
	}

	public NSTimestamp(Date date) {
		super(date.getTime());
	}

	/** month from 1 to 12; the fields are read in zone. */
	public NSTimestamp(int year, int month, int day, int hour, int minute, int second, TimeZone zone) {
		super(calendar(zone, year, month - 1, day, hour, minute, second).getTimeInMillis());
	}

	private static GregorianCalendar calendar(TimeZone zone, int year, int month, int day, int hour, int minute, int second) {
		GregorianCalendar calendar = new GregorianCalendar(zone instanceof NSTimeZone ? ((NSTimeZone) zone).zone : zone);
		calendar.clear();
		calendar.set(year, month, day, hour, minute, second);
		return calendar;
	}

	/** Adds the units on the calendar of the default zone (a day added keeps the time of day). */
	public NSTimestamp timestampByAddingGregorianUnits(int years, int months, int days, int hours, int minutes, int seconds) {
		GregorianCalendar calendar = new GregorianCalendar(NSTimeZone.defaultTimeZone().zone);
		calendar.setTime(this);
		calendar.add(Calendar.YEAR, years);
		calendar.add(Calendar.MONTH, months);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		calendar.add(Calendar.HOUR_OF_DAY, hours);
		calendar.add(Calendar.MINUTE, minutes);
		calendar.add(Calendar.SECOND, seconds);
		return new NSTimestamp(calendar.getTime());
	}
}
