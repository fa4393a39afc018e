// Stand-in for WebObjects' com.webobjects.eoaccess.EOGeneralAdaptorException (a stand-in): a database
// failure.
package com.webobjects.eoaccess;

public class EOGeneralAdaptorException extends RuntimeException {

	public EOGeneralAdaptorException(String message, Throwable cause) {
		super(message, cause);
	}
}
