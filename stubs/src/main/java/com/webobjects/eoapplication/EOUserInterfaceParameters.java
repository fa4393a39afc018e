// Stand-in for WebObjects' com.webobjects.eoapplication.EOUserInterfaceParameters (a stand-in).
package com.webobjects.eoapplication;

import java.util.ResourceBundle;

import com.webobjects.eoapplication.client.EOClientResourceBundle;

public class EOUserInterfaceParameters {

	private static ResourceBundle standardResourceBundle;

	/** The client's resources (an EOClientResourceBundle). */
	public static synchronized ResourceBundle standardResourceBundle() {
		if (standardResourceBundle == null)
			standardResourceBundle = new EOClientResourceBundle();
		return standardResourceBundle;
	}
}
