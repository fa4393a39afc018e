// Stand-in for WebObjects' com.webobjects.foundation.NSTimeZone: a java.util.TimeZone found by name or
// abbreviation ("CEST"), and Foundation's own default zone.
package com.webobjects.foundation;

import java.text.DateFormatSymbols;
import java.time.ZoneId;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NSTimeZone extends TimeZone {

	private static NSTimeZone defaultTimeZone;
	/** The zone this one hands on to; Foundation's own calendars use it directly, since a calendar
	 * knows the past offsets of no TimeZone subclass. */
	final TimeZone zone;

	NSTimeZone(TimeZone zone) {
		this.zone = zone;
		setID(zone.getID());
	}

	/** The zone set by setDefaultTimeZone, else the local one. */
	public static synchronized NSTimeZone defaultTimeZone() {
		return defaultTimeZone != null ? defaultTimeZone : localTimeZone();
	}

	public static synchronized void setDefaultTimeZone(NSTimeZone zone) {
		if (zone == null)
			throw new IllegalArgumentException("No default time zone given");
		defaultTimeZone = zone;
	}

	/** The JVM's default zone. */
	public static NSTimeZone localTimeZone() {
		TimeZone zone = TimeZone.getDefault();
		return zone instanceof NSTimeZone ? (NSTimeZone) zone : new NSTimeZone(zone);
	}

	/** A zone id such as "Europe/Paris", or with tryAbbreviation an abbreviation such as "CEST"; else null. */
	public static NSTimeZone timeZoneWithName(String name, boolean tryAbbreviation) {
		if (ZoneId.getAvailableZoneIds().contains(name))
			return new NSTimeZone(TimeZone.getTimeZone(name));
		if (tryAbbreviation)
			for (String[] names : DateFormatSymbols.getInstance(Locale.US).getZoneStrings())
				if (name.equals(names[2]) || name.equals(names[4]))
					return new NSTimeZone(TimeZone.getTimeZone(names[0]));
		return null;
	}

	public int getOffset(int era, int year, int month, int day, int dayOfWeek, int millis) {
		return zone.getOffset(era, year, month, day, dayOfWeek, millis);
	}

	public int getOffset(long date) {
		return zone.getOffset(date);
	}

	public void setRawOffset(int offset) {
		zone.setRawOffset(offset);
	}

	public int getRawOffset() {
		return zone.getRawOffset();
	}

	public int getDSTSavings() {
		return zone.getDSTSavings();
	}

	public boolean useDaylightTime() {
		return zone.useDaylightTime();
	}

	public boolean inDaylightTime(Date date) {
		return zone.inDaylightTime(date);
	}
}
