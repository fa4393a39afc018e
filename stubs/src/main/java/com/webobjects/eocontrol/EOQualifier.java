// Stand-in for WebObjects' com.webobjects.eocontrol.EOQualifier (a stand-in): a condition on records,
// parsed from a format string and evaluated in memory (eoaccess turns it into SQL).
// Format: key paths, =, ==, <>, !=, <, >, <=, >=, and, or, parentheses, 'strings', numbers, nil (or
// null), %@ for the next argument (a key path left of the operator, else a value; NullValue is nil);
// a bare identifier right of the operator is a key path.
package com.webobjects.eocontrol;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSSelector;

public abstract class EOQualifier {

	public static final NSSelector QualifierOperatorEqual = new NSSelector("isEqualTo", null);
	public static final NSSelector QualifierOperatorNotEqual = new NSSelector("isNotEqualTo", null);
	public static final NSSelector QualifierOperatorLessThan = new NSSelector("isLessThan", null);
	public static final NSSelector QualifierOperatorGreaterThan = new NSSelector("isGreaterThan", null);
	public static final NSSelector QualifierOperatorLessThanOrEqualTo = new NSSelector("isLessThanOrEqualTo", null);
	public static final NSSelector QualifierOperatorGreaterThanOrEqualTo = new NSSelector("isGreaterThanOrEqualTo", null);

	private static final NSSelector[] OPERATORS = { QualifierOperatorEqual, QualifierOperatorNotEqual, QualifierOperatorLessThan,
			QualifierOperatorGreaterThan, QualifierOperatorLessThanOrEqualTo, QualifierOperatorGreaterThanOrEqualTo };
	private static final String[] OPERATOR_STRINGS = { "=", "<>", "<", ">", "<=", ">=" };

	/**
	 * The format knows no not, like, caseInsensitiveLike or contains in this stub, unlike
	 * WebObjects, whose format accepts them and whose EOQualifier has operator selectors for like,
	 * caseInsensitiveLike and contains.
	 */
	public static EOQualifier qualifierWithQualifierFormat(String format, NSArray arguments) {
		Parser parser = new Parser(format, arguments);
		EOQualifier qualifier = parser.or();
		if (parser.token != null)
			throw parser.error();
		return qualifier;
	}

	public static NSArray filteredArrayWithQualifier(NSArray objects, EOQualifier qualifier) {
		NSMutableArray result = new NSMutableArray();
		for (int i = 0; i < objects.count(); i++)
			if (qualifier == null || qualifier.evaluateWithObject(objects.objectAtIndex(i)))
				result.addObject(objects.objectAtIndex(i));
		return result;
	}

	/** "=", "<>", "<", ">", "<=" or ">=". */
	public static String stringForOperatorSelector(NSSelector selector) {
		for (int i = 0; i < OPERATORS.length; i++)
			if (OPERATORS[i] == selector)
				return OPERATOR_STRINGS[i];
		throw new IllegalArgumentException("Unknown qualifier operator");
	}

	public abstract boolean evaluateWithObject(Object object);

	/** The value at the end of a key path, null where a step gives null or NullValue. */
	static Object valueForKeyPath(Object object, String path) {
		for (String key : path.split("\\.")) {
			if (object == null)
				return null;
			object = NSKeyValueCoding.Utility.valueForKey(object, key);
			if (object == NSKeyValueCoding.NullValue)
				object = null;
		}
		return object;
	}

	/** Numbers compare by value, dates by instant, strings and other Comparables as such. */
	static int compare(Object a, Object b) {
		if (a instanceof Number && b instanceof Number)
			return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
		if (a instanceof Date && b instanceof Date)
			return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
		return ((Comparable) a).compareTo(b);
	}

	static boolean compare(Object a, NSSelector selector, Object b) {
		if (a == NSKeyValueCoding.NullValue)
			a = null;
		if (b == NSKeyValueCoding.NullValue)
			b = null;
		if (selector == QualifierOperatorEqual || selector == QualifierOperatorNotEqual) {
			boolean equal = a == null || b == null ? a == b
					: a instanceof Number && b instanceof Number || a instanceof Date && b instanceof Date ? compare(a, b) == 0 : a.equals(b);
			return equal == (selector == QualifierOperatorEqual);
		}
		if (a == null || b == null)
			return false;
		int c = compare(a, b);
		return selector == QualifierOperatorLessThan ? c < 0 : selector == QualifierOperatorGreaterThan ? c > 0
				: selector == QualifierOperatorLessThanOrEqualTo ? c <= 0 : c >= 0;
	}

