// Stand-in for WebObjects' com.webobjects.foundation.NSNotification: what a posted notification carries.
package com.webobjects.foundation;

public class NSNotification {

	private final Object object;
	private final NSDictionary userInfo;

	NSNotification(Object object, NSDictionary userInfo) {
		this.object = object;
		this.userInfo = userInfo;
	}

	public Object object() {
		return object;
	}

	public NSDictionary userInfo() {
		return userInfo;
	}
}
