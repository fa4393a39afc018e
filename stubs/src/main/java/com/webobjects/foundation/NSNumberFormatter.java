// Stand-in for WebObjects' com.webobjects.foundation.NSNumberFormatter: formats numbers with a
// "positive;negative" pattern and parses to BigDecimal, or to Integer when the pattern has no decimals.
package com.webobjects.foundation;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Locale;

public class NSNumberFormatter extends Format {

	private final DecimalFormat format;

	public NSNumberFormatter(String pattern) {
		format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ROOT));
		format.setParseBigDecimal(true);
		format.setParseIntegerOnly(pattern.indexOf('.') < 0);
	}

	public StringBuffer format(Object number, StringBuffer buffer, FieldPosition position) {
		return format.format(number, buffer, position);
	}

	public Object parseObject(String text, ParsePosition position) {
		BigDecimal number = (BigDecimal) format.parse(text, position);
		return number == null || !format.isParseIntegerOnly() ? number : Integer.valueOf(number.intValueExact());
	}
}
