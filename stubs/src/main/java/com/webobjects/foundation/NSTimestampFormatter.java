// Stand-in for WebObjects' com.webobjects.foundation.NSTimestampFormatter: formats and strictly parses
// NSTimestamps with strftime-style patterns (%d %m %Y %H %M %S %A %e %B), in its default format zone.
package com.webobjects.foundation;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NSTimestampFormatter extends Format {

	private static final String CODES = "dmYHMSAeB";
	private static final String[] JAVA_CODES = { "dd", "MM", "yyyy", "HH", "mm", "ss", "EEEE", "d", "MMMM" };

	private final SimpleDateFormat format;
	private NSTimeZone zone;

	public NSTimestampFormatter(String pattern) {
		StringBuilder javaPattern = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			int code = c == '%' && i + 1 < pattern.length() ? CODES.indexOf(pattern.charAt(i + 1)) : -1;
			if (code >= 0) {
				javaPattern.append(quoted ? "'" : "").append(JAVA_CODES[code]);
				quoted = false;
				i++;
			} else {
				javaPattern.append(quoted ? "" : "'").append(c == '\'' ? "''" : String.valueOf(c));
				quoted = true;
			}
		}
		format = new SimpleDateFormat(javaPattern.append(quoted ? "'" : "").toString());
		format.setLenient(false);
	}

	/** The zone for formatting and parsing; unset, NSTimeZone.defaultTimeZone() at the time of use. */
	public void setDefaultFormatTimeZone(NSTimeZone zone) {
		this.zone = zone;
	}

	private SimpleDateFormat format() {
		format.setTimeZone((zone != null ? zone : NSTimeZone.defaultTimeZone()).zone);
		return format;
	}

	public synchronized StringBuffer format(Object timestamp, StringBuffer buffer, FieldPosition position) {
		return format().format((Date) timestamp, buffer, position);
	}

	/** An NSTimestamp, or null when the text does not fit the pattern; text after the date is left. */
	public synchronized Object parseObject(String text, ParsePosition position) {
		Date date = format().parse(text, position);
		return date == null ? null : new NSTimestamp(date);
	}
}