	static String describe(Object value) {
		return value == null ? "nil" : value instanceof String ? "'" + value + "'" : value.toString();
	}

	static String join(NSArray qualifiers, String operator) {
		StringBuilder s = new StringBuilder("(");
		for (int i = 0; i < qualifiers.count(); i++)
			s.append(i > 0 ? " " + operator + " " : "").append(qualifiers.objectAtIndex(i));
		return s.append(")").toString();
	}

	private static class Parser {
		private final String s;
		private final NSArray arguments;
		private int at, argument;
		/** The current token: an operator, a parenthesis, "%@", a word, a number or a quoted string (quotes kept). */
		String token;

		Parser(String format, NSArray arguments) {
			s = format;
			this.arguments = arguments;
			next();
		}

		IllegalArgumentException error() {
			return new IllegalArgumentException("Bad qualifier format at " + at + ": " + s);
		}

		void next() {
			while (at < s.length() && Character.isWhitespace(s.charAt(at)))
				at++;
			if (at == s.length()) {
				token = null;
				return;
			}
			int from = at;
			char c = s.charAt(at);
			if (c == '\'' || c == '"') {
				int end = s.indexOf(c, at + 1);
				if (end < 0)
					throw error();
				at = end + 1;
			} else if (s.startsWith("%@", at) || s.startsWith("<=", at) || s.startsWith(">=", at) || s.startsWith("<>", at)
					|| s.startsWith("!=", at) || s.startsWith("==", at))
				at += 2;
			else if ("=<>()".indexOf(c) >= 0)
				at++;
			else {
				while (at < s.length() && (Character.isLetterOrDigit(s.charAt(at)) || "._-$".indexOf(s.charAt(at)) >= 0))
					at++;
				if (at == from)
					throw error();
			}
			token = s.substring(from, at);
		}

		private Object nextArgument() {
			if (arguments == null || argument >= arguments.count())
				throw new IllegalArgumentException("Too few arguments for qualifier format: " + s);
			return arguments.objectAtIndex(argument++);
		}

		private boolean word(String w) {
			return w.equalsIgnoreCase(token);
		}

		EOQualifier or() {
			NSMutableArray terms = new NSMutableArray(and());
			while (word("or")) {
				next();
				terms.addObject(and());
			}
			return terms.count() == 1 ? (EOQualifier) terms.objectAtIndex(0) : new EOOrQualifier(terms);
		}

		private EOQualifier and() {
			NSMutableArray terms = new NSMutableArray(term());
			while (word("and")) {
				next();
				terms.addObject(term());
			}
			return terms.count() == 1 ? (EOQualifier) terms.objectAtIndex(0) : new EOAndQualifier(terms);
		}

		private EOQualifier term() {
			if ("(".equals(token)) {
				next();
				EOQualifier q = or();
				if (!")".equals(token))
					throw error();
				next();
				return q;
			}
			if (token == null)
				throw error();
			String key = "%@".equals(token) ? (String) nextArgument() : token;
			next();
			int op = token == null ? -1 : "==".equals(token) ? 0 : "!=".equals(token) ? 1 : Arrays.asList(OPERATOR_STRINGS).indexOf(token);
			if (op < 0)
				throw error();
			next();
			if (token == null)
				throw error();
			String t = token;
			next();
			char c = t.charAt(0);
			Object value;
			if ("%@".equals(t))
				value = nextArgument();
			else if (c == '\'' || c == '"')
				value = t.substring(1, t.length() - 1);
			else if (Character.isDigit(c) || c == '-')
				value = t.indexOf('.') < 0 ? (Object) Integer.valueOf(t) : new BigDecimal(t);
			else if (t.equalsIgnoreCase("nil") || t.equalsIgnoreCase("null"))
				value = null;
			else
				return new EOKeyComparisonQualifier(key, OPERATORS[op], t);
			return new EOKeyValueQualifier(key, OPERATORS[op], value == NSKeyValueCoding.NullValue ? null : value);
		}
	}
}
