// Stand-in for WebObjects' com.webobjects.foundation.NSLog: the standard-output logger.
package com.webobjects.foundation;

public class NSLog {

	public static Logger out = new Logger() {
		public void appendln(Object message) {
			System.out.println(message);
		}
	};

	public static abstract class Logger {
		public abstract void appendln(Object message);
	}
}
