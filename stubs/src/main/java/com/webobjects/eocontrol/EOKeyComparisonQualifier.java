// Stand-in for WebObjects' com.webobjects.eocontrol.EOKeyComparisonQualifier (a stand-in): two key
// paths compared.
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSSelector;

public class EOKeyComparisonQualifier extends EOQualifier {

	private final String leftKey, rightKey;
	private final NSSelector selector;

	public EOKeyComparisonQualifier(String leftKey, NSSelector selector, String rightKey) {
		this.leftKey = leftKey;
		this.selector = selector;
		this.rightKey = rightKey;
	}

	public String leftKey() {
		return leftKey;
	}

	public NSSelector selector() {
		return selector;
	}

	public String rightKey() {
		return rightKey;
	}

	public boolean evaluateWithObject(Object object) {
		return compare(valueForKeyPath(object, leftKey), selector, valueForKeyPath(object, rightKey));
	}

	public String toString() {
		return "(" + leftKey + " " + stringForOperatorSelector(selector) + " " + rightKey + ")";
	}
}
