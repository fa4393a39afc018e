// Stand-in for WebObjects' com.webobjects.foundation.NSSelector: a method name and its parameter types.
package com.webobjects.foundation;

public class NSSelector {

	final String name;
	final Class<?>[] parameterTypes;

	public NSSelector(String name, Class<?>[] parameterTypes) {
		this.name = name;
		this.parameterTypes = parameterTypes;
	}
}
