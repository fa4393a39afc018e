// Stand-in for WebObjects' com.webobjects.eocontrol.EOQualifier (a stand-in): a condition on records,
// parsed from a format string and evaluated in memory (eoaccess turns it into SQL).
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSSelector;

public abstract class EOQualifier {

	public static final NSSelector QualifierOperatorEqual = new NSSelector("isEqualTo", null);
	public static final NSSelector QualifierOperatorNotEqual = new NSSelector("isNotEqualTo", null);
	public static final NSSelector QualifierOperatorLessThan = new NSSelector("isLessThan", null);
	public static final NSSelector QualifierOperatorGreaterThan = new NSSelector("isGreaterThan", null);
	public static final NSSelector QualifierOperatorLessThanOrEqualTo = new NSSelector("isLessThanOrEqualTo", null);
	public static final NSSelector QualifierOperatorGreaterThanOrEqualTo = new NSSelector("isGreaterThanOrEqualTo", null);

	public static EOQualifier qualifierWithQualifierFormat(String format, NSArray arguments) {
		throw new UnsupportedOperationException();
	}

	public static NSArray filteredArrayWithQualifier(NSArray objects, EOQualifier qualifier) {
		throw new UnsupportedOperationException();
	}

	/** "=", "<>", "<", ">", "<=" or ">=". */
	public static String stringForOperatorSelector(NSSelector selector) {
		throw new UnsupportedOperationException();
	}

	public abstract boolean evaluateWithObject(Object object);
}
